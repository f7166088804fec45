/*
 * Checks that settings, progress and top scores stored by one GameData are read back by a new one,
 * that a saved score takes its place in the top five in order, and how many presets each stage
 * unlocks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameDataTest {
    @Test
    public void settingsAndProgressSurviveANewGameData() throws Exception {
        Emulator.start();
        GameData data = new GameData();
        data.setSoundOn(false);
        data.saveSettings();
        data.setOption(1, 1);
        data.setOption(2, 2);
        data.stage = 7;
        data.setScore(321);
        data.setReward(true);
        data.setRankCount(3, 2);
        // Zeroing the table makes 321 the highest score, so saveProgress puts it first.
        java.util.Arrays.fill(data.getTopScores(), 0);
        data.saveProgress();

        GameData again = new GameData();
        assertFalse(again.isSoundOn());
        assertEquals(1, again.getOption(1));
        assertEquals(2, again.getOption(2));
        assertEquals(7, again.getStage());
        assertEquals(321, again.getScore());
        assertTrue(again.hasReward());
        assertEquals(2, again.getRankCount(3));
        assertEquals(321, again.getTopScores()[0]);
        int[] digits = SaveStore.getInstance().loadTimeDigits();
        // The saved time's four digits must form hours below 24 and minutes below 60.
        assertTrue(digits[0] * 10 + digits[1] < 24 && digits[2] * 10 + digits[3] < 60);
    }

    @Test
    public void enteredScoreTakesItsPlaceAndPushesTheRestDown() throws Exception {
        Emulator.start();
        GameData data = new GameData();
        int[] top = data.getTopScores();
        int[] start = {500, 400, 300, 200, 100};
        System.arraycopy(start, 0, top, 0, 5);
        data.setScore(350);
        data.saveProgress();
        // 350 goes between 400 and 300, and 100 falls off the end of the five.
        assertArrayEquals(new int[]{500, 400, 350, 300, 200}, data.getTopScores());
        data.setScore(50);
        data.saveProgress();
        // 50 beats none of the five, so the saved table, read by a new GameData, is unchanged.
        assertArrayEquals(new int[]{500, 400, 350, 300, 200}, new GameData().getTopScores());
    }

    @Test
    public void oneMorePresetEveryFiveStagesUpToTheLast() throws Exception {
        Emulator.start();
        GameData data = new GameData();
        data.stage = 0;
        assertEquals(0, data.getMaxFormationIndex());
        data.stage = 5;
        assertEquals(1, data.getMaxFormationIndex());
        // One preset per five stages would give 9 at stage 49; the index stops at the last preset
        // text instead.
        data.stage = 49;
        assertEquals(TextTable.formationTexts.length - 1, data.getMaxFormationIndex());
    }
}
