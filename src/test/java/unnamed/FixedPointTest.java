package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FixedPointTest {

	/** Signed decimals to 1/4096 steps: exact where binary can be, else within a step (FrameTimer reads "0.001"). */
	@Test
	public void parsesSignedDecimalsIntoFixedPoint() {
		for (String s : new String[] { "0", "2", "-3", "1.5", "-1.5", "-0.25", ".75", "12.0625" }) {
			assertEquals(s, Math.round(Double.parseDouble(s) * FixedPoint.one), FixedPoint.parseFixed(s));
		}
		for (String s : new String[] { "0.001", "0.1", "-2.7", "3.14159" }) {
			// Here the delta of 1.0 is one 1/4096 step; "0.001" is 4.096 steps, for example.
			assertEquals(s, Double.parseDouble(s) * FixedPoint.one, FixedPoint.parseFixed(s), 1.0);
		}
	}
}
