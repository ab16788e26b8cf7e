/*
 * Reads packed resources from a shared ResourcePack: sprite frame sets with their per-frame
 * fields, images, raw byte blocks and streams. parseFrameSet decodes frame sets from a header and
 * a column-ordered payload into SpriteFrame objects, using static scratch arrays that are
 * allocated once and reused by later calls. findChunk walks PNG chunks to find the palette and
 * records where its data starts in the static headerOffset, which readBlock and swapBytes use
 * right after calling it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ResourceLoader {
    private static final ResourcePack archive = new ResourcePack();
    private static char seed;
    /**
     * Offset from the stream start to the first data byte of the palette chunk; valid only after
     * findChunk has found one.
     */
    private static int headerOffset;
    static boolean[] flags;
    static byte[] tableBytes;
    static short[] tableShorts;

    private ResourceLoader() {}

    public static SpriteFrame[] loadFrameSetById(int index) {
        return loadFrameSet( index,null );
    }

    public static SpriteFrame[] loadFrameSet(int index, byte[] imageData) {
        DataInputStream stream = openStream( index );
        return parseFrameSet( index, imageData, stream, null );
    }

    private static SpriteFrame[] parseFrameSet( int index, byte[] imageData, DataInputStream stream, DataInputStream auxStream ) {
        SpriteFrame[] frames;
        try {
            // Combines the stored char with bits 10 to 15 of index.
            seed = (char)(stream.readChar() | index&0xFC00);
            stream.readByte();
            // The payload size is the stored length minus the four bytes taken by the two words
            // read next.
            byte[] payload = new byte[stream.readShort()-4];
            char flagWord = stream.readChar();
            char countWord = stream.readChar();
            stream.readFully( payload );
            // The scratch arrays are allocated on the first call and reused by every later call.
            if (flags == null) {
                init();
                flags = new boolean[20];
                tableBytes = new byte[10];
                tableShorts = new short[10];
            }
            int mask = 32768;
            int i;
            // The top four bits of countWord go to flags 16 to 19; its low twelve bits give the
            // frame count, up to 4095.
            for (i = 0; i < 4; i++) {
                flags[16+i] = (countWord & mask) != 0 ? true : false;
                mask >>= 1;
            }

            frames = null;
            int count = countWord & 0xFFF;
            for (i = 0; i < 16; i++) {
                // Flags are inverted here: a clear bit means true.
                flags[i] = (flagWord >> i & 0x1) == 0 ? true : false;
            }
            // Sets the byte width of each of ten columns. Flags 0, 1 and 2 switch on columns 0-1,
            // 2-5 and 6-9. Each switched-on column takes the next flag from 5 upward to choose 2
            // bytes over 1; a switched-off column gets 0 and takes no flag.
            int idx = 5;
            int out = 0;
            for (i = 0; i < 3; i++) {
                for (int j = 0; j < (i == 0 ? 2 : 4); j++) {
                    tableBytes[out++] = flags[i] ?
                        (flags[idx++] ? (byte)2 : 1) : (byte)0;
                }
            }
            int offset = 0;
            init();
            frames = new SpriteFrame[count];
            for (i = 0; i < count; i++) {
                frames[i] = new SpriteFrame();
            }
            SpriteFrame.loadImages( frames, seed, imageData, auxStream );
            // The payload is column-major: each present column holds count values of its width,
            // and sub tracks the start of the current column. With count 3, a 1-byte column 0 and
            // a 2-byte column 1, frame 1 reads byte 1, then bytes 5 and 6.
            for (i = 0; i < count; i++) {
                int sub = 0;
                for (int c = 0; c < tableShorts.length; c++) {
                    int val = 0;
                    int shift = (int)tableBytes[c] - 1;
                    if (shift >= 0) {
                        int src = sub + (i << shift);
                        if (shift == 0) {
                            val = payload[src];
                            // Single-byte values stay signed in columns 0, 1, 6 and 7 and are
                            // unsigned elsewhere; two-byte values are big-endian, and absent
                            // columns yield 0.
                            if (c > 1 && c != 6 && c != 7) {
                                val &= 0xFF;
                            }
                        }
                        else {
                            val = (payload[src] & 0xFF) << 8 |
                                   payload[src+1] & 0xFF;
                        }
                        sub = src + ((count-i) << shift);
                    }
                    tableShorts[c] = (short)val;
                }
                frames[i].readFields( tableShorts );
            }
        } catch (Exception e) {
            frames = null;
        }
        return frames;
    }

    public static Image createImage(byte[] data, int offset, int length) {
        init();
        Image img = Image.createImage( data, offset, length );
        init();
        return img;
    }

    public static Image getImage(int index) {
        return loadImage( index,null );
    }

    public static Image loadImage(int index, byte[] buffer) {
        return (archive.loadImage( index, buffer ));
    }

    /**
     * Swaps the palette data bytes with replacements in place, so replacements ends up holding the
     * old bytes and a second call with it restores them. Nothing happens without replacements or a
     * palette chunk, and errors are swallowed.
     */
    public static void swapBytes(byte[] data, int offset, byte[] replacements) {
        if (replacements != null) {
            DataInputStream stream = newStream( data, offset, data.length-offset );
            try {
                if (findChunk( stream ) != -1) {
                    int ri = 0;
                    // headerOffset is measured from offset, because the stream starts there.
                    for (int di = offset+headerOffset; ri < replacements.length; ) {
                        byte tmp = data[di];
                        data[di++] = replacements[ri];
                        replacements[ri++] = tmp;
                    }
                }
            } catch (Exception e) {}
        }
    }

    public static byte[] loadBytes(int resourceId) {
        return readBlock( resourceId, openStream( resourceId ) );
    }

    private static byte[] readBlock( int resourceId, DataInputStream stream ) {
        byte[] payload = null;
        try {
            int blockLen = findChunk( stream );
            if (blockLen >= 0) {
                // Reads the palette data plus its 4 trailing CRC bytes; returns null when there is
                // no palette chunk or reading fails.
                payload = new byte[blockLen+4];
                stream.readFully( payload );
            }
        } catch (Exception e) {}
        return payload;
    }

    private static int findChunk( DataInputStream stream ) throws IOException {
        // Skips the 8-byte PNG signature. Each chunk then adds 8 for its length and type, and a
        // skipped chunk adds its data plus 4 CRC bytes: one 13-byte chunk before the palette gives
        // headerOffset 8+8+17+8 = 41. Returns -1 at IEND, and running out of data throws.
        stream.skipBytes( 8 );
        headerOffset = 8;
        int blockLen = -1;
        while (true) {
            int length = stream.readInt();
            int type = stream.readInt();
            headerOffset += 8;
            // PLTE chunk
            if (1347179589 == type) {
                blockLen = length;
                break;
            }
            // IEND chunk
            if (1229278788 == type) {
                break;
            }
            stream.skipBytes( length + 4 );
            headerOffset += length + 4;
        }
        return blockLen;
    }

    public static int sizeOf(int index) {
        return archive.openPart( index );
    }

    public static DataInputStream openStream(int index) {
        DataInputStream stream = archive.openPartStream( index );
        // Marks the start when the stream supports it, so callers can reset to it.
        if (stream.markSupported()) {
            stream.mark( 0 );
        }
        return stream;
    }

    public static int getOffset(int index) {
        return archive.getPartSize(index);
    }
    
    public static void clearCache() {
        archive.unload();
    }

    public static DataInputStream newStream(byte[] data, int offset, int length) {
        return new DataInputStream( new ByteArrayInputStream( data, offset, length ) );
    }

    public static ResourceStream openResource(int index) {
        DataInputStream src = openStream( index );
        // getOffset returns the archive's part size, which becomes the ResourceStream's size.
        int size = getOffset( index );
        return new ResourceStream( src, size );
    }
    
    public static void init() {
    }
}
