/*
 * Base class for screens: it defines empty hooks that subclasses override, for keys, showing,
 * focus, visibility and two paint layers. Each instance creates its own StateFlags, while the
 * static handler and sharedData are shared by every scene.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene {

    int timer = 0;
    int selected = -1;
    protected StateFlags state;
    boolean visible = true;
    static SceneManager handler;
    int step = 0;
    public static Object sharedData;

    public Scene() {
        state = new StateFlags();
    }

    public void destroy() {
    }

    protected void onKey(int key) {
    }

    protected void onKeyReleased(int key) {
    }

    protected void onShow() {
    }

    protected void onFocusChanged(boolean focused) {
    }

    protected void onVisibleChanged(boolean isVisible) {
    }

    protected void paintContent(Graphics g) {
    }

    protected void paintOverlay(Graphics g) {
    }

    /**
     * Forwards the key and stop flag to the shared handler through setPending, and silently does
     * nothing until a handler has been assigned.
     */
    public void dispatch(int key, boolean stop) {
        if (handler != null) {
            handler.setPending(key, stop);
        }
    }

    protected Object getSharedData() {
        return sharedData;
    }
}
