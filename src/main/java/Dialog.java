import javax.microedition.lcdui.Graphics;

/**
 * A message screen that FormationCanvas shows in place of a return once setDialog has set it;
 * its key hands the display back to the FormationCanvas.
 */
public final class Dialog extends BaseCanvas {
    private final FormationCanvas owner;
    private final TextBox textBox = new TextBox();

    public Dialog(FormationCanvas owner, String message) {
        this.owner = owner;
        textBox.setText(message, FontSet.normal, 20, 60, width - 40, height - 120, 0);
        textBox.setColor(0xffffff);
    }

    public void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        textBox.paint(g);
        Sprites.drawSoftKeys(g, 0, Sprites.LABEL_NONE);
        if (paused) {
            drawPauseScreen(g);
        }
    }

    public void handleKey(int keyType) {
        if (!resumeIfPaused(keyType) && BaseCanvas.isKeyPressed(keyType, 49184)) {
            DisplayManager.show(owner);
        }
    }

    public void update() {
        BaseCanvas.beginTouchRegions();
        addLeftSoftKeyRegion();
        BaseCanvas.endTouchRegions();
    }

    public boolean moveCursor(int keyState, int index) {
        return true;
    }
}
