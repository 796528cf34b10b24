/*
 * Contract for drawing a numbered region's frame and receiving short data.
 */
package main;

import javax.microedition.lcdui.Graphics;

public interface Painter {
    void drawRegion(Graphics g, int id, int x, int y, int frame);

    void setData(short[] values);
}
