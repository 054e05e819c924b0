package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A challenge level: GameLoop's run with a goal, the level's own soft keys and what a clear
 * records. Levels 4 to 20 use it as it is; levels 1 to 3 extend it with their guide, which runs
 * while guideMode is set.
 */
public class BaseStage extends GameLoop {
    /** 1 for each level cleared at least once. Saved by SaveData without a length, so it stays 20. */
    public static byte[] levelCleared = new byte[20];
    /** The level's guide runs: no random spawns, no goal time, no clear check. */
    public boolean guideMode = false;
    /** Milliseconds of play outside the guide that clear the level; GameScreen2 counts them. */
    public int goal;
    public int levelIndex;
    /**
     * Set once the player crashes or reaches the goal; StageController then stops spawning. A
     * revive (MenuScreen2) clears it.
     */
    public boolean gameEnded = false;
    public boolean eventFired = false;
    /** Set on a clear, so the result screens end at MenuScreen instead of ShopScreen. */
    public boolean returnToMenu = false;

    public BaseStage(int bgType, int levelIndex) {
        super(bgType);
        this.levelIndex = levelIndex;
        this.goal = Level.goals[levelIndex];
    }

    public void update() {
        if (introPlaying) {
            introUpdate();
        }

        if (!updateTopScreen()) {
            stage.update(guideMode, true);
            player.update();
            handleSoftKeys();
            updateSpeedTimer();
            updateScore();
            updateItems();
            if ((player.crashed || player.goalReached) && !gameEnded) {
                gameEnded = true;
            }

            if (!guideMode) {
                if (!eventFired && shouldFireEvent()) {
                    fireEvent();
                    eventFired = true;
                }

                // The pushed result screens freeze the world, so this runs once.
                if (isCleared()) {
                    onCleared();
                    screens.addElement(new LevelSelectScreen3());
                }

                updateSpeedTier();
                updateWarning();
            }
        }
    }

    /** GameLoop's drawing, then the goal; paintGoal draws only while no overlay shows. */
    public void renderWorld(Graphics g) {
        super.renderWorld(g);
        paintGoal(g);
    }

    /** The level goal along the bottom edge, outside the guide and while nothing covers the run. */
    protected final void paintGoal(Graphics g) {
        if (!guideMode && screens.isEmpty()) {
            TextDraw.drawText(16776960, 0, g, "目标：坚持" + goal / 1000 + "秒", GameCanvas.centerX, GameCanvas.screenHeight - 30, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /** The soft keys of a level: left opens its pause menu, right the shop. */
    protected void handleSoftKeys() {
        if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) {
            screens.addElement(new Level(levelIndex));
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            screens.addElement(new UpgradeScreen());
        }
    }

    /** No level has a scripted event; the hook stays off. */
    protected boolean shouldFireEvent() {
        return false;
    }

    protected void fireEvent() {
    }

    /** A level is cleared once GameScreen2 reports its goal reached. */
    protected boolean isCleared() {
        return player.goalReached;
    }

    /**
     * Records the level, opens and selects the next one (MenuScreen's "next level" starts the
     * selected level and shows the reward of the one before it), banks the run as the revive
     * menu's give-up does, grants the level's reward and saves.
     */
    protected void onCleared() {
        returnToMenu = true;
        levelCleared[levelIndex] = 1;
        if (levelIndex < LevelSelectScreen.cellState.length - 1) {
            LevelSelectScreen.selected = levelIndex + 1;
            LevelSelectScreen.cellState[LevelSelectScreen.selected] = 1;
        }

        GameLoop.accumulate();
        ResultScreen.updateBestScores();
        Progress.awardAchievements();
        int count = Level.rewardCounts[levelIndex];
        switch (Level.rewardKinds[levelIndex]) {
        case 0:
            GameScreen2.coinBalance += count;
            break;
        case 1:
            GameScreen2.reviveGems += count;
            break;
        case 2:
            GameScreen2.invincibleGems += count;
            break;
        case 3:
            GameScreen2.stealthGems += count;
            break;
        case 4:
            GameScreen2.speedGems += count;
            break;
        default:
            GameScreen2.magnetGems += count;
            break;
        }
        SaveData.save();
    }
}
