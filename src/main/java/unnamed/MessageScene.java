/*
 * Shows a block of text lines centered on a black screen as one scene of the application. show
 * makes this the application's screen and repaints it. update reads one queued key per call: key
 * value 17, which the canvas maps from the left soft key, stops the application loop, and any
 * other value leads to a repaint.
 */
package unnamed;

import gmode.framework.GmApplication;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Supports simple status messages with custom background.
 */
public final class MessageScene extends Scene
{
	//#region Private Static Fields

	private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	//#endregion

	//#region Private Fields

	private final Scene next;

	private final String[] lines;
	private final String footer;

	//#endregion

	//#region Public Constructors

	public MessageScene(GmApplication application, String[] lines)
	{
		this(application, lines, null, null);
	}

	//#endregion

	//#region Private Constructors

	private MessageScene(GmApplication application, String[] lines, Scene next, String footer)
	{
		super(application);

		this.lines = lines;
		this.next = null;
		this.footer = null;
	}

	//#endregion

	//#region Public Methods

	public final void show()
	{
		getApplication().setScreen(this);
		repaint();
	}

	public final void update()
	{
		try
		{
			int input = getInput().poll();
			// After the loop is stopped the scene still repaints, because 17 never takes the
			// key-18 branch below.
			if (input == 17) // left soft key
			{
				getApplication().stopLoop();
			}

			// Activate next scene on the right soft key.
			if (input == 18 && next != null)
			{
				next.show();
			}
			else
			{
				repaint();
			}
		}
		catch (Throwable e)
		{
		}
	}

	protected final void paint(Graphics g)
	{
		try
		{
			int width = getWidth();
			int height = getHeight();

			// Undoes any translation left on the Graphics, so drawing uses absolute screen
			// coordinates.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, 0, width, height);
			g.setFont(font);
			g.setColor(0x000000);
			g.fillRect(0, 0, width, height);

			// Centers the block vertically, with each line taking the font height plus one pixel;
			// for example, height 320, font height 12 and 3 lines give (320 - 39) / 2 = 140.
			int top = (height - (font.getHeight() + 1) * lines.length) / 2;
			int contentWidth = 0;
			for (int i = 0; i < lines.length; i++)
			{
				contentWidth = Math.max(contentWidth, font.stringWidth(lines[i]));
			}

			// Every line starts at the left edge of the widest line, so the block is centered
			// while its lines stay left-aligned.
			int left = (width - contentWidth) / 2;
			int y = top;

			g.setColor(0xffffff);
			for (int i = 0; i < lines.length; i++)
			{
				g.drawString(lines[i], left, y, Graphics.TOP | Graphics.LEFT);
				y += font.getHeight() + 1;
			}

			int footerY = height - 10;
			g.setColor(0x000000);
			// Blanks a 20-pixel strip at the bottom; footerY lies at its vertical middle.
			g.fillRect(0, height - 20, width, 20);

			if (footer != null)
			{
				g.setColor(0xffffff);
				g.drawString(footer, 5, footerY, Graphics.LEFT | Graphics.VCENTER);
			}
		}
		catch (Throwable e)
		{
		}
	}

	//#endregion
}
