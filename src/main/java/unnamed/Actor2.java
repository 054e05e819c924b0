/*
 * Draws and tracks one hazard instance that can hold three hazard objects, a Bar, a SidePanel and
 * a HudState. The type field says which one of these must be present. markMissing sets dead once
 * the reference that matches type is null. render paints every non-null reference with the shared
 * theme sprites in GameResources, so those sprites must be loaded for the current theme before
 * render runs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Actor2
{
    public Bar flyer;

    public SidePanel ground;

    public HudState missile;

    /**
     * Chooses the reference that markMissing tests: 0 means ground, 1 means missile and 2 means
     * flyer. Any other value never sets dead.
     */
    public int type;

    public boolean dead;

    public static int spawnCount;

    public int delay;

    public int phase;

    public int timer;

    public Actor2(int type)
    {
        dead = false;
        phase = 0;
        timer = 0;
        this.type = type;
        // Each instance draws its own delay from GameCanvas.randomRange, with bounds 200 and 500.
        delay = GameCanvas.randomRange(200, 500);
    }

    /**
     * Only ever sets dead to true and nothing here clears it, so an instance stays dead once its
     * reference has been nulled.
     */
    public final void markMissing()
    {
        if (type == 0)
        {
            if (ground == null)
                dead = true;
        }
        else if (type == 1)
        {
            if (missile == null)
                dead = true;
        }
        else if (type == 2)
        {
            if (flyer == null)
                dead = true;
        }
    }

    public final void render(Graphics g)
    {
        // The three blocks test their references without regard to type, so each non-null one is
        // painted in turn: flyer first, then ground, then missile.
        if (flyer != null)
        {
            Bar bar = flyer;
            if (bar.warning)
            {
                // Blinks the marker with a period of four ticks: warningTicks 0 and 1 draw it, and
                // 2 and 3 skip it. Anchor 3 is HCENTER|VCENTER, which centres the marker on laneX,
                // groundY.
                if (bar.warningTicks % 4 < 2)
                    g.drawImage(GameResources.uiGamePic.getFrame(0), bar.laneX, bar.groundY, 3);
            }
            else if (bar.y >= bar.groundY)
            {
                // Once the object reaches groundY the impact frame is drawn. It is shifted left by
                // 8 for kind 0, by 10 for kind 1, and not at all for any other kind.
                int shiftX = 0;
                if (bar.kind == 0)
                    shiftX = 8;
                else if (bar.kind == 1)
                    shiftX = 10;
                GameResources.meteoroliteFrames[2].setPosition(bar.x - shiftX, bar.y + bar.dropOffset);
                GameResources.meteoroliteFrames[2].paint(g);
            }
            else if (bar.kind == 0)
            {
                // meteoroliteFrames[1] is shared by kinds 0 and 2, so the transform is set on every
                // draw before painting.
                GameResources.meteoroliteFrames[1].setTransform(2);
                GameResources.meteoroliteFrames[1].setPosition(bar.x, bar.y);
                GameResources.meteoroliteFrames[1].paint(g);
            }
            else if (bar.kind == 1)
            {
                GameResources.meteoroliteFrames[0].setPosition(bar.x, bar.y);
                GameResources.meteoroliteFrames[0].paint(g);
            }
            else if (bar.kind == 2)
            {
                GameResources.meteoroliteFrames[1].setTransform(0);
                GameResources.meteoroliteFrames[1].setPosition(bar.x, bar.y);
                GameResources.meteoroliteFrames[1].paint(g);
            }
        }

        if (ground != null)
        {
            SidePanel panel = ground;
            if (panel.warning)
            {
                if (panel.warningTicks % 4 < 2)
                    g.drawImage(GameResources.uiGamePic.getFrame(0), panel.laneX, panel.groundY, 3);
            }
            else if (panel.fading)
            {
                // Uses the same offsets as the flyer impact: 8 for kind 0, 10 for kind 1 and 0
                // otherwise. The fade frame sits 20 below groundY, plus dropOffset.
                int shiftX = 0;
                if (panel.kind == 0)
                    shiftX = 8;
                else if (panel.kind == 1)
                    shiftX = 10;
                GameResources.thunderFrames[1].setPosition(panel.laneX - shiftX, panel.groundY + 20 + panel.dropOffset);
                GameResources.thunderFrames[1].paint(g);
            }
            else
            {
                GameResources.thunderFrames[0].setPosition(panel.strikeX, panel.strikeY);
                GameResources.thunderFrames[0].paint(g);
            }
        }

        if (missile != null)
        {
            HudState hud = missile;
            // Nothing is drawn for the missile while warningPhase is true. A direction other than
            // 0, 1 or 2 draws nothing either.
            if (!hud.warningPhase)
            {
                GameResources.stormData.setPosition(hud.anchorX, hud.anchorY);
                // Indices 0 and 1 paint with whatever transform the shared stormData sprite last had.
                if (hud.direction == 0 || hud.direction == 1)
                {
                    GameResources.stormData.paint(g);
                    return;
                }
                if (hud.direction == 2)
                {
                    GameResources.stormData.setTransform(2);
                    GameResources.stormData.paint(g);
                }
            }
        }
    }
}
