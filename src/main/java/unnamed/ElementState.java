package unnamed;

public class ElementState {

	public String text;

	public int index;

	public int primary;

	public int secondary;

	public int tertiary;

	public int state;

	public int counter;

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
		primary = -1;
		secondary = -1;
		tertiary = -1;
		state = 0;
		counter = 0;
	}

}
