/*
 * Checks the three outcomes of RankScreen.select on rank 7: buying with enough points, too few
 * points, and a free rank from a waiting reward.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RankScreenTest {
    private GameData data(int score, boolean reward) throws Exception {
        Emulator.start();
        GameData data = GameData.getInstance();
        data.setScore(score);
        data.setReward(reward);
        data.setRankCount(7, 0);
        // Each test starts from rank 7 at count 0 with the given score and reward.
        RankScreen.getInstance().refresh();
        return data;
    }

    @Test
    public void buysARankWhenThePointsCoverItsPrice() throws Exception {
        GameData data = data(RankScreen.PRICES[7] + 10, false);
        RankScreen.getInstance().select(7);
        assertEquals(RankScreen.BOUGHT, RankScreen.getInstance().outcome);
        // The price is taken from the score, leaving the extra 10, and a new GameData shows both
        // figures were stored.
        assertEquals(10, data.getScore());
        assertEquals(1, data.getRankCount(7));
        assertEquals(1, new GameData().getRankCount(7));
        assertEquals(10, new GameData().getScore());
    }

    @Test
    public void tooFewPointsChangeNothing() throws Exception {
        GameData data = data(RankScreen.PRICES[7] - 1, false);
        RankScreen.getInstance().select(7);
        assertEquals(RankScreen.SHORT, RankScreen.getInstance().outcome);
        assertEquals(RankScreen.PRICES[7] - 1, data.getScore());
        assertEquals(0, data.getRankCount(7));
    }

    @Test
    public void aWaitingRewardGivesTheRankFreeAndIsCleared() throws Exception {
        GameData data = data(0, true);
        RankScreen.getInstance().select(7);
        assertEquals(RankScreen.REWARDED, RankScreen.getInstance().outcome);
        // The reward is used before points, so the score of 0 stays 0.
        assertEquals(0, data.getScore());
        assertEquals(1, data.getRankCount(7));
        assertFalse(new GameData().hasReward());
    }
}
