package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreScreenTest {

	private static GameCanvas canvas;
	private GameDisplay display;

	@BeforeClass
	public static void start() throws Exception {
		ResourcePackTest.startHeld();
		canvas = GameCanvas.instance;
	}

	@Before
	public void emptyRecord() {
		// The record and these statics outlive each test, so every test starts with an empty
		// record and plain state.
		canvas.saveRecord(1, new byte[0]);
		display = new GameDisplay();
		GameDisplay.gameMode = 0;
		GameDisplay.playedMode = 0;
		GameDisplay.storyLevel = 0;
		GameDisplay.savedScore = 0;
		HighScoreScreen.newEntry = false;
	}

	private HighScoreScreen screen() {
		HighScoreScreen screen = new HighScoreScreen(canvas, display);
		screen.enter(0);
		return screen;
	}

	/** The saved table of a mode, read as HighScoreScreen.load reads the record: "name score" best first, "*" before the entry drawLeaderboard marks new. */
	private static String table(int mode) {
		GameCore.recordData = canvas.loadRecord(1);
		// Skips the header ahead of the two tables; it starts with the continue level byte and the
		// score int (see savesTheContinuePointItIsGiven).
		GameCore.readPos = 1 + 4 + 1 + 20 * 2;
		StringBuilder out = new StringBuilder();
		// Two mode tables of MAX_ENTRIES slots, each a name, a score and a byte; an empty name is
		// a free slot.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < HighScoreScreen.MAX_ENTRIES; j++) {
				String name = GameCore.readString();
				int score = GameCore.readInt();
				byte level = GameCore.readByte();
				if (i == mode && !name.equals("")) {
					// Only the entry with the latest id, in the mode last played, gets the mark.
					boolean marked = HighScoreScreen.newEntry && level == SessionState.latestEntryId && mode == GameDisplay.playedMode;
					out.append(marked ? "*" : "").append(name).append(' ').append(score).append(", ");
				}
			}
		}
		return out.toString();
	}

	/** Each new score goes in at its place in its mode's table and is marked; a full table drops its lowest for a better score. */
	@Test
	public void scoresGoInInOrder() {
		HighScoreScreen screen = screen();
		screen.addScore("AL", 30, 0);
		screen.addScore("BO", 10, 0);
		screen.addScore("CY", 50, 0);
		screen.addScore("DI", 20, 0);
		assertEquals("CY 50, AL 30, *DI 20, BO 10, ", table(0));
		GameDisplay.playedMode = 1;
		screen.addScore("EVE", 5, 1);
		assertEquals("*EVE 5, ", table(1));
		assertEquals("CY 50, AL 30, DI 20, BO 10, ", table(0));
		GameDisplay.playedMode = 0;
		// Seven more scores make 11 entries, so BO 10 drops out; then GUS 25 pushes out DI 20,
		// leaving ten.
		for (int score = 60; score <= 120; score += 10) {
			screen.addScore("F" + score, score, 0);
		}
		screen.addScore("GUS", 25, 0);
		assertEquals("F120 120, F110 110, F100 100, F90 90, F80 80, F70 70, F60 60, CY 50, AL 30, *GUS 25, ", table(0));
	}

	/** A score below a full table's lowest stays out, and no entry of the table is marked as new. */
	@Test
	public void aScoreThatMissesAFullTableMarksNothing() {
		HighScoreScreen screen = screen();
		for (int score = 10; score <= 100; score += 10) {
			screen.addScore("F" + score, score, 0);
		}
		// The stars are removed because the last score added carries the mark, and a missed score
		// must leave none.
		String full = table(0).replace("*", "");
		screen.addScore("LOW", 5, 0);
		assertEquals(full, table(0));
	}

	/** A new screen loads what the last one saved: both tables, the mark, the unlocked levels and the continue point (level and score). */
	@Test
	public void recordRoundTrip() {
		HighScoreScreen screen = screen();
		screen.addScore("AL", 30, 0);
		screen.addScore("EVE", 5, 1);
		Arrays.fill(GameDisplay.unlockedLevels, false);
		GameDisplay.unlockedLevels[0] = GameDisplay.unlockedLevels[6] = GameDisplay.unlockedLevels[19] = true;
		GameDisplay.storyLevel = 7;
		GameDisplay.savedScore = display.levelStartScore = 4321;
		screen.save();
		byte[] saved = canvas.loadRecord(1);
		boolean[] unlocked = GameDisplay.unlockedLevels.clone();
		byte mark = SessionState.latestEntryId;
		Arrays.fill(GameDisplay.unlockedLevels, false);
		// These values are cleared, and 9 differs from the mark, so the asserts below only pass if
		// the constructor reads them back from the record.
		GameDisplay.savedLevel = 0;
		GameDisplay.savedScore = 0;
		SessionState.latestEntryId = 9;
		HighScoreScreen loaded = new HighScoreScreen(canvas, display);
		assertArrayEquals(unlocked, GameDisplay.unlockedLevels);
		assertEquals(7, GameDisplay.savedLevel);
		assertEquals(4321, GameDisplay.savedScore);
		assertEquals(mark, SessionState.latestEntryId);
		loaded.save();
		// Saving what was loaded must give the same bytes again.
		assertArrayEquals(saved, canvas.loadRecord(1));
	}

	/** The record keeps the continue point that the game hands save() (GameScreen.advanceLevel: storyLevel the level, levelStartScore the score), not the one of the save before. */
	@Test
	public void savesTheContinuePointItIsGiven() {
		HighScoreScreen screen = screen();
		GameDisplay.storyLevel = 3;
		display.levelStartScore = 700;
		screen.save();
		GameCore.recordData = canvas.loadRecord(1);
		// The continue point leads the record: the level byte, then the score int.
		GameCore.readPos = 0;
		assertEquals(3, GameCore.readByte());
		assertEquals(700, GameCore.readInt());
	}
}
