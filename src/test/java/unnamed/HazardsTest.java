/*
 * Plays a real game on the emulator to check that, at a high difficulty, water rises and each of
 * three hazards is seen moving down. The test types a key sequence in the mode menu, then presses
 * star fifteen times, and expects difficulty 14. It then polls the shared hazard state every 50 ms
 * for up to a minute. Falling remembers one hazard's last y between polls, and the loop gets past
 * hits and cuts idle waits so that events keep coming.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HazardsTest {

	/** Whether a hazard was seen moving down while active. */
	private static class Falling {
		boolean seen;
		int y = Integer.MAX_VALUE;

		/**
		 * Seen becomes true only when two polls in a row both find the hazard active with a rect
		 * and its y has grown, as in 50 then 80. Resetting to MAX_VALUE when the hazard is
		 * inactive stops the first poll of a new drop from counting.
		 */
		void watch(boolean active, Rect rect) {
			seen |= active && rect != null && rect.y > y;
			y = active && rect != null ? rect.y : Integer.MAX_VALUE;
		}
	}

	@Test
	public void pastSevenTheWaterRisesAndTheTopHazardFallsPastTenTheSideHazardPastThirteenTheBottomHazard() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.toModeMenu();
		Phone.press(Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM8, Canvas.KEY_NUM0, Canvas.KEY_NUM3, Canvas.KEY_POUND);
		for (int level = 0; level < 15; level++) {
			Phone.press(Canvas.KEY_STAR);
		}
		Phone.choose(0);
		Phone.waitUntil("the game", () -> Phone.scene() == 2 && GameDisplay.phase == 4);
		HazardManager world = Phone.game().world;
		assertEquals(14, world.difficulty);
		boolean rose = false;
		Falling top = new Falling(), side = new Falling(), bottom = new Falling();
		// This deadline is a minute, longer than Phone.waitUntil's 15 seconds, because all four
		// events must occur in one run.
		long end = System.currentTimeMillis() + 60000;
		while (!(rose && top.seen && side.seen && bottom.seen)) {
			if (System.currentTimeMillis() > end) {
				fail("water rose " + rose + ", top hazard fell " + top.seen + ", side hazard " + side.seen + ", bottom hazard " + bottom.seen);
			}
			rose |= HazardManager.waterLevel > 0;
			top.watch(HazardManager.topHazardActive, world.topHazardRect);
			side.watch(HazardManager.sideActive, world.sideRect);
			bottom.watch(HazardManager.bottomActive, world.bottomRect);
			if (world.activeSpriteCount == 0 && !HazardManager.sideActive && !HazardManager.bottomActive) {
				GameScreen.idleTicks = 100; // no waiting for the next event
			}
			// After a hit this presses 5, so the level goes on and the loop keeps polling.
			Phone.goOnAfterAHit();
			Thread.sleep(50);
		}
	}
}
