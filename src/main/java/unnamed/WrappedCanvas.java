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
     * Once the scene is finished, die() installs a retry screen on the
     * scene and adds it to the screen list instead of the default flow.
     */
    protected final void die() {
        if (scene.finished) {
            IntroScene.setPanel(scene, new RetryScreen(scene));
            GameLoop.screens.addElement(IntroScene.getPanel(scene));
        } else {
            super.die();
        }
    }

    protected final void refresh() {
        // Once the scene is finished, the default refresh handling is skipped entirely.
        if (!scene.finished) {
            super.refresh();
        }
    }

}
