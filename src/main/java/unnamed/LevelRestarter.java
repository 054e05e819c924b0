package unnamed;

final class LevelRestarter extends MenuScreen2 {
    private final LevelScreen menu;

    private LevelRestarter(LevelScreen level, byte marker) {
        this.menu = level;
    }

    /**
     * Phases 1 and 2 restart with a countdown and phase 3 without one; any other phase does
     * nothing. The HUD is attached after resetGame has attached this screen.
     */
    public final void tick() {
        switch (LevelScreen.getPhase(this.menu)) {
            case 1:
                this.resetGame(true, false);
                this.attach(LevelScreen.getHud(this.menu));
                return;
            case 2:
                this.resetGame(true, false);
                this.attach(LevelScreen.getHud(this.menu));
                return;
            case 3:
                this.resetGame(false, false);
                this.attach(LevelScreen.getHud(this.menu));
                return;
            default:
        }
    }

    // The second flag is not used.
    private void resetGame(boolean withCountdown, boolean flag) {
        // roundCoins starts from the current coin total at each restart.
        SceneManager.canvas.state.roundCoins = GameScreen2.coins;
        SceneManager.canvas.state.dashing = false;
        SceneManager.canvas.state.leftHeld = false;
        SceneManager.canvas.state.fresh = true;
        SceneManager.canvas.state.showPanel = false;
        SceneManager.canvas.state.boosted = false;
        SceneManager.canvas.state.frozen = false;
        SceneManager.canvas.state.invincible = false;
        SceneManager.canvas.state.stunned = false;
        SceneManager.canvas.state.hidden = false;
        SceneManager.canvas.state.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
        SceneManager.canvas.state.setState(0);
        SceneManager.canvas.stage.scrollX = 0;
        SceneManager.canvas.stage.scrollY = 0;
        SceneManager.canvas.stage.scrollingLeft = false;
        SceneManager.canvas.stage.scrollingRight = false;
        StageController.removeFinished();
        // A pending stage change is dropped only before the first restart. Initialized is then
        // set, so later restarts keep it.
        if (SceneManager.canvas.stage.pending != null && !SceneManager.canvas.stage.initialized) {
            SceneManager.canvas.stage.pending = null;
            SceneManager.canvas.stage.setMode(0);
        }

        SceneManager.canvas.stage.initialized = true;
        this.attach(this);
        if (withCountdown) {
            this.showScreen(new CountdownScreen());
        }

    }

    LevelRestarter(LevelScreen level) {
        this(level, (byte) 0);
    }
}
