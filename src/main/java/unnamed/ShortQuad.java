/*
 * Holds a rectangle's position and size as four short values.
 */
package unnamed;

public class ShortQuad {

	public short x;

	public short y;

	public short width;

	public short height;

	public ShortQuad(short x, short y, short width, short height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}
