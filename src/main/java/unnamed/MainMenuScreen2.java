package unnamed;

/**
 * Owner of ItemBuyAction: the achievement list with the guide's stage and the screen to close.
 * Nothing creates it.
 */
class MainMenuScreen2 extends LevelSelectScreen3 {
    LevelScreen guideStage;
    Entity subScreen;
}
