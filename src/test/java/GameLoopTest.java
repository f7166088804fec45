/*
 * Drives the running emulator with raw key codes and screen taps to check the start-up states, the
 * table from key codes to masks, and how the menu handles taps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameLoopTest {
    @Test
    public void walksFromSoundPromptThroughIntroToMainMenu() throws Exception {
        DisplayManager display = Emulator.start();
        FormationCanvas canvas = Emulator.freshFormation();
        Emulator.awaitState(canvas, 100);

        // Key code -6 (mask 32768) answers the sound prompt; the second check shows the choice was
        // stored, not only held in memory.
        display.keyPressed(-6);
        Emulator.awaitState(canvas, 101);
        assertTrue(GameData.getInstance().isSoundOn());
        assertTrue(new GameData().isSoundOn());

        // Sleeps the length of 45 frames at the 20 ms delay that Emulator.start sets, then waits
        // for state 2.
        Thread.sleep(45 * 20);
        Emulator.awaitState(canvas, 2);
        display.keyPressed(Canvas.KEY_NUM0);
        Emulator.awaitState(canvas, 3);

        display.keyPressed(-3);
        Thread.sleep(200);
        // Moving up from entry 0 wraps to entry 7, and moving down from 7 wraps back to 0.
        assertEquals(7, ((Byte) Emulator.get(canvas, "cursor")).intValue());
        display.keyPressed(-4);
        Thread.sleep(200);
        assertEquals(0, ((Byte) Emulator.get(canvas, "cursor")).intValue());
    }

    @Test
    public void mapsKeyCodesToMasks() throws Exception {
        DisplayManager display = Emulator.start();
        assertEquals(4, display.keyMask(Canvas.KEY_NUM2));
        assertEquals(32, display.keyMask(Canvas.KEY_NUM5));
        assertEquals(32768, display.keyMask(-6));
        assertEquals(65536, display.keyMask(-7));
        assertEquals(1024, display.keyMask(-1));
        assertEquals(2048, display.keyMask(-2));
        assertEquals(4096, display.keyMask(-3));
        assertEquals(8192, display.keyMask(-4));
        assertEquals(16384, display.keyMask(-5));
        // A key with no mapping gives 0.
        assertEquals(0, display.keyMask(Canvas.KEY_POUND));
    }

    @Test
    public void tapMovesSelectionFirstAndActivatesOnSecondTap() throws Exception {
        DisplayManager display = Emulator.start();
        FormationCanvas canvas = Emulator.freshFormation();
        canvas.switchState((byte) 3);
        // Menu entry 3 (the sound options) is the fourth region, 32 px below the first at y 50.
        display.pointerPressed(120, 50 + 3 * 32 + 5);
        // The first tap only moves the cursor; the state stays 3.
        assertEquals(3, ((Byte) Emulator.get(canvas, "cursor")).intValue());
        Thread.sleep(200);
        Emulator.awaitState(canvas, 3);

        display.pointerPressed(120, 50 + 3 * 32 + 5);
        // A second tap on the same entry opens it.
        Emulator.awaitState(canvas, 7);

        // The bottom-left corner acts as the left soft key, which leaves the options.
        display.pointerPressed(5, 315);
        Emulator.awaitState(canvas, 3);
        // Leaving the options keeps the canvas as the display's current screen.
        assertSame(canvas, Emulator.get(display, "current"));
    }
}
