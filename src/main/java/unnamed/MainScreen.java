/*
 * Runs the opening sequence as a state machine on the static mode: 1 is a language list, 3 and 2
 * are timed splash images, and 4 is the title screen. The constructor picks 1 when more than one
 * locale exists, otherwise 3 with the client logo or 2 without, and skips the list when a locale
 * is already set. Each change of mode calls onFocusChanged(false) to drop old images, then
 * onVisibleChanged(false) to load what the new mode needs. paintContent moves the timed modes from
 * 3 to 2 to 4, and onKey drives the list and leaves the title screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class MainScreen extends Scene {

	int delay;

	GameDisplay display;

	GameCanvas game;

	MenuList resources;

	int elapsed;

	int duration;

	public static int scrollLimit;

	public static int scrollTick;

	public static byte mode;

	Image background;

	Image topImage;

	Image bottomImage;

	Image footerImage;

	int[] levelIds;

	public MainScreen() {
		delay = 30;
		duration = 3600;
		game = GameCanvas.instance;
		this.state.paused = true;
		this.state.delay = 70L;
		elapsed = 0;
		// The scene's shared data must be the GameDisplay, or this cast fails.
		display = (GameDisplay) this.getSharedData();
		if (GameMIDlet.locales.size() > 1) {
			mode = 1;
		} else {
			if (GameMIDlet.clientLogoEnabled) {
				mode = 3;
			} else {
				mode = 2;
			}
		}
		GameDisplay.selectedRow = 0;
		// A locale already chosen loads the text table for index 0 and goes straight to a splash
		// mode, overriding mode 1.
		if (GameMIDlet.locale != null) {
			int id;
			id = GameMIDlet.textTableFor(0);
			GameCanvas.textTable = ResourceLoader.openResource(id);
			game.loadTextTable(id);
			if (GameMIDlet.clientLogoEnabled) {
				mode = 3;
			} else {
				mode = 2;
			}
		}
	}

	protected void onKey(int keyEvent) {
		switch (mode) {
		case 1:
			switch (keyEvent) {
			// Key codes 1 and 18 move to the previous row, 6 and 24 to the next; 21 and 27
			// confirm.
			case 1:
			case 18:
				resources.selectPrevious(mode);
				break;
			case 6:
			case 24:
				resources.selectNext(mode);
				break;
			case 21:
			case 27:
				int id;
				// Confirming loads the text table for the highlighted row, switches to a splash
				// mode and rebuilds the scene for it.
				id = GameMIDlet.textTableFor(GameDisplay.selectedRow);
				GameCanvas.textTable = ResourceLoader.openResource(id);
				game.loadTextTable(id);
				if (GameMIDlet.clientLogoEnabled) {
					mode = 3;
				} else {
					mode = 2;
				}
				onFocusChanged(false);
				onVisibleChanged(false);
				break;
			}
			break;
		case 4:
			switch (keyEvent) {
			case 21:
				// On the title screen only key code 21 acts: it dispatches 1 and then sets stage
				// to 1.
				dispatch(1, true);
				GameDisplay.stage = 1;
				break;
			}
			break;
		}
	}

	public void onFocusChanged(boolean unfocused) {
		// Work happens only for false: every image, including the canvas splash, is released so
		// the next mode loads its own, and the list survives only in mode 1.
		if (unfocused == false) {
			if (background != null) {
				background = null;
			}
			if (topImage != null) {
				topImage = null;
			}
			if (bottomImage != null) {
				bottomImage = null;
			}
			if (footerImage != null) {
				footerImage = null;
			}
			if (GameCanvas.splashImage != null) {
				GameCanvas.splashImage = null;
			}
			if (mode == 1) {
				if (resources == null)
					resources = new MenuList(display, GameMIDlet.localeKeys.length);
			} else {
				if (resources != null) {
					resources.destroy();
					resources = null;
				}
				// Leaving the list resets the shared selected row to 0.
				GameDisplay.selectedRow = 0;
			}
		}
	}

	public void onVisibleChanged(boolean visible) {
		GameDisplay.timer.reset();
		if (visible == false) {
			if (mode == 1) {
				if (resources == null) {
					resources = new MenuList(display, GameMIDlet.localeKeys.length);
				}
				levelIds = GameMIDlet.localeKeys;
				int elevel = levelIds.length;
				// Builds the language list from localeKeys, one row per key, then fills it with
				// those keys as mode-1 items.
				resources.allocate(7, 13);
				resources.layoutRows(elevel);
				resources.setGroupData(mode, levelIds, null, -1, -1, elevel, -1, -1, -1, -1);
				resources.layoutItems(mode, levelIds, elevel);
			} else if (mode == 2) {
				// Each splash mode loads its image only if none is held, then clears the loader
				// cache.
				if (background == null)
					background = ResourceLoader.getImage(39937);
				ResourceLoader.clearCache();
			} else if (mode == 3) {
				if (background == null)
					background = ResourceLoader.getImage(38913);
				ResourceLoader.clearCache();
			} else if (mode == 4) {
				// The title screen needs four images: background, top, bottom and footer.
				if (background == null)
					background = ResourceLoader.getImage(8193);
				if (topImage == null)
					topImage = ResourceLoader.getImage(7168);
				if (bottomImage == null)
					bottomImage = ResourceLoader.getImage(7169);
				if (footerImage == null)
					footerImage = ResourceLoader.getImage(8192);
				ResourceLoader.clearCache();
			}
		}
	}

	public void destroy() {

	}

	static {
		scrollLimit = 20;
		scrollTick = 0;
	}

	public void paintContent(Graphics graphics) {
		int imageOffsetX;
		int imageOffsetY;
		// A pending skipIntro is consumed once: it is cleared and the canvas paused flag is set.
		if (GameCanvas.skipIntro == true) {
			GameCanvas.skipIntro = false;
			GameCanvas.paused = true;
		}
		switch (mode) {
		case 1:
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
			resources.paintRows(graphics, mode);
			// The left soft key shows the text id from localeCodes for the highlighted row; the
			// right is empty.
			display.drawSoftKeys(GameMIDlet.localeCodes[GameDisplay.selectedRow], -1, graphics, false);
			break;
		case 2:
			GameDisplay.timer.tick();
			// A frame whose elapsed value is over 1000 adds nothing, so one long stall cannot end
			// the splash; at 70 per frame, 52 frames reach the 3600 duration.
			if (GameDisplay.timer.getElapsed() > 1000) {
				elapsed += 0;
			} else {
				elapsed += GameDisplay.timer.getElapsed();
			}
			// At the duration the counter restarts and mode 2 gives way to the title screen; the
			// return skips drawing, since the images were just replaced.
			if (elapsed >= duration) {
				elapsed = 0;
				mode = 4;
				onFocusChanged(false);
				onVisibleChanged(false);
				return;
			}
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
			// Anchor 3 (HCENTER | VCENTER) centres the image on the screen middle.
			graphics.drawImage(background, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 3);
			break;
		case 3:
			GameDisplay.timer.tick();
			if (GameDisplay.timer.getElapsed() > 1000) {
				elapsed += 0;
			} else {
				elapsed += GameDisplay.timer.getElapsed();
			}
			if (elapsed >= duration) {
				elapsed = 0;
				// The mode 3 splash hands over to mode 2, which later leads to 4.
				mode = 2;
				onFocusChanged(false);
				onVisibleChanged(false);
				return;
			}
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
			graphics.drawImage(background, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight >> 1, 3);
			break;
		case 4:
			imageOffsetX = 0;
			imageOffsetY = 0;
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameDisplay.screenWidth, GameDisplay.screenHeight);
			// Screens up to 300 pixels tall use fixed positions; taller ones use the
			// LayoutConstants offsets.
			if (GameDisplay.screenHeight <= 300) {
				graphics.drawImage(background, 0, 0, 20);
				graphics.drawImage(topImage, imageOffsetX, -20, 20);
				graphics.drawImage(bottomImage, imageOffsetY, 132, 20);
			} else {
				graphics.drawImage(background, imageOffsetX, imageOffsetY, 20);
				graphics.drawImage(topImage, imageOffsetX, LayoutConstants.offsetY, 20);
				graphics.drawImage(bottomImage, imageOffsetY, LayoutConstants.footerY, 20);
			}
			// scrollTick runs 0 to 20 and wraps, a 21-frame cycle; text 7 shows on ticks 10 to 20,
			// making it blink.
			if (scrollTick < scrollLimit) {
				++scrollTick;
			} else {
				scrollTick = 0;
			}
			graphics.setColor(0);
			// The footer strip is cleared to black, then the footer is drawn at the bottom centre
			// (anchor 33, HCENTER | BOTTOM).
			graphics.fillRect(0, GameDisplay.screenHeight - footerImage.getHeight(), GameDisplay.screenWidth,
					footerImage.getHeight());
			graphics.drawImage(footerImage, GameDisplay.screenWidth >> 1, GameDisplay.screenHeight, 33);
			// Subtraction binds before >>, so x is (screenWidth minus text width) / 2, centring
			// the text; y is imageOffsetX, which is 0.
			if (scrollTick >= scrollLimit >> 1)
				GameCanvas.bitmapFont.drawString(graphics, GameCanvas.textTable.getText(7),
						GameDisplay.screenWidth
								- GameCanvas.bitmapFont.stringWidth(GameCanvas.textTable.getText(7)) >> 1,
						imageOffsetX, 20);
			break;
		}
	}

}
