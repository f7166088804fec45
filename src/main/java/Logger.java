/**
 * Prints log lines to standard output while the level is above 0.
 */
public final class Logger {
    private static int level = 0;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void log(String message) {
        if (level > 0) {
            System.out.println(message);
        }
    }

    public static void log(String message, Throwable error) {
        if (level > 0) {
            System.out.println(message + ": " + error);
        }
    }
}
