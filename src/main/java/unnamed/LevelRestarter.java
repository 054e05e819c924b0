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
        SceneManager.canvas.state.armour = GameScreen2.maxArmour;
        SceneManager.canvas.state.rightPressed = false;
        SceneManager.canvas.state.leftPressed = false;
        SceneManager.canvas.state.hideTimerReady = true;
        SceneManager.canvas.state.showMagnetEffect = false;
        SceneManager.canvas.state.boosted = false;
        SceneManager.canvas.state.stealthActive = false;
        SceneManager.canvas.state.magnetActive = false;
        SceneManager.canvas.state.invincibleActive = false;
        SceneManager.canvas.state.hidden = false;
        SceneManager.canvas.state.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
        SceneManager.canvas.state.setState(0);
        SceneManager.canvas.tilemap.shakeX = 0;
        SceneManager.canvas.tilemap.shakeY = 0;
        SceneManager.canvas.tilemap.shakingY = false;
        SceneManager.canvas.tilemap.shakingX = false;
        StageController.removeFinished();
        // A pending level is dropped only before the first restart. visible is then
        // set, so later restarts keep it.
        if (SceneManager.canvas.tilemap.level != null && !SceneManager.canvas.tilemap.visible) {
            SceneManager.canvas.tilemap.level = null;
            SceneManager.canvas.tilemap.setState(0);
        }

        SceneManager.canvas.tilemap.visible = true;
        this.unregister(this);
        if (withCountdown) {
            this.register(new CountdownScreen());
        }

    }

    LevelRestarter(LevelScreen levelScreen) {
        this(levelScreen, (byte) 0);
    }
}
