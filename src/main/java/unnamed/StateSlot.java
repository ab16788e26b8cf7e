/*
 * Holds one menu state's settings for a MenuList: selection, length, targets, title, mode, soft
 * keys and scroll position; reset sets ids and targets to -1 and counts to 0.
 */
package unnamed;

public class StateSlot {

	public String label;

	public int selected;

	public int length;

	public int defaultTarget;

	public int backTarget;

	public int titleTextId;

	public int mode;

	public int startX;

	public int rowSpan;

	public int rightSoftKey;

	public int leftSoftKey;

	public int firstVisible;

	final MenuList owner;

	public StateSlot(MenuList list) {
		owner = list;
		this.reset();
	}

	public void reset() {
		label = null;
		selected = 0;
		length = 0;
		defaultTarget = -1;
		backTarget = -1;
		titleTextId = -1;
		mode = 0;
		startX = -1;
		rowSpan = 0;
		rightSoftKey = -1;
		leftSoftKey = -1;
		firstVisible = 0;
	}

}
