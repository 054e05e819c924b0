package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Runs the game once per test JVM in MicroEmulator's headless host, with an in-memory record
 * store, and acts on it as a user would: key presses and touches go to the game's canvas, and the
 * game's own loop thread handles them. Input and changes to a running game are made while the loop
 * rests between two frames, and waits count the game's frames or watch its state, never the clock.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static GameCanvas canvas;
    /** The host's lock around each repaint; the game loop waits on it at the end of every frame. */
    private static Object repaintLock;
    private static Thread loop;

    interface Condition {
        boolean holds();
    }

    static synchronized void start() {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.gm2010"});
            waitFor(() -> GameCanvas.app != null && Display.getDisplay(GameCanvas.app).getCurrent() != null);
            canvas = (GameCanvas) Display.getDisplay(GameCanvas.app).getCurrent();
            Object dispatcher = field(Display.class, Display.getDisplay(GameCanvas.app), "eventDispatcher");
            repaintLock = field(dispatcher.getClass(), dispatcher, "serviceRepaintsLock");
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(GameCanvas.class.getName()) && e.getMethodName().equals("run")) {
                        loop = t;
                    }
                }
            }
            waitFor(() -> in(2));
            settle();
        }
    }

    private static Object field(Class<?> type, Object target, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs an action while the game loop rests between two frames: it holds the lock that the loop
     * takes to repaint, so the loop can go on only after the action.
     */
    static void atRest(Runnable action) {
        waitFor(() -> GameCanvas.frameCounter != restFrame); // a frame between two rests
        synchronized (repaintLock) {
            waitFor(() -> {
                Thread.State s = loop.getState();
                if (s != Thread.State.BLOCKED && s != Thread.State.WAITING) {
                    return false;
                }
                for (StackTraceElement e : loop.getStackTrace()) {
                    if (e.getMethodName().equals("serviceRepaints")) {
                        return true;
                    }
                }
                return false;
            });
            restFrame = GameCanvas.frameCounter;
            action.run();
        }
    }

    private static int restFrame = -1;

    /** Waits for a condition and acts in the same rest, so that no frame runs between the two. */
    private static void whenAtRest(Condition condition, Runnable action) {
        boolean[] done = {false};
        while (!done[0]) {
            atRest(() -> {
                if (condition.holds()) {
                    action.run();
                    done[0] = true;
                }
            });
        }
    }

    /** Presses a key once a condition holds, in the same rest; returns once the frame that reads it has run. */
    static void keyWhen(Condition condition, int keyCode) {
        whenAtRest(condition, () -> {
            canvas.keyPressed(keyCode);
            canvas.keyReleased(keyCode);
        });
        frames(2);
    }

    /** Waits until the game has run n more frames. */
    static void frames(int n) {
        int end = GameCanvas.frameCounter + n;
        waitFor(() -> GameCanvas.frameCounter >= end);
    }

    /** Starts the game's own transition to a state, once no other runs, and waits until it has ended. */
    static void go(int state) {
        whenAtRest(() -> !transitioning(), () -> GameCanvas.startTransition((byte) state, (byte) 0));
        waitFor(() -> in(state));
        lastState = state;
        quietFrom = GameCanvas.frameCounter;
    }

    private static boolean transitioning() {
        return (Boolean) field(GameCanvas.class, null, "transition");
    }

    /** True once the game is in a state and its transition has ended. */
    static boolean in(int state) {
        return GameCanvas.stateId == state && !transitioning();
    }

    private static int quietFrom, lastState = -1;

    /**
     * Waits until the screen takes input: no transition runs, and 30 frames have passed since the
     * last input or since the state was seen to change, longer than any screen ignores input for.
     */
    private static void quiet() {
        waitFor(() -> !transitioning());
        if (GameCanvas.stateId != lastState) {
            lastState = GameCanvas.stateId;
            quietFrom = GameCanvas.frameCounter;
        }
        waitFor(() -> GameCanvas.frameCounter >= quietFrom + 30);
    }

    /** A key press once the screen takes input; returns once the frame that reads it has run. */
    static void press(int keyCode) {
        quiet();
        key(keyCode);
        quietFrom = GameCanvas.frameCounter;
    }

    /** A touch once the screen takes input, as touch makes it. */
    static void tap(int x, int y) {
        quiet();
        touch(x, y);
        quietFrom = GameCanvas.frameCounter;
    }

    /** A key press and release that the game reads on its next frame; returns once that frame has run. */
    static void key(int keyCode) {
        keyWhen(() -> true, keyCode);
    }

    /** A touch held for two frames, then lifted for two, so that the next touch is a new one. */
    static void touch(int x, int y) {
        atRest(() -> canvas.pointerPressed(x, y));
        frames(2);
        atRest(() -> canvas.pointerReleased(x, y));
        frames(2);
    }

    /** As many frames as a new screen takes to pass its first ignored ticks and its opening moves. */
    static void settle() {
        frames(30);
    }

    /** The pixels that a drawing leaves on a blank screen-sized picture. */
    static int[] shot(java.util.function.Consumer<Graphics> drawing) {
        Image picture = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawing.accept(picture.getGraphics());
        int[] pixels = new int[GameCanvas.screenWidth * GameCanvas.screenHeight];
        picture.getRGB(pixels, 0, GameCanvas.screenWidth, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        return pixels;
    }

    /** Waits, with a generous timeout, until the game reaches a condition. */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the game");
            }
            sleep(2);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
