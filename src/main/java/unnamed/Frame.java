package unnamed;

public class Frame {
    int id;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public FramePart[] frames;
}
