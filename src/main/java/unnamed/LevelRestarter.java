package unnamed;

final class LevelRestarter extends MenuScreen2 {
    private final LevelScreen levelScreen;

    private LevelRestarter(LevelScreen levelScreen, byte marker) {
        this.levelScreen = levelScreen;
    }

    /**
     * Phases 1 and 2 restart with a countdown and phase 3 without one; any other phase does
     * nothing. The HUD is removed after resetGame has removed this screen.
     */
    public final void tick() {
        switch (LevelScreen.getPhase(this.levelScreen)) {
            case 1:
                this.resetGame(true, false);
                this.unregister(LevelScreen.getHud(this.levelScreen));
                return;
            case 2:
                this.resetGame(true, false);
                this.unregister(LevelScreen.getHud(this.levelScreen));
                return;
            case 3:
                this.resetGame(false, false);
                this.unregister(LevelScreen.getHud(this.levelScreen));
                return;
            default:
        }
    }

    // The second flag is not used.
    private void resetGame(boolean withCountdown, boolean flag) {
        // Armour is refilled to its maximum at each restart.
        SceneManager.gameLoop.player.armour = GameScreen2.maxArmour;
        SceneManager.gameLoop.player.rightPressed = false;
        SceneManager.gameLoop.player.leftPressed = false;
        SceneManager.gameLoop.player.hideTimerReady = true;
        SceneManager.gameLoop.player.showMagnetEffect = false;
        SceneManager.gameLoop.player.boosted = false;
        SceneManager.gameLoop.player.stealthActive = false;
        SceneManager.gameLoop.player.magnetActive = false;
        SceneManager.gameLoop.player.invincibleActive = false;
        SceneManager.gameLoop.player.hidden = false;
        SceneManager.gameLoop.player.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
        SceneManager.gameLoop.player.setState(0);
        SceneManager.gameLoop.stage.shakeX = 0;
        SceneManager.gameLoop.stage.shakeY = 0;
        SceneManager.gameLoop.stage.shakingY = false;
        SceneManager.gameLoop.stage.shakingX = false;
        StageController.removeFirstObstacle();
        // A pending junction is dropped only before the first restart. visible is then
        // set, so later restarts keep it.
        if (SceneManager.gameLoop.stage.junction != null && !SceneManager.gameLoop.stage.visible) {
            SceneManager.gameLoop.stage.junction = null;
            SceneManager.gameLoop.stage.setState(0);
        }

        SceneManager.gameLoop.stage.visible = true;
        this.unregister(this);
        if (withCountdown) {
            this.register(new CountdownScreen());
        }

    }

    LevelRestarter(LevelScreen levelScreen) {
        this(levelScreen, (byte) 0);
    }
}
