/*
 * Wraps LevelDialog for a StageScene. render adds a guide image while no result is showing, and
 * refresh turns confirm or cancel input into the parent's flags. close also updates the gem and
 * pack counters before advancing the owner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Dialog that, on close, spends charges, counts down Progress.gemPacks and advances its owner
 * scene.
 */
final class ProgressPanel
    extends unnamed.LevelDialog
{

    public ProgressPanel(StageScene scene, String title, Image icon, String description,String hint,int price,int level,int extra)
    {
    	super(title, icon, description,hint,price,level,5);
        owner = scene;
    }

    public final void render(javax.microedition.lcdui.Graphics g)
    {
        super.render(g);
        if(!showingSuccess && !showingFailure)
	        GfxUtil.drawRegion(g, GameResources.uiGuidePic.getImage(0), 80 , 400, 2, 24);
    }

    public final void close()
    {
        super.close();
        // Each counter loses 29, so one holding 30 is left with 1.
        GameScreen2.invincibleGems-=29;
        GameScreen2.stealthGems-=29;
        GameScreen2.magnetGems-=29;
        GameScreen2.speedGems-=29;
        Progress.gemPacks--;
        owner.state++;
        
    }

    public final void refresh()
    {
        // Confirm takes the left soft key, bottom-left touch, key 16416 or an 85 by 60 touch box
        // at the left button. Cancel uses an 85-wide box that ends at rightButtonX.
        if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT)|| TouchRegions.isBottomLeftPressed() ||  GameCanvas.isKeyTriggered(16416) || GameCanvas.isTouchIn(leftButtonX, leftButtonY, 85, 60))
        {
            confirmed = true;
            tickCount = 0;
            showingSuccess = true;
        } else
        if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT)|| TouchRegions.isBottomRightPressed() || GameCanvas.isTouchIn(rightButtonX - 85, rightButtonY, 85, 60))
        {
            cancelled = true;
            tickCount = 0;
        }
    }

    private final StageScene owner;
}
