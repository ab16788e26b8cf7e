/*
 * Wraps a string into lines that fit a pixel width using a GlyphFont, then draws only the lines
 * that fall inside the clip area. wrap must run first; it stores the text, the font and one
 * start/length pair per line. drawText walks those pairs one line spacing apart, and reset returns
 * everything to an empty layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLayout {

    /**
     * These are the candidate break characters for wrap; a hyphen directly followed by a digit is
     * never chosen as a break.
     */
    private static final char[] breakChars = { ' ', '@', '-' };

    private GameCore owner;
    private GlyphFont font;
    private String text;
    private char[] breakSet;
    /**
     * Each line takes two shorts, its start index into text and then its character count, so
     * getLineCount halves the length.
     */
    private short[] lineRanges;
    private int extraHeight;
    private int lineHeight;
    private int maxWidth;
    private int alpha = 255;

    public TextLayout(GameCore gm) {
        owner = gm;
        reset();
    }

    public void drawText(Graphics g, int x, int y, int justtoo) {
        if (text != null) {
            if (font.hasGlyphs() && alpha != 255) {
                applyAlpha( font.getGlyphs(), alpha );
            }
            // Flag 1 (HCENTER) moves x to the middle of the wrap width and flag 8 (RIGHT) moves it
            // to the right edge; the same flags are passed on to drawSubstring.
            if ((justtoo & 0x1) == 1) {
                x += maxWidth>>1;
            }
            else {
                if ((justtoo & 0x8) == 8) {
                    x += maxWidth;
                }
            }
            int iy = g.getClipY();
            int iheight = g.getClipHeight();
            int itemHeight = getLineSpacing();
            int yBound = iy + iheight;
            int startY = y;
            int idx = 0;
            // skip the lines above the clip area
            if (startY < iy) {
                idx = (iy - startY) / itemHeight;
                startY += idx * itemHeight;
            }

            idx = idx << 1;
            int end = lineRanges.length;
            while (idx < end && startY <= yBound) {
                int start = lineRanges[idx++];
                int len = lineRanges[idx++];
                if (len > 0) {
                    font.drawSubstring( g, text, start, len, x, startY, justtoo );
                }
                startY += itemHeight;
            }
        }
    }

    public int wrap(GlyphFont font, String text, int lineWidth) {
        this.text = text;
        this.maxWidth = lineWidth;
        int maxLen = text.length();
        this.font = font;
        this.lineHeight = this.font.getHeight();
        short[] range = (short[])null;
        // first pass counts the lines, second pass fills the ranges
        for (int pass = 0; pass < 2; pass++) {
            int idx = 0;
            char ch;
            for (int start = 0; start < maxLen;) {
                int width = 0;
                int i = start;
                int widest = lineWidth;
                boolean newline = false;
                int nextStart = 1;
                while (width <= widest && i < maxLen) {
                    ch = text.charAt(i);
                    // A space at the start of a line is skipped, so wrapped lines never begin with
                    // one.
                    if (start == i && ch == ' ') {
                        ++start;
                        if (++i >= maxLen) {
                            break;
                        }
                        ch = text.charAt(i);
                    }
                    if (ch == '\n' || ch == '\r') {
                        newline = true;
                        nextStart = 1;
                        // A CR LF pair makes the next line start past both characters.
                        if (ch == '\r' && i + 1 < maxLen && text.charAt(i+1) == '\n') {
                            nextStart = 2;
                        }
                        break;
                    }
                    int charWidth = font.charWidth( ch );
                    // The character that would overflow is left for the next line, and i stops on
                    // it.
                    if (width + charWidth > widest) {
                        break;
                    }
                    width += charWidth;
                    i++;
                }
                if (!newline && i < maxLen) {
                    int last = -1;
                    for (int c = 0; c < breakSet.length; c++) {
                        ch = breakSet[c];
                        int p = StringUtil.findChar( text, ch, start+1, i );
                        // This keeps the furthest position found among the break characters, so
                        // "-5" is kept whole.
                        if (last < p &&
                            (ch != '-' || p+1 >= maxLen || !Character.isDigit( text.charAt(p+1) )) ) {
                            last = p;
                        }
                    }
                    // A space break ends the line before the space, and nextStart 1 then skips it.
                    // An '@' or '-' break stays at the end of this line.
                    if (last != -1 && (last > start && last < i)) {
                        i = last;
                        if (text.charAt( last ) == ' ') {
                            newline = true;
                        }
                        else {
                            newline = false;
                            i++;
                        }
                    }
                }
                // range is null only during the counting pass; idx still advances there, so its
                // final value sizes the array.
                if (range != null) {
                    range[idx] = (short)start;
                    range[idx+1] = (short)(i - start);
                }
                idx += 2;
                start = i + (newline ? nextStart : 0);
            }
            if (range == null) {
                // The array is allocated once, after the first pass, with exactly the counted
                // number of slots.
                range = new short[idx];
            }
        }
        lineRanges = range;
        return getLineCount();
    }

    public int getHeight() {
        return getLineSpacing() * getLineCount();
    }

    public int getLineCount() {
        return lineRanges.length >> 1;
    }

    public int getLineSpacing() {
        return lineHeight + extraHeight;
    }

    public void reset() {
        text = null;
        extraHeight = 0;
        lineHeight = 0;
        maxWidth = 0;
        font = null;
        lineRanges = new short[0];
        breakSet = breakChars;
    }

    private static void applyAlpha(SpriteFrame[] spans, int aSet) {
        SpriteFrame.duplicateAll( spans );
        for (int i = 0; i < spans.length; i++) {
            // Each glyph frame in the font's array gets the alpha value through setState.
            spans[i].setState( aSet );
        }
    }

}
