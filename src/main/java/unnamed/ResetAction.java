package unnamed;

/**
 * Action bound to an Overlay whose battle field holds the guiding BattleScene.
 */
final class ResetAction extends TitleScreen {
    private final Overlay scene;

    public ResetAction(Overlay scene) {
        super(0);
        this.scene = scene;
    }

    /**
     * Only mode 0 reacts. The right key dismisses; the left key resets the battle menu and starts
     * transition (4, 0).
     */
    public final void refresh() {
        if (this.mode == 0) {
            if (!GameCanvas.isKeyHeld(32768) && !TouchRegions.isTopLeftPressed()) {
                if (GameCanvas.isKeyHeld(65536) || TouchRegions.isTopRightPressed()) {
                    this.dismiss(this);
                }
            } else {
                // At state 6, each of the four counters is decremented unless its paired flag is
                // set: rewardGiven with missileCount, coinsGiven with shieldCount, bonusGiven with
                // speedUpCount, hintShown with bombCount.
                if (BattleScene.getState(this.scene.battle) == 6) {
                    if (!BattleScene.isRewardGiven(this.scene.battle)) {
                        --BattleMenu.missileCount;
                    }

                    if (!BattleScene.isCoinsGiven(this.scene.battle)) {
                        --BattleMenu.shieldCount;
                    }

                    if (!BattleScene.isBonusGiven(this.scene.battle)) {
                        --BattleMenu.speedUpCount;
                    }

                    if (!BattleScene.isHintShown(this.scene.battle)) {
                        --BattleMenu.bombCount;
                    }
                }

                BattleScene.getMenu(this.scene.battle).reset();
                GameCanvas.startTransition((byte)4, (byte)0);
            }
        }

    }
}
