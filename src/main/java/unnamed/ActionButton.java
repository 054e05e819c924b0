/*
 * A LevelDialog variant owned by a StageIntroScreen. It draws a guide hand while neither result is
 * showing and treats confirm input as success. On close it adds one to each of four gem counts and
 * advances the owner's state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ActionButton extends LevelDialog {
   private final StageIntroScreen owner;

   public ActionButton(StageIntroScreen owner, String title, Image image, String text, String hint, int x, int y, int type) {
      // The type argument is not used, and the super call always passes 5.
      super(title, image, text, hint, x, y, 5);
      this.owner = owner;
   }

   public final void render(Graphics graphics) {
      super.render(graphics);
      if (!this.showingSuccess && !this.showingFailure) {
         GfxUtil.drawRegion(graphics, GameResources.uiGuidePic.getFrame(0), 80, 400, 2, 24);
      }

   }

   public final void close() {
      super.close();
      GameScreen2.invincibleGems++;
      GameScreen2.stealthGems++;
      GameScreen2.magnetGems++;
      GameScreen2.speedGems++;
      // The owner's state moves on only after the gems are granted.
      this.owner.state++;
   }

   public final void refresh() {
      // Confirm comes from the left soft key, a bottom-left touch, key bits 16416 or an 85 by 60
      // box at the left button. Cancel is checked only when none of those fired.
      if (!GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) && !TouchRegions.isBottomLeftPressed() && !GameCanvas.isKeyTriggered(16416) && !GameCanvas.isTouchIn(this.leftButtonX, this.leftButtonY, 85, 60)) {
         if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed() || GameCanvas.isTouchIn(this.rightButtonX - 85, this.rightButtonY, 85, 60)) {
            this.cancelled = true;
            this.tickCount = 0;
         }

      } else {
         this.confirmed = true;
         this.tickCount = 0;
         this.showingSuccess = true;
      }
   }
}
