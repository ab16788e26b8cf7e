package unnamed;

public class SessionState {
    public static byte mode;
    public byte level;
    public String label;
    public int index;

    public SessionState() {
        this.label = "";
        this.index = 0;
        this.mode = 0;
        this.level = 0;
    }

    public void clear() {
        this.label = null;
        this.index = 0;
        this.mode = 0;
        this.level = 0;
    }
}
