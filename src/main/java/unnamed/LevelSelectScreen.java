/*
 * Shows a level-select grid of 20 slots, 4 per row, through a window two rows high, so one page
 * holds 8 slots. The static selected index drives everything: tick picks the page scroll from it,
 * render draws the preview picture, the grid and the cursor from it, and both input paths change
 * it. Touch input comes through onTick and key input through refresh. Each input path keeps
 * selected within 0..slotCount-1 and opens SettingsScreen2 only for an unlocked slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends Entity {
	
	/**
	 * When false, render dims the screen and shows a notice, and refresh only lets the right soft
	 * key leave.
	 */
	private boolean enabled = true;
	
	/**
	 * Static, so the cursor position survives leaving and reopening the screen.
	 */
	public static int selected = 0;
	/**
	 * Must not exceed cellState's 20 entries, or render indexes past the array.
	 */
	private int slotCount = 20;
	private int previewY;
	
	/**
	 * Indexed [row][column]; each slot shows its two numbers 40 pixels apart, for example slot 6
	 * is row 1, column 2 and shows 2 and 3.
	 */
	private int[][][] cellData = {
			{ { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 } },
			{ { 2, 1 }, { 2, 2 }, { 2, 3 }, { 2, 4 } },
			{ { 3, 1 }, { 3, 2 }, { 3, 3 }, { 3, 4 } },
			{ { 4, 1 }, { 4, 2 }, { 4, 3 }, { 4, 4 } },
			{ { 5, 1 }, { 5, 2 }, { 5, 3 }, { 5, 4 } }
	};
	
	/**
	 * render mixes this field with a literal 4 for the same layout, so the two must stay equal.
	 */
	private int columns = 4;
	
	// 1 = unlocked, 0 = locked
	public static byte[] cellState = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	/**
	 * Top-left of slot 0; each cell steps 70 pixels across and 78 down.
	 */
	private int gridX = 40;
	private int gridY = 325;
	
	private int animFrame = 0;
	
	private int scrollOffset = 0;
	private int cursorX;
	private int cursorY = 0;
	
	public LevelSelectScreen() {
		// The highlight is drawn one pixel up and left of the cell it marks.
		this.cursorX = this.gridX - 1;
		this.cursorY = this.gridY - 1;
		this.previewY = 120;
	}
	
	public final void tick() {
		super.tick();
		
		// With 20 slots this gives 3 pages. The loop keeps the last page whose first index is at
		// most selected: for selected 13, pages 0 and 1 qualify, so scrollOffset is 156, two rows
		// of 78.
		int numPages = this.slotCount / 8;
		if (this.slotCount % 8 != 0) {
			++numPages;
		}
		for (int i = 0; i < numPages; ++i) {
			if (selected >= (i << 3)) {
				this.scrollOffset = i * 156;
			}
		}
	}
	
	public final void render(final Graphics g) {
		super.render(g);
		
		g.drawImage(GameResources.menuBgPic.getImage(0), 0, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		
		for (int i = 0; i < 7; ++i) {
			g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 50 + (i * 70), Graphics.HCENTER | Graphics.TOP);
		}
		g.drawImage(GameResources.uiBgPic.getImage(6), GameCanvas.centerX, 305, Graphics.HCENTER | Graphics.TOP);
		
		g.drawImage(GameResources.uiBgPic.getImage(1), 0, 10, Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(GameResources.modelSelectPic.getImage(11), 35, 35, Graphics.TOP | Graphics.LEFT);
		
		// Slots 0, 1 and 2 each have their own preview; from slot 3 the image changes every 4
		// slots.
		if (selected == 0) {
			g.drawImage(GameResources.modelSelectPic.getImage(19), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected == 1) {
			g.drawImage(GameResources.modelSelectPic.getImage(18), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected == 2) {
			g.drawImage(GameResources.modelSelectPic.getImage(20), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected < 4) {
			g.drawImage(GameResources.modelSelectPic.getImage(18), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected >= 4 && selected < 8) {
			g.drawImage(GameResources.modelSelectPic.getImage(19), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected >= 8 && selected < 12) {
			g.drawImage(GameResources.modelSelectPic.getImage(20), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected >= 12 && selected < 16) {
			g.drawImage(GameResources.modelSelectPic.getImage(18), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		} else if (selected >= 16 && selected < 20) {
			g.drawImage(GameResources.modelSelectPic.getImage(20), GameCanvas.centerX, this.previewY, Graphics.HCENTER | Graphics.TOP);
		}
		
		// The clip starts at gridY and is 156 pixels high, exactly two rows, so cells on other
		// pages are drawn but cut off.
		g.setClip(0, 325, GameCanvas.screenWidth, 156);
		for (int i = 0; i < this.slotCount; ++i) {
			if (cellState[i] == 0) {
				g.drawImage(GameResources.modelSelectPic.getImage(15), this.gridX + (i % 4) * 70, this.gridY + (i / 4) * 78 - this.scrollOffset, Graphics.LEFT | Graphics.TOP);
			} else if (cellState[i] == 1) {
				g.drawImage(GameResources.modelSelectPic.getImage(14), this.gridX + (i % 4) * 70, this.gridY + (i / 4) * 78 - this.scrollOffset, Graphics.LEFT | Graphics.TOP);
				// Both loops run exactly once, for the row and column of slot i.
				for (int row = i / columns; row < i / columns + 1; ++row) {
					for (int column = i % columns; column < i % columns + 1; ++column) {
						g.drawImage(GameResources.modelSelectPic.getImage(17), this.gridX + 25 + column * 70, this.gridY + 28 + row * 78 - this.scrollOffset, Graphics.LEFT | Graphics.TOP);
						for (int part = 0; part < this.cellData[row][column].length; ++part) {
							GfxUtil.drawNumber(g, GameResources.modelSelectPic.getImage(16), this.cellData[row][column][part], this.gridX + 7 + column * 70 + part * 40, this.gridY + 20 + row * 78 - this.scrollOffset, 0, Graphics.LEFT | Graphics.TOP);
						}
					}
				}
			}
		}
		// The full clip is restored before the cursor and arrows, which lie outside the grid
		// window.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		g.drawImage(GameResources.modelSelectPic.getImage(12), this.cursorX + (selected % 4) * 70, this.cursorY + (selected / 4) * 78 - this.scrollOffset, Graphics.LEFT | Graphics.TOP);
		
		// animFrame cycles 0..7 once per render, moving the upper arrow up and the lower arrow
		// down by the same amount.
		++this.animFrame;
		if (this.animFrame >= 8) {
			this.animFrame = 0;
		}
		g.drawImage(GameResources.modelSelectPic.getImage(10), GameCanvas.centerX, 302 - this.animFrame, Graphics.HCENTER | Graphics.BOTTOM);
		GfxUtil.drawRegion(g, GameResources.modelSelectPic.getImage(10), GameCanvas.centerX, 530 + this.animFrame, 3, Graphics.HCENTER | Graphics.BOTTOM);
		
		if (!this.enabled) {
			GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 175);
			g.setColor(0xFFFFFF);
			g.drawString("暂未开启", GameCanvas.centerX, GameCanvas.centerY, Graphics.HCENTER | Graphics.TOP);
		}
		
		g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * The two arrow areas move selected by a page of 8 and undo any move out of range. A touch on
	 * one of the 8 visible cells maps to a slot through scrollOffset.
	 */
	public final void onTick() {
		if (!this.enabled) {
			return;
		}
		
		int previous = selected;
		
		if (GameCanvas.isTouchIn(155, 270, 50, 50)) {
			if ((selected -= 8) < 0) {
				selected = previous;
			}
		} else if (GameCanvas.isTouchIn(155, 480, 50, 50)) {
			if ((selected += 8) > this.slotCount - 1) {
				selected = previous;
			}
		}

		for (int i = 0; i < 8; ++i) {
			if (GameCanvas.isTouchIn(this.gridX + (i % 4) * 70, this.gridY + (i / 4) * 78, 70, 70)) {
				// On the last page cells 4 to 7 give slots 20 to 23, which the range check below
				// rejects.
				if (this.scrollOffset == 312) {
					selected = i + 16;
				} else if (this.scrollOffset == 156) {
					selected = i + 8;
				} else {
					selected = i;
				}
				if (selected > this.slotCount - 1) {
					// no level behind this cell on the last page
					selected = previous;
					continue;
				}
				// A touch on a locked cell only moves the cursor.
				if (cellState[selected] == 1) {
					register(new SettingsScreen2(this));
				}
			}
		}
	}
	
	/**
	 * Key codes 1028 and 2304 move selected by a row of 4, while 8256 and 4112 move it by one
	 * slot. Any move leaving 0..slotCount-1 is undone, and 16416 opens the settings only for an
	 * unlocked slot.
	 */
	public final void refresh() {
		if (!this.enabled) {
			if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
				unregister(this);
			}
			return;
		}
		
		int previous = selected;
		
		if (GameCanvas.isKeyTriggered(1028)) {
			if ((selected -= 4) < 0) {
				selected = previous;
			}
		} else if (GameCanvas.isKeyTriggered(2304)) {
			if ((selected += 4) > this.slotCount - 1) {
				selected = previous;
			}
		} else if (GameCanvas.isKeyTriggered(8256)) {
			if (++selected > this.slotCount - 1) {
				selected = previous;
			}
		} else if (GameCanvas.isKeyTriggered(4112)) {
			if (--selected < 0) {
				selected = previous;
			}
		} else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) {
			// left soft key: nothing to do here
		} else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
			unregister(this);
		} else {
			if (GameCanvas.isKeyTriggered(16416)) {
				if (cellState[selected] == 1) {
					register(new SettingsScreen2(this));
					this.tickCount = 0;
				}
			}
		}
		
		// Reached only when enabled; the disabled path returns before it.
		super.refresh();
	}
}
