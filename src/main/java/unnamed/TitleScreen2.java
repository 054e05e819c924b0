/*
 * Offers two one-use start items before a run and hands off to a CountdownScreen when it closes.
 * selected picks the left item (0) or the right one (1). render shows each icon as held or not
 * from the GameScreen2 flags and blinks a box around the chosen label. Confirming a held item sets
 * its player flag, records it in Progress, clears ownership, saves, releases the shop images and
 * swaps this screen for the countdown. The skip control does the swap without using anything.
 * onTick handles touch and refresh handles keys, each with the same confirm code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TitleScreen2 extends Entity {

    private int selected = 0;
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    private int blinkTimer = 0;

    public TitleScreen2() {
        GameResources.loadShop(true);
        leftX = GameCanvas.centerX - 100;
        leftY = 350;
        rightX = GameCanvas.centerX + 100;
        rightY = 350;
    }

    public final void tick() {
        super.tick();
    }

    public final void render(Graphics g) {
        int labelY;

        GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
        g.drawImage(GameResources.uiBgPic.getImage(5), GameCanvas.centerX, GameCanvas.centerY, 3);
        g.drawImage(GameResources.uiBgPic.getImage(16), leftX, leftY, 20);
        g.drawImage(GameResources.uiBgPic.getImage(13), rightX, rightY, 24);
        TextDraw.drawText(16776960, 0, g, TextDraw.getText(7, 11), GameCanvas.centerX, 180, 17);

        // Icon 34 or 33 shows whether the hasShortHeadStart item is held; the right item uses 32
        // or 31, right-anchored at centerX + 100.
        if (GameScreen2.hasShortHeadStart) {
            g.drawImage(GameResources.uiShopPic.getImage(34), GameCanvas.centerX - 100, 210, 20);
        } else {
            g.drawImage(GameResources.uiShopPic.getImage(33), GameCanvas.centerX - 100, 210, 20);
        }
        labelY = 300;
        TextDraw.drawText(16776960, 0, g, TextDraw.getText(7, 13), GameCanvas.centerX - 100, labelY, 20);

        if (GameScreen2.hasLongHeadStart) {
            g.drawImage(GameResources.uiShopPic.getImage(32), GameCanvas.centerX + 100, 210, 24);
        } else {
            g.drawImage(GameResources.uiShopPic.getImage(31), GameCanvas.centerX + 100, 210, 24);
        }
        TextDraw.drawText(16776960, 0, g, TextDraw.getText(7, 12), GameCanvas.centerX + 100, labelY, 24);

        // blinkTimer advances once per render call, so the box shows on two of every four frames
        // drawn.
        blinkTimer++;
        if (blinkTimer % 4 < 2) {
            // With selected 0 the 80-pixel box starts at centerX - 100 over the left label. With 1
            // it starts at centerX + 20 and ends at centerX + 100, where the right label is
            // right-anchored.
            int boxX = GameCanvas.centerX - 100 + selected * 120;
            g.setColor(16711680);
            g.drawRect(boxX, 298, 80, 20);
        }
    }

    public final void onTick() {
        // The icon row is split at centerX: touches in the left 100 pixels pick item 0 and touches
        // in the right 100 pick item 1.
        if (GameCanvas.isTouchIn(GameCanvas.centerX - 100, 210, 100, 68)) {
            selected = 0;
        } else if (GameCanvas.isTouchIn(GameCanvas.centerX, 210, 100, 68)) {
            selected = 1;
        } else if (GameCanvas.isTouchIn(leftX, leftY, 85, 60)) {
            switch (selected) {
                case 0:
                    // If the chosen item isn't held, nothing happens and the screen stays open.
                    // Ownership is cleared and saved before leaving, so each item is used only
                    // once.
                    if (GameScreen2.hasShortHeadStart) {
                        SceneManager.gameLoop.player.frenzied = true;
                        Progress.firstStartItemUsed = true;
                        GameScreen2.hasShortHeadStart = false;
                        SaveData.save();
                        GameResources.loadShop(false);
                        unregister(this);
                        register(new CountdownScreen());
                    }
                    break;
                case 1:
                    if (GameScreen2.hasLongHeadStart) {
                        SceneManager.gameLoop.player.overdrive = true;
                        Progress.secondStartItemUsed = true;
                        GameScreen2.hasLongHeadStart = false;
                        SaveData.save();
                        GameResources.loadShop(false);
                        unregister(this);
                        register(new CountdownScreen());
                    }
                    break;
            }
        } else if (GameCanvas.isTouchIn(rightX - 85, rightY, 85, 60)) {
            unregister(this);
            GameResources.loadShop(false);
            register(new CountdownScreen());
        }
    }

    public final void refresh() {
        // 4112 is 4096 | 16 and 8256 is 8192 | 64, so either of two key bits moves the selection,
        // which wraps between 0 and 1.
        if (GameCanvas.isKeyTriggered(4112)) {
            selected--;
            if (selected < 0) selected = 1;
        } else if (GameCanvas.isKeyTriggered(8256)) {
            selected++;
            if (selected > 1) selected = 0;
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)) {
            switch (selected) {
                case 0:
                    if (GameScreen2.hasShortHeadStart) {
                        SceneManager.gameLoop.player.frenzied = true;
                        Progress.firstStartItemUsed = true;
                        GameScreen2.hasShortHeadStart = false;
                        SaveData.save();
                        GameResources.loadShop(false);
                        unregister(this);
                        register(new CountdownScreen());
                    }
                    break;
                case 1:
                    if (GameScreen2.hasLongHeadStart) {
                        SceneManager.gameLoop.player.overdrive = true;
                        Progress.secondStartItemUsed = true;
                        GameScreen2.hasLongHeadStart = false;
                        SaveData.save();
                        GameResources.loadShop(false);
                        unregister(this);
                        register(new CountdownScreen());
                    }
                    break;
            }
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT)) {
            GameResources.loadShop(false);
            unregister(this);
            register(new CountdownScreen());
        }
        super.refresh();
    }
}
