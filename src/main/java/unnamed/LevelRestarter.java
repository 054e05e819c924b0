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
        SceneManager.canvas.player.armour = GameScreen2.maxArmour;
        SceneManager.canvas.player.rightPressed = false;
        SceneManager.canvas.player.leftPressed = false;
        SceneManager.canvas.player.hideTimerReady = true;
        SceneManager.canvas.player.showMagnetEffect = false;
        SceneManager.canvas.player.boosted = false;
        SceneManager.canvas.player.stealthActive = false;
        SceneManager.canvas.player.magnetActive = false;
        SceneManager.canvas.player.invincibleActive = false;
        SceneManager.canvas.player.hidden = false;
        SceneManager.canvas.player.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
        SceneManager.canvas.player.setState(0);
        SceneManager.canvas.stage.shakeX = 0;
        SceneManager.canvas.stage.shakeY = 0;
        SceneManager.canvas.stage.shakingY = false;
        SceneManager.canvas.stage.shakingX = false;
        StageController.removeFirstObstacle();
        // A pending junction is dropped only before the first restart. visible is then
        // set, so later restarts keep it.
        if (SceneManager.canvas.stage.junction != null && !SceneManager.canvas.stage.visible) {
            SceneManager.canvas.stage.junction = null;
            SceneManager.canvas.stage.setState(0);
        }

        SceneManager.canvas.stage.visible = true;
        this.unregister(this);
        if (withCountdown) {
            this.register(new CountdownScreen());
        }

    }

    LevelRestarter(LevelScreen levelScreen) {
        this(levelScreen, (byte) 0);
    }
}
