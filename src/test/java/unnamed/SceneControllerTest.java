package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SceneControllerTest {

	@BeforeClass
	public static void start() throws Exception {
		ResourcePackTest.startHeld();
	}

	/** The player as GameScreen sets it up: on the left wall (state 0). */
	private static SceneController player() {
		SceneController player = new SceneController(GameCanvas.instance);
		player.initAnim();
		player.reset();
		player.update();
		return player;
	}

	/** Runs the jump that fire starts, pressing fire again in each frame of it; returns the x of each frame. */
	private static int[] jump(SceneController player, int airborne) {
		player.advanceState();
		// advanceState stands for fire: on a wall it starts the jump, airborne being 1 from the
		// left wall and 4 from the right.
		assertEquals(airborne, player.cons.kind);
		// Fire is pressed again in every frame of the jump, and the kind must stay airborne
		// throughout.
		int[] xs = new int[player.steps];
		for (int i = 0; i < xs.length; i++) {
			player.update();
			xs[i] = player.cons.bounds.x;
			player.advanceState();
			assertEquals(airborne, player.cons.kind);
		}
		// Two more updates land the player, so the caller can check the wall state.
		player.update();
		player.update();
		return xs;
	}

	/** Fire on a wall jumps across (fire in the air does nothing) and lands on the other wall: left (0) to right (3) and back. */
	@Test
	public void jumpsFromWallToWall() {
		SceneController player = player();
		int left = player.cons.bounds.x;
		int[] across = jump(player, 1);
		assertEquals(3, player.cons.kind);
		int right = player.cons.bounds.x;
		assertTrue(right > GameDisplay.screenWidth / 2);
		for (int i = 0; i < across.length; i++) {
			// x must rise strictly each frame and never pass the landing x.
			assertTrue(across[i] > (i == 0 ? left : across[i - 1]) && across[i] <= right);
		}
		int[] back = jump(player, 4);
		assertEquals(0, player.cons.kind);
		assertEquals(left, player.cons.bounds.x);
		for (int i = 0; i < back.length; i++) {
			assertTrue(back[i] < (i == 0 ? right : back[i - 1]) && back[i] >= left);
		}
	}

	/** The states a hit sends the player through until it is over (11: a life is lost and hazards may come again). */
	private static String knockedOff(SceneController player) {
		// canSpawn starts false, so the final assertion proves the hit sets it back to true.
		HazardManager.canSpawn = false;
		player.knockOff();
		String states = "" + player.cons.kind;
		int risen = Integer.MAX_VALUE;
		// At most 100 updates, so a hit that never reaches 11 fails on the returned states instead
		// of hanging.
		for (int i = 0; i < 100 && player.cons.kind != 11; i++) {
			int last = player.cons.kind;
			player.update();
			states += player.cons.kind != last ? " " + player.cons.kind : "";
			if (last == 9) {
				assertTrue("rises in 9", player.cons.bounds.y < risen);
				risen = player.cons.bounds.y;
			}
		}
		assertTrue(HazardManager.canSpawn);
		return states;
	}

	/** A hit on the left wall knocks the player off through 2, on the right wall or in the air through 5, then 9 (rising frame by frame), 10 and 11. */
	@Test
	public void hitKnocksThePlayerOff() {
		assertEquals("2 9 10 11", knockedOff(player()));
		SceneController player = player();
		jump(player, 1);
		assertEquals("5 9 10 11", knockedOff(player));
		player = player();
		// Fire and one update leave the player in the air from the left wall, which knocks off
		// through 5 like the right wall.
		player.advanceState();
		player.update();
		assertEquals("5 9 10 11", knockedOff(player));
	}

	/** A hazard caught in the air transforms the player (6, 7 or 8) for a while, then it lands on the wall it was jumping to, as itself again. */
	@Test
	public void transformationEndsOnTheWallTheJumpHeadedFor() {
		for (int type = 0; type < 4; type++) {
			for (int from = 0; from < 2; from++) {
				SceneController player = player();
				int width = player.anim.groups[0].width;
				if (from == 1) {
					jump(player, 1);
				}
				player.advanceState();
				player.update();
				player.startAnim(type, 0);
				// Type 0 gives 7, type 3 gives 6 and the rest give 8.
				assertEquals(type == 0 ? 7 : type == 3 ? 6 : 8, player.cons.kind);
				assertTrue(player.changed);
				for (int i = 0; i < 2000 && player.cons.kind >= 6 && player.cons.kind <= 8; i++) {
					player.updateAttack();
				}
				String what = "type " + type + " from " + from + ": ";
				if (type != 3) {
					assertEquals(what, from == 0 ? 3 : 0, player.cons.kind);
				}
				else {
					// Type 3 may land on either wall, so only a wall state is required.
					assertTrue(what + player.cons.kind, player.cons.kind == 0 || player.cons.kind == 3);
				}
				assertFalse(what, player.changed);
				// Group 0 regains its starting width, so the transformation is undone.
				assertEquals(what, width, player.anim.groups[0].width);
			}
		}
	}
}
