package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import main.GameMIDlet;

public class GameMIDletTest {

	/** The JAD attributes that getAppProperty returns, through MicroEmulator's bridge. */
	private static final Properties jad = new Properties();
	private static GameMIDlet midlet;

	@BeforeClass
	public static void jad() {
		// A proxy emulator that answers only getAppProperty, from jad, and null for everything
		// else; that is enough for a GameMIDlet to be built and read its JAD.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> method.getName().equals("getAppProperty") ? jad.getProperty((String) args[0]) : null));
		midlet = new GameMIDlet();
	}

	/**
	 * Attributes come as name, value pairs; jad is cleared first so no earlier case leaks in.
	 */
	private static Vector locales(String... attributes) {
		jad.clear();
		for (int i = 0; i < attributes.length; i += 2) {
			jad.setProperty(attributes[i], attributes[i + 1]);
		}
		return midlet.readLocales();
	}

	/** Locale "multi" gives the six languages in the list's order, a comma list its items trimmed; Glu-Locale stands in for Locale; none gives English alone. */
	@Test
	public void readsTheLocalesOfTheJad() {
		assertEquals(Arrays.asList("en", "fr", "it", "de", "es", "ptbr"), locales("Locale", "multi"));
		assertEquals(Arrays.asList("fr", "de", "es"), locales("Locale", "fr , de,es"));
		assertEquals(Arrays.asList("it"), locales("Glu-Locale", "it"));
		// When both are set, Locale wins over Glu-Locale.
		assertEquals(Arrays.asList("de"), locales("Locale", "de", "Glu-Locale", "it"));
		assertEquals(Arrays.asList("en-GB"), locales());
	}

	/** Each language, short or long form, gets its name (65-70), its select label (71-76) and its text table, which names it; an unknown one falls back to English. */
	@Test
	public void mapsEachLocaleToItsNameLabelAndTable() {
		List<String> codes = Arrays.asList("en", "fr", "it", "de", "es", "ptbr", "en-GB", "fr-FR", "it-IT", "de-DE", "es-ES", "ptbr-PTBR");
		// Text tables in the same language order as codes; the long forms repeat that order, so i
		// % 6 picks the entry.
		int[] tables = { 3072, 3073, 2049, 2048, 1025, 1024 };
		GameMIDlet.locales = new Vector(codes);
		// buildLocaleTables fills localeCodes, so the array is sized to the list first.
		GameMIDlet.localeCodes = new int[codes.size()];
		GameMIDlet.localeKeys = GameMIDlet.buildLocaleTables();
		for (int i = 0; i < codes.size(); i++) {
			assertEquals(codes.get(i), 65 + i % 6, GameMIDlet.localeKeys[i]);
			assertEquals(codes.get(i), 71 + i % 6, GameMIDlet.localeCodes[i]);
			assertEquals(codes.get(i), tables[i % 6], GameMIDlet.textTableFor(i));
			// Each table must hold the language's own name under its key.
			assertNotNull(codes.get(i), ResourceLoader.openResource(GameMIDlet.textTableFor(i)).getText(GameMIDlet.localeKeys[i]));
		}
		// An unknown code gets the English table, 3072.
		GameMIDlet.locales = new Vector(Arrays.asList("xx"));
		GameMIDlet.localeCodes = new int[1];
		GameMIDlet.localeKeys = GameMIDlet.buildLocaleTables();
		assertEquals(3072, GameMIDlet.textTableFor(0));
	}
}
