package unnamed;

/**
 * Reacts to the stage's current phase and records which inputs or
 * conditions have been met, and spends charges on the stage's items.
 */
public final class PowerUpController extends GameScreen2 {
    public boolean movedLeft;
    public boolean movedRight;
    public boolean jumped;
    public boolean slid;
    public boolean turnedRight;
    public boolean turnedLeft;
    public boolean jumpedOverWave;
    public boolean slidUnderWave;

    public final void update() {
        super.update();
        // Each step waits until getNow minus getLastInput exceeds getWaitMs; getSubStep then
        // picks which flag that step is watching.
        switch (LevelScreen.getPhase(null)) {
            case 0:
                if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 0) {
                    if (TouchRegions.isDialogLeftPressed() || GameCanvas.isKeyTriggered(4112)) {
                        this.movedLeft = true;
                        return;
                    }
                } else if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 1) {
                    if (TouchRegions.isDialogRightPressed() || GameCanvas.isKeyTriggered(8256)) {
                        this.movedRight = true;
                        return;
                    }
                } else if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 2) {
                    if (TouchRegions.isCenterTopPressed() || GameCanvas.isKeyTriggered(1028)) {
                        this.jumped = true;
                        return;
                    }
                } else if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 3)
                    if (TouchRegions.isCenterBottomPressed() || GameCanvas.isKeyTriggered(2304)) {
                        this.slid = true;
                        return;
                    }
                break;
            case 1:

                if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 0) {
                    // turnRightRequested and turnLeftRequested are inherited; this phase only records when they
                    // are set.
                    if (this.turnRightRequested) {
                        this.turnedRight = true;
                        return;
                    }
                } else if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 1) {
                    if (this.turnLeftRequested) {
                        this.turnedLeft = true;
                        return;
                    }
                }
                break;
            case 2:
                // Only while not paused and isReady. A null wave from findEffect leaves everything
                // unchanged.
                if (!LevelScreen.isIntro(null) && LevelScreen.isTimedOut(null)) {
                    if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 0) {

                        EnemyWave enemyWave = StageController.findEffect(LevelScreen.getObstacleType(null));
                        if (enemyWave != null) {

                            // With capacity 10, the kind's upgrade flag is set once the count
                            // reaches 7.
                            if (enemyWave.getFrame() >= enemyWave.getFrameCount() - 3) {
                                if (this.state == 1) {
                                    this.jumpedOverWave = true;
                                }
                            }

                            if (enemyWave.getFrame() == enemyWave.getFrameCount() - 2) {
                                // At exactly capacity - 2 (8 of 10), lastTime is set to now.
                                // The difference becomes 0, so the step stays shut until now
                                // moves past lastTime by more than getScore.
                                LevelScreen.setLastInput(null, LevelScreen.getNow(null));
                            }
                        }
                    } else if (LevelScreen.getNow(null) - LevelScreen.getLastInput(null) > LevelScreen.getWaitMs(null) && LevelScreen.getSubStep(null) == 1) {
                        EnemyWave enemyWave = StageController.findEffect(LevelScreen.getObstacleType(null));
                        if (enemyWave != null) {

                            if (enemyWave.getFrame() >= enemyWave.getFrameCount() - 3) {
                                if (this.state == 2) {
                                    this.slidUnderWave = true;
                                }

                            }

                            if (enemyWave.getFrame() == enemyWave.getFrameCount() - 2) {
                                LevelScreen.setLastInput(null, LevelScreen.getNow(null));
                            }
                        }


                    }
                }
                break;
        }

    }


    /** Clears the four timed effects and saves. */
    public final void clearBonusTimes() {
        this.invincibleBonusTime = 0;
        this.stealthBonusTime = 0;
        this.magnetBonusTime = 0;
        this.speedBonusTime = 0;

        // Saved after clearing, so the stored state holds no running timed effects.
        SaveData.save();
    }

    protected final void tryConsumeItem() {
        // Only in phase 6 with lives 1. Ticks 3, 2, 1 and 0 spend an invincible, stealth,
        // speed or magnet gem, each on its own touch region.
        if (LevelScreen.getPhase(null) == 6 && LevelScreen.getSubStep(null) == 1) {
            if (BattleScene.getPhase(null) == 3) {
                // Each step is skipped while the flag set by the step after it is already on:
                // stealthActive for tick 3, boosted for tick 2, magnetActive for tick 1.
                if (!this.stealthActive && TouchRegions.isLeftUpperPressed()) {
                    // With no charges left, the touch is ignored and the tick does not advance.
                    if (this.invincibleGems <= 0) {
                        return;
                    } else {

                            this.invincibleActive = true;
                            this.invincibleGems--;
                            BattleScene.markInvincibleUsed(null);
                        // Advances to the next step only after a charge has been spent.
                        BattleScene.advancePhase(null);
                        return;
                    }
                }
            } else if (BattleScene.getPhase(null) == 2) {
                if (!this.boosted && TouchRegions.isRightUpperPressed()) {
                    if (this.stealthGems <= 0) {
                        return;
                    } else {

                            this.stealthActive = true;
                            this.stealthGems--;
                            BattleScene.markStealthUsed(null);
                        BattleScene.advancePhase(null);
                        return;
                    }
                }
            } else if (BattleScene.getPhase(null) == 1) {
                if (!this.magnetActive && TouchRegions.isLeftLowerPressed()) {
                    if (this.speedGems <= 0) {
                        return;
                    } else {

                            this.boosted = true;
                            this.speedGems--;
                            BattleScene.markSpeedUsed(null);
                        BattleScene.advancePhase(null);
                        return;
                    }
                }
            } else if (BattleScene.getPhase(null) == 0) {
                if (TouchRegions.isRightLowerPressed()) {
                    if (this.magnetGems <= 0) {
                        return;
                    } else {

                            this.magnetActive = true;
                            this.magnetGems--;
                            BattleScene.markMagnetUsed(null);
                        BattleScene.advancePhase(null);
                        return;
                    }
                }
            }
        }

    }


    protected final void die() {
        // The menu is stored on LevelScreen first, and that same instance is added to the screen
        // list.
        LevelScreen.setHud(null, new RetryScreen2(null));
        GameLoop.screens.addElement(LevelScreen.getHud(null));
    }
}
