package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that runs the game: a thread of its own calls onTick()
 * and repaints each frame, paint() hands on to paintFrame(). It turns the
 * phone's keys into the game's key codes (latched per frame), queues events
 * for handleAction, and holds the text table, the saved records and the one
 * read buffer (records and resource parts) with its write counterpart.
 */
public abstract class GameCore extends Canvas implements Runnable
{
	/** Sleep after each frame: long enough that GameScreen (37 ms delay) paints its content, where TextEntry reads the keys, in every frame. */
	private static final int FRAME_SLEEP = 40;

	/**
	 * Shared by all readers; each read advances readPos, so values must be read in the order they
	 * were written.
	 */
	public static byte[] recordData;
	public static int readPos;
	public static byte[] writeBuffer;
	public static int writePos;

	private MIDlet midlet;
	private Thread thread;
	private volatile boolean running;
	private Vector events = new Vector();
	/**
	 * One bit per game key code, set between frames under this object's lock.
	 */
	private int keysDown;
	private int keysUp;
	private int framePressed;
	private int frameReleased;
	private int frameMillis;

	public GameCore(final MIDlet midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);
	}

	public abstract void onTick();

	public abstract void paintFrame(Graphics g);

	public void run() {
		long last = System.currentTimeMillis();
		while (this.running) {
			final long now = System.currentTimeMillis();
			this.frameMillis = (int)(now - last);
			last = now;
			// Copy and clear under the callbacks' lock, so a key arriving meanwhile counts in this
			// frame or the next, never lost.
			synchronized (this) {
				this.framePressed = this.keysDown;
				this.frameReleased = this.keysUp;
				this.keysDown = 0;
				this.keysUp = 0;
			}
			// Events run before onTick, so a quit or hide posted during the last frame is seen
			// before this frame's logic.
			while (!this.events.isEmpty()) {
				final Integer event = (Integer)this.events.elementAt(0);
				this.events.removeElementAt(0);
				this.handleAction(event.intValue());
			}
			this.onTick();
			this.repaint();
			// Blocks until paint finishes, so painting never overlaps the next onTick.
			this.serviceRepaints();
			try {
				Thread.sleep(FRAME_SLEEP);
			}
			catch (InterruptedException ex) {
			}
		}
	}

	protected void paint(final Graphics g) {
		this.paintFrame(g);
	}

	public void postEvent(final int event) {
		this.events.addElement(new Integer(event));
	}

	/** 1 = hidden, 2 = shown, 3 = quit. */
	public void handleAction(final int event) {
		if (event == 3) {
			this.setState(3);
		}
	}

	/** 3 stops the loop and ends the MIDlet (destroyApp calls this, so it is not called again). */
	public void setState(final int state) {
		if (state == 3) {
			this.running = false;
			this.midlet.notifyDestroyed();
		}
	}

	public void hideNotify() {
		this.postEvent(1);
	}

	/** The loop starts when the canvas is first shown, after GameCanvas's constructor has run. */
	public void showNotify() {
		// Only the first showing starts the thread; later ones just post event 2.
		if (this.thread == null) {
			this.running = true;
			this.thread = new Thread(this);
			this.thread.start();
		}
		this.postEvent(2);
	}

	/** Painting goes on either way: phase 16 paints its loading bar while rendering is disabled. */
	public void enableRendering() {
	}

	public void disableRendering() {
	}

	public boolean platformRequest(final String url) throws ConnectionNotFoundException {
		return this.midlet.platformRequest(url);
	}

	protected synchronized void keyPressed(final int keyCode) {
		// Codes 0 to 29 fit in the int; keys the game doesn't use all set bit 0.
		this.keysDown |= 1 << this.toGameKey(keyCode);
	}

	protected synchronized void keyReleased(final int keyCode) {
		this.keysUp |= 1 << this.toGameKey(keyCode);
	}

	/** The game's code of a key; 0 (never polled) for keys the game doesn't use. A digit is only a digit. */
	private int toGameKey(final int keyCode) {
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// KEY_NUM0 to KEY_NUM9 are consecutive, so digits map to 16 to 25: KEY_NUM3 gives 19.
			return 16 + keyCode - Canvas.KEY_NUM0;
		}
		switch (keyCode) {
		case Canvas.KEY_STAR:
			return 10;
		case Canvas.KEY_POUND:
			return 3;
		case -8:
			return 4;
		case -6:
			return 27;
		case -7:
			return 29;
		}
		switch (this.getGameAction(keyCode)) {
		case Canvas.UP:
			return 1;
		case Canvas.DOWN:
			return 6;
		case Canvas.LEFT:
			return 2;
		case Canvas.RIGHT:
			return 5;
		case Canvas.FIRE:
			return 8;
		}
		return 0;
	}

	/** Whether the key went down since the last frame. */
	public boolean isPressed(final byte key) {
		// Reads the latched copy, so the answer stays the same throughout a frame.
		return (this.framePressed & 1 << key) != 0;
	}

	/** Whether the key went up since the last frame. */
	public boolean isReleased(final byte key) {
		return (this.frameReleased & 1 << key) != 0;
	}

	public synchronized void flushInput() {
		this.keysDown = 0;
		this.keysUp = 0;
		this.framePressed = 0;
		this.frameReleased = 0;
	}

	/** The milliseconds the current frame follows the last one by. */
	public int getFrameMillis() {
		return this.frameMillis;
	}

	/** Selects the text table of a locale: the one GameCanvas.textTable holds. */
	public void loadTextTable(final int id) {
		GameCanvas.textTable = ResourceLoader.openResource(id);
	}

	public String getText(final int id) {
		return GameCanvas.textTable.getText(id);
	}

	/** The saved record, or null when nothing was saved. */
	public byte[] loadRecord(final int id) {
		try {
			// Each id has its own store holding record 1; a missing store makes the open throw,
			// which ends in null.
			final RecordStore store = RecordStore.openRecordStore("record" + id, false);
			try {
				return store.getRecord(1);
			}
			finally {
				store.closeRecordStore();
			}
		}
		catch (Exception ex) {
			return null;
		}
	}

	public void saveRecord(final int id, final byte[] data) {
		// Failures, null data included, are swallowed without any sign to the caller.
		try {
			final RecordStore store = RecordStore.openRecordStore("record" + id, true);
			try {
				// The first save adds record 1; later saves overwrite it.
				if (store.getNumRecords() == 0) {
					store.addRecord(data, 0, data.length);
				}
				else {
					store.setRecord(1, data, 0, data.length);
				}
			}
			finally {
				store.closeRecordStore();
			}
		}
		catch (Exception ex) {
		}
	}

	// reads from recordData at readPos (saved records and resource parts); numbers low byte first, as DataReader reads them

	public static byte readByte() {
		return GameCore.recordData[GameCore.readPos++];
	}

	public static boolean readBoolean() {
		return readByte() != 0;
	}

	public static short readShort() {
		// The mask stops the low byte sign-extending; bytes 0x34, 0x12 read as 0x1234.
		final int low = readByte() & 0xFF;
		return (short)(low | readByte() << 8);
	}

	public static int readInt() {
		// readShort sign-extends, so without the mask a low half of 0x8000 would set every bit of
		// the high half.
		final int low = readShort() & 0xFFFF;
		return low | readShort() << 16;
	}

	public static String readString() {
		// One byte per char, so only chars 0 to 255 round-trip; a negative length throws.
		final char[] chars = new char[readShort()];
		for (int i = 0; i < chars.length; ++i) {
			chars[i] = (char)(readByte() & 0xFF);
		}
		return new String(chars);
	}

	public static void writeByte(final byte value) {
		GameCore.writeBuffer[GameCore.writePos++] = value;
	}

	public static void writeShort(final short value) {
		writeByte((byte)value);
		writeByte((byte)(value >> 8));
	}

	public static void writeInt(final int value) {
		writeShort((short)value);
		writeShort((short)(value >> 16));
	}

	public static void writeString(final String value) {
		writeShort((short)value.length());
		for (int i = 0; i < value.length(); ++i) {
			writeByte((byte)value.charAt(i));
		}
	}

	public static void appendInt(final StringBuffer buffer, final int value) {
		buffer.append(value);
	}

	/** The palette of a PNG (PLTE data and CRC, or null) before it is swapped in; the packs hold plain palettes, so it stays as it is. */
	public static void unpackBytes(final byte[] palette) {
	}

	public static void extractPixels(final Image image, final int[] rgb, final int offset, final int scanLength, final int x, final int y, final int width, final int height) {
		image.getRGB(rgb, offset, scanLength, x, y, width, height);
	}

	public static void drawPixels(final Graphics g, final int[] rgb, final int offset, final int scanLength, final int x, final int y, final int width, final int height, final boolean alpha) {
		g.drawRGB(rgb, offset, scanLength, x, y, width, height, alpha);
	}

	public static void fillRectangle(final Graphics g, final int x, final int y, final int width, final int height) {
		g.fillRect(x, y, width, height);
	}

	/** The border of the area fillRectangle fills. */
	public static void outlineRectangle(final Graphics g, final int x, final int y, final int width, final int height) {
		// drawRect spans width + 1 pixels; the minus one makes a 10-wide border cover the same 10
		// columns as the fill.
		g.drawRect(x, y, width - 1, height - 1);
	}

	public static void fillRoundRect(final Graphics g, final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight) {
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public static void drawCaret(final Graphics g, final int x, final int y, final int width, final int height) {
		g.fillRect(x, y, width, height);
	}
}
