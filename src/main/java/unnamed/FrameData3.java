package unnamed;

import javax.microedition.lcdui.Image;

public class FrameData3 {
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

    FrameData3() {
        bounds = new Rect();
        prevBounds = new Rect();
        tempBounds = new Rect();
    }
}
