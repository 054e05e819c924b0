package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * About screen, state 6 (main-menu entry 3). It is laid out like HintScreen and SettingsScreen and
 * shows text group 7, lines 5 to 8, in the centre panel. The right soft key returns to state 4.
 */
public final class HelpScreen extends Entity
{
    public final void render(Graphics g)
    {
        super.render(g);
        g.drawImage(GameResources.menuBgPic.getImage(0), 0, GameCanvas.screenHeight, 36);

        for(int i = 0; i < 7; i++)
        {
            g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 50 + i * 70, 17);
        }

        g.drawImage(GameResources.uiBgPic.getImage(1), 0, 10, 20);
        g.drawImage(GameResources.uiAboutPic.getImage(0), 50, 32, 20);
        g.drawImage(GameResources.uiBgPic.getImage(5), GameCanvas.centerX, GameCanvas.centerY, 3);

        // Four single lines, 24 px apart, centred on the panel.
        for(int line = 0; line < 4; line++)
        {
            TextDraw.drawText(0xffff00, 0, g, TextDraw.getText(7, 5 + line),
                    GameCanvas.centerX, GameCanvas.centerY - 48 + line * 24, 17);
        }

        g.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, 20);
    }

    public final void refresh()
    {
        if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed())
        {
            GameCanvas.startTransition((byte)4, (byte)0);
        }
        super.refresh();
    }
}
