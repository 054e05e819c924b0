/*
 * Holds the start position, lane and hit state of one hazard, chosen by its kind in the
 * constructor. hitRunner applies a single hit to the player unless one of the player's protection
 * flags is set.
 */
package unnamed;

public final class Bar {
    public int kind;
    public int x;
    public int y;
    public int dropOffset;
    public int laneX;
    public int groundY;
    public boolean finished = false;
    /**
     * Candidate start heights. Kinds 0 and 2 pick one at random, while kind 1 always starts at y =
     * -50.
     */
    private int[] startYChoices = new int[]{-50, -20, 0, 20, 60, 100};
    public int heading;
    public boolean warning = true;
    public boolean hasHit = false;
    public int speed = 50;
    public int warningTicks = 0;
    public int warningLength = 25;

    public Bar(int kind) {
        this.kind = kind;
        // Rewinds the shared frame sequence at index 2 to its first frame on every construction.
        GameResources.meteoroliteFrames[2].setFrame(0);
        // The index is drawn for every kind, though only kinds 0 and 2 use it.
        int index = GameCanvas.randomInt(this.startYChoices.length);
        // Kind 0 enters from off-screen left, kind 1 from above and kind 2 from off-screen right,
        // and each gets its own laneX. Any other kind keeps x, y and laneX at 0.
        if (this.kind == 0) {
            this.x = -50;
            this.y = this.startYChoices[index];
            this.laneX = 136;
        } else if (this.kind == 1) {
            this.x = 180;
            this.y = -50;
            this.laneX = 183;
        } else if (this.kind == 2) {
            this.x = 410;
            this.y = this.startYChoices[index];
            this.laneX = 226;
        }

        // The ground line sits 135 px above the screen bottom, for example 185 on a 320-high
        // screen.
        this.groundY = GameCanvas.screenHeight - 135;
    }

    /**
     * Any of these five flags makes this a no-op and leaves hasHit false, so a caller can retry.
     */
    public final void hitRunner() {
        GameScreen2 player;
        if ((player = SceneManager.gameLoop.player).invincibleActive) {
        } else if (player.stealthActive) {
        } else if (player.reviveProtected) {
        } else if (player.frenzied) {
        } else if (player.overdrive) {
        } else {
            SceneManager.gameLoop.player.rightPressed = true;
            SceneManager.gameLoop.player.takeHitOnce(1);
            this.hasHit = true;
        }
    }
}
