package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * "Start this level?" prompt for level LevelSelectScreen.selected, opened from the level grid and
 * from the level-cleared menu. Confirm starts transition 16, which builds that level; cancel only
 * closes the prompt.
 */
public final class SettingsScreen2 extends Entity {

    /**
     * The grid that asks; the level itself is read from LevelSelectScreen.selected.
     */
    public SettingsScreen2(LevelSelectScreen grid) {
    }

    public final void render(Graphics g) {
        GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 150);
        g.drawImage(GameResources.uiBgPic.getImage(5), GameCanvas.centerX, GameCanvas.centerY, 3);

        // Levels are labelled row-column, as on the grid: level 5 is "2-2".
        int level = LevelSelectScreen.selected;
        TextDraw.drawText(0xffff00, 0, g, new StringBuffer().append("是否开始第").append(level / 4 + 1)
                .append("-").append(level % 4 + 1).append("关？").toString(), GameCanvas.centerX, 240, 17);
        GfxUtil.drawWrappedText(TextDraw.getText(2, Level.goalTextIds[level]), 60, 280, 240, 90, 0, g, 15658496, 0);

        g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
        g.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, 20);
    }

    public final void refresh() {
        if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || GameCanvas.isKeyTriggered(16416) || TouchRegions.isBottomLeftPressed()) {
            GameCanvas.startTransition((byte) 16, (byte) 0);
            unregister(this);
        } else if (GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed()) {
            unregister(this);
        }
        super.refresh();
    }
}
