import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * The grid of the eight officer ranks, highest first, each bought with points or taken free
 * while a reward waits.
 */
public final class RankScreen {
    private static final String[] NAMES = {"司令", "军长", "师长", "旅长", "团长", "营长", "连长", "排长"};
    static final int[] PRICES = {800, 600, 400, 300, 200, 150, 100, 50};

    private static final String[] OUTCOMES = {"", "购买成功！", "积分不足！", "奖励领取成功！"};
    static final int NONE = 0;
    static final int BOUGHT = 1;
    static final int SHORT = 2;
    static final int REWARDED = 3;

    private static RankScreen instance;

    private final Hashtable cache = new Hashtable(1);
    private final int[] counts = new int[8];
    private int score;
    private int framed;
    int outcome;

    public static RankScreen getInstance() {
        if (instance == null) {
            instance = new RankScreen();
        }
        return instance;
    }

    /** Reads the counts and points again and clears the last outcome. */
    public void refresh() {
        GameData data = GameData.getInstance();
        for (int i = 0; i < counts.length; i++) {
            counts[i] = data.getRankCount(i);
        }
        score = data.getScore();
        outcome = NONE;
    }

    /** Four 45x45 cells a row on a 47-pixel step from (x, y), the second row at y + 51. */
    public void paintGrid(Graphics g, int x, int y, int cursor) {
        g.setFont(FontSet.normal);
        for (int i = 0; i < 8; i++) {
            int cellX = x + (i % 4) * 47;
            int cellY = y + (i / 4) * 51;
            g.setColor(0x604020);
            g.fillRect(cellX, cellY, 45, 45);
            g.setColor(0xffffff);
            g.drawString(NAMES[i], cellX + 22, cellY + 4, Graphics.HCENTER | Graphics.TOP);
            g.drawString("x" + counts[i], cellX + 22, cellY + 42, Graphics.HCENTER | Graphics.BOTTOM);
            if (i == cursor) {
                g.setColor(0xffff00);
                g.drawRect(cellX - 1, cellY - 1, 46, 46);
                g.drawRect(cellX - 2, cellY - 2, 48, 48);
            }
        }
        framed = cursor;
    }

    /** The rank at index, or for -1 the one last framed, below the grid. */
    public void paintDetails(Graphics g, int index, boolean compact) {
        int rank = index == -1 ? framed : index;
        int width = GameSettings.getInstance().getScreenWidth();
        int y = 160;
        SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, "/m_itembg.png"), width >> 1, y, 17);
        g.setFont(FontSet.normal);
        g.setColor(0xffffff);
        int lineHeight = FontSet.normal.getHeight() + 4;
        g.drawString(NAMES[rank] + "  持有：" + counts[rank], width >> 1, y, Graphics.HCENTER | Graphics.TOP);
        y += lineHeight;
        if (!compact) {
            g.drawString("价格：" + PRICES[rank] + "积分", width >> 1, y, Graphics.HCENTER | Graphics.TOP);
            y += lineHeight;
        }
        g.drawString("我的积分：" + score, width >> 1, y, Graphics.HCENTER | Graphics.TOP);
        y += lineHeight;
        g.drawString(OUTCOMES[outcome], width >> 1, y, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Takes rank i free while a reward waits, else buys it where the points cover its price.
     * Either change is saved; short points change nothing.
     */
    public void select(int i) {
        GameData data = GameData.getInstance();
        int result;
        if (data.hasReward()) {
            data.setReward(false);
            result = REWARDED;
        } else if (data.getScore() >= PRICES[i]) {
            data.setScore(data.getScore() - PRICES[i]);
            result = BOUGHT;
        } else {
            outcome = SHORT;
            return;
        }
        data.setRankCount(i, data.getRankCount(i) + 1);
        data.writeProgress();
        refresh();
        outcome = result;
    }

    /** Drops its images. */
    public void release() {
        cache.clear();
    }
}
