/*
 * Music on/off screen. Left or right keys, or touching the middle band, cycle
 * TextOverlayScreen.soundSetting between 0 and 1. Each change is applied at once to the GameCanvas
 * sound bits. Either soft key goes to state 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends Entity {

	/**
	 * Indexed by TextOverlayScreen.soundSetting. Setting 0 turns sound off and setting 1 turns it on.
	 */
	private String[] optionLabels = new String[] {"关闭", "打开"};
	/**
	 * Counts onTick calls since the last touch flip.
	 */
	private int idleTimer = 0;
	public final void tick() {
		super.tick();
	}

	public final void render( Graphics g ) {
		super.render(g);
		
		g.drawImage(GameResources.menuBgPic.getImage(0), 0, GameCanvas.screenHeight, 36);
		for(int i = 0; i < 7; i++)
		{
			g.drawImage(GameResources.uiBgPic.getImage(0), GameCanvas.centerX, 50 + i * 70, 17);
		}
		g.drawImage(GameResources.uiBgPic.getImage(1), 0, 10, 20);
		g.drawImage(GameResources.uiSettingPic.getImage(1), 50, 32, 20);

		g.drawImage(GameResources.uiBgPic.getImage(5), GameCanvas.centerX, GameCanvas.centerY, 3);
		g.drawImage(GameResources.uiBgPic.getImage(13), 272, 577, 20);
		g.drawImage(GameResources.uiBgPic.getImage(16), 4, 577, 20);
		
		// The label text comes from optionLabels indexed by the current setting.
		TextDraw.drawText(0xffff00, 0, g, new StringBuffer().append("音乐：").append(optionLabels[TextOverlayScreen.soundSetting]).toString(), GameCanvas.centerX, GameCanvas.centerY, 3);
		
		// Arrow images sit 100 px to each side of the label.
		GfxUtil.drawRegion(g, GameResources.uiSettingPic.getImage(0), GameCanvas.centerX+100, GameCanvas.centerY+10, 0, 3);
		GfxUtil.drawRegion(g, GameResources.uiSettingPic.getImage(0), GameCanvas.centerX-100, GameCanvas.centerY+10, 2, 3);
	}
	public final void refresh() {
		if(GameCanvas.isKeyTriggered(4112) ) // left or 4
		{
			if( --TextOverlayScreen.soundSetting < 0 )
				TextOverlayScreen.soundSetting = 1;
				// Runs on every press, not only when the setting wraps; the setting only ever cycles
				// between 0 and 1.
				applySoundOption(TextOverlayScreen.soundSetting);
		}
		else if( GameCanvas.isKeyTriggered(8256) ) // right or 6
		{
			if( ++TextOverlayScreen.soundSetting > 1 )
				TextOverlayScreen.soundSetting = 0;
				applySoundOption(TextOverlayScreen.soundSetting);
		}
		else if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed())
		{
			GameCanvas.startTransition((byte)4, (byte)0);
		}	
		else if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed())
		{
			GameCanvas.startTransition((byte)4, (byte)0);
		}		
		super.refresh();	
	}
	public final void onTick() {
		idleTimer++;
		// Touching the band from y 270 to 370 flips the setting. The idle counter limits a held touch
		// to one flip every 5 ticks.
		if(idleTimer >= 5 && GameCanvas.isTouchIn(0, GameCanvas.centerY - 50, GameCanvas.screenWidth, 100))
		{
			// Decrementing with a wrap from 0 to 1 flips between the two values.
			if(--TextOverlayScreen.soundSetting < 0 ) TextOverlayScreen.soundSetting = 1;
			idleTimer = 0;
			applySoundOption(TextOverlayScreen.soundSetting);
		}
	}
	/**
	 * Setting 0 clears sound bits 0 and 1 and stops every player. Any other value sets both bits
	 * first, because playSound ignores calls while bit 0 is clear.
	 */
	private static void applySoundOption(int mode)
	{
		if(mode == 0)
		{
			GameCanvas.clearSoundBit(0);
			GameCanvas.clearSoundBit(1);
			GameCanvas.stopAllSounds();
		}
		else
		{
			GameCanvas.setSoundBit(0);
			GameCanvas.setSoundBit(1);
			
			GameCanvas.playSound(0);
		}
	}
	public SettingsScreen( ) {
	}
}
