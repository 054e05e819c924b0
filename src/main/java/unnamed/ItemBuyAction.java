/*
 * Closes a step of MainMenuScreen2's guide on either soft key or bottom-corner touch. It
 * unregisters the guide stage's HUD and the owner's subScreen, unloads shop resources and advances
 * the LevelScreen phase.
 */
package unnamed;

final class ItemBuyAction extends AchievementRewardScreen {
    private final MainMenuScreen2 owner;

    private ItemBuyAction(MainMenuScreen2 mainMenuScreen, byte flag) {
        this.owner = mainMenuScreen;
    }

    public final void refresh() {
        // Left and right inputs run the same four steps in the same order.
        if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
            if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                this.unregister(LevelScreen.getHud(this.owner.guideStage));
                this.unregister(this.owner.subScreen);
                GameResources.loadShop(false);
                LevelScreen.advancePhase(this.owner.guideStage);
            }
        } else {
            this.unregister(LevelScreen.getHud(this.owner.guideStage));
            this.unregister(this.owner.subScreen);
            GameResources.loadShop(false);
            LevelScreen.advancePhase(this.owner.guideStage);
        }

    }

    ItemBuyAction(MainMenuScreen2 mainMenuScreen) {
        this(mainMenuScreen, (byte) 0);
    }
}
