/*
 * Drives the emulated phone through the mode menu cheat: star, 1803, then pound unlocks it, and
 * the test checks where the story starts with and without a picked level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CheatTest {

	@Test
	public void theCodeInTheModeMenuShowsTheMessageStoryStartsAtLevel1OrAtTheLevelStarPicks() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.toModeMenu();
		Phone.press(Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM8, Canvas.KEY_NUM0, Canvas.KEY_NUM3);
		// The code is not taken until pound ends it.
		assertFalse(MenuScreen.cheatUnlocked);
		Phone.press(Canvas.KEY_POUND);
		assertTrue(MenuScreen.cheatUnlocked);
		assertTrue("the cheat message", MenuScreen.cheatMessageShown);
		assertEquals("TRUE", MenuScreen.cheatLabel);
		// no level picked: the story starts at level 1 and plays
		Phone.choose(0);
		Phone.waitUntil("the game", () -> Phone.scene() == 2 && GameDisplay.phase == 4);
		GameScreen game = Phone.game();
		// Difficulty counts from 0, so level 1 is difficulty 0 and level 3 is difficulty 2.
		assertEquals("story starts at level 1", 0, game.world.difficulty);
		int distance = game.world.distance;
		Phone.waitUntil("the distance counting", () -> game.world.distance > distance);
		Phone.quitToMenu();
		Phone.toModeMenu();
		Phone.press(Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM8, Canvas.KEY_NUM0, Canvas.KEY_NUM3, Canvas.KEY_POUND);
		assertTrue(MenuScreen.cheatUnlocked);
		// Three stars after the unlock switch the label to LEVEL and set the start level to 3.
		Phone.press(Canvas.KEY_STAR, Canvas.KEY_STAR, Canvas.KEY_STAR);
		assertEquals("LEVEL", MenuScreen.cheatLabel);
		assertEquals("the start level", 3, GameDisplay.cheatLevel);
		Phone.choose(0);
		Phone.waitUntil("the game", () -> Phone.scene() == 2 && GameDisplay.phase == 4);
		assertEquals("story starts at level 3", 2, game.world.difficulty);
	}
}
