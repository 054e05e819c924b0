/*
 * Shows a two-mode prompt. render draws the same panel layout with a different text entry for each
 * mode, and refresh maps the soft keys or bottom-corner touches to starting a transition, closing
 * this screen or exiting the game. Mode 1 first draws the base entity and a menu background. A
 * mode other than 0 or 1 draws only the bottom bar and reacts to no keys.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Prompt screen extending {@link Entity}, with two modes that differ in
 * text and key handling.
 */
public class TitleScreen extends Entity {
    /** Sub-mode: 0 or 1 */
    protected int mode = 0;

    public TitleScreen(int mode) {
        this.mode = mode;
    }

    /**
     * Delegates to {@link Entity#tick()}.
     */
    public final void tick() {
        super.tick();
    }

    public final void render(Graphics g) {
        // The tiled fill is drawn only while the canvas state is 9; in other states whatever lies
        // beneath stays visible.
        if (GameCanvas.stateId == 9) {
            GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
        }

        if (this.mode == 0) {
            g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 90,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 170,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameResources.uiBgPic.getFrame(4), GameCanvas.centerX, 105,
                    Graphics.HCENTER | Graphics.TOP);
            // Mode 0 shows text entry 16 of group 7 and mode 1 shows entry 15; the panel images
            // are the same.
            TextDraw.drawText(0xFFFF00, 0, g, TextDraw.getText(7, 16), GameCanvas.centerX, 165,
                    Graphics.HCENTER | Graphics.TOP);
        } else if (this.mode == 1) {
            super.render(g);
            g.drawImage(GameResources.menuBgPic.getFrame(0), 0, GameCanvas.screenHeight,
                    Graphics.BOTTOM | Graphics.LEFT);

            g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 90,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 170,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(GameResources.uiBgPic.getFrame(4), GameCanvas.centerX, 105,
                    Graphics.HCENTER | Graphics.TOP);
            TextDraw.drawText(0xFFFF00, 0, g, TextDraw.getText(7, 15), GameCanvas.centerX, 165,
                    Graphics.HCENTER | Graphics.TOP);
        }
        // The bottom bar is drawn in every mode, including modes outside 0 and 1.
        g.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Touch handling is done in {@link #refresh()} for this screen.
     */
    public final void onTick() {}

    /**
     * In mode 0, left starts transition 4 and right closes this screen. In mode 1, left quits
     * the game and right starts the transition. The base refresh runs last in every mode.
     */
    public void refresh() {
        // Left is checked first, so when both soft actions fire in one call only the left one
        // acts.
        if (this.mode == 0) {
            if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) {
                GameCanvas.startTransition((byte) 4, (byte) 0);
            } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                unregister(this);
            }
        } else if (this.mode == 1) {
            if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) {
                GameCanvas.app.exitGame();
            } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                GameCanvas.startTransition((byte) 4, (byte) 0);
            }
        }
        // Runs even when this call has already unregistered the screen or started a transition.
        super.refresh();
    }
}
