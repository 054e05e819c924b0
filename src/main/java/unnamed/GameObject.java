package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for objects kept in StageController's effect list; every drawing
 * hook does nothing by default.
 */
public class GameObject {
    public int layer;

    /**
     * Every hook is empty, so an object that overrides none of them draws nothing.
     */
    public void update(int x, int y) {
    }

    public void paint(Graphics graphics) {
    }

    public void paintOverlay(Graphics graphics) {
    }

    public void paintTop(Graphics graphics) {
    }

    /** Static helper: remove from the global effect list. */
    public static void unregister(GameObject obj) {
        // Removes the object from StageController's shared effect list.
        StageController.effects.removeElement(obj);
    }
}
