/*
 * Runs the game's front-end screens as one state machine keyed by a byte: the sound prompt, the
 * logo intro, the cover, the main menu, options, help, scores, the campaign map, the timer screen,
 * story scenes, the formation picker, the rank grid and the shop. switchState prepares the text
 * box or scene a state needs, then clears both image caches and rebuilds touch regions. render
 * draws the current state each frame, and handleKey moves between states by testing key masks. The
 * intro and the timer screen also change state from inside render. An active navigator overlay
 * takes input before the state logic does, and the pause flag swallows the first nonzero key.
 */
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on width, height and paused inherited from BaseCanvas. Construction ends in state 100, so
 * the first screen shown is the sound prompt.
 */
public final class FormationCanvas extends BaseCanvas {
    /**
     * 缓存
     */
    private Hashtable imageCache;

    /**
     * 状态
     */
    private byte state;

    /**
     * Index into menuItems, not a sprite row. Up and down keys in state 3 wrap it over 0 to 7, so
     * cursor 7 selects item 22, which opens the exit prompt.
     */
    private byte cursor;

    /**
     * Focused row of the sound options screen (state 7), kept in 0 to 2 by modulo-3 stepping and
     * by moveCursor.
     */
    private byte optionIndex;

    /**
     * One text box is shared by help, about, scores, shop, formation hints and the final screen.
     * Each of those states sets its text again when it is entered, so it never keeps the previous
     * screen's content.
     */
    private TextBox textBox;

    /**
     * Set from outside through setDialog. While it is non-null, the back key in states 4, 5, 15
     * and 18 shows this dialog instead of returning to the main menu, then clears it, so it is
     * used once. In state 16 it only changes the soft key labels.
     */
    private Dialog dialog;

    /**
     * 手动排兵.
     */
    private EditScreen editScreen;

    /**
     * Fetched lazily the first time state 16 is entered and refreshed on every later entry.
     */
    private RankScreen rankScreen;

    /**
     * Selected cell, 0 to 7, of the two-by-four rank grid in state 16.
     */
    private int rankIndex;

    /**
     * Each value is both the action code handled on select in state 3 and the row in m_word.png,
     * with 15-pixel rows. Item 22 therefore reads its label from y 330 of the sheet.
     */
    private final int[] menuItems = {0, 1, 2, 3, 4, 5, 6, 22};

    /**
     * 帮助文字.
     */
    private static String[] hintTexts = {"选择名家阵法，助你一臂之力！可进入“排兵布阵”模式，挑战胜利即可获得更多阵法。",
            "玩家自己排兵布阵", "逃出战场"};

    /**
     * 场景中时间的计算.
     */
    private int[] timeDigits;

    /**
     * Frame counter for the stripe animation of state 10. It grows by 2 per frame and goes back to
     * 0 when that screen hands over to the next state.
     */
    private int scrollOffset;

    /**
     * 排兵布阵.
     */
    private int menuRow;

    /**
     * Selected entry in the formation detail view. Row 0 ranges over 0 to getMaxFormationIndex(),
     * row 1 over 0 to 2. It picks the em_name.png row and the text table entry, and it becomes
     * Config.formationId on select.
     */
    private int menuColumn;

    /**
     * 0 shows the formation list; any other value shows the chosen row's detail view.
     */
    private int subState;

    /**
     * 越过条件.
     */
    private StoryScene storyScene;

    /**
     * 地图位置.
     */
    private int mapOffsetX;

    /**
     * With mapOffsetX, this is the pixel displacement of the walking marker from the previous
     * stage's map point while animating is true. Both go back to 0 when the walk ends.
     */
    private int mapOffsetY;
    /**
     * 是否绘制走的那个人.
     */
    public static boolean animating = false;

    /**
     * 当前处于闪动的场次.
     */
    private int lastIndex;

    /**
     * m_word.png rows of the three entries in the formation list. The third entry returns to the
     * main menu.
     */
    private final int[] formationItems;

    /**
     * Singleton overlay. When it is active, handleKey sends keys to it only, and render paints it
     * on top of every state.
     */
    private Navigator navigator;
    /**
     * Step of the state-101 logo animation. It runs 0, 1, 2, and the end of step 2 switches to the
     * cover.
     */
    private int introPhase;
    /**
     * Frame counter within the current intro step. State 100 also uses it as a 10-frame delay
     * before showing the sound choice image.
     */
    private int introTimer;
    /**
     * Three logo slots drawn at the screen center, at x offsets -71, 0 and +71.
     */
    private Image[] logoImages;

    /**
     * Every field is set before the final switchState call because that call uses imageCache and
     * textBox and builds touch regions.
     */
    public FormationCanvas() {
        imageCache = new Hashtable(3);
        state = 0;
        cursor = 0;
        optionIndex = 0;
        textBox = new TextBox();
        dialog = null;
        editScreen = null;
        rankScreen = null;
        rankIndex = 0;
        // The three values index m_word.png rows for the formation list entries.
        formationItems = new int[]{10, 11, 20};
        navigator = Navigator.getInstance();
        scrollOffset = 0;
        menuRow = 0;
        menuColumn = 0;
        subState = 0;
        storyScene = null;
        mapOffsetX = 0;
        mapOffsetY = 0;
        lastIndex = -1;
        introPhase = 0;
        introTimer = 0;
        logoImages = new Image[3];
        // Entering state 100 resets the intro counters, so the first frame starts the 10-frame
        // delay.
        switchState((byte) 100);
    }

    /**
     * @param nextState 下一个状态
     */
    public final void switchState(byte nextState) {
        // Background music is started on every transition except into the sound prompt (0) and the
        // intro states (100, 101), so it cannot play before the player has answered the sound
        // question.
        if (nextState != 0 && nextState != 101 && nextState != 100) {
            BaseCanvas.playMusic("/sound/bg.mid", -1);
        }

        switch (nextState) {
            case 4:
                // Help and about texts fill the panel below the title bar, starting at (35, 55).
                // They differ slightly in width and height.
                textBox.setText(GameSettings.getInstance().getHelpText(), FontSet.normal,
                        35, 55, width - 70, 218, 0);
                textBox.setColor(0);
                break;
            case 5:
                textBox.setText(GameSettings.getInstance().getAboutText(), FontSet.normal,
                        35, 55, width - 75, 220, 0);
                textBox.setColor(0);
                break;
            case 8:  //打开首页地图
                // Clears any leftover walking offsets. The animating flag itself is left as it is.
                resetMapOffset();
                break;
            case 9:  //通过条件
                // state still holds the previous state here, because it is only assigned after
                // this switch. From the main menu, a scene is built only when the stage is 0,
                // which plays level 0. From elsewhere the level is stage / 5 + 1, so stage 10
                // plays level 3.
                if (state == 3) {  //主菜单
                    if (GameData.getInstance().getStage() == 0) {
                        storyScene = new StoryScene();
                        storyScene.loadLevel(0);
                    }
                } else {
                    storyScene = new StoryScene();
                    storyScene.loadLevel(GameData.getInstance().getStage() / 5 + 1);
                }
                break;
            case 10:
                //加载进入战场时间
                this.timeDigits = SaveStore.getInstance().loadTimeDigits();
                break;
            case 11: //排兵布阵
                // Entering the formation screen always starts on the list view at row 0 and shows
                // that row's hint.
                subState = 0;
                this.menuRow = 0;
                drawHelpText();
                break;
            case 15: //积分排行
                // Builds the current score line, then one line per stored top score. Two top
                // scores give three lines: the current score, then "第 1 名 …分" and "第 2 名 …分".
                StringBuffer stringbuffer = new StringBuffer();
                stringbuffer.append("当前积分： ");
                stringbuffer.append(GameData.getInstance().getScore());
                int[] topScores = GameData.getInstance().getTopScores();
                for (int j = 0; j < topScores.length; j++) {
                    stringbuffer.append("\n第 ");
                    stringbuffer.append(j + 1);
                    stringbuffer.append(" 名 ");
                    stringbuffer.append(topScores[j]);
                    stringbuffer.append("分");
                }

                this.textBox.setText(stringbuffer.toString(), FontSet.normal,
                        0, 0, this.width - 30, height - 60, 0);
                textBox.setColor(0);
                break;
            case 16:
                // The rank screen is refreshed on every entry. If GameData reports a reward, the
                // navigator overlay of type 20 opens at once on top of the grid.
                if (rankScreen == null) {
                    rankScreen = RankScreen.getInstance();
                }

                rankScreen.refresh();
                if (GameData.getInstance().hasReward()) {
                    navigator.show((byte) 20);
                }
                break;
            case 17: //开始商店
                String[] textLine = new String[2];
                textLine[0] = "有什么我可以效劳的吗？我这里应有尽有！";
                textLine[1] = "嗨！兄弟！我这里可是货真价实。进来来看看吧！";
                // One of the two shop greetings is picked by RandomUtil.nextInt(0, 1). The text is
                // centered by alignment 2 and gets a scroll bar.
                textBox.setText(textLine[RandomUtil.nextInt(0, 1)], FontSet.normal,
                        0, 0, GameSettings.getInstance().getScreenWidth() - 40,
                        GameSettings.getInstance().getScreenWidth() - 100, 0);
                textBox.setColor(0);
                textBox.setAlignment((byte) 2);    //设置对齐格式
                textBox.setScrollBar(true);
                break;
            case 20:
                // Guards against a null text box before the final screen's text is set.
                if (textBox == null) {
                    textBox = new TextBox();
                }

                textBox.setText("更多精彩游戏\n尽在游戏频道\nwap.portal.example",
                        FontSet.normal, 0, 30, GameSettings.getInstance().getScreenWidth() - 10,
                        GameSettings.getInstance().getScreenHeight() - 60, 0);
                // White text, unlike the black used by the other text screens, with 2 pixels of
                // extra line spacing.
                textBox.setColor(0xffffff);
                textBox.setLineSpacing(2);
                break;
            case 100:
            case 101:
                // Both intro states restart from step 0 and frame 0, whichever of the two is
                // entered.
                introPhase = 0;
                introTimer = 0;
                break;
            default:
                break;
        }
        state = nextState;
        // Both caches are emptied on every transition, so the new state loads its images on its
        // first frame and the previous state's images can be collected.
        imageCache.clear();
        Sprites.cache.clear();
        System.gc();
        // Regions depend on the new state, so they are rebuilt after state is assigned.
        updateTouchRegions();
    }

    public final void render(Graphics g) {
        // The label lets the intro's last step leave the whole switch after changing state, which
        // skips the logo drawing for that frame.
        states:
        switch (state) {
            // Plain text prompt with the two choices drawn at the bottom-left and bottom-right
            // corners.
            case 0:        //音效选择
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                g.setFont(FontSet.normal);
                g.setColor(0xffffff);
                g.drawString("是否开启音效？", width >> 1, height >> 1, 17);
                g.drawString("是", 0, height, 36);
                g.drawString("否", width, height, 40);
                break;
            case 2: //首页
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/cover.png"), 0, 0, 0);
                // The continue prompt blinks: it is drawn only on frames where
                // RandomUtil.nextInt(0, 3) is above 0, and never while paused.
                if (RandomUtil.nextInt(0, 3) > 0 && !paused) {
                    g.setFont(FontSet.normal);
                    g.setColor(0xffffff);
                    String s = "按任意键继续";
                    // Touch devices get the tap wording instead of the key wording.
                    if (BattleMidlet.getGameCanvas().hasPointerEvents()) {
                        s = "点击屏幕继续";
                    }

                    g.drawString(s, width / 2, (height - 20), 33);
                }
                break;
            case 3:// 主菜单
                SpriteDrawer.drawImageAt(g, ImageLoader.load("/cover.png"), 0, 0, 0);
                // i is the item code, used as the row of the label cut from m_word.png: 63 pixels
                // wide starting at x 61, 15 pixels per row.
                int i = menuItems[cursor];
                int j = width >> 1;
                int k = height - 30;
                SpriteDrawer.drawImageAt(g, ImageLoader.load("/maink.png"), width >> 1, k, 33);
                k -= 23;
                SpriteDrawer.drawRegionEx(g, ImageLoader.load("/m_word.png"), 61, i * 15, 63, 15, 0,
                        j, k, 3);

                // The arrows beside the label move out by one pixel on the first frame after the
                // selection changes, and on frames where RandomUtil.nextInt(0, 10) returns 0.
                // lastIndex is shared with the formation list, so switching between the two
                // screens can also trigger this nudge.
                int offset = 0;
                if (lastIndex != i) {
                    offset = 1;
                    lastIndex = i;
                } else if (RandomUtil.nextInt(0, 10) == 0) {
                    offset = 1;
                }
                Image image = ImageLoader.load("/dic.png");
                // dic.png holds two halves. The right half is drawn 65 pixels right of center and
                // the left half 65 pixels left of it.
                SpriteDrawer.drawRegionEx(g, image, (image.getWidth() >> 1), 0, (image.getWidth() >> 1),
                        image.getHeight(), 0, j + 65 + offset, k, 3);
                SpriteDrawer.drawRegionEx(g, image, 0, 0, (image.getWidth() >> 1),
                        image.getHeight(), 0, j - 65 - offset, k, 3);
                break;
            case 4:// 游戏玩法
                drawTitleBar(g);
                textBox.paint(g);
                Image arrowImage = ImageLoader.load(Sprites.cache, "/jiant.png");
                // A random one of two frame columns is drawn. The top half of the sheet is the up
                // arrow and the bottom half is the down arrow.
                if (textBox.canScrollUp()) {
                    SpriteDrawer.drawRegionEx(g, arrowImage, RandomUtil.nextInt(0, 1) * (arrowImage.getWidth() >> 1),
                            0, (arrowImage.getWidth() >> 1), (arrowImage.getHeight() >> 1),
                            0, width >> 1, (height - 30) - 1, 33);
                }
                if (textBox.canScrollDown()) {
                    SpriteDrawer.drawRegionEx(g, arrowImage, RandomUtil.nextInt(0, 1) * (arrowImage.getWidth() >> 1),
                            (arrowImage.getHeight() >> 1), (arrowImage.getWidth() >> 1), (arrowImage.getHeight() >> 1),
                            0, width >> 1, (height - 30) + 1, 17);
                }
                break;
            case 5: // 游戏介绍
                drawTitleBar(g);
                textBox.paint(g);
                break;
            case 7: // 声音
                drawTitleBar(g);
                // The three option labels come from m_word.png rows 7, 14 and 9. Each value is
                // read from GameData options 0, 1 and 2.
                drawOptionRow(g, 7, 0, GameData.getInstance().getOption(0), optionIndex == 0);
                drawOptionRow(g, 14, 1, GameData.getInstance().getOption(1), optionIndex == 1);
                drawOptionRow(g, 9, 2, GameData.getInstance().getOption(2), optionIndex == 2);
                break;
            case 8: // 首页
                renderMap(g);
                break;
            case 9: // 冒险条件
                // storyScene is only built on some entries to state 9, so it may still be null
                // here.
                if (storyScene != null) {
                    storyScene.paint(g);
                }
                break;
            case 10: // 神巽局
                renderTimeScreen(g);
                break;
            case 11: // 排兵布阵
                renderFormation(g);
                break;
            case 15: // 积分排行
                drawTitleBar(g);
                // The position is set every frame, overriding the (0, 0) given when the text was
                // loaded on entry.
                textBox.setPosition(50, 70); //为前面的小题偏移和中间的偏移
                textBox.paint(g);
                Sprites.drawSoftKeys(g, Sprites.LABEL_NONE, Sprites.LABEL_BACK);
                break;
            case 16:
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_bg.png"), 0, 0, 0);
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/djxz.png"), (width >> 1), 22, 17);
                // The grid origin (30, 42) matches the touch cells laid out for state 16 in
                // updateTouchRegions.
                rankScreen.paintGrid(g, 30, 42, rankIndex);
                rankScreen.paintDetails(g, -1, false);
                // The right soft key label shows whether a pending dialog will be shown on back.
                if (dialog != null) {
                    Sprites.drawSoftKeys(g, Sprites.LABEL_SELECT, Sprites.LABEL_BACK);
                } else {
                    Sprites.drawSoftKeys(g, Sprites.LABEL_SELECT, Sprites.LABEL_ARRANGE);
                }
                break;
            case 17: //商店
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/shop.png"), 0, 0, 0);
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/shoptip.png"), (width >> 1), height - 19, 33);
                if (textBox != null) {
                    // The text sits 20 pixels below the top of the tip image, which is anchored at
                    // height - 19.
                    textBox.setPosition(20, (height - 19) - ImageLoader.load(imageCache, "/shoptip.png").getHeight() + 20);
                    textBox.paint(g);
                }

                Image shopImage = ImageLoader.load(Sprites.cache, "/boss.png");
                // boss.png holds three equal frames side by side. One is picked by
                // RandomUtil.nextInt(0, 2) and drawn bottom-left, resting on top of the tip image.
                SpriteDrawer.drawRegionEx(g, shopImage, (shopImage.getWidth() / 3) * RandomUtil.nextInt(0, 2),
                        0, (shopImage.getWidth() / 3), shopImage.getHeight(), 0, 0,
                        (height - 19) - ImageLoader.load(imageCache, "/shoptip.png").getHeight(), 36);
                Sprites.drawSoftKeys(g, Sprites.LABEL_ARRANGE, Sprites.LABEL_ITEMS);
                break;
            case 18: // 提示
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                g.setColor(0xffffff);
                g.setFont(FontSet.normal);
                g.drawString("确认退出?", width >> 1, height >> 1, 33);
                Sprites.drawSoftKeys(g, Sprites.LABEL_YES, Sprites.LABEL_NO);
                break;
            case 20:// 显示更多游戏信息
                // The image is centered and the text starts 30 pixels above the vertical middle.
                SpriteDrawer.drawImageAt(g, ImageLoader.load("/bbx/last.png"), (width >> 1), height >> 1, 3);
                textBox.setPosition(10, (height >> 1) - 30);
                textBox.paint(g);
                Sprites.drawSoftKeys(g, 0, Sprites.LABEL_EXIT);
                break;
            case 100:
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                SpriteDrawer.drawImageAt(g, ImageLoader.load("/bbx/gamelogo.png"), width >> 1, height >> 1, 3);

                // The choice image appears only after 10 frames. handleKey accepts the answer even
                // before it is drawn.
                if (introTimer < 10) {
                    introTimer++;
                } else {
                    // 绘制 是 否 选项
                    SpriteDrawer.drawImageAt(g, ImageLoader.load("/bbx/soundask.png"), 0, height, 36);
                }
                break;
            case 101:
                SpriteDrawer.drawImageAt(g, ImageLoader.load("/bbx/bg.png"), 0, 0, 0);
                // Step 0 shows the first logo set for 10 frames and ends by loading logo50 into
                // all three slots. Step 1 runs 25 frames of alternating images. Step 2 holds the
                // final set for 10 frames, then clears the loader cache and moves to the cover
                // (state 2).
                switch (introPhase) {
                    case 0:
                        logoImages[0] = ImageLoader.load("/bbx/logo2.png");
                        logoImages[1] = ImageLoader.load("/bbx/logo0.png");
                        logoImages[2] = ImageLoader.load("/bbx/logo1.png");
                        introTimer++;
                        if (introTimer == 10) {
                            introPhase++;
                            introTimer = 0;
                            logoImages[0] = ImageLoader.load("/bbx/logo50.png");
                            logoImages[1] = ImageLoader.load("/bbx/logo50.png");
                            logoImages[2] = ImageLoader.load("/bbx/logo50.png");
                        }
                        break;
                    case 1:
                        // The file name is built from frame parity. At introTimer 3, slot 0 and
                        // slot 2 load logo52 and slot 1 loads logo51, so the middle slot
                        // alternates out of phase with the others. Slot 0 settles on logo4 after
                        // frame 15 and slot 1 on logo2 after frame 20.
                        logoImages[0] = introTimer > 15 ? ImageLoader.load("/bbx/logo4.png") : ImageLoader.load("/bbx/logo5" + (introTimer % 2 + 1) + ".png");
                        logoImages[1] = introTimer > 20 ? ImageLoader.load("/bbx/logo2.png") : ImageLoader.load("/bbx/logo5" + ((introTimer + 1) % 2 + 1) + ".png");
                        logoImages[2] = ImageLoader.load("/bbx/logo5" + (introTimer % 2 + 1) + ".png");
                        introTimer++;
                        if (introTimer == 25) {
                            introPhase++;
                            introTimer = 0;
                        }
                        break;
                    case 2:
                        logoImages[0] = ImageLoader.load("/bbx/logo4.png");
                        logoImages[1] = ImageLoader.load("/bbx/logo2.png");
                        logoImages[2] = ImageLoader.load("/bbx/logo3.png");
                        introTimer++;
                        if (introTimer == 10) {
                            // The loader cache is cleared before leaving, then switchState clears
                            // imageCache and Sprites.cache as well.
                            ImageLoader.clearCache();
                            switchState((byte) 2);
                            break states;
                        }
                        break;
                    default:
                        break;
                }
                SpriteDrawer.drawImageAt(g, logoImages[0], (width >> 1) - 71, height >> 1, 3);
                SpriteDrawer.drawImageAt(g, logoImages[1], (width >> 1), height >> 1, 3);
                SpriteDrawer.drawImageAt(g, logoImages[2], (width >> 1) + 71, height >> 1, 3);
                break;
            default:
                break;
        }
        // The overlay is painted after every state, and the pause screen is painted last, so
        // pausing covers the overlay too.
        navigator.paint(g, 0);
        if (paused) {
            drawPauseScreen(g);
        }
    }

    private void resetMapOffset() {
        mapOffsetX = 0;
        mapOffsetY = 0;
    }

    /**
     * Sprites.mapPoints holds x, y pairs, one pair per stage. A dot is drawn for every stage from
     * 0 to the current one, so the array needs at least 2 * (stage + 1) entries.
     */
    private void renderMap(Graphics g) {
        g.setColor(0xff0000);
        g.fillRect(0, 0, width, height);
        SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/map.png"), 0, 0, 0);
        int stage = GameData.getInstance().getStage();
        for (int i = 0; i <= stage; i++) {
            SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/dian.png"),
                    Sprites.mapPoints[2 * i], Sprites.mapPoints[1 + 2 * i], 0);
        }

        Image qzImage = ImageLoader.load(imageCache, "/qz.png");
        // The walk runs only for stages 1 to 49. Each frame the marker moves one pixel per axis
        // from the previous stage's point toward the current one. From (10, 20) to (13, 18), x
        // arrives after 3 frames and y after 2, and the frame after both arrive ends the walk.
        if (animating && stage > 0 && stage < 50) {//是否绘制走的那个人
            boolean end[] = {false, false};
            if (Sprites.mapPoints[(stage - 1) * 2] + mapOffsetX > Sprites.mapPoints[stage * 2]) {
                mapOffsetX--;
            } else if (Sprites.mapPoints[(stage - 1) * 2] + mapOffsetX < Sprites.mapPoints[stage * 2]) {
                mapOffsetX++;
            } else {
                end[0] = true;
            }
            if (Sprites.mapPoints[(stage - 1) * 2 + 1] + mapOffsetY > Sprites.mapPoints[stage * 2 + 1]) {
                mapOffsetY--;
            } else if (Sprites.mapPoints[(stage - 1) * 2 + 1] + mapOffsetY < Sprites.mapPoints[stage * 2 + 1]) {
                mapOffsetY++;
            } else {
                end[1] = true;
            }
            SpriteDrawer.drawRegionEx(g, qzImage, (qzImage.getWidth() / 3) * RandomUtil.nextInt(0, 1), 0,
                    (qzImage.getWidth() / 3), qzImage.getHeight(), 0, Sprites.mapPoints[(stage - 1) * 2] + mapOffsetX,
                    Sprites.mapPoints[(stage - 1) * 2 + 1] + mapOffsetY, 36);

            // The walk ends only when both axes are equal in the same frame. Offsets are then
            // reset so the static branch draws the marker at the current stage's point, which is
            // where the walk stopped.
            if (end[0] && end[1]) {
                animating = false;
                resetMapOffset();
            }
        } else {
            // The marker uses the first or second third of qz.png, picked by RandomUtil.nextInt(0,
            // 1), which gives it a flicker between two frames.
            SpriteDrawer.drawRegionEx(g, qzImage, (qzImage.getWidth() / 3) * RandomUtil.nextInt(0, 1), 0,
                    (qzImage.getWidth() / 3), qzImage.getHeight(), 0,
                    Sprites.mapPoints[stage * 2], Sprites.mapPoints[stage * 2 + 1], 36);
        }
        // handleKey ignores keys on this screen while the walk is running.
        Sprites.drawSoftKeys(g, Sprites.LABEL_START, Sprites.LABEL_MENU);
    }

    /**
     * 绘制计时画面.
     */
    private void renderTimeScreen(Graphics g) {
        // The background, label and image are fixed. The stripe band below them animates in phases
        // driven by scrollOffset, and the four timer digits are drawn on top.
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/time.png"), 0, 13,
                81, 13, 0, 53, 115, 0);
        SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/zhang.png"),
                145, 93, 0);

        scrollOffset += 2;
        // The first four frames (scrollOffset 2, 4, 6, 8) show all five stripes whole.
        if (scrollOffset < 10) {         //直接显示条纹背影
            for (int i = 0; i < 5; i++) {
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/baidian.png"),
                        0, 140 + i * 6, 0);
            }
        } else if (scrollOffset < width) {    //开始交叉显示
            // tempOffset grows ten times as fast as scrollOffset. Once it would pass width, both
            // are clamped to width. With width 240, scrollOffset 24 gives 240, and 26 clamps
            // scrollOffset back to 240. The following frames, 242 to 260, match no branch and draw
            // no stripes.
            int tempOffset = scrollOffset * 10;
            if (tempOffset > width) {
                tempOffset = width;
                scrollOffset = width;
            }
            for (int i = 0; i < 5; i++) {
                // Even stripes keep their left width - tempOffset pixels and odd stripes keep
                // their right part, so alternate stripes retract toward opposite sides.
                if (i % 2 == 0) {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/baidian.png"), 0, 0,
                            width - tempOffset, 4, 0, 0, 140 + i * 6, 0);
                } else {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/baidian.png"), tempOffset,
                            0, width - tempOffset, 4, 0, tempOffset, 140 + i * 6, 0);
                }
            }
        } else if (scrollOffset > width + 20) { //直接显示数字画面
            // Once scrollOffset passes width + 20, the stripes grow back in ten-pixel steps. With
            // width 240, scrollOffset 286 gives tempOffset 260, which is over width, so the screen
            // resets and changes state. The stripes are still drawn in full for that one frame.
            int tempOffset = (scrollOffset - width - 20) * 10;
            if (tempOffset > width) {
                scrollOffset = 0;
                tempOffset = width;
                //如果第5的倍数，显示一个动画
                if (GameData.getInstance().getStage() % 5 == 0) {
                    switchState((byte) 9);
                } else {
                    switchState((byte) 17);
                }
            }

            for (int i = 0; i < 5; i++) {
                if (i % 2 == 0) {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/baidian.png"), 0, 0,
                            tempOffset, 4, 0, 0, 140 + i * 6, 0);
                } else {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/baidian.png"), width - tempOffset,
                            0, tempOffset, 4, 0, width - tempOffset, 140 + i * 6, 0);
                }
            }
        }

        // Digits are 23 by 28 frames of n_time.png, with digit d at source x 23 * d. Destination x
        // runs 54, 79, then the frame at source x 230 at 104, then 129 and 154.
        int n = 54;
        for (int i = 0; i < 4; i++) {
            if (i == 2) {
                SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/n_time.png"),
                        230, 0, 23, 28, 0, 104, 140, 0);
                n += 25;
            }
            SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/n_time.png"), 23 * timeDigits[i], 0,
                    23, 28, 0, n, 140, 0);
            n += 25;
        }
    }

    /**
     * 渲染排兵布阵.
     */
    private void renderFormation(Graphics g) {
        // Three views: the formation list when subState is 0, a three-entry list from em_name1.png for
        // row 1, and otherwise a single formation name with arrows.
        drawTitleBar(g);
        // List rows are 32 pixels apart starting at y 65. The two detail views start at y 80.
        int j = width >> 1;
        int k = 80;
        if (subState == 0) {
            for (int i = 0; i < this.formationItems.length; i++) {
                int item = formationItems[i];
                int itemY = 65 + (i << 5);
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itembg.png"), j, itemY, 3);
                // The focused row draws the highlight and the right-hand 65-pixel cell of its
                // m_word.png row. Other rows use the left-hand 60-pixel cell.
                if (i == menuRow) {
                    SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itemf.png"), j, itemY, 3);
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), 60, item * 15, 65, 15, 0, j, itemY, 3);
                    // Same nudge rule as the main menu arrows, but here the nudge selects the
                    // second half of wuxing.png instead of moving it.
                    int flash = 0;
                    if (lastIndex != i) {
                        flash = 1;
                        lastIndex = i;
                    } else if (RandomUtil.nextInt(0, 10) == 0) {
                        flash = 1;
                    }
                    Image image = ImageLoader.load(imageCache, "/wuxing.png");
                    SpriteDrawer.drawRegionEx(g, image, flash * (image.getWidth() >> 1), 0, image.getWidth() >> 1, image.getHeight(), 0, j + 50, itemY, 3);
                    SpriteDrawer.drawRegionEx(g, image, flash * (image.getWidth() >> 1), 0, image.getWidth() >> 1, image.getHeight(), 0, j - 50, itemY, 3);
                } else {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), 0, item * 15, 60, 15, 0, j, itemY, 3);
                }
            }

            // The text box holds the hint set by drawHelpText for the focused row.
            textBox.paint(g);
            return;
        }
        // Three entries at y 80, 112 and 144, each a 13-pixel row of em_name1.png. The highlight
        // on the selected one flickers by random choice alone, and this view paints no text.
        if (menuRow == 1) {
            for (int i = 0; i < 3; i++) {
                SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itembg.png"), j, k, 3);
                if (menuColumn == i) {
                    SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itemf.png"), j, k, 3);
                    int l = 0;
                    if (RandomUtil.nextInt(0, 10) == 0) {
                        l = 1;
                    }
                    final Image image = ImageLoader.load(imageCache, "/wuxing.png");
                    SpriteDrawer.drawRegionEx(g, image, l * (image.getWidth() >> 1), 0,
                            image.getWidth() >> 1, image.getHeight(), 0, j + 50, k, 3);
                    SpriteDrawer.drawRegionEx(g, image, l * (image.getWidth() >> 1), 0,
                            image.getWidth() >> 1, image.getHeight(), 0, j - 50, k, 3);
                }
                SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/em_name1.png"),
                        0, i * 13, 44, 13, 0, j, k, 3);
                k += 32;
            }
            return;
        }

        // One formation name is taken from row menuColumn of em_name.png, with the two dic.png
        // halves 65 pixels to either side as arrows. The description below comes from
        // drawFormationText.
        SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itembg.png"), j, 80, 3);
        SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/em_name.png"), 0, menuColumn * 13,
                59, 13, 0, j, 80, 3);
        SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/dic.png"), 0, 0, 10, 12, 0, j - 65, 80, 3);
        SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/dic.png"), 10, 0, 10, 12, 0, j + 65, 80, 3);
        textBox.paint(g);
    }

    /**
     * While the overlay is active, the touch regions are rebuilt every frame with only the two
     * soft key regions, so taps outside them do nothing.
     */
    public final void update() {
        if (navigator.active) {
            BaseCanvas.beginTouchRegions();
            addLeftSoftKeyRegion();
            addRightSoftKeyRegion();
            BaseCanvas.endTouchRegions();
        }
    }

    public final void handleKey(int keyType) {
        // A nonzero key only unpauses and resumes sound. That key is not passed on to any state.
        if (paused) {
            if (keyType != 0) {
                paused = false;
                BaseCanvas.sound.resume();
            }
        } else if (navigator.active) {
            // Overlay type 0: mask 32768 saves progress before hiding, mask 65536 hides without
            // saving. Type 3 with mask 32768 hides and then calls openWebsite, which exits the
            // application. Any other type hides on mask 49184 or 65536.
            if (navigator.getType() == 0) {
                if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                    GameData.getInstance().saveProgress();
                    navigator.hide();
                } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                    navigator.hide();
                }
            } else if (navigator.getType() == 3) {
                if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                    navigator.hide();
                    openWebsite();
                } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                    navigator.hide();
                }
            } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                navigator.hide();
            } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                navigator.hide();
            }
        } else {// 正常游戏按键.
            switch (state) {
                case 2:
                    // On the cover, any nonzero key opens the main menu.
                    if (keyType != 0) {
                        switchState((byte) 3);
                    }
                    break;
                case 3:
                    // Masks 4112 and 8256 step the cursor with wraparound: up from 0 goes to 7,
                    // down from 7 goes to 0.
                    if (BaseCanvas.isKeyPressed(keyType, 4112)) {
                        byte offset;
                        if (cursor == 0) {
                            offset = (byte) (menuItems.length - 1);
                        } else {
                            offset = (byte) (cursor - 1);
                        }
                        this.cursor = offset;
                    } else if (BaseCanvas.isKeyPressed(keyType, 8256)) {
                        byte offset;
                        if (cursor == menuItems.length - 1) {
                            offset = 0;
                        } else {
                            offset = (byte) (cursor + 1);
                        }
                        this.cursor = offset;
                    } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                        // The dispatch is on the item code, not on the cursor position.
                        switch (menuItems[cursor]) {
                            case 0: // 首页
                                // Mode 0 is set for the campaign path. A new game at stage 0 first
                                // plays the level-0 story; otherwise the map opens. The formation
                                // screen later reads this mode to choose where its back key leads.
                                EditScreen.setMode(0);
                                if (GameData.getInstance().getStage() == 0) {
                                    switchState((byte) 9);
                                } else {
                                    switchState((byte) 8);
                                }
                                break;
                            case 1: // 排兵布阵
                                EditScreen.setMode(1);
                                switchState((byte) 11);
                                break;
                            case 2: // 查看更多游戏
                                openWebsite();
                                break;
                            case 3: // 声音选项
                                switchState((byte) 7);
                                break;
                            case 4: // 功勋榜
                                switchState((byte) 15);
                                break;
                            case 5: // 游戏说明
                                switchState((byte) 4);
                                break;
                            case 6: // 游戏故事
                                switchState((byte) 5);
                                break;
                            case 22: //退出游戏
                                switchState((byte) 18);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 4: //游戏玩法
                case 5:
                    // Masks 1028 and 2304 scroll. Each break leaves the case at once, so one key
                    // never both scrolls and goes back.
                    if (BaseCanvas.isKeyPressed(keyType, 1028)) {
                        textBox.scrollUp();
                        break;
                    }
                    if (BaseCanvas.isKeyPressed(keyType, 2304)) {
                        textBox.scrollDown();
                        break;
                    }
                    if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        if (dialog == null) {
                            switchState((byte) 3);
                        } else {
                            BaseCanvas.sound.stop();
                            DisplayManager.show(dialog);
                            dialog = null;
                        }
                        // Scrolling is reset on back so the text starts at the top the next time
                        // it is shown.
                        textBox.resetScroll();
                    }
                    break;
                case 7: // 声音
                    // Both masks 65536 and 32768 leave the options screen. Settings are written to
                    // GameData as they change.
                    if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        switchState((byte) 3);
                    } else if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                        switchState((byte) 3);
                    } else {
                        if (BaseCanvas.isKeyPressed(keyType, 1028)) {
                            // Adding 2 modulo 3 steps backward with wrap, so row 0 goes to row 2.
                            optionIndex = (byte) ((optionIndex + 2) % 3);
                        } else if (BaseCanvas.isKeyPressed(keyType, 2304)) {
                            optionIndex = (byte) ((optionIndex + 1) % 3);
                        } else {
                            switch (optionIndex) {
                                case 0:
                                    // Option 0 toggles between 0 and 1 with (value + 1) % 2. After
                                    // that, any key reaching this row starts or stops background
                                    // music according to isSoundOn(), even if nothing was toggled.
                                    if (BaseCanvas.isKeyPressed(keyType, 12368)) {
                                        GameData.getInstance().setOption(optionIndex, (GameData.getInstance().getOption(optionIndex) + 1) % 2);
                                    }

                                    if (!GameData.getInstance().isSoundOn()) {
                                        BaseCanvas.sound.stop(); //设置背景音乐开关
                                    } else {
                                        BaseCanvas.playMusic("/sound/bg.mid", -1);
                                    }
                                    break;
                                case 1:
                                    if (BaseCanvas.isKeyPressed(keyType, 12368)) {
                                        GameData.getInstance().setOption(optionIndex,
                                                (GameData.getInstance().getOption(optionIndex) + 1) % 2);
                                    }
                                    break;
                                case 2:
                                    if (BaseCanvas.isKeyPressed(keyType, 4112)) {
                                        // Option 2 cycles through 0, 1 and 2 in either direction.
                                        // drawOptionRow picks the nandu.png frame from this value.
                                        GameData.getInstance().setOption(optionIndex, (GameData.getInstance().getOption(optionIndex) + 2) % 3);
                                    } else if (BaseCanvas.isKeyPressed(keyType, 8256)) {
                                        GameData.getInstance().setOption(optionIndex, (GameData.getInstance().getOption(optionIndex) + 1) % 3);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case 8:  //首页地图
                    // Keys are ignored while the walk animation plays. Mask 65536 opens the
                    // overlay of type 0, whose confirm saves progress.
                    if (!animating) {
                        if (BaseCanvas.isKeyPressed(keyType, 65536)) {  //弹出菜单
                            navigator.show((byte) 0);
                        } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                            switchState((byte) 10); //切换到神巽局
                        }
                    }
                    break;
                case 9: // 通过条件
                    if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        // Mask 65536 advances the scene until isDone(), then leaves. Mask 32768
                        // leaves at once. Level 0 leads to the map. Other levels lead to the rank
                        // grid if a reward is pending, otherwise to the shop. The scene is reset
                        // after the transition.
                        if (storyScene.isDone()) {
                            if (storyScene.getLevel() == 0) {
                                switchState((byte) 8);
                            } else {
                                if (GameData.getInstance().hasReward()) {
                                    switchState((byte) 16);
                                } else {
                                    switchState((byte) 17);
                                }
                            }

                            if (storyScene != null) {
                                storyScene.reset();
                            }
                        } else {
                            storyScene.advancePhase();
                        }
                    } else if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                        if (storyScene.getLevel() == 0) {
                            switchState((byte) 8);
                        } else if (GameData.getInstance().hasReward()) {
                            switchState((byte) 16);
                        } else {
                            switchState((byte) 17);
                        }
                    }
                    break;
                case 11://排兵布阵
                    // In the list, up and down wrap the row over 0 to 2, and each move refreshes
                    // the hint. Selecting row 0 or 1 opens its detail view at column 0. Row 2
                    // returns to the main menu.
                    if (subState == 0) {
                        if (BaseCanvas.isKeyPressed(keyType, 1028)) {
                            this.menuRow = this.menuRow == 0 ? 2 : this.menuRow - 1;
                            drawHelpText();
                        } else if (BaseCanvas.isKeyPressed(keyType, 2304)) {
                            this.menuRow = this.menuRow == 2 ? 0 : this.menuRow + 1;
                            drawHelpText();
                        } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                            if (this.menuRow == 0) {
                                subState++;
                                menuColumn = 0;
                                drawFormationText();
                                updateTouchRegions();
                            } else if (this.menuRow == 1) {
                                subState++;
                                menuColumn = 0;
                                drawFormationText();
                                updateTouchRegions();
                            } else {
                                switchState((byte) 3);
                            }
                        } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                            // Back leads to the shop for the campaign mode (0) set from the main
                            // menu, and to the main menu otherwise.
                            if (EditScreen.mode == 0) {
                                switchState((byte) 17);
                            } else {
                                switchState((byte) 3);
                            }
                        }
                    } else {
                        // Row 0 changes column with masks 4112 and 8256. Rows other than 0 use
                        // masks 1028 and 2304.
                        int offset = 0;
                        if (this.menuRow == 0) {
                            if (BaseCanvas.isKeyPressed(keyType, 4112)) {
                                // In row 0, the column wraps over 0 to getMaxFormationIndex()
                                // inclusive. Row 1 uses a fixed 0 to 2. drawFormationText indexes
                                // formationTexts or customTexts with it, so those arrays must
                                // reach these bounds.
                                offset = GameData.getInstance().getMaxFormationIndex();
                                this.menuColumn = this.menuColumn == 0 ? offset : this.menuColumn - 1;
                                drawFormationText();
                            } else if (BaseCanvas.isKeyPressed(keyType, 8256)) {
                                offset = GameData.getInstance().getMaxFormationIndex();
                                this.menuColumn = this.menuColumn == offset ? 0 : this.menuColumn + 1;
                                drawFormationText();
                            }
                        } else if (BaseCanvas.isKeyPressed(keyType, 1028)) {
                            offset = 2;
                            this.menuColumn = this.menuColumn == 0 ? offset : this.menuColumn - 1;
                            drawFormationText();
                        } else if (BaseCanvas.isKeyPressed(keyType, 2304)) {
                            offset = 2;
                            menuColumn = this.menuColumn == offset ? 0 : this.menuColumn + 1;
                            drawFormationText();
                        }

                        // This chain is else-if, so a key matching mask 4112 never reaches the
                        // select or back branches below. For rows other than 0, mask 8256 also
                        // steps the column forward here.
                        if (BaseCanvas.isKeyPressed(keyType, 4112)) {
                            if (this.menuRow == 0) {
                                GameData.getInstance();
                            }
                        } else if (BaseCanvas.isKeyPressed(keyType, 8256) && this.menuRow != 0) {
                            offset = 2;
                            menuColumn = this.menuColumn == offset ? 0 : this.menuColumn + 1;
                            drawFormationText();
                        } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                            if (this.menuRow == 1) {
                                Config.formationId = 100 + this.menuColumn;
                            } else {
                                Config.formationId = this.menuColumn;
                            }

                            if (editScreen == null) {
                                editScreen = new EditScreen(this);
                            } else {
                                editScreen.reset();
                            }
                            // Music is stopped and the image cache emptied before control passes
                            // to the edit screen, so this canvas reloads its images when it is
                            // shown again.
                            BaseCanvas.sound.stop();
                            DisplayManager.show(editScreen);
                            imageCache.clear();
                        } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                            // Back returns to the list with the hint for the current row. Column 1
                            // is left in menuColumn, but entering a detail view again resets it to
                            // 0.
                            subState = 0;
                            menuColumn = 1;
                            drawHelpText();
                            updateTouchRegions();
                        }
                    }
                    break;
                case 15: // 积分
                    if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        if (dialog == null) {
                            switchState((byte) 3);
                        } else {
                            BaseCanvas.sound.stop();
                            DisplayManager.show(dialog);
                            dialog = null;
                        }
                    }
                    break;
                case 16:
                    // Eight rank cells in two rows of four. Left and right wrap over 0 to 7. Key
                    // mask 3332 jumps rows with +4 mod 8, so 2 goes to 6 and 6 goes back to 2.
                    if (BaseCanvas.isKeyPressed(keyType, 4112)) {
                        rankIndex = rankIndex == 0 ? 7 : (rankIndex - 1);
                    } else if (BaseCanvas.isKeyPressed(keyType, 8256)) {
                        rankIndex = rankIndex == 7 ? 0 : (rankIndex + 1);
                    } else if (BaseCanvas.isKeyPressed(keyType, 3332)) {
                        rankIndex = (rankIndex + 4) % 8;
                    } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                        // Selecting a cell goes to RankScreen. Back releases it, shows a pending
                        // dialog once, and opens the formation screen.
                        RankScreen.getInstance().select(rankIndex);
                    } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        RankScreen.getInstance().release();
                        if (dialog != null) {
                            DisplayManager.show(dialog);
                            dialog = null;
                        }

                        switchState((byte) 11);
                    }
                    break;
                case 17: // 商店
                    // From the shop, mask 65536 opens the rank grid and mask 49184 the formation
                    // screen.
                    if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        switchState((byte) 16);
                    } else if (BaseCanvas.isKeyPressed(keyType, 49184)) {
                        switchState((byte) 11);
                    }
                    break;
                case 18: // 提示
                    // Confirming the exit prompt opens the final screen (state 20). Both return
                    // paths in the back branch skip the touch region rebuild at the end of this
                    // method.
                    if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                        switchState((byte) 20);
                    } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        if (dialog == null) {
                            switchState((byte) 3);
                            return;
                        }
                        BaseCanvas.sound.stop();
                        DisplayManager.show(dialog);
                        dialog = null;
                        return;
                    }
                    break;
                case 20:
                    // On the final screen, mask 32768 opens the web page and exits, and mask 65536
                    // quits.
                    if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                        openWebsite();
                    } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        DisplayManager.quit();
                    }
                    break;
                case 100:
                    // 音乐选项
                    if (BaseCanvas.isKeyPressed(keyType, 32768)) {
                        GameData.getInstance().setSoundOn(true);
                        GameData.getInstance().saveSettings();
                        BaseCanvas.playMusic("/bbx/sound1.mid", 1);
                        switchState((byte) 101);
                    } else if (BaseCanvas.isKeyPressed(keyType, 65536)) {
                        GameData.getInstance().setSoundOn(false);
                        GameData.getInstance().saveSettings();
                        switchState((byte) 101);
                    }
                    break;

                default:
                    break;
            }

            // A handled key may have changed state, row or view, so touch regions are rebuilt
            // after every key that reaches the state logic.
            updateTouchRegions();
        }
    }

    /**
     * 输出帮助内容.
     */
    private void drawHelpText() {
        // menuRow is kept in 0 to 2 by the key handler and moveCursor, matching the three hint
        // strings.
        textBox.setText(hintTexts[menuRow], FontSet.normal, 20, 160, width - 40, 155, 0);
        textBox.setColor(0);
    }

    /**
     * 第一行是选择文字，第二行值.
     *
     * @param wordRow  字符串所在行
     * @param row      行
     * @param value 选项当前值
     * @param isFocused        是否被选中
     */
    private void drawOptionRow(Graphics g, int wordRow, int row, int value, boolean isFocused) {
        // Rows sit at y 95, 127 and 159. The label is drawn 30 pixels left of center and the value
        // 30 pixels right of it.
        int j = width >> 1;
        int k = 95 + (row << 5);

        if (isFocused) {
            //选中状态
            SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itembg.png"), j, k, 3);
            SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_itemf.png"), j, k, 3);
            SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), 60, wordRow * 15, 65, 15,
                    0, j - 30, k, 3);
        } else {
            //非选中状态
            SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), 0, wordRow * 15, 60, 15,
                    0, j - 30, k, 3);
        }

        j += 30;
        if (isFocused) {
            // Focused values use the right-hand cells of m_word.png. Row 0 takes a 16-pixel cell
            // at x 60 or 76 from y 255, and row 1 takes row 18 or 19 (y 270 or 285). Row 2 uses
            // nandu.png frame 3 + value. Arrows 20 pixels to each side are drawn only when
            // focused.
            switch (row) {
                case 0: {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"),
                            60 + ((value == 0) ? 0 : 16), 255, 16, 15,
                            0, j, k, 3);
                    break;
                }
                case 1: {
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), 60,
                            15 * ((value == 0) ? 18 : 19), 35, 15,
                            0, j, k, 3);
                    break;
                }
                case 2:
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/nandu.png"), 48 + value * 16, 0, 16, 15,
                            0, j, k, 3);
                    break;
            }
            SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/dic.png"), 0, 0, 10, 12, 0, j - 20, k, 3);
            SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/dic.png"), 10, 0, 10, 12, 0, j + 20, k, 3);
        } else {
            // Unfocused values use the left-hand cells: x 0 or 15 for row 0, x 0 for row 1, and
            // nandu.png frame value for row 2.
            switch (row) {
                case 0:
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), value == 0 ? 0 : 15,
                            255, 15, 15, 0, j, k, 3);
                    break;
                case 1:
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/m_word.png"), 0,
                            15 * ((value == 0) ? 18 : 19), 35, 15, 0, j, k, 3);
                    break;
                case 2:
                    SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/nandu.png"), value * 16, 0, 16, 15,
                            0, j, k, 3);
                    break;
            }
        }
    }

    private void drawTitleBar(Graphics g) {
        SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_bg.png"), 0, 0, 0);
        SpriteDrawer.drawImageAt(g, ImageLoader.load(imageCache, "/m_tbg.png"), width >> 1, 10, 17);
        // The title is a 15-pixel row of title.png chosen by state. States not listed keep row 0
        // and pass -1 for both soft key labels.
        int titleRow = 0;
        int leftLabel = -1;
        byte rightLabel = -1;
        switch (state) {
            case 3:
                rightLabel = Sprites.LABEL_NONE;
                leftLabel = 0;
                titleRow = 0;
                break;
            case 4:
                rightLabel = Sprites.LABEL_BACK;
                titleRow = 3;
                break;
            case 5:
                rightLabel = Sprites.LABEL_BACK;
                titleRow = 4;
                break;
            case 7: // 声音
                rightLabel = Sprites.LABEL_BACK;
                titleRow = 1;
                leftLabel = 0;
                break;
            case 11: // 排兵布阵
                titleRow = 5;
                rightLabel = Sprites.LABEL_BACK;
                leftLabel = 0;
                break;
            case 15: // 功勋榜
                titleRow = 2;
                leftLabel = 0;
                rightLabel = Sprites.LABEL_BACK;
                break;
        }
        SpriteDrawer.drawRegionEx(g, ImageLoader.load(imageCache, "/title.png"), 0, titleRow * 15,
                ImageLoader.load(imageCache, "/title.png").getWidth(), 15, 0, width >> 1, 20, 17);
        Sprites.drawSoftKeys(g, leftLabel, rightLabel);
    }

    private void drawFormationText() {
        // Row 1 reads customTexts and row 0 reads formationTexts, both indexed by menuColumn. The
        // text is dark red, centered and scrollable.
        if (menuRow == 1) {
            textBox.setText(TextTable.customTexts[menuColumn], FontSet.normal,
                    20, 105, width - 40, 170, 0);
        } else {
            textBox.setText(TextTable.formationTexts[menuColumn], FontSet.normal,
                    20, 105, width - 40, 170, 0);
        }
        textBox.setColor(0x460101);
        textBox.setAlignment((byte) 2);
        textBox.setScrollBar(true);
    }

    /**
     * The dialog is shown by the next back key in states 4, 5, 15, 16 or 18, then cleared.
     */
    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private void updateTouchRegions() {
        // Devices without pointer events register no regions at all.
        if (!BattleMidlet.getGameCanvas().hasPointerEvents()) {
            return;
        }

        BaseCanvas.beginTouchRegions();

        int x = width >> 1;
        int y;
        switch (state) {
            case 2: //首页直接点击
                BaseCanvas.addTouchRegion(16384, 0, 0, width,
                        height - 20);
                break;
            case 3:// 主菜单
                // Eight regions of 100 by 30 pixels, 32 pixels apart, centered horizontally and
                // starting at y 50.
                for (int j = 0; j < menuItems.length; j++) {
                    BaseCanvas.addTouchRegion(16384, x - 50,
                            65 + (j << 5) - 15, 100, 30);
                }
                break;
            case 11: // 排兵布阵
                x = width >> 1;
                if (subState == 0) {
                    for (int j = 0; j < this.formationItems.length; j++) {
                        BaseCanvas.addTouchRegion(16384, x - 50,
                                65 + (j << 5) - 15, 100, 30);
                    }
                    break;
                }
                // The detail view has three regions on the row at y 65: a left arrow, a right
                // arrow and a 60-pixel center area, each with its own code.
                BaseCanvas.addTouchRegion(4096, x - 50 - 30, 65, 30, 30);
                BaseCanvas.addTouchRegion(8192, x + 50, 65, 30, 30);
                BaseCanvas.addTouchRegion(32768, x - 30, 65, 60, 30);

                break;

            case 16:
                x = 30;
                y = 42;
                // Two rows of four 45-pixel cells on a 47-pixel horizontal step. After the fourth
                // cell the row drops by 51 pixels, so cell 5 is at (77, 93).
                for (int j = 0; j < 8; j++) {
                    BaseCanvas.addTouchRegion(16384, x, y, 45, 45);
                    x += 47;
                    if (j == 3) {
                        y += 45 + 6;
                        x = 30;
                    }
                }
                break;
            case 4:
                // Two 10-pixel regions just above and below y height - 30, matching where the help
                // arrows are drawn.
                BaseCanvas.addTouchRegion(1024, (width >> 1) - 5, height - 30 - 1 - 10, 10, 10);
                BaseCanvas.addTouchRegion(2048, (width >> 1) - 5, height - 30 + 1, 10, 10);
                break;
            case 7:
                x = width >> 1;
                for (int j = 0; j < 3; j++) {
                    BaseCanvas.addTouchRegion(4096, x - 50, 95 + (j << 5) - 15, 100, 30);
                }

                break;
            default:
                break;
        }

        // Every state, including those with no regions of their own, ends with the two soft key
        // regions.
        addLeftSoftKeyRegion();
        addRightSoftKeyRegion();
        BaseCanvas.endTouchRegions();
    }

    /**
     * A tap on an entry that is not yet selected only moves the selection and returns false. A tap
     * on the selected entry, an out-of-range index or a state not listed returns true, so the
     * caller can treat it as a key. In state 3 with cursor 2, index 5 selects item 5, and a second
     * tap on 5 then acts.
     */
    public final boolean moveCursor(int keyState, int index) {
        boolean actAsKey = true;
        switch (state) {
            case 3: // 主菜单
                if (index < menuItems.length && cursor != index) {
                    cursor = (byte) index;
                    actAsKey = false;
                }
                break;
            case 7: // 声音选项
                if (index < 3 && index != optionIndex) {
                    optionIndex = (byte) index;
                    actAsKey = false;
                }
                break;
            case 16:
                if (index < 8 && index != rankIndex) {
                    rankIndex = index;
                    actAsKey = false;
                }
                break;

            case 11: // 排兵布阵
                if (subState == 0) {
                    // Only the list view takes index taps. In detail views the index is ignored
                    // and true is returned.
                    if (index < 3) {
                        if (this.menuRow != index) {
                            this.menuRow = index;
                            drawHelpText();
                            actAsKey = false;
                        }
                    }
                    break;
                }
                break;
        }

        return actAsKey;
    }

    private static void openWebsite() {
        // If the platform cannot handle the request, the exception is printed. The application
        // quits and exits in both cases.
        try {
            BattleMidlet.getInstance().platformRequest("http://portal.example/more");
        } catch (ConnectionNotFoundException error) {
            error.printStackTrace();
        }
        DisplayManager.quit();
        BattleMidlet.exitApp();
    }
}
