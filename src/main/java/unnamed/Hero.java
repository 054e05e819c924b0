/*
 * Animates the player through a MemberList whose current member is chosen by getAnimationIndex for
 * the current state. update runs the hide timer after side presses, sets the animation delay by
 * state, advances the current member and steps the shake and magnet effects. render then draws the
 * sprite unless hidden, followed by the overlays. setState swaps the animation through
 * switchAnimation and restarts it at frame 0. The press flags and hideTimerReady are public, so
 * other code such as a reset can clear them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Player sprite with a brief hide after side presses, a shaking corner overlay while showSpeedEffect,
 * and an effect drawn above the head while showMagnetEffect.
 */
public class Hero extends Actor {
   public MemberList animator;
   public boolean hidden = false;
   protected boolean showSpeedEffect = false;
   public boolean showMagnetEffect = false;
   private int shakeX;
   private int shakeY;
   private int jumpHeight;
   /**
    * Indexed by the current animation frame while state is 1 to lift the magnet effect. It has 15
    * entries and peaks at 210.
    */
   private int[] jumpHeights = new int[]{0, 60, 90, 150, 190, 210, 210, 210, 195, 180, 150, 60, 0, 0, 0};
   public boolean leftPressed = false;
   public boolean rightPressed = false;
   private long pressTime = System.currentTimeMillis();
   public boolean hideTimerReady = true;

   public Hero() {
      this.animator = new MemberList(GameResources.playerFrames);
   }

   public void update() {
      super.update();
      long now;
      // Hide the sprite for half a second after a side press
      if (this.leftPressed) {
         // pressTime and hideTimerReady are shared by both sides. Each side sets hideTimerReady back to
         // true once its 500 ms have passed.
         now = System.currentTimeMillis();
         if (this.hideTimerReady) {
            this.pressTime = System.currentTimeMillis();
            this.hideTimerReady = false;
            this.hidden = true;
         }

         // Example: a press first seen at 1000 ms keeps the sprite hidden until the first update
         // after 1500 ms.
         if (now - this.pressTime > 500L) {
            this.hidden = false;
            this.hideTimerReady = true;
            this.leftPressed = false;
         }
      }

      // If both sides are pressed, the left block can finish and set hideTimerReady in the same
      // call, and this block then starts a fresh 500 ms for the right side.
      if (this.rightPressed) {
         now = System.currentTimeMillis();
         if (this.hideTimerReady) {
            this.hidden = true;
            this.pressTime = System.currentTimeMillis();
            this.hideTimerReady = false;
         }

         if (now - this.pressTime > 500L) {
            this.hidden = false;
            this.hideTimerReady = true;
            this.rightPressed = false;
         }
      }

      // State 1 animates with a 50 ms delay and every other state with 60 ms.
      if (this.state == 1) {
         this.animator.setDelay(50);
         this.animator.setStep(1);
      } else {
         this.animator.setDelay(60);
         this.animator.setStep(1);
      }

      this.animator.members[this.animator.current].update();
      if (this.showSpeedEffect) {
         // Shake runs 3, 6, 9, 12 and then wraps to 0 at 15, a five-step loop.
         this.shakeX += 3;
         this.shakeY += 3;
         if (this.shakeX >= 15) {
            this.shakeX = 0;
            this.shakeY = 0;
         }
      } else {
         this.shakeX = 0;
         this.shakeY = 0;
      }

      if (this.showMagnetEffect) {
         GameResources.magnetismEffect.update();
      }

   }

   public void render(Graphics graphics) {
      if (!this.hidden) {
         this.animator.members[this.animator.current].setPosition(this.x, this.y);
         this.animator.members[this.animator.current].paint(graphics);
      }

      // Same overlay mirrored into all four screen corners
      if (this.showSpeedEffect) {
         // Anchor 20 is top-left. The other three copies use anchors 24 (top-right), 40
         // (bottom-right) and 36 (bottom-left) with drawRegion transforms. Each corner is pushed
         // outward by the shake.
         graphics.drawImage(GameResources.topSpeedEffect.getFrame(0), 0 - this.shakeX, 0 - this.shakeY, 20);
         GfxUtil.drawRegion(graphics, GameResources.topSpeedEffect.getFrame(0), GameCanvas.screenWidth + this.shakeX, 0 - this.shakeY, 2, 24);
         GfxUtil.drawRegion(graphics, GameResources.topSpeedEffect.getFrame(0), GameCanvas.screenWidth + this.shakeX, GameCanvas.screenHeight + this.shakeY, 3, 40);
         GfxUtil.drawRegion(graphics, GameResources.topSpeedEffect.getFrame(0), 0 - this.shakeX, GameCanvas.screenHeight + this.shakeY, 1, 36);
      }

      if (this.showMagnetEffect) {
         if (this.state == 1) {
            this.jumpHeight = this.jumpHeights[this.animator.currentMember().frame];
         } else {
            this.jumpHeight = 0;
         }

         // The effect sits 80 pixels above the feet plus the jump height. Example: jump frame 5
         // gives y - 290.
         GameResources.magnetismEffect.setPosition(this.x, this.y - 80 - this.jumpHeight);
         GameResources.magnetismEffect.paint(graphics);
      }

      if (this.leftPressed) {
         // Anchor 33 is bottom and horizontal centre, 30 pixels above the player.
         graphics.drawImage(GameResources.playerEffect.getFrame(0), this.x, this.y - 30, 33);
      }

      if (this.rightPressed) {
         graphics.drawImage(GameResources.playerEffect.getFrame(1), this.x, this.y - 30, 33);
      }

   }

   public final void setState(int state) {
      // switchAnimation carries the old frame across, so setFrame(0) afterwards restarts the new animation
      // at its start.
      super.setState(state);
      this.switchAnimation();
      this.animator.currentMember().setFrame(0);
   }

   protected final void switchAnimation() {
      // Frame of the outgoing member, copied onto the incoming one after it is reset to 0.
      byte savedFrame = this.animator.currentMember().frame;
      this.animator.current = (short)this.getAnimationIndex(this.state);
      this.animator.members[this.animator.current].setFrame(0);
      this.animator.currentMember().setFrame(savedFrame);
   }

   /**
    * Maps a state to an animation index. switchAnimation stores the result straight into
    * animator.current.
    */
   protected int getAnimationIndex(int state) {
      return -1;
   }

   protected void updateJump() {
      super.updateJump();
   }

   public final int getCurrentFrame() {
      return this.animator.currentMember().frame;
   }

   public final int getFrameCount() {
      return this.animator.currentMember().frameCount;
   }
}
