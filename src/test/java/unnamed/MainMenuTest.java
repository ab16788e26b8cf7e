/*
 * Checks that up and down in the main menu wrap at both ends and that each of the five entries
 * opens its own screen. After each screen, the test returns to the main menu with the right soft
 * key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void upDownMoveAndWrapAndSelectOpensEachEntry() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		int last = 4; // Play, High scores, Help, About, Exit
		Phone.press(Phone.DOWN);
		assertEquals(1, GameDisplay.selectedRow);
		// From row 1, two presses of up pass row 0 and wrap to the last row.
		Phone.press(Phone.UP, Phone.UP);
		assertEquals("up wraps to the last entry", last, GameDisplay.selectedRow);
		Phone.press(Phone.DOWN);
		assertEquals("down wraps to the first entry", 0, GameDisplay.selectedRow);
		// each entry's screen: the slide show (first play), high scores, help, about, the exit question
		int[] opens = { 11, 5, 2, 3, 4 };
		// Each row's expected menu state comes from opens at the same index.
		for (int row = 0; row <= last; row++) {
			Phone.choose(row);
			final int state = opens[row];
			Phone.waitUntil("the screen of entry " + row, () -> MenuScreen.currentState == state);
			Phone.press(Phone.SOFT_RIGHT);
			// Backing out of the slide show lands in the mode menu, which needs a second right
			// soft key press.
			if (row == 0) {
				Phone.waitUntil("the mode menu", () -> MenuScreen.currentState == 7);
				Phone.press(Phone.SOFT_RIGHT);
			}
			Phone.waitUntil("the main menu again", () -> MenuScreen.currentState == 0);
			assertEquals(1, Phone.scene());
		}
	}
}
