/*
 * Shows a confirmation dialog over an Overlay's BattleScene that acts only while mode is 0. The
 * right soft key unregisters the dialog; the left one resets the tutorial runner and starts
 * transition (4, 0).
 */
package unnamed;

final class ResetAction extends TitleScreen {
    private final Overlay scene;

    public ResetAction(Overlay scene) {
        super(0);
        this.scene = scene;
    }

    public final void refresh() {
        if (this.mode == 0) {
            if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
                if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                    this.unregister(this);
                }
            } else {
                // At state 6, each of the four counters is decremented unless its paired flag is
                // set: magnetUsed with magnetGems, speedUsed with speedGems, stealthUsed with
                // stealthGems, invincibleUsed with invincibleGems.
                if (BattleScene.getGuideStep(this.scene.battle) == 6) {
                    if (!BattleScene.isMagnetUsed(this.scene.battle)) {
                        --GameScreen2.magnetGems;
                    }

                    if (!BattleScene.isSpeedUsed(this.scene.battle)) {
                        --GameScreen2.speedGems;
                    }

                    if (!BattleScene.isStealthUsed(this.scene.battle)) {
                        --GameScreen2.stealthGems;
                    }

                    if (!BattleScene.isInvincibleUsed(this.scene.battle)) {
                        --GameScreen2.invincibleGems;
                    }
                }

                // Runs on every left press whatever the guide step, after any gem decrements.
                // getRunner returns the scene's lessonRunner, the same object as its player.
                BattleScene.getRunner(this.scene.battle).reset();
                GameCanvas.startTransition((byte)4, (byte)0);
            }
        }

    }
}
