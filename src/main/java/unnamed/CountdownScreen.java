/*
 * Draws one of three centred frames, moving to the next after more than 1000 ms, and unregisters
 * itself on the tick that reaches step 3. When MainMenuScreen.selectedIndex is 0 it also shows the
 * selected level's goal text on a panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CountdownScreen extends Entity {
	private long stepStartTime;
	private int countdownStep;

	public CountdownScreen() {
		countdownStep = 0;
		stepStartTime = System.currentTimeMillis();
	}

	public final void tick() {
		final long now = System.currentTimeMillis();
		// Timing uses the clock rather than a tick count, so each step lasts just over a second at
		// any frame rate.
		if (now - stepStartTime > 1000) {
			countdownStep++;
			stepStartTime = now;
		}
		if (countdownStep == 3) {
			unregister(this);
			return;
		}
	}

	public final void render(Graphics g) {
		switch (countdownStep) {
		case 0:
			g.drawImage(GameResources.uiGamePic.getFrame(40), GameCanvas.centerX,
					GameCanvas.centerY, 3);
			break;
		case 1:
			g.drawImage(GameResources.uiGamePic.getFrame(43), GameCanvas.centerX,
					GameCanvas.centerY, 3);
			break;
		case 2:
			g.drawImage(GameResources.uiGamePic.getFrame(27), GameCanvas.centerX,
					GameCanvas.centerY, 3);
			break;
		}

		if (MainMenuScreen.selectedIndex == 0) {
			g.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 180, 17);
			GfxUtil.drawWrappedText(TextDraw.getText(2, Level.goalTextIds[LevelSelectScreen.selected]), 50, 188, 192, 100, 0, g, 0xFFFF00, 0);
		}
	}
}
