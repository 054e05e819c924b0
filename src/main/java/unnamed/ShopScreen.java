package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Result menu of a run that ended without clearing a level; the sibling of MenuScreen, which
 * serves cleared levels. It slides in from above and offers play again, the coin pack and back to
 * the main menu. The right soft key opens the shop.
 */
public class ShopScreen extends Entity {
    /** Slide offset; the panel rests at 0. */
    protected int yOffset;
    /** Highlighted row, 0 to 2. */
    protected int selectedItem = 0;
    /** Grows by 10 each tick, so the slide speeds up. */
    private int slideSpeed = 0;

    private boolean showingPurchase = false;
    private int purchaseTimer = 0;

    public ShopScreen() {
        this.yOffset = -GameCanvas.screenHeight;
    }

    /**
     * Slides in as MenuScreen does; the entity's own tick runs only once the panel has arrived.
     */
    public void tick() {
        if (this.yOffset >= 0) {
            super.tick();
            this.yOffset = 0;
        } else {
            this.slideSpeed += 10;
            this.yOffset += this.slideSpeed;
        }
    }

    public void render(Graphics g) {
        GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);

        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 44 + this.yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 118 + this.yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 191 + this.yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 262 + this.yOffset, 17);

        // Rows: play again, coin pack, main menu; the highlighted image sits 8 indexes after its
        // normal one.
        g.drawImage(GameResources.uiGamePic.getImage(this.selectedItem == 0 ? 11 : 3), GameCanvas.centerX, 370 + this.yOffset, 17);
        g.drawImage(GameResources.uiGamePic.getImage(this.selectedItem == 1 ? 13 : 5), GameCanvas.centerX, 430 + this.yOffset, 17);
        g.drawImage(GameResources.uiGamePic.getImage(this.selectedItem == 2 ? 12 : 4), GameCanvas.centerX, 496 + this.yOffset, 17);

        g.drawImage(GameResources.uiBgPic.getImage(1), 0, 7 + this.yOffset, 20);
        g.drawImage(GameResources.uiGamePic.getImage(29), 50, 32 + this.yOffset, 20);
        g.drawImage(GameResources.uiBgPic.getImage(2), 30, 130 + this.yOffset, 20);
        g.drawImage(GameResources.uiBgPic.getImage(4), 30, 185 + this.yOffset, 20);

        // The run's total (score plus ten per coin), distance, coins and top speed.
        g.drawImage(GameResources.uiGamePic.getImage(32), 50, 140 + this.yOffset, 20);
        GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), GameLoop.score + GameLoop.coins * 10, 175, 143 + this.yOffset, 0, 20);
        g.drawImage(GameResources.uiGamePic.getImage(33), 50, 200 + this.yOffset, 20);
        g.drawImage(GameResources.uiGamePic.getImage(34), 50, 240 + this.yOffset, 20);
        g.drawImage(GameResources.uiGamePic.getImage(35), 50, 280 + this.yOffset, 20);
        GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), (int) GameLoop.distance, 175, 203 + this.yOffset, 0, 20);
        GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), GameLoop.coins, 175, 243 + this.yOffset, 0, 20);
        GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), GameLoop.maxSpeed, 175, 283 + this.yOffset, 0, 20);
        GfxUtil.drawClipped(g, GameResources.uiGamePic.getImage(26), 200, 283 + this.yOffset, 13, 0, 13, 21, 20);

        if (this.yOffset >= 0) {
            g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
            g.drawImage(GameResources.uiGamePic.getImage(39), 272, 577, 20);
        }

        if (this.showingPurchase) {
            g.fillRect(GameCanvas.centerX - 70, GameCanvas.centerY - 30, 140, 40);
            TextDraw.drawText(0xFFFF00, g, "已购买", GameCanvas.centerX, GameCanvas.centerY - 20, 3);
            if (this.purchaseTimer++ > 20) {
                this.purchaseTimer = 0;
                this.showingPurchase = false;
            }
        }
    }

    /**
     * A touched row acts at once and takes the highlight.
     */
    public void onTick() {
        int row = TouchRegions.findMenuRow();
        if (row >= 0) {
            this.selectedItem = row;
            choose();
        }
    }

    /**
     * Up and down wrap within 0..2, confirm runs the highlighted row, the right soft key opens the
     * shop.
     */
    public void refresh() {
        if (GameCanvas.isKeyTriggered(1028)) {
            this.selectedItem--;
            if (this.selectedItem < 0) this.selectedItem = 2;
        } else if (GameCanvas.isKeyTriggered(2304)) {
            this.selectedItem++;
            if (this.selectedItem > 2) this.selectedItem = 0;
        } else if (GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)
                || TouchRegions.isBottomLeftPressed()) {
            choose();
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            register(new UpgradeScreen());
        }
        super.refresh();
    }

    /**
     * Play again restarts the same mode and level through state 16; the coin pack is the one
     * MenuScreen offers; the last row asks before returning to the main menu.
     */
    private void choose() {
        if (this.selectedItem == 0) {
            GameCanvas.startTransition((byte) 16, (byte) 0);
        } else if (this.selectedItem == 1) {
            GameLoop.boostReward();
            Progress.coinPacks++;
            this.showingPurchase = true;
        } else {
            register(new TitleScreen(0));
        }
    }
}
