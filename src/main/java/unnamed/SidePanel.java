package unnamed;

/**
 * The thunder hazard of theme 0. It warns over one lane for warningLength updates, then the strike
 * (thunderFrames[0]) plays and holds, then locks and fades (thunderFrames[1]) until finished.
 * StageController runs the phases; Actor2 draws them.
 */
public final class SidePanel {
    /** Lane struck: 0 left, 1 middle, 2 right. */
    public int kind;
    /** Warning phase. */
    public boolean warning = true;
    /** Warning counter, also the blink step. */
    public int warningTicks = 0;
    /** Warning length in updates. */
    public int warningLength = 25;
    /** Fade phase, after the strike has held. */
    public boolean fading = false;
    /** Fall of the fading strike, +12 per update. */
    public int dropOffset = 0;
    /** Finished; StageController drops the hazard. */
    public boolean finished = false;
    /** Updates held on the strike's last frame. */
    public int holdTicks = 0;
    /** Hold length before the fade. */
    public int holdLength = 5;
    /** Set on the first held update of the strike. */
    public boolean struck = false;
    /** Warning icon and fade position: lane x and ground y. */
    public int laneX;
    public int groundY;
    /** Strike position. */
    public int strikeX;
    public int strikeY;
    /** The strike has already hit the runner. */
    private boolean hasHit = false;

    private static final int[] LANE_X = new int[]{136, 183, 226};

    public SidePanel(int kind) {
        this.kind = kind;
        GameResources.thunderFrames[0].setFrame(0);
        GameResources.thunderFrames[1].setFrame(0);
        this.laneX = LANE_X[kind];
        this.groundY = GameCanvas.screenHeight - 135;
        this.strikeX = this.laneX;
        this.strikeY = this.groundY;
    }

    /**
     * The strike is in the runner's lane: one hit, unless one of the five protections runs.
     */
    public final void hitRunner() {
        GameScreen2 player = SceneManager.gameLoop.player;
        if (hasHit || player.invincibleActive || player.stealthActive || player.reviveProtected || player.frenzied || player.overdrive) {
            return;
        }
        player.rightPressed = true;
        player.takeHitOnce(1);
        hasHit = true;
    }
}
