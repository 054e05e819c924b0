/*
 * Tests the save in record 1 of the "faneRun" RMS store: a full round trip of every saved field, a
 * truncated record, reloading on entry to the main menu, and which music track each state plays.
 * Before each test the current state is saved and record 1 is copied; after it the copy is written
 * back and loaded, so the shared game keeps its progress. Fields are reached by reflection from
 * SAVED's names, and the seven byte arrays through their own references. Steps that touch the save
 * run while the loop rests, so it cannot save or change a field halfway through.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The save on RMS, loaded again on every entry to the main menu, and the two music tracks. */
public class SaveDataTest {
    /** Every saved field but the byte arrays, in the order SaveData writes them. */
    private static final String[] SAVED = {
        "SaveData.modesLocked", "GameScreen2.coinBalance", "GameScreen2.coinsSpent", "GameScreen2.maxArmour",
        "GameScreen2.armourLevel", "Bullet.diamondValueLevel", "Bullet.coinValueLevel", "GameScreen2.reviveGems",
        "GameScreen2.speedGems", "GameScreen2.stealthGems", "GameScreen2.magnetGems",
        "GameScreen2.invincibleGems", "GameScreen2.hasShortHeadStart", "GameScreen2.hasLongHeadStart", "GameScreen2.startSpeed",
        "GameScreen2.rewardClaimed", "GameScreen2.invincibleLevel", "GameScreen2.stealthLevel", "GameScreen2.magnetLevel",
        "GameScreen2.speedLevel", "GameScreen2.startSpeedLevel", "GameScreen2.invincibleBonusTime", "GameScreen2.stealthBonusTime",
        "GameScreen2.magnetBonusTime", "GameScreen2.speedBonusTime", "ResultScreen.bestProgress",
        "ResultScreen.bestScore", "ResultScreen.bestMaxSpeed", "ResultScreen.bestDistance", "GameLoop.totalScore",
        "GameLoop.totalCoinsEarned", "GameLoop.highScore", "GameLoop.lifetimeDistance", "LevelScreen.lastGuideDone",
        "LevelSelectScreen3.highestCount", "Progress.totalCoinPacks", "Progress.totalGemPacks", "SaveData.shopGuidePending",
        "LevelScreen.showIntro", "IntroScene.tutorialShown", "BattleScene.tutorialShown"};

    /**
     * These are the game's own arrays, so both writing and checking happen through these
     * references; the round trip holds only if load fills them in place.
     */
    private static final byte[][] ARRAYS = {BaseStage.levelCleared, LevelSelectScreen.cellState, SlotScreen.achievedTab3,
        SlotScreen.achievedTab4, SlotScreen.achievedTab1, SlotScreen.achievedTab0, SlotScreen.achievedTab2};

    @BeforeClass
    public static void boot() {
        Phone.start();
    }

    private byte[] kept;

    private static void writeRecord(byte[] record) throws Exception {
        // Record 1 must already exist, since setRecord throws on a missing id; keep() saves before
        // any test writes.
        RecordStore store = RecordStore.openRecordStore("faneRun", true);
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();
    }

    /** Runs a step while the game loop rests, so that the loop neither saves nor changes a field meanwhile. */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Wraps checked exceptions for Phone.atRest's Runnable. Failed asserts are Errors, not
     * Exceptions, so they pass through unwrapped.
     */
    private static void atRest(Step step) {
        Phone.atRest(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Other tests share the game and its store: each test leaves both as it found them. */
    @Before
    public void keep() {
        atRest(() -> {
            // Saving first makes record 1 match memory before it is copied, so restore() brings
            // back exactly the state the test started from.
            SaveData.save();
            RecordStore store = RecordStore.openRecordStore("faneRun", true);
            kept = store.getRecord(1);
            store.closeRecordStore();
        });
    }

    @After
    public void restore() {
        atRest(() -> {
            writeRecord(kept);
            SaveData.load();
        });
    }

    /** Gives the i-th saved field a value of its type built from seed + i (booleans: its parity). */
    private static void fill(int seed) throws Exception {
        for (int i = 0; i < SAVED.length; i++) {
            Field f = field(SAVED[i]);
            // Seed 1 gives modesLocked (i = 0) true and coinBalance (i = 1) the value 2; seed 2
            // flips every boolean and shifts every number, so a field load did not write would
            // show. Longs add 10000000000, beyond int range, so a value cut to int fails; floats
            // add .5 to test the fraction.
            int v = seed + i;
            if (f.getType() == boolean.class) f.setBoolean(null, v % 2 == 1);
            else if (f.getType() == int.class) f.setInt(null, v);
            else if (f.getType() == long.class) f.setLong(null, 10000000000L + v);
            else f.setFloat(null, v + 0.5f);
        }
        for (int a = 0; a < ARRAYS.length; a++) {
            for (int i = 0; i < ARRAYS[a].length; i++) {
                // Array elements alternate between 0 and 1 by seed + array + index, so each
                // element differs between seeds 1 and 2.
                ARRAYS[a][i] = (byte) ((seed + a + i) % 2);
            }
        }
    }

    private static Field field(String name) throws Exception {
        // "GameScreen2.coinBalance" becomes the class unnamed.GameScreen2 and its field
        // coinBalance; getField finds only public fields.
        return Class.forName("unnamed." + name.substring(0, name.indexOf('.'))).getField(name.substring(name.indexOf('.') + 1));
    }

    private static void assertFilled(int seed) throws Exception {
        for (int i = 0; i < SAVED.length; i++) {
            Field f = field(SAVED[i]);
            int v = seed + i;
            // The expected value is boxed to the same wrapper type that Field.get returns, so
            // assertEquals compares Boolean, Integer, Long or Float like with like.
            Object expected = f.getType() == boolean.class ? (Object) (v % 2 == 1)
                : f.getType() == int.class ? (Object) v
                : f.getType() == long.class ? (Object) (10000000000L + v) : (Object) (v + 0.5f);
            assertEquals(SAVED[i], expected, f.get(null));
        }
        for (int a = 0; a < ARRAYS.length; a++) {
            for (int i = 0; i < ARRAYS[a].length; i++) {
                assertEquals("array " + a + "[" + i + "]", (seed + a + i) % 2, ARRAYS[a][i]);
            }
        }
    }

    @Test
    public void aSaveComesBackWhenTheMainMenuOpensAfterARestart() {
        MenuTest.open(4);
        SaveData.modesLocked = false;
        // Values are changed from what is saved, then changed back in memory only, as a restart's
        // class defaults would leave them.
        GameScreen2.coinBalance = 4321;
        LevelSelectScreen.cellState[1] = 1;
        SaveData.save();
        // A restart starts from the class defaults; the menu then loads the save.
        SaveData.modesLocked = true;
        GameScreen2.coinBalance = 0;
        LevelSelectScreen.cellState[1] = 0;
        // Leaving for state 33 and coming back to 4 is an entry to the main menu, which loads the
        // save.
        Phone.go(33);
        Phone.go(4);
        assertFalse(SaveData.modesLocked);
        assertEquals(4321, GameScreen2.coinBalance);
        assertEquals(1, LevelSelectScreen.cellState[1]);
    }

    @Test
    public void everySavedFieldMakesTheRoundTrip() {
        atRest(() -> {
            fill(1);
            SaveData.save();
            fill(2);
            SaveData.load();
            assertFilled(1);
        });
    }

    @Test
    public void aShortRecordLoadsOnlyItsLeadingFields() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record holds just the first three fields in SAVED's order: modesLocked, coinBalance
        // and coinsSpent.
        out.writeBoolean(false);
        out.writeInt(77);
        out.writeInt(88);
        atRest(() -> {
            writeRecord(bytes.toByteArray());
            SaveData.modesLocked = true;
            GameScreen2.maxArmour = 5;
            SaveData.load();
            assertFalse(SaveData.modesLocked);
            assertEquals(77, GameScreen2.coinBalance);
            assertEquals(88, GameScreen2.coinsSpent);
            // maxArmour is fourth and lies past the record's end, so load leaves its 5 as it was
            // instead of failing.
            assertEquals(5, GameScreen2.maxArmour);
        });
    }

    @Test
    public void menusPlayTrackZeroAndTheRunPlaysTrackOne() {
        MenuTest.silence();
        // Both sound bits are set, so both tracks are allowed to play.
        GameCanvas.setSoundBit(0);
        GameCanvas.setSoundBit(1);
        MenuTest.open(5);
        assertTrue(MenuTest.playing(0));
        MainMenuScreen.selectedIndex = 1; // the endless run
        Phone.go(16);
        Phone.waitFor(() -> Phone.in(9));
        // Entering the run in state 9 switches from track 0 to track 1, and returning to state 4
        // switches back.
        assertTrue(MenuTest.playing(1));
        assertFalse(MenuTest.playing(0));
        Phone.go(4);
        assertTrue(MenuTest.playing(0));
        assertFalse(MenuTest.playing(1));
    }
}
