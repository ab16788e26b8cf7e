/*
 * Draws a rectangular region of an Image, or of an ImageHolder's image, at a screen position,
 * passing the transform on to Graphics.drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RegionPainter {

    private int offsetX;
    private int offsetY;

    public RegionPainter(int sx, int sy) {
        this.offsetX = sx;
        this.offsetY = sy;
    }

    public void drawImage(Graphics g, Image image, int x, int y, int rx, int ry, int width, int height, int trans, int reserved) {    
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 | 4), so x and y place the region's
        // top-left corner.
        g.drawRegion(image, rx, ry, width, height, trans, x, y, 20);
    }
    
    public void drawSpriteFrame(Graphics g, ImageHolder sprite, int x, int y, int rx, int ry, int width, int height, int trans, int reserved) {
            g.drawRegion(sprite.image, rx, ry, width, height, trans, x, y, 20);
    }
        
}
