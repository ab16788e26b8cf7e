/*
 * Ends a story game with a score of 120 and types a name with multi-tap keys, including deleting
 * with # and clear. The test confirms the name and checks that the entry is first in the story
 * table and marked new. A new HighScoreScreen must load the same entry from the record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NameEntryTest {

	@Test
	public void multiTapTypesDeletesAndConfirmStoresTheMarkedScore() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.toStory();
		// With one life, the next hit ends the game, and the right soft key then shows text 37.
		GameDisplay.score = 120;
		Phone.game().player.lives = 1;
		Phone.hit();
		assertEquals("save", 37, GameDisplay.lastSoftRight);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("name entry", () -> GameDisplay.phase == 15);
		HighScoreScreen scores = GameCanvas.instance.globalsScene.highScores;
		assertEquals("the score", 120, scores.score);
		// Two presses of 2 within the multi-tap timeout step A to B in one letter.
		Phone.press(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
		assertEquals("2 twice within the timeout", "B", scores.name);
		// Waiting a second lets the timeout pass, so the next key starts a new letter.
		Thread.sleep(1000);
		Phone.press(Canvas.KEY_NUM3);
		assertEquals("BD", scores.name);
		Phone.press(Canvas.KEY_POUND);
		assertEquals("# deletes", "B", scores.name);
		Phone.press(Canvas.KEY_NUM4);
		assertEquals("BG", scores.name);
		Phone.press(Phone.CLEAR);
		assertEquals("clear deletes", "B", scores.name);
		Phone.press(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6);
		assertEquals("the letters cycle", "BO", scores.name);
		Thread.sleep(1000);
		// The left soft key confirms the name, which leads to the high-score screen.
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitUntil("the high scores", () -> Phone.scene() == 1 && MenuScreen.currentState == 5);
		SessionState entry = ((SessionState[][]) Phone.field(scores, "entryTable"))[0][0];
		assertEquals("BO", entry.name);
		assertEquals(120, entry.score);
		// The entry counts as marked when newEntry is set and latestEntryId equals this entry's id
		// in story mode.
		assertTrue("marked", HighScoreScreen.newEntry && SessionState.latestEntryId == entry.entryId && GameDisplay.gameMode == 0);
		// A fresh screen reads only the record, so this shows the entry was saved.
		SessionState saved = ((SessionState[][]) Phone.field(new HighScoreScreen(GameCanvas.instance, GameCanvas.instance.globalsScene), "entryTable"))[0][0];
		assertEquals("BO", saved.name);
		assertEquals(120, saved.score);
	}
}
