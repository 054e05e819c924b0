package unnamed;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Runs the game once per test JVM in MicroEmulator's headless host, with an in-memory record
 * store, and acts on it as a user would: key presses and touches go to the game's canvas, and the
 * game's own loop thread handles them.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameCanvas canvas;

    interface Condition {
        boolean holds();
    }

    static synchronized void start() {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.gm2010"});
            waitFor(() -> GameCanvas.app != null && Display.getDisplay(GameCanvas.app).getCurrent() != null, 20000);
            canvas = (GameCanvas) Display.getDisplay(GameCanvas.app).getCurrent();
            waitFor(() -> GameCanvas.stateId == 2, 20000);
            settle();
        }
    }

    /** Starts the game's own transition to a state and waits until that state's screen takes input. */
    static void go(int state) {
        GameCanvas.startTransition((byte) state, (byte) 0);
        waitFor(() -> GameCanvas.stateId == state, 10000);
        settle();
    }

    static void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        settle();
    }

    static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        sleep(30);
        canvas.pointerReleased(x, y);
        settle();
    }

    /** Long enough for a transition to end and a new screen to pass its first ignored ticks. */
    static void settle() {
        sleep(600);
    }

    static void waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
