package unnamed;

/**
 * What a banked run earned: the achievements it met (ids 0..42 of SlotScreen's five tabs), their
 * rewards, and the counts of the two free packs. awardAchievements() runs once per banked run, after
 * GameLoop.accumulate and before the save and the result screens.
 */
public final class Progress {
    /** Rewards of the achievements met by the last banked run, already credited. */
    public static int coinReward;
    public static int reviveReward;
    public static int invincibleReward;
    public static int stealthReward;
    public static int speedReward;

    /** Achievement ids met by the last banked run, in id order; -1 fills the rest. */
    public static int[] newAchievements = new int[43];

    /** Coin packs (GameLoop.boostReward) taken since the last banked run. */
    public static int coinPacks;
    /** Gem packs (GameLoop.boostSpeed) taken since the last banked run. */
    public static int gemPacks;
    /** Saved totals of coin packs and gem packs; awardAchievements() adds coinPacks and gemPacks to them. */
    public static int totalCoinPacks;
    public static int totalGemPacks;

    /** Set by TitleScreen2 when a start item is used in this run. */
    public static boolean firstStartItemUsed;
    public static boolean secondStartItemUsed;

    // What an achievement measures (see valueOf).
    private static final int RUN_DISTANCE = 0;
    private static final int RUN_COINS = 1;
    private static final int RUN_DIAMONDS = 2;
    private static final int RUN_SCORE = 3;
    private static final int RUN_SPEED = 4;
    private static final int TOTAL_DISTANCE = 5;
    private static final int TOTAL_SCORE = 6;
    private static final int COINS_SPENT = 7;
    private static final int UPGRADE_LEVELS = 8;
    private static final int LEVELS_OPEN = 9;
    private static final int RUN_REVIVES = 10;
    private static final int START_ITEMS = 11;
    private static final int PACKS = 12;

    /**
     * One row per achievement id: measure, threshold, reward kind (0 coins, 1 revive gems,
     * 2 invincible gems, 3 stealth gems, 4 speed gems) and reward amount. Text group 1 holds the
     * name (id), the condition (id + 43) and the reward line (id + 86) of each row.
     */
    private static final int[][] TABLE = {
        // tab 0: distance in one run (m)
        {RUN_DISTANCE, 300, 0, 200},
        {RUN_DISTANCE, 500, 0, 300},
        {RUN_DISTANCE, 1000, 1, 1},
        {RUN_DISTANCE, 1500, 0, 500},
        {RUN_DISTANCE, 2000, 4, 1},
        {RUN_DISTANCE, 2500, 0, 1000},
        {RUN_DISTANCE, 3000, 1, 2},
        {RUN_DISTANCE, 4000, 2, 2},
        {RUN_DISTANCE, 5000, 0, 3000},
        {RUN_DISTANCE, 7500, 1, 3},
        {RUN_DISTANCE, 10000, 0, 10000},
        // tab 1: coins and diamonds in one run
        {RUN_COINS, 100, 0, 100},
        {RUN_COINS, 200, 3, 1},
        {RUN_COINS, 500, 0, 500},
        {RUN_COINS, 1000, 4, 2},
        {RUN_COINS, 2000, 0, 2000},
        {RUN_DIAMONDS, 5, 0, 300},
        {RUN_DIAMONDS, 10, 2, 1},
        {RUN_DIAMONDS, 20, 0, 1000},
        {RUN_DIAMONDS, 50, 1, 2},
        {RUN_DIAMONDS, 100, 0, 5000},
        // tab 2: score and top speed in one run
        {RUN_SCORE, 3000, 0, 300},
        {RUN_SCORE, 10000, 3, 2},
        {RUN_SCORE, 30000, 0, 2000},
        {RUN_SCORE, 100000, 1, 3},
        {RUN_SPEED, 10, 4, 1},
        {RUN_SPEED, 15, 0, 800},
        {RUN_SPEED, 20, 2, 2},
        {RUN_SPEED, 30, 0, 5000},
        // tab 3: totals over all runs
        {TOTAL_DISTANCE, 10000, 0, 1000},
        {TOTAL_DISTANCE, 50000, 1, 3},
        {TOTAL_DISTANCE, 200000, 0, 10000},
        {TOTAL_SCORE, 100000, 2, 3},
        {TOTAL_SCORE, 1000000, 0, 10000},
        {COINS_SPENT, 20000, 3, 3},
        {UPGRADE_LEVELS, 20, 4, 3},
        {UPGRADE_LEVELS, 40, 0, 20000},
        // tab 4: levels and the rest
        {LEVELS_OPEN, 4, 1, 1},
        {LEVELS_OPEN, 11, 0, 2000},
        {LEVELS_OPEN, 20, 0, 10000},
        {RUN_REVIVES, 1, 2, 1},
        {START_ITEMS, 1, 4, 1},
        {PACKS, 1, 3, 1}
    };

    /** First achievement id of each SlotScreen tab. */
    private static final int[] TAB_START = {0, 11, 21, 29, 37};

    static {
        for (int i = 0; i < newAchievements.length; i++) {
            newAchievements[i] = -1;
        }
    }

    /**
     * Banks the pack counts, then marks every achievement that is met now and was not marked
     * before: it goes into newAchievements and SlotScreen's achievedTab arrays, and its reward is credited to
     * GameScreen2 and summed for AchievementRewardScreen. Last, the per-run counts are reset.
     */
    public static void awardAchievements() {
        totalCoinPacks += coinPacks;
        totalGemPacks += gemPacks;
        coinPacks = 0;
        gemPacks = 0;

        coinReward = 0;
        reviveReward = 0;
        invincibleReward = 0;
        stealthReward = 0;
        speedReward = 0;
        for (int i = 0; i < newAchievements.length; i++) {
            newAchievements[i] = -1;
        }

        int count = 0;
        for (int id = 0; id < TABLE.length; id++) {
            int tab = 4;
            while (id < TAB_START[tab]) {
                tab--;
            }
            byte[] flags = tab == 0 ? SlotScreen.achievedTab0 : tab == 1 ? SlotScreen.achievedTab1
                    : tab == 2 ? SlotScreen.achievedTab2 : tab == 3 ? SlotScreen.achievedTab3 : SlotScreen.achievedTab4;
            if (flags[id - TAB_START[tab]] == 0 && valueOf(TABLE[id][0]) >= TABLE[id][1]) {
                flags[id - TAB_START[tab]] = 1;
                newAchievements[count++] = id;
                credit(TABLE[id][2], TABLE[id][3]);
            }
        }

        firstStartItemUsed = false;
        secondStartItemUsed = false;
        GameLoop.diamonds = 0;
    }

    private static int valueOf(int measure) {
        switch (measure) {
            case RUN_DISTANCE:
                return (int) GameLoop.distance;
            case RUN_COINS:
                return GameLoop.coins;
            case RUN_DIAMONDS:
                // GameLoop never clears diamonds, so awardAchievements() does.
                return GameLoop.diamonds;
            case RUN_SCORE:
                return GameLoop.score + GameLoop.coins * 10;
            case RUN_SPEED:
                return GameLoop.maxSpeed;
            case TOTAL_DISTANCE:
                return (int) GameLoop.lifetimeDistance;
            case TOTAL_SCORE:
                return (int) GameLoop.totalScore;
            case COINS_SPENT:
                return GameScreen2.coinsSpent;
            case UPGRADE_LEVELS:
                return GameScreen2.armourLevel + GameScreen2.invincibleLevel + GameScreen2.startSpeedLevel + GameScreen2.speedLevel
                        + GameScreen2.magnetLevel + GameScreen2.stealthLevel + Bullet.diamondValueLevel + Bullet.coinValueLevel;
            case LEVELS_OPEN:
                int open = 0;
                for (int i = 0; i < LevelSelectScreen.cellState.length; i++) {
                    open += LevelSelectScreen.cellState[i];
                }
                return open;
            case RUN_REVIVES:
                return GameLoop.reviveCount;
            case START_ITEMS:
                return firstStartItemUsed || secondStartItemUsed ? 1 : 0;
            default:
                return totalCoinPacks + totalGemPacks;
        }
    }

    private static void credit(int kind, int amount) {
        switch (kind) {
            case 0:
                GameScreen2.coinBalance += amount;
                coinReward += amount;
                break;
            case 1:
                GameScreen2.reviveGems += amount;
                reviveReward += amount;
                break;
            case 2:
                GameScreen2.invincibleGems += amount;
                invincibleReward += amount;
                break;
            case 3:
                GameScreen2.stealthGems += amount;
                stealthReward += amount;
                break;
            default:
                GameScreen2.speedGems += amount;
                speedReward += amount;
                break;
        }
    }
}
