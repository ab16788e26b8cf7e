import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Builds the resource packs /RP<n>.rp that ResourcePack reads, from the readable sources in
 * src/packs: texts/<id>.txt (text tables), fonts.txt, images.txt and anims.txt (see each file).
 * Usage: java -Djava.awt.headless=true src/build/PackBuilder.java src/packs target/classes
 */
public class PackBuilder {
    /** Every entry by its id: pack id >> 10, index id & 0x3FF. */
    static final TreeMap<Integer, byte[]> entries = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        Path src = Path.of(args[0]);
        try (DirectoryStream<Path> texts = Files.newDirectoryStream(src.resolve("texts"), "*.txt")) {
            for (Path p : texts) {
                put(Integer.parseInt(p.getFileName().toString().replace(".txt", "")), textTable(p));
            }
        }
        for (String[] f : lines(src.resolve("fonts.txt"))) {
            font(f);
        }
        for (String[] f : lines(src.resolve("images.txt"))) {
            BufferedImage img = new BufferedImage(num(f[1]), num(f[2]), BufferedImage.TYPE_INT_RGB);
            rect(img.createGraphics(), 0, 0, img.getWidth(), img.getHeight(), hex(f[3]));
            put(num(f[0]), png(img));
        }
        for (String[] f : lines(src.resolve("anims.txt"))) {
            anim(f);
        }
        writePacks(new File(args[1]));
    }

    static void put(int id, byte[] data) {
        if (entries.put(id, data) != null) {
            throw new IllegalArgumentException("id " + id + " is given twice");
        }
    }

    /** The lines of a source file split on blanks, without '#' comments and blank lines. */
    static List<String[]> lines(Path p) throws Exception {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) {
                out.add(line.split("\\s+"));
            }
        }
        return out;
    }

    static int num(String s) {
        return Integer.parseInt(s);
    }

    static int hex(String s) {
        return Integer.parseInt(s, 16);
    }

    /** A filled rectangle with a darker 1 pixel border. */
    static void rect(Graphics2D g, int x, int y, int w, int h, int rgb) {
        g.setColor(new Color(rgb));
        g.fillRect(x, y, w, h);
        g.setColor(new Color(rgb).darker());
        g.drawRect(x, y, w - 1, h - 1);
    }

    static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A text table as ResourceStream reads it: a short count, then per text a short id and a UTF
     * string. Source lines are "id TAB text"; '#' lines and blank lines are skipped; in the text
     * "\n" stands for a new line and "\\" for a backslash.
     */
    static byte[] textTable(Path p) throws Exception {
        List<String> ids = new ArrayList<>(), texts = new ArrayList<>();
        for (String line : Files.readAllLines(p, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            int tab = line.indexOf('\t');
            if (tab < 0) {
                throw new IllegalArgumentException(p + ": no tab in: " + line);
            }
            StringBuilder text = new StringBuilder();
            for (int i = tab + 1; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '\\' && i + 1 < line.length()) {
                    c = line.charAt(++i) == 'n' ? '\n' : line.charAt(i);
                }
                text.append(c);
            }
            ids.add(line.substring(0, tab).trim());
            texts.add(text.toString());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            out.writeShort(num(ids.get(i)));
            out.writeUTF(texts.get(i));
        }
        return bytes.toByteArray();
    }

    /**
     * A font line "id sheetId fontFile pixels fill outline": the printable Latin-1 glyphs drawn in
     * the fill colour with a 1 pixel outline, packed into the PNG entry sheetId, and the frame set
     * id in the format ResourceLoader.parseFrameSet reads and GlyphFont uses.
     */
    static void font(String[] f) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File(f[2])).deriveFont(Float.parseFloat(f[3]));
        int fill = 0xFF000000 | hex(f[4]), outline = 0xFF000000 | hex(f[5]);
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        int ascent = fm.getAscent(), pad = 4;
        List<Integer> codes = new ArrayList<>();
        for (int c = 32; c < 256; c++) {
            if (c < 127 || c >= 160) {
                codes.add(c);
            }
        }
        int n = codes.size(), x = 0, y = 0, rowHeight = 0;
        short[][] field = new short[10][n];
        List<BufferedImage> crops = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int c = codes.get(i);
            BufferedImage cell = new BufferedImage(fm.charWidth(c) + 2 * pad, ascent + fm.getDescent() + 2 * pad,
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = cell.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(font);
            g.setColor(new Color(fill, true));
            g.drawString(String.valueOf((char) c), pad, pad + ascent);
            // outline: every empty pixel next to a filled one; then the box around what was drawn
            int x0 = cell.getWidth(), y0 = cell.getHeight(), x1 = -1, y1 = -1;
            for (int py = 0; py < cell.getHeight(); py++) {
                for (int px = 0; px < cell.getWidth(); px++) {
                    for (int d = 0; d < 9 && cell.getRGB(px, py) == 0; d++) {
                        int qx = px + d % 3 - 1, qy = py + d / 3 - 1;
                        if (qx >= 0 && qy >= 0 && qx < cell.getWidth() && qy < cell.getHeight() && cell.getRGB(qx, qy) == fill) {
                            cell.setRGB(px, py, outline);
                        }
                    }
                    if (cell.getRGB(px, py) != 0) {
                        x0 = Math.min(x0, px); y0 = Math.min(y0, py);
                        x1 = Math.max(x1, px); y1 = Math.max(y1, py);
                    }
                }
            }
            BufferedImage crop = x1 < 0 ? null : cell.getSubimage(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
            if (crop != null && x + crop.getWidth() > 256) {
                x = 0; y += rowHeight; rowHeight = 0;
            }
            int delta = c - (i == 0 ? 0 : codes.get(i - 1));
            field[0][i] = (short) (delta >> 8);             // char code, as the step from the last one
            field[1][i] = (short) (delta & 0xFF);
            if (crop != null) {
                field[2][i] = (short) x;                    // region in the sheet
                field[3][i] = (short) y;
                field[4][i] = (short) crop.getWidth();
                field[5][i] = (short) crop.getHeight();
                field[6][i] = (short) (x0 - pad + 1);       // drawn at this offset from the pen
                field[7][i] = (short) (y0 - pad + 1);       // and from the top of the line
                x += crop.getWidth();
                rowHeight = Math.max(rowHeight, crop.getHeight());
            }
            field[8][i] = (short) (fm.charWidth(c) + 1);   // advance
            crops.add(crop);
        }
        field[9][0] = (short) (ascent + fm.getDescent() + 2);   // line height
        field[9][1] = (short) (ascent + 1);                      // baseline
        field[9][2] = (short) (fm.charWidth(' ') + 1);          // space width
        field[9][3] = 255;                                       // table still to convert
        field[9][6] = 0;                                         // no kerning
        BufferedImage sheet = new BufferedImage(256, y + rowHeight, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < n; i++) {
            if (crops.get(i) != null) {
                sheet.createGraphics().drawImage(crops.get(i), field[2][i], field[3][i], null);
            }
        }
        int sheetId = num(f[1]);
        put(sheetId, png(sheet));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeChar(sheetId & 0x3FF);     // image entry in the same pack
        out.writeByte(0);
        out.writeShort(20 * n + 4);         // payload size + 4
        out.writeChar(0);                   // every field present, each 2 bytes wide
        out.writeChar(n);
        for (short[] column : field) {      // field by field, glyph by glyph
            for (short v : column) {
                out.writeShort(v);
            }
        }
        put(num(f[0]), bytes.toByteArray());
    }

    /**
     * An animation line "dataId sheetId colour group...", each group "WxHxF" or "WxHxFxP": F frames
     * of W by H pixels, each of P parts side by side. Writes the sheet (one row per group, one
     * rectangle per part) and the data in SpriteMap.load's format, shorts low byte first.
     */
    static void anim(String[] f) throws Exception {
        List<int[]> groups = new ArrayList<>();
        int width = 0, height = 0;
        for (int i = 3; i < f.length; i++) {
            String[] s = (f[i] + "x1").split("x");
            int[] g = { num(s[0]), num(s[1]), num(s[2]), num(s[3]) };
            groups.add(g);
            width = Math.max(width, g[0]);
            height += g[1];
        }
        BufferedImage sheet = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream rects = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
        int rectCount = 0, y = 0;
        le(data, groups.size());
        for (int[] g : groups) {
            le(data, g[2]); le(data, g[0]); le(data, g[1]);         // frame count, width, height
            for (int frame = 0; frame < g[2]; frame++) {
                le(data, g[3]); le(data, g[0]); le(data, g[1]); le(data, 0); le(data, 0);
                for (int part = 0; part < g[3]; part++) {
                    le(data, part * g[0] / g[3]); le(data, 0);  // origin in the frame
                    le(data, rectCount + part);                 // rectangle
                    data.write(0);                              // not mirrored
                    data.write(0);                              // frame set and sheet 0
                }
            }
            for (int part = 0; part < g[3]; part++) {
                int x = part * g[0] / g[3], w = (part + 1) * g[0] / g[3] - x;
                le(rects, x); le(rects, y); le(rects, w); le(rects, g[1]);
                rect(sheet.createGraphics(), x, y, w, g[1], hex(f[2]));
            }
            rectCount += g[3];
            y += g[1];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);                       // one frame set
        le(out, 8 * rectCount);             // its size in bytes
        rects.writeTo(out);
        data.writeTo(out);
        put(num(f[1]), png(sheet));
        put(num(f[0]), out.toByteArray());
    }

    static void le(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    /**
     * One file per pack: a byte (bit 0: sizes 4 bytes wide), the entry count, the sizes and one flag
     * byte per entry, the total size, then the entries. Ids missing in a pack are empty entries.
     */
    static void writePacks(File dir) throws Exception {
        dir.mkdirs();
        for (int pack : entries.keySet().stream().map(id -> id >> 10).distinct().toList()) {
            int count = (entries.subMap(pack << 10, (pack + 1) << 10).lastKey() & 0x3FF) + 1, total = 0;
            byte[][] parts = new byte[count][];
            for (int i = 0; i < count; i++) {
                parts[i] = entries.getOrDefault((pack << 10) + i, new byte[0]);
                total += parts[i].length;
            }
            boolean wide = total > 0xFFFF;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(wide ? 1 : 0);
            out.writeShort(count);
            for (byte[] part : parts) {
                if (wide) {
                    out.writeInt(part.length);
                } else {
                    out.writeShort(part.length);
                }
            }
            out.write(new byte[count]);
            out.writeInt(total);
            for (byte[] part : parts) {
                out.write(part);
            }
            Files.write(new File(dir, "RP" + pack + ".rp").toPath(), bytes.toByteArray());
        }
    }
}
