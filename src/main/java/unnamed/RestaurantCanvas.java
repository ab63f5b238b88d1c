package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import old.GameMIDlet;

/**
 * This class draws the game and runs as a Runnable. It also receives MBox callbacks through
 * InfoListener. Most timing and input state is static, so every instance shares it.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

	/**
	 * This is static, so every canvas instance shares one MIDlet reference.
	 */
	private static GameMIDlet midlet;

	private static long startTime;

	private boolean paused = false;

	private boolean active = true;

	/**
	 * These are the starting screen dimensions in pixels, 240 by 320. They are public and static,
	 * so other classes read them directly.
	 */
	public static int screenWidth = 240;

	public static int screenHeight = 320;

	public static final Font font;

	public static final int lineHeight;

	private static int charWidth;

	private static int frameRate;

	private static int frameDelay;

	private static int tickCounter;

	private static int keysCurrent;

	/**
	 * Together with keysCurrent and keysPrevious, this keeps key state across ticks. keysPrevious
	 * starts at 0, so no key counts as already held on the first tick.
	 */
	private static int keysNext;

	private static int keysPrevious;

	private static int tickCount;

	private static int gameState;

	public static int state;

	/**
	 * This starts at 101 rather than 0.
	 */
	public int frameCounter = 101;

	static {
		keysPrevious = 0;
		tickCount = 0;
		// gameState starts at 2 rather than 0.
		gameState = 2;
		// The MIDP constants are system face (0), plain style (0) and small size (8).
		font = Font.getFont(0, 0, 8);
		// Two pixels of spacing are added below each line, so a 14 px font gives 16 px rows.
		lineHeight = font.getHeight() + 2;
		// This is the width of one wide glyph in the current font, measured at run time rather
		// than fixed.
		charWidth = font.stringWidth("\u7530");
		frameRate = 15;
		// Integer division truncates 1000 / 15 = 66.67 to 66 ms, so a frame paced by this delay
		// runs slightly faster than 15 per second.
		frameDelay = 1000 / frameRate;
	}
	static int cookLevel = 0;
	static int cashierLevel = 0;

	private static int sharedCounter = 0;

	private static int sharedIndex = 0;

	private static boolean sharedFlag = false;

	private static Random random = new Random();

	// 当前选择的索引
	private int selectedIndex;

	private long startTime2;

	private SplashScreen mainMenu;

	private int offsetX2;

	private int offsetY;

	private int pendingSpawn;

	private int buttonFrame;

	private boolean loaded;

	private MBoxClient mboxClient;

	// 游戏的帮助文本
	private String helpText;

	private String labels[];

	private int dialogIndex;

	// 帮助页面的文本的高度
	private int helpTextHeight;

	// 关于页面的文本
	private String aboutText;

	// 关于页面的文本划分后
	private String[] aboutLines;

	private int aboutScrollY;

	private String message;

	// 当前关卡
	private int currentLevel;

	private int charIndex;

	// 是否清除关卡
	private boolean clearLevel;

	private int coins;

	private String[] menuItems;

	private int[] costs;

	private int menuCount;

	// 帮助页面的文本
	private String[] helpTexts;

	private boolean musicOn;

	private int levels[];

	private boolean buying;

	private int		buyIndex;

	private int gridData[][];

	// 当前的游戏存档
	int saveSlot;

	private int saveRect[];

	// 是否确认覆盖提示
	private boolean confirmingOverwrite;

	private int anchorPos[];

	// 是否跳过游戏界面
	static boolean skipIntro = false;

	private Image background3;

	private Button cookingEffect;

	private int choice;

	private int cookXs[];

	private int counterXs[];

	private int decorXs[];

	private int enemyHp[];

	private int arrowFrame;

	private Scene currentRecipe;

	private Actor effects;

	private int killCount;

	private int combo;

	private int furnitureIndex;

	// 游戏是否结束
	private boolean gameOver;

	private boolean isMoveMode;

	private String[] helpTexts2;

	private int	cleanerXs[];

	private int cashierXs[];

	private int waiterXs[];

	private int tableXs[];

	private int seatXs[];

	private int furnitureSlot;

	private int rewardIndex;

	private int category;

	private String[] categories;

	private String[] categoryNames;

	private String[] dishLabels;

	private boolean backgroundReady;

	private Cell mapView;

	// 游戏内当前X坐标
	private int cellX;

	// 游戏内当前Y坐标
	private int cellY;

	private int diamonds;

	private int lives;

	private int kitchenSlot;

	private int	dayArea[];

	private int heroY[];

	private int heroHp[];

	private int heroLevel[];

	private int heroExp[];

	private int columnOffset;

	private int iconSizes[];

	private int barSize[];

	private String[] hireLabels;
	private String[] fireLabels;

	private int menuSelection;

	private String nickname;

	// 增加的声望
	private int popularityGain;

	// 是否聘请角色
	private boolean hasHired;

	// 是否辞退角色
	private boolean hasFired;

	private Staff chatPanel;

	private int baseLevel;

	private int chatIndex;

	private boolean centered;

	// 所有好友的当前ID
	private int[] friendIds2;

	// 所有好友的当前等级
	private int friendLevels[];

	private int[] barRect;

	// 所有好友的名称
	private String friendNames[];

	private int subState;

	private boolean autoPlay;

	private boolean cleanupPending;

	private int food;

	// 全局的 游戏记录加载标识
	static boolean recordLoaded = false;

	private boolean hasStaff;

	static boolean canBorrow = false;

	private boolean boardReady;

	// 游戏内的帮助指导标识
	private boolean guideActive;

	private boolean bossPending;

	private int combo2;

	// 金币和钻石的坐标
	private int coinIconPos[]; 

	private int coinBarPos[];

	private int pageBarRect[];

	private int	menuRect[];

	private int nameTextPos[];

	private int levelClipRect[];

	private int priceRect[];

	private int bonusCount;

	private int[] arrowSize;

	private int	arrowIndex;

	private String[] bonusNames;

	private boolean bonusReady;

	private Dish dialog;

	private int currentLevel3;

	private boolean dialogVisible;

	private String[] dialogTexts;

	private int dialogIcons[]; 

	private int priceArray[];

	private int ingredientXs[];

	private int ingredientYs[];

	private int ingredientWidths[];

	private int buyButtonRect[];

	// 已完成的成就标识ID
	private int achieveIds[];

	// 已完成的成就个数
	private int achieveCount;

	// 成就滚动完成个数
	private int achieveDone;

	// 成就的总个数
	private int achieveTotal;

	private boolean achieveShown;

	// 在游戏内吃了多少食物
	private int foodAmount;

	private int rankTop;

	private int offsetX;

	private int offsetY2;

	private int drawX;

	private int drawY;

	private int rightBound;

	private int bottomBound;

	private Animation currentDialog;

	private Animation background2;

	private Animation overlay;

	private Animation prevSelection;

	private Animation sceneE;

	private String storyText;

	// 结尾动画的文本数组
	private String[] creditLines;

	private int creditsY;

	private int delayTimer;

	// 存档文件ID缓存
	private int[] cacheIds;

	private int[] cacheSizes;

	private int cacheTimes[];

	private int cacheCount;

	private String[] cacheKeys;

	private PromoScreen freeDownloadPage;

	private int menuIndex;

	private String[] itemNames;

	// 各个游戏中的功能按钮文本
	private String[] buttonLabels;

	// 按钮的的背景颜色
	private int bgPalette[];

	private int buttonRect[];

	private boolean fieldFocus;

	private boolean editMode;

	private boolean cursorOn;

	private int messageTimer;

	private int cursorCol;

	private int cursorRow;

	private Vector messageLines;

	private Vector	messageQueue;

	private int buttonMode;

	private Vector	bubbleLines;

	private Vector listLines;

	private int animFrames2;

	private int pageIndex;

	private int linesPerPage;

	private int bubbleHeight;

	private Vector	eventQueue;

	private int costTotal;

	private int itemTotal;

	private Vector	actors;

	private boolean isNewDay;

	private int inputDirection;

	private int customerSpawnTimer;

	private int fpsCounter;

	private int lastFps;

	// 美术图资源的加载标识
	private boolean imagesReady;

	private boolean goalShown;

	private int animFrames[];

	private boolean animating;

	private int animIndex;

	private int categoryItems[][];

	private int mapFlags[][];

	static boolean bonusActive = false;

	static int bonusAmount = 0;

	/**
	 * This starts at 10, the same starting value as gameClock.
	 */
	static int bonusTimer = 10;

	private boolean isFullscreen;

	private int balance[];

	private Vector	currentSegment;

	private boolean flagL;

	private int cursorPath[]; 

	private boolean confirmExit;

	private int currentLevel2;

	private GameMap map;

	private Image iconImage2;

	private Image leftArrowImage;

	public static PathFinder	mapRenderer;

	static Actor pendingGuest;

	// 桌子的管理
	static Vector tables;

	/**
	 * There are four prices, all set to 100.
	 */
	private static int prices[] = {

		100,
		100,
		100,
		100,

		};

	/**
	 * The game starts with 10000 money.
	 */
	private static int money = 10000;

	private static int bonusPoints = 0;

	private static int dailyScore = 0;

	// 所有客户的集合
	private static Vector customers;
	/**
	 * This and the other static Vectors have no initialiser here, so they stay null until assigned
	 * elsewhere in the class.
	 */
	private static Vector	placedItems  ;

	private static Vector	bulletList  ;

	private static Vector	effectList  ;

	private static Vector	dropList  ;

	// 相机的X坐标
	private static int cameraX;

	// 相机的Y坐标
	private static int cameraY;

	private static int gameClock = 10;

	// 地图索引
	private static int levelNumber = 0;

	private static int levelIndex = 0;
	/**
	 * There are eight entries, the same count as the rows of goalTable. Values fall from 100 to 70
	 * and stay at 70 for the last three.
	 */
	private static int[] difficultyTable={
		100,
		95,
		90,
		85,
		80,
		70,
		70,
		70,
		};

	/**
	 * Each row holds two values, and both columns rise from row to row. The second column reaches
	 * 9999 in the last row, so it never needs more than four digits.
	 */
	private static int[][] goalTable  = {
		{600000, 1000},
		{1000000, 1500},
		{1500000, 2400},
		{3000000, 3000},
		{5000000, 4500},
		{8000000, 6000},
		{15000000, 8000},
		{50000000, 9999},
		};

	private Image bulletImage;

	private Image alertFrame;

	private Image iconBullet;

	private Image bigCard;

	private Image iconGem;

	private Image buttonBackground;

	private Image badgeImage;

	private Image iconShield;

	private Image iconSword;

	private Image hudBackground;

	private Image digitsImage2;

	private Image hudFrame;

	private Image hudBar;

	private Image iconFlag;

	private Image iconArrow;

	private Image cardBackground;

	private Image bubbleImage;

	static Image buttonImage;

	static Image digitsImage;

	private static Image frameImage;

	static Image doubleSpeedIcon;

	private Image bgImage;

	private Image backgroundImage2;

	private Image bannerImage;

	private Image cardImage;

	private Image levelStarImage;

	private Image iconImage;

	private Image background;

	private Image arrowImage;

	// 所有界面背景的外框图
	private Image borderImage;

	private Image arrowImage2;

	private int[][] bubbleSizes;

	private int[][] seatPositions;

	private Button upArrow;

	private Button rightArrow;

	private Button downArrow;

	private Button leftArrow;

	private static Button upgradeButton;

	private boolean assetsLoaded;

	private int bossCountdown;

	private int hireStep;

	private int guideTarget;

	private boolean animating2;

	private Image backgroundImage;

	private String[] guideTexts;

	private String introText;

	private String[] introLines;

	// 关卡名称
	private String[] levelNames;

	// MIDP2.0声音相关
	Player bgmPlayer;

	// MIDP2.0声音相关
	private InputStream bgmStream;

	private int musicTrack;

	private int loopCount;

	private boolean[] unlockedFlags;

	// 记录按下的键盘值
	private int pressedKey;

	static int frameSkip = 0;

	// 加载菜单所用的所有图标
	private Image[] loadingImages;

	// 记录当前加载的图标
	private int frameIndex;

	// 加载菜单所有图的延时值
	int[] frameDelays;

	public int pixelScale;

	static int layoutMode;

	boolean exitRequested;

	private SubScreen loader;

	private String[] achievementMessages;

	/**
	 * This is the position within achievementMessages.
	 */
	private int		achievementIndex;

	private Hud hud;

	static boolean doubleIncome;

	private boolean achievementShown;

	private boolean campaignWon;

	private int chosenStage;

	private String[] messageLines2;

	private static boolean isDemo = false;

}
