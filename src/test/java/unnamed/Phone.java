package unnamed;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game's MIDlet on MicroEmulator's Headless host (large 240x320 device, no display)
 * in this JVM, with the system class loader so that a test sees the game's own classes, and
 * presses its keys. Surefire gives each test class a JVM of its own.
 */
public class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

	public interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet with the given extra JAD lines ("Name: value") and waits for the title screen or the language list. */
	public static GameCanvas start(String... jadLines) throws Exception {
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-1: Proofs and algorithms,,main.GameMIDlet\nMIDlet-Name: Proofs and algorithms\n"
				+ "MIDlet-Vendor: test\nMIDlet-Version: 1.2.3\n");
		for (String line : jadLines) {
			out.write(line + "\n");
		}
		out.close();
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(),
				"-d", "org/microemu/device/large/device.xml", "main.GameMIDlet" });
		waitUntil("the first scene", () -> GameCanvas.instance != null && GameCanvas.instance.sceneManager != null
				&& GameCanvas.instance.sceneManager.getCurrentIndex() == 0 && (MainScreen.mode == 1 || MainScreen.mode == 4));
		return GameCanvas.instance;
	}

	/** Presses and releases a key (MicroEmulator's key code), leaving the game a few frames for each. */
	public static void press(int keyCode) throws InterruptedException {
		GameCanvas.instance.keyPressed(keyCode);
		Thread.sleep(150);
		GameCanvas.instance.keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static void press(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			press(keyCode);
		}
	}

	public static void type(char key) throws InterruptedException {
		press((int) key);
	}

	/** From the title screen to the main menu. */
	public static void toMainMenu() throws Exception {
		press(Canvas.KEY_NUM5);
		waitUntil("the main menu", () -> scene() == 1);
	}

	public static int scene() {
		return GameCanvas.instance.sceneManager.getCurrentIndex();
	}

	public static void waitUntil(String what, Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}
}
