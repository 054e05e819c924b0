package unnamed;

/**
 * The runner. Holds the saved wallet, gem charges, head starts and upgrade levels as statics, and
 * drives one run from keys and touches: three lanes, jump (state 1), slide (state 2), turns at
 * junctions (states 4 and 8) and the crash (state 3). Armour is Actor.speed, its maximum
 * Actor.sharedCounter, and the jump offset Actor.score.
 */
public class GameScreen2 extends Hero {

    /** Coin balance. */
    public static int bombCharges;
    /** Total of coins ever spent in the shop. */
    public static int shieldCharges;
    /** Upgrade level that raises sharedCounter (maximum armour). */
    public static int ammoCount;
    /** Revive gems, spent by MenuScreen2. */
    public static int slowCharges;
    /** Speed gems, bottom-left button. */
    public static int boostCharges;
    /** Stealth gems, top-right button. */
    public static int freezeCharges;
    /** Magnet gems, bottom-right button. */
    public static int invincibleCharges;
    /** Invincible gems, top-left button. */
    public static int stunCharges;
    /** One-time head start A is owned; TitleScreen2 offers it and sets frenzied. */
    public static boolean assetsReady;
    /** One-time head start B is owned; TitleScreen2 offers it and sets overdrive. */
    public static boolean sessionStarted;
    /** Speed level a run starts at. */
    public static int lifeCharges;
    public static boolean rewardClaimed;
    /** Upgrade levels 0..5 of the invincible, stealth, magnet, speed and start-speed lines. */
    public static int maxHits;
    public static int hitCount;
    public static int scoreBonus;
    public static int lives;
    public static int comboCount;
    /** Extra updates added to the invincible, stealth, magnet and speed effects. */
    public static int slowDuration;
    public static int freezeDuration;
    public static int invincibleDuration;
    public static int boostDuration;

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
    public boolean stunned;
    /** Stealth gem: no hits. */
    public boolean frozen;
    /** Speed gem: a sprint. */
    public boolean boosted;
    /** Magnet gem: coins are pulled in; showPanel draws the effect. */
    public boolean invincible;
    /** Protection after a revive. */
    public boolean slowed;
    /** Head start A: no hits and a sprint. */
    public boolean frenzied;
    /** Head start B: no hits and a longer sprint. */
    public boolean overdrive;
    /** GameLoop.speed from before the running speed modes; GameLoop scores with it meanwhile. */
    public int savedPower;
    /** Set by the base die(); BaseStage ends the level on it. */
    public boolean crashed;
    /** Set once the play time outside the guide reaches the level goal. */
    public boolean goalReached;
    /** Set while the revive protection runs. */
    public boolean taskDone;
    /** Right-turn request, taken by StageController at a junction's last frame. */
    public boolean blockMove;
    /** Left-turn request, taken the same way. */
    public boolean blockAction;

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
        speed = sharedCounter;
    }

    /**
     * Runs the state machine and animation, then the input, the gem effects, the junction check
     * and the level goal. refresh() comes last, so subclasses that skip it still see the input.
     */
    public void update() {
        super.update();
        StageController stage = SceneManager.canvas.tilemap;
        boolean junction = stage.level != null && !SceneManager.canvas.introPlaying;

        // A jump, slide or turn ends on the last frame of its animation.
        if ((state == 1 || state == 2 || state == 4 || state == 8) && getCurrentFrame() >= getCurrentRow() - 1) {
            setState(0);
        }

        boolean touch = TouchRegions.isDialogLeftPressed() || TouchRegions.isDialogRightPressed()
                || TouchRegions.isCenterTopPressed() || TouchRegions.isCenterBottomPressed()
                || TouchRegions.isLeftUpperPressed() || TouchRegions.isLeftLowerPressed()
                || TouchRegions.isRightUpperPressed() || TouchRegions.isRightLowerPressed();
        touchStarted = touch && !touchHeld;
        touchHeld = touch;

        if (state != 3) {
            boolean left = GameCanvas.isKeyHeld(4112) || (touchStarted && TouchRegions.isDialogLeftPressed());
            boolean right = GameCanvas.isKeyHeld(8256) || (touchStarted && TouchRegions.isDialogRightPressed());
            if (junction) {
                // Left and right become turn requests; the later one wins.
                if (left) {
                    blockAction = true;
                    blockMove = false;
                } else if (right) {
                    blockMove = true;
                    blockAction = false;
                }
            } else {
                blockMove = false;
                blockAction = false;
                if (left && canMoveLeft()) {
                    setX(clampX(GameCanvas.centerX - LANE + (laneOf() - 1) * LANE));
                    leftPressed = true;
                    rightPressed = false;
                    firstFrame = true;
                } else if (right && canMoveRight()) {
                    setX(clampX(GameCanvas.centerX - LANE + (laneOf() + 1) * LANE));
                    rightPressed = true;
                    leftPressed = false;
                    firstFrame = true;
                }
            }

            if (state != 1 && state != 2) {
                if (GameCanvas.isKeyHeld(1028) || (touchStarted && TouchRegions.isCenterTopPressed())) {
                    setState(1);
                } else if (GameCanvas.isKeyHeld(2304) || (touchStarted && TouchRegions.isCenterBottomPressed())) {
                    setState(2);
                }
            }

            tryConsumeItem();
        }

        updateEffects();

        if (junction) {
            // The invincible gem takes one-way junctions by itself; StageController picks the
            // exit of a T-junction.
            if (stunned) {
                if (stage.getKind() == 1) {
                    blockMove = true;
                } else if (stage.getKind() == 2) {
                    blockAction = true;
                }
            }
            // A junction whose last frame passed without a matching turn: the road is gone and
            // the runner falls. MenuScreen2 clears the junction on revive.
            if (stage.level.frame >= stage.level.primaryFrames.length) {
                stage.visible = false;
                kill();
            }
        }

        long now = System.currentTimeMillis();
        if (SceneManager.loader != null && !SceneManager.loader.guideMode) {
            // Capped per update, so time spent under an overlay does not count.
            long step = now - lastUpdate;
            if (step > 100L) {
                step = 100L;
            }
            playTime += step;
            if (playTime >= SceneManager.loader.goal) {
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
        if (stunned) {
            if (invincibleTimer == 0) invincibleTimer = ITEM_TIME + slowDuration;
            else if (--invincibleTimer == 0) stunned = false;
        } else invincibleTimer = 0;
        if (frozen) {
            if (stealthTimer == 0) stealthTimer = ITEM_TIME + freezeDuration;
            else if (--stealthTimer == 0) frozen = false;
        } else stealthTimer = 0;
        if (boosted) {
            if (speedTimer == 0) speedTimer = ITEM_TIME + boostDuration;
            else if (--speedTimer == 0) boosted = false;
        } else speedTimer = 0;
        if (invincible) {
            if (magnetTimer == 0) magnetTimer = ITEM_TIME + invincibleDuration;
            else if (--magnetTimer == 0) invincible = false;
        } else magnetTimer = 0;
        if (slowed) {
            if (reviveTimer == 0) reviveTimer = REVIVE_TIME;
            else if (--reviveTimer == 0) slowed = false;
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
        boolean sprint = stunned || boosted || frenzied || overdrive;
        if ((sprint || slowed) && !speedSaved) {
            savedPower = GameLoop.speed;
            speedSaved = true;
        }
        if (sprint && !sprinting) {
            GameLoop.speed = Math.min(savedPower + SPRINT_SPEED, 50);
            SceneManager.canvas.setSpeed(GameLoop.speed);
            sprinting = true;
        } else if (!sprint && sprinting) {
            GameLoop.speed = savedPower;
            SceneManager.canvas.setSpeed(GameLoop.speed);
            sprinting = false;
        }
        if (!sprint && !slowed) {
            speedSaved = false;
        }
        quakeActive = sprint;
        showPanel = invincible;
        taskDone = slowed;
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
            if (!stunned && stunCharges > 0) {
                stunCharges--;
                stunned = true;
            }
        } else if (TouchRegions.isRightUpperPressed()) {
            if (!frozen && freezeCharges > 0) {
                freezeCharges--;
                frozen = true;
            }
        } else if (TouchRegions.isLeftLowerPressed()) {
            if (!boosted && boostCharges > 0) {
                boostCharges--;
                boosted = true;
            }
        } else if (TouchRegions.isRightLowerPressed()) {
            if (!invincible && invincibleCharges > 0) {
                invincibleCharges--;
                invincible = true;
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
        if (speed <= 0) {
            kill();
            return;
        }
        speed -= n;
        SceneManager.canvas.tilemap.shakingX = true;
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
    protected int getFrameIndex(int state) {
        return state;
    }
}
