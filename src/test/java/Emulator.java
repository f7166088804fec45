import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Starts BattleMidlet once in MicroEmulator's headless host, with the record store in memory,
 * and reads private fields for the tests.
 */
final class Emulator {
    static synchronized DisplayManager start() throws Exception {
        if (BattleMidlet.getGameCanvas() == null) {
            Headless.main(new String[]{"--appclassloader", "system",
                    "--resizableDevice", "240", "320", "BattleMidlet"});
            for (int i = 0; i < 100 && BattleMidlet.getGameCanvas() == null; i++) {
                Thread.sleep(50);
            }
            GameSettings.getInstance().setFrameDelay(20);
        }
        return BattleMidlet.getGameCanvas();
    }

    /** A new FormationCanvas made the current screen, as BattleMidlet does at start. */
    static FormationCanvas freshFormation() throws Exception {
        start();
        FormationCanvas canvas = new FormationCanvas();
        DisplayManager.setFormation(canvas);
        return canvas;
    }

    static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits up to two seconds for the canvas to reach state. */
    static void awaitState(FormationCanvas canvas, int state) throws Exception {
        for (int i = 0; i < 200 && ((Byte) get(canvas, "state")).intValue() != state; i++) {
            Thread.sleep(10);
        }
        org.junit.Assert.assertEquals(state, ((Byte) get(canvas, "state")).intValue());
    }
}
