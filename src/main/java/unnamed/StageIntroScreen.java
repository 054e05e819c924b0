/*
 * Steps through five guide panels drawn over an UpgradeScreen, tracked by state 0 to 4. render
 * paints the parent screen first. For each state it then draws a dimmed backdrop, a text box from
 * TextDraw group 3 and usually a pointer from uiGuidePic. refresh waits for that state's input and
 * then increments state. State 3 places its text using the BattleScene given to the constructor,
 * and state 4 removes that BattleScene's shop lesson from GameLoop.screens and calls
 * releaseShopImages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class StageIntroScreen extends UpgradeScreen {
    /**
     * Package access, so other code in the package can also set it; this class increments it only
     * in states 0, 2 and 3.
     */
    int state = 0;
    /**
     * Counts refresh calls while in state 3; render uses it to time the blinking prompt.
     */
    private int stateTimer = 0;
    private final BattleScene battle;

    public StageIntroScreen(BattleScene battle) {
        super();
        this.battle = battle;
        // Starts on tab 0 of the parent screen.
        this.tab = 0;
    }

    public final void render(Graphics graphics) {
        // The parent screen is painted first so that each step's dimming falls over it.
        super.render(graphics);

        switch (state) {
            case 0: {
                GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
                this.paintDownArrow(graphics);
                graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 320, Graphics.HCENTER | Graphics.TOP);
                TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 19),
                        GameCanvas.centerX, 330, Graphics.HCENTER | Graphics.TOP);
                GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), GameCanvas.centerX, 455, 6, Graphics.HCENTER | Graphics.BOTTOM);
            }
            break;
            case 1:
                // While a popup is open, nothing from this step is drawn over it.
                if (this.popup == null) {
                    // The two fills dim everything except the band from y 300 to 380.
                    GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, 300, 0, 170);
                    GfxUtil.fillTiled(graphics, 0, 380, GameCanvas.screenWidth, GameCanvas.screenHeight - 300, 0, 170);
                    graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX,530, Graphics.HCENTER | Graphics.TOP);
                    TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 7),
                            GameCanvas.centerX, 540, Graphics.HCENTER | Graphics.TOP);
                    GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), GameCanvas.centerX, 490, 5, Graphics.HCENTER | Graphics.BOTTOM);
                }
                break;
            case 2:
                GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
                this.paintHeader(graphics);
                graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 200, Graphics.HCENTER | Graphics.TOP);
                TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 8),
                        GameCanvas.centerX, 210, Graphics.HCENTER | Graphics.TOP);
                GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), 140, 100, 5, 20);
                break;
            case 3: {
                GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
                graphics.drawImage(GameResources.uiShopPic.getFrame(1), 135, 35, Graphics.HCENTER | Graphics.TOP);
                // The prompt appears after 10 ticks and then shows on two of every four, but
                // refresh accepts input only after 20.
                if (this.stateTimer > 10 && this.stateTimer % 4 < 2) {
                    TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(7, 9),
                            GameCanvas.centerX, GameCanvas.screenHeight - 100, Graphics.HCENTER | Graphics.TOP);
                }
                // Text placement comes from the stored BattleScene's values, offset 50 px down.
                graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, BattleScene.getImageY(battle) + 50, Graphics.HCENTER | Graphics.TOP);
                GfxUtil.drawWrappedText(TextDraw.getText(3, 9),
                        BattleScene.getTextX(battle), BattleScene.getTextY(battle) + 50, BattleScene.getTextWidth(battle), 100, 0, graphics, 0xffff00, 0);
                break;
            }
            case 4: {
                GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
                graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, GameCanvas.screenHeight - 230, Graphics.HCENTER | Graphics.TOP);
                TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(3, 10),
                        GameCanvas.centerX, GameCanvas.screenHeight - 217, Graphics.HCENTER | Graphics.TOP);
                graphics.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, Graphics.TOP | Graphics.LEFT);
                GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), GameCanvas.screenWidth - 100, GameCanvas.screenHeight - 15, 2, 40);
            }
            break;
        }
    }

    public final void onTick() {

    }

    public final void refresh() {
        switch (state) {
            case 0:
                // Short-circuit: on a tick where tryPageDownTouch returns true, handleDownKey(4) is not
                // called.
                if (this.tryPageDownTouch() || this.handleDownKey(4)) {
                    ++state;
                    return;
                }
                break;
            case 1:
                // This step never changes state itself; it only passes touch and select-key input
                // to the parent.
                tryTouchSelect();
                handleSelectKey();
                return;
            case 2:
                if (handleNextTabKey()) {
                    ++state;
                    return;
                }
                break;
            case 3:
                ++this.stateTimer;
                if (this.stateTimer > 20 && (GameCanvas.isKeyTriggered(16416) || TouchRegions.isScreenPressed())) {
                    ++state;
                    return;
                }
                break;
            case 4:
                if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                    // state stays at 4; this step ends by removing the shop lesson and releasing
                    // the shop images.
                    GameLoop.screens.removeElement(BattleScene.getShopLesson(this.battle));
                    releaseShopImages();
                }
                break;
        }
    }

    protected final void showPopup(String title, Image icon, String description, String hint, int price, int level) {
        // The popup gets the same arguments plus this screen as owner and a final 5.
        this.popup = new ActionButton(this, title, icon, description, hint, price, level, 5);
    }
}
