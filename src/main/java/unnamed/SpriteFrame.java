/*
 * Describes one sprite-sheet frame and draws it with MIDP transforms. Bit 2 of a transform mirrors
 * horizontally and bit 1 mirrors vertically. getOffsetX, getOffsetY and draw negate the matching
 * offset so the frame flips around the draw point, while drawRegion applies the same transform to
 * the pixels. The static helpers apply those same bits to raw int or byte pixel arrays in place.
 * Frames are filled by readFields, get one shared sheet from loadImages, and can be swapped for
 * TintedImage copies by duplicateAll.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteFrame {
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
    public short anchorX;
    public short anchorY;
    public short frameIndex;
    public short delay;
    public byte flag;
    short regionX;
    short regionY;
    private static int salt = 55524;
    Image sheet;

    /**
     * Copies the drawing metrics but not regionX, regionY or sheet, so the target keeps its own
     * place on its own image.
     */
    void copyTo(SpriteFrame other) {
        other.offsetX = this.offsetX;
        other.offsetY = this.offsetY;
        other.width = this.width;
        other.height = this.height;
        other.anchorX = this.anchorX;
        other.anchorY = this.anchorY;
        other.frameIndex = this.frameIndex;
        other.delay = this.delay;
        other.flag = this.flag;
    }

    /**
     * Mirrored, the left edge becomes minus the old right edge: offsetX -5 with width 20 spans
     * -5..15 unmirrored and -15..5 with bit 2 set.
     */
    public int getOffsetX(int transform) {
        return (transform & 2) == 0 ? (int) this.offsetX : -(this.offsetX + this.width);
    }

    public int getOffsetY(int transform) {
        return (transform & 1) == 0 ? (int) this.offsetY : -(this.offsetY + this.height);
    }

    /**
     * Transform 3 has both bits set, and reversing a row-major array mirrors both axes at once, so
     * one pass replaces the two mirror passes.
     */
    static void applyTransform(int[] pixels, int width, int height, int transform) {
        if (transform == 3) {
            reverseArray(pixels, width, height);
        } else {
            if ((transform & 2) != 0) {
                mirrorRows(pixels, width, height);
            }

            if ((transform & 1) != 0) {
                mirrorColumns(pixels, width, height);
            }
        }

    }

    /**
     * Swaps ends toward the middle; width and height are not read, since the whole array length is
     * reversed.
     */
    static void reverseArray(int[] pixels, int width, int height) {
        int last = pixels.length - 1;

        for (int first = 0; first < last; --last) {
            int tmp = pixels[first];
            pixels[first] = pixels[last];
            pixels[last] = tmp;
            ++first;
        }

    }

    /**
     * Swaps width/2 pairs in each row, so with an odd width the middle pixel stays put; pixels
     * must hold at least width*height values.
     */
    static void mirrorRows(int[] pixels, int width, int height) {
        int rowStart = 0;

        for (int row = 0; row < height; rowStart += width) {
            int left = rowStart;
            int right = rowStart + width - 1;
            int half = width >>> 1;

            for (int k = 0; k < half; ++k) {
                int tmp = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = tmp;
                ++left;
                --right;
            }

            ++row;
        }

    }

    /**
     * Walks each column with a stride of width; with width 3 and height 4, column 0 swaps indices
     * 0 and 9, then 3 and 6.
     */
    static void mirrorColumns(int[] pixels, int width, int height) {
        for (int column = 0; column < width; ++column) {
            int top = column;
            int bottom = top + width * (height - 1);

            for (int half = height >>> 1; half > 0; --half) {
                int tmp = pixels[top];
                pixels[top] = pixels[bottom];
                pixels[bottom] = tmp;
                top += width;
                bottom -= width;
            }
        }

    }

    /**
     * Same transform rules as the int version, applied to byte pixel arrays.
     */
    static void applyTransform(byte[] pixels, int width, int height, int transform) {
        if (transform == 3) {
            reverseArray(pixels, width, height);
        } else {
            if ((transform & 2) != 0) {
                mirrorRows(pixels, width, height);
            }

            if ((transform & 1) != 0) {
                mirrorColumns(pixels, width, height);
            }
        }

    }

    static void reverseArray(byte[] pixels, int width, int height) {
        int last = pixels.length - 1;

        for (int first = 0; first < last; --last) {
            byte tmp = pixels[first];
            pixels[first] = pixels[last];
            pixels[last] = tmp;
            ++first;
        }

    }

    static void mirrorRows(byte[] pixels, int width, int height) {
        int rowStart = 0;

        for (int row = 0; row < height; rowStart += width) {
            int left = rowStart;
            int right = rowStart + width - 1;
            int half = width >>> 1;

            for (int k = 0; k < half; ++k) {
                byte tmp = pixels[left];
                pixels[left] = pixels[right];
                pixels[right] = tmp;
                ++left;
                --right;
            }

            ++row;
        }

    }

    static void mirrorColumns(byte[] pixels, int width, int height) {
        for (int column = 0; column < width; ++column) {
            int top = column;
            int bottom = top + width * (height - 1);

            for (int half = height >>> 1; half > 0; --half) {
                byte tmp = pixels[top];
                pixels[top] = pixels[bottom];
                pixels[bottom] = tmp;
                top += width;
                bottom -= width;
            }
        }

    }

    /**
     * Anchor 20 is Graphics.TOP|LEFT, so drawX, drawY is the top-left corner after the offsets are
     * flipped; frames with zero or negative size draw nothing.
     */
    public void draw(Graphics graphics, int x, int y, int transform) {
        int drawX = x + ((transform & 2) == 0 ? this.offsetX : -(this.offsetX + this.width));
        int drawY = y + ((transform & 1) == 0 ? this.offsetY : -(this.offsetY + this.height));
        short width = this.width;
        short height = this.height;
        short regionX = this.regionX;
        short regionY = this.regionY;
        if (width > 0 && height > 0) {
            graphics.drawRegion(this.sheet, (int) regionX, (int) regionY, width, height, transform, drawX, drawY, 20);
        }

    }

    /**
     * Decodes one image from id and bs and gives every frame that same sheet; stream is not read.
     */
    static void loadImages(SpriteFrame[] frames, int id, byte[] bs, DataInputStream stream) {
        Image image = ResourceLoader.loadImage(id, bs);

        for (int i = 0; i < frames.length; ++i) {
            frames[i].sheet = image;
        }

    }

    /**
     * Fields arrive in this array order: offsetX, offsetY, region x and y, size, anchor, packed
     * index, delay. ss[8] keeps its low 15 bits as frameIndex; its top bit sign-extends when
     * shifted, so flag is -1 when set (0x1FFFF narrows to 0xFF) and 0 otherwise.
     */
    void readFields(short[] ss) {
        this.offsetX = ss[0];
        this.offsetY = ss[1];
        this.regionX = ss[2];
        this.regionY = ss[3];
        this.width = ss[4];
        this.height = ss[5];
        this.anchorX = ss[6];
        this.anchorY = ss[7];
        this.frameIndex = (short) (ss[8] & 0x7fff);
        this.delay = ss[9];
        this.flag = (byte) (ss[8] >>> 15);
    }

    public SpriteFrame duplicate() {
        ResourceLoader.init();
        return new TintedImage(this);
    }

    /**
     * Base frames report not static, so duplicateAll replaces them; setState below does nothing in
     * this class.
     */
    public boolean isStatic() {
        return false;
    }

    public void setState(int state) {
    }

    /**
     * Only the first frame is checked: if it reports isStatic, no frame is replaced; an empty
     * array is left as is.
     */
    public static void duplicateAll(SpriteFrame[] frames) {
        if (frames.length > 0 && !frames[0].isStatic()) {
            for (int i = 0; i < frames.length; ++i) {
                frames[i] = frames[i].duplicate();
            }

        }
    }

    SpriteFrame() {
    }
}
