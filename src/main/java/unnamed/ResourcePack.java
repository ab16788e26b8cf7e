/*
 * Loads entries from packed resource files, where an id carries a pack number above its low 10
 * bits and an entry index in those bits. selectPart reads the pack's header from the file named by
 * buildPath into a size table, one flag byte per entry and, for streamed packs, one shared byte
 * array holding every entry back to back. The other methods locate an entry by summing the sizes
 * before it and hand it out as an image, a copy, a stream or GameCore's read cursor. When inMemory
 * is false, an entry is read from its own part file instead. The loaded pack number is static and
 * shared by all instances.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourcePack
{
	private static StringBuffer pathBuilder;

	/**
	 * Number of the pack whose header is loaded: -1 after unload, and 0 while readHeader runs.
	 */
	protected static int loadedPart;

	/**
	 * With inMemory set, holds every entry's bytes concatenated in table order.
	 */
	protected byte[] memoryData;

	protected byte[] entryFlags;

	/**
	 * Byte size of each entry, indexed by the low 10 bits of an id.
	 */
	protected int[] partSizes;

	protected boolean inMemory;

	protected boolean streamed;

	public Image loadImage(final int id, final byte[] key) {
		this.selectPart(id);
		final int index = id & 0x3FF;
		final byte[] partData = this.getPartData(index);
		final int partOffset = this.getPartOffset(index);
		// memoryData is shared by all entries, so the bytes go through swapBytes with the key
		// before decoding and again afterward with the same key.
		ResourceLoader.swapBytes(partData, partOffset, key);
		final Image image = ResourceLoader.createImage(partData, partOffset, this.partSizes[index]);
		ResourceLoader.swapBytes(partData, partOffset, key);
		return image;
	}

	public byte[] readPart(final int id) {
		this.selectPart(id);
		final int index = id & 0x3FF;
		ResourceLoader.init();
		// The entry is copied into a fresh array that the caller owns: from memoryData at the
		// summed offset, or else from the entry's part file.
		final byte[] array = new byte[this.partSizes[index]];
		if (this.inMemory) {
			System.arraycopy(this.memoryData, this.getPartOffset(index), array, 0, array.length);
		}
		else {
			this.readPartInto(index, array);
		}
		return array;
	}

	protected void readPartInto(final int index, final byte[] buffer) {
		// The part file path uses the static loadedPart, so this reads from whichever pack was
		// selected last; any read error is rethrown unchecked, keeping only its message.
		DataInputStream openResource = this.openResource(this.getPartPath(ResourcePack.loadedPart, index));
		try {
			openResource.readFully(buffer, 0, buffer.length);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		finally {
			try {
				openResource.close();
			}
			catch (Exception ex2) {}
		}
	}

	public int openPart(final int id) {
		this.selectPart(id);
		final int index = id & 0x3FF;
		// Points GameCore's shared read cursor at the entry, so callers read from recordData
		// starting at readPos for the returned number of bytes.
		GameCore.recordData = this.getPartData(index);
		GameCore.readPos = this.getPartOffset(index);
		return this.partSizes[index];
	}

	public DataInputStream openPartStream(final int id) {
		this.selectPart(id);
		final int index = id & 0x3FF;
		return ResourceLoader.newStream(this.getPartData(index), this.getPartOffset(index), this.partSizes[index]);
	}

	public int getPartOffset(final int id) {
		// When called with a bare index, id >> 10 is 0, so selectPart leaves the loaded pack
		// alone.
		this.selectPart(id);
		int index = id & 0x3FF;
		int offset = 0;
		if (this.inMemory) {
			// Sums the sizes of all earlier entries; for example, sizes {10, 20, 30} and index 2
			// give offset 30. Without inMemory each part starts at 0.
			while (--index >= 0) {
				offset += this.partSizes[index];
			}
			return offset;
		}
		return offset;
	}

	public int getPartSize(final int id) {
		this.selectPart(id);
		return this.partSizes[id & 0x3FF];
	}

	public byte[] getPartData(final int id) {
		this.selectPart(id);
		// When not in memory, this returns a fresh copy of just this entry, which is why its
		// offset is 0.
		return this.inMemory ? this.memoryData : this.readPart(id);
	}

	public void selectPart(final int id) {
		// bits above the lower 10 select the pack, the lower 10 bits the entry
		final int pack = id >> 10;
		// Pack 0 and the pack already loaded leave state unchanged; a negative pack only unloads,
		// leaving loadedPart at -1.
		if (pack != 0 && pack != ResourcePack.loadedPart) {
			this.unload();
			if (pack > 0) {
				try {
					ResourceLoader.init();
					DataInputStream openStreamed = this.openStreamed(pack);
					if (openStreamed != null) {
						this.readHeader(openStreamed);
						openStreamed.close();
					}
					openStreamed = null;
					ResourceLoader.init();
					ResourceLoader.init();
				}
				catch (Exception ex) {}
				// Load errors are swallowed, and loadedPart is set to the pack even when the file
				// was missing or its header failed.
				ResourcePack.loadedPart = pack;
			}
		}
	}

	void onClear() {
	}

	public boolean readHeader(final DataInputStream dataInputStream) {
		this.unload();
		ResourcePack.loadedPart = 0;
		try {
			int total = 0;
			// each size entry is 2 or 4 bytes wide, most significant byte first
			final int entrySize = 1 + (dataInputStream.read() & 0x1) << 1;
			// A two-byte unsigned entry count follows the width byte.
			final byte[] table = new byte[entrySize * dataInputStream.readChar()];
			dataInputStream.readFully(table);
			this.partSizes = new int[table.length / entrySize];
			int i = 0;
			int pos = 0;
			while (i < this.partSizes.length) {
				for (int j = entrySize - 1; j >= 0; --j) {
					// For example, the 2-byte entry 0x01 0x2C yields 300.
					this.partSizes[i] |= (0xFF & table[pos++]) << (j << 3);
				}
				total += this.partSizes[i];
				++i;
			}
			this.entryFlags = new byte[this.partSizes.length];
			dataInputStream.readFully(this.entryFlags);
			if (this.streamed) {
				// Streamed packs then carry a 4-byte length followed by the concatenated entry
				// data.
				this.memoryData = new byte[dataInputStream.readInt()];
				dataInputStream.readFully(this.memoryData);
			}
			return true;
		}
		catch (Exception ex) {
			// On any read failure the partial tables are dropped and false is returned.
			this.unload();
			return false;
		}
	}

	public void unload() {
		this.partSizes = null;
		this.entryFlags = null;
		this.memoryData = null;
		ResourcePack.loadedPart = -1;
		// onClear is empty here and runs after the fields are cleared.
		this.onClear();
		ResourceLoader.init();
	}

	public DataInputStream openResource(final String name) {
		final InputStream resourceAsStream = this.getClass().getResourceAsStream(name);
		// Null when the resource is absent.
		return (resourceAsStream != null) ? new DataInputStream(resourceAsStream) : null;
	}

	public DataInputStream openStreamed(final int pack) {
		// Opening a pack this way marks it as in memory and streamed, so readHeader then also
		// reads memoryData.
		this.inMemory = true;
		this.streamed = true;
		return this.openResource(this.getPartPath(pack, -1));
	}

	protected String getPartPath(final int pack, final int part) {
		return this.buildPath(pack, part, null);
	}

	protected String buildPath(final int pack, final int part, String extension) {
		// One static buffer is reset and reused for every path; part -1 leaves out the part
		// segment, and a null extension becomes rp.
		ResourcePack.pathBuilder.setLength(0);
		ResourcePack.pathBuilder.append('/');
		ResourcePack.pathBuilder.append("RP");
		GameCore.appendInt(ResourcePack.pathBuilder, pack);
		if (part != -1) {
			ResourcePack.pathBuilder.append("part");
			GameCore.appendInt(ResourcePack.pathBuilder, part);
		}
		ResourcePack.pathBuilder.append('.');
		if (extension == null) {
			extension = "rp";
		}
		ResourcePack.pathBuilder.append(extension);
		return ResourcePack.pathBuilder.toString();
	}

	static {
		ResourcePack.pathBuilder = new StringBuffer(8);
		ResourcePack.loadedPart = -1;
	}
}
