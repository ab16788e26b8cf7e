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
    int phase;
    IntRange[][] cells;
    Image cellImage;
    Rect bounds;
    Rect prevBounds;
    Rect tempBounds;

    Actor() {
        bounds = new Rect();
        prevBounds = new Rect();
        tempBounds = new Rect();
    }
}
