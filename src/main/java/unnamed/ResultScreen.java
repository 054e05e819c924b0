/*
 * Shows the score report, with best-ever results from static fields beside lifetime totals from
 * GameLoop. The constructor loads the report images with loadScoreAnnounce(true) and render draws
 * labels and numbers each frame. When either soft key or either bottom corner is pressed, refresh
 * unregisters the screen and releases the images with loadScoreAnnounce(false). The static
 * updateBestScores raises each best field from the last run's GameLoop values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 分数播报界面
public final class ResultScreen extends Entity
{
    // 最佳成绩：总分、距离、进度、最高速度
    public static int bestScore;
    /**
     * Kept as a float to match GameLoop.distance; render truncates it, so 123.9 shows as 123.
     */
    public static float bestDistance;
    /**
     * Holds the best GameLoop.coins value, as updateBestScores shows.
     */
    public static int bestProgress;
    public static int bestMaxSpeed;

    public ResultScreen()
    {
        GameResources.loadScoreAnnounce(true);
        System.out.println("sumScore=" + GameLoop.totalScore);
    }

    public final void tick()
    {
        super.tick();
    }

    public final void render(Graphics graphics)
    {
        graphics.drawImage(GameResources.menuBgPic.getFrame(0), 0, GameCanvas.screenHeight, 36);

        for(int row = 0; row < 7; row++)
        {
            graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 50 + row * 70, 17);
        }

        graphics.drawImage(GameResources.uiBgPic.getFrame(1), 0, 7, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(0), 54, 32, 20);

        graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 130, 17);

        graphics.drawImage(GameResources.uiBgPic.getFrame(2), GameCanvas.centerX, 488, 17);

        graphics.drawImage(GameResources.uiBgPic.getFrame(4), GameCanvas.centerX, 185, 17);

        graphics.drawImage(GameResources.uiBgPic.getFrame(4), GameCanvas.centerX, 335, 17);


        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(1), 50, 140, 20);

        // 历史成绩 总分 = 分数 + 进度*10
        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), bestScore, 175, 142, 0, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(2), 50, 200, 20);

        // Frame 12 of uiBgPic is the digit image for every drawNumber call; numbers start at x
        // 175, two pixels below the y of their label.
        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), (int)bestDistance, 175, 202, 0, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(3), 50, 240, 20);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), bestProgress, 175, 242, 0, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(4), 50, 280, 20);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), bestMaxSpeed, 175, 282, 0, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(5), 50, 350, 20);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), (int)GameLoop.lifetimeDistance, 175, 352, 0, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(7), 50, 390, 20);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), GameLoop.totalCoinsEarned, 175, 392, 0, 20);

        graphics.drawImage(GameResources.uiScoreAnnPic.getFrame(8), 50, 430, 20);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), (int)GameLoop.totalScore, 175, 432, 0, 20);

        graphics.drawImage(GameResources.uiBgPic.getFrame(11), 50, 498, 20);

        GfxUtil.drawNumber(graphics, GameResources.uiBgPic.getFrame(12), GameLoop.totalCoinsEarned, 175, 500, 0, 20);

        // Frames 16 and 13 sit in the bottom-left and bottom-right corners, over the areas that
        // isBottomLeftPressed and isBottomRightPressed test.
        graphics.drawImage(GameResources.uiBgPic.getFrame(16), 4, 577, 20);

        graphics.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, 20);
    }

    public final void onTick() {}

    public final void refresh()
    {
        // 按住 1028/2304 时不退出
        if(!GameCanvas.isKeyTriggered(1028) && !GameCanvas.isKeyTriggered(2304))
        {
            // Both soft keys and both bottom corners leave the same way.
            if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()
                    || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed())
            {
                unregister(this);
                GameResources.loadScoreAnnounce(false);
            }
        }

        super.refresh();
    }

    public static void updateBestScores()
    {
        // Each best is updated on its own with a strict greater-than, so a run can set a new best
        // distance without a new best score, and a tie leaves the stored value unchanged.
        if(GameLoop.distance > bestDistance)
           bestDistance = GameLoop.distance;
        if(GameLoop.coins > bestProgress)
           bestProgress = GameLoop.coins;
        if(GameLoop.maxSpeed > bestMaxSpeed)
           bestMaxSpeed = GameLoop.maxSpeed;

        // The combined score is score + coins*10. For example, score 500 with 12 coins
        // compares 620.
        if(GameLoop.score + GameLoop.coins * 10 > bestScore)
           bestScore = GameLoop.score + GameLoop.coins * 10;
    }
}
