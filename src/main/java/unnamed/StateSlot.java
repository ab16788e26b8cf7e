package unnamed;

public class StateSlot {

	public String label;

	public int offset;

	public int length;

	public int secondary;

	public int tertiary;

	public int rowIndex;

	public int mode;

	public int startX;

	public int rowSpan;

	public int lastKey;

	public int lastMode;

	public int flags;

	final MenuList owner;

	public StateSlot(MenuList list) {
		owner = list;
		this.reset();
	}

	public void reset() {
		label = null;
		offset = 0;
		length = 0;
		secondary = -1;
		tertiary = -1;
		rowIndex = -1;
		mode = 0;
		startX = -1;
		rowSpan = 0;
		lastKey = -1;
		lastMode = -1;
		flags = 0;
	}

}
