/*
 * Data holder placing one sheet rectangle at an origin, optionally mirrored.
 */
package unnamed;

public class FramePart {
    public int originX;
    public int originY;
    public int rectIndex;
    public boolean mirrored;
    public byte sheetIndex;
}
