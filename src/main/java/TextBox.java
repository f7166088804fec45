/*
 * Splits text into lines that fit a pixel width and draws as many as the box height holds,
 * starting from a top line that the scroll methods move one step at a time. setText must run
 * first, because paint draws nothing until a font is set. setText also resets alignment, spacing
 * and the scroll bar, so their setters must be called after it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text broken into lines that fit a box, shown from a first line that scrolls one line at a time.
 */
public final class TextBox {
    private String[] lines = new String[0];
    private Font font;
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * Index into lines of the top line drawn; setText stores it as given.
     */
    private int firstLine;
    private int color;
    private int lineSpacing;
    private byte alignment;
    private boolean scrollBar;
    private boolean visible = true;

    /**
     * Breaks text at each '\n' and wherever a line would overflow w pixels in font, and shows
     * as many lines as fit h from line firstLine. Alignment, line spacing and the scroll bar go
     * back to their defaults, for the caller to set after.
     */
    public void setText(String text, Font font, int x, int y, int w, int h, int firstLine) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.lines = breakLines(text, font, w);
        this.firstLine = firstLine;
        this.alignment = 0;
        this.lineSpacing = 0;
        this.scrollBar = false;
    }

    /**
     * A line is cut before the character that would push it past w, but only if the line already
     * holds a character, so a character wider than w sits alone instead of leaving an empty line.
     * Each '\n' ends a line and is dropped. Text after the last break is added only if non-empty,
     * so a trailing '\n' adds no empty line and empty text gives no lines.
     */
    static String[] breakLines(String text, Font font, int w) {
        Vector result = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                result.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int cw = font.charWidth(c);
            if (lineWidth + cw > w && i > start) {
                result.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += cw;
        }
        if (start < text.length()) {
            result.addElement(text.substring(start));
        }
        String[] out = new String[result.size()];
        result.copyInto(out);
        return out;
    }

    private int lineHeight() {
        return font.getHeight() + lineSpacing;
    }

    private int visibleLines() {
        // At least one line even when h is shorter than a line; h of 40 with 20-pixel lines gives
        // 2.
        return Math.max(1, h / lineHeight());
    }

    public void paint(Graphics g) {
        if (!visible || font == null) {
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // The caller's clip is saved above and put back at the end, so text is cut at the box
        // edges without changing later drawing.
        g.setClip(x, y, w, h);
        g.setFont(font);
        g.setColor(color);
        int anchor = Graphics.TOP | (alignment == 1 ? Graphics.RIGHT : alignment == 2 ? Graphics.HCENTER : Graphics.LEFT);
        // Right alignment anchors at the right edge and centred at the middle; any other value
        // draws from the left edge.
        int lineX = alignment == 1 ? x + w : alignment == 2 ? x + (w >> 1) : x;
        int last = Math.min(lines.length, firstLine + visibleLines());
        for (int i = firstLine; i < last; i++) {
            g.drawString(lines[i], lineX, y + (i - firstLine) * lineHeight(), anchor);
        }
        if (scrollBar && lines.length > visibleLines()) {
            int barHeight = h * visibleLines() / lines.length;
            // The bar's length and place scale with the share shown: 5 lines, 2 shown and h 40
            // give a 16-pixel bar at y + 24 * firstLine / 3, reaching the bottom at firstLine 3.
            // The condition above keeps the divisor above zero.
            int barY = y + (h - barHeight) * firstLine / (lines.length - visibleLines());
            g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
            g.fillRect(x + w - 3, barY, 3, barHeight);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /** 0 left, 1 right, 2 centred. */
    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public void setScrollBar(boolean scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean canScrollUp() {
        return firstLine > 0;
    }

    public boolean canScrollDown() {
        // The view's top can reach lines.length minus visibleLines(), when the last line is shown.
        return firstLine + visibleLines() < lines.length;
    }

    public void scrollUp() {
        if (canScrollUp()) {
            firstLine--;
        }
    }

    public void scrollDown() {
        if (canScrollDown()) {
            firstLine++;
        }
    }

    public void resetScroll() {
        firstLine = 0;
    }

    /** State 0 is the first line. */
    public void setState(byte state) {
        // Any other state leaves the view as it is.
        if (state == 0) {
            resetScroll();
        }
    }
}
