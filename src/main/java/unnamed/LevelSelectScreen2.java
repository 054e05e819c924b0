/*
 * Runs a five-entry menu in three stages that two SaveData flags control. While menuIntroPlaying
 * is set, tick animates the background pieces and render draws them where they are. Once tick
 * clears that flag, render shows a blinking prompt until refresh sees a key or touch and sets
 * menuListShown. From then on the list is live: refresh moves the selection with keys and confirms
 * it, and onTick reads touches on the rows and on the two scroll arrows. Both input paths map
 * entries 0 to 4 to the same GameCanvas.startTransition codes, and both keep selectedIndex,
 * scrollIndex and firstVisibleIndex in step so the highlighted row stays inside the three-row
 * window.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu whose banner slides in first, then shows a list of five entries,
 * three of them visible at a time, with arrows to scroll the list.
 */
public final class LevelSelectScreen2 extends Entity {
    /**
     * Index of the highlighted entry, 0 to 4; scrolling keeps it within the three visible rows.
     */
    private int selectedIndex = 0;
    /**
     * Y of the first visible row; rows sit 60 px apart at 350, 410 and 470, and onTick passes this
     * value to the touch lookup.
     */
    private int menuTopY = 350;
    /**
     * Entry shown in the top row; values 0 to 2 keep all three rows within the five entries.
     */
    private int firstVisibleIndex = 0;
    /**
     * Scroll position that firstVisibleIndex is copied from; render also uses it to choose the
     * arrows, 0 showing only the lower arrow and 2 only the upper one.
     */
    private int scrollIndex = 0;
    /**
     * Arrow bob from 0 to 7, stepped once per render call.
     */
    private int bobOffset = 0;
    private int upArrowY;
    private int downArrowY;
    private int bannerY;
    private int bottomImageY;
    /**
     * Each speed drops by one on the return half of a bounce, so each later swing is shorter.
     */
    private int dropSpeed = 0;
    private int slideSpeed = 0;
    private boolean entering = true;
    private int dropFrame = 0;
    private int slideFrame = 0;
    /**
     * Last bounce frame for both pieces; frames 0 through 8 give nine bounce ticks.
     */
    private int dropFrames = 8;
    private int blinkTimer = 0;
    /**
     * Counts onTick calls since the last arrow scroll; touches are read only once it reaches 8.
     */
    private int inputDelay = 0;

    /**
     * Starts with the bottom image already at its resting place and entering false, so the intro
     * plays only the banner, which begins 200 px above the screen.
     */
    public LevelSelectScreen2() {
        super();
        this.upArrowY = 345;
        this.downArrowY = 570;
        this.bottomImageY = GameCanvas.screenHeight;
        this.entering = false;
        this.bannerY = -200;
        this.selectedIndex = 0;
    }

    public final void tick() {
        super.tick();
        // Only the intro animates here; once SaveData.menuIntroPlaying is cleared, tick does nothing more.
        if (SaveData.menuIntroPlaying) {
            boolean slidePhaseStarted = false;
            int dropDistance;
            // With entering false, as the constructor sets it, this branch is skipped and the
            // banner step starts at once.
            if (this.entering) {
                // The bottom image first rises 20 px per tick until it is within 13 px of the
                // screen height, then bounces the same way the banner does below.
                if (this.bottomImageY <= GameCanvas.screenHeight + 13) {
                    if (this.dropFrame == 0) {
                        this.bottomImageY = GameCanvas.screenHeight + 13;
                    }
                    if (this.dropFrame % 4 < 2) {
                        dropDistance = 5;
                        this.bottomImageY += dropDistance + this.dropSpeed;
                    } else {
                        this.dropSpeed--;
                        dropDistance = 5;
                        this.bottomImageY -= dropDistance + this.dropSpeed;
                    }
                    if (this.dropFrame >= this.dropFrames) {
                        this.entering = false;
                        slidePhaseStarted = true;
                    } else {
                        this.dropFrame++;
                        // entering is still true here, so the banner step waits until the bounce
                        // finishes.
                        slidePhaseStarted = !this.entering;
                    }
                } else {
                    this.bottomImageY -= 20;
                    slidePhaseStarted = !this.entering;
                }
            } else {
                slidePhaseStarted = !this.entering;
            }
            // Once the bottom image has settled, the banner bounces in from the top.
            if (slidePhaseStarted) {
                slidePhaseStarted = false;
                // The banner falls 20 px per tick from -200 and reaches 0 after ten ticks;
                // slideFrame 0 to 8 then drive the bounce. Traced with slideSpeed starting at 0,
                // the positions are 5, 10, 6, 3, 6, 9, 7, 6 and 7, after which the banner is
                // snapped to 6.
                if (this.bannerY >= 0) {
                    if (this.slideFrame == 0) {
                        this.bannerY = 0;
                    }
                    if (this.slideFrame % 4 < 2) {
                        dropDistance = 5;
                        this.bannerY += dropDistance + this.slideSpeed;
                    } else {
                        this.slideSpeed--;
                        dropDistance = 5;
                        this.bannerY -= dropDistance + this.slideSpeed;
                    }
                    if (this.slideFrame >= this.dropFrames) {
                        slidePhaseStarted = true;
                    } else {
                        this.slideFrame++;
                    }
                } else {
                    this.bannerY += 20;
                    slidePhaseStarted = false;
                }
                if (slidePhaseStarted) {
                    // 6 is the fixed banner Y that render uses after the intro, so the hand-over
                    // does not jump.
                    this.bannerY = 6;
                    SaveData.menuIntroPlaying = false;
                }
            }
        }
    }

    public final void render(Graphics graphics) {
        super.render(graphics);
        if (SaveData.menuIntroPlaying) {
            // The bottom image is anchored by its lower-left corner at bottomImageY, and the
            // banner by its top centre at bannerY.
            graphics.drawImage(GameResources.menuBgPic.getFrame(0), 0, this.bottomImageY, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(GameResources.menuBgPic.getFrame(1), GameCanvas.centerX, this.bannerY, Graphics.HCENTER | Graphics.TOP);
        } else {
            graphics.drawImage(GameResources.menuBgPic.getFrame(0), 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawImage(GameResources.menuBgPic.getFrame(1), GameCanvas.centerX, 6, Graphics.HCENTER | Graphics.TOP);
            // SaveData.menuListShown false shows the blinking prompt; it turns true on the first key or
            // touch in refresh.
            if (SaveData.menuListShown) {
                // Three visible entries; the selected one uses the highlighted frame.
                for (int i = 0; i < 3; i++) {
                    if (i + this.firstVisibleIndex == this.selectedIndex) {
                        // Highlighted frames sit five after the plain ones: entry 2 uses frame 2
                        // when plain and frame 7 when highlighted.
                        graphics.drawImage(GameResources.mainMenuPic.getFrame(i + 5 + this.firstVisibleIndex), GameCanvas.centerX, this.menuTopY + i * 60, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        graphics.drawImage(GameResources.mainMenuPic.getFrame(i + this.firstVisibleIndex), GameCanvas.centerX, this.menuTopY + i * 60, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                // The bob steps in render, so its speed follows the frame rate; the up arrow rises
                // by the offset and the down arrow falls by it.
                this.bobOffset++;
                if (this.bobOffset >= 8) {
                    this.bobOffset = 0;
                }
                // At scrollIndex 2 the window shows entries 2 to 4, so only the up arrow is drawn;
                // at 0 only the down arrow is drawn.
                if (this.scrollIndex == 2) {
                    graphics.drawImage(GameResources.mainMenuPic.getFrame(10), GameCanvas.centerX,
                            this.upArrowY - this.bobOffset, Graphics.HCENTER | Graphics.BOTTOM);
                } else if (this.scrollIndex == 0) {
                    GfxUtil.drawRegion(graphics, GameResources.mainMenuPic.getFrame(10), GameCanvas.centerX,
                            this.downArrowY + this.bobOffset, 3, Graphics.HCENTER | Graphics.BOTTOM);
                } else {
                    graphics.drawImage(GameResources.mainMenuPic.getFrame(10), GameCanvas.centerX,
                            this.upArrowY - this.bobOffset, Graphics.HCENTER | Graphics.BOTTOM);
                    GfxUtil.drawRegion(graphics, GameResources.mainMenuPic.getFrame(10), GameCanvas.centerX,
                            this.downArrowY + this.bobOffset, 3, Graphics.HCENTER | Graphics.BOTTOM);
                }
            } else {
                this.blinkTimer++;
                // The prompt is shown on two calls out of every four.
                if (this.blinkTimer % 4 < 2) {
                    TextDraw.drawText(0xffff00, 0, graphics, TextDraw.getText(7, 9),
                            GameCanvas.centerX, GameCanvas.screenHeight - 100, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    public final void onTick() {
        if (!SaveData.menuIntroPlaying && SaveData.menuListShown) {
            // An arrow scroll resets this to 0, so at least eight ticks pass before the next touch
            // is read.
            this.inputDelay++;
            if (this.inputDelay >= 8) {
                // Each entry starts the same transition that confirming it by key does in refresh,
                // and the selection moves to the touched entry.
                switch (TouchRegions.findPressedRow(this.menuTopY, this.firstVisibleIndex)) {
                    case 0:
                        GameCanvas.startTransition((byte) 33, (byte) 0);
                        this.selectedIndex = 0;
                        break;
                    case 1:
                        GameCanvas.startTransition((byte) 7, (byte) 0);
                        this.selectedIndex = 1;
                        break;
                    case 2:
                        GameCanvas.startTransition((byte) 5, (byte) 0);
                        this.selectedIndex = 2;
                        break;
                    case 3:
                        GameCanvas.startTransition((byte) 6, (byte) 0);
                        this.selectedIndex = 3;
                        break;
                    case 4:
                        GameCanvas.startTransition((byte) 34, (byte) 0);
                        this.selectedIndex = 4;
                        break;
                }

                // Upper arrow scrolls the list up.
                if (GameCanvas.isTouchIn(GameCanvas.centerX - 35, this.upArrowY - 80, 70, 80)) {
                    this.inputDelay = 0;
                    // The selection moves with the window, so the same row stays highlighted.
                    // Example: scrollIndex 1 with selection 2 becomes 0 with selection 1. At
                    // scrollIndex 0 the clamp leaves both the selection and the window unchanged.
                    this.scrollIndex--;
                    if (this.scrollIndex < 0) {
                        this.scrollIndex = 0;
                    } else {
                        this.firstVisibleIndex = this.scrollIndex;
                        this.selectedIndex--;
                        return;
                    }
                } else {
                    // Lower arrow scrolls the list down.
                    if (GameCanvas.isTouchIn(GameCanvas.centerX - 35, this.downArrowY - 50, 70, 100)) {
                        this.inputDelay = 0;
                        this.scrollIndex++;
                        // Clamped at 2, where the window shows entries 2 to 4; the selection is
                        // then left unchanged.
                        if (this.scrollIndex > 2) {
                            this.scrollIndex = 2;
                        } else {
                            this.firstVisibleIndex = this.scrollIndex;
                            this.selectedIndex++;
                            return;
                        }
                    }
                }

            }
        }
    }

    public final void refresh() {
        if (!SaveData.menuIntroPlaying) {
            if (SaveData.menuListShown) {
                // isKeyTriggered(1028) moves the selection back one; at entry 0 it stays put, and
                // the early return skips super.refresh for this tick.
                if (GameCanvas.isKeyTriggered(1028)) {
                    this.selectedIndex--;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                        return;
                    }

                    // True exactly when firstVisibleIndex equals selectedIndex + 1, that is, when the
                    // selection has moved just above the top visible row, so the window scrolls up
                    // one.
                    if (this.selectedIndex == 4 - (4 - this.selectedIndex) && this.firstVisibleIndex == 4 - (4 - this.selectedIndex) + 1) {
                        this.scrollIndex--;
                        if (this.scrollIndex < 0) {
                            this.scrollIndex = 0;
                        }
                        this.firstVisibleIndex = this.scrollIndex;
                    }
                } else if (GameCanvas.isKeyTriggered(2304)) {
                    // isKeyTriggered(2304) moves the selection forward; past 4 it is held at 4,
                    // and again super.refresh is skipped.
                    this.selectedIndex++;
                    if (this.selectedIndex > 4) {
                        this.selectedIndex = 4;
                        return;
                    }

                    // True exactly when firstVisibleIndex equals selectedIndex - 3, that is, when the
                    // selection has left the bottom of the window. Example: selected 3, top 0,
                    // gives a new top of 1, showing entries 1..3.
                    if (this.selectedIndex == (this.selectedIndex - 3) + 3 && this.firstVisibleIndex == this.selectedIndex - 3) {
                        this.scrollIndex = (this.selectedIndex - 3) + 1;
                        // selectedIndex is at most 4, so scrollIndex is at most 2 here.
                        if (this.scrollIndex > 4) {
                            this.scrollIndex = 4;
                        }
                        this.firstVisibleIndex = this.scrollIndex;
                    }
                } else if (GameCanvas.isKeyTriggered(16416)) {
                    // Confirm starts the transition tied to the selected entry, with the same
                    // codes that onTick uses for touches.
                    switch (this.selectedIndex) {
                        case 0:
                            GameCanvas.startTransition((byte) 33, (byte) 0);
                            break;
                        case 1:
                            GameCanvas.startTransition((byte) 7, (byte) 0);
                            break;
                        case 2:
                            GameCanvas.startTransition((byte) 5, (byte) 0);
                            break;
                        case 3:
                            GameCanvas.startTransition((byte) 6, (byte) 0);
                            break;
                        case 4:
                            GameCanvas.startTransition((byte) 34, (byte) 0);
                            break;
                    }

                }
            } else {
                // Either key set 130420 or any screen press leaves the prompt and shows the list.
                if (GameCanvas.isKeyTriggered(130420) || TouchRegions.isScreenPressed()) {
                    SaveData.menuListShown = true;
                }
            }

            // Runs only after the intro has ended, and not on ticks that return early above.
            super.refresh();
        }
    }

}
