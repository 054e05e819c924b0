/*
 * Main menu with five entries shown three rows at a time. While screenStack holds screens, only
 * the top one is ticked and drawn, so a sub-screen opened from the menu replaces it. refresh
 * reacts to keys and onTick to touches; both move selectedIndex and the three-row window. Picking
 * an entry pushes a sub-screen or starts a state transition. With SaveData.modesLocked set, only
 * entry 0 opens and the others raise a warning overlay that a soft key closes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends Entity {
	
	public static int selectedIndex = 0; // highlighted menu entry, 0 to 4
	/**
	 * Static and shared; the constructor empties it.
	 */
	public static Vector screenStack = new Vector();
	/**
	 * Y of the top visible row; rows are 60 px apart.
	 */
	private int listY = 350;
	private int animTick = 0;
    private int arrowTopY = 345, arrowBottomY = 570;
	/**
	 * Entry shown in the top row, 0 to 2, so rows show entries scrollOffset to scrollOffset + 2.
	 */
	private int scrollOffset = 0;
	private int scrollState = 0; // 0: down, 1: middle, 2: up
	private boolean showingWarning = false;
	/**
	 * Counts onTick calls since the last scroll or sub-screen tick. Touch selection on unlocked
	 * menus and the right soft key need at least 5.
	 */
	private int inputDelay = 0;
	/**
	 * The warning blocks all other input. Resetting inputDelay on every sub-screen tick makes the
	 * menu wait 5 ticks after the stack empties.
	 */
	public final void tick() {
		if(showingWarning)
		{
			// any soft key closes the warning
			if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) 
			|| TouchRegions.isBottomRightPressed() 
			|| GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) 
			|| TouchRegions.isBottomLeftPressed() )
			{
				// clean InputDelay
				inputDelay = 0;
				showingWarning = false;
			}

		}
		else
		{
			boolean inSubScreen = false;
			if(!screenStack.isEmpty())
			{
				Entity topScreen = (Entity)screenStack.elementAt(screenStack.size() - 1);
				topScreen.tick();
				inSubScreen = true;
			}
			
			if(inSubScreen)
			{
				inputDelay = 0;				
				return;
			}
			else super.tick();
		}
	}
	/**
	 * A sub-screen on the stack is drawn instead of the menu.
	 */
	public final void render( Graphics g ) {
		super.render(g);
		
		boolean inSubScreen = false;
		if(!screenStack.isEmpty())
		{
			Entity topScreen = (Entity)screenStack.elementAt(screenStack.size() - 1);
			topScreen.render(g);
			inSubScreen = true;
		}
		if(inSubScreen)return;
		g.drawImage(GameResources.menuBgPic.getImage(0), 0, GameCanvas.screenHeight, 36);
		
		g.drawImage(GameResources.menuBgPic.getImage(1), GameCanvas.centerX, 6, 17);
		// The highlighted entry uses the image 5 further on. With scrollOffset 1 and selectedIndex
		// 2, row 1 draws image 7.
		for( int i = 0; i < 3; ++i )
		{
			if(i + scrollOffset == selectedIndex)
			{
				g.drawImage(GameResources.modelSelectPic.getImage(i + 5 + scrollOffset), GameCanvas.centerX, listY + i * 60, 17);
			}
			else
			{
				g.drawImage(GameResources.modelSelectPic.getImage(i + scrollOffset), GameCanvas.centerX, listY + i * 60, 17);
			}
		}
		
		// Menu Arrow
		animTick++;
		// Arrows bob by 0 to 7 px.
		if(animTick >= 8) animTick = 0;
		// State 2 shows only the upper arrow, state 0 only the lower one, and state 1 both.
		if(scrollState == 2)
		{
			g.drawImage(GameResources.modelSelectPic.getImage(10), GameCanvas.centerX, arrowTopY - animTick, 33);
		}
		else if(scrollState == 0)
		{
			GfxUtil.drawRegion(g, GameResources.modelSelectPic.getImage(10), GameCanvas.centerX, arrowBottomY + animTick, 3, 33);
		}
		else
		{
			g.drawImage(GameResources.modelSelectPic.getImage(10), GameCanvas.centerX, arrowTopY - animTick, 33);
			GfxUtil.drawRegion(g, GameResources.modelSelectPic.getImage(10), GameCanvas.centerX, arrowBottomY + animTick, 3, 33);
		}
		// gray mask over the locked entries
		if(SaveData.modesLocked)
		{
			// With SaveData.modesLocked only entry 0 is open. At the top of the list only rows 1 and 2
			// are masked, otherwise all 3 rows are masked.
			if(scrollState == 0)
			{
				for( int i = 1; i < 3; ++i )
				{
					GfxUtil.fillTiled(g, GameCanvas.centerX-100, listY + i * 60+3, 200, 50, 0, 180);
				
				}
			}
			else
			{
				for( int i = 0; i < 3; ++i )
				{
					GfxUtil.fillTiled(g, GameCanvas.centerX-100, listY + i * 60+3, 200, 50, 0, 180);
				
				}
			}
		}
		
		// warning overlay
        if(showingWarning)
		{
			// The warning dims the whole menu before the notice is drawn.
			GfxUtil.fillTiled(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, 180);
			g.drawImage(GameResources.uiBgPic.getImage(3), GameCanvas.centerX, 100, 17);
			TextDraw.drawText(0xffff00, 0, g, "请先进行挑战模式！", GameCanvas.centerX, 130, 17);
    	}
		
		// Soft-key labels in the bottom corners.
		g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
		g.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, 20);
	}
	
	/**
	 * When locked, touches act without waiting on inputDelay. Row 0 opens level select, and any
	 * other row shows the warning.
	 */
	public final void onTick() {
		if(SaveData.modesLocked)
		{
			if(TouchRegions.findPressedRow(listY, scrollOffset) == 0)
			{
				selectedIndex = 0;
				screenStack.addElement(new LevelSelectScreen());
			}
			else if(TouchRegions.findPressedRow(listY, scrollOffset) > 0)
			{
				showingWarning = true;
			}
		}
		else if(inputDelay >= 5)
		{
			switch(TouchRegions.findPressedRow(listY, scrollOffset))
			{
			case 0:
				selectedIndex = 0;
				screenStack.addElement(new LevelSelectScreen());
				break;
			case 1:
				selectedIndex = 1;
				screenStack.removeAllElements();
				// Entry 1 empties the stack and moves to state 16 instead of pushing a screen.
				GameCanvas.startTransition((byte)16, (byte)0);
				break;				
			case 2:
				selectedIndex = 2;
				screenStack.addElement(new UpgradeScreen());
				break;
			case 3:
				selectedIndex = 3;
				screenStack.addElement(new SlotScreen());
				break;
			case 4:				
				selectedIndex = 4;
				screenStack.addElement(new ResultScreen());
					
				break;
			}
		}
		inputDelay++;
		// Menu Arrow
        if(GameCanvas.isTouchIn(GameCanvas.centerX-35, arrowTopY-80, 70, 80))
		{
			inputDelay = 0;
			scrollState--;
			if(scrollState < 0 )
			{
				scrollState = 0;
			}
			else
			{
				scrollOffset = scrollState;
				selectedIndex--;
			}
			
		}
		else if(GameCanvas.isTouchIn(GameCanvas.centerX-35, arrowBottomY-50, 70, 100))
		{
			inputDelay = 0;
			scrollState++;
			if(scrollState > 2)
			{
				scrollState = 2;
			}
			else
			{
				scrollOffset = scrollState;
				selectedIndex++;
			}
		}
	}
	
	/**
	 * Selection keys act without inputDelay; the right soft key needs it to be at least 5 and
	 * leads to state 4.
	 */
	public final void refresh() {
		if(SaveData.modesLocked)
		{
			if(GameCanvas.isKeyTriggered(16416) // fire or 5
			|| GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) 
			|| TouchRegions.isBottomLeftPressed() )
			{
				if(MainMenuScreen.selectedIndex == 0)
				{
					screenStack.addElement(new LevelSelectScreen());
				}
				else
				{
					showingWarning = true;
				}
			}
		}
		else if(GameCanvas.isKeyTriggered(16416) // fire or 5
			|| GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) 
			|| TouchRegions.isBottomLeftPressed() )
		{
			switch(MainMenuScreen.selectedIndex)
			{
			case 0:
				screenStack.addElement(new LevelSelectScreen());
				break;
			case 1:
				screenStack.removeAllElements();
				GameCanvas.startTransition((byte)16, (byte)0);
				break;
			
			case 2:
				screenStack.addElement(new UpgradeScreen());
				break;
			case 3:
				screenStack.addElement(new SlotScreen());
				break;
			case 4:
				screenStack.addElement(new ResultScreen());
				break;
			}
		}

		if( GameCanvas.isKeyTriggered( 1028 ) ) // up or 2
		{
			if( --MainMenuScreen.selectedIndex < 0 )
			{
				MainMenuScreen.selectedIndex = 0;
				return;
			}
			else
			{
				// 4 - (4 - selectedIndex) equals selectedIndex, so this scrolls up when the
				// selection leaves the top row. With offset 2 and the index moving from 2 to 1,
				// the test holds and the offset becomes 1.
				if(MainMenuScreen.selectedIndex == 4 - (4 - MainMenuScreen.selectedIndex) && scrollOffset == 4 - (4 - MainMenuScreen.selectedIndex) + 1)
				{
					scrollState--;
					if(scrollState < 0 ) scrollState = 0;
					scrollOffset = scrollState;							
				}
			}
			
		}
		else if( GameCanvas.isKeyTriggered( 2304 ) ) // down or 8
		{
			if( ++MainMenuScreen.selectedIndex > 4 )
			{
				MainMenuScreen.selectedIndex = 4;
				return;
			}
			else
			{
				
				// This holds when scrollOffset equals selectedIndex - 3, that is, when the
				// selection passes the bottom row. With offset 0 and the index moving from 2 to 3,
				// the offset becomes 1.
				if(MainMenuScreen.selectedIndex == 3 + (MainMenuScreen.selectedIndex - 3) && scrollOffset == MainMenuScreen.selectedIndex - 3)
				{
					scrollState = MainMenuScreen.selectedIndex - 3 + 1;
					if(scrollState > 4 ) scrollState = 4;
					scrollOffset = scrollState;
				}
			}
		}
		else if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed() )
		{
			if(inputDelay >= 5)
			{

				screenStack.removeAllElements();
				GameCanvas.startTransition((byte)4, (byte)0);
			}
		}		
		super.refresh();
	}

	
	
    /**
     * scrollOffset starts at 0 per instance, matching selectedIndex 0.
     */
    public MainMenuScreen(){
		screenStack.removeAllElements();
		selectedIndex = 0;
    }
}
