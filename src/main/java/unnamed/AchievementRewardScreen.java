/*
 * Shows the rewards granted through Progress as a list of up to five rows, clipped to a 240-pixel
 * window with two pages. The constructor copies each reward amount into amounts, indexed by reward
 * type, and appends the type of every non-zero reward to rewardTypes. render draws rewardCount
 * rows shifted by page. onTick handles touch and refresh handles keys, and both set page to 0 or 1
 * only when more than three rows exist. The left soft key or bottom-left touch opens the next
 * screen, unregisters this one and calls loadShop(false), pairing with the loadShop(true) made in
 * the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AchievementRewardScreen extends Entity {
   private int rewardCount = 0;
   private int coinBonus = 0;
   private int invincibleBonus = 0;
   private int reviveBonus = 0;
   private int magnetBonus = 0;
   private int stealthBonus = 0;
   private int speedBonus = 0;
   private int page = 0;
   /**
    * pageHeight equals the clip height and three 80-pixel rows, so page 1 scrolls by exactly three
    * rows.
    */
   private int pageHeight = 240;
   private int listTop = 200;
   /**
    * Holds the reward type of each listed row in order, and only the first rewardCount entries are
    * read. The constructor never appends type 3.
    */
   private int[] rewardTypes = new int[]{0, 0, 0, 0, 0, 0};
   /**
    * Indexed by reward type. rewardIcons is read only for types 0 and 1, and iconIndex only for
    * types 2 and above.
    */
   private int[] rewardIcons = new int[]{23, 36, 0, 0, 0, 0};
   private int[] iconIndex = new int[]{0, 0, 15, 10, 8, 18};
   private int[] amounts = new int[6];
   private String[] rewardNames = new String[]{"金币", "复活宝石", "无敌宝石", "磁力宝石", "隐身宝石", "极速宝石"};
   private int pulse = 0;

   public AchievementRewardScreen() {
      GameResources.loadShop(true);
      this.coinBonus = Progress.coinReward;
      this.reviveBonus = Progress.reviveReward;
      this.invincibleBonus = Progress.invincibleReward;
      // The magnet amount is set to 0 and has no check below, so type 3 never gets a row.
      this.magnetBonus = 0;
      this.stealthBonus = Progress.stealthReward;
      this.speedBonus = Progress.speedReward;
      // amounts is indexed by reward type, not by row, and render looks it up through
      // rewardTypes[index].
      this.amounts[0] = this.coinBonus;
      this.amounts[1] = this.reviveBonus;
      this.amounts[2] = this.invincibleBonus;
      this.amounts[3] = this.magnetBonus;
      this.amounts[4] = this.stealthBonus;
      this.amounts[5] = this.speedBonus;
      // Only rewards that were earned are listed
      if (this.coinBonus != 0) {
         // Example: with coins 0, revive 2, invincible 0, stealth 5 and speed 0, rewardTypes
         // begins {1, 4} and rewardCount ends at 2.
         this.rewardTypes[this.rewardCount] = 0;
         ++this.rewardCount;
      }

      if (this.reviveBonus != 0) {
         this.rewardTypes[this.rewardCount] = 1;
         ++this.rewardCount;
      }

      if (this.invincibleBonus != 0) {
         this.rewardTypes[this.rewardCount] = 2;
         ++this.rewardCount;
      }

      if (this.stealthBonus != 0) {
         this.rewardTypes[this.rewardCount] = 4;
         ++this.rewardCount;
      }

      if (this.speedBonus != 0) {
         this.rewardTypes[this.rewardCount] = 5;
         ++this.rewardCount;
      }

   }

   public final void tick() {
      super.tick();
   }

   public final void render(Graphics graphics) {
      GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
      int index = 0;

      // The loop first tiles seven background bands at y = 44 + index * 72, from 44 to 476. On
      // reaching index 7 it draws the rest of the screen and returns.
      while(true) {
         if (index >= 7) {
            graphics.drawImage(GameResources.uiBgPic.getFrame(2), 30, 100, 20);
            TextDraw.drawText(16776960, 0, graphics, "成就奖励", GameCanvas.centerX, 115, 17);
            // Bouncing page arrow when the list does not fit on one page
            if (this.rewardCount > 3) {
               // pulse steps 0 to 5 and wraps, so the arrow moves 6 pixels once per render.
               ++this.pulse;
               if (this.pulse > 5) {
                  this.pulse = 0;
               }

               if (this.page == 1) {
                  graphics.drawImage(GameResources.uiShopPic.getFrame(8), GameCanvas.centerX, 185 - this.pulse, 33);
               } else {
                  GfxUtil.drawRegion(graphics, GameResources.uiShopPic.getFrame(8), GameCanvas.centerX, 455 + this.pulse, 3, 17);
               }
            }

            graphics.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);
            // Rows outside y 200 to 440 are cut, which hides the rows of the other page. setClip
            // restores the full screen before the return.
            graphics.clipRect(0, 200, GameCanvas.screenWidth, 240);

            for(index = 0; index < this.rewardCount; ++index) {
               // Row y = 200 + index * 80 - page * 240. Page 1 therefore shifts by three rows:
               // row 3 lands at 200 + 240 - 240 = 200.
               graphics.drawImage(GameResources.uiBgPic.getFrame(3), GameCanvas.centerX, this.listTop + index * 80 - this.page * this.pageHeight, 17);
               int type;
               // Types 0 and 1 take their icon from uiShopPic via rewardIcons. Higher types take it
               // from uiBgPic via iconIndex.
               if ((type = this.rewardTypes[index]) < 2) {
                  graphics.drawImage(GameResources.uiShopPic.getFrame(this.rewardIcons[type]), 30, this.listTop + 5 + index * 80 - this.page * this.pageHeight, 20);
               } else {
                  graphics.drawImage(GameResources.uiBgPic.getFrame(this.iconIndex[type]), 30, this.listTop + 5 + index * 80 - this.page * this.pageHeight, 20);
               }

               // Each row places its name 10 pixels below the row top, and the counter image and
               // number 45 pixels below it.
               TextDraw.drawText(16776960, 0, graphics, String.valueOf(this.rewardNames[this.rewardTypes[index]]), 125, 210 + index * 80 - this.page * this.pageHeight, 20);
               graphics.drawImage(GameResources.uiShopPic.getFrame(42), 125, 245 + index * 80 - this.page * this.pageHeight, 20);
               GfxUtil.drawNumber(graphics, GameResources.uiShopPic.getFrame(30), this.amounts[this.rewardTypes[index]], 150, 245 + index * 80 - this.page * this.pageHeight, 0, 20);
            }

            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            return;
         }

         graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 44 + index * 72, 17);
         ++index;
      }
   }

   public final void onTick() {
      // Two 40 by 50 touch boxes are centred horizontally, the upper one at y 135 and the lower
      // one at y 455. Upper selects page 0 and lower selects page 1.
      if (GameCanvas.isTouchIn(GameCanvas.centerX - 20, 135, 40, 50)) {
         if (this.rewardCount > 3) {
            this.page = 0;
         }
      } else if (GameCanvas.isTouchIn(GameCanvas.centerX - 20, 455, 40, 50)) {
         if (this.rewardCount > 3) {
            this.page = 1;
         }
      }

   }

   public void refresh() {
      // Key bit 1024 selects page 0 and 2048 selects page 1. With three or fewer rows the page
      // stays 0.
      if (GameCanvas.isKeyTriggered(1024)) {
         if (this.rewardCount > 3) {
            this.page = 0;
         }
      } else if (GameCanvas.isKeyTriggered(2048)) {
         if (this.rewardCount > 3) {
            this.page = 1;
         }
      } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) {
         // MenuScreen is shown only when a currentStage exists and returnToMenu is set. Every other case
         // goes to ShopScreen.
         if (SceneManager.currentStage != null) {
            if (SceneManager.currentStage.returnToMenu) {
               this.register(new MenuScreen());
            } else {
               this.register(new ShopScreen());
            }
         } else {
            this.register(new ShopScreen());
         }

         this.unregister(this);
         GameResources.loadShop(false);
      }

      // Runs on every call, including the one that leaves the screen.
      super.refresh();
   }
}
