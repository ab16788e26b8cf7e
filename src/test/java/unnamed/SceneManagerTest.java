package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class SceneManagerTest {

	private final StringBuilder log = new StringBuilder();
	private final SceneManager manager = new SceneManager();
	private final Probe a = new Probe("a"), b = new Probe("b");

	/** Logs what the manager calls. */
	private class Probe extends Scene {
		private final String name;

		Probe(String name) {
			this.name = name;
		}

		private void log(String what) {
			log.append(name).append(' ').append(what).append("; ");
		}

		protected void onKey(int key) {
			log("key " + key);
		}

		protected void onKeyReleased(int key) {
			log("released " + key);
		}

		protected void onShow() {
			log("show");
		}

		protected void onFocusChanged(boolean focused) {
			log("focus " + focused);
		}

		protected void onVisibleChanged(boolean visible) {
			log("visible " + visible);
		}

		protected void paintContent(Graphics g) {
			log("paint");
		}

		protected void paintOverlay(Graphics g) {
			log("overlay");
		}

		public void destroy() {
			log("destroy");
		}
	}

	private String take() {
		String s = log.toString();
		log.setLength(0);
		return s;
	}

	private void scenes(StateFlags flagsOfB) {
		// Three slots with only 0 and 1 filled, so slot 2 starts empty.
		manager.initScenes(3, null);
		manager.setScene(0, a, null);
		manager.setScene(1, b, flagsOfB);
	}

	/** A switch waits for the next paint; the scene left loses focus, the new one loads (visible false) and learns where it came from. */
	@Test
	public void switchesAtTheNextPaint() {
		scenes(null);
		// With true, the switching paint also paints the new scene; with false it logs only the
		// visible call.
		manager.requestSwitch(0, true);
		// The index stays -1 until a paint carries out the switch.
		assertEquals(-1, manager.getCurrentIndex());
		manager.paint(null);
		assertEquals(0, manager.getCurrentIndex());
		assertEquals("a visible false; a paint; ", take());
		// Scene a requests the switch itself; b.selected then records slot 0 as where it came
		// from.
		a.dispatch(1, false);
		assertEquals(0, manager.getCurrentIndex());
		manager.paint(null);
		assertEquals(1, manager.getCurrentIndex());
		assertEquals(0, b.selected);
		assertEquals("a focus false; b visible false; ", take());
	}

	/** A locked scene is destroyed when left; a switch to an empty slot is dropped; a disabled scene gets no focus or load calls. */
	@Test
	public void destroysLockedScenesAndDropsSwitchesToEmptySlots() {
		StateFlags once = new StateFlags();
		once.locked = true;
		once.enabled = false;
		scenes(once);
		// b is locked, so leaving it destroys it and empties slot 1; the later switch to 1 is
		// dropped and a stays current.
		manager.requestSwitch(1, false);
		manager.paint(null);
		manager.requestSwitch(0, false);
		manager.paint(null);
		// Disabled, b got no visible call on entry; leaving it logs only destroy.
		assertEquals("b destroy; a visible false; ", take());
		manager.requestSwitch(1, false);
		manager.paint(null);
		assertEquals(0, manager.getCurrentIndex());
		take();
		manager.pressKey(16);
		assertEquals("a key 16; ", take());
	}

	/** Keys go to the current scene (its step bits follow them) and are dropped while a switch is pending. */
	@Test
	public void keysGoToTheCurrentSceneOnly() {
		scenes(null);
		manager.requestSwitch(0, false);
		manager.paint(null);
		take();
		manager.pressKey(17);
		// Key 17 sets step bit 1 and its release clears it.
		assertEquals(1 << 1, a.step);
		manager.releaseKey(17);
		assertEquals(0, a.step);
		assertEquals("a key 17; a released 17; ", take());
		manager.requestSwitch(1, false);
		// While a switch is pending, key 18 reaches no scene.
		manager.pressKey(18);
		assertEquals("", take());
		manager.paint(null);
		take();
		manager.pressKey(18);
		assertEquals("b key 18; ", take());
	}

	/** After its delay a scene gets its overlay frame, and again while paused; hiding stops that until it is shown again. */
	@Test
	public void timerRunsFramesUntilHiddenAndAfterShown() throws InterruptedException {
		StateFlags timed = new StateFlags();
		timed.delay = 300;
		timed.paused = true;
		scenes(timed);
		manager.requestSwitch(1, true);
		manager.paint(null);
		assertEquals("b visible false; b paint; ", take());
		manager.paint(null);
		// Before the 300 ms delay a paint logs nothing.
		assertEquals("", take());
		Thread.sleep(400);
		manager.paint(null);
		// After the delay: overlay, content and show, in that order, even with paused set.
		assertEquals("b overlay; b paint; b show; ", take());
		manager.activateCurrent();
		Thread.sleep(400);
		manager.paint(null);
		// After activateCurrent the next paint logs only the focus call.
		assertEquals("b focus true; ", take());
		manager.startCurrent();
		b.state.paused = false;
		Thread.sleep(400);
		manager.paint(null);
		manager.paint(null);
		// Started and unpaused, two paints log visible true, then one overlay and show, with no
		// content paint.
		assertEquals("b visible true; b overlay; b show; ", take());
	}
}
