/*
 * Data holder for one frame's position, size and placed parts.
 */
package unnamed;

public class Frame {
    int partCount;
    public int width;
    public int height;
    public int x;
    public int y;
    public FramePart[] frames;
}
