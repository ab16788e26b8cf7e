/*
 * Goes from the main menu to help and checks the controls text and the scroll limits. It then
 * opens about and checks the version, and after each screen returns with the right soft key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpAboutTest {

	private static String shownText() {
		// The shown text sits in private fields (the panel's layout, then its text), so it is read
		// by reflection; a missing field fails the test.
		return (String) Phone.field(Phone.field(GameCanvas.instance.textPanel, "layout"), "text");
	}

	@Test
	public void helpScrollsTheControlsAboutShowsTheVersionBackReturns() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.choose(2);
		Phone.waitUntil("help", () -> MenuScreen.currentState == 2);
		TextPanel panel = GameCanvas.instance.textPanel;
		assertTrue("the controls", shownText().contains(GameCanvas.textTable.getText(28)));
		assertEquals(0, panel.scrollOffset);
		// The offset is 0 at the top and drops by one lineHeight for each down press, so pressing
		// up at the top leaves it at 0.
		Phone.press(Phone.UP);
		assertEquals("nothing above the top", 0, panel.scrollOffset);
		Phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(-2 * panel.lineHeight, panel.scrollOffset);
		Phone.press(Phone.UP);
		assertEquals(-panel.lineHeight, panel.scrollOffset);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
		Phone.choose(3);
		Phone.waitUntil("about", () -> MenuScreen.currentState == 3);
		// 1.2.3 is the MIDlet-Version that Phone.launch writes into the JAD.
		assertTrue(shownText().contains(GameCanvas.textTable.getText(35) + "1.2.3"));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
	}
}
