/*
 * Shows a two-line dialogue scene for a level. loadLevel picks the level's pair of lines and
 * portraits and resets the animation. Each paint call draws one frame and advances a phase
 * machine: the left speaker slides in and shows line one, then slides out while the right speaker
 * slides in and shows line two. Leaving phase 1 and phase 3 needs advancePhase from outside, and
 * isDone reports true from phase 3. Images load through a per-scene cache that reset empties.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class StoryScene { 
	/**
	 * Handed to every ImageLoader.load call; reset clears it, so images load again on the next
	 * paint.
	 */
	private Hashtable cache = new Hashtable(3); 

	private int screenWidth = 0;
	private int screenHeight = 0;

	private TextBox textBox1 = null; 
	private TextBox textBox2 = null; 
	private int level = 0; 

	/**
	 * Slide offset in pixels, from 0 to screenWidth; phase 0 raises it and phase 2 lowers it.
	 */
	private int step = 0; 
	/**
	 * 0 left speaker slides in, 1 first line, 2 speakers swap, 3 second line, 4 and above hold the
	 * second line.
	 */
	private int phase = 0; 
	/**
	 * Row in d_name.png and number in /nN.png for each speaker; set by loadLevel.
	 */
	private int leftPortrait = 0; 
	private int rightPortrait = 0; 

	// 每关两句对白，依次排列
	private final String[] lines = { 
			"据可靠情报，日军将在近期对我根据地进行扫荡，我们必须提前占领有利地形，我命令你部队必须在24小时内占领牛头山，不得有失！",
			"是！拿不下牛头山，绝不回来见你！", 
			"小鬼子的炮楼越来越密集了，只有夜战才能出其不意。",
			"这帮土八路，我要让他们有去无回！",
			"前面是一片沼泽地，不过看守的是伪军，不堪一击。",
			"这个破地方，到处都是蚊子，要不是皇军有命令，老子才不来呢！",
			"这里没有山地，鬼子的枪法很准，大家注意隐蔽。",
			"坂田君就是被这帮土八路干掉的，我一定要给他报仇！",
			"这批地保欺负这地区的老百姓很久了，该死的狗汉奸！",
			"弟兄们！太君说了，守好这个村子重重有赏。",
			"糟糕，我们没有渡船，鬼子隔水防守，困难很大啊。",
			"八路目的很明显，想在我合围之前占领牛头山，此地不得有失。",
			"山脚有很多的矿山洞，还好我们是打地道战的好手！",
			"都给我精神着点，等下八路来了，给我可劲的打。",
			"时间紧迫，同志们！拿下前面的哨卡，直取牛头山！",
			"道本：大日本皇军绝对不会让你们这些支那人得逞的！",
			"可恶的鬼子，索桥上一根木头都没有。",
			"武田宁次：守住这个要塞，过了今天合围成功就能全歼根据地的八路了，哈哈",
			"同志们，前面就是牛头山阵地！就算打剩下最后一个人，也要拿下！",
			"佐藤一郎：八格牙路！守不住牛头山，全部都要剖腹自杀！",
			"打的好！占领了牛头山高地，日军就无法对我根据地进行合围了，主力很快就会支援你！",
			"我们的伤亡很大，敌人正在进行猛烈的反扑，我们会坚守高地，等待援军。",
	}; 


	public StoryScene() { 
		screenWidth = GameSettings.getInstance().getScreenWidth(); 
		screenHeight = GameSettings.getInstance().getScreenHeight(); 

	} 

	// 绘制说话人的背景、名字和头像
	private void drawRole(Graphics g, boolean left) { 
		if (left) { 
			// As step grows, dx falls from screenWidth to 0 and the left panel moves in from the
			// right edge; in phase 2 it moves back out.
			int dx = screenWidth - step; 
			SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, 
					"/d_wg.png"), dx, 65, 0); 
			SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, 
					"/d_wg.png"), dx, 88, 0); 
			// d_name.png is a strip of 13-pixel rows; leftPortrait picks the row, so 10 reads from
			// y 130.
			SpriteDrawer.drawRegionEx(g, ImageLoader.load(cache, 
					"/d_name.png"), 0, 13 * leftPortrait, 55, 13, 0, 
					30 + (screenWidth >> 1) + dx, 71, 
					Graphics.HCENTER | Graphics.TOP); 
			SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, "/n" 
					+ leftPortrait + ".png"), dx, 88, Graphics.LEFT | Graphics.BOTTOM);
		} else { // 右边
			// dx equals step, so while phase 2 shrinks step from screenWidth to 0 this panel
			// slides in from the right; the portrait is right-anchored at dx + screenWidth.
			int dx = step; 
			SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, 
					"/d_wg.png"), dx, 265, 0); 
			SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, 
					"/d_wg.png"), dx, 288, 0); 
			SpriteDrawer.drawRegionEx(g, ImageLoader.load(cache, 
					"/d_name.png"), 0, 13 * rightPortrait, 55, 13, 0, 
					-30 + (screenWidth >> 1) + dx, 271, Graphics.HCENTER | Graphics.TOP); 
			SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, "/n" 
					+ rightPortrait + ".png"), dx+screenWidth, 288, Graphics.RIGHT | Graphics.BOTTOM);
		} 

	} 

	// 绘画 
	public final void paint(Graphics g) { 
		g.setColor(0); 
		g.fillRect(0, 0, screenWidth, screenHeight); 

		SpriteDrawer.drawImageAt(g, ImageLoader.load(cache, "/d_lan.png"), 
				0, 65, Graphics.LEFT | Graphics.BOTTOM); 
		// gate.png holds 13-pixel title rows starting with level 1, so level 0 draws no title.
		if (level != 0) 
			SpriteDrawer.drawRegionEx(g, ImageLoader.load(cache,"/gate.png"), 0, 13 * (level - 1), 
							44, 13, 0, (screenWidth >> 1), 56, 
							Graphics.BOTTOM | Graphics.HCENTER); 
		switch (phase) { 
		case 0: 
			// 50 pixels per frame. At width 240 the slide takes 5 frames (250), then step is
			// clamped to the width.
			step += 50; 
			if (step >= screenWidth) { 
				phase++; 
				step = screenWidth; 
				textBox1.setState((byte) 0); 
				textBox1.setVisible(true); 
			} 
			drawRole(g, true); 
			break; 
		case 1: 
			drawRole(g, true); 
			textBox1.paint(g); 
			break; 
		case 2: 
			// From 240 the steps are 190, 140, 90, 40, -10, so on the fifth frame step is clamped
			// to 0 and line two appears.
			step -= 50; 
			if (step < 0) { 
				phase++; 
				step = 0; 
				textBox2.setState((byte) 0); 
				textBox2.setVisible(true); 
			} 
			drawRole(g, true); 
			drawRole(g, false); 
			break; 
		case 3: 
			textBox2.paint(g); 
			drawRole(g, false); 
			break; 
		default: 
			textBox2.paint(g); 
			drawRole(g, false); 
			if (phase > 4) 
				phase = 4; 
			else
				phase++; 
			break; 
		} 


		Sprites.drawStatusBar(g, Sprites.hudX, Sprites.hudY); 

	}

	/**
	 * True once the second line is on screen, in phase 3 or later.
	 */
	public final boolean isDone() { 
		if (phase >= 3) 
			return true; 
		else 
			return false; 
	} 

	public final void reset() { 
		textBox1 = null; 
		textBox2 = null; 
		cache.clear(); 
	} 

	// 重新加载 
	public final void loadLevel(int level) { 
		// Each level uses lines[level*2] and lines[level*2+1]; level 3, for example, gives indices
		// 6 and 7.
		if (level < 0) 
			level = 0; 
		if (level > (lines.length / 2)) 
			level = lines.length; 

		step = 0; 
		this.level = level; 
		phase = 0; 
		// Both boxes are created together, so checking one is enough; reset nulls them and they
		// are rebuilt here.
		if (textBox1 == null) { 
			textBox1 = new TextBox(); 
			textBox2 = new TextBox(); 
		} 
		textBox1.setText(lines[this.level * 2], FontSet.defaultFont, 10, 95, 
				screenWidth - 20, 150, 0); 
		textBox1.setColor(0xFFFFFF); 
		textBox2.setText(lines[this.level * 2 + 1], FontSet.defaultFont, 10, 135, 
				screenWidth - 20, 100, 0); 
		textBox2.setColor(0xFFFFFF); 
		// Level 0 shows portrait 10 on the left and 0 on the right; other levels show 0 on the
		// left and the level number on the right, except level 10, which uses 0.
		leftPortrait = level == 0 ? 10 : 0; 
		rightPortrait = level == 10 ? 0 : level; 

	} 
	public final int getLevel() { 
		return level; 
	} 

	/**
	 * Called from outside to move on from phase 1 or 3, which paint never leaves by itself.
	 */
	public final void advancePhase() { 
		phase++; 
	} 
}
