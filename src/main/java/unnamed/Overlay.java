package unnamed;

/**
 * Level 3's pause menu while its guide runs: the shop key is off, and the exit button asks
 * through ResetAction, which also resets the guide's items.
 */
final class Overlay extends Level {
    final BattleScene battle;

    Overlay(BattleScene battle, int levelIndex) {
        super(levelIndex);
        this.battle = battle;
        this.showShopKey = false;
    }

    public final void onTick() {
        if (GameCanvas.isTouchIn(85, 497, 211, 59)) {
            register(new ResetAction(this));
        } else {
            super.onTick();
        }
    }

    public final void refresh() {
        // Same order as MainMenuScreen3: up and down first, then confirm; only the exit button
        // and the shop key differ.
        if (!GameCanvas.isKeyTriggered(1028) && !GameCanvas.isKeyTriggered(2304)
                && (GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed())
                && selectedIndex == 2) {
            register(new ResetAction(this));
            GameCanvas.clearInput();
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            GameCanvas.clearInput();
        } else {
            super.refresh();
        }
    }
}
