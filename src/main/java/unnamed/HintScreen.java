/*
 * Shows a two-page help screen over the menu background, with a picture and text for each page and
 * an arrow that drifts a few pixels. tick advances slideX, and render draws the current page
 * offset by it. refresh (key codes) and onTick (edge touches) both switch the page. The soft-right
 * key or a bottom-right touch starts a transition with arguments 4 and 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 提示说明界面
public final class HintScreen extends Entity
{
    private int page = 0;

    /**
     * Arrow offset in pixels; tick cycles it through 0..6, seven values, resetting as soon as it
     * would reach 7.
     */
    private int slideX = 0;

    public final void tick()
    {
        super.tick();
        slideX++;
        if(slideX > 6)
        {
            slideX = 0;
        }
    }

    public final void render(Graphics graphics)
    {
        super.render(graphics);
        // Anchor 36 is BOTTOM|LEFT, so the background hangs from the bottom edge; 17 below is
        // TOP|HCENTER and 20 is TOP|LEFT.
        graphics.drawImage(GameResources.menuBgPic.getFrame(0), 0, GameCanvas.screenHeight, 36);

        for(int i = 0; i < 7; i++)
        {
            graphics.drawImage(GameResources.uiBgPic.getFrame(0), GameCanvas.centerX, 50 + i * 70, 17);
        }

        graphics.drawImage(GameResources.uiBgPic.getFrame(1), 0, 10, 20);
        graphics.drawImage(GameResources.uiHelpPic.getFrame(3), 38, 35, 20);
        graphics.drawImage(GameResources.uiBgPic.getFrame(5), GameCanvas.centerX, GameCanvas.centerY, 3);

        // 向右滑动
        if(page == 0)
        {
            graphics.drawImage(GameResources.uiHelpPic.getFrame(0), GameCanvas.centerX, 180, 17);
            // Anchor 10 is VCENTER|RIGHT, so the arrow's right edge sits at screenWidth plus
            // slideX and slides up to 6 pixels past the edge.
            graphics.drawImage(GameResources.uiHelpPic.getFrame(2), GameCanvas.screenWidth + slideX, GameCanvas.centerY, 10);
            GfxUtil.drawWrappedText(TextDraw.getText(4, 0), 60, 230, 240, 300, 0, graphics, 0x00ffff00, 0);
        }// 向左滑动
        else if(page == 1)
        {
            graphics.drawImage(GameResources.uiHelpPic.getFrame(1), GameCanvas.centerX, 180, 17);
            GfxUtil.drawRegion(graphics, GameResources.uiHelpPic.getFrame(2), 0 - slideX, GameCanvas.centerY, 2, 6);

            for(int line = 0; line < 6; line++)
            {
                TextDraw.drawText(0x00ffff00, 0, graphics, TextDraw.getText(4, line + 1),
                		60, 230 + line * 20, 20);
            }
        }

        graphics.drawImage(GameResources.uiBgPic.getFrame(13), 272, 577, 20);
    }

    public final void refresh()
    {
        if(page == 0)
        {
            if(GameCanvas.isKeyTriggered(8256))
            {
                page = 1;
            }
        } else
        if(GameCanvas.isKeyTriggered(4112))
        {
            page = 0;
        }

        if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed())
        {
        	GameCanvas.startTransition((byte)4, (byte)0);
        }
        super.refresh();
    }

    public final void onTick()
    {
        if(page == 0)
        {
            // A 50 by 100 strip on the right edge, centred vertically, turns to page 1; the
            // matching strip on the left edge turns back.
            if(GameCanvas.isTouchIn(GameCanvas.screenWidth - 50, GameCanvas.centerY - 50, 50, 100))
            {
                page = 1;
            }
        } else
        if(page == 1 && GameCanvas.isTouchIn(0, GameCanvas.centerY - 50, 50, 100))
        {
            page = 0;
        }
    }
}
