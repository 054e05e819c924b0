/*
 * A choice screen with five lines of text. The left soft key or bottom-left touch sets both sound
 * bits and records 1. The right soft key or bottom-right touch clears both bits and records 0.
 * Either choice starts transition 4, and until a choice is made nothing changes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextOverlayScreen extends Entity {
   /**
    * Records the last choice: 1 after the left key or bottom-left touch, 0 after the right key or
    * bottom-right touch.
    */
   public static byte soundSetting = 0;

   public final void tick() {
      super.tick();
   }

   public final void render(Graphics graphics) {
      super.render(graphics);
      // 16777215 is white and 16711680 is red in RGB. Anchors 36 and 40 place the last two lines
      // in the bottom-left and bottom-right corners.
      TextDraw.drawText(16777215, graphics, TextDraw.getText(7, 0), GameCanvas.centerX, GameCanvas.centerY - 30, 17);
      TextDraw.drawText(16711680, graphics, TextDraw.getText(7, 1), GameCanvas.centerX, GameCanvas.centerY - 10, 17);
      TextDraw.drawText(16711680, graphics, TextDraw.getText(7, 2), GameCanvas.centerX, GameCanvas.centerY + 10, 17);
      TextDraw.drawText(16777215, graphics, TextDraw.getText(7, 3), 0, GameCanvas.screenHeight, 36);
      TextDraw.drawText(16777215, graphics, TextDraw.getText(7, 4), GameCanvas.screenWidth, GameCanvas.screenHeight, 40);
   }

   public final void onTick() {
   }

   public final void refresh() {
      if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
         if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            soundSetting = 0;
            GameCanvas.clearSoundBit(0);
            GameCanvas.clearSoundBit(1);
            GameCanvas.startTransition((byte)4, (byte)0);
         }
      } else {
         soundSetting = 1;
         GameCanvas.setSoundBit(0);
         GameCanvas.setSoundBit(1);
         GameCanvas.startTransition((byte)4, (byte)0);
      }

      // Runs after either choice and also when there is no input.
      super.refresh();
   }
}
