package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Supports advanced image handling and text rendering.
 */
public final class GraphicsHelper {
    //#region Private Fields

    private Font font;

    //#endregion

    //#region Constructors

    public GraphicsHelper() {
        font = Font.getDefaultFont();
    }

    //#endregion

    //#region Public Methods

    /**
     * Draws a region of an image, with alignment.
     *
     * @param dx     Destination X coordinate.
     * @param dy     Destination Y coordinate.
     * @param x      Source X coordinate.
     * @param y      Source Y coordinate.
     * @param w      Width of the region to be copied.
     * @param h      Height of the region to be copied.
     * @param anchor Not used; the region is always aligned to the top left.
     */
    public final void drawAlignedImage(Graphics g, Image image, int dx, int dy, int x, int y, int w, int h,
            int anchor) {
        final int dAnchor = Graphics.TOP | Graphics.LEFT;

        int iw = image.getWidth();
        int ih = image.getHeight();

        if (x < 0) {
            w += x;
            x = 0;
        }

        if (y < 0) {
            h += y;
            y = 0;
        }

        if (w <= 0 || h <= 0) {
            return;
        }

        if (x >= iw || y >= ih) {
            return;
        }

        w = Math.min(w, iw);
        h = Math.min(h, ih);

        if (x + w >= iw) {
            w = iw - x;
        }

        if (y + h >= ih) {
            h = ih - y;
        }

        g.drawRegion(image, x, y, w, h, Sprite.TRANS_NONE, alignX(dx, w, dAnchor), alignY(dy, h, dAnchor), dAnchor);
    }

    /**
     * Draws string at the given coordinate with alignment. This method also takes
     * the line height of the text into account.
     *
     * @param g       the graphics object used to draw text
     * @param text    the text to draw
     * @param x       the x-coordinate to draw text
     * @param y       not used; the text is always drawn at y 313
     * @param anchors one of the constants defined in Graphics class
     * @see Graphics
     */
    public final void drawAlignedText(final Graphics g, String text, int x, int y, int anchors) {
        g.drawString(text, alignX(x, font.stringWidth(text), anchors), alignY(313, font.getHeight(), anchors),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Sets font for text rendering.
     */
    public final void setFont(Graphics g, Font font) {
        if (font != null) {
            this.font = font;
            g.setFont(font);
        }
    }

    //#endregion

    //#region Public Static Methods

    public static int alignX(int x, int width, int anchors) {
        if ((anchors & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchors & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }

        return x;
    }

    public static int alignY(int y, int height, int anchors) {
        if ((anchors & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchors & Graphics.VCENTER) != 0) {
            y -= height / 2;
        }

        return y;
    }

    //#endregion
}
