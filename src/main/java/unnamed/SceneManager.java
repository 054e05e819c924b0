/*
 * Dispatches by GameCanvas.stateId: renderState draws the current state and updateState advances
 * it. disposeState releases a state's screen and resources, and createState loads them and builds
 * currentScreen. Both read the current id, so dispose must run while the old id is set and create
 * after the new one is set. Menu-type states go through currentScreen, while states 8 and 9 go
 * through gameLoop. syncMusic maps the state to a track and stops sounds only when the track
 * changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SceneManager {
    public static final int[] soundLoopCounts = new int[]{-1, -1, -1, -1, -1};
    public static GameLoop gameLoop;
    public static BaseStage currentStage;
    private static Entity currentScreen;
    /**
     * -1 means no track has been chosen yet. States that syncMusic does not map keep the last
     * assigned track.
     */
    private static int musicTrack = -1;

    public static void initGame() {
        GfxUtil.initCache();
        ResourceCache.loadTexts();
        TextDraw.init();
        ResourceCache.loadClipNames();
        GameCanvas.startTransition((byte) 2, (byte) 0);
    }

    public static void renderState(Graphics g) {
        switch (GameCanvas.stateId) {
            case 0 -> {
            }
            case 1 -> LoadingScreen.drawProgressBar(g);
            // These states draw through currentScreen, which createState must have set for the
            // same state. States with no case here draw nothing.
            case 2, 4, 5, 6, 7, 16, 33, 34 -> currentScreen.render(g);
            case 3 -> LoadingScreen.drawLoadingText(g);
            case 8, 17, 19, 127 -> {
            }
            case 9 -> gameLoop.renderWorld(g);
        }
    }

    public static void updateState() {
        switch (GameCanvas.stateId) {
            case 0 -> LoadingScreen.tick();
            case 1 -> {
                GameCanvas.stateTimer++;
                // State 1 waits until stateTimer reaches 5 and then starts the transition to state
                // 2. The equality test fires only on the update where the counter hits 5.
                if (GameCanvas.stateTimer == 5) {
                    GameCanvas.startTransition((byte) 2, (byte) 0);
                }
            }
            case 2, 4, 5, 6, 7, 16, 33, 34 -> currentScreen.tick();
            case 3 -> LoadingScreen.tickLoading();
            // State 8 updates the game loop without rendering it, while state 9 both updates and
            // renders it.
            case 8, 9 -> gameLoop.update();
            case 17, 127 -> {
            }
        }
    }

    public static void disposeState() {
        switch (GameCanvas.stateId) {
            case 0, 1, 3, 8, 17, 127 -> {
            }
            // createState loads no resources for state 2, so only its screen is dropped.
            case 2 -> currentScreen = null;
            // Each release with false mirrors a load with true in createState for the same state.
            case 4 -> {
                GameResources.loadMainMenu(false);
                GameResources.loadMenuBackground(false);
                currentScreen = null;
            }
            case 5 -> {
                GameResources.loadHelp(false);
                GameResources.loadMenuBackground(false);
                currentScreen = null;
            }
            case 6 -> {
                GameResources.loadAbout(false);
                GameResources.loadMenuBackground(false);
                currentScreen = null;
            }
            case 7 -> {
                GameResources.loadSetting(false);
                GameResources.loadMenuBackground(false);
                currentScreen = null;
            }
            // Afterwards gameLoop is null, and createState does nothing for state 9, so gameLoop must
            // be assigned elsewhere before states 8 or 9 update again.
            case 9 -> {
                GameResources.loadMapImages(false, LevelIntroScreen.bgType);
                // gameLoop must be non-null here. reset is called on it before the field is
                // cleared.
                gameLoop.reset();
                gameLoop = null;
                currentStage = null;
            }
            case 16 -> {
                GameResources.loadGameLoading(false);
                currentScreen = null;
            }
            case 33 -> {
                GameResources.loadModelSelect(false);
                GameResources.loadMenuBackground(false);
                currentScreen = null;
            }
            case 34 -> {
                GameResources.loadModelSelect(false);
                GameResources.loadMenuBackground(false);
                currentScreen = null;
            }
        }
    }

    public static void createState() {
        switch (GameCanvas.stateId) {
            case 0, 1, 3, 8, 9, 17, 127 -> {
            }
            case 2 -> {
                // Sets the two runtime menu flags held in SaveData before the overlay screen is
                // built.
                SaveData.menuIntroPlaying = true;
                SaveData.menuListShown = false;
                currentScreen = new TextOverlayScreen();
            }
            case 4 -> {
                // Entering state 4 reloads saved progress every time, replacing in-memory values
                // whenever a record exists.
                SaveData.load();
                GameResources.uiBgPic = SpriteResource.load("pic_ui_bg", -1);
                GameResources.loadMainMenu(true);
                GameResources.loadMenuBackground(true);
                currentScreen = new LevelSelectScreen2();
            }
            case 5 -> {
                GameResources.loadHelp(true);
                GameResources.loadMenuBackground(true);
                currentScreen = new HintScreen();
            }
            case 6 -> {
                GameResources.loadAbout(true);
                GameResources.loadMenuBackground(true);
                currentScreen = new HelpScreen();
            }
            case 7 -> {
                GameResources.loadSetting(true);
                GameResources.loadMenuBackground(true);
                currentScreen = new SettingsScreen();
            }
            case 16 -> {
                GameResources.loadGameLoading(true);
                currentScreen = new LevelIntroScreen();
            }
            // States 33 and 34 load the same resources but build different screens.
            case 33 -> {
                GameResources.loadModelSelect(true);
                GameResources.loadMenuBackground(true);
                currentScreen = new MainMenuScreen();
            }
            case 34 -> {
                GameResources.loadModelSelect(true);
                GameResources.loadMenuBackground(true);
                currentScreen = new TitleScreen(1);
            }
        }
    }

    public static void syncMusic() {
        int previousTrack = musicTrack;
        switch (GameCanvas.stateId) {
            case 4, 5, 6, 7 -> musicTrack = 0;
            case 3, 8 -> musicTrack = 0;
            case 9 -> musicTrack = 1;
        }

        // Sounds stop when the track changes, and also on every call while no track has ever been
        // set. For example, a first call in state 2 leaves the track at -1, stops all sounds and
        // plays nothing.
        if (musicTrack != previousTrack || musicTrack == -1) {
            GameCanvas.stopAllSounds();
        }

        if (musicTrack != -1) {
            // playSound runs even when the track is unchanged. For example, moving from state 4 to
            // state 5 keeps track 0, skips the stop and plays track 0 again.
            GameCanvas.playSound(musicTrack);
        }
    }
}
