/*
 * Measures and draws text, either with a table of sprite glyph frames or, when no table is set,
 * with a device font. setGlyphs converts a packed table once so that each entry carries its
 * character code, and findGlyph binary-searches by that code. The width, height and draw methods
 * all look glyphs up this way, and a few low table entries hold font metrics in their delay field.
 * Strings are first copied into one static char buffer shared by every instance and then handled
 * as char ranges. drawChars turns the anchor into a top-left position from those metrics, then
 * draws glyph by glyph, advancing by each glyph's frameIndex.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GlyphFont
{
    /**
     * Shared by every instance and overwritten by each string call; it only grows, so it keeps the
     * size of the longest string handled so far.
     */
    private static char[] buffer;

    /**
     * System face, plain style, medium size in MIDP; read only while glyphs is null.
     */
    private Font    fallbackFont = Font.getFont(0,0,0);
    private int     scale = 1;
    /**
     * When set, drawChars draws fallback-font text in color and then restores the previous color
     * of the Graphics.
     */
    private boolean useColor;
    private int     color;
    /**
     * When set, the next charsHeight call measures from the highest glyph top instead of from
     * zero, and then clears the flag.
     */
    private boolean ascentDirty;

    /**
     * Must be sorted by code once setGlyphs has run; entries 0, 1, 2, 3 and 6 also supply font
     * metrics through their delay field.
     */
    private SpriteFrame[] glyphs;    // Lookup table of game glyph frames
    private IntHashMap    glyphCache;   // Maps char codes to cached glyph frames

    public GlyphFont()
    {}

    public boolean hasGlyphs()
    {
        return glyphs != null;
    }

    public SpriteFrame[] getGlyphs()
    {
        return glyphs;
    }

    public void setGlyphs(SpriteFrame[] glyphs)
    {
        this.glyphs = glyphs;
        // The check needs at least four entries. Setting the marker delay to FONT_NONE makes the
        // conversion run once, even if the same table is set again.
        if ((this.glyphs != null) && (glyphs[SETUP_GLYPH].delay == GLYPH_AUTO))
        {
            glyphs[SETUP_GLYPH].delay = FONT_NONE;

            // Running sum of packed deltas, with the old offsetX as the high byte and the low byte
            // of offsetY as the low byte. For example, entries with (0,65) then (0,1) get codes 65
            // and 66. The sum must not fall, or findGlyph's search fails; the short is narrowed at
            // each +=.
            short offsetX = 0;
            for (int i = 0; i < glyphs.length; i++)
            {
                SpriteFrame e = glyphs[i];
                offsetX += (e.offsetX << LINE_TERM) + (e.offsetY & 0xff);
                // The old anchor moves into the offset fields, which frees anchorX to hold the
                // code that findGlyph compares.
                e.offsetX = e.anchorX;
                e.offsetY = e.anchorY;
                e.anchorX = offsetX;
            }
        }
    }

    public SpriteFrame findGlyph(char c)
    {
        SpriteFrame glyph = null;
        if (glyphs == null)
        { return glyph; }

        if (glyphCache != null)
        {
            // Check if there is a cached glyph frame for this character code
            glyph = (SpriteFrame) glyphCache.get(c);
        }

        // Binary search of the glyph table by character code
        if (glyph == null)
        {
            // Binary search over the codes in anchorX. For codes 32, 65 and 66, looking for 66:
            // i=1 finds 65, so l=2, and then i=2 matches. A miss leaves glyph null.
            int l = 0, u = glyphs.length - 1;
            while (l <= u)
            {
                int i = (l + u) >> 1;
                char c2 = (char) glyphs[i].anchorX;
                if (c2 < c)
                {
                    l = i + 1;
                    continue;
                }
                else if (c2 > c)
                {
                    u = i - 1;
                    continue;
                }
                return glyphs[i];
            }
        }
        return glyph;
    }

    public int getBaselinePosition()
    {
        int ascent = 0;

        // The baseline glyph's delay stores the ascent; with neither a table nor a font the result
        // is 0.
        if (glyphs != null)
            ascent = glyphs[BASELINE_GLYPH].delay;
        else if (fallbackFont != null)
            ascent = fallbackFont.getBaselinePosition();
        return ascent;
    }

    public boolean isKerned()
    {
        // A nonzero kerning delay makes drawChars measure alignment with kernedWidth instead of
        // the plain advance sum.
        return getKerning() != FONT_NONE;
    }

    private int getKerning()
    {
        short kerning = 0;
        // Reads entry 6, so a glyph table needs at least seven entries here.
        if (glyphs != null)
            kerning = glyphs[KERNING_GLYPH].delay;
        return kerning;
    }

    public int getHeight()
    {
        int height = 0;

        // The tile glyph's delay holds the line height.
        if (glyphs != null)
            height = glyphs[TILE_GLYPH].delay;
        else if (fallbackFont != null)
            height = fallbackFont.getHeight();

        return height;
    }

    public int charWidth(char ch)
    {
        // Reuses the shared buffer, so a single character goes through the same path as strings.
        ensureBuffer(1);
        buffer[0] = ch;

        return charsWidth(buffer, 0, 1);
    }

    public int stringWidth(String str)
    {
        return substringWidth(str, 0, str.length());
    }

    public int substringWidth(String str, int offset, int len)
    {
        copyToBuffer(str, offset, len);
        return charsWidth(buffer, 0, len);
    }

    public int charsWidth(char[] data, int offset, int len)
    {
        int width = 0;

        if (glyphs != null)
        {
            // Each found glyph adds its frameIndex as its advance. A character with no glyph adds
            // the space glyph's delay, so it still takes room. An empty range gives 0.
            int end = offset + len;
            for (int i = offset; i < end; ++i)
            {
                SpriteFrame frame = findGlyph(data[i]);
                width += (frame != null) ? frame.frameIndex : glyphs[SPACE_GLYPH].delay;
            }
        }
        else if ((len != 0) && (fallbackFont != null))
            width = fallbackFont.charsWidth(data, offset, len);

        return width;
    }

    private int firstCharOffset(char[] data, int offset)
    {
        int x = 0;

        // Gives the first glyph's horizontal offset, or 0 when there is no table, the offset is
        // past the array, or the character has no glyph.
        if ((glyphs != null) && (offset < data.length))
        {
            SpriteFrame glyph = findGlyph(data[offset]);
            if (glyph != null) x = glyph.offsetX;
        }
        return x;
    }

    private int kernedWidth(char[] data, int offset, int len, int x)
    {
        if (glyphs != null)
        {
            // width tracks the right edge of the last glyph found, and actual tracks the pen
            // position. Two glyphs with advance 6, offsetX 0 and width 5 give width 11, against a
            // plain advance sum of 12. Trailing characters with no glyph move actual but not
            // width.
            int width = 0, actual = 0;
            int end = offset + len;
            for (int i = offset; i < end; ++i)
            {
                SpriteFrame glyph = findGlyph(data[i]);
                if (glyph != null)
                {
                    width = actual + (glyph.offsetX + glyph.width);
                    actual += glyph.frameIndex;
                }
                else actual += glyphs[SPACE_GLYPH].delay;
            }

            // A negative first offset means the first glyph overhangs to the left of x, so that
            // overhang is added back.
            if (x < 0) width -= x;
            return width;
        }
        // Without a table there is no kerning data, so the plain advance sum is used.
        return charsWidth(data, offset, len);
    }

    public int stringHeight(String str)
    {
        return substringHeight(str, 0, str.length());
    }

    public int substringHeight(String str, int offset, int len)
    {
        copyToBuffer(str, offset, len);
        return charsHeight(buffer, 0, len);
    }

    public int charsHeight(char[] data, int offset, int len)
    {
        int ascent = 0;
        // The flag is cleared on first use, so only that one call measures from the topmost glyph;
        // later calls measure from 0.
        if (ascentDirty)
        {
            ascentDirty = false;
            ascent = minAscent(data, offset, len);
        }
        return maxBottom(data, offset, len, ascent);
    }

    private int minAscent(char[] data, int offset, int len)
    {
        int ascent = 0;

        if (glyphs != null)
        {
            // MAX_VALUE marks that no glyph was found. It becomes 0, so an empty or unknown range
            // has no ascent.
            ascent = Integer.MAX_VALUE;
            int end = offset + len;
            for (int i = offset; i < end; ++i)
            {
                SpriteFrame frame = findGlyph(data[i]);
                if ((frame != null) && (ascent > frame.offsetY))
                    ascent = frame.offsetY;
            }
            if (ascent == Integer.MAX_VALUE) ascent = 0;
        }

        return ascent;
    }

    private int maxBottom(char[] data, int offset, int len, int ascent)
    {
        // With a glyph table, the height runs from the given ascent down to the lowest glyph
        // bottom. Without one, the range is ignored and the device font's line height is used.
        int height = 0;

        if (glyphs != null)
        {
            // Starting at 0 keeps bottom from going negative, so a range with no known glyphs
            // yields 0 minus the ascent.
            int bottom = 0;
            int end = offset + len;
            for (int i = offset; i < end; ++i)
            {
                SpriteFrame frame = findGlyph(data[i]);
                if (frame != null)
                {
                    int b = frame.offsetY + frame.height;
                    if (bottom < b)
                        bottom = b;
                }
            }
            height = bottom - ascent;
        }
        else if (fallbackFont != null)
            height = fallbackFont.getHeight();

        return height;
    }

    public void drawSubstring(Graphics g, String str, int offset, int len, int x, int y, int anchor)
    {
        // Copies the substring into the shared buffer so that drawChars can work on a char range.
        copyToBuffer(str, offset, len);
        drawChars(g, buffer, 0, len, x, y, anchor);
    }

    public void drawString(Graphics g, String str, int x, int y, int anchor)
    {
        int len = str.length();
        copyToBuffer(str, 0, len);
        drawChars(g, buffer, 0, len, x, y, anchor);
    }

    public void drawChars(Graphics g, char[] data, int offset, int len, int x, int y, int anchor)
    {
        // BASELINE is tested before BOTTOM. Either case moves y to the top edge, which the drawing
        // code below expects.
        if ((anchor & Graphics.BASELINE) != 0)
            y -= getBaselinePosition();
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= getHeight();

        if ((anchor & (Graphics.RIGHT | Graphics.HCENTER)) != 0)
        {
            // The first glyph's offset matters only for kerned fonts, where it corrects the
            // measured width.
            int leftOffset = firstCharOffset(data, offset);
            int width = isKerned() ? kernedWidth(data, offset, len, leftOffset) : charsWidth(data, offset, len);
            // In MIDP, HCENTER is 1 and RIGHT is 8, so the shift is 1 for centering and 0 for
            // right alignment. A width of 40 moves x left by 20 or by 40.
            x -= width >> (anchor & Graphics.HCENTER);
        }

        if (glyphs != null)
        {
            int end = offset + len;
            for (int i = offset; i < end; ++i)
            {
                SpriteFrame frame = findGlyph(data[i]);
                if (frame != null)
                {
                    // Each glyph is drawn at the pen position and then advances by frameIndex,
                    // matching charsWidth.
                    frame.draw(g, x, y, 0);
                    x += frame.frameIndex;
                }
                else
                {
                    x += glyphs[SPACE_GLYPH].delay;
                }
            }
        }
        else if ((len != 0) && (fallbackFont != null))
        {
            // Font and color are set on g only when they differ from the current ones.
            if (g.getFont() != fallbackFont) g.setFont(fallbackFont);
            int originalColor = 0;
            if (useColor)
            {
                // The mask drops any alpha byte, so the comparison with color is on RGB alone. The
                // old color is restored after drawing only if it was changed.
                originalColor = g.getColor() & 0x00ffffff;
                if (originalColor != color) g.setColor(color);
            }

            // x and y were already adjusted for the anchor, so the text is drawn with LEFT|TOP.
            g.drawChars(data, offset, len, x, y, Graphics.LEFT | Graphics.TOP);

            if (useColor && (originalColor != color)) g.setColor(originalColor);
        }
    }

    private void ensureBuffer(int len)
    {
        // The buffer only grows. A new array drops the old contents, which is harmless because
        // callers write into it right after.
        if ((buffer == null) || (buffer.length < len))
            buffer = new char[len];
    }

    private void copyToBuffer(String str, int offset, int len)
    {
        ensureBuffer(len);
        // String.getChars throws IndexOutOfBoundsException if offset or len fall outside the
        // string.
        str.getChars(offset, offset + len, buffer, 0);
    }

    // Constant for doing left shifts
    private static final byte LINE_TERM = 0x08;

    // Special glyph indexes
    private static final byte TILE_GLYPH     = 0x00;
    /**
     * Its delay is the baseline position returned by getBaselinePosition.
     */
    private static final byte BASELINE_GLYPH = 0x01;
    /**
     * Its delay is the advance used for characters that have no glyph.
     */
    private static final byte SPACE_GLYPH    = 0x02;
    // Its delay marks a table that still needs the one-time offset conversion
    private static final byte SETUP_GLYPH    = 0x03;
    /**
     * Its delay is nonzero when the font is kerned.
     */
    private static final byte KERNING_GLYPH = 0x06;

    // Special glyph frame delay values
    private static final byte FONT_NONE   = 0x00;
    private static final int  GLYPH_AUTO = 0xFF;
}
