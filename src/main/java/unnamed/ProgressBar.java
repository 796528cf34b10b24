package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Represents a segmented progress bar with a header and a footer text.
 */
public final class ProgressBar
{
	//#region Private Fields

	private final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private final int[] colors =
	{
		0x000000,
		0x0000a0,
		0xffffff,
		0x00ffff,
		0x000080,
		0xffffff
	};

	private final int barWidth;
	private final int barHeight;
	private final int segmentWidth;
	private final int segmentHeight;

	private int containerWidth;
	private int containerHeight;

	private String label;
	private final String subtitle;

	//#endregion

	//#region Public Constructors

	/**
	 * Constructor.
	 */
	public ProgressBar(int width, int height, String header, String footer)
	{
		this.barWidth = width;
		this.barHeight = height;

		this.containerWidth = width;
		this.containerHeight = height;
		this.segmentWidth = width / 20;
		this.segmentHeight = segmentWidth * 5 / 3;

		this.label = header == null ? "" : header;
		this.subtitle = footer == null ? "" : footer;
	}

	//#endregion

	//#region Public Methods

	/**
	 * Sets the color of a part of the progress bar.
	 */
	public final void setColor(int index, int color)
	{
		colors[index] = color & 0xffffff;
	}

	/**
	 * Draws the progress bar for the given progress.
	 *
	 * @param p Progress in percent from 0 to 100; a negative value hides the percentage text.
	 */
	public final void drawProgress(Graphics g, int p) //0-100;
	{
		final int D = 2;

		int lineHeight = font.getHeight() + D;
		int x = (containerWidth - barWidth) / 2;
		int y = (containerHeight - barHeight) / 2;
		int centerX = barWidth / 2 + x;
		int centerY = barHeight / 2 + y;
		int contentX = centerX - (segmentWidth + D) * 10 / 2;
		int contentY = centerY - segmentHeight / 2;

		int headerWidth = font.stringWidth(label);

		if (p >= 0)
		{
			headerWidth += font.stringWidth(" 100%");
		}

		int headerLeft = centerX - headerWidth / 2;
		int headerY = contentY - lineHeight - 6;

		int footerLeft = centerX - font.stringWidth(subtitle) / 2;
		int footerY = contentY + segmentHeight + 6;

		// Draw background.
		g.setFont(font);
		g.setColor(colors[0]); // Background (black).
		g.fillRect(x, y, barWidth, barHeight);

		// Draw the band behind texts and bar.
		g.setColor(colors[1]); // Band (dark blue).
		g.fillRect(x, headerY - 6, barWidth, footerY - headerY + lineHeight + 4 + 12);

		// Draw the band's borders.
		g.setColor(colors[2]); // Border lines (white).
		g.fillRect(x, headerY - 6, barWidth, 1);
		g.fillRect(x, footerY + lineHeight + 5 + 4, barWidth, 1);

		// Draw text
		g.setColor(colors[5]); // Text color (white).
		int alignedX = headerLeft;
		g.drawString(label, alignedX, headerY, Graphics.TOP | Graphics.LEFT);

		// Don't show percentage text if it's negative...
		if (p >= 0)
		{
			String pt = " " + p + "%";
			alignedX += font.stringWidth(label);

			if (font.stringWidth(" 100%") - font.stringWidth(pt) > 0)
			{
				// Align the percentage text to the right...
				alignedX += font.stringWidth(" 100%") - font.stringWidth(pt);
			}

			g.drawString(pt, alignedX, headerY, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(colors[5]); // Text color (white).
		g.drawString(subtitle, footerLeft, footerY, Graphics.TOP | Graphics.LEFT);

		x = contentX;

		for (int i = 0; i < 10; i++)
		{
			if (p >= (i + 1) * 10)
			{
				g.setColor(colors[3]); // filled segment (cyan).
			}
			else
			{
				g.setColor(colors[4]); // empty segment (navy).
			}
			x++;
			g.fillRect(x, contentY, segmentWidth, segmentHeight);
			x += segmentWidth;
			x++;
		}
	}

	//#endregion
}
