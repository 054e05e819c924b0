/*
 * Shows a five-tab list of items three rows at a time, with a separate scroll offset and item
 * count for each tab. tick drives the bob animation used by the arrows, onTick handles touches on
 * rows and scroll arrows, and refresh handles tab changes, key navigation and leaving. cursor is a
 * row on the current page (0 to 2), offsets move in steps of 3, and clampCursor pulls the cursor
 * back onto an existing item after each change. render turns tab, offset and cursor into indices
 * into text table 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SlotScreen extends Entity {

    /**
     * Current tab, 0 to tabCount - 1; refresh wraps it at both ends.
     */
    private int tab = 0;
    private int tabCount = 5;

    /**
     * Index of the first visible item for each tab. The paging code keeps it a multiple of 3
     * starting from 0, so every page starts a group of three.
     */
    private int scrollTab0 = 0;
    private int scrollTab1 = 0;
    private int scrollTab2 = 0;
    private int scrollTab3 = 0;
    private int scrollTab4 = 0;

    /**
     * Items per tab. The text bases in render follow from these counts: name indices start at 0,
     * 11, 21, 29 and 37, each the sum of the earlier counts. Description indices start 43 later,
     * after all 43 names, and selected-item text starts 86 later.
     */
    private int itemCount0 = 11;
    private int itemCount1 = 10;
    private int itemCount2 = 8;
    private int itemCount3 = 8;
    private int itemCount4 = 6;

    /**
     * These are static, so they are shared by every SlotScreen. A value of 1 draws uiShopPic image
     * 41 over that item's row.
     */
    public static byte[] achievedTab0 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Each array's length equals its tab's item count, and render reads entry offset + row only
     * after checking that it is below that count.
     */
    public static byte[] achievedTab1 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] achievedTab2 = {0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] achievedTab3 = {0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] achievedTab4 = {0, 0, 0, 0, 0, 0};

    /**
     * Highlighted row on the current page, 0 to 2; the item it marks is the tab's offset + cursor.
     */
    private int cursor = 0;

    /**
     * Set 100 pixels either side of centre in the constructor; they place the tab arrows and the
     * touch boxes refresh checks for them.
     */
    private int leftX;
    private int rightX;
    private int upArrowY = 165;
    private int downArrowY = 440;

    /**
     * bob counts 0 to 5 and wraps; render adds it to the arrow positions so arrows that can be
     * used drift outward.
     */
    private int bob = 0;
    private int bobMax = 5;
    private int bobTimer = 0;
    private int bobRate = 2;

    private int itemY = 200;

    public SlotScreen() {
        // Loads the shop images on entry; refresh calls loadShop(false) when the screen
        // unregisters itself.
        GameResources.loadShop(true);
        leftX = GameCanvas.centerX - 100;
        rightX = GameCanvas.centerX + 100;
    }

    public final void tick() {
        // bob changes on every third call. bobTimer counts 0, 1, 2, and on the call after it
        // reaches bobRate (2) bob advances and the timer resets, so one 0-to-5 cycle takes 18
        // calls.
        if (bobTimer < bobRate) {
            bobTimer++;
        } else {
            if (bob < bobMax) {
                bob++;
            } else {
                bob = 0;
            }
            bobTimer = 0;
        }
        super.tick();
    }

    public final void render(Graphics g) {
        int i;

        // State 33 also gets the menu background, anchored by its bottom-left corner on the bottom
        // screen edge (36 is LEFT | BOTTOM).
        if (GameCanvas.stateId == 33) {
            g.drawImage(GameResources.menuBgPic.getImage(0), 0, GameCanvas.screenHeight, 36);
        }

        // Seven copies of the background strip, 72 pixels apart starting at y 44, tile the area
        // behind the panel.
        for (i = 0; i < 7; i++) {
            g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 44 + i * 72, 17);
        }

        g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
        g.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, 20);
        g.drawImage(GameResources.uiBgPic.getImage(1), -5, 13, 20);
        g.drawImage(GameResources.uiShopPic.getImage(25), 115, 33, 17);

        switch (tab) {
            case 0: g.drawImage(GameResources.uiShopPic.getImage(16), GameCanvas.centerX, 120, 17); break;
            case 1: g.drawImage(GameResources.uiShopPic.getImage(15), GameCanvas.centerX, 120, 17); break;
            case 2: g.drawImage(GameResources.uiShopPic.getImage(17), GameCanvas.centerX, 120, 17); break;
            case 3: g.drawImage(GameResources.uiShopPic.getImage(13), GameCanvas.centerX, 120, 17); break;
            case 4: g.drawImage(GameResources.uiShopPic.getImage(14), GameCanvas.centerX, 120, 17); break;
        }

        // Both tab arrows use image 7. The left one goes through GfxUtil.drawRegion with argument
        // 3 and shifts left by bob; the right one is right-anchored and shifts right.
        GfxUtil.drawRegion(g, GameResources.uiShopPic.getImage(7), leftX - bob, 120, 3, 20);
        g.drawImage(GameResources.uiShopPic.getImage(7), rightX + bob, 120, 24);

        // The up arrow stays still on the first page (offset 0) and bobs upward whenever an
        // earlier page exists.
        if ((tab == 0 && scrollTab0 <= 0) || (tab == 1 && scrollTab1 <= 0) || (tab == 2 && scrollTab2 <= 0) || (tab == 3 && scrollTab3 <= 0) || (tab == 4 && scrollTab4 <= 0)) {
            g.drawImage(GameResources.uiShopPic.getImage(8), GameCanvas.centerX, upArrowY, 17);
        } else {
            g.drawImage(GameResources.uiShopPic.getImage(8), GameCanvas.centerX, upArrowY - bob, 17);
        }

        // The down arrow stays still when the page already reaches the tab's last item. For
        // example, tab 4 with 6 items at offset 3 stays still because 3 + 3 >= 6.
        if ((tab == 0 && scrollTab0 + 3 >= itemCount0) || (tab == 1 && scrollTab1 + 3 >= itemCount1) || (tab == 2 && scrollTab2 + 3 >= itemCount2) || (tab == 3 && scrollTab3 + 3 >= itemCount3) || (tab == 4 && scrollTab4 + 3 >= itemCount4)) {
            GfxUtil.drawRegion(g, GameResources.uiShopPic.getImage(8), GameCanvas.centerX, downArrowY, 3, 17);
        } else {
            GfxUtil.drawRegion(g, GameResources.uiShopPic.getImage(8), GameCanvas.centerX, downArrowY + bob, 3, 17);
        }

        for (i = 0; i < 3; i++) {
            g.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, itemY + i * 80, 17);
        }

        int descIdx = 0;
        int nameIdx = 0;

        // Tab base plus offset gives the text index for the page's first row. For tab 2 at offset
        // 3, row 1 uses name 21 + 3 + 1 = 25 and description 64 + 3 + 1 = 68.
        switch (tab) {
            case 0: nameIdx = 0 + scrollTab0; descIdx = 43 + scrollTab0; break;
            case 1: nameIdx = 11 + scrollTab1; descIdx = 54 + scrollTab1; break;
            case 2: nameIdx = 21 + scrollTab2; descIdx = 64 + scrollTab2; break;
            case 3: nameIdx = 29 + scrollTab3; descIdx = 72 + scrollTab3; break;
            case 4: nameIdx = 37 + scrollTab4; descIdx = 80 + scrollTab4; break;
        }

        // stop drawing rows once the current tab runs out of items
        items:
        for (i = 0; i < 3; i++) {
            byte achieved = 0;

            // For tab 0 at offset 9, rows 0 and 1 show items 9 and 10, and row 2 ends the loop
            // because 11 is not below 11.
            switch (tab) {
                case 0:
                    if (scrollTab0 + i >= itemCount0) break items;
                    achieved = achievedTab0[scrollTab0 + i];
                    break;
                case 1:
                    if (scrollTab1 + i >= itemCount1) break items;
                    achieved = achievedTab1[scrollTab1 + i];
                    break;
                case 2:
                    if (scrollTab2 + i >= itemCount2) break items;
                    achieved = achievedTab2[scrollTab2 + i];
                    break;
                case 3:
                    if (scrollTab3 + i >= itemCount3) break items;
                    achieved = achievedTab3[scrollTab3 + i];
                    break;
                case 4:
                    if (scrollTab4 + i >= itemCount4) break items;
                    achieved = achievedTab4[scrollTab4 + i];
                    break;
            }

            // Each row's icon and text sit 7 pixels below the top of its 80-pixel frame; the name
            // starts at x 110, and the wrapped description goes 23 pixels under it.
            int drawY = itemY + 7 + i * 80;
            g.drawImage(GameResources.uiShopPic.getImage(24), 40, drawY + 5, 20);
            TextDraw.drawText(15658496, g, TextDraw.getText(1, nameIdx + i), 110, drawY, 0);
            GfxUtil.drawWrappedText(TextDraw.getText(1, descIdx + i), 110, drawY + 23, 180, 40, 0, g, 14526976, 0);

            if (achieved == 1) {
                g.drawImage(GameResources.uiShopPic.getImage(41), 40, drawY + 5, 20);
            }
        }

        // This is the text for the cursor's item, 86 past the name base. It is capped at the tab's
        // last item, so with tab 0 at offset 9 and cursor 2, index 97 drops to 96.
        int selectedIdx = 0;

        switch (tab) {
            case 0:
                selectedIdx = 86 + scrollTab0 + cursor;
                if (selectedIdx >= 86 + itemCount0) selectedIdx = 86 + itemCount0 - 1;
                break;
            case 1:
                selectedIdx = 97 + scrollTab1 + cursor;
                if (selectedIdx >= 97 + itemCount1) selectedIdx = 97 + itemCount1 - 1;
                break;
            case 2:
                selectedIdx = 107 + scrollTab2 + cursor;
                if (selectedIdx >= 107 + itemCount2) selectedIdx = 107 + itemCount2 - 1;
                break;
            case 3:
                selectedIdx = 115 + scrollTab3 + cursor;
                if (selectedIdx >= 115 + itemCount3) selectedIdx = 115 + itemCount3 - 1;
                break;
            case 4:
                selectedIdx = 123 + scrollTab4 + cursor;
                if (selectedIdx >= 123 + itemCount4) selectedIdx = 123 + itemCount4 - 1;
                break;
        }

        g.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, 480, 17);
        g.drawImage(GameResources.uiShopPic.getImage(10), 45, 505, 20);

        if (selectedIdx >= 0) {
            TextDraw.drawText(14526976, g, TextDraw.getText(1, selectedIdx), 110, 515, 0);
        }

        // The highlight frame is drawn last so it sits over the cursor's row.
        g.drawImage(GameResources.uiShopPic.getImage(18), GameCanvas.centerX, itemY + cursor * 80, 17);
    }

    public final void onTick() {
        // A touch inside a row's box moves the cursor there only if that row holds an item.
        for (int i = 0; i < 3; i++) {
            if (GameCanvas.isTouchIn(30, itemY + 2 + i * 80, 308, 79)) {
                switch (tab) {
                    case 0: if (scrollTab0 + i < itemCount0) cursor = i; break;
                    case 1: if (scrollTab1 + i < itemCount1) cursor = i; break;
                    case 2: if (scrollTab2 + i < itemCount2) cursor = i; break;
                    case 3: if (scrollTab3 + i < itemCount3) cursor = i; break;
                    case 4: if (scrollTab4 + i < itemCount4) cursor = i; break;
                }
            }
        }

        // The arrow touch boxes are 50 by 54 around each arrow. Paging forward needs offset <
        // count - 3: with 10 items the offset goes 0, 3, 6, 9, and the last page holds item 9
        // alone.
        if (GameCanvas.isTouchIn(GameCanvas.centerX - 25, upArrowY - 10, 50, 54)) {
            switch (tab) {
                case 0: if (scrollTab0 > 0) scrollTab0 -= 3; break;
                case 1: if (scrollTab1 > 0) scrollTab1 -= 3; break;
                case 2: if (scrollTab2 > 0) scrollTab2 -= 3; break;
                case 3: if (scrollTab3 > 0) scrollTab3 -= 3; break;
                case 4: if (scrollTab4 > 0) scrollTab4 -= 3; break;
            }
            // After a page change the old cursor can point past the new page's last item, so it is
            // clamped.
            clampCursor();
        } else if (GameCanvas.isTouchIn(GameCanvas.centerX - 25, downArrowY - 10, 50, 54)) {
            switch (tab) {
                case 0: if (scrollTab0 < itemCount0 - 3) scrollTab0 += 3; break;
                case 1: if (scrollTab1 < itemCount1 - 3) scrollTab1 += 3; break;
                case 2: if (scrollTab2 < itemCount2 - 3) scrollTab2 += 3; break;
                case 3: if (scrollTab3 < itemCount3 - 3) scrollTab3 += 3; break;
                case 4: if (scrollTab4 < itemCount4 - 3) scrollTab4 += 3; break;
            }
            clampCursor();
        }
    }

    public final void refresh() {
        // Tabs change by a touch beside either arrow or by key codes 4096 and 8192, wrapping
        // between 0 and 4. The cursor keeps its row and is clamped to the new tab's items.
        if (GameCanvas.isTouchIn(leftX - 10, 110, 45, 48) || GameCanvas.isKeyTriggered(4096)) {
            tab--;
            if (tab < 0) tab = tabCount - 1;
            clampCursor();
        } else if (GameCanvas.isTouchIn(rightX - 35, 110, 45, 48) || GameCanvas.isKeyTriggered(8192)) {
            tab++;
            if (tab >= tabCount) tab = 0;
            clampCursor();
        } else if (GameCanvas.isKeyTriggered(1024)) {
            // Key 1024 moves the cursor up. Leaving the top row pages back and lands on row 2 of
            // the previous page. On the first page the offset is reset to 0, and clampCursor turns
            // the cursor of -1 into 0.
            switch (tab) {
                case 0:
                    cursor--;
                    if (cursor < 0) {
                        scrollTab0 -= 3;
                        if (scrollTab0 < 0) scrollTab0 = 0;
                        else cursor = 2;
                    }
                    clampCursor();
                    break;
                case 1:
                    cursor--;
                    if (cursor < 0) {
                        scrollTab1 -= 3;
                        if (scrollTab1 < 0) scrollTab1 = 0;
                        else cursor = 2;
                    }
                    clampCursor();
                    break;
                case 2:
                    cursor--;
                    if (cursor < 0) {
                        scrollTab2 -= 3;
                        if (scrollTab2 < 0) scrollTab2 = 0;
                        else cursor = 2;
                    }
                    clampCursor();
                    break;
                case 3:
                    cursor--;
                    if (cursor < 0) {
                        scrollTab3 -= 3;
                        if (scrollTab3 < 0) scrollTab3 = 0;
                        else cursor = 2;
                    }
                    clampCursor();
                    break;
                case 4:
                    cursor--;
                    if (cursor < 0) {
                        scrollTab4 -= 3;
                        if (scrollTab4 < 0) scrollTab4 = 0;
                        else cursor = 2;
                    }
                    clampCursor();
                    break;
            }
        } else if (GameCanvas.isKeyTriggered(2048)) {
            // Key 2048 moves the cursor down. clampCursor runs first, so the cursor reaches 3 only
            // when the next page has an item; then the page advances and the cursor returns to row
            // 0.
            switch (tab) {
                case 0:
                    cursor++;
                    clampCursor();
                    if (cursor >= 3) {
                        scrollTab0 += 3;
                        if (scrollTab0 >= itemCount0) scrollTab0 -= 3;
                        else cursor = 0;
                    }
                    break;
                case 1:
                    cursor++;
                    clampCursor();
                    if (cursor >= 3) {
                        scrollTab1 += 3;
                        if (scrollTab1 >= itemCount1) scrollTab1 -= 3;
                        else cursor = 0;
                    }
                    break;
                case 2:
                    cursor++;
                    clampCursor();
                    if (cursor >= 3) {
                        scrollTab2 += 3;
                        if (scrollTab2 >= itemCount2) scrollTab2 -= 3;
                        else cursor = 0;
                    }
                    break;
                case 3:
                    cursor++;
                    clampCursor();
                    if (cursor >= 3) {
                        scrollTab3 += 3;
                        if (scrollTab3 >= itemCount3) scrollTab3 -= 3;
                        else cursor = 0;
                    }
                    break;
                case 4:
                    cursor++;
                    clampCursor();
                    if (cursor >= 3) {
                        cursor++;
                        scrollTab4 += 3;
                        if (scrollTab4 >= itemCount4) scrollTab4 -= 3;
                        else cursor = 0;
                    }
                    break;
            }
        }

        // Leaving needs the exit key or the bottom-right touch, and is skipped while the left soft key or
        // the bottom-left region is pressed.
        if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
            if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                // The shop images are released before the screen removes itself, matching the load
                // in the constructor.
                GameResources.loadShop(false);
                unregister(this);
            }
        }

        super.refresh();
    }

    /**
     * Only a cursor above row 0 on the first page is set to 0; on a later page a negative cursor
     * is left to the caller, which sets row 2 itself. A cursor past the last item moves onto it:
     * tab 3 with 8 items at offset 6 and cursor 2 gives 8 - 6 - 1 = 1.
     */
    private void clampCursor() {
        switch (tab) {
            case 0:
                if (cursor < 0 && scrollTab0 <= 0) {
                    cursor = 0;
                } else if (cursor + scrollTab0 >= itemCount0) {
                    cursor = itemCount0 - scrollTab0 - 1;
                }
                break;
            case 1:
                if (cursor < 0 && scrollTab1 <= 0) {
                    cursor = 0;
                } else if (cursor + scrollTab1 >= itemCount1) {
                    cursor = itemCount1 - scrollTab1 - 1;
                }
                break;
            case 2:
                if (cursor < 0 && scrollTab2 <= 0) {
                    cursor = 0;
                } else if (cursor + scrollTab2 >= itemCount2) {
                    cursor = itemCount2 - scrollTab2 - 1;
                }
                break;
            case 3:
                if (cursor < 0 && scrollTab3 <= 0) {
                    cursor = 0;
                } else if (cursor + scrollTab3 >= itemCount3) {
                    cursor = itemCount3 - scrollTab3 - 1;
                }
                break;
            case 4:
                if (cursor < 0 && scrollTab4 <= 0) {
                    cursor = 0;
                } else if (cursor + scrollTab4 >= itemCount4) {
                    cursor = itemCount4 - scrollTab4 - 1;
                }
                break;
        }
    }
}
