/*
 * Shop screen that, after its parent's tick, waits for yOffset to reach 0, then plays the shared
 * colourBar animation followed by repeated starData plays. render draws a fixed panel layout
 * shifted by yOffset and paints whichever animation is active. refresh and onTick both respond
 * with the same transition call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that plays colourBar once, then starData five times across the starXs row.
 */
final class MenuScreen3 extends unnamed.ShopScreen
{

    private MenuScreen3()
    {
        starPlayIndex = 0;
        playingStars = false;
        playingIntro = true;
        // X positions for the successive star plays, indexed by starPlayIndex.
        starXs = new int[] {
            60, 120, 180, 240, 300
        };
    }

    public final void tick() {
        super.tick();
        // Nothing animates while yOffset is negative, and render likewise skips the animations
        // then.
        if(yOffset >= 0) {
            
            if(playingIntro) {
                if(GameResources.colourBar.isFinished()) {
                    GameResources.colourBar.setFrame(0);
                    playingIntro = false;
                    playingStars = true;
                }
                GameResources.colourBar.update();
                // Returning here means starData starts on the tick after colourBar ends.
                return;
            }
            if(playingStars) {
                
                if(GameResources.starData.isFinished()) {
                	// The index moves on each tick that reports starData finished, and update
                	// below runs whether or not the plays are over.
                	starPlayIndex++;
                // playingStars is cleared on the same tick starPlayIndex reaches 5, so render never
                // indexes starXs with 5.
                if(starPlayIndex >= 5) {
                        GameResources.starData.setFrame(0);
                        playingStars = false;
                    }
                }
                
                GameResources.starData.update();
            }
        }
        
    }
    
    public final void render(Graphics g) {
    	
        GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth,  GameCanvas.screenHeight, 0, 150);
        
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX , 44 + yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX , 118 + yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX , 191 + yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX , 262 + yOffset, 17);
        g.drawImage(GameResources.uiBgPic.getImage(1), 0, 7 + yOffset, 20);
        g.drawImage(GameResources.uiGamePic.getImage(29), 50, 32 + yOffset, 20);
        // selectedItem 0 is the back button. Anchor 17 is Graphics.TOP | Graphics.HCENTER.
        if(selectedItem == 0)
            g.drawImage(GameResources.uiGamePic.getImage( 12), GameCanvas.centerX, 430 + yOffset, 17);//back highlight
        else
            g.drawImage(GameResources.uiGamePic.getImage( 4), GameCanvas.centerX, 430 + yOffset, 17);//back
        
        g.drawImage(GameResources.uiBgPic.getImage(4), GameCanvas.centerX, 130 + yOffset, 17);
     
        TextDraw.drawText(16776960, 0, g, TextDraw.getText(3, 16), GameCanvas.centerX, 150 + yOffset, 17);
        TextDraw.drawText(16776960, 0, g, TextDraw.getText(3, 27), GameCanvas.centerX, 170 + yOffset, 17);
        TextDraw.drawText(16776960, 0, g, TextDraw.getText(3, 28), GameCanvas.centerX, 190 + yOffset, 17);
        // This line is a literal string rather than one looked up through TextDraw.getText.
        TextDraw.drawText(16776960, 0, g, "快点去冒险吧~~~", GameCanvas.centerX, 210 + yOffset, 17);
       
        if(yOffset >= 0) 
        { 
	        g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
	        if(playingIntro) {
	            GameResources.colourBar.setPosition(GameCanvas.centerX, 130);
	            GameResources.colourBar.paint(g);
	        } else
	        if(playingStars) {
	            GameResources.starData.setPosition(starXs[starPlayIndex], 300);
	            GameResources.starData.paint(g);
	        }
        }
    }

     public final void refresh() {
        // Confirms only while the back button is selected, and key code 16416 also counts as
        // confirm.
        if((GameCanvas.isKeyTriggered(16416) || GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed()) && selectedItem == 0) {
        GameCanvas.startTransition((byte)4, (byte)0);
        }
    }

    public final void onTick()
    {
        // Touch rows 0 and 1 start the same transition; any other result does nothing.
        switch(TouchRegions.findMenuRow())
        {
        case 0: // '\0'
           GameCanvas.startTransition((byte)4, (byte)0);
            return;

        case 1: // '\001'
        	GameCanvas.startTransition((byte)4, (byte)0);
            break;

        default:
            break;
        }
    }
    
    private int starPlayIndex;
    private boolean playingStars;
    private boolean playingIntro;
    private int starXs[];
}
