package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class TextLayoutTest {

	/** The lines that wrap makes and drawText draws, joined by '|', in a font whose every char (' ' to '~') is 1 wide and 10 high. */
	private static String wrap(String text, int width) {
		// One slot per 10-high line; twenty lines fill the 200-high clip given to drawText.
		final String[] lines = new String[20];
		GlyphFont font = new GlyphFont() {
			public void drawSubstring(Graphics g, String s, int offset, int len, int x, int y, int anchor) {
				lines[y / 10] = s.substring(offset, offset + len);
			}
		};
		SpriteFrame[] glyphs = new SpriteFrame[95];
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = new SpriteFrame();
			glyphs[i].anchorX = (short) (' ' + i);
			glyphs[i].frameIndex = 1;
		}
		glyphs[0].delay = 10;
		glyphs[2].delay = 1;
		font.setGlyphs(glyphs);
		TextLayout layout = new TextLayout(null);
		int count = layout.wrap(font, text, width);
		layout.drawText(new Graphics() {
			public int getClipY() {
				return 0;
			}

			public int getClipHeight() {
				return 200;
			}
		}, 0, 0, 0);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// A line with nothing to draw may leave its slot null; it joins as empty.
			out.append(i > 0 ? "|" : "").append(lines[i] == null ? "" : lines[i]);
		}
		return out.toString();
	}

	/** A line ends at the last space that fits (the space itself dropped), also when the space is the first char past the line. */
	@Test
	public void breaksAtTheLastSpaceThatFits() {
		assertEquals("aaa bbb ccc", wrap("aaa bbb ccc", 11));
		assertEquals("aaa bbb|ccc", wrap("aaa bbb ccc", 9));
		// "aaa bbb" is exactly 7 wide, so the break is the space just past the line.
		assertEquals("aaa bbb|ccc", wrap("aaa bbb ccc", 7));
		assertEquals("aaa|bbb|ccc", wrap("aaa bbb ccc", 6));
	}

	/** A newline (\n, \r\n) always ends a line, an empty line too. */
	@Test
	public void breaksAtNewlines() {
		assertEquals("ab|cd", wrap("ab\ncd", 10));
		assertEquals("ab|cd", wrap("ab\r\ncd", 10));
		assertEquals("ab||cd", wrap("ab\n\ncd", 10));
	}

	/** A word longer than the line is cut where the line is full. */
	@Test
	public void cutsAWordLongerThanTheLine() {
		assertEquals("abcdefgh|ij", wrap("abcdefghij", 8));
		// The line breaks at the space after x before the long word is cut.
		assertEquals("x|abcd|efgh|ij", wrap("x abcdefghij", 4));
	}

	/** After '-' and '@' a line may end (they stay on it), but not after a '-' that is a minus sign before a digit. */
	@Test
	public void breaksAfterHyphensAndAtSignsButNotMinusSigns() {
		assertEquals("well-|known|fact", wrap("well-known fact", 8));
		assertEquals("me@|site", wrap("me@site", 6));
		assertEquals("aa bb-|cd", wrap("aa bb-cd", 6));
		// Here the '-' precedes a digit, so the break falls on the space and bb-12 stays whole.
		assertEquals("aa|bb-12", wrap("aa bb-12", 6));
	}
}
