package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus and info screens: states 2, 4, 5, 6, 7, 33, 34 and the hub's sub-screens. */
public class MenuTest {
    @BeforeClass
    public static void boot() {
        Phone.start();
    }

    /** Reads a private field of the game (static when target is a Class). */
    static Object field(Object target, String name) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The game's cached music player for a track, or null before it first plays. */
    static Player track(int id) {
        Player[] players = (Player[]) field(GameCanvas.class, "players");
        return players == null ? null : players[id];
    }

    static boolean playing(int id) {
        return track(id) != null && track(id).getState() == Player.STARTED;
    }

    /** The sound choice at launch, as the game starts: nothing plays and both sound bits are off. */
    static void silence() {
        Phone.atRest(() -> {
            GameCanvas.stopAllSounds();
            GameCanvas.clearSoundBit(0);
            GameCanvas.clearSoundBit(1);
        });
    }

    /** Goes to a menu state; states after the launch screen need state 4's shared pictures. */
    static void open(int state) {
        if (GameResources.uiBgPic == null) {
            Phone.go(4);
        }
        Phone.go(state);
    }

    /** Presses a key and waits until the game has taken it. */
    static void press(int keyCode, Phone.Condition taken) {
        Phone.press(keyCode);
        Phone.waitFor(taken);
    }

    /** Moves the hub's selection down to an entry. */
    static void hubDownTo(int entry) {
        while (MainMenuScreen.selectedIndex < entry) {
            int next = MainMenuScreen.selectedIndex + 1;
            press(Phone.DOWN, () -> MainMenuScreen.selectedIndex == next);
        }
    }

    static Object screen() {
        return field(SceneManager.class, "currentScreen");
    }

    @Test
    public void musicPromptChoosesMusicAndOpensTheMainMenu() {
        silence();
        Phone.go(2);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
        assertEquals(1, TextOverlayScreen.soundSetting);
        assertTrue(playing(0));

        silence();
        Phone.go(2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
        assertEquals(0, TextOverlayScreen.soundSetting);
        assertFalse(playing(0));
    }

    @Test
    public void mainMenuOpensItsFiveEntries() {
        int[] states = {33, 7, 5, 6, 34};
        for (int entry = 0; entry < 5; entry++) {
            open(4);
            Phone.waitFor(() -> !SaveData.menuIntroPlaying);
            if (!SaveData.menuListShown) {
                press(Phone.FIRE, () -> SaveData.menuListShown); // the first key only reveals the list
            }
            Object menu = screen();
            for (int i = 1; i <= entry; i++) {
                int next = i;
                press(Phone.DOWN, () -> field(menu, "selectedIndex").equals(next));
            }
            int state = states[entry];
            press(Phone.FIRE, () -> Phone.in(state));
        }
    }

    @Test
    public void mainMenuRowsAndArrowsAnswerTouches() {
        open(4);
        Phone.waitFor(() -> !SaveData.menuIntroPlaying);
        Phone.tap(180, 300);
        assertTrue(SaveData.menuListShown);
        Phone.tap(180, 560); // lower arrow: entries 1 to 3 now show
        Phone.tap(180, 470); // third visible row
        Phone.waitFor(() -> Phone.in(6));
    }

    @Test
    public void settingsTurnsMusicOffAndOn() {
        silence();
        GameCanvas.setSoundBit(0);
        GameCanvas.setSoundBit(1);
        TextOverlayScreen.soundSetting = 1;
        open(7);
        assertTrue(playing(0));
        Phone.press(Phone.RIGHT);
        assertEquals(0, TextOverlayScreen.soundSetting);
        assertFalse(playing(0));
        Phone.press(Phone.RIGHT);
        assertEquals(1, TextOverlayScreen.soundSetting);
        assertTrue(playing(0));
        // Another sound stops the one that plays; one with no resource plays nothing.
        Phone.atRest(() -> GameCanvas.playSound(1));
        assertFalse(playing(0));
        Phone.atRest(() -> GameCanvas.playSound(2));
        assertFalse(playing(1));
        Phone.atRest(SceneManager::syncMusic);
        assertTrue(playing(0));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
    }

    @Test
    public void musicTurnedOffStaysOffInTheOtherMenus() {
        silence();
        GameCanvas.setSoundBit(0);
        GameCanvas.setSoundBit(1);
        TextOverlayScreen.soundSetting = 1;
        open(7);
        Phone.tap(180, 320); // the band flips the setting too
        assertEquals(0, TextOverlayScreen.soundSetting);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
        Phone.go(5);
        assertFalse(playing(0));
    }

    @Test
    public void helpPagesTurnByKeysAndTouchesAndGoBack() {
        open(5);
        Object help = screen();
        Phone.press(Phone.RIGHT);
        assertEquals(1, field(help, "page"));
        Phone.press(Phone.LEFT);
        assertEquals(0, field(help, "page"));
        Phone.tap(340, 320);
        assertEquals(1, field(help, "page"));
        Phone.tap(20, 320);
        assertEquals(0, field(help, "page"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.in(4));
    }

    @Test
    public void aboutShowsTheAboutScreenAndGoesBack() {
        open(6);
        assertTrue(screen() instanceof HelpScreen);
        Phone.tap(300, 600);
        Phone.waitFor(() -> Phone.in(4));
    }

    static boolean ended;

    @Test
    public void exitGoesBackOrEndsTheMidlet() {
        open(34);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(() -> Phone.in(4));

        Phone.go(34);
        gm2010 midlet = GameCanvas.app;
        // Ending the real MIDlet would end it for every later test, so the exit call is caught. A new
        // MIDlet registers in its thread's context: it gets a context of its own, not the game's.
        ended = false;
        org.microemu.MIDletBridge.setThreadMIDletContext(null);
        GameCanvas.app = new gm2010() {
            public void exitGame() {
                ended = true;
            }
        };
        org.microemu.MIDletBridge.setThreadMIDletContext(null);
        try {
            Phone.press(Phone.LEFT_SOFT);
            Phone.waitFor(() -> ended);
            assertEquals(34, GameCanvas.stateId);
        } finally {
            GameCanvas.app = midlet;
        }
    }

    @Test
    public void modeMenuLockAllowsOnlyTheChallengeGrid() {
        open(4);
        Phone.go(33);
        SaveData.modesLocked = true;
        Object hub = screen();
        press(Phone.DOWN, () -> MainMenuScreen.selectedIndex == 1);
        press(Phone.FIRE, () -> field(hub, "showingWarning").equals(true));
        assertTrue(MainMenuScreen.screenStack.isEmpty());
        press(Phone.LEFT_SOFT, () -> field(hub, "showingWarning").equals(false));
        Phone.tap(180, 470); // a locked row warns as well
        assertEquals(true, field(hub, "showingWarning"));
        press(Phone.RIGHT_SOFT, () -> field(hub, "showingWarning").equals(false));
        press(Phone.UP, () -> MainMenuScreen.selectedIndex == 0);
        press(Phone.FIRE, () -> !MainMenuScreen.screenStack.isEmpty());
        assertTrue(MainMenuScreen.screenStack.lastElement() instanceof LevelSelectScreen);
        Phone.atRest(MainMenuScreen.screenStack::removeAllElements);
        Phone.press(Phone.RIGHT_SOFT); // once the hub has waited its 5 ticks after a sub-screen
        Phone.waitFor(() -> Phone.in(4));
    }

    @Test
    public void unlockedModeMenuOpensTheShop() {
        open(33);
        SaveData.modesLocked = false;
        hubDownTo(2);
        press(Phone.LEFT_SOFT, () -> !MainMenuScreen.screenStack.isEmpty());
        assertTrue(MainMenuScreen.screenStack.lastElement() instanceof UpgradeScreen);
        Phone.atRest(MainMenuScreen.screenStack::removeAllElements);
    }

    @Test
    public void achievementsListBrowsesTabsAndGoesBack() {
        open(33);
        SaveData.modesLocked = false;
        hubDownTo(3);
        press(Phone.FIRE, () -> !MainMenuScreen.screenStack.isEmpty());
        Object list = MainMenuScreen.screenStack.lastElement();
        assertTrue(list instanceof SlotScreen);
        press(Phone.LEFT, () -> field(list, "tab").equals(4)); // tabs wrap
        press(Phone.RIGHT, () -> field(list, "tab").equals(0));
        press(Phone.RIGHT, () -> field(list, "tab").equals(1));
        press(Phone.DOWN, () -> field(list, "cursor").equals(1));
        press(Phone.DOWN, () -> field(list, "cursor").equals(2));
        press(Phone.DOWN, () -> field(list, "scrollTab1").equals(3)); // next page
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(MainMenuScreen.screenStack.isEmpty());
        assertEquals(33, GameCanvas.stateId);
    }

    @Test
    public void recordsOpenFromTheModeMenuAndCloseByEitherSoftKey() {
        open(33);
        SaveData.modesLocked = false;
        hubDownTo(4);
        press(Phone.FIRE, () -> !MainMenuScreen.screenStack.isEmpty());
        assertTrue(MainMenuScreen.screenStack.lastElement() instanceof ResultScreen);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(MainMenuScreen.screenStack.isEmpty());
        Phone.tap(180, 350 + 2 * 60 + 10); // the records row, still the bottom one
        assertTrue(MainMenuScreen.screenStack.lastElement() instanceof ResultScreen);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(MainMenuScreen.screenStack.isEmpty());
        assertEquals(33, GameCanvas.stateId);
    }
}
