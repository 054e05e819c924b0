/*
 * A five-step lesson played over the upgrade screen for a BattleScene, driven by state 0 to 4.
 * render dims the screen, shows the step's hint text and places a guide hand. refresh waits for
 * that step's input, increments state and returns at once, so the same input is not acted on twice
 * in one call. Step 4 ends by removing the battle lesson from GameLoop.screens and releasing shop
 * images. Popups opened during the lesson are ProgressPanel instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class StageScene extends UpgradeScreen {
   int state = 0;
   /**
    * Counts refresh calls only in step 3 and drives that step's input delay and blinking text.
    */
   private int timer = 0;
   private final BattleScene game;

   public StageScene(BattleScene game) {
      this.game = game;
      // The lesson starts on tab 0 with the first entry at index 0.
      this.tab = 0;
      this.firstIndexTab0 = 0;
   }

   /**
    * Left empty, so touch is handled only through the helpers called from refresh.
    */
   public final void onTick() {
   }

   protected final void showPopup(String title, Image image, String text, String hint, int x, int y) {
      // Popups use type 5, like ActionButton.
      this.popup = new ProgressPanel(this, title, image, text, hint, x, y, 5);
   }

   public final void render(Graphics graphics) {
      super.render(graphics);
      switch(this.state) {
      case 0:
         GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
         super.paintDownArrow(graphics);
         graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 320, 17);
         TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(3, 19), GameCanvas.centerX, 330, 17);
         GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), GameCanvas.centerX, 455, 6, 33);
         break;
      case 1:
         if (this.popup == null) {
            // The two bands leave y 300 to 380 undimmed to highlight that strip. They are drawn
            // only while no popup is open.
            GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, 300, 0, 170);
            GfxUtil.fillTiled(graphics, 0, 380, GameCanvas.screenWidth, GameCanvas.screenHeight - 300, 0, 170);
            graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 530, 17);
            TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(3, 7), GameCanvas.centerX, 540, 17);
            GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), GameCanvas.centerX, 490, 5, 33);
         }
         break;
      case 2:
         GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
         super.paintHeader(graphics);
         graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 200, 17);
         TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(3, 8), GameCanvas.centerX, 210, 17);
         GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), 140, 100, 5, 20);
         break;
      case 3:
         GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
         graphics.drawImage(GameResources.uiShopPic.getFrame(1), 135, 35, 17);
         // Blinking prompt once the step has been shown for a while
         if (this.timer > 10 && this.timer % 4 < 2) {
            TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(7, 9), GameCanvas.centerX, GameCanvas.screenHeight - 100, 17);
         }

         // Panel and text positions come from the BattleScene, moved down by 50.
         graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, BattleScene.getImageY(this.game) + 50, 17);
         GfxUtil.drawWrappedText(TextDraw.getText(3, 9), BattleScene.getTextX(this.game), BattleScene.getTextY(this.game) + 50, BattleScene.getTextWidth(this.game), 100, 0, graphics, 16776960, 0);
         break;
      case 4:
         GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 170);
         graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, GameCanvas.screenHeight - 230, 17);
         TextDraw.drawText(16776960, 0, graphics, TextDraw.getText(3, 10), GameCanvas.centerX, GameCanvas.screenHeight - 217, 17);
         graphics.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, 20);
         GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), GameCanvas.screenWidth - 100, GameCanvas.screenHeight - 15, 2, 40);
      }

   }

   public final void refresh() {
      switch(this.state) {
      case 0:
         // Either a touch scroll or handleDownKey(4) returning true ends this step. The return skips
         // the rest of refresh for this call.
         if (this.tryPageDownTouch() || this.handleDownKey(4)) {
            ++this.state;
            return;
         }
         break;
      case 1:
         // Step 1 runs both select handlers each call and does not advance state here.
         this.tryTouchSelect();
         this.handleSelectKey();
         break;
      case 2:
         if (this.handleNextTabKey()) {
            ++this.state;
            return;
         }
         break;
      case 3:
         ++this.timer;
         // The timer is incremented first, so the 21st refresh call in this step is the first that
         // can advance.
         if (this.timer > 20 && (GameCanvas.isKeyTriggered(16416) || TouchRegions.isScreenPressed())) {
            ++this.state;
            return;
         }
         break;
      case 4:
         // State is not advanced here. Once the key or bottom-right touch arrives, the battle HUD is
         // removed from GameLoop.screens and input is unlocked.
         if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) && !TouchRegions.isBottomRightPressed()) {
            break;
         }

         // The lesson is removed from the screen list before the shop images are released.
         GameLoop.screens.removeElement(BattleScene.getShopLesson(this.game));
         this.releaseShopImages();
      }

   }
}
