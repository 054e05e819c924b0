/*
 * Draws a three-button menu and a statistics panel over a tiled backdrop; the panel shows
 * GameLoop's score, distance, coins and max speed. refresh moves selectedIndex with wrap-around
 * and acts on confirm, the left soft key or a bottom-left touch. onTick acts on direct touches of
 * the buttons, and for each button both paths open the same screen. The first button unregisters
 * this screen before registering a CountdownScreen; the other two register their screen without
 * removing this one. The right soft key or a bottom-right touch adds an UpgradeScreen straight to
 * GameLoop.screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu with three buttons and a panel of statistics. Up and down move the
 * selection with wrap-around; confirm or a touch on a button opens its screen.
 */
public class MainMenuScreen3 extends Entity {
    /**
     * 0 to 2; render highlights that button, and confirm acts on it.
     */
    protected int selectedIndex = 0;
    protected boolean showShopKey = true;

    public void tick() {
        super.tick();
    }

    public void render(Graphics graphics) {
        // The backdrop is filled first, then the buttons, then the statistics, so later layers
        // draw over earlier ones.
        GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
        drawMenuItems(graphics);
        drawStatsPanel(graphics);
    }

    /** Draws the frame, the three buttons (highlighted when selected) and the corner icons. */
    protected final void drawMenuItems(Graphics graphics) {
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 44, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 118, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 191, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 262, Graphics.HCENTER | Graphics.TOP);

        // Buttons sit at y 370, 430 and 496; a selected button uses frames 10 to 12 and the others
        // frames 2 to 4, so each highlighted frame is the plain one plus 8.
        if (selectedIndex == 0) {
            graphics.drawImage(GameResources.uiGamePic.getFrame(10), GameCanvas.centerX, 370, Graphics.HCENTER | Graphics.TOP);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getFrame(2), GameCanvas.centerX, 370, Graphics.HCENTER | Graphics.TOP);
        }
        if (selectedIndex == 1) {
            graphics.drawImage(GameResources.uiGamePic.getFrame(11), GameCanvas.centerX, 430, Graphics.HCENTER | Graphics.TOP);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getFrame(3), GameCanvas.centerX, 430, Graphics.HCENTER | Graphics.TOP);
        }
        if (selectedIndex == 2) {
            graphics.drawImage(GameResources.uiGamePic.getFrame(12), GameCanvas.centerX, 496, Graphics.HCENTER | Graphics.TOP);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getFrame(4), GameCanvas.centerX, 496, Graphics.HCENTER | Graphics.TOP);
        }
        graphics.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, Graphics.TOP | Graphics.LEFT);
        // The corner icon at 272,577 shows only while showShopKey is true.
        if (showShopKey) {
            graphics.drawImage(GameResources.uiGamePic.getFrame(39), 272, 577, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawImage(GameResources.uiBgPic.getFrame(1), 0, 7, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameResources.uiGamePic.getFrame(28), 54, 32, Graphics.TOP | Graphics.LEFT);

    }

    /** Draws the statistics panel: labels on the left, numbers on the right. */
    protected static void drawStatsPanel(Graphics graphics) {
        graphics.drawImage(GameResources.uiBgPic.getFrame(2), 30, 130, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameResources.uiBgPic.getFrame(4), 30, 185, Graphics.TOP | Graphics.LEFT);

        graphics.drawImage(GameResources.uiGamePic.getFrame(32), 50, 140, Graphics.TOP | Graphics.LEFT);
        // Score plus ten per coin. Example: score 250 with 3 coins shows 280.
        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), GameLoop.score + GameLoop.coins * 10, 175, 143, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameResources.uiGamePic.getFrame(33), 50, 200, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameResources.uiGamePic.getFrame(34), 50, 240, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameResources.uiGamePic.getFrame(35), 50, 280, Graphics.TOP | Graphics.LEFT);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), (int) GameLoop.distance, 175, 203, 0, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), GameLoop.coins, 175, 243, 0, Graphics.TOP | Graphics.LEFT);
        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), GameLoop.maxSpeed, 175, 283, 0, Graphics.TOP | Graphics.LEFT);
        // Part of frame 26 is drawn just right of the max-speed number.
        GfxUtil.drawClipped(graphics, GameResources.uiGamePic.getFrame(26), 200, 283, 13, 0, 13, 21, Graphics.TOP | Graphics.LEFT);
    }

    public void onTick() {
        // Touch boxes are 211 by 59 px from x 85, starting at y 370, 434 and 497, close to the
        // button images; they are checked in order, so only the first hit acts.
        if (GameCanvas.isTouchIn(85, 370, 211, 59)) {
            // Only the first button removes this menu before opening its screen.
            unregister(this);
            register(new CountdownScreen());
        } else if (GameCanvas.isTouchIn(85, 434, 211, 59)) {
            register(new RestartConfirmScreen());
        } else if (GameCanvas.isTouchIn(85, 497, 211, 59)) {
            register(new TitleScreen(0));
        }
    }

    public void refresh() {

        // Up from 0 wraps to 2, and down from 2 wraps to 0.
        if (GameCanvas.isKeyTriggered(1028)) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = 2;
            }
        } else if (GameCanvas.isKeyTriggered(2304)) {
            ++selectedIndex;
            if (selectedIndex > 2) {
                selectedIndex = 0;
            }
        } else if (GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) {
            // Index 2, or any other value, opens the TitleScreen.
            if (selectedIndex == 0) {
                unregister(this);
                register(new CountdownScreen());
            } else if (selectedIndex == 1) {
                register(new RestartConfirmScreen());
            } else {
                register(new TitleScreen(0));
            }
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            // Added to GameLoop.screens directly instead of through register.
            GameLoop.screens.addElement(new UpgradeScreen());
        }

        // Reached on every path, after the input has been handled.
        super.refresh();
    }

}
