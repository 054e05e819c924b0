/*
 * A base screen whose tick counts calls and, from the fifth call on, runs onTick and then refresh,
 * which clears input. register and unregister use the in-game screen list in state 9 and the menu
 * screen stack otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Entity {

    protected int tickCount = 0;

    public void tick() {
        tickCount++;
        // tickCount is never reset here, so after the fifth call every tick runs both hooks.
        if (tickCount >= 5) {
            onTick();
            refresh();
        }
    }

    public void render(Graphics g) {
        GfxUtil.fillScreen(g, 0);
    }

    /**
     * Hook for subclasses; called on every tick once the tick counter has reached 5.
     */
    public void onTick() {
    }

    public void refresh() {
        GameCanvas.clearInput();
    }

    public static void register(Entity screen) {
        if (GameCanvas.stateId == 9) {
            GameLoop.screens.addElement(screen);
        } else {
            MainMenuScreen.screenStack.addElement(screen);
        }
    }

    public static void unregister(Entity screen) {
        if (GameCanvas.stateId == 9) {
            GameLoop.screens.removeElement(screen);
        } else {
            MainMenuScreen.screenStack.removeElement(screen);
        }
    }
}
