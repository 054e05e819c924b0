/*
 * Runs two timed screens off GameCanvas.stateTimer, which each tick method advances once per call.
 * tick hands off to transition (1, 1) when the timer reaches 20, and drawProgressBar draws a bar
 * from that same timer. tickLoading and drawLoadingText make up the second screen: after 30 ticks
 * a blinking prompt appears and any triggered key starts transition (4, 0).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen {
    static {
        byte[] firstIndices = {0, 2, 3, 4};
        byte[] secondIndices = {5, 6, 2, 1, 7};
        String[] itemNames = {"\ufffd\ufffd\u02bc\ufffd\ufffd\u03f7", "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd",
                "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7",
                "\ufffd\u02f3\ufffd\ufffd\ufffd\u03f7", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03f7",
                "\ufffd\ufffd\ufffd\u00bf\ufffd\u02bc", "\ufffd\ufffd\ufffd\u0632\u02f5\ufffd",
                "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd2", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd3"};
        String[] longNames = {"\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"};
        String[] shortNames = {"\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd", "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd"};
        String[] tabNames = {"\ufffd\ufffd", "\ufffd\ufffd", "\u0237\ufffd\ufffd", "\ufffd\ufffd\ufffd\ufffd",
                "\ufffd\u02f5\ufffd"};
    }

    /**
     * The test is == rather than >=, so the transition starts only once, on the call that moves
     * the timer from 19 to 20.
     */
    public static void tick() {
        if (++GameCanvas.stateTimer == 20) {
            GameCanvas.startTransition((byte) 1, (byte) 1);
        }
    }

    public static void drawProgressBar(Graphics g) {
        int barX = (GameCanvas.screenWidth - 160) / 2;
        g.setColor(0);
        g.drawRect(barX - 3 + 1, GameCanvas.screenHeight - 40 - 1 + 1, GameCanvas.screenWidth - (barX - 3 << 1), 18);
        g.setColor(16777215);
        g.drawRect(barX - 3, GameCanvas.screenHeight - 40 - 1, GameCanvas.screenWidth - (barX - 3 << 1), 18);
        g.setColor(544944);
        g.drawRect(barX - 2, GameCanvas.screenHeight - 40, GameCanvas.screenWidth - (barX << 1) + 4, 16);
        g.setColor(9490680);
        // The fill grows 32 pixels per tick (stateTimer << 5), so at a timer of 5 it spans the
        // full 160-pixel bar; the darker 4-pixel strip is drawn over its middle.
        g.fillRect(barX, GameCanvas.screenHeight - 40 + 2, GameCanvas.stateTimer << 5, 12);
        g.setColor(2658544);
        g.fillRect(barX, GameCanvas.screenHeight - 40 + 2 + 4, GameCanvas.stateTimer << 5, 4);
    }

    public static void drawLoadingText(Graphics g) {
        GfxUtil.fillScreen(g, 12118264);
        // The prompt appears only after 30 ticks, the same point where tickLoading starts
        // accepting keys. It then blinks: visible when frameCounter % 6 is 3 to 5 and hidden when
        // it is 0 to 2.
        if (GameCanvas.stateTimer >= 30 && GameCanvas.frameCounter % 6 >= 3) {
            g.setColor(0);
            g.drawString("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", GameCanvas.centerX, GameCanvas.screenHeight - 20, 33);
        }
    }

    public static void tickLoading() {
        if (++GameCanvas.stateTimer >= 30 && GameCanvas.keyTriggered != 0) {
            GameCanvas.startTransition((byte) 4, (byte) 0);
        }
    }
}
