/*
 * Starts the game with JAD lines that enable a more-games entry, then checks its text, that there
 * are six entries, and that it blinks. Answering no to its question does nothing, while yes hands
 * the URL to the platform request, which the emulator reports as a message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {

	@Test
	public void theEntryShowsAndBlinksAndYesHandsTheUrlToPlatformRequest() throws Exception {
		final Vector<String> messages = new Vector<String>();
		Phone.start("Wap-Type: 2", "Upsell-Enabled: true", "Upsell-URL: http://localhost/more");
		// The listener collects the text of each message the emulator shows; a platform request
		// shows up here.
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		Phone.toMainMenu();
		MenuList menu = ((MenuScreen) ((Scene[]) Phone.field(GameCanvas.instance.sceneManager, "scenes"))[1]).menuList;
		assertEquals("more games", GameCanvas.textTable.getText(16), GameCanvas.textTable.getText(menu.entries[1].textId));
		// Up from row 0 wraps to the last row, so a last row of 5 means six entries.
		Phone.press(Phone.UP);
		assertEquals("six entries", 5, GameDisplay.selectedRow);
		boolean shown = false, hidden = false;
		// The loop polls 40 times at 50 ms, about two seconds: blinkTick below 7 counts as shown
		// and 7 or more as hidden, and both must occur.
		for (int i = 0; i < 40; i++) {
			shown |= menu.blinkTick < 7;
			hidden |= menu.blinkTick >= 7;
			Thread.sleep(50);
		}
		assertTrue("it blinks", shown && hidden);
		Phone.choose(1);
		Phone.waitUntil("the question", () -> MenuScreen.currentState == 12);
		// The right soft key answers no: the menu returns and no message appears.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
		assertTrue(messages.isEmpty());
		Phone.choose(1);
		Phone.waitUntil("the question", () -> MenuScreen.currentState == 12);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitUntil("the platform request", () -> !messages.isEmpty());
		assertTrue(messages.get(0), messages.get(0).endsWith(" http://localhost/more"));
	}
}
