/**
 * Game-wide values shared between the screens.
 */
public final class Config {
    /** Moves within which the enemy flag must be taken; BattleMidlet puts it in the help text. */
    public static int moveLimit = 200;

    /** The formation the EditScreen shows: a preset's index, or 100 + the custom slot. */
    public static int formationId = 0;
}
