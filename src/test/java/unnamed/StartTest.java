/*
 * Launches the large device with the client logo enabled. The test follows MainScreen.mode through
 * 3 (logo), 2 (splash) and 4 (title). It checks that the title prompt blinks, then that fire opens
 * the main menu, which is scene 1 in state 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void introBarFillsThenClientLogoSplashTitleAndFireOpensTheMainMenu() throws Exception {
		Phone.launch("org/microemu/device/large/device.xml", "ClientLogoEnable: true");
		Phone.waitUntil("the client logo", () -> GameCanvas.instance != null && GameCanvas.instance.sceneManager != null
				&& Phone.scene() == 0 && MainScreen.mode == 3);
		// A tickCount of 25 at the logo shows the intro bar ran to its end.
		assertEquals("the intro bar filled", 25, GameDisplay.tickCount);
		Phone.waitUntil("the splash", () -> MainScreen.mode == 2);
		Phone.waitUntil("the title", () -> MainScreen.mode == 4);
		boolean promptShown = false, promptHidden = false;
		// Samples every 50 ms for about 2 s. A tick in the upper half of scrollLimit counts as
		// shown and one in the lower half as hidden, and both must occur.
		for (int i = 0; i < 40; i++) {
			promptShown |= MainScreen.scrollTick >= MainScreen.scrollLimit >> 1;
			promptHidden |= MainScreen.scrollTick < MainScreen.scrollLimit >> 1;
			Thread.sleep(50);
		}
		assertTrue("the prompt blinks", promptShown && promptHidden);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the main menu", () -> Phone.scene() == 1 && MenuScreen.currentState == 0);
	}
}
