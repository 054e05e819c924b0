/*
 * A restart prompt drawn over a dimmed screen. The left soft key or bottom-left touch starts
 * transition 16 and closes the prompt, while the right soft key or bottom-right touch only closes
 * it. super.refresh runs on every call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RestartConfirmScreen extends Entity {
   public final void tick() {
      super.tick();
   }

   public final void render(Graphics graphics) {
      GfxUtil.fillTiled(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
      graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 90, 17);
      graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 170, 17);
      graphics.drawImage(GameResources.uiBgPic.getFrame(4), GameCanvas.centerX, 105, 17);
      TextDraw.drawText(16776960, 0, graphics, "是否重新开始？", GameCanvas.centerX, 165, 17);
      graphics.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);
      graphics.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, 20);
   }

   public final void refresh() {
      if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed()) {
         if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            this.unregister(this);
         }
      } else {
         // The transition starts before this screen unregisters itself.
         GameCanvas.startTransition((byte)16, (byte)0);
         this.unregister(this);
      }

      super.refresh();
   }
}
