package unnamed;

public final class Bar {
    public int kind;
    public int startX;
    public int startY;
    public int offset;
    public int targetY;
    public int baseY;
    public boolean dragging = false;
    /**
     * These are vertical start offsets. Kinds 0 and 2 pick one at random, while kind 1 always
     * drops in from y = -50.
     */
    private int[] startYChoices = new int[]{-50, -20, 0, 20, 60, 100};
    public int value;
    public boolean visible = true;
    public boolean done = false;
    public int maxValue = 50;
    public int position = 0;
    public int range = 25;

    public Bar(int kind) {
        this.kind = kind;
        GameResources.meteoroliteFrames[2].setFrame(0);
        int index = GameCanvas.randomInt(this.startYChoices.length);
        if (this.kind == 0) {
            this.startX = -50;
            this.startY = this.startYChoices[index];
            this.targetY = 136;
        } else if (this.kind == 1) {
            this.startX = 180;
            this.startY = -50;
            this.targetY = 183;
        } else if (this.kind == 2) {
            this.startX = 410;
            this.startY = this.startYChoices[index];
            this.targetY = 226;
        }

        // With a 320 px screen this is 185.
        this.baseY = GameCanvas.screenHeight - 135;
    }

    /**
     * Any of these five flags makes this a no-op and leaves done false, so a caller can retry.
     */
    public final void begin() {
        GameScreen2 player;
        if ((player = SceneManager.gameLoop.player).invincibleActive) {
        } else if (player.stealthActive) {
        } else if (player.reviveProtected) {
        } else if (player.frenzied) {
        } else if (player.overdrive) {
        } else {
            SceneManager.gameLoop.player.rightPressed = true;
            SceneManager.gameLoop.player.takeHitOnce(1);
            this.done = true;
        }
    }
}
