/*
 * Holds a fixed array of scenes and drives which one is current, deferring every switch to the
 * next paint call. requestSwitch or setPending records a target index, and while one is pending,
 * key, activation and start calls are ignored. When no switch is pending, paint runs a per-scene
 * timer whose deadline comes from the current scene's state.delay. Held keys are tracked as bits
 * in the current scene's step field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager
{
	private Scene[] scenes;
	private int currentIndex;
	/**
	 * -1 means no switch is pending; any value of 0 or above blocks input until paint handles it.
	 */
	private int pendingIndex;
	private boolean pendingAnimate;
	private boolean switchPending;
	/**
	 * Absolute time in milliseconds at which paint fires the current scene's overlay; -1 means no
	 * timer is running.
	 */
	private long timerDeadline;
	/**
	 * Last key passed to pressKey; -1 until one arrives.
	 */
	int lastAction;

	public SceneManager() {
		this.lastAction = -1;
		this.scenes = null;
		this.currentIndex = -1;
		this.pendingIndex = -1;
		this.pendingAnimate = false;
		this.switchPending = false;
		this.timerDeadline = -1L;
	}

	public void initScenes(final int n, final Object sharedData) {
		// Only the first call takes effect, and it also sets the static handler and sharedData
		// seen by every Scene.
		if (this.scenes == null) {
            Scene.handler=this;
            Scene.sharedData=sharedData;
			this.scenes = new Scene[n];
		}
	}

	public void setScene(final int timer, final Scene widget, final StateFlags flags) {
		// Slot timer must lie within the array and the scene must not equal the one already there;
		// otherwise nothing changes.
		if (this.scenes != null && widget != null && timer >= 0 && timer < this.scenes.length && !widget.equals(this.scenes[timer])) {
			// The scene learns its own slot through its timer field.
			widget.timer = timer;
			if (this.scenes[timer] != null) {
				// An existing occupant is destroyed before being replaced.
				this.scenes[timer].destroy();
				this.scenes[timer] = null;
			}
			this.scenes[timer] = widget;
			if (flags != null) {
				widget.state.copyFrom(flags);
			}
		}
	}

	public void requestSwitch(final int index, final boolean animate) {
		this.pendingIndex = index;
		this.pendingAnimate = animate;
	}

	public int getCurrentIndex() {
		if (this.scenes != null && this.currentIndex >= 0) {
			return this.currentIndex;
		}
		return -1;
	}

	void setPending(final int pendingIndex, final boolean pendingAnimate) {
		this.pendingIndex = pendingIndex;
		this.pendingAnimate = pendingAnimate;
	}

	public void pressKey(final int lastAction) {
		if (this.scenes != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
			this.lastAction = lastAction;
			final Scene[] scenes = this.scenes;
			final int currentIndex = this.currentIndex;
			// Key codes map to bits counted from 16: key 18 sets bit 2 (value 4) in step.
			scenes[currentIndex].step |= 1 << lastAction - 16;
			this.scenes[this.currentIndex].onKey(lastAction);
		}
	}

	public void releaseKey(final int key) {
		if (this.scenes != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
			final Scene[] scenes = this.scenes;
			final int currentIndex = this.currentIndex;
			// XOR with 0xFFFFFFFF inverts the mask, so only that key's bit is cleared; for
			// example, key 18 clears bit 2.
			scenes[currentIndex].step &= 1 << key - 16 ^ 0xFFFFFFFF;
			this.scenes[this.currentIndex].onKeyReleased(key);
		}
	}

	public void activateCurrent() {
		if (this.scenes != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
			// The timer is stopped before the scene regains focus.
			this.cancelTimer();
			this.scenes[this.currentIndex].onFocusChanged(true);
		}
	}

	public void startCurrent() {
		if (this.scenes != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
			this.scenes[this.currentIndex].onVisibleChanged(true);
			// Active scenes restart with no keys held and their visible field set.
			if (this.scenes[this.currentIndex].state.active) {
				final Scene[] scenes = this.scenes;
				final int currentIndex = this.currentIndex;
				scenes[currentIndex].step = 0;
				this.scenes[this.currentIndex].visible = true;
			}
			if (this.scenes[this.currentIndex].state.visible) {
				// The timer runs only for scenes whose state marks them visible.
				this.startTimer();
			}
		}
	}

	public void paint(final Graphics graphics) {
		if (this.scenes != null) {
			// Re-shows the current scene in place and draws it once, then clears the flag without
			// changing the index.
			if (this.switchPending) {
				if (this.pendingIndex < 0 && this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
					this.scenes[this.currentIndex].onVisibleChanged(true);
					if (this.scenes[this.currentIndex].state.active) {
						final Scene[] scenes = this.scenes;
						final int currentIndex = this.currentIndex;
						scenes[currentIndex].step = 0;
						this.scenes[this.currentIndex].visible = true;
					}
					if (this.scenes[this.currentIndex].state.visible) {
						this.scenes[this.currentIndex].paintContent(graphics);
						this.startTimer();
					}
				}
				this.switchPending = false;
			}
			else if (this.pendingIndex >= 0) {
				// Performing the switch, the timer stops first so an old deadline cannot fire on
				// the new scene.
				this.cancelTimer();
				if (this.currentIndex >= 0 && this.scenes[this.currentIndex] != null) {
					if (this.scenes[this.currentIndex].state.enabled) {
						this.scenes[this.currentIndex].onFocusChanged(false);
					}
					// Locked scenes are destroyed and their slot emptied when left.
					if (this.scenes[this.currentIndex].state.locked) {
						this.scenes[this.currentIndex].destroy();
						this.scenes[this.currentIndex] = null;
					}
				}
				// An out-of-range or empty target leaves currentIndex unchanged, but the request
				// is still cleared below.
				if (this.pendingIndex < this.scenes.length && this.scenes[this.pendingIndex] != null) {
					// The new scene records the index it came from, which is -1 if none was
					// current.
					this.scenes[this.pendingIndex].selected = this.currentIndex;
					this.currentIndex = this.pendingIndex;
					if (this.scenes[this.pendingIndex].state.active) {
						final Scene[] scenes2 = this.scenes;
						final int pendingIndex = this.pendingIndex;
						scenes2[pendingIndex].step = 0;
						this.scenes[this.pendingIndex].visible = true;
					}
					if (this.scenes[this.pendingIndex].state.enabled) {
						this.scenes[this.pendingIndex].onVisibleChanged(false);
					}
					// Without animate the new scene isn't drawn here and no timer starts, so the
					// timer branch stays idle until startCurrent.
					if (this.pendingAnimate) {
						this.scenes[this.pendingIndex].paintContent(graphics);
						this.startTimer();
					}
				}
				this.pendingIndex = -1;
			}
			else if (this.currentIndex >= 0 && this.timerDeadline >= 0L) {
				final long currentTimeMillis = System.currentTimeMillis();
				// Subtracting before comparing keeps the test correct even if millisecond values
				// wrap.
				if (this.timerDeadline - currentTimeMillis < 0L) {
					this.scenes[this.currentIndex].paintOverlay(graphics);
					// Paused scenes repaint and rearm the timer after each delay; other scenes
					// fire only once.
					if (this.scenes[this.currentIndex].state.paused) {
						this.scenes[this.currentIndex].paintContent(graphics);
						this.startTimer();
					}
					else {
						this.cancelTimer();
					}
					// onShow runs after each firing while the scene's visible field is set.
					if (this.scenes[this.currentIndex].visible) {
						this.scenes[this.currentIndex].onShow();
					}
				}
			}
		}
	}

	private void startTimer() {
		// The deadline is now plus the current scene's delay, so a delay of 0 makes the next paint
		// fire.
		this.timerDeadline = System.currentTimeMillis() + this.scenes[this.currentIndex].state.delay;
	}

	private void cancelTimer() {
		this.timerDeadline = -1L;
	}
}
