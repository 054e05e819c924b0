/*
 * Shows a purchase or upgrade dialog with title, icon, price, description and hint, and turns
 * soft-key or touch input into public outcome flags. refresh sets confirmed or cancelled.
 * showingSuccess and showingFailure are set outside this class; while either is set, tick counts
 * fadeTimer down until closed is set. render draws a result message while a result flag is set,
 * and the full panel with two buttons otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LevelDialog extends Entity {
    private String title;
    private Image icon = null;
    private String description = null;
    private String hint = null;
    // 当前等级
    private int level = 0;
    // 最高等级
    private int maxLevel = 0;
    private int price = 0;
    protected int leftButtonX;
    protected int leftButtonY;
    protected int rightButtonX;
    protected int rightButtonY;
    public boolean confirmed = false;
    public boolean cancelled = false;
    public boolean closed = false;
    public boolean showingSuccess = false;
    public boolean showingFailure = false;
    /**
     * After a cancel it drops 15 per tick, so from 10 the first tick reaches -5 and closes. While
     * a result shows it drops 2 per tick, so 10, 8, 6, 4, 2, 0 closes on the fifth tick.
     */
    private int fadeTimer = 10;

    public LevelDialog(String title, Image icon, String description, String hint, int price, int level, int maxLevel) {
        this.leftButtonX = GameCanvas.centerX - 100;
        // Both buttons share y 400. The left image is anchored TOP|LEFT at leftButtonX and the
        // right one TOP|RIGHT at rightButtonX, so the right touch area starts 85 px left of
        // rightButtonX. With centerX 180, the areas start at x 80 and x 195, each 85 wide.
        this.leftButtonY = 400;
        this.rightButtonX = GameCanvas.centerX + 100;
        this.rightButtonY = 400;
        this.title = title;
        this.icon = icon;
        this.description = description;
        this.hint = hint;
        this.price = price;
        this.level = level;
        this.maxLevel = maxLevel;
    }

    public final void onTick() {
    }

    public void refresh() {
        // Confirm is tested first, so it wins when both inputs arrive in one frame. Either outcome
        // resets tickCount and calls SaveData.save, and super.refresh runs every time.
        if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed() || GameCanvas.isKeyTriggered(16416) || GameCanvas.isTouchIn(this.leftButtonX, this.leftButtonY, 85, 60)) {
            this.confirmed = true;
            this.tickCount = 0;
            SaveData.save();
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed() || GameCanvas.isTouchIn(this.rightButtonX - 85, this.rightButtonY, 85, 60)) {
            this.cancelled = true;
            this.tickCount = 0;
            SaveData.save();
        }

        super.refresh();
    }

    public void close() {
        this.closed = true;
    }

    public final void tick() {
        // A cancel takes priority over a shown result, and the base tick runs only when neither is
        // pending.
        if (this.cancelled) {
            this.fadeTimer -= 15;
            if (this.fadeTimer <= 0) {
                this.closed = true;
            }

        } else if (!this.showingSuccess && !this.showingFailure) {
            super.tick();
        } else {
            // While a result shows, confirmed is cleared each frame and the dialog ends through
            // close(). A subclass overriding close therefore runs on this path but not on the
            // cancel path, which sets closed directly.
            this.confirmed = false;

            this.fadeTimer -= 2;
            if (this.fadeTimer <= 0) {
                this.close();
            }
        }
    }

    public void render(Graphics graphics) {
        GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 180);
        if (this.showingSuccess) {
            graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, GameCanvas.centerY, 3);
            TextDraw.drawText(15658496, graphics, TextDraw.getText(5, 38), GameCanvas.centerX, GameCanvas.centerY - 8, 3);
        } else if (this.showingFailure) {
            graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, GameCanvas.centerY, 3);
            TextDraw.drawText(15658496, graphics, TextDraw.getText(5, 39), GameCanvas.centerX, GameCanvas.centerY - 8, 3);
        } else {
            graphics.drawImage(GameResources.uiBgPic.getImage(5), GameCanvas.centerX, GameCanvas.centerY, 3);
            GfxUtil.drawWrappedText(this.title, 150, 180, 180, 40, 0, graphics, 15658496, 0);
            // A price of 0 or less draws neither the number nor the currency image.
            if (price > 0) {
                GfxUtil.drawNumber(graphics, GameResources.uiShopPic.getImage(30), this.price, 150, 220, 0, 20);
                graphics.drawImage(GameResources.uiShopPic.getImage(21), 260, 225, 20);
            }

            if (this.icon != null) {
                graphics.drawImage(this.icon, 50, 180, 20);
            }

            if (this.description != null) {
                GfxUtil.drawWrappedText(this.description, 50, 270, 240, 60, 0, graphics, 15658496, 0);
            }

            // Tab 1 shows level/maxLevel. Rows 6 and 7 (firstIndexTab1 + selectedRow) add the
            // current value for Bullet.diamondValueLevel or coinValueLevel. Values outside 0 to 4 draw no
            // line.
            if (UpgradeScreen.tab == 1) {
                TextDraw.drawText(16776960, 0, graphics, new StringBuffer().append("当前等级：").append(this.level).append("/").append(this.maxLevel).toString(), 50, 360, 20);
                if ((UpgradeScreen.firstIndexTab1 + UpgradeScreen.selectedRow) == 6) {
                    if (Bullet.diamondValueLevel == 0) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：20金币", 50, 330, 20);
                    } else if (Bullet.diamondValueLevel == 1) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：50金币", 50, 330, 20);
                    } else if (Bullet.diamondValueLevel == 2) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：100金币", 50, 330, 20);
                    } else if (Bullet.diamondValueLevel == 3) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：150金币", 50, 330, 20);
                    } else if (Bullet.diamondValueLevel == 4) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：200金币", 50, 330, 20);
                    }
                } else if ((UpgradeScreen.firstIndexTab1 + UpgradeScreen.selectedRow) == 7) {
                    if (Bullet.coinValueLevel == 0) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：1倍", 50, 330, 20);
                    } else if (Bullet.coinValueLevel == 1) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：3000米后1.5倍", 50, 330, 20);
                    } else if (Bullet.coinValueLevel == 2) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：2500米后2倍", 50, 330, 20);
                    } else if (Bullet.coinValueLevel == 3) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：2000米后3倍", 50, 330, 20);
                    } else if (Bullet.coinValueLevel == 4) {
                        TextDraw.drawText(16776960, 0, graphics, "当前：1500米后3倍", 50, 330, 20);
                    }
                }
            }

            if (this.hint != null) {
                if (UpgradeScreen.tab == 1 && ((UpgradeScreen.firstIndexTab1 + UpgradeScreen.selectedRow) == 6 || (UpgradeScreen.firstIndexTab1 + UpgradeScreen.selectedRow) == 7)) {
                    GfxUtil.drawWrappedText(this.hint, 50, 308, 288, 60, 0, graphics, 15658496, 0);
                } else {
                    GfxUtil.drawWrappedText(this.hint, 50, 308, 288, 60, 0, graphics, 15658496, 0);
                }
            }

            graphics.drawImage(GameResources.uiBgPic.getImage(16), this.leftButtonX, this.leftButtonY, 20);
            graphics.drawImage(GameResources.uiBgPic.getImage(13), this.rightButtonX, this.rightButtonY, 24);
        }
    }
}
