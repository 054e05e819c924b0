/*
 * Shows a three-row menu that drops in from above the screen, lets the player pick a row by keys
 * or touch, and runs that row at once. Row 0 revives the run by spending one of
 * GameScreen2.reviveGems, or calls GameLoop.boostTime when no gems are left. Rows 1 and 2 call
 * GameLoop.boostReward or boostSpeed, count a pack in Progress and flash a message. tick drives
 * the drop-in, render draws every element offset by scrollY, and refresh and onTick read input.
 * The soft-right key or a bottom-right touch folds the run's results into the totals, saves, and
 * opens the level select.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen2 extends Entity {
    /**
     * Vertical offset added to every panel and row image. It is negative while the menu slides in
     * and 0 once it has settled.
     */
    protected int scrollY;
    /**
     * Grows by 10 each sliding tick, so the fall speeds up.
     */
    private int scrollSpeed = 0;
    /**
     * Highlighted row. refresh keeps it within 0..2 and onTick sets it directly.
     */
    protected int selected = 0;
    private boolean showRewardBought = false;
    private boolean showSpeedBought = false;
    /**
     * Counts renders while a bought message is showing. Both messages share it.
     */
    private int messageTimer = 0;

    public MenuScreen2() {
        // Starts one full screen above its resting place, so the drop-in begins with the menu out
        // of view.
        this.scrollY = -GameCanvas.screenHeight;
    }

    public void tick() {
        // After n sliding ticks the menu has moved 10+20+...+10n = 5n(n+1) pixels. On a 640-pixel
        // screen, 10 ticks give 550 and 11 give 660. scrollY therefore reaches 20 on tick 11 and
        // is clamped to 0 on tick 12, the first tick that runs the base tick.
        if (this.scrollY < 0) {
            this.scrollSpeed += 10;
            this.scrollY += this.scrollSpeed;
            // Each sliding tick also moves the stage's vertical shake offset, so the stage shakes
            // while the menu falls.
            SceneManager.gameLoop.stage.stepShakeY(4);
        } else {
            super.tick();
            this.scrollY = 0;
        }
    }

    public void render(Graphics graphics) {
        // The tiled fill goes first so the panels and text drawn next sit on top of it.
        GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
        graphics.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 44 + this.scrollY, 17);
        graphics.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 118 + this.scrollY, 17);
        graphics.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 191 + this.scrollY, 17);
        graphics.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 262 + this.scrollY, 17);
        graphics.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, 260 + this.scrollY, 17);
        // Anchor 17 is TOP|HCENTER, so each element is centred on centerX and hangs from its y.
        // 16776960 is 0xFFFF00 (yellow). The next line uses 0xFF0000 (red) and shows the remaining
        // gem count in brackets.
        TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(7, 14) + "？", GameCanvas.centerX, 275 + this.scrollY, 17);
        TextDraw.drawText(16711680, 0, graphics, TextDraw.getText(7, 18) + "(" + GameScreen2.reviveGems + ")", GameCanvas.centerX, 300 + this.scrollY, 17);
        graphics.drawImage(GameResources.uiGamePic.getImage(19), GameCanvas.centerX, 70 + this.scrollY, 17);
        // Each row swaps image while selected. Rows 0, 1 and 2 sit at y 370, 430 and 496 and use
        // images 16, 13 and 17 when highlighted, or 8, 5 and 9 otherwise.
        if (this.selected == 0) {
            graphics.drawImage(GameResources.uiGamePic.getImage(16), GameCanvas.centerX, 370 + this.scrollY, 17);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getImage(8), GameCanvas.centerX, 370 + this.scrollY, 17);
        }

        if (this.selected == 1) {
            graphics.drawImage(GameResources.uiGamePic.getImage(13), GameCanvas.centerX, 430 + this.scrollY, 17);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getImage(5), GameCanvas.centerX, 430 + this.scrollY, 17);
        }

        if (this.selected == 2) {
            graphics.drawImage(GameResources.uiGamePic.getImage(17), GameCanvas.centerX, 496 + this.scrollY, 17);
        } else {
            graphics.drawImage(GameResources.uiGamePic.getImage(9), GameCanvas.centerX, 496 + this.scrollY, 17);
        }

        // The soft-key images use fixed screen positions, not scrollY. They appear only once the
        // slide-in has ended.
        if (this.scrollY >= 0) {
            graphics.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
            graphics.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, 20);
        }

        // The reward message wins when both flags are set, and the speed message waits until it
        // clears. messageTimer is compared before it is incremented, so old values 0 to 20 keep
        // the box up and the 22nd render hides it.
        if (this.showRewardBought) {
            // The box is filled with whatever colour the graphics context holds at this point.
            graphics.fillRect(GameCanvas.centerX - 70, GameCanvas.centerY - 30, 140, 40);
            TextDraw.drawText(16776960, graphics, "已购买", GameCanvas.centerX, GameCanvas.centerY - 20, 3);
            if (this.messageTimer++ > 20) {
                this.messageTimer = 0;
                this.showRewardBought = false;
            }

        } else if (this.showSpeedBought) {
            graphics.fillRect(GameCanvas.centerX - 70, GameCanvas.centerY - 30, 140, 40);
            TextDraw.drawText(16776960, graphics, "已购买", GameCanvas.centerX, GameCanvas.centerY - 20, 3);
            if (this.messageTimer++ > 20) {
                this.messageTimer = 0;
                this.showSpeedBought = false;
            }

        }
    }

    /**
     * A touch on row 0, 1 or 2 selects that row and runs it in the same tick, with no separate
     * confirm step. Any other result from findMenuRow changes nothing.
     */
    public void onTick() {
        switch (TouchRegions.findMenuRow()) {
            case 0:
                this.selected = 0;
                this.reviveOrBuyCharges();
                break;
            case 1:
                this.selected = 1;
                GameLoop.boostReward();
                ++Progress.coinPacks;
                this.showRewardBought = true;
                break;
            case 2:
                this.selected = 2;
                GameLoop.boostSpeed();
                ++Progress.gemPacks;
                this.showSpeedBought = true;
        }

    }

    public void refresh() {
        // Up and down wrap the selection within 0..2. The confirm keys or the bottom-left touch run
        // the selected row. The other key or the bottom-right touch leaves the menu.
        if (GameCanvas.isKeyTriggered(1028)) {
            --this.selected;
            if (this.selected < 0) {
                this.selected = 2;
            }
        } else if (GameCanvas.isKeyTriggered(2304)) {
            ++this.selected;
            if (this.selected > 2) {
                this.selected = 0;
            }
        } else if (!GameCanvas.isKeyTriggered(16416) && !GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
            // Only reached when no up, down or confirm input fired this frame, so leaving the menu
            // cannot happen in the same frame as running a row.
            if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                // The screen removes itself, then the run is folded into GameLoop's totals and
                // best scores and achievements are updated. Saving comes only after those three
                // steps, and the level select screen replaces this one.
                unregister(this);
                GameLoop.accumulate();
                ResultScreen.updateBestScores();
                Progress.awardAchievements();
                SaveData.save();
                register(new LevelSelectScreen3());
            }
        } else if (this.selected == 0) {
            this.reviveOrBuyCharges();
        } else if (this.selected == 1) {
            GameLoop.boostReward();
            ++Progress.coinPacks;
            this.showRewardBought = true;
        } else {
            GameLoop.boostSpeed();
            ++Progress.gemPacks;
            this.showSpeedBought = true;
        }

        // The base refresh runs after every branch, including the one that has just unregistered
        // this screen.
        super.refresh();
    }

    /**
     * With at least one gem this spends it and puts the run back into play. With none it calls
     * GameLoop.boostTime and the menu stays open.
     */
    private void reviveOrBuyCharges() {
        if (GameScreen2.reviveGems > 0) {
            GameLoop.reviveCount++;
            // Armour is refilled to GameScreen2.maxArmour, and held left and right input is
            // cleared so the player does not start moving on resume.
            SceneManager.gameLoop.player.armour = GameScreen2.maxArmour;
            SceneManager.gameLoop.player.rightPressed = false;
            SceneManager.gameLoop.player.leftPressed = false;
            SceneManager.gameLoop.player.hideTimerReady = true;
            --GameScreen2.reviveGems;
            SceneManager.gameLoop.player.reviveProtected = true;
            // Both turn flags are set. StageController.update exits a kind 1 junction on
            // turnRightRequested, kind 2 on turnLeftRequested and kind 3 on either, so any
            // junction that reaches its last primary frame after the revive takes an exit.
            SceneManager.gameLoop.player.turnRightRequested = true;
            SceneManager.gameLoop.player.turnLeftRequested = true;
            // Every power flag is turned off, so the revived player starts without magnet, boost,
            // stealth, invincibility or hiding.
            SceneManager.gameLoop.player.showMagnetEffect = false;
            SceneManager.gameLoop.player.boosted = false;
            SceneManager.gameLoop.player.stealthActive = false;
            SceneManager.gameLoop.player.magnetActive = false;
            SceneManager.gameLoop.player.invincibleActive = false;
            SceneManager.gameLoop.player.hidden = false;
            // Puts the player at the horizontal centre, 80 pixels above the bottom edge, in state
            // 0.
            SceneManager.gameLoop.player.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
            SceneManager.gameLoop.player.setState(0);
            // A revive takes back the crash, so a level goes on instead of staying ended.
            SceneManager.gameLoop.player.crashed = false;
            if (SceneManager.currentStage != null) {
                SceneManager.currentStage.gameEnded = false;
            }
            // Both shake offsets and flags are cleared so the stage draws unshifted when play
            // resumes.
            SceneManager.gameLoop.stage.shakeX = 0;
            SceneManager.gameLoop.stage.shakeY = 0;
            SceneManager.gameLoop.stage.shakingY = false;
            SceneManager.gameLoop.stage.shakingX = false;
            // Removes at most one effect, the first with layer 0 in list order.
            StageController.removeFirstObstacle();
            // A junction that exists while the stage is hidden is dropped, and state 0 stops the
            // background's sideways movement.
            if (SceneManager.gameLoop.stage.junction != null && !SceneManager.gameLoop.stage.visible) {
                SceneManager.gameLoop.stage.junction = null;
                SceneManager.gameLoop.stage.setState(0);
            }

            // The stage is made visible after the junction check, because that check reads the old
            // visibility.
            SceneManager.gameLoop.stage.visible = true;
            unregister(this);
            // CountdownScreen takes over from this menu.
            register(new CountdownScreen());
        } else {
            GameLoop.boostTime();
        }

    }
}
