/*
 * Watches a LevelScreen's guide sequence each update and raises boolean flags when the current
 * step gets the expected input. The phase picks the group of checks and the sub-step picks the
 * flag. Each check also needs more than getWaitMs() to have passed since getLastInput(). The flags
 * start false and nothing here clears them. While guideMode is on, refresh skips the inherited
 * input handling, and dying adds a LevelRestarter instead of calling the usual die.
 */
package unnamed;

// 状态控制器：剧情动态对话框
public final class StateController extends GameScreen2 {
	public boolean dialogLeft;
	public boolean dialogRight;
	public boolean centerTop;
	public boolean centerBottom;
	
	public boolean moveRequested;
	public boolean actionRequested;
	
	public boolean phaseOneReady;
	public boolean phaseTwoReady;
	/**
	 * Supplies the phase, sub-step and timers that drive update; die also adds this screen's HUD
	 * to GameLoop.screens.
	 */
	private final LevelScreen levelScreen;
	
	
	public StateController(LevelScreen levelscreen){
		super();
		dialogLeft = false;
		dialogRight = false;
		centerTop = false;
		centerBottom = false;
		moveRequested = false;
		actionRequested = false;
		phaseOneReady = false;
		phaseTwoReady = false;
		levelScreen = levelscreen;
	}
	
	
	public final void update() {
		super.update();
		// In each case the first match breaks out of the switch, so at most one flag is set per
		// update.
		switch (levelScreen.getPhase()) {
		case 0:
			// 等待时间过后，按当前子步骤检测对应的输入
			if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
					&& levelScreen.getSubStep() == 0 
					&& (TouchRegions.isDialogLeftPressed() || GameCanvas.isKeyTriggered(4112))) {
				dialogLeft = true;
				break;
			}

			if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
					&& levelScreen.getSubStep() == 1 
					&& (TouchRegions.isDialogRightPressed() || GameCanvas.isKeyTriggered(8256))) {
				dialogRight = true;
				break;
			}

			if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
					&& levelScreen.getSubStep() == 2 
					&& (TouchRegions.isCenterTopPressed() || GameCanvas.isKeyTriggered(1028))) {
				centerTop = true;
				break;
			}

			if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
					&& levelScreen.getSubStep() == 3 
					&& (TouchRegions.isCenterBottomPressed() || GameCanvas.isKeyTriggered(2304))) {
				centerBottom = true;
				break;
			}
			break;
		case 1:
			// turnRightRequested, turnLeftRequested and state are inherited fields.
			if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
					&& levelScreen.getSubStep() == 0
					&& turnRightRequested) {
				moveRequested = true;
				break;
			}

			if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
					&& levelScreen.getSubStep() == 1 
					&& turnLeftRequested) {
				actionRequested = true;
				break;
			}
			break;
		case 2:
			// Example with frameCount 10: the ready flag can be set from frame 7 on, and at frame
			// 8 lastInput is reset to now, which restarts the wait.
			if (!levelScreen.isIntro() && levelScreen.isTimedOut()) {
				if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
						&& levelScreen.getSubStep() == 0) {
					EnemyWave enemy = StageController.findEffect(levelScreen.getObstacleType());
					if (enemy != null) {
						if (enemy.getFrame() >= enemy.getFrameCount() - 3
								&& state == 1) {
							phaseOneReady = true;
						}
						if (enemy.getFrame() == enemy.getFrameCount()
								- 2) {
							levelScreen.setLastInput(levelScreen.getNow());
						}
					}
					// This break runs even when no effect is found, so the sub-step 1 check below
					// is reached only when the sub-step 0 condition fails.
					break;
				}
				EnemyWave enemy = null;
				if (levelScreen.getNow() - levelScreen.getLastInput() > levelScreen.getWaitMs() 
						&& levelScreen.getSubStep() == 1 
						&& (enemy = StageController.findEffect(levelScreen.getObstacleType())) != null) {
					if (enemy.getFrame() >= enemy.getFrameCount() - 3 && state == 2) {
						phaseTwoReady = true;
					}
					if (enemy.getFrame() == enemy.getFrameCount() - 2) {
						levelScreen.setLastInput(levelScreen.getNow());
					}
				}
			}
			break;
		}

	}
	
	protected final void refresh() {
		// Input handling is suspended while the guide runs.
		if (!levelScreen.guideMode)
			super.refresh();
	}
	
	protected final void die() {
		// While the guide runs, dying hands over to a LevelRestarter added to the screen list, and
		// super.die is skipped.
		if (levelScreen.guideMode) {
			levelScreen.setHud(new LevelRestarter(levelScreen));

			GameLoop.screens.addElement(levelScreen.getHud());

		} else {
			super.die();
		}
	}
}
