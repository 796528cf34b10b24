package unnamed;

import gmode.framework.GmApplication;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a Scene.
 */
public abstract class Scene {
    //#region Protected Fields

    protected final GmApplication application;

    //#endregion

    //#region Private Fields

    private EventQueue input;

    //#endregion

    //#region Public Constructors

    public Scene(GmApplication application) {
        // Each scene gets its own CompactKeyQueue, so queued keys belong to the scene that
        // received them.
        input = new CompactKeyQueue();
        this.application = application;
    }

    //#endregion

    //#region Public Properties

    public final GmApplication getApplication() {
        return this.application;
    }

    public final EventQueue getInput() {
        return input;
    }

    /**
     * Returns the width of the application's canvas.
     */

    public final int getWidth() {
        return application.getCanvas().getWidth();
    }

    /**
     * Returns the height of the application's canvas.
     */

    public final int getHeight() {
        return application.getCanvas().getHeight();
    }

    //#endregion

    //#region Public Methods

    /**
     * Shows the Scene.
     */
    public abstract void show();

    public final void clearInput() {
        input.clear();
    }

    public abstract void update();

    protected abstract void paint(Graphics g);

    //#endregion

    //#region Protected Methods

    final void render(Graphics g) // This method is called from Canvas, and must not be called directly.
    {
        paint(g);
    }

    /**
     * Requests a repaint and waits for it.
     */
    protected final void repaint() {
        application.getCanvas().repaintAndWait();
    }

    protected final void handleKey(int action, int keyCode) {
        // Any other action code is ignored.
        switch (action) {
            case 1: // key pressed
                // Locks the queue object, the same monitor its synchronized methods take.
                synchronized (input) {
                    input.offer(keyCode);
                }
                break;

            case 2: // key released
                synchronized (input) {
                    // Release only calls flush, which is empty in the queues shown, so releases
                    // are never queued.
                    input.flush();
                }
                break;

            // Pending keys are dropped both when the canvas is shown and when it is hidden, so
            // presses from before a visibility change never reach the scene.
            case 512: // canvas shown
                clearInput();
                break;

            case 513: // canvas hidden
                clearInput();
                break;
        }
    }

    //#endregion
}
