/*
 * A coin or diamond pickup that follows fixed per-frame tables down one of three lanes. update
 * gives priority to the collected exit arc, then the magnet pull, then the path, where the pickup
 * can be caught at the player's row. paint sets x and y from the tables only on the path, so
 * update's catch checks compare the position painted last. The value is fixed in the constructor
 * from two static levels and GameLoop.distance, and awardReward adds it to GameLoop.coins.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bullet extends GameObject {
   private int x;
   private int y;
   private float coinValue;
   private int diamondValue;
   /**
    * Both levels are static and are read only in the constructor, so changing them affects only
    * pickups created afterwards.
    */
   public static int diamondValueLevel = 0;
   public static int coinValueLevel = 0;
   private SpriteResource sprites;
   private int pullAngle;
   private int speed;
   private int exitAngle;
   private int aimIndex;
   /**
    * The exit arc aims at the point (screenWidth, offset), with one offset picked at random per
    * exit.
    */
   private int[] aimOffsets = new int[]{-20, -30, -35, -40, -45, -50, -55};
   private boolean collected = false;
   private boolean pulled = false;
   /**
    * The animation frame advances only when the wall-clock gap since the last advance exceeds
    * interval - 60 - waitCut.
    */
   private long lastTime = System.currentTimeMillis();
   private long lastMoveTime = System.currentTimeMillis();
   private int frame = 0;
   private int lane = 0;
   private int kind = 0;
   private int ticks = 0;
   private int waitCut = 0;
   private int[] frames;
   /**
    * Maps a path frame to a sprite frame. The length of 20 matches pathY, leftLaneX and
    * rightLaneX, and update removes the pickup once frame reaches 19.
    */
   private int[] coinFrames = new int[]{0, 1, 12, 13, 14, 15, 16, 17, 18, 19, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
   private int[] diamondFrames = new int[]{0, 1, 12, 13, 14, 15, 16, 17, 18, 19, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
   /**
    * pathY gives y per frame for every lane. leftLaneX and rightLaneX give x for lanes 1 and 2,
    * while lane 0 stays centred.
    */
   private int[] pathY = new int[]{270, 275, 288, 294, 313, 323, 349, 369, 380, 392, 403, 419, 427, 441, 460, 473, 490, 520, 550, 571};
   private int[] leftLaneX = new int[]{176, 174, 171, 169, 167, 165, 160, 158, 156, 154, 150, 149, 147, 146, 140, 140, 128, 115, 113, 107};
   private int[] rightLaneX = new int[]{184, 186, 189, 191, 193, 195, 200, 202, 204, 206, 210, 211, 213, 214, 220, 220, 232, 245, 247, 253};
   private int exitTicks = 0;
   private int exitRise = 0;

   public Bullet(int lane, int kind) {
      this.layer = 1;
      this.kind = kind;
      this.lane = lane;
      this.exitAngle = -1;
      this.pullAngle = -1;
      // 35 is the horizontal exit step, both pull steps and the starting exitRise.
      this.speed = 35;
      this.exitRise = this.speed;
      // A diamondValueLevel outside 0 to 5 leaves diamondValue at 0.
      switch(diamondValueLevel) {
      case 0:
         this.diamondValue = 20;
         break;
      case 1:
         this.diamondValue = 50;
         break;
      case 2:
         this.diamondValue = 100;
         break;
      case 3:
         this.diamondValue = 150;
         break;
      case 4:
         this.diamondValue = 200;
         break;
      case 5:
         this.diamondValue = 250;
      }

      // Each mode above 0 raises coinValue once distance reaches its threshold. The threshold
      // drops by 500 from 3000 at mode 1 to 1000 at mode 5.
      switch(coinValueLevel) {
      case 0:
         this.coinValue = 1.0F;
         break;
      case 1:
         // Example: at level 3 with distance 2200 the coin is worth 3.0, and at distance 1800 it
         // is worth 1.0.
         if (GameLoop.distance >= 3000.0F) {
            this.coinValue = 1.5F;
         } else {
            this.coinValue = 1.0F;
         }
         break;
      case 2:
         if (GameLoop.distance >= 2500.0F) {
            this.coinValue = 2.0F;
         } else {
            this.coinValue = 1.0F;
         }
         break;
      case 3:
         if (GameLoop.distance >= 2000.0F) {
            this.coinValue = 3.0F;
         } else {
            this.coinValue = 1.0F;
         }
         break;
      case 4:
         if (GameLoop.distance >= 1500.0F) {
            this.coinValue = 3.0F;
         } else {
            this.coinValue = 1.0F;
         }
         break;
      case 5:
         if (GameLoop.distance >= 1000.0F) {
            this.coinValue = 3.0F;
         } else {
            this.coinValue = 1.0F;
         }
      }

      // Only kinds 0 and 1 pick a sprite sheet, and both share the same frame order.
      if (kind == 0) {
         this.sprites = GameResources.gameCoinPic;
         this.frames = this.coinFrames;
      } else if (kind == 1) {
         this.sprites = GameResources.gameDiamondPic;
         this.frames = this.diamondFrames;
      }

   }

   public final void update(int interval, int step) {
      // The first two calls return without moving or checking anything.
      ++this.ticks;
      if (this.ticks > 2) {
         // The pull starts only if frame equals 9 on a call made while magnetActive is set. A
         // pickup that has already passed frame 9 stays on its path.
         if (SceneManager.gameLoop.player.magnetActive && this.frame == 9) {
            this.pulled = true;
         }

         if (this.collected) {
            // Collected: arc away toward the top right of the screen
            if (this.exitAngle == -1) {
               // The angle is fixed once per exit. exitRise starts at 35 and falls by 2 every
               // second tick, turning negative after 36 ticks, so the item curves back down.
               this.aimIndex = GameCanvas.randomInt(this.aimOffsets.length);
               this.exitAngle = GfxUtil.atan2Angle(GameCanvas.screenWidth - this.x, this.y - this.aimOffsets[this.aimIndex]);
            }

            // x moves at a constant speed while the vertical step shrinks with exitRise and then
            // reverses. The pickup is removed once x passes the screen width.
            this.x += GfxUtil.cos(this.exitAngle, this.speed);
            this.y -= GfxUtil.sin(this.exitAngle, this.exitRise);
            ++this.exitTicks;
            if (this.exitTicks % 2 == 0) {
               this.exitRise -= 2;
            }

            if (this.x > GameCanvas.screenWidth) {
               unregister(this);
            }
         } else if (this.pulled) {
            // Pulled toward the player
            this.pullAngle = GfxUtil.atan2Angle(this.x - SceneManager.gameLoop.player.getX(), this.y - SceneManager.gameLoop.player.getY());
            this.x -= GfxUtil.cos(this.pullAngle, this.speed);
            this.y -= GfxUtil.sin(this.pullAngle, this.speed);
            // With 20 entries these are pathY[14] = 460, pathY[15] = 473 and pathY[16] = 490. The
            // reward is given when y equals 460 or 490, or is 473 or more.
            if (this.y == this.pathY[this.pathY.length - 6] || this.y >= this.pathY[this.pathY.length - 5] || this.y == this.pathY[this.pathY.length - 4]) {
               this.awardReward();
               this.collected = true;
            }
         } else {
            // Unregisters once frame reaches 19, but the rest of this call still runs.
            if (this.frame >= this.coinFrames.length - 1) {
               unregister(this);
            }

            GameScreen2 player;
            checkCatch: {
               player = SceneManager.gameLoop.player;
               // Only catchable while passing the player's row
               if (this.y != this.pathY[this.pathY.length - 6] && this.y != this.pathY[this.pathY.length - 4]) {
                  // At pathY[15] the catch is skipped while the player's state is 1. At pathY[14]
                  // and pathY[16] it applies in any state, and y must match exactly, including
                  // jump and shake offsets.
                  if (this.y != this.pathY[this.pathY.length - 5] || SceneManager.gameLoop.player.getState() == 1) {
                     break checkCatch;
                  }
               }

               // Lane 0 tests the middle button at the player's position, and lanes 1 and 2 test
               // the side buttons with x shifted 18 pixels left or right.
               if (this.lane == 0) {
                  if (TouchArea.hitMiddleButton(player.getX(), player.getY())) {
                     this.awardReward();
                     this.collected = true;
                  }
               } else if (this.lane == 1) {
                  if (TouchArea.hitLeftButton(player.getX() - 18, player.getY())) {
                     this.awardReward();
                     this.collected = true;
                  }
               } else if (this.lane == 2 && TouchArea.hitRightButton(player.getX() + 18, player.getY())) {
                  this.awardReward();
                  this.collected = true;
               }
            }
         }

         this.lastTime = System.currentTimeMillis();
         // Example: with interval 100, frame advances after more than 40 ms. Once frame passes 7,
         // waitCut 25 cuts that to 15 ms. Frame advances in every phase.
         if (this.lastTime - this.lastMoveTime > interval - 60 - this.waitCut) {
            if (this.frame > 7) {
               this.waitCut = 25;
            }

            this.frame += step;
            this.lastMoveTime = this.lastTime;
         }

      }
   }

   private void awardReward() {
      if (this.kind == 0) {
         // The sum is truncated. Example: 10 + 1.5 gives 11, and the next coin gives 11 + 1.5 =
         // 12, so the half is lost on each pickup.
         GameLoop.coins = (int)(GameLoop.coins + this.coinValue);
      } else if (this.kind == 1) {
         // A diamond adds its value to coins and also counts one diamond.
         GameLoop.coins += this.diamondValue;
         ++GameLoop.diamonds;
      }

      // Set for both kinds on every award.
      SceneManager.gameLoop.showingPickupEffect = true;
   }

   public final void paint(Graphics graphics) {
      GameScreen2 player;
      // Only the path phase sets x and y from the tables. The other phases draw frame 6 wherever
      // update moved the item.
      if (this.collected) {
         graphics.drawImage(this.sprites.getFrame(this.frames[6]), this.x, this.y, 17);
      } else if (this.pulled) {
         graphics.drawImage(this.sprites.getFrame(this.frames[6]), this.x, this.y, 17);
      } else if (this.frame < this.frames.length) {
         player = SceneManager.gameLoop.player;
         if (this.lane == 0) {
            // Lane 0 stays at screen centre plus shake. The side tables spread from 176 and 184
            // out to 107 and 253.
            this.x = GameCanvas.centerX + SceneManager.gameLoop.stage.shakeX;
            // The path y is offset by the player's jumpOffset and the camera offset, and the catch
            // check in update compares against this value.
            this.y = this.pathY[this.frame] + player.jumpOffset + SceneManager.gameLoop.stage.shakeY;
            if (this.frame >= this.frames.length) {
               return;
            }

            graphics.drawImage(this.sprites.getFrame(this.frames[this.frame]), this.x, this.y, 17);
         } else if (this.lane == 1) {
            this.x = this.leftLaneX[this.frame] + SceneManager.gameLoop.stage.shakeX;
            this.y = this.pathY[this.frame] + player.jumpOffset + SceneManager.gameLoop.stage.shakeY;
            if (this.frame >= this.frames.length) {
               return;
            }

            graphics.drawImage(this.sprites.getFrame(this.frames[this.frame]), this.x, this.y, 17);
         } else {
            this.x = this.rightLaneX[this.frame] + SceneManager.gameLoop.stage.shakeX;
            this.y = this.pathY[this.frame] + player.jumpOffset + SceneManager.gameLoop.stage.shakeY;
            if (this.frame >= this.frames.length) {
               return;
            }

            graphics.drawImage(this.sprites.getFrame(this.frames[this.frame]), this.x, this.y, 17);
         }
      }

   }
}
