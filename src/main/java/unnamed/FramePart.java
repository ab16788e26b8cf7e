package unnamed;

public class FramePart {
    public int originX;
    public int originY;
    public int duration;
    public boolean mirrored;
    public byte flags;
}
