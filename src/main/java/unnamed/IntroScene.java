/*
 * Runs the first tutorial level with the same per-frame world update as the item tutorial but a
 * different guide. renderWorld drives three steps from guideStep, subStep, timedOut and lastInput.
 * Step 0 waits for a wave to be handled, step 1 plays a timed run of stage effects, and step 2
 * shows a 30-frame closing banner once the runner is no longer protected after a revive. Step 0
 * moves on by itself, while step 1 leaves only when other code calls advanceGuideStep. Any queued
 * screen pauses the guide and keeps pushing lastInput forward.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial-capable stage. The guide runs in renderWorld, so it advances once per painted frame and
 * only while no overlay is queued.
 */
public final class IntroScene extends BaseStage {
    private RetryScreen panel;
    private WrappedCanvas runner;
    /**
     * Static and separate from BattleScene.tutorialShown. A scene built while it is true starts in
     * guideMode, and step 2 clears it before SaveData.save.
     */
    public static boolean tutorialShown = true;
    private int stepTimer = 0;
    private int frameLimit = 30;
    /**
     * Only step 1 reads waitTime, as the base (3000) of its effect delays; step 0 writes 1500 to
     * it each frame.
     */
    private int waitTime = 1000;
    private long now = System.currentTimeMillis();
    private long lastInput = System.currentTimeMillis();
    private int guideStep = 0;
    private int subStep = 0;
    private int tick = 0;
    /**
     * Set once now - lastInput passes 5000 ms and held until step 0 finishes. Step 1 sets it again
     * on its own 5000 ms check, and nothing in this class clears it there.
     */
    private boolean timedOut = false;
    private int imageY = 200;
    private int textY = 206;
    private int textX;
    private int textWidth;

    public IntroScene(int bgType, int levelIndex) {
        super(bgType, levelIndex);
        // On a 360-pixel-wide screen textX is 60, so wrapped text of width 256 spans x 60 to 316.
        this.textX = GameCanvas.screenWidth / 6;
        this.textWidth = 256;
        GameResources.loadGuide(true);
        if (tutorialShown) {
            this.guideMode = true;
        }

        super.player = null;
        this.runner = new WrappedCanvas(this);
        // runner and player refer to the same WrappedCanvas; step 2 reads protectedAfterRevive
        // from it.
        super.player = this.runner;
        this.goal = 25000;
        this.stage.setBulletChance(50);
        // Queued first, so guide timing does not start until the countdown overlay is gone (see
        // the else branch at the end of renderWorld).
        IntroScene.screens.addElement(new CountdownScreen());
    }

    public final void update() {
        if (this.introPlaying) {
            this.introUpdate();
        }

        // The world steps only on frames where updateTopScreen returns false. While guideMode is
        // set, the event, clear check, speed tier and warnings are skipped, so the level can't be
        // cleared during the guide.
        if (!this.updateTopScreen()) {
            this.stage.update(this.guideMode, true);
            super.player.update();
            this.handleSoftKeys();
            this.updateSpeedTimer();
            this.updateScore();
            this.updateItems();
            // Set once; later frames leave gameEnded set until a revive (MenuScreen2) clears it.
            if ((super.player.crashed || super.player.goalReached) && !this.gameEnded) {
                this.gameEnded = true;
            }

            if (!this.guideMode) {
                if (!this.eventFired && this.shouldFireEvent()) {
                    this.fireEvent();
                    this.eventFired = true;
                }

                if (this.isCleared()) {
                    this.onCleared();
                    IntroScene.screens.addElement(new LevelSelectScreen3());
                }

                this.updateSpeedTier();
                this.updateWarning();
            }
        }
    }

    public final void renderWorld(Graphics graphics) {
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
            IntroScene self = this;
            // Guide state moves only on painted frames with no queued screen.
            if (this.guideMode && IntroScene.screens.isEmpty()) {
                self.now = System.currentTimeMillis();
                ++self.tick;
                switch(self.guideStep) {
                    case 0:
                        self.waitTime = 1500;

                        // 超过5秒后触发提示
                        if (self.now - self.lastInput > 5000L) {
                            self.timedOut = true;
                        }

                        // Before the timeout the prompt text shows. After it, the prompt is hidden
                        // and the wave is worked instead.
                        if (self.timedOut) {
                            if (self.subStep == 0) {
                                // With no wave, spawnWaveIfReady is tried on every frame until one
                                // exists. After that the wave's timer is set back to 0 each frame.
                                if (self.stage.wave == null) {
                                    // 如果不存在则创建。
                                    self.stage.spawnWaveIfReady();
                                } else {
                                    self.stage.wave.timer = 0;

                                    // At 20000 ms after lastInput, i.e. 15 s after the timeout,
                                    // the wave is marked missing. subStep advances only on a frame
                                    // where the wave reports dead, and the next frame resets the
                                    // flags and moves to step 1.
                                    if (self.now - self.lastInput > 20000L) {
                                        self.stage.wave.markMissing();
                                        if (self.stage.wave.dead) {
                                            ++self.subStep;
                                        }
                                    }
                                }
                            } else if (self.subStep == 1) {
                                // 设置提示被关闭。
                                self.timedOut = false;
                                // 刷新最后时间
                                self.lastInput = self.now;
                                // 重置子步骤
                                self.subStep = 0;
                                // 切换到下一个环节
                                ++self.guideStep;
                            }
                        } else {
                            graphics.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, self.imageY, 17);
                            GfxUtil.drawWrappedText(TextDraw.getText(3, 4), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                        }
                        break;
                    case 1:
                        if (self.now - self.lastInput > 5000L) {
                            self.timedOut = true;
                        }

                        if (self.timedOut) {
                            // Timeline after the timeout: effect 4 fires at once, since more than
                            // 3000 ms have already passed. Effect 2 follows after 800 ms
                            // (3000-2200), then effect 4 after 400 ms (3000-2600). After the third
                            // effect this step waits; state leaves 1 only through advanceGuideStep.
                            self.waitTime = 3000;
                            if (self.now - self.lastInput > self.waitTime && self.subStep == 0) {
                                StageController.addEffect(4);
                                ++self.subStep;
                                self.lastInput = self.now;
                            } else if (self.now - self.lastInput > self.waitTime - 2200 && self.subStep == 1) {
                                StageController.addEffect(2);
                                ++self.subStep;
                                self.lastInput = self.now;
                            } else if (self.now - self.lastInput > self.waitTime - 2600 && self.subStep == 2) {
                                StageController.addEffect(4);
                                ++self.subStep;
                                self.lastInput = self.now;
                            }
                        } else {
                            graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, self.imageY, 17);
                            GfxUtil.drawWrappedText(TextDraw.getText(3, 5), self.textX, self.textY, self.textWidth, 100, 0, graphics, 16776960, 0);
                        }
                        break;
                    case 2:
                        // While protectedAfterRevive is set, stepTimer does not move. Once it
                        // clears, stepTimer goes 1 to 29 drawing the banner, and at 30 the guide
                        // ends.
                        if (!this.runner.protectedAfterRevive) {
                            boolean complete;
                            Graphics g = graphics;
                            final IntroScene t = this;
                            GameResources.starData.update();
                            ++this.stepTimer;
                            if (this.stepTimer >= t.frameLimit) {
                                GameResources.starData.setFrame(0);
                                complete = true;
                                this.stepTimer = 0;
                            } else {
                                g.drawImage(GameResources.uiGamePic.getImage(38), GameCanvas.centerX, GameCanvas.centerY - 35, 17);
                                TextDraw.drawText(16776960, 0, g, "操作完成", GameCanvas.centerX, 300, 17);
                                GameResources.starData.setPosition(GameCanvas.centerX + 50, GameCanvas.centerY );
                                GameResources.starData.paint(g);
                                GameResources.starData.setPosition(GameCanvas.centerX - 43, GameCanvas.centerY - 40);
                                GameResources.starData.paint(g);

                                g.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, 180, 17);


                                complete = false;
                                GfxUtil.drawWrappedText("继续完成本关挑战吧！", t.textX, 188, t.textWidth, 100, 0, g, 16776960, 0);
                            }

                            if (complete) {
                                // Ending here only clears guideMode and tutorialShown before
                                // saving; unlike the item tutorial, the runner is not reset.
                                this.guideMode = false;
                                tutorialShown = false;
                                SaveData.save();
                            }
                        } else {
                            // While runner.protectedAfterRevive is set, only the prompt is shown and stepTimer
                            // does not move.
                            graphics.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, this.imageY, 17);
                            TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(3, 18), GameCanvas.centerX, this.textY + 5, 17);
                        }
                }
            } else {
                // Keeps lastInput current while any screen is queued, so the 5000 ms timeout
                // counts from the frame the last screen closed.
                self.lastInput = System.currentTimeMillis();
            }
        }

    }

    public final void reset() {
        // Calls loadGuide(false) after the base reset, pairing with the loadGuide(true) in the
        // constructor.
        super.reset();
        GameResources.loadGuide(false);
    }

    /**
     * Stores the panel and returns it unchanged.
     */
    static RetryScreen setPanel(IntroScene scene, RetryScreen panel) {
        scene.panel = panel;
        return panel;
    }

    static RetryScreen getPanel(IntroScene scene) {
        return scene.panel;
    }

    static int getTextX(IntroScene scene) {
        return scene.textX;
    }

    static int getTextWidth(IntroScene scene) {
        return scene.textWidth;
    }

    static int getGuideStep(IntroScene scene) {
        return scene.guideStep;
    }

    /**
     * resetSubStep returns 0, and advanceGuideStep returns the step before the increment. They are
     * the only way out of step 1, whose effect run stops changing once subStep reaches 3.
     */
    static int resetSubStep(IntroScene scene) {
        scene.subStep = 0;
        return 0;
    }

    static int advanceGuideStep(IntroScene scene) {
        return scene.guideStep++;
    }
}
