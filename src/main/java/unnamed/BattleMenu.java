package unnamed;

/**
 * Level 3's runner. While the guide runs, the gem buttons only serve the lesson on them: in guide
 * state 1, sub-step 1, each lesson phase accepts one button, spends one gem and moves the lesson on.
 * The next button is taken only once the previous gem's effect has ended.
 */
final class BattleMenu extends GameScreen2 {
    /** Updates the lesson's timers start from when a gem is taken. */
    private static final int LESSON_TIME = 100;
    private final BattleScene scene;
    /**
     * Counts down from LESSON_TIME to 0 after the magnet or the stealth gem is taken; BattleScene
     * spawns its demonstration at fixed values.
     */
    int itemTimer;
    /** The same for the invincible gem. */
    int invincibleGemTimer;

    BattleMenu(BattleScene scene) {
        this.scene = scene;
    }

    public final void update() {
        super.update();
        if (itemTimer > 0) {
            itemTimer--;
        }
        if (invincibleGemTimer > 0) {
            invincibleGemTimer--;
        }
    }

    /**
     * Lesson order: bottom-right magnet, bottom-left speed, top-right stealth, top-left
     * invincible. With no gem of the asked kind the touch is ignored. Outside the guide the gems
     * work as usual.
     */
    protected final void tryConsumeItem() {
        if (!scene.guideMode) {
            super.tryConsumeItem();
            return;
        }
        if (BattleScene.getGuideStep(scene) != 1 || BattleScene.getSubStep(scene) != 1) {
            return;
        }
        switch (BattleScene.getPhase(scene)) {
        case 0:
            if (TouchRegions.isRightLowerPressed() && magnetGems > 0) {
                magnetGems--;
                magnetActive = true;
                itemTimer = LESSON_TIME;
                BattleScene.markMagnetUsed(scene);
                BattleScene.advancePhase(scene);
            }
            break;
        case 1:
            if (!magnetActive && TouchRegions.isLeftLowerPressed() && speedGems > 0) {
                speedGems--;
                boosted = true;
                BattleScene.markSpeedUsed(scene);
                BattleScene.advancePhase(scene);
            }
            break;
        case 2:
            if (!boosted && TouchRegions.isRightUpperPressed() && stealthGems > 0) {
                stealthGems--;
                stealthActive = true;
                itemTimer = LESSON_TIME;
                BattleScene.markStealthUsed(scene);
                BattleScene.advancePhase(scene);
            }
            break;
        case 3:
            if (!stealthActive && TouchRegions.isLeftUpperPressed() && invincibleGems > 0) {
                invincibleGems--;
                invincibleActive = true;
                invincibleGemTimer = LESSON_TIME;
                BattleScene.markInvincibleUsed(scene);
                BattleScene.advancePhase(scene);
            }
            break;
        default:
        }
    }

    /** Ends the four gem effects and the lesson's timers. */
    void reset() {
        magnetActive = false;
        boosted = false;
        stealthActive = false;
        invincibleActive = false;
        itemTimer = 0;
        invincibleGemTimer = 0;
    }
}
