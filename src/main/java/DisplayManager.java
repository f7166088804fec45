/*
 * Runs the game loop while running is true: each frame it takes the key mask that keyPressed or
 * pointerPressed last stored, clears it, passes it to the current screen's handleKey and then
 * update, repaints and waits for that paint, then sleeps the frame delay. Screens are switched by
 * show or setFormation, which replace the screen that the loop and paint read. A tap is matched
 * against touchRegions, which each screen rebuilds in its update, and can become a cursor move, a
 * key, or both.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one full-screen canvas. It shows the current screen, hands it one key mask a frame and
 * turns taps on its touch regions into cursor moves and keys.
 */
public final class DisplayManager extends Canvas implements Runnable {
    private static DisplayManager instance;

    /** The regions the current screen last built, each {mask, x, y, w, h}. */
    static Vector touchRegions = new Vector();

    private final MIDlet midlet;
    private BaseCanvas current;
    private volatile int pendingKey = 0;
    private volatile boolean running = true;

    /**
     * The static show, setFormation and quit all go through instance, so this constructor must run
     * before any of them.
     */
    public DisplayManager(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
        setFullScreenMode(true);
    }

    public static void setFormation(FormationCanvas formation) {
        instance.current = formation;
    }

    public static void show(BaseCanvas screen) {
        instance.current = screen;
    }

    public static void quit() {
        instance.running = false;
        BaseCanvas.sound.stop();
        instance.midlet.notifyDestroyed();
    }

    public void run() {
        while (running) {
            // Only one key is kept per frame: a second press before the loop reads the first
            // overwrites it.
            int key = pendingKey;
            pendingKey = 0;
            // The screen is read once, so handleKey and update go to the same screen even when
            // handleKey switches it; the new screen is first called on the next frame.
            BaseCanvas screen = current;
            screen.handleKey(key);
            screen.update();
            repaint();
            // Blocks until paint has drawn, so render sees the state update just left and frames
            // do not pile up.
            serviceRepaints();
            try {
                Thread.sleep(GameSettings.getInstance().getFrameDelay());
            } catch (InterruptedException e) {
                // An interrupt ends the loop without calling quit.
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        current.render(g);
    }

    /** Digit n gives 1 << n, the soft keys 32768 and 65536, the game actions 1024 to 16384. */
    protected void keyPressed(int keyCode) {
        pendingKey = keyMask(keyCode);
    }

    /**
     * Screens test these masks with isKeyPressed, and one mask can name two keys: EditScreen's
     * 1028 is 1024 | 4, so up and digit 2 both match. For example, KEY_NUM5 gives 1 << 5 = 32.
     */
    int keyMask(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 1 << (keyCode - KEY_NUM0);
        }
        if (keyCode == -6) {
            return 32768;
        }
        if (keyCode == -7) {
            return 65536;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                return 1024;
            case DOWN:
                return 2048;
            case LEFT:
                return 4096;
            case RIGHT:
                return 8192;
            case FIRE:
                return 16384;
            default:
                return 0;
        }
    }

    protected void pointerPressed(int x, int y) {
        Vector regions = touchRegions;
        for (int i = 0; i < regions.size(); i++) {
            int[] r = (int[]) regions.elementAt(i);
            // Right and bottom edges are exclusive. Regions are tried in the order they were
            // added, and the first hit wins.
            if (x >= r[1] && x < r[1] + r[3] && y >= r[2] && y < r[2] + r[4]) {
                // When moveCursor returns true, the region's mask is queued as if its key had been
                // pressed, and it is handled next frame.
                if (current.moveCursor(r[0], i)) {
                    pendingKey = r[0];
                }
                return;
            }
        }
    }

    /**
     * The next nonzero key is then taken by resumeIfPaused, which also resumes the sound.
     */
    protected void hideNotify() {
        current.paused = true;
        BaseCanvas.sound.pause();
    }
}
