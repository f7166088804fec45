/*
 * Holds one side's layout as 30 bytes, where the point is row * 5 + column, 0 is an empty camp and
 * 1 to 12 index NAMES. reset loads the layout of Config.formationId. handleKey moves a clamped
 * cursor, and select picks a piece and then swaps it with a second one when neither breaks
 * ruleBroken. The left soft key saves under the same id and returns to owner; the right one
 * returns without saving. update adds one touch region per point first, so a region's index equals
 * its point for moveCursor.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 手动排兵: one side's 25 pieces on 6 rows of 5 points, front row first, arranged by swapping two
 * pieces at a time within the rules of the help text.
 */
public final class EditScreen extends BaseCanvas {
    /** 0 entered from the adventure, 1 from the main menu's formation entry. */
    public static int mode = 0;

    static final String[] NAMES = {"", "司令", "军长", "师长", "旅长", "团长", "营长", "连长", "排长",
            "工兵", "地雷", "炸弹", "军旗"};
    /**
     * These match the hex digits a, b and c of PRESETS.
     */
    static final byte MINE = 10;
    static final byte BOMB = 11;
    static final byte FLAG = 12;

    /**
     * The preset formations, one per TextTable.formationTexts, a character a point, row by row
     * from the front: 0 an empty camp, 1 to 9 and a to c the pieces of NAMES.
     */
    static final String[] PRESETS = {
            "37974" + "80509" + "6b0b6" + "20103" + "8a9a5" + "7ca84",
            "73127" + "90b09" + "530b5" + "60406" + "8a4a8" + "9ca78",
            "87878" + "50605" + "3b0b4" + "10203" + "69a94" + "aca79",
            "18782" + "30903" + "b606b" + "40704" + "5a9a5" + "7a8c9",
    };

    private final FormationCanvas owner;
    byte[] board;
    int cursor;
    /**
     * -1 while no piece is picked.
     */
    int selected;
    /**
     * The broken rule's text stays on screen until the next select.
     */
    String message;

    public EditScreen(FormationCanvas owner) {
        this.owner = owner;
        reset();
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    /** Loads the layout of Config.formationId, the saved one where it was saved. */
    public void reset() {
        // A layout saved under the id is used exactly as stored.
        board = GameData.getInstance().loadFormation(Config.formationId);
        if (board == null) {
            // A custom slot (id 100 or more) with nothing saved starts from preset 0; id 102, for
            // example, reads PRESETS[0]. Character.digit with radix 16 turns 'b' into 11 (BOMB)
            // and 'c' into 12 (FLAG).
            String preset = PRESETS[Config.formationId < 100 ? Config.formationId : 0];
            board = new byte[30];
            for (int i = 0; i < 30; i++) {
                board[i] = (byte) Character.digit(preset.charAt(i), 16);
            }
        }
        cursor = 0;
        selected = -1;
        message = null;
    }

    /** The rule that piece breaks at point, or null where it may stand there. */
    static String ruleBroken(byte piece, int point) {
        // Point < 5 is the front row. Point < 20 covers rows 0 to 3, so mines may stand only on
        // points 20 to 29. Points 26 and 28 are columns 1 and 3 of the last row.
        if (piece == BOMB && point < 5) {
            return "炸弹不能放在第一行";
        }
        if (piece == MINE && point < 20) {
            return "地雷只能放在最后两行";
        }
        if (piece == FLAG && point != 26 && point != 28) {
            return "军旗只能放在司令部";
        }
        return null;
    }

    private void select() {
        // Empty camps can be neither picked nor swapped into, so they never move.
        if (board[cursor] == 0) {
            return;
        }
        // A first press picks the point; pressing the same point again drops the pick.
        if (selected == -1 || selected == cursor) {
            selected = selected == -1 ? cursor : -1;
            message = null;
            return;
        }
        // Both pieces are checked, since each one lands on the other's point. For example, a flag
        // at 26 can swap with a piece at 28 only if that piece may stand at 26.
        message = ruleBroken(board[selected], cursor);
        if (message == null) {
            message = ruleBroken(board[cursor], selected);
        }
        if (message == null) {
            byte piece = board[cursor];
            board[cursor] = board[selected];
            board[selected] = piece;
        }
        // The pick is dropped whether the swap happened or was refused.
        selected = -1;
    }

    public void handleKey(int keyType) {
        if (resumeIfPaused(keyType)) {
            return;
        }
        // Each mask pairs a game action with a digit: 2304 is down or 8, 4112 is left or 4, 8256
        // is right or 6, and 16416 is fire or 5.
        int row = cursor / 5;
        int column = cursor % 5;
        if (BaseCanvas.isKeyPressed(keyType, 1028)) {
            row = Math.max(0, row - 1);
        } else if (BaseCanvas.isKeyPressed(keyType, 2304)) {
            row = Math.min(5, row + 1);
        } else if (BaseCanvas.isKeyPressed(keyType, 4112)) {
            column = Math.max(0, column - 1);
        } else if (BaseCanvas.isKeyPressed(keyType, 8256)) {
            column = Math.min(4, column + 1);
        } else if (BaseCanvas.isKeyPressed(keyType, 16416)) {
            select();
        } else if (BaseCanvas.isKeyPressed(keyType, 32768)) {
            GameData.getInstance().saveFormation(Config.formationId, board);
            DisplayManager.show(owner);
        } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
            DisplayManager.show(owner);
        }
        cursor = row * 5 + column;
    }

    /**
     * Columns are 46 px apart from x = 28 and rows 36 px apart from y = 62; point 26, for example,
     * is at (74, 242).
     */
    private static int pointX(int point) {
        return 28 + (point % 5) * 46;
    }

    private static int pointY(int point) {
        return 62 + (point / 5) * 36;
    }

    public void render(Graphics g) {
        g.setColor(0x305030);
        g.fillRect(0, 0, width, height);
        g.setFont(FontSet.normal);
        g.setColor(0xffffff);
        g.drawString("手动排兵", width >> 1, 10, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < 30; i++) {
            int x = pointX(i);
            int y = pointY(i);
            if (board[i] == 0) {
                g.setColor(0xc0c0c0);
                g.drawArc(x - 12, y - 12, 24, 24, 0, 360);
            } else {
                g.setColor(i == selected ? 0x806000 : 0x603010);
                g.fillRect(x - 20, y - 12, 40, 24);
                g.setColor(0xffffff);
                g.drawString(NAMES[board[i]], x, y - 8, Graphics.HCENTER | Graphics.TOP);
            }
            // An outline marks the two headquarters points.
            if (i == 26 || i == 28) {
                g.setColor(0xc0c0c0);
                g.drawRect(x - 21, y - 13, 41, 25);
            }
            if (i == cursor) {
                g.setColor(0xffff00);
                g.drawRect(x - 22, y - 14, 43, 27);
            }
        }
        if (message != null) {
            g.setColor(0xff4040);
            // Drawn at y = 276, below the last row, whose pieces end at 242 + 12 = 254.
            g.drawString(message, width >> 1, 276, Graphics.HCENTER | Graphics.TOP);
        }
        Sprites.drawSoftKeys(g, 0, Sprites.LABEL_BACK);
        if (paused) {
            drawPauseScreen(g);
        }
    }

    public void update() {
        BaseCanvas.beginTouchRegions();
        for (int i = 0; i < 30; i++) {
            // Each region is 44 x 34 around its point, inside the 46 x 36 step, so neighbouring
            // regions never overlap. The soft keys become indices 30 and 31.
            BaseCanvas.addTouchRegion(16384, pointX(i) - 22, pointY(i) - 17, 44, 34);
        }
        addLeftSoftKeyRegion();
        addRightSoftKeyRegion();
        BaseCanvas.endTouchRegions();
    }

    /** A tap on another point only moves the cursor there; a tap on the cursor's point selects. */
    public boolean moveCursor(int keyState, int index) {
        // Taps on a soft key (index 30 or 31) or on the cursor's own point return true, which
        // queues the region's mask; a point's mask, 16384, then runs select.
        if (index < 30 && index != cursor) {
            cursor = index;
            return false;
        }
        return true;
    }
}
