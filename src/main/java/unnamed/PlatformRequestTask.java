/*
 * Runnable that asks the menu screen's canvas to open upsellUrl, stores the result and, if true,
 * triggers action 3; exceptions are printed.
 */
package unnamed;

import main.GameMIDlet;

class PlatformRequestTask implements Runnable {

	final MenuScreen owner;

	PlatformRequestTask(MenuScreen menuScreen) {
		super();
		owner = menuScreen;
	}

	public void run() {
		try {
			GameMIDlet.reserved = owner.canvas.platformRequest(GameMIDlet.upsellUrl);
			if (GameMIDlet.reserved) {
				owner.canvas.handleAction(3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
