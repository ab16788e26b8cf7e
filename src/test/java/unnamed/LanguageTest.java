/*
 * Starts the game with the JAD line "Locale: multi" and checks that the language list comes first
 * with six locales. The test then picks row 1 and checks that menu and help texts come from text
 * resource 3073.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import main.GameMIDlet;

public class LanguageTest {

	@Test
	public void multiListsTheLanguagesFirstAndTheChosenOneTextsTheWholeGame() throws Exception {
		// Mode 1 is the language list and mode 4 the title, the two screens Phone.start waits for.
		Phone.start("Locale: multi");
		assertEquals("the language list comes first", 1, MainScreen.mode);
		assertEquals(6, GameMIDlet.localeKeys.length);
		Phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(2, GameDisplay.selectedRow);
		Phone.press(Phone.UP);
		assertEquals(1, GameDisplay.selectedRow);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the title", () -> MainScreen.mode == 4);
		Phone.toMainMenu();
		// Text 12 differs between resources 3073 and 3072, so matching the game's texts to 3073
		// shows that 3073 was loaded and not 3072.
		ResourceStream french = ResourceLoader.openResource(3073);
		assertNotEquals(ResourceLoader.openResource(3072).getText(12), french.getText(12));
		for (int id : new int[] { 12, 15, 13, 14, 19, 7, 25, 33 }) {
			assertEquals(french.getText(id), GameCanvas.textTable.getText(id));
		}
		Phone.choose(2);
		Phone.waitUntil("help", () -> MenuScreen.currentState == 2);
		String shown = (String) Phone.field(Phone.field(GameCanvas.instance.textPanel, "layout"), "text");
		// The help text must begin with text 25 of the chosen language.
		assertEquals(french.getText(25), shown.substring(0, french.getText(25).length()));
	}
}
