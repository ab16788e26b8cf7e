package unnamed;

/**
 * A point on the screen where a MenuList row is painted.
 */
public class Position {

	public int x;

	public int y;

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
