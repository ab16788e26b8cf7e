/*
 * Checks the exit question from the main menu's fifth item: fire gives no answer, the right soft
 * key returns to the main menu, and the left one ends the MIDlet and stops the game loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.GameMIDlet;

public class ExitTest {

	@Test
	public void exitAsksNoReturnsYesEndsTheMidlet() throws Exception {
		GameCanvas game = Phone.start();
		Phone.toMainMenu();
		Phone.choose(4);
		Phone.waitUntil("the exit question", () -> MenuScreen.currentState == 4);
		Phone.press(Phone.FIRE);
		assertEquals("fire is no answer", 4, MenuScreen.currentState);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
		Phone.choose(4);
		Phone.waitUntil("the exit question", () -> MenuScreen.currentState == 4);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitUntil("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
		// A stopped loop leaves lastFrameTime unchanged over the 300 ms sleep.
		long lastFrame = game.lastFrameTime;
		Thread.sleep(300);
		assertEquals("the game loop stopped", lastFrame, game.lastFrameTime);
	}
}
