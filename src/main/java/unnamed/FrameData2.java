package unnamed;

public class FrameData2 {
    public int originX;
    public int originY;
    public int duration;
    public boolean mirrored;
    public byte flags;
}
