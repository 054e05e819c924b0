package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A road junction coming up: mode 1 turns right, mode 2 turns left and mode 3 goes either way.
 * Each table holds a gameMapPic index per frame. The images are right halves drawn at the road's
 * position, anchored at the bottom like the road: the road-end barrier (primary) is drawn on both
 * sides, the side branch (tertiary, under the road) and the turn sign (secondary) only on the
 * sides the mode allows, mirrored for the left.
 */
public final class AnimationPlayer
{
    public int mode;

    /** Counts up from 0 with no wrap; the junction has passed at primaryFrames.length. */
    public int frame;

    public int[] primaryFrames;

    private int[] secondaryFrames;

    private int[] tertiaryFrames;

    private long lastTick = System.currentTimeMillis();

    public AnimationPlayer(int mode)
    {
        this.mode = mode;
        primaryFrames = new int[12];
        secondaryFrames = new int[12];
        tertiaryFrames = new int[12];
        for (int i = 0; i < 12; i++)
        {
            tertiaryFrames[i] = i;
            primaryFrames[i] = 12 + i;
            secondaryFrames[i] = 24 + i;
        }
    }

    /**
     * Steps like the obstacles: frameStep frames every frameDelay milliseconds of the stage.
     */
    public void tick()
    {
        long now = System.currentTimeMillis();
        if (now - lastTick > SceneManager.gameLoop.stage.frameDelay)
        {
            frame += SceneManager.gameLoop.stage.frameStep;
            lastTick = now;
        }
    }

    public void drawPrimary(Graphics g)
    {
        draw(g, primaryFrames, false);
    }

    public void drawSecondary(Graphics g)
    {
        draw(g, secondaryFrames, true);
    }

    public void drawTertiary(Graphics g)
    {
        draw(g, tertiaryFrames, true);
    }

    /**
     * Nothing is drawn once frame has run past the table.
     */
    private void draw(Graphics g, int[] table, boolean turnSides)
    {
        if (frame < 0 || frame >= table.length)
            return;
        Image img = GameResources.gameMapPic.getImage(table[frame]);
        StageController stage = SceneManager.gameLoop.stage;
        int x = GameCanvas.centerX + stage.shakeX;
        int y = GameCanvas.screenHeight + SceneManager.gameLoop.player.jumpOffset + stage.shakeY;
        if (!turnSides || mode != 2)
            g.drawImage(img, x, y, Graphics.BOTTOM | Graphics.LEFT);
        if (!turnSides || mode != 1)
            GfxUtil.drawRegion(g, img, x, y, 2, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
