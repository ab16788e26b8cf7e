/*
 * Checks that a locked level in level select shows no select key and does not start when fire is
 * pressed. The test clears two story levels to unlock them, confirms that level 3 is still locked,
 * and starts level 2 from the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelSelectTest {

	/**
	 * From the main menu through the mode menu's second entry to level select (state 10).
	 */
	private static void toLevelSelect() throws InterruptedException {
		Phone.toModeMenu();
		Phone.choose(1);
		Phone.waitUntil("level select", () -> MenuScreen.currentState == 10);
	}

	@Test
	public void lockedLevelsDoNotStartUnlockedOnesStartAtTheirLevel() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		toLevelSelect();
		// lastSoftRight stays -1 until a row is painted, and a lastSoftLeft of -1 means no select
		// key was drawn.
		Phone.waitUntil("a painted row", () -> GameDisplay.lastSoftRight != -1);
		assertEquals("no select key on a locked level", -1, GameDisplay.lastSoftLeft);
		Phone.press(Phone.FIRE);
		assertEquals("a locked level does not start", 10, MenuScreen.currentState);
		assertEquals(1, Phone.scene());
		// Two right soft key presses back out through the mode menu to the main menu, where
		// toStory starts.
		Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
		// story play unlocks the levels it clears
		Phone.toStory();
		// Clearing level 1, going on and clearing level 2 unlocks those two levels before
		// quitting.
		Phone.clearLevel();
		Phone.press(Phone.FIRE);
		Phone.playing();
		Phone.clearLevel();
		Phone.press(Phone.FIRE);
		Phone.quitToMenu();
		toLevelSelect();
		// Row 2 is level 3, so fire leaves the state at 10; one up moves to row 1, level 2.
		Phone.choose(2);
		assertEquals("level 3 is still locked", 10, MenuScreen.currentState);
		assertEquals(-1, GameDisplay.lastSoftLeft);
		Phone.press(Phone.UP);
		assertTrue(GameDisplay.lastSoftLeft != -1);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the game", () -> Phone.scene() == 2 && GameDisplay.phase == 4);
		// Difficulty counts from 0, so level 2 is 1.
		assertEquals("starts at level 2", 1, Phone.game().world.difficulty);
	}
}
