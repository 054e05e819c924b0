/*
 * Spreads level setup over successive ticks, one stage per tick: stage 2 picks a background type,
 * stage 3 loads map images for it, stage 4 builds the game loop object, and from then on each tick
 * requests a transition. Render reveals a bar image in proportion to stage and shows one tip text
 * chosen at random in the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelIntroScreen extends Entity {
	private int stage = 1;
	private int width;
	private int height;
	private int stripW;
	private int textIndex = 0;
	private int[] textIds = new int[] { 21, 22, 23, 24, 25, 26, 28, 27, 29 };
	public static int bgType = 0;

	public LevelIntroScreen() {
		width = GameResources.gameLoadingPic.getFrame(0).getWidth();
		height = GameResources.gameLoadingPic.getFrame(0).getHeight();
		// Render clips the bar to width*(stage*stripW)/width, so a 200 px image shows 50, 100, 150
		// and 200 px for stages 1 to 4.
		stripW = width / 4;

		textIndex = GameCanvas.randomInt(textIds.length);
	}

	public final void tick() {
		switch (stage) {
		case 1:
			stage += 1;
			break;
		case 2:
			// bgType is static, so when no branch below sets it, the value from the previous intro
			// is kept. That happens for a level whose cellState is not 1, or for an index of 20 or
			// more. Example: level 9 falls in 8 to 11 and gets 2.
			if (MainMenuScreen.selectedIndex == 1) {
				bgType = GameCanvas.randomInt(3);
			} else if (LevelSelectScreen.cellState[LevelSelectScreen.selected] == 1) {
				if (LevelSelectScreen.selected == 0) {
					bgType = 1;
				} else if (LevelSelectScreen.selected == 1) {
					bgType = 0;
				} else if (LevelSelectScreen.selected == 2) {
					bgType = 2;
				} else if (LevelSelectScreen.selected < 4) {
					bgType = 0;
				} else if ((LevelSelectScreen.selected >= 4) && (LevelSelectScreen.selected < 8)) {
					bgType = 1;
				} else if ((LevelSelectScreen.selected >= 8) && (LevelSelectScreen.selected < 12)) {
					bgType = 2;
				} else if ((LevelSelectScreen.selected >= 12) && (LevelSelectScreen.selected < 16)) {
					bgType = 0;
				} else if ((LevelSelectScreen.selected >= 16) && (LevelSelectScreen.selected < 20)) {
					bgType = 2;
				}
			}
			stage += 1;
			break;
		case 3:
			GameResources.loadMapImages(true, bgType);
			stage += 1;
			break;
		case 4:
			// Levels 0 to 2 get their own stage classes and the rest get a plain BaseStage. A
			// selectedIndex other than 0 or 1 builds nothing but still advances the stage.
			if (MainMenuScreen.selectedIndex == 1) {
				SceneManager.gameLoop = new GameLoop(bgType);
			} else if (MainMenuScreen.selectedIndex == 0) {
				if (LevelSelectScreen.selected == 0) {
					// currentStage is also stored so later screens can read returnToMenu.
					SceneManager.currentStage = (BaseStage) (SceneManager.gameLoop = new LevelScreen(bgType, LevelSelectScreen.selected));
				} else if (LevelSelectScreen.selected == 1) {
					SceneManager.currentStage = (BaseStage) (SceneManager.gameLoop = new IntroScene(bgType, LevelSelectScreen.selected));
				} else if (LevelSelectScreen.selected == 2) {
					SceneManager.currentStage = (BaseStage) (SceneManager.gameLoop = new BattleScene(bgType, LevelSelectScreen.selected));
				} else {
					SceneManager.currentStage = (BaseStage) (SceneManager.gameLoop = new BaseStage(bgType, LevelSelectScreen.selected));
				}
			}
			stage += 1;
			break;
		default:
			break;
		}

		if (stage > 4)
			GameCanvas.startTransition((byte) 9, (byte) 0);
	}

	public final void render(Graphics g) {
		super.render(g);
		g.drawImage(GameResources.gameLoadingPic.getFrame(0), GameCanvas.centerX, GameCanvas.centerY, 17);
		// progress bar revealed strip by strip as loading advances
		g.setClip(GameCanvas.centerX - width / 2, GameCanvas.centerY - height, width * (stage * stripW) / width, height << 1);
		g.drawImage(GameResources.gameLoadingPic.getFrame(1), GameCanvas.centerX, GameCanvas.centerY, 17);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		GfxUtil.drawWrappedText(TextDraw.getText(7, textIds[textIndex]), 60,
				GameCanvas.centerY + 60, 240, 300, 0, g, 0xFFFF00, 0);
	}

	public final void refresh() {
		super.refresh();
	}
}
