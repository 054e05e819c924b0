/*
 * Runs one obstacle wave in a runner scene: the constructor clones the sprites for the given type
 * and queues a Tracker, each update checks whether the player avoided the obstacle, and then the
 * sprites are advanced. An obstacle is dangerous once its lead sprite reaches frame 8. Types 0, 4
 * and 7 call kill unless the player is in state 2. Type 2 calls kill unless the player is in state
 * 1 with an early enough frame. Types 5, 6, 8, 9, 10 and 11 use the same state-1 test but take at
 * most one hit per wave. The wave unregisters itself once the lead sprite passes its last frame,
 * and paint, paintOverlay and paintTop draw up to three layers at a per-frame height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EnemyWave extends GameObject {

	/**
	 * Chooses the sprites, the hit rule and the layers. The pairs 5/9, 6/10 and 8/11 share a
	 * sprite, and the second type of each pair is drawn with transform 2.
	 */
	public int type;
	
	/**
	 * Only the fields for this wave's type are assigned; the rest stay null, so every method must
	 * branch on the same type values the constructor uses.
	 */
	public Sprite faceDoor;
	public Sprite bigTreeUp;
	public Sprite bigTreeDown;
	public Sprite bigTreeShadow;
	public Sprite faceDoorShadow;
	public Sprite faultage;
	public Sprite tripStone;
	public Sprite tripTree;
	public Sprite breakWall;
	public Sprite breakWallShadow;
	public Sprite highRise;
	
	/**
	 * Never set back to true, so for the types that check it the wave deals at most one hit.
	 */
	private boolean canHit = true;
	
	/**
	 * Counts update calls from construction; no sprite animates until it passes 8 (types 0, 4, 7)
	 * or 10 (the others).
	 */
	private int tickCount = 0;
	
	// vertical draw offsets, indexed by the sprite's current frame
	private int[] bigTreeY = { 250, 252, 254, 257, 263, 274, 290, 315, 346, 360 };
	/**
	 * Every table has 10 entries, so a sprite drawn with one of them needs frameCount of at most
	 * 10, or drawUnit reads past the end.
	 */
	private int[] faceDoorY = { 263, 266, 272, 284, 302, 332, 365, 406, 443, 460 };
	private int[] tripY = { 244, 245, 246, 247, 248, 250, 252, 257, 263, 266 };
	private int[] faceDoorShadowY = { 260, 263, 267, 278, 290, 315, 352, 403, 455, 478 };
	private int[] faultageY = { 260, 263, 267, 278, 290, 315, 352, 403, 455, 478 };
	private int[] breakWallY = { 244, 245, 246, 247, 248, 250, 252, 257, 263, 266 };
	private int[] highRiseY = { 260, 263, 267, 278, 290, 315, 352, 403, 455, 478 };
	
	/**
	 * Assigns only the sprites this type needs; a type outside the listed values gets no sprites
	 * and no Tracker.
	 */
	public EnemyWave(int type) {
		this.type = type;
		
		this.layer = 0;
		
		if (this.type == 0) {
			this.bigTreeUp = GameResources.cloneSprite(GameResources.bigTreeUp);
			this.bigTreeDown = GameResources.cloneSprite(GameResources.bigTreeDown);
			this.bigTreeShadow = GameResources.cloneSprite(GameResources.bigTreeShadow);
			GameLoop.items.addElement(new Tracker(3, 1));
		} else if (this.type == 2) {
			this.faceDoor = GameResources.cloneSprite(GameResources.faceDoor);
			GameLoop.items.addElement(new Tracker(2, 1));
		} else if (this.type == 4) {
			this.tripStone = GameResources.cloneSprite(GameResources.tripStone);
			this.tripTree = GameResources.cloneSprite(GameResources.tripTree);
			GameLoop.items.addElement(new Tracker(3, 1));
		} else if (this.type == 5 || this.type == 9) {
			this.faceDoorShadow = GameResources.cloneSprite(GameResources.faceDoorShadow);
			GameLoop.items.addElement(new Tracker(2, 1));
		} else if (this.type == 6 || this.type == 10) {
			this.faultage = GameResources.cloneSprite(GameResources.faultage);
			GameLoop.items.addElement(new Tracker(2, 1));
		} else if (this.type == 7) {
			this.breakWall = GameResources.cloneSprite(GameResources.breakWall);
			this.breakWallShadow = GameResources.cloneSprite(GameResources.breakWallShadow);
			GameLoop.items.addElement(new Tracker(3, 1));
		} else if (this.type == 8 || this.type == 11) {
			this.highRise = GameResources.cloneSprite(GameResources.highRise);
			GameLoop.items.addElement(new Tracker(2, 1));
		}
	}
	
	/**
	 * Hit checks run first and are skipped during the intro; afterwards the tick counter advances
	 * and the type's sprites are stepped with the caller's delay and step.
	 */
	public final void update(int delay, int step) {
		if (!SceneManager.gameLoop.introPlaying) {
			final GameScreen2 player = SceneManager.gameLoop.player;
			// Any one protective flag skips every check for this tick; canHit stays true, so a
			// later unprotected tick at frame 8 or 9 can still hit.
			if (!player.invincibleActive && !player.stealthActive && !player.reviveProtected && !player.frenzied && !player.overdrive) {
				if (this.type == 0) {
					if (this.bigTreeUp.frame >= 8) {
						// For types 0, 4 and 7 only state 2 is safe, and kill has no guard, so it
						// is called on each unsafe tick from frame 8 onward.
						if (player.getState() != 2) {
							SceneManager.gameLoop.player.kill();
						}
					}
				} else if (this.type == 2) {
					if (this.faceDoor.frame >= 8) {
						// The player is safe only in state 1 with frame in 0..frameCount-4. With
						// 10 player frames, frames 0..6 are safe. There is no canHit flag here, so
						// every unsafe tick calls kill.
						if (player.getState() != 1 || player.getCurrentFrame() < 0 || player.getCurrentFrame() > player.getFrameCount() - 4) {
							SceneManager.gameLoop.player.kill();
						}
					}
				} else if (this.type == 4) {
					if (this.tripStone.frame >= 8) {
						if (player.getState() != 2) {
							SceneManager.gameLoop.player.kill();
						}
					}
				} else if (this.type == 5 || this.type == 9) {
					// The canHit flag limits these types to one hit per wave, however many later
					// ticks are unsafe.
					if (this.canHit && this.faceDoorShadow.frame >= 8) {
						if (player.getState() != 1 || player.getCurrentFrame() < 0 || player.getCurrentFrame() > player.getFrameCount() - 4) {
							SceneManager.gameLoop.player.takeHitOnce(1);
							this.canHit  = false;
						}
					}
				} else if (this.type == 6 || this.type == 10) {
					if (this.canHit && this.faultage.frame >= 8) {
						if (player.getState() != 1 || player.getCurrentFrame() < 0 || player.getCurrentFrame() > player.getFrameCount() - 4) {
							SceneManager.gameLoop.player.takeHitOnce(1);
							this.canHit  = false;
						}
					}
				} else if (this.type == 7) {
					if (this.breakWall.frame >= 8) {
						if (player.getState() != 2) {
							SceneManager.gameLoop.player.kill();
						}
					}
				} else if (this.type == 8) {
					// Type 8 also spares the player when TouchArea.hitRightButton reports true for
					// the point 10 pixels left of the player; type 11 below checks hitLeftButton
					// at 10 pixels right.
					if (this.canHit && this.highRise.frame >= 8) {
						if (player.getState() != 1 || player.getCurrentFrame() < 0 || player.getCurrentFrame() > player.getFrameCount() - 4) {
							if (!TouchArea.hitRightButton(player.getX() - 10, player.getY())) {
								SceneManager.gameLoop.player.takeHitOnce(1);
								this.canHit = false;
							}
						}
					}
				} else if (this.type == 11) {
					if (this.canHit && this.highRise.frame >= 8) {
						if (player.getState() != 1 || player.getCurrentFrame() < 0 || player.getCurrentFrame() > player.getFrameCount() - 4) {
							if (!TouchArea.hitLeftButton(player.getX() + 10, player.getY())) {
								SceneManager.gameLoop.player.takeHitOnce(1);
								this.canHit = false;
							}
						}
					}
				}
			}
		}
		
		// Incremented during the intro and during protection too, so the startup delay counts from
		// the first update rather than from the first checked tick.
		this.tickCount++;
		
		if (this.type == 0) {
			// Removal is judged on bigTreeUp alone; the shadow and lower part are stepped
			// alongside but never tested. The check runs before stepping, so the wave lives one
			// tick past its last frame.
			if (this.bigTreeUp.frame >= this.bigTreeUp.frameCount) {
				unregister(this);
				return;
			}
			
			this.bigTreeUp.delay = delay;
			this.bigTreeShadow.delay = delay;
			this.bigTreeDown.delay = delay;
			
			this.bigTreeUp.step = step;
			this.bigTreeShadow.step = step;
			this.bigTreeDown.step = step;
			
			// Sprites hold still for ticks 1 to 8 and first advance on tick 9.
			if (this.tickCount > 8) {
				this.bigTreeUp.update();
				this.bigTreeShadow.update();
				this.bigTreeDown.update();
			}
		} else {
			if (this.type == 2) {
				this.updateUnit(this.faceDoor, delay, step);
			} else if (this.type == 4) {
				this.updatePair(this.tripStone, this.tripTree, delay, step);
			} else if (this.type == 5 || this.type == 9) {
				this.updateUnit(this.faceDoorShadow, delay, step);
			} else if (this.type == 6 || this.type == 10) {
				this.updateUnit(this.faultage, delay, step);
			} else if (this.type == 7) {
				this.updatePair(this.breakWall, this.breakWallShadow, delay, step);
			} else if (this.type == 8 || this.type == 11) {
				this.updateUnit(this.highRise, delay, step);
			}
		}
	}
	
	/**
	 * Single-sprite types start animating on tick 11, two ticks later than type 0 and updatePair.
	 */
	private void updateUnit(Sprite sprite, int delay, int step) {
		if (sprite.frame >= sprite.frameCount) {
			unregister(this);
			return;
		}
		
		sprite.delay = delay;
		sprite.step = step;
		
		if (this.tickCount > 10) {
			sprite.update();
		}
	}
	
	/**
	 * The first sprite decides removal; the second only follows its timing.
	 */
	private void updatePair(Sprite a, Sprite b, int delay, int step) {
		if (a.frame >= a.frameCount) {
			unregister(this);
			return;
		}
		
		a.delay = delay;
		b.delay = delay;
		a.step = step;
		b.step = step;
		
		if (this.tickCount > 8) {
			a.update();
			b.update();
		}
	}
	
	/**
	 * Base layer. Types 9, 10 and 11 set transform 2 on each paint call before drawing.
	 */
	public final void paint(final Graphics g) {
		if (this.type == 0) {
			drawUnit(g, this.bigTreeUp, this.bigTreeY);
		} else if (this.type == 2) {
			drawUnit(g, this.faceDoor, this.faceDoorY);
		} else if (this.type == 4) {
			drawUnit(g, this.tripStone, this.tripY);
		} else if (this.type == 5) {
			drawUnit(g, this.faceDoorShadow, this.faceDoorShadowY);
		} else if (this.type == 9) {
			this.faceDoorShadow.setTransform(2);
			drawUnit(g, this.faceDoorShadow, this.faceDoorShadowY);
		} else if (this.type == 6) {
			drawUnit(g, this.faultage, this.faultageY);
		} else if (this.type == 10) {
			this.faultage.setTransform(2);
			drawUnit(g, this.faultage, this.faultageY);
		} else if (this.type == 7) {
			drawUnit(g, this.breakWall, this.breakWallY);
		} else if (this.type == 8) {
			drawUnit(g, this.highRise, this.highRiseY);
		} else if (this.type == 11) {
			this.highRise.setTransform(2);
			drawUnit(g, this.highRise, this.highRiseY);
		}
	}
	
	/**
	 * Only type 0 has a middle layer; it reuses bigTreeY so its parts stay aligned with the base.
	 */
	public final void paintOverlay(final Graphics g) {
		if (this.type == 0) {
			drawUnit(g, this.bigTreeDown, this.bigTreeY);
		}
	}
	
	/**
	 * Top layer for the three two-part types, drawn with the base sprite's table so both parts
	 * move together.
	 */
	public final void paintTop(final Graphics g) {
		if (this.type == 0) {
			drawUnit(g, this.bigTreeShadow, this.bigTreeY);
		} else if (this.type == 4) {
			drawUnit(g, this.tripTree, this.tripY);
		} else if (this.type == 7) {
			drawUnit(g, this.breakWallShadow, this.breakWallY);
		}
	}
	
	/**
	 * Only the horizontal center and the per-frame y are used. Example: frame 3 with bigTreeY puts
	 * the sprite at 257 plus both vertical offsets.
	 */
	private static void drawUnit(final Graphics g, final Sprite s, final int[] slots) {
		final GameScreen2 player = SceneManager.gameLoop.player;
		
		// Between a sprite's last update and the removal on the next tick, frame can equal
		// frameCount; returning here keeps slots from being read at that index.
		if (s.frame >= s.frameCount) {
			return;
		}
		
		// The player's jump offset and the stage shake shift every layer by the same amount.
		s.setPosition(GameCanvas.centerX, slots[s.frame] + player.jumpOffset + SceneManager.gameLoop.stage.shakeY);
		s.paint(g);
	}
	
	/**
	 * Types 9, 10, 11 and any unlisted type return -1, as does getFrameCount.
	 */
	public final int getFrame() {
		if (this.type == 0) return this.bigTreeUp.frame;
		else if (this.type == 2) return this.faceDoor.frame;
		else if (this.type == 4) return this.tripStone.frame;
		else if (this.type == 5) return this.faceDoorShadow.frame;
		else if (this.type == 6) return this.faultage.frame;
		else if (this.type == 7) return this.breakWall.frame;
		else if (this.type == 8) return this.highRise.frame;
		return -1;
	}
	
	public final int getFrameCount() {
		if (this.type == 0) return this.bigTreeUp.frameCount;
		else if (this.type == 2) return this.faceDoor.frameCount;
		else if (this.type == 4) return this.tripStone.frameCount;
		else if (this.type == 5) return this.faceDoorShadow.frameCount;
		else if (this.type == 6) return this.faultage.frameCount;
		else if (this.type == 7) return this.breakWall.frameCount;
		else if (this.type == 8) return this.highRise.frameCount;
		return -1;
	}
}
