import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Shared drawing pieces: the soft-key words, the story scene's key bar and the map's stage points.
 */
public final class Sprites {
    public static Hashtable cache = new Hashtable();

    public static final byte LABEL_NONE = -1;
    // 0 is a label of its own: the confirm word that the help text gives the left soft key.
    public static final byte LABEL_BACK = 1;
    public static final byte LABEL_SELECT = 2;
    public static final byte LABEL_ARRANGE = 3;
    public static final byte LABEL_YES = 4;
    public static final byte LABEL_NO = 5;
    public static final byte LABEL_EXIT = 6;
    public static final byte LABEL_START = 7;
    public static final byte LABEL_MENU = 8;
    public static final byte LABEL_ITEMS = 9;

    private static final String[] WORDS = {"确定", "返回", "选择", "布阵", "是", "否", "退出", "开始", "菜单", "道具"};

    /** Where the story scene's key bar sits: the bottom left of the screen. */
    public static int hudX = 0;
    public static int hudY = GameSettings.getInstance().getScreenHeight();

    /**
     * x,y of each stage on the 240x320 map, stage s at [2s] and [2s+1]: five rows of ten points,
     * walked left to right, then right to left.
     */
    public static final int[] mapPoints = new int[100];

    static {
        for (int s = 0; s < 50; s++) {
            int row = s / 10;
            int column = (row % 2 == 0) ? s % 10 : 9 - s % 10;
            mapPoints[2 * s] = 12 + column * 22;
            mapPoints[2 * s + 1] = 60 + row * 50;
        }
    }

    public static void drawSoftKeys(Graphics g, int left, int right) {
        int width = GameSettings.getInstance().getScreenWidth();
        int height = GameSettings.getInstance().getScreenHeight();
        g.setFont(FontSet.normal);
        g.setColor(0xffffff);
        if (left != LABEL_NONE) {
            g.drawString(WORDS[left], 2, height - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right != LABEL_NONE) {
            g.drawString(WORDS[right], width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /**
     * The story scene's key bar with its bottom left at (x, y): the left key skips, the right
     * key goes on.
     */
    public static void drawStatusBar(Graphics g, int x, int y) {
        int width = GameSettings.getInstance().getScreenWidth();
        g.setFont(FontSet.normal);
        g.setColor(0xffffff);
        g.drawString("跳过", x + 2, y - 2, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("继续", x + width - 2, y - 2, Graphics.RIGHT | Graphics.BOTTOM);
    }
}
