/*
 * Derives fixed-point settings from a bit shift, which is 12 once the class loads, and uses them
 * to parse decimal strings into fixed-point ints.
 */
package unnamed;

public abstract class FixedPoint {

	public static int one;

	public static int half;

	private static int rightShift;

	private static int mask;

	public static int shift;

	public static int piFixed;

	private static int degreesFactor;

	private static int decimalDigits;

	private static int decimalScale;

	static {
		FixedPoint.shift = 12;
		initTables(FixedPoint.shift);
	}

	private static void initTables(int value) {
		if (value > 16 || value < 0) {
			return;
		}
		FixedPoint.shift = value;
		one = 1 << value;
		half = one >> 1;
		FixedPoint.rightShift = 16 - value;
		FixedPoint.mask = one - 1;
		piFixed = 205887 >> FixedPoint.rightShift;
		degreesFactor = 3754936 >> FixedPoint.rightShift;
		FixedPoint.decimalDigits = 0;
		FixedPoint.decimalScale = 1;
		// Counts the decimal digits of one. With shift 12, 4096 gives four digits and decimalScale
		// 10000, so parseFixed pads or cuts fractions to four digits.
		value = one;
		while (value != 0) {
			value /= 10;
			++FixedPoint.decimalDigits;
			FixedPoint.decimalScale *= 10;
		}
	}

	public static int parseFixed(String s) {
		String decimal;
		long r;
		long f;
		long p;
		int s2;
		s2 = 0;
		if (s.charAt(0) == '-') {
			s2 = 1;
		}
		// The default "-1" becomes 0 after the +1 at the fraction step, so a string without a dot
		// adds no fraction.
		decimal = "-1";
		p = s.indexOf('.');
		if (p >= 0) {
			decimal = s.substring((int) (p + 1), s.length());
			while (decimal.length() < FixedPoint.decimalDigits) {
				decimal = String.valueOf(decimal) + "0";
			}
			if (decimal.length() > FixedPoint.decimalDigits) {
				decimal = decimal.substring(0, FixedPoint.decimalDigits);
			}
		} else {
			p = s.length();
		}
		r = 0L;
		if (s2 != p) {
			r = Long.parseLong(s.substring(s2, (int) p));
		}
		f = Long.parseLong(decimal) + 1L;
		// Example: "1.5" at shift 12 pads to "5000", plus one is 5001, giving 4096 +
		// 20484096/10000 = 4096 + 2048 = 6144.
		f = (r << FixedPoint.shift) + (f << FixedPoint.shift) / FixedPoint.decimalScale;
		if (s2 == 1) {
			f = -f;
		}
		return (int) f;
	}

}
