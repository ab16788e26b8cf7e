/*
 * Calls the MIDlet's pauseApp and startApp directly, once in the main menu and once in the middle
 * of the second level. The test checks that the scene, the selected row, difficulty, lives and
 * distance survive the pause. It also checks that, once shown again, the game waits in its menu
 * (phase 2) until fire is pressed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import main.GameMIDlet;

public class HideShowTest {

	@Test
	public void pauseAndStartLeaveTheMenuAndTheGameWhereTheyWere() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.press(Phone.DOWN, Phone.DOWN);
		GameMIDlet.instance.pauseApp();
		Thread.sleep(300);
		GameMIDlet.instance.startApp();
		Thread.sleep(300);
		assertEquals(1, Phone.scene());
		assertEquals(0, MenuScreen.currentState);
		assertEquals(2, GameDisplay.selectedRow);
		Phone.toStory();
		Phone.clearLevel();
		Phone.press(Phone.FIRE);
		Phone.playing();
		GameScreen game = Phone.game();
		GameMIDlet.instance.pauseApp();
		Thread.sleep(300);
		// The distance is read after the pause has had 300 ms to act, then compared 500 ms later;
		// if it has not changed, no ticks ran while hidden.
		int distance = game.world.distance;
		int lives = game.player.lives;
		Thread.sleep(500);
		assertEquals("hidden, the game stands still", distance, game.world.distance);
		GameMIDlet.instance.startApp();
		Thread.sleep(500);
		assertEquals(2, Phone.scene());
		// Difficulty 1 is the second level, because clearLevel finished the first.
		assertEquals(1, game.world.difficulty);
		assertEquals(lives, game.player.lives);
		assertEquals(distance, game.world.distance);
		assertEquals("shown, the game waits in its menu", 2, GameDisplay.phase);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the level going on", () -> game.world.distance != distance);
		assertEquals(1, game.world.difficulty);
	}
}
