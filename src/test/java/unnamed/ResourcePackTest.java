package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResourcePackTest {

	/** Test packs, written beside the test classes: 63 with 2-byte sizes, 62 with 4-byte ones. */
	private static final int NARROW = 63 << 10, WIDE = 62 << 10;
	private static byte[][] narrow, wide;

	/**
	 * Starts the MIDlet (MIDP images need its device), then holds its loop at the top of a frame,
	 * where GameCore.run locks the canvas, so that the test alone uses the game's statics.
	 */
	static void startHeld() throws Exception {
		Phone.start();
		final GameCanvas canvas = GameCanvas.instance;
		Thread holder = new Thread(() -> {
			synchronized (canvas) {
				try {
					Thread.sleep(Long.MAX_VALUE);
				}
				catch (InterruptedException e) {
				}
			}
		});
		holder.setDaemon(true);
		holder.start();
		Thread.sleep(300);
	}

	@BeforeClass
	public static void packs() throws Exception {
		startHeld();
		ByteArrayOutputStream texts = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(texts);
		out.writeShort(2);
		out.writeShort(5);
		out.writeUTF("five");
		out.writeShort(7);
		out.writeUTF("sept \u00e9t\u00e9");
		narrow = new byte[][] { "abc".getBytes(), {}, texts.toByteArray(), png(true), png(false), frameSet() };
		byte[] big = new byte[70000];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) (i * 7);
		}
		wide = new byte[][] { big, "xyz".getBytes() };
		writePack(NARROW >> 10, false, narrow);
		writePack(WIDE >> 10, true, wide);
	}

	/** The format ResourcePack.readHeader reads: flags (bit 0: 4-byte sizes), count, sizes, a flag byte each, total, entries. */
	private static void writePack(int n, boolean wideSizes, byte[][] parts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(wideSizes ? 1 : 0);
		out.writeShort(parts.length);
		int total = 0;
		for (byte[] part : parts) {
			if (wideSizes) {
				out.writeInt(part.length);
			}
			else {
				out.writeShort(part.length);
			}
			total += part.length;
		}
		out.write(new byte[parts.length]);
		out.writeInt(total);
		for (byte[] part : parts) {
			out.write(part);
		}
		File file = new File(new File(ResourcePackTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "RP" + n + ".rp");
		file.deleteOnExit();
		Files.write(file.toPath(), bytes.toByteArray());
	}

	/** A 4x2 PNG, left half red, right half blue: with a 2-colour palette, or as plain RGB. */
	private static byte[] png(boolean palette) throws IOException {
		BufferedImage img = palette
				? new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { 0, 0 }, new byte[] { 0, -1 }))
				: new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 2; y++) {
				img.setRGB(x, y, x < 2 ? 0xFF0000 : 0x0000FF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * Two frames on the palette image (entry 3): offsets 1 byte signed, regionX 2 bytes, regionY, width and
	 * height 1 byte unsigned (flag bits 5-10 set: 1 byte wide), the anchor group left out (flag bit 2).
	 */
	private static byte[] frameSet() throws IOException {
		byte[] payload = { -3, 5, 4, -1, 1, 44, 0, 2, (byte) 200, 0, 2, 2, 2, 1 };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeChar(3);
		out.writeByte(0);
		out.writeShort(payload.length + 4);
		out.writeChar(1 << 2 | 1 << 5 | 1 << 6 | 1 << 8 | 1 << 9 | 1 << 10);
		out.writeChar(2);
		out.write(payload);
		return bytes.toByteArray();
	}

	private static void assertPart(int id, byte[] data) throws IOException {
		assertEquals(data.length, ResourceLoader.getOffset(id));
		assertEquals(data.length, ResourceLoader.sizeOf(id));
		assertArrayEquals(data, Arrays.copyOfRange(GameCore.recordData, GameCore.readPos, GameCore.readPos + data.length));
		byte[] read = new byte[data.length];
		DataInputStream in = ResourceLoader.openStream(id);
		in.readFully(read);
		assertEquals(-1, in.read());
		assertArrayEquals(data, read);
	}

	/** Each entry's size and bytes, at its offset, in packs with 2- and 4-byte sizes (past 64 KB), switching packs back and forth. */
	@Test
	public void readsEachEntryOfNarrowAndWidePacks() throws IOException {
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < narrow.length; i++) {
				assertPart(NARROW + i, narrow[i]);
			}
			for (int i = 0; i < wide.length; i++) {
				assertPart(WIDE + i, wide[i]);
			}
		}
	}

	/** A text table finds each id's text and null for an id it lacks; an empty entry has no texts. */
	@Test
	public void textLookupsFindTheTextOrNull() {
		ResourceStream table = ResourceLoader.openResource(NARROW + 2);
		assertEquals("five", table.getText(5));
		assertEquals("sept \u00e9t\u00e9", table.getText(7));
		assertNull(table.getText(6));
		assertNull(ResourceLoader.openResource(NARROW + 1).getText(5));
	}

	/** Each built text table holds every text of its source file (src/packs/texts/<id>.txt) as written, and nothing for other ids. */
	@Test
	public void builtTextTablesHoldTheirSources() throws IOException {
		for (Path source : Files.newDirectoryStream(Paths.get("src/packs/texts"), "*.txt")) {
			int id = Integer.parseInt(source.getFileName().toString().replace(".txt", ""));
			ResourceStream table = ResourceLoader.openResource(id);
			for (String line : Files.readAllLines(source, StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					int tab = line.indexOf('\t');
					String text = line.substring(tab + 1).replace("\\\\", "\u0000").replace("\\n", "\n").replace('\u0000', '\\');
					assertEquals(source + " " + line, text, table.getText(Integer.parseInt(line.substring(0, tab).trim())));
				}
			}
			assertNull(table.getText(9999));
		}
	}

	private static int rgb(Image image, int x) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, 0, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/** loadBytes gives a PNG's palette with its CRC (null without one); a key swaps its colours in for that one image, and is given back unchanged. */
	@Test
	public void paletteKeyRecoloursOneImage() {
		byte[] png = narrow[3];
		int at = new String(png, StandardCharsets.ISO_8859_1).indexOf("PLTE") + 4;
		assertArrayEquals(Arrays.copyOfRange(png, at, at + 10), ResourceLoader.loadBytes(NARROW + 3));
		assertNull(ResourceLoader.loadBytes(NARROW + 4));
		byte[] key = { 0, -1, 0, -1, -1, 0, 0, 0, 0, 0 };
		CRC32 crc = new CRC32();
		crc.update("PLTE".getBytes());
		crc.update(key, 0, 6);
		for (int i = 0; i < 4; i++) {
			key[6 + i] = (byte) (crc.getValue() >> (24 - 8 * i));
		}
		byte[] given = key.clone();
		Image recoloured = ResourceLoader.loadImage(NARROW + 3, key);
		assertEquals(0x00FF00, rgb(recoloured, 0));
		assertEquals(0xFFFF00, rgb(recoloured, 3));
		assertArrayEquals(given, key);
		Image plain = ResourceLoader.getImage(NARROW + 3);
		assertEquals(0xFF0000, rgb(plain, 0));
		assertEquals(0x0000FF, rgb(plain, 3));
	}

	/** Frame fields of each width and sign, absent ones 0, on the image entry that the set's first char names in its pack. */
	@Test
	public void frameSetDecodesFieldsByWidthAndSign() {
		SpriteFrame[] frames = ResourceLoader.loadFrameSetById(NARROW + 5);
		assertEquals(2, frames.length);
		short[][] expected = { { -3, 4, 300, 200, 2, 2 }, { 5, -1, 2, 0, 2, 1 } };
		for (int i = 0; i < 2; i++) {
			SpriteFrame f = frames[i];
			assertArrayEquals(expected[i], new short[] { f.offsetX, f.offsetY, f.regionX, f.regionY, f.width, f.height });
			assertArrayEquals(new short[4], new short[] { f.anchorX, f.anchorY, f.frameIndex, f.delay });
			assertEquals(4, f.sheet.getWidth());
			assertEquals(0xFF0000, rgb(f.sheet, 0));
		}
	}
}
