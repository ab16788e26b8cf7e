/*
 * Holds one game object's state: its start position, flags, size, animation and timing counters,
 * lives, cell ranges and image, plus three rectangles the constructor allocates.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Actor {
    byte kind;
    int startX;
    int startY;
    int count;
    boolean active;
    boolean visible;
    boolean locked;
    boolean dirty;
    boolean flipped;
    int width;
    int height;
    int frame;
    int speed;
    int timer;
    int lives;
    IntRange[][] cells;
    Image cellImage;
    Rect bounds;
    Rect prevBounds;
    Rect hitBox;

    Actor() {
        bounds = new Rect();
        prevBounds = new Rect();
        hitBox = new Rect();
    }
}
