package unnamed;

/**
 * Base actor for game entities.
 */
public class Actor {
    /** Current X position */
    protected int x;
    /** Current Y position */
    protected int y;

    public int armour;

    public static int maxArmour;

    /** Current state machine state */
    protected int state;
    protected int health;
    /** Step added to jumpOffset while in state 1; shrinks by 4 each tick */
    private int jumpStep;

    protected int direction;

    public int jumpOffset = 0;

    /**
     * Main state-machine dispatcher — called every logic tick.
     * States 0, 1, 2 and 4/8 each run their own handler.
     */
    public void update() {
        // States 3, 5, 6, 7 and any other value do nothing this tick, and no hooks run.
        switch (state) {
            case 0:
                updateRun();
                break;
            case 1:
                updateJump();
                break;
            case 2:
                updateSlide();
                break;
            case 4:
            case 8:
                updateTurn();
                break;
        }
    }

    /** Runs the hooks, then resets the step to 20 and jumpOffset to zero */
    protected void updateRun() {
        updateHook();
        updateHookJ();
        updateHookI();
        updateHookK();
        updateHookL();
        // Resetting to 20 makes the state 1 arc repeatable. From 0 jumpOffset goes 16, 28, 36, 40,
        // 40, 36, 28, 16, then clamps to 0 and stays there.
        jumpStep = 20;
        jumpOffset = 0;
    }

    /**
     * Adds a shrinking step to jumpOffset, then runs the hooks.
     * Clamps jumpOffset to zero minimum.
     */
    protected void updateJump() {
        // Hooks run after the jumpOffset step, unlike the other states. Hook order is always
        // updateHook, J, I, K, L, not the order the hooks are declared in.
        jumpStep -= 4;
        jumpOffset += jumpStep;
        if (jumpOffset <= 0) jumpOffset = 0;

        updateHook();
        updateHookJ();
        updateHookI();
        updateHookK();
        updateHookL();
    }

    /**
     * State 2 — runs the hooks.
     */
    protected void updateSlide() {
        updateHook();
        updateHookJ();
        updateHookI();
        updateHookK();
        updateHookL();
    }

    /**
     * States 4 and 8 — runs the hooks.
     */
    protected void updateTurn() {
        updateHook();
        updateHookJ();
        updateHookI();
        updateHookK();
        updateHookL();
    }

    /** Per-tick hook, called first */
    protected void updateHook() {
        // override in subclasses
    }

    /** Per-tick hook, called third */
    protected void updateHookI() {
        // override in subclasses
    }

    /** Per-tick hook, called second */
    protected void updateHookJ() {
        // override in subclasses
    }

    /** Per-tick hook, called fourth */
    protected void updateHookK() {
        // override in subclasses
    }

    /** Per-tick hook, called last */
    protected void updateHookL() {
        // override in subclasses
    }

    // =================================================================
    // Accessors
    // =================================================================

    public void setState(int s) { state = s; }
    public final int getState() { return state; }
    public final int getX() { return x; }
    public final int getY() { return y; }
    public final void setX(int nx) { x = nx; }
    public final void setPosition(int nx, int ny) { x = nx; y = ny; }
}
