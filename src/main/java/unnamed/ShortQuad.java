package unnamed;

public class ShortQuad {

	public short left;

	public short top;

	public short right;

	public short bottom;

	public ShortQuad(short x1, short y1, short x2, short y2) {
		left = x1;
		top = y1;
		right = x2;
		bottom = y2;
	}

}
