package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Canvas that owns the game loop thread. Key callbacks only OR bits into pending masks, and the
 * loop applies them once per frame.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	private boolean isStarting = true;
	private static Graphics screenGraphics;
	public static gm2010 app;
    
    
    private static Font font = Font.getFont( 0, 0, 8 );

    static
    {
        font.getHeight();
        font.stringWidth( "\ufffd\ufffd" );
        int[] flags = {1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1};
    }

    public GameCanvas(gm2010 app)
    {
    	GameCanvas.app = app;
    	setFullScreenMode(true);
        // Fixed 360x640 layout, so the centre is (180, 320). Other screens use hard-coded
        // coordinates that assume this size.
        screenWidth = 360; screenHeight = 640;         
        
        centerX = screenWidth >> 1; centerY = screenHeight >> 1;
        touchKeys = new int[20];
        keyX = new short[20];
        keyY = new short[20];
        keyW = new short[20];
        keyH = new short[20];
		// The touch tables must exist and input must be cleared before the game state starts.
		pointerReset();
		SceneManager.initGame();
        (new Thread(this)).start();
    }    
    public static void startTransition(byte newState, byte transitionId)
    {
		curStateTarget = newState;
    	transition = true;
    	TS_ID = transitionId;
    	
    	// The counter starts at twice the step count. The loop swaps the state when it reaches the
    	// step count, so the swap falls in the middle of the effect. With 10 steps it goes 20 down
    	// to 10, swaps, then continues down to -1.
    	CUR_TS = GfxUtil.transitionSteps[TS_ID] * 2;
    }
    protected final void paint(Graphics g)
    {
        if(screenGraphics == null)
            screenGraphics = g;

        // While paused only the pause text is drawn and the scene is not rendered. Anchor 17 is
        // top-centre, 36 is bottom-left.
        if(pause)
        {
			GfxUtil.fillScreen( g, 0 );
			g.setFont( font );
			g.setColor( 16777215 );
			g.drawString(pause_SubMenu_String[0], centerX, centerY, 17);
			g.drawString(pause_SubMenu_String[1], 2, screenHeight - 2, 36);
            return;
        }        
        SceneManager.renderState( g );
         
        // The transition is drawn after the scene so it covers it.
        if( transition ) 
			GfxUtil.drawTransition(g, CUR_TS, TS_ID);

    }
    
    private static boolean running = true;
	private static boolean pause = false;
    public final void run()
    {
    	while(running)
        {
            
			int millisStart;
            millisStart = (int)( System.currentTimeMillis() - millis );
            
            frameCounter++;
            // Resets at Integer.MAX_VALUE, so the counter never wraps to a negative value.
            if(frameCounter>=Integer.MAX_VALUE)frameCounter=0;
            
            // keyTriggered holds only the presses since the last frame. Hold adds presses before
            // removing releases, so a press and release within one frame still triggers once but
            // does not stay held.
            // The copy and the reset hold the lock that the key and touch handlers take, so no
            // press or release can come between them and be lost.
            synchronized (GameCanvas.class)
            {
                keyTriggered = keyPressed;
                keyHold |= keyPressed;
                keyHold &= ~keyReleased;
                keyPressed = 0;
                keyReleased = 0;
            }

			Object obj = null;
            

			
            if(pause)
            {
				// Resumes on a left soft key press or a touch in the bottom-left 150x100 area.
				if( isKeyHeld(GameCanvas.KEY_SOFTLEFT) || isTouchIn( 0, screenHeight - 100, 150, 100) )
				{
					pause = false;
					SceneManager.syncState();
				}					
            }
            else
            {
							
            	if(transition)
				{
					// Swap point. Input is cleared so a key from the old state cannot act in the
					// new one, and the counter moves past the step count so the swap runs only
					// once.
					if( CUR_TS == GfxUtil.transitionSteps[TS_ID] )
		            {
						// state transition
						byte targetState = curStateTarget;
			            SceneManager.disposeState();			            
						GameCanvas.clearInput();
		                stateId = targetState;
		                stateTimer = 0;
		                SceneManager.createState();
		        		SceneManager.syncState();
		                
		                CUR_TS--;
		            }
		            else
		            {
		            		            	            	
						// -1 in the target and id marks that no transition is active.
						if(--CUR_TS < 0)
		            	{
		            		transition = false;

		            		curStateTarget = -1;
							CUR_TS = 0;
							TS_ID = -1;

		            	}
		            }
				}
				else           
				{
		            SceneManager.updateState();
				}
			}           

			// limit frame per second
            frameTime = (int)( System.currentTimeMillis() - millis );
			// dt is the time this frame's update took, in ms.
			int dt = frameTime - millisStart;
			if(dt < 20 )
			{
			    try
			    {
		       		Thread.sleep((long)(20 - dt));
				}
				catch(InterruptedException _ex) { }
			}
			else
			{
				Thread.yield();
			}
		  
			// serviceRepaints blocks until paint returns, so the update and the render never
			// overlap.
			repaint();
			serviceRepaints();

			System.currentTimeMillis();
        }
    }
	
	private int frameTime = 0;
	private long millis = System.currentTimeMillis();
	private long pause1 = 0L;
    /**
     * Shifts the time base by the time spent hidden. Skipped before the first hide, when pause1 is
     * still 0.
     */
    public final void showNotify()
	{
		if(!isStarting) millis += System.currentTimeMillis() - pause1;
	}
	/**
	 * Being hidden always pauses the game and silences every player.
	 */
	public final void hideNotify()
    {		
        if(isStarting) isStarting = false;
		pause = true;
        pause1 = System.currentTimeMillis(); 
        stopAllSounds();
    }

    protected final void keyPressed(int key)
    {
        int k = keyMap(key);
		synchronized (GameCanvas.class) { keyPressed |= k; }
    }
    protected final void keyRepeated(int key){ }
    protected final void keyReleased(int key)
    {
        int k = keyMap(key);
		synchronized (GameCanvas.class) { keyReleased |= k; }
	}	  
    public static void clearInput()
	{
		keyTriggered = keyHold = keyPressed = keyReleased = 0;
	}
    // true if a key of the mask went down in the current frame
    public static boolean isKeyHeld( int key ) { return ( keyTriggered & key ) != 0; }
    // true while a key of the mask is down
    public static boolean isKeyPressed( int key ) { return ( keyHold & key ) != 0; }	
    /**
     * Maps device key codes to one bit each. Digits 0 to 9 give 1 to 512, '*' gives the KEY_SELECT
     * bit and '#' gives 524288. Unknown codes give 0 and have no effect.
     */
    private static int keyMap(int key)
    {		
		int reval = 0;
		switch(key)
        {
			case 49: reval = 2; 		   break;
			case 50: reval = 4;          break;
			case 51: reval = 8;         break;
			case 52: reval = 16;        	 break;
			case 53: reval = 32;        	break;
			case 54: reval = 64;        	break;
			case 55: reval = 128;        break;
			case 56: reval = 256;         break;
			case 57: reval = 512;        	break;
			case 42: reval = 262144;       break;
			case 48: reval = 1;         break;
			case 35: reval = 524288;        break;
			// Game key
			case -1: reval = KEY_UP; 		break;
			case -2: reval = KEY_DOWN;         break;
			case -3: reval = KEY_LEFT;         break;
			case -4: reval = KEY_RIGHT;        	 break;
			case -5: reval = KEY_FIRE;        	break;
			case -6: reval = KEY_SOFTLEFT;        	break;
			case -7: reval = KEY_SOFTRIGHT;        break;
			case -8: reval = KEY_RT;         break;
			case 11: reval = KEY_LT;        	break;
			case 10: reval = KEY_FIRE2;        	break;
        }
		return reval;
    }
    public static int keyTriggered;
    private static int keyHold, keyPressed, keyReleased;    
    
	protected final void sizeChanged(int w, int h){}
    private static int touchKeys[];
    private static short keyX[], keyY[], keyW[], keyH[]; 
	private static int pX = -1, pY = -1;
	private static void pointerReset()
	{
		for( int i = 0; i < touchKeys.length; ++i )
		{
		    touchKeys[i] = 0;
		}
		clearInput();
	}
    public final void pointerPressed(int x, int y)
	{

	    pX = x;
	    pY = y;
        // Entries of 0 in touchKeys are empty slots. The first region containing the point wins,
        // and edges are inclusive.
        for(int i2=0;i2<touchKeys.length;i2++)
        {
            if(touchKeys[i2]!=0)
            	if(pX>=keyX[i2]&&pY>=keyY[i2]&&pX<=keyX[i2]+keyW[i2]&&pY<=keyY[i2]+keyH[i2])
            	{
				    int k = keyMap(touchKeys[i2]);
					synchronized (GameCanvas.class) { keyPressed |= k; }
            		i2 = touchKeys.length;
	            }
			
        }	    
	}
    public final void pointerReleased(int x, int y)
	{

        for(int i2=0;i2<touchKeys.length;i2++)
        {
            if(touchKeys[i2]!=0)
            	if(x>=keyX[i2]&&y>=keyY[i2]&&x<=keyX[i2]+keyW[i2]&&y<=keyY[i2]+keyH[i2])
            	{

				    int k = keyMap(touchKeys[i2]);
					synchronized (GameCanvas.class) { keyReleased |= k; }
            		i2 = touchKeys.length;
	            }				
        }
	    // -1 marks no active touch, a point above and left of the screen.
	    pX=-1;
	    pY=-1;
	}
    public final void pointerDragged(int x, int y){pX=x;pY=y;}
    public static final boolean isTouchIn(int x, int y, int dx, int dy) { return GfxUtil.isInside(pX, pY, x, y, dx, dy); }
	
	//==============================================================================================================

//==============================================================================================================	

	public static short readShort( byte[] arr, int offs ) { return (short)( ( ( arr[offs] & 0xFF ) << 8 ) + ( ( arr[offs + 1] ) & 0xFF ) ); }
	
	private static Random rand = new Random();
	public static final int randomRange( int a, int b )
	{
		if( b == a )
		    return a;
        if( b < a )
	    {
	        int temp = a;
	        a = b;
	        b = temp;
	    }
		// Inclusive on both ends; the mask keeps the value non-negative. (3, 5) gives 3 + r % 3,
		// which is 3 to 5.
		return a + ( rand.nextInt() & 0x7FFFFFFF ) % ( b - a + 1 );
	} 
	
	/**
	 * An a of zero or less returns 0 instead of dividing by zero.
	 */
	public static final int randomInt(int a)
	{
        return a <= 0 ? 0 : ( Math.abs(rand.nextInt()) % a );
	}	
//==============================================================================================================
//==============================================================================================================
//==============================================================================================================			

	
	private static byte soundFlag = 0x00;
	/**
	 * One bit per sound id in soundFlag. Bit 0 gates all playback.
	 */
	private static boolean isSoundActived(int soundId) { return ( soundFlag & (1 << soundId) ) != 0; }

	public static void setSoundBit(int soundId) { soundFlag |= (1 << soundId); }
	/**
	 * Only ever clears the bit: it flips the bit only when it is set.
	 */
	public static void toggleSoundBit(int soundId) { if(isSoundActived(soundId)) soundFlag ^= 1 << soundId; }

//==============================================================================================================
//==============================================================================================================
//==============================================================================================================			

	private static Player[] players = null;
	/**
	 * Reads resource "/<id>.b". The first byte picks the type (0 wav, 1 midi, 2 amr, 3 mp3), and
	 * the rest is the media data. An unknown type or any exception gives null.
	 */
	private static Player loadPlayer(int soundId)
	{
		Player player = null;
		try
		{
			InputStream is = app.getClass().getResourceAsStream( "/" + soundId + ".b");
			int soundType = is.read();
			byte soundBytes[] = new byte[is.available()];
			is.read(soundBytes);
			is.close();
			InputStream is1 = new ByteArrayInputStream( soundBytes );
			switch(soundType)
			{
			case 0: // wav
				player = Manager.createPlayer(is1, "audio/x-wav");
				break;
					
			case 1: // midi
				player = Manager.createPlayer(is1, "audio/midi");
				break;

			case 2: // amr
				player = Manager.createPlayer(is1, "audio/amr");
				break;

			case 3: // mp3
				player = Manager.createPlayer(is1, "audio/mpeg");
				break;
			}
			is1.close();
		}
		catch( Exception e )
		{
			player = null;
		}
		return player;
	}
	
	private static int currentSound = -1;
	private static int volume = 2;

	/**
	 * soundId must be 0 to 4 to fit the cache. Each player is created once and reused.
	 */
	public static final void playSound(int soundId)
	{
        if( !isSoundActived(0) ) 
			return;
		if( soundId != currentSound )
		{
			if( players != null && players[currentSound] != null && players[currentSound].getState() == Player.STARTED )
			    stopSound(currentSound);
			
			int j = soundId;
			if(players == null)
			{
				players = new Player[5];
			}
			if(players[j] == null)
			{
				try
				{
					players[j] = loadPlayer(j);
					players[j].realize();
					while( players[j].getState() != Player.REALIZED );
					players[j].prefetch();
					while( players[j].getState() != Player.PREFETCHED );
					
                    // Loop count per sound comes from SceneManager.unsetIds. Level volume*25 is 50
                    // on the 0 to 100 scale.
                    players[j].setLoopCount(SceneManager.unsetIds[j]);
					((VolumeControl)players[j].getControl("VolumeControl")).setLevel(volume * 25);
					System.gc();
				}
				catch( Exception ep ) { }
				System.gc();
			}
			currentSound = soundId;
		}
		if( players[soundId] == null || players[soundId].getState() == Player.STARTED )
		    return;
		
		try
		{
			((VolumeControl)players[soundId].getControl("VolumeControl")).setLevel(volume * 25);
			players[soundId].start();
		}
		catch( Exception e ) { }
	}

	private static final void stopSound( int soundId )
	{        
		if( players == null || players[soundId] == null || players[soundId].getState() != Player.STARTED )
			return;
		try
		{
			// Stopping returns a started player to PREFETCHED, and the wait below depends on that.
			players[soundId].stop();
		}
		catch( Exception e ) { }
		while( players[soundId].getState() != Player.PREFETCHED );
	}

    public static final void stopAllSounds()
	{		
		// 5 matches the size of the players array.
		for(int i=0;i<5;i++)stopSound(i);
	}	

    public static int screenWidth, screenHeight, centerX, centerY;
    
    /**
     * One bit per key, kept apart from the digit bits 1 to 512 so masks can combine them.
     */
    private final static int KEY_UP = 1024;   
	private final static int KEY_LEFT = 4096;
    private final static int KEY_RIGHT = 8192;
    private final static int KEY_DOWN = 2048;
    public final static int KEY_FIRE = 16384;
    public final static int KEY_LT = 2097152;
    public final static int KEY_RT = 4194304;
    public final static int KEY_SOFTLEFT = 32768;
    public final static int KEY_SOFTRIGHT = 65536;
    public final static int KEY_FIRE2 = 1048576;
    public final static int KEY_SELECT = 262144;
	
    public static int frameCounter = 0;
    public static byte stateId = -1;
    public static int stateTimer = 0;
    
    /**
     * -1 in curStateTarget and TS_ID means no transition is active.
     */
    private static boolean transition = false;
    private static byte curStateTarget = -1;
    private static int CUR_TS = 0;
    private static byte TS_ID = -1;
	
	private final String[] pause_SubMenu_String = {"游戏暂停","继续游戏"};
}
