package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextEntryTest {

	/**
	 * Static because the GameCore built once in start reads them on every frame of every test.
	 */
	private static int pressed, millis;
	private static GameCore host;
	private TextEntry entry;

	@BeforeClass
	public static void start() throws Exception {
		ResourcePackTest.startHeld();
		host = new GameCore(null) {
			public void onTick() {
			}

			public void paintFrame(Graphics g) {
			}

			public boolean isPressed(byte key) {
				return key == pressed;
			}

			public int getFrameMillis() {
				return millis;
			}
		};
	}

	@Before
	public void startInput() {
		entry = new TextEntry(host);
		entry.startInput("");
	}

	/**
	 * One frame of name entry as GameScreen runs it: a key (a char, or a game key code: 3 '#', 4 clear,
	 * 8 fire; 0 none) goes to filterChar, '#' with deleteRequested set, then handleKey reads the frame after millis.
	 */
	private String frame(int key, int elapsed) {
		pressed = key;
		millis = elapsed;
		if (key == 3) {
			entry.deleteRequested = true;
			key = '#';
		}
		if (key != 0) {
			entry.filterChar(key);
		}
		entry.handleKey();
		// Cleared so that no key reads as held between frames, for instance during startInput.
		pressed = 0;
		return entry.getPending();
	}

	private String type(String keys) {
		for (char c : keys.toCharArray()) {
			// Forty milliseconds is well inside the 750 ms timeout, so a repeated key keeps
			// cycling.
			frame(c, 40);
		}
		return entry.getPending();
	}

	/** A key repeated within the 750 ms timeout cycles its letters (and digit), round again; after the timeout, or with another key, a new letter starts. */
	@Test
	public void repeatedKeyCyclesItsLettersUntilTheTimeout() {
		assertEquals("A", type("2"));
		assertEquals("B", type("2"));
		assertEquals("C", type("2"));
		assertEquals("2", type("2"));
		assertEquals("A", type("2"));
		// 600 ms is still under the timeout, so the next 2 goes on from A to B.
		frame(0, 600);
		assertEquals("B", type("2"));
		// 800 ms passes the timeout, so the next 2 starts a new letter.
		frame(0, 800);
		assertEquals("BA", type("2"));
		assertEquals("BAD", type("3"));
		assertEquals("BADW", type("9"));
	}

	/** '#' and clear delete the last letter and end its cycle; clear on an empty name ends the input; fire confirms. */
	@Test
	public void hashAndClearDeleteFireConfirms() {
		assertEquals("ADG", type("234"));
		assertEquals("AD", frame(3, 40));
		// The delete ended the cycle, so 4 adds a new G instead of cycling on to H.
		assertEquals("ADG", type("4"));
		assertEquals("AD", frame(4, 40));
		assertEquals("A", frame(4, 40));
		assertEquals("", frame(3, 40));
		assertTrue(entry.isComposing());
		frame(4, 40);
		assertFalse(entry.isComposing());
		assertEquals("", entry.getCommitted());
		entry.startInput("");
		type("7");
		frame(8, 40);
		assertFalse(entry.isComposing());
		assertEquals("P", entry.getCommitted());
	}

	/** With five letters a new key ends the typing and is dropped, but the fifth letter still cycles; fire then confirms the five. */
	@Test
	public void nameStopsAtFiveLetters() {
		assertEquals("ADGJM", type("23456"));
		assertEquals("ADGJN", type("6"));
		assertTrue(entry.isComposing());
		assertEquals("ADGJN", type("7"));
		assertFalse(entry.isComposing());
		frame(8, 40);
		assertEquals("ADGJN", entry.getCommitted());
	}
}
