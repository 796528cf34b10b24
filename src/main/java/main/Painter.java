package main;

import javax.microedition.lcdui.Graphics;

public interface Painter {
    void drawRegion(Graphics g, int x, int y, int width, int height);

    void setData(short[] pixelData);
}
