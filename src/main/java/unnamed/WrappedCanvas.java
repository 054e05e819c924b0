package unnamed;

/**
 * {@link GameScreen2} subclass bound to an {@link IntroScene}.
 */
public final class WrappedCanvas extends GameScreen2 {
    private final IntroScene scene;

    public WrappedCanvas(IntroScene scene) {
        this.scene = scene;
    }

    /**
     * While the scene's guide runs, die() installs a retry screen on the
     * scene and adds it to the screen list instead of the default flow.
     */
    protected final void die() {
        if (scene.guideMode) {
            IntroScene.setPanel(scene, new RetryScreen(scene));
            GameLoop.screens.addElement(IntroScene.getPanel(scene));
        } else {
            super.die();
        }
    }

    protected final void refresh() {
        // While the scene's guide runs, the default refresh handling is skipped entirely.
        if (!scene.guideMode) {
            super.refresh();
        }
    }

}
