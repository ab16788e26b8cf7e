/*
 * Clears the first story level, quits, then starts the story again: the continue question appears,
 * the left soft key resumes at the saved level, and the right one starts over, after which no
 * question is asked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void afterProgressPlayAsksToContinueYesContinuesNoStartsOver() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.toStory();
		Phone.clearLevel();
		Phone.press(Phone.FIRE);
		Phone.quitToMenu();
		Phone.choose(0);
		// Once played, the main menu's first item leads straight to the mode menu (state 7),
		// skipping the slide show.
		Phone.waitUntil("the mode menu, without the slide show", () -> MenuScreen.currentState == 7);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the continue question", () -> Phone.scene() == 2 && GameDisplay.phase == 12);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitUntil("the game", () -> GameDisplay.phase == 4);
		assertEquals("continues at the saved level", 1, Phone.game().world.difficulty);
		Phone.quitToMenu();
		Phone.toStory();
		assertEquals(12, GameDisplay.phase);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the game", () -> GameDisplay.phase == 4);
		assertEquals("starts over", 0, Phone.game().world.difficulty);
		Phone.quitToMenu();
		Phone.toStory();
		assertEquals("no question after starting over", 4, GameDisplay.phase);
	}
}
