import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the player chooses and reaches, read from SaveStore when first made: the options of the
 * sound screen, and the progress (stage, points, reward, top scores and the ranks held).
 */
public final class GameData {
    private static GameData instance;

    /** 0 sound (0 is on, the first of m_word's on/off glyphs), 1 a 0/1 switch, 2 difficulty 0 to 2. */
    private final int[] options = new int[3];
    int stage;
    private int score;
    private boolean reward;
    private final int[] topScores = new int[5];
    private final int[] rankCounts = new int[8];

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    GameData() {
        try {
            byte[] settings = SaveStore.getInstance().read(SaveStore.SETTINGS);
            if (settings != null) {
                for (int i = 0; i < options.length; i++) {
                    options[i] = settings[i];
                }
            }
            byte[] progress = SaveStore.getInstance().read(SaveStore.PROGRESS);
            if (progress != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(progress));
                in.readLong();
                stage = in.readInt();
                score = in.readInt();
                reward = in.readBoolean();
                for (int i = 0; i < topScores.length; i++) {
                    topScores[i] = in.readInt();
                }
                for (int i = 0; i < rankCounts.length; i++) {
                    rankCounts[i] = in.readInt();
                }
            }
        } catch (IOException e) {
            Logger.log("GameData(): can't read the saved data", e);
        }
    }

    public int getOption(int index) {
        return options[index];
    }

    /** The options screen changes options with no save of its own, so each change is written. */
    public void setOption(int index, int value) {
        options[index] = value;
        saveSettings();
    }

    public boolean isSoundOn() {
        return options[0] == 0;
    }

    public void setSoundOn(boolean on) {
        options[0] = on ? 0 : 1;
    }

    public void saveSettings() {
        byte[] settings = new byte[options.length];
        for (int i = 0; i < options.length; i++) {
            settings[i] = (byte) options[i];
        }
        SaveStore.getInstance().write(SaveStore.SETTINGS, settings);
    }

    public int getStage() {
        return stage;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean hasReward() {
        return reward;
    }

    public void setReward(boolean reward) {
        this.reward = reward;
    }

    /** The best five scores, highest first. */
    public int[] getTopScores() {
        return topScores;
    }

    public int getRankCount(int rank) {
        return rankCounts[rank];
    }

    public void setRankCount(int rank, int count) {
        rankCounts[rank] = count;
    }

    /** The last preset formation the player may pick: one more every five stages. */
    public int getMaxFormationIndex() {
        return Math.min(stage / 5, TextTable.formationTexts.length - 1);
    }

    /**
     * Enters the score into the top scores where it beats one, then writes the progress.
     */
    public void saveProgress() {
        for (int i = 0; i < topScores.length; i++) {
            if (score > topScores[i]) {
                System.arraycopy(topScores, i, topScores, i + 1, topScores.length - 1 - i);
                topScores[i] = score;
                break;
            }
        }
        writeProgress();
    }

    /** Writes the progress with the time of day it was saved. */
    public void writeProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(System.currentTimeMillis());
            out.writeInt(stage);
            out.writeInt(score);
            out.writeBoolean(reward);
            for (int i = 0; i < topScores.length; i++) {
                out.writeInt(topScores[i]);
            }
            for (int i = 0; i < rankCounts.length; i++) {
                out.writeInt(rankCounts[i]);
            }
            SaveStore.getInstance().write(SaveStore.PROGRESS, bytes.toByteArray());
        } catch (IOException e) {
            Logger.log("GameData.writeProgress()", e);
        }
    }

    /** A formation layout saved under its id, or null where none was. */
    public byte[] loadFormation(int id) {
        return SaveStore.getInstance().read("formation" + id);
    }

    public void saveFormation(int id, byte[] layout) {
        SaveStore.getInstance().write("formation" + id, layout);
    }
}
