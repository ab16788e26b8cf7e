/*
 * Launches on the default device, whose screen is not 240 wide, and waits for GameCanvas.rotated.
 * It then paints one frame off screen and checks for white text on black. Last, it checks that no
 * scene manager starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class RotateTest {

	@Test
	public void aScreenNot240WideShowsTheRotateMessage() throws Exception {
		Phone.launch("org/microemu/device/default/device.xml");
		Phone.waitUntil("the rotate check", () -> GameCanvas.instance != null && GameCanvas.rotated);
		GameCanvas game = GameCanvas.instance;
		assertTrue(game.getWidth() != 240);
		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		game.paintFrame(screen.getGraphics());
		int[] pixels = new int[game.getWidth() * game.getHeight()];
		screen.getRGB(pixels, 0, game.getWidth(), 0, 0, game.getWidth(), game.getHeight());
		// Counts pure white pixels with alpha masked off; more than 50 of them stands for drawn
		// text.
		int text = 0;
		for (int pixel : pixels) {
			if ((pixel & 0xFFFFFF) == 0xFFFFFF) {
				text++;
			}
		}
		assertEquals("black screen", 0, pixels[0] & 0xFFFFFF);
		assertTrue("white text", text > 50);
		// The half-second gives the loop time, so a sceneManager still null shows the game waits.
		Thread.sleep(500);
		assertEquals("the game waits", null, game.sceneManager);
	}
}
