/*
 * Walks the first play from the main menu through the Phone helpers: choosing entry 0 shows the
 * slide show (state 11), then the mode menu (state 7). The test then goes back to the main menu
 * and runs the slide show again, this time skipping it. Each step waits on the game's statics,
 * because the game loop runs on its own thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest {

	@Test
	public void firstPlayShowsTheSlideShowThenTheModeMenu() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.choose(0);
		Phone.waitUntil("the slide show", () -> MenuScreen.currentState == 11);
		assertEquals("skip", 4, GameDisplay.lastSoftRight);
		// Until lastSoftLeft reads 41, the left soft key must leave the state at 11.
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("no continue before the end", 11, MenuScreen.currentState);
		Phone.waitUntil("the end of the slide show", () -> GameDisplay.lastSoftLeft == 41);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitUntil("the mode menu", () -> MenuScreen.currentState == 7);
		assertEquals(0, GameDisplay.selectedRow);
		Phone.press(Phone.DOWN);
		assertEquals("story and level select", 1, GameDisplay.selectedRow);
		// The menu has two rows, so a second DOWN wraps back to row 0.
		Phone.press(Phone.DOWN);
		assertEquals(0, GameDisplay.selectedRow);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
		Phone.choose(0);
		Phone.waitUntil("the slide show again", () -> MenuScreen.currentState == 11);
		// The right soft key, shown as 4, skips straight to the mode menu.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the mode menu", () -> MenuScreen.currentState == 7);
	}
}
