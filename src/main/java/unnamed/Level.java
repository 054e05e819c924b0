package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Pause menu of a challenge level: MainMenuScreen3's three buttons with the level's goal under the
 * statistics. Also holds the per-level tables; index = LevelSelectScreen.selected (0 to 19).
 */
public class Level extends MainMenuScreen3 {
    /** Text id (group 2) of each level's goal, shown under the countdown and in this menu. */
    public static final int[] goalTextIds = {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19
    };
    /** Text id (group 2) of each level's clear reward, shown by MenuScreen after a clear. */
    public static final int[] rewardTextIds = {
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39
    };
    /**
     * Goal of each level: milliseconds of play outside the guide (BaseStage.goal). The tutorial
     * levels 1 to 3 set the same 25000 themselves.
     */
    public static final int[] goals = {
            25000, 25000, 25000, 30000, 35000, 40000, 45000, 50000, 55000, 60000,
            65000, 70000, 75000, 80000, 85000, 90000, 95000, 100000, 105000, 110000
    };
    /**
     * Reward kind granted on each clear, numbered as Progress numbers its rewards: 0 coins,
     * 1 revive gems, 2 invincible gems, 3 stealth gems, 4 speed gems, 5 magnet gems.
     */
    public static final int[] rewardKinds = {
            0, 1, 0, 2, 0, 3, 4, 5, 0, 1,
            2, 0, 3, 4, 5, 0, 1, 2, 0, 1
    };
    /** How many of rewardKinds each clear grants; the texts values points at name the same. */
    public static final int[] rewardCounts = {
            500, 1, 1000, 1, 1500, 1, 1, 1, 2000, 2,
            2, 3000, 2, 2, 2, 5000, 3, 3, 8000, 5
    };
    protected final int levelIndex;

    public Level(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public void render(Graphics graphics) {
        super.render(graphics);
        GfxUtil.drawWrappedText(TextDraw.getText(2, goalTextIds[levelIndex]), 50, 318, 256, 40, 0, graphics, 16776960, 0);
    }
}
