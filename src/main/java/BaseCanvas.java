import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that DisplayManager shows: it draws in render, takes one key mask a frame in
 * handleKey, and is told of taps through moveCursor.
 */
public abstract class BaseCanvas {
    /** The one player all screens play their music through. */
    public static AudioPlayer sound = new AudioPlayer();

    /** Touch regions being built: each entry is {mask, x, y, w, h}. */
    private static Vector building = new Vector();

    protected int width = GameSettings.getInstance().getScreenWidth();
    protected int height = GameSettings.getInstance().getScreenHeight();

    /** Set when the host hides the canvas; the next key only resumes. */
    public boolean paused = false;

    public abstract void render(Graphics g);

    public abstract void handleKey(int keyType);

    public abstract void update();

    /**
     * Told of a tap on the touch region at index, in the order added. Returns true when the tap
     * should also act as the region's key.
     */
    public abstract boolean moveCursor(int keyState, int index);

    /** Plays through the shared player while the player has sound switched on. */
    public static void playMusic(String name, int loopCount) {
        if (GameData.getInstance().isSoundOn()) {
            try {
                sound.play(name, loopCount);
            } catch (Exception e) {
                Logger.log("BaseCanvas.playMusic(): can't play " + name, e);
            }
        }
    }

    public static boolean isKeyPressed(int keyType, int mask) {
        return (keyType & mask) != 0;
    }

    public static void beginTouchRegions() {
        building = new Vector();
    }

    public static void addTouchRegion(int mask, int x, int y, int w, int h) {
        building.addElement(new int[]{mask, x, y, w, h});
    }

    public static void endTouchRegions() {
        DisplayManager.touchRegions = building;
    }

    protected void addLeftSoftKeyRegion() {
        addTouchRegion(32768, 0, height - 30, 60, 30);
    }

    protected void addRightSoftKeyRegion() {
        addTouchRegion(65536, width - 60, height - 30, 60, 30);
    }

    /**
     * While paused, a key only resumes the screen and the looping music. Returns true while the
     * key is taken by the pause.
     */
    protected boolean resumeIfPaused(int keyType) {
        if (!paused) {
            return false;
        }
        if (keyType != 0) {
            paused = false;
            sound.resume();
        }
        return true;
    }

    protected void drawPauseScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, (height >> 1) - 30, width, 60);
        g.setColor(0xffffff);
        g.setFont(FontSet.normal);
        g.drawString("游戏暂停", width >> 1, (height >> 1) - 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("按任意键继续", width >> 1, (height >> 1) + 2, Graphics.HCENTER | Graphics.TOP);
    }
}
