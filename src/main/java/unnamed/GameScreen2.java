package unnamed;

/**
 * The runner. Holds the saved wallet, gem charges, head starts and upgrade levels as statics, and
 * drives one run from keys and touches: three lanes, jump (state 1), slide (state 2), turns at
 * junctions (states 4 and 8) and the crash (state 3). Armour is Actor.armour, its maximum
 * Actor.maxArmour, and the jump offset Actor.jumpOffset.
 */
public class GameScreen2 extends Hero {

    /** Coin balance. */
    public static int coinBalance;
    /** Total of coins ever spent in the shop. */
    public static int coinsSpent;
    /** Upgrade level that raises maxArmour (maximum armour). */
    public static int armourLevel;
    /** Revive gems, spent by MenuScreen2. */
    public static int reviveGems;
    /** Speed gems, bottom-left button. */
    public static int speedGems;
    /** Stealth gems, top-right button. */
    public static int stealthGems;
    /** Magnet gems, bottom-right button. */
    public static int magnetGems;
    /** Invincible gems, top-left button. */
    public static int invincibleGems;
    /** One-time head start A is owned; TitleScreen2 offers it and sets frenzied. */
    public static boolean hasShortHeadStart;
    /** One-time head start B is owned; TitleScreen2 offers it and sets overdrive. */
    public static boolean hasLongHeadStart;
    /** Speed level a run starts at. */
    public static int startSpeed;
    public static boolean rewardClaimed;
    /** Upgrade levels 0..5 of the invincible, stealth, magnet, speed and start-speed lines. */
    public static int invincibleLevel;
    public static int stealthLevel;
    public static int magnetLevel;
    public static int speedLevel;
    public static int startSpeedLevel;
    /** Extra updates added to the invincible, stealth, magnet and speed effects. */
    public static int invincibleBonusTime;
    public static int stealthBonusTime;
    public static int magnetBonusTime;
    public static int speedBonusTime;

    /** Updates a gem effect lasts before its upgrades. */
    private static final int ITEM_TIME = 200;
    /** Updates of protection after a revive. */
    private static final int REVIVE_TIME = 100;
    /** Updates of the two head starts. */
    private static final int FRENZY_TIME = 300;
    private static final int OVERDRIVE_TIME = 600;
    /** Speed levels a sprint adds, up to GameLoop's cap of 50. */
    private static final int SPRINT_SPEED = 10;
    /** Distance between lane centres; the lanes are centerX - 55, centerX and centerX + 55. */
    private static final int LANE = 55;
    /** Milliseconds after a hit in which further hits are ignored. */
    private static final long HIT_COOLDOWN = 1000L;

    /** Invincible gem: no hits, a sprint, and a random exit at T-junctions. */
    public boolean invincibleActive;
    /** Stealth gem: no hits. */
    public boolean stealthActive;
    /** Speed gem: a sprint. */
    public boolean boosted;
    /** Magnet gem: coins are pulled in; showMagnetEffect draws the effect. */
    public boolean magnetActive;
    /** Protection after a revive. */
    public boolean reviveProtected;
    /** Head start A: no hits and a sprint. */
    public boolean frenzied;
    /** Head start B: no hits and a longer sprint. */
    public boolean overdrive;
    /** GameLoop.speed from before the running speed modes; GameLoop scores with it meanwhile. */
    public int savedSpeed;
    /** Set by the base die(); BaseStage ends the level on it. */
    public boolean crashed;
    /** Set once the play time outside the guide reaches the level goal. */
    public boolean goalReached;
    /** Set while the revive protection runs. */
    public boolean protectedAfterRevive;
    /** Right-turn request, taken by StageController at a junction's last frame. */
    public boolean turnRightRequested;
    /** Left-turn request, taken the same way. */
    public boolean turnLeftRequested;

    private int invincibleTimer;
    private int stealthTimer;
    private int speedTimer;
    private int magnetTimer;
    private int reviveTimer;
    private int frenzyTimer;
    private int overdriveTimer;
    private boolean speedSaved;
    private boolean sprinting;
    private long lastHit;
    /** A touch was already down on the previous update, so it acts only once. */
    private boolean touchHeld;
    /** A touch started on this update. */
    private boolean touchStarted;
    /** Milliseconds of play outside the guide, compared with the level goal. */
    private long playTime;
    private long lastUpdate = System.currentTimeMillis();

    public GameScreen2() {
        setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 80);
        setState(0);
        armour = maxArmour;
    }

    /**
     * Runs the state machine and animation, then the input, the gem effects, the junction check
     * and the level goal. refresh() comes last, so subclasses that skip it still see the input.
     */
    public void update() {
        super.update();
        StageController stage = SceneManager.gameLoop.stage;
        boolean junction = stage.junction != null && !SceneManager.gameLoop.introPlaying;

        // A jump, slide or turn ends on the last frame of its animation.
        if ((state == 1 || state == 2 || state == 4 || state == 8) && getCurrentFrame() >= getFrameCount() - 1) {
            setState(0);
        }

        boolean touch = TouchRegions.isDialogLeftPressed() || TouchRegions.isDialogRightPressed()
                || TouchRegions.isCenterTopPressed() || TouchRegions.isCenterBottomPressed()
                || TouchRegions.isLeftUpperPressed() || TouchRegions.isLeftLowerPressed()
                || TouchRegions.isRightUpperPressed() || TouchRegions.isRightLowerPressed();
        touchStarted = touch && !touchHeld;
        touchHeld = touch;

        if (state != 3) {
            boolean left = GameCanvas.isKeyTriggered(4112) || (touchStarted && TouchRegions.isDialogLeftPressed());
            boolean right = GameCanvas.isKeyTriggered(8256) || (touchStarted && TouchRegions.isDialogRightPressed());
            if (junction) {
                // Left and right become turn requests; the later one wins.
                if (left) {
                    turnLeftRequested = true;
                    turnRightRequested = false;
                } else if (right) {
                    turnRightRequested = true;
                    turnLeftRequested = false;
                }
            } else {
                turnRightRequested = false;
                turnLeftRequested = false;
                if (left && canMoveLeft()) {
                    setX(clampX(GameCanvas.centerX - LANE + (laneOf() - 1) * LANE));
                    leftPressed = true;
                    rightPressed = false;
                    hideTimerReady = true;
                } else if (right && canMoveRight()) {
                    setX(clampX(GameCanvas.centerX - LANE + (laneOf() + 1) * LANE));
                    rightPressed = true;
                    leftPressed = false;
                    hideTimerReady = true;
                }
            }

            if (state != 1 && state != 2) {
                if (GameCanvas.isKeyTriggered(1028) || (touchStarted && TouchRegions.isCenterTopPressed())) {
                    setState(1);
                } else if (GameCanvas.isKeyTriggered(2304) || (touchStarted && TouchRegions.isCenterBottomPressed())) {
                    setState(2);
                }
            }

            tryConsumeItem();
        }

        updateEffects();

        if (junction) {
            // The invincible gem takes one-way junctions by itself; StageController picks the
            // exit of a T-junction.
            if (invincibleActive) {
                if (stage.getJunctionMode() == 1) {
                    turnRightRequested = true;
                } else if (stage.getJunctionMode() == 2) {
                    turnLeftRequested = true;
                }
            }
            // A junction whose last frame passed without a matching turn: the road is gone and
            // the runner falls. MenuScreen2 clears the junction on revive.
            if (stage.junction.frame >= stage.junction.primaryFrames.length) {
                stage.visible = false;
                kill();
            }
        }

        long now = System.currentTimeMillis();
        if (SceneManager.currentStage != null && !SceneManager.currentStage.guideMode) {
            // Capped per update, so time spent under an overlay does not count.
            long step = now - lastUpdate;
            if (step > 100L) {
                step = 100L;
            }
            playTime += step;
            if (playTime >= SceneManager.currentStage.goal) {
                goalReached = true;
            }
        }
        lastUpdate = now;

        refresh();
    }

    /**
     * Starts, counts down and ends the timed effects. A flag set elsewhere (the shop tutorial,
     * TitleScreen2, MenuScreen2) starts its timer here; a flag cleared elsewhere stops it.
     */
    private void updateEffects() {
        if (invincibleActive) {
            if (invincibleTimer == 0) invincibleTimer = ITEM_TIME + invincibleBonusTime;
            else if (--invincibleTimer == 0) invincibleActive = false;
        } else invincibleTimer = 0;
        if (stealthActive) {
            if (stealthTimer == 0) stealthTimer = ITEM_TIME + stealthBonusTime;
            else if (--stealthTimer == 0) stealthActive = false;
        } else stealthTimer = 0;
        if (boosted) {
            if (speedTimer == 0) speedTimer = ITEM_TIME + speedBonusTime;
            else if (--speedTimer == 0) boosted = false;
        } else speedTimer = 0;
        if (magnetActive) {
            if (magnetTimer == 0) magnetTimer = ITEM_TIME + magnetBonusTime;
            else if (--magnetTimer == 0) magnetActive = false;
        } else magnetTimer = 0;
        if (reviveProtected) {
            if (reviveTimer == 0) reviveTimer = REVIVE_TIME;
            else if (--reviveTimer == 0) reviveProtected = false;
        } else reviveTimer = 0;
        if (frenzied) {
            if (frenzyTimer == 0) frenzyTimer = FRENZY_TIME;
            else if (--frenzyTimer == 0) frenzied = false;
        } else frenzyTimer = 0;
        if (overdrive) {
            if (overdriveTimer == 0) overdriveTimer = OVERDRIVE_TIME;
            else if (--overdriveTimer == 0) overdrive = false;
        } else overdriveTimer = 0;

        // The speed is saved when the first speed mode starts and restored when the last sprint
        // ends.
        boolean sprint = invincibleActive || boosted || frenzied || overdrive;
        if ((sprint || reviveProtected) && !speedSaved) {
            savedSpeed = GameLoop.speed;
            speedSaved = true;
        }
        if (sprint && !sprinting) {
            GameLoop.speed = Math.min(savedSpeed + SPRINT_SPEED, 50);
            SceneManager.gameLoop.setSpeed(GameLoop.speed);
            sprinting = true;
        } else if (!sprint && sprinting) {
            GameLoop.speed = savedSpeed;
            SceneManager.gameLoop.setSpeed(GameLoop.speed);
            sprinting = false;
        }
        if (!sprint && !reviveProtected) {
            speedSaved = false;
        }
        showSpeedEffect = sprint;
        showMagnetEffect = magnetActive;
        protectedAfterRevive = reviveProtected;
    }

    /**
     * The four edge buttons: top-left invincible, top-right stealth, bottom-left speed,
     * bottom-right magnet. A touch spends one charge unless that effect already runs.
     */
    protected void tryConsumeItem() {
        if (!touchStarted) {
            return;
        }
        if (TouchRegions.isLeftUpperPressed()) {
            if (!invincibleActive && invincibleGems > 0) {
                invincibleGems--;
                invincibleActive = true;
            }
        } else if (TouchRegions.isRightUpperPressed()) {
            if (!stealthActive && stealthGems > 0) {
                stealthGems--;
                stealthActive = true;
            }
        } else if (TouchRegions.isLeftLowerPressed()) {
            if (!boosted && speedGems > 0) {
                speedGems--;
                boosted = true;
            }
        } else if (TouchRegions.isRightLowerPressed()) {
            if (!magnetActive && magnetGems > 0) {
                magnetGems--;
                magnetActive = true;
            }
        }
    }

    /**
     * Clears this frame's move keys. The soft keys stay for the pause and shop check that runs
     * after the player.
     */
    protected void refresh() {
        GameCanvas.keyTriggered &= ~(4112 | 8256 | 1028 | 2304);
    }

    /**
     * Ends the run and opens the revive menu.
     */
    protected void die() {
        crashed = true;
        GameLoop.screens.addElement(new MenuScreen2());
    }

    /**
     * Crash: called every tick while a deadly obstacle overlaps, so it acts only once until a
     * revive sets another state.
     */
    public void kill() {
        if (state == 3) {
            return;
        }
        setState(3);
        die();
    }

    /**
     * Loses n armour, or crashes with none left. Hits within HIT_COOLDOWN of the last one are
     * ignored, since the storm calls this every tick.
     */
    public void takeHitOnce(int n) {
        long now = System.currentTimeMillis();
        if (now - lastHit < HIT_COOLDOWN) {
            return;
        }
        lastHit = now;
        if (armour <= 0) {
            kill();
            return;
        }
        armour -= n;
        SceneManager.gameLoop.stage.shakingX = true;
    }

    /** True while the runner is right of the left lane. */
    public boolean canMoveLeft() {
        return x > GameCanvas.centerX - LANE;
    }

    /** True while the runner is left of the right lane. */
    public boolean canMoveRight() {
        return x < GameCanvas.centerX + LANE;
    }

    /** Keeps an x between the left and the right lane. */
    public int clampX(int nx) {
        if (nx < GameCanvas.centerX - LANE) {
            return GameCanvas.centerX - LANE;
        }
        if (nx > GameCanvas.centerX + LANE) {
            return GameCanvas.centerX + LANE;
        }
        return nx;
    }

    /** The nearest lane, 0 left to 2 right. */
    private int laneOf() {
        return (clampX(x) - (GameCanvas.centerX - LANE) + LANE / 2) / LANE;
    }

    /**
     * States 0 to 8 use the animation of the same index in GameResources.playerFrames.
     */
    protected int getAnimationIndex(int state) {
        return state;
    }
}
