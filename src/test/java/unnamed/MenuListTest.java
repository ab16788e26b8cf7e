package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuListTest {

	/** A menu as MenuScreen sets one up: text ids with -1 for hidden entries, and their actions. */
	private static final int[] OPTIONS = { 12, -1, 15, -1, 13, 14, 19 }, ACTIONS = { 11, -1, 5, -1, 2, 3, 4 };

	@BeforeClass
	public static void start() throws Exception {
		ResourcePackTest.startHeld();
	}

	private static MenuList menu(int rows) {
		MenuList list = new MenuList(new GameDisplay(), rows);
		list.allocate(7, 13);
		list.layoutRows(OPTIONS.length);
		list.setGroupData(0, OPTIONS, ACTIONS, -1, -1, OPTIONS.length, -1, -1, 0, -1);
		list.layoutItems(0, OPTIONS, OPTIONS.length);
		return list;
	}

	/** The action of the selected entry, checking that the rows on screen show it. */
	private static int selected(MenuList list) {
		// The selected offset must lie between the first and last rows on screen.
		int offset = list.groups[0].selected;
		assertTrue(offset + " in " + list.rowIndex[0] + ".." + list.rowIndex[list.activeCount - 1],
				list.rowIndex[0] <= offset && offset <= list.rowIndex[list.activeCount - 1]);
		return list.getPrimary(0);
	}

	/** Down walks the shown entries in order, skipping hidden ones, and wraps from the last to the first; up goes back and wraps from the first to the last; the selected row stays on screen, with all rows or with fewer rows than entries. */
	@Test
	public void selectionSkipsHiddenEntriesWrapsAndStaysOnScreen() {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < OPTIONS.length; i++) {
			if (OPTIONS[i] != -1) {
				shown.append(ACTIONS[i]).append(' ');
			}
		}
		// Ten steps walk the five shown entries twice: "11 5 2 3 4 11 5 2 3 4 ".
		String order = shown.toString() + shown;
		// Seven rows show every entry; four rows, fewer than the five shown, make the list scroll.
		for (int rows : new int[] { 7, 4 }) {
			MenuList list = menu(rows);
			StringBuilder down = new StringBuilder(), up = new StringBuilder();
			for (int i = 0; i < 10; i++) {
				down.append(selected(list)).append(' ');
				list.selectNext(0);
			}
			assertEquals(rows + " rows", order, down.toString());
			for (int i = 0; i < 10; i++) {
				// After ten downs the selection is back at the first entry, so the first up wraps
				// to the last; prepending makes the upward walk read like the downward one.
				list.selectPrevious(0);
				up.insert(0, selected(list) + " ");
			}
			assertEquals(rows + " rows", order, up.toString());
		}
	}
}
