package unnamed;

public class SpriteInfo {
    public int frameCount; // Number of frames in this sprite group
    public int width; // Width of the group's bounding box
    public int height; // Height of the group's bounding box
    public Frame[] cells; // Array of frame definitions
}
