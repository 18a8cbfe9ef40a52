/*
 * Runs a complete MIDP game on one full-screen Canvas. The constructor loads resources and starts
 * a thread whose run loop advances the current gameState, sleeps frameDelayMs and calls repaint;
 * paint draws the screen for that state, and keyPressed and keyReleased move between states on
 * user input. States lead from the scripted intro to the cover menu, through a stepped loading
 * screen into play, and out to the pause, help, sound, prompt, game-over and ending screens.
 * During play, a grid of targets read from a level resource sways sideways and creeps down, the
 * player moves along the bottom and fires one shot at a time upward, and falling pieces held in
 * the projectiles table can cost a life. Play logic is split between run and paint, which read and
 * write the same fields: paint also detects game over, counts the death animation and returns to
 * the menu. The reached level and a five-entry score table are kept in RecordStore.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements Runnable {

	/**
	 * Parent MIDlet, used to open a URL with platformRequest and to end the application through
	 * exitGame.
	 */
	private GameMIDlet midlet;
	/**
	 * Shared generator for the frame choice in spawnDebris and the random lane offset in
	 * resetLevelState.
	 */
	private Random random=new Random();
	/**
	 * Off-screen image that the cover menu and play screens copy to the display first.
	 * loadCoverResources paints the border into it and drawBackground paints the level background
	 * into it, so it changes only when one of those runs.
	 */
	private Image backBuffer; //后备缓冲区
	private Image scratchImage;
	private Graphics bufferGraphics=null; //后备缓冲区的Graphics
	private int screenWidth,screenHeight; //屏幕的宽和高
	private Font font=null; //字体

	private Thread gameThread=null; //游戏线程
	private boolean soundOn=true;
	private Player midPlayer=null; //声音文件播放器
	/**
	 * playMusic always plays entry 0, loading "/" plus this name plus ".mid" as a looping MIDI
	 * resource.
	 */
	private String[] musicTracks={"Music"}; //声音文件名的数组
	private int trackCount=musicTracks.length;
	private int lastTrack=0; //上次播放的音乐
	private int currentTrack=0; //当前播放的音乐
	/**
	 * True when a GameRecord entry exists. It makes cover item 0 (continue) selectable and turns
	 * item 1 into a reset prompt. Set by loadAssets and saveGameRecord, and cleared in the
	 * reset-confirm state.
	 */
	private boolean hasSave=false;
	private int viewWidth;
	private int viewHeight;

	/* ============= Intro screens ============= */
	private static boolean soundEnabled = false;
	/**
	 * These intro flags are static and shared by runIntro, which polls them in its loops, and
	 * keyPressed in state 0, which clears logoPending to end the sound question.
	 */
	private static boolean introRunning = true;
	/**
	 * Cleared by runIntro after the two-second splash; keyPressed ignores the sound keys until
	 * then.
	 */
	private static boolean splashPending = true;
	private static boolean logoPending = true;
	private Image logoImage;
	private Image soundAskImage;

	private Image titleBackground = null;
	private String[] exitPromptTexts = { "您访问游戏频道", "并退出游戏吗?" };
	private String[] exitConfirmTexts = { "确认退出", "确认返回主菜单" };
	private String[] moreGamesTexts = { "更多精彩游戏", "尽在游戏频道", "wap.games.example" };
	private String[] resetConfirmTexts = { "确认清除记录", "重新开始游戏？" };

	/**
	 * State codes as handled below: 0 intro, 1 loading, 2 cover menu, 3 play, 4 help, 5 sound
	 * setting, 6 publisher info, 7 pause menu, 9 exit, 11 story, 12 ending, 13 game over, 14 level
	 * select (keys handled like help), 16 demo end, 17 and 19 channel prompts, 18 exit confirm, 20
	 * interrupted, 21 return-to-menu confirm, 24 reset confirm.
	 */
	private byte gameState=0; //游戏状态
	private byte prevState=0; //保存hide前的状态，恢复时使用
	/**
	 * Screens 4, 5, 6, 8, 18 and 21 go back to this state on the right soft key, so the menu or
	 * pause handler that opens them must store its own state here first.
	 */
	private byte returnState=-1; //需返回的状态标记,在多个界面中做为返回操作使用
	/**
	 * Counts loading passes. The first pass at 0 does nothing, and passes 1 to 6 each load one
	 * group of resources. Pass 6 also builds the level. Later passes only advance the progress
	 * bar, and reaching 21 starts play and resets the counter to 0.
	 */
	private int stepCounter=0; //加载步骤计数

	private Image deadImage = null;
	private Image menuImage = null;
	private Image menuHighlightImage = null;
	private Image backImage = null;
	private Image nextArrowImage = null;
	/**
	 * back.png is drawn with a clip half its width, so only one half shows. The level-select
	 * screen shows the right half by shifting the image left by this amount.
	 */
	private int backHalfWidth = 0;
	private int backHeight = 0;

	private Image loadImage = null;
	private Image diaImage = null;

	/**
	 * Cover cursor, 0 to 6; item 0 (continue) is reachable only while hasSave is true.
	 */
	private byte coverMenuIndex=0; //封面菜单的选项

	/**
	 * Five-entry score table, loaded by loadHiscore and written by saveHiscore; bestScore tracks
	 * the highest level stored in it.
	 */
	private String[] hiscoreNames = new String[5]; //历史记录的纪录信息
	private int[] hiscoreScores = new int[5]; //历史记录的纪录信息
	private int[] hiscoreLevels = new int[5]; //历史记录的纪录信息
	private int pauseMenuIndex=0; //记录暂停菜单所处的项

	/**
	 * Both arrow handlers on the publisher screen clamp this back to 1, so it stays 1.
	 */
	private int helpPage = 1; //帮助页数
	private short storyTimer = 0; //故事画面的计时器
	private short endTimer = 0; //结尾画面的计时器

	private Image cursorImage = null; //菜单游标

	/**
	 * menu.png is cut into seven rows of equal height, and these hold one row's size. They are
	 * stored as byte, so a size above 127 wraps negative.
	 */
	private byte menuItemWidth,menuItemHeight; //cover菜单各菜单项中menuImage的宽和高
	/**
	 * Pause rows: the height of menu1.png divided by five.
	 */
	private byte pauseItemHeight,pauseItemWidth; //pause菜单的每个菜单项高度

	private boolean levelCleared=false; //是否过关的标志位
	private boolean blinkFlag=false; //画面闪烁的标志位

	private boolean paused=false;
	private int bonusCount=0;
	private int frameCount=0; //帧计数器

	private int bestScore=1; //目前最佳成绩
	private byte selectedLevel = 1; //选择游戏关数
	private byte currentLevel = 1; //当前关数

	private byte maxLevel = 6; //最大关数
	private byte lives = 3; //生命数
	private Image borderImage = null; //边框图形
	private Image levelBackImage = null; //各关的背景图形
	private Image springImage = null; //主角图形
	private boolean moveRight=false,moveLeft=false; //主角左右移动的标志位
	private byte playerState;
	private boolean fired=false;
	/**
	 * Pixels moved per play frame. A direction key resets it to 0 and run adds 5 while it is below
	 * 6, so a held key moves 5 px on the first frame and 10 px on every later one.
	 */
	private byte moveSpeed=1; //主角移动的速度
	private boolean shooting=false; //是否开火的标志位
	private int shotX;
	private int shotY; //y坐标
	/**
	 * The shot rises shotStep pixels per frame; shotFrame counts from 9 down to 1 to pick smoke
	 * frames and then wraps back to 9.
	 */
	private int shotStep=15; //运动的步长
	private int shotFrame=10; //开火的帧计数器
	private Image smokeImage = null; //开火时的图像
	private Image reviewImage = null;

	/**
	 * review.png is cut into six frames. run uses reviewFrameH as the catch height for falling
	 * pieces whose kind is 20 or more.
	 */
	private byte reviewFrameW, reviewFrameH;
	private int[] laneX;
	private byte smokeFrame=0; //开火动画的当前帧
	/**
	 * Static. Set at loading step 4 from smoke.png, which is cut into four frames; checkCarHit
	 * also uses the width to widen its hit box.
	 */
	private static byte smokeFrameW,smokeFrameH; //开火图像一帧的宽和高
	private byte spawnMode=0;
	private int[] objectX;
	private int[] objectY;
	private byte[] lanePhase;
	private byte[] laneFrameB;
	private byte[] laneActive;
	private byte[] laneState;
	private byte offsetBase;

	private byte springFrame=0;  //主角当前的绘图帧
	private int springHeight=0; //主角的高度
	private byte springFrameW = 0; //主角的绘图帧宽度

	/**
	 * Filled at loading step 2. For q from 0 to 29, timeLimits[q] is 256*30/r and timeSteps[q] is
	 * 256*2q/r, where r is the integer square root of 900+4q². These are the 8.8 fixed-point
	 * components of the vector (30, 2q) divided by its length.
	 */
	private int[] timeLimits;

	private int[] timeSteps;

	private int[] playerX,playerY;
	private int[] prevX,prevY;
	/**
	 * One row per map cell in file order, up to mapCols*mapRows = 81, each {kind, x, y}. Kind 0 is
	 * empty, 1 to 4 is a blast counting down one step per paint, and 5 and above is a target; only
	 * kinds above 9 can be shot. x and y are the base position before sway and scroll are added.
	 */
	private int[][] carMap;

	private int[][] bulletMap;

	private int[] bulletTimers;

	/**
	 * run clears one of these two on alternate frames, following blinkFlag; resetLevelState clears
	 * both.
	 */
	private byte hitFlagA=0;
	private int[] explosionTimers;

	private byte hitFlagB=0;

	private byte mapRows=9, mapCols = 9;
	private Image blastImage=null; //爆炸时的爆炸图
	private byte blastFrameW,blastFrameH; //爆炸图的宽和高

	private Image toolsImage = null; //掉落的道具图
	/**
	 * Falling pieces, 20 slots of {kind, x, y}. Kind 0 marks a free slot. Kinds 1 to 9 pick a
	 * frame of tools.png and kill the player on contact. Kinds 20 and above fall 4 px faster and
	 * vanish on contact without harm.
	 */
	private int[][] projectiles; //掉落的道具的信息表
	private byte toolColumns=9; //图片含实际内容的列数
	private byte toolFrameW, toolFrameH; //道具的宽和高
	/**
	 * Counts the hits made after the fourth; reset with the level state.
	 */
	private byte crashCount;
	/**
	 * Targets destroyed this level; the level is cleared when this equals
	 * levelTargets[currentLevel-1][0].
	 */
	private byte hitCount=0; //已击毁的物品数
	/**
	 * resetLevelState overwrites this with 7 + currentLevel before any play frame.
	 */
	private byte fallSpeed=8; //掉落的速度
	/**
	 * Number of carMap rows filled by loadLevel, counting '0' cells as well as targets.
	 */
	private int mapCount=0; //地图格子的数目
	/**
	 * Per level {target count, value}. loadLevel sets the count from the map and the second entry
	 * to 2000 + (level/5)*1000, which is 2000 for levels 1 to 4 and 3000 from level 5.
	 */
	private int[][] levelTargets; //各关目标的命中数
	private Image lifeImage; //生命数的图像
	private byte lifeW, lifeH; //生命值图像的宽和高
	private Image scoreDigitsImage = null; //数字图像
	private byte digitW, digitH; //数字图像的宽和高
	private byte hudY=4;
	private Image levelImage; //关卡图片
	private byte levelFrameW,levelFrameH; //关卡图片的宽和高
	private Image overImage, passImage, passAllImage; //game over 过关的图像
	/**
	 * Size of over.png, set by loadResultImages and used as the clip size on the game-over screen.
	 */
	private int overW;
	private byte overH;
	private byte levelBannerTimer=20; //显示每关关数的计数器
	private byte overTimer=20; //游戏结束画面的计时器
	private byte clearTimer=20; //过关状态画面的计时器

	private Image carImageA, carImageB, carImageC, carImageD, carImageE, carImageF;

	private Image carImageA2, carImageB2, carImageC2, carImageD2, carImageE2, carImageF2;

	private Image carImageA3, carImageB3, carImageC3, carImageD3, carImageE3, carImageF3;

	private Image carImageA4, carImageB4; //物品图片

	/**
	 * Sway offset added to every target x. paint moves it 1 px per frame while shaking and turns
	 * back only after it passes ±20, so it ranges from -21 to 21.
	 */
	private int shakeOffsetX=0; //偏移位置量
	private boolean shakeUp=true; //晃动方向
	private boolean shaking=true; //是否可以晃动
	private boolean dying=false; //标志位，是否正在死亡
	private int deathFrames=0; //死亡动画的帧计数
	private int deathPose=1; //表示死亡时的帧
	/**
	 * Counts paints while shaking and not cleared. On the 101st paint it resets and scrollOffset
	 * grows by 15, which moves the whole grid down.
	 */
	private int scrollTicks=0; //物品下移计数器
	private int drawX; //物品的绘图x坐标
	private int drawY; //物品的绘图y坐标

	/**
	 * resetLevelState sets this back to 0, so a death returns the grid to the top.
	 */
	private int scrollOffset = 0; //物品整体下移量

	private int lineHeight=30;
	private int helpTopY = 30;
	private int helpBottomY = 250;
	private int rightSoftX = 50;
	private int textLineHeight;
	/**
	 * Starts at helpTopY and moves down in steps of lineHeight when the player scrolls; it is
	 * capped so it never goes past helpTopY.
	 */
	private int helpScroll = helpTopY; //帮助页的滚动位置
	private String[] publisherInfo = {
			"发行商：", "示例游戏公司",
			"网址：", "www.publisher.example",
			"客服电话: ","000-0000000","客服邮箱：","service@publisher.example" };

	private String[] helpLines = {
			"              游戏简介",
			"                    ",
			"在遥远的东方国度，孙",
			"小空为了习得通天本领,",
			"而废寝忘食的钻研各种",
			"经文丹药，希望通过此",
			"举让自己更靠近于心中",
			"的偶像—斗战胜佛！修",
			"炼过程中困难重重，孙",
			"小空是否能如愿以偿？",
			"请拭目以待！",
			"                     ",
			"                     ",
			"              游戏操作",
			"                    ",
			"4/左方向键：左移",
			"5/中键：发射金箍棒",
			"6/右方向键：右移",
			"左软键：调出游戏菜单",
			"                      ",
			"                     ",
			"           注意事项",
			"                    ",
			"当用金箍棒将所有物品",
			"全部击毁时，则游戏过",
			"关。",
			"若孙小空被下落的匕首",
			"击中，则生命数减1。",
			"若生命数为0后被击中",
			"则游戏结束。",
			"若物品向下移动至下版",
			"边，则游戏结束，无视",
			"剩余生命数。",
			"" };
	private Image bgImage = null; //背景图像
	private Image[] logoImages; //logo图片
	private long lastFrameTime = 0; //上一帧的时间
	/**
	 * Frame period in ms for both the intro and the run loop; it is also the usual row delay in
	 * introScript.
	 */
	private static int frameDelayMs = 40;
	private static int introIndex = 0; // 动画脚本的当前行

	// ========================== Intro 动画数据 =========================
	private int[] introXs = { 35, 88, 140 };
	private int[] introOffsets = { 16, 14, 5, 1, -3, -2, 2 };

	/**
	 * Codes placed in the y slot of image-5 script entries: paint draws logo51 for 18,
	 * logoImages[5] for 15, logo52 for -2, and nothing for 0.
	 */
	private int[] introKinds = { 18, 15, -2, 0 };

	// 每行：三列的 {图片号, y偏移}，第7个值为该帧的等待时间
	private int[][] introScript = {
			{2, introOffsets[6], 0, introOffsets[6], 1, introOffsets[6], 500},
			{2, introOffsets[2], 0, introOffsets[2], 1, introOffsets[2], frameDelayMs},
			{2, introOffsets[1], 0, introOffsets[1], 1, introOffsets[1], frameDelayMs},
			{2, introOffsets[0], 0, introOffsets[0], 1, introOffsets[0], frameDelayMs, 2},

			{-1, introKinds[0], -1, introKinds[0], -1, introKinds[0], frameDelayMs},
			{-1, introKinds[0], 5, introKinds[0], -1, introKinds[0], frameDelayMs},
			{-1, introKinds[0], 5, introKinds[1], -1, introKinds[0], frameDelayMs},
			{-1, introKinds[0], 5, introKinds[2], -1, introKinds[0], frameDelayMs},
			{-1, introKinds[0], 5, introKinds[3], -1, introKinds[0], frameDelayMs},
			{-1, introKinds[0], 5, introKinds[0], -1, introKinds[0], frameDelayMs},
			{-1, introKinds[0], 5, introKinds[1], 5, introKinds[0], frameDelayMs, 1},

			{-1, introKinds[0], 5, introKinds[2], 5, introKinds[1], frameDelayMs},
			{5, introKinds[0], 5, introKinds[3], 5, introKinds[2], frameDelayMs},
			{5, introKinds[1], 5, introKinds[0], 5, introKinds[3], frameDelayMs},
			{5, introKinds[2], 5, introKinds[1], 5, introKinds[0], frameDelayMs},
			{5, introKinds[3], 5, introKinds[2], 5, introKinds[1], frameDelayMs},
			{5, introKinds[0], 5, introKinds[3], 5, introKinds[2], frameDelayMs},
			{5, introKinds[1], 5, introKinds[0], 5, introKinds[3], frameDelayMs},
			{5, introKinds[2], 2, introOffsets[0], 5, introKinds[0], frameDelayMs},
			{5, introKinds[3], 2, introOffsets[1], 5, introKinds[1], frameDelayMs},
			{5, introKinds[0], 2, introOffsets[2], 5, introKinds[2], frameDelayMs},
			{5, introKinds[1], 2, introOffsets[3], 5, introKinds[3], frameDelayMs},
			{5, introKinds[2], 2, introOffsets[4], 5, introKinds[0], frameDelayMs},
			{5, introKinds[3], 2, introOffsets[5], 5, introKinds[1], frameDelayMs},

			{3, introOffsets[0], 2, introOffsets[6], 5, introKinds[2], frameDelayMs},
			{3, introOffsets[1], 2, introOffsets[6], 5, introKinds[3], frameDelayMs},
			{3, introOffsets[2], 2, introOffsets[6], 5, introKinds[0], frameDelayMs},
			{3, introOffsets[3], 2, introOffsets[6], 5, introKinds[1], frameDelayMs},
			{3, introOffsets[4], 2, introOffsets[6], 5, introKinds[2], frameDelayMs},
			{3, introOffsets[5], 2, introOffsets[6], 5, introKinds[3], frameDelayMs},
			{4, introOffsets[0], 2, introOffsets[6], 3, introOffsets[6], frameDelayMs},
			{4, introOffsets[1], 2, introOffsets[6], 3, introOffsets[6], frameDelayMs},
			{4, introOffsets[2], 2, introOffsets[6], 3, introOffsets[6], frameDelayMs},

			{4, introOffsets[6], 2, introOffsets[6], 3, introOffsets[6], 1000}
	};
	private Image logo51Image = null;
	private Image logo52Image = null;
	/**
	 * Intro music from /sound1.mid, created in the constructor. runIntro starts or closes it
	 * according to the sound answer, and releaseIntroAssets closes it.
	 */
	private Player introPlayer;
	/* ============= Intro screens end ============= */



	public GameScreen(GameMIDlet parent){
		// Sizes are fixed at 240x320 here; paint in state 0 adopts a different canvas height. The
		// game thread starts last, after every array, buffer and record is set up, because run
		// reads them from its first pass.
		midlet=parent;
		setFullScreenMode(true);
		screenHeight=320;screenWidth=240;

		// Fixed pools: 81 map cells, 20 bullets, 20 falling pieces, 30 entries for the step-2
		// tables and 18 level records. Nothing grows later.
		carMap=new int[mapCols*mapRows][3];
		bulletMap=new int[20][3];
		bulletTimers=new int[20];
		explosionTimers=new int[20];
		objectX=new int[3];
		objectY=new int[3];
		prevX=new int[3];
		prevY=new int[3];
		laneActive=new byte[3];
		laneState=new byte[3];
		lanePhase=new byte[3];
		laneFrameB=new byte[3];
		projectiles=new int[20][3];
		timeLimits=new int[30];
		timeSteps=new int[30];
		laneX=new int[3];
		playerX=new int[2];
		playerY=new int[2];
		levelTargets=new int[18][2];

		storyTimer=0;

		// The back buffer keeps the fixed 240x320 size even if paint later adopts another canvas
		// height.
		backBuffer=Image.createImage(screenWidth,screenHeight); //创建后备缓冲区
		scratchImage=Image.createImage(screenWidth, screenHeight);
		bufferGraphics=backBuffer.getGraphics(); //创建后备缓冲区的Graphics对象
		scratchImage.getGraphics();
		font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		bestScore=1;
		loadAssets();
		try{
			// Any failure here is ignored, so introPlayer may stay null; later uses sit behind
			// null checks or catch blocks.
			introPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/sound1.mid"), "audio/midi");
			introPlayer.realize();
			introPlayer.setLoopCount(1);
			introPlayer.prefetch();
		}catch (Exception e){
		}

		gameState=0; //从开场画面开始

		viewWidth = 240;
		viewHeight = 320;
		// Loads the score table before the thread starts, so bestScore is already set.
		loadHiscore();

		if(gameThread==null){
			gameThread=new Thread(this);//创建游戏线程
			gameThread.start(); //启动游戏线程
		}
	}

	/** 读取存档并加载开屏/动画资源 */
	private void loadAssets() {
		try {
			//-- 读取存档 --
			RecordStore rs = null;
			try {
				// Reads every record ID from 1 upward. Each holds one int level, so the last
				// readable record decides currentLevel. A deleted ID throws, and the catch below
				// ends the scan with the value read so far.
				rs = RecordStore.openRecordStore("GameRecord", true);
				if (rs.getNumRecords() > 0) {
					hasSave = true;
					byte[] buffer = null;
					ByteArrayInputStream entryStream = null;
					DataInputStream inputStream = null;
					for (int i = 1; i < rs.getNextRecordID(); i++) {
						rs.getRecordSize(i);
						buffer = rs.getRecord(i);
						entryStream = new ByteArrayInputStream(buffer, 0, buffer.length);
						inputStream = new DataInputStream(entryStream);
						// The stored int is cast to byte, keeping only its low 8 bits.
						currentLevel = (byte) inputStream.readInt();
					}
				} else {
					currentLevel = 1;
				}
			} catch (Exception e) {
			} finally {
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception e) {
					}
				}
			}

			// If an image fails to load, control jumps to the outer catch, leaving that image and
			// every later intro image null.
			if (logoImage == null) {
				logoImage = Image.createImage("/gamelogo.png");
			}
			if (titleBackground == null) {
				titleBackground = Image.createImage("/last.png");
			}
			soundAskImage =Image.createImage("/soundAsk.png");
			bgImage = Image.createImage("/bg.png");

			logoImages = new Image[6];
			for (int i = 0; i < 6; i++) {
				logoImages[i] = Image.createImage("/logo" + i + ".png");
			}
			logo51Image = Image.createImage("/logo51.png");
			logo52Image = Image.createImage("/logo52.png");
		} catch (Exception e) {
			System.out.println("there is a error when init");
		}
	}

	/** 开场：Splash、是否开启声音、Logo 帧动画 */
	private void runIntro() {
		// Runs on the game thread while gameState is 0 and returns only when the whole intro is
		// over: a fixed splash, then a wait for the sound answer, then one script row per repaint.
		// Each phase ends when its static flag is cleared, and paint reads the same flags to
		// choose what to draw.
		long now = 0;
		try {
			// 1) 开屏
			if (splashPending) {
				repaint();
				Thread.sleep(2000L);
				splashPending = false;
			}
			// 2) 询问声音（等待软键）
			while (logoPending) {
				repaint();
				Thread.sleep(200L);
			}
			// 3) 动画
			while (introRunning) {
				// The sound answer is applied once, on the first script row: start the intro
				// music, or close and drop the player.
				if (introIndex == 0) {
					try {
						if (soundEnabled) {
							if (introPlayer != null) {
								introPlayer.start();
							}
						} else {
							introPlayer.close();
							introPlayer = null;
						}
					} catch (Exception e) { }
				}
				repaint();
				// Each row waits its own delay from column 6, for example 500 ms on the first row
				// and 1000 ms on the last.
				Thread.sleep(introScript[introIndex][6]);
				introIndex++;
				now = System.currentTimeMillis();
				// Tops the frame up to frameDelayMs, measured from the end of the previous frame.
				// Every row delay is at least 40 ms and that span includes the row sleep, so this
				// adds time only if the sleep returned early.
				if (lastFrameTime != 0) {
					long elapsed = now - lastFrameTime;
					if (elapsed < frameDelayMs) {
						Thread.sleep(frameDelayMs - elapsed);
					}
				}
				lastFrameTime = System.currentTimeMillis();
				if (introIndex >= introScript.length) {
					introRunning = false;
				}
			}
		} catch (Exception e) {
		} finally {
			// This runs in finally, so an exception mid-intro still frees the intro images and
			// moves on to the cover menu. gameState changes last, so run does not call runIntro
			// again.
			releaseIntroAssets();  // 释放动画资源，节省内存
			loadCoverResources();  // 预加载封面所需资源
			gameState = 2;     // 进入封面菜单
		}

	}

	/** 动画结束后释放不再需要的资源 */
	private void releaseIntroAssets() {
		// Drops every intro-only image and closes the intro player. gameState is set to 0 only in
		// the constructor, so the intro is not drawn again after this.
		logoImage     = null;
		soundAskImage = null;
		bgImage       = null;
		logoImages    = null;
		logo51Image   = null;
		logo52Image   = null;
		if (introPlayer != null) introPlayer.close();
		introPlayer   = null;
		System.gc();
	}

	/* ============= Intro screens methods end ============= */

	/** 预加载封面需要的资源 */
	private void loadCoverResources() {
		// Loads what the cover menu, help and prompt screens need, each image only if its field is
		// null, so it can follow releaseGameImages to restore the menu images. It also picks the
		// level background for currentLevel and paints the border into backBuffer, which the cover
		// menu copies to the screen.
		try {

			if (nextArrowImage == null) {
				nextArrowImage = Image.createImage("/prenext.png");
			}
			if(loadImage==null){
				loadImage=Image.createImage("/load.png");
			}
			if(diaImage==null){
				diaImage=Image.createImage("/dia.png");
			}
			if(toolsImage == null) {
				toolsImage=Image.createImage("/tools.png");
			}
			// tools.png holds toolColumns (9) frames side by side.
			toolFrameW = (byte) (toolsImage.getWidth() / toolColumns );
			toolFrameH = (byte) toolsImage.getHeight();
			if(backImage==null){
				backImage=Image.createImage("/back.png");
			}

			backHalfWidth = backImage.getWidth()/2;
			backHeight = backImage.getHeight();

			if(cursorImage==null){
				cursorImage = Image.createImage("/menuicon.png");
			}

			if(menuImage == null){
				menuImage = Image.createImage("/menu.png");
			}

			if(menuHighlightImage==null){
				menuHighlightImage=Image.createImage("/menu1.png");
			}
			menuItemWidth = (byte) menuImage.getWidth();
			pauseItemWidth = (byte) menuImage.getWidth();
			// menu.png stacks seven item rows and menu1.png five; dividing gives one row height
			// for clipping.
			menuItemHeight = (byte) (menuImage.getHeight() / 7);
			pauseItemHeight = (byte) (menuHighlightImage.getHeight() / 5);
			// Soft-key text sits one and a half font heights above the bottom edge.
			textLineHeight = font.getHeight() + font.getHeight() / 2;

			//封面背景
			if(borderImage==null){
				borderImage=Image.createImage("/border.png");
			}

			// Backgrounds repeat every three levels: levels 1 and 4 use levelBack1, 2 and 5 use
			// levelBack2, and 3 and 6 use levelBack3.
			if ((currentLevel % 3) == 0)
				levelBackImage=Image.createImage("/levelBack3.png");
			else
				levelBackImage=Image.createImage("/levelBack" + currentLevel % 3 + ".png");

			borderImage.getHeight();
			// The border painted into backBuffer is what the cover menu shows behind its items.
			bufferGraphics.drawImage(borderImage, 0, 0,0); //显示背景画面

			// The cursor starts on continue when a save exists or when called from the pause
			// state; otherwise it starts on item 1.
			if(hasSave||gameState == 7){
				coverMenuIndex=0;
			}
			else{
				coverMenuIndex=1;
			}

		} catch (Exception e) {
			System.out.println("loadCoverRes "+e);
		}
	}

	/**
	 * Leaves a play session for the cover menu: the music player is released, the game images are
	 * dropped, then the cover images are reloaded. Doing the reload before the release would leave
	 * the menu and cursor images null, since releaseGameImages clears them too.
	 */
	private void returnToMenu(){
		if(midPlayer!=null){ //背景音乐停止
			midPlayer.deallocate();
			midPlayer.close();
			midPlayer=null;
		}

		releaseOverImages();
		releaseGameImages();
		loadCoverResources();

		gameState = 2; //回到封面菜单
		coverMenuIndex=0;

		pauseMenuIndex=0;
		// Overrides the reset above: continue is preselected only when a save exists.
		if(hasSave){
			coverMenuIndex=0;
		}
		else{
			coverMenuIndex=1;
		}
		System.gc();
	}

	/**
	 * Reads records 1 to 5 of the Hiscore store, each an int score, an int level and a UTF name.
	 * On first run it fills in defaults and writes them. Any failure closes and deletes the store,
	 * so the next launch starts from defaults.
	 */
	private void loadHiscore() {
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore("Hiscore", true);
			if (rs.getNumRecords() > 0) {
				byte[] temp;
				for (int i = 0; i < 5; i++) {
					temp = rs.getRecord(i+1);
					DataInputStream dInputStream = new DataInputStream(
							new ByteArrayInputStream(temp, 0, temp.length));
					hiscoreScores[i] = dInputStream.readInt();
					hiscoreLevels[i] = dInputStream.readInt();
					hiscoreNames[i] = dInputStream.readUTF(); //名字
					// bestScore becomes the highest stored level; this only raises it, so it never
					// drops below its start value of 1.
					if (hiscoreLevels[i] > bestScore) {
						bestScore = hiscoreLevels[i];
					}
				}
			} else {
				//第一次运行时初始化记录
				for (int i = 0; i < 5; i++) {
					hiscoreScores[i] = 0;
					hiscoreNames[i] = "N/A";
					hiscoreLevels[i] = 0;
				}
				saveHiscore(true);
			}

		} catch (Exception e) {
			System.out.println("create score error " + e);
			try {
				if (rs != null)
					rs.closeRecordStore();
				RecordStore.deleteRecordStore("Hiscore");
			}

			catch (Exception e1) {
				System.out.println("rs close error " + e1);
			}

		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Writes the five entries as new records with addRecord, after any that already exist.
	 * loadHiscore reads only IDs 1 to 5, which the first call creates. bestScore is raised here as
	 * in loadHiscore.
	 */
	private void saveHiscore(boolean reset) {
		RecordStore rs = null;

		try {
			rs = RecordStore.openRecordStore("Hiscore", true);
			ByteArrayOutputStream baos;
			DataOutputStream dos;
			byte[] temp;
			for (int i = 0; i < 5; i++) {
				baos = new ByteArrayOutputStream();
				dos = new DataOutputStream(baos);
				dos.writeInt(hiscoreScores[i]);
				dos.writeInt(hiscoreLevels[i]);
				dos.writeUTF(hiscoreNames[i]);
				dos.flush();
				dos.close();
				temp = baos.toByteArray();
				rs.addRecord(temp, 0, temp.length);
				if (hiscoreLevels[i] > bestScore) {
					bestScore = hiscoreLevels[i];
				}
			}

		} catch (Exception e) {
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				}
				catch (Exception e) {
				}
			}
		}
	}

	private void drawExitPrompt(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(titleBackground, 0, 0, 0);
		g.setColor(0xffffff);
		g.setFont(font);
		for (int i = 0; i < exitPromptTexts.length; ++i) {
			g.drawString(exitPromptTexts[i], screenWidth / 2,
					screenHeight / 2 + i * 30 - 50, Graphics.TOP
					| Graphics.HCENTER);
		}
		g.setColor(0x840228); // 软键区颜色
		g.drawString("确定", 10, screenHeight - 30, 0);
		g.drawString("返回", screenWidth - rightSoftX, screenHeight - 30, 0);
	}

	/**
	 * Same layout as the exit prompt, used for state 19, with three lines.
	 */
	private void drawMoreGamesPrompt(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(titleBackground, 0, 0, 0);
		g.setColor(0xffffff);
		g.setFont(font);
		for (int i = 0; i < moreGamesTexts.length; ++i) {
			g.drawString(moreGamesTexts[i], screenWidth / 2,
					screenHeight / 2 + i * 30 - 50, Graphics.TOP
					| Graphics.HCENTER);
		}
		g.setColor(0x840228);
		g.drawString("确定", 10, screenHeight - 30, 0);
		g.drawString("退出", screenWidth - rightSoftX, screenHeight - 30, 0);
	}


	/**
	 * Called by the MIDP implementation when the canvas leaves the screen. The previous state is
	 * kept only if it is not already 20, so a second hide while interrupted does not overwrite the
	 * state that '*' will restore.
	 */
	protected final void hideNotify(){
		//-- 记录界面之前的状态，恢复时使用
		if(this.gameState != 20)
			this.prevState = gameState;
		this.stopMusic();
		this.gameState=20;
		System.gc();
	}

	/**
	 * Reset prompt for state 24; its lines are 20 px apart, unlike the other prompts.
	 */
	private void drawResetPrompt(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(titleBackground, 0, 0, 0);
		g.setColor(0xffffff);
		g.setFont(font);
		for (int i = 0; i < resetConfirmTexts.length; ++i) {
			g.drawString(resetConfirmTexts[i], screenWidth / 2,
					screenHeight / 2 - 50 + i * 20, Graphics.TOP
					| Graphics.HCENTER);
		}
		g.setColor(0x840228);
		g.drawString("确定", 10, screenHeight - 30, 0);
		g.drawString("返回", screenWidth - rightSoftX, screenHeight - 30, 0);
	}

	/**
	 * Game thread body; it never returns. Each pass updates the current state, sleeps frameDelayMs
	 * (40 ms) and asks for a repaint. States without a case only repaint, and several states are
	 * advanced in paint instead.
	 */
	public final void run(){

		while(true){
			switch (gameState){
			case 0: //开场
				runIntro();
				break;

			case 1: //关的加载画面
				try{
					// Step 1 loads the player, blast and background images. resetLevelState at
					// step 6 reads springImage, so this step must come before it.
					if(stepCounter==1){
						borderImage=Image.createImage("/border.png");

						levelBackImage=Image.createImage("/levelBack1.png");

						Image.createImage("/levelBack2.png");
						Image.createImage("/levelBack3.png");

						borderImage.getHeight();

						springImage=Image.createImage("/spring.png");
						// spring.png is three frames wide; springHeight is half the image height.
						springFrameW = (byte) (springImage.getWidth() / 3 );
						springHeight = springImage.getHeight() / 2;
						blastImage=Image.createImage("/blast.png");
						// blast.png holds four frames side by side.
						blastFrameW = (byte) (blastImage.getWidth()/4 );
						blastFrameH = (byte) blastImage.getHeight();
					}
					if(stepCounter==2){

						lifeImage=Image.createImage("/life.png");//需要显示的生命值
						lifeW = (byte) lifeImage.getWidth(); //设置图像的宽
						lifeH = (byte) lifeImage.getHeight(); //设置图像高度
						scoreDigitsImage = Image.createImage("/score.png");
						// score.png holds the ten digits side by side.
						digitW = (byte) (scoreDigitsImage.getWidth() / 10 ); //数字图片的宽和高
						digitH = (byte) scoreDigitsImage.getHeight();

						int[] piece; //存放两位一组的数字
						String[] pairText; //存放两位一组的字符
						int[] quotient; //存放平方根的各位
						String digits;
						int result,i,j,dividend,x,q;

						// 按位手算 q*4*q+900 的整数平方根
						for(q=0;q<30;q++){

							// Digit-by-digit square root of 900+4q², which is at most 4264 at q =
							// 29, so there are never more than two digit pairs. Example q = 0:
							// "900" is padded to "0900", giving pairs 9 and 0. The first digit is
							// 3 (4*4 > 9) with remainder 0; the trial divisor is (3+3)*10 = 60 and
							// the next digit is 0, giving 30.
							digits=Integer.toString(q*4*q+900);

							// An odd number of digits gets a leading zero so the string splits
							// into whole pairs.
							if(digits.length()%2!=0)
								digits="0"+digits;

							piece=new int[digits.length()/2];
							pairText=new String[digits.length()/2];
							quotient=new int[digits.length()/2];
							for(i=0;i<piece.length;i++){
								pairText[i]=digits.substring(i<<1,(i<<1)+2);
								piece[i]=Integer.parseInt(pairText[i]);
							}
							for(i=0,result=0;i<piece.length;i++){
								dividend=result*100+piece[i];
								result=0;
								for(j=0;j<i;j++){
									result=result*10+quotient[j];
								}
								// For the second pair this gives the usual trial divisor of 20
								// times the root so far, e.g. (3+3)*10 = 60.
								if(i>0)
									result=(result+quotient[i-1])*10;
								// Takes the largest x with (divisor + x) * x not above the
								// dividend, by stopping at the first x that exceeds it and keeping
								// x-1.
								for(x=0;x<=10;x++){
									if((result+x)*x>dividend){
										quotient[i]=x-1;
										break;
									}
								}
								result=dividend-(result+quotient[i])*quotient[i]; //余数
							}
							result=0;
							for(i=0;i<quotient.length;i++){
								result=result*10+quotient[i];
							}
							// Example q = 20: the root of 2500 is 50, so timeLimits[20] = 7680/50
							// = 153 and timeSteps[20] = (40<<8)/50 = 204. The shift binds after
							// the multiply, so the expression is (q*2)<<8.
							timeLimits[q]=7680/result;
							timeSteps[q]=(q*2<<8)/result;
						}
					}


					if(stepCounter==3){
						backImage=Image.createImage("/back.png");
						backHalfWidth = backImage.getWidth()/2;
						backHeight = backImage.getHeight();

						// review.png holds six frames.
						reviewImage=Image.createImage("/review.png");
						reviewFrameW = (byte) (reviewImage.getWidth() / 6 );
						reviewFrameH = (byte) reviewImage.getHeight();
					}
					if(stepCounter==4){
						smokeImage=Image.createImage("/smoke.png");
						smokeFrameW = (byte) (smokeImage.getWidth()/4 );
						smokeFrameH = (byte) smokeImage.getHeight();

						deadImage=Image.createImage("/dead.png");
					}
					if(stepCounter==5){
						if(toolsImage == null) {
							toolsImage=Image.createImage("/tools.png");
						}
						toolFrameW = (byte) (toolsImage.getWidth() / toolColumns );
						toolFrameH = (byte) toolsImage.getHeight();
					}
					// Step 6 starts a fresh game at currentLevel: lives go back to 3, counters are
					// cleared, the map is loaded, the player is placed, and the background is
					// painted into backBuffer, which play then copies each frame.
					if(stepCounter==6){

						lives=3;
						frameCount=0;
						levelBannerTimer=10; //显示每关关数的计数器
						storyTimer=0;
						endTimer=0;
						bonusCount=0;
						hitCount=0;
						//--加载当前关卡--
						loadLevel(currentLevel);
						shaking=true;
						resetLevelState();
						drawBackground(bufferGraphics);
					}
				}
				catch(Exception e){
					// A failed step is printed and the counter still advances, so loading
					// continues with that step's images left null.
					System.out.println(e+"  step="+stepCounter);
				}

				blinkFlag=!blinkFlag; //标志反相
				stepCounter++;
				// After 20 steps the bar is full (20*98/20 = 98 px) and play begins, with music if
				// sound is on.
				if(stepCounter==21){
					gameState=3;
					if(soundOn) playMusic(0,-1); //play midi
					blinkFlag=false;
					stepCounter=0;
				}

				break;

			// Play update. Movement, the shot and the falling pieces advance here; target sway,
			// scrolling, drawing, the grid-reaches-player check and the death sequence happen in
			// paint.
			case 3: { //游戏进行状态
				// While the level is clear, the pass screen stays for clearTimer frames (40, or
				// cut short by FIRE). The next level then starts without reloading its map, since
				// loadLevel for it already ran when the clear was detected.
				if(levelCleared){
					if(clearTimer>0) {
						clearTimer--;
						break;
					}

					if(currentLevel<maxLevel){
						currentLevel++; //关数++

						frameCount=0;
						levelBannerTimer=10; //显示每关关数的计数器
						levelCleared=false;
						hitCount=0;
						//重新绘背景

						resetLevelState();
						drawBackground(bufferGraphics);

						// The save is written only on a level change; the stored value is the
						// level just reached.
						saveGameRecord("GameRecord");

					}
					else{
						// After the last level, the play images are dropped and the cover images
						// loaded; state 12 then returns to the menu from paint.
						gameState = 12; //全部通关，进入结局
						releaseGameImages();
						loadCoverResources();
					}
					break;
				}

				if(blinkFlag){
					hitFlagB=0;
				}
				else{
					hitFlagA=0;
				}

				if ((moveLeft || moveRight) && moveSpeed < 6) {
					moveSpeed += 5;
				}
				int delta = moveSpeed;
				//左移时
				if(moveLeft){
					// Keeps the player at x >= 5. If a full step would cross that edge, the player
					// moves only the remaining distance; e.g. x 12 with step 10 gives a step of 7,
					// landing on 5.
					if(playerX[0]>delta+5) scrollPlayer(-delta);
					else{ delta=playerX[0]-5; scrollPlayer(-delta); }

					//切换不同的帧
					if(springFrame<3){
						springFrame++;
					}
					if(springFrame>=3) springFrame=0;

				}
				//右移时
				if(moveRight){
					// Right movement is allowed only while x is below screenWidth-30 and is not
					// clamped, so x 209 with step 10 ends at 219.
					if(playerX[0]<screenWidth-30) scrollPlayer(delta);
					//切换不同的运动帧
					if(springFrame<3){
						springFrame++;
					}
					if(springFrame>=3) springFrame=0;
				}

				// shotFrame runs from 8 down to 1, showing smoke frames 0-3 twice, and is then set
				// back to 9.
				if(shooting){ //有炮弹发射时
					shotFrame--;
					if(shotFrame==8){
						smokeFrame=0;
					}
					else if(shotFrame==7){
						smokeFrame=1;
					}
					else if(shotFrame==6){
						smokeFrame=2;
					}
					else if(shotFrame==5){
						smokeFrame=3;
					}
					else if(shotFrame==4){
						smokeFrame=0;
					}
					else if(shotFrame==3){
						smokeFrame=1;
					}
					else if(shotFrame==2){
						smokeFrame=2;
					}
					else if(shotFrame==1){
						smokeFrame=3;
						shotFrame=9;
					}
					shotY=shotY-shotStep;
					// The shot flies while at or below y 5; at the top it is stopped and parked at
					// 5.
					if(shotY>=5){

						// Scans from the last cell backwards. loadLevel fills rows top to bottom,
						// so the lowest targets are tested first, and a shot destroys at most one
						// target. Each cell is also tested 7 px above the shot, half its 15 px
						// step, so a target's 20 px hit band cannot fall between two frames.
						for (int i=mapCount-1;i>=0;i--){
							if(checkCarHit(shotX, shotY, i)){
								shooting=false; //切换发射的状态
								break;
							}
							if(checkCarHit(shotX, shotY-shotStep/2, i)){
								shooting=false; //切换发射的状态
								break;
							}
						}
					}
					else{	shotY=5; shooting=false;}
				}

				// Fifteen spawn requests per frame. spawnDebris fills only free slots, so new
				// pieces appear only as earlier ones leave, and extra requests are dropped.
				for (int i=0;i<5;i++){
					spawnDebris(RandomUtil.randomInRange(10, 230), RandomUtil.randomInRange(-100, -200));
				}
				for (int i=0;i<5;i++){
					spawnDebris(RandomUtil.randomInRange(10, 230), RandomUtil.randomInRange(-200, -300));
				}
				for (int i=0;i<5;i++){
					spawnDebris(RandomUtil.randomInRange(10, 230), RandomUtil.randomInRange(-300, -400));
				}
				// Each live piece falls fallSpeed px per frame; kinds 20 and above fall 4 px more.
				for (int i=0;i<20;i++){
					if(projectiles[i][0]>0){
						if(projectiles[i][0] <20)
							projectiles[i][2]=projectiles[i][2] + fallSpeed;
						else projectiles[i][2]=projectiles[i][2] + fallSpeed + 4;

						int height = projectiles[i][0] <20 ? toolFrameH : reviewFrameH;

						// Catch box: the piece's y lies between half its height above the player's
						// top and the player's bottom, and its x lies strictly inside the 15 px
						// from the player's left edge.
						if(projectiles[i][2] > playerY[0]-height/2
								&&projectiles[i][2] <playerY[0]+springHeight
								&&projectiles[i][1] >playerX[0]
								&&projectiles[i][1] <playerX[0]+15
								){
							if(projectiles[i][0] <20){
								dying=true; //被道具击中
							}

							projectiles[i][0]=0;
						}
						// Pieces that pass below screenHeight minus one frame height are freed.
						if(projectiles[i][2]>screenHeight- toolFrameH){
							projectiles[i][0]=0;
						}
					}}
				// The level is cleared once every letter cell has been hit. The next level's map
				// loads now; paint skips the grid while levelCleared is set, so the swap does not
				// show. The result images are loaded for the pass screen.
				if(hitCount==levelTargets[currentLevel-1][0]){//完成所有目标就过关
					loadResultImages();

					if(currentLevel <= maxLevel){
						loadLevel(currentLevel+1);
					}
					levelCleared=true;
					clearTimer=40; //计时器
				}

				// blinkFlag flips once per play frame and also once per loading step.
				blinkFlag=!blinkFlag;
				frameCount++;

				break;
			}

			case 9: //释放内存并退出
				releaseMemory();
				break;

			// The story timer stops at 150; keyPressed sets it to 150 directly.
			case 11:
				if (storyTimer < 150) {
					storyTimer++;
				}
				break;

			// The ending screen returns to the menu from paint once endTimer reaches 50.
			case 12: //故事结局状态
				if(endTimer < 120 ) {
					endTimer++;
				}
				break;

			// Counts down from 30; paint returns to the menu when it reaches 0.
			case 13: //游戏结束
				if(overTimer > 0 ){
					overTimer--;
				}
				break;

			default:
				break;
			}

			// The sleep is a fixed 40 ms however long the pass took, so a frame lasts at least
			// that long.
			try{
				Thread.sleep(frameDelayMs);
			}catch(InterruptedException e){
				System.out.println(e);
			}
			repaint();
		}
	}
	/**
	 * Reacts to each key event by state. By the labels paint draws, -6 is the left soft key
	 * (confirm) and -7 the right (back). -1/-2 are up/down, -3/-4 left/right and -5 select, and
	 * the number keys 2, 8, 4, 6 and 5 mirror them.
	 */
	protected final void keyPressed(int key){
		switch (gameState){
		case 0: // 声音询问阶段处理按键
			// Keys count only during the sound question, not during the splash. Either soft key
			// ends the question; the left one turns sound on.
			if (logoPending && !splashPending) {
				if (key == -6) {
					soundOn = true; // 开启声音
					soundEnabled = true;
					introRunning = true;
					logoPending = false; // 进入动画
				} else if (key == -7) {
					soundOn = false; // 关闭声音
					soundEnabled = false;
					introRunning = true;
					logoPending = false; // 进入动画
				}
			}
			break;

		case 2: //封面菜单
			// Up from the first allowed item (0 with a save, 1 without) wraps to 6, and down from
			// 6 wraps back to it. Example without a save: at index 1, up gives 0, which is below
			// 1, so the index becomes 6.
			if((key==-1||key==KEY_NUM2)&&--coverMenuIndex<(hasSave?0:1)){
				coverMenuIndex=6;
			}
			if((key==-2||key==KEY_NUM8)&&++coverMenuIndex>6){
				coverMenuIndex=(byte)(hasSave?0:1);
			}
			if(key==-6 || key==-5||key==KEY_NUM5){
				switch(coverMenuIndex){

					// Continue, and new game without a save, both load currentLevel; new game with
					// a save asks first in state 24.
					case 0:
						gameState = 1;
						selectedLevel = currentLevel;
						break;
					case 1:
						if(!hasSave){
							gameState=1;
							selectedLevel = currentLevel;
						}
						else
							gameState=24;
						break;
					case 2:
						// Each sub-screen remembers state 2 in returnState, so its back key
						// returns here.
						returnState=gameState;
						gameState=5;
						break;

					case 3:
						returnState=gameState;
						gameState=4;
						break;

					case 4:
						returnState = gameState;
						gameState=6;
						break;
					case 5:
						returnState=gameState;
						gameState=17;
						break;
					case 6:
						returnState=gameState;
						gameState=18;
						break;
					}
			}

			break;

		case 3:
			// The left soft key pauses; the game-action switch below still runs for the same key.
			if(key==-6){
				// Pausing stops the music. Pause item 0 and the right soft key restart it.
				gameState=7;
				shaking=false; // 停止晃动
				stopMusic();
			}

			int gameAction=getGameAction(key);
			if(!dying){ // 死亡期间禁止玩家输入
				switch (gameAction){
				// Pressing a direction resets moveSpeed to 0 so run ramps it up again, and cancels
				// the opposite direction.
				case Canvas.LEFT:
					moveLeft = true;
					moveRight = false;
					moveSpeed = 0;
					break;

				case Canvas.RIGHT:
					moveLeft = false;
					moveRight = true;
					moveSpeed = 0;
					break;

				case Canvas.FIRE:
					// FIRE on the pass screen ends the wait at once. Otherwise it starts a shot
					// only when none is in flight, from the player's x and 8 px above the player.
					if(levelCleared){
						clearTimer = 0;
					}
					else{
						if(!shooting){
							shooting=true; //开炮
							shotX=playerX[0];
							shotY = playerY[0] - 8;
							smokeFrame=0;
							shotFrame=9;
						}
					}
					break;

				case Canvas.UP:
				case Canvas.DOWN:

					break;
				}
			}
			break;

		// Help scrolling, shared with state 14. Down moves the text up one line while its end,
		// helpScroll + lineHeight*lines, is still below helpBottomY; up moves it back, capped at
		// helpTopY.
		case 4: //帮助信息页
		case 14:
					if (key == -7) {
						helpScroll = helpTopY;
						gameState = returnState;
					}
					else if (key == -2 || key == KEY_NUM8) {
						if ((helpScroll + (lineHeight * helpLines.length)) > helpBottomY) {
							helpScroll -= lineHeight;
						}
					}
					else if (key == -1 || key == KEY_NUM2) {
						if (helpScroll < helpTopY) {
							helpScroll += lineHeight;
						}
						if (helpScroll > helpTopY) {
							helpScroll = helpTopY;
						}
					}
					break;

		case 5: //声音设置
			// Turning sound off stops the music. Turning it on does not start it; play restarts it
			// when resumed from pause.
			if(key==-6||key==-5||key==KEY_NUM5){
				if(soundOn){
					soundOn=false;
					stopMusic();
				}
				else{
					soundOn=true;
				}
			}
			if(key==-7){
				gameState=returnState;
			}
			break;

		case 6: //发行信息
			if((key==-3||key==KEY_NUM4)&&--helpPage<=0){
				helpPage=1;
			}
			if((key==-4||key==KEY_NUM6)&&++helpPage>1){
				helpPage=1;
			}
			if(key==-7){
				helpPage=1;
				gameState=returnState;
			}
			break;

		case 7: //暂停菜单
			// Five pause items, 0 to 4, wrapping at both ends.
			if((key==-1 || key==KEY_NUM2)&&--pauseMenuIndex<0){
				pauseMenuIndex=4;
			}
			if((key==-2 || key==KEY_NUM8)&&++pauseMenuIndex>4){
				pauseMenuIndex=0;
			}
			if(key==-6 || key==-5 || key==KEY_NUM5){
				switch(pauseMenuIndex){

				case 0:
					if(soundOn) playMusic(0,-1);
					gameState=3;
					shaking=true;
					break;

				case 1:
					returnState=gameState;
					gameState=5;
					break;

				case 2:
					returnState=gameState;
					gameState=4;
					break;

				case 3:
					returnState=gameState;
					gameState=21;
					break;
				case 4:
					returnState=gameState;
					gameState=18;
					break;
				}
			}
			// The right soft key resumes like item 0 and also resets the cursor to the first item.
			if(key==-7){
				if(soundOn) playMusic(0,-1);
				gameState=3;
				shaking=true;
				System.gc();
				pauseMenuIndex=0;
			}

			break;

		case 8:
			if(key==-7){
				gameState=returnState;
			}
			break;

		// Any key sets storyTimer to 150, so the wait is skipped; only the left soft key then
		// starts play.
		case 11:
			storyTimer=150;
			if(storyTimer>120&&key==-6){
				gameState=3;
				storyTimer=0;
			}
			break;

		// Any key on the ending screen goes to the menu.
		case 12:
			returnToMenu();
			break;

		case 13:
			break;

		case 16:
			returnToMenu();
			break;

		case 17: //访问游戏频道
			if(key==-7){
				gameState=2;
			}
			// The left soft key opens the channel page; finally exits the application whether
			// platformRequest succeeded or threw.
			if(key==-6){
				try{
					midlet.platformRequest("http://games.example/more");
				}catch(ConnectionNotFoundException e){
					e.printStackTrace();
				}finally{
					midlet.exitGame();
				}
			}
			break;

		case 18: //确认退出
			if(key==-7){
				gameState=returnState;
			}
			else if(key==-6){
				gameState=19;
			}
			break;

		case 19: //更多游戏
			if(key==-6){
				try{
					midlet.platformRequest("http://games.example/more");
				}catch(ConnectionNotFoundException e){
					e.printStackTrace();
				}finally{
					midlet.exitGame();
				}
				break;
			}
			// The right soft key exits without opening the page.
			if(key==-7){
				releaseMemory();
			}
			break;

		case 20:
			// '*' is the key named on the interrupted screen. It restores the state saved by
			// hideNotify.
			if(key == KEY_STAR){
				gameState = prevState;
			}
			// Music restarts only if the restored state is play; other keys leave the interrupted
			// screen as it is.
			if (soundOn && gameState == 3){
				playMusic(0, -1);
			}
			break;

		case 21: //确认返回主菜单
			if(key==-7){
				gameState=returnState;
			}
			else if(key==-6){
				returnToMenu();
			}
			break;

		case 24: //确认清除记录
			if(key == -7) {
				gameState = 2;
				return;
			}
			// Confirming forgets the save both in memory and in storage (a missing store is
			// ignored) and then loads the level directly.
			if(key == -6) {
				hasSave = false;
				currentLevel = 1;
				try {
					RecordStore.deleteRecordStore("GameRecord");
				} catch (Exception e) {}
				gameState = 1;
			}

			break;

		default:

			break;
		}
	}

	/**
	 * Only play reacts. Releasing a direction stops that direction and leaves the other one alone.
	 */
	protected final void keyReleased(int key){
		int gameAction;
		switch (gameState){
		case 3:
			if((gameAction=getGameAction(key))==Canvas.LEFT){
				moveLeft=false;
			}
			else if(gameAction==Canvas.RIGHT){
				moveRight=false;
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Draws the screen for gameState. State 3 also advances sway and scroll, decrements the blast
	 * and banner counters, starts game over and runs the death sequence, and states 12 and 13
	 * return to the menu, so these steps depend on repaints arriving.
	 */
	public final void paint(Graphics g){
		g.setFont(font);
		switch (gameState){


			case 0: {
				// Adopts a canvas height that differs from the assumed 320.
				if (getHeight() != screenHeight) {
				// 画布高度变化时更新
				screenHeight = getHeight();
				viewHeight = screenHeight;
				}
				g.setClip(0, 0, viewWidth, viewHeight);
				if (splashPending) {
					g.setColor(0x000000);
					g.fillRect(0, 0, viewWidth, viewHeight);
					g.drawImage(logoImage, viewWidth / 2, viewHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
					break;
				}
				if (logoPending) {
					g.setColor(0x000000);
					g.fillRect(0, 0, viewWidth, viewHeight);
					g.drawImage(logoImage, viewWidth / 2, viewHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(soundAskImage, 0, viewHeight, Graphics.BOTTOM | Graphics.LEFT);
					break;
				}
				// One script row per repaint: each column pair gives an image number and a y
				// offset, and -1 hides the column.
				if (introRunning) {
					g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
					g.setColor(0x000000);
					g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
					g.drawImage(bgImage, viewWidth / 2, viewHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

					for (int i = 0; i < 3; i++) {
						if (introScript[introIndex][i << 1] != -1) {
							int lx = introXs[i] + 2;
							// Images 3 and 4 are pinned to the left and right column positions.
							if (introScript[introIndex][ i << 1] == 3) {
								lx = introXs[0] + 2;
							} else if (introScript[introIndex][i << 1] == 4) {
								lx = introXs[2] + 2;
							}
							// For image 5, the y slot picks a variant instead of an offset (see
							// introKinds); the value 0 draws nothing.
							if (introScript[introIndex][i << 1] == 5) {
								// columnShift moves the middle and right columns one pixel left for
								// the two image-5 logos drawn from the top edge.
								int[] columnShift = new int[]{0, -1, -1};
								if (introScript[introIndex][(i << 1) + 1] == introKinds[0]) {
									g.drawImage(logo51Image, lx + columnShift[i] + viewWidth / 8, (73 + viewHeight / 6), Graphics.HCENTER | Graphics.TOP);
								}
								else if (introScript[introIndex][(i << 1) + 1] == introKinds[1]) {
									g.drawImage(logoImages[introScript[introIndex][i << 1]], lx + viewWidth / 8, (100 + viewHeight / 6), Graphics.VCENTER | Graphics.HCENTER);
								}
								else if (introScript[introIndex][(i << 1) + 1] == introKinds[2]) {
									g.drawImage(logo52Image, lx + columnShift[i] + viewWidth / 8, (72 + viewHeight / 6), Graphics.HCENTER | Graphics.TOP);
								}
							} else {
								// Other images are centred on the column x plus an eighth of the
								// width, at y 100 plus the offset plus a sixth of the height.
								int offsetY = (introScript[introIndex][(i << 1) + 1]);
								g.drawImage(logoImages[introScript[introIndex][i << 1]], lx + viewWidth / 8, (offsetY + 100 + viewHeight / 6), Graphics.VCENTER | Graphics.HCENTER);
							}
						}
					}
				}else{
					g.setColor(0x000000);
					g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
				}
				break;
			}
			case 1:

				g.setColor(0x000000); //black
				g.setClip(0, 0, screenWidth, screenHeight);
				g.fillRect(0, 0,screenWidth,screenHeight);
				g.setFont(font);
				g.setColor(0xffffff);
				g.drawString("加载中...", (screenWidth - 100)/2, screenHeight - 100, Graphics.LEFT | Graphics.TOP);

				g.setColor(0x464547);
				g.drawImage(loadImage,(screenWidth-loadImage.getWidth()) /2, screenHeight - 70, Graphics.LEFT | Graphics.TOP);
				// The progress bar is 98*stepCounter/20 px wide, full at step 20.
				g.fillRect(70, screenHeight - 62, stepCounter*98/20,8);

				break;
			case 2: {
				//--cover menu process--
				int itemYOffset = menuItemHeight; //菜单项高度
				g.setClip(0,0,screenWidth,screenHeight);
				g.drawImage(backBuffer,0,0,Graphics.LEFT|Graphics.TOP);
				g.setClip(0,0,screenWidth,screenHeight);

				// The cursor sits one row height lower per item, beside the item rows that start
				// at y 120.
				g.drawImage(cursorImage, 123, 121+coverMenuIndex*itemYOffset, Graphics.LEFT | Graphics.TOP);

				// Each row clips a window at 120 + i*h and draws the whole strip from y 120, so
				// only row i of menu.png shows; without a save, row 0 is skipped.
				for(int i=0; i<7; i++){
					if(!hasSave && i==0) { //没有存档时跳过"继续游戏"
						i++;
					}

					g.setClip(152, 120 + i * itemYOffset, menuItemWidth,
							menuItemHeight);

					g.drawImage(menuImage, 152,
							120+i*itemYOffset-i*menuItemHeight,
							Graphics.LEFT | Graphics.TOP);

				}
				break;
			}

			case 3: {

				g.setColor(0xffffff);
				g.setClip(0, 0,screenWidth,screenHeight);

				g.fillRect(0, 0,screenWidth,screenHeight);

				g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP); 			//绘制底图缓冲区图像
				if(shaking){
					if (shakeUp) {
						shakeOffsetX = shakeOffsetX + 1;
					} else {
						shakeOffsetX = shakeOffsetX - 1;
					}
				}
				// The offset turns at 21 and -21, since this test follows the step.
				if (shakeOffsetX > 20) {
					shakeUp = false;
				}
				if (shakeOffsetX < -20) {
					shakeUp = true;
				}
				// The grid is neither drawn nor scrolled while the pass screen shows.
				if (!levelCleared) {
					if (shaking) {
						scrollTicks++;
						if (scrollTicks > 100) { // 数值越大下移越慢
							scrollTicks = 0;
							scrollOffset += 15;
						}
					}
					for (int i = 0; i < mapCount; i++) {
						drawX = carMap[i][1] + shakeOffsetX;
						drawY = carMap[i][2] + scrollOffset;
						// Any non-empty cell whose drawn y reaches the player's band ends the game
						// at once, whatever the lives; this includes a blast in progress.
						if (drawY > playerY[0] - toolFrameH / 2
								&& drawY < playerY[0] + springHeight
								&& carMap[i][0] != 0) {
							gameState = 13;
							overTimer = 30;
							loadResultImages();

							loadCoverResources();
						}
						// Each cell is clipped to 27x26. The negative x offsets below shift the
						// image left by 27 or 54, so the clip shows a later 27 px frame of the
						// same image.
						g.setClip(drawX, drawY, 27, 26);
						switch (carMap[i][0]) {
						// Kinds 4 down to 1 show blast frames 0 to 3. Each paint lowers the kind,
						// so a hit cell blasts for four paints and then becomes empty (0).
						case 1:
							g.setClip(drawX - 2, drawY - 4, blastFrameW, blastFrameH);
							g.drawImage(blastImage, (drawX - 2 - 3 * blastFrameW), drawY - 4, Graphics.LEFT | Graphics.TOP);
							carMap[i][0]--;
							break;
						case 2:
							g.setClip(drawX - 2, drawY - 4, blastFrameW, blastFrameH);
							g.drawImage(blastImage, (drawX - 2 - 2 * blastFrameW), drawY - 4, Graphics.LEFT | Graphics.TOP);
							carMap[i][0]--;
							break;
						case 3:
							g.setClip(drawX - 2, drawY - 4, blastFrameW, blastFrameH);
							g.drawImage(blastImage, (drawX - 2 - 1 * blastFrameW), drawY - 4, Graphics.LEFT | Graphics.TOP);
							carMap[i][0]--;
							break;
						case 4:
							g.setClip(drawX - 2, drawY - 4, blastFrameW, blastFrameH);
							g.drawImage(blastImage, drawX - 2, drawY - 4, Graphics.LEFT | Graphics.TOP);
							carMap[i][0]--;
							break;
						case 5:
							g.drawImage(carImageB4, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 11:
							g.drawImage(carImageB4, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 12:
							g.drawImage(carImageA, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 13:
							g.drawImage(carImageB, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 14:
							g.drawImage(carImageC, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 15:
							g.drawImage(carImageD, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 16:
							g.drawImage(carImageE, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 17:
							g.drawImage(carImageF, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 18:
							g.drawImage(carImageA2, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 19:
							g.drawImage(carImageB2, drawX - 27, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 20:
							g.drawImage(carImageC2, drawX - 27, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 21:
							g.drawImage(carImageD2, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 22:
							g.drawImage(carImageE2, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 23:
							g.drawImage(carImageF2, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 24:
							g.drawImage(carImageA3, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 25:
							g.drawImage(carImageB3, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 26:
							g.drawImage(carImageC3, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 27:
							g.drawImage(carImageD3, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 28:
							g.drawImage(carImageE3, (drawX - 54), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 29:
							g.drawImage(carImageF3, (drawX - 54), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 30:
							g.drawImage(carImageA4, (drawX - 54), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 31:
							g.drawImage(carImageB2, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 32:
							g.drawImage(carImageC2, drawX, drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 33:
							g.drawImage(carImageD2, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 34:
							g.drawImage(carImageE2, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 35:
							g.drawImage(carImageF2, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 36:
							g.drawImage(carImageA3, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 37:
							g.drawImage(carImageB3, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 38:
							g.drawImage(carImageC3, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 39:
							g.drawImage(carImageD3, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 40:
							g.drawImage(carImageE3, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 41:
							g.drawImage(carImageF3, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 42:
							g.drawImage(carImageA4, (drawX - 27), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 43:
							g.drawImage(carImageE3, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 44:
							g.drawImage(carImageF3, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						case 45:
							g.drawImage(carImageA4, (drawX), drawY, Graphics.LEFT | Graphics.TOP);
							break;
						default:
							break;
						}
					}
				}

				// A piece of kind k shows frame k-1 of tools.png.
				for (int i = 0; i < 20; i++) {
					if (projectiles[i][0] > 0) {
						g.setClip(projectiles[i][1], projectiles[i][2], toolFrameW, toolFrameH);
						g.drawImage(toolsImage, projectiles[i][1] - (projectiles[i][0] - 1) * toolFrameW, projectiles[i][2],
								Graphics.LEFT | Graphics.TOP);
					}
				}
				// Death sequence. With deathPose 2 the image is drawn at twice playerY, outside
				// the clip, so it flashes on alternate paints. After 32 paints a life is lost and
				// the level state reset, or at 0 lives the game ends; starting from 3 lives, the
				// fourth death ends the game.
				if (dying) {
					g.setClip(playerX[0], playerY[0], springFrameW, springHeight);
					g.drawImage(deadImage, playerX[0], deathPose * playerY[0], 0);
					deathFrames++;
					if (deathFrames % 2 == 1) {
						deathPose = 2;
					} else {
						deathPose = 1;
					}
					if (deathFrames > 31) {
						if (lives > 0) {
							lives--;
							// resetLevelState keeps carMap, so targets already destroyed stay
							// gone, while sway and scroll return to 0.
							resetLevelState();
						} else {
							gameState = 13;
							overTimer = 30;
							loadResultImages();
							loadCoverResources();
						}
						deathFrames = 0;
						dying = false;
						deathPose = 1;
					}
				} else {
					g.setClip(playerX[0], playerY[0], springFrameW, springHeight);
					g.drawImage(springImage, playerX[0] - springFrame * springFrameW, playerY[0], Graphics.LEFT | Graphics.TOP);
					// With no shot in flight, smoke frame 0 shows 10 px left of the player.
					if (!shooting) {
						g.setClip(playerX[0] - 10, playerY[0], smokeFrameW, smokeFrameH);
						g.drawImage(smokeImage, playerX[0] - 10 - 0 * smokeFrameW, playerY[0], Graphics.LEFT | Graphics.TOP);
					}
				}
				if (shooting) {
					g.setClip(shotX, shotY, smokeFrameW, smokeFrameH);
					g.drawImage(smokeImage, shotX - smokeFrame * smokeFrameW, shotY, Graphics.LEFT | Graphics.TOP);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				//--show player heath point--
				int digit=0;
				int ones;
				g.setClip(20,hudY,lifeW,lifeH); //显示生命图标
				g.drawImage(lifeImage,20,hudY-3,Graphics.LEFT | Graphics.TOP);

				// Lives show as one digit frame from score.png, or as two frames from 10 upward.
				if(lives<10){
					g.setClip(20+lifeW,hudY,digitW,digitH); //显示生命数
					g.drawImage(scoreDigitsImage,20+lifeW-lives*digitW,hudY,Graphics.LEFT | Graphics.TOP);
				}
				else{
					digit = lives/10 % 10; //十位数字
					ones = lives % 10; //个位数字
					g.setClip(20+lifeW,hudY,digitW,digitH);
					g.drawImage(scoreDigitsImage,20+lifeW-digit*digitW,hudY,Graphics.LEFT | Graphics.TOP);
					g.setClip(20+lifeW+digitW,hudY,digitW,digitH);
					g.drawImage(scoreDigitsImage,20+lifeW+digitW-ones*digitW,hudY,Graphics.LEFT | Graphics.TOP);
				}

				g.setColor(0x000000);
				// The width is the tens digit, so nothing is filled below 10 lives.
				g.fillRect(169,6,digit,9);

				if(levelBannerTimer>0){ //在屏幕中央显示关数
					if(currentLevel<=maxLevel){

						// Three frames of level.png: frames 0 and 1 on either side, and frame
						// currentLevel+2 between them, e.g. frame 5 for level 3.
						g.setClip(screenWidth/2-16-levelFrameW,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage, screenWidth / 2 - 16 - levelFrameW, screenHeight / 2 - 15, Graphics.LEFT | Graphics.TOP);

						g.setClip(screenWidth/2+16,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage,screenWidth/2+16-levelFrameW,screenHeight/2-15,Graphics.LEFT | Graphics.TOP);

						g.setClip(screenWidth/2-17,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage,screenWidth/2-17-(currentLevel+2)*levelFrameW, screenHeight/2-15,Graphics.LEFT | Graphics.TOP);

					}
					else{
						// Beyond maxLevel, four frames are used: 0, 1, 4 and currentLevel-8.
						g.setClip(screenWidth/2-36-levelFrameW,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage,screenWidth/2-36-levelFrameW, screenHeight/2-15,Graphics.LEFT | Graphics.TOP);

						g.setClip(screenWidth/2+36,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage,screenWidth/2+36-levelFrameW,screenHeight/2-15,Graphics.LEFT | Graphics.TOP);

						g.setClip(screenWidth/2-levelFrameW,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage,screenWidth/2-4*levelFrameW,screenHeight/2-15,Graphics.LEFT | Graphics.TOP);

						g.setClip(screenWidth/2,screenHeight/2-15,levelFrameW,levelFrameH);
						g.drawImage(levelImage,screenWidth/2-(currentLevel-8)*levelFrameW,
								screenHeight/2-15,Graphics.LEFT | Graphics.TOP);
					}

					if(levelBannerTimer>0) levelBannerTimer--;
				}
				//--show game pass information--
				if(levelCleared){
					if(currentLevel<maxLevel){
						g.setClip((screenWidth-passImage.getWidth())/2,
								screenHeight/2-passImage.getHeight()/2,
								passImage.getWidth(),
								passImage.getHeight()
						);
						g.drawImage(passImage,(screenWidth-passImage.getWidth())/2,
								screenHeight/2-passImage.getHeight()/2,
								Graphics.LEFT | Graphics.TOP);
					}
					else{
						g.setClip((screenWidth-passAllImage.getWidth())/2,
								screenHeight/2-passAllImage.getHeight()/2,
								passAllImage.getWidth(),
								passAllImage.getHeight()
						);
						g.drawImage(passAllImage,(screenWidth-passAllImage.getWidth())/2,
								screenHeight/2-passAllImage.getHeight()/2,
								Graphics.LEFT | Graphics.TOP);
					}
				}
				//--recover clip--
				g.setClip(0,0,screenWidth,screenHeight);
				break;
			}

			case 4: //帮助信息

				g.setColor(0x000000);
				g.fillRect(0,0,screenWidth,screenHeight);
				g.drawImage(titleBackground, 0, 0, 0);
				// The up arrow shows only when the text has scrolled down.
				if (helpScroll < helpTopY) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.clipRect(screenWidth/2-5, 4, 11, 6);
					g.drawImage(nextArrowImage, screenWidth/2-5, 4, Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, lineHeight, screenWidth, screenHeight);
				g.setColor(240, 128, 128);
				for (int i = 0; i < helpLines.length; i++) {
					int yPos = helpScroll + i * lineHeight;
					// Lines ending above helpTopY-5 are skipped, and drawing stops at the first
					// line below helpBottomY.
					if (yPos + font.getHeight() < helpTopY - 5) {
						continue;
					}
					if (yPos > helpBottomY) {
						break;
					}
					g.drawString(helpLines[i], 10, yPos, Graphics.TOP|Graphics.LEFT);
				}
				if (helpScroll + (helpLines.length * lineHeight) > helpBottomY) {
					g.setClip(0, 0, screenWidth, screenHeight);
					g.clipRect(screenWidth/2-5, screenHeight-8, 11, 6);
					g.drawImage(nextArrowImage, screenWidth/2-5, screenHeight-8-6, Graphics.TOP | Graphics.LEFT);
				}
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0x840228);
				g.drawString("返回", screenWidth-35, screenHeight-textLineHeight, 0);
				break;

			case 5: { //声音设置
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0,0,0);
				g.fillRect(0,0,screenWidth,screenHeight);
				g.drawImage(titleBackground, 0, 0, 0);
				int textY = (screenHeight - 50) / 2 + 18;
				g.setColor(0xffffff);
				g.setFont(font);
				if(soundOn){
					g.drawString("声音 ～ 开", screenWidth / 2, textY, Graphics.TOP | Graphics.HCENTER);
				}
				else{
					g.drawString("声音 ～ 关", screenWidth / 2, textY, Graphics.TOP | Graphics.HCENTER);
				}
				g.setColor(0x840228);
				g.drawString("更改", 5, screenHeight - 25, Graphics.LEFT | Graphics.TOP);
				g.drawString("确定", screenWidth - 35, screenHeight - 25, Graphics.LEFT | Graphics.TOP);
				break;
			}

			case 6: //发行信息
				g.setColor(0x000000);
				g.fillRect(0,0,screenWidth,screenHeight);

				g.drawImage(titleBackground, 0, 0, 0);

				g.setColor(240, 128, 128);
				for (int i = 0; i < publisherInfo.length; i++) {
					g.drawString(publisherInfo[i], 10, 20 + lineHeight * i, Graphics.LEFT | Graphics.TOP);
				}

				g.setColor(0x840228);
				g.drawString("返回", screenWidth - rightSoftX, screenHeight - textLineHeight, 0);
				break;

			case 7: //暂停菜单
				g.setClip(0, 0, screenWidth, screenHeight);
				g.drawImage(borderImage, 0, 0, 0);

				// The pause cursor and rows use the same clip-window method as the cover menu,
				// with rows from menu1.png.
				g.drawImage(cursorImage, 129, 131 + pauseMenuIndex * pauseItemHeight, Graphics.LEFT | Graphics.TOP);

				for (int i = 0; i < 6; i++) {
					g.setClip(152, 130 + i * pauseItemHeight, pauseItemWidth, pauseItemHeight);
					g.drawImage(menuHighlightImage, 152, 130 + i * pauseItemHeight - i * pauseItemHeight, Graphics.LEFT | Graphics.TOP);
				}

				g.setClip(0, 0, screenWidth, screenHeight);
				break;

			case 8:
				break;

			case 11:

				//显示故事画面
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0x424242);
				g.fillRect(0,0,screenWidth,screenHeight);
				g.setColor(0x3FC1EE);
				g.setFont(font);
				g.setClip(0,0,screenWidth,screenHeight-20);

				g.drawString("饥肠辘辘的宾狗在野外",40,25,Graphics.LEFT|Graphics.TOP);
				g.drawString("游荡时，从天上砸下一",10,50,Graphics.LEFT|Graphics.TOP);
				g.drawString("堆堆的狗饼干。为了填",10,75,Graphics.LEFT|Graphics.TOP);
				g.drawString("饱肚皮，宾狗奋不顾身",10,100,Graphics.LEFT|Graphics.TOP);
				g.drawString("扑向食物，它是否能填",10,125,Graphics.LEFT|Graphics.TOP);
				g.drawString("饱肚皮？请拿出你的反",10,150,Graphics.LEFT|Graphics.TOP);
				g.drawString("应与判断来喂饱这可怜",10,175,Graphics.LEFT|Graphics.TOP);
				g.drawString("的小狗吧！",10,200,Graphics.LEFT|Graphics.TOP);
				g.setClip(22,285,backHalfWidth,backHeight);
				g.drawImage(backImage,22,285,Graphics.LEFT | Graphics.TOP);
				break;

			case 12:
				//显示结局画面
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0x000000);
				g.fillRect(0,0,screenWidth,screenHeight);
				// Called from paint: after 50 update passes, the ending screen returns to the
				// menu.
				if(endTimer >= 50)
					returnToMenu();
				break;


			case 13:
				try{
					// over.png is reloaded here if it was released. The clip is placed using
					// passImage's width and sized by overW and overH from loadResultImages.
					if(overImage==null) overImage=Image.createImage("/over.png");

					// When overTimer reaches 0, paint returns to the menu.
					if(overTimer <= 0)
						returnToMenu();
					else {
						g.setClip((screenWidth-passImage.getWidth())/2,
								screenHeight/2-30,
								overW,
								overH);
						g.drawImage(overImage, (screenWidth - overImage.getWidth()) / 2, screenHeight / 2 - 30, Graphics.LEFT | Graphics.TOP);
					}
				}catch(NullPointerException e){
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;

			case 14: // 选择关卡
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0x000000);
				g.fillRect(0,0,screenWidth,screenHeight);
				g.setColor(0xFFFFFF);
				g.setFont(Font.getDefaultFont());
				g.drawString("选择继续关卡", screenWidth / 2, 100, Graphics.HCENTER | Graphics.TOP);
				g.drawString("第 "+selectedLevel+" 关", screenWidth/2, 130, Graphics.HCENTER | Graphics.TOP);
				g.drawString("左右键选择", screenWidth / 2, 160, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0,0,screenWidth,screenHeight);
				g.drawImage(diaImage, 9, 23, Graphics.LEFT | Graphics.TOP);
				g.setClip(19, 262, backHalfWidth, backHeight);
				g.drawImage(backImage, 19, 262, Graphics.LEFT | Graphics.TOP);

				g.setClip(193, 262, backHalfWidth, backHeight);
				g.drawImage(backImage, 193 - backHalfWidth, 262, Graphics.LEFT | Graphics.TOP);

				break;


			case 16: //测试版结束
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0x000000);
				g.fillRect(0,0,screenWidth,screenHeight);

				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0x035F8D);
				g.fillArc(30,30,30,30,0,360);
				g.fillArc(116,30,30,30,0,360);
				g.fillArc(30,138,30,30,0,360);
				g.fillArc(116,138,30,30,0,360);
				g.fillRect(45,30,86,15);
				g.fillRect(30,45,116,108);
				g.fillRect(45,153,86,15);
				g.setColor(0xffffff);

				g.setFont(Font.getDefaultFont());
				g.drawString("测试版结束", 50, 80, Graphics.LEFT|Graphics.TOP);
				g.drawString("任意键返回主菜单", 40, 110, Graphics.LEFT|Graphics.TOP);
				break;

			case 17:
				drawExitPrompt(g);
				break;

			case 18: //确认退出
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(titleBackground, 0, 0, 0);
				g.setColor(0xffffff);
				g.setFont(font);
				g.drawString("确认退出？", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0x840228);
				g.drawString("确定", 10, screenHeight - 30, 0);
				g.drawString("返回", screenWidth - rightSoftX, screenHeight - 30, 0);
				break;

			case 19:   //更多游戏
				drawMoreGamesPrompt(g);
				break;

			case 20: //中断画面
				g.setClip(0,0,screenWidth,screenHeight);
				g.setColor(0x000000);
				g.fillRect(0,0,screenWidth,screenHeight);

				g.drawImage(titleBackground, 0, 0, 0);
				g.setColor(0xD0208F);
				g.setFont(font);
				g.drawString("中断状态", screenWidth / 2, screenHeight / 2 - 20,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString("按*键返回", screenWidth / 2, screenHeight / 2,
						Graphics.HCENTER | Graphics.TOP);

				break;

			case 21:  //确认返回主菜单
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, screenWidth, screenHeight);

				g.drawImage(titleBackground, 0, 0, 0);

				g.setColor(0xffffff);
				g.setFont(font);
				g.drawString(exitConfirmTexts[1], screenWidth / 2,
						screenHeight / 2 - 50, Graphics.TOP
						| Graphics.HCENTER);

				g.setColor(0x840228);
				g.drawString("确定", 10, screenHeight - 30, 0);
				g.drawString("返回", screenWidth - rightSoftX, screenHeight - 30, 0);
				break;

			case 24:
				drawResetPrompt(g);
				break;

			default:
				break;
		}
	}

	//释放内存并退出程序
	private void releaseMemory() {
		// Exits through the MIDlet; used by state 9 and by the right soft key in state 19.
		System.gc();
		midlet.exitGame();
	}

	/**
	 * Plays track 0 looping without end, and does nothing while sound is off. An existing player
	 * is reused after stop, so starting it again resumes from where it stopped; a new player is
	 * created only when none exists.
	 */
	private void playMusic(int i,int time){
		if (!soundOn)
			return;

		if(trackCount<=0) return;
		currentTrack=0; //音乐编号

		try{
			stopMusic();
			if(lastTrack!=currentTrack||midPlayer==null){
				//读入并播放midi文件
				midPlayer = Manager.createPlayer(
						this.getClass().getResourceAsStream(
								"/" +musicTracks[0]+".mid"), "audio/midi");
				midPlayer.realize();
				midPlayer.setLoopCount(-1);
				midPlayer.prefetch();
			}
			midPlayer.start();
			lastTrack=currentTrack;
		}catch(Exception e){
			System.out.println("create player_MID  error" + e);
		}
	}

	//停止MIDI的播放
	private void stopMusic(){
		// Pauses the player rather than releasing it. If stop throws, the reference is dropped, so
		// playMusic builds a new player.
		try{
			if(midPlayer!=null) midPlayer.stop();
		}catch(Exception e){ midPlayer=null;}
	}

	//释放游戏画面使用的图像
	private void releaseGameImages() {
		// Drops the play images and the menu images as well, so loadCoverResources must run before
		// the cover menu is drawn, as returnToMenu and the final-level path do.
		borderImage = null;
		levelBackImage = null;
		blastImage = null;
		springImage = null;
		smokeImage = null;
		deadImage = null;
		toolsImage = null;
		scoreDigitsImage = null;
		lifeImage = null;
		overImage = null;
		passImage = null;
		passAllImage = null;
		menuImage = null;
		menuHighlightImage = null;
		cursorImage = null;
		reviewImage = null;
		carImageA = carImageB = carImageC = carImageD = carImageE = carImageF = null;
		carImageA2 = carImageB2 = carImageC2 = carImageD2 = carImageE2 = carImageF2 = null;
		carImageA3 = carImageB3 = carImageC3 = carImageD3 = carImageE3 = carImageF3 = null;
		carImageA4 = carImageB4 = null;
		System.gc();
	}

	//加载结束/过关画面的图像
	private void loadResultImages(){
		// Loads the game-over and pass images on every call, plus level.png if it is absent;
		// resetLevelState drops the first three again.
		try{
			overImage=Image.createImage("/over.png");
			passImage=Image.createImage("/pass.png");
			passAllImage=Image.createImage("/passAll.png");

			overW=overImage.getWidth(); // 图片宽度
			overH = (byte) overImage.getHeight(); // 图片高度

			if(levelImage == null){
				levelImage=Image.createImage("/level.png"); //数字关卡图片
			}

		} catch(Exception e){
			System.out.println("load car image error"+e);
		}
	}

	//释放结束/过关画面的图像
	private void releaseOverImages() {
		overImage=passImage=passAllImage=null;
	}

	/**
	 * Reads /data/car<level> one byte at a time into carMap. Letters a-g give kinds 12-18, h-p
	 * give 31-39, q-s give 43-45 and t gives 11; '0' is an empty cell, newline starts the next
	 * row, and other bytes are skipped. Each letter loads its image on first use. Cell (col, row)
	 * goes to x = col*27+22, y = row*26+15; e.g. col 3, row 2 lands at (103, 67).
	 */
	private void loadLevel(int level) {

		// 关卡文件中每个字符对应一个格子，换行进入下一行
		int cX, cY;
		InputStream is = null;
		int c;
		int targetCount=0;
		cX=cY=0;
		mapCount=0;
		try {
			is = this.getClass().getResourceAsStream("/data/car" + level);
			while ( ( c = is.read() ) != -1) {
				// Reading stops at the tenth row. Nothing limits the cells in a row; a map with
				// more than 81 cells throws inside the try, which ends reading.
				if (cY >= mapRows) {
					break;
				}
				switch(c){
				case 'a':
					carMap[mapCount][0]= 12;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageA == null) {
						carImageA = Image.createImage("/cara.png");
					}
					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'b':
					carMap[mapCount][0]= 13;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageB == null) {
						carImageB = Image.createImage("/carb.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'c':
					carMap[mapCount][0]= 14;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageC == null) {
						carImageC = Image.createImage("/carc.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'd':
					carMap[mapCount][0]= 15;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageD == null) {
						carImageD = Image.createImage("/card.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'e':
					carMap[mapCount][0]= 16;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageE == null) {
						carImageE = Image.createImage("/care.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'f':
					carMap[mapCount][0]= 17;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageF == null) {
						carImageF = Image.createImage("/carf.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'g':
					carMap[mapCount][0]= 18;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageA2 == null) {
						carImageA2 = Image.createImage("/cara.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'h':
					carMap[mapCount][0]= 31;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageB2 == null) {
						carImageB2 = Image.createImage("/carb.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'i':
					carMap[mapCount][0]= 32;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageC2 == null) {
						carImageC2 = Image.createImage("/carc.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'j':
					carMap[mapCount][0]= 33;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageD2 == null) {
						carImageD2 = Image.createImage("/card.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'k':
					carMap[mapCount][0]= 34;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageE2 == null) {
						carImageE2 = Image.createImage("/care.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'l':
					carMap[mapCount][0]= 35;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageF2 == null) {
						carImageF2 = Image.createImage("/carf.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'm':
					carMap[mapCount][0]= 36;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageA3 == null) {
						carImageA3 = Image.createImage("/cara.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'n':
					carMap[mapCount][0]= 37;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageB3 == null) {
						carImageB3 = Image.createImage("/carb.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'o':
					carMap[mapCount][0]= 38;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageC3 == null) {
						carImageC3 = Image.createImage("/carc.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'p':
					carMap[mapCount][0]= 39;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageD3 == null) {
						carImageD3 = Image.createImage("/card.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'q':
					carMap[mapCount][0]= 43;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageE3 == null) {
						carImageE3 = Image.createImage("/care.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 'r':
					carMap[mapCount][0]= 44;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageF3 == null) {
						carImageF3 = Image.createImage("/carf.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 's':
					carMap[mapCount][0]= 45;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageA4 == null) {
						carImageA4 = Image.createImage("/cara.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case 't':
					carMap[mapCount][0]= 11;
					carMap[mapCount][1] = cX*27+22;
					carMap[mapCount][2] = cY*26+5+10;
					if (carImageB4 == null) {
						carImageB4 = Image.createImage("/carb.png");
					}

					cX++;
					mapCount++;
					targetCount++;
					break;
				case '0':
					// An empty cell takes a carMap slot but does not count as a target.
					carMap[mapCount][0]=0;
					mapCount++;
					cX++;
					break;
				case '\n':
					cY++;
					cX=0;  // new line
					break;
				}
			}
			is.close();

		} catch (Exception e) {
			System.out.println("create carmap error E = " + e);
		}
		// targetCount counts letter cells only. A missing or empty file leaves it and mapCount
		// at 0, which the play loop treats as already cleared.
		levelTargets[level-1][0] = targetCount;
		levelTargets[level-1][1] = 2000 + (level/5) * 1000;
	}

	/**
	 * Tests one cell against the point (bcx, bcy) at the cell's drawn position, its base plus sway
	 * and scroll. The box runs in x from half a smoke frame left of the cell to 27 px right of its
	 * start, and in y within 10 px of its top, with all bounds exclusive. Only kinds above 9 can
	 * be hit; a hit sets kind 4 to start the blast and counts the target.
	 */
	private boolean checkCarHit(int bcx,int bcy,int c) {
		boolean hit = false;
		if(carMap[c][0] > 9) {
			if( bcx > (carMap[c][1]-smokeFrameW/2+shakeOffsetX) && bcx <(carMap[c][1]+27+shakeOffsetX)
					&& bcy > (carMap[c][2]-10+scrollOffset) && bcy <(carMap[c][2]+10+scrollOffset)) {
				carMap[c][0] = 4;
				hit = true;
				if(carMap[c][0] <=45){
					if(hitCount > 3)
						crashCount ++;
					hitCount ++;
				}
			}
		}
		return hit;
	}

	/**
	 * Puts a piece into the first free slot, or does nothing when all 20 are in use.
	 * random.nextInt() % 9 lies in -8..8, so after abs and +1 the kind is 1 to 9.
	 */
	private void spawnDebris(int cx,int cy) {
		for(int c=0;c<20;c++) {
			if(projectiles[c][0]<=0) {
				projectiles[c][0] = 1 + Math.abs(random.nextInt() % toolColumns);
				projectiles[c][1] = cx+4;
				projectiles[c][2] = cy+5;
				return;
			}
		}
	}

	/**
	 * Moves the player by spd and drags along any lane whose laneActive is 1.
	 */
	private void scrollPlayer(int spd) {
		playerX[0] = (playerX[0] + spd);
		for (int c=0;c<3;c++){
			if(laneActive[c] == 1)
				objectX[c] = (objectX[c] + spd);
		}
	}

	/**
	 * Resets the player and per-life state without touching carMap or hitCount. The player is
	 * centred at x 120 near the bottom, motion and the shot are stopped, all bullets and pieces
	 * are cleared, sway and scroll go back to 0, and fallSpeed is set from the level. springImage
	 * must already be loaded.
	 */
	private void resetLevelState() {

		shakeOffsetX = 0; // 偏移位置量

		prevX[0] = -1;
		prevY[0] = -1;

		playerX[0] = (screenWidth / 2);
		playerY[0] = (screenHeight - springImage.getHeight()/2 - 5);
		playerState=0;
		clearTimer=0;

		shooting=false;
		fired=false;
		moveLeft=false;
		moveRight=false;
		levelCleared= false;
		offsetBase=0;

		objectX[0]=(playerX[0]-offsetBase);
		objectY[0]=(playerY[0]-offsetBase);
		laneState[0]=0;laneState[1]=0;laneState[2]=0;
		laneActive[0]=2;
		laneActive[1]=0;
		laneActive[2]=0;

		// random.nextInt() % 70 lies in -69..69, so laneX[0] is 216 to 354.
		laneX[0] = 285+ random.nextInt()%70;
		laneX[1] = screenWidth-5+1;
		laneX[2] = 183;

		scrollOffset=0;

		lanePhase[0]=12;
		laneFrameB[0]=12;

		// Level 1 falls at 8 and each later level one faster, also after a death.
		fallSpeed = (byte)(7 + currentLevel);

		crashCount=0;

		for (int c=0;c<20;c++)
			bulletMap[c][0]=0;
		for (int c=0;c<20;c++)
			projectiles[c][0]=0;
		hitFlagA=0;
		hitFlagB=0;

		try{
			// 背景图按关数循环
			if ((currentLevel%3) == 0)
				levelBackImage = Image.createImage("/levelBack3.png");
			else levelBackImage= Image.createImage("/levelBack"+currentLevel%3+".png");

			//图形关卡数字
			if(levelImage == null){
				levelImage=Image.createImage("/level.png");
			}
			// level.png holds 12 frames side by side.
			levelFrameW = (byte) (levelImage.getWidth() / 12 );
			levelFrameH = (byte) levelImage.getHeight();

		} catch(Exception e){
			System.out.println("load car image error"+e);
		}

		releaseOverImages(); //释放结束/过关画面所使用的图像
		System.gc();

	}

	/**
	 * Paints into the given Graphics. Callers pass bufferGraphics, so a new levelBackImage appears
	 * on screen only after this runs again.
	 */
	private void drawBackground(Graphics g) {
		g.drawImage(levelBackImage, 0, 0, 0);
	}

	//-- 保存当前关数
	private void saveGameRecord(String recordName) {

		// Stores currentLevel as one int in record 1 of the named store, overwriting it if any
		// record exists and adding it otherwise; loadAssets reads it back at start.
		RecordStore rs = null;
		try {

			rs = RecordStore.openRecordStore(recordName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(currentLevel);
			dos.flush();
			dos.close();
			byte[] data = baos.toByteArray();

			if (rs.getNumRecords() > 0) {
				rs.setRecord(1, data, 0, data.length);
				}
			else{
				rs.addRecord(data, 0, data.length);
			}

		} catch (Exception e) {
		} finally {
			if (rs != null) {
				try { rs.closeRecordStore(); } catch (Exception e) {}
			}
			// Set in finally, so hasSave becomes true even if the write failed.
			hasSave=true;
		}
	}


}
