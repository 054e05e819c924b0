/*
 * Draws a panel of four text lines and one button over a tiled backdrop, all shifted by the
 * inherited yOffset. While yOffset is not negative, it plays colourBar once and then plays
 * starData for five cycles. Each cycle moves starData to the next x in starXPositions. tick
 * advances the animations and switches phases, and render places and paints the current phase.
 * Confirm, the left soft key, a bottom-left touch or a touch on menu row 0 each remove this screen
 * and add a LevelSelectScreen3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Overlay screen that shows four lines of text over a dimmed backdrop and
 * plays two animations one after the other.
 */
final class OpeningScene extends ShopScreen {
    private int finishedCycles = 0;
    private boolean secondPhase = false;
    private boolean firstPhase = true;

    /** X positions of the second animation, one per finished cycle. */
    private int[] starXPositions = {60, 120, 180, 240, 300};

    OpeningScene() {
    }

    public final void tick() {
        super.tick();
        // While yOffset is negative, neither animation advances or is drawn.
        if (this.yOffset >= 0) {
            if (firstPhase) {
                // When the first animation ends, hand over to the second one.
                if (GameResources.colourBar.isFinished()) {
                    // colourBar is rewound to frame 0 when its phase ends; update still runs once
                    // more this tick.
                    GameResources.colourBar.setFrame(0);
                    firstPhase = false;
                    secondPhase = true;
                }
                GameResources.colourBar.update();
            } else if (secondPhase) {
                // The second animation runs five cycles, then stops.
                if (GameResources.starData.isFinished()) {
                    finishedCycles++;
                    if (finishedCycles >= 5) {
                        GameResources.starData.setFrame(0);
                        secondPhase = false;
                    }
                }
                GameResources.starData.update();
            }
        }
    }

    public final void render(Graphics graphics) {
        GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);

        // Anchor 17 is Graphics.HCENTER | TOP, and 20 is Graphics.TOP | LEFT.
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 44 + yOffset, 17);
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 118 + yOffset, 17);
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 191 + yOffset, 17);
        graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 262 + yOffset, 17);
        graphics.drawImage(GameResources.uiBgPic.getFrame(1), 0, 7+ yOffset, 20);
        graphics.drawImage(GameResources.uiGamePic.getFrame(29), 50, 32 + yOffset, 20);

        // selectedItem 0 draws the button with frame 12; any other value uses frame 4.
        if (selectedItem == 0) {
            graphics.drawImage(GameResources.uiGamePic.getFrame(12), GameCanvas.centerX, 430 + yOffset, 17);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getFrame(4), GameCanvas.centerX, 430 + yOffset, 17);
        }
        graphics.drawImage(GameResources.uiBgPic.getFrame(4), GameCanvas.centerX, 130 + yOffset, 17);
        TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 16),
                GameCanvas.centerX, 150 + yOffset, Graphics.HCENTER | Graphics.TOP);
        TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 27),
                GameCanvas.centerX, 170 + yOffset, Graphics.HCENTER | Graphics.TOP);
        TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 28),
                GameCanvas.centerX, 190 + yOffset, Graphics.HCENTER | Graphics.TOP);
        // The fourth line is a literal string, not a TextDraw.getText lookup.
        TextDraw.drawText(0xffff00, 0, graphics,"快点去冒险吧~~~",
                GameCanvas.centerX, 210 + yOffset, Graphics.HCENTER | Graphics.TOP);

        // The same yOffset test as in tick, so the icon and animations appear only while they are
        // also advancing.
        if (yOffset >= 0) {
            graphics.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);
            if (firstPhase) {
                GameResources.colourBar.setPosition(GameCanvas.centerX, 130);
                GameResources.colourBar.paint(graphics);
            } else if (secondPhase) {
                GameResources.starData.setPosition(starXPositions[finishedCycles], 300);
                GameResources.starData.paint(graphics);
            }
        }
    }

    public final void onTick() {
        // Row 0 does the same as confirm in refresh; other rows do nothing.
        switch (TouchRegions.findMenuRow()) {
            case 0:
                unregister(this);
                GameLoop.screens.addElement(new LevelSelectScreen3());
                break;
            default:
        }

    }

    public final void refresh() {
        if (GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) ||
                TouchRegions.isBottomLeftPressed()) {
            unregister(this);
            GameLoop.screens.addElement(new LevelSelectScreen3());
            return;
        }
    }
}
