package unnamed;

import javax.microedition.lcdui.Graphics;

final class RetryScreen2 extends MenuScreen2 {
   private final GameScreen game;

   /**
    * Puts the current player back in the start lane at the screen centre, 80 px above the bottom.
    * It clears the power-up flags and camera motion, then removes this screen and, if asked,
    * pushes a CountdownScreen.
    */
   private void resetGame(boolean showCountdown, boolean fromMenu) {
      SceneManager.current.player.lane = GameScreen2.startLane;
      SceneManager.current.player.rightPressed = false;
      SceneManager.current.player.leftPressed = false;
      SceneManager.current.player.firstFrame = true;
      // restarted is only set when the restart came from menu input, never from a phase change in
      // tick.
      if (fromMenu) {
         SceneManager.current.player.restarted = true;
      }

      SceneManager.current.player.showPanel = false;
      SceneManager.current.player.boosting = false;
      SceneManager.current.player.stealthed = false;
      SceneManager.current.player.invincible = false;
      SceneManager.current.player.shielded = false;
      SceneManager.current.player.hidden = false;
      SceneManager.current.player.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
      SceneManager.current.player.setState(0);
      SceneManager.current.camera.offsetX = 0;
      SceneManager.current.camera.offsetY = 0;
      SceneManager.current.camera.moving = false;
      SceneManager.current.camera.shaking = false;
      StageController.removeFinished();
      // An existing overlay is only cleared while unlocked. The lock is then always set, so a
      // later reset keeps whatever overlay is present.
      if (SceneManager.current.camera.overlay != null && !SceneManager.current.camera.overlayLocked) {
         SceneManager.current.camera.overlay = null;
         SceneManager.current.camera.setOverlay(0);
      }

      SceneManager.current.camera.overlayLocked = true;
      this.unregister(this);
      if (showCountdown) {
         this.register(new CountdownScreen());
      }

   }

   public final void tick() {
      // Phases 1 and 2 reset with a countdown, phase 3 without one, and phase 4 defers to the
      // superclass. Phase 0 and unknown phases do nothing.
      switch(GameScreen.getPhase(this.game)) {
      case 0:
      default:
         break;
      case 1:
         this.resetGame(true, false);
         this.unregister(GameScreen.getMenu(this.game));
         break;
      case 2:
         this.resetGame(true, false);
         this.unregister(GameScreen.getMenu(this.game));
         break;
      case 3:
         this.resetGame(false, false);
         this.unregister(GameScreen.getMenu(this.game));
         break;
      case 4:
         super.tick();
      }

   }

   public final void onTick() {
      // Only row 0 restarts. Every other row falls through to the empty default.
      switch(TouchRegions.findMenuRow()) {
      case 0:
         this.resetGame(true, true);
         GameScreen.resetPhaseTimer(this.game);
         GameScreen.nextPhase(this.game);
      default:
      }
   }

   public final void refresh() {
      // Key or top-left restarts are accepted only while the first entry is selected.
      if ((GameCanvas.isKeyHeld(16416) || GameCanvas.isKeyHeld('耀') || TouchRegions.isTopLeftPressed()) && this.selected == 0) {
         this.resetGame(true, true);
         GameScreen.resetPhaseTimer(this.game);
         GameScreen.nextPhase(this.game);
      }

   }

   public final void render(Graphics graphics) {
      super.render(graphics);
      // The dimmed help overlay is drawn only while scrollY is not negative. The menu image below
      // is drawn in every case.
      if (this.scrollY >= 0) {
         GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 180);
         graphics.drawImage(GameResources.picSpare.getFrame(16), 4, 577, 20);
         GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), 0, 370 + this.scrollY, 2, 20);
         graphics.drawImage(GameResources.picSpare.getFrame(2), GameCanvas.centerX, 440 + this.scrollY, 17);
         GfxUtil.drawWrappedText(TextDraw.getText(3, 5), GameScreen.getTextX(this.game), 448 + this.scrollY, GameScreen.getTextWidth(this.game), 100, 0, graphics, 16776960, 0);
      }

      graphics.drawImage(GameResources.uiGamePic.getFrame(16), GameCanvas.centerX, 370 + this.scrollY, 17);
   }

   private RetryScreen2(GameScreen game, byte unused) {
      this.game = game;
   }

   RetryScreen2(GameScreen game) {
      this(game, (byte)0);
   }
}
