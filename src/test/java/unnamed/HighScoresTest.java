/*
 * Enters scores into both high-score tables, story and level select, and opens the high-score
 * screen from the main menu. The test checks that each table is sorted best first and that right
 * and left switch the shown mode. A new HighScoreScreen must then load the same tables back from
 * the record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {

	/**
	 * The string lists a table's non-null entries as "name score;" in stored order, skipping empty
	 * slots; the private entryTable is read by reflection.
	 */
	private static String table(HighScoreScreen scores, int table) {
		StringBuffer shown = new StringBuffer();
		for (SessionState entry : ((SessionState[][]) Phone.field(scores, "entryTable"))[table]) {
			if (entry != null) {
				shown.append(entry.name).append(' ').append(entry.score).append(';');
			}
		}
		return shown.toString();
	}

	@Test
	public void bothTablesSortedLeftRightSwitchAndTheyLoadBackFromTheRecord() throws Exception {
		Phone.start();
		HighScoreScreen scores = GameCanvas.instance.globalsScene.highScores;
		// scores entered after games, as the game's name entry adds them: story (0) and level select (1)
		String[][] added = { { "AAA", "300", "0" }, { "BBB", "500", "0" }, { "CCC", "100", "0" }, { "DDD", "200", "1" } };
		// Each score is added the way name entry adds one: enter with the score, then addScore
		// with the name, score and table index (0 story, 1 level select).
		for (String[] score : added) {
			scores.enter(Integer.parseInt(score[1]));
			scores.addScore(score[0], Integer.parseInt(score[1]), Integer.parseInt(score[2]));
		}
		Phone.waitUntil("the high scores", () -> Phone.scene() == 1 && MenuScreen.currentState == 5);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
		Phone.choose(1);
		Phone.waitUntil("the high scores", () -> MenuScreen.currentState == 5);
		assertEquals(0, GameDisplay.gameMode);
		// BBB was added second but comes first, since each table is kept best first.
		assertEquals("BBB 500;AAA 300;CCC 100;", table(scores, 0));
		Phone.press(Phone.RIGHT);
		assertEquals(1, GameDisplay.gameMode);
		assertEquals("DDD 200;", table(scores, 1));
		Phone.press(Phone.LEFT);
		assertEquals(0, GameDisplay.gameMode);
		// The new screen reads only the saved record, so equal tables show that addScore stored
		// them.
		HighScoreScreen loaded = new HighScoreScreen(GameCanvas.instance, GameCanvas.instance.globalsScene);
		assertEquals(table(scores, 0), table(loaded, 0));
		assertEquals(table(scores, 1), table(loaded, 1));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> MenuScreen.currentState == 0);
	}
}
