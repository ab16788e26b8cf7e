/*
 * Holds per-scene settings: a delay defaulting to 10 and five boolean flags.
 */
package unnamed;

public class StateFlags {

    public long delay = 10L;
    public boolean paused = false;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean locked = false;
    public boolean active = true;

    /**
     * Copies all six fields from other, which must be non-null.
     */
    void copyFrom(StateFlags other) {
        delay = other.delay;
        paused = other.paused;
        enabled = other.enabled;
        visible = other.visible;
        locked = other.locked;
        active = other.active;
    }
}
