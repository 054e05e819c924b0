/*
 * Drives endless runs as a player would, through the Phone helper, and checks the game's static
 * state. Each test first sets the shared fields it depends on, such as gems, head starts, armour
 * or value levels, because every class shares one game per JVM. It then starts a run with begin()
 * or run(). After that it presses keys or taps, or adds effects, junctions and hazards while the
 * loop rests between frames. Results are read from GameLoop's counters, the runner's fields and
 * the top of GameLoop.screens.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The endless run: its start, the head start, the runner's controls, coins and score, obstacles and
 * hazards, the gem buttons, the pause menu, death, revive and giving up. Each test starts its own
 * run; nothing spawns before 15 m, so the first seconds after the countdown are free of obstacles.
 */
public class RunTest {
    @BeforeClass
    public static void boot() {
        // Phone.start boots the game only while its canvas is still null, so this test class
        // reuses a game that another class has already started.
        Phone.start();
    }

    /** Starts an endless run through state 16, as mode menu entry 1 does; returns in state 9. */
    static void begin() {
        // Unlocking the modes and zeroing the start speed keeps one test's purchases from changing
        // the next run's speed or menu.
        SaveData.modesLocked = false;
        GameScreen2.startSpeed = 0;
        MainMenuScreen.selectedIndex = 1;
        // The detour through state 4 is taken only while uiBgPic is still null, so only the first
        // begin() in a JVM pays for it.
        if (GameResources.uiBgPic == null) {
            Phone.go(4);
        }
        Phone.go(16);
        // The wait also requires gameLoop, because callers read SceneManager.gameLoop and its
        // player as soon as this returns.
        Phone.waitFor(() -> Phone.in(9) && SceneManager.gameLoop != null);
    }

    /** Starts a run without head starts and waits out its countdown. */
    static GameScreen2 run() {
        // With both head starts cleared, the run goes straight to its countdown instead of waiting
        // on the TitleScreen2 offer that the head-start test answers.
        GameScreen2.hasShortHeadStart = false;
        GameScreen2.hasLongHeadStart = false;
        begin();
        // An empty overlay stack marks the end of the countdown; from then on the runner answers
        // keys and touches.
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
        return SceneManager.gameLoop.player;
    }

    static Object top() {
        // Null when no overlay is open, so assertNull(top()) means no crash or pause menu, and
        // instanceof checks fail cleanly on an empty stack.
        return GameLoop.screens.isEmpty() ? null : GameLoop.screens.lastElement();
    }

    @Test
    public void endlessRunStartsFromTheModeMenuAfterTheCountdown() {
        SaveData.modesLocked = false;
        GameScreen2.hasShortHeadStart = false;
        GameScreen2.hasLongHeadStart = false;
        // This path goes through the mode menu by key: DOWN then FIRE from state 33, instead of
        // setting selectedIndex as begin() does.
        Phone.go(33);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.in(9) && top() instanceof CountdownScreen);
        // The intro's layers show over the backdrop, from the frame that the intro starts at.
        Phone.atRest(() -> {
            GameLoop run = SceneManager.gameLoop;
            boolean playing = run.introPlaying;
            AnimationPlayer layers = run.stage.junction;
            // The intro flag and a fresh junction player at frame 9 are forced for one picture and
            // then put back, all inside one rest, so the live loop never draws or updates with
            // them.
            run.introPlaying = true;
            run.stage.junction = new AnimationPlayer(3);
            run.stage.junction.frame = 9;
            int[] intro = Phone.shot(run::renderWorld);
            run.stage.junction = null;
            int[] backdrop = Phone.shot(run::renderWorld);
            run.introPlaying = playing;
            run.stage.junction = layers;
            assertFalse(java.util.Arrays.equals(intro, backdrop));
        });
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
        // The score rises only once the countdown has ended and the run is moving.
        Phone.waitFor(() -> GameLoop.score > 0);
        assertNull(SceneManager.currentStage);
    }

    @Test
    public void ownedHeadStartIsOfferedAndSpentBeforeTheCountdown() {
        GameScreen2.hasShortHeadStart = true;
        GameScreen2.hasLongHeadStart = false;
        begin();
        // Owning a short head start makes TitleScreen2 appear before the countdown; LEFT_SOFT
        // accepts it.
        Phone.waitFor(() -> top() instanceof TitleScreen2);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(top() instanceof CountdownScreen);
        // Accepting spends the head start: the owned flag drops to false and the runner starts
        // frenzied.
        assertFalse(GameScreen2.hasShortHeadStart);
        assertTrue(SceneManager.gameLoop.player.frenzied);
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
        // The head start shows as a speed of 10 once the countdown ends, against 0 from startSpeed
        // alone.
        Phone.waitFor(() -> GameLoop.speed == 10);
    }

    @Test
    public void runnerChangesLanesJumpsAndSlidesOnKeysAndTouches() {
        GameScreen2 runner = run();
        // Lanes are 55 pixels apart around centerX: LEFT from the middle gives c - 55, and RIGHT
        // goes back to c.
        int c = GameCanvas.centerX, h = GameCanvas.screenHeight;
        Phone.key(Phone.LEFT);
        Phone.waitFor(() -> runner.getX() == c - 55);
        Phone.key(Phone.RIGHT);
        Phone.waitFor(() -> runner.getX() == c);
        Phone.key(Phone.UP);
        // State 1 is the jump and state 2 the slide; each returns to 0 by itself, which the next
        // input waits for.
        Phone.waitFor(() -> runner.getState() == 1);
        Phone.waitFor(() -> runner.getState() == 0);
        Phone.key(Phone.DOWN);
        Phone.waitFor(() -> runner.getState() == 2);
        Phone.waitFor(() -> runner.getState() == 0);
        // A tap right of centre (c + 100) moves one lane right to c + 55, and a tap at c - 150
        // moves back to c. A tap high up (h - 340) jumps, and one near the bottom (h - 40) slides.
        Phone.touch(c + 100, h - 155);
        Phone.waitFor(() -> runner.getX() == c + 55);
        Phone.touch(c - 150, h - 155);
        Phone.waitFor(() -> runner.getX() == c);
        Phone.touch(c, h - 340);
        Phone.waitFor(() -> runner.getState() == 1);
        Phone.waitFor(() -> runner.getState() == 0);
        Phone.touch(c, h - 40);
        Phone.waitFor(() -> runner.getState() == 2);
    }

    @Test
    public void junctionIsTakenOnTheTurnKey() {
        GameScreen2 runner = run();
        StageController road = SceneManager.gameLoop.stage;
        // The junction is started inside a rest, so the LEFT key below is read while it is open.
        Phone.atRest(() -> road.startJunction(2));
        Phone.key(Phone.LEFT);
        // Taking the turn puts the runner in state 4, clears the junction and opens no crash menu.
        Phone.waitFor(() -> runner.getState() == 4);
        assertNull(road.junction);
        assertNull(top());
    }

    @Test
    public void coinsAndDiamondsAreCaughtOnlyInTheRunnersLane() {
        // At value level 0 each pickup's worth is exact: Bullet(0, 0) gives 1 coin, and Bullet(0,
        // 1) gives 20 coins and one diamond, taking 1 coin to 21.
        Bullet.diamondValueLevel = 0;
        Bullet.coinValueLevel = 0;
        run();
        int diamonds = GameLoop.diamonds;
        Bullet aside = new Bullet(1, 0);
        Phone.atRest(() -> {
            StageController.effects.addElement(aside);
            StageController.effects.addElement(new Bullet(0, 0));
        });
        Phone.waitFor(() -> GameLoop.coins == 1);
        // The coin count is checked again after the lane-1 Bullet has left the effects, so it was
        // never caught.
        Phone.waitFor(() -> !StageController.effects.contains(aside));
        assertEquals(1, GameLoop.coins);
        Phone.atRest(() -> StageController.effects.addElement(new Bullet(0, 1)));
        Phone.waitFor(() -> GameLoop.coins == 21);
        assertEquals(diamonds + 1, GameLoop.diamonds);
    }

    @Test
    public void scoreGainsTheSpeedPlusTenEachSecondAndSpeedRisesPerHundredCoins() {
        run();
        // Waiting for an exact score starts the next steps from a known point of the run.
        Phone.waitFor(() -> GameLoop.score == 15);
        Phone.atRest(() -> GameLoop.coins = 100);
        // 100 coins raise the speed from 0 to 1, and maxSpeed follows.
        Phone.waitFor(() -> GameLoop.speed == 1);
        assertEquals(1, GameLoop.maxSpeed);
        int[] before = new int[1];
        Phone.atRest(() -> {
            // At speed 20 the next score step is 20 + 10 = 30. Distance is ticks × speed / 2; for
            // example 40 ticks at speed 20 give 400.
            GameLoop.speed = 20;
            before[0] = GameLoop.score;
        });
        Phone.waitFor(() -> GameLoop.score > before[0]);
        assertEquals(before[0] + 30, GameLoop.score);
        assertEquals(LevelTest.get(SceneManager.gameLoop, "ticks") * 20 / 2, (int) GameLoop.distance);
        Phone.atRest(() -> {
            // 200 coins would give speed 2 by the hundred-coin rule, yet a speed already at 50
            // stays there after 30 frames.
            GameLoop.speed = 50;
            GameLoop.coins = 200;
        });
        Phone.settle();
        assertEquals(50, GameLoop.speed);
    }

    @Test
    public void obstaclesAreDodgedBySlidingOrJumpingAndOtherwiseHurtOrKill() {
        // With maxArmour at 1 the runner starts with one armour, so one hit is absorbed and a
        // second one kills.
        Actor.maxArmour = 1;
        GameScreen2 runner = run();
        assertEquals(1, runner.armour);
        EnemyWave tree = new EnemyWave(0);
        Phone.atRest(() -> {
            StageController.effects.addElement(tree);
            StageController.addEffect(5);
        });
        // keyWhen presses DOWN in the same rest in which the obstacle is first seen at frame 6 or
        // later, so the slide's timing does not depend on the clock.
        Phone.keyWhen(() -> tree.getFrame() >= 6, Phone.DOWN);
        Phone.waitFor(() -> StageController.effects.isEmpty());
        assertNull(top());
        // Both effects are gone and no menu opened, yet armour fell from 1 to 0: one hit was
        // absorbed.
        assertEquals(0, runner.armour);
        EnemyWave door = new EnemyWave(2);
        Phone.atRest(() -> StageController.effects.addElement(door));
        Phone.keyWhen(() -> door.getFrame() >= 6, Phone.UP);
        Phone.waitFor(() -> !StageController.effects.contains(door));
        assertNull(top());
        // With no armour left, effect 4 ends the run: the crash menu MenuScreen2 opens and the
        // runner is in state 3.
        Phone.atRest(() -> StageController.addEffect(4));
        Phone.waitFor(() -> top() instanceof MenuScreen2);
        assertEquals(3, runner.getState());
    }

    /**
     * Starts a hazard of the run's theme at once in a lane (the storm's kind 0 pushes left), before
     * the run's own rolls can bring a junction or an obstacle.
     */
    static Actor2 hazard(int lane) {
        // The hazard follows the run's backdrop type: type 0 fills ground, 1 fills missile, and
        // any other type fills flyer, each in the given lane.
        Actor2 wave = new Actor2(LevelIntroScreen.bgType);
        Phone.atRest(() -> {
            if (wave.type == 0) {
                wave.ground = new SidePanel(lane);
            } else if (wave.type == 1) {
                wave.missile = new HudState(lane);
            } else {
                wave.flyer = new Bar(lane);
            }
            // The wave is set inside the rest, so the stage's next frame finds it already
            // complete.
            SceneManager.gameLoop.stage.wave = wave;
        });
        return wave;
    }

    @Test
    public void themeHazardLeavesARunnerOutsideItsLane() {
        Actor.maxArmour = 1;
        GameScreen2 runner = run();
        Actor2 wave = hazard(0);
        // A strike in the left lane misses the middle lane; a storm is outlasted at the edge it
        // pushes towards.
        if (wave.missile != null) {
            Phone.key(Phone.LEFT);
        }
        // The hazard is over once all three of its parts are cleared; armour still at 1 shows it
        // never touched the runner.
        Phone.waitFor(() -> wave.flyer == null && wave.ground == null && wave.missile == null);
        assertEquals(1, runner.armour);
        assertNull(top());
    }

    @Test
    public void themeHazardKillsAnUnarmouredRunnerInItsLane() {
        Actor.maxArmour = 0;
        run();
        // With maxArmour 0, a hazard in lane 1 is enough to open the crash menu.
        hazard(1);
        Phone.waitFor(() -> top() instanceof MenuScreen2);
    }

    @Test
    public void gemButtonsSpendOneChargeEachForATimedEffect() {
        GameScreen2.invincibleGems = GameScreen2.stealthGems = GameScreen2.speedGems = GameScreen2.magnetGems = 1;
        // Zero bonus time gives each effect its base length, so the wait for all of them to end
        // stays bounded.
        GameScreen2.invincibleBonusTime = GameScreen2.stealthBonusTime = GameScreen2.speedBonusTime = GameScreen2.magnetBonusTime = 0;
        GameScreen2 runner = run();
        // The four gem buttons sit 34 pixels in from the left and right edges, at centerY - 176
        // and centerY + 14; each is tapped once.
        int w = GameCanvas.screenWidth, upper = GameCanvas.centerY - 176, lower = GameCanvas.centerY + 14;
        Phone.touch(w - 34, upper);
        Phone.touch(34, lower);
        Phone.touch(w - 34, lower);
        Phone.touch(34, upper);
        Phone.waitFor(() -> runner.invincibleActive);
        assertEquals(0, GameScreen2.invincibleGems + GameScreen2.stealthGems + GameScreen2.speedGems + GameScreen2.magnetGems);
        assertTrue(runner.stealthActive && runner.boosted && runner.magnetActive && runner.showMagnetEffect);
        // While boosted the speed is 10, and it falls back to 0 once the boost ends.
        assertEquals(10, GameLoop.speed);
        Phone.waitFor(() -> !runner.invincibleActive && !runner.stealthActive && !runner.boosted && !runner.magnetActive);
        assertEquals(0, GameLoop.speed);
    }

    @Test
    public void pauseMenuResumesRestartsAndLeavesForTheMainMenu() {
        run();
        Phone.press(Phone.LEFT_SOFT);
        // The pause menu opens on its first entry; FIRE there resumes through a new countdown.
        assertTrue(top() instanceof MainMenuScreen3);
        Phone.press(Phone.FIRE);
        assertTrue(top() instanceof CountdownScreen);
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(top() instanceof RestartConfirmScreen);
        // RIGHT_SOFT declines the restart and returns to the pause menu. FIRE and LEFT_SOFT then
        // confirm it, and the run is known to be new once gameLoop differs from old.
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(top() instanceof MainMenuScreen3);
        GameLoop old = SceneManager.gameLoop;
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(9) && SceneManager.gameLoop != null && SceneManager.gameLoop != old);
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
        // Two DOWNs reach the third entry, which opens TitleScreen; LEFT_SOFT there leaves for
        // state 4.
        Phone.press(Phone.LEFT_SOFT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertTrue(top() instanceof TitleScreen);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
    }

    @Test
    public void minimisingPausesTheRunAndItsMusicUntilTheLeftSoftKey() {
        MenuTest.silence();
        GameCanvas.setSoundBit(0);
        GameCanvas.setSoundBit(1);
        run();
        Phone.waitFor(() -> MenuTest.playing(1) && GameLoop.score > 0);
        // pauseApp is called at rest, as the platform would call it when the app is minimised.
        Phone.atRest(GameCanvas.app::pauseApp);
        int score = GameLoop.score;
        Phone.frames(100); // two seconds at least
        // Frames keep counting while the run is paused, so an unchanged score after 100 frames
        // shows the run itself stood still.
        assertEquals(score, GameLoop.score);
        assertFalse(MenuTest.playing(1));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> GameLoop.score > score);
        assertTrue(MenuTest.playing(1));
        MenuTest.silence();
    }

    @Test
    public void crashOpensTheReviveMenuWhereAGemRevivesAndGivingUpBanksTheRun() {
        Actor.maxArmour = 0;
        GameScreen2.reviveGems = 1;
        GameScreen2 runner = run();
        // With no armour, effect 0 crashes the runner at once and opens the revive menu.
        Phone.atRest(() -> StageController.addEffect(0));
        Phone.waitFor(() -> top() instanceof MenuScreen2);
        // Settling first lets the menu pass the frames in which it ignores input.
        Phone.settle();
        Phone.press(Phone.FIRE);
        // FIRE spends the one revive gem and restarts through the countdown, with the runner
        // protected and back in state 0.
        assertEquals(0, GameScreen2.reviveGems);
        assertTrue(top() instanceof CountdownScreen);
        assertTrue(runner.reviveProtected);
        assertEquals(0, runner.getState());
        Phone.waitFor(() -> GameLoop.screens.isEmpty());
        // A junction missed crashes the runner even under the revive's protection. The revive's
        // own turn requests last until the runner's first update.
        Phone.waitFor(() -> !runner.turnRightRequested);
        Phone.atRest(() -> SceneManager.gameLoop.stage.startJunction(1));
        Phone.waitFor(() -> top() instanceof MenuScreen2);
        // The stage is hidden while the crash menu is open.
        assertFalse(SceneManager.gameLoop.stage.visible);
        Phone.atRest(() -> {
            // Coins and the achievement entry are set in one rest, so the run is banked with both
            // in place.
            GameLoop.coins = 150;
            SlotScreen.achievedTab1[0] = 0;
        });
        int wallet = GameScreen2.coinBalance;
        Phone.settle();
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Progress.coinReward >= 100);
        // Giving up adds the run's 150 coins and the reward to the wallet; for example, 1000 in
        // the wallet and a reward of 100 give 1250.
        assertEquals(wallet + 150 + Progress.coinReward, GameScreen2.coinBalance);
        assertTrue(top() instanceof LevelSelectScreen3);
        Phone.settle();
        // After the result screen, LEFT_SOFT leads to the achievement reward, and LEFT_SOFT again
        // leads to the shop.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(top() instanceof AchievementRewardScreen);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(top() instanceof ShopScreen);
    }
}
