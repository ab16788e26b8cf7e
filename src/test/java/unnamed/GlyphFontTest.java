package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GlyphFontTest {

	@BeforeClass
	public static void start() throws Exception {
		ResourcePackTest.startHeld();
	}

	private static GlyphFont font(int id) {
		GlyphFont font = new GlyphFont();
		// The ids are frame sets that serve as fonts.
		font.setGlyphs(ResourceLoader.loadFrameSetById(id));
		return font;
	}

	/** In each of the game's fonts every printable Latin-1 char is found under its own code, also after setGlyphs again (the game calls it before each text); others are not. */
	@Test
	public void findsEachPrintableLatin1CharOfEachFont() {
		for (int id : new int[] { 5120, 6144, 60416 }) {
			GlyphFont font = font(id);
			// setGlyphs with the font's own glyphs must leave the lookup as it was.
			font.setGlyphs(font.getGlyphs());
			// Going up to 300 also checks control chars and codes past Latin-1.
			for (char c = 0; c < 300; c++) {
				SpriteFrame glyph = font.findGlyph(c);
				if (c >= ' ' && c < 127 || c >= 160 && c < 256) {
					assertNotNull(id + ": " + (int) c, glyph);
					// A glyph keeps its char code in anchorX and its advance in frameIndex.
					assertEquals(id + ": " + (int) c, c, glyph.anchorX);
				}
				else {
					assertNull(id + ": " + (int) c, glyph);
				}
			}
		}
	}

	/** A text is as wide as its glyphs' advances added up; a char the font lacks takes the space width (glyph 2's delay). */
	@Test
	public void widthsAddUpTheAdvances() {
		GlyphFont font = font(5120);
		String text = "Wij \u00e9t\u00e9 42!";
		int sum = 0;
		for (char c : text.toCharArray()) {
			sum += font.findGlyph(c).frameIndex;
		}
		assertEquals(sum, font.stringWidth(text));
		// Covers the four chars from index 1, "ij é".
		assertEquals(font.stringWidth("ij \u00e9"), font.substringWidth(text, 1, 4));
		assertEquals(font.findGlyph('W').frameIndex, font.charWidth('W'));
		// '\n' has no glyph, so it takes the space width.
		assertEquals(font.getGlyphs()[2].delay, font.charWidth('\n'));
		assertEquals(font.stringWidth("ab") + font.getGlyphs()[2].delay, font.stringWidth("a\u0100b"));
	}

	/** {minX, maxX, minY, maxY} of what drawString paints on a plain 240x60 image. */
	private static int[] ink(GlyphFont font, String text, int x, int y, int anchor) {
		Image image = Image.createImage(240, 60);
		Graphics g = image.getGraphics();
		g.setColor(0x00FF00);
		g.fillRect(0, 0, 240, 60);
		font.drawString(g, text, x, y, anchor);
		int[] rgb = new int[240 * 60];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 60);
		// The box starts inverted, so a text that paints nothing gives minX above maxX.
		int[] box = { 240, -1, 60, -1 };
		for (int i = 0; i < rgb.length; i++) {
			// Any pixel that is not the green background counts as ink.
			if ((rgb[i] & 0xFFFFFF) != 0x00FF00) {
				box[0] = Math.min(box[0], i % 240);
				box[1] = Math.max(box[1], i % 240);
				box[2] = Math.min(box[2], i / 240);
				box[3] = Math.max(box[3], i / 240);
			}
		}
		return box;
	}

	/** Anchors place the pen: RIGHT ends the advances at x, HCENTER centres them on x; a kerned font ends its ink at x instead. TOP is below y, BOTTOM above it, a line apart. */
	@Test
	public void anchorsPlaceTheText() {
		GlyphFont font = font(5120);
		int height = font.getHeight();
		int width = font.stringWidth("Hello.");
		int[] left = ink(font, "Hello.", 100, 10, Graphics.LEFT | Graphics.TOP);
		// Ink may start up to 2 px right of the pen.
		assertTrue(left[0] >= 100 && left[0] <= 102);
		assertTrue(left[2] >= 10 && left[3] < 10 + height);
		// The advances of "Hello." ending at x + width must put the ink where LEFT at x does.
		assertArrayEquals(left, ink(font, "Hello.", 100 + width, 10, Graphics.RIGHT | Graphics.TOP));
		assertArrayEquals(left, ink(font, "Hello.", 100 + width / 2, 10, Graphics.HCENTER | Graphics.TOP));
		assertArrayEquals(left, ink(font, "Hello.", 100, 10 + height, Graphics.LEFT | Graphics.BOTTOM));
		// A non-zero delay on glyph 6 turns the font kerned; the finally block sets it back even
		// when an assert fails.
		font.getGlyphs()[6].delay = 1;
		try {
			assertTrue(font.isKerned());
			// Kerned and right-anchored, the last ink column is x - 1, here 99.
			assertEquals(99, ink(font, "Hello.", 100, 10, Graphics.RIGHT | Graphics.TOP)[1]);
		}
		finally {
			font.getGlyphs()[6].delay = 0;
		}
	}
}
