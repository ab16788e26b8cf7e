package unnamed;

/**
 * Holds one entry's name and score; latestEntryId is static and shared, so constructing or
 * clearing any instance resets it to 0.
 */
public class SessionState {
    public static byte latestEntryId;
    public byte entryId;
    public String name;
    public int score;

    public SessionState() {
        this.name = "";
        this.score = 0;
        this.latestEntryId = 0;
        this.entryId = 0;
    }

    public void clear() {
        this.name = null;
        this.score = 0;
        this.latestEntryId = 0;
        this.entryId = 0;
    }
}
