/*
 * Holds one MenuList row's text, ids and position; reset restores empty defaults, with -1 meaning
 * no text id, target or tertiary value.
 */
package unnamed;

public class ElementState {

	public String text;

	public int index;

	public int textId;

	public int target;

	public int tertiary;

	public int x;

	public int y;

	final MenuList owner;

	public ElementState(MenuList list) {
		owner = list;
		text = null;
		this.reset();
	}

	public void reset() {
		if (this.text != null) {
			this.text = null;
		}
		index = 0;
		textId = -1;
		target = -1;
		tertiary = -1;
		x = 0;
		y = 0;
	}

}
