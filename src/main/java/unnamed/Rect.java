/*
 * A mutable integer rectangle given by position and size. The no-argument constructor and reset
 * both give all zeros, and set overwrites all four fields.
 */
package unnamed;

public class Rect {

	public int x;

	public int y;

	public int width;

	public int height;

	public Rect() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void reset() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}

}
