/**
 * The start-up settings that BattleMidlet fills before any screen is made.
 */
public final class GameSettings {
    /**
     * Made on the first getInstance call and then shared, so every screen reads the values set at
     * start-up.
     */
    private static GameSettings instance;

    /**
     * BaseCanvas copies the width and height into each screen when it is constructed, so changing
     * them later leaves existing screens unchanged.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean soundEnabled;
    private int volume;
    private boolean vibrateEnabled;
    /**
     * Stays 0 unless it is set, in which case DisplayManager's loop sleeps 0 ms between frames.
     */
    private int frameDelay;
    private int difficulty;
    /**
     * The about and help texts are null until they are set.
     */
    private String aboutText;
    private String helpText;

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** Milliseconds that DisplayManager sleeps between frames. */
    public int getFrameDelay() {
        return frameDelay;
    }

    public String getAboutText() {
        return aboutText;
    }

    public String getHelpText() {
        return helpText;
    }
}
