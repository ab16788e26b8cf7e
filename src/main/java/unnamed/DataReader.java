/*
 * Reads bytes, booleans and little-endian shorts from GameCore; a short is read as its low byte,
 * then its high byte, and then joined.
 */
package unnamed;

public class DataReader {

	public byte readByte() {
		return GameCore.readByte();
	}

	public boolean readBoolean() {
		return GameCore.readBoolean();
	}

	public short readShort() {
		byte low = GameCore.readByte();
		byte high = GameCore.readByte();
		return DataReader.combineBytes(high, low);
	}

	public static final short combineBytes(byte upper, byte lower) {
		return (short) (((short) ((short) (0 | upper & 0xFF) << 8) | lower & 0xFF));
	}
}
