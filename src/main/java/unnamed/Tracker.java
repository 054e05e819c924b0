/*
 * Holds an icon and kind from the constructor, two timestamps both set at creation, frame and
 * phase counters, a visibility flag and a drawY of 200.
 */
package unnamed;

public final class Tracker {

    public int icon = 0;
    public int kind;
    public long now;
    public long lastTime;
    public int frame = 0;
    public int phase = 0;
    public boolean visible = true;
    public int drawY = 200;

    public Tracker(int x, int y) {
        now = System.currentTimeMillis();
        lastTime = System.currentTimeMillis();
        icon = x;
        kind = y;
    }
}
