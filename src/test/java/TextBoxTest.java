/*
 * Checks how TextBox breaks lines at the box width and at newlines, and the limits of its one-line
 * scrolling.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TextBoxTest {
    @Test
    public void breaksChineseTextAtTheBoxWidthAndAtNewlines() throws Exception {
        Emulator.start();
        Font font = FontSet.normal;
        int w = font.charWidth('一') * 3;
        // With a width of exactly three characters, the first seven characters break 3, 3, then 1
        // cut by the newline, and the rest follows.
        assertArrayEquals(new String[]{"一二三", "四五六", "七", "八九"},
                TextBox.breakLines("一二三四五六七\n八九", font, w));
        // Two newlines in a row leave an empty line between them.
        assertArrayEquals(new String[]{"一", "", "二"}, TextBox.breakLines("一\n\n二", font, w));
    }

    @Test
    public void scrollsOneLineAtATimeAndStopsAtEitherEnd() throws Exception {
        Emulator.start();
        Font font = FontSet.normal;
        TextBox box = new TextBox();
        // Five lines in a box two lines high: the view can start at lines 0 to 3.
        box.setText("1\n2\n3\n4\n5", font, 0, 0, 100, font.getHeight() * 2, 0);
        assertFalse(box.canScrollUp());
        for (int i = 0; i < 3; i++) {
            assertTrue(box.canScrollDown());
            box.scrollDown();
        }
        assertFalse(box.canScrollDown());
        box.scrollDown();
        assertTrue(box.canScrollUp());
        box.scrollUp();
        box.scrollUp();
        box.scrollUp();
        assertFalse(box.canScrollUp());
        box.scrollDown();
        box.resetScroll();
        assertFalse(box.canScrollUp());
    }
}
