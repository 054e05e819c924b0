package unnamed;

/**
 * The thunder hazard of theme 0. It warns over one lane for maxValue updates, then the strike
 * (thunderFrames[0]) plays and holds, then locks and fades (thunderFrames[1]) until soundOn.
 * StageController runs the phases; Actor2 draws them.
 */
public final class SidePanel {
    /** Lane struck: 0 left, 1 middle, 2 right. */
    public int kind;
    /** Warning phase. */
    public boolean visible = true;
    /** Warning counter, also the blink step. */
    public int value = 0;
    /** Warning length in updates. */
    public int maxValue = 25;
    /** Fade phase, after the strike has held. */
    public boolean locked = false;
    /** Fall of the fading strike, +12 per update. */
    public int speed = 0;
    /** Finished; StageController drops the hazard. */
    public boolean soundOn = false;
    /** Updates held on the strike's last frame. */
    public int step = 0;
    /** Hold length before the fade. */
    public int frame = 5;
    /** Set on the first held update of the strike. */
    public boolean pendingSound = false;
    /** Warning icon and fade position: lane x and ground y. */
    public int startY;
    public int limitY;
    /** Strike position. */
    public int baseY;
    public int offsetY;
    /** The strike has already hit the runner. */
    private boolean hasHit = false;

    private static final int[] LANE_X = new int[]{136, 183, 226};

    public SidePanel(int kind) {
        this.kind = kind;
        GameResources.thunderFrames[0].setFrame(0);
        GameResources.thunderFrames[1].setFrame(0);
        this.startY = LANE_X[kind];
        this.limitY = GameCanvas.screenHeight - 135;
        this.baseY = this.startY;
        this.offsetY = this.limitY;
    }

    /**
     * The strike is in the runner's lane: one hit, unless one of the five protections runs.
     */
    public final void flushPending() {
        GameScreen2 player = SceneManager.gameLoop.player;
        if (hasHit || player.invincibleActive || player.stealthActive || player.reviveProtected || player.frenzied || player.overdrive) {
            return;
        }
        player.rightPressed = true;
        player.takeHitOnce(1);
        hasHit = true;
    }
}
