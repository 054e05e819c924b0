/*
 * Builds a paged list of level ids from Progress.newAchievements and shows it using shop images
 * loaded in the constructor. tick sets arrow visibility from pageIndex and slides the screen down
 * until slideOffset reaches 0, and render offsets everything by slideOffset. refresh and onTick
 * move pageIndex, and soft-left hands over to AchievementRewardScreen. While the shop guide is
 * pending in mode 0, render adds an overlay and input only dismisses the guide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * List of the levels recorded in Progress.newAchievements, paged four rows at a time, sliding in from
 * above. An empty list skips straight on to the next screen.
 */
public class LevelSelectScreen3 extends Entity {
	private boolean showTopArrow;
	private int itemCount = 0;

	/**
	 * Largest item count seen by any instance; a longer list turns on the hint and calls
	 * SaveData.save.
	 */
	public static int highestCount = 0;

	private boolean hintActive = false;
	private int hintFrames = 0;
	/**
	 * One page is four 80 px rows, so shifting by pageIndex*320 brings the next four items into
	 * the list area.
	 */
	private int pageHeight = 320;

	protected int pageCount = 0;

	private int listTop = 160;
	private int iconY = 175;
	private int iconX = 45;
	private int titleX = 115;
	private int titleY = 168;
	private int descriptionY = 190;
	private int descriptionX = 115;
	// level ids collected from the saved progress
	private int[] levelIds = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, };
	/**
	 * Indexed by level id, not by position in the list.
	 */
	private int[] titleTextIds = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
			32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42 };
	/**
	 * Like titleTextIds, this is indexed by level id: level n uses description text n + 43.
	 */
	private int[] descriptionTextIds = new int[] { 43, 44, 45, 46, 47, 48, 49, 50, 51,
			52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70,
			71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85 };
	private int topArrowY = 125;
	private int bottomArrowY = 480;
	/**
	 * arrowPhase counts from 0 up to arrowPeriod and then restarts at 0, bobbing the top arrow up
	 * and the bottom arrow down by up to 5 px.
	 */
	private int arrowPhase = 0;
	private int arrowPeriod = 5;
	protected int pageIndex = 0;
	/**
	 * Added to every y in render; it starts at minus the screen height and is held at 0 once the
	 * slide ends.
	 */
	protected int slideOffset;
	private int slideSpeed = 0;

	private boolean leavePending = false;

	public LevelSelectScreen3() {
		if (MainMenuScreen.selectedIndex == 0 && SaveData.shopGuidePending)
			GameResources.loadGuide(true);
		GameResources.loadShop(true);

		for (int i = 0; i < Progress.newAchievements.length; i++) {
			if (Progress.newAchievements[i] != -1) {
				levelIds[itemCount] = Progress.newAchievements[i];
				itemCount++;
			}
		}

		// Rounds up: 9 items give 2 full pages plus 1, so 3 pages.
		pageCount = itemCount / 4;
		if (itemCount % 4 != 0)
			pageCount++;

		if (itemCount > highestCount) {
			hintActive = true;
			highestCount = itemCount;
			SaveData.save();
		}

		if (itemCount == 0)
			leavePending = true;

		slideOffset = -GameCanvas.screenHeight;
	}

	public final void tick() {
		// With no saved levels, leave on the first tick. Go to MenuScreen if the currentStage
		// asks for it, otherwise to ShopScreen. Clear the flag and return so the arrows and slide
		// are never touched.
		if (leavePending) {
			if (SceneManager.currentStage != null) {
				if (SceneManager.currentStage.returnToMenu) {
					register(new MenuScreen());
				} else {
					register(new ShopScreen());
				}
			} else {
				register(new ShopScreen());
			}
			GameResources.loadShop(false);
			unregister(this);
			leavePending = false;
			return;
		}

		// With more than one page, the first page shows only the bottom arrow, the last only the
		// top one, and the pages between show both; for example, with 3 pages, index 1 shows both.
		if (itemCount <= 4) {
			this.showTopArrow = false;
			this.showBottomArrow = false;
		} else {
			if ((pageIndex < pageCount) && (pageIndex == 0)) {
				this.showBottomArrow = true;
				this.showTopArrow = false;
			} else if (pageIndex == pageCount - 1) {
				this.showTopArrow = true;
				this.showBottomArrow = false;
			} else {
				this.showTopArrow = true;
				this.showBottomArrow = true;
			}
		}
		// the screen slides in from above with increasing speed
		if (slideOffset >= 0) {
			// The base tick runs only after the slide is over; the last slide step can overshoot
			// past 0, which is clamped here.
			super.tick();
			slideOffset = 0;
		} else {
			// Speed grows by 10 each tick, so after n ticks the screen has moved 10·n(n+1)/2 px,
			// e.g. 210 px after 6.
			slideSpeed += 10;
			slideOffset += slideSpeed;
		}
	}

	public void render(Graphics g) {
		GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight,
				0, 150);

		for (int i = 0; i < 7; i++) {
			g.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 44
					+ 72 * i + slideOffset, 17);
		}

		g.drawImage(GameResources.uiBgPic.getFrame(1), -5, 13 + slideOffset, 20);
		g.drawImage(GameResources.uiShopPic.getFrame(25), 115, 33 + slideOffset, 17);

		drawArrows(g);

		// The footer and hint wait until the slide has finished.
		if (slideOffset >= 0) {
			g.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);
			drawHint(g);
		}

		drawItems(g);

		// The guide overlay covers the screen with a second tiled fill, then redraws header,
		// panel, footer, hint and list so they stay visible above it.
		if (MainMenuScreen.selectedIndex == 0 && SaveData.shopGuidePending) {
			GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight,
					0, 180);

			g.drawImage(GameResources.uiShopPic.getFrame(25), 115, 33, 17);
			g.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 100,
					17);
			GfxUtil.drawWrappedText(TextDraw.getText(3, 14), GameCanvas.screenWidth / 6,
					105, 256, 100, 0, g, 0xFFFF00, 0);
			g.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);
			GfxUtil.drawRegion(g, GameResources.uiGuidePic.getFrame(0),
					GameCanvas.centerX, GameCanvas.screenHeight - 15, 0, 40);

			drawHint(g);

			drawItems(g);
		}
	}

	/**
	 * Steps colourBar once per call, restarting from frame 0 each time it finishes; the third
	 * finish turns the hint off. With the guide overlay up and the slide done, render calls this
	 * twice per frame.
	 */
	protected final void drawHint(Graphics g) {
		if (hintActive) {
			GameResources.colourBar.setPosition(GameCanvas.centerX, 130);
			GameResources.colourBar.paint(g);
			if (GameResources.colourBar.isFinished()) {
				hintFrames++;
				GameResources.colourBar.setFrame(0);
				if (hintFrames > 2) {
					hintActive = false;
					hintFrames = 0;
					return;
				}
			}
			GameResources.colourBar.update();
		}
	}

	private boolean showBottomArrow;

	protected final void drawArrows(Graphics g) {
		arrowPhase++;
		if (arrowPhase > arrowPeriod)
			arrowPhase = 0;
		if (this.showTopArrow) {
			g.drawImage(GameResources.uiShopPic.getFrame(8), GameCanvas.centerX,
					topArrowY - arrowPhase + slideOffset, 17);
		}
		if (this.showBottomArrow) {
			GfxUtil.drawRegion(g, GameResources.uiShopPic.getFrame(8),
					GameCanvas.centerX, bottomArrowY + arrowPhase + slideOffset, 3, 17);
		}
	}

	protected final void drawItems(Graphics g) {
		// Row i sits at listTop + 80*i - 320*pageIndex, so item 5 on page 1 lands at listTop + 80,
		// the second row. The clip band starts at listTop and shrinks while slideOffset is
		// negative. The full-screen clip is restored after the loop.
		g.clipRect(0, listTop + slideOffset, GameCanvas.screenWidth, 320
				+ slideOffset);
		for (int i = 0; i < itemCount; i++) {
			g.drawImage(GameResources.uiBgPic.getFrame(3), GameCanvas.centerX,
					listTop + i * 80 - pageHeight * pageIndex + slideOffset, 17);
			int titleRowY = titleY + i * 80 - pageHeight * pageIndex
					+ slideOffset;
			int descriptionRowY = descriptionY + i * 80 - pageHeight
					* pageIndex + slideOffset;
			TextDraw.drawText(
					0xFFFF00,
					g,
					TextDraw.getText(1,
							titleTextIds[this.levelIds[i]]), titleX,
					titleRowY, 20);
			GfxUtil.drawWrappedText(
					TextDraw.getText(1, descriptionTextIds[this.levelIds[i]]),
					descriptionX, descriptionRowY, 180, 40, 0, g, 0xFFFF00, 0);
			g.drawImage(
					GameResources.uiShopPic.getFrame(24),
					this.iconX,
					this.iconY + i * 80 - this.pageHeight * this.pageIndex
							+ this.slideOffset, 20);
			g.drawImage(
					GameResources.uiShopPic.getFrame(41),
					this.iconX,
					this.iconY + i * 80 - this.pageHeight * this.pageIndex
							+ this.slideOffset, 20);
		}
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	public final void onTick() {
		// Touch paging is ignored while the guide overlay is up.
		if (SaveData.shopGuidePending && MainMenuScreen.selectedIndex == 0)
			return;

		// Each arrow's touch box is 50 by 54 px, starting 30 px left of centre and 10 px above
		// that arrow's y. The page index is clamped to 0..pageCount-1.
		if (GameCanvas.isTouchIn(GameCanvas.centerX - 30, topArrowY - 10, 50, 54)) {
			pageIndex--;
			if (pageIndex < 0) {
				pageIndex = 0;
			}
		} else if (GameCanvas.isTouchIn(GameCanvas.centerX - 30, bottomArrowY - 10,
				50, 54)) {
			pageIndex++;
			if (pageIndex >= pageCount) {
				pageIndex = pageCount - 1;
			}
		}
	}

	public void refresh() {
		if (SaveData.shopGuidePending && MainMenuScreen.selectedIndex == 0) {
			// Dismissing the guide unloads it and clears SaveData.shopGuidePending, then saves, so the
			// overlay does not come back. No other input is handled until then.
			if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)
					|| TouchRegions.isBottomLeftPressed()) {
				GameResources.loadGuide(false);
				SaveData.shopGuidePending = false;
				SaveData.save();
			}
			return;
		}

		// Key codes 1028 and 2304 page back and forward with the same clamping as onTick.
		if (GameCanvas.isKeyTriggered(1028)) {
			pageIndex--;
			if (pageIndex < 0) {
				pageIndex = 0;
			}
		} else if (GameCanvas.isKeyTriggered(2304)) {
			pageIndex++;
			if (pageIndex >= pageCount) {
				pageIndex = pageCount - 1;
			}
		} else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)
				|| TouchRegions.isBottomLeftPressed()) {
			// Shop images are released before switching screens; super.refresh still runs
			// afterwards.
			GameResources.loadShop(false);
			unregister(this);
			register(new AchievementRewardScreen());
		}
		super.refresh();
	}

	public static void unloadShop() {
		GameResources.loadShop(false);
	}
}
