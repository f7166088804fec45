import javax.microedition.lcdui.Font;

/**
 * The fonts the screens draw their text in.
 */
public final class FontSet {
    public static Font normal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public static Font defaultFont = Font.getDefaultFont();
}
