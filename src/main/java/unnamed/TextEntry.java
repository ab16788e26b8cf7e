/*
 * Edits a short text entry one key at a time with a MultiTapInput. startInput opens editing on a
 * string. handleKey is called once per frame; it advances the MultiTapInput by the frame time,
 * then confirms, deletes or appends the character it produces. filterChar passes raw keys to the
 * MultiTapInput and stops editing once the text reaches HighScoreScreen.MAX_NAME_LENGTH. Text
 * being typed sits in pending and is copied to committed only when confirmed or when a delete is
 * pressed on empty text.
 */
package unnamed;

public class TextEntry {
    private boolean composing;
    public static final String[] caseModes = {"abc", "Abc", "ABC"};
    public boolean caretVisible;   // the caret blinks: drawn while true
    public GameCore host;
    public MultiTapInput predictor;
    /**
     * Holds the text given to startInput until editing ends through handleKey.
     */
    private String committed;
    private String pending;
    public boolean deleteRequested = false;
    public boolean forceCommit = false;

    public TextEntry(GameCore host) {
        this.host = host;
        predictor = new MultiTapInput();
    }

    public void startInput(String text) {
        composing = true;
        committed = text;
        pending = text;
        predictor.setEnabled(true);
    }

    /**
     * Leaves pending as typed and does not copy it into committed.
     */
    public void endInput(boolean enable) {
        composing = false;
        predictor.setEnabled(enable);
        caretVisible = true;
    }

    public boolean isComposing() {
        return composing;
    }

    public String getCommitted() {
        return committed;
    }

    public String getPending() {
        return pending;
    }

    public int filterChar(int key) {
        if (composing && !deleteRequested) {
            key = predictor.handleKey(key);
            // Once the text is full, editing ends when the MultiTapInput's timeout reaches zero or
            // it reports a change.
            if (pending.length() >= HighScoreScreen.MAX_NAME_LENGTH) {
                if (predictor.timeout <= 0) {
                    endInput(false);
                } else if (predictor.changed) {
                    predictor.changed = false;
                    endInput(false);
                }
            }
        } else if (host.isPressed((byte) 4) || deleteRequested)
            startInput(pending);
        
	// Because handleKey returns at once while not composing, this restart lets a following
	// handleKey call act on the confirm key or forceCommit.
	if (!GameDisplay.swapKeys && (host.isPressed((byte) 8) || host.isPressed((byte) 27)) || GameDisplay.swapKeys && host.isPressed((byte) 29) || forceCommit) 
            startInput(pending);
        return key;
    }

    public boolean handleKey() {
        boolean f = false;
        if (!composing)
            return false;
        f = true;
        predictor.tick(host.getFrameMillis());
        char ch = predictor.getCommittedChar();
        // Confirm keys are 8 or 27 normally and 8 or 29 when GameDisplay.swapKeys is set;
        // forceCommit confirms with no key.
        if (!GameDisplay.swapKeys && (host.isPressed((byte) 8) || host.isPressed((byte) 27)) || GameDisplay.swapKeys && (host.isPressed((byte) 8) || host.isPressed((byte) 29)) || forceCommit) {
            forceCommit = false;
            committed = pending;
            composing = false;
            predictor.setEnabled(false);
        } else if (ch == 8 || ch == 127 || host.isPressed((byte) 4) || deleteRequested) {
            deleteRequested = false;
            if (pending.length() > 0)
                pending = pending.substring(0, pending.length() - 1);
            else {
                committed = pending;
                composing = false;
                predictor.setEnabled(false);
            }
        } else if (ch != ' ' && ch > ' ') {
            // When the MultiTapInput reports that the new character replaces the last, that
            // character is removed first, so pressing the same key again swaps the letter instead
            // of adding one.
            if (predictor.replacesLast() && pending.length() > 0)
                pending = pending.substring(0, pending.length() - 1);
            pending = pending + ch;
        }
        return f;
    }
}
