/*
 * Draws one of three parallax background themes plus a pool of particles. Each update call scrolls
 * three layer offsets, steps the ground animation on a wall-clock timer, spawns a particle every
 * 15 ticks and updates every pooled particle. The draw methods then read those offsets, the
 * player's jumpOffset and the stage's wave state. type, 0, 1 or 2, picks the image set and the
 * wave part that triggers the white flash. particles is static, so all instances share one pool,
 * and clearParticles empties it for all of them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingBackground {
    /** Particle pool */
    public static Vector particles = new Vector();

    /**
     * Only 0, 1 and 2 are handled. Any other value leaves groundY at 0, spawns no particles and
     * makes each draw method skip its theme images.
     */
    private int type;

    /**
     * A single index into all three groundFrames arrays, advanced by update and wrapped at 5.
     */
    private int frameIndex;
    private int[] groundFrames0;
    private int[] groundFrames1;
    private int[] groundFrames2;
    /**
     * tileWidth is the backdrop's wrap period. tileHeight only feeds groundY.
     */
    private int tileWidth;
    private int tileHeight;

    /**
     * groundY is the bottom line of the ground strip and baseY the vertical centre of the bottom
     * layer. Both are fixed once built.
     */
    private int groundY;
    private int loopWidth;
    private int baseY;

    /**
     * Milliseconds. frameTime marks the last ground-frame step, and lastTime is the time of the
     * current update call.
     */
    private long lastTime;
    private long frameTime;

    /**
     * Pixel offsets per layer. The backdrop and the strip wrap when drawn, while cloudOffset is
     * never wrapped or reset.
     */
    private int backdropOffset;
    private int stripOffset;
    private int cloudOffset;

    /** Logic tick counter, also used as particle spawn timer */
    public int tick;

    /** Whether the background scrolls right */
    public boolean movingRight;
    /** Whether the background scrolls left */
    public boolean movingLeft;

    public ScrollingBackground(int type) {
        this.frameIndex = 0;
        this.groundFrames0 = new int[]{0, 1, 2, 3, 4};
        this.groundFrames1 = new int[]{0, 1, 2, 3, 4};
        this.groundFrames2 = new int[]{0, 1, 2, 3, 4};
        this.lastTime = System.currentTimeMillis();
        this.frameTime = System.currentTimeMillis();
        this.tick = 0;
        this.movingRight = false;
        this.movingLeft = false;
        this.type = type;

        this.tileWidth = 540;
        this.tileHeight = 300;
        this.loopWidth = 459;

        // Types 0 and 1 get 300 - 32 = 268, and type 2 gets 300 - 48 = 252.
        if (this.type == 0) {
            this.groundY = this.tileHeight - 32;
        } else if (this.type == 1) {
            this.groundY = this.tileHeight - 32;
        } else if (this.type == 2) {
            this.groundY = this.tileHeight - 48;
        }

        // Never changed after this, so the bottom layer moves only with jumpOffset.
        this.baseY = this.groundY;
    }

    /**
     * Advances background scroll, ground animation and particle simulation.
     */
    public final void update() {
        // The constant drift comes before the direction check, so the backdrop moves a net +3 per
        // call when moving right, -5 when moving left and -1 when idle. movingRight wins if both
        // flags are set.
        backdropOffset--;
        if (movingRight) {
            cloudOffset++;
            backdropOffset += 4;
            stripOffset += 8;
        } else if (movingLeft) {
            cloudOffset--;
            backdropOffset -= 4;
            stripOffset -= 8;
        }

        // The ground frame steps by elapsed time, not by tick: once more than the stage's
        // frameDelay milliseconds have passed since the last step. It advances at most one frame
        // per call, even after a long pause.
        lastTime = System.currentTimeMillis();
        if (lastTime - frameTime > SceneManager.gameLoop.stage.frameDelay) {
            frameIndex++;
            // Wraps on groundFrames0.length, but the same index also reads groundFrames1 and
            // groundFrames2, so all three arrays must stay the same length.
            if (frameIndex >= this.groundFrames0.length) frameIndex = 0;
            frameTime = lastTime;
        }

        tick++;

        // One particle every 15th call. When a junction exists, spawning waits until its frame
        // reaches 10; without one it always spawns.
        if (tick % 15 == 0) {
            if (SceneManager.gameLoop.stage.junction != null) {
                if (SceneManager.gameLoop.stage.junction.frame >= 10) {
                    if (this.type == 0) {
                        particles.addElement(new Particle(this.type));
                    } else if (this.type == 1) {
                        particles.addElement(new Particle(this.type));
                    } else if (this.type == 2) {
                        particles.addElement(new Particle(this.type));
                    }
                }
            } else {
                if (this.type == 0) {
                    particles.addElement(new Particle(this.type));
                } else if (this.type == 1) {
                    particles.addElement(new Particle(this.type));
                } else if (this.type == 2) {
                    particles.addElement(new Particle(this.type));
                }
            }
        }

        if (!particles.isEmpty()) {
            for (int idx = particles.size() - 1; idx >= 0; idx--) {
                // Each particle is updated with the sprite for its kind and variant. This
                // instance's type plays no part, so every instance that runs update also updates
                // the whole shared pool.
                Particle p = (Particle) particles.elementAt(idx);
                // kind picks the frame range: kind 0 uses variants 0-5, kind 1 uses 0-2 and kind 2
                // uses 0-1. Any other pair is skipped and never
                // updated.
                if (p.kind == 0) {
                    switch (p.variant) {
                        case 0:
                            p.update(p.treeSprite);
                            break;
                        case 1:
                            p.update(p.deadmanSprite);
                            break;
                        case 2:
                            p.update(p.stoneSprite);
                            break;
                        case 3:
                            p.update(p.highTreeSprite);
                            break;
                        case 4:
                            p.update(p.grassSprite);
                            break;
                        case 5:
                            p.update(p.mossStoneSprite);
                            break;
                    }
                } else if (p.kind == 1) {
                    switch (p.variant) {
                        case 0:
                            p.update(p.ancientCitySprite);
                            break;
                        case 1:
                            p.update(p.humanHeadSprite);
                            break;
                        case 2:
                            p.update(p.stoneSoilSprite);
                            break;
                    }
                } else if (p.kind == 2) {
                    switch (p.variant) {
                        case 0:
                            p.update(p.seaStoneSprite);
                            break;
                        case 1:
                            p.update(p.seaGrassSprite);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Draws all active {@link #particles} onto <code>g</code>.
     */
    public static void renderParticles(Graphics g) {
        // Static, so it needs no instance. It uses the same kind and variant mapping as update, so
        // a pair skipped there is also never drawn.
        if (!particles.isEmpty()) {
            for (int idx = particles.size() - 1; idx >= 0; idx--) {
                Particle p = (Particle) particles.elementAt(idx);
                if (p.kind == 0) {
                    switch (p.variant) {
                        case 0:
                            p.draw(g, p.treeSprite);
                            break;
                        case 1:
                            p.draw(g, p.deadmanSprite);
                            break;
                        case 2:
                            p.draw(g, p.stoneSprite);
                            break;
                        case 3:
                            p.draw(g, p.highTreeSprite);
                            break;
                        case 4:
                            p.draw(g, p.grassSprite);
                            break;
                        case 5:
                            p.draw(g, p.mossStoneSprite);
                            break;
                    }
                } else if (p.kind == 1) {
                    switch (p.variant) {
                        case 0:
                            p.draw(g, p.ancientCitySprite);
                            break;
                        case 1:
                            p.draw(g, p.humanHeadSprite);
                            break;
                        case 2:
                            p.draw(g, p.stoneSoilSprite);
                            break;
                    }
                } else if (p.kind == 2) {
                    switch (p.variant) {
                        case 0:
                            p.draw(g, p.seaStoneSprite);
                            break;
                        case 1:
                            p.draw(g, p.seaGrassSprite);
                            break;
                    }
                }
            }
        }
    }

    /** Removes all particles */
    public static void clearParticles() {
        // Clears the pool shared by every instance.
        particles.removeAllElements();
    }

    /**
     * Draws the animated ground frame twice at the bottom of the screen:
     * once anchored bottom-right at x=screenWidth and once through
     * {@link GfxUtil} at x=0.
     */
    public final void drawGround(Graphics g) {
        // Both copies use the same frame and y. A positive jumpOffset moves the ground down by
        // that many pixels.
        GameScreen2 scene = SceneManager.gameLoop.player;

        if (this.type == 0) {
            int screenYOffset = GameCanvas.screenHeight + scene.jumpOffset;
            g.drawImage(GameResources.mapBgPic0.getFrame(groundFrames0[frameIndex]),
                    GameCanvas.screenWidth, screenYOffset, Graphics.BOTTOM | Graphics.RIGHT);
            GfxUtil.drawRegion(g, GameResources.mapBgPic0.getFrame(groundFrames0[frameIndex]),
                    0, screenYOffset, 2, 36);
        } else if (this.type == 1) {
            int screenYOffset = GameCanvas.screenHeight + scene.jumpOffset;
            g.drawImage(GameResources.mapBgPic1.getFrame(groundFrames1[frameIndex]),
                    GameCanvas.screenWidth, screenYOffset, Graphics.BOTTOM | Graphics.RIGHT);
            GfxUtil.drawRegion(g, GameResources.mapBgPic1.getFrame(groundFrames1[frameIndex]),
                    0, screenYOffset, 2, 36);
        } else if (this.type == 2) {
            int screenYOffset = GameCanvas.screenHeight + scene.jumpOffset;
            g.drawImage(GameResources.mapBgPic2.getFrame(groundFrames2[frameIndex]),
                    GameCanvas.screenWidth, screenYOffset, Graphics.BOTTOM | Graphics.RIGHT);
            GfxUtil.drawRegion(g, GameResources.mapBgPic2.getFrame(groundFrames2[frameIndex]),
                    0, screenYOffset, 2, 36);
        }
    }

    // ─── Horizontal scrolling ───────────────────────────────

    private void drawScrollingImage(Graphics g, Image img) {
        // Wraparound for the backdrop. Between -tileWidth/3 (-180) and 0 the single copy is drawn
        // alone. Further left, a second copy fills the right, e.g. backdropOffset -200 draws at -200
        // and 340. From 0 upward, a copy fills the left at backdropOffset - 540. The offset is only
        // reset here, so it keeps growing on frames where this is not drawn.
        if (this.backdropOffset <= -this.tileWidth / 3) {
            // A full tile width or more to the left resets the offset to 0, and that call draws
            // only the main copy at x=0. Moving left at -5 per call, this happens after 108 calls
            // (-540); idle at -1, after 540.
            if (this.backdropOffset <= -this.tileWidth) {
                this.backdropOffset = 0;
            } else {
                g.drawImage(img, 0 + this.backdropOffset + this.tileWidth, 0, Graphics.LEFT | Graphics.TOP);
            }
        } else if (this.backdropOffset >= 0) {
            // The same reset on the right side. Moving right at +3 per call, 180 calls reach 540.
            if (this.backdropOffset >= this.tileWidth) {
                this.backdropOffset = 0;
            } else {
                g.drawImage(img, 0 + this.backdropOffset - this.tileWidth, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
        g.drawImage(img, 0 + this.backdropOffset, 0, Graphics.LEFT | Graphics.TOP);
    }

    // ─── Ground strip scrolling ─────────────────────────────

    private void drawScrollingStrip(Graphics g, Image img) {
        // Uses the same jumpOffset shift as the ground and the bottom layer, so the layers move
        // together vertically.
        GameScreen2 scene = SceneManager.gameLoop.player;
        int y = groundY + scene.jumpOffset;

        // Same wrap as drawScrollingImage, using loopWidth 459 (threshold -153) and
        // bottom-anchored at the ground line. For example, stripOffset -200 draws at -200 and 259.
        if (this.stripOffset <= -this.loopWidth / 3) {
            // With 8-pixel steps the offset passes -456 and then -464, so the reset comes on the
            // 58th left move. Moving right, it comes at +464.
            if (this.stripOffset <= -this.loopWidth) {
                this.stripOffset = 0;
            } else {
                g.drawImage(img, 0 + this.stripOffset + this.loopWidth, y,
                        Graphics.LEFT | Graphics.BOTTOM);
            }
        } else if (this.stripOffset >= 0) {
            if (this.stripOffset >= this.loopWidth) {
                this.stripOffset = 0;
            } else {
                g.drawImage(img, 0 + this.stripOffset - this.loopWidth, y,
                        Graphics.LEFT | Graphics.BOTTOM);
            }
        }
        g.drawImage(img, 0 + this.stripOffset, y, Graphics.LEFT | Graphics.BOTTOM);
    }

    // ─── Backdrop ───────────────────────────────────────────

    /**
     * Draws the scrolling backdrop, flashing the screen white while a
     * target's blink timer or the hint is active, then the ground strip.
     */
    public final void drawBackdrop(Graphics g) {
        // Each type watches a different wave part: type 0 watches ground, type 1 missile, type 2
        // flyer. While that part is active, each blink step alternates between backdrop and white
        // fill. The hint flash is only checked when there is no wave. The ground strip is drawn
        // afterwards in every case, even over the white fill.
        if (this.type == 0) {
            if (SceneManager.gameLoop.stage.wave != null) {
                // Check if middle timer is active
                if (SceneManager.gameLoop.stage.wave.ground != null
                        && SceneManager.gameLoop.stage.wave.ground.warning) {
                    // Blink effect
                    if (SceneManager.gameLoop.stage.wave.ground.warningTicks % 2 < 1) {
                        // Reached when warningTicks is even (for example 4 % 2 = 0 < 1); odd
                        // counts take the white fill below.
                        drawScrollingImage(g, GameResources.mapBgPic0.getFrame(8));
                    } else {
                        fillWhite(g);
                    }
                } else {
                    drawScrollingImage(g, GameResources.mapBgPic0.getFrame(8));
                }
            } else if (SceneManager.gameLoop.stage.wavePending
                    && SceneManager.gameLoop.stage.cycleCounter % 2 >= 1) {
                // True for odd cycleCounter values, so while a wave is pending the screen
                // alternates between white and the frame 7 backdrop.
                fillWhite(g);
            } else {
                // The idle backdrop is frame 7, while a running wave shows frame 8 for type 0 and
                // frame 9 for types 1 and 2.
                drawScrollingImage(g, GameResources.mapBgPic0.getFrame(7));
            }
            drawGroundStrip(g);
        } else if (this.type == 1) {
            if (SceneManager.gameLoop.stage.wave != null) {
                if (SceneManager.gameLoop.stage.wave.missile != null
                        && SceneManager.gameLoop.stage.wave.missile.warningPhase) {
                    // Blink effect
                    if (SceneManager.gameLoop.stage.wave.missile.warningTicks % 2 < 1) {
                        drawScrollingImage(g, GameResources.mapBgPic1.getFrame(9));
                    } else {
                        fillWhite(g);
                    }
                } else {
                    drawScrollingImage(g, GameResources.mapBgPic1.getFrame(9));
                }
            } else if (SceneManager.gameLoop.stage.wavePending
                    && SceneManager.gameLoop.stage.cycleCounter % 2 >= 1) {
                fillWhite(g);
            } else {
                drawScrollingImage(g, GameResources.mapBgPic1.getFrame(7));
                // Only the idle view of types 1 and 2 adds this centred cloud image, at x 200 or
                // 150 plus cloudOffset. That offset changes by one pixel per moving update and is
                // never wrapped.
                g.drawImage(GameResources.mapBgPic1.getFrame(8), 200 + cloudOffset, 100,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            drawGroundStrip(g);
        } else if (this.type == 2) {
            if (SceneManager.gameLoop.stage.wave != null) {
                if (SceneManager.gameLoop.stage.wave.flyer != null
                        && SceneManager.gameLoop.stage.wave.flyer.warning) {
                    // Blink effect
                    if (SceneManager.gameLoop.stage.wave.flyer.warningTicks % 2 < 1) {
                        drawScrollingImage(g, GameResources.mapBgPic2.getFrame(9));
                    } else {
                        fillWhite(g);
                    }
                } else {
                    drawScrollingImage(g, GameResources.mapBgPic2.getFrame(9));
                }
            } else if (SceneManager.gameLoop.stage.wavePending
                    && SceneManager.gameLoop.stage.cycleCounter % 2 >= 1) {
                fillWhite(g);
            } else {
                drawScrollingImage(g, GameResources.mapBgPic2.getFrame(7));
                g.drawImage(GameResources.mapBgPic2.getFrame(8), 150 + cloudOffset, 100,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            drawGroundStrip(g);
        }
    }

    // ─── Ground strip per type ──────────────────────────────

    private void drawGroundStrip(Graphics g) {
        // Frame 6 of each theme's image set is the strip.
        if (this.type == 0) {
            drawScrollingStrip(g, GameResources.mapBgPic0.getFrame(6));
        } else if (this.type == 1) {
            drawScrollingStrip(g, GameResources.mapBgPic1.getFrame(6));
        } else if (this.type == 2) {
            drawScrollingStrip(g, GameResources.mapBgPic2.getFrame(6));
        }
    }

    // ─── Bottom layer ───────────────────────────────────────

    public final void drawBottomLayer(Graphics g) {
        // The same image is drawn at the same y twice, left-anchored at x=0 and right-anchored at
        // the screen width, so both screen edges are covered.
        GameScreen2 scene = SceneManager.gameLoop.player;

        if (this.type == 0) {
            int y = this.baseY + scene.jumpOffset;
            g.drawImage(GameResources.mapBgPic0.getFrame(5), 0, y, Graphics.VCENTER | Graphics.LEFT);
            g.drawImage(GameResources.mapBgPic0.getFrame(5), GameCanvas.screenWidth, y, Graphics.VCENTER | Graphics.RIGHT);
        } else if (this.type == 1) {
            int y = this.baseY + scene.jumpOffset;
            g.drawImage(GameResources.mapBgPic1.getFrame(5), 0, y, Graphics.VCENTER | Graphics.LEFT);
            g.drawImage(GameResources.mapBgPic1.getFrame(5), GameCanvas.screenWidth, y, Graphics.VCENTER | Graphics.RIGHT);
        } else if (this.type == 2) {
            int y = this.baseY + scene.jumpOffset;
            g.drawImage(GameResources.mapBgPic2.getFrame(5), 0, y, Graphics.VCENTER | Graphics.LEFT);
            g.drawImage(GameResources.mapBgPic2.getFrame(5), GameCanvas.screenWidth, y, Graphics.VCENTER | Graphics.RIGHT);
        }
    }

    /**
     * The colour stays white on this Graphics afterwards, so later fills that set no colour of
     * their own also draw white.
     */
    private static void fillWhite(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
