/*
 * Unit-tests two pieces of HazardManager's geometry on a fresh instance, with no emulator running:
 * the rectangle hit test, and the straight-line interpolation that gives a falling sprite its y
 * for an x. Each test passes plain numbers straight into the methods, so no timing or game state
 * is involved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HazardManagerTest {

	private final HazardManager world = new HazardManager();

	/** A hit needs both spans to overlap; rects side by side that only touch don't hit. */
	@Test
	public void intersectsOnlyWhereBothSpansOverlap() {
		// Taking the arguments as x, y, width, height, the player covers columns 100 to 119 and
		// rows 100 to 129, so a rect at (119,129) shares only that corner pixel and still hits.
		Rect player = new Rect(100, 100, 20, 30);
		assertTrue(world.intersects(null, player, new Rect(110, 120, 20, 30)));
		assertTrue(world.intersects(null, player, new Rect(119, 129, 5, 5)));
		assertTrue(world.intersects(null, player, new Rect(81, 71, 20, 30)));
		assertTrue(world.intersects(null, player, new Rect(90, 80, 40, 60)));
		// A rect that starts at column 120 begins right after the player's last column, so the two
		// only touch; the next lines touch from the left (80+20=100), touch from above (60+40=100)
		// and lie below, and the last line is apart on both axes.
		assertFalse(world.intersects(null, player, new Rect(120, 100, 10, 10)));
		assertFalse(world.intersects(null, player, new Rect(80, 100, 20, 10)));
		assertFalse(world.intersects(null, player, new Rect(100, 60, 20, 40)));
		assertFalse(world.intersects(null, player, new Rect(100, 131, 20, 10)));
		assertFalse(world.intersects(null, player, new Rect(130, 140, 10, 10)));
	}

	/** A falling sprite's y on the line between its two points (HazardManager.updateFallingSprite), either way across the 240x320 screen. */
	@Test
	public void interpolateFollowsTheLineThroughBothPoints() {
		// Both lines drop from row top to row 280; the first runs from the left wall rightwards,
		// the second from the right wall leftwards.
		int wall = GameConstants.tileHeight, top = GameConstants.rowSize, bottom = 320 - 40;
		int[][] lines = { { wall, top, 240 - (wall << 1), bottom }, { 240 - wall, top, wall, bottom } };
		for (int[] l : lines) {
			assertEquals(l[1], world.interpolate(l[0], l[0], l[1], l[2], l[3]));
			assertEquals(l[3], world.interpolate(l[2], l[0], l[1], l[2], l[3]));
			// The midpoint gets a tolerance of 1 because the x halfway is rounded by integer
			// division and y is rounded too.
			assertEquals((l[1] + l[3]) / 2.0, world.interpolate((l[0] + l[2]) / 2, l[0], l[1], l[2], l[3]), 1.0);
			// The step walks x towards the far end in either direction, and y must never go back
			// up at any x on the way.
			int step = l[2] > l[0] ? 1 : -1, last = l[1];
			for (int x = l[0]; x != l[2]; x += step) {
				int y = world.interpolate(x, l[0], l[1], l[2], l[3]);
				assertTrue(x + ": " + y, y >= last);
				last = y;
			}
		}
	}
}
