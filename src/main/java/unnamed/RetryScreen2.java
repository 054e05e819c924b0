/*
 * A step of IntroScene's guide that shows a retry prompt. resetGame returns the player and stage
 * to a run-start state, removes this screen and can register a CountdownScreen. tick polls the
 * guide step: steps 1 to 3 reset and remove the intro panel, and step 4 defers to MenuScreen2.
 * Touch on row 0 or confirm input with entry 0 selected resets with revive protection, then resets
 * the intro's sub-step and advances the guide step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class RetryScreen2 extends MenuScreen2 {
   private final IntroScene game;

   private void resetGame(boolean showCountdown, boolean fromMenu) {
      // Refills armour and clears both press flags and the hide timer, so the player is not left
      // hidden from a side press.
      SceneManager.gameLoop.player.armour = GameScreen2.maxArmour;
      SceneManager.gameLoop.player.rightPressed = false;
      SceneManager.gameLoop.player.leftPressed = false;
      SceneManager.gameLoop.player.hideTimerReady = true;
      // reviveProtected is only set when the restart came from menu input, never from a phase change in
      // tick.
      if (fromMenu) {
         SceneManager.gameLoop.player.reviveProtected = true;
      }

      SceneManager.gameLoop.player.showMagnetEffect = false;
      SceneManager.gameLoop.player.boosted = false;
      SceneManager.gameLoop.player.stealthActive = false;
      SceneManager.gameLoop.player.magnetActive = false;
      SceneManager.gameLoop.player.invincibleActive = false;
      SceneManager.gameLoop.player.hidden = false;
      // Centres the player 80 pixels above the bottom, and setState(0) restarts its animation at
      // frame 0.
      SceneManager.gameLoop.player.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
      SceneManager.gameLoop.player.setState(0);
      SceneManager.gameLoop.stage.shakeX = 0;
      SceneManager.gameLoop.stage.shakeY = 0;
      SceneManager.gameLoop.stage.shakingY = false;
      SceneManager.gameLoop.stage.shakingX = false;
      // One obstacle is removed on every reset.
      StageController.removeFirstObstacle();
      // An existing junction is only cleared while not visible. visible is then always set, so a
      // later reset keeps whatever junction is present.
      if (SceneManager.gameLoop.stage.junction != null && !SceneManager.gameLoop.stage.visible) {
         SceneManager.gameLoop.stage.junction = null;
         SceneManager.gameLoop.stage.setState(0);
      }

      SceneManager.gameLoop.stage.visible = true;
      // Unregistering comes before registering the countdown.
      this.unregister(this);
      if (showCountdown) {
         this.register(new CountdownScreen());
      }

   }

   public final void tick() {
      switch(IntroScene.getGuideStep(this.game)) {
      case 0:
      default:
         break;
      case 1:
         this.resetGame(true, false);
         this.unregister(IntroScene.getPanel(this.game));
         break;
      case 2:
         this.resetGame(true, false);
         this.unregister(IntroScene.getPanel(this.game));
         break;
      case 3:
         // Step 3 resets without a countdown.
         this.resetGame(false, false);
         this.unregister(IntroScene.getPanel(this.game));
         break;
      case 4:
         super.tick();
      }

   }

   public final void onTick() {
      // Only row 0 acts. After resetGame has removed this screen, the guide's sub-step is reset
      // and its step advanced.
      switch(TouchRegions.findMenuRow()) {
      case 0:
         this.resetGame(true, true);
         IntroScene.resetSubStep(this.game);
         IntroScene.advanceGuideStep(this.game);
      default:
      }
   }

   public final void refresh() {
      // Key or bottom-left restarts are accepted only while the first entry is selected.
      if ((GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) && this.selected == 0) {
         this.resetGame(true, true);
         IntroScene.resetSubStep(this.game);
         IntroScene.advanceGuideStep(this.game);
      }

   }

   public final void render(Graphics graphics) {
      super.render(graphics);
      // The overlay is drawn only while scrollY is at least 0, and every y value moves with
      // scrollY. The final image is drawn in any case.
      if (this.scrollY >= 0) {
         GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 180);
         graphics.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);
         GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), 0, 370 + this.scrollY, 2, 20);
         graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 440 + this.scrollY, 17);
         GfxUtil.drawWrappedText(TextDraw.getText(3, 5), IntroScene.getTextX(this.game), 448 + this.scrollY, IntroScene.getTextWidth(this.game), 100, 0, graphics, 16776960, 0);
      }

      graphics.drawImage(GameResources.uiGamePic.getFrame(16), GameCanvas.centerX, 370 + this.scrollY, 17);
   }

   /**
    * The byte argument only tells this constructor apart from the public one.
    */
   private RetryScreen2(IntroScene game, byte unused) {
      this.game = game;
   }

   RetryScreen2(IntroScene game) {
      this(game, (byte)0);
   }
}
