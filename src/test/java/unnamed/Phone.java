package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the game's MIDlet on MicroEmulator's Headless host (large 240x320 device, no display)
 * in this JVM, with the system class loader so that a test sees the game's own classes, and
 * presses its keys. Surefire gives each test class a JVM of its own.
 */
public class Phone {

	/**
	 * Key codes that press hands to keyPressed and keyReleased.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

	public interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet with the given extra JAD lines ("Name: value") and waits for the title screen or the language list. */
	public static GameCanvas start(String... jadLines) throws Exception {
		launch("org/microemu/device/large/device.xml", jadLines);
		// Ready once scene 0 is current and MainScreen.mode is 1 or 4, the two screens the doc
		// names.
		waitUntil("the first scene", () -> GameCanvas.instance != null && GameCanvas.instance.sceneManager != null
				&& GameCanvas.instance.sceneManager.getCurrentIndex() == 0 && (MainScreen.mode == 1 || MainScreen.mode == 4));
		return GameCanvas.instance;
	}

	/** Starts the MIDlet on the given device and returns at once. */
	public static void launch(String device, String... jadLines) throws Exception {
		// The temporary JAD carries the MIDlet's attributes plus the test's lines, and goes when
		// the JVM exits.
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("MIDlet-1: Proofs and algorithms,,main.GameMIDlet\nMIDlet-Name: Proofs and algorithms\n"
				+ "MIDlet-Vendor: test\nMIDlet-Version: 1.2.3\n");
		for (String line : jadLines) {
			out.write(line + "\n");
		}
		out.close();
		// The system class loader puts the game's classes in the test's loader, so statics read
		// here are the ones the game sets.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad.getPath(), "-d", device, "main.GameMIDlet" });
	}

	/** Presses and releases a key (MicroEmulator's key code), leaving the game a few frames for each. */
	public static void press(int keyCode) throws InterruptedException {
		GameCanvas.instance.keyPressed(keyCode);
		// Each sleep leaves the game loop frames to see the key down before it goes up.
		Thread.sleep(150);
		GameCanvas.instance.keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static void press(int... keyCodes) throws InterruptedException {
		for (int keyCode : keyCodes) {
			press(keyCode);
		}
	}

	/** From the title screen to the main menu. */
	public static void toMainMenu() throws Exception {
		press(Canvas.KEY_NUM5);
		waitUntil("the main menu", () -> scene() == 1);
	}

	/** Moves down a menu of scene 1 (the selection is the row it last painted) to a row and selects it. */
	public static void choose(int row) throws InterruptedException {
		// The pause lets a paint update selectedRow first; ten presses at most, so a missing row
		// fails later instead of looping, and FIRE selects whatever row it reached.
		Thread.sleep(150);
		for (int i = 0; i < 10 && GameDisplay.selectedRow != row; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** From the main menu: Play, past the slide show (skip) to the mode menu. */
	public static void toModeMenu() throws InterruptedException {
		choose(0);
		waitUntil("the slide show or the mode menu", () -> MenuScreen.currentState == 11 || MenuScreen.currentState == 7);
		// The slide show is skipped only when it appears.
		if (MenuScreen.currentState == 11) {
			press(SOFT_RIGHT);
		}
		waitUntil("the mode menu", () -> MenuScreen.currentState == 7);
	}

	/** From the main menu to Story; returns when the level runs (or asks to continue). */
	public static void toStory() throws InterruptedException {
		toModeMenu();
		choose(0);
		waitUntil("the game", () -> scene() == 2 && (GameDisplay.phase == 4 || GameDisplay.phase == 12));
	}

	/** Waits until the level runs, going on ('5') after a hit; after a hit the next hazard comes some seconds later. */
	public static void playing() throws InterruptedException {
		waitUntil("the level", () -> goOnAfterAHit() == 4);
	}

	/**
	 * Press and release are called directly, without press's sleeps, so this can run inside a
	 * waitUntil poll; it returns the phase for the condition.
	 */
	static int goOnAfterAHit() {
		if (GameDisplay.phase == 11) {
			GameCanvas.instance.keyPressed(Canvas.KEY_NUM5);
			GameCanvas.instance.keyReleased(Canvas.KEY_NUM5);
		}
		return GameDisplay.phase;
	}

	/** Drops the next hazard straight down the left wall onto the player standing there; returns when the hit shows. */
	public static void hit() throws InterruptedException {
		HazardManager world = game().world;
		waitUntil("a hit", () -> {
			Actor hazard = world.sprites[0];
			// Each poll sets active a hazard that is locked far above the screen (y below -300),
			// until the hit shows.
			if (world.activeSpriteCount > 0 && hazard.locked && hazard.bounds.y < -300) {
				hazard.height = 2;
				hazard.active = true;
			}
			return GameDisplay.phase == 11 && GameDisplay.lastSoftLeft != 60;
		});
	}

	/** Plays the level to GameConstants.levelLengths's distance; returns at the level intro. */
	public static void clearLevel() throws InterruptedException {
		HazardManager world = game().world;
		// Fifty short of the level's length in thousands: with a length of 3, distance becomes
		// 2950, and the game's own counting ends the level.
		world.distance = GameConstants.levelLengths[world.difficulty] * 1000 - 50;
		waitUntil("the level intro", () -> goOnAfterAHit() == 22);
	}

	/** In a level: the in-game menu (left soft key), Quit, Yes; returns in the main menu. */
	public static void quitToMenu() throws InterruptedException {
		// At most five tries, since a hit between playing and the soft key leaves the in-game menu
		// (phase 2) closed.
		for (int i = 0; i < 5 && GameDisplay.phase != 2; i++) {
			playing();
			press(SOFT_LEFT);
		}
		// Two DOWNs reach Quit, FIRE picks it and the left soft key answers Yes.
		press(DOWN, DOWN, FIRE, SOFT_LEFT);
		waitUntil("the main menu", () -> scene() == 1 && MenuScreen.currentState == 0);
	}

	public static int scene() {
		return GameCanvas.instance.sceneManager.getCurrentIndex();
	}

	public static GameScreen game() {
		return (GameScreen) ((Scene[]) field(GameCanvas.instance.sceneManager, "scenes"))[2];
	}

	/** A private field's value, for what a screen holds but does not publish. */
	public static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		}
		catch (Exception e) {
			// An AssertionError fails the test on a wrong field name without a checked exception.
			throw new AssertionError(e);
		}
	}

	public static void waitUntil(String what, Condition condition) throws InterruptedException {
		// Each wait gets 15 seconds; the failure names the menu state, phase, row and soft keys to
		// show where it stuck.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (menu state " + MenuScreen.currentState + ", game phase " + GameDisplay.phase
						+ ", row " + GameDisplay.selectedRow + ", soft keys " + GameDisplay.lastSoftLeft + "/" + GameDisplay.lastSoftRight + ")");
			}
			Thread.sleep(50);
		}
	}
}
