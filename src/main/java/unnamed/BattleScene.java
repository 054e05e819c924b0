/*
 * Runs the item-button tutorial level. update steps the world and player, and renderWorld draws
 * the HUD and then a guide driven by guideStep, subStep and phase. The guide advances three ways:
 * the right soft key at step 0 (handleSoftKeys), time and the runner's item flags at step 1, and a
 * 30-frame closing banner at step 2. Other screens read and change the guide through the static
 * helpers at the end, such as advancePhase and the used-item flags that ResetAction checks. While
 * guideMode is set, events, clear checks, speed tier and warnings are skipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial stage for the item buttons. The guide runs in renderWorld and only while no overlay is
 * queued. States 0 to 2 are drawn; any other state draws nothing.
 */
public final class BattleScene extends BaseStage {
    /**
     * Static, so every BattleScene shares one value. Only a scene built while it is true enters
     * guideMode, and step 2 clears it before SaveData.save runs.
     */
    public static boolean tutorialShown = true;
    private StageScene shopLesson;
    private BattleMenu lessonRunner;
    private Overlay overlay;
    /**
     * Counts painted frames of the closing banner at step 2. When it reaches frameLimit (30) the
     * guide ends and the counter returns to 0.
     */
    private int stepCounter = 0;
    private int frameLimit = 30;
    private long now = System.currentTimeMillis();
    /**
     * Refreshed on every painted frame while any screen is queued. The 3000 ms prompt window at
     * step 1 is therefore measured from when the last screen, such as the shop lesson, closed.
     */
    private long lastInput = System.currentTimeMillis();
    /**
     * guideStep picks the drawn step. subStep gates the phase pointers inside step 1: 0 while the
     * timed text shows, 1 after it. phase picks the item taught at step 1, and this class changes
     * it only through advancePhase.
     */
    private int guideStep = 0;
    private int subStep = 0;
    private int tick = 0;
    private int pointerShift = 0;
    private int effectIndex;
    private int imageY = 200;
    private int textY = 206;
    private int textX;
    private int textWidth;
    /**
     * Set to true by the mark helpers and never cleared in this class. ResetAction reads them at
     * guide step 6 to decide which gem counters to decrement.
     */
    private boolean magnetUsed = false;
    private boolean speedUsed = false;
    private boolean stealthUsed = false;
    private boolean invincibleUsed = false;
    private int phase = 0;

    public BattleScene(int bgType, int levelIndex) {
        super(bgType, levelIndex);
        // On a 360-pixel-wide screen textX is 60, so wrapped text of width 256 spans x 60 to 316.
        this.textX = GameCanvas.screenWidth / 6;
        this.textWidth = 256;
        if (tutorialShown) {
            this.guideMode = true;
        }

        GameResources.loadGuide(true);
        // player is null while BattleMenu(this) is built, then refers to the same object as
        // lessonRunner. renderWorld casts player to BattleMenu, so player must keep holding a
        // BattleMenu while guideMode is set.
        super.player = null;
        this.lessonRunner = new BattleMenu(this);
        super.player = this.lessonRunner;
        this.goal = 25000;
        this.stage.setBulletChance(60);
        // The countdown is queued at construction, so renderWorld keeps refreshing lastInput and
        // shows no guide until it is gone.
        BattleScene.screens.addElement(new CountdownScreen());
    }

    public final void update() {
        if (this.introPlaying) {
            this.introUpdate();
        }

        // Runs only on frames where updateTopScreen returns false. gameEnded is judged from the
        // player state updated just before.
        if (!this.updateTopScreen()) {
            this.stage.update(this.guideMode, true);
            super.player.update();
            this.handleSoftKeys();
            this.updateSpeedTimer();
            this.updateScore();
            this.updateItems();
            // Latched: nothing in this class clears gameEnded once it is set here.
            if ((super.player.crashed || super.player.goalReached) && !this.gameEnded) {
                this.gameEnded = true;
            }

            // While guideMode is set, the event and the clear check can't happen; they resume once
            // step 2 sets guideMode to false.
            if (!this.guideMode) {
                if (!this.eventFired && this.shouldFireEvent()) {
                    this.fireEvent();
                    this.eventFired = true;
                }

                if (this.isCleared()) {
                    this.onCleared();
                    // On clear, queues OpeningScene, which then leads on to LevelSelectScreen3.
                    BattleScene.screens.addElement(new OpeningScene());
                }

                this.updateSpeedTier();
                this.updateWarning();
            }
        }

    }

    /**
     * Soft-key handling. The left key or bottom-left touch is checked first and wins when both are
     * held.
     */
    protected final void handleSoftKeys() {
        if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
            if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
                if (!this.guideMode) {
                    BattleScene.screens.addElement(new UpgradeScreen());
                } else if (this.guideStep == 0) {
                    this.shopLesson = new StageScene(this);
                    BattleScene.screens.addElement(this.shopLesson);
                    this.subStep = 0;
                    ++this.guideStep;
                }
            }
        } else if (this.guideMode) {
            // Each press builds a new Overlay and replaces the field, so getOverlay returns the
            // most recent one.
            this.overlay = new Overlay(this, this.levelIndex);
            BattleScene.screens.addElement(this.overlay);
        } else {
            BattleScene.screens.addElement(new Level(this.levelIndex));
        }

    }

    public final void renderWorld(Graphics graphics) {
        // Layers are painted back to front, so the guide drawn last sits above the HUD and the
        // overlay.
        GfxUtil.fillScreen(graphics, 0);
        this.renderBack(graphics);
        if (this.introPlaying) {
            this.introRender(graphics);
        }

        this.renderGemCounts(graphics);
        this.renderStatus(graphics);
        this.renderItems(graphics);
        this.renderWarning(graphics);
        this.renderMilestoneBanner(graphics);
        this.renderPickupEffect(graphics);
        this.paintGoal(graphics);
        this.renderOverlay(graphics);
        if (this.guideMode) {
            BattleScene self = this;
            // The guide draws and advances only on frames with an empty screen queue; otherwise
            // the else branch refreshes lastInput.
            if (this.guideMode && BattleScene.screens.isEmpty()) {
                self.now = System.currentTimeMillis();
                ++self.tick;
                BattleMenu runner = (BattleMenu)super.player;
                boolean finished;
                switch(self.guideStep) {
                    case 0:
                        // pointerShift cycles 0 to 4, shifting the pointer 0 to 4 pixels from frame
                        // to frame.
                        ++self.pointerShift;
                        if (self.pointerShift >= 5) {
                            self.pointerShift = 0;
                        }
                        // The pointer marks the right soft-key area, the only input that leaves
                        // step 0.
                        GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getImage(0), GameCanvas.screenWidth - 100 + self.pointerShift, GameCanvas.screenHeight - 15, 2, 40);

                        // Anchor 17 is Graphics.HCENTER | TOP, so the panel image and the text are
                        // centred on centerX.
                        graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                        TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(3, 6), GameCanvas.centerX, self.textY + 5, 17);
                        break;
                    case 1:
                        ++self.pointerShift;
                        if (self.pointerShift >= 5) {
                            self.pointerShift = 0;
                        }

                        // The text shows for the first 3000 ms after lastInput. subStep then stays
                        // 1 until phase 4 ends the step, so the text is not shown again.
                        if (self.now - self.lastInput < 3000L) {
                            graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                            GfxUtil.drawWrappedText(TextDraw.getText(3, 11), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                        } else {
                            self.subStep = 1;
                        }

                        // Until subStep is 1 the phase pointers are skipped; renderWorld returns
                        // early; nothing follows the switch.
                        if (self.subStep != 1) {
                            return;
                        }

                        // Phase 0 points right. Phases 1 to 4 each show their lesson text while
                        // the item is active and a pointer otherwise. A phase above 4 draws
                        // nothing and never advances.
                        switch(self.phase) {
                            case 0:
                                GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getImage(0), GameCanvas.screenWidth - 80 + self.pointerShift, GameCanvas.centerY - 20, 2, 24);
                                break;
                            case 1:
                                if (runner.magnetActive) {
                                    // These are equality checks made once per painted frame, so
                                    // each spawn or effect happens only on a frame that sees
                                    // exactly that timer value.
                                    if (runner.itemTimer == 50) {
                                        self.stage.trySpawn(false);
                                    } else if (runner.itemTimer == 0) {
                                        self.stage.trySpawn(false);
                                    }

                                    graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                                    GfxUtil.drawWrappedText(TextDraw.getText(3, 23), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                                } else {
                                    graphics.drawImage(GameResources.uiGuidePic.getImage(0), 80 + self.pointerShift, GameCanvas.centerY - 20, 20);
                                }
                                break;
                            case 2:
                                if (runner.boosted) {
                                    graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                                    GfxUtil.drawWrappedText(TextDraw.getText(3, 25), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                                } else {
                                    GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getImage(0), GameCanvas.screenWidth - 80 + self.pointerShift, GameCanvas.centerY - 210, 2, 24);
                                }
                                break;
                            case 3:
                                if (runner.stealthActive) {
                                    if (runner.itemTimer == 50) {
                                        self.effectIndex = 4;
                                        StageController.addEffect(self.effectIndex);
                                    } else if (runner.itemTimer == 5) {
                                        self.effectIndex = 6;
                                        StageController.addEffect(self.effectIndex);
                                    }

                                    graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                                    GfxUtil.drawWrappedText(TextDraw.getText(3, 24), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                                } else {
                                    graphics.drawImage(GameResources.uiGuidePic.getImage(0), 80 + self.pointerShift, GameCanvas.centerY - 210, 20);
                                }
                                break;
                            case 4:
                                if (runner.invincibleActive) {
                                    if (runner.invincibleGemTimer == 50) {
                                        // A junction is started, with randomRange(1, 3) as its
                                        // argument, only when none is already running.
                                        if (self.stage.junction == null) {
                                            self.stage.startJunction(GameCanvas.randomRange(1, 3));
                                        }
                                    } else if (runner.invincibleGemTimer == 5) {
                                        self.effectIndex = 4;
                                        StageController.addEffect(self.effectIndex);
                                    }

                                    graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                                    GfxUtil.drawWrappedText(TextDraw.getText(3, 26), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                                } else {
                                    // Whenever invincibleActive is false in phase 4, the step ends
                                    // on that frame: lastInput and subStep are reset and guideStep
                                    // becomes 2.
                                    self.lastInput = self.now;
                                    self.subStep = 0;
                                    ++self.guideStep;
                                }
                        }
                        break;
                    case 2: {
                        finished = true;
                        Graphics g = graphics;
                        final BattleScene t = self;
                        GameResources.starData.update();
                        ++self.stepCounter;
                        // Trace: stepCounter goes from 1 to 29 over the first 29 frames, and each
                        // of those frames draws the banner and sets finished false. On frame 30 it
                        // reaches frameLimit and resets to 0, finished stays true, and the guide
                        // ends.
                        if (self.stepCounter >= t.frameLimit) {
                            GameResources.starData.setFrame(0);
                            finished = true;
                            self.stepCounter = 0;
                        } else {
                            g.drawImage(GameResources.uiGamePic.getImage(38), GameCanvas.centerX, GameCanvas.centerY - 35, 17);
                            TextDraw.drawText(16776960, 0, g, "操作完成", GameCanvas.centerX, 300, 17);
                            GameResources.starData.setPosition(GameCanvas.centerX + 50, GameCanvas.centerY );
                            GameResources.starData.paint(g);
                            GameResources.starData.setPosition(GameCanvas.centerX - 43, GameCanvas.centerY - 40);
                            GameResources.starData.paint(g);

                            g.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, 180, 17);

                            finished = false;
                            GfxUtil.drawWrappedText("继续完成本关挑战吧！", t.textX, 188, t.textWidth, 100, 0, g, 16776960, 0);
                        }

                        // Ending the guide pauses the game, resets the menu and turns sound off.
                        // SaveData.save runs only after modesLocked and tutorialShown are both
                        // written.
                        if (finished) {
                            // Ending clears guideMode, which re-enables events and clear checks in
                            // update. It also sets LevelScreen.lastGuideDone, resets the runner,
                            // sets SaveData.modesLocked to false and clears tutorialShown.
                            self.guideMode = false;
                            LevelScreen.lastGuideDone = true;
                            self.lessonRunner.reset();
                            SaveData.modesLocked = false;
                            tutorialShown = false;
                            SaveData.save();
                        }
                    }
                }
            } else {
                self.lastInput = System.currentTimeMillis();
            }
        }

    }

    public final void reset() {
        // Calls loadGuide(false) after the base reset, pairing with the loadGuide(true) made in
        // the constructor.
        super.reset();
        GameResources.loadGuide(false);
    }

    /**
     * Package-level accessors give the guide's overlay screens the layout and step state; each
     * returns the field unchanged.
     */
    static StageScene getShopLesson(BattleScene scene) {
        return scene.shopLesson;
    }

    static int getImageY(BattleScene scene) {
        return scene.imageY;
    }

    static int getTextX(BattleScene scene) {
        return scene.textX;
    }

    static int getTextY(BattleScene scene) {
        return scene.textY;
    }

    static int getTextWidth(BattleScene scene) {
        return scene.textWidth;
    }

    static int getGuideStep(BattleScene scene) {
        return scene.guideStep;
    }

    static int getSubStep(BattleScene scene) {
        return scene.subStep;
    }

    static int getPhase(BattleScene scene) {
        return scene.phase;
    }

    static boolean markMagnetUsed(BattleScene scene) {
        scene.magnetUsed = true;
        return true;
    }

    /**
     * Post-increment: returns the phase before the step, e.g. 1 when moving from phase 1 to 2.
     */
    static int advancePhase(BattleScene scene) {
        return scene.phase++;
    }

    static boolean markSpeedUsed(BattleScene scene) {
        scene.speedUsed = true;
        return true;
    }

    static boolean markStealthUsed(BattleScene scene) {
        scene.stealthUsed = true;
        return true;
    }

    static boolean markInvincibleUsed(BattleScene scene) {
        scene.invincibleUsed = true;
        return true;
    }

    static Overlay getOverlay(BattleScene scene) {
        return scene.overlay;
    }

    static BattleMenu getRunner(BattleScene scene) {
        return scene.lessonRunner;
    }

    static boolean isMagnetUsed(BattleScene scene) {
        return scene.magnetUsed;
    }

    static boolean isSpeedUsed(BattleScene scene) {
        return scene.speedUsed;
    }

    static boolean isStealthUsed(BattleScene scene) {
        return scene.stealthUsed;
    }

    static boolean isInvincibleUsed(BattleScene scene) {
        return scene.invincibleUsed;
    }
}
