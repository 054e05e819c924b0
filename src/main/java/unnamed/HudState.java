package unnamed;

/**
 * The storm hazard of theme 1. After a warning of warningLength updates it sweeps the screen diagonally
 * in three steps (sweepStep 0..2), pushing the runner sideways; StageController runs it and sets
 * finished when the sweep is over. Actor2 draws it once the warning is over.
 */
public final class HudState {
    /** Direction: 2 sweeps from top-right and pushes right, 0 and 1 from top-left and push left. */
    public int direction;
    /** Warning phase. */
    public boolean warningPhase = true;
    /** Warning counter, also the blink step. */
    public int warningTicks = 0;
    /** Warning length in updates. */
    public int warningLength = 25;
    /** Sweep step, one per pass of stormData. */
    public int sweepStep = 0;
    /** Storm position for the current sweep step. */
    public int anchorX;
    public int anchorY;
    /** Finished; StageController drops the hazard. */
    public boolean finished = false;

    public HudState(int direction) {
        this.direction = direction;
        GameResources.stormData.setFrame(0);
    }
}
