/*
 * Drives the game through the Phone helper to check challenge mode: the level grid, the three
 * guided levels and plain levels with their clear, pause and death paths. Phone.start runs once
 * for the class, so each test begins from whatever state the previous one left, and each therefore
 * sets the static switches it depends on (cell states, intro and tutorial flags, lock flags)
 * before calling start. The helpers split the work: field and get read private stage fields by
 * reflection, hurry moves the guide's input clock back, start enters a level through state 16, and
 * pressUntil and tapUntil repeat input until a condition holds.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** Challenge mode: the level grid, the three guided levels, plain levels and their result chain. */
public class LevelTest {
    @BeforeClass
    public static void boot() {
        Phone.start();
    }

    /** Reads or writes a private field of the running stage. */
    static Field field(Object target, String name) {
        // Walks from the runtime class up through each superclass, so a private field declared in
        // a base class such as BaseStage is still found on a subclass instance; if no class
        // declares the name, an AssertionError carrying that name is thrown.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError(name);
    }

    static long playTime(BaseStage level) {
        try {
            return field(level.player, "playTime").getLong(level.player);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static int get(Object target, String name) {
        try {
            return field(target, name).getInt(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the guide's current wait at once, as if its time had passed. */
    static void hurry(BaseStage stage) {
        Phone.atRest(() -> {
            try {
                // Setting lastInput to 30000 ms before now makes any wait shorter than 30 s that
                // is measured from lastInput count as already over. The write runs inside
                // Phone.atRest, which all of this file's writes to running game state use.
                field(stage, "lastInput").setLong(stage, System.currentTimeMillis() - 30000);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Starts a level as the grid's start dialog does (state 16) and waits for the run. */
    static BaseStage start(int level) {
        // The menu pictures come from state 4, so that state is opened first when they have not
        // been loaded yet.
        if (GameResources.uiBgPic == null) {
            Phone.go(4);
        }
        MainMenuScreen.selectedIndex = 0;
        // An owned head start would open its choice before the countdown.
        GameScreen2.hasShortHeadStart = false;
        GameScreen2.hasLongHeadStart = false;
        LevelSelectScreen.selected = level;
        // Marking the chosen cell 1 lets it start whether or not an earlier test unlocked it.
        LevelSelectScreen.cellState[level] = 1;
        Phone.go(16);
        // Both checks are needed: state 9 together with a non-null currentStage is what this
        // method treats as the run having begun.
        Phone.waitFor(() -> Phone.in(9) && SceneManager.currentStage != null);
        Phone.settle();
        return SceneManager.currentStage;
    }

    static Object top() {
        return GameLoop.screens.isEmpty() ? null : GameLoop.screens.lastElement();
    }

    /** Waits until no overlay (countdown, story, panel) covers the run. */
    static void waitRun() {
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
    }

    /** Presses a key every 10 frames until the game has taken it. */
    static void pressUntil(int keyCode, Phone.Condition done) {
        // tries is checked before each press, so at most 100 presses are made, each followed by 8
        // frames; if the condition still fails after the 100th, the check at tries == 100 fails
        // the test.
        for (int tries = 0; !done.holds(); tries++) {
            assertTrue("the game did not take key " + keyCode, tries < 100);
            Phone.key(keyCode);
            Phone.frames(8);
        }
    }

    /** Taps every 10 frames until the game has taken it. */
    static void tapUntil(int x, int y, Phone.Condition done) {
        // The same bound as pressUntil: at most 100 taps, each followed by 6 frames.
        for (int tries = 0; !done.holds(); tries++) {
            assertTrue("the game did not take a tap at " + x + "," + y, tries < 100);
            Phone.touch(x, y);
            Phone.frames(6);
        }
    }

    @Test
    public void gridOpensOnlyUnlockedLevelsAndStartsTheChosenOne() {
        if (GameResources.uiBgPic == null) {
            Phone.go(4);
        }
        LevelSelectScreen.cellState[0] = 1;
        // Cell 1 is marked 0 so that the FIRE press after moving right hits a locked cell, and
        // showIntro is cleared so level 1 starts without its story screen.
        LevelSelectScreen.cellState[1] = 0;
        LevelScreen.showIntro = false;
        Phone.go(33);
        Phone.press(Phone.FIRE);
        assertTrue(MainMenuScreen.screenStack.lastElement() instanceof LevelSelectScreen);
        LevelSelectScreen.selected = 0;
        Phone.press(Phone.RIGHT);
        assertEquals(1, LevelSelectScreen.selected);
        Phone.press(Phone.FIRE);
        assertTrue("a locked level opens nothing", MainMenuScreen.screenStack.lastElement() instanceof LevelSelectScreen);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertTrue(MainMenuScreen.screenStack.lastElement() instanceof SettingsScreen2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(9));
        assertTrue(SceneManager.currentStage instanceof LevelScreen);
        assertSame(SceneManager.gameLoop, SceneManager.currentStage);
        // Level 1 runs on map theme 1, whose storm is released with the rest when the run ends.
        assertTrue(ResourceCache.isClipLoaded(26, 0));
        Phone.go(4);
        assertFalse(ResourceCache.isClipLoaded(26, 0));
    }

    @Test
    public void levelOneTellsTheStoryThenGuidesLanesJumpSlideTurnsAndObstacles() {
        LevelScreen.showIntro = true;
        LevelScreen level = (LevelScreen) start(0);
        assertTrue(top() instanceof StoryScreen);
        pressUntil(Phone.FIRE, () -> !(top() instanceof StoryScreen));
        waitRun();
        int[] keys = {Phone.LEFT, Phone.RIGHT, Phone.UP, Phone.DOWN};
        // step copies i because the lambda can only capture an effectively final local. Each key
        // must change the guide's sub-step or leave phase 0 before the next key is tried, so the
        // four keys are checked in the order left, right, up, down.
        for (int i = 0; i < 4; i++) {
            int step = i;
            hurry(level);
            pressUntil(keys[i], () -> level.getSubStep() != step || level.getPhase() != 0);
        }
        assertEquals(1, level.getPhase());
        for (int turn = 0; turn < 2; turn++) {
            int key = turn == 0 ? Phone.RIGHT : Phone.LEFT;
            int step = turn;
            // The wait for junction to become null keeps the second turn's press from landing on
            // the junction that is still clearing from the first turn.
            Phone.waitFor(() -> level.stage.junction == null);
            hurry(level);
            Phone.waitFor(() -> level.stage.junction != null);
            pressUntil(key, () -> level.getSubStep() != step || level.getPhase() != 1);
        }
        assertEquals(2, level.getPhase());
        // No jump: the guide's death panel puts the runner back, and the prompt shows again.
        Phone.waitFor(() -> level.stage.junction == null && StageController.effects.isEmpty());
        hurry(level);
        Phone.waitFor(() -> level.getHud() != null);
        Phone.waitFor(() -> top() instanceof CountdownScreen);
        waitRun();
        assertEquals(2, level.getPhase());
        assertFalse("the prompt comes before the next obstacle", level.isTimedOut());
        for (int obstacle = 0; obstacle < 2; obstacle++) {
            // Obstacle type 2 is answered with UP and type 4 with DOWN; the key is sent only once
            // the effect has reached frame 5.
            int type = obstacle == 0 ? 2 : 4;
            Phone.waitFor(() -> level.stage.junction == null && StageController.effects.isEmpty());
            hurry(level);
            Phone.keyWhen(() -> StageController.findEffect(type) != null
                    && StageController.findEffect(type).getFrame() >= 5, type == 2 ? Phone.UP : Phone.DOWN);
        }
        Phone.waitFor(() -> !level.guideMode);
        assertFalse(LevelScreen.showIntro);
        assertTrue(GameLoop.screens.isEmpty());
    }

    @Test
    public void levelTwoTeachesTheFreeRevive() {
        // The flag is set true before the level starts; the last assertion checks that it is false
        // again once guideMode has ended.
        IntroScene.tutorialShown = true;
        IntroScene level = (IntroScene) start(1);
        waitRun();
        hurry(level);
        Phone.waitFor(() -> get(level, "guideStep") == 1);
        // The gem count is taken before the guided death so that the revive can be shown to cost
        // nothing.
        int gems = GameScreen2.reviveGems;
        hurry(level);
        Phone.waitFor(() -> top() instanceof RetryScreen);
        pressUntil(Phone.FIRE, () -> !(top() instanceof RetryScreen));
        assertEquals(2, get(level, "guideStep"));
        assertEquals("the lesson's revive is free", gems, GameScreen2.reviveGems);
        Phone.waitFor(() -> !level.guideMode);
        assertFalse(IntroScene.tutorialShown);
    }

    @Test
    public void levelThreeTeachesTheShopAndTheGemButtonsThenOpensTheOtherModes() {
        int[] durations = {GameScreen2.invincibleBonusTime, GameScreen2.speedBonusTime, GameScreen2.stealthBonusTime, GameScreen2.magnetBonusTime};
        // Gem effects last 20 updates instead of 200, so the lesson does not wait 4 s a gem.
        GameScreen2.invincibleBonusTime = GameScreen2.speedBonusTime = GameScreen2.stealthBonusTime = GameScreen2.magnetBonusTime = -180;
        // The finally block puts the four durations back, because they are static and the later
        // tests share them.
        try {
            BattleScene.tutorialShown = true;
            SaveData.modesLocked = true;
            BattleScene level = (BattleScene) start(2);
            waitRun();
            Phone.press(Phone.RIGHT_SOFT);
            StageScene shop = BattleScene.getShopLesson(level);
            assertSame(shop, top());
            Phone.press(Phone.DOWN);
            assertEquals(1, shop.state);
            int gems = GameScreen2.invincibleGems;
            Phone.press(Phone.FIRE);
            pressUntil(Phone.LEFT_SOFT, () -> shop.state == 2);
            assertEquals("the lesson's pack leaves one gem of each kind", gems + 1, GameScreen2.invincibleGems);
            Phone.press(Phone.RIGHT);
            pressUntil(Phone.FIRE, () -> shop.state == 4);
            Phone.press(Phone.RIGHT_SOFT);
            assertTrue(GameLoop.screens.isEmpty());
            hurry(level);
            // Each tap must raise the guide phase above its index before the next one is made; the
            // four taps go to the lower right, lower left, upper right and upper left.
            int[][] buttons = {{330, 330}, {30, 330}, {330, 140}, {30, 140}};
            for (int i = 0; i < 4; i++) {
                int phase = i;
                tapUntil(buttons[i][0], buttons[i][1], () -> BattleScene.getPhase(level) > phase);
            }
            Phone.waitFor(() -> !level.guideMode);
            assertFalse("the other modes are open", SaveData.modesLocked);
            assertFalse(BattleScene.tutorialShown);
            // A goal of 0 makes the level reach its goal at once, which brings up the results that
            // the following presses close.
            Phone.atRest(() -> level.goal = 0);
            Phone.waitFor(() -> top() instanceof OpeningScene);
            pressUntil(Phone.FIRE, () -> !(top() instanceof OpeningScene));
            pressUntil(Phone.LEFT_SOFT, () -> top() instanceof MenuScreen);
        } finally {
            GameScreen2.invincibleBonusTime = durations[0];
            GameScreen2.speedBonusTime = durations[1];
            GameScreen2.stealthBonusTime = durations[2];
            GameScreen2.magnetBonusTime = durations[3];
        }
    }

    /** Starts level 4 (a plain level) with the countdown only. */
    static BaseStage plainLevel() {
        // Cell 4 is locked here so that the tests below can see whether a clear unlocks it.
        // start(3) is the fourth level, and the class check confirms it is a plain BaseStage
        // rather than a guided subclass.
        LevelSelectScreen.cellState[4] = 0;
        BaseStage level = start(3);
        assertEquals(BaseStage.class, level.getClass());
        waitRun();
        return level;
    }

    @Test
    public void plainLevelClearedShowsItsResultsAndUnlocksTheNextLevelForGood() {
        BaseStage level = plainLevel();
        // A goal of 200 is set so the level clears almost at once.
        Phone.atRest(() -> level.goal = 200);
        Phone.waitFor(() -> level.gameEnded);
        pressUntil(Phone.LEFT_SOFT, () -> top() instanceof MenuScreen);
        assertEquals(1, LevelSelectScreen.cellState[4]);
        assertEquals(1, BaseStage.levelCleared[3]);
        Phone.settle();
        Phone.press(Phone.FIRE);
        assertTrue("next level", top() instanceof SettingsScreen2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(9) && SceneManager.currentStage != null && SceneManager.currentStage.levelIndex == 4);
        Phone.go(4);
        // The cell is locked again in memory before SaveData.load, so it can only read 1
        // afterwards if the unlock was written to the save.
        LevelSelectScreen.cellState[4] = 0;
        SaveData.load();
        assertEquals("still unlocked after a reload", 1, LevelSelectScreen.cellState[4]);
    }

    @Test
    public void levelThreeGuidePauseMenuLeavesThroughItsOwnPrompt() {
        BattleScene.tutorialShown = true;
        // The flag stays true after leaving through the reset prompt, so the guide was left
        // unfinished.
        start(2);
        waitRun();
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(top() instanceof Overlay);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue("no shop from the guide's pause menu", top() instanceof Overlay);
        Phone.tap(150, 520);
        assertTrue(top() instanceof ResetAction);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
        assertTrue(BattleScene.tutorialShown);
    }

    @Test
    public void levelPauseMenuResumesAndPausedTimeDoesNotCountTowardTheGoal() {
        BaseStage level = plainLevel();
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(top() instanceof Level);
        // The array holds the value read inside the lambda, because a lambda cannot assign a local
        // variable. The goal is set 1000 past the current play time, so the 60 paused frames would
        // reach it if pausing did not stop the clock.
        long[] played = new long[1];
        Phone.atRest(() -> {
            played[0] = playTime(level);
            level.goal = (int) played[0] + 1000;
        });
        Phone.frames(60); // longer than the rest of the goal
        assertEquals(played[0], playTime(level));
        assertFalse(level.player.goalReached);
        Phone.press(Phone.FIRE);
        assertTrue(top() instanceof CountdownScreen);
        Phone.atRest(() -> assertEquals("the countdown does not count", played[0], playTime(level)));
        waitRun();
        Phone.waitFor(() -> level.gameEnded);
    }

    @Test
    public void deathInAPlainLevelOpensTheReviveMenuAndGivingUpEndsAtTheRunResult() {
        BaseStage level = plainLevel();
        // Starting junction 1 with no turn key pressed kills the runner and opens the revive menu.
        Phone.atRest(() -> level.stage.startJunction(1));
        Phone.waitFor(() -> top() instanceof MenuScreen2);
        pressUntil(Phone.RIGHT_SOFT, () -> !(top() instanceof MenuScreen2));
        pressUntil(Phone.LEFT_SOFT, () -> top() instanceof ShopScreen);
        assertFalse(level.returnToMenu);
        // Giving up at the revive menu ends the run without a clear, so cell 4, locked by
        // plainLevel, stays at 0.
        assertEquals("no clear, no unlock", 0, LevelSelectScreen.cellState[4]);
    }
}
