package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StoryTest {

	@Test
	public void jumpHazardsLivesDistanceInGameMenuLevelsAndGameOver() throws Exception {
		Phone.start();
		Phone.toMainMenu();
		Phone.toStory();
		GameScreen game = Phone.game();
		SceneController player = game.player;
		assertEquals(0, game.world.difficulty);
		assertEquals(5, player.lives);
		// hazards fall; a hit costs a life
		Phone.waitUntil("a hazard", () -> game.world.activeSpriteCount > 0 && game.world.sprites[0].bounds.y < 0);
		int y = game.world.sprites[0].bounds.y;
		// The captured y makes the wait see the hazard move down, not just exist.
		Phone.waitUntil("the hazard falling", () -> game.world.sprites[0].bounds.y > y);
		int lives = player.lives;
		Phone.hit();
		assertEquals(lives - 1, player.lives);
		// going on, the player is on the left wall, and the next hazard some seconds away
		Phone.playing();
		// After going on, the player stands on the left wall, kind 0.
		assertEquals(0, player.cons.kind);
		// '5' jumps to the other wall and back
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitUntil("the right wall", () -> player.cons.kind == 3);
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitUntil("the left wall", () -> player.cons.kind == 0);
		// the distance counts
		int distance = game.world.distance;
		Phone.waitUntil("the distance counting", () -> game.world.distance > distance);
		// the left soft key opens the in-game menu: help, back, resume
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(2, GameDisplay.phase);
		// The distance when paused; help and back must leave it unchanged.
		int paused = game.world.distance;
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals("help", 2, GameScreen.screenId);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(0, GameScreen.screenId);
		assertEquals("the level waits", paused, game.world.distance);
		// UP and FIRE choose resume, after which the distance moves again.
		Phone.press(Phone.UP, Phone.FIRE);
		Phone.waitUntil("the level going on", () -> game.world.distance != paused);
		// the level's distance ends it: the level intro, then the next level
		Phone.clearLevel();
		// Clearing the first level sets unlockedLevels[0].
		assertTrue(GameDisplay.unlockedLevels[0]);
		Phone.press(Phone.FIRE);
		Phone.waitUntil("the next level", () -> GameDisplay.phase == 4);
		assertEquals(1, game.world.difficulty);
		assertEquals("all lives again", 5, player.lives);
		// the last life lost: game over offers retry and the menu
		player.lives = 1;
		Phone.hit();
		assertEquals(0, player.lives);
		assertEquals("retry", 51, GameDisplay.lastSoftLeft);
		assertEquals("menu", 6, GameDisplay.lastSoftRight);
		// '5' retries at the same difficulty with all lives back.
		Phone.press(Canvas.KEY_NUM5);
		Phone.waitUntil("the level again", () -> GameDisplay.phase == 4);
		assertEquals(5, player.lives);
		assertEquals(1, game.world.difficulty);
		player.lives = 1;
		Phone.hit();
		// The right soft key on game over returns to the main menu.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitUntil("the main menu", () -> Phone.scene() == 1 && MenuScreen.currentState == 0);
	}
}
