/*
 * Drives a menu that slides in from above, with three selectable rows and a side panel that has
 * two pages. tick moves scrollY from minus the screen height up to 0 with growing speed, and
 * render offsets almost every element by scrollY so the layout moves as one. onTick handles
 * touches and refresh handles keys. Both can flip panelPage, change selectedItem, open another
 * screen through register or start the purchase toast. render itself advances animFrame, the
 * colour-bar intro and the toast timer, so those move once per render call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu screen that slides in from above, with three menu items and a
 * panel that switches between a stats summary and a reward view.
 */
public final class MenuScreen extends Entity {
    /** Scroll offset for sliding the menu in from above */
    private int scrollY;
    /**
     * Grows by 10 on each sliding tick and is never reset, but it is only read while scrollY is
     * still negative.
     */
    private int scrollVelocity = 0;

    /**
     * Highlighted row, 0 to 2. refresh steps it with wraparound, and onTick sets it straight from
     * the touched row.
     */
    private int selectedItem = 0;
    private int panelPage = 0;

    /**
     * Runs 0 to 6 and shifts the panel arrows by that many pixels.
     */
    private int animFrame = 0;

    /**
     * Stays true until the colour bar has finished three times after the slide-in ends; blinkCount
     * counts those finishes.
     */
    private boolean showingIntro = true;
    private int blinkCount = 0;

    /**
     * Set by the middle menu row and cleared by render once purchaseTimer runs out.
     */
    private boolean showingPurchase = false;
    private int purchaseTimer = 0;

    public MenuScreen() {
        // Starts one full screen height above the resting position, and tick brings it down to 0.
        this.scrollY = -GameCanvas.screenHeight;
    }

    /**
     * Slide-in entrance animation; accelerates until the panel reaches y=0.
     */
    public final void tick() {
        // The last velocity step usually overshoots, so it is clamped to exactly 0, and the base
        // tick is held off until then. With a screen height of 300, the steps sum to 10, 30, 60,
        // …, 280, 360, so after 8 ticks scrollY is 60 and the next tick clamps it.
        if (this.scrollY >= 0) {
            super.tick();
            this.scrollY = 0;
        } else {
            this.scrollVelocity += 10;
            this.scrollY += this.scrollVelocity;
        }
    }

    public final void render(Graphics g) {
        // Drawn first, so every later image lands on top of it.
        GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);

        // Four stacked background panels, each shifted by scrollY like the rest of the sliding
        // layout.
        g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 44 + this.scrollY,
                Graphics.HCENTER | Graphics.TOP);
        g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 118 + this.scrollY,
                Graphics.HCENTER | Graphics.TOP);
        g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 191 + this.scrollY,
                Graphics.HCENTER | Graphics.TOP);
        g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 262 + this.scrollY,
                Graphics.HCENTER | Graphics.TOP);

        // Each row draws its highlighted frame only when selectedItem matches it, so exactly one
        // row is highlighted while selectedItem stays in 0 to 2.
        if (this.selectedItem == 0) {
            g.drawImage(GameResources.uiGamePic.getFrame(14), GameCanvas.centerX, 370 + this.scrollY,
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawImage(GameResources.uiGamePic.getFrame(6), GameCanvas.centerX, 370 + this.scrollY,
                    Graphics.HCENTER | Graphics.TOP);
        }

        if (this.selectedItem == 1) {
            g.drawImage(GameResources.uiGamePic.getFrame(13), GameCanvas.centerX, 430 + this.scrollY,
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawImage(GameResources.uiGamePic.getFrame(5), GameCanvas.centerX, 430 + this.scrollY,
                    Graphics.HCENTER | Graphics.TOP);
        }

        if (this.selectedItem == 2) {
            g.drawImage(GameResources.uiGamePic.getFrame(12), GameCanvas.centerX, 496 + this.scrollY,
                    Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawImage(GameResources.uiGamePic.getFrame(4), GameCanvas.centerX, 496 + this.scrollY,
                    Graphics.HCENTER | Graphics.TOP);
        }

        g.drawImage(GameResources.uiBgPic.getFrame(1), 0, 7 + this.scrollY,
                Graphics.TOP | Graphics.LEFT);

        g.drawImage(GameResources.uiGamePic.getFrame(29), 50, 32 + this.scrollY,
                Graphics.TOP | Graphics.LEFT);

        // Advanced on every render call and wrapped after 6, which gives seven positions.
        animFrame++;
        if (animFrame > 6) animFrame = 0;

        g.drawImage(GameResources.uiBgPic.getFrame(2), 30, 130 + this.scrollY,
                Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.uiBgPic.getFrame(4), 30, 185 + this.scrollY,
                Graphics.TOP | Graphics.LEFT);

        // panelPage 0 shows the stats summary and 1 the reward view. It is switched by edge
        // touches or keys.
        if (this.panelPage == 0) {
            // Stats view
            g.drawImage(GameResources.uiGamePic.getFrame(32), 50, 140 + this.scrollY,
                    Graphics.TOP | Graphics.LEFT);

            // The shown total is score plus ten per coin, e.g. score 120 and 3 coins give
            // 150.
            GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12),
                    GameLoop.score + GameLoop.coins * 10, 175, 143 + this.scrollY,
                    0, Graphics.TOP | Graphics.LEFT);

            g.drawImage(GameResources.uiGamePic.getFrame(33), 50, 200 + this.scrollY,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameResources.uiGamePic.getFrame(34), 50, 240 + this.scrollY,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameResources.uiGamePic.getFrame(35), 50, 280 + this.scrollY,
                    Graphics.TOP | Graphics.LEFT);

            GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12),
                    (int) GameLoop.distance, 175, 203 + this.scrollY,
                    0, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12),
                    GameLoop.coins, 175, 243 + this.scrollY,
                    0, Graphics.TOP | Graphics.LEFT);
            GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12),
                    GameLoop.maxSpeed, 175, 283 + this.scrollY,
                    0, Graphics.TOP | Graphics.LEFT);

            GfxUtil.drawClipped(g, GameResources.uiGamePic.getFrame(26),
                    200, 283 + this.scrollY, 13, 0, 13, 21,
                    Graphics.TOP | Graphics.LEFT);

            // Right-edge arrow that moves right by up to 6 pixels as animFrame grows. It sits
            // beside the touch zone that onTick checks to flip to page 1.
            g.drawImage(GameResources.uiGamePic.getFrame(1),
                    GameCanvas.screenWidth - 30 + animFrame,
                    GameCanvas.centerY - 80 + this.scrollY, Graphics.VCENTER | Graphics.RIGHT);
        } else {
            // Challenge reward view
            TextDraw.drawText(0xFFFF00, 0, g, "挑战成功奖励", GameCanvas.centerX, 140,
                    Graphics.HCENTER | Graphics.TOP);
            // selected is taken as 1-based. It must be at least 1 and within Level.rewardTextIds.
            TextDraw.drawText(g,
                    new StringBuffer().append("获得").append(TextDraw.getText(2, Level.rewardTextIds[LevelSelectScreen.selected - 1])).toString(),
                    GameCanvas.centerX, 190, Graphics.HCENTER | Graphics.TOP);
            // Left-edge counterpart, which moves left as animFrame grows. Unlike the rest of the
            // layout, the two reward text lines above use fixed y values and do not slide with
            // scrollY.
            GfxUtil.drawRegion(g, GameResources.uiGamePic.getFrame(1), 30 - animFrame,
                    GameCanvas.centerY - 80 + this.scrollY, 2, 6);
        }

        // Only drawn once the slide-in has finished. The bottom bar uses fixed coordinates, and
        // the colour-bar intro only starts from this point.
        if (this.scrollY >= 0) {
            g.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577,
                    Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameResources.uiGamePic.getFrame(39), 272, 577,
                    Graphics.TOP | Graphics.LEFT);

            if (this.showingIntro) {
                GameResources.colourBar.setPosition(GameCanvas.centerX, 130);
                GameResources.colourBar.paint(g);

                // On each finish the bar rewinds to frame 0. After the third finish the intro
                // stops without another update; otherwise update moves it on for the next call.
                if (GameResources.colourBar.isFinished()) {
                    this.blinkCount++;
                    GameResources.colourBar.setFrame(0);
                    if (this.blinkCount > 2) {
                        this.showingIntro = false;
                        this.blinkCount = 0;
                    } else {
                        GameResources.colourBar.update();
                    }
                } else {
                    GameResources.colourBar.update();
                }
            }
        }

        // "Purchased" toast
        if (this.showingPurchase) {
            // A 140 by 40 box centred horizontally, spanning centerY-30 to centerY+10.
            g.fillRect(GameCanvas.centerX - 70, GameCanvas.centerY - 30, 140, 40);
            TextDraw.drawText(0xFFFF00, g, "已购买", GameCanvas.centerX,
                    GameCanvas.centerY - 20, Graphics.HCENTER | Graphics.VCENTER);
            // The post-increment compares the old value, so the toast is drawn on 22 calls (timer
            // 0 to 21) before it clears and the timer resets for the next purchase.
            if (this.purchaseTimer++ > 20) {
                this.purchaseTimer = 0;
                this.showingPurchase = false;
            }
        }
    }

    /**
     * A touched menu row is selected and activated in the same call, while keys in refresh need a
     * separate confirm.
     */
    public final void onTick() {
        if (this.panelPage == 0) {
            // The right-edge strip is 50 wide and 100 tall and ends at centerY. The else-if means
            // a single call cannot flip the page twice.
            if (GameCanvas.isTouchIn(GameCanvas.screenWidth - 50, GameCanvas.centerY - 100, 50, 100)) {
                this.panelPage = 1;
            }
        } else if (this.panelPage == 1) {
            if (GameCanvas.isTouchIn(0, GameCanvas.centerY - 100, 50, 100)) {
                this.panelPage = 0;
            }
        }

        // Any result outside 0 to 2 changes nothing. Row 1 applies the reward, counts a coin pack
        // and shows the toast on every touch.
        switch (TouchRegions.findMenuRow()) {
            case 0:
                this.selectedItem = 0;
                register(new SettingsScreen2(new LevelSelectScreen()));
                break;
            case 1:
                this.selectedItem = 1;
                GameLoop.boostReward();
                Progress.coinPacks++;
                this.showingPurchase = true;
                break;
            case 2:
                this.selectedItem = 2;
                register(new TitleScreen(0));
                break;
            default:
                break;
        }
    }

    /**
     * Key masks are passed as given to isKeyTriggered: one flips to page 1 and another flips back
     * to page 0.
     */
    public final void refresh() {
        if (this.panelPage == 0) {
            if (GameCanvas.isKeyTriggered(8256)) {
                this.panelPage = 1;
            }
        } else if (GameCanvas.isKeyTriggered(4112)) {
            this.panelPage = 0;
        }

        // Only one branch of this chain runs per call, so moving and confirming never happen
        // together. Stepping wraps, from 0 to 2 going up and from 2 to 0 going down.
        if (GameCanvas.isKeyTriggered(1028)) {
            this.selectedItem--;
            if (this.selectedItem < 0) this.selectedItem = 2;
        } else if (GameCanvas.isKeyTriggered(2304)) {
            this.selectedItem++;
            if (this.selectedItem > 2) this.selectedItem = 0;
        } else if (GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)
                || TouchRegions.isBottomLeftPressed()) {
            // Confirm runs the highlighted row's action, the same actions the touch rows trigger
            // in onTick.
            if (this.selectedItem == 0) {
                register(new SettingsScreen2(new LevelSelectScreen()));
            } else if (this.selectedItem == 1) {
                GameLoop.boostReward();
                Progress.coinPacks++;
                this.showingPurchase = true;
            } else {
                register(new TitleScreen(0));
            }
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            // Opens the upgrade screen whatever row is selected.
            register(new UpgradeScreen());
        }
        super.refresh();
    }
}
