package unnamed;

/**
 * Holds a position and a start time. Both timestamps are taken in milliseconds when the object is
 * constructed.
 */
public final class Tracker {

    public int posX = 0;
    public int posY;
    public long startTime;
    public long lastTime;
    public int frame = 0;
    public int phase = 0;
    public boolean alive = true;
    public int maxHealth = 200;

    public Tracker(int x, int y) {
        startTime = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        posX = x;
        posY = y;
    }
}
