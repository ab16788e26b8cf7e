package unnamed;

import main.GameMIDlet;

class PlatformRequestTask implements Runnable {

	final GameScreen2 owner;

	PlatformRequestTask(GameScreen2 gameScreen2) {
		super();
		owner = gameScreen2;
	}

	public void run() {
		try {
			GameMIDlet.reserved = ((GameCore) owner.menu).platformRequest(GameMIDlet.upsellUrl);
			if (GameMIDlet.reserved) {
				owner.menu.handleAction(3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
