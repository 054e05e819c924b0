package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One piece of road-side scenery, a copy of one of the map theme's bg sprites. kind is the theme;
 * variant picks treeSprite to mossStoneSprite for theme 0, ancientCitySprite to stoneSoilSprite for
 * theme 1 and seaStoneSprite or seaGrassSprite for theme 2. The sprite's
 * own frames carry it from the horizon past the player on the left, or mirrored on the right, and
 * it removes itself from ScrollingBackground.particles when its animation ends.
 */
public final class Particle
{
    public int kind;
    public int variant;
    public Sprite treeSprite;
    public Sprite deadmanSprite;
    public Sprite stoneSprite;
    public Sprite highTreeSprite;
    public Sprite grassSprite;
    public Sprite mossStoneSprite;
    public Sprite ancientCitySprite;
    public Sprite humanHeadSprite;
    public Sprite stoneSoilSprite;
    public Sprite seaStoneSprite;
    public Sprite seaGrassSprite;

    public Particle(int type)
    {
        kind = type;
        Sprite s = null;
        if (kind == 0)
        {
            variant = GameCanvas.randomInt(6);
            if (variant == 0)
                s = treeSprite = GameResources.cloneSprite(GameResources.bgTree);
            else if (variant == 1)
                s = deadmanSprite = GameResources.cloneSprite(GameResources.bgDeadman);
            else if (variant == 2)
                s = stoneSprite = GameResources.cloneSprite(GameResources.bgStone);
            else if (variant == 3)
                s = highTreeSprite = GameResources.cloneSprite(GameResources.bgHighTree);
            else if (variant == 4)
                s = grassSprite = GameResources.cloneSprite(GameResources.bgGrass);
            else
                s = mossStoneSprite = GameResources.cloneSprite(GameResources.bgMossStone);
        }
        else if (kind == 1)
        {
            variant = GameCanvas.randomInt(3);
            if (variant == 0)
                s = ancientCitySprite = GameResources.cloneSprite(GameResources.bgAncientCity);
            else if (variant == 1)
                s = humanHeadSprite = GameResources.cloneSprite(GameResources.bgHumanHead);
            else
                s = stoneSoilSprite = GameResources.cloneSprite(GameResources.bgStoneSoil);
        }
        else if (kind == 2)
        {
            variant = GameCanvas.randomInt(2);
            if (variant == 0)
                s = seaStoneSprite = GameResources.cloneSprite(GameResources.seaStone);
            else
                s = seaGrassSprite = GameResources.cloneSprite(GameResources.seaGrass);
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
        s.delay = SceneManager.gameLoop.stage.frameDelay;
        s.step = SceneManager.gameLoop.stage.frameStep;
        s.update();
        if (s.frame >= s.frameCount)
            ScrollingBackground.particles.removeElement(this);
    }

    /**
     * At the road's origin, bottom centre, sinking with the player's jump.
     */
    public void draw(Graphics g, Sprite s)
    {
        s.setPosition(GameCanvas.centerX, GameCanvas.screenHeight + SceneManager.gameLoop.player.jumpOffset);
        s.paint(g);
    }
}
