package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Level 1 with the guide on the controls. Like IntroScene and BattleScene, the guide runs from
 * renderWorld and only while no overlay is queued. Phase 0: left, right, jump, slide; phase 1: a
 * right and a left junction; phase 2: jump over and slide under an obstacle; phase 3: the
 * completion panel. StateController raises the flags each step waits for.
 */
public final class LevelScreen extends BaseStage {
    /**
     * While true, level 1 starts with the story and the guide. It is cleared and saved once the
     * guide's last step completes.
     */
    public static boolean showIntro = true;
    /** Set when the last guide (level 3) finishes; saved. */
    public static boolean lastGuideDone = false;
    /** Prompts of phase 0, one per sub-step. */
    private static final String[] CONTROL_TEXTS = {
            "点击屏幕左下方或按左键，向左移动。",
            "点击屏幕右下方或按右键，向右移动。",
            "点击屏幕中间或按上键，跳起来。",
            "点击屏幕下方或按下键，向下滑行。"
    };
    /** Prompts of phase 1: a right junction, then a left one. */
    private static final String[] TURN_TEXTS = {
            "前方是右转路口，向右移动就能转弯。",
            "前方是左转路口，向左移动就能转弯。"
    };
    /** Prompts of phase 2: jump over, then slide under. */
    private static final String[] OBSTACLE_TEXTS = {
            "障碍来了，在它到达前跳起来越过它！",
            "障碍来了，在它到达前向下滑行穿过它！"
    };
    /** Effect types of phase 2: type 2 is passed by jumping, type 4 by sliding. */
    private static final int[] OBSTACLE_TYPES = { 2, 4 };
    private StateController controller;
    private Entity hud;
    private StoryScreen story;
    private int stepTimer = 0;
    private int frameLimit = 30;
    private int waitMs = 1000;
    private long now = System.currentTimeMillis();
    private long lastInput = System.currentTimeMillis();
    private int phase = 0;
    private int subStep = 0;
    private int handOffset = 0;
    private boolean timedOut = false;
    private int obstacleType = 2;
    private int imageY = 200;
    private int barY = 206;
    private int barX;
    private int barWidth;

    public LevelScreen(int bgType, int levelIndex) {
        super(bgType, levelIndex);
        this.barX = GameCanvas.screenWidth / 6;
        this.barWidth = 256;
        GameResources.loadGuide(true);
        if (showIntro) {
            this.guideMode = true;
        }

        this.controller = new StateController(this);
        this.player = this.controller;
        // Guide timing does not start until the overlays are gone. The story, when shown, comes
        // first, and the countdown starts once it is closed (see update).
        if (showIntro) {
            this.story = new StoryScreen();
            screens.addElement(this.story);
        } else {
            screens.addElement(new CountdownScreen());
        }
    }

    public final void update() {
        if (this.story != null && !screens.contains(this.story)) {
            this.story = null;
            screens.addElement(new CountdownScreen());
        }
        super.update();
    }

    public final void renderWorld(Graphics g) {
        super.renderWorld(g);
        // lastInput is refreshed while overlays show, so each wait counts from the screen
        // becoming clear or from the last step change.
        if (this.guideMode) {
            if (screens.isEmpty()) {
                this.now = System.currentTimeMillis();
                ++this.handOffset;
                if (this.handOffset >= 5) {
                    this.handOffset = 0;
                }

                switch (this.phase) {
                    case 0:
                        this.guideControls(g);
                        break;
                    case 1:
                        this.guideTurns(g);
                        break;
                    case 2:
                        this.guideObstacles(g);
                        break;
                    case 3:
                        this.guideDone(g);
                        break;
                    default:
                }
            } else {
                this.lastInput = System.currentTimeMillis();
                this.timedOut = false;
            }
        }
    }

    /** Moves to the next sub-step, and after the last one to the next phase. */
    private void nextStep(int lastSubStep) {
        this.lastInput = this.now;
        this.timedOut = false;
        if (++this.subStep > lastSubStep) {
            this.subStep = 0;
            ++this.phase;
        }
    }

    private void guideControls(Graphics g) {
        this.waitMs = 1000;
        if (this.subStep == 0 && this.controller.dialogLeft || this.subStep == 1 && this.controller.dialogRight
                || this.subStep == 2 && this.controller.centerTop || this.subStep == 3 && this.controller.centerBottom) {
            this.nextStep(3);
        } else if (this.now - this.lastInput > this.waitMs) {
            // The prompt shows once input is taken; the hand points at the touch area.
            this.drawPrompt(g, CONTROL_TEXTS[this.subStep]);
            Image hand = GameResources.uiGuidePic.getImage(0);
            if (this.subStep == 0) {
                g.drawImage(hand, 140 + this.handOffset, 470, Graphics.TOP | Graphics.LEFT);
            } else if (this.subStep == 1) {
                GfxUtil.drawRegion(g, hand, 180 - this.handOffset, 470, 2, Graphics.TOP | Graphics.RIGHT);
            } else if (this.subStep == 2) {
                GfxUtil.drawRegion(g, hand, GameCanvas.centerX, 420 + this.handOffset, 5, Graphics.HCENTER | Graphics.TOP);
            } else {
                GfxUtil.drawRegion(g, hand, GameCanvas.centerX, 550 - this.handOffset, 6, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    private void guideTurns(Graphics g) {
        // The wait also covers the exit road of the previous junction.
        this.waitMs = 3000;
        if (this.subStep == 0 && this.controller.moveRequested || this.subStep == 1 && this.controller.actionRequested) {
            this.nextStep(1);
        } else if (this.now - this.lastInput > this.waitMs) {
            // A junction is started again after a failed turn has been reset.
            if (this.stage.junction == null) {
                this.stage.startJunction(this.subStep + 1);
            }

            this.drawPrompt(g, TURN_TEXTS[this.subStep]);
        }
    }

    private void guideObstacles(Graphics g) {
        this.waitMs = 1000;
        this.obstacleType = OBSTACLE_TYPES[this.subStep];
        if (this.now - this.lastInput > 3000L) {
            this.timedOut = true;
        }

        // The prompt shows for 3 s, then the obstacle comes, again after each reset.
        if (this.timedOut) {
            if (this.subStep == 0 && this.controller.phaseOneReady || this.subStep == 1 && this.controller.phaseTwoReady) {
                this.nextStep(1);
            } else if (StageController.findEffect(this.obstacleType) == null) {
                StageController.addEffect(this.obstacleType);
            }
        } else {
            this.drawPrompt(g, OBSTACLE_TEXTS[this.subStep]);
        }
    }

    /**
     * With frameLimit 30, the completion panel is drawn for 29 frames. On the 30th the guide
     * turns off, showIntro clears and the save is written.
     */
    private void guideDone(Graphics g) {
        GameResources.starData.update();
        ++this.stepTimer;
        if (this.stepTimer >= this.frameLimit) {
            GameResources.starData.setFrame(0);
            this.stepTimer = 0;
            this.guideMode = false;
            showIntro = false;
            SaveData.save();
        } else {
            g.drawImage(GameResources.uiGamePic.getImage(38), GameCanvas.centerX, GameCanvas.centerY - 35, 17);
            TextDraw.drawText(16776960, 0, g, "操作完成", GameCanvas.centerX, 300, 17);
            GameResources.starData.setPosition(GameCanvas.centerX + 50, GameCanvas.centerY);
            GameResources.starData.paint(g);
            GameResources.starData.setPosition(GameCanvas.centerX - 43, GameCanvas.centerY - 40);
            GameResources.starData.paint(g);
            g.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, 180, 17);
            GfxUtil.drawWrappedText("继续完成本关挑战吧！", this.barX, 188, this.barWidth, 100, 0, g, 16776960, 0);
        }
    }

    private void drawPrompt(Graphics g, String text) {
        g.drawImage(GameResources.uiBgPic.getImage(2), GameCanvas.centerX, this.imageY, 17);
        GfxUtil.drawWrappedText(text, this.barX, this.barY, this.barWidth, 100, 0, g, 16776960, 0);
    }

    /**
     * Releases the guide resources loaded in the constructor.
     */
    public final void reset() {
        super.reset();
        GameResources.loadGuide(false);
    }

    /** Accessors for StateController, which reads the guide's step and timing. */
    int getPhase() {
        return this.phase;
    }

    long getNow() {
        return this.now;
    }

    long getLastInput() {
        return this.lastInput;
    }

    void setLastInput(long time) {
        this.lastInput = time;
    }

    int getWaitMs() {
        return this.waitMs;
    }

    int getSubStep() {
        return this.subStep;
    }

    /** True while the run's opening animation plays. */
    boolean isIntro() {
        return this.introPlaying;
    }

    boolean isTimedOut() {
        return this.timedOut;
    }

    /** The effect type phase 2 waits on. */
    int getObstacleType() {
        return this.obstacleType;
    }

    /** The death panel while the guide runs (a LevelRestarter). */
    void setHud(Entity hud) {
        this.hud = hud;
    }

    Entity getHud() {
        return this.hud;
    }

    /**
     * Static forms in IntroScene's style, for LevelRestarter and the unused PowerUpController and
     * ItemBuyAction.
     */
    static int getPhase(LevelScreen screen) {
        return screen.phase;
    }

    static Entity getHud(LevelScreen screen) {
        return screen.hud;
    }

    static Entity setHud(LevelScreen screen, Entity hud) {
        screen.hud = hud;
        return hud;
    }

    static long getNow(LevelScreen screen) {
        return screen.now;
    }

    static long getLastInput(LevelScreen screen) {
        return screen.lastInput;
    }

    static void setLastInput(LevelScreen screen, long time) {
        screen.lastInput = time;
    }

    static int getWaitMs(LevelScreen screen) {
        return screen.waitMs;
    }

    static int getSubStep(LevelScreen screen) {
        return screen.subStep;
    }

    static boolean isIntro(LevelScreen screen) {
        return screen.introPlaying;
    }

    static boolean isTimedOut(LevelScreen screen) {
        return screen.timedOut;
    }

    static int getObstacleType(LevelScreen screen) {
        return screen.obstacleType;
    }

    /** Post-increment: returns the phase before the step. */
    static int advancePhase(LevelScreen screen) {
        return screen.phase++;
    }
}
