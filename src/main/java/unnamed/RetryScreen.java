package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Level 2's death panel while its guide runs: the revive lesson. In guide state 1 it is the
 * revive menu with a pointer at the revive row, and reviving there is free and ends the lesson.
 * In the other states the player is put back at once.
 */
final class RetryScreen extends MenuScreen2 {
    private final IntroScene scene;

    RetryScreen(IntroScene scene) {
        this.scene = scene;
    }

    /**
     * Puts the player back in the start lane at the screen centre, 80 px above the bottom, with
     * full armour. It clears the item flags and the shake, removes this screen and, if asked,
     * pushes a CountdownScreen. A revive chosen from the menu also starts the revive grace.
     */
    private void resetGame(boolean showCountdown, boolean fromMenu) {
        GameScreen2 player = SceneManager.gameLoop.player;
        player.armour = GameScreen2.maxArmour;
        player.rightPressed = false;
        player.leftPressed = false;
        player.hideTimerReady = true;
        if (fromMenu) {
            player.reviveProtected = true;
        }

        player.showMagnetEffect = false;
        player.boosted = false;
        player.stealthActive = false;
        player.magnetActive = false;
        player.invincibleActive = false;
        player.hidden = false;
        player.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
        player.setState(0);
        StageController stage = SceneManager.gameLoop.stage;
        stage.shakeX = 0;
        stage.shakeY = 0;
        stage.shakingY = false;
        stage.shakingX = false;
        StageController.removeFirstObstacle();
        // A pending junction is dropped only before the first restart; visible then stays set.
        if (stage.junction != null && !stage.visible) {
            stage.junction = null;
            stage.setState(0);
        }

        stage.visible = true;
        unregister(this);
        if (showCountdown) {
            register(new CountdownScreen());
        }
    }

    public final void tick() {
        // State 1 is the lesson and waits for the revive row; states 0 and 2 reset at once.
        switch (IntroScene.getGuideStep(this.scene)) {
        case 0:
            this.resetGame(true, false);
            unregister(IntroScene.getPanel(this.scene));
            break;
        case 1:
            super.tick();
            break;
        case 2:
            this.resetGame(false, false);
            unregister(IntroScene.getPanel(this.scene));
            break;
        default:
        }
    }

    public final void onTick() {
        // Only row 0 revives.
        if (TouchRegions.findMenuRow() == 0) {
            this.reviveFree();
        }
    }

    public final void refresh() {
        if ((GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) && this.selected == 0) {
            this.reviveFree();
        }
    }

    /** The free revive of the lesson; the guide then moves on to its last state. */
    private void reviveFree() {
        this.resetGame(true, true);
        IntroScene.resetSubStep(this.scene);
        IntroScene.advanceGuideStep(this.scene);
    }

    public final void render(Graphics graphics) {
        super.render(graphics);
        // The help overlay follows the slide; the revive button is drawn again on top of it.
        if (this.scrollY >= 0) {
            GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 180);
            graphics.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
            GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getImage(0), 0, 370 + this.scrollY, 2, 20);
            graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, 440 + this.scrollY, 17);
            GfxUtil.drawWrappedText(TextDraw.getText(3, 5), IntroScene.getTextX(this.scene), 448 + this.scrollY, IntroScene.getTextWidth(this.scene), 100, 0, graphics, 16776960, 0);
        }

        graphics.drawImage(GameResources.uiGamePic.getImage(16), GameCanvas.centerX, 370 + this.scrollY, 17);
    }
}
