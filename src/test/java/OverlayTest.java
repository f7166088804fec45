/*
 * Checks the overlays over FormationCanvas: the map's Navigator menu and which of its keys saves,
 * a dialog that replaces one return from help, and the pause when the canvas is hidden.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OverlayTest {
    @Test
    public void mapMenuSavesWithLeftKeyAndOnlyClosesWithRightKey() throws Exception {
        Emulator.start();
        FormationCanvas canvas = new FormationCanvas();
        canvas.switchState((byte) 8);
        Navigator navigator = Navigator.getInstance();

        // Mask 65536 opens the menu over the map in state 8.
        canvas.handleKey(65536);
        assertTrue(navigator.active);
        // The score is set after the menu opens, so the stored score shows whether a later key
        // saved.
        GameData.getInstance().setScore(777);
        // While the menu is open the map below takes no keys: select would open the timer.
        canvas.handleKey(16384);
        Emulator.awaitState(canvas, 8);
        canvas.handleKey(65536);
        assertFalse(navigator.active);
        // Closing with 65536 saved nothing.
        assertTrue(new GameData().getScore() != 777);

        canvas.handleKey(65536);
        // Mask 32768 saves and closes the menu.
        canvas.handleKey(32768);
        assertFalse(navigator.active);
        assertEquals(777, new GameData().getScore());
        Emulator.awaitState(canvas, 8);
    }

    @Test
    public void setDialogReplacesTheNextReturnFromHelpOnce() throws Exception {
        DisplayManager display = Emulator.start();
        FormationCanvas canvas = Emulator.freshFormation();
        canvas.switchState((byte) 4);
        Dialog dialog = new Dialog(canvas, "提示");
        canvas.setDialog(dialog);

        // With a dialog set, 65536 in help shows the dialog instead of leaving, and it clears the
        // dialog field so this happens only once.
        canvas.handleKey(65536);
        assertSame(dialog, Emulator.get(display, "current"));
        Emulator.awaitState(canvas, 4);
        assertNull(Emulator.get(canvas, "dialog"));

        dialog.handleKey(32768);
        assertSame(canvas, Emulator.get(display, "current"));
        canvas.handleKey(65536);
        // With no dialog left, the same key goes to state 3.
        Emulator.awaitState(canvas, 3);
    }

    @Test
    public void hiddenCanvasPausesAndTheNextKeyOnlyResumes() throws Exception {
        DisplayManager display = Emulator.start();
        FormationCanvas canvas = Emulator.freshFormation();
        canvas.switchState((byte) 3);
        display.hideNotify();
        assertTrue(canvas.paused);

        // The first key after the pause only resumes: the cursor stays at 0, and the next key
        // moves it.
        display.keyPressed(-4);
        for (int i = 0; i < 100 && canvas.paused; i++) {
            Thread.sleep(10);
        }
        assertFalse(canvas.paused);
        assertEquals(0, ((Byte) Emulator.get(canvas, "cursor")).intValue());
        display.keyPressed(-4);
        Thread.sleep(200);
        assertEquals(1, ((Byte) Emulator.get(canvas, "cursor")).intValue());
    }
}
