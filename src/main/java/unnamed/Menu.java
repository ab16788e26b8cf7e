package unnamed;

/**
 * The system menu GameCanvas hides while the game is hidden and shows again after.
 */
public class Menu {

	int selection;

	boolean visible;

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
