/*
 * Plays a three-phase story: each phase shows its own background picture and a typewriter dialogue
 * made from text table 6. tick moves through the phases with advanceLines, and render reveals one
 * more character of the current line per frame. The skip key or the skip touch area, or the end of
 * phase 2, unregisters the screen and calls loadStory(false) to undo the loadStory(true) made at
 * construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StoryScreen extends Entity {

	/**
	 * Null between lines; render increments its cursor to reveal characters.
	 */
	private TouchRegions dialogue;
	
	/**
	 * Position within the current phase's id array; reset to 0 when the phase finishes.
	 */
	private int lineIndex;
	
	private int phase = 0;
	
	/**
	 * Each array holds one id, so each phase shows a single line.
	 */
	private int[] phaseZeroIds = { 0 };
	private int[] phaseOneIds = { 1 };
	private int[] phaseTwoIds = { 2 };
	
	public StoryScreen() {
		GameResources.loadStory(true);
	}
	
	public final void tick() {
		// Execution continues into the phase switch on the same tick after unregister.
		if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || GameCanvas.isTouchIn(300, 500, 60, 140)) {
			unregister(this);
			GameResources.loadStory(false);
		}
		
		switch (this.phase) {
		case 0:
			if (this.advanceLines(this.phaseZeroIds)) {
				++this.phase;
				return;
			}
			break;
		case 1:
			if (this.advanceLines(this.phaseOneIds)) {
				++this.phase;
				return;
			}
			break;
		case 2:
			if (this.advanceLines(this.phaseTwoIds)) {
				unregister(this);
				GameResources.loadStory(false);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true once every id has been shown. Trace for phase 0: the first call creates the box
	 * for id 0; after a press with the text fully shown, lineIndex becomes 1 and the box is
	 * dropped, and since 1 reaches the length of 1 the index resets and true is returned.
	 */
	private boolean advanceLines(final int[] ids) {
		if (this.dialogue != null) {
			final TouchRegions box = this.dialogue;
			// A press before the whole line has appeared is ignored, so text cannot be skipped
			// part way.
			if (box.cursor >= box.text.length() && (TouchRegions.isScreenPressed() || GameCanvas.isKeyTriggered(16416))) {
				box.active = true;
			}
			if (this.dialogue.active) {
				++this.lineIndex;
				this.dialogue = null;
			}
		}
		if (this.dialogue == null) {
			if (this.lineIndex >= ids.length) {
				this.lineIndex = 0;
				return true;
			}
			this.dialogue = new TouchRegions(TextDraw.getText(6, ids[this.lineIndex]), 85);
		}
		return false;
	}
	
	public final void render(final Graphics g) {
		super.render(g);
		
		g.drawImage(GameResources.uiBgPic.getImage(4), GameCanvas.centerX, 380, Graphics.HCENTER | Graphics.TOP);
		
		switch (this.phase) {
		case 0:
			g.drawImage(GameResources.uiStoryPic.getImage(0), 0, 0, 0);
			break;
		case 1:
			g.drawImage(GameResources.uiStoryPic.getImage(1), 0, 0, 0);
			break;
		case 2:
			g.drawImage(GameResources.uiStoryPic.getImage(2), 0, 0, 0);
			break;
		default:
			break;
		}
		
		TextDraw.drawText(g, "跳过", GameCanvas.screenWidth, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		
		if (this.dialogue != null) {
			final TouchRegions box = this.dialogue;
			// The cursor keeps counting after the line is complete, and cursor % 4 < 2 shows the
			// prompt for two frames out of every four.
			++box.cursor;
			int shownChars = box.cursor;
			if (box.cursor >= box.text.length()) {
				shownChars = box.text.length();
				if (box.cursor % 4 < 2) {
					TextDraw.drawText(0xFFFF00, 0, g, TextDraw.getText(7, 9), GameCanvas.centerX, GameCanvas.screenHeight - 100, Graphics.HCENTER | Graphics.TOP);
				}
			}
			for (int i = 0; i < shownChars; i++) {
				// Characters wrap into a grid of box.columns per line.
				TextDraw.drawText(0xFFFF00, 0, g, box.chars[i], box.originX + (i % box.columns) * box.charWidth, box.originY + (i / box.columns) * box.charHeight, Graphics.LEFT | Graphics.TOP);
			}
		}
	}
	
	public final void refresh() {
		super.refresh();
	}
}
