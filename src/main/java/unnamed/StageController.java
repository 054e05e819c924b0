/*
 * Drives one stage per update. It exits a scripted junction when the player's turn flags match its
 * kind, and ticks the current hazard wave and its single live hazard. It steps the flame or
 * exit-road animation on a millisecond timer, updates the shared effects list, applies screen
 * shake, and rolls what to spawn next. Spawning is split across updates: a timed roll sets one of
 * three flags, and later updates act on that flag. The static effects Vector is shared by every
 * instance and drawn in three passes by render, renderBack and renderOverlay. The player, the
 * shake fields and the wave counters are often reached through SceneManager.gameLoop rather than
 * this instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs one stage: the scripted obstacle in junction, the hazard wave, the shared effects list, spawn
 * timing, the exit-road animation and the screen shake. States 4 to 7 are exit-road states; any
 * other state shows the flame frames.
 */
public final class StageController {
    /**
     * Scripted junction animation, or null. getJunctionMode and getJunctionFrame return -1 while
     * it is null.
     */
    public AnimationPlayer junction;
    public ScrollingBackground background;
    
    /**
     * Static, so every StageController adds to and draws from the same list. It holds EnemyWave
     * and Bullet objects, and the update and paint loops treat each element as a GameObject.
     */
    public static Vector effects = new Vector();
    /**
     * Current hazard wave, or null. update gives it at most one live hazard of its type at a time.
     */
    public Actor2 wave;
    
    /**
     * 0 in normal play and 4 to 7 during exit roads. It changes only through setState, which also
     * restarts the frame timer.
     */
    private int state;
    /**
     * Minimum milliseconds between animation steps. Set with frameStep by setFrameTiming.
     */
    public int frameDelay = 0;
    /**
     * How far frameIndex moves per animation step. 0 freezes the flame frame.
     */
    public int frameStep = 0;
    private long now = System.currentTimeMillis();
    private long lastTick = System.currentTimeMillis();
    /**
     * Index into flameFrames. setState resets it to 0.
     */
    private int frameIndex = 0;
    private int frameCount;
    private int stageIndex;
    
    /**
     * Junction modes, one picked uniformly when a level spawn is acted on.
     */
    private int[] levelModes = new int[]{ 1,2,3 };
    private int spawnRoll;
    private boolean spawnBullets;
    private boolean spawnObstacle;
    private boolean spawnLevel;
    /**
     * The rolls in update take 0 to 29 as obstacleChance, 30 to 69 as bulletChance and 70 to 99 as
     * levelChance. setBulletChance changes only bulletChance, so the three can stop adding up to 100.
     * Below 100, some rolls spawn nothing.
     */
    private int bulletChance;
    private int obstacleChance;
    private int levelChance;
    
    /**
     * Time in ms of the last spawn roll. It is 0 at construction, so the first eligible update
     * rolls at once.
     */
    private long lastSpawn;
    /**
     * Minimum ms between spawn rolls, indexed by GameLoop.speed clamped to 0..14. Speed 0 waits
     * 9000 ms, speed 4 waits 7000, and speed 14 or more waits 2000.
     */
    private int[] spawnDelays;
    /**
     * trySpawn emits only on calls whose count is a multiple of period, which is every fifth call.
     */
    private int period;
    private int runLength;
    /**
     * Counts trySpawn calls, whether they emit or not.
     */
    private int tick;
    /**
     * Bullets emitted in the current main run. 0 means the next emitting call starts a new run and
     * picks a lane.
     */
    private int runCount;
    private int lane;
    
    /**
     * Lets at most one kind-1 bullet appear per main run. It is set again whenever a run ends.
     */
    public boolean firstOfRun;
    /**
     * Forces the next emitting call into the burst branch. It is cleared only when that branch
     * runs with burstEnabled set.
     */
    public boolean pendingBurst;
    public boolean burstEnabled;
    /**
     * While set, each emitting call also adds a bullet on a second lane, extraLane, until
     * extraCount reaches extraLength.
     */
    private boolean extraEnabled;
    private int extraCount;
    private int extraLane;
    private boolean extraRoll;
    private boolean firstExtra;
    private int extraLength;
    /**
     * EnemyWave types an obstacle spawn picks from uniformly.
     */
    private int[] obstacleTypes;
    
    /**
     * Updates counted without a wave. waveReady is set once it reaches cycleLength.
     */
    public int cycleCounter;
    public int cycleLength;
    public boolean wavePending;
    public boolean waveReady;
    /**
     * gameMapPic image indices for the flame animation shown outside the exit states.
     */
    private int[] flameFrames;
    
    /**
     * While false, render draws only the backdrop and ground.
     */
    public boolean visible;
    /**
     * Pixel offsets added to the road and flame drawing position.
     */
    public int shakeX;
    public int shakeY;
    private int shakeTick;
    public boolean shakingX;
    public boolean shakingY;
    /**
     * Counts shake updates toward shakeDuration. The X and Y shakes share it.
     */
    private int shakeElapsed;
    private int shakeDuration;
    
    public StageController(int stageIndex) {
       this.spawnBullets = false;
       this.spawnObstacle = false;
       this.spawnLevel = false;
       this.bulletChance = 40;
       this.obstacleChance = 30;
       this.levelChance = 30;
       this.lastSpawn = 0L;
       this.spawnDelays = new int[]{9000, 8500, 8000, 7500, 7000, 6500, 6000, 5500, 5000, 4500, 4000, 3500, 3000, 2500, 2000};
       this.period = 5;
       this.runLength = 5;
       this.tick = 0;
       this.runCount = 0;
       this.firstOfRun = true;
       this.pendingBurst = false;
       this.burstEnabled = true;
       this.extraEnabled = false;
       this.extraCount = 0;
       this.extraLane = 0;
       this.extraRoll = true;
       this.firstExtra = true;
       this.extraLength = 0;
       this.obstacleTypes = new int[]{0, 2, 4, 7, 8, 11, 5, 9, 6, 10};
       this.cycleCounter = 0;
       this.cycleLength = 30;
       this.wavePending = false;
       this.waveReady = false;
       this.flameFrames = new int[]{36, 37, 38, 39, 40};
       this.visible = true;
       this.shakeX = 0;
       this.shakeY = 0;
       this.shakeTick = 0;
       this.shakingX = false;
       this.shakingY = false;
       this.shakeElapsed = 0;
       this.shakeDuration = 8;
       this.stageIndex = stageIndex;
       // The background is built for the same stageIndex that later waves use.
       this.background = new ScrollingBackground(stageIndex);
       this.burstEnabled = true;
    }
    
    /**
     * Runs one frame in a fixed order: junction exit, junction tick, hazard wave, background,
     * animation timer, effects, shake, end-of-game clear, then spawning. halted stops spawning and
     * wave countdowns but not animation or shake, and wavesEnabled gates only the wave countdown.
     */
    public final void update(boolean halted, boolean wavesEnabled) {
       if (this.junction != null) {
          // A level ends on its last primary frame, and only when the player flag for its kind is
          // set. Kind 1 needs turnRightRequested (state 4), kind 2 needs turnLeftRequested (state 5), and kind 3
          // accepts either (states 6 or 7).
          if (this.getJunctionFrame() < this.junction.primaryFrames.length) {
             // On exit the junction is dropped and the background starts moving toward the exit
             // side. A player in state 0 goes to state 8 for a right exit or state 4 for a left
             // one. The used turn flag is cleared so it cannot trigger the next junction.
             if (SceneManager.gameLoop.player.turnRightRequested && this.getJunctionMode() == 1) {
                if (this.getJunctionFrame() >= this.junction.primaryFrames.length - 1) {
                   this.junction = null;
                   this.background.movingRight = true;
                   this.setState(4);
                   if (SceneManager.gameLoop.player.getState() == 0) {
                      SceneManager.gameLoop.player.setState(8);
                   }

                   SceneManager.gameLoop.player.turnRightRequested = false;
                }
             } else if (SceneManager.gameLoop.player.turnLeftRequested && this.getJunctionMode() == 2) {
                if (this.getJunctionFrame() >= this.junction.primaryFrames.length - 1) {
                   this.junction = null;
                   this.background.movingLeft = true;
                   this.setState(5);
                   if (SceneManager.gameLoop.player.getState() == 0) {
                      SceneManager.gameLoop.player.setState(4);
                   }

                   SceneManager.gameLoop.player.turnLeftRequested = false;
                }
             }

             // Once level has been nulled above, getJunctionMode() returns -1. These checks then fail
             // before level.primaryFrames is read again.
             if (SceneManager.gameLoop.player.invincibleActive && this.getJunctionMode() == 3) {
                if (this.getJunctionFrame() >= this.junction.primaryFrames.length - 1) {
                   // A player with the invincible gem exits right (state 6) or left (state 7),
                   // with even odds.
                   if (GameCanvas.randomInt(2) == 0) {
                      this.junction = null;
                      this.background.movingRight = true;
                      this.setState(6);
                      if (SceneManager.gameLoop.player.getState() == 0) {
                         SceneManager.gameLoop.player.setState(8);
                      }

                      SceneManager.gameLoop.player.turnRightRequested = false;
                   } else {
                      this.junction = null;
                      this.background.movingLeft = true;
                      this.setState(7);
                      if (SceneManager.gameLoop.player.getState() == 0) {
                         SceneManager.gameLoop.player.setState(4);
                      }

                      SceneManager.gameLoop.player.turnLeftRequested = false;
                   }
                }
             } else if (SceneManager.gameLoop.player.turnLeftRequested && this.getJunctionMode() == 3) {
                if (this.getJunctionFrame() >= this.junction.primaryFrames.length - 1) {
                   this.junction = null;
                   this.background.movingLeft = true;
                   this.setState(7);
                   if (SceneManager.gameLoop.player.getState() == 0) {
                      SceneManager.gameLoop.player.setState(4);
                   }

                   SceneManager.gameLoop.player.turnLeftRequested = false;
                }
             } else if (SceneManager.gameLoop.player.turnRightRequested && this.getJunctionMode() == 3 && this.getJunctionFrame() >= this.junction.primaryFrames.length - 1) {
                this.junction = null;
                this.background.movingRight = true;
                this.setState(6);
                if (SceneManager.gameLoop.player.getState() == 0) {
                   SceneManager.gameLoop.player.setState(8);
                }

                SceneManager.gameLoop.player.turnRightRequested = false;
             }
          }
       }

       // The tick comes after the exit check, so a junction dropped above is not ticked this
       // update.
       if (this.junction != null) {
          this.junction.tick();
       }

       if (this.wave != null) {
          Actor2 current = this.wave;
          // While a hazard of the wave's type is alive, phase is pinned to 0. After the increment
          // below it therefore counts updates since the last hazard ended.
          if (current.type == 0) {
             if (current.ground != null) {
                current.phase = 0;
             }
          } else if (current.type == 1) {
             if (current.missile != null) {
                current.phase = 0;
             }
          } else if (current.type == 2 && current.flyer != null) {
             current.phase = 0;
          }

          current.phase++;
          waveTick:
          {
             // The divisor is rolled again each update. With phase 60, a roll of 30 or 60 spawns a
             // hazard and any other roll does not.
             if (current.phase % GameCanvas.randomRange(30, 70) == 0) {
                // a new hazard only spawns while none is active; otherwise the rest of this tick is skipped
                if (current.flyer != null || current.ground != null || current.missile != null) {
                   break waveTick;
                }

                // A value of 0 to 2 that picks which button check counters the hazard: left button
                // 15 px left of the player, middle at the player, or right 15 px to the right.
                int hazardKind = GameCanvas.randomInt(3);
                if (current.type == 0) {
                   current.ground = new SidePanel(hazardKind);
                   Actor2.spawnCount++;
                } else if (current.type == 1) {
                   current.missile = new HudState(hazardKind);
                   Actor2.spawnCount++;
                } else if (current.type == 2) {
                   current.flyer = new Bar(hazardKind);
                   Actor2.spawnCount++;
                }
             }

             // A flyer counts warningTicks up to warningLength while it warns, then flies to groundY,
             // then plays its impact. It is dropped once finished is set.
             if (current.flyer != null) {
                Bar flyer = current.flyer;
                if (flyer.warning) {
                   flyer.warningTicks++;
                   if (flyer.warningTicks >= flyer.warningLength) {
                      flyer.warning = false;
                   }
                } else if (flyer.y >= flyer.groundY) {
                   // Once on the ground the flyer keeps the vertical shake on and advances the
                   // impact frames every update, until those shared frames report finished.
                   flyer.dropOffset += 15;
                   if (GameResources.meteoroliteFrames[2].isFinished()) {
                      flyer.finished = true;
                   }

                   SceneManager.gameLoop.stage.shakingY = true;
                   GameResources.meteoroliteFrames[2].advance();
                } else {
                   // The heading is recomputed every update from the flyer's position to (laneX,
                   // groundY), so it steers toward that point at speed pixels per update.
                   flyer.heading = GfxUtil.atan2Angle(flyer.laneX - flyer.x, flyer.y - flyer.groundY);
                   flyer.x += GfxUtil.cos(flyer.heading, flyer.speed);
                   flyer.y -= GfxUtil.sin(flyer.heading, flyer.speed);
                   // It can only be countered within 50 px of groundY and before hasHit is set.
                   if (!flyer.hasHit && flyer.y >= flyer.groundY - 50) {
                      GameScreen2 player = SceneManager.gameLoop.player;
                      if (flyer.kind == 0) {
                         if (TouchArea.hitLeftButton(player.getX() - 15, player.getY())) {
                            flyer.hitRunner();
                         }
                      } else if (flyer.kind == 1) {
                         if (TouchArea.hitMiddleButton(player.getX(), player.getY())) {
                            flyer.hitRunner();
                         }
                      } else if (flyer.kind == 2 && TouchArea.hitRightButton(player.getX() + 15, player.getY())) {
                         flyer.hitRunner();
                      }
                   }

                   // Kinds 0 and 2 both advance meteoroliteFrames[1], and kind 1 advances
                   // meteoroliteFrames[0].
                   if (flyer.kind != 0) {
                      if (flyer.kind == 2) {
                         GameResources.meteoroliteFrames[1].advance();
                      } else if (flyer.kind == 1) {
                         GameResources.meteoroliteFrames[0].advance();
                      }
                   } else {
                      GameResources.meteoroliteFrames[1].advance();
                   }
                }

                if (current.flyer.finished) {
                   current.flyer = null;
                }
             }

             // The ground hazard has four phases: it warns until warningTicks reaches warningLength, strikes,
             // locks, then plays thunderFrames[1] to its end. finished then removes it.
             if (current.ground != null) {
                SidePanel ground = current.ground;
                if (ground.warning) {
                   ground.warningTicks++;
                   if (ground.warningTicks >= ground.warningLength) {
                      ground.warning = false;
                   }
                } else if (ground.fading) {
                   ground.dropOffset += 12;
                   if (GameResources.thunderFrames[1].isFinished()) {
                      ground.finished = true;
                   } else {
                      GameResources.thunderFrames[1].advance();
                   }
                } else {
                   GameScreen2 player = SceneManager.gameLoop.player;
                   if (ground.kind == 0) {
                      if (TouchArea.hitLeftButton(player.getX() - 15, player.getY())) {
                         ground.hitRunner();
                      }
                   } else if (ground.kind == 1) {
                      if (TouchArea.hitMiddleButton(player.getX(), player.getY())) {
                         ground.hitRunner();
                      }
                   } else if (ground.kind == 2 && TouchArea.hitRightButton(player.getX() + 15, player.getY())) {
                      ground.hitRunner();
                   }

                   // Until thunderFrames[0] reaches its last frame, the strike animation only
                   // advances.
                   if (GameResources.thunderFrames[0].frame >= GameResources.thunderFrames[0].frameCount - 1) {
                      // Held on its last frame while holdTicks counts the hold. The sound and shake
                      // fire only on the first held tick (holdTicks 0). Locking happens once holdTicks
                      // passes holdLength.
                      GameResources.thunderFrames[0].setFrame(GameResources.thunderFrames[0].frameCount - 1);
                      if (ground.holdTicks == 0) {
                         ground.struck = true;
                         SceneManager.gameLoop.stage.shakingY = true;
                      }

                      ground.holdTicks++;
                      if (ground.holdTicks > ground.holdLength) {
                         ground.fading = true;
                      }
                   } else {
                      GameResources.thunderFrames[0].advance();
                   }
                }

                if (current.ground.finished) {
                   current.ground = null;
                }
             }

             if (current.missile != null) {
                HudState missile = current.missile;
                if (missile.warningPhase) {
                   missile.warningTicks++;
                   if (missile.warningTicks >= missile.warningLength) {
                      missile.warningPhase = false;
                   }
                } else {
                   // Each sweep step moves the anchor along a diagonal through the screen centre.
                   // Direction 2 runs from 80 px right and above the centre, through the centre,
                   // to 80 px left and below. Directions 0 and 1 run from upper left to lower
                   // right.
                   if (missile.direction == 2) {
                      if (missile.sweepStep == 0) {
                         missile.anchorX = GameCanvas.centerX + 80;
                         missile.anchorY = GameCanvas.centerY - 80;
                      } else if (missile.sweepStep == 1) {
                         missile.anchorX = GameCanvas.centerX;
                         missile.anchorY = GameCanvas.centerY;
                      } else if (missile.sweepStep == 2) {
                         missile.anchorX = GameCanvas.centerX - 80;
                         missile.anchorY = GameCanvas.centerY + 80;
                      }
                   } else if (missile.direction == 0 || missile.direction == 1) {
                      if (missile.sweepStep == 0) {
                         missile.anchorX = GameCanvas.centerX - 80;
                         missile.anchorY = GameCanvas.centerY - 80;
                      } else if (missile.sweepStep == 1) {
                         missile.anchorX = GameCanvas.centerX;
                         missile.anchorY = GameCanvas.centerY;
                      } else if (missile.sweepStep == 2) {
                         missile.anchorX = GameCanvas.centerX + 80;
                         missile.anchorY = GameCanvas.centerY + 80;
                      }
                   }

                   GameScreen2 player = SceneManager.gameLoop.player;
                   // Unless any of five protection flags is set, the player is pushed 2 px per
                   // update, right for direction 2 and left for 0 or 1, through clampX.
                   // takeHitOnce(1) is called while the player can still move that way.
                   if (!player.invincibleActive && !player.stealthActive && !player.reviveProtected && !player.frenzied && !player.overdrive) {
                      int newX;
                      if (missile.direction == 2) {
                         newX = player.getX() + 2;
                         if (player.canMoveRight()) {
                            player.takeHitOnce(1);
                         }

                         player.setX(player.clampX(newX));
                      } else if (missile.direction == 0 || missile.direction == 1) {
                         newX = player.getX() - 2;
                         if (player.canMoveLeft()) {
                            player.takeHitOnce(1);
                         }

                         player.setX(player.clampX(newX));
                      }
                   }

                   // stormData restarts at frame 0 after each finished pass, and the third pass
                   // ends the missile. Its delay is forced to 100 before every update.
                   if (GameResources.stormData.isFinished()) {
                      missile.sweepStep++;
                      if (missile.sweepStep >= 3) {
                         missile.finished = true;
                      }

                      GameResources.stormData.setFrame(0);
                   } else {
                      GameResources.stormData.delay = 100;
                      GameResources.stormData.update();
                   }
                }

                if (current.missile.finished) {
                   current.missile = null;
                }
             }

             // timer counts every update of the wave, whatever its hazard is doing. At delay,
             // markMissing is called, and the wave is dropped below once its dead flag is set.
             current.timer++;
             if (current.timer >= current.delay) {
                current.markMissing();
             }
          }

          if (this.wave.dead) {
             this.wave = null;
          }
       }

       this.background.update();
       this.now = System.currentTimeMillis();
       // The animation steps at most once per frameDelay ms. With the default frameDelay of 0, it steps
       // whenever the clock has moved.
       if (this.now - this.lastTick > this.frameDelay) {
          // States 4 and 5 play roundRoad[0], and states 6 and 7 play roundRoad[1]. Any other
          // state steps the flame frames.
          if (this.state != 4 && this.state != 5) {
             if (this.state != 6 && this.state != 7) {
                this.frameCount = this.flameFrames.length;
                // This wraps to 0 rather than taking a modulo. With frameStep 2, the frames run 0,
                // 2, 4, 0. With frameStep 0, the frame never moves.
                this.frameIndex += this.frameStep;
                if (this.frameIndex >= this.frameCount) {
                   this.frameIndex = 0;
                }
             } else {
                // isFinished is checked before update(). The state therefore returns to 0 on the
                // interval after the road animation ends.
                if (GameResources.roundRoad[1].isFinished()) {
                   this.setState(0);
                }

                // delay is forced to 0 so the road advances on every timer step, paced only by
                // frameDelay.
                GameResources.roundRoad[1].delay = 0;
                GameResources.roundRoad[1].update();
             }
          } else {
             if (GameResources.roundRoad[0].isFinished()) {
                this.setState(0);
             }

             GameResources.roundRoad[0].delay = 0;
             GameResources.roundRoad[0].update();
          }

          this.lastTick = this.now;
       }

       // The effects get the frame timing of SceneManager.gameLoop.stage, not of this instance.
       updateEffects(SceneManager.gameLoop.stage.frameDelay, SceneManager.gameLoop.stage.frameStep);
       if (this.shakingX) {
          this.shakeTick++;
          int step;
          // From shakeTick 0 the steps are +3, -3, -3, +3, so shakeX cycles 3, 0, -3, 0. After
          // shakeDuration updates it returns to 0.
          if (this.shakeTick % 4 < 2) {
             step = 3;
          } else {
             step = -3;
          }

          this.shakeX += step;
          this.shakeElapsed++;
          if (this.shakeElapsed >= this.shakeDuration) {
             this.shakeX = 0;
             this.shakingX = false;
             this.shakeElapsed = 0;
          }
       }

       if (this.shakingY) {
          this.stepShakeY(4);
          // shakeElapsed is shared with the horizontal shake. When both axes shake in the same
          // update it grows by two.
          this.shakeElapsed++;
          if (this.shakeElapsed >= this.shakeDuration) {
             this.shakeY = 0;
             this.shakingY = false;
             this.shakeElapsed = 0;
          }
       }

       // Once the current stage has ended, the junction and every effect are cleared and this
       // update spawns nothing.
       if (SceneManager.currentStage != null && SceneManager.currentStage.gameEnded) {
          this.junction = null;
          effects.removeAllElements();
          return;
       }

       // Spawning waits until distance reaches 15, GameLoop.screens is empty, and neither a
       // junction nor an exit road is running.
       if (!halted && GameLoop.distance >= 15.0F) {
          if (GameLoop.screens.isEmpty() && (this.junction == null && this.state != 4 && this.state != 5 && this.state != 6 && this.state != 7)) {
             // Flags set by an earlier roll are used here first. A new roll's result therefore
             // shows on a later update. spawnBullets stays set until trySpawn finishes its whole
             // bullet run, and it takes priority over the other flags.
             if (this.spawnBullets) {
                if (this.trySpawn(true)) {
                   this.firstOfRun = true;
                   this.spawnBullets = false;
                }
             } else if (this.spawnObstacle) {
                // Picks one of the ten obstacleTypes uniformly and adds it to the shared list.
                effects.addElement(new EnemyWave(this.obstacleTypes[GameCanvas.randomInt(this.obstacleTypes.length)]));
                this.spawnObstacle = false;
             } else if (this.spawnLevel) {
                if (this.state == 0 && this.junction == null) {
                   int pick = GameCanvas.randomInt(this.levelModes.length);
                   this.junction = new AnimationPlayer(this.levelModes[pick]);
                }

                // The flag is cleared whether or not a junction was created.
                this.spawnLevel = false;
             }

             long currentTime = System.currentTimeMillis();

             int delayIndex;
             // Clamps the speed into the table. Speed 3 waits 7500 ms, and speed 20 uses the last
             // entry, 2000 ms.
             if (GameLoop.speed >= this.spawnDelays.length) {
                delayIndex = this.spawnDelays.length - 1;
             } else if ((delayIndex = GameLoop.speed) < 0) {
                delayIndex = 0;
             }

             if (currentTime - this.lastSpawn > this.spawnDelays[delayIndex]) {
                // With the default chances, a roll of 12 sets spawnObstacle, 45 sets spawnBullets
                // and 88 sets spawnLevel.
                this.spawnRoll = GameCanvas.randomInt(100);
                if (this.spawnRoll < this.obstacleChance) {
                   this.spawnObstacle = true;
                } else if (this.spawnRoll < this.obstacleChance + this.bulletChance) {
                   this.spawnBullets = true;
                } else if (this.spawnRoll < this.obstacleChance + this.bulletChance + this.levelChance) {
                   this.spawnLevel = true;
                }

                // lastSpawn moves only when a roll happens, so the delay is measured from roll to
                // roll.
                this.lastSpawn = currentTime;
             }
          }

          if (wavesEnabled) {
             if (this.wave == null) {
                // A float remainder must be exactly zero. wavePending is set only when distance
                // lands exactly on a multiple of the rolled divisor.
                if (!this.wavePending && GameLoop.distance % GameCanvas.randomRange(400, 500) == 0.0F) {
                   this.wavePending = true;
                }

                // The counter and the ready flag are updated on SceneManager.gameLoop.stage, but the
                // check below reads this instance's flags. With cycleLength 30, it takes 30
                // updates without a wave.
                SceneManager.gameLoop.stage.cycleCounter++;
                if (SceneManager.gameLoop.stage.cycleCounter >= SceneManager.gameLoop.stage.cycleLength) {
                   SceneManager.gameLoop.stage.waveReady = true;
                }

                if (this.wavePending && this.waveReady) {
                   this.cycleCounter = 0;
                   this.waveReady = false;
                   this.wavePending = false;
                   // The new wave is built for this stage's index. This only happens when both
                   // flags on this instance are set.
                   this.wave = new Actor2(this.stageIndex);
                }
             }
          }
       }
    }
    
    public final int getJunctionMode() {
       // -1 matches none of the modes 1 to 3 that update tests, so no exit branch fires without a
       // junction.
       return this.junction != null ? this.junction.mode : -1;
    }
    
    public final int getJunctionFrame() {
       // update compares this with primaryFrames.length. The last frame, length - 1, is where a
       // matching turn flag triggers an exit.
       return this.junction != null ? this.junction.frame : -1;
    }
    
    public final void startJunction(int mode) {
       // Replaces any current junction with a new one of the given mode, without checking the
       // state.
       this.junction = new AnimationPlayer(mode);
    }
    
    public final void setState(int newState) {
       // Every change restarts the animation: frameIndex goes back to 0 and the frame timer
       // restarts from now.
       this.state = newState;
       this.frameIndex = 0;
       this.lastTick = System.currentTimeMillis();
       // State 0 stops the sideways background movement. Any exit state resets the background tick
       // and clears its particles.
       if (newState == 0) {
          this.background.movingRight = false;
          this.background.movingLeft = false;
       } else {
          this.background.tick = 0;
          ScrollingBackground.clearParticles();
       }
    }
    
    public static void addEffect(int type) {
       // Adds to the shared list that every instance updates and draws.
       effects.addElement(new EnemyWave(type));
    }
    
    public static EnemyWave findEffect(int type) {
       // Scans in insertion order and returns the first element whose type matches, or null when
       // none does.
       for(int i = 0; i < effects.size(); ++i) {
          EnemyWave effect;
          if ((effect = (EnemyWave)effects.elementAt(i)).type == type) {
             return effect;
          }
       }
    
       return null;
    }
    
    /**
     * Only the bullet band of the spawn roll changes.
     */
    public final void setBulletChance(int chance) {
       // With chance 20, bullets take rolls 30 to 49 and levels take 50 to 79, and rolls 80 to 99
       // set no flag.
       this.bulletChance = chance;
    }
    
    /**
     * Each call in a run emits one bullet and returns true when the run ends; the caller then
     * stops calling. A run picks a lane and a length of 8 to 16 bullets when runCount is 0.
     */
    public final boolean trySpawn(boolean allowExtra) {
       ++this.tick;
       // Only every period-th call emits. With period 5, calls 5, 10, 15 and so on emit, so a
       // 10-bullet run takes 50 calls.
       if (this.tick % this.period == 0) {
          if (this.runCount == 0) {
             this.lane = GameCanvas.randomInt(3);
             this.runLength = GameCanvas.randomRange(8, 16);
          }
    
          ++this.runCount;
          // For a roll of 0 to 99, seven values (0, 15, ..., 90) enable a second lane. Once set,
          // it stays on until that lane finishes.
          if (allowExtra && GameCanvas.randomInt(100) % 15 == 0 && !this.extraEnabled) {
             this.extraEnabled = true;
          }
    
          // A plain bullet is emitted unless the roll is 0, 25, 50 or 75 or a burst is pending. In
          // the burst branch, only the first bullet of a run is kind 1. With burstEnabled unset,
          // that call emits nothing.
          if (GameCanvas.randomInt(100) % 25 != 0 && !this.pendingBurst) {
             effects.addElement(new Bullet(this.lane, 0));
          } else if (this.burstEnabled) {
             if (this.firstOfRun) {
                effects.addElement(new Bullet(this.lane, 1));
                this.firstOfRun = false;
             } else {
                effects.addElement(new Bullet(this.lane, 0));
             }
    
             if (this.pendingBurst) {
                this.pendingBurst = false;
             }
          }
    
          if (this.extraEnabled) {
             boolean extraFinished = false;
    
             if (this.tick % this.period == 0) {
                if (this.extraCount == 0) {
                   // the second lane must differ from the first one
                   while(this.extraRoll) {
                      this.extraLane = GameCanvas.randomInt(3);
                      if (this.extraLane != this.lane) {
                         this.extraRoll = false;
                      }
                   }
    
                   this.extraLength = GameCanvas.randomRange(8, 16);
                }
    
                ++this.extraCount;
                // The same 4-in-100 roll gives the second lane at most one kind-1 bullet per
                // second-lane run.
                if (GameCanvas.randomInt(100) % 25 == 0) {
                   if (this.firstExtra) {
                      effects.addElement(new Bullet(this.extraLane, 1));
                      this.firstExtra = false;
                   } else {
                      effects.addElement(new Bullet(this.extraLane, 0));
                   }
                } else {
                   effects.addElement(new Bullet(this.extraLane, 0));
                }
    
                if (this.extraCount >= this.extraLength) {
                   this.firstExtra = true;
                   // extraRoll is set again so the next second lane picks a new lane.
                   this.extraRoll = true;
                   this.extraCount = 0;
                   extraFinished = true;
                }
             }
    
             // A second lane ends the whole run when its own length is reached. While it is
             // active, the main run length is not checked.
             if (extraFinished) {
                this.firstOfRun = true;
                this.runCount = 0;
                this.extraEnabled = false;
                return true;
             }
    
             return false;
          } else {
             // For example, with runLength 12 the twelfth emitting call returns true and resets
             // runCount, so the next run picks a new lane and length.
             if (this.runCount >= this.runLength) {
                this.firstOfRun = true;
                this.runCount = 0;
                return true;
             }
    
             return false;
          }
       } else {
          return false;
       }
    }
    
    /**
     * The same as the end of update, except wavePending is always set. Only the cycle counter
     * decides when a wave starts.
     */
    public final void spawnWaveIfReady() {
       if (this.wave == null) {
          if (!this.wavePending) {
             this.wavePending = true;
          }
    
          SceneManager.gameLoop.stage.cycleCounter++;
          if (SceneManager.gameLoop.stage.cycleCounter >= SceneManager.gameLoop.stage.cycleLength) {
             SceneManager.gameLoop.stage.waveReady = true;
          }
    
          if (this.wavePending && this.waveReady) {
             this.cycleCounter = 0;
             this.waveReady = false;
             this.wavePending = false;
             this.wave = new Actor2(this.stageIndex);
          }
       }
    }
    
    public static void updateEffects(int x, int y) {
       // Walks from the last element down, so if an element removes itself during its update, the
       // indices still to be visited do not shift. Both values go unchanged to every element's
       // update.
       if (!effects.isEmpty()) {
          for(int i = effects.size() - 1; i >= 0; --i) {
             ((GameObject)effects.elementAt(i)).update(x, y);
          }
       }
    
    }
    
    public final void setFrameTiming(int x, int y) {
       // Read by update: frameDelay as the minimum ms between animation steps, and frameStep as
       // the frameIndex increment.
       this.frameDelay = x;
       this.frameStep = y;
    }
    
    /**
     * Draws in layers: backdrop and ground, effect overlays, junction tertiary, road or flame,
     * junction secondary and primary, then particles. While introPlaying, the effects and junction
     * are skipped but the road or flame still draws.
     */
    public final void render(Graphics graphics) {
       this.background.drawBackdrop(graphics);
       this.background.drawGround(graphics);
       if (this.visible) {
          if (!SceneManager.gameLoop.introPlaying && !effects.isEmpty()) {
             for(int i = effects.size() - 1; i >= 0; --i) {
                ((GameObject)effects.elementAt(i)).paintOverlay(graphics);
             }
          }

          if (!SceneManager.gameLoop.introPlaying && this.junction != null) {
             this.junction.drawTertiary(graphics);
          }
    
          GameScreen2 player = SceneManager.gameLoop.player;
          // States 4 and 6 are the right-hand exits (road mirrored). States 5 and 7 are the
          // left-hand exits (not mirrored).
          if (this.state == 4) {
             GameResources.roundRoad[0].setTransform(2);
             GameResources.roundRoad[0].setPosition(GameCanvas.centerX + this.shakeX, GameCanvas.screenHeight + player.jumpOffset + this.shakeY);
             GameResources.roundRoad[0].paint(graphics);
          } else if (this.state == 5) {
             GameResources.roundRoad[0].setTransform(0);
             GameResources.roundRoad[0].setPosition(GameCanvas.centerX + this.shakeX, GameCanvas.screenHeight + player.jumpOffset + this.shakeY);
             GameResources.roundRoad[0].paint(graphics);
          } else if (this.state == 6) {
             GameResources.roundRoad[1].setTransform(2);
             GameResources.roundRoad[1].setPosition(GameCanvas.centerX + this.shakeX, GameCanvas.screenHeight + player.jumpOffset + this.shakeY);
             GameResources.roundRoad[1].paint(graphics);
          } else if (this.state == 7) {
             GameResources.roundRoad[1].setTransform(0);
             GameResources.roundRoad[1].setPosition(GameCanvas.centerX + this.shakeX, GameCanvas.screenHeight + player.jumpOffset + this.shakeY);
             GameResources.roundRoad[1].paint(graphics);
          } else {
             // Anchor 36 is BOTTOM|LEFT, so the frame's bottom-left corner sits on the centre line
             // at the screen bottom, shifted by jumpOffset and the shake offsets. The drawRegion
             // call draws a second copy at the same point with anchor 40.
             graphics.drawImage(GameResources.gameMapPic.getImage(this.flameFrames[this.frameIndex]), GameCanvas.centerX + this.shakeX, GameCanvas.screenHeight + player.jumpOffset + this.shakeY, 36);
             GfxUtil.drawRegion(graphics, GameResources.gameMapPic.getImage(this.flameFrames[this.frameIndex]), GameCanvas.centerX + this.shakeX, GameCanvas.screenHeight + player.jumpOffset + this.shakeY, 2, 40);
          }
    
          if (!SceneManager.gameLoop.introPlaying && this.junction != null) {
             this.junction.drawSecondary(graphics);
          }
    
          if (!SceneManager.gameLoop.introPlaying && this.junction != null) {
             this.junction.drawPrimary(graphics);
          }
    
          ScrollingBackground.renderParticles(graphics);
       }
    }
    
    public static void renderBack(Graphics graphics) {
       // A second pass over the shared effects that calls each element's paint. It draws nothing
       // during the intro.
       if (SceneManager.gameLoop.introPlaying) {
          return;
       } else {
          if (!effects.isEmpty()) {
             for(int i = effects.size() - 1; i >= 0; --i) {
                ((GameObject)effects.elementAt(i)).paint(graphics);
             }
          }
    
       }
    }
    
    public static void renderOverlay(Graphics graphics) {
       // A third pass that calls paintTop, for parts drawn above the rest. It is skipped during
       // the intro.
       if (SceneManager.gameLoop.introPlaying) {
          return;
       } else {
          if (!effects.isEmpty()) {
             for(int i = effects.size() - 1; i >= 0; --i) {
                ((GameObject)effects.elementAt(i)).paintTop(graphics);
             }
          }
    
       }
    }
    
    public static void removeFirstObstacle() {
       // Removes only the first layer-0 element in list order, then stops. With none, the list is
       // unchanged.
       for(int i = 0; i < effects.size(); ++i) {
          GameObject effect;
          if ((effect = (GameObject)effects.elementAt(i)).layer == 0) {
             effects.removeElement(effect);
             break;
          }
       }
    
    }
    
    public final void stepShakeY(int amount) {
       // Shares shakeTick with the horizontal shake. From shakeTick 0, calls add +5, -5, -5, +5,
       // so shakeY cycles 5, 0, -5, 0.
       ++this.shakeTick;
       int step;
       if (this.shakeTick % 4 < 2) {
          step = 5;
       } else {
          step = -5;
       }
    
       this.shakeY += step;
    }}
