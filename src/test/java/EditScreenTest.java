/*
 * Checks EditScreen swaps on preset 0: which placement rules refuse a swap, that a legal swap
 * exchanges the pieces, and that custom formation slots save and reload. The tests drive the
 * screen through moveCursor and handleKey with key masks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EditScreenTest {
    /** Preset 0, front row first: a bomb at 11, a mine at 21, the flag at 26. */
    private EditScreen screen(int formationId) throws Exception {
        Emulator.start();
        Config.formationId = formationId;
        return new EditScreen(new FormationCanvas());
    }

    /** Taps point a, taps it again to pick it, then taps and picks point b. */
    private void swap(EditScreen screen, int a, int b) {
        screen.moveCursor(16384, a);
        screen.handleKey(16384);
        screen.moveCursor(16384, b);
        screen.handleKey(16384);
    }

    private void assertRefused(int a, int b, String rule) throws Exception {
        EditScreen screen = screen(0);
        // The copy is taken before the swap, so a refused swap must leave the board unchanged as
        // well as set the rule's message.
        byte[] before = (byte[]) screen.board.clone();
        swap(screen, a, b);
        assertEquals(rule, screen.message);
        assertArrayEquals(before, screen.board);
    }

    @Test
    public void swapsBreakingARuleAreRefusedWithTheRule() throws Exception {
        assertRefused(11, 0, "炸弹不能放在第一行");
        assertRefused(15, 21, "地雷只能放在最后两行");
        assertRefused(26, 25, "军旗只能放在司令部");
    }

    @Test
    public void legalSwapExchangesTheTwoPieces() throws Exception {
        EditScreen screen = screen(0);
        swap(screen, 26, 28);
        assertNull(screen.message);
        assertEquals(EditScreen.FLAG, screen.board[28]);
        // Position 28 held piece 8 before the swap, and that piece now sits at the flag's old
        // place.
        assertEquals(8, screen.board[26]);
    }

    @Test
    public void savedCustomSlotLoadsAgainAndAnUnsavedOneStartsFromTheFirstPreset() throws Exception {
        EditScreen screen = screen(102);
        swap(screen, 0, 1);
        byte[] arranged = (byte[]) screen.board.clone();
        // Mask 32768 saves the arrangement into slot 102; a new screen for the same slot must read
        // it back.
        screen.handleKey(32768);
        assertArrayEquals(arranged, screen(102).board);

        EditScreen unsaved = screen(101);
        // Slot 101 was never saved, so it shows preset 0's first two pieces.
        assertEquals(3, unsaved.board[0]);
        assertEquals(7, unsaved.board[1]);
    }

    @Test
    public void formationMenuRightKeyStepsOnePreset() throws Exception {
        Emulator.start();
        FormationCanvas canvas = new FormationCanvas();
        canvas.switchState((byte) 11);
        // Stage 49 unlocks every preset, so stepping right is not blocked.
        GameData.getInstance().stage = 49;
        canvas.handleKey(16384);
        canvas.handleKey(8192);
        assertEquals(1, ((Integer) Emulator.get(canvas, "menuColumn")).intValue());
    }
}
