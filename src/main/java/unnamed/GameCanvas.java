/*
 * Runs the game loop on its own thread. Each pass latches the key and touch input gathered by the
 * event handlers, then does one of three things: waits for a resume while paused, steps a screen
 * transition, or updates the current SceneManager state. It then pads the pass to at least 20 ms
 * and repaints. The handlers and the loop share the pending press and release masks under the
 * class lock. The class also holds shared helpers: random numbers, big-endian shorts, and a cache
 * of sound players gated by a bitmask.
 */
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

public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Stays true until the first hideNotify, so showNotify does not shift the time base before any
	 * hide has set hiddenAt.
	 */
	private boolean isStarting = true;
	/**
	 * Captured from the first paint call only.
	 */
	private static Graphics screenGraphics;
	public static gm2010 app;
    
    
    private static Font font = Font.getFont( 0, 0, 8 );

    static
    {
        font.getHeight();
        font.stringWidth( "\ufffd\ufffd" );
        int[] flags = {1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1};
    }

    /**
     * Fixes a logical 360x640 screen whatever the real display is, so centerX is 180 and centerY
     * is 320. The touch arrays are allocated before pointerReset walks touchKeys.
     * SceneManager.initGame runs before the loop thread starts.
     */
    public GameCanvas(gm2010 app)
    {
    	GameCanvas.app = app;
    	setFullScreenMode(true);
        screenWidth = 360; screenHeight = 640;         
        
        centerX = screenWidth >> 1; centerY = screenHeight >> 1;
        // Twenty touch slots: a key code for keyMap plus a rectangle in keyX, keyY, keyW and keyH;
        // slots holding 0 are skipped.
        touchKeys = new int[20];
        keyX = new short[20];
        keyY = new short[20];
        keyW = new short[20];
        keyH = new short[20];
		pointerReset();
		SceneManager.initGame();
        (new Thread(this)).start();
    }    
    /**
     * Sets the counter to twice the step count, and the loop swaps state when it equals the step
     * count. With 10 steps the counter runs 20 down to 10 over 10 frames, swaps on the next frame,
     * then runs 9 down to -1. A call during a transition restarts the counter.
     */
    public static void startTransition(byte newState, byte transitionId)
    {
		pendingState = newState;
    	transition = true;
    	transitionType = transitionId;
    	
    	transitionCounter = GfxUtil.transitionSteps[transitionType] * 2;
    }
    /**
     * While paused, only a white two-line notice on a filled screen is drawn and the scene is
     * skipped; otherwise the transition overlay goes on top of the scene.
     */
    protected final void paint(Graphics g)
    {
        if(screenGraphics == null)
            screenGraphics = g;

        if(pause)
        {
			GfxUtil.fillScreen( g, 0 );
			g.setFont( font );
			g.setColor( 16777215 );
			// Anchor 17 is HCENTER|TOP and anchor 36 is LEFT|BOTTOM.
			g.drawString(pauseTexts[0], centerX, centerY, 17);
			g.drawString(pauseTexts[1], 2, screenHeight - 2, 36);
            return;
        }        
        SceneManager.renderState( g );
         
        if( transition ) 
			GfxUtil.drawTransition(g, transitionCounter, transitionType);

    }
    
    private static boolean running = true;
	private static boolean pause = false;
    public final void run()
    {
    	while(running)
        {
            
			int updateStart;
            // Milliseconds since timeBase; showNotify moves timeBase forward so time spent hidden
            // is not counted.
            updateStart = (int)( System.currentTimeMillis() - timeBase );
            
            frameCounter++;
            // Resets on reaching the maximum, so the counter never wraps negative.
            if(frameCounter>=Integer.MAX_VALUE)frameCounter=0;
            
            // keyTriggered holds only the presses since the last frame. Hold adds presses before
            // removing releases, so a press and release within one frame still triggers once but
            // does not stay held.
            // The copy and the reset hold the lock that the key and touch handlers take, so no
            // press or release can come between them and be lost.
            synchronized (GameCanvas.class)
            {
                keyTriggered = pendingPresses;
                keyHold |= pendingPresses;
                keyHold &= ~pendingReleases;
                pendingPresses = 0;
                pendingReleases = 0;
            }

            

			
            // While paused, no state update or transition step runs. Soft-left or a touch in the
            // bottom-left 150x100 box (y 540 to 640) resumes and resyncs the music that hideNotify
            // stopped.
            if(pause)
            {
				if( isKeyTriggered(KEY_SOFTLEFT) || isTouchIn( 0, screenHeight - 100, 150, 100) )
				{
					pause = false;
					SceneManager.syncMusic();
				}					
            }
            else
            {
							
            	if(transition)
				{
					if( transitionCounter == GfxUtil.transitionSteps[transitionType] )
		            {
						// state transition
						byte targetState = pendingState;
			            // disposeState is called before stateId changes and createState after it.
			            // clearInput drops the key that started the transition, so it does not
			            // fire again in the new state.
			            SceneManager.disposeState();			            
						GameCanvas.clearInput();
		                stateId = targetState;
		                stateTimer = 0;
		                SceneManager.createState();
		        		SceneManager.syncMusic();
		                
		                // Moves past the midpoint value so the swap happens exactly once.
		                transitionCounter--;
		            }
		            else
		            {
		            		            	            	
						// Ends only after the counter goes below zero, then restores the -1
						// markers.
						if(--transitionCounter < 0)
		            	{
		            		transition = false;

		            		pendingState = -1;
							transitionCounter = 0;
							transitionType = -1;

		            	}
		            }
				}
				else           
				{
		            // States are updated only when no transition is running.
		            SceneManager.updateState();
				}
			}           

			// limit frame per second
            updateEnd = (int)( System.currentTimeMillis() - timeBase );
			int dt = updateEnd - updateStart;
			// For example, an update taking 7 ms sleeps 13 ms; a pass taking 20 ms or more only
			// yields.
			if(dt < 20 )
			{
			    try
			    {
		       		Thread.sleep(20 - dt);
				}
				catch(InterruptedException _ex) { }
			}
			else
			{
				Thread.yield();
			}
		  
			repaint();
			// Blocks until paint has run, so painting never overlaps the next update.
			serviceRepaints();

			System.currentTimeMillis();
        }
    }
	
	private int updateEnd = 0;
	private long timeBase = System.currentTimeMillis();
	private long hiddenAt = 0L;
    /**
     * Shifts the time base by the time spent hidden. Skipped before the first hide, when hiddenAt is
     * still 0.
     */
    public final void showNotify()
	{
		if(!isStarting) timeBase += System.currentTimeMillis() - hiddenAt;
	}
	/**
	 * Pauses the loop, records when hiding began for showNotify, and stops all players.
	 */
	public final void hideNotify()
    {		
        if(isStarting) isStarting = false;
		pause = true;
        hiddenAt = System.currentTimeMillis(); 
        stopAllSounds();
    }

    /**
     * Only records the bits; the loop moves them into keyTriggered and keyHold on its next pass.
     */
    protected final void keyPressed(int key)
    {
        int k = keyMap(key);
		synchronized (GameCanvas.class) { pendingPresses |= k; }
    }
    /**
     * Repeats are ignored; held state comes from keyHold.
     */
    protected final void keyRepeated(int key){ }
    protected final void keyReleased(int key)
    {
        int k = keyMap(key);
		synchronized (GameCanvas.class) { pendingReleases |= k; }
	}	  
    /**
     * Zeroes all four masks, dropping presses not yet latched and any keys still held.
     */
    public static void clearInput()
	{
		keyTriggered = keyHold = pendingPresses = pendingReleases = 0;
	}
    // true if a key of the mask went down in the current frame
    public static boolean isKeyTriggered( int key ) { return ( keyTriggered & key ) != 0; }
    // true while a key of the mask is down
    public static boolean isKeyDown( int key ) { return ( keyHold & key ) != 0; }	
    /**
     * Turns a key code into one bit. Digits 0 to 9 (codes 48 to 57) map to 1 << digit, so '5'
     * gives 32. '*' maps to KEY_SELECT and '#' to 524288. Codes -1 to -8, 10 and 11 map to the
     * direction, fire, soft and shoulder bits. Any other code gives 0 and sets nothing.
     */
    private static int keyMap(int key)
    {		
		int mask = 0;
		switch(key)
        {
			case 49: mask = 2; 		   break;
			case 50: mask = 4;          break;
			case 51: mask = 8;         break;
			case 52: mask = 16;        	 break;
			case 53: mask = 32;        	break;
			case 54: mask = 64;        	break;
			case 55: mask = 128;        break;
			case 56: mask = 256;         break;
			case 57: mask = 512;        	break;
			case 42: mask = KEY_SELECT;       break;
			case 48: mask = 1;         break;
			case 35: mask = 524288;        break;
			// Game key
			case -1: mask = KEY_UP; 		break;
			case -2: mask = KEY_DOWN;         break;
			case -3: mask = KEY_LEFT;         break;
			case -4: mask = KEY_RIGHT;        	 break;
			case -5: mask = KEY_FIRE;        	break;
			case -6: mask = KEY_SOFTLEFT;        	break;
			case -7: mask = KEY_SOFTRIGHT;        break;
			case -8: mask = KEY_RT;         break;
			case 11: mask = KEY_LT;        	break;
			case 10: mask = KEY_FIRE2;        	break;
        }
		return mask;
    }
    public static int keyTriggered;
    private static int keyHold, pendingPresses, pendingReleases;    
    
	protected final void sizeChanged(int w, int h){}
    private static int touchKeys[];
    private static short keyX[], keyY[], keyW[], keyH[]; 
	/**
	 * -1 in both marks that no touch is in progress; pointerReleased puts them back.
	 */
	private static int touchX = -1, touchY = -1;
	private static void pointerReset()
	{
		for( int i = 0; i < touchKeys.length; ++i )
		{
		    touchKeys[i] = 0;
		}
		clearInput();
	}
    /**
     * Keeps the point for isTouchIn. Raises the key of the first active slot whose rectangle holds
     * the point, edges included; setting i to the length ends the loop after that hit.
     */
    public final void pointerPressed(int x, int y)
	{

	    touchX = x;
	    touchY = y;
        for(int i=0;i<touchKeys.length;i++)
        {
            if(touchKeys[i]!=0)
            	if(touchX>=keyX[i]&&touchY>=keyY[i]&&touchX<=keyX[i]+keyW[i]&&touchY<=keyY[i]+keyH[i])
            	{
				    int k = keyMap(touchKeys[i]);
					synchronized (GameCanvas.class) { pendingPresses |= k; }
            		i = touchKeys.length;
	            }
			
        }	    
	}
    /**
     * Matches slots by the release position, then clears the touch point.
     */
    public final void pointerReleased(int x, int y)
	{

        for(int i=0;i<touchKeys.length;i++)
        {
            if(touchKeys[i]!=0)
            	if(x>=keyX[i]&&y>=keyY[i]&&x<=keyX[i]+keyW[i]&&y<=keyY[i]+keyH[i])
            	{

				    int k = keyMap(touchKeys[i]);
					synchronized (GameCanvas.class) { pendingReleases |= k; }
            		i = touchKeys.length;
	            }				
        }
	    touchX=-1;
	    touchY=-1;
	}
    public final void pointerDragged(int x, int y){touchX=x;touchY=y;}
    /**
     * Tests the latest touch or drag point against the given rectangle.
     */
    public static final boolean isTouchIn(int x, int y, int width, int height) { return GfxUtil.isInside(touchX, touchY, x, y, width, height); }
	
	//==============================================================================================================

//==============================================================================================================	

	public static short readShort( byte[] arr, int offs ) { return (short)( ( ( arr[offs] & 0xFF ) << 8 ) + ( ( arr[offs + 1] ) & 0xFF ) ); }
	
	private static Random rand = new Random();
	/**
	 * Both ends are inclusive, and the bounds are swapped if given in reverse. Masking the sign
	 * bit keeps the remainder non-negative; for (3, 1) the result is 1 plus a value from 0 to 2.
	 */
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
		return a + ( rand.nextInt() & 0x7FFFFFFF ) % ( b - a + 1 );
	} 
	
	/**
	 * A bound of zero or less returns 0 instead of dividing by zero.
	 */
	public static final int randomInt(int bound)
	{
        return bound <= 0 ? 0 : ( Math.abs(rand.nextInt()) % bound );
	}	
//==============================================================================================================
//==============================================================================================================
//==============================================================================================================			

	
	private static byte soundFlag = 0x00;
	/**
	 * Bit n of soundFlag belongs to sound id n; playSound requires bit 0.
	 */
	private static boolean isSoundBitSet(int soundId) { return ( soundFlag & (1 << soundId) ) != 0; }

	public static void setSoundBit(int soundId) { soundFlag |= (1 << soundId); }
	/**
	 * Tests first because XOR would set a bit that was clear.
	 */
	public static void clearSoundBit(int soundId) { if(isSoundBitSet(soundId)) soundFlag ^= 1 << soundId; }

//==============================================================================================================
//==============================================================================================================
//==============================================================================================================			

	private static Player[] players = null;
	/**
	 * The resource "/<id>.b" starts with one format byte from 0 to 3 that picks the MIME type; the
	 * rest is the media. An unknown tag leaves the player null, and any exception also returns
	 * null.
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
			// The media is held in memory so the resource stream can be closed before the player
			// is built.
			InputStream mediaStream = new ByteArrayInputStream( soundBytes );
			switch(soundType)
			{
			case 0: // wav
				player = Manager.createPlayer(mediaStream, "audio/x-wav");
				break;
					
			case 1: // midi
				player = Manager.createPlayer(mediaStream, "audio/midi");
				break;

			case 2: // amr
				player = Manager.createPlayer(mediaStream, "audio/amr");
				break;

			case 3: // mp3
				player = Manager.createPlayer(mediaStream, "audio/mpeg");
				break;
			}
			mediaStream.close();
		}
		catch( Exception e )
		{
			player = null;
		}
		return player;
	}
	
	/**
	 * -1 until the first sound is chosen.
	 */
	private static int currentSound = -1;
	private static int volume = 2;

	/**
	 * Does nothing unless sound bit 0 is set. Switching ids stops a playing previous sound.
	 * Players are built on first use, realized and prefetched, and cached by id in five slots.
	 * Asking for a sound that is already playing does not restart it.
	 */
	public static final void playSound(int soundId)
	{
        if( !isSoundBitSet(0) ) 
			return;
		if( soundId != currentSound )
		{
			if( players != null && players[currentSound] != null && players[currentSound].getState() == Player.STARTED )
			    stopSound(currentSound);
			
			if(players == null)
			{
				// Five slots, matching the loop in stopAllSounds, so ids run 0 to 4.
				players = new Player[5];
			}
			if(players[soundId] == null)
			{
				try
				{
					players[soundId] = loadPlayer(soundId);
					// Waits in a spin until each state is reached before setting loop count and
					// volume.
					players[soundId].realize();
					while( players[soundId].getState() != Player.REALIZED );
					players[soundId].prefetch();
					while( players[soundId].getState() != Player.PREFETCHED );
					
                    // Loop count per sound comes from SceneManager.soundLoopCounts. Level volume*25 is 50
                    // on the 0 to 100 scale.
                    players[soundId].setLoopCount(SceneManager.soundLoopCounts[soundId]);
					((VolumeControl)players[soundId].getControl("VolumeControl")).setLevel(volume * 25);
					System.gc();
				}
				catch( Exception ep ) { }
				System.gc();
			}
			currentSound = soundId;
		}
		// A failed load leaves the slot null, so nothing plays.
		if( players[soundId] == null || players[soundId].getState() == Player.STARTED )
		    return;
		
		try
		{
			((VolumeControl)players[soundId].getControl("VolumeControl")).setLevel(volume * 25);
			players[soundId].start();
		}
		catch( Exception e ) { }
	}

	/**
	 * Stops only players that are started, then spins until the player is back in PREFETCHED.
	 */
	private static final void stopSound( int soundId )
	{        
		if( players == null || players[soundId] == null || players[soundId].getState() != Player.STARTED )
			return;
		try
		{
			players[soundId].stop();
		}
		catch( Exception e ) { }
		while( players[soundId].getState() != Player.PREFETCHED );
	}

    public static final void stopAllSounds()
	{		
		for(int i=0;i<5;i++)stopSound(i);
	}	

    public static int screenWidth, screenHeight, centerX, centerY;
    
    /**
     * Each key is its own power of two (bits 10 to 22), so masks such as 16416 (fire plus '5')
     * test several keys at once.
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
    /**
     * Changed only at a transition midpoint, when stateTimer is also reset to 0.
     */
    public static byte stateId = -1;
    public static int stateTimer = 0;
    
    /**
     * -1 in pendingState and transitionType means no transition is active.
     */
    private static boolean transition = false;
    private static byte pendingState = -1;
    private static int transitionCounter = 0;
    private static byte transitionType = -1;
	
	/**
	 * Index 0 is drawn centered; index 1 sits bottom-left over the touch box that resumes.
	 */
	private final String[] pauseTexts = {"游戏暂停","继续游戏"};
}
