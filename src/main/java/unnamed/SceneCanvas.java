package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Represents a GameCanvas that delegates handling to the scenes.
 */
public final class SceneCanvas extends GameCanvas
{
	//#region Private Fields

	private Scene scene;

	private volatile boolean repaintRequested;
	private volatile boolean waitingForPaint;

	//#endregion

	//#region Public Static Fields

	public static boolean hidden = false;

	//#endregion

	//#region Public Constructors

	/**
	 * Constructor
	 */
	public SceneCanvas()
	{
		super(false);

		setFullScreenMode(true);
	}

	//#endregion

	//#region Methods

	public final void setScene(Scene scene)
	{
		this.scene = scene;
	}

	public final void clearScene()
	{
		this.scene = null;
	}

	/**
	 * Renders the Scene from another thread.
	 */
	public final void paint(Graphics g)
	{
		if (repaintRequested && scene != null)
		{
			// Only paint if a repaint was requested.
			repaintRequested = false;

			try
			{
				scene.render(g);
			}
			catch (Throwable e)
			{
				scene.getApplication().reportError(e);
			}

			waitingForPaint = false;
		}
	}

	final void repaintAndWait()
	{
		if (scene == null || isShown() == false)
		{
			return;
		}

		// Wait for paint()
		this.waitingForPaint = true;

		do
		{
			this.repaintRequested = true;
			this.repaint();
			this.serviceRepaints();
			Thread.yield();
		}
		while (this.waitingForPaint && isShown() == true);
	}

	protected final void keyPressed(int keyCode)
	{
		int action = mapKeyCode(keyCode);

		if (action != -1 && scene != null)
		{
			scene.handleKey(1, action); // key pressed
		}
	}

	protected final void keyReleased(int keyCode)
	{
		int action = mapKeyCode(keyCode);

		if (action != -1 && scene != null)
		{
			scene.handleKey(2, action); // key released
		}
	}

	/**
	 * Maps a key code to the key value used by the scenes, or -1 if the key is
	 * not handled.
	 */
	private int mapKeyCode(int keyCode)
	{
		if (keyCode >= '0' && keyCode <= '9')
		{
			return keyCode - '0';
		}

		switch (keyCode)
		{
			case Canvas.KEY_POUND:
				return 11;

			case Canvas.KEY_STAR:
				return 10;

			case -6: // Left soft key.
				return 17;

			case -7: // Right soft key.
				return 18;

			default:
				try
				{
					int gameAction = super.getGameAction(keyCode);

					switch (gameAction)
					{
						case Canvas.UP:
							return 12;

						case Canvas.LEFT:
							return 13;

						case Canvas.RIGHT:
							return 14;

						case Canvas.DOWN:
							return 15;

						case Canvas.FIRE:
							return 16;

						default:
							return -1;
					}
				}
				catch (Throwable tooBad)
				{
					return -1;
				}
		}
	}

	protected final void hideNotify()
	{
		super.hideNotify();

		hidden = true;

		if (scene != null)
		{
			scene.handleKey(513, 0); // canvas hidden
		}


	}

	protected final void showNotify()
	{
		super.showNotify();

		if (scene != null)
		{
			scene.handleKey(512, 0); // canvas shown
		}

	}

	//#endregion
}
