/*
 * Keeps sprites and pictures in static fields and loads or releases them per screen. loadMapImages
 * handles gameplay: it covers a set chosen by theme 0, 1 or 2 plus a set shared by all themes,
 * loading them when its flag is true and releasing them when it is false. Each screen method does
 * the same for one picture. Data sprites go through loadDataSprite, which keeps the last data pack
 * by name, so consecutive frames from one pack share a single load. cloneSprite copies a sprite so
 * the copy animates apart from its source while sharing its clip images.
 */
package unnamed;

public final class GameResources
{
    public static Sprite faultage;

    public static Sprite bigTreeUp;

    public static Sprite bigTreeDown;

    public static Sprite bigTreeShadow;

    public static Sprite faceDoor;

    public static Sprite faceDoorShadow;

    public static Sprite tripStone;

    public static Sprite tripTree;

    public static Sprite breakWall;

    public static Sprite breakWallShadow;

    public static Sprite highRise;

    public static Sprite magnetismEffect;

    public static SpriteResource topSpeedEffect;

    public static SpriteResource playerEffect;

    public static Sprite[] playerFrames;

    public static Sprite[] roundRoad;

    public static SpriteResource gameMapPic;

    public static SpriteResource gameCoinPic;

    public static SpriteResource gameDiamondPic;

    public static Sprite starData;

    public static Sprite colourBar;

    public static SpriteResource mapBgPic0;

    public static Sprite bgTree;

    public static Sprite bgDeadman;

    public static Sprite bgHighTree;

    public static Sprite bgStone;

    public static Sprite bgGrass;

    public static Sprite bgMossStone;

    /**
     * Filled only by loadMapImages for theme 0. In the same way, stormData is filled only for
     * theme 1 and meteoroliteFrames only for theme 2. Actor2.render reads all three.
     */
    public static Sprite[] thunderFrames;

    public static SpriteResource mapBgPic1;

    public static Sprite bgAncientCity;

    public static Sprite bgHumanHead;

    public static Sprite bgStoneSoil;

    public static Sprite stormData;

    public static SpriteResource mapBgPic2;

    public static Sprite seaStone;

    public static Sprite seaGrass;

    public static Sprite[] meteoroliteFrames;

    public static SpriteResource uiBgPic;

    public static SpriteResource uiGamePic;

    public static SpriteResource uiGuidePic;

    public static SpriteResource uiStoryPic;

    public static SpriteResource gameLoadingPic;

    public static SpriteResource uiShopPic;

    public static SpriteResource uiScoreAnnPic;

    public static SpriteResource mainMenuPic;

    public static SpriteResource modelSelectPic;

    public static SpriteResource uiAboutPic;

    public static SpriteResource uiHelpPic;

    public static SpriteResource menuBgPic;

    public static SpriteResource uiSettingPic;

    /**
     * Hold the last data pack that loadDataSprite loaded and the name it was loaded under. The
     * release branch of loadMapImages does not reset them.
     */
    private static SpriteResource cachedPack;

    private static String cachedName;

    static
    {
        GameResources.cachedPack = null;
        // The starting name is a single space, so the first loadDataSprite call with any real name
        // loads its pack.
        GameResources.cachedName = " ";
    }

    /**
     * The release call (load false) must be given the same theme as the load call before it.
     * Release dereferences that theme's fields without checks, and another theme's fields may
     * still be null. A theme other than 0, 1 or 2 loads or releases only the shared set.
     */
    public static void loadMapImages(boolean load, int theme)
    {
        if (load)
        {
            // Whole pictures go straight to SpriteResource.load with -1, while data sprites go
            // through loadDataSprite, which passes 0.
            GameResources.gameMapPic = SpriteResource.load("pic_game_map", -1);
            GameResources.gameCoinPic = SpriteResource.load("pic_game_coin", -1);
            GameResources.gameDiamondPic = SpriteResource.load("pic_game_diamond", -1);
            if (theme == 0)
            {
                GameResources.mapBgPic0 = SpriteResource.load("pic_map_bg0", -1);
                // The arguments after the name are the entry in the pack, the clip folder number
                // handed to Sprite, and the loop flag. Every map sprite here uses entry 0 and loop
                // false.
                GameResources.bgTree = loadDataSprite("bgtree_data", 0, 8, false);
                GameResources.bgDeadman = loadDataSprite("bgdeadman_data", 0, 1, false);
                GameResources.bgStone = loadDataSprite("bgstone_data", 0, 6, false);
                GameResources.bgHighTree = loadDataSprite("bghightree_data", 0, 3, false);
                GameResources.bgGrass = loadDataSprite("bggrass_data", 0, 2, false);
                GameResources.bgMossStone = loadDataSprite("bgmossstone_data", 0, 5, false);
                GameResources.thunderFrames = new Sprite[2];
                // Both frames come from entries 0 and 1 of one pack. The name cache in
                // loadDataSprite therefore loads thunder_data once and builds two Sprites from it.
                // meteoroliteFrames, roundRoad and playerFrames are built the same way.
                for (int frame = 0; frame < 2; frame++)
                    GameResources.thunderFrames[frame] = loadDataSprite("thunder_data", frame, 27, false);
            }
            else if (theme == 1)
            {
                GameResources.mapBgPic1 = SpriteResource.load("pic_map_bg1", -1);
                GameResources.bgAncientCity = loadDataSprite("bgancientcity_data", 0, 0, false);
                GameResources.bgHumanHead = loadDataSprite("bghumanhead_data", 0, 4, false);
                GameResources.bgStoneSoil = loadDataSprite("bgstonesoil_data", 0, 7, false);
                GameResources.stormData = loadDataSprite("storm_data", 0, 26, false);
            }
            else if (theme == 2)
            {
                GameResources.mapBgPic2 = SpriteResource.load("pic_map_bg2", -1);
                GameResources.seaStone = loadDataSprite("seastone_data", 0, 24, false);
                GameResources.seaGrass = loadDataSprite("seagrass_data", 0, 23, false);
                GameResources.meteoroliteFrames = new Sprite[3];
                for (int frame = 0; frame < 3; frame++)
                    GameResources.meteoroliteFrames[frame] = loadDataSprite("meteorolite_data", frame, 20, false);
            }
            // The shared set is loaded for every theme, after the theme set.
            GameResources.faultage = loadDataSprite("faultage_data", 0, 17, false);
            GameResources.bigTreeUp = loadDataSprite("bigtree_up_data", 0, 11, false);
            GameResources.bigTreeDown = loadDataSprite("bigtree_down_data", 0, 9, false);
            GameResources.bigTreeShadow = loadDataSprite("bigtree_shadow_data", 0, 10, false);
            GameResources.faceDoor = loadDataSprite("facedoor_data", 0, 15, false);
            GameResources.faceDoorShadow = loadDataSprite("facedoor_shadow_data", 0, 16, false);
            GameResources.tripStone = loadDataSprite("tripstone_data", 0, 28, false);
            GameResources.tripTree = loadDataSprite("triptree_data", 0, 29, false);
            GameResources.breakWall = loadDataSprite("breakwall_data", 0, 12, false);
            GameResources.breakWallShadow = loadDataSprite("breakwall_shadow_data", 0, 13, false);
            GameResources.highRise = loadDataSprite("highrise_data", 0, 18, false);
            GameResources.magnetismEffect = loadDataSprite("magnetism_effect_data", 0, 19, false);
            GameResources.topSpeedEffect = SpriteResource.load("topspeed_effect", -1);
            GameResources.starData = loadDataSprite("star_data", 0, 25, false);
            GameResources.colourBar = loadDataSprite("colourbar_data", 0, 14, false);
            // roundRoad and playerFrames are the only data sprites created with loop true.
            GameResources.roundRoad = new Sprite[2];
            for (int frame = 0; frame < 2; frame++)
                GameResources.roundRoad[frame] = loadDataSprite("round_road_data", frame, 22, true);
            // Holds entries 0 to 9 of player_data, which gives ten Sprites built from one cached
            // pack.
            GameResources.playerFrames = new Sprite[10];
            for (int frame = 0; frame < 10; frame++)
                GameResources.playerFrames[frame] = loadDataSprite("player_data", frame, 21, true);
            GameResources.playerEffect = SpriteResource.load("playereff", -1);
            GameResources.uiGamePic = SpriteResource.load("pic_ui_game", -1);
        }
        else
        {
            // Releases exactly the shared set that the load branch creates, in a different order,
            // plus the theme set selected by theme.
            GameResources.gameMapPic.release();
            GameResources.gameCoinPic.release();
            GameResources.gameDiamondPic.release();
            if (theme == 0)
            {
                GameResources.mapBgPic0.release();
                GameResources.bgTree.release();
                GameResources.bgDeadman.release();
                GameResources.bgStone.release();
                GameResources.bgHighTree.release();
                GameResources.bgGrass.release();
                GameResources.bgMossStone.release();
                for (int frame = 0; frame < 2; frame++)
                    GameResources.thunderFrames[frame].release();
            }
            else if (theme == 1)
            {
                GameResources.mapBgPic1.release();
                GameResources.bgAncientCity.release();
                GameResources.bgHumanHead.release();
                GameResources.bgStoneSoil.release();
                GameResources.stormData.release();
            }
            else if (theme == 2)
            {
                GameResources.mapBgPic2.release();
                GameResources.seaStone.release();
                GameResources.seaGrass.release();
                for (int frame = 0; frame < 3; frame++)
                    GameResources.meteoroliteFrames[frame].release();
            }
            GameResources.magnetismEffect.release();
            GameResources.topSpeedEffect.release();
            for (int frame = 0; frame < 2; frame++)
                GameResources.roundRoad[frame].release();
            for (int frame = 0; frame < 10; frame++)
                GameResources.playerFrames[frame].release();
            GameResources.playerEffect.release();
            GameResources.faultage.release();
            GameResources.bigTreeUp.release();
            GameResources.bigTreeDown.release();
            GameResources.bigTreeShadow.release();
            GameResources.faceDoor.release();
            GameResources.faceDoorShadow.release();
            GameResources.tripStone.release();
            GameResources.tripTree.release();
            GameResources.breakWall.release();
            GameResources.breakWallShadow.release();
            GameResources.highRise.release();
            GameResources.uiGamePic.release();
            GameResources.starData.release();
            GameResources.colourBar.release();
        }
    }

    /**
     * Each screen method below loads its picture when passed true and releases it when passed
     * false. A release must follow a load, because the field stays null until the first load.
     */
    public static void loadMenuBackground(boolean load)
    {
        if (load)
            GameResources.menuBgPic = SpriteResource.load("pic_menu_bg", -1);
        else
            GameResources.menuBgPic.release();
    }

    public static void loadMainMenu(boolean load)
    {
        if (load)
            GameResources.mainMenuPic = SpriteResource.load("pic_main_menu", -1);
        else
            GameResources.mainMenuPic.release();
    }

    public static void loadHelp(boolean load)
    {
        if (load)
            GameResources.uiHelpPic = SpriteResource.load("pic_ui_help", -1);
        else
            GameResources.uiHelpPic.release();
    }

    public static void loadGuide(boolean load)
    {
        if (load)
            GameResources.uiGuidePic = SpriteResource.load("pic_ui_guide", -1);
        else
            GameResources.uiGuidePic.release();
    }

    public static void loadAbout(boolean load)
    {
        if (load)
            GameResources.uiAboutPic = SpriteResource.load("pic_ui_about", -1);
        else
            GameResources.uiAboutPic.release();
    }

    public static void loadSetting(boolean load)
    {
        if (load)
            GameResources.uiSettingPic = SpriteResource.load("pic_ui_setting", -1);
        else
            GameResources.uiSettingPic.release();
    }

    public static void loadModelSelect(boolean load)
    {
        if (load)
            GameResources.modelSelectPic = SpriteResource.load("pic_model_select", -1);
        else
            GameResources.modelSelectPic.release();
    }

    public static void loadGameLoading(boolean load)
    {
        if (load)
            GameResources.gameLoadingPic = SpriteResource.load("pic_game_loading", -1);
        else
            GameResources.gameLoadingPic.release();
    }

    public static void loadShop(boolean load)
    {
        if (load)
            GameResources.uiShopPic = SpriteResource.load("pic_ui_shop", -1);
        else
            GameResources.uiShopPic.release();
    }

    public static void loadScoreAnnounce(boolean load)
    {
        if (load)
            GameResources.uiScoreAnnPic = SpriteResource.load("pic_ui_scoreann", -1);
        else
            GameResources.uiScoreAnnPic.release();
    }

    public static void loadStory(boolean load)
    {
        if (load)
            GameResources.uiStoryPic = SpriteResource.load("pic_ui_story", -1);
        else
            GameResources.uiStoryPic.release();
    }

    /**
     * Returns null for null. The copy gets fresh layer tables and frame delays, copied element by
     * element, so its animation state can change without touching the source. clipIds, clipImages
     * and clipFolder are shared by reference. createTime is set to the current time rather than
     * copied.
     */
    public static Sprite cloneSprite(Sprite source)
    {
        if (source == null)
            return null;
        Sprite copy = new Sprite();
        copy.createTime = System.currentTimeMillis();
        copy.x = source.x;
        copy.width = source.width;
        copy.height = source.height;
        copy.y = source.y;
        copy.clipCount = source.clipCount;
        copy.clipIds = source.clipIds;
        copy.clipImages = source.clipImages;
        copy.layerCount = source.layerCount;
        copy.frameCount = source.frameCount;
        copy.offsetX = source.offsetX;
        copy.offsetY = source.offsetY;
        copy.anchor = source.anchor;
        // The tables are sized [layerCount][frameCount] and indexed [layer][frame], matching the
        // source. The String entries themselves are shared.
        copy.layerX = new short[source.layerCount][source.frameCount];
        copy.layerY = new short[source.layerCount][source.frameCount];
        copy.layerImage = new short[source.layerCount][source.frameCount];
        copy.layerTransform = new short[source.layerCount][source.frameCount];
        copy.layerNames = new String[source.layerCount][source.frameCount];
        for (int i = 0; i < source.frameCount; i++)
        {
            for (int layer = 0; layer < source.layerCount; layer++)
            {
                copy.layerX[layer][i] = source.layerX[layer][i];
                copy.layerY[layer][i] = source.layerY[layer][i];
                copy.layerImage[layer][i] = source.layerImage[layer][i];
                copy.layerTransform[layer][i] = source.layerTransform[layer][i];
                copy.layerNames[layer][i] = source.layerNames[layer][i];
            }
        }
        // The playback fields are copied, so the clone resumes at the source's current frame and
        // timer.
        copy.transform = source.transform;
        copy.frame = source.frame;
        copy.frameTimer = source.frameTimer;
        copy.lastFrame = source.lastFrame;
        copy.loopMode = source.loopMode;
        copy.state = source.state;
        copy.frameDelays = new short[source.frameCount];
        for (int i = 0; i < source.frameCount; i++)
            copy.frameDelays[i] = source.frameDelays[i];
        copy.boundX = source.boundX;
        copy.boundY = source.boundY;
        copy.boundWidth = source.boundWidth;
        copy.boundHeight = source.boundHeight;
        copy.clipFolder = source.clipFolder;
        // Loads into ResourceCache any of the source's clips that are not loaded there yet, so
        // every clip the copy refers to is loaded before it is returned.
        for (int i = 0; i < source.clipCount; i++)
        {
            if (!ResourceCache.isClipLoaded(source.clipFolder, source.clipIds[i]))
                ResourceCache.loadClip(source.clipFolder, source.clipIds[i]);
        }
        return copy;
    }

    /**
     * Builds one Sprite from an entry of a named data pack. Only the most recent pack is kept: the
     * thunder_data loop loads the pack on its first call and reuses it on the second, but calls
     * that alternate between two names reload each time. Any exception is printed and null is
     * returned, and the caller stores that null in its field.
     */
    private static Sprite loadDataSprite(String name, int entry, int clipFolder, boolean loop)
    {
        try
        {
            // the data resource is reloaded only when a different name is asked for
            if (!GameResources.cachedName.equals(name))
            {
                GameResources.cachedName = name;
                GameResources.cachedPack = SpriteResource.load(name, 0);
            }
            return new Sprite(GameResources.cachedPack, entry, false, clipFolder, loop);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }
}
