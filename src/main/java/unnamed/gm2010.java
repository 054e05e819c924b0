package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the canvas once, whose constructor starts the game thread, and shows it.
 */
public class gm2010 extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    /** Pauses the game and its sounds as being hidden does; the host sends no hideNotify here. */
    protected void pauseApp() {
        canvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.stopAllSounds();
    }

    /** Ends the game; called when the exit prompt (state 34) is confirmed. */
    public void exitGame() {
        destroyApp(true);
        notifyDestroyed();
    }
}
