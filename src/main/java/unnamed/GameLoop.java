/*
 * Runs one play session. The constructor builds the stage and player, may push a starting screen,
 * applies the starting speed and saves. Each update call advances the intro while it plays. It
 * then either ticks only the topmost entry of the static screens stack or, when that stack is
 * empty, steps the stage, the player, soft keys, time and coin speed-ups, the score, the items
 * list and the warning animation. Run counters are static fields that other classes read.
 * accumulate folds them into lifetime totals and must run before reset, which zeroes them and
 * drops stage and player.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GameLoop
{

    /**
     * Created by the constructor and read by update, rendering and the score and speed code; reset
     * sets it to null.
     */
    public GameScreen2 player;
    public StageController stage;
    /**
     * Stack of open screens shared by every instance. Only the last element is ticked and drawn,
     * cast to Entity, and while the stack is non-empty the world does not update.
     */
    public static Vector screens = new Vector();
    /**
     * Tracker tasks advanced by updateItems and shown one at a time by renderItems. It is static,
     * so reset has to clear it between runs.
     */
    public static Vector items = new Vector();
    /**
     * Run score, raised by gain plus 10 once per elapsed second in updateScore.
     */
    public static int score;
    /**
     * Whole seconds counted by updateScore; distance is derived from it.
     */
    private int ticks = 0;
    /**
     * Recomputed rather than accumulated. Each second it becomes ticks times maxGain over 2 in int
     * arithmetic, so 7 ticks at maxGain 9 give 63 / 2 = 31, stored as 31.0.
     */
    public static float distance = 0;
    /**
     * Coins this run. Each new hundred triggers a speed step in updateSpeedTier, and the remainder
     * fills the status bar.
     */
    public static int coins = 0;
    public static int diamonds = 0;
    public static int reviveCount = 0;
    /**
     * Current speed level. Every increase clamps it to 50, and setSpeed turns it into stage frame
     * timing.
     */
    public static int speed = 0;
    public static int maxSpeed = 0;
    /**
     * Lifetime totals written by accumulate; totalCoinsEarned is overwritten there rather than
     * added to.
     */
    public static long totalScore;
    public static int totalCoinsEarned;
    public static int highScore;
    public static float lifetimeDistance;
    private int progressFill;
    /**
     * Set when a new hundred of coins is reached and cleared later in the same updateSpeedTier
     * call, so it never carries over between calls.
     */
    private boolean speedUpPending;
    /**
     * While true, renderWarning paints the shared starData sprite and updateWarning advances it;
     * it is cleared when that animation finishes.
     */
    protected boolean warningShown;
    /**
     * Milliseconds between time-based speed steps in updateSpeedTimer.
     */
    protected int speedInterval;
    private Sprite bannerEffect;
    private Sprite pickupEffect;
    public boolean showingPickupEffect;
    /**
     * 0 until introUpdate has built the intro, then 1 for the rest of the run.
     */
    private int introPhase;
    public boolean introPlaying;
    private int tier;
    private int nextTier;
    /**
     * Largest per-second gain seen this run. It never drops before reset, so distance keeps
     * growing at the best rate reached even when a later gain is lower.
     */
    private int maxGain;
    private long lastTickTime;
    private long lastSpeedTime;
    private int[] spacingTable;
    private int[] stepTable;
    /**
     * Distance at which the next milestone banner appears. It starts at 500 and moves up 500 after
     * each banner.
     */
    private int nextMilestone;
    private boolean milestoneActive;
    /**
     * Number of render calls the current banner has been shown for.
     */
    private int milestoneTicks;

    /**
     * bgType is passed straight to the StageController. Static run counters other than speed and
     * maxSpeed are not cleared here; reset does that.
     */
    public GameLoop(int bgType) {
        progressFill = 0;
        speedUpPending = false;
        warningShown = false;
        speedInterval = 15000;
        showingPickupEffect = false;
        introPhase = 0;
        introPlaying = true;
        tier = 0;
        nextTier = 0;
        maxGain = 0;
        // Both timers start at construction, so the first score tick and the first time-based
        // speed step each come a full interval after the run starts.
        lastTickTime = System.currentTimeMillis();
        lastSpeedTime = System.currentTimeMillis();
        // Spacing per speed level, read by setSpeed at index speed minus 5, clamped to 0..31. The
        // bound comes from spacingTable's length, so stepTable must keep at least as many entries.
        spacingTable = new int[] {
                0x5a, 0x55, 0x50, 0x4b, 0x46, 0x41, 0x3c, 0x3a, 0x38, 0x36, 
                0x34, 0x32, 0x30, 0x2e, 0x2c, 0x2a, 0x28, 0x26, 0x24, 0x22, 
                0x20, 0x1e, 0x1c, 0x1a, 0x18, 0x16, 0x14, 0x12, 0xf, 0xa, 
                5, 0
        };
        stepTable = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        nextMilestone = 500;
        milestoneActive = false;
        milestoneTicks = 0;
        stage = new StageController(bgType);
        player = new GameScreen2();
        // With menu index 0 a screen is pushed only when LevelSelectScreen.selected is above 2;
        // otherwise one is always pushed. Which one depends on GameScreen2.hasShortHeadStart and
        // hasLongHeadStart.
        if(MainMenuScreen.selectedIndex == 0)
		{
			if(LevelSelectScreen.selected > 2){
				if(!GameScreen2.hasShortHeadStart && !GameScreen2.hasLongHeadStart) 
				screens.addElement(new CountdownScreen());
				else
				screens.addElement(new TitleScreen2());
			}
			
		}else{
			if(!GameScreen2.hasShortHeadStart && !GameScreen2.hasLongHeadStart) 
				screens.addElement(new CountdownScreen());
				else
				screens.addElement(new TitleScreen2());
		}
        // The run starts at the speed given by startSpeed, and maxSpeed starts equal to it.
        maxSpeed = speed = GameScreen2.startSpeed;
        // setSpeed writes to stage, so this call must come after stage is created above.
        setSpeed(speed);
        // The banner and pickup effects are sprites made from starData by cloneSprite, whereas
        // renderWarning draws starData itself.
        bannerEffect = GameResources.cloneSprite(GameResources.starData);
        pickupEffect = GameResources.cloneSprite(GameResources.starData);
        SaveData.save();
    }

    /**
     * The intro step runs on every call, even while a screen is open. The rest of the world steps
     * only when updateTopScreen reports no screen. updateSpeedTimer runs before updateScore, so a
     * speed step taken in this call is already counted in the gain.
     */
    public void update() {
        if(introPlaying) {
            introUpdate();
        }
        if(!updateTopScreen())
        {
            stage.update(false, true);
            player.update();
            handleSoftKeys();
            updateSpeedTimer();
            updateScore();
            updateItems();
            updateSpeedTier();
            updateWarning();
        }
    }

    /**
     * Painted back to front: backdrop and player, the intro, HUD counters and status, the item
     * icon, the warning, the milestone banner and the pickup effect, and finally the top screen
     * over all of it.
     */
    public void renderWorld(Graphics g) {
        GfxUtil.fillScreen(g, 0);
        renderBack(g);
        // The intro is drawn over the backdrop, where the effects it holds would be.
        if(introPlaying)
        {
            introRender(g);
        }
        renderGemCounts(g);
        renderStatus(g);
        renderItems(g);
        renderWarning(g);
        renderMilestoneBanner(g);
        renderPickupEffect(g);
        renderOverlay(g);
    }

    /**
     * Follows the player, 60 pixels above them. The current frame is painted before the finished
     * check, so the last frame still appears once, and update runs on every painted call,
     * including that one.
     */
    protected final void renderPickupEffect(Graphics g) {
        if(showingPickupEffect)
        {
            pickupEffect.setPosition(player.getX(), player.getY() - 60);
            pickupEffect.paint(g);
            if(pickupEffect.isFinished())
                showingPickupEffect = false;
            pickupEffect.update();
        }
    }

    /**
     * Both branches draw the same four layers in opposite orders, so the player is covered either
     * by the back and bottom layers or by the overlay. The wave, if there is one, always goes on
     * top.
     */
    protected void renderBack(Graphics g) {
        stage.render(g);
        // in state 2 the player is drawn between the overlay and the back layer
        if(player.getState() == 2)
        {
            StageController.renderOverlay(g);
            player.render(g);
            StageController.renderBack(g);
            if(stage.background != null)
                stage.background.drawBottomLayer(g);
        } else
        {
            StageController.renderBack(g);
            if(stage.background != null)
                stage.background.drawBottomLayer(g);
            player.render(g);
            StageController.renderOverlay(g);
        }
        if(stage.wave != null)
            stage.wave.render(g);
    }

    /**
     * Left soft key or bottom-left touch pushes MainMenuScreen3; otherwise right soft key or
     * bottom-right touch pushes UpgradeScreen. Left wins if both fire, and the pushed screen takes
     * over from the next update.
     */
    protected void handleSoftKeys() {
        if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTLEFT) || TouchRegions.isBottomLeftPressed())
            screens.addElement(new MainMenuScreen3());
        else if(GameCanvas.isKeyTriggered(GameCanvas.KEY_SOFTRIGHT) || TouchRegions.isBottomRightPressed())
            screens.addElement(new UpgradeScreen());
    }

    /**
     * Ticks the top screen if there is one and returns whether the stack was non-empty; update
     * uses the result to skip the world step.
     */
    protected static boolean updateTopScreen()
    {
        boolean hasScreen = !screens.isEmpty();
        if(hasScreen)
        	((Entity)screens.elementAt(screens.size() - 1)).tick();
        return hasScreen;
    }

    /**
     * Draws only the top screen, so screens lower in the stack are not shown.
     */
    protected static void renderOverlay(Graphics g)
    {
        if(!screens.isEmpty())
        	((Entity)screens.elementAt(screens.size() - 1)).render(g);
    }

    protected final void updateSpeedTier()
    {
        // Fires once per hundred coins. At 0, tier 0 matches nextTier 0, so nextTier becomes
        // 1 with no speed-up. At 100, tier 1 matches, nextTier becomes 2, and speed rises with the
        // warning shown. It relies on coins rising by at most 100 between calls, so tier hits
        // nextTier exactly.
        tier = coins / 100;
        if(tier == nextTier)
        {
            nextTier++;
            if(tier >= 1)
            {
                speedUpPending = true;
                warningShown = true;
            }
        }
        // Unlike updateSpeedTimer, this speed step goes ahead even while a power-up flag is set.
        if(speedUpPending)
        {
            speed++;
            if(speed > 50)
            	speed = 50;
        	
            if(speed > maxSpeed)
                maxSpeed = speed;
            setSpeed(speed);
            stage.pendingBurst = true;
            speedUpPending = false;
        }
        
    }

    /**
     * Fires once more than 1000 ms have passed since the last tick. lastTickTime becomes now
     * rather than advancing by 1000, so a call after 1800 ms counts one second and the extra 800
     * ms is dropped.
     */
    public final void updateScore() {
        long now;
        if((now = System.currentTimeMillis()) - lastTickTime > 1000L)
        {
            ticks++;
            int gain = speed;
            // Gain is floored at 5; during any power-up it is savedSpeed instead.
            if(gain < 5)
            	gain = 5;
            if(player.reviveProtected == true || player.boosted == true || player.invincibleActive == true || player.frenzied == true || player.overdrive == true) {
            	gain = player.savedSpeed;
            }
            
            if(maxGain < gain) {
                maxGain = gain;
            }
            distance = ticks * maxGain / 2 ;
            // Gain plus 10: speed 3 is floored to gain 5 and adds 15, while speed 12 adds 22.
            score += gain + 10;	
            lastTickTime = now;
        }        
    }

    /**
     * Every speedInterval ms speed goes up one, to at most 50. lastSpeedTime is reset before the
     * power-up check, so an interval that ends during any of the five power-up flags is lost
     * rather than retried later.
     */
    protected final void updateSpeedTimer() {
        long now = System.currentTimeMillis();
        if(now - lastSpeedTime > speedInterval)
        {
        	lastSpeedTime = now;
            if(player.frenzied || player.reviveProtected|| player.overdrive || player.invincibleActive || player.boosted)
                return;
            speed++;
            if(speed > 50)
            	speed = 50;
        	
            if(speed > maxSpeed)
                maxSpeed = speed;
            setSpeed(speed);
        }
        System.out.println("curSpeed="+speed);
    }

    // maps a speed level to the stage's spawn spacing
    public final void setSpeed(int level) 
	{
        // Speed level 5 maps to index 0, the first entry. Levels below 5 clamp to 0, and level 50
        // gives 45, which clamps to 31, the last entry.
        int index = level - 5;
        if(index > spacingTable.length - 1) {
            index = spacingTable.length - 1;
        } else if(index < 0) {
            index = 0;
        }
        stage.setFrameTiming(spacingTable[index], stepTable[index]);
    }

    /**
     * Banner state advances here in the render pass, once per render call. When distance reaches
     * nextMilestone the banner shows for 51 calls before the threshold moves up 500. If distance
     * is already past the new threshold, the next banner starts at once.
     */
    protected final void renderMilestoneBanner(Graphics g)
    {
        if(distance >= nextMilestone)
            milestoneActive = true;
        if(milestoneActive)
        {
            g.drawImage(GameResources.uiGamePic.getImage(38), GameCanvas.centerX, 60, 17);
            // The number drawn is the threshold reached, not the current distance.
            GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), nextMilestone, GameCanvas.centerX + 10, 75, 0, 24);
            GfxUtil.drawClipped(g, GameResources.uiGamePic.getImage(26), GameCanvas.centerX + 10, 75, 0, 0, 13, 21, 20);
            bannerEffect.update();
            bannerEffect.setPosition(GameCanvas.centerX + 70, 100);
            bannerEffect.paint(g);
            bannerEffect.setPosition(GameCanvas.centerX - 70, 100);
            bannerEffect.paint(g);
            milestoneTicks++;
            if(milestoneTicks > 50)
            {
                milestoneTicks = 0;
                nextMilestone += 500;
                milestoneActive = false;
            }
        }
    }
    
    /**
     * Each of the four gem counters picks one of two images by whether its count is zero, then
     * writes the count at the same anchor. Invincible and speed sit on the left edge, stealth and
     * magnet on the right, with rows 190 pixels apart.
     */
    protected static void renderGemCounts(Graphics g)
    {	
        /*left*/
        if(GameScreen2.invincibleGems == 0)
        	g.drawImage(GameResources.uiBgPic.getImage(14), 0, GameCanvas.centerY - 210, Graphics.TOP | Graphics.LEFT );
        else
        	g.drawImage(GameResources.uiBgPic.getImage(15), 0, GameCanvas.centerY - 210, Graphics.TOP | Graphics.LEFT );
        TextDraw.drawText(16776960, 0, g, String.valueOf(GameScreen2.invincibleGems), 0, GameCanvas.centerY - 210, Graphics.TOP | Graphics.LEFT );
	   	
        if(GameScreen2.speedGems == 0)
	     g.drawImage(GameResources.uiBgPic.getImage(17), 0, GameCanvas.centerY - 20, Graphics.TOP | Graphics.LEFT );
	    else
	     g.drawImage(GameResources.uiBgPic.getImage(18), 0, GameCanvas.centerY - 20, Graphics.TOP | Graphics.LEFT );
        TextDraw.drawText(16776960, 0, g, String.valueOf(GameScreen2.speedGems), 0, GameCanvas.centerY - 20, Graphics.TOP | Graphics.LEFT );
    
        /*right*/
        if(GameScreen2.stealthGems == 0)
        	g.drawImage(GameResources.uiBgPic.getImage(7), GameCanvas.screenWidth, GameCanvas.centerY - 210, Graphics.TOP | Graphics.RIGHT );
        else
        	g.drawImage(GameResources.uiBgPic.getImage(8), GameCanvas.screenWidth, GameCanvas.centerY - 210, Graphics.TOP | Graphics.RIGHT );
        TextDraw.drawText(16776960, 0, g, String.valueOf(GameScreen2.stealthGems), GameCanvas.screenWidth, GameCanvas.centerY - 210, Graphics.TOP | Graphics.RIGHT );
	   	
        if(GameScreen2.magnetGems == 0)
	     g.drawImage(GameResources.uiBgPic.getImage(9), GameCanvas.screenWidth, GameCanvas.centerY - 20, Graphics.TOP | Graphics.RIGHT );
	     else
	     g.drawImage(GameResources.uiBgPic.getImage(10), GameCanvas.screenWidth, GameCanvas.centerY - 20, Graphics.TOP | Graphics.RIGHT );
        TextDraw.drawText(16776960, 0, g, String.valueOf(GameScreen2.magnetGems), GameCanvas.screenWidth, GameCanvas.centerY - 20, Graphics.TOP | Graphics.RIGHT );
    }
    
    protected final void renderStatus(Graphics g) {
        g.drawImage(GameResources.uiGamePic.getImage(31), 4, 577, 20);
        g.drawImage(GameResources.uiGamePic.getImage(39), 272, 577, 20);
        
        g.drawImage(GameResources.uiGamePic.getImage(24), 7, 4, Graphics.TOP | Graphics.LEFT);
        // coin bar shows the part of the current hundred
        progressFill = coins % 100 ;
        // Bar width scales with the remainder: 250 coins give 50, which is half the image.
        g.setClip(16, 10, GameResources.uiGamePic.getImage(25).getWidth() * progressFill / 100, GameResources.uiGamePic.getImage(25).getHeight());
        g.drawImage(GameResources.uiGamePic.getImage(25), 16, 10, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(GameResources.uiGamePic.getImage( 38), 245, 3, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.uiGamePic.getImage( 38), 245, 35, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.uiGamePic.getImage( 37), 267, 11, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.uiGamePic.getImage( 37), 267, 44, Graphics.TOP | Graphics.LEFT);
        //
        for(int i = 0; i < GameScreen2.maxArmour; i++)
        {
        	g.drawImage(GameResources.uiGamePic.getImage(22), 20 + (1 * 20 * i), 45, Graphics.TOP | Graphics.LEFT);//lives
        }
        for(int i = 0; i < player.armour; i++)
        {
        	g.drawImage(GameResources.uiGamePic.getImage(23), 20 + (1 * 20 * i), 45, Graphics.TOP | Graphics.LEFT);//armor
        }
        //
        GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), coins, 335, 48, 0, 24);
        g.drawImage(GameResources.uiGamePic.getImage(18), 355, 49, Graphics.TOP | Graphics.RIGHT);
        // Shows score plus coins times 10, the same sum accumulate() adds to totalScore.
        GfxUtil.drawNumber(g, GameResources.uiBgPic.getImage(12), score + coins * 10, 355, 15, 0, 24);
        
    }

    /**
     * Being static, it reaches the stage through SceneManager.gameLoop, which must refer to a loop
     * whose stage is not null; reset sets that field to null. Each call advances every task once.
     */
    protected static void updateItems()
    {
        if(!items.isEmpty())
        {
            // Walked from the end, so a task that is removed does not make the next one skip a tick.
            for(int i = items.size() - 1; i >= 0; i--)
            {
                Tracker task = (Tracker)items.elementAt(i);
                task.phase++;
                // blink: visible two ticks out of four
                if(task.phase % 4 < 2)
                    task.visible = false;
                else
                    task.visible = true;
                task.now = System.currentTimeMillis();
                // Kinds 0 and 1 advance frame by stage.frameStep each time
                // stage.frameDelay ms pass (10 fewer for kind 0), and are dropped after frame 15 or
                // 10.
                if(task.kind == 0)
                {
                    if(task.now - task.lastTime > SceneManager.gameLoop.stage.frameDelay - 10)
                    {
                        task.frame += SceneManager.gameLoop.stage.frameStep;
                        task.lastTime = task.now;
                    }
                    if(task.frame > 15)
                        items.removeElement(task);
                }
                else if(task.kind == 1)
                {
                    if(task.now - task.lastTime > SceneManager.gameLoop.stage.frameDelay)
                    {
                        task.frame += SceneManager.gameLoop.stage.frameStep;
                        task.lastTime = task.now;
                    }
                    if(task.frame > 10)
                        items.removeElement(task);
                }
                else if(task.kind == 2)
                {
                    // Kind 2 counts updates while no wave exists and a boss is pending; at
                    // cycleLength it sets waveReady and drops the task. removeElement on a task
                    // already removed just returns false.
                    if(SceneManager.gameLoop.stage.wave == null && SceneManager.gameLoop.stage.wavePending)
                    {
                        SceneManager.gameLoop.stage.cycleCounter++;
                        if(SceneManager.gameLoop.stage.cycleCounter >= SceneManager.gameLoop.stage.cycleLength)
                        {
                            SceneManager.gameLoop.stage.waveReady = true;
                            items.removeElement(task);
                        }
                    }
                    // A kind-2 task is also dropped once the current wave's flyer, ground or
                    // missile has left its warning stage.
                    if(SceneManager.gameLoop.stage.wave != null && SceneManager.gameLoop.stage.wave.flyer != null && !SceneManager.gameLoop.stage.wave.flyer.warning)
                        items.removeElement(task);
                    if(SceneManager.gameLoop.stage.wave != null && SceneManager.gameLoop.stage.wave.ground != null && !SceneManager.gameLoop.stage.wave.ground.warning)
                        items.removeElement(task);
                    if(SceneManager.gameLoop.stage.wave != null && SceneManager.gameLoop.stage.wave.missile != null && !SceneManager.gameLoop.stage.wave.missile.warningPhase)
                        items.removeElement(task);
                    
                    // A dead wave is cleared: its first non-null part, checked in the order
                    // ground, missile, flyer, is nulled, then stage.wave itself. With stage.wave
                    // null, the counting above can resume on later calls whenever wavePending is
                    // set.
                    if(SceneManager.gameLoop.stage.wave != null && SceneManager.gameLoop.stage.wave.dead)
                    {
                        if(SceneManager.gameLoop.stage.wave.ground != null)
                        {
                            SceneManager.gameLoop.stage.wave.ground = null;
                        } else
                        if(SceneManager.gameLoop.stage.wave.missile != null)
                            SceneManager.gameLoop.stage.wave.missile = null;
                        else
                        if(SceneManager.gameLoop.stage.wave.flyer != null)
                            SceneManager.gameLoop.stage.wave.flyer = null;
                        SceneManager.gameLoop.stage.wave = null;
                    }
                }
            }

        }
    }
    
    protected static void renderItems(Graphics g) {
        // Only the first task is drawn, and only with no screen open. icon picks the image and
        // drawY gives the y position.
        if(screens.isEmpty() && !items.isEmpty()) {
            Tracker task = (Tracker)items.elementAt(0);
            if(task.visible)
            {
                switch(task.icon)
                {
                case 0: // '\0'
                	GfxUtil.drawRegion(g, GameResources.uiGamePic.getImage(41), GameCanvas.centerX, task.drawY, 2, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 1: // '\001'
                    g.drawImage(GameResources.uiGamePic.getImage(41), GameCanvas.centerX, task.drawY, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 2: // '\002'
                    g.drawImage(GameResources.uiGamePic.getImage(44), GameCanvas.centerX, task.drawY, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 3: // '\003'
                    g.drawImage(GameResources.uiGamePic.getImage(21), GameCanvas.centerX, task.drawY, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 4: // '\004'
                    g.drawImage(GameResources.uiGamePic.getImage(42), GameCanvas.centerX, task.drawY, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                case 5: // '\005'
                    g.drawImage(GameResources.uiGamePic.getImage(45), GameCanvas.centerX, task.drawY, Graphics.HCENTER | Graphics.VCENTER);
                    break;

                // Icon values outside 0 to 5 draw nothing.
                default:
                    break;
                }

            }
        }
    }

    /**
     * Draws the shared starData sprite but never advances it. updateWarning does that, so the
     * animation stays on one frame while a screen is open.
     */
    protected final void renderWarning(Graphics g) {
        if(warningShown)
        {
            GameResources.starData.setPosition(GameCanvas.centerX + 30, 30);
            GameResources.starData.paint(g);
        }
    }

    /**
     * Rewinds starData to frame 0 when it finishes, so the next speed-up plays it from the start.
     * MenuScreen3 also drives this same sprite.
     */
    protected final void updateWarning()
    {
        if(warningShown)
            if(GameResources.starData.isFinished())
            {
                warningShown = false;
                GameResources.starData.setFrame(0);
            } else
            {
                GameResources.starData.update();
            }
    }

    public void reset()
    {
	        // After this the instance cannot update or render, since player and stage are null; a
	        // new GameLoop is needed. maxSpeed, diamonds and lifetimeDistance are left untouched.
	        player = null;
	        // The effect and particle lists are static, so they are emptied here to keep them from
	        // reaching the next run.
	        StageController.effects.removeAllElements();
	        ScrollingBackground.particles.removeAllElements();
    		stage.background = null;
    		stage.junction = null;
    		if(stage.wave != null)
            {
            	// The wave's parts are cut loose before stage is dropped, because the wave is
            	// reached through stage.
            	Actor2.spawnCount = 0;
                
                Actor2 wave = stage.wave;
                wave.flyer = null;
                wave.ground = null;
                wave.missile = null;
                stage.wave = null;
            }
            stage = null;
            // These static lists and counters would otherwise carry into the next GameLoop, whose
            // constructor does not clear them.
            screens.removeAllElements();
            items.removeAllElements();
            speed = 0;
            score = 0;
            reviveCount = 0;
            coins = 0;
            distance = 0;
            ticks = 0;
            maxGain = 0;
            SaveData.save();
    }
    
    /**
     * Must run before reset, which zeroes score, coins and distance. For example, score 300 and
     * coins 25 add 550 to totalScore, the same figure renderStatus shows.
     */
    public static void accumulate()
    {
        totalScore += score + coins * 10;
        // Read before coinBalance gains coins, so it holds the total from before this run.
        totalCoinsEarned = GameScreen2.coinBalance + GameScreen2.coinsSpent;
        lifetimeDistance += distance;
        // Run coins are added to the spendable balance here.
        GameScreen2.coinBalance+=coins;
    }
    /**
     * Phase 0 runs once and falls through into phase 1 in the same call, because introPhase is
     * raised before the second check. Phase 1 ticks the junction and the stage effects each call.
     * Once the junction frame reaches primaryFrames.length, it clears junction, items and effects
     * and ends the intro.
     */
    protected final void introUpdate() {
        if (introPhase == 0) {
            // The junction animation starts at frame 9, not 0.
            stage.junction = new AnimationPlayer(3);
            stage.junction.frame = 9;

            StageController.addEffect(0);
            StageController.addEffect(2);
            StageController.addEffect(4);
            StageController.addEffect(5);
            StageController.addEffect(6); 
            StageController.addEffect(7);
            StageController.addEffect(8);

            // Every effect is cast to EnemyWave, so the list must hold only EnemyWave objects at
            // this point. Each listed type has its part sprites set to frame 7.
            for (int i = 0; i < StageController.effects.size(); i++)
            {
                EnemyWave wave = (EnemyWave) StageController.effects.elementAt(i);
               if (wave.type == 0)
                {
                    wave.bigTreeUp.setFrame(7);
                    wave.bigTreeDown.setFrame(7);
                    wave.bigTreeShadow.setFrame(7);
                } else {
                    if (wave.type == 2) {
                        wave.faceDoor.setFrame(7);
                    } else if(wave.type == 4) {
                        wave.tripStone.setFrame(7);
                        wave.tripTree.setFrame(7);
                    } else if (wave.type == 5) {
                        wave.faceDoorShadow.setFrame(7);
                    } else if (wave.type == 6) {
                        wave.faultage.setFrame(7);
                    } else if (wave.type == 7) {
                        wave.breakWall.setFrame(7);
                        wave.breakWallShadow.setFrame(7);
                    } else if (wave.type == 8) {
                        wave.highRise.setFrame(7);
                    }
                }
            }
            introPhase++;
        }
        if (introPhase == 1) {
            if(stage.junction != null) {
            	stage.junction.tick();
                if (stage.junction.frame >= stage.junction.primaryFrames.length) {
                    stage.junction = null;
                    items.removeAllElements();
                    StageController.effects.removeAllElements();
                    introPlaying = false;
                }
            }

            // Effects advance with the same frameDelay and frameStep that setSpeed gave the stage.
            StageController.updateEffects(stage.frameDelay , stage.frameStep);
        }
    }
    
    /**
     * Junction layers are drawn tertiary, primary, then secondary. Effects are painted in three
     * full passes, each from last to first, so every effect's top layer lands over every effect's
     * base and overlay layers.
     */
    protected final void introRender(Graphics g) {
        if(stage.junction != null) {
        	stage.junction.drawTertiary(g);
            }
        if(stage.junction != null) {	
        	stage.junction.drawPrimary(g);
            }
        if(stage.junction != null) {	
        	stage.junction.drawSecondary(g);
            }

        if(!StageController.effects.isEmpty()) {
            for(int i = StageController.effects.size() - 1; i >= 0; i--)
            {
                ((GameObject) StageController.effects.elementAt(i)).paint(g);
            }
        }
        
        if(!StageController.effects.isEmpty()) {
            for(int i = StageController.effects.size() - 1; i >= 0; i--)
            {
                ((GameObject) StageController.effects.elementAt(i)).paintOverlay(g);
            }
        }
        
        if(!StageController.effects.isEmpty()) {
            for(int i = StageController.effects.size() - 1; i >= 0; i--)
            {
                ((GameObject) StageController.effects.elementAt(i)).paintTop(g);
            }
        }

    }

    /**
     * Adds 30 to each of the four gem counters shown by renderGemCounts, then calls SaveData.save.
     */
    public static void boostSpeed()
    {
    	GameScreen2.speedGems+=0x1e;//30
    	GameScreen2.invincibleGems+=0x1e;//30
    	GameScreen2.magnetGems+=0x1e;//30
    	GameScreen2.stealthGems+=0x1e;//30
    	SaveData.save();
    }
    
    /**
     * Adds 10000 coins and sets hasLongHeadStart. The next GameLoop constructor reads that flag to
     * push TitleScreen2 instead of CountdownScreen.
     */
    public static void boostReward()
    {
    	GameScreen2.coinBalance+=10000;
        GameScreen2.hasLongHeadStart=true;
    	SaveData.save();
    }
    
    /**
     * Adds 5 revive gems, then saves.
     */
    public static void boostTime()
    {
    	GameScreen2.reviveGems+=0x05;
    	SaveData.save();
    }
}
