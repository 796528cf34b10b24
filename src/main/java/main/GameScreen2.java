/*
 * Runs a small question game as a single canvas screen: update() advances a stage machine once per
 * frame, and paint() draws whatever that frame's stage selected through the drawFlags bitmask.
 * Each update pops the current stage from stateMachine, runs its case, and pushes the stage for
 * the next frame. While a blocking transition plays, stage 10 is pushed on top so the real stage
 * waits beneath it. Stages cover staged resource loading, the title and difficulty menus, a
 * survival mode scored by consecutive wins, an exam built from ruleTable rows, a chapter-browsing
 * learn mode, help pages, dialogs and exit screens. Individual questions run in Scene objects from
 * createScene, and their update result picks the next stage; scores and progress persist in the
 * 1024-byte saveData.
 */
package main;

import gmode.framework.GmApplication;
import gmode.framework.PlatformLinkThread;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.CyclicCounter;
import unnamed.GraphicsHelper;
import unnamed.IntStack;
import unnamed.MessageScene;
import unnamed.ProgressBar;
import unnamed.ResourceLoader;
import unnamed.SceneCanvas;

public final class GameScreen2 extends unnamed.Scene implements GameData{ 

	
	/**
	 * Loaded on first entry to stage 134 or 137 and drawn near the bottom of both exit screens.
	 */
	private Image lineImage = null;
	/**
	 * Loaded on first entry to stage 138 and drawn full screen by the 0x8000000 paint branch.
	 */
	private Image exitImage = null;
	
	//--------------------------------------------

	private static int charWidth ;
	/**
	 * Both labels stay null until the first setSoftKeyLabels call; after that they hold "" instead
	 * of null, and paint skips only null.
	 */
	private static String softLeftText  = null;
	private static String softRightText = null;

	/**
	 * Shared helper that does the anchored image and text drawing for every screen and for the
	 * learn-mode back buffer.
	 */
	private static GraphicsHelper painter = new GraphicsHelper();

	
	//-----------------------------------------------------
	
	
	static final Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public boolean dirty = false;


	// ============== 加载资源 ====================
	private static Image[] imageCache = new Image[244];
	private static SoundManager soundManager = SoundManager.getInstance();
	/**
	 * Filled in ten-entry chunks by load steps 3 to 8 (0–9, 10–19 … 50–55); a slot whose load
	 * throws stays null.
	 */
	private static ResourceLoader[] midiSounds = new ResourceLoader[56];

	/**
	 * Off-screen 240x300 canvas where learn mode paints a chapter's first scene once, so paint can
	 * copy a 120x120 window of it as a preview.
	 */
	private static Image backBuffer = Image.createImage(240, 300); // 缓冲区
	private static Graphics bufferGraphics = backBuffer.getGraphics(); // 缓冲区句柄
	
	/**
	 * Holds the stage for the next frame: each case pushes exactly what the following update pops,
	 * and the constructor seeds it with 0, the loading stage.
	 */
	private static IntStack stateMachine = new IntStack(10);

	/**
	 * Bitmask of screen parts for the next paint; update sets it per stage, and paint clears it
	 * after drawing, so a stage that sets nothing draws none of the flagged screens.
	 */
	private static int drawFlags; // 标记状态
	
	//-------------------------------------------------------
	
	private int titleIndex = 0;
	/**
	 * Indexed by how many answers in a five-question block were correct, clamped to 0..5.
	 */
	private String[] titleNames = { "・・・", "难以启齿", "马马虎虎", "潜力无穷",	"得心应手", "无人能及" };
	private int subIndex = 0;
	private int timer = 0;

	/**
	 * Nonzero scene result carried from stage 55 to stage 56: 1 counts as correct, -1 as wrong.
	 */
	private int lastResult = 0;

	/** 当前状态 */
	private volatile int currentStage;
	
	/**
	 * Text drawn centered at y 200 whenever the flags include 0x200000 or 0x100, such as the
	 * verdict after a learn-mode question.
	 */
	private String message = "";
	/**
	 * Set when the application reports a pause; the next paint redraws the confirmation dialog
	 * over a scanline veil if stage 122 is current, then clears it.
	 */
	private boolean overlayPending = false;
	private int rankIndex = 0;
	private Random random = new Random();
	/** 当前章节 */
	private int chapterIndex = 0;
	/**
	 * rowCursor chooses one of five groups of ten chapters (the tabs in paint) and colCursor the
	 * chapter within that group; chapterIndexOf combines them.
	 */
	private static CyclicCounter rowCursor = new CyclicCounter(5);// 章节选择循环计数器
	private static CyclicCounter colCursor = new CyclicCounter(10);// 章节选择循环计数器

	
	/**
	 * Page shown by the exam introduction (stage 48) and the help pages (stages 92/93); both wrap
	 * or stop at pageCount.
	 */
	private int pageIndex = 0; // 帮助页数
	private int pageCount = 4;
	/**
	 * Counts frames on the result screens; it drives the radar growth and reveals the rank box
	 * after 5 frames and the rank name after 10.
	 */
	private int animFrame = 0;

	/** 题号 */
	private int questionIndex = 0;

	/** 总题数 */
	private int questionCount = 50;

	/** 各项得分 */
	private static int[] sectionScores = new int[6];
	/**
	 * Per-section counts that computeSectionScores fills and sectionScores is derived from; a
	 * section is column 2 of a question's ruleTable row.
	 */
	private static int[] sectionTotals = new int[6];
	private static int[] sectionCorrect = new int[6];
	private int timeLimit = 0;
	private int rankResult = 0;
	/** 评级名称 */
	private String[] rankNames = { "神人", "菜鸟", "圣斗士", "草根一族", "富二代", "90后", "普度众生",
			"爱心大使", "知心大姐", "俯卧撑", "外交大使", "花花公子", "能说会道", "御宅族", "领导", "纯爷们",
			"跑龙套的", "打酱油的", "外星人", "智者", "小聪明", "很傻很天真", "达人", "犀利哥", "屁民",
			"脑残", "", "" };

	/** 当前场景对象 */
	private Scene currentScene;

	/** 当前场景类型 */
	private int sceneType = 0;
	/** 加载的进度条 */
	private final ProgressBar loadingScreen;

	/**
	 * loadingProgress is the percentage the progress bar shows during stage 0, and loadStep is the
	 * next step loadResources will run.
	 */
	private int loadingProgress = 0;
	private int loadStep = 0;
	/** 应用程序的频道数为一 */
	private int channelCount = 1;// MIDI的频道数
	

	/**
	 * 背景音乐ID列表 
	 */
	private int[] bgmIds = new int[] {18, 27, 3, 
									  13, 26, 32, 
									  36, 41, 27, 
									  46, 47, 48 };
	
	/**
	 * currentBgm is the id last given to playBgm, or -1 when stopped; pendingSound is a sound id
	 * queued by playSound and started at the end of update.
	 */
	private int currentBgm = -1;
	private int pendingSound = -1;
	
	/**
	 * Last volume passed to setBgmVolume; saved as volume / 20 in saveData[2], so the default
	 * level 5 becomes 100.
	 */
	private static int volume = 0;
	
	/**
	 * Layout used by the code: bytes 0–1 are the signature 92, 32; 2 is the volume level; 3 is set
	 * after a finished exam; 4–6 flag the specialIds; 10–29 hold five big-endian best scores;
	 * 30–229 the last finished exam's answers; 230 onward the in-progress exam written by
	 * saveProgress.
	 */
	public byte[] saveData = new byte[1024];
	private int dataVariant = 0;
	/**
	 * Only row 0 is used, as dataVariant is set to 0; its first two values are the signature
	 * loadGame checks and the third is the default volume level.
	 */
	private final int[][] defaultSaveData = { { 0x5C, 0x20, 5 },
			{ 0x5C, 0x20, 5, 1, 1, 1, 1 } };
	/**
	 * When the question at the current index has one of these ids, stage 56 sets saveData[4 +
	 * position] to 1.
	 */
	private final int[] specialIds = { 77, 89, 16 };
	
	private int difficulty = 0;
	/** 连续得分 */
	private int comboCount = 0;
	/** 最好分数　*/
	private int[] bestScores = new int[5];
	
	/**
	 * answerProgress holds the running exam's per-question results (1 correct, 0 otherwise);
	 * savedAnswers keeps the last finished exam's copy that stage 102 re-scores.
	 */
	private byte[] answerProgress = new byte[200];
	
	private byte[] savedAnswers = new byte[200];

	/**
	 * Full-scale value for each of the six radar axes; a score equal to it reaches the end of the
	 * axis.
	 */
	private int[] radarMax = { 100, 100, 100, 100, 100, 100 };
	
	/**
	 * Total correct answers needed for the top rank (50) and for the four graded bands checked in
	 * calcRank.
	 */
	private static int[] rankThresholds = new int[] { 50, 44, 38, 32, 26 };// 各评级所需的答对题数
	 	
	/**
	 * Created in load step 9; randomScaled depends on it, so the jitter drawing helpers can only
	 * run after loading.
	 */
	private static Random seedRandom;
	
	private OptionMenu menuMain;
	private OptionMenu menuLevel;
	private OptionMenu menuHelp;
	private OptionMenu menuPause;
	//--------------------------------------------

	private static boolean backRequested = false;
	
	/**
	 * backRequested marks that the help pages were opened from the pause menu. When the
	 * interrupted stage sees it, it sets ignoreKeys, and on the next frame ignoreKeys reopens the
	 * pause menu, so leaving help returns to that menu.
	 */
	private static boolean ignoreKeys = false;
	
	
	

	/**
	 * State of the open dialog: the text index into dialogTexts, the stage to push on OK or
	 * cancel, and the drawFlags to restore behind it when overlayPending redraws it.
	 */
	private int dialogIndex = 0;
	private int okState = -1;
	private int cancelState = -1;
	private int savedFlags = -1;
	
	private OptionMenu menuDialog;
	private String[] dialogTexts = { "",
			"你要初始化游戏数据？", "是否返回主菜单？", "您确定要退出游戏吗？" };

	/**
	 * Last soft key mode applied, so setSoftKeys rebuilds the labels only when the mode changes.
	 */
	private int softKeyMode = -1;
	
	
	private ScreenTransition transition;
	/**
	 * True while a transition started with loadAfter runs; update then holds the stage machine
	 * until the transition's type goes negative.
	 */
	private boolean transitionActive = false;
	
	/**
	 * Creates the five menus and the progress bar, measures one wide glyph as charWidth for
	 * centering dialog text, and pushes stage 0 so the first update starts loading.
	 */
	public GameScreen2(GmApplication application)
	{
		super(application);
		menuMain = new OptionMenu(this,4);
		menuLevel = new OptionMenu(this,5);
		menuHelp = new OptionMenu(this,1);
		menuPause = new OptionMenu(this,2);
		menuDialog =  new OptionMenu(this,3);
		
		loadingScreen = new ProgressBar(getWidth(), getHeight(), "正在加载...",
				"©2010 Example Studio");
		transition = new ScreenTransition(this);
		charWidth = textFont.stringWidth("中");
		stateMachine.push(0);
	}

	/**
	 * Makes this screen current in the application, which is what lets update reach repaint at its
	 * end.
	 */
	public final void show() {
		application.setScreen(this);
	}



	/**
	 * Fisher–Yates shuffle of indexTable in place: each position i, from the end down, swaps with
	 * a random j in 0..i. With three entries, i = 2 picks j in 0..2 and i = 1 picks j in 0..1.
	 */
	private void shuffleQuestions() {
		for (int i = indexTable.length - 1; i >= 0; i--) {
			int j = random.nextInt(i + 1);
			int tmp=indexTable[j];
			indexTable[j]=indexTable[i];
			indexTable[i]=tmp;
			
		}
	}

	
	/**
	 * Handles one frame: reads input, handles pause and hide, possibly holds for a transition,
	 * runs the popped stage, starts any queued sound, then repaints. Any Throwable replaces this
	 * screen with a MessageScene built from errorMessages.
	 */
	public final void update() 
	{
		try 
		{			
		application.onSoundChoice(true);
		// firstKey is the key code polled for this frame, and continuousKey the held-key bitmask
		// the scenes receive.
		int firstKey = getInput().poll();
		int continuousKey = getInput().getKeyStates();
		// With no held key, a polled code is mapped to the matching GameCanvas flag, so scenes
		// that read only continuousKey still see single presses (2 or 12 becomes UP_PRESSED, 5 or
		// 16 FIRE_PRESSED).
		if (continuousKey == 0) {
			switch (firstKey) {
			case 2:
			case 12:
				continuousKey = GameCanvas.UP_PRESSED;
				break;
			case 4:
			case 13:
				continuousKey = GameCanvas.LEFT_PRESSED;
				break;
			case 6:
			case 14:
				continuousKey = GameCanvas.RIGHT_PRESSED;
				break;
			case 8:
			case 15:
				continuousKey = GameCanvas.DOWN_PRESSED;
				break;
			case 5:
			case 16:
				continuousKey = GameCanvas.FIRE_PRESSED;
				break;
			}

		}

		// The application's pause flag is consumed once: it is cleared here, the dialog overlay is
		// requested, and sound resumes.
		if (application.isPaused()) {
			overlayPending = true;
			application.clearPaused();
			soundManager.resume();
		}

		// While transitionActive, stage 10 goes on top of the stage pushed last frame; 10 has no
		// case, so it is simply popped and the real stage waits beneath it until the transition's
		// type turns negative.
		this.transition.advance();
		if (transitionActive) {
			setSoftKeys(0);
			stateMachine.push(10);
			if (transition.getType() < 0) {
				transitionActive = false;
			}
		}

		currentStage = stateMachine.pop();
		// While the canvas is hidden, sound stops and this frame's input is dropped; 16 or 5
		// unhides it and resumes sound, except in the listed result, dialog and menu stages.
		if (SceneCanvas.hidden) {
			soundManager.stopAll();
			if (firstKey == 16 || firstKey == 5) {
				SceneCanvas.hidden = false;
				if ((currentStage != 53) && (currentStage != 64)
						&& (currentStage != 67) && (currentStage != 78)
						&& (currentStage != 122) && (currentStage != 84)
						&& (currentStage != 49)) {
					soundManager.resume();
				}
			}
			firstKey = -1;
			continuousKey = 0;

			// Staying hidden during a question sends play back to stage 53 with timer 1, so the
			// question number shows again and stage 54 rebuilds the question's scene.
			if (SceneCanvas.hidden && currentStage == 53) {
				timer = 1;
			} else if (SceneCanvas.hidden && currentStage == 55) {
				currentStage = 53;
				timer = 1;
			}
		}
		// Kept to compare with what a menu returns: a menu answering its own stage means no choice
		// was made.
		int initialStage = currentStage;
		switch (currentStage) {

		/**
		 * ********************** 初始状态 **********************
		 */
		case 0:
			// Runs one loadResources step per frame so the progress bar repaints between steps;
			// stage 2 follows once it returns true.
			setSoftKeys(0);
			if (loadResources()) {
				stateMachine.push(2);
				break;
			}
			stateMachine.push(0);
			break;
		/** *********************** 开始界面 ********************** */
		case 2:
			// chapterOrder keeps indexTable's order from before any shuffle, so learn mode lists
			// chapters in a fixed order while exams reorder indexTable.
			System.arraycopy(indexTable, 0, chapterOrder, 0,
					indexTable.length);

			stateMachine.push(32);
			break;

		/** 初始化首页 **/
		case 32:
			message = "";
			setSoftKeys(0);
			// The exam length is the size of indexTable; stage 52 goes to the results when
			// questionIndex reaches it.
			questionCount = indexTable.length;
			System.gc();

			stateMachine.push(33);
			clearInput();

			// playBgm ignores an id that is already current, so returning to the title keeps the
			// same music running instead of restarting it.
			if (currentBgm != 0) {
				playBgm(bgmIds[0]);
				resumeBgm();
			}
			drawFlags = 4;
			resetTransition(0x1, false);
			menuMain.updateState();
			menuLevel.updateState();
			break;

		/** 首页按键 **/
		case 33:
		{
			setSoftKeys(1);
			// handleKey returns the stage of the chosen item, or 33 when nothing was chosen; key
			// 18 instead opens the exit screen with sound stopped.
			int selected = menuMain.handleKey(33, firstKey);
			if (firstKey == 18) {
				soundManager.stopAll();
				stateMachine.push(137);
				break;
			}
			if (selected != initialStage) {
				stateMachine.push(selected);
				this.startTransition(1, true);
				break;
			}
			drawFlags = 4;
			stateMachine.push(33);
			break;
		}
			/** 初始化难易度状态 **/
		case 34:
			setSoftKeys(10);
			if (currentBgm != 0) {
				playBgm(bgmIds[0]);
				resumeBgm();
			}
			drawFlags = 8;
			stateMachine.push(35);
			resetTransition(0x1, false);
			break;
		/** 进入难易度状态 **/
		case 35: {
			setSoftKeys(10);
			int i = menuLevel.handleKey(35, firstKey);
			drawFlags = 8;
			// The highlighted item is read every frame, so difficulty also picks which best score
			// paint shows.
			difficulty = menuLevel.getSelected();
			// A choice is taken only if the menu returned a stage, key 18 was not pressed and no
			// return from help is pending; otherwise the pause menu opens with 32 as its OK stage.
			if (i >= 0 && firstKey != 18 && !ignoreKeys) {
				if (i != initialStage) {
					stateMachine.push(i);
					this.startTransition(0x5, true);
					break;
				}
				if (backRequested) {
					ignoreKeys = true;
				}
				stateMachine.push(35);
				break;
			}
			ignoreKeys = false;
			enterDialog(2, 32, 35, 1024);
			break;
		}
		/** ***********************闲人模式 ********************** */

		/** 初始化闲人模式 */
		case 36: {
			stopBgm();
			subIndex = 0;
			sceneType = 0;
			int stageConfig = 0;
			// Difficulty 0 builds scene type 0 with config 9, 1 builds type 6 with config 2, and 2
			// builds type 12 with config 1; any other value builds type 0 with config 0.
			if (difficulty == 0) {
				sceneType = 0;
				stageConfig = 9;
			} else if (difficulty == 1) {
				sceneType = 6;
				stageConfig = 2;
			} else if (difficulty == 2) {
				sceneType = 12;
				stageConfig = 1;
			}
			comboCount = 0;
			currentScene = createScene(sceneType, stageConfig);

			stateMachine.push(38);
			resetTransition(0x1, false);
			setSoftKeys(3);
			break;
		}
		/** 闲人失败了 */
		case 39:
			stopBgm();
			// Only a streak above the stored best for this difficulty replaces it; saveGame then
			// writes it to bytes 10 + 4 × difficulty onward.
			if (bestScores[difficulty] < comboCount) {
				bestScores[difficulty] = comboCount;
			}
			saveGame();
			stateMachine.push(34);
			startTransition(1, true);
			clearInput();
			break;
		/** 进入闲人模式 */
		case 38: {
			final int result;
			// Result 1 adds a win, capped at 999999999 so the counter stays within nine digits;
			// -1, or key 18, ends the run through stage 39.
			if ((result = currentScene.update(firstKey, continuousKey)) != 0) {
				if (result == 1) {
					comboCount++;
					if (999999999 < comboCount) {
						comboCount = 999999999;
					}
				} else if (result == -1) {
					stateMachine.push(39);
					break;
				}
			}
			if (firstKey == 18) {
				stateMachine.push(39);
				break;
			}
			timeLimit = 6;
			stateMachine.push(38);
			drawFlags = 16;
			break;
		}

		/** ********************The ExamenMode*******************  */
		/** 继续上次的考试 */
		case 42: {
			setSoftKeys(0);
			stopBgm();
			subIndex = 0;
			pageIndex = 0;
			int n = 231;
			// Restores an unfinished exam from saveData: the question number at 231, the answers
			// from 232, and the question order from 431, which saveProgress wrote.
			questionIndex = saveData[n++];
			for (int i = 0; i < answerProgress.length; i++) {
				answerProgress[i] = saveData[n++];
			}
			n = 431;
			for (int i = 0; i < indexTable.length; i++) {
				indexTable[i] = saveData[n++];
			}
			stateMachine.push(52);
			startTransition(1, true);
			break;
		}
		/** 开始新的考试 */
		case 43:
			// Reorders the questions and clears answers and section counts, then shows the
			// introduction (flag 64) followed by the paged explanation.
			shuffleQuestions();
			setSoftKeys(0);
			questionIndex = 0;
			titleIndex = 0;
			subIndex = 0;
			pageIndex = 0;
			for (int i = 0; i < 200; i++) {
				answerProgress[i] = 0;
			}
			clearSectionScores();
			drawFlags = 64;
			stateMachine.push(47);
			resetTransition(0x1, false);
			break;
		case 47:
			setSoftKeys(6);
			// Any of 17, 16 or 5 moves on; other keys keep the introduction on screen.
			if ((firstKey != 17) && (firstKey != 16) && (firstKey != 5)) {
				drawFlags = 64;
				stateMachine.push(47);
				break;
			}
			stateMachine.push(48);
			resetTransition(0x1, false);
			break;
		case 48:
			// Each confirm key turns a page; after the last of pageCount pages the empty progress
			// is saved and the first question starts.
			if ((firstKey == 17) || (firstKey == 16) || (firstKey == 5)) {
				pageIndex++;
				if (pageCount <= pageIndex) {
					saveProgress(0);// 记录进度
					stateMachine.push(52);
					startTransition(1, true);
					break;
				}
				resetTransition(0x1, false);
			}
			drawFlags = 128;
			stateMachine.push(48);
			break;
		case 49:
			setSoftKeys(7);
			stopBgm();
			drawFlags = 2048;
			// Both answers wipe the save data while keeping the volume level and clear the exam;
			// 17 starts a fresh exam at stage 52 and 18 returns to the title.
			if (firstKey == 17) {// 用户选择重新开始
				resetSaveData();// 摧毁档案的存档
				saveData[2] = (byte) (volume / 20);
				saveGame();
				menuMain.setSelected(0x1);
				menuMain.updateState();
				menuLevel.updateState();
				questionIndex = 0;
				for (int i = 0; i < 200; i++) {
					answerProgress[i] = 0;
				}
				clearSectionScores();
				stateMachine.push(52);
				startTransition(0x5, true);
			} else if (firstKey == 18) {// 用户选择否
				resetSaveData();
				saveData[2] = (byte) (volume / 20);
				saveGame();
				menuMain.setSelected(0x1);
				menuMain.updateState();
				menuLevel.updateState();
				questionIndex = 0;
				for (int i = 0; i < 200; i++) {
					answerProgress[i] = 0;
				}
				clearSectionScores();
				stateMachine.push(32);
				startTransition(0x5, true);
			} else {
				stateMachine.push(49);
			}
			break;
		case 52: //初始化试题部分
		{
			setSoftKeys(0);
			timer = 0;
			subIndex = 0;
			stopBgm();
			// When questions remain, execution falls through into stage 53 in the same frame to
			// start the question-number display.
			if (questionCount <= questionIndex) {// 当题目号数比总题数多则证明考试完成，显示总成绩
				stateMachine.push(66);
				break;
			}

		}
		case 53: //真正进入考试
		{
		
			// The number stays up for about 30 frames; a confirm key sets timer to 30, which
			// becomes 31 after the increment, so the next frame moves on.
			drawFlags = 256;
			
			// 显示约30帧后进入下一步
			if (30 < timer) {
				message = "";
				stateMachine.push(54);
				this.startTransition(1, true);
			} else {
				if ((firstKey == 16) || (firstKey == 17) || (firstKey == 5)) {
					timer = 30;
				}
				stateMachine.push(53);
				timer++;
			}
			break;
		}
		/** 初始化考试状态 */
		case 54:
		{
			setSoftKeys(0);

			try {//提取相应题号的题目属性
				int i = questionIndex;
				int j = subIndex;
				// A ruleTable row holds groups of four values per sub-stage: scene type, config,
				// and section at offset 2. subIndex 1 reads offsets 4 and 5; an index past the
				// row's end wraps to the first group.
				int k = j << 2;
				if (ruleTable[indexTable[i]].length <= k) {
					k = 0;
				}
				sceneType = ruleTable[indexTable[i]][k];
				int stageConfig = ruleTable[indexTable[i]][k + 1];
				currentScene = createScene(sceneType, stageConfig);
			} catch (Exception ignored) {
			}
			stateMachine.push(55);
			clearInput();
			resetTransition(1, false);
			System.gc();
			break;
		}
		/** 考试状态分发 */
		case 55:
		{
			setSoftKeys(2);
			int result = 0;
			// Only the listed scene types are updated; any other sceneType leaves result 0, so the
			// stage just repeats.
			switch (sceneType) {
			case -3:
			case -2:
			case -1:
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				result = currentScene.update(firstKey, continuousKey);
				break;
			default:
				break;
			}
			// Result 2 moves to the question's next sub-stage through stage 54; any other nonzero
			// result is settled by stage 56.
			if (result != 0) {
				if (result == 2) {
					subIndex += 1;
					stateMachine.push(54);
					break;
				}
				else
				{
				lastResult = result;
				stateMachine.push(56);
				break;
				}
			}
			// A pending return from help sets ignoreKeys here, so the next frame reopens the pause
			// menu as if key 18 had been pressed.
			if ((firstKey != 18) && (!ignoreKeys)) {
				if (backRequested) {
					ignoreKeys = true;
				}
				stateMachine.push(55);
				drawFlags = 1024;
				break;
			}
			ignoreKeys = false;
			enterDialog(2, 32, 55, 1024);
			break;
		}

		/** 考试结果显示状态 */
		case 56:
		{
			int k = lastResult;// 最后的结果
			message = "";
			if (k == 1) { // 正确
				answerProgress[questionIndex] = 1;
				saveProgress(questionIndex + 1);
				message = "正确";
			} else if (k == -1) { // 错误
				// A wrong answer counts the correct answers so far against the questions reached,
				// this one included. At the tenth question with 8 correct, 800 / 10 = 80, under
				// 85, so the exam fails and the order is reshuffled; 9 correct gives 90 and play
				// continues.
				int correct = 0;
				for (int i = 0; i < answerProgress.length; i++) {
					if (answerProgress[i] == 1) {
						correct++;
					}
				}
				int percent = correct * 100 / (questionIndex + 1);
				if (percent < 85) {
					shuffleQuestions();
					stateMachine.push(49);
					startTransition(2, true);
					break;
				}
				answerProgress[questionIndex] = 0;
				saveProgress(questionIndex + 1);
				message = "错误";
			}
			// Runs for every settled answer, right or wrong, before the save below writes the
			// flags out.
			for (int i = 0; i < specialIds.length; i++) {
				if (specialIds[i] == indexTable[questionIndex]) {
					saveData[i + 4] = 1;
				}
			}
			saveGame();
			questionIndex += 1;
			// After every fifth question a comment screen appears before the next question;
			// otherwise the next question starts at stage 52.
			if (questionIndex % 5 == 0) {
				stateMachine.push(62);
				break;
			}
			subIndex = 0;
			stateMachine.push(52);
			drawFlags = 0;
			break;
		}
		/** 每5道题目一个关 */
		case 62: {
			stopBgm();
			timer = 0;
			setSoftKeys(0);
			stateMachine.push(64);
			resetTransition(1, false);
			titleIndex = 0;
			// Counts entries marked correct from questionIndex − 5 onward, then clamps the count
			// to the range of titleNames.
			for (int i = 0; i < indexTable.length; i++) {
				if (answerProgress[(questionIndex - 5 + i)] == 1) {
					titleIndex += 1;
				}
			}
			if (titleIndex < 0){
				titleIndex = 0;
			}
			if (titleNames.length <= titleIndex) {
				titleIndex = titleNames.length - 1;
			}
			// Five correct picks quote 0–2, four picks 3–5, and fewer pick 6–9, using the instance
			// random.
			if (titleIndex == 5) {
				this.rankIndex = random.nextInt(3);
			} else if (titleIndex == 4) {
				this.rankIndex = 3 + random.nextInt(3);
			} else {
				this.rankIndex = 6 + random.nextInt(4);
			}
			break;
		}
		case 64: {
			drawFlags = 65536;
			// The comment screen holds for about 71 frames and cannot be skipped by keys.
			if (timer > 70) {
				stateMachine.push(52); // 再次执行试题设置
				startTransition(1, true);
				break;
			}
			timer += 1;
			stateMachine.push(64);
			break;
		}
		/** 考试结果 */
		case 66: {
			animFrame = 0;
			// Scores the finished exam, keeps its answers for later viewing, and computes the
			// rank; then execution falls into stage 67 to show it.
			computeSectionScores(questionIndex, answerProgress);
			System.arraycopy(answerProgress, 0, savedAnswers, 0,
					answerProgress.length);
			rankResult = calcRank();
			// Clearing byte 230 drops the in-progress marker saveProgress set, and byte 3 records
			// that an exam has been finished.
			saveData[230] = 0;
			saveData[3] = 1;
			saveGame();

		}

		case 67: {
			setSoftKeys(3);
			drawFlags = 131072;
			// Key 18 is ignored until the radar has grown for more than five frames.
			if ((5 < animFrame) && (firstKey == 18)) {// 动画播放完后按返回键回到菜单
				stateMachine.push(32);
				startTransition(1, true);
				break;
			}
			stateMachine.push(67);
			animFrame += 1;
			break;
		}

		/** **********************Learn Mode*******************  */
		case 72: { //初始化学习界面
			message = "";
			stopBgm();
			setSoftKeys(10);
			// Rebuilds the preview for the cursor's chapter: the chapter's first sub-stage runs
			// one update with no keys and is painted into backBuffer for paint to copy.
			chapterIndex = chapterIndexOf(rowCursor.getValue(),
					colCursor.getValue());
			currentScene = createLevelScene(chapterIndex, 0);// 拿到场景对象
			stateMachine.push(73);
			currentScene.update(0, 0);

			setColorRgb(bufferGraphics, 255, 255, 255);
			bufferGraphics.fillRect(0, 0, 240, 300);
			currentScene.paint(bufferGraphics);
			drawFlags = 1048576;
			System.gc();
			break;
		}
		/** 学习模块的主页 */
		case 73: {
			setSoftKeys(10);
			int stageIx = chapterIndex;
			if ((firstKey == 18) || (ignoreKeys)) {
				ignoreKeys = false;
				enterDialog(2, 32, 73, 1024);
			} else
			{
				if (backRequested) {
					ignoreKeys = true;
				}
				if ((firstKey == 16) || (firstKey == 17) || (firstKey == 5)) {
					stateMachine.push(74);
					startTransition(1, true);
				} 
				else 
				{
					// Up and down (2/12, 8/15) move colCursor through the ten chapters, and left
					// and right (4/13, 6/14) move rowCursor across the five groups.
					if ((firstKey == 12) || (firstKey == 2)) {
						colCursor.decrement();
					} 
					else 
					{
						if ((firstKey == 4) || (firstKey == 13)) {
							rowCursor.decrement();
						} 
						else 
						{
							if ((firstKey == 6) || (firstKey == 14)) {
								rowCursor.increment();
							} 
							else 
							{
								if ((firstKey == 8) || (firstKey == 15)) {
									colCursor.increment();
								}
							}
						}
					}
					chapterIndex = chapterIndexOf(rowCursor.getValue(),
							colCursor.getValue());
					// A changed chapter goes back to stage 72 to rebuild the preview; otherwise
					// the preview is refreshed in place.
					if (stageIx != chapterIndex) {
						stateMachine.push(72);
					} else {
						drawFlags = 1048576;
						stateMachine.push(73);
						currentScene.update(0, 0);
						setColorRgb(bufferGraphics, 255, 255, 255);
						bufferGraphics.fillRect(0, 0, 240, 300);
						currentScene.paint(bufferGraphics);
					}
				}
			}
			break;
		}
		/** 初始化第一个学习界面 */
		case 74:
			// Starts the chosen chapter at sub-stage 0 and falls into stage 75 to build its scene.
			setSoftKeys(0);
			stopBgm();
			subIndex = 0;
			clearInput();

		/** 初始化学习界面 */
		case 75: {
			currentScene = createLevelScene(chapterIndex, subIndex);
			stateMachine.push(76);
			resetTransition(1, false);
			setSoftKeys(3);
			System.gc();
			break;
		}
		/** 进入学习界面 */
		case 76: {
			setSoftKeys(3);
			final int result;
			if ((result = currentScene.update(firstKey, continuousKey)) != 0) {
				// Result 2 moves to the chapter's next sub-stage; any other nonzero result ends
				// the question with a verdict, 1 being correct.
				if (result == 2) {
					subIndex += 1;
					stateMachine.push(75);
					break;
				} else {
					message = "";
					if (result == 1)
						message = "解读正确";
					else {
						message = "解读错误";
					}
					stateMachine.push(77);
					break;
				}
			}
			if (firstKey == 18) {
				stateMachine.push(72);
				startTransition(1, true);
				break;
			} 
			else 
			{
			stateMachine.push(76);
			drawFlags = 1024;
			}
			break;
		}
		/** 学习题目结束 */
		case 77:
			stopBgm();
			clearInput();

		case 78: {
			// The verdict screen (title bar, dialog box and message) stays until key 18 returns to
			// the chapter browser.
			if (firstKey == 18) {
				stateMachine.push(72);
				startTransition(1, true);
				break;
			}
			stateMachine.push(78);
			drawFlags = 10485760;
			break;
		}
		case 82: {
			setSoftKeys(0);
			stateMachine.push(83);
			clearInput();
			drawFlags = 16777216;
			break;
		}

		/** ********************* 帮助页面 ************ */
		case 83: {
			setSoftKeys(11);
			int selected = menuHelp.handleKey(83, firstKey);
			// 25165824 is 0x1800000: the help list plus the title bar background.
			drawFlags = 25165824;
			if ((selected < 0) || (firstKey == 18)) {
				this.saveGame();
				stateMachine.push(32);
				break;
			}
			else if(124 == selected )
			{
				// Asks for confirmation before stage 124 resets the data; since the current stage
				// is 83, enterDialog opens the dialog at stage 122 rather than the pause menu.
				enterDialog( 1,	124, 83, drawFlags);
			}
			else
			{
				if (selected != initialStage) {
					stateMachine.push(selected);
					startTransition(1, true);
					break;
				}
				stateMachine.push(83);
			}
			break;
		}

		/** 暂停菜单 */
		case 84: {
			
			int selected = menuPause.handleKey(84, firstKey);
			drawFlags = 4194304;
			// No choice, choosing stage 42, or key 18 closes the menu and returns to the
			// interrupted stage.
			if ((selected < 0) || (selected == 42)
					|| (firstKey == 18)) {
				this.dialogIndex = 0;
				backRequested = false;
				stateMachine.push(cancelState);
			}
			else
			{
				if (selected != initialStage) {
					// Choosing stage 92 marks that help came from this menu, so closing help
					// returns to the interrupted stage instead of the title.
					if (selected == 92)
						backRequested = true;
					else {
						backRequested = false;
					}
					stateMachine.push(selected);
					break;
				}
				backRequested = true;
				stateMachine.push(84);

			}
			break;
		}
		case 92: {
			// Opening help resets to page 0 and falls into stage 93 to draw it.
			pageIndex = 0;
		}
		case 93: {
			setSoftKeys(3);
			drawFlags = 41943040;

			// Back returns to the interrupted stage when help was opened from the pause menu,
			// otherwise to the title.
			if (firstKey == 18) {
				if (backRequested)
					stateMachine.push(cancelState);
				else {
					stateMachine.push(32);
				}
				startTransition(5, true);
				break;
			} 
			
			if ((firstKey == 13) || (firstKey == 12) || (firstKey == 2)
					|| (firstKey == 4)) {
				pageIndex -= 1;

			} 
			else
				if ((firstKey == 14) || (firstKey == 15) || (firstKey == 16)
					|| (firstKey == 6) || (firstKey == 8) || (firstKey == 5)) {
				
					pageIndex += 1;
			}
			// Adding pageCount before the modulo keeps a backward step from page 0 positive: (−1 +
			// 4) % 4 = 3.
			pageIndex = ((pageIndex + pageCount) % pageCount);
			stateMachine.push(93);

			break;
		}
		/** 查看上次考试结果 */
		case 102: {
			animFrame = 0;
			// Restores the saved question order, re-scores the last finished exam's 50 answers and
			// falls into stage 103 to show the radar.
			int n = 431;
			for (int i = 0; i < indexTable.length; i++) {
				indexTable[i] = saveData[n++];
			}
			computeSectionScores(50, savedAnswers);// 计算后面的子项的得分
			rankResult = calcRank();// 计算等级
		}
		case 103: {
			drawFlags = 262144;
			setSoftKeys(3);
			if ((5 < animFrame) && (firstKey == 18)) {
				stateMachine.push(32);
				startTransition(1, true);
				break;
			}
			stateMachine.push(103);
			animFrame += 1;
			break;
		}
		/** 确认对话框 */
		case 122: {
			soundManager.stopAll();
			// Key 18 counts as cancel. OK stops the music and pushes okState; cancel returns to
			// help when it opened the dialog, otherwise back to the pause menu.
			int option = menuDialog.handleKey(0, firstKey);
			if (firstKey == 18) {
				option = -1;
			}
			if (option == 1) { // ok
				stopBgm();
				this.dialogIndex = 0;
				stateMachine.push(okState);
				break;
			}
			if (option == -1) { // cancel
				this.dialogIndex = 0;
				if (this.cancelState == 83) {//如果是从帮助界面
					stateMachine.push(cancelState);			
				}
				else
				{
					ignoreKeys = false;
					enterDialog(2, 32, this.cancelState, 1024);
				}
			} else {
				drawFlags = 268435456;
				stateMachine.push(122);
			}
			break;
		}
			/** 初始化游戏数据 */
			case 124:
				// Wipes the save data while keeping the current volume level, writes it, and moves
				// the main menu highlight to item 1.
				resetSaveData();
				saveData[2] = (byte) (volume / 20);
				saveGame();
				menuMain.setSelected(0x1);
				menuMain.updateState();
				menuLevel.updateState();
				stateMachine.push(32);
				break;
			/** 退出 */
			case 132:
				setSoftKeys(0);
				stateMachine.push(133);
				startTransition(1, true);
				break;
			case 133:
				// Stage 133 is reached only after stage 132's transition has finished, so the loop
				// stops after the fade.
				getApplication().stopLoop();
				break;
			case 134:
				if(lineImage == null)
				{
					try
					{
						lineImage = Image.createImage("/logo/line.png");
					}catch(Exception e){System.out.println(e.getMessage());}
				}
				setSoftKeys(7);
				soundManager.stopAll();
				drawFlags = 1610612736;
				if (firstKey == 18) {
					soundManager.resume();
					stateMachine.push(32);
				} else if (firstKey == 17) {
					// Key 17 starts a PlatformLinkThread and leaves through the exit stages; key
					// 18 returns to the title with sound resumed.
					new PlatformLinkThread(application, true)//
							.start();
					
					stateMachine.push(132);
				} else {
					stateMachine.push(134);
				}
				break;
			/** 关于游戏 */
			case 135:
				setSoftKeys(3);
				// Integer.MIN_VALUE is 0x80000000, the flag of the about screen in paint.
				drawFlags = Integer.MIN_VALUE;
				if (firstKey == 18) {
					stateMachine.push(32);
					break;
				}
				stateMachine.push(135);
				break;
			
			/** **********************Exit*******************  */
				
			/** 退出游戏的界面 */			
			case 137:
				if(lineImage == null)
				{
					try
					{
						lineImage = Image.createImage("/logo/line.png");
					}catch(Exception e){System.out.println(e.getMessage());}
				}			
				setSoftKeys(8);
				drawFlags = 67108864;
				// Key 17 returns to the title with sound resumed, and key 18 moves on to the
				// second exit screen, stage 138.
				if (firstKey == 17) {
					soundManager.resume();
					stateMachine.push(32);
				} 
				else
				{
					if (firstKey == 18)
					{
						stateMachine.push(138);
					} else {
						stateMachine.push(137);
					}
				}
				break;
			/** 退出提示界面 */	
			case 138:
				if (exitImage == null) {
					try {
						exitImage = Image.createImage("/logo/exit2wap.png");
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				setSoftKeys(9);
				drawFlags = 134217728;
				// Both soft keys exit through stage 132; only key 17 starts a PlatformLinkThread
				// first.
				if (firstKey == 17) {
					new PlatformLinkThread(application, true)
							.start();
					stateMachine.push(132);
				} 
				else 
				{
					if (firstKey == 18) {
						stateMachine.push(132);
					} else {
						stateMachine.push(138);
					}
				}
				break;
		}
		/** 播放待播放的音效 */
		if (this.pendingSound >= 0) {
			// The sound queued by playSound during this frame starts here, after the stage logic,
			// and the queue is cleared.
			startSound(this.pendingSound);
		}
		this.pendingSound = -1;
		// If the stage handed the display to another screen, this one skips its repaint.
		if (getApplication().getCurrentScreen() != this) {
			return;
		}
		repaint();
		}catch(Throwable e)
		{
			// Any error in the frame replaces this screen with a MessageScene showing
			// errorMessages.
			MessageScene error = new MessageScene(
					this.getApplication(), errorMessages);
			error.show();
		}		
	}


	/** 计算当前章节的索引 */
	private static int chapterIndexOf(int row, int col) {
		// Row 2, column 3 gives 23; the modulo keeps the result inside indexTable when it has
		// fewer than 50 entries.
		return (row * 10 + col) % indexTable.length;
	}

	/** 清空各分项得分 */
	private static void clearSectionScores() {
		// Only the totals and correct counts are cleared; sectionScores keeps its values until
		// computeSectionScores recomputes them.
		for (int i = 0; i < 6; i++) {
			sectionTotals[i] = 0;
			sectionCorrect[i] = 0;
		}
	}

	/**
	 * 计算各问题的得分 
	 */
	private void computeSectionScores(int count, byte[] answers) {
		// Counts correct answers and asked questions per section among the first count answers. A
		// total of zero is raised to 1 to avoid dividing by zero, then the score is a percentage:
		// 3 correct of 4 gives 75. An exception while totalling leaves the earlier scores in
		// place.
		clearSectionScores();
		for (int i = 0; i < count; i++) {
			if (answers[i] == 1) {
				sectionCorrect[ruleTable[indexTable[i]][2]] += 1;
			}
		}
		try {
			for (int i = 0; i < count; i++) {
				sectionTotals[ruleTable[indexTable[i]][2]] += 1;
			}
			for (int i = 0; i < 6; i++) {
				if (sectionTotals[i] == 0) {
					sectionTotals[i] = 1;
				}
				sectionScores[i] = 100 * sectionCorrect[i] / sectionTotals[i];
			}
		} catch (Exception ignored) {
		}
	}

	/** 计算评级 */
	private int calcRank() {
		// Fifty correct returns rank 0. Otherwise the first threshold met among 44, 38, 32 and 26
		// gives band i = 0..3, and the result is 2 + 4 × best section + i, where best is the first
		// section with the top score. With 40 correct and best section 3, band 1 gives 15; under
		// 26 returns 1.
		int correct = 0;
		for (int i = 0; i < 6; i++) {
			correct += sectionCorrect[i];
		}
		if (rankThresholds[0] <= correct) {
			return 0;
		}
		for (int i = 0; i < 4; i++) {
			if (rankThresholds[(i + 1)] <= correct) {
				int top = -1;
				int topIndex = 0;
				int[] scores = sectionScores;
				for (int j = 0; j < scores.length; j++) {
					if (scores[j] > top) {
						top = scores[j];
						topIndex = j;
					}
				}
				return (2 + (topIndex << 2) + i);
			}
		}
		return 1;
	}

	/** 创建当前关卡的场景对象 */
	private Scene createLevelScene(int chapterIndex, int stageIndex) {
		// Like stage 54, but reads chapters through chapterOrder so learn mode keeps the
		// unshuffled order; an out-of-range stage index falls back to the first group of four.
		int i = stageIndex << 2;
		if (ruleTable[chapterOrder[chapterIndex]].length <= i) {
			i = 0;
		}
		sceneType = ruleTable[chapterOrder[chapterIndex]][i];
		int stageConfig = ruleTable[chapterOrder[chapterIndex]][(i + 1)];
		return createScene(sceneType, stageConfig);
	}

	/** 根据类型创建相应的场景对象 */
	private Scene createScene(int type, int stageConfig) {
		// Maps a ruleTable scene type to its Scene class; types -3 to -1 and any unlisted type
		// build StoryScene with config 0, ignoring stageConfig.
		switch (type) {

		case -3:
		case -2:
		case -1:
			return new StoryScene(this, 0);
		case 0:
			return new PuzzleStage(this, stageConfig);
		case 1:
			return new StageScene(this, stageConfig);
		case 3:
			return new StoryScene(this, stageConfig);
		case 4:
			return new Stage(this, stageConfig);
		case 5:
			return new TetrisBoard(this, stageConfig);
		case 6:
			return new BallGame(this, stageConfig);
		case 8:
			return new TennisScene(this, stageConfig);
		case 9:
			return new RunnerStage(this, stageConfig);
		case 10:
			return new BattleScene(this, stageConfig);
		case 11:
			return new GameStage2(this, stageConfig);
		case 13:
			return new GameScreen(this, stageConfig);
		case 14:
			return new GameStage(this, stageConfig);
		case 12:
			return new StageScreen(this, stageConfig);
		case 15:
			return new QuizScene(this, stageConfig);
		default:
			return new StoryScene(this, 0);
		}
	}

	/**
	 * ************************************************** 绘制界面
	 * **************************************************
	 */
	protected final void paint(Graphics g) {
		// When the dialog is to be redrawn after a pause, the flags given to enterDialog come
		// back, so the scene behind the dialog is drawn first.
		if (overlayPending && currentStage == 122) {
			drawFlags = savedFlags;
		}
		painter.setFont(g, textFont);
		// Stage 0 shows only the loading bar; stages from 32 up use the flag-driven screens below.
		if (currentStage == 0) {
			loadingScreen.drawProgress(g, loadingProgress);
		}

		if (32 <= currentStage) {

			/** 首页背景 */
			if ((drawFlags & 4) != 0) {

				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);

				drawSprite(g, 5, 42, 208, 96, 0, 32, 96);// 标题
				// LOGO
				drawSprite(g, 5, 40, 16, 0, 16, 48, 130);
	
				// 首页菜单
				
				int menuY = 216 - (menuMain.getEnabledCount() << 4);
				// The menu is raised 16 pixels for each enabled item above y 216: four enabled
				// items start at y 152.
				menuMain.paintItems(g, 144, menuY, 20, 0);
				
			
			}

			
			/** 难易度选择界面 */
			if ((drawFlags & 8) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);

				drawSprite(g, 5, 42, 208, 96, 0, 32, 96);
				drawSprite(g, 5, 40, 16, 0, 16, 48, 130);
				// 难易度选择菜单
				menuLevel.paint(g, 144, 136, 0);

				// Best streak for the highlighted difficulty, drawn right-aligned at x 219 by
				// drawNumber.
				int n = bestScores[difficulty];
			
				drawSprite(g, 5, 80, 196, 0, 176, 160, 32);
				drawNumber(g, 219, 203, n);
				drawSprite(g, 5, 218, 204, 160, 160, 16, 12);
			}

			/** 闲人模式和考试模式的界面 */
			if ((drawFlags & 0x410) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
			       // Mask 0x410 covers survival mode (0x10) and exam or learn play (0x400); the
			       // scene paints itself for the same types that update calls in stage 55.
			       switch(this.sceneType) 
			       {
				        case -3:
				        case -2:
				        case -1:
				        case 0:
				        case 1:
				        case 3:
				        case 4:
				        case 5:
				        case 6:
				        case 8:
				        case 9:
				        case 10:
				        case 11:
				    	case 12:
				    	case 13:
				    	case 14:
				        case 15:
				        currentScene.paint(g);
				         break;
			         default:
			         break;      
			       }				
				
				if ((drawFlags & 0x10) != 0) {
					// 闲人模式分数
					drawNumber(g, 223, 17, comboCount);
				}
			}

			/** 每5题的评语界面 */
			if ((drawFlags & 65536) != 0) {

				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
			
				drawSprite(g, 5, -4, 211, 96, 0, 32, 96);// 标题
				
				setColorRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
				
				drawSprite(g, 0, 176, 0, 0, 32, 112, 16);

				setColor(g, 0x000000);
				int x = 160;// 160
				// Each line of the chosen quote is drawn vertically in a column, moving 22 pixels
				// left per line from x 160.
				for (int i = 0; i < quotes[rankIndex].length; i++) {
					drawMultilineText(g, quotes[rankIndex][i],
							x, 60);
					x -= 22;
				}
			}

			/** 挑战失败界面 */
			if ((drawFlags & 0x800) != 0) {
				setColor(g, 0xFFFFFF);
				g.fillRect(0, 0, 240, 300);

				drawSprite(g, 5, -4, 211, 96, 0, 32, 96);// 标题

				setColor(g, 0x000000);
				String[] ss = { "你挑战失败！", "", "", "", "是否重新开始游戏" };
				int y = 100;
				for (int i = 0; i < ss.length; i++) {
					// Centers each line on the 240-pixel width; - binds before >>, so this is (240
					// − width) / 2.
					drawText(g, ss[i],
							240 - textFont.stringWidth(ss[i]) >> 1, y);
					y += 22;
				}

			}

			/** 考试结束的界面 */
			if ((drawFlags & 0x60000) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);

				setColorRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);

				// The same radar page serves both result stages: 0x20000 (just-finished exam) and
				// 0x40000 (last exam) differ only in the title sprite.
				if ((drawFlags & 0x20000) != 0) {
					drawSprite(g, 0, 166, 0, 0, 64, 112, 16);
				}
				else
				if((drawFlags & 0x40000) != 0 )
				{
					drawSprite(g, 0, 168, 0, 0, 96, 112, 16);//最终评鉴
				}
				
			      final int CENTER_X = 117;
			      final int CENTER_Y = 96;
			      final int[] percent = new int[sectionScores.length];
			      System.arraycopy(sectionScores, 0, percent, 0, percent.length);
			      
			      final int[] newX    = new int[percent.length];
			      final int[] newY    = new int[percent.length];
			      
			      // 随动画帧逐步展开
			      for(int i = 0 ; i < percent.length ; i ++){
			        // The drawn value grows by radarMax / 10 = 10 points per frame and stops at
			        // the real score, so each axis is complete by frame 10.
			        if((animFrame * radarMax[i] / 10) < percent[i]){
			          percent[i] = animFrame * radarMax[i] / 10;
			        } 
			      }
			      final int polygonCoordinateSet[] = {  
			              0, - 60, + 51, - 32, + 51, + 32,
			              0, + 60, - 51, + 32, - 51, - 32,
			      };
			      final int resize[]  = {  
			               0, -1, 0, 0,
			               0, -1, 0, 0,
			               0, -1, 0, 0,
			      };
			      for(int i = 0 ; i < newX.length ; i ++){
			        // A vertex sits at the axis end scaled by score / 100; score 70 reached at
			        // frame 4 is drawn as 40, so on axis 0 (0, −60) y = 96 − 24 + resize = 71,
			        // resize being −1 on axes 0, 2 and 4.
			        newX[i]   = CENTER_X + polygonCoordinateSet[i << 1] * percent[i] / radarMax[i] + resize[i << 1];
			        newY[i]   = CENTER_Y + polygonCoordinateSet[(i << 1) + 1] * percent[i] / radarMax[i] + resize[(i << 1) + 1];
			      }
			      
			      
			      setColorRgb(g, 64, 64, 64);
			      g.fillArc(56, 35, 122, 122, 0, 360);
			      
			      setColorRgb(g, 0xd4, 0xd4, 0xd4);
			      g.fillArc(57, 36, 120, 120, 0, 360);
			      
			      setColorRgb(g, 255, 59, 0);
			      // The filled shape is a fan of triangles from the centre through consecutive
			      // vertices, with the last triangle closing back to vertex 0.
			      for(int i = 0 ; i < percent.length - 1 ; i++){
			         g.fillTriangle(CENTER_X, CENTER_Y, newX[i], newY[i], newX[i + 1], newY[i + 1]);
			      }
			      g.fillTriangle(CENTER_X      , CENTER_Y, 
			                                   newX[percent.length - 1], newY[percent.length - 1], 
			                                   newX[0], newY[0]);
			      
			      setColorRgb(g, 64, 64, 64);
			      // 各项的轴线
			      for(int i = 0 ; i < percent.length ; i ++){
			        // Axes are drawn at full length regardless of score, over the filled shape.
			        g.drawLine(CENTER_X, CENTER_Y, CENTER_X + polygonCoordinateSet[i << 1],           CENTER_Y + polygonCoordinateSet[(i << 1) + 1]);
			        }
			      
			      g.fillArc(CENTER_X - 2, CENTER_Y - 2, 5, 5, 0, 360);
			      
			      final int imagePosSet[]  = {  
			            -22, -76,
			            54, -43,
			            57, 25,
			            -17, 60,
			            -94, 27,
			            -99, -42
			      };
			      
			      // Each section's label comes from sheet 4, row 16 + 16 × i, placed by the
			      // offsets in imagePosSet.
			      for(int i = 0 ; i < 6 ; i ++){
			    	  drawSprite(g, 4, CENTER_X + imagePosSet[i << 1],
			    			            CENTER_Y + imagePosSet[(i << 1) + 1], 0, 16 + (i << 4), 48, 16);
			      }
			       
				// The rank box appears after 5 frames and the rank name after 10, centered by
				// assuming 12 pixels per character.
				if (5 < animFrame) {
					setColorRgb(g, 64, 64, 64);
					g.fillRect(8, 172, 226, 63);

					setColorRgb(g, 255, 255, 255);
					g.fillRect(9, 173, 224, 61);
					drawSprite(g, 4, 16, 180, 0, 112, 176, 16);

					if (10 < animFrame) {
						String ss = new StringBuffer(String.valueOf(rankNames[rankResult])).append("　級").toString();	
						setColorRgb(g, 255, 0, 0);
						drawText(g, ss, 120-6*ss.length(), 224);
					}
				}			
				drawSprite(g, 5, -4, 211, 96, 0, 32, 96);// 标题
				setColor(g, 0x000000);
			}

			/** 题号界面 */
			if ((drawFlags & 256) != 0) {
				
					setColorRgb(g, 255, 255, 255);
					g.fillRect(0, 0, 240, 300);
					
					// 得到当前第N道题
					int len = 1;
					// Splits the one-based question number into 1 to 3 digits: question 12 gives
					// len 2 and digits 1 and 2.
					if(100 <= questionIndex + 1)
						len = 3;
					else
						if(10 <= questionIndex + 1)
							len = 2;
					
					// Digits are 24 pixels wide and centered on 120; for two digits x = 96, and
					// the brackets go at 58 and 144.
					int x = 120 - len * 24 / 2;
					int cr[] = new int[3];
					if(len == 1){
					  cr[0] = (questionIndex + 1) % 10;
					}
					if(len == 2){
					  cr[0] = (questionIndex + 1) / 10;
					  cr[1] = (questionIndex + 1) % 10;
					}
					if(len == 3){
					  cr[0] = (questionIndex + 1) / 100;
					  cr[1] = (questionIndex + 1) / 10 % 10;
					  cr[2] = (questionIndex + 1) % 10;
					}
					for(int i = 0 ; i < len ; i ++)
					{
					drawSprite(g, 5, x + i * 24, 104, 24 * cr[i], 208, 24, 32);
					}
					
					drawSprite(g, 5, x - 38, 104, 160, 176, 32, 32);
					drawSprite(g, 5, 120 + len * 24 / 2, 104, 192, 176, 32, 32);
					
			}
				
			/** 考试开始前的说明界面 */
			if ((drawFlags & 64) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				drawHelpMenu(g);
			}
			

			/** 考试介绍界面 */
			if ((drawFlags & 128) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				drawQuestionList(g);
				
			}

			/** 带标题栏的白色背景 */
			if ((drawFlags & 8388608) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);

				setColorRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
			
			}

			/** 帮助菜单界面 */
			if ((drawFlags & 16777216) != 0) {
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				setColorRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
				drawSprite(g, 0, 176, 0, 0, 16, 112, 16);
				menuHelp.paintItems(g, 60, 68, 28, 0);// 绘制帮助的列表
			}

			/** 考试说明分页界面 */
			if ((drawFlags & 0x2000000) != 0) {
				drawSprite(g, 0, 166, 0, 0, 0, 112, 16);
				drawText(g, new StringBuffer( String.valueOf(pageIndex + 1))
								.append("/").append(pageCount).toString(), 120,
						290);
				drawQuestionList(g);
			}

			/** 学习界面 */
			if ((drawFlags & 0x100000) != 0) {
				// Paints the chapter browser: the title bar, the preview copied from backBuffer,
				// five group tabs, and the ten chapters of the current group.
				painter.setFont(bufferGraphics, textFont);
				setColorRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				setColorRgb(g, 0, 0, 0);
				g.fillRect( 0, 0, 240, 22);
				drawSprite(g, 0, 128, 0, 0, 48, 112, 16);
				
				setColorRgb(g, 64, 64, 64);
				g.fillRect(116, 44, 122, 122);
				// chapterPositions holds an x, y pair per chapter index, picking the 120x120
				// window of backBuffer copied to 117, 45.
				painter.drawAlignedImage(g, backBuffer, 117, 45,
						chapterPositions[(rowCursor.getValue() * 10 + colCursor.getValue()) << 1],
						chapterPositions[((rowCursor.getValue() * 10 + colCursor.getValue()) << 1) + 1],
						120, 120, 20);

				String[] ss = { "１", "２", "３", "４", "５" };
				setColorRgb(g, 0, 0, 0);
				final int x = 0;
				final int y = 20;
				
				for(int i = 0 ; i < 5 ; i ++){				
				drawSprite(g, 5, x + i * 24, y, 48, 144, 32, 32);
				drawText(g, ss[i], x + i * 24 + 6, y + 22);
				}
				
				// The current group's tab is redrawn with the highlight sprite over the plain one
				// drawn in the loop.
				drawSprite(g, 5, x + rowCursor.getValue() * 24         , y, 48    , 112, 32, 32);
				drawText(g, ss[rowCursor.getValue()], x + rowCursor.getValue() * 24 + 6, y + 22);
				// 学习界面的各个章节的选择
				int chapterIx = rowCursor.getValue() * 10 ;

				// Labels come through chapterOrder, so row 2 lists chapters 20 to 29 of the
				// unshuffled order; the icon marks colCursor's line.
				for (int i = 0; i < 10; i++) {
					int y2 = 68 + i * 20;
					drawText(g, labels[chapterOrder[i + chapterIx]], 16, y2 + 18);//显示章节
					if (i == colCursor.getValue())//显示游标
						drawIcon(g, 0, y2 - 1);
					}
			}

			/** 台词框 */
			if ((drawFlags & 0x200000) != 0) {
			
				// The box grows 20 pixels for each line the chapter has in labelTable; errors
				// while drawing it are swallowed.
				int chapterIx = chapterOrder[chapterIndex];
				int optionCount = labelTable[chapterIx].length;
				
				int boxHeight = optionCount * 20;
				try {
					
				setColorRgb(g, 0, 0, 0);
					
				g.fillRect(38, 90, 165, boxHeight + 10);
				g.fillRect(22, 106, 197, boxHeight - 32 + 10);
				
				drawSprite( g, 5, 22, 90, 	48, 16, 16, 16);
				drawSprite( g, 5, 22, boxHeight + 95 - 16 + 5, 48, 32, 16, 16);
				drawSprite( g, 5, 203, 90, 64, 16, 16, 16);
				drawSprite( g, 5, 203, boxHeight + 95 - 16 + 5, 64, 32, 16, 16);
				
				setColorRgb(g, 255, 255, 255);
				for (int i = 0; i < optionCount; i++) {
					drawText(g, labelTable[chapterIx][i], 27, 114 + i * 20);
				}
			
				drawSprite(g, 0, 176, 0, 0, 80, 112, 16);
				}
				catch(Exception e)
				{
				}
			}

			/** 答题结果 */
			if ((drawFlags & 0x200100) != 0) {
				// Mask 0x200100 shows the message on both the question-number screen (0x100) and
				// the learn verdict box (0x200000).
				setColor(g, 0x000000);
				drawText(g, message, 120 - textFont.stringWidth(message) / 2, 200);
			}

			/** 信息对话框 */
			if ((drawFlags & 0x10000000) != 0) {
				
					setColorRgb(g, 255, 255, 255);
					g.fillRect(31, 90, 179, 128);
					g.fillRect(15, 106, 211, 96);
					
					drawSprite(g, 5, 15, 90, 48, 80, 32, 32);
					drawSprite(g, 5, 15, 202, 48, 64, 16, 16);
					drawSprite(g, 5, 210, 90, 64, 48, 16, 16);
					drawSprite(g, 5, 210, 202, 64, 64, 16, 16);
					
				
				setColorRgb(g, 0x0, 0, 0);
				// Centers by treating every character as charWidth wide, the width measured for
				// one wide glyph in the constructor.
				int xPos = 120 - dialogTexts[dialogIndex].length() * charWidth / 2;
				drawText(g, dialogTexts[dialogIndex],
						xPos, 132);
				menuDialog.paintItems(g, 100, 145, 25, 0);
				
			}

			/** 暂停菜单界面 */
			if ((drawFlags & 4194304) != 0) {
				
				setColorRgb(g, 255, 255, 255);
				g.fillRect(31, 90, 179, 128);
				g.fillRect(15, 106, 211, 96);
				
				drawSprite(g, 5, 15, 90, 48, 80, 32, 32);
				drawSprite(g, 5, 15, 202, 48, 64, 16, 16);
				drawSprite(g, 5, 210, 90, 64, 48, 16, 16);
				drawSprite(g, 5, 210, 202, 64, 64, 16, 16);
				//暂停选择菜单
				menuPause.paintItems(g,60,117,20,0);
				
			}

			/** 退出时的界面 */
			if ((drawFlags & 0x60000000) != 0) {
				// Mask 0x60000000 is set by stage 134; anchor 33 is BOTTOM | HCENTER, so text and
				// the line image are centered horizontally above the given y.
				setColor(g, 0x0);
				g.fillRect(0, 0, getWidth(), getHeight());
				setColor(g, 0xFFFFFF);
				g.drawString("是否退出游戏联网？", getWidth() >> 1, getHeight() >> 1, 33);			
				g.drawImage(this.lineImage, this.getWidth() >> 1, this.getHeight() - 25, 33);
				
			} else if ((drawFlags & 0x80000000) != 0) {
				// About screen: fixed lines drawn 20 pixels apart from y 30.
				setColor(g, 0xFFFFFF);
				g.fillRect(0, 0, 240, 300);
				setColor(g, 0x0);
				String[] ss = { "游戏名称：", "《读空气》", "", "公司名称：", "Example Studio", "",
						"公司网址：", "www.examplestudio.example", "", "客服电话：",
						"010-00000000", "", "客服邮箱：", "support@examplestudio.example" };
				int y = 30;
				for (int i = 0; i < ss.length; i++) {
					 drawText( g, ss[i], 12, y);
					y += 20;
				}

			} else if (( drawFlags& 0x4000000) != 0) {
				// First exit screen, stage 137, drawn the same way as the 0x60000000 branch with
				// different text.
				setColor(g, 0x0);
				g.fillRect(0, 0, getWidth(), getHeight());
				setColor(g, 0xFFFFFF);
				g.drawString("确认退出", getWidth() >> 1, getHeight() >> 1, 33);		
				g.drawImage(this.lineImage, this.getWidth() >> 1, this.getHeight() - 25, 33);
				
			}
			if ((drawFlags & 0x8000000) != 0) {
				setColor(g, 0x0);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				g.drawImage(this.exitImage, 0, 0, 20);
			}
		}
		
		// The transition draws over every screen part; the soft key bar and the hidden cover come
		// after it.
		transition.render(g);

		// Flags last one paint; update sets them again each frame for stages that stay on a
		// screen.
		drawFlags = 0;
		
		if (overlayPending) {
			if (currentStage == 122) {
				setColor(g, 0x0);
				// Every other row up to 320 is drawn black over the frame as a veil behind the
				// redrawn dialog.
				for (int i = 0; i < 320; i += 2) {
					g.drawLine(0, i, 240, i);
				}
				setColorRgb(g, 255, 255, 255);
				g.fillRect(41, 95, 159, 88);
				g.fillRect(25, 111, 191, 56);
				
				drawSprite(g, 5, 25, 95, 48, 80, 32, 32);
				drawSprite(g, 5, 25, 167, 48, 64, 16, 16);
				drawSprite(g, 5, 200, 95, 64, 48, 16, 16);
				drawSprite(g, 5, 200, 167, 64, 64, 16, 16);
				
				setColorRgb(g, 0, 0, 0);
				int xPos = 120 - dialogTexts[dialogIndex].length() * charWidth / 2;
				drawText(g, dialogTexts[dialogIndex],
						xPos, 138);
				menuDialog.paintItems(g, 100, 139, 20, 0);
			}
			overlayPending = false;
		}
	
		// The bottom 20 pixels (y 300–320) hold the soft key labels, left-aligned at x 5 and
		// right-aligned at x 235.
		setColor(g, 0x000000);
		g.fillRect(0, 300, 240, 20);
		setColor(g, 0xFFFFFF);
	
		if (softLeftText != null) {
			painter.drawAlignedText(g, softLeftText, 5, 313, 6);
		}
		if (softRightText != null) {
			painter.drawAlignedText(g, softRightText, 235, 313, 10);
		}
		// A hidden canvas covers everything with a black screen and a prompt; update waits for 16
		// or 5.
		if (SceneCanvas.hidden) {
			setColor(g, 0x000000);
			g.fillRect(0, 0, getWidth(), getHeight());		
			setColor(g, 0xFFFFFF);
			g.drawString("按确定键继续", getWidth() >> 1, getHeight() >> 1, 33);
		}	
	}

	/**
	 * ************************************************** 绘制功能
	 * **************************************************
	 */



	/** 绘制小数字 */
	public final void drawSmallNumber(Graphics g, int n) {
		// Draws the digits of n / 10 from sheet 1, 23 pixels apart from x 193: one digit below
		// 100, otherwise two. Drawing happens only when n's last digit is under 5; n = 123 draws 1
		// and 2, while n = 47 draws nothing.
		int x = 193;
		int y = 270;
		int tens = n / 10;
		int k = (n < 100)?1:2;
		
		int li[] = new int[2];
		
		if(k == 1){
		li[0] = tens %10;
		}else{
		li[0] = tens /10;
		li[1] = tens %10;
		}
		
		for(int i = 0 ; i < k ; i ++){
		  if(n % 10 < 5){
		    drawSprite(g, 1, x + i * 23, y, 23 * li[i], 0, 23, 24);		    
		  }
		}
	}

	/**
	 * ************************************************** 资源读取 **************************************************
	 */

	private static String[] resourceBaseNames;// 声音列表
	private static String[] resourceImageNames;// 图片列表

	/** 分步加载资源，全部完成时返回true */
	private boolean loadResources() {
		/* 加载资源 */
		DataInputStream in = null;
		// One step per call, each setting the bar's percentage; steps 0–9 end by advancing
		// loadStep and returning false, and step 10 returns true.
		switch (loadStep) {
		case 0:
			loadingProgress = 10;
			loadingScreen.setColor(0, 16119285);
			loadingScreen.setColor(1, 13684687);
			loadingScreen.setColor(2, 7829367);
			loadingScreen.setColor(3, 16256526);
			loadingScreen.setColor(4, 16119285);
			loadingScreen.setColor(5, 1513239);
			setSoftKeys(0);
			break;
		case 1:
			loadingProgress = 20;
			try {
				in = new DataInputStream(this.getClass().getResourceAsStream(
						"/bin/etc/resfilenameBase.bin"));
				// Each name table starts with an int count followed by that many UTF strings.
				resourceBaseNames = new String[in.readInt()];// 第一个参数是数据的个数
				for (int i = 0; i < resourceBaseNames.length; ++i)
					resourceBaseNames[i] = in.readUTF();
				in.close();

				in = new DataInputStream(this.getClass().getResourceAsStream(
						"/bin/etc/resfilenameImage.bin"));
				resourceImageNames = new String[in.readInt()];
				for (int i = 0; i < resourceImageNames.length; ++i)
					resourceImageNames[i] = in.readUTF();
				in.close();

				in = new DataInputStream(this.getClass().getResourceAsStream(
						"/bin/etc/titleStr.bin"));
				// These files' leading counts are read and skipped; the fixed sizes of labels,
				// chapterPositions and labelTable decide how much is read.
				in.readInt();
				for (int i = 0; i < labels.length; ++i)
					labels[i] = in.readUTF();
				in.close();
			
				in = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/chapterPos.bin"));
				in.readInt();
				for (int i = 0; i < chapterPositions.length; ++i)
					chapterPositions[i] = in.readInt();
				in.close();
				
				in = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/serifuStr.bin"));
				in.readInt();
				// Each dialogue entry carries its own line count before its strings.
				for (int i = 0; i < labelTable.length; ++i) {
					labelTable[i] = new String[in.readInt()];
					for (int j = 0; j < labelTable[i].length; ++j) {
						labelTable[i][j] = in.readUTF();
					}
				}
				in.close();
			} catch (Exception e) {
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			break;
		case 2:
			loadingProgress = 30;
			// Image 239 goes straight into the cache without a ring slot, so ensureImageLoaded
			// never evicts it.
			imageCache[239] = loadImage(239);
		
			break;
		case 3:
			loadingProgress = 40;
			// Files are named "/" + base name + ".MID"; a failed load is printed and leaves its
			// slot null.
			for (int i = 0; i < 10; i++) {
				try {
					midiSounds[i] = new ResourceLoader("/"+ resourceBaseNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}

			break;
		case 4:
			loadingProgress = 50;
			for (int i = 10; i < 20; i++) {
				try {
					midiSounds[i] = new ResourceLoader("/"+ resourceBaseNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;
		case 5:
			loadingProgress = 60;
			for (int i = 20; i < 30; i++) {
				try {
					midiSounds[i] = new ResourceLoader("/"+ resourceBaseNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;
		case 6:
			loadingProgress = 70;
			for (int i = 30; i < 40; i++) {
				try {
					midiSounds[i] = new ResourceLoader("/"+ resourceBaseNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;
		case 7:
			loadingProgress = 80;
			for (int i = 40; i < 50; i++) {
				try {
					midiSounds[i] = new ResourceLoader("/"+ resourceBaseNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;
		case 8:
			loadingProgress = 90;
			for (int i = 50; i < 56; i++) {
				try {
					midiSounds[i] = new ResourceLoader("/"+ resourceBaseNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;
		case 9:
			loadingProgress = 100;
			// Seeds the jitter generator here, after which randomScaled can be used.
			seedRandom = new Random(System.currentTimeMillis());
			loadGame();
			// The volume level is set from the sound switch after loading the save: 0 when
			// disabled, otherwise 5, applied as 100.
			if (GmApplication.soundDisabled) {
				saveData[2] = 0;
			} else {
				saveData[2] = 5;
			}
			this.setBgmVolume(saveData[2] * 20);
			menuHelp.updateState();
			menuDialog.updateState();
			menuPause.updateState();
			break;
		// Reached on the call after step 9; loadStep stays at 10, so further calls keep returning
		// true.
		case 10:
			System.gc();
			return true;
		}
		++loadStep;
		return false;
	}
	
	/** 绘制图标 */
	final void drawIcon(Graphics g, int l, int y) {
		// Draws the 16x16 cursor icon from sheet 5 at source 80, 0.
		drawSprite(g, 5, l, y, 80, 0, 16, 16);
	}

	/** 绘制图片 */
	public final void drawImageAt(Graphics g, int resId, int l, int t) {
		// Anchor 20 is TOP | LEFT, so l and t are the image's top-left corner.
		ensureImageLoaded(resId);
		final Image image = imageCache[resId];
		g.drawImage(image, GraphicsHelper.alignX(l, image.getWidth() , 20),
				       GraphicsHelper.alignY(t, image.getHeight(), 20), 20);
	}

	/** 绘制图片 */
	public final void drawSprite(Graphics g, int id, int dstX, int dstY, int x,
			int y, int w, int h) {
		// Draws the w x h region at x, y of sheet id with its top-left at dstX, dstY, loading the
		// sheet first if it was evicted.
		ensureImageLoaded(id);
		painter.drawAlignedImage(g, imageCache[id], dstX, dstY, x, y, w, h,20);
	}

	/**
	 * Shifts the sprite by 0 or 1 pixel on each axis for a shake; a negative w or h means the
	 * whole sheet width or height.
	 */
	final void drawCenteredSprite(Graphics g, int id, int dstX, int dstY, int x,
			int y, int w, int h) {
		int dw = w;
		int dh = h;
		int offsetX = GameScreen2.randomScaled(3);
		int offsetY = GameScreen2.randomScaled(3);
		ensureImageLoaded(id);
		if (w < 0) {
			dw = imageCache[id].getWidth();
		}
		if (h < 0) {
			dh = imageCache[id].getHeight();
		}
		painter.drawAlignedImage(g, imageCache[id],
				dstX - (offsetX / 2), dstY - (offsetY / 2), x, y, dw, dh,
				20);
	}

	/**
	 * Draws a 100x160 region starting at column x, row 0 of the sheet, with the same 0–1 pixel
	 * shake.
	 */
	final void drawFixedSprite(Graphics g, int id, int dstX, int dstY, int x,
			int y, int w, int h) {
		int offsetX = GameScreen2.randomScaled(3);
		int offsetY = GameScreen2.randomScaled(3);
		ensureImageLoaded(id);
		painter.drawAlignedImage(g, imageCache[id],
				dstX - (offsetX / 2), dstY - (offsetY / 2), x, 0, 100, 160,
				20);
	}

	/** 绘制带随机抖动的高亮块 */
	static void fillHighlight(Graphics g, int l, int t, int w, int h) {
		// Draws a rectangle grown by 0–2 pixels on each axis and moved back by half that growth,
		// so it flickers around l, t, w, h.
		int offX = GameScreen2.randomScaled(3);
		int offY = GameScreen2.randomScaled(3);
		int x1 = l - offX / 2;
		int y1 = t - offY / 2;
		g.fillRect(x1, y1, offX + w, offY + h);
	}

	/** 绘制文字 */
	static void drawText(Graphics g, String str, int l, int t) {
		// Anchor 36 is BOTTOM | LEFT, so t is the bottom of the text.
		g.drawString(str, l, t, 36);
	}

	/** 绘制多行文字 */
	public final void drawMultilineText(Graphics g, String str, int x, int y) {
		// Writes str vertically, one character every charWidth pixels down; a full-width comma is
		// moved 8 right and 5 up to sit beside the previous character.
		int len = str.length();
		for (int i = 0; i < len; i++) {
			if (str.substring(i, i + 1).equals("，")) {
				drawText(g, str.substring(i, i + 1), x + 8, y + i
						* charWidth - 5);
			} else {
				drawText(g, str.substring(i, i + 1), x, y + i
						* charWidth);
			}
		}
	}

	// ================= 缓存图片 ==================
	/** 最近使用的图片编号 */
	private static int[] recentImageIds = new int[8];
	/** 当前图片缓存中的次序 */
	private static int recentIndex = 0;

	/** 如果图片不在缓存里则加载到缓存并把原先缓存里最先使用的释放掉 */
	private void ensureImageLoaded(int index) {
		// Keeps at most eight images loaded through a ring of ids: loading a new one frees the
		// image whose id sits in the current slot, then stores the new id there. The mask & 07
		// wraps the slot 7 → 0, so the ninth load frees the first.
		if (imageCache[index] == null) {
			imageCache[recentImageIds[recentIndex]] = null;
			imageCache[index] = loadImage(index);
			recentImageIds[recentIndex] = index;
			recentIndex = (recentIndex + 1) & 07;
		}
	}

	/** 真正加载图片的方法 */
	private Image loadImage(int index) {
		// Returns null when the file is missing or fails to decode.
		Image rs = null;
		try {
			rs = Image.createImage(new StringBuffer("/")
					.append(resourceImageNames[index]).toString());
		} catch (Throwable ignored) {
		}
		System.gc();
		return rs;
	}

	/** 播放背景音乐 */
	final void playBgm(int id) {
		// Only ids 0–22 are accepted; anything else just marks the music stopped. This only sets
		// channel 0's source; resumeBgm starts it.
		if (id == currentBgm) {
			return;
		}
		try {
			if ((id >= 0) && (id < 23)) {
				currentBgm = id;
				soundManager.setSource(0, midiSounds[id]);
				// 只是设置到接受端
			} else {
				currentBgm = -1;
			}
		} catch (Exception ignored) {
		}
	}

	/** 播放背景音乐 */
	final void resumeBgm() {
		// Starts channel 0 unless the canvas is hidden or something is already playing, then
		// reapplies the saved volume level × 20.
		if (SceneCanvas.hidden) {
			return;
		}
		try {
			if (SoundManager.isPlaying(0)) {
				return;
			}
			if (currentBgm >= 0) {
					soundManager.play(0, 0);
					this.setBgmVolume(saveData[2] * 20);
			} else {
				soundManager.stopAll();
			}
		} catch (Exception e) {
			System.out.println("playBgm() 异常>>" + e.getMessage());
		}
	}

	/** 停止播放背景音乐 */
	final void stopBgm() {
		// Also forgets currentBgm, so the next playBgm call reloads the track even with the same
		// id.
		soundManager.stopAll();
		currentBgm = -1;
	}

	/** 停止所有音之 */
	final void stopAllSounds() {
		// Stops each of channelCount channels in turn.
		for (int channelId = 0; channelId < channelCount; channelId++){
			soundManager.stopChannel(channelId);
		}
	}

	/** 播放音之 */
	final void playSound(int id) {
		// Drops the request while channel 0 is busy; otherwise it loads the sound now and update
		// starts it after the frame's stage logic.
		if (SoundManager.isPlaying(0)) {
			return;
		}
		pendingSound = id;
		soundManager.setSource(0, midiSounds[id]);
	}
	
	public static void startSound(int id)
	{
		 // Ids below 22 call play with 0 as the second argument, and others with 1.
		 if(id < 22)
        	 soundManager.play(0, 0);
      	 else
      		 soundManager.play(0, 1);
    }

	/** 音量调节 */
	final void setBgmVolume(int vol) {
		// Applies the volume to every channel and remembers it, so the level stored in saveData[2]
		// can be computed as vol / 20.
		for (int channelId = 0; channelId < channelCount; channelId++) {
			soundManager.setVolume(channelId, vol);
		}
		volume = vol;
	}

	/**
	 * ************************************************** 控制流程
	 * **************************************************
	 */

	private void saveGame() {
		// Packs each best score big-endian into bytes 10 + 4i onward (300 becomes 0, 0, 1, 44) and
		// the last exam's answers into 30–229, then writes all 1024 bytes to the record store.
		// Write errors are swallowed.
		for (int i = 0; i < 5; i++) {
			saveData[(10 + (i << 2))] = (byte) (bestScores[i] >>> 24);
			saveData[(10 + (i << 2) + 1)] = (byte) (bestScores[i] >> 16);
			saveData[(10 + (i << 2) + 2)] = (byte) (bestScores[i] >> 8);
			saveData[(10 + (i << 2) + 3)] = (byte) bestScores[i];
		}
		for (int i = 0; i < savedAnswers.length; i++) {
			saveData[(i + 30)] = savedAnswers[i];
		}
		Connection connection = null;
		OutputStream output = null;
		try {
			// saveGame and loadGame open the same record store name.
			connection = ResourceLoader.open("rms://KukiYomi1");
			output = ((OutputConnection) connection).openOutputStream();
			for (int i = 0; i < saveData.length; i++) {
				output.write(saveData[i]);
			}
			output.flush();
		} catch (Throwable ignored) {
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (connection != null)
					connection.close();
			} catch (Throwable ignored) {
			}
		}
	}

	/** 加载游戏数据 */
	private void loadGame() {
		Connection connection = null;
		InputStream in = null;
		try {
			// Reads the store into saveData, then unpacks the best scores the way saveGame packs
			// them. A read failure leaves the buffer as it was.
			connection = ResourceLoader.open("rms://KukiYomi1");
			in =  ((InputConnection) connection)
					.openInputStream();
			in.read(saveData);
		} catch (Throwable ignored) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable ignored) {
			}
		}
		for (int i = 0; i < 5; i++) {
			bestScores[i] = (saveData[(10 + (i << 2))] & 0xFF) << 24
					| (saveData[(10 + (i << 2) + 1)] & 0xFF) << 16
					| (saveData[(10 + (i << 2) + 2)] & 0xFF) << 8
					| (saveData[(10 + (i << 2) + 3)] & 0xFF);
		}
		// Without the signature bytes 92 and 32 the data is replaced by defaults and written back
		// immediately.
		if ((saveData[0] != 92) || (saveData[1] != 32)) {
			resetSaveData();
			saveGame();
		}
		for (int i = 0; i < savedAnswers.length; i++) {
			savedAnswers[i] = saveData[(i + 30)];
		}
	}

	/** 重设保存的数据 */
	private void resetSaveData() {
		// Copies the default row and zeroes the rest, then recomputes the best scores from those
		// zero bytes.
		dataVariant = 0;
		for (int i = 0; i < 1024; i++) {
			if (i < defaultSaveData[dataVariant].length) {
				saveData[i] = (byte) defaultSaveData[dataVariant][i];
			} else {
				saveData[i] = 0;
			}
		}
		for (int j = 0; j < 5; j++) {
			bestScores[j] = (saveData[(10 + (j << 2))] & 0xFF) << 24
					| (saveData[(10 + (j << 2) + 1)] & 0xFF) << 16
					| (saveData[(10 + (j << 2) + 2)] & 0xFF) << 8
					| (saveData[(10 + (j << 2) + 3)] & 0xFF);
		}
	}

	/** 记录问题进度 */
	private void saveProgress(int questionNumber) {
		// Records an unfinished exam: marker 1 at 230, the next question number at 231 and the
		// answers after it, then marker 1 at 430 and the question order from 431, which stage 42
		// reads back.
		int n = 230;
		saveData[(n++)] = 1;
		saveData[(n++)] = (byte) questionNumber;
		for (int i = 0; i < answerProgress.length; i++) {
			saveData[n++] = answerProgress[i];
		}
		n = 430;
		saveData[(n++)] = 1;
		for (int i = 0; i < indexTable.length; i++) {
			saveData[(n++)] = (byte) indexTable[i];
		}
		saveGame();
	}

	/** 说明画面 */
	private void drawHelpMenu(Graphics g) {
		setColor(g, 0x000000);
		int y = 60;
		for (int i = 0; i < GameData.freeModeIntro.length; i++) {
			drawText(g, freeModeIntro[i], 13, y);
			y += 20;
		}
	}

	/** 考试说明 */
	private void drawQuestionList(Graphics g) {
		setColor(g, 0x000000);
		int y = 50;
		// pageIndex must be a valid page of helpTexts; stages 48 and 93 keep it in range.
		for (int i = 0; i < GameData.helpTexts[pageIndex].length; i++) {
			drawText(g, helpTexts[pageIndex][i], 13, y);
			y += 20;
		}
	}

	/** 仿Math.random的随机数方法 */
	public static int randomScaled(int maxVal) {
		// The low 20 bits give 0 to 1048575; scaling by maxVal and shifting right 20 yields 0 to
		// maxVal − 1, so 3 gives 0, 1 or 2.
		return (seedRandom.nextInt() & 0xFFFFF) * maxVal >> 20;
	}

	/** 取绝对值 */
	public static int abs(int v) {
		// Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
		return v < 0 ? -v : v;
	}

	/** 绘制数字 */
	private void drawNumber(Graphics g, int x, int y, int number) {
		// First counts the digits (0 counts as one), then draws them right to left in 8-pixel
		// steps starting at x − 8. For 305 at x 219, the 5 lands at 211, the 0 at 203 and the 3 at
		// 195.
		int powerCount = 0;
		int n = number;
		do {
			n /= 10;
			powerCount++;
		} while (n != 0);
		x -= 8;
		n = number;
		int i = 0;
		do {
			drawSprite(g, 5, x - (i << 3), y, 80 + ((n % 10) << 3), 160, 8, 12);
			n /= 10;
			i++;
		} while (--powerCount > 0);
	}

	/** 显示信息模态框 */
	private void enterDialog(int dialogIndex,int okState,int cancelState,int savedFlags)
	{
		// Dialog 1 preselects item 1 and the others item 0. From the help stage the confirmation
		// dialog (122) opens; from any other stage the pause menu (84) opens, with okState and
		// cancelState telling either where to go next.
		this.dialogIndex = dialogIndex;
		switch (this.dialogIndex) {
		case 1:
			menuDialog.setSelected(1);
			break;
		default:
			menuDialog.setSelected(0);
			break;
		}		
		this.okState = okState;
		this.cancelState = cancelState;
		this.savedFlags = savedFlags;
		this.setSoftKeys(11);
		if (currentStage == 83)
			stateMachine.push(122);
	    else
		stateMachine.push(84);
		// Starts a transition without freezing the stage machine, so the menu takes input at once.
		this.transition.start(0x2, 0);
		this.transitionActive = false;
	}


	static void setColorRgb(Graphics g, int red, int green, int blue) {
		// Masks each component to 0–255 before calling Graphics.setColor.
		g.setColor(red & 0xFF, green & 0xFF, blue & 0XFF);
	}

	static void setColor(Graphics g, int rgb) {
		// Keeps only the low 24 bits, the RGB part, of rgb.
		g.setColor(rgb & 0xFFFFFF);
	}

	private void setSoftKeys(int mode) {
		// Modes map to fixed label pairs; a mode outside 0–11 keeps the current labels but is
		// still remembered.
		if (softKeyMode != mode) {
			switch (mode) {
			case 0:
				setSoftKeyLabels(null, null);
				break;
			case 1:
				setSoftKeyLabels("确定", "退出");
				break;
			case 2:
				setSoftKeyLabels(null, "暂停");
				break;
			case 3:
				setSoftKeyLabels(null, "返回");
				break;
			case 4:
				setSoftKeyLabels("确定", null);
				break;
			case 5:
				setSoftKeyLabels("确定", "暂停");
				break;
			case 6:
				setSoftKeyLabels("继续", null);
				break;
			case 7:
				setSoftKeyLabels("是", "否");
				break;
			case 8:
				setSoftKeyLabels("否", "是");
				break;
			case 9:
				setSoftKeyLabels("确定", "退出");
				break;
			case 10:
				setSoftKeyLabels(null, "菜单");
				break;
			case 11:
				setSoftKeyLabels("确定", "返回");
				break;
			}
		}
		softKeyMode = mode;
	}

	private static void setSoftKeyLabels(String l, String r) {
		// A missing label is stored as an empty string, so the labels are never null again after
		// the first call.
		if (l == null) {
			softLeftText = "";
		} else {
			softLeftText = l;
		}
		if (r == null) {
			softRightText = "";
		} else {
			softRightText = r;
		}
	}

	private void resetTransition(int type, boolean reset) {
			// Starts transition 5 with 1 and clears transitionActive, so stages keep running while
			// it plays.
			transition.start(0x5, 0x1);
			transitionActive = false;
	}

	final void startTransition(int type, boolean loadAfter) {
		// Starts transition 6 with the given type; with loadAfter true, update holds the pushed
		// stage until the transition ends.
		transition.start(0x6, type);
		transitionActive = loadAfter;
	}
}
