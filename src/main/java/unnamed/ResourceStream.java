package unnamed;

import java.io.DataInputStream;

/**
 * A text table: the texts of one language by id.
 * Entry format: a short count, then for each text a short id and a UTF string.
 */
public class ResourceStream {
    private short[] ids;
    private String[] texts;

    public ResourceStream(DataInputStream in, int size) {
        int count = 0;
        try {
            if (size >= 2) {
                count = in.readShort() & 0xFFFF;
            }
        } catch (Exception e) {}
        ids = new short[count];
        texts = new String[count];
        try {
            for (int i = 0; i < count; i++) {
                ids[i] = in.readShort();
                texts[i] = in.readUTF();
            }
        } catch (Exception e) {}
    }

    public String getText(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return texts[i];
            }
        }
        return null;
    }
}
