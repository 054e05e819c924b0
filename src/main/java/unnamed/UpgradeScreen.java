/*
 * Runs a two-tab shop screen: tab 0 sells coin-priced consumables and one-time head starts, and
 * tab 1 sells upgrades with five levels each, priced by priceOf. Four rows show at a time, and the
 * static fields tab, firstIndexTab0/firstIndexTab1 and selectedRow hold the page and highlight, so
 * they carry over to the next UpgradeScreen. Key input arrives through refresh and touch input
 * through onTick; both page, move the highlight, switch tabs or call selectItem, which opens a
 * LevelDialog. While the dialog exists, tick drives only the dialog; once it reports confirmed,
 * tick applies the purchase to the GameScreen2 and Bullet statics and calls SaveData.save. The
 * exit branch of refresh unregisters the screen and releases the shop images loaded by the
 * constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UpgradeScreen extends Entity {
	/**
	 * While non-null, tick forwards to this dialog and skips the arrow animation and super.tick;
	 * render draws it above the rows.
	 */
	protected LevelDialog popup;
	/**
	 * Static, so the chosen tab survives leaving and reopening the shop; 0 has seven items, 1 has
	 * eight.
	 */
	public static int tab = 0;
	/**
	 * Index of the item in the top visible row of tab 0; paging moves it in steps of 4, so it
	 * holds 0 or 4.
	 */
	public static int firstIndexTab0 = 0;
	public static int firstIndexTab1 = 0;
	/**
	 * Highlighted row within the visible page, 0 to 3; the item index is the tab's first index
	 * plus this row.
	 */
	public static int selectedRow = 0;
	/**
	 * Absolute item index kept by selectItem so tick knows what to charge for when the dialog is
	 * confirmed later.
	 */
	private int selectedItem = 0;
	private int leftArrowX = 30;
	private int rightArrowX = 187;
	private int upArrowY = 103;
	private int downArrowY = 462;
	/**
	 * Pixel offset from 0 to animMax added to or subtracted from arrow positions to make them bob.
	 */
	private int animOffset = 0;
	private int animMax = 5;
	private int animTick = 0;
	private int animDelay = 2;
	/**
	 * Top y of the first row frame; rows step by 80 pixels.
	 */
	private int rowsY = 140;
	/**
	 * Set only by a tab 0 item 6 purchase; render shows a banner while it is true and boughtTimer
	 * counts its frames.
	 */
	private boolean showBought = false;
	private int boughtTimer = 0;

	public UpgradeScreen() {
		// Paired with loadShop(false) in the exit branch of refresh() and in releaseShopImages(). Any
		// new way out of the screen should make the same call.
		GameResources.loadShop(true);
	}

	/**
	 * Ignores a request for the tab already shown; callers follow it with clampSelection, since
	 * the other tab has a different item count.
	 */
	private static void setTab(int newTab) {
		if (tab == newTab)
			return;
		tab = newTab;
	}

	/**
	 * Runs a confirmed purchase through the dialog, or animates the arrows when no dialog is open.
	 */
	public final void tick() {
		if (popup != null) {
			popup.tick();
			if (popup.confirmed) {
				// pay for the chosen item if enough coins are available
				if (tab == 0) {
					int item = selectedItem;
					// coinBalance is the balance. Every paid purchase subtracts the price from it
					// and adds the same amount to coinsSpent. Items 3 and 4 can be bought only
					// once, guarded by their flags. Items 5 and 6 cost nothing and skip the
					// balance check.
					if (item >= 0 && item < 7)
						switch (item) {
						case 0:
							if (GameScreen2.coinBalance >= 500) {
								GameScreen2.coinBalance -= 500;
								GameScreen2.coinsSpent += 500;
								GameScreen2.stealthGems++;
								popup.showingSuccess = true;
							} else
								popup.showingFailure = true;
							break;
						case 1:
							if (GameScreen2.coinBalance >= 1000) {
								GameScreen2.coinBalance -= 1000;
								GameScreen2.coinsSpent += 1000;
								GameScreen2.speedGems++;
								popup.showingSuccess = true;
							} else
								popup.showingFailure = true;
							break;
						case 2:
							if (GameScreen2.coinBalance >= 500) {
								GameScreen2.coinBalance -= 500;
								GameScreen2.coinsSpent += 500;
								GameScreen2.magnetGems++;
								popup.showingSuccess = true;
							} else
								popup.showingFailure = true;
							break;
						case 3:
							if (!GameScreen2.hasShortHeadStart && GameScreen2.coinBalance >= 2500) {
								GameScreen2.coinBalance -= 2500;
								GameScreen2.coinsSpent += 2500;
								GameScreen2.hasShortHeadStart = true;
								popup.showingSuccess = true;
							} else
								popup.showingFailure = true;
							break;
						case 4:
							if (!GameScreen2.hasLongHeadStart && GameScreen2.coinBalance >= 10000) {
								GameScreen2.coinBalance -= 10000;
								GameScreen2.coinsSpent += 10000;
								GameScreen2.hasLongHeadStart = true;
								popup.showingSuccess = true;
							} else
								popup.showingFailure = true;
							break;
						case 5:
							popup.showingSuccess = true;
							GameLoop.boostTime();
							break;
						case 6:
							popup.showingSuccess = true;
							GameLoop.boostSpeed();
							// The only purchase that raises the banner flag drawn at the end of
							// render.
							Progress.gemPacks++;
							showBought = true;
							break;
						}
				} else {
					if (tab == 1) {
						int item = selectedItem;
						if (item >= 0 && item < 8)
							switch (item) {
							case 0:
								// priceOf is read at the old level before the increment, so the
								// charge is for the next level. Example: armourLevel 2 and balance
								// 6000 gives price 5000, leaving 1000 and level 3.
								if (GameScreen2.armourLevel < 5
										&& GameScreen2.coinBalance >= priceOf(GameScreen2.armourLevel)) {
									GameScreen2.coinBalance -= priceOf(GameScreen2.armourLevel);
									GameScreen2.coinsSpent += priceOf(GameScreen2.armourLevel);
									GameScreen2.armourLevel++;
									GameScreen2.maxArmour++;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 1:
								if (GameScreen2.invincibleLevel < 5
										&& GameScreen2.coinBalance >= priceOf(GameScreen2.invincibleLevel)) {
									GameScreen2.coinBalance -= priceOf(GameScreen2.invincibleLevel);
									GameScreen2.coinsSpent += priceOf(GameScreen2.invincibleLevel);
									GameScreen2.invincibleLevel++;
									// Each level adds 30, so going from level 0 to level 5 adds
									// 150 in total.
									GameScreen2.invincibleBonusTime += 30;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 2:
								if (GameScreen2.startSpeedLevel < 5
										&& GameScreen2.coinBalance >= priceOf(GameScreen2.startSpeedLevel)) {
									GameScreen2.coinBalance -= priceOf(GameScreen2.startSpeedLevel);
									GameScreen2.coinsSpent += priceOf(GameScreen2.startSpeedLevel);
									GameScreen2.startSpeedLevel++;
									GameScreen2.startSpeed++;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 3:
								if (GameScreen2.speedLevel < 5
										&& GameScreen2.coinBalance >= priceOf(GameScreen2.speedLevel)) {
									GameScreen2.coinBalance -= priceOf(GameScreen2.speedLevel);
									GameScreen2.coinsSpent += priceOf(GameScreen2.speedLevel);
									GameScreen2.speedLevel++;
									GameScreen2.speedBonusTime += 30;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 4:
								if (GameScreen2.magnetLevel < 5
										&& GameScreen2.coinBalance >= priceOf(GameScreen2.magnetLevel)) {
									GameScreen2.coinBalance -= priceOf(GameScreen2.magnetLevel);
									GameScreen2.coinsSpent += priceOf(GameScreen2.magnetLevel);
									GameScreen2.magnetLevel++;
									GameScreen2.magnetBonusTime += 30;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 5:
								if (GameScreen2.stealthLevel < 5
										&& GameScreen2.coinBalance >= priceOf(GameScreen2.stealthLevel)) {
									GameScreen2.coinBalance -= priceOf(GameScreen2.stealthLevel);
									GameScreen2.coinsSpent += priceOf(GameScreen2.stealthLevel);
									GameScreen2.stealthLevel++;
									GameScreen2.stealthBonusTime += 30;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 6:
								if (Bullet.diamondValueLevel < 5
										&& GameScreen2.coinBalance >= priceOf(Bullet.diamondValueLevel)) {
									GameScreen2.coinBalance -= priceOf(Bullet.diamondValueLevel);
									GameScreen2.coinsSpent += priceOf(Bullet.diamondValueLevel);
									Bullet.diamondValueLevel++;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							case 7:
								if (Bullet.coinValueLevel < 5
										&& GameScreen2.coinBalance >= priceOf(Bullet.coinValueLevel)) {
									GameScreen2.coinBalance -= priceOf(Bullet.coinValueLevel);
									GameScreen2.coinsSpent += priceOf(Bullet.coinValueLevel);
									Bullet.coinValueLevel++;
									popup.showingSuccess = true;
								} else
									popup.showingFailure = true;
								break;
							}
					}
				}
				// Saves after every confirmed dialog, whether the purchase succeeded or not.
				SaveData.save();
			}
			// Dropping the dialog once it closes lets the next tick resume the animation and the
			// base tick.
			if (popup.closed)
				popup = null;
		} else {
			// animOffset steps once every animDelay+1 ticks and wraps from animMax back to 0. With
			// delay 2 and max 5, that is offsets 0 to 5, each held for 3 ticks, an 18-tick cycle.
			if (animTick < animDelay) {
				animTick++;
			} else {
				if (animOffset < animMax)
					animOffset++;
				else
					animOffset = 0;
				animTick = 0;
			}
			super.tick();
		}
	}

	/**
	 * Draws back to front: background, frames, coin balance, arrows, the visible rows of the
	 * active tab, the highlight, then the dialog and banner above all of it.
	 */
	public void render(Graphics g) {
		int i;
		// Only game states 9 and 33 get a backdrop here; in state 33 the image is anchored
		// BOTTOM|LEFT (36) at the screen's bottom edge.
		if (GameCanvas.stateId == 9)
			GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
		if (GameCanvas.stateId == 33)
			g.drawImage(GameResources.menuBgPic.getFrame(0), 0, GameCanvas.screenHeight, 36);
		// Seven strips at 72-pixel steps cover y from 44 to 476.
		for (i = 0; i < 7; i++)
			g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 44 + i * 72, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, Graphics.LEFT | Graphics.TOP);
		g.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, Graphics.LEFT | Graphics.TOP);
		g.setColor(0x00ff00);
		for (i = 0; i < 4; i++) {
			g.drawImage(GameResources.uiBgPic.getFrame(3), GameCanvas.centerX,
					rowsY + i * 80, Graphics.HCENTER | Graphics.TOP);
		}
		g.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 500, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(GameResources.uiBgPic.getFrame(11), 40, 510, Graphics.LEFT | Graphics.TOP);
		GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), GameScreen2.coinBalance, 170,
				513, 0, 20);
		g.drawImage(GameResources.uiBgPic.getFrame(1), -5, 13, Graphics.LEFT | Graphics.TOP);
		// The up arrow is hidden only when the active tab is on its first page.
		if (((tab != 0 || firstIndexTab0 > 0)
				&& (tab != 1 || firstIndexTab1 > 0)))
			g.drawImage(GameResources.uiShopPic.getFrame(8), GameCanvas.centerX,
					(upArrowY - animOffset), Graphics.HCENTER | Graphics.TOP);
		
		paintDownArrow(g);
		if (tab == 0) {
			g.drawImage(GameResources.uiShopPic.getFrame(0), 115, 35, Graphics.HCENTER | Graphics.TOP);
			// The tab switch arrow on tab 0 moves right with animOffset. The one on tab 1 further
			// down moves left (leftArrowX - animOffset).
			g.drawImage(GameResources.uiShopPic.getFrame(9), (rightArrowX + animOffset),
					38, 8 | Graphics.TOP);
			// Row i draws item firstIndex+i with its baseline y at 187, 267, 347 and 427 for i
			// from 0 to 3.
			for (i = 0; i < 4; i++) {
				int idx = firstIndexTab0 + i;
				int y = rowsY + 47 + i * 80;
				// Indices past the last item match no case, so a short last page leaves its
				// remaining rows empty.
				switch (idx) {
				case 0:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0), 110, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(8), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					g.drawImage(GameResources.uiShopPic.getFrame(42), 110, y, Graphics.LEFT | Graphics.TOP);
					GfxUtil.drawNumber(g, GameResources.uiShopPic.getFrame(30), GameScreen2.stealthGems, 135, y, 0, 20);
					GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), 500, 303, y, 0, 24);
					g.drawImage(GameResources.uiShopPic.getFrame(21), 306, y + 2, Graphics.LEFT | Graphics.TOP);
					break;
				case 1:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0 + idx), 110, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(18), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					g.drawImage(GameResources.uiShopPic.getFrame(42), 110, y, Graphics.LEFT | Graphics.TOP);
					GfxUtil.drawNumber(g, GameResources.uiShopPic.getFrame(30), GameScreen2.speedGems, 135, y, 0, 20);
					GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), 1000, 303, y, 0, 24);
					g.drawImage(GameResources.uiShopPic.getFrame(21), 306, y + 2, Graphics.LEFT | Graphics.TOP);
					break;
				case 2:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0 + idx), 110, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(10), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					g.drawImage(GameResources.uiShopPic.getFrame(42), 110, y, Graphics.LEFT | Graphics.TOP);
					GfxUtil.drawNumber(g, GameResources.uiShopPic.getFrame(30), GameScreen2.magnetGems, 135, y, 0, 20);
					GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), 500, 303, y, 0, 24);
					g.drawImage(GameResources.uiShopPic.getFrame(21), 306, y + 2, Graphics.LEFT | Graphics.TOP);
					break;
				case 3:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0 + idx), 110, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(34), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					// The one-time items show text entry 40 once owned and 41 before, in place of
					// a count.
					if (GameScreen2.hasShortHeadStart)
						TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 40), 110, y, 0);
					else
						TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 41), 110, y, 0);
					GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), 2500, 303, y,
							0, 24);
					g.drawImage(GameResources.uiShopPic.getFrame(21), 306, y + 2, Graphics.LEFT | Graphics.TOP);
					break;
				case 4:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0 + idx), 110, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(32), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					if (GameScreen2.hasLongHeadStart)
						TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 40), 110, y, 0);
					else
						TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 41), 110, y, 0);
					GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), 10000, 303, y,
							0, 24);
					g.drawImage(GameResources.uiShopPic.getFrame(21), 306, y + 2, Graphics.LEFT | Graphics.TOP);
					break;
				// Items 5 and 6 show a held count but no price, matching their free handling in
				// tick.
				case 5:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0 + idx), 110, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(36), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					g.drawImage(GameResources.uiShopPic.getFrame(42), 110, y, Graphics.LEFT | Graphics.TOP);
					GfxUtil.drawNumber(g, GameResources.uiShopPic.getFrame(30), GameScreen2.reviveGems, 135, y, 0, 20);
					break;
				case 6:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 0 + idx), 110, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(15), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					g.drawImage(GameResources.uiShopPic.getFrame(42), 110, y, Graphics.LEFT | Graphics.TOP);
					GfxUtil.drawNumber(g, GameResources.uiShopPic.getFrame(30), GameScreen2.invincibleGems, 135, y, 0, 20);
					break;
				}
			}
		}
		if (tab == 1) {
			g.drawImage(GameResources.uiShopPic.getFrame(1), 135, 35, Graphics.HCENTER | Graphics.TOP);
			GfxUtil.drawRegion(g, GameResources.uiShopPic.getFrame(9), leftArrowX - animOffset, 38,
					1 | 2, 20);
			for (i = 0; i < 4; i++) {
				int idx = firstIndexTab1 + i;
				int y = rowsY + 47 + i * 80;
				switch (idx) {
				case 0:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(27), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					// Five pips per upgrade: frame 5 for each level reached and frame 4 for the
					// rest, so level 3 draws three of frame 5 and two of frame 4.
					for (int j = 0; j < 5; j++)
						if (j < GameScreen2.armourLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					// paintPrice draws nothing once the level reaches 5, because priceOf then
					// returns 0.
					paintPrice(GameScreen2.armourLevel, y, g);
					break;
				case 1:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(15), 30, y - 42, Graphics.LEFT | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < GameScreen2.invincibleLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(GameScreen2.invincibleLevel, y, g);
					break;
				case 2:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(2), 30, y - 42, 4 | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < GameScreen2.startSpeedLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(GameScreen2.startSpeedLevel, y, g);
					break;
				case 3:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(18), 30, y - 42, 4 | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < GameScreen2.speedLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(GameScreen2.speedLevel, y, g);
					break;
				case 4:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(10), 30, y - 42, 4 | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < GameScreen2.magnetLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(GameScreen2.magnetLevel, y, g);
					break;
				case 5:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiBgPic.getFrame(8), 30, y - 42, 4 | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < GameScreen2.stealthLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(GameScreen2.stealthLevel, y, g);
					break;
				case 6:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(12), 30, y - 42, 4 | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < Bullet.diamondValueLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(Bullet.diamondValueLevel, y, g);
					break;
				case 7:
					TextDraw.drawText(0xeeee00, g, TextDraw.text(5, 7 + idx), 105, y - 30, 0);
					g.drawImage(GameResources.uiShopPic.getFrame(23), 30, y - 42, 4 | Graphics.TOP);
					for (int j = 0; j < 5; j++)
						if (j < Bullet.coinValueLevel)
							g.drawImage(GameResources.uiShopPic.getFrame(5), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
						else
							g.drawImage(GameResources.uiShopPic.getFrame(4), 105 + j * 22, y, Graphics.LEFT | Graphics.TOP);
					paintPrice(Bullet.coinValueLevel, y, g);
					break;
				}
			}
		}
		// The highlight frame sits at the row frame's own y, 80 pixels per row, so it lines up
		// with the row backgrounds.
		g.drawImage(GameResources.uiShopPic.getFrame(18), GameCanvas.centerX, rowsY
				+ selectedRow * 80, Graphics.HCENTER | Graphics.TOP);
		if (popup != null)
			popup.render(g);
		// The banner draws in the colour left by the last setColor call.
		if (showBought) {
			g.fillRect(GameCanvas.centerX - 70, GameCanvas.centerY - 30, 140, 40);
			TextDraw.drawText(0xFFFF00, g, "已购买", GameCanvas.centerX,
					GameCanvas.centerY - 20 + 0, 3 | 1);
			// The post-increment compares the old value, so the banner lasts 22 render calls
			// before it resets.
			if (boughtTimer++ > 20) {
				boughtTimer = 0;
				showBought = false;
			}
		}
	}

	/**
	 * Draws only the tab 0 title and its bobbing arrow, at the same positions render uses.
	 */
	public final void paintHeader(Graphics g) {
		
		if (tab == 0) {
			g.drawImage(GameResources.uiShopPic.getFrame(0), 115, 35, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(GameResources.uiShopPic.getFrame(9), (rightArrowX + animOffset),
					38, 8 | Graphics.TOP);
		}
	}

	/**
	 * Drawn while a further page exists. On tab 0, first index 0 gives 4 < 7 and draws it, while 4
	 * gives 8 < 7 and hides it; on tab 1, first index 4 gives 8 < 8 and hides it.
	 */
	public final void paintDownArrow(Graphics g) {
		if ((tab != 0 || firstIndexTab0 + 4 < 7)
				&& (tab != 1 || firstIndexTab1 + 4 < 8))
			GfxUtil.drawRegion(g, GameResources.uiShopPic.getFrame(8), GameCanvas.centerX,
					(downArrowY + animOffset), 3, 17);
	}

	/**
	 * Draws the next-level price with the coin icon, or nothing for a level with no price.
	 */
	private void paintPrice(int level, int y, Graphics g) {
		int price = priceOf(level);
		if (price == 0)
			return;
		GfxUtil.drawNumber(g, GameResources.uiBgPic.getFrame(12), price, 303, y, 0,
				24);
		g.drawImage(GameResources.uiShopPic.getFrame(21), 306, y + 2, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Price of going from the given level to the next: 1000, 2500, 5000, 7500 and 10000 for levels
	 * 0 to 4, so one upgrade costs 26000 from 0 to 5. Any other level, including 5, gives 0.
	 */
	private static int priceOf(int level) {
		int result;
		result = 0;
		switch (level) {
		case 0:
			result = 1000;
			break;
		case 1:
			result = 2500;
			break;
		case 2:
			result = 5000;
			break;
		case 3:
			result = 7500;
			break;
		case 4:
			result = 10000;
			break;
		}
		return result;
	}

	/**
	 * Builds the dialog contents for an item on the current tab and opens it through showPopup.
	 */
	private void selectItem(int item) {
		selectedItem = item;
		// Cleared before the checks, so a maxed upgrade that returns early leaves no dialog open.
		popup = null;
		String title = "";
		Image icon = null;
		String desc1 = "";
		String desc2 = "";
		int price = 0;
		int level = 0;
		// An item index matching no case still reaches showPopup, with empty texts, a null icon
		// and price 0.
		if (tab == 0) {
			switch (item) {
			case 0:
				title = TextDraw.text(5, 0);
				icon = GameResources.uiBgPic.getFrame(8);
				desc1 = TextDraw.text(5, 15);
				price = 500;
				break;
			case 1:
				title = TextDraw.text(5, 1);
				icon = GameResources.uiBgPic.getFrame(18);
				desc1 = TextDraw.text(5, 16);
				price = 1000;
				break;
			case 2:
				title = TextDraw.text(5, 2);
				icon = GameResources.uiBgPic.getFrame(10);
				// This description is a literal string rather than an entry from the TextDraw
				// table.
				desc1 = "在一定时间内吸收附近的金币";
				price = 500;
				break;
			case 3:
				title = TextDraw.text(5, 3);
				icon = GameResources.uiShopPic.getFrame(34);
				desc1 = TextDraw.text(5, 18);
				price = 2500;
				break;
			case 4:
				title = TextDraw.text(5, 4);
				icon = GameResources.uiShopPic.getFrame(32);
				desc1 = TextDraw.text(5, 19);
				price = 10000;
				break;
			case 5:
				title = TextDraw.text(5, 5);
				icon = GameResources.uiShopPic.getFrame(36);
				desc1 = TextDraw.text(5, 20);
				price = 0;
				break;
			case 6:
				title = TextDraw.text(5, 6);
				icon = GameResources.uiBgPic.getFrame(15);
				desc1 = TextDraw.text(5, 21);
				price = 0;
				break;
			}
		} else if (tab == 1) {
			switch (item) {
			case 0:
				title = TextDraw.text(5, 7);
				icon = GameResources.uiShopPic.getFrame(27);
				desc1 = TextDraw.text(5, 22);
				desc2 = TextDraw.text(5, 30);
				price = priceOf(GameScreen2.armourLevel);
				level = GameScreen2.armourLevel;
				// A maxed upgrade opens no dialog, so tick can never charge for a sixth level.
				if (GameScreen2.armourLevel >= 5)
					return;
				break;
			case 1:
				title = TextDraw.text(5, 8);
				icon = GameResources.uiShopPic.getFrame(38);
				desc1 = TextDraw.text(5, 23);
				desc2 = TextDraw.text(5, 31);
				price = priceOf(GameScreen2.invincibleLevel);
				level = GameScreen2.invincibleLevel;
				if (GameScreen2.invincibleLevel >= 5)
					return;
				break;
			case 2:
				title = TextDraw.text(5, 9);
				icon = GameResources.uiShopPic.getFrame(2);
				desc1 = TextDraw.text(5, 24);
				desc2 = TextDraw.text(5, 32);
				price = priceOf(GameScreen2.startSpeedLevel);
				level = GameScreen2.startSpeedLevel;
				if (GameScreen2.startSpeedLevel >= 5)
					return;
				break;
			case 3:
				title = TextDraw.text(5, 10);
				icon = GameResources.uiShopPic.getFrame(40);
				desc1 = TextDraw.text(5, 25);
				desc2 = TextDraw.text(5, 33);
				price = priceOf(GameScreen2.speedLevel);
				level = GameScreen2.speedLevel;
				if (GameScreen2.speedLevel >= 5)
					return;
				break;
			case 4:
				title = TextDraw.text(5, 11);
				icon = GameResources.uiShopPic.getFrame(29);
				desc1 = TextDraw.text(5, 26);
				desc2 = TextDraw.text(5, 34);
				price = priceOf(GameScreen2.magnetLevel);
				level = GameScreen2.magnetLevel;
				if (GameScreen2.magnetLevel >= 5)
					return;
				break;
			case 5:
				title = TextDraw.text(5, 12);
				icon = GameResources.uiShopPic.getFrame(20);
				desc1 = TextDraw.text(5, 27);
				desc2 = TextDraw.text(5, 35);
				price = priceOf(GameScreen2.stealthLevel);
				level = GameScreen2.stealthLevel;
				if (GameScreen2.stealthLevel >= 5)
					return;
				break;
			case 6:
				title = TextDraw.text(5, 13);
				icon = GameResources.uiShopPic.getFrame(12);
				desc1 = TextDraw.text(5, 28);
				// The second line is a fixed string picked by the current level; at level 5 no
				// string is chosen and the early return below applies.
				if (Bullet.diamondValueLevel == 0)
					desc2 = "下一级：50金币";
				else if (Bullet.diamondValueLevel == 1)
					desc2 = "下一级：100金币";
				else if (Bullet.diamondValueLevel == 2)
					desc2 = "下一级：150金币";
				else if (Bullet.diamondValueLevel == 3)
					desc2 = "下一级：200金币";
				else if (Bullet.diamondValueLevel == 4)
					desc2 = "下一级：250金币";
				price = priceOf(Bullet.diamondValueLevel);
				level = Bullet.diamondValueLevel;
				if (Bullet.diamondValueLevel >= 5)
					return;
				break;
			case 7:
				title = TextDraw.text(5, 14);
				icon = GameResources.uiShopPic.getFrame(23);
				desc1 = TextDraw.text(5, 29);
				if (Bullet.coinValueLevel == 0)
					desc2 = "下一级：3000米后1.5倍";
				else if (Bullet.coinValueLevel == 1)
					desc2 = "下一级：2500米后2倍";
				else if (Bullet.coinValueLevel == 2)
					desc2 = "下一级：2000米后3倍";
				else if (Bullet.coinValueLevel == 3)
					desc2 = "下一级：1500米后3倍";
				else if (Bullet.coinValueLevel == 4)
					desc2 = "下一级：1000米后3倍";
				price = priceOf(Bullet.coinValueLevel);
				level = Bullet.coinValueLevel;
				if (Bullet.coinValueLevel >= 5)
					return;
				break;

			}
		}
		// Tab 0 items pass level 0, since they have no levels.
		showPopup(title, icon, desc1, desc2,
				price, level);
	}

	protected void showPopup(String title, Image picIcon, String desc1,
			String desc2, int price, int level) {
		// The last argument is the same five-level cap that tick checks.
		popup = new LevelDialog(title, picIcon, desc1, desc2, price, level, 5);
	}

	/**
	 * Touching the third row area (y 302 = 142 + 2*80) selects row 2 on tab 0 when that item
	 * exists; other cases return false.
	 */
	protected final boolean tryTouchSelect() {

		if (GameCanvas.isTouchIn(30, 302, 308, 79)) {
			if (tab == 0 && firstIndexTab0 + 2 < 7) {
				selectedRow = 2;
				selectItem(firstIndexTab0 + selectedRow);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pages forward by 4 when the down-arrow area is touched: tab 0 from 0 to 4, tab 1 from 0 to
	 * 4, then clamps the highlight. Only the tab 0 branch returns true.
	 */
	protected final boolean tryPageDownTouch() {
		if (GameCanvas.isTouchIn((GameCanvas.centerX - 25), (downArrowY - 10), 50, 54)) {
			if (tab == 0 && firstIndexTab0 < 3) {
				firstIndexTab0 += 4;
				clampSelection();
				tickCount = 0;
				return true;
			}
			if (tab == 1 && firstIndexTab1 < 4) {
				firstIndexTab1 += 4;
				clampSelection();
				tickCount = 0;
			}
		}
		return false;
	}

	/**
	 * Handles touches each frame: a touched row selects its item, the up-arrow area pages back,
	 * and tryPageDownTouch handles the down arrow.
	 */
	public void onTick() {
		for (int i = 0; i < 4; i++) {
			
			// Touch rows start at y 142 with height 79 at 80-pixel steps, matching the drawn rows;
			// a touch on an empty row resets tickCount without selecting.
			if (GameCanvas.isTouchIn(30, 142 + i * 80, 308, 79)) {
				if (tab == 0 && firstIndexTab0 + i < 7) {
					UpgradeScreen.selectedRow = i;
					selectItem(firstIndexTab0 + i);
				} else if (tab == 1 && firstIndexTab1 + i < 8) {
					UpgradeScreen.selectedRow = i;
					selectItem(firstIndexTab1 + i);
				}
				tickCount = 0;
			}
		}
		// The hit box spans 50 by 54 pixels around the arrow; clampSelection runs even when
		// already on the first page.
		if (GameCanvas.isTouchIn((GameCanvas.centerX - 25), (upArrowY - 10), 50, 54)) {
			if (tab == 0 && firstIndexTab0 > 0)
				firstIndexTab0 -= 4;
			else if (tab == 1 && firstIndexTab1 > 0)
				firstIndexTab1 -= 4;
			clampSelection();
			tickCount = 0;
		}
		tryPageDownTouch();
	}

	/**
	 * On key mask 2048, moves the highlight by delta, and past row 3 pages forward and puts the
	 * highlight at row 0. On the last page clampSelection pulls the row back first: tab 0 first
	 * index 4, row 3 to 4, gives 8 >= 7, so row becomes 2 (item 6) and no paging occurs.
	 */
	protected static boolean handleDownKey(int delta) {
		if (GameCanvas.isKeyTriggered(2048)) {
			if (tab == 0) {
				UpgradeScreen.selectedRow += delta;
				clampSelection();
				if (UpgradeScreen.selectedRow >= 4) {
					firstIndexTab0 += 4;
					if (firstIndexTab0 >= 7)
						firstIndexTab0 -= 4;
					else
						UpgradeScreen.selectedRow = 0;
					return true;
				}
			} else if (tab == 1) {
				UpgradeScreen.selectedRow += delta;
				clampSelection();
				if (UpgradeScreen.selectedRow >= 4) {
					firstIndexTab1 += 4;
					if (firstIndexTab1 >= 8)
						firstIndexTab1 -= 4;
					else
						UpgradeScreen.selectedRow = 0;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Forces the highlight to row 2 on every call, then opens that tab 0 item on the select keys;
	 * it always returns false.
	 */
	protected final boolean handleSelectKey() {
		selectedRow = 2;
		if (GameCanvas.isKeyTriggered(16416)
				|| GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)) {
			if (tab == 0)
				selectItem(firstIndexTab0 + selectedRow);
		}
		return false;
	}

	/**
	 * A touch on the area at (155, 40) or key mask 8256 moves from tab 0 to tab 1. It returns true
	 * on any trigger, even when already on tab 1.
	 */
	protected static boolean handleNextTabKey() {
		if ((GameCanvas.isTouchIn(155, 40, 50, 50))
				|| (GameCanvas.isKeyTriggered(8256))) {
			if (tab == 0)
				setTab(1);
			clampSelection();
			return true;
		}
		return false;
	}

	/**
	 * Key handling per frame: select, then back-tab, then up, as exclusive branches. After them
	 * come the next-tab and down checks, the exit check and the base refresh.
	 */
	public void refresh() {
		if (GameCanvas.isKeyTriggered(16416)
				|| GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)) {
			if (tab == 0)
				selectItem(firstIndexTab0 + selectedRow);
			else if (tab == 1)
				selectItem(firstIndexTab1 + selectedRow);
		} else if ((GameCanvas.isTouchIn(25, 40, 50, 50))
				|| (GameCanvas.isKeyTriggered(4096))) {
			if (tab == 1)
				setTab(0);
			clampSelection();
		} else if (GameCanvas.isKeyTriggered(1024)) {
			if (tab == 0) {
				selectedRow--;
				if (selectedRow < 0) {
					firstIndexTab0 -= 4;
					if (firstIndexTab0 < 0)
						firstIndexTab0 = 0;
					else
						selectedRow = 3;
				}
				clampSelection();
			} else if (tab == 1) {
				selectedRow--;
				if (selectedRow < 0) {
					firstIndexTab1 -= 4;
					if (firstIndexTab1 < 0)
						firstIndexTab1 = 0;
					else
						selectedRow = 3;
				}
				clampSelection();
			}
		}
		// These run on every call regardless of which branch above fired.
		handleNextTabKey();
		handleDownKey(1);
		// Exit path: removes this screen and releases shop images. In state 9 it first registers a
		// CountdownScreen if no screens remain.
		if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
			unregister(this);
			if (GameCanvas.stateId == 9 && GameLoop.screens.isEmpty())
				register(new CountdownScreen());
			GameResources.loadShop(false);
		}
		super.refresh();
	}

	/**
	 * Keeps selectedRow on an existing item of the current tab: a negative row on the first page
	 * becomes 0, and a row past the last item becomes count - firstIndex - 1. Example: tab 1 first
	 * index 4, row 5 gives 9 >= 8, so row becomes 3 (item 7).
	 */
	private static void clampSelection() {
		switch (tab) {
		case 0:
			if (selectedRow < 0 && firstIndexTab0 <= 0) {
				selectedRow = 0;
				return;
			}
			if (selectedRow + firstIndexTab0 >= 7) {
				selectedRow = 7 - firstIndexTab0 - 1;
				return;
			}
			break;
		case 1:
			if (selectedRow < 0 && firstIndexTab1 <= 0) {
				selectedRow = 0;
				return;
			}
			if (selectedRow + firstIndexTab1 >= 8) {
				selectedRow = 8 - firstIndexTab1 - 1;
				return;
			}
			break;
		}
	}
	
	/**
	 * Releases the shop images without closing the screen, the same call the exit branch of
	 * refresh makes.
	 */
	public static void releaseShopImages() {
		GameResources.loadShop(false);
	}
}
