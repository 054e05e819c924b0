package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One piece of road-side scenery, a copy of one of the map theme's bg sprites. kind is the theme;
 * variant picks frame0-5 for theme 0, frame6-8 for theme 1 and frame9-10 for theme 2. The sprite's
 * own frames carry it from the horizon past the player on the left, or mirrored on the right, and
 * it removes itself from ScrollingBackground.particles when its animation ends.
 */
public final class Particle
{
    public int kind;
    public int variant;
    public Sprite frame0;
    public Sprite frame1;
    public Sprite frame2;
    public Sprite frame3;
    public Sprite frame4;
    public Sprite frame5;
    public Sprite frame6;
    public Sprite frame7;
    public Sprite frame8;
    public Sprite frame9;
    public Sprite frame10;

    public Particle(int type)
    {
        kind = type;
        Sprite s = null;
        if (kind == 0)
        {
            variant = GameCanvas.randomInt(6);
            if (variant == 0)
                s = frame0 = GameResources.cloneMap(GameResources.bgTree);
            else if (variant == 1)
                s = frame1 = GameResources.cloneMap(GameResources.bgDeadman);
            else if (variant == 2)
                s = frame2 = GameResources.cloneMap(GameResources.bgStone);
            else if (variant == 3)
                s = frame3 = GameResources.cloneMap(GameResources.bgHighTree);
            else if (variant == 4)
                s = frame4 = GameResources.cloneMap(GameResources.bgGrass);
            else
                s = frame5 = GameResources.cloneMap(GameResources.bgMossStone);
        }
        else if (kind == 1)
        {
            variant = GameCanvas.randomInt(3);
            if (variant == 0)
                s = frame6 = GameResources.cloneMap(GameResources.bgAncientCity);
            else if (variant == 1)
                s = frame7 = GameResources.cloneMap(GameResources.bgHumanHead);
            else
                s = frame8 = GameResources.cloneMap(GameResources.bgStoneSoil);
        }
        else if (kind == 2)
        {
            variant = GameCanvas.randomInt(2);
            if (variant == 0)
                s = frame9 = GameResources.cloneMap(GameResources.seaStone);
            else
                s = frame10 = GameResources.cloneMap(GameResources.seaGrass);
        }
        // Either side of the road, with even odds.
        if (GameCanvas.randomInt(2) == 0)
            s.setTransform(2);
    }

    /**
     * Paced like the obstacles, by the stage's frame interval and step.
     */
    public void update(Sprite s)
    {
        s.delay = SceneManager.canvas.tilemap.offsetX;
        s.step = SceneManager.canvas.tilemap.offsetY;
        s.update();
        if (s.frame >= s.frameCount)
            ScrollingBackground.particles.removeElement(this);
    }

    /**
     * At the road's origin, bottom centre, sinking with the player's jump.
     */
    public void draw(Graphics g, Sprite s)
    {
        s.setPosition(GameCanvas.centerX, GameCanvas.screenHeight + SceneManager.canvas.state.score);
        s.paint(g);
    }
}
