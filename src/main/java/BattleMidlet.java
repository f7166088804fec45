/*
 * MIDlet entry point. The constructor fills the shared GameSettings; startApp creates one
 * DisplayManager on the first call, gives it a FormationCanvas, runs it on its own thread and
 * shows it. The static instance and canvas let other code reach the MIDlet, for exitApp, and the
 * canvas without holding a reference.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BattleMidlet extends MIDlet {
    /**
     * Static and created only once, so a later startApp call reuses the running canvas instead of
     * starting a second thread.
     */
    private static DisplayManager gameCanvas;
    private static BattleMidlet instance;
    private GameSettings settings = null;

    /**
     * Fills the shared GameSettings before startApp runs, so everything created later reads this
     * 240x320 size and these defaults.
     */
    public BattleMidlet() {
        Logger.setLevel(5);
        instance = this;
        settings = GameSettings.getInstance();
        settings.setScreenWidth(240);
        settings.setScreenHeight(320);
        settings.setSoundEnabled(false);
        settings.setVolume(80);
        settings.setVibrateEnabled(false);
        settings.setFrameDelay(200);
        settings.setDifficulty(0);
        settings.setAboutText("游戏名称：军魂-火拼暗棋2011\n运营公司：示例网络科技\n客服电话：010-00000000\n客服邮箱：help@mail.example");
        // The help text ends with Config.moveLimit, so it shows whatever move limit that constant
        // holds when the MIDlet is constructed.
        settings.setHelpText("一、操作说明：\n" +
        		"  2或向上键：向上\n" +
    			"  8或向下键：向下\n" +
    			"  6或右键：向右\n" +
    			"  4或左键：向左\n" +
    			"  5或中键：选择\n" +
    			"  左软键：确定\n" +
    			"  右软键：返回\n" +
                "二、游戏说明 \n" +
                "1、棋盘：\n" +
                " (1)、行走路线包括公路线和铁路线，显示较细的是公路线，任何棋子在公路线上只能走一步，显示为粗黑的为铁路线，铁路上没有障碍时，工兵可在铁路线上任意行走，其它棋子在铁路线上只能直走或经过弧形线，不能转直角弯；\n" +
                " (2)、棋子落点包括结点、行营、两个司令部，行营是个安全岛，进入以后，敌方棋子不能吃行营中的棋子，军棋必须放在司令部中，进入任何司令部的棋子不能再移动。\n" +
                "2、棋子布局的限制：\n" +
                " 炸弹不能放在第一行，地雷只能放在最后两行，军棋只能放在司令部。\n" +
                "3、吃子规则：\n" +
                " (1)、地雷小于工兵，大于所有其他棋子；\n" +
                " (2)、司令 > 军长 > 师长 > 旅长 > 团长 > 营长 > 连长 > 排长 > 工兵；\n" +
                " (3)、炸弹与任何棋子相遇时，双方都消失。\n" +
                "4、胜负判决：\n" +
                " 最后的幸存的一方为胜家，军棋被扛、无棋可走都会被判负；" +
                Config.moveLimit + "步以内没有端掉敌人的膏药旗，游戏失败！\n");
    }

    public void startApp() {
        if (gameCanvas == null) {
            gameCanvas = new DisplayManager(this);
            DisplayManager.setFormation(new FormationCanvas());
            new Thread(gameCanvas).start();
        }
            try {
                // Runs on every startApp, so the canvas is shown again each time the app is
                // started or resumed.
                Display.getDisplay(this).setCurrent(gameCanvas);
            } catch (Exception e) {
                System.out.println("Exception " + e);
            }
    }

    protected void pauseApp() {}

    public void destroyApp(boolean unconditional) {}
    
    /**
     * Relies on instance, which the constructor sets; destroyApp does nothing here, so this just
     * tells the platform the MIDlet has ended.
     */
    public static void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static DisplayManager getGameCanvas() {
        return gameCanvas;
    }

    public static BattleMidlet getInstance() {
        return instance;
    }
}
