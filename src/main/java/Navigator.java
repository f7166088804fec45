/*
 * Keeps one overlay box, shared through getInstance. show picks the message and the left soft-key
 * word by type and lays out the text box; hide only clears active. paint draws nothing while the
 * box is inactive. Otherwise it centres a 100-pixel box vertically, moves it down by offset and
 * places the text box again on each call.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The one overlay box that FormationCanvas draws over its screens while active: 0 the map's
 * menu, 3 the prompt to visit more games, 20 a reward waiting.
 */
public final class Navigator {
    private static Navigator instance;

    public boolean active = false;
    private byte type;
    private final TextBox textBox = new TextBox();
    private String left;

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void show(byte type) {
        this.type = type;
        active = true;
        String message;
        // Any type other than 0 or 3, not only 20, gets the reward text.
        switch (type) {
            case 0:
                message = "保存当前游戏进度？";
                left = "保存";
                break;
            case 3:
                message = "访问更多精彩游戏？";
                left = "访问";
                break;
            default:
                message = "恭喜获得奖励！可免费领取一个军衔。";
                left = "确定";
                break;
        }
        int width = GameSettings.getInstance().getScreenWidth();
        // The y given here is 0 because paint sets the text box's position on every call.
        textBox.setText(message, FontSet.normal, 30, 0, width - 60, 60, 0);
        textBox.setColor(0xffffff);
        textBox.setAlignment((byte) 2);
    }

    public void hide() {
        active = false;
    }

    public byte getType() {
        return type;
    }

    /** The box with the type's message and its two soft-key words, moved down by offset. */
    public void paint(Graphics g, int offset) {
        if (!active) {
            return;
        }
        int width = GameSettings.getInstance().getScreenWidth();
        int height = GameSettings.getInstance().getScreenHeight();
        // For example, a height of 320 with offset 0 gives y = 110, so the box spans 110 to 210.
        int y = (height >> 1) - 50 + offset;
        g.setColor(0x202020);
        g.fillRect(20, y, width - 40, 100);
        g.setColor(0xffffff);
        // One pixel less each way, since drawRect covers width + 1 and height + 1, which keeps the
        // outline inside the 100-high fill.
        g.drawRect(20, y, width - 41, 99);
        textBox.setPosition(30, y + 10);
        textBox.paint(g);
        g.setFont(FontSet.normal);
        g.drawString(left, 26, y + 96, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("返回", width - 26, y + 96, Graphics.RIGHT | Graphics.BOTTOM);
    }
}
