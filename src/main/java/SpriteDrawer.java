/*
 * Wraps Graphics.drawRegion: drawRegionEx passes every argument through unchanged, and drawImageAt
 * draws a whole image with transform 0 (no rotation or mirroring) at the given point and anchor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteDrawer {
	
    public static void drawRegionEx(Graphics g, Image image, int x_src,
            int y_src, int width, int height, int transform, int x_dest,
            int y_dest, int anchor) {
        g.drawRegion(image,  x_src, y_src, width, height, transform,
                x_dest , y_dest , anchor);
    }
    
    public static void drawImageAt(Graphics g, Image image,
            int x, int y, int anchor) {
        g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0,
                x, y, anchor);
    }

}
