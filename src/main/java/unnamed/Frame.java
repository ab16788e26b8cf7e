package unnamed;

public class Frame {
    int partCount;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public FramePart[] frames;
}
