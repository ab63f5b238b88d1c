package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import old.GameMIDlet;

/**
 * This class draws the game and runs as a Runnable. It also receives MBox callbacks through
 * InfoListener. Most timing and input state is static, so every instance shares it.
 *
 * A full-screen MIDP canvas that also implements InfoListener and Runnable. The constructor only
 * assigns fields; most layout tables are literals for a 240x320 screen.
 *
 * Menu, help and about screens; key state is kept in static bit masks that every instance shares.
 *
 * state, money and bonusPoints are static, so every instance shares them and they outlive a new
 * canvas.
 *
 * RestaurantCanvas — the main game canvas.
 *
 * <p>Draws the gameplay screens and handles their key input.
 *
 * Main game canvas.
 *
 * Canvas for the restaurant game: draws the upgrade, shop and game screens and moves waiting
 * actors onto tables.
 *
 * The whole game runs on this one canvas. run() is the frame loop, and the static state value
 * selects which screen's input code runs each frame. A pending purchase result, then the isDemo
 * screen, take priority over all screens.
 *
 * Most game state here is static and so is shared by every instance of this canvas.
 *
 * Main game canvas. It saves and loads the restaurant state to record stores, draws menus and
 * digit strips, handles hide/show events, and receives upload results through InfoListener.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

    // MIDlet
    /** Original MIDlet reference. */
	/**
	 * This is static, so every canvas instance shares one MIDlet reference.
	 */
	private static GameMIDlet midlet;

    // 开始时间
	private static long startTime;

    // 暂停
	private boolean paused = false;

    // 活动
	private boolean active = true;

	/**
	 * These are static, so they are shared by every instance. Constructors read them to derive
	 * offsets and frameDelays, so changes made after construction don't reach those fields.
	 */
    /** Screen width (pixels). */
	/**
	 * These are the starting screen dimensions in pixels, 240 by 320. They are public and static,
	 * so other classes read them directly.
	 */
	public static int screenWidth = 240;

    /** Screen height (pixels). */
	public static int screenHeight = 320;

    /**
     * The constants 0, 0 and 8 are FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL.
     */
    // 字体
    /**
     * Font face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
     */
    /**
     * Face 0, style 0 and size 8 are SYSTEM, PLAIN and SMALL.
     */
	public static final Font font;

	/**
	 * The row pitch is the font height plus 2px of spacing.
	 */
    // 行高
    /**
     * Each text line gets a 2 px gap below the font height.
     */
    /**
     * Two pixels of spacing between text lines.
     */
	public static final int lineHeight;

    /**
     * Width of one CJK glyph, kept as a right-hand margin when wrapping text.
     */
    /**
     * Measured from one full-width character, so the two-character right soft label can sit at
     * screenWidth - 2 * charWidth - 5.
     */
    // 字宽
    /**
     * Measured on a CJK glyph, so it is the width of one full-width character.
     */
	/**
	 * The width of one CJK character, used to right-align the two-character soft-key label.
	 */
    /**
     * Width of one sample glyph. The wrappers break a line once its width passes maxWidth minus
     * this, so there is room for one more character.
     */
	private static int charWidth;

    // 帧率
	private static int frameRate;

	/**
	 * Milliseconds per frame, truncated. A frameRate of 30 gives 33ms.
	 */
    /**
     * Integer division: 1000 / 15 gives 66 ms, so the real rate is slightly above 15.
     */
    // 帧延迟
    /**
     * Integer division gives 66 ms per frame.
     */
	/**
	 * Integer division gives 66 ms, which is slightly faster than 15 frames per second.
	 */
    /**
     * 1000 / 15 is 66 in integer division, so frames last 66 ms and the real rate is just over 15
     * per second.
     */
    /**
     * Integer division gives 66 ms at 15 fps, so the real rate is slightly above 15. The value is
     * computed once at class load, so later changes to frameRate do not affect it.
     */
	private static int frameDelay;

	private static int keysHeld;

	private static int keysCurrent;

	/**
	 * Together with keysCurrent and keysRepeating, this keeps key state across ticks. keysRepeating
	 * starts at 0, so no key counts as already held on the first tick.
	 */
	private static int keysReleased;

	private static int keysRepeating;

	private static int keysTapped;

    /**
     * Chooses which table of device-specific key codes keyCodeToMask uses; values outside 0 to 3
     * map those codes to nothing.
     */
	private static int keyTableIndex;

	/** 游戏状态 */
    // 场景状态
	public static int state;

	/**
	 * This starts at 101 rather than 0.
	 */
	public int frameCounter = 101;

	static {
		keysRepeating = 0;
		keysTapped = 0;
		// keyTableIndex starts at 2 rather than 0.
		keyTableIndex = 2;
		// The MIDP constants are system face (0), plain style (0) and small size (8).
		// FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL.
		font = Font.getFont(0, 0, 8);
		// Two pixels of spacing are added below each line, so a 14 px font gives 16 px rows.
		lineHeight = font.getHeight() + 2;
		// This is the width of one wide glyph in the current font, measured at run time rather
		// than fixed.
		// This measures one CJK ideograph, which is the width a full-width character takes in this
		// font.
		charWidth = font.stringWidth("\u7530");
		frameRate = 15;
		// Integer division truncates 1000 / 15 = 66.67 to 66 ms, so a frame paced by this delay
		// runs slightly faster than 15 per second.
		frameDelay = 1000 / frameRate;
	}
    /** Kitchen level; limits how many cooks may be hired. */
	static int cookLevel = 0;
    /** Cashier desk level; limits how many cashiers may be hired. */
	static int cashierLevel = 0;

	private static int sharedCounter = 0;

	private static int sharedIndex = 0;

	private static boolean sharedFlag = false;

    /**
     * One generator is shared by all instances, and the constructor draws from it for eventCountdown.
     */
    // shared RNG
	private static Random random = new Random();

	// 当前选择的索引
	private int selectedIndex;

	private long fpsSecondStart;

	private SplashScreen mainMenu;

	private int offsetX2;

	private int offsetY;

	private int loadBackState;

	private int buttonFrame;

	private boolean loaded;

	private MBoxClient mboxClient;

	// 游戏的帮助文本
	private String helpText;

	private String labels[];

	private int helpScrollY;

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
	private boolean levelNameShown;

	private int coins;

	private String[] menuItems;

	private int[] musicMenuRect;

	private int shopIndex;

	// 帮助页面的文本
	private String[] shopOptions;

	private boolean confirmOpen;

	private int levels[];

	private boolean offerListOpen;

	private int		buyIndex;

	private int popularityOffers[][];

	// 当前的游戏存档
	int saveSlot;

	private int saveRect[];

	// 是否确认覆盖提示
	private boolean confirmingOverwrite;

    /**
     * anchorPos[2] and anchorPos[3] are passed to paginateText, so the array needs at least four
     * entries.
     */
	private int anchorPos[];

	// 是否跳过游戏界面
	static boolean skipIntro = false;

	private Image sceneFrame;

	private Button cookingEffect;

	private int choice;

	private int dialogRect[];

	private int picturePos[];

	private int optionRect[];

	private int bubbleRect[];

	private int arrowFrame;

	private Scene currentScene;

	private Actor sceneActor;

	private int scenePhase;

	private int sceneStep;

	private int furnitureIndex;

	// 游戏是否结束
	private boolean gameOver;

	private boolean isMoveMode;

	private String[] itemActionLabels;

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

	private boolean placingPiece;

	private Cell selectedPiece;

	// 游戏内当前X坐标
	private int cellX;

	// 游戏内当前Y坐标
	private int cellY;

	private int pieceLayout;

    /**
     * lives is used as the starting tables index at selling guide steps 23 and 41.
     */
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

	private String pageCounterText;

	// 增加的声望
	private int popularityGain;

	// 是否聘请角色
	private boolean hasHired;

	// 是否辞退角色
	private boolean hasFired;

	private Staff selectedStaff;

	private int categoryStart;

	private int indexInCategory;

	private boolean centered;

	// 所有好友的当前ID
	private int[] friendIds2;

	// 所有好友的当前等级
	private int messageQueuePos[];

	private int[] toolbarRect;

	// 所有好友的名称
	private String toolbarLabels[];

    /**
     * This is the menu cursor: 0 ingredients, 1 dish upgrades, 2 hiring, 3 decoration, 4 selling,
     * 5 opening, 6 level goals, and 7 switches to state 104.
     */
	private int toolbarIndex;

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

	private int dishCursor;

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

	private int	upgradeMenuMode;

	private String[] bonusNames;

	private boolean bonusReady;

	private Dish chosenDish;

	private int dishCategory;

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
	private int foodIndex;

	private boolean amountPickerOpen;

	// 在游戏内吃了多少食物
	private int foodAmount;

	private int foodCost;

	private int offsetX;

	private int offsetY2;

	private int drawX;

	private int drawY;

	private int rightBound;

	private int bottomBound;

	private Animation creditsAnimation;

	private Animation decorPanel;

	private Animation overlay;

	private Animation upgradePanel;

	private Animation sceneE;

	private String storyText;

	// 结尾动画的文本数组
	private String[] creditLines;

	private int creditsY;

	private int delayTimer;

	// 存档文件ID缓存
	private int[] clockPos;

	private int[] popularityPos;

	private int moneyPos[];

	private int cacheCount;

	private String[] loadingTips;

	private PromoScreen freeDownloadPage;

	private int menuIndex;

	private String[] itemNames;

	// 各个游戏中的功能按钮文本
	private String[] buttonLabels;

	// 按钮的的背景颜色
	private int fullScreenRect[];

	private int buttonRect[];

	private boolean isHidden;

	private boolean editMode;

	private boolean messageShowing;

	private int messageTimer;

	private int stateOnYes;

	private int stateOnNo;

	private Vector messageLines;

	private Vector	messageQueue;

	private int buttonMode;

	private Vector	bubbleLines;

	private Vector listLines;

	private int guidePageCount;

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

	private int debtCounter;

	private int eventCountdown;

	// 剧情和字幕滚动中
	private boolean storyScrolling;

	private boolean goalShown;

	private int creditBars[];

	private boolean animating;

	private int stateBeforeScene;

	private int categoryItems[][];

	private int mapFlags[][];

	static boolean bonusActive = false;

	static int bonusAmount = 0;

	/**
	 * This starts at 10, the same starting value as gameClock.
	 */
	static int bonusTimer = 10;

	private boolean dayEndShown;

	private int balance[];

	private Vector	leavingStaff;

	private boolean resignedPageShown;

	private int dayEndRect[]; 

	private boolean confirmExit;

	private int currentLevel2;

	private GameMap map;

	private Image mapImageLeftRight;

	private Image mapImageUpDown;

	public static PathFinder	pathFinder;

    /**
     * This is cleared whenever a seating task ends, whether or not a table was found.
     */
	static Actor pendingGuest;

    /**
     * Cells are picked by zone: seating looks for zone 5, orders go to zone 0, and payment uses
     * zone 1.
     */
	// 桌子的管理
	static Vector tables;

    /**
     * Scene rewards shift these prices, and they never go below 0.
     */
    /**
     * There is one price per entry, 100 each at start, and resetLevel sets all of them to 0.
     */
    /**
     * One count per shop row, shown on that row's second line as "X n".
     */
    /**
     * Four per-kind amounts, each starting at 100. Food purchases add to them, and purchase stage
     * 3 adds 200 to each.
     */
    /**
     * These are per-ingredient stock amounts, deducted in the cooking step. Index i lines up with
     * dialogTexts[i] and with a dish's ingredients[i].
     */
	/**
	 * There are four prices, all set to 100.
	 */
	private static int prices[] = {

		100,
		100,
		100,
		100,

		};

    // player money
    /**
     * Money may go below 0. Purchase stage 4 is only offered while it is negative.
     */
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
	private static Vector	stationedStaff  ;

	private static Vector	taskList  ;

	private static Vector	newTasks  ;

	private static Vector	dropList  ;

	// 分钟的计时
	private static int minuteTick;

	// 当天经过的分钟数
	private static int elapsedMinutes;

	private static int gameClock = 10;

	// 时钟的分钟
	private static int clockMinute = 0;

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
     * One row per level index, with column 0 shown as the money goal and column 1 as the
     * bonusPoints goal. There are 8 rows, so levelIndex must stay within 0 to 7.
     */
	/**
	 * Indexed by levelIndex from 0 to 7. Column 1 is the bonusPoints target shown on the HUD, and
	 * it is used as a divisor.
	 */
    /**
     * One row per level, indexed by levelIndex (0 to 7). Column 0 and column 1 are the two targets
     * shown by the goal key.
     */
	/**
	 * Each row is the {money, bonus points} goal for one levelIndex, 0..7. Level 0 needs 600000
	 * and 1000.
	 */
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

	private Image coinImage;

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
	private Image starImage;

	private Image lockImage;

	private int[][] arrowFrames;

	private int[][] levelPinPositions;

	private Button upArrow;

	private Button rightArrow;

	private Button downArrow;

	private Button leftArrow;

	private static Button upgradeButton;

	private boolean assetsLoaded;

    /**
     * This is the guide step. It selects the transition taken on key 32768 and the menu entry each
     * waiting step accepts.
     */
	private int guideStep;

	private int guideStepProgress;

	private int guideTimer;

	private boolean guideShowing;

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

	static int loadProgress = 0;

	// 加载菜单所用的所有图标
	private Image[] loadingImages;

	// 记录当前加载的图标
	private int frameIndex;

	// 加载菜单所有图的延时值
	int[] frameDelays;

	public int pixelScale;

	static int loadTarget;

	boolean loadDone;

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

    private int chefXs[];
    private int clipArea[];
    private int guardXs[];
    private int stageIndex;
    private int stageCount;
    private int messageRect[];
    private int panelYs[];
    private String ingredientNames[];
    private int goalValues[];
    private boolean pauseFlag;
    private boolean loadingFlag;
    private boolean redrawFlag;
    private boolean pendingFlag;
    private boolean wasHeld;
    private LoadingThread loader;

    public RestaurantCanvas()
    {
        Runtime.getRuntime();
        selectedIndex = 0;
        fpsSecondStart = 0L;
        // This is read once, at construction. screenWidth must be set before the canvas is created
        // for the offset to apply. With the default 240 it is 0; a 176-wide screen would give -64.
        offsetX2 = screenWidth - 240;
        // Same rule as offsetX2. The default 320 gives 0, and a 208-high screen would give -112.
        offsetY = screenHeight - 320;
        buttonFrame = 0;
        // Segments are split by '|'. Lone '@' and '%' segments sit between text segments, so
        // editing the text must keep those markers and separators in place.
        helpText = "\u64cd\u4f5c\u8bf4\u660e|\u5c4f\u5e55\u79fb\u52a8\u64cd\u4f5c|\u5bfc\u822a\u952e\u6216\u6570\u5b572/8/4/6|\u5bf9\u5e94\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8|\u5de6\u8f6f\u952e\u8c03\u51fa\u7cfb\u7edf\u83dc\u5355|\u53f3\u8f6f\u952e\u8c03\u51fa\u6e38\u620f\u83dc\u5355|\u5bfc\u822a\u952e\u6216\u80055\u952e\u4e3a\u786e\u5b9a\u952e|\u53f3\u8f6f\u952e\u4e3a\u8fd4\u56de,\u53d6\u6d88\u952e|\u624b\u673a#\u952e\u53ef\u4ee5\u968f\u65f6\u67e5\u770b\u4efb\u52a1|@|\u7cfb\u7edf\u83dc\u5355\u8bf4\u660e|%|\u8d2d\u4e70\u98df\u6750|%|\u83dc\u54c1\u5347\u7ea7.\u51fa\u552e\u4ef7\u683c|%|\u96c7\u4f63\u3001\u89e3\u96c7\u5458\u5de5|%|\u6446\u8bbe\u88c5\u9970\u9910\u5385|%|\u51fa\u552e\u3001\u79fb\u52a8\u6446\u653e\u7684\u88c5\u9970|%|\u8425\u4e1a\u6309\u94ae|%|\u672c\u5173\u76ee\u6807|%|\u7cfb\u7edf\u5e2e\u52a9";
        helpScrollY = 0;
        helpTextHeight = 0;
        // Uses the same '|' segment separator as helpText.
        aboutText = "\u661f\u8fb0\u6e38\u620f\u5de5\u4f5c\u5ba4|\u5ba2\u670dEMAIL:|service@studio.example|\u5ba2\u670d\u7535\u8bdd:|000-00000000|\u661f\u8fb0\u662f\u81f4\u529b\u4e8eAAA\u8d28\u91cf\u6e38\u620f\u7684\u5f00\u53d1\u548c\u8fd0\u8425\uff0c|\u5728\u6e38\u620f\u4e2d\u5411\u7528\u6237\u63d0\u4f9b\u66f4\u591a\u7684\u60c5\u611f\u548c\u5438\u5f15\u529b\uff0c|\u4e3a\u7528\u6237\u63d0\u4f9b\u5168\u65b0\u7684\u5a31\u4e50\u4e92\u52a8\u751f\u6d3b\u65b9\u5f0f";
        aboutScrollY = 50;
        currentLevel = 0;
        charIndex = 0;
        coins = 0;
        menuItems = (new String[] {
            "\u5f00\u542f\u97f3\u4e50", "\u5173\u95ed\u97f3\u4e50"
        });
        // Four values, the same count as the ingredient tables that follow.
        musicMenuRect = (new int[] {
            0x47, 0x6f, 0x60, 0x23
        });
        shopIndex = 0;
        shopOptions = (new String[] {
            "\u5458\u5de5\u5fc3\u60c5\u6ee1", "\u7814\u53d1\u5b8c\u6210", "\u63d0\u9ad8\u4eba\u6c14"
        });
        confirmOpen = false;
        // These four literals, like chefXs, dayArea and panelYs, are fixed to the 240-wide base
        // layout and do not follow screenWidth or screenHeight.
        levels = (new int[] {
            0, 34, 240, 264
        });
        offerListOpen = false;
        buyIndex = 0;
        // Five pairs, rising by 10000 in the first column and by 10 in the second. Every row keeps
        // the same 1000:1 ratio.
        popularityOffers = (new int[][] {
            {
                10000, 10
            }, {
                20000, 20
            }, {
                30000, 30
            }, {
                40000, 40
            }, {
                50000, 50
            }
        });
        saveRect = (new int[] {
            72, 58, 96, 41
        });
        confirmingOverwrite = false;
        anchorPos = (new int[] {
            90, 220, 144, 76
        });
        choice = 0;
        dialogRect = (new int[] {
            0, 213, 240, 90
        });
        picturePos = (new int[] {
            42, 300
        });
        optionRect = (new int[] {
            85, 224, 150, 22
        });
        bubbleRect = (new int[] {
            10, 211, 220
        });
        arrowFrame = 0;
        scenePhase = 0;
        sceneStep = 0;
        furnitureIndex = 0;
        gameOver = false;
        isMoveMode = false;
        itemActionLabels = (new String[] {
            "\u51fa\u552e", "\u79fb\u52a8", "\u8fd4\u56de"
        });
        chefXs = (new int[] {
            0, 34, 240, 270
        });
        clipArea = (new int[] {
            85, 40, 140, 170
        });
        int tabButtons[][] = {
            {
                8, 280, 0
            }, {
                186, 278, 2
            }
        };
        cleanerXs = (new int[] {
            140, 190
        });
        cashierXs = (new int[] {
            128, 220
        });
        guardXs = (new int[] {
            150, 220
        });
        stageIndex = 0;
        stageCount = 0;
        categories = (new String[] {
            "\u684c\u6905", "\u53a8\u623f", "\u6536\u94f6\u53f0", "\u5176\u4ed6"
        });
        categoryNames = (new String[] {
            "\u53a8\u5e08", "\u670d\u52a1\u751f", "\u6536\u94f6\u5458", "\u4fdd\u6d01", "\u4fdd\u5b89", "\u63a5\u5f85"
        });
        dishLabels = (new String[] {
            "\u8364\u83dc", "\u7d20\u83dc", "\u6d77\u9c9c", "\u7279\u8272", "\u5176\u4ed6"
        });
        pieceLayout = 2;
        lives = 0;
        dayArea = (new int[] {
            0, 34, 240, 270
        });
        heroY = (new int[] {
            110, 78, 59, 81
        });
        heroHp = (new int[] {
            104, 253, 40, 30
        });
        heroLevel = (new int[] {
            115, 145, 28, 15
        });
        heroExp = (new int[] {
            115, 168, 59, 81
        });
        columnOffset = 113;
        iconSizes = (new int[] {
            80, 22
        });
        barSize = (new int[] {
            79, 24
        });
        hireLabels = (new String[] {
            "\u96c7\u4f63", "\u8fd4\u56de"
        });
        fireLabels = (new String[] {
            "\u89e3\u96c7", "\u8fd4\u56de"
        });
        menuSelection = 0;
        hasHired = false;
        hasFired = false;
        centered = false;
        // Each of these four-value tables stays within the 240-wide base screen when read as x, y,
        // width, height.
        messageRect = (new int[] {
            9, 110, 222, 145
        });
        messageQueuePos = (new int[] {
            0, 205, 86, 30
        });
        toolbarRect = (new int[] {
            40, 295, 24, 24
        });
        toolbarLabels = (new String[] {
            "\u8d2d\u4e70\u98df\u6750", "\u83dc\u54c1\u5347\u7ea7", "\u5458\u5de5\u7ba1\u7406", "\u996d\u5e97\u88c5\u9970", "\u51fa\u552e", "\u8425\u4e1a", "\u76ee\u6807\u8981\u6c42"
        });
        toolbarIndex = 0;
        autoPlay = false;
        hasStaff = true;
        boardReady = false;
        coinIconPos = (new int[] {
            175, 18
        });
        coinBarPos = (new int[] {
            192, 22
        });
        panelYs = (new int[] {
            0, 32, 240, 270
        });
        pageBarRect = panelYs;
        menuRect = (new int[] {
            115, 50, 90, 70
        });
        nameTextPos = (new int[] {
            145, 145, 147, 172
        });
        levelClipRect = (new int[] {
            140, 201, 56, 19
        });
        priceRect = (new int[] {
            100, 227, 20, 10
        });
        int upgradeButtons[][] = {
            {
                8, 280, 0
            }, {
                186, 280, 2
            }
        };
        bonusCount = 40;
        arrowSize = (new int[] {
            79, 24
        });
        upgradeMenuMode = 0;
        bonusNames = (new String[] {
            "\u5347\u7ea7", "\u77ac\u95f4\u5347\u7ea7", "\u8fd4\u56de"
        });
        bonusReady = false;
        dishCategory = 0;
        ingredientNames = (new String[] {
            "\u8089\u7c7b", "\u852c\u83dc", "\u6d77\u9c9c", "\u6742\u7c7b"
        });
        dialogTexts = ingredientNames;
        // Eight entries, as in levelNames and each non-empty row of mapFlags. Adding an entry to
        // one of these without the others leaves them different lengths.
        goalValues = (new int[] {
            100000, 120000, 150000, 160000, 170000, 180000, 200000, 220000
        });
        levelStartMoney = goalValues;
        // Four prices, one per entry of ingredientNames, matched by position.
        priceArray = (new int[] {
            800, 500, 900, 400
        });
        ingredientXs = (new int[] {
            9, 42, 222, 250
        });
        ingredientYs = (new int[] {
            22, 66, 70, 50
        });
        int shopButtons[][] = {
            {
                15, 280, 3
            }, {
                179, 280, 2
            }
        };
        ingredientWidths = (new int[] {
            53, 85, 135, 150
        });
        int confirmButtons[][] = {
            {
                58, 216, 3
            }, {
                138, 216, 2
            }
        };
        buyButtonRect = (new int[] {
            4, 25, 62, 30
        });
        achieveIds = (new int[] {
            66, 24
        });
        achieveCount = 90;
        achieveDone = 130;
        foodIndex = 0;
        amountPickerOpen = false;
        offsetX = 0;
        offsetY2 = 160;
        rightBound = 320;
        bottomBound = 190;
        storyText = "\u53ef\u662f\u597d\u666f\u4e0d\u957f\uff0c\u5efa\u8f89\u7684\u7236\u4eb2\u7a81\u7136\u67e5\u51fa\u8eab\u60a3\u7edd\u75c7\u5e76\u4e14\u6bcd\u4eb2\u5728\u53bb\u533b\u9662\u7684\u8def\u4e0a\u53d1\u751f\u8f66\u7978\u5f53\u573a\u6b7b\u4ea1\u3002\u4e00\u65f6\u4e4b\u95f4\u5efa\u8f89\u4eff\u4f5b\u5931\u53bb\u4e86\u5168\u4e16\u754c\uff0c\u4ed6\u75db\u82e6\u7684\u8db4\u5728\u7236\u4eb2\u7684\u75c5\u69bb\u524d\u770b\u7740\u7236\u4eb2\u65e5\u6e10\u6d88\u7626\u7684\u8138\u3002\u7531\u4e8e\u4e00\u7cfb\u5217\u7684\u5bb6\u53d8\u4f7f\u5f97\u91d1\u6c0f\u9910\u5385\u9762\u4e34\u5012\u95ed\u7684\u5371\u673a\uff0c\u7236\u4eb2\u4e5f\u5728\u51e0\u4e2a\u6708\u540e\u6492\u624b\u4eba\u5bf0\u3002";
        creditsY = 0;
        delayTimer = 30;
        clockPos = (new int[] {
            0, 1
        });
        popularityPos = (new int[] {
            0, 18
        });
        int iconSize[] = {
            60, 35
        };
        moneyPos = (new int[] {
            147, 1
        });
        cacheCount = 10;
        loadingTips = (new String[] {
            "\u4f7f\u7528\u5de6\u8f6f\u952e\u5f00\u542f\u4eba\u7269\u83dc\u5355", "\u4f7f\u7528\u53f3\u8f6f\u952e\u5f00\u542f\u7cfb\u7edf\u83dc\u5355", "\u5728\u5de6\u8f6f\u952e\u4e2d\u67e5\u770b\u4efb\u52a1\u8fdb\u5ea6", "\u88c5\u5907\u754c\u9762\u70b9 * \u952e\u81ea\u52a8\u6362\u88c5", "\u6218\u6597\u4e2d\u53ef\u4ee5\u8d2d\u4e70\u836f\u54c1", "\u4f7f\u7528 # \u952e\u5f00\u542f\u4e0d\u9047\u654c\u529f\u80fd"
        });
        menuIndex = 0;
        itemNames = (new String[] {
            "\u6e38\u620f\u5546\u57ce", "\u6e38\u620f\u5b58\u6863", "\u6e38\u620f\u8bfb\u6863", "\u6e38\u620f\u5e2e\u52a9", "\u97f3\u4e50\u5f00\u5173", "\u8fd4\u56de\u4e3b\u83dc\u5355"
        });
        buttonLabels = (new String[] {
            "\u8d2d\u4e70\u91d1\u5e01", "\u53cc\u500d\u6536\u5165", "\u8d85\u503c\u793c\u5305"
        });
        // Holds the full base-screen size as its last two values, 240 and 320. These are fixed
        // literals and do not follow the static size fields.
        fullScreenRect = (new int[] {
            0, 0, 240, 320
        });
        buttonRect = (new int[] {
            72, 18, 96, 35
        });
        pauseFlag = false;
        loadingFlag = false;
        redrawFlag = false;
        messageTimer = 10;
        buttonMode = 0;
        bubbleLines = new Vector();
        listLines = new Vector();
        guidePageCount = 0;
        pageIndex = 0;
        linesPerPage = 0;
        eventQueue = new Vector();
        costTotal = 0;
        itemTotal = 0;
        actors = new Vector();
        new Vector();
        new Vector();
        new Vector();
        isNewDay = false;
        inputDirection = 0;
        debtCounter = 0;
        // nextInt() % 4 lies in -3..3, so the abs is 0..3 and cannot overflow. The factor is 2..5,
        // giving 720, 1080, 1440 or 1800 after multiplying by 60 * 6.
        eventCountdown = (2 + Math.abs(RestaurantCanvas.random.nextInt() % 4)) * 60 * 6;
        storyScrolling = false;
        animating = false;
        // Together the two non-empty rows hold each id from 0 to 15 exactly once. The third row is
        // an empty array, not null, so its length is 0.
        categoryItems = (new int[][] {
            {
                0, 1, 7, 8, 13, 9, 10, 11, 12, 14
            }, {
                2, 3, 4, 5, 6, 15
            }, new int[0]
        });
        // The first two rows each have eight entries, the same count as levelNames and goalValues.
        // The second row repeats 900 for its last three entries. The third row is an empty array,
        // not null.
        mapFlags = (new int[][] {
            {
                15000, 20000, 30000, 40000, 50000, 60000, 80000, 100000
            }, {
                150, 200, 300, 500, 700, 900, 900, 900
            }, new int[0]
        });
        flagTable = mapFlags;
        dayEndShown = false;
        leavingStaff = null;
        pendingFlag = false;
        dayEndRect = (new int[] {
            9, 52, 222, 250
        });
        confirmExit = false;
        currentLevel2 = 0;
        // The first column is a running sum of the second: 0, then 0+16=16, then 16+18=34.
        // Changing a second-column value means shifting every later first-column value by the same
        // amount.
        arrowFrames = (new int[][] {
            {
                0, 16, 19
            }, {
                16, 18, 17
            }, {
                34, 20, 16
            }
        });
        // Eight x, y pairs. Every x is below 240 and every y below 320, so all of them fall inside
        // the 240x320 base screen.
        levelPinPositions = (new int[][] {
            {
                57, 145
            }, {
                119, 237
            }, {
                86, 297
            }, {
                210, 279
            }, {
                216, 197
            }, {
                177, 100
            }, {
                109, 69
            }, {
                27, 50
            }
        });
        assetsLoaded = false;
        guideStep = 0;
        guideStepProgress = 0;
        wasHeld = false;
        // Several entries are empty strings. Removing one shifts the index of every later entry,
        // so blanks must stay in place.
        guideTexts = (new String[] {
            "\u5efa\u8f89\uff0c\u8fd9\u662f\u4ee5\u524d\u4f60\u4eec\u5bb6\u6700\u504f\u50fb\u7684\u4e00\u5bb6\u9910\u5385\uff0c\u56e0\u4e3a\u4e1a\u7ee9\u4e00\u76f4\u4e0d\u662f\u5f88\u597d\u5c31\u6ca1\u6709\u5217\u5165\u91d1\u6c0f\uff0c\u73b0\u5728\u8fd9\u5bb6\u9910\u5385\u7236\u6bcd\u4e5f\u4e0d\u77e5\u9053\u6709\u5b83\u7684\u5b58\u5728\uff0c\u4f60\u5c31\u5229\u7528\u5b83\u597d\u597d\u8425\u4e1a\u5427\uff01\u6211\u4eec\u7684\u5c06\u6765\u5c31\u9760\u4f60\u4e86\uff01", "\u4e0d\u8bf4\u5e9f\u8bdd\u4e86\uff0c\u6211\u4eec\u5148\u6765\u5e03\u7f6e\u4e0b\u9910\u5385\uff0c\u5148\u9009\u62e9\u6c99\u53d1\u7684\u56fe\u6807\uff0c5\u952e\u6216\u8005\u786e\u5b9a\u952e\u8fdb\u5165\u88c5\u9970\u754c\u9762\uff0c\u5148\u4e70\u4e00\u5f20\u684c\u5b50\uff0c\u7136\u540e\u8d2d\u4e70\u53a8\u623f\u8ddf\u6536\u94f6\u53f0\u3002", "\u7f3a\u5c11\u5fc5\u8981\u7684\u5bb6\u5177\uff0c\u8bf7\u786e\u8ba4\u81f3\u5c11\u6709\u4e00\u5f20\u684c\u5b50\u4ee5\u53ca\u53a8\u623f\u548c\u6536\u94f6\u53f0", "\u5982\u679c\u5bf9\u5e03\u5c40\u4e0d\u6ee1\u610f\u8fd8\u53ef\u4ee5\u9009\u62e9\u51fa\u552e\u3002\u70b9\u51fb\u51fa\u552e\u540e\u8fd9\u4e9b\u4e1c\u897f\u5c31\u4f1a\u6d88\u5931\uff01", "\u603b\u7b97\u5e03\u5c40\u597d\u4e86\uff0c\u73b0\u5728\u5c31\u7f3a\u4eba\u624b\u4e86\uff0c\u9700\u8981\u96c7\u4f63\u4e00\u4e9b\u5458\u5de5\u3002\u5728\u83dc\u5355\u4e2d\u9009\u62e9\u5458\u5de5\u7ba1\u7406\uff0c5\u952e\u6216\u8005\u786e\u5b9a\u952e\u8fdb\u5165\u5458\u5de5\u7ba1\u7406\u754c\u9762\uff0c\u5148\u96c7\u4f63\u53a8\u5e08\u5427\u3002", "\u7f3a\u5c11\u5fc5\u8981\u7684\u5458\u5de5\uff0c\u8bf7\u786e\u8ba4\u81f3\u5c11\u96c7\u4f63\u4e861\u540d\u53a8\u5e081\u540d\u670d\u52a1\u54581\u540d\u6536\u94f6\u54581\u540d\u63a5\u5f85\u5458", "\u5475\u5475\uff0c\u679c\u7136\u6709\u4f01\u4e1a\u5bb6\u7684\u624d\u5e72\u3002\u6211\u4f1a\u4e0d\u9057\u4f59\u529b\u7684\u5e2e\u52a9\u4f60\uff0c\u73b0\u5728\u5c31\u70b9\u51fb\u83dc\u5355-\u8425\u4e1a\u3002\u5982\u679c\u60f3\u8981\u7ee7\u7eed\u6446\u653e\u88c5\u9970\u5c31\u70b9\u51fb\u83dc\u5355-\u88c5\u9970\u3002", "\u6b22\u8fce\u5149\u4e34\u91d1\u6c0f\u9910\u5385\uff0c\u6211\u662f\u793e\u957f\u7684\u51c6\u513f\u5ab3\uff0c\u770b\u6765\u60a8\u5c31\u662f\u6211\u4eec\u4e0b\u4e00\u4e2a\u9910\u5385\u7684\u7ecf\u7406\u5427\uff01\u5440\uff0c\u8fd9\u4e0d\u662f\u5efa\u8f89\u5417\uff1f\u6709\u4ec0\u4e48\u9700\u8981\u6211\u5e2e\u5fd9\u7684\u5417\uff1f", "\u563b\u563b\uff0c\u5f69\u7426\uff0c\u662f\u7236\u4eb2\u53eb\u6211\u6765\u5b66\u4e60\u7684\uff0c\u4f60\u80fd\u544a\u8bc9\u6211\u600e\u6837\u624d\u80fd\u6253\u7406\u597d\u9910\u5385\u5417\uff1f", "\u54c8\u54c8\uff01\u4e3a\u4f60\u6548\u52b3\u6211\u592a\u5f00\u5fc3\u4e86\uff0c\u4f60\u53ea\u8981\u4e0d\u5acc\u6211\u592a\u7f57\u55e6\u5c31\u597d\u4e86\uff01", "\u8ddf\u672a\u5a5a\u59bb\u5b66\u4e60\u4e1c\u897f\u6211\u600e\u4e48\u4f1a\u89c9\u5f97\u7f57\u55e6\u5462\uff01", "\u9996\u5148\u8981\u8003\u8651\u7684\u662f\u5982\u4f55\u8ba9\u987e\u5ba2\u5403\u5230\u9ad8\u54c1\u8d28\u7684\u98df\u7269\u3002", "", "\u54c8\u54c8\uff0c\u771f\u4e0d\u9519\uff0c\u77ac\u95f4\u7814\u53d1\u80fd\u4f7f\u83dc\u54c1\u76f4\u63a5\u63d0\u5347\u5230\u6ee1\u7ea7\uff0c\u5efa\u8bae\u9910\u5385\u8d44\u91d1\u5145\u88d5\u65f6\u4f7f\u7528\u3002\u5f53\u7136\u4e5f\u53ef\u4ee5\u4e00\u7ea7\u4e00\u7ea7\u7684\u6162\u6162\u5347\u3002", "\u55ef\uff0c\u770b\u6765\u83dc\u54c1\u6ee1\u7ea7\u5c06\u4f1a\u7ed9\u9910\u5385\u5e26\u6765\u66f4\u5927\u7684\u6536\u76ca\uff01", "\u505a\u83dc\u9700\u8981\u6d88\u8017\u98df\u6750\uff0c\u98df\u6750\u4e0d\u591f\u6709\u4e9b\u83dc\u662f\u505a\u4e0d\u51fa\u6765\u7684\u3002", "", "\u5b66\u7684\u5f88\u5feb\u5440\uff01\u5f53\u63d0\u793a\u98df\u6750\u4e0d\u8db3\u7684\u65f6\u5019\u5c31\u8981\u9002\u5f53\u7684\u8d2d\u4e70\u76f8\u5e94\u7684\u98df\u6750\u4e86\uff0c\u522b\u4e70\u592a\u591a\u54e6\uff0c\u5c0f\u5fc3\u4e8f\u672c\u7684\uff01", "\u55ef\uff0c\u6211\u4f1a\u6ce8\u610f\u7684\uff0c\u8c22\u8c22\u5f69\u7426\uff01", "\u5bf9\u4e86\uff0c\u9910\u5385\u665a\u4e0a\u5341\u70b9\u540e\u4f11\u606f\uff0c\u6211\u4eec\u8d81\u7740\u4f11\u606f\u5b66\u4e60\u4e0b\u5982\u4f55\u88c5\u9970\u9910\u5385\u5427\u3002", "", "\u9910\u5385\u5185\u7684\u88c5\u9970\u53ef\u4ee5\u79fb\u52a8\u548c\u51fa\u552e\u3002\u6211\u4eec\u5148\u6765\u79fb\u52a8\u5b83", "\u9009\u62e9\u4e00\u4ef6\u88c5\u9970\uff0c\u518d\u6309\u786e\u8ba4\u952e\u9009\u62e9\u79fb\u52a8\uff0c\u6765\u79fb\u52a8\u5230\u4e00\u4e2a\u5408\u9002\u7684\u4f4d\u7f6e\u3002", "", "\u611f\u89c9\u8fd9\u8fb9\u6446\u653e\u7684\u684c\u6905\u6709\u70b9\u591a\uff0c\u5356\u6389\u51e0\u4e2a\u4f1a\u8ba9\u9910\u5385\u663e\u5f97\u4e0d\u90a3\u4e48\u62e5\u6324\u3002", "\u592a\u68d2\u4e86\uff01\u57fa\u672c\u7684\u6d41\u7a0b\u5c31\u662f\u8fd9\u6837\uff0c\u63a5\u4e0b\u6765\u5c31\u53ef\u4ee5\u8425\u4e1a\u4e86\u3002\u70b9\u51fb\u83dc\u5355-\u8425\u4e1a\u3002\u7236\u4eb2\u4e00\u5b9a\u4f1a\u4ee5\u4f60\u4e3a\u50b2\u7684\uff01", "", "\u968f\u7740\u9910\u5385\u7684\u4e0d\u65ad\u58ee\u5927\uff0c\u76ee\u6807\u4e5f\u4f1a\u8d8a\u6765\u8d8a\u9ad8\uff0c\u6309\u53f3\u8f6f\u952e\u5728\u5f39\u51fa\u7684\u754c\u9762\u9009\u62e9\u4efb\u52a1\u5373\u53ef\u67e5\u770b\u901a\u5173\u76ee\u6807\u3002", "\u55ef\uff0c\u53ea\u6709\u8fbe\u5230\u6bcf\u5173\u7684\u76ee\u6807\u9700\u6c42\u624d\u80fd\u8fdb\u884c\u4e0b\u4e00\u5173\uff0c\u53ea\u6709\u4e0d\u65ad\u7684\u63d0\u5347\u9910\u5385\u624d\u4f1a\u8d8a\u6765\u8d8a\u6f02\u4eae\u3002", "", "\u9910\u5385\u8425\u4e1a\u7684\u65f6\u5019\u4f1a\u968f\u65f6\u51fa\u73b0\u4e00\u4e9b\u7a81\u53d1\u4e8b\u4ef6\uff0c\u4f60\u53ef\u4ee5\u91c7\u53d6\u4e0d\u540c\u7684\u63aa\u65bd\u6765\u5e94\u5bf9\uff0c\u4f1a\u6709\u4e0d\u540c\u7684\u60ca\u559c\u5462\uff01\u6709\u65f6\u5019\u4eba\u6c14\u548c\u91d1\u94b1\u5c31\u4f1a\u5927\u5927\u7684\u63d0\u5347\uff01", "\u8fd9\u4e48\u597d\u7684\u673a\u4f1a\u4ec0\u4e48\u65f6\u5019\u624d\u80fd\u964d\u4e34\u5230\u6211\u8eab\u4e0a\u5462\uff1f", "", "", "\u563b\u563b\u2026\u2026 \u8fd9\u4e0d,\u5e78\u8fd0\u7684\u4e8b\u4ef6\u9a6c\u4e0a\u964d\u4e34\u4e86.", "\u6069\u6069,\u6211\u4f1a\u7ee7\u7eed\u52aa\u529b\u7684.", "", "\u5bf9\u4e86\uff0c\u5dee\u70b9\u5fd8\u8bb0\u4e2a\u5927\u4e8b\u3002\u5343\u4e07\u522b\u5c0f\u77a7\u83dc\u54c1\u5347\u7ea7\uff0c\u8fd9\u4e2a\u53ef\u662f\u91cd\u8981\u7684\u6d3b\uff0c\u83dc\u54c1\u7b49\u7ea7\u8d8a\u9ad8\u8d5a\u7684\u94b1\u4e5f\u4f1a\u8d8a\u591a\u3002", "\u653e\u5fc3\u5427\uff0c\u5f69\u7426\uff0c\u6211\u4f1a\u8bb0\u4f4f\u7684\u3002\u8c22\u8c22\u4f60\uff01", "\u6211\u4eec\u6765\u7ec3\u4e60\u4e0b\u51fa\u552e\u3002", "\u55ef\uff0c\u6211\u8fd9\u5c31\u529e\uff01", "", "\u6211\u4eec\u8fd8\u662f\u96c7\u4f63\u4e2a\u4fdd\u5b89\u6bd4\u8f83\u59a5\u5f53\u3002", "", "\u770b\u8fd9\u4e9b\u4eba\u4ee5\u540e\u8fd8\u6562\u4e0d\u6562\u6765\u95f9\u4e8b\uff01", ""
        });
        // Also split by '|', into three segments. storyText, by contrast, contains no separator.
        introText = "\u91d1\u6c0f\u9910\u5385\u5728\u5168\u56fd\u5c5e\u4e8e\u9876\u5c16\u7ea7\u9910\u5385\uff0c\u97e9\u6c0f\u9910\u5177\u5728\u5168\u56fd\u4e5f\u6709\u5f88\u9ad8\u7684\u8bc4\u4ef7\uff0c|\u8fd9\u4e24\u5bb6\u76f8\u5904\u4e00\u76f4\u5f88\u597d\uff0c\u800c\u4e14\u4ed6\u4eec\u7684\u5b50\u5973\u4ece\u5c0f\u9752\u6885\u7af9\u9a6c\u3002|\u636e\u8bf4\u8fd9\u5bf9\u91d1\u7ae5\u7389\u5973\u4e5f\u5feb\u5b8c\u5a5a\u4e86\uff0c\u8fd9\u771f\u662f\u8ba9\u4eba\u7fa1\u6155\u7684\u4e00\u5bf9\u5440\uff01";
        levelNames = (new String[] {
            "\u793e\u533a\u9910\u5385", "\u7c89\u7ea2\u9910\u5385", "\u8700\u9999\u9601\u9910\u5385", "\u7af9\u96c5\u98ce", "\u5fc6\u6c5f\u5357", "\u6b27\u6d32\u57ce\u5821", "\u4e07\u5bff\u9601", "\u68a6\u5e7b\u5b87\u5b99"
        });
        new Vector();
        bgmPlayer = null;
        bgmStream = null;
        // -1 is the value Player.setLoopCount takes for endless looping. Other negative values
        // other than -1 are rejected by that call.
        loopCount = -1;
        // Java fills a new boolean array with false, so all four flags start cleared.
        unlockedFlags = new boolean[4];
        pressedKey = 0;
        // Starts at -1, below any valid array index, so the first increment lands on 0.
        frameIndex = -1;
        // This is the only table here that follows the current screen size. With 240x320 it holds
        // {10, 10, 220, 300}: a 10-pixel inset on each side if read as x, y, width, height.
        frameDelays = (new int[] {
            10, 10, screenWidth - 20, screenHeight - 20
        });
        pixelScale = 0;
        loadDone = false;
        loader = null;
        achievementMessages = (new String[] {
            "\u5df2\u6210\u529f\u6fc0\u6d3b", "\u83b7\u5f97\u4e8c\u5341\u4e07\u91d1\u5e01", "\u5f00\u542f\u53cc\u500d\u6536\u5165", "\u83b7\u5f97\u98df\u6750\u4e8c\u767e,\u91d1\u5e01\u5341\u4e07,\u4eba\u6c14\u4e8c\u767e"
        });
        achievementIndex = 0;
        stateBeforePause = -1;
        achievementShown = false;
        // This call is the last step, after every field is assigned. MIDP may call sizeChanged in
        // response, so any such callback already sees filled arrays and strings.
        setFullScreenMode(true);
    }


    /**
     * The key goes into keysCurrent and into the held mask keysHeld; keyReleased clears only
     * the held bit.
     */
    protected final void keyPressed(final int keyCode) {
        final int mask = keyCodeToMask(keyCode);
        RestaurantCanvas.keysCurrent |= mask;
        RestaurantCanvas.keysHeld |= mask;
    }


    protected final void keyReleased(final int keyCode) {
        final int mask = keyCodeToMask(keyCode);
        RestaurantCanvas.keysReleased |= mask;
        RestaurantCanvas.keysHeld &= ~mask;
    }


    /**
     * Reads keysTapped, not the masks that keyPressed and keyReleased update.
     */
    public static final boolean isKeyTapped(final int keyMask) {
        if ((RestaurantCanvas.keysTapped & keyMask) != 0) {
            return true;
        }
        return false;
    }


    /**
     * Sleeps 20 ms on every hit, so a caller polling a held key is slowed down.
     */
    private static boolean isKeyRepeating(final int keyMask) {
        if ((RestaurantCanvas.keysRepeating & keyMask) != 0) {
            try {
                Thread.sleep(20L);
            } catch (Exception e) {
            }
            return true;
        }
        return false;
    }


    /**
     * True while any key is down, because keyReleased removes its bit from keysHeld.
     */
    private static boolean anyKeyHeld() {
        if (RestaurantCanvas.keysHeld != 0) {
            return true;
        }
        return false;
    }


    public static final void clearKeys() {
        RestaurantCanvas.keysHeld = 0;
        RestaurantCanvas.keysCurrent = 0;
        RestaurantCanvas.keysReleased = 0;
        RestaurantCanvas.keysRepeating = 0;
        RestaurantCanvas.keysTapped = 0;
    }


    /**
     * Maps a raw key code to one bit: up, down, left, right and fire are 2048, 4096, 8192, 16384
     * and 32768, and the two soft keys are 262144 and 524288.
     */
    private static final int keyCodeToMask(final int keyCode) {
        // Negative codes are folded to positive, so -6 and 6 give the same mask.
        final int code = keyCode < 0 ? -keyCode : keyCode;

        int mask = 0;
        // These checks must stay ahead of the digit range, or '2', '4', '5', '6' and '8' would get
        // digit bits instead of directions and fire.
        if (code == 35 || code == 106) {
            mask = 131072;
        } else if (code == 42 || code == 117) {
            mask = 65536;
        } else if (code == 53 || code == 103) {
            mask = 32768;
        } else if (code == 50 || code == 116) {
            mask = 2048;
        } else if (code == 56 || code == 98) {
            mask = 4096;
        } else if (code == 52 || code == 102) {
            mask = 8192;
        } else if (code == 54 || code == 104) {
            mask = 16384;
        } else if (code == 114) {
            mask = 4; // same as key 1
        } else if (code == 121) {
            mask = 16; // same as key 3
        } else if (code == 118) {
            mask = 256; // same as key 7
        } else if (code == 110) {
            mask = 1024; // same as key 9
        } else if (code == 109) {
            mask = 2; // same as key 0
        } else if (code >= 48 && code <= 57) {
            // For example, '3' (51) gives 1 << 4 = 16, and '0' gives 2.
            mask = 1 << (code - 47);
        } else {
            // Device-specific codes for soft keys and the navigation pad
            switch (RestaurantCanvas.keyTableIndex) {
                case 0:
                case 2:
                    if (code == 5) {
                        mask = 32768;
                        break;
                    } else if (code == 6) {
                        mask = 262144;
                        break;
                    } else if (code == 7) {
                        mask = 524288;
                        break;
                    } else if (code == 1) {
                        mask = 2048;
                        break;
                    } else if (code == 2) {
                        mask = 4096;
                        break;
                    } else if (code == 3) {
                        mask = 8192;
                        break;
                    } else if (code == 4) {
                        mask = 16384;
                    }
                    break;

                case 1:
                    if (code == 20) {
                        mask = 32768;
                        break;
                    } else if (code == 21) {
                        mask = 262144;
                        break;
                    } else if (code == 22) {
                        mask = 524288;
                        break;
                    } else if (code == 1) {
                        mask = 2048;
                        break;
                    } else if (code == 6) {
                        mask = 4096;
                        break;
                    } else if (code == 2) {
                        mask = 8192;
                        break;
                    } else if (code == 5) {
                        mask = 16384;
                    }
                    break;

                case 3:
                    if (code == 5) {
                        mask = 32768;
                        break;
                    } else if (code == 21) {
                        mask = 262144;
                        break;
                    } else if (code == 22) {
                        mask = 524288;
                        break;
                    } else if (code == 1) {
                        mask = 2048;
                        break;
                    } else if (code == 2) {
                        mask = 4096;
                        break;
                    } else if (code == 3) {
                        mask = 8192;
                        break;
                    } else if (code == 4) {
                        mask = 16384;
                        break;
                    }
                    break;

                default:
                    break;
            }
        }
        // An unmatched code returns 0, so that press changes no key state.
        return mask;
    }


    /**
     * While loaded is true a payment prompt is up and only the soft keys act; otherwise items 0 to
     * 8 are cycled, wrapping at both ends.
     */
    private void updateMenu() {
        if (this.loaded) {
            if (isKeyTapped(262144)) {
                // The left soft key accepts the prompt and starts stage 0; the right soft key only
                // dismisses it.
                startStage(0);
                this.loaded = false;
                return;
            }
            if (isKeyTapped(524288)) {
                this.loaded = false;

                return;
            }
            return;
        } else {
            if (isKeyTapped(4096) || isKeyTapped(16384)) {
                this.buttonFrame++;
                if (this.buttonFrame > 8) {
                    this.buttonFrame = 0;
                }
            }
            if (isKeyTapped(2048) || isKeyTapped(8192)) {
                this.buttonFrame--;
                if (this.buttonFrame < 0) {
                    this.buttonFrame = 8;
                }
            }
            if (isKeyTapped(32768) || isKeyTapped(262144)) {
                switch (this.buttonFrame) {
                    case 0:
                        // With achievementIndex 1, the first two items reopen the prompt and
                        // return early, which skips the right-soft-key check below.
                        if (this.achievementIndex == 1) {
                            this.loaded = true;
                            wrapMessage("上次未激活成功,是否继续付费", RestaurantCanvas.screenWidth - 50);
                            this.buttonMode = 2;
                            return;
                        } else {
                            state = 51;
                            if (creditsAnimation == null) {
                                creditsAnimation = new Animation("/C_00", true);
                            }
                            if (introLines == null) {
                                // Built once and reused on later visits; the width is two thirds
                                // of the screen, 160 px at 240.
                                introLines = wrapText(introText, (RestaurantCanvas.screenWidth / 3) << 1);
                            }
                        }


                        break;
                    case 1:
                        if (achievementIndex == 1) {
                            loaded = true;
                            wrapMessage("上次未激活成功,是否继续付费", RestaurantCanvas.screenWidth - 50);
                            this.buttonMode = 2;
                            return;
                        } else {
                            bannerImage = null;
                            backgroundImage2 = null;
                            iconImage = null;
                            hasStaff = false;
                            loadSaveData(false);
                            state = 47;
                            loadBackState = 101;
                        }

                        break;
                    case 2:
                        state = 102;
                        this.frameCounter = 101;
                        break;

                    case 3:
                        if (labels != null)
                            labels = null;
                        labels = wrapText(helpText, RestaurantCanvas.screenWidth - (lineHeight << 1));
                        helpTextHeight = 0;
                        // Row heights must match drawHelp: 25 px per "%" icon row and lineHeight +
                        // 1 per text row.
                        for (int i = 0; i < labels.length; i++) {
                            if (labels[i].equals("%"))
                                helpTextHeight += 25;
                            else helpTextHeight += lineHeight + 1;
                        }
                        // 50 is the top of the help clip area, so the text starts unscrolled.
                        helpScrollY = 50;
                        state = 106;
                        frameCounter = 101;
                        break;

                    case 4:
                        if (aboutLines != null)
                            aboutLines = null;
                        aboutLines = wrapText(aboutText, RestaurantCanvas.screenWidth - 10);
                        state = 107;
                        frameCounter = 101;
                        break;

                    case 5:
                        state = 2013;
                        this.frameCounter = 101;
                        break;

                    case 6:
                        mboxClient.startMBox(1, 10);
                        break;

                    case 7:
                        mboxClient.startMBox(1, 12);
                        break;

                    case 8:
                        state = 2012;
                        this.frameCounter = 101;
                        break;

                    default:
                        break;
                }
            }


            // Checked after the selection, so a tap in the same tick makes state 2016 override any
            // state set above.
            if (isKeyTapped(524288)) {
                state = 2016;
                this.frameCounter = 101;
                this.freeDownloadPage.loadPromo();
                return;
            }
        }
    }


    private void drawHelp(final Graphics g) {
        drawRectPanel(g, this.fullScreenRect);

        // iconBullet is a vertical strip of nine frames; the clip is one frame high, and the
        // offset of six frames shows the seventh.
        g.setClip(0, 2, RestaurantCanvas.screenWidth, this.iconBullet.getHeight() / 9);
        g.drawImage(this.iconBullet, RestaurantCanvas.screenWidth / 2, 2 - (6 * this.iconBullet.getHeight()) / 9, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight);

        g.setColor(0xffffff);

        int iconIndex = 0;
        int rowY = helpScrollY;
        boolean centreText = false;
        g.setClip(0, 50, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight - 80);

        // "%" lines show the next icon from the strip, "@" centers all following text
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals("%")) {

                // Rows outside 10 to screenHeight are not drawn but still advance rowY, so later
                // rows keep their place.
                if (rowY > 10 && rowY < RestaurantCanvas.screenHeight) {
                    g.clipRect(RestaurantCanvas.screenWidth / 2 - 12, rowY, 24, 24);
                    // bulletImage is a row of 24 px icons; shifting left by iconIndex * 24 puts icon
                    // number iconIndex in the 24x24 clip, and the body clip is restored after it.
                    g.drawImage(this.bulletImage, RestaurantCanvas.screenWidth / 2 - 12 - iconIndex * 24, rowY, 0);
                    g.setClip(0, 50, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight - 80);
                }
                iconIndex++;
                rowY += 25;
            } else if (labels[i].equals("@")) {
                // Centering stays on for the rest of the list; nothing turns it off.
                centreText = true;
                continue;
            } else {
                if (rowY > 10 && rowY < RestaurantCanvas.screenHeight) {
                    if (centreText) g.drawString(labels[i], RestaurantCanvas.screenWidth / 2, rowY, Graphics.TOP | Graphics.HCENTER);
                    else g.drawString(labels[i], 20, rowY, Graphics.TOP | Graphics.LEFT);
                }
                rowY += lineHeight + 1;
            }


        }
        g.setClip(0, 0, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight);

        // The up arrow shows once the text has scrolled above its start at 50.
        if (helpScrollY < 50) {
            this.upArrow.draw(g, RestaurantCanvas.screenWidth / 2 - 9, this.iconBullet.getHeight() / 9 + 5, 0);
            this.upArrow.update();
        }

        // The down arrow shows while the text still runs below screenHeight - 30; with a height of
        // 320 and helpTextHeight 400 that holds while helpScrollY > -110.
        if (helpScrollY > RestaurantCanvas.screenHeight - 30 - helpTextHeight) {
            this.downArrow.draw(g, RestaurantCanvas.screenWidth / 2 - 9, RestaurantCanvas.screenHeight - 20, 0);
            this.downArrow.update();
        }

        g.drawString("返回", RestaurantCanvas.screenWidth - 4, RestaurantCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }


    // Splits text into lines that fit maxWidth; '|' forces a line break
    private static String[] wrapText(final String inputText, final int maxWidth) {
        final Vector linesVec = new Vector();
        final StringBuffer line = new StringBuffer();
        for (int j = 0; j < inputText.length(); j++) {
            // Width is tested before a character is added, so a line can run one character past
            // maxWidth - charWidth. The character that forces a break starts the next line, but
            // '|' itself is dropped. Each test measures the whole line again.
            if (RestaurantCanvas.font.stringWidth(line.toString()) > maxWidth - RestaurantCanvas.charWidth || inputText.charAt(j) == '|') {
                linesVec.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (inputText.charAt(j) != '|') {
                    line.append(inputText.charAt(j));
                }
            } else {
                line.append(inputText.charAt(j));
            }
        }
        // The last line is always added, so empty input gives one empty string and a trailing '|'
        // gives an empty last line.
        linesVec.addElement(line.toString());
        final String[] lines = new String[linesVec.size()];
        for (int i = 0; i < linesVec.size(); i++) {
            lines[i] = linesVec.elementAt(i).toString();
        }
        return lines;
    }


    private void drawAbout(final Graphics g) {
        // The scroll moves one step per paint and wraps from -150 back to 150; the offset is
        // doubled, so the text moves 2 px per paint over a 600 px range.
        --this.aboutScrollY;
        if (this.aboutScrollY < -150) {
            this.aboutScrollY = 150;
        }
        drawRectPanel(g, this.fullScreenRect);
        g.setColor(0xffffff);
        g.drawString("关于", RestaurantCanvas.screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 30, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight - 50);
        for (int i = 0; i < this.aboutLines.length; i++) {
            g.drawString(this.aboutLines[i], 8, 8 + lineHeight + (lineHeight + 1) * i + (aboutScrollY << 1), 0);
        }
        g.setClip(0, 0, RestaurantCanvas.screenWidth, RestaurantCanvas.screenHeight);
        g.drawString("返回", RestaurantCanvas.screenWidth - 4, RestaurantCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

	private static int frameCount = 0;
	public int screenState = 101;
	private static boolean toggleFlag = false;

	/** Frames painted since the last one-second reset */
	private int paintCount;
	private int blinkTimer;
	private boolean showResigned;

	/**
	 * Paints one frame by dispatching on state. It is synchronized so a frame is never drawn while
	 * another synchronized method of this canvas holds the lock.
	 */
	protected final synchronized void paint(Graphics g) {
		paintCount++;
		// active stays false while a frame is being drawn. Any Exception is caught inside, so the
		// flag is set back afterwards even when a state's painter throws.
		active = false;
		clearScreen(0x00, g);
		g.setFont(font);
		// The demo message takes over the whole screen, with lines 18px apart above the centre.
		// messageLines2 must not be null here.
		if (isDemo) {
			g.setColor(0xFFFFFF);
			for (int line=0; line < messageLines2.length; line++) {
				g.drawString(messageLines2[line], screenWidth / 2, screenHeight / 2 - 20 + line * 18,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
			g.drawString("按任意键继续", screenWidth / 2, screenHeight / 2 + 60,
					Graphics.BOTTOM | Graphics.HCENTER);
		}
		else {
			try {
				switch (state) {
	
					case 0:
						mainMenu.paint(g);
						break;
					case 2:
	
						// Loading screen
						g.setColor(0x000000);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0xFFFFFF);
						g.drawRect(screenWidth / 2 - 50, screenHeight - 40, 100, 6);
						// The bar starts full and shrinks by 10px per cached entry. With
						// cacheCount 3 it is 70px wide, and at 10 or more the width is zero or
						// negative, so fillRect draws nothing.
						g.fillRect(screenWidth / 2 - 50, screenHeight - 40, 100 - cacheCount * 10, 6);
						// loadingTips must have at least one non-null entry while in this state.
						g.drawString(loadingTips[0], screenWidth / 2, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
						break;
	
					case 3:
	
						drawGameScreen(g);
						break;
					case 4:
	
						paintSlots(g);
						break;
					case 39:
						drawMap(g, false);
						for (int i = 0; i < actors.size(); i++) {
							((Layer) actors.elementAt(i)).draw(g, offsetX, offsetY2);
						}
						// The end-of-day dialog ends the case here, so neither the toolbar nor the
						// popup is drawn under it.
						if (dayEndShown) {
							// end-of-day dialog
							drawRectPanel(g, dayEndRect);
							if (resignedPageShown) {
								g.setColor(0xFFFFFF);
								g.drawString("本日离职员工", screenWidth / 2, dayEndRect[1] + 20,
										Graphics.TOP | Graphics.HCENTER);
								int top = dayEndRect[1] + 20 + lineHeight + 15;
								for (int i = 0; i < leavingStaff.size(); i++) {
									Actor employee = (Actor) leavingStaff.elementAt(i);
									g.drawString(Staff.jobNames[employee.kind] + "  " + employee.label,
											screenWidth / 2, top + i * (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
								}
							}
							else {
								g.setColor(0xFFFFFF);
								g.drawString("本日结算", screenWidth / 2, dayEndRect[1] + 20, Graphics.TOP | Graphics.HCENTER);
								// Each row has its label at x+20 and its value at x+140, with rows
								// lineHeight + 2 apart. The rows go in the order popularity,
								// staff, ingredients, total spent, total income and profit. They
								// read balance[3], [0], [1], [2] and [4], which is not index
								// order.
								g.drawString("当前人气", dayEndRect[0] + 20, dayEndRect[1] + 50, 0);
								g.drawString("" + bonusPoints, dayEndRect[0] + 140, dayEndRect[1] + 50, 0);
								g.drawString("员工支出", dayEndRect[0] + 20, dayEndRect[1] + 50 + lineHeight + 2, 0);
								g.drawString("" + balance[3], dayEndRect[0] + 140, dayEndRect[1] + 50 + lineHeight + 2, 0);
								g.drawString("食材支出", dayEndRect[0] + 20, dayEndRect[1] + 50 + 2 * (lineHeight + 2), 0);
								g.drawString("" + balance[0], dayEndRect[0] + 140, dayEndRect[1] + 50 + 2 * (lineHeight + 2), 0);
								g.drawString("总支出", dayEndRect[0] + 20, dayEndRect[1] + 50 + 3 * (lineHeight + 2), 0);
								g.drawString("" + balance[1], dayEndRect[0] + 140, dayEndRect[1] + 50 + 3 * (lineHeight + 2), 0);
								g.drawString("总收入", dayEndRect[0] + 20, dayEndRect[1] + 50 + 4 * (lineHeight + 2), 0);
								g.drawString("" + balance[2], dayEndRect[0] + 140, dayEndRect[1] + 50 + 4 * (lineHeight + 2), 0);
								g.drawString("盈利", dayEndRect[0] + 20, dayEndRect[1] + 50 + 5 * (lineHeight + 2), 0);
								g.drawString("" + balance[4], dayEndRect[0] + 140, dayEndRect[1] + 50 + 5 * (lineHeight + 2), 0);
							}
							// The badge is a 46px slice, so subtracting 23 centres it on the
							// middle of the messageRect span. It sits 26px above the bottom edge of
							// the dialog.
							drawImageClipped(g, badgeImage, 0, 48, 46, 16, messageRect[0] + messageRect[2] / 2 - 23,
									dayEndRect[1] + dayEndRect[3] - 26, 0);
							break;
						}
						if (!isNewDay && !cleanupPending) {
							// toolbar icons, the selected one blinks
							for (int i = 0; i < toolbarLabels.length; i++) {
								// With neither staff nor board, icons 3 to 5 are hidden and icons
								// 0 to 2 are pushed 75px right, so icons 0, 1, 2 and 6 sit side by
								// side at 75, 100, 125 and 150.
								if (!hasStaff && !boardReady) {
									if (i != 3 && i != 4 && i != 5) {
										int frameY = 24;
										// Each visible toolbar icon advances blinkTimer once per
										// paint, so the blink speed depends on how many icons are
										// shown. The selected icon uses source row 0 while the
										// timer is below 20 and row 24 otherwise, and the timer
										// wraps once it passes 40.
										blinkTimer++;
										if (toolbarIndex == i) {
											if (blinkTimer < 20) {
												frameY = 0;
											}
											else if (blinkTimer > 40) {
												blinkTimer = 0;
											}
										}
										if (i > 4) {
											if (i == 6) {
												drawImageClipped(g, bulletImage, i * 24, frameY, toolbarRect[2], toolbarRect[3],
														toolbarRect[0] + i * 25 + offsetX2, toolbarRect[1] + offsetY, 0);
											}
											else {
												drawImageClipped(g, bulletImage, i * 24, frameY, toolbarRect[2], toolbarRect[3],
														toolbarRect[0] + i * 25 + offsetX2, toolbarRect[1] + offsetY, 0);
											}
										}
										else {
											drawImageClipped(g, bulletImage, i * 24, frameY, toolbarRect[2], toolbarRect[3],
													toolbarRect[0] + i * 25 + 75 + offsetX2, toolbarRect[1] + offsetY, 0);
										}
									}
								}
								else if (i != 0 && i != 1 && i != 6) {
									int frameY = 24;
									blinkTimer++;
									if (toolbarIndex == i) {
										if (blinkTimer < 20) {
											frameY = 0;
										}
										else if (blinkTimer > 40) {
											blinkTimer = 0;
										}
									}
									if (i > 4) {
										if (i == 5) {
											// With autoPlay on, icon 5 takes the next 24px frame
											// to the right in the strip.
											if (autoPlay) {
												drawImageClipped(g, bulletImage, i * 24 + 24, frameY, toolbarRect[2], toolbarRect[3],
														toolbarRect[0] + i * 25 + 25 + offsetX2, toolbarRect[1] + offsetY, 0);
											}
											else {
												drawImageClipped(g, bulletImage, i * 24, frameY, toolbarRect[2], toolbarRect[3],
														toolbarRect[0] + i * 25 + 25 + offsetX2, toolbarRect[1] + offsetY, 0);
											}
										}
										else {
											drawImageClipped(g, bulletImage, i * 24, frameY, toolbarRect[2], toolbarRect[3],
													toolbarRect[0] + i * 25 + offsetX2, toolbarRect[1] + offsetY, 0);
										}
									}
									else {
										drawImageClipped(g, bulletImage, i * 24, frameY, toolbarRect[2], toolbarRect[3],
												toolbarRect[0] + i * 25 + 25 + offsetX2, toolbarRect[1] + offsetY, 0);
									}
								}
							}
							// tooltip above the selected icon
							if (!hasStaff && !boardReady) {
								if (toolbarIndex <= 4) {
									drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
											toolbarRect[0] + toolbarIndex * 25 - 26 + 75 + 12 - 60 + offsetX2, toolbarRect[1] - 40 + offsetY, 0);
									g.setColor(0);
									// The label is centred in an 82x30 box. A 40px-wide name gets
									// (82 - 40) / 2 = 21px of left padding.
									g.drawString(toolbarLabels[toolbarIndex],
											toolbarRect[0] + toolbarIndex * 25 - 26 + 75 + 12 - 60
											+ (82 - font.stringWidth(toolbarLabels[toolbarIndex])) / 2 + offsetX2,
											toolbarRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
									break;
								}
								drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
										toolbarRect[0] + toolbarIndex * 25 - 26 + 12 - 60 + offsetX2, toolbarRect[1] - 40 + offsetY, 0);
								g.setColor(0);
								g.drawString(toolbarLabels[toolbarIndex],
										toolbarRect[0] + toolbarIndex * 25 - 26 + 12 - 60
										+ (82 - font.stringWidth(toolbarLabels[toolbarIndex])) / 2 + offsetX2,
										toolbarRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
								break;
							}
							if (toolbarIndex == 7) {
								drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
										toolbarRect[0] + toolbarIndex * 25 - 26 - 25 + 12 - 60 + offsetX2, toolbarRect[1] - 40 + offsetY, 0);
								g.setColor(0);
								g.drawString(toolbarLabels[toolbarIndex],
										toolbarRect[0] + toolbarIndex * 25 - 26 - 25 + 12 - 60
										+ (82 - font.stringWidth(toolbarLabels[toolbarIndex])) / 2 + offsetX2,
										toolbarRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
								break;
							}
							drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
									toolbarRect[0] + toolbarIndex * 25 + 12 - 60 + offsetX2, toolbarRect[1] - 40 + offsetY, 0);
							g.setColor(0);
							g.drawString(toolbarLabels[toolbarIndex],
									toolbarRect[0] + toolbarIndex * 25 + 12 - 60 + (82 - font.stringWidth(toolbarLabels[toolbarIndex])) / 2
									+ offsetX2, toolbarRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
							break;
						}
						paintPanel2(g);
						break;
	
					case 40:
	
						drawShopScreen(g);
						break;
					case 41:
	
						drawUpgradeScreen(g);
						break;
					case 42:
	
						paintList(g);
						break;
					case 43:
	
						paintPage(g);
						break;
					case 44:
	
						paintScene(g);
						break;
					case 45:
	
						paintWorld(g);
						break;
					case 46:
					case 47:
	
						paintSaveSlots(g);
						break;
	
					case 51:
	
						drawIntro(g);
						break;
	
					case 49:
	
						drawMenu2(g);
						break;
					case 50:
	
						paintPanel(g);
						break;
	
					case 101:
						// The banner strip holds 26px-high frames, and buttonFrame picks the row.
						// The banner is centred at 98px wide, with the arrows drawn on either side
						// before each one is ticked.
						g.drawImage(backgroundImage2, 0, 0, 0);
						drawImageClipped(g, bannerImage, 0, buttonFrame * 26, 98, 26, (screenWidth - 98) / 2,
								screenHeight - 32, 0);
						leftArrow.draw(g, (screenWidth - 98) / 2 - 7, screenHeight - 28, 0);
						leftArrow.update();
						rightArrow.draw(g, (screenWidth - 98) / 2 + 98 - 2, screenHeight - 28, 0);
						rightArrow.update();
						if (loaded) {
							paintPanel2(g);
						}
						// The icon is pinned to the top-right corner with a 1px inset.
						g.drawImage(iconImage, screenWidth - iconImage.getWidth() - 1, 1, 0);
						break;
	
					case 102:
	
						paintMenu(g);
						break;
	
					case 104:
	
						drawMenu(g);
						break;
					case 106:
	
						drawHelp(g);
	
						break;
					case 107:
	
						drawAbout(g);
						break;
					case 1510:
						// pause screen
						g.setColor(0x000000);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0xFFFFFF);
						g.drawString("暂停中", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
						g.drawString("按任意键继续游戏", screenWidth / 2, screenHeight / 2 + lineHeight + 5,
								Graphics.TOP | Graphics.HCENTER);
						break;
					case 2010:
						clearScreen(0x00, g);
						g.setClip(0, 0, screenWidth, screenHeight);
						g.drawImage(loadingImages[0],
								screenWidth / 2 - loadingImages[0].getWidth() / 2,
								screenHeight / 3 * 2 + 20 - loadingImages[0].getHeight() - 5, 0);
	
						// loadingImages[1] is laid over loadingImages[0] and clipped to loadProgress
						// percent of its width. With width 120 and loadProgress 50 that gives 60px.
						// The multiply comes before the divide so integer division does not round
						// small percentages down to 0.
						drawImageClipped(g, loadingImages[1], 0, 0, loadingImages[1].getWidth() * loadProgress / 100,
								loadingImages[1].getHeight(),
								screenWidth / 2 - loadingImages[0].getWidth() / 2, screenHeight / 3 * 2 + 20 - loadingImages[0].getHeight() - 5, 0);
						g.setColor(0xFFFFFF);
						// The text is held at 100% even when loadProgress goes higher.
						g.drawString(loadProgress < 100 ? loadProgress + "%" : 100 + "%", screenWidth / 2, screenHeight / 3 * 2
								+ 20, Graphics.TOP | Graphics.HCENTER);
						break;
					case 2011:// 是否开启音乐对话框
						clearScreen(0x00, g);
	
						g.setColor(0xFFFFFF);
						g.drawString(("是否开启音乐"), screenWidth / 2, screenHeight / 2, Graphics.BOTTOM
								| Graphics.HCENTER);
	
						g.drawString("是", 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
						g.drawString("否", screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
						break;
					case 2012://确定退出对话框
						clearScreen(0x00, g);
	
						g.setColor(0xFFFFFF);
						g.drawString(("确定要退出吗?"), screenWidth / 2, screenHeight / 2, Graphics.BOTTOM
								| Graphics.HCENTER);
	
						g.drawString("是", 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
						g.drawString("否", screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
						break;
					case 2013:	// network warning dialog
						// setColor ignores the top byte, so this is plain black.
						g.setColor(0xFF000000);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0xFFFFFF);
						int fontHeight = font.getHeight();
						g.drawString("进行联网操作将", screenWidth / 2, screenHeight / 2 - 50, Graphics.BOTTOM | Graphics.HCENTER);
						g.drawString("自动关闭游戏程", screenWidth / 2, screenHeight / 2 - 50 + fontHeight, Graphics.BOTTOM | Graphics.HCENTER);
						g.drawString("序，是否继续?", screenWidth / 2, screenHeight / 2 - 50 + (fontHeight << 1), Graphics.BOTTOM | Graphics.HCENTER);
						g.drawString("是", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("否", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
						break;
					case 2016:	// free download page with scrolling text
						PromoScreen pageScreen = freeDownloadPage;
						g.setColor(0x000000);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0xFFFFFF);
						// While a URL is pending, only the confirmation is drawn and the page
						// itself is skipped.
						if(pageScreen.urlRequested) {
							g.drawString("确认进入，会退出游戏", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
							g.drawString("是", 5, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
							g.drawString("否", screenWidth - 5, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
							break;
						}
						g.setColor(0xFF0000);
						g.drawString(pageScreen.titles[pageScreen.index], screenWidth >> 1, 5, Graphics.HCENTER | Graphics.TOP);
						// The arrows sit flush with the screen edges when active and 3px in
						// otherwise.
						if (pageScreen.active) {
							g.drawString(">>", screenWidth, screenHeight >> 1, Graphics.TOP | Graphics.RIGHT);
							g.drawString("<<", 0, screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
						}
						else {
							g.drawString(">>", screenWidth - 3, screenHeight >> 1, Graphics.TOP | Graphics.RIGHT);
							g.drawString("<<", 3, screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
						}
						g.drawImage(pageScreen.images[pageScreen.index], screenWidth >> 1, 5 + lineHeight + 3, Graphics.HCENTER | Graphics.TOP);
						pageScreen.textScroller.paint(g, screenWidth >> 1, pageScreen.textOffset, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
						if (pageScreen.quitOnConfirm) {
							PromoScreen.drawTitleBar(g, "免费下载", "退出");	
						}
						else {
							PromoScreen.drawTitleBar(g, "免费下载", "返回");
						}
						// blinkTicks advances once per paint and acts as a blink clock modulo
						// 12. The up arrow shows on phases 0 to 7 and the down arrow on phases 5
						// to 11, so on 5 to 7 both are lit.
						pageScreen.blinkTicks++;
						// The up arrow only shows when the text is scrolled off the top.
						if (pageScreen.textScroller.offset > 0 && pageScreen.blinkTicks % 12 < 8) {
							g.setColor(0xFFFFFF);
							g.fillTriangle(screenWidth / 2 - 14, screenHeight - 3, screenWidth / 2 - 4, screenHeight - 3, screenWidth / 2 - 9, screenHeight - 12);
						}
						// The down arrow only shows while more than one page of text remains
						// below.
						if (pageScreen.textScroller.offset < pageScreen.textScroller.total - pageScreen.textScroller.visible && pageScreen.blinkTicks % 12 > 4) {
							g.setColor(0xFFFFFF);
							g.fillTriangle(screenWidth / 2 + 14, screenHeight - 12, screenWidth / 2 + 3, screenHeight - 12, screenWidth / 2 + 9, screenHeight - 3);
						}
						break;
				}
	
				// These overlays are drawn after the state screen so they sit on top. The pause
				// screen (1510) is kept clear of all of them.
				if (editMode && state != 1510) {
					paintPanel2(g);
				}
	
				if ((state == 3 && messageShowing) && !(storyScrolling) && state != 1510) {
					paintMessages(g);
				}
	
				if (guideShowing && state != 2010 && state != 1510 && state != 104 ) {
					paintListOverlay(g);
				}
	
				// Resetting paintCount once a second turns it into a frames-per-second count.
				if (System.currentTimeMillis() - fpsSecondStart > 1000L) {
					fpsSecondStart = System.currentTimeMillis();
					paintCount = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		active = true;
	}


    static boolean musicEnabled = false; // 暂停
    private int frameTimer;
    private int counter;

    /**
     * Only the step from 39 to 40 sets fastMode to true; most other guide transitions clear it.
     */
    static boolean fastMode = false;

    private void paintSlots(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(this.background, 0, 0, 0);
        int i;
        int arrowX;
        // Covers the seats after currentLevel2, up to index 7, with the lock. The guard is
        // needed because the do-while always runs once. levelPinPositions needs at least 8 entries.
        if (currentLevel2 < 7) {
            i = currentLevel2 + 1;
            do {
                graphics.drawImage(this.lockImage, levelPinPositions[i][0], levelPinPositions[i][1], 33);
                i++;
            } while (i <= 7);
        }
        // The clip is saved here and restored after the arrow, so later drawing is not cut to the
        // arrow window.
        i = graphics.getClipX();
        int k = graphics.getClipY();
        int m = graphics.getClipWidth();
        int n = graphics.getClipHeight();
        // The arrow image is a strip of frames. The clip shows one frame of width
        // arrowFrames[..][1], and the image is shifted left by arrowFrames[..][0] to bring that
        // frame into view. charIndex / 2 keeps each frame for two charIndex steps.
        arrowX = levelPinPositions[this.currentLevel][0] - this.arrowFrames[this.charIndex / 2][1] / 2;
        graphics.setClip(arrowX, this.levelPinPositions[this.currentLevel][1] - 20, this.arrowFrames[this.charIndex / 2][1], 24);
        graphics.drawImage(this.arrowImage, arrowX - this.arrowFrames[this.charIndex / 2][0], this.levelPinPositions[this.currentLevel][1], 36);
        graphics.setClip(i, k, m, n);
        int boxX;
        int boxY;
        if (this.levelNameShown) {
            // The label box is the text width plus 16 wide and one line plus 10 high. It sits 25
            // pixels above the seat and is then clamped on screen. The right clamp runs last, so
            // it wins for boxes wider than the screen. Example: screen 240, box 76 wide, seat x
            // 220: left 182 overflows, so left becomes 163.
            i = font.stringWidth(this.levelNames[this.currentLevel]) + 16;
            k = lineHeight + 10;
            boxX = this.levelPinPositions[this.currentLevel][0] - i / 2;
            boxY = this.levelPinPositions[this.currentLevel][1] - k - 25;
            if (boxX < 0) {
                boxX = 0;
            }
            if (boxX + i > screenWidth) {
                boxX = screenWidth - i - 1;
            }
            if (boxY < 0) {
                boxY = 0;
            }
            graphics.setColor(9131522);
            // An outer fill, then a fill inset by 2 on every side, leaves a 2-pixel border.
            // paintFrame draws the same box.
            graphics.fillRoundRect(boxX, boxY, i, k, 12, 12);
            graphics.setColor(16443084);
            graphics.fillRoundRect(boxX + 2, boxY + 2, i - 4, k - 4, 12, 12);
            graphics.setColor(0);
            // Anchor 17 is top centre, so x is the middle of the box.
            graphics.drawString(this.levelNames[this.currentLevel], boxX + i / 2, boxY + 6, 17);
        }
        if (this.confirmExit)
            paintPanel2(graphics);
    }

    private void paintMenu(Graphics graphics) {
        drawRectPanel(graphics, fullScreenRect);
        for (int i = 0; i < this.menuItems.length; i++) {
            // costs holds a rectangle as x, y, width, height. Rows are stacked with a 12-pixel
            // gap, and the selected row uses panel mode 0.
            drawPanel(graphics, this.musicMenuRect[0], this.musicMenuRect[1] + (this.musicMenuRect[3] + 12) * i, this.musicMenuRect[2], this.musicMenuRect[3], i == this.soundOption ? 0 : 1);
            graphics.setColor(16777215);
            graphics.drawString(this.menuItems[i], this.musicMenuRect[0] + (this.musicMenuRect[2] - font.stringWidth(this.menuItems[i])) / 2, this.musicMenuRect[1] + (this.musicMenuRect[3] + 12) * i + (this.musicMenuRect[3] - font.getHeight()) / 2, 0);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        graphics.drawString("返回", screenWidth - (charWidth << 1) - 5, screenHeight - lineHeight, 0);
    }

    private void paintPanel(Graphics graphics) {
        drawMap(graphics, false);
        drawHud(graphics);
        drawRectPanel(graphics, this.levels);
        String str;
        if (this.offerListOpen) {
            // Centres the purchase rows in the levels rectangle. Example: height 200, row height
            // 30, three rows: (200 - 3 * 42) / 2 = 37 pixels below levels[1].
            int k = (this.levels[3] - (this.buttonRect[3] + 12) * this.popularityOffers.length) / 2 + this.levels[1];
            for (int i = 0; i < this.popularityOffers.length; i++) {
                drawPanel(graphics, 40, k + (this.buttonRect[3] + 12) * i, 160, this.buttonRect[3], i == this.buyIndex ? 0 : 1);
                graphics.setColor(16777215);
                str = this.popularityOffers[i][0] + "金币得" + this.popularityOffers[i][1] + "人气";
                graphics.drawString(str, this.buttonRect[0] + (this.buttonRect[2] - font.stringWidth(str)) / 2, k + (this.buttonRect[3] + 12) * i + (this.buttonRect[3] - font.getHeight()) / 2, 0);
            }
        } else {
            // Centring here is computed for three rows, the number of cases handleInput acts on.
            int k = (this.levels[3] - (this.buttonRect[3] + 12) * 3) / 2 + this.levels[1];
            for (int i = 0; i < this.shopOptions.length; i++) {
                drawPanel(graphics, this.buttonRect[0], k + (this.buttonRect[3] + 12) * i, this.buttonRect[2], this.buttonRect[3], i == this.shopIndex ? 0 : 1);
                graphics.setColor(16777215);
                graphics.drawString(this.shopOptions[i], this.buttonRect[0] + (this.buttonRect[2] - font.stringWidth(this.shopOptions[i])) / 2, k + (this.buttonRect[3] + 12) * i + (this.buttonRect[3] - font.getHeight()) / 2, 0);
            }
        }
        graphics.setColor(16777215);
        int k = this.levels[1] + this.levels[3] - lineHeight - 2;
        graphics.drawString("确定", 5, k, 0);
        graphics.drawString("返回", screenWidth - (charWidth << 1) - 5, k, 0);
        // confirmOpen marks an open confirmation. The panel is drawn over the menu, and handleInput
        // reads keys for it alone.
        if (this.confirmOpen)
            paintPanel2(graphics);
    }

    // 商店菜单的按键处理：确认框、人气购买列表、主列表
    private void handleInput() {
        // While the confirmation is open, 32768 or 262144 accepts and 524288 cancels. buttonMode 2
        // was set when it opened.
        if (this.confirmOpen) {
            if (isKeyTapped(262144) || isKeyTapped(32768)) {
                this.confirmOpen = false;
                switch (this.shopIndex) {
                    case 0:
                        if (RestaurantCanvas.money >= 100000) {
                            RestaurantCanvas.money -= 100000;
                            // balance[1] adds up what was spent in this shop.
                            this.balance[1] += 100000;
                            for (int i = 0; i < Staff.allStaff.size(); i++) {
                                Staff employee;
                                if ((employee = (Staff)Staff.allStaff.elementAt(i)).unlocked)
                                    employee.happiness = 100;
                            }
                            showMessage("员工心情满值", state, state, 1, true);
                        } else {
                            // When money is short and canBorrow is set, only the shortage message
                            // is shown; otherwise startStage(1) is called.
                            if (RestaurantCanvas.canBorrow) {
                                showMessage("金币不够", state, state, 1, true);
                                break;
                            }
                            startStage(1);
                        }
                        break;
                    case 1:
                        if (RestaurantCanvas.money >= 500000) {
                            RestaurantCanvas.money -= 500000;
                            this.balance[1] += 500000;
                            // fillDish reads selectedDish, so selectedDish is cleared only after
                            // it. Clearing it makes option 1 report that no dish is upgrading.
                            Dish.upgradeTicksLeft = -1;
                            Dish.selectedDish.level++;
                            Dish.fillDish(Dish.selectedDish, Dish.selectedDish.dishId);
                            this.assetsLoaded = true;
                            RestaurantCanvas.kitchen.reset();
                            Dish.selectedDish = null;
                        } else {
                            if (RestaurantCanvas.canBorrow) {
                                showMessage("金币不够", state, state, 1, true);
                                break;
                            }
                            startStage(1);
                        }
                        break;
                    case 2:
                        if (RestaurantCanvas.money >= this.popularityOffers[this.buyIndex][0]) {
                            // bonusPoints grows by the popularity, and the price comes from the chosen
                            // popularityOffers row.
                            RestaurantCanvas.bonusPoints += this.popularityOffers[this.buyIndex][1];
                            RestaurantCanvas.money -= this.popularityOffers[this.buyIndex][0];
                            this.balance[1] += this.popularityOffers[this.buyIndex][0];
                            showMessage("提升" + this.popularityOffers[this.buyIndex][1] + "人气", state, state, 1, true);
                        } else {
                            if (RestaurantCanvas.canBorrow) {
                                showMessage("金币不够", state, state, 1, true);
                                break;
                            }
                            startStage(1);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (isKeyTapped(524288))
                this.confirmOpen = false;
        } else if (this.offerListOpen) {
            // 2048 moves up and 4096 down. Both stop at the list ends instead of wrapping.
            if (isKeyTapped(2048))
                if (this.buyIndex > 0)
                    this.buyIndex--;
            if (isKeyTapped(4096))
                if (this.buyIndex < this.popularityOffers.length - 1)
                    this.buyIndex++;
            if (isKeyTapped(32768)) {
                this.confirmOpen = true;
                wrapMessage("扣除" + this.popularityOffers[this.buyIndex][0] + "金币得" + this.popularityOffers[this.buyIndex][1] + "人气", screenWidth - 50);
                this.buttonMode = 2;
            }
            // Leaving the list resets buyIndex, so it reopens on the first row.
            if (isKeyTapped(524288)) {
                this.offerListOpen = false;
                this.buyIndex = 0;
            }
        } else {
            if (isKeyTapped(2048) && this.shopIndex > 0)
                this.shopIndex--;
            if (isKeyTapped(4096) && this.shopIndex < this.shopOptions.length - 1)
                this.shopIndex++;
            if (isKeyTapped(524288))
                state = 3;
            // shopIndex stays within shopOptions; values past 2 fall through with no action.
            if (isKeyTapped(32768) || isKeyTapped(262144))
                switch (this.shopIndex) {
                    case 0:
                        if (allStaffHappy()) {
                            showMessage("员工心情已满", state, state, 1, true);
                            return;
                        }
                        this.confirmOpen = true;
                        wrapMessage("扣除10000金币员工心情满", screenWidth - 50);
                        this.buttonMode = 2;
                        return;
                    case 1:
                        if (Dish.selectedDish != null) {
                            this.confirmOpen = true;
                            wrapMessage("扣除50000金币立刻完成菜品升级", screenWidth - 50);
                            this.buttonMode = 2;
                            return;
                        }
                        showMessage("没有正在升级的菜", state, state, 1, true);
                        return;
                    case 2:
                        this.offerListOpen = true;
                        this.buyIndex = 0;
                        return;
                }
        }
    }
    private static boolean allStaffHappy() {
        // Only unlocked staff count. With none unlocked, this returns true.
        for (int i = 0; i < Staff.allStaff.size(); i++) {
            Staff employee;
            if ((employee = (Staff)Staff.allStaff.elementAt(i)).unlocked && employee.happiness < 100)
                return false;
        }
        return true;
    }
    private void paintSaveSlots(Graphics graphics) {
        drawRectPanel(graphics, fullScreenRect);
        graphics.setColor(16777215);
        // State 47 is loading; every other state draws the save title.
        if (state == 47) {
            graphics.drawString("读取进度", screenWidth / 2 - font.stringWidth("读取进度") / 2, 10, 0);
        } else {
            graphics.drawString("存储进度", screenWidth / 2 - font.stringWidth("存储进度") / 2, 10, 0);
        }
        // There are always four slots, so unlockedFlags needs at least four entries. Filled slots
        // are numbered from 1.
        for (int i = 0; i < 4; i++) {
            drawPanel(graphics, this.saveRect[0], this.saveRect[1] + (this.saveRect[3] + 12) * i, this.saveRect[2], this.saveRect[3], i == this.saveSlot ? 0 : 1);
            graphics.setColor(16777215);
            String str = "空";
            if (this.unlockedFlags[i])
                str = "存档" + (i + 1);
            graphics.drawString(str, this.saveRect[0] + (this.saveRect[2] - font.stringWidth(str)) / 2, this.saveRect[1] + (this.saveRect[3] + 12) * i + (this.saveRect[3] - font.getHeight()) / 2, 0);
        }
        graphics.setColor(16777215);
        graphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        graphics.drawString("返回", screenWidth - (charWidth << 1) - 5, screenHeight - lineHeight, 0);
        if (this.confirmingOverwrite)
            paintPanel2(graphics);
    }

    private void paintListOverlay(Graphics graphics) {
        int i;
        if (fastMode) {
            // The end index is the smaller of the list size and the end of the current page, so
            // the last page may be shorter. Example: 5 per page, 12 lines, page 2: lines 10 and
            // 11, panel height 2 * lineHeight + 30.
            i = (this.linesPerPage * this.pageIndex + this.linesPerPage > this.listLines.size()) ? this.listLines.size() : (this.pageIndex * this.linesPerPage + this.linesPerPage);
            int panelHeight = (i - this.pageIndex * this.linesPerPage) * lineHeight + 30;
            // Keeps the panel's bottom 18 pixels above the screen edge as it grows upward.
            int panelTop = screenHeight - panelHeight - 18;
            paintPanelBackground(graphics, 4, panelTop, this.dialogRect[2] - 8, panelHeight);
            graphics.setColor(16777215);
            for (int n = this.pageIndex * this.linesPerPage; n < this.pageIndex * this.linesPerPage + this.linesPerPage && n < this.listLines.size(); n++)
                graphics.drawString((String)this.listLines.elementAt(n), 4 + charWidth, panelTop + 15 + (n - this.pageIndex * this.linesPerPage) * lineHeight, 0);
        } else {
            drawRectPanel(graphics, this.dialogRect);
            drawImageClipped(graphics, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), this.picturePos[0] - this.backgroundImage.getWidth() / 2, this.picturePos[1] - this.backgroundImage.getHeight(), 0);
            graphics.setColor(16777215);
            for (i = this.pageIndex * this.linesPerPage; i < this.pageIndex * this.linesPerPage + this.linesPerPage && i < this.listLines.size(); i++)
                graphics.drawString((String)this.listLines.elementAt(i), this.bubbleRect[0], this.bubbleRect[1] + 5 + (i - this.pageIndex * this.linesPerPage) * lineHeight, 0);
        }
    }

    private void paintWorld(Graphics graphics) {
        drawMap(graphics, this.placingPiece);
        for (int i = 0; i < this.actors.size(); i++)
            ((Layer)this.actors.elementAt(i)).draw(graphics, this.offsetX, this.offsetY2);
        for (int i = 0; i < taskList.size(); i++) {
            Effect effect;
            if ((effect = (Effect)taskList.elementAt(i)).state == 1 && effect.kind == 1 && effect.actor.state == 8) {
                // Shift binds looser than addition, so this is (tileX + 2) * 16. The pair is then
                // projected isometrically: screen x = px + py, y = -(px - py) / 2. With tileX 3
                // and tileY 1: px 80, py 32, x 112, y -24, before the scroll offsets.
                int px = effect.cell.tileX + 2 << 4;
                int py = effect.cell.tileY + 1 << 4;
                int screenX = px + py + this.offsetX;
                int screenY = -(px - py) / 2;
                screenY += this.offsetY2;
                drawImageClipped(graphics, effect.dish.smallIcon, 0, 0, 20, 20, screenX - 25, screenY - 50, 0);
            }
        }
        drawHud(graphics);
        // The cooking effect shows only for scenePhase 2 to 4, and only for kind 8 variant 2 or
        // kind 13 variant 0.
        if ((this.scenePhase == 2 || this.scenePhase == 3 || this.scenePhase == 4) && this.cookingEffect != null && (this.currentScene.sceneType == 8 && this.currentScene.stageIndex == 2 || this.currentScene.sceneType == 13 && this.currentScene.stageIndex == 0)) {
            // Same isometric projection as the effects above, with map.col + 2 and map.row - 1 as
            // the tile coordinates.
            int screenX = (this.map.col + 2 << 4) + (this.map.row - 1 << 4);
            int screenY = -((this.map.col + 2 << 4) - (this.map.row - 1 << 4)) / 2;
            this.cookingEffect.draw(graphics, screenX + this.offsetX, screenY + this.offsetY2, 0);
            // The animation advances once per paint, so its speed follows the frame rate.
            this.cookingEffect.update();
        }
        // scenePhase 1 draws the option list, 2 and 3 the dialogue, and 0 the dialogue checked
        // against frameCount. 4 draws no panel.
        if (this.scenePhase != 4 && this.scenePhase != 0) {
            int boxHeight;
            if (this.scenePhase == 1) {
                drawRectPanel(graphics, this.dialogRect);
                drawImageClipped(graphics, this.currentScene.image, 0, 0, this.currentScene.image.getWidth(), this.currentScene.image.getHeight(), this.picturePos[0] - this.currentScene.image.getWidth() / 2, this.picturePos[1] - this.currentScene.image.getHeight(), 0);
                for (int n = 0; n < this.currentScene.stageCount; n++) {
                    RestaurantCanvas cursor2;
                    Graphics selectionGraphics2;
                    int sliderX;
                    int sliderY;
                    int sliderWidth;
                    int sliderVariant;
                    // For recipe B3 while Staff.hiredCounts[5] is 0, the third option is always
                    // drawn in mode 2 and never shows as selected.
                    if (this.currentScene.code.equals("B3") && Staff.hiredCounts[5] == 0 && n == 2) {
                        cursor2 = this;
                        selectionGraphics2 = graphics;
                        sliderX = this.optionRect[0];
                        sliderY = this.optionRect[1] + (this.optionRect[3] + 1) * n;
                        sliderWidth = this.optionRect[2];
                        sliderVariant = 2;
                    } else {
                        cursor2 = this;
                        selectionGraphics2 = graphics;
                        sliderX = this.optionRect[0];
                        sliderY = this.optionRect[1] + (this.optionRect[3] + 1) * n;
                        sliderWidth = this.optionRect[2];
                        sliderVariant = (this.choice == n) ? 0 : 1;
                    }
                    cursor2.drawSlider(selectionGraphics2, sliderX, sliderY, sliderWidth, sliderVariant);
                    graphics.setColor(16777215);
                    graphics.drawString(this.currentScene.labels[n], this.optionRect[0] + 10, this.optionRect[1] + (this.optionRect[3] + 1) * n + (this.optionRect[3] - font.getHeight()) / 2 + 3, 0);
                }
            } else {
                if (this.sceneFrame != null) {
                    drawRectPanel(graphics, this.dialogRect);
                    drawImageClipped(graphics, this.sceneFrame, 0, 0, this.sceneFrame.getWidth(), this.sceneFrame.getHeight(), this.picturePos[0] - this.sceneFrame.getWidth() / 2, this.picturePos[1] - this.sceneFrame.getHeight(), 0);
                    paintFrame(graphics, this.bubbleRect[0], this.bubbleRect[1] - this.bubbleHeight, this.bubbleRect[2], this.bubbleHeight);
                    graphics.setColor(0);
                    for (int line = 0; line < this.bubbleLines.size(); line++)
                        graphics.drawString((String)this.bubbleLines.elementAt(line), this.bubbleRect[0] + 10, this.bubbleRect[1] - this.bubbleHeight + 15 + line * lineHeight, 0);
                    // This branch compares with choiceCount, the others with frameCount. The arrow
                    // shows while more steps remain.
                    if (this.sceneStep < this.currentScene.choiceCount - 1)
                        paintArrow(graphics, this.bubbleRect[0] + this.bubbleRect[2] - 25, this.bubbleRect[1] - 15);
                } else {
                    boxHeight = this.bubbleLines.size() * lineHeight + 30;
                    int boxY = screenHeight - boxHeight - 8;
                    paintPanelBackground(graphics, 4, boxY, this.dialogRect[2] - 8, boxHeight);
                    graphics.setColor(16777215);
                    for (int line = 0; line < this.bubbleLines.size(); line++)
                        graphics.drawString((String)this.bubbleLines.elementAt(line), 14, boxY + 15 + line * lineHeight, 0);
                    if (this.sceneStep < this.currentScene.frameCount - 1)
                        paintArrow(graphics, 4 + this.dialogRect[2] - 8 - 25, boxY + boxHeight - 15);
                }
            }
        } else if (this.scenePhase == 0) {
            if (this.sceneFrame == null) {
                int boxHeight = this.bubbleLines.size() * lineHeight + 30;
                int boxY = screenHeight - boxHeight - 8;
                paintPanelBackground(graphics, 4, boxY, this.dialogRect[2] - 8, boxHeight);
                graphics.setColor(16777215);
                for (int line = 0; line < this.bubbleLines.size(); line++)
                    graphics.drawString((String)this.bubbleLines.elementAt(line), 14, boxY + 15 + line * lineHeight, 0);
                if (this.sceneStep < this.currentScene.frameCount - 1)
                    paintArrow(graphics, 4 + this.dialogRect[2] - 8 - 25, boxY + boxHeight - 15);
                return;
            }
            drawRectPanel(graphics, this.dialogRect);
            drawImageClipped(graphics, this.sceneFrame, 0, 0, this.sceneFrame.getWidth(), this.sceneFrame.getHeight(), this.picturePos[0] - this.sceneFrame.getWidth() / 2, this.picturePos[1] - this.sceneFrame.getHeight(), 0);
            paintFrame(graphics, this.bubbleRect[0], this.bubbleRect[1] - this.bubbleHeight, this.bubbleRect[2], this.bubbleHeight);
            graphics.setColor(0);
            for (int line = 0; line < this.bubbleLines.size(); line++)
                graphics.drawString((String)this.bubbleLines.elementAt(line), this.bubbleRect[0] + 10, this.bubbleRect[1] - this.bubbleHeight + 15 + line * lineHeight, 0);
            if (this.sceneStep < this.currentScene.frameCount - 1)
                paintArrow(graphics, this.bubbleRect[0] + this.bubbleRect[2] - 25, this.bubbleRect[1] - 15);
        }
    }
    private void paintArrow(Graphics graphics, int x, int y) {
        graphics.setColor(12269093);
        // The outer triangle is 15 wide and 8 tall, the inner one 7 wide and 4 tall on the same
        // top edge. Both shift down by arrowFrame.
        graphics.fillTriangle(x, y + this.arrowFrame, x + 15, y + this.arrowFrame, x + 7, y + 8 + this.arrowFrame);
        graphics.setColor(16772812);
        graphics.fillTriangle(x + 4, y + this.arrowFrame, x + 11, y + this.arrowFrame, x + 7, y + 4 + this.arrowFrame);
        // arrowFrame cycles 0, 1, 2 and advances per call, so two arrows in one frame would move
        // twice as fast.
        this.arrowFrame++;
        if (this.arrowFrame > 2)
            this.arrowFrame = 0;
    }

    private void paintFrame(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(9131522);
        graphics.fillRoundRect(x, y, width, height, 12, 12);
        graphics.setColor(16443084);
        graphics.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 12, 12);
        // Draws a 42 by 31 region of bgImage 67 pixels in, overlapping the bottom edge by 5, as
        // the bubble's tail.
        drawImageClipped(graphics, this.bgImage, 0, 0, 42, 31, x + 67, y + height - 5, 0);
    }

    // 左边距固定为4
    private static void paintPanelBackground(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(6034432);
        graphics.fillRoundRect(4, y, width, height, 7, 7);
    }

    private static int mapScrollX = 0;
    private static int mapScrollY = 0;
    private int groupIndex;
    private int hireIndex;
    private int Food;

    /**
     * Advances the running scene on key input. Phases:
     *   scenePhase==0: step through the intro lines.
     *   scenePhase==1: pick one of the scene's options.
     *   scenePhase==2: step through the lines of the picked option.
     *   scenePhase==3: apply the rewards and show the result text.
     *   scenePhase==4: leave the scene.
     */
    private void updateScene() {
        if (scenePhase == 0) {
            if (isKeyTapped(32768)) {
                sceneStep++;
                if (sceneStep >= currentScene.frameCount) {
                    scenePhase = 1;
                    sceneStep = 0;
                } else {
                    sceneFrame = currentScene.getFrame(sceneStep);
                    if (fastMode) {
                        // In fast mode the bubble sits one line above dialogRect[2]. Otherwise it sits
                        // at bubbleRect[2]. Every bubble call in the scene follows this same rule.
                        layoutBubble(currentScene.getLine(sceneStep), dialogRect[2] - lineHeight);
                    } else {
                        layoutBubble(currentScene.getLine(sceneStep), bubbleRect[2]);
                    }
                }
            }
        } else if (scenePhase == 1) {
            if (isKeyTapped(2048) && choice > 0) {
                choice--;
            }
            if (isKeyTapped(4096)) {
                if (currentScene.code.equals("B3") && Staff.hiredCounts[5] == 0) {
                    // Scene "B3" hides its last option while Staff.hiredCounts[5] is 0, so the
                    // cursor stops one entry earlier than in other scenes.
                    if (choice < currentScene.stageCount - 2) {
                        choice++;
                    }
                } else if (choice < currentScene.stageCount - 1) {
                    choice++;
                }
            }
            if (isKeyTapped(32768)) {
                currentScene.stageIndex = choice;
                currentScene.branches = Scene.split(currentScene.stageData[currentScene.stageIndex], '|');
                currentScene.branchOptions = new String[currentScene.branches.length][];
                currentScene.branchOptionCounts = new int[currentScene.branches.length];
                for (int i = 0; i < currentScene.branches.length; i++) {
                    currentScene.branchOptions[i] = Scene.split(currentScene.branches[i], ';');
                    currentScene.branchOptionCounts[i] = currentScene.branchOptions[i].length;
                }

                // Determine if this stage has a branch (2 options = random branching)
                if (currentScene.branches.length == 2) {
                    currentScene.hasBranches = true;
                    currentScene.altOptions = Scene.split(currentScene.stageRows[currentScene.stageIndex], ';');
                } else {
                    currentScene.choices = Scene.split(currentScene.stageData[currentScene.stageIndex], ';');
                    currentScene.choiceCount = currentScene.choices.length;
                }

                if (currentScene.hasBranches) {
                    // A negative nextInt() gives -1 from % 2, and Math.abs folds it back, so
                    // branchIndex is always 0 or 1. It picks which of the two '|' branches plays
                    // and which of two result texts is shown in phase 3.
                    currentScene.branchIndex = Math.abs(random.nextInt() % 2);
                    sceneFrame = currentScene.getFrameImage(sceneStep);
                    if (fastMode) {
                        layoutBubble(currentScene.getChoiceText(sceneStep), dialogRect[2] - lineHeight);
                    } else {
                        layoutBubble(currentScene.getChoiceText(sceneStep), bubbleRect[2]);
                    }
                } else {
                    sceneFrame = currentScene.getFrameImage(sceneStep);
                    if (fastMode) {
                        layoutBubble(currentScene.getChoiceText(sceneStep), dialogRect[2] - lineHeight);
                    } else {
                        layoutBubble(currentScene.getChoiceText(sceneStep), bubbleRect[2]);
                    }
                }

                scenePhase = 2;
                // For type 8 at option 2 and type 13 at option 0, the draw list is rebuilt right
                // after the option is picked.
                if (currentScene.sceneType == 8 && currentScene.stageIndex == 2
                        || currentScene.sceneType == 13 && currentScene.stageIndex == 0) {
                    rebuildDrawList(true);
                }
            }
        } else if (scenePhase == 2) {
            if (isKeyTapped(32768)) {
                sceneStep++;
                if (currentScene.hasBranches) {
                    if (sceneStep >= currentScene.branchOptionCounts[currentScene.branchIndex]) {
                        scenePhase = 3;
                        sceneStep = 0;
                    } else {
                        sceneFrame = currentScene.getFrameImage(sceneStep);
                        if (fastMode) {
                            layoutBubble(currentScene.getChoiceText(sceneStep), dialogRect[2] - lineHeight);
                        } else {
                            layoutBubble(currentScene.getChoiceText(sceneStep), bubbleRect[2]);
                        }
                    }
                } else if (sceneStep >= currentScene.choiceCount) {
                    scenePhase = 3;
                    sceneStep = 0;
                } else {
                    sceneFrame = currentScene.getFrameImage(sceneStep);
                    if (fastMode) {
                        layoutBubble(currentScene.getChoiceText(sceneStep), dialogRect[2] - lineHeight);
                    } else {
                        layoutBubble(currentScene.getChoiceText(sceneStep), bubbleRect[2]);
                    }
                }
            }
        } else {
            if (scenePhase == 3) {
                System.out.println("money = " + currentScene.rewards[0]);
                System.out.println("renqi = " + currentScene.rewards[2]);
                money += currentScene.rewards[0];
                bonusPoints += currentScene.rewards[2];
                if (currentScene.rewards[0] > 0) {
                    // A positive reward is added to balance[2]. A negative one is subtracted from
                    // balance[1], which adds its magnitude: a reward of -50 raises balance[1] by
                    // 50.
                    balance[2] += currentScene.rewards[0];
                } else {
                    balance[1] -= currentScene.rewards[0];
                }
                int i;
                // rewards[3] shifts every price by the same amount, and each price is floored at
                // 0. A price of 100 with a reward of -150 becomes 0, not -50.
                for (i = 0; i < prices.length; i++) {
                    prices[i] += currentScene.rewards[3];
                    if (prices[i] < 0) {
                        prices[i] = 0;
                    }
                }
                String[] results = Scene.split(currentScene.rewardRows[currentScene.stageIndex], ';');
                String finalText = null;
                // A result row with exactly two entries follows the branch picked in phase 1. Any
                // other row shows only its first entry.
                if (results.length == 2) {
                    finalText = results[currentScene.branchIndex];
                } else {
                    finalText = results[0];
                }
                showMessage(finalText, state, state, 1, true);
                scenePhase = 4;
            } else if (scenePhase == 4) {
                
                state = this.stateBeforeScene;
                this.currentScene = null;
                this.sceneActor = null;
                this.sceneFrame = null;
                if (this.cookingEffect != null) {
                    SoundManager.playSound("dajia1");
                    this.cookingEffect = null;
                }

                // Guide step 33 moves straight to 34 when a scene ends. Step 40 needs guidePageCount
                // finished scenes, counted in pageIndex, before it jumps to 42.
                if (guideStep == 33) {
                    guideStep = 34;
                    paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                    guideShowing = true;
                    fastMode = false;
                }
                if (guideStep == 40) {
                    pageIndex++;
                    if (pageIndex >= guidePageCount) {
                        pageIndex = 0;
                        guideShowing = true; 
                        guideStep = 42; 
                        fastMode = false; 
                        paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                    }
                }
            }
        }
    }

    
    /**
     * Starts the scene with the given id and resets its step counters.
     */
    private void startScene(Actor actor, int recipeId) {
        // The caller's state is saved here and restored in phase 4, because state is switched to
        // 45 while the scene runs.
        this.stateBeforeScene = this.state;
        Scene.playCounts[recipeId]++;
        this.currentScene = new Scene(recipeId);
        // Only scene 16 takes its look from the passed actor, and only then is the actor kept in
        // sceneActor. Every other scene uses look 0, 0 and ignores the actor.
        if (recipeId == 16) {
            this.sceneActor = actor;
            this.currentScene.setActorLook(this.sceneActor.kind, this.sceneActor.variant);
        } else {
            this.currentScene.setActorLook(0, 0);
        }
        // combo is read as it stands. Every scene that ran to the end left it at 0, since phases 0
        // and 2 reset it when they finish.
        this.sceneFrame = this.currentScene.getFrame(this.sceneStep);
        if (fastMode) { 
            layoutBubble(this.currentScene.getLine(this.sceneStep), this.dialogRect[2] - lineHeight);
        } else { 
            layoutBubble(this.currentScene.getLine(this.sceneStep), this.bubbleRect[2]);
        }

        this.state = 45;
        this.messageShowing = false;
        this.scenePhase = 0;
        this.choice = 0;
        // Scene types 8 and 13 get an effect button. Phase 4 plays its sound once and drops it.
        if (this.currentScene.sceneType == 8 || this.currentScene.sceneType == 13) {
            this.cookingEffect = new Button("dajia1");
            this.cookingEffect.setAction(0);
        }
    }

    private void paintScene(Graphics graphics) {
        // Map, layers, the map cell in move mode and the optional menu on top.
        drawMap(graphics, isMoveMode);
        for (int i = 0; i < actors.size(); i++) {
            ((Layer) actors.elementAt(i)).draw(graphics, offsetX, offsetY2);
        }
        if (isMoveMode) {
            selectedPiece.draw(graphics, offsetX, offsetY2);
        }
        
        if (optionsOpen) {
            // Draw in-scene menu
            int menuWidth = iconSizes[0] + 4;
            // Each row takes iconSizes[1] + 2, plus a 2 px border. For 3 entries with an icon
            // height of 20, the height is 68.
            int menuHeight = (iconSizes[1] + 2) * itemActionLabels.length + 2;
            int menuX = (screenWidth - menuWidth) / 2;
            int menuY = (screenHeight - menuHeight) / 2;
            drawPanel(graphics, menuX, menuY, menuWidth, menuHeight, 1);

            for (int i = 0; i < itemActionLabels.length; i++) {
                int itemY = menuY + 2 + (iconSizes[1] + 1) * i;
                drawSlider(graphics, menuX + 2, itemY, iconSizes[0], i == menuSelection ? 0 : 1);

                graphics.setColor(0xFFFFFF);
                graphics.drawString(itemActionLabels[i], menuX + 2 + (iconSizes[0] - font.stringWidth(itemActionLabels[i])) / 2,
                        menuY + 5 + (iconSizes[1] + 1) * i + (iconSizes[1] - font.getHeight()) / 2, 0);
            }
        }
    }

    private void centerOn(Cell cell) {
        mapScrollY = -cell.getPixelX() - (screenHeight / 2);
        mapScrollX = -cell.getPixelY() + (screenWidth / 2);
        // The camera is clamped to the map bounds, with the vertical axis kept 64 px inside.
        if (mapScrollY > 0) {
            mapScrollY = 0;
        }
        if (mapScrollY < screenHeight - map.pixelWidth) {
            mapScrollY = screenHeight - map.pixelWidth;
        }
        if (mapScrollX > -64)
            mapScrollX = -64;
        if (mapScrollX < screenWidth - map.pixelHeight + 64)
            mapScrollX = screenWidth - map.pixelHeight + 64;
        this.offsetX = mapScrollX;
        // Half the map width is added back when copying to the drawing offsets.
        this.offsetY2 = mapScrollY + (map.pixelWidth / 2);
    }

    private void paintPage(Graphics graphics) {
        drawMap(graphics, placingPiece);
        // The animation is created once and kept for later paints.
        if (decorPanel == null)
            decorPanel = new Animation("/U_12", true);
        if (placingPiece) {
            for (int i = 0; i < actors.size(); i++) {
                ((Layer) actors.elementAt(i)).draw(graphics, offsetX, offsetY2);
            }
            selectedPiece.draw(graphics, offsetX, offsetY2);
        } else {
            decorPanel.player.play(furnitureIndex + 8, 0);
            decorPanel.draw(graphics, screenWidth / 2, screenHeight / 2);
            String s = "0/0";
            if (Staff.featuredOffer != null) {
                Staff featured = Staff.featuredOffer;
                int[] area = this.clipArea;
                // Sprite size follows the staff's footprint
                int spriteWidth;
                int spriteHeight;
                if (featured.footprintX >= featured.footprintY) {
                    // Binary minus binds tighter than the shift, so this is (footprintX -
                    // footprintY) << 4. For footprintX 2 and footprintY 1, width is 64 - 16 = 48
                    // and height is 32 - 16 = 16.
                    spriteWidth = (featured.footprintX << 5) - (featured.footprintX - featured.footprintY << 4);
                    spriteHeight = (featured.footprintX << 4) - (featured.footprintY << 4);
                } else {
                    // This is the taller-than-wide case. For footprintX 1 and footprintY 2, width
                    // is 64 - 16 = 48 and height is 64 - 8 = 56. The sprite is then centred
                    // horizontally in clipArea and placed against its lower edge.
                    spriteWidth = (featured.footprintY << 5) - (featured.footprintY - featured.footprintX << 4);
                    spriteHeight = (featured.footprintY << 5) - (featured.footprintY - featured.footprintX << 3);
                }
                featured.sprite.draw(graphics, area[0] + (area[2] - spriteWidth) / 2,
                        area[1] + area[3] + 8 - (area[3] - spriteHeight) / 2, 0);

                graphics.setColor(0x000000);
                // Text is centred by assuming about 6 px per character, hence length * 3.
                graphics.drawString(Staff.featuredOffer.displayName, cleanerXs[0] - Staff.featuredOffer.displayName.length() * 3,
                        cleanerXs[1] + 2, 0);
                graphics.drawImage(coinImage, cashierXs[0], cashierXs[1], 0);
                
                drawNumber(graphics, Staff.featuredOffer.value, guardXs[0], guardXs[1] - 3);
    
                // The slot number is shown one-based, as "slot/group size".
                s = furnitureSlot + 1 + "/" + Staff.getGroupSize(this.furnitureIndex);
            }
            graphics.drawString(s, chefXs[0] + (chefXs[2] - font.stringWidth(s)) / 2,
                    chefXs[1] + chefXs[3] - lineHeight + 5, 0);
        }
        drawHud(graphics);
    }

    private void paintList(Graphics graphics) {
        drawMap(graphics, false);
        for (int i = 0; i < actors.size(); i++) {
            ((Layer) actors.elementAt(i)).draw(graphics, offsetX, offsetY2);
        }
        drawHud(graphics);
        if (overlay == null)
            overlay = new Animation("/U_08", true);
        overlay.player.play(category + 9, 0);
        overlay.draw(graphics, screenWidth / 2, screenHeight / 2);

        // The loop runs for hireIndex only, so item is always 0 and only one card is drawn.
        for (int i = hireIndex; i < hireIndex + 1; i++) {
            Staff staff = (Staff) Staff.allStaff.elementAt(i);
            int item = i - hireIndex;

            graphics.setColor(0);
            graphics.drawString(staff.name, heroExp[0] - staff.name.length() * 3, heroExp[1], 0);
            graphics.drawString(Staff.jobNames[staff.staffType],
                    heroLevel[0] - Staff.jobNames[staff.staffType].length() * 3, heroLevel[1], 0);
            drawImageClipped(graphics, Staff.staffImages[staff.staffType][staff.imageIndex],
                    0, 0, Staff.staffImages[staff.staffType][staff.imageIndex].getWidth(),
                    Staff.staffImages[staff.staffType][staff.imageIndex].getHeight(), heroY[0] + 8,
                    heroY[1] + (heroY[3] + 3) * item + 3, 0);

            int clipOffset = 0;
            // An unlocked card is drawn 22 px higher inside a 40 by 22 clip, which shows the lower
            // half of the image. The full-screen clip is restored afterwards.
            if (staff.unlocked) {
                clipOffset = 22;
            }

            // The card image is loaded on first use. If loading fails it stays null and the load
            // is tried again on the next paint.
            if (this.cardImage == null) {
                try {
                    this.cardImage = Image.createImage("/U_02.png");
                } catch (IOException e) {
                    System.out.println("error~");
                }
            }
            graphics.setClip(heroHp[0], heroHp[1], 40, 22);
            graphics.drawImage(this.cardImage, heroHp[0], heroHp[1] - clipOffset, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawNumber(graphics, staff.hireCost, heroY[0] + columnOffset + barSize[0]
                    - 4 - 100, heroY[1] + (heroY[3] + 3) * item
                            + (barSize[1] - font.getHeight()) / 2 + 2 - 12);

            drawNumber(graphics, staff.upkeep, heroY[0] + columnOffset + barSize[0] - 4 - 100,
                    heroY[1] + (heroY[3] + 3) * item + barSize[1] + (barSize[1] - font.getHeight()) / 2 + 2 - 12);

           
            int gainX = heroY[0] + columnOffset + barSize[0] + 4;
            int gainY = heroY[1] + (heroY[3] + 3) * item + (barSize[1] << 1) + 8;
           
            // For upkeep 2000 and hireCost 30, the gain is 2 + 3 = 5.
            this.popularityGain = staff.upkeep / 1000 + staff.hireCost / 10;
            drawNumber(graphics, this.popularityGain, gainX - 12 - 95, gainY - 16);
        }
        switch (category) {
            case 3:
                pageCounterText = (indexInCategory + 1) + "/" + (Staff.getTypeCount(category) + 1);
                break;
            case 4:
                pageCounterText = (indexInCategory + 1) + "/" + (Staff.getTypeCount(category) - 1);
                break;
            default:
                pageCounterText = (indexInCategory + 1) + "/" + Staff.getTypeCount(category);
                break;
        }
        graphics.drawString(pageCounterText, dayArea[0] + (dayArea[2] - font.stringWidth(pageCounterText)) / 2,
                dayArea[1] + dayArea[3] - lineHeight + 5, 0);
    }

    private void handleKeys() {
        if (guideStep == 5 && guideStepProgress == 0) {
            showMessage("请先雇佣一个厨师", state, state, 1, true);
            guideStepProgress = 1;
        }

        if (isKeyTapped(2048)) {
            // Category wraps in both directions. The switch sets hireIndex and categoryStart to where
            // that category starts in Staff.allStaff, and indexInCategory restarts at 0.
            category = --category < 0 ? categoryNames.length - 1 : category;
            switch (category) {
                case 0:
                    hireIndex = 0;
                    categoryStart = 0;
                    break;
                case 1:
                    hireIndex = 6;
                    categoryStart = 6;
                    break;
                case 2:
                    hireIndex = 15;
                    categoryStart = 15;
                    break;
                case 3:
                    hireIndex = 18;
                    categoryStart = 18;
                    break;
                case 4:
                    hireIndex = 23;
                    categoryStart = 23;
                    break;
                case 5:
                    hireIndex = 27;
                    categoryStart = 27;
                    break;
            }
            indexInCategory = 0;
        }
        if (isKeyTapped(4096)) {
            category = ++category % categoryNames.length;
            switch (category) {
                case 0:
                    hireIndex = 0;
                    categoryStart = 0;
                    break;
                case 1:
                    hireIndex = 6;
                    categoryStart = 6;
                    break;
                case 2:
                    hireIndex = 15;
                    categoryStart = 15;
                    break;
                case 3:
                    hireIndex = 18;
                    categoryStart = 18;
                    break;
                case 4:
                    hireIndex = 23;
                    categoryStart = 23;
                    break;
                case 5:
                    hireIndex = 27;
                    categoryStart = 27;
                    break;
            }
            indexInCategory = 0;
        }
        // hireIndex and indexInCategory always move together, so indexInCategory stays at hireIndex -
        // categoryStart.
        if (isKeyTapped(8192) && hireIndex > this.categoryStart) {
            hireIndex--;
            indexInCategory--;
        }
        if (isKeyTapped(16384)) {
            if (category == 3) {
                // Category 3 allows one entry more than its type count, and category 4 allows one
                // fewer. These limits match the totals that paintList shows.
                if (hireIndex < categoryStart + Staff.getTypeCount(category)) {
                    hireIndex++;
                    indexInCategory++;
                }
            } else if (category == 4) {
                if (hireIndex < categoryStart + Staff.getTypeCount(category) - 2) {
                    hireIndex++;
                    indexInCategory++;
                }
            } else if (hireIndex < categoryStart + Staff.getTypeCount(category) - 1) {
                hireIndex++;
                indexInCategory++;
            }
        }

        // During guide step 5, guideStepProgress enforces the hiring order of staff types 1, 0, 3 and 2.
        // The type checks come before the cost checks, so a wrong type is reported before a cost
        // above 10, 30, 65 or 20.
        if (isKeyTapped(32768) || isKeyTapped(262144)) {//点招聘
            selectedStaff = (Staff) Staff.allStaff.elementAt(hireIndex);
            if (guideStep == 5 && guideStepProgress == 1 && selectedStaff.staffType != 1) {
                showMessage("请先雇佣一个厨师", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 2 && selectedStaff.staffType != 0) {
                showMessage("请雇佣一个服务员", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 3 && selectedStaff.staffType != 3) {
                showMessage("请雇佣一个接待员", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 4 && selectedStaff.staffType != 2) {
                showMessage("请雇佣一个收银员", state, state, 1, true);
            } else if (guideStep < 43 && selectedStaff.staffType == 5) {
                showMessage("现在还没有保安,一会再雇佣吧!", state, state, 1, true);
            } else if (guideStep == 43 && selectedStaff.staffType != 5) {
                showMessage("请雇佣一个保安", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 1 && selectedStaff.hireCost > 10) {
                showMessage("资金紧张，先雇佣初级厨师吧", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 2 && selectedStaff.hireCost > 30) {
                showMessage("资金紧张，先雇佣初级服务员吧", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 3 && selectedStaff.hireCost > 65) {
                showMessage("资金紧张，先雇佣初级接待员吧", state, state, 1, true);
            } else if (guideStep == 5 && guideStepProgress == 4 && selectedStaff.hireCost > 20) {
                showMessage("资金紧张，先雇佣初级收银员吧", state, state, 1, true);
            } else if (selectedStaff.unlocked) {//解雇
                if (this.boardReady || this.hasStaff) {
                    int i;
                    for (i = 0; i < customers.size() && ((Actor) customers.elementAt(i)).priority != selectedStaff.staffId; i++) {
                    }
                    System.out.println("peopleVector.size() ===== " + (customers.size()));
                    customers.removeElementAt(i);
                    Staff.hiredCounts[selectedStaff.staffType]--;
                } else {
                    for (int i = 0; i < customers.size(); i++) {
                        Actor actor = (Actor) customers.elementAt(i);
                        if (actor.priority == selectedStaff.staffId) {
                            actor.selected = true;
                        }
                    }
                    for (int i = 0; i < stationedStaff.size(); i++) {
                        Actor actor = (Actor) stationedStaff.elementAt(i);
                        if (actor.priority == selectedStaff.staffId) {
                            actor.selected = true;
                        }
                    }
                }
                selectedStaff.unlocked = false;
            } else if (money > selectedStaff.upkeep) {
                if (this.boardReady || this.hasStaff) {
                    applyStaffSettings(selectedStaff);
                } else {
                    // An actor still present for this staff member is reused by clearing its flag.
                    // A new hire and a redistribution of workers happen only when none is found.
                    boolean found = false;
                    for (int i = 0; i < customers.size(); i++) {
                        Actor actor = (Actor) customers.elementAt(i);
                        if (actor.priority == selectedStaff.staffId) {
                            actor.selected = false;
                            selectedStaff.unlocked = true;
                            found = true;
                            break;
                        }
                    }
                    for (int i = 0; i < stationedStaff.size(); i++) {
                        Actor actor = (Actor) stationedStaff.elementAt(i);
                        if (actor.priority == selectedStaff.staffId) {
                            actor.selected = false;
                            selectedStaff.unlocked = true;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        applyStaffSettings(selectedStaff);
                        distributeWorkers();
                    }
                    // Guide step 43 counts hires in pageIndex. After guidePageCount of them, the
                    // guide advances, switches to state 3 and turns on fast mode.
                    if (guideStep == 43) {
                        pageIndex++;
                        if (pageIndex >= guidePageCount) {
                            pageIndex = 0;
                            guideStep++;
                            state = 3; 
                            paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                            guideShowing = true; 
                            fastMode = true;
                        }
                    }
                }
                // Each tutorial step advances when its type count reaches exactly 1. Once all four
                // types have at least one, the guide moves to step 6 in state 39.
                if (guideStep == 5) {
                    if (guideStepProgress == 1 && Staff.hiredCounts[1] == 1) {
                        showMessage("再雇佣服务员", state, state, 1, true);
                        guideStepProgress = 2;
                    }
                    if (guideStepProgress == 2 && Staff.hiredCounts[0] == 1) {
                        showMessage("然后雇佣接待员", state, state, 1, true);
                        guideStepProgress = 3;
                    }
                    if (guideStepProgress == 3 && Staff.hiredCounts[3] == 1) {
                        showMessage("最后雇佣收银员", state, state, 1, true);
                        guideStepProgress = 4;
                    }
                    if (guideStepProgress == 4 && Staff.hiredCounts[0] >= 1 && Staff.hiredCounts[1] >= 1 && Staff.hiredCounts[2] >= 1
                            && Staff.hiredCounts[3] >= 1) {
                        state = 39;
                        this.guideStep = 6;
                        paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                        guideShowing = true;
                    }
                }
            } else if (canBorrow) {
                showMessage("金币不够", state, state, 1, true);
            } else {
                startStage(1);
            }
        }
        // The exit key is refused at guide step 43. At step 5 it never leaves, and it repeats
        // guide text 5 while any of the four types is missing.
        if (!isKeyTapped(524288))
            return;
        if (guideStep == 43) {
            showMessage("请雇佣一个保安", this.state, this.state, 1, true);
            return;
        }
        if (guideStep == 5) {
            if (Staff.hiredCounts[0] < 1 || Staff.hiredCounts[1] < 1 || Staff.hiredCounts[2] < 1 || Staff.hiredCounts[3] < 1) {
                paginateText(guideTexts[5], anchorPos[2], anchorPos[3]);
                guideShowing = true;
            }
            return;
        } else {
            state = 39;
            // Dropping overlay lets paintList load it again when the list is shown next.
            overlay = null;
            return;
        }
    }

	private static Button kitchen;

	private static void distributeWorkers() {
		// Both queues are filled before anything is removed, so the customers vector is not
		// changed while it is being indexed.
		Vector leftQueue = new Vector();
		Vector rightQueue = new Vector();
		for (int i = 0; i < customers.size(); i++) {
			Actor actor;
			if ((actor = (Actor) customers.elementAt(i)).kind == 1) {
				leftQueue.addElement(actor);
			} else if (actor.kind == 2) {
				rightQueue.addElement(actor);
			}
		}
		// Every zone 0 table gets the whole kind 1 queue and every zone 1 table the whole kind 2
		// queue, and each placement also adds the actor to stationedStaff.
		for (int i = 0; i < tables.size(); i++) {
			Cell cell;
			if ((cell = (Cell) tables.elementAt(i)).kind == 0) {
				for (int j = 0; j < leftQueue.size(); j++) {
					cell.occupants.addElement(leftQueue.elementAt(j));
					stationedStaff.addElement(leftQueue.elementAt(j));
					customers.removeElement(leftQueue.elementAt(j));
				}
				if (leftQueue.size() > 0) {
					cell.occupiedFlag = 1;
				}
			} else if (cell.kind == 1) {
				for (int j = 0; j < rightQueue.size(); j++) {
					cell.occupants.addElement(rightQueue.elementAt(j));
					stationedStaff.addElement(rightQueue.elementAt(j));
					customers.removeElement(rightQueue.elementAt(j));
				}
				if (rightQueue.size() > 0) {
					cell.altOccupiedFlag = 1;
				}
			}
		}
	}

	/**
	 * 雇佣员工
	 */
	private void applyStaffSettings(Staff staff) {
		Actor actor;
		// Cook level maps to a hire cap: 1–2 gives 1, 3–4 gives 2, 5 gives 3. Level 0 or above 5
		// leaves the previous cap unchanged.
		if (cookLevel > 0 && cookLevel < 3) {
			Staff.hiredCounts[1] = 1;
		} else if (cookLevel >= 3 && cookLevel < 5) {
			Staff.hiredCounts[1] = 2;
		} else if (cookLevel == 5) {
			Staff.hiredCounts[1] = 3;
		}
		if (cashierLevel > 0 && cashierLevel < 3) {
			Staff.hiredCounts[2] = 1;
		} else if (cashierLevel >= 3 && cashierLevel < 5) {
			Staff.hiredCounts[2] = 2;
		} else if (cashierLevel == 5) {
			Staff.hiredCounts[2] = 3;
		}
		// The hire is counted per job type in Staff.hiredCounts, which the guide and the opening
		// checks read; the cook and cashier caps of the kitchen and desk levels are checked when
		// the restaurant opens.
		// 雇员工
		Staff.hiredCounts[staff.staffType]++;
		actor = new Actor(staff.staffType, staff.imageIndex);
		// 初始化位置
		int posX = map.spawnX + Math.abs(random.nextInt() % 2);
		int posY = map.spawnY + Math.abs(random.nextInt() % 2);
		int layer = 2;
		if (staff.staffType == 3) {
			posX = map.spawnX + 1;
			posY = map.spawnY;
		} else if (staff.staffType == 5) {
			posX = map.spawnX + 1;
			posY = map.spawnY + 2;
			layer = 3;
		} else if (staff.staffType == 0) {
			// For example, a cost value of 45 gives a speed of 4, because integer division
			// drops the remainder.
			actor.speed = staff.hireCost / 10;
			layer = 3;
		}
		actor.setPosition(posX, posY, layer);
		actor.priority = staff.staffId;
		actor.label = staff.name;
		actor.hunger = staff.hireCost;
		actor.serial = staff.happiness;
		actor.age = staff.upkeep;
		money -= staff.upkeep;
		// For example, an upkeep of 3000 and a cost value of 50 add 3 + 5 = 8 points.
		bonusPoints += staff.upkeep / 1000 + staff.hireCost / 10;
		if (Debug.enabled) {
			System.out.println(new StringBuffer().append("雇员工增加人气 ===================== ").append((staff.upkeep / 1000) + (staff.hireCost / 10)).toString());
		}
		if (actor.kind == 0) {
			actor.speed = actor.hunger / 10;
		}
		customers.addElement(actor);
		staff.unlocked = true;

		// No success message is shown while guideStep is 43 or 5.
		if (guideStep != 43 && guideStep != 5) {
			showMessage(new StringBuffer().append("雇佣成功,增加人气").append(popularityGain).toString(), state, state, 1, true);
		}

	}

	private void paintPanel2(Graphics g) {
		drawRectPanel(g, messageRect);

		// base panel
		g.setColor(16777215);
		int anchor = 0;
		int baseX = messageRect[0] + 15;
		// Anchor 17 is HCENTER|TOP, so centered lines are centred on the screen. Anchor 0 draws
		// from the top-left at the panel's left edge plus 15.
		if (centered) {
			baseX = screenWidth / 2;
			anchor = 17;
		}

		for (int i = 0; i < messageLines.size(); ++i) {
			g.drawString((String) messageLines.elementAt(i), baseX,
					messageRect[1] + 11 + i * font.getHeight(), anchor);
		}

		if (buttonMode == 1) {
			// The 46-pixel-wide button is centred by subtracting half its width, 23, from the
			// panel's midpoint.
			drawImageClipped(g, badgeImage, 0, 48, 46, 16, messageRect[0] + messageRect[2] / 2 - 23, messageRect[1] + messageRect[3] - 22, 0);

			if (assetsLoaded) {
				boolean ready;
				if (kitchen.state >= 3) {
					ready = true;
				} else {
					kitchen.draw(g, messageRect[0] + messageRect[2] - 10, messageRect[1] + 10, 0);
					kitchen.update();
					ready = kitchen.state == 3;
				}
				// Once the kitchen button reaches state 3, the flag clears and the button is no
				// longer drawn or updated.
				assetsLoaded = !ready;
			}

		} else if (buttonMode == 2) {
			drawImageClipped(g, badgeImage, 0, 48, 46, 16, messageRect[0] + 5,
					messageRect[1] + messageRect[3] - 22, 0);

			drawImageClipped(g, badgeImage, 0, 32, 46, 16,
					messageRect[0] + messageRect[2] - 46 - 5, messageRect[1] + messageRect[3] - 22, 0);
		}
	}

	private void paintMessages(Graphics g) {
		int i = 0;
		while (i < messageQueue.size()) {
			String text = (String) messageQueue.elementAt(i);
			// outline text
			g.setColor(-1838857);
			g.drawString(text, messageQueuePos[0] + 5 - 1, messageQueuePos[1]
					+ 11 + i * font.getHeight(), 0);
			g.drawString(text, messageQueuePos[0] + 5 + 1, messageQueuePos[1]
					+ 11 + i * font.getHeight(), 0);
			g.drawString(text, messageQueuePos[0] + 5, messageQueuePos[1]
					+ 11 + i * font.getHeight() - 1, 0);
			g.drawString(text, messageQueuePos[0] + 5, messageQueuePos[1]
					+ 11 + i * font.getHeight() + 1, 0);
			// base text
			g.setColor(955086);
			g.drawString(text, messageQueuePos[0] + 5, messageQueuePos[1] + 11
					+ i * font.getHeight(), 0);
			++i;
		}
	}

    private static long lastTime;

    private static int fps = 15;

    private static int fpsCount = 0;
    private int tick;
    private boolean running;
    private int delayTicks;
    private boolean initialized;
    private boolean visible;
    private int staffIndex;
    private boolean textType;
    private int cursor;
    /** When set, opening for business skips the staff requirement checks. */
    static boolean skipStaffCheck = false;

    /**
     * Per-frame input and update for the restaurant scene. The modes are checked in this order:
     * day-end screen (dayEndShown), upload prompt (cleanupPending), tidy prompt (isNewDay), guide
     * text (guideShowing), then the menu. Only the first matching mode runs.
     */
    private void handleSceneInput() {
        if (dayEndShown) {
            if (isKeyTapped(32768)) {
                // A first press while leavingStaff still holds entries only sets resignedPageShown, and the
                // next press ends the day. Each day end adds 10 to dailyScore, so 30 becomes 40.
                if (leavingStaff == null || leavingStaff.isEmpty() || resignedPageShown) {
                    dayEndShown = false;
                    dailyScore += 10;
                    wrapMessage("每日结算获得" + 10 + "积分奖励|  |目前获得积分" + dailyScore + "|是否上传?", screenWidth - 50);
                    buttonMode = 2;
                    // saveSettings runs before the upload prompt appears.
                    saveSettings();
                    cleanupPending = true;
                } else {
                    resignedPageShown = true;
                }
            }
        } else {
            if (cleanupPending) {
                // Uploading leaves cleanupPending set, so this prompt stays until key 524288 moves
                // on to the tidy question.
                if (isKeyTapped(262144)) {
                    // upload the score
                    mboxClient.uploadUserData(dailyScore, "", 0, 0, "", "", "");
                } else if (isKeyTapped(524288)) {
                    // skip the upload and ask whether to tidy the restaurant
                    balance = null;
                    // A new day starts with a fresh five-entry balance array.
                    balance = new int[5];
                    isNewDay = true;
                    wrapMessage("是否整理餐厅", screenWidth - 50);
                    buttonMode = 2;
                    resignedPageShown = false;
                    // leavingStaff must be non-null here.
                    leavingStaff.removeAllElements();
                    cleanupPending = false;
                }
            } else {
                if (isNewDay) {
                    // Key 262144 leaves autoPlay off. Key 524288 turns it on and distributes items
                    // at once.
                    if (isKeyTapped(262144)) {
                        isNewDay = false;
                        autoPlay = false;
                    } else if (isKeyTapped(524288)) {
                        isNewDay = false;
                        autoPlay = true;
                        distributeItems();
                    }
                } else {
                    if (guideShowing) {
                        // isAnimating
                        if (isKeyTapped(32768)) {

                            // Guide script: each press of key 32768 advances pageIndex. When it
                            // reaches guidePageCount, the script moves to the next step and resets
                            // pageIndex. It then either paginates the next text, or returns to the
                            // menu with guideShowing false and toolbarIndex on the entry that step
                            // expects. Steps not listed here ignore the key.
                            if (guideStep == 0) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep = 1;
                                    paginateText(guideTexts[1], anchorPos[2], anchorPos[3]);
                                    fastMode = false;
                                }
                            } else if (guideStep == 1) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep = 2;
                                    guideShowing = false;
                                    toolbarIndex = 3;
                                    fastMode = false;
                                    showMessage("选择饭店装饰，点击确认键进入。", state, state, 1, true);
                                }
                            } else if (guideStep == 3) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep = 4;
                                    paginateText(guideTexts[4], anchorPos[2], anchorPos[3]);
                                    fastMode = false;
                                }
                            } else if (guideStep == 4) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep = 5;
                                    guideStepProgress = 0;
                                    guideShowing = false;
                                    toolbarIndex = 2;
                                    fastMode = false;
                                }
                            } else if (guideStep == 6) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    // Step 6 jumps straight to step 45 and sets guideTimer to 20.
                                    guideStep = 45;
                                    guideTimer = 20;
                                    guideShowing = false;
                                    toolbarIndex = 5;
                                    fastMode = false;
                                }
                            } else if (guideStep == 19) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    // Unlike its neighbours, step 19 leaves fastMode as it was.
                                    guideStep++;
                                    guideStepProgress = 0;
                                    guideShowing = false;
                                    toolbarIndex = 3;
                                    showMessage("选择饭店装饰按钮，点击确认键进入。", state, state, 1, true);
                                }
                            } else if (guideStep == 21) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep++;
                                    // Steps 21, 24 and 39 index guideTexts by the new step, so
                                    // guideTexts needs at least 41 entries (index 40).
                                    paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                                    guideShowing = true;
                                    fastMode = false;
                                }
                            } else if (guideStep == 22) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep++;
                                    guideStepProgress = 0;
                                    guideShowing = false;
                                    toolbarIndex = 4;
                                    fastMode = false;
                                }
                            } else if (guideStep == 24) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep = 39;
                                    paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                                    guideShowing = true;
                                    fastMode = false;
                                }
                            } else if (guideStep == 39) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep++;
                                    // Moving from step 39 to step 40 is the only transition that
                                    // sets fastMode to true.
                                    paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                                    guideShowing = true;
                                    fastMode = true;
                                }
                            } else if (guideStep == 40) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep++;
                                    guideStepProgress = 0;
                                    guideShowing = false;
                                    toolbarIndex = 4;
                                    fastMode = false;
                                    showMessage("选择出售，点击确认键。", state, state, 1, true);
                                }
                            } else if (guideStep == 25) {
                                pageIndex++;
                                if (pageIndex >= guidePageCount) {
                                    pageIndex = 0;
                                    guideStep++;
                                    guideStepProgress = 0;
                                    guideShowing = false;
                                    toolbarIndex = 5;
                                    fastMode = false;
                                    showMessage("选择营业，点击确认键。", state, state, 1, true);
                                }
                            }
                        }
                    } else {
                        // Menu navigation; locked while a guide step waits for a specific entry

                        if (!hasStaff && !boardReady) {
                            // Guide steps 2, 5, 12, 16, 20, 23, 26, 41 and 43 each wait for one
                            // menu entry, so the cursor stays where the guide put it. This list
                            // must match the step checks under key 32768 below.
                            if (guideStep != 2 && guideStep != 5 && guideStep != 26 && guideStep != 43 && guideStep != 12 && guideStep != 16 && guideStep != 20 && guideStep != 23 && guideStep != 41) {
                                // In this mode, moving down from 6 drops to 2 and moving up from 2
                                // jumps to 6, so entries 3, 4 and 5 are never reached with these
                                // keys.
                                if (isKeyTapped(8192) && toolbarIndex > 0) {
                                    toolbarIndex--;
                                    if (toolbarIndex == 5) {
                                        toolbarIndex = 2;
                                    }
                                }
                                // toolbarLabels.length sets the highest entry the cursor can reach.
                                if (isKeyTapped(16384) && toolbarIndex < toolbarLabels.length - 1) {
                                    toolbarIndex++;
                                    if (toolbarIndex == 3) {
                                        toolbarIndex = 6;
                                    }
                                }
                            }
                        } else if (guideStep != 2 && guideStep != 5 && guideStep != 26 && guideStep != 43 && guideStep != 12 && guideStep != 16 && guideStep != 20 && guideStep != 23 && guideStep != 41) {
                            // Here the cursor stays at 2 or above and entry 6 is stepped over both
                            // ways. Moving up from 5 goes to 6 and then back to 5, so entries past
                            // 5 are not reached this way.
                            if (isKeyTapped(8192) && toolbarIndex > 2) {
                                toolbarIndex--;
                                if (toolbarIndex == 6) {
                                    toolbarIndex = 5;
                                }
                            }
                            if (isKeyTapped(16384) && toolbarIndex < toolbarLabels.length - 1) {
                                toolbarIndex++;
                                if (toolbarIndex == 6) {
                                    toolbarIndex = 5;
                                }
                            }
                        }
                        if (isKeyTapped(32768)) {
                            guideStepProgress = 0;
                            // Each waiting guide step accepts a single entry: steps 2 and 20 take
                            // 3, steps 5 and 43 take 2, step 26 takes 5, step 12 takes 1, step 16
                            // takes 0, and steps 23 and 41 take 4. Any other entry only shows a
                            // reminder.
                            if (guideStep == 2 && toolbarIndex != 3) {
                                showMessage("请先购买家具", state, state, 1, true);
                            } else if (guideStep == 5 && toolbarIndex != 2) {
                                showMessage("请雇佣人员", state, state, 1, true);
                            } else if (guideStep == 26 && toolbarIndex != 5) {
                                showMessage("请营业", state, state, 1, true);
                            } else if (guideStep == 43 && toolbarIndex != 2) {
                                showMessage("请雇佣人员", state, state, 1, true);
                            } else if (guideStep == 12 && toolbarIndex != 1) {
                                showMessage("请升级菜品", state, state, 1, true);
                            } else if (guideStep == 16 && toolbarIndex != 0) {
                                showMessage("请购买食材", state, state, 1, true);
                            } else if (guideStep == 20 && toolbarIndex != 3) {
                                showMessage("请选择装饰", state, state, 1, true);
                            } else if ((guideStep == 23 || guideStep == 41) && toolbarIndex != 4) {
                                showMessage("请选择出售", state, state, 1, true);
                            } else {
                                switch (toolbarIndex) {
                                    case 0:
                                        // ingredients
                                        state = 40;
                                        foodIndex = 0;
                                        break;
                                    case 1:
                                        // dish upgrades
                                        state = 41;
                                        dishCursor = 0;
                                        indexInCategory = 0;
                                        categoryStart = 0;
                                        dishCategory = 0;
                                        break;
                                    case 2:
                                        // hiring
                                        state = 42;
                                        kitchenSlot = 0;
                                        hireIndex = 0;
                                        indexInCategory = 0;
                                        categoryStart = 0;
                                        category = 0;
                                        break;
                                    case 3:
                                        // decoration
                                        if (hasStaff || boardReady) {
                                            state = 43;
                                            staffIndex = 0;
                                            if (!Staff.tableOffers.isEmpty()) {
                                                Staff.featuredOffer = Staff.getOfferAt(staffIndex, 0);
                                                furnitureSlot = 0;
                                            }
                                        }
                                        break;
                                    case 4:
                                        // selling furniture
                                        if (hasStaff || boardReady) {
                                            // An empty tables list leaves the state unchanged.
                                            if (tables.size() > 0) {
                                                // At selling steps 23 and 41, the selection starts
                                                // at tables index lives, which must be below
                                                // tables.size(). Other steps start at 0.
                                                if (guideStep == 23 || guideStep == 41) {
                                                    decorIndex = lives;
                                                } else {
                                                    decorIndex = 0;
                                                }
                                                selectedPiece = (Cell) tables.elementAt(decorIndex);
                                                selectedPiece.highlighted = true;
                                                centerOn(selectedPiece);
                                                state = 44;
                                                guideStepProgress = 0;
                                            }
                                        } else {
                                            showMessage("没有家具", state, state, 1, true);
                                        }
                                        break;
                                    case 5: {
                                        // opening for business
                                        if (!hasStaff && !boardReady) {
                                            autoPlay = !autoPlay;
                                            break;
                                        }
                                        if (Staff.placedCounts[0] != 0 && Staff.placedCounts[1] != 0 && Staff.placedCounts[5] != 0) {
                                            // The && chain binds tighter than ||, so
                                            // skipStaffCheck alone passes this test. Otherwise
                                            // hiredCounts[0] and hiredCounts[3] must be non-zero.
                                            // Cooks (hiredCounts[1]) have a minimum set by
                                            // cookLevel: 1 below level 3, 2 at levels 3 and 4, and
                                            // 3 at level 5. Cashiers (hiredCounts[2]) follow the
                                            // same steps by cashierLevel. A level above 5 sets no
                                            // minimum.
                                            if (Staff.hiredCounts[0] != 0 && Staff.hiredCounts[3] != 0
                                                    && (Staff.hiredCounts[1] != 0 || cookLevel >= 3)
                                                    && (Staff.hiredCounts[1] >= 2 || cookLevel >= 5 || cookLevel <= 2)
                                                    && (Staff.hiredCounts[1] >= 3 || cookLevel != 5)
                                                    && (Staff.hiredCounts[2] != 0 || cashierLevel >= 3)
                                                    && (Staff.hiredCounts[2] >= 2 || cashierLevel >= 5 || cashierLevel <= 2)
                                                    && (Staff.hiredCounts[2] >= 3 || cashierLevel != 5) || skipStaffCheck) {
                                                // These are the upper limits. Opening is blocked by
                                                // more than 1 cook below cookLevel 3, more than 2 at
                                                // level 3, or more than 3 above level 3. Cashiers
                                                // are capped at 1 below level 3, at 2 at levels 3
                                                // and 4, and at 3 only at exactly level 5. For
                                                // example, cookLevel 4 with 3 cooks passes, but
                                                // cashierLevel 4 with 3 cashiers is rejected.
                                                // skipStaffCheck bypasses this test too.
                                                if ((Staff.hiredCounts[1] > 1 && cookLevel < 3
                                                        || Staff.hiredCounts[1] > 2 && cookLevel == 3
                                                        || Staff.hiredCounts[1] > 3 && cookLevel > 3
                                                        || Staff.hiredCounts[2] > 1 && cashierLevel < 3
                                                        || Staff.hiredCounts[2] > 2 && cashierLevel < 5 && cashierLevel > 2
                                                        || Staff.hiredCounts[2] > 3 && cashierLevel == 5) && !skipStaffCheck) {
                                                    // too many staff for the current kitchen / cashier desk
                                                    StringBuffer excess = new StringBuffer();
                                                    // Each test below repeats one clause of the
                                                    // condition above, so the message lists every
                                                    // exceeded cap, comma-separated, with the current
                                                    // count. The tests and the condition have to be
                                                    // changed together.
                                                    if (Staff.hiredCounts[1] > 1 && cookLevel < 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u53a8\u623f\u6700\u591a\u96c7\u4f631\u540d\u53a8\u5e08,\u73b0\u5728" + Staff.hiredCounts[1] + "\u540d");
                                                    }
                                                    if (Staff.hiredCounts[1] > 2 && cookLevel == 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u53a8\u623f\u6700\u591a\u96c7\u4f632\u540d\u53a8\u5e08,\u73b0\u5728" + Staff.hiredCounts[1] + "\u540d");
                                                    }
                                                    if (Staff.hiredCounts[1] > 3 && cookLevel > 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u53a8\u623f\u6700\u591a\u96c7\u4f633\u540d\u53a8\u5e08,\u73b0\u5728" + Staff.hiredCounts[1] + "\u540d");
                                                    }
                                                    if (Staff.hiredCounts[2] > 1 && cashierLevel < 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u6536\u94f6\u53f0\u6700\u591a\u96c7\u4f631\u540d\u6536\u94f6\u5458,\u73b0\u5728" + Staff.hiredCounts[2] + "\u540d");
                                                    }
                                                    if (Staff.hiredCounts[2] > 2 && cashierLevel < 5 && cashierLevel > 2) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u6536\u94f6\u53f0\u6700\u591a\u96c7\u4f632\u540d\u6536\u94f6\u5458,\u73b0\u5728" + Staff.hiredCounts[2] + "\u540d");
                                                    }
                                                    if (Staff.hiredCounts[2] > 3 && cashierLevel == 5) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u6536\u94f6\u53f0\u6700\u591a\u96c7\u4f633\u540d\u6536\u94f6\u5458,\u73b0\u5728" + Staff.hiredCounts[2] + "\u540d");
                                                    }
                                                    showMessage(excess.toString(), state, state, 1, true);
                                                    break;
                                                }
                                                // When the featured staff has status 0 and kind 1,
                                                // the press ends here with no message and no state
                                                // change. Staff.featuredOffer must be
                                                // non-null at this point.
                                                if (Staff.featuredOffer.status == 0 && Staff.featuredOffer.kind == 1) {
                                                    break;
                                                }
                                                distributeItems();
                                                // Guide step 26 waits for opening. After
                                                // distributing, it sets guideTimer to 3 and leaves
                                                // the guide text hidden.
                                                if (guideStep == 26) {
                                                    guideTimer = 3;
                                                    guideShowing = false;
                                                    break;
                                                }
                                                // Only guide steps 7 and 37 go on to show
                                                // guideTexts[37]. Every other step just opens.
                                                if (guideStep != 7 && guideStep != 37) {
                                                    break;
                                                }
                                                guideStep = 37;
                                                pageIndex = 0;
                                                paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                                                guideShowing = true;
                                                fastMode = false;
                                                break;
                                            }
                                            // detailed shortage message with per-type requirements
                                            StringBuffer reasons2 = new StringBuffer();
                                            // This is reached only when the kitchen, cashier desk
                                            // and table counts are present but the staff test
                                            // failed. Each entry gives the shortfall: cashierLevel
                                            // 5 with 1 cashier appends 3 - 1 = 2. Below level 3 an
                                            // entry appears only when none are hired.
                                            if (Staff.hiredCounts[0] == 0) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("\u670D\u52A1\u5458");
                                            }
                                            if (Staff.hiredCounts[2] == 0 && cashierLevel < 3) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("1\u540D\u6536\u94F6\u5458");
                                            }
                                            if (Staff.hiredCounts[2] < 2 && cashierLevel < 5 && cashierLevel > 2) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((2 - Staff.hiredCounts[2]) + "\u6536\u94F6\u5458");
                                            }
                                            if (Staff.hiredCounts[2] < 3 && cashierLevel == 5) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((3 - Staff.hiredCounts[2]) + "\u6536\u94F6\u5458");
                                            }
                                            if (Staff.hiredCounts[3] == 0) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("\u63A5\u5F85\u5458");
                                            }
                                            if (Staff.hiredCounts[1] == 0 && cookLevel < 3) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("1\u540D\u53A8\u5E08");
                                            }
                                            if (Staff.hiredCounts[1] < 2 && cookLevel < 5 && cookLevel > 2) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((2 - Staff.hiredCounts[1]) + "\u540D\u53A8\u5E08");
                                            }
                                            if (Staff.hiredCounts[1] < 3 && cookLevel == 5) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((3 - Staff.hiredCounts[1]) + "\u540D\u53A8\u5E08");
                                            }
                                            showMessage("缺少" + reasons2.toString(), state, state, 1, true);
                                        } else {
                                            StringBuffer missing = new StringBuffer();
                                            // This is reached when any of placedCounts[0], [1] or
                                            // [5] is zero. Each zero index adds one
                                            // comma-separated entry.
                                            if (Staff.placedCounts[0] == 0) {
                                                if (missing.length() != 0) missing.append(',');
                                                missing.append("\u53A8\u623F");
                                            }
                                            if (Staff.placedCounts[1] == 0) {
                                                if (missing.length() != 0) missing.append(',');
                                                missing.append("\u6536\u94F6\u53F0");
                                            }
                                            if (Staff.placedCounts[5] == 0) {
                                                if (missing.length() != 0) missing.append(',');
                                                missing.append("\u9910\u684C");
                                            }
                                            showMessage("缺少" + missing.toString(), state, state, 1, true);
                                        }
                                        break;
                                    }
                                    case 6: {
                                        // level goals
                                        StringBuffer goal = new StringBuffer();
                                        goal.append("本关目标|目标金钱：");
                                        // Row levelIndex of goalTable is used here: column 0 is
                                        // shown next to money, and column 1 next to bonusPoints.
                                        goal.append(goalTable[levelIndex][0]);
                                        goal.append("|当前金钱：");
                                        goal.append(money);
                                        goal.append("|目标人气：");
                                        goal.append(goalTable[levelIndex][1]);
                                        goal.append("|当前人气：");
                                        goal.append(bonusPoints);
                                        centered = true;
                                        showMessage(goal.toString(), state, state, 1, true);
                                        break;
                                    }
                                    case 7:
                                        state = 104;
                                        menuIndex = 0;
                                        clearKeys();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (isKeyTapped(524288)) {
                            // Guide steps 9 and 12 answer key 524288 with a reminder. Otherwise
                            // the key switches to state 3, and only outside staff and board mode.
                            if (guideStep == 9) {
                                showMessage("请升级菜品", state, state, 1, true);
                            } else if (guideStep == 12) {
                                showMessage("请升级菜品", state, state, 1, true);
                            } else if (!hasStaff && !boardReady) {
                                state = 3;
                            }
                        }
                        // Tables and customers update on every pass through the menu in both
                        // modes. Tasks, guests, game logic and upgrades advance only outside staff
                        // and board mode, after the draw list is rebuilt.
                        for (int i = 0; i < tables.size(); i++) {
                            Cell item = (Cell) tables.elementAt(i);
                            item.update();
                        }
                        for (int i = 0; i < customers.size(); i++) {
                            Actor customer = (Actor) customers.elementAt(i);
                            customer.update();
                        }
                        rebuildDrawList(false);
                        if (!hasStaff && !boardReady) {
                            updateTasks();
                            spawnGuests();
                            updateDay();
                            completeUpgrade();
                        }
                    }
                }
            }
        }
    }

    /**
     * Initializes the game level: loads images, data, and world.
     */
    private void initLevel() {
        // Load per-level UI images
        try {
            mapImageLeftRight = null;
            mapImageUpDown = null;
            // Level indices 0 and 1 use a different image pair from later levels.
            if (levelIndex < 2) {
                mapImageLeftRight = Image.createImage("/sdilr.png");
                mapImageUpDown = Image.createImage("/sdiud.png");
            } else {
                mapImageLeftRight = Image.createImage("/dilr.png");
                mapImageUpDown = Image.createImage("/diud.png");
            }
            // backgroundImage is loaded once and kept, because resetLevel does not clear it.
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/head_mishu.png");
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        storyScrolling = false;
        creditsAnimation = null;
        map = new GameMap();
        // levelIndex 0 loads "map_wall_01". The single-digit suffix covers indices 0 to 8, which
        // includes all 8 goalTable rows.
        map.load("map_wall_0" + (levelIndex + 1));
        pathFinder = new PathFinder(map);
        mapScrollY = 0;
        // mapScrollX holds the horizontal centring offset. screenWidth 240 with pixelWidth 200 gives
        // 20, and a wider map gives a negative value.
        mapScrollX = (screenWidth - map.pixelWidth) / 2;
        offsetX = mapScrollX;
        // mapScrollY was just set to 0, so offsetY2 is half the map height; a height of 400 gives
        // 200.
        offsetY2 = mapScrollY + (map.pixelHeight / 2);

        sleep(100L);

        // Dishes are built once and are not cleared by resetLevel.
        if (Dish.allDishes == null) {
            Dish.loadDishTable();
        }

        sleep(100L);

        // Staff groups are rebuilt for every level before the staff for levelIndex are loaded.
        Staff.clearShopGroups();

        sleep(100L);

        Staff.loadOffers(levelIndex);

        balance = new int[5];
    }

    /**
     * Resets per-level state lists and resources.
     */
    private void resetLevel() {
        // All these lists must already exist, because they are emptied here rather than replaced.
        tables.removeAllElements();
        customers.removeAllElements();
        stationedStaff.removeAllElements();
        taskList.removeAllElements();
        newTasks.removeAllElements();
        dropList.removeAllElements();
        actors.removeAllElements();
        mapImageLeftRight = null;
        mapImageUpDown = null;
        map = null;
        pathFinder = null;
        Staff.releaseStaff();
        ImageCache.release();
        pendingGuest = null;
        // prices start at 100 each, but they are zeroed here and initLevel does not restore them.
        for (int i = 0; i < prices.length; i++) prices[i] = 0;
        // With placedCounts and hiredCounts at zero, a reset level fails the opening checks until
        // furniture and staff are added again. money, bonusPoints and levelIndex are kept.
        for (int i = 0; i < Staff.placedCounts.length; i++) Staff.placedCounts[i] = 0;
        for (int i = 0; i < Staff.hiredCounts.length; i++) Staff.hiredCounts[i] = 0;
    }

    private Animation shopPanel;

    private void distributeItems() {
        // Actors are sorted into these lists first, so customers is never changed while it is
        // being indexed.
        Vector firstKind = new Vector();
        Vector secondKind = new Vector();

        stationedStaff.removeAllElements();
        Actor actor;
        int index;
        for (index = 0; index < customers.size(); ++index) {
            actor = (Actor)customers.elementAt(index);
            if(actor.kind == 1) {
                firstKind.addElement(actor);
            } else if(actor.kind == 2) {
                secondKind.addElement(actor);
            }
        }
        // hand the collected actors over to the tables of the matching type
        for (index = 0; index < tables.size(); ++index) {
            Cell cell = (Cell)tables.elementAt(index);
            int itemIndex;
            if(cell.kind == 0) {
                for(itemIndex = 0; itemIndex < firstKind.size(); ++itemIndex) {
                    cell.occupants.addElement(firstKind.elementAt(itemIndex));
                    stationedStaff.addElement(firstKind.elementAt(itemIndex));
                    customers.removeElement(firstKind.elementAt(itemIndex));
                }
                // A table is flagged only when it actually received actors.
                if(firstKind.size() > 0) {
                    cell.occupiedFlag = 1;
                }
            } else if(cell.kind == 1) {
                for(itemIndex = 0; itemIndex < secondKind.size(); ++itemIndex) {
                    cell.occupants.addElement(secondKind.elementAt(itemIndex));
                    stationedStaff.addElement(secondKind.elementAt(itemIndex));
                    customers.removeElement(secondKind.elementAt(itemIndex));
                }
                if(secondKind.size() > 0) {
                    cell.altOccupiedFlag = 1;
                }
            }
        }
        this.map.setTables(tables);
        // Runs after the transfer, so only actors still left in customers get a bubble.
        for(index = 0; index < customers.size(); ++index) {
            actor = (Actor)customers.elementAt(index);
            if(actor.kind == 4 && actor.state == 0) {
              Effect bubble = new Effect(7, actor);
              bubble.timer = 10;
              bubble.countdown = 5;
              taskList.addElement(bubble);
            }
        }
        // Set before the guide message because showMessage is passed the current state.
        state = 3;
        this.hasStaff = false;
        this.boardReady = false;
        this.autoPlay = true;
        // When canBorrow is set, guideActive ends true whichever branch ran.
        if(canBorrow && guideActive) {
            showMessage("下面我们来试着为客人服务吧！", state, state, 1, true);
            this.guideActive = false;
            this.bossPending = true;
            this.storyPending = true;
        }
        if(canBorrow) {
            this.guideActive = true;
        }
    }
    private void drawUpgradeScreen(Graphics graphics) {
        // The map and actors are drawn first so the panels cover them.
        this.drawMap(graphics, false);
        for(int layerIndex = 0; layerIndex < this.actors.size(); ++layerIndex) {
            ((Layer)this.actors.elementAt(layerIndex)).draw(graphics, this.offsetX, this.offsetY2);
        }
        this.drawHud(graphics);
        if(this.upgradePanel == null) {
            this.upgradePanel = new Animation("/U_06", true);
        }
        this.upgradePanel.player.play(this.dishCategory + 9, 0);
        this.upgradePanel.draw(graphics, screenWidth / 2, screenHeight / 2);

        String text;
        // The loop runs exactly once, so row is always 0.
        for(int dishIndex = this.dishCursor; dishIndex < this.dishCursor + 1; ++dishIndex) {
            Dish dish = (Dish)Dish.allDishes.elementAt(dishIndex);
            int row = dishIndex - this.dishCursor;
            this.drawImageClipped(graphics, dish.icon, 0, 0, 95, 68, this.menuRect[0] + 6, this.menuRect[1] + (this.menuRect[3] + 3) * row + 13, 0);
            graphics.setColor(0);
            // Centred by assuming about 6 pixels per character, half of that on each side.
            graphics.drawString(dish.dishName, this.nameTextPos[0] - dish.dishName.length() * 3, this.nameTextPos[1], 0);
            int clipOffset = 0;
            // Level 4 is the cap; at the cap the star image is drawn 19 pixels higher, so the clip
            // shows a different part of it.
            if(dish.level < 4) {
                if(Dish.selectedDish != null && dish.dishId == Dish.selectedDish.dishId) {
                    text = "升级中";
                } else {
                    text = "升级";
                }
            } else {
                text = "已满级";
                clipOffset = 19;
            }
            graphics.drawString(text, this.nameTextPos[2] - text.length() * 3, this.nameTextPos[3], 0);
            if(this.levelStarImage == null) {
                try {
                    // Loaded on first use. If loading fails the field stays null and loading is
                    // tried again on the next frame.
                    this.levelStarImage = Image.createImage("/U_04.png");
                } catch (IOException e) {
                    System.out.println("error~");
                }
            }
            graphics.setClip(this.levelClipRect[0], this.levelClipRect[1], this.levelClipRect[2], this.levelClipRect[3]);
            graphics.drawImage(this.levelStarImage, this.levelClipRect[0], this.levelClipRect[1] - clipOffset, 0);
            // The clip is reset so later drawing is not cut to the star area.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawString("单价", this.priceRect[0], this.priceRect[1], 0);
            graphics.drawImage(this.coinImage, this.priceRect[0] + this.priceRect[2] + 20, this.priceRect[1] + 3, 0);
            drawNumber(graphics, dish.price, this.priceRect[0] + this.priceRect[2] + this.coinImage.getWidth() + 35, this.priceRect[1]);
            graphics.drawString("等级", this.priceRect[0], this.priceRect[1] + (this.priceRect[3] << 1) + 12, 0);
            int starCount = dish.level + 1;

            for(int star = 0; star < starCount; ++star) {
                // Anchor 24 is TOP | RIGHT. Level 2 draws three stars 12 pixels apart.
                graphics.drawImage(this.starImage, this.priceRect[0] + this.priceRect[2] + bonusCount + star * 12, this.priceRect[1] + (this.priceRect[3] << 1) + 15, 24);
            }
            graphics.drawString("材料", this.priceRect[0], this.priceRect[1] + this.priceRect[3] + 6, 0);
            int ingredientX = this.priceRect[0] + bonusCount + this.arrowSize[0] + 3;

            // ingredients are laid out from right to left
            for(int slot = 3; slot >= 0; --slot) {
                if(dish.ingredients[slot] != 0) {
                    // A count of zero skips the slot. Each number is moved left by 8 pixels per
                    // digit, and the next gem goes 16 pixels left of the number's font width.
                    drawNumber(graphics, dish.ingredients[slot], ingredientX - (String.valueOf(dish.ingredients[slot]).length() << 3), this.priceRect[1] + (this.priceRect[3] + 3) * row + (this.arrowSize[1] + 1) + (this.arrowSize[1] - font.getHeight()) / 2 - 12);
                    ingredientX = ingredientX - font.stringWidth(String.valueOf(dish.ingredients[slot])) - 16;
                    // Gem icons are stacked 16 pixels apart in the image, one row per ingredient
                    // slot.
                    this.drawImageClipped(graphics, this.iconGem, 0, slot * 16, 16, 16, ingredientX, this.priceRect[1] + (this.priceRect[3] + 3) * row + (this.arrowSize[1] + 1) - 7, 0);
                }
            }
        }

        // The page counter is shown one-based.
        text = String.valueOf(this.indexInCategory + 1) + "/" + Dish.getCategorySize(this.dishCategory);
        graphics.drawString(text, pageBarRect[0] + (pageBarRect[2] - font.stringWidth(text)) / 2, pageBarRect[1] + pageBarRect[3] - lineHeight, 0);
        this.drawUpgradeProgress(graphics);
        if(this.upgradeMenuMode == 1) {
            int panelX = menuRect[0] - iconSizes[0] / 2;
            int panelY = menuRect[1] + 20;
            // The popup grows with the number of bonus names; the row matching menuSelection uses
            // the highlighted variant.
            drawPanel(graphics, panelX, panelY, iconSizes[0] + 4, (iconSizes[1] + 2) * this.bonusNames.length + 2, 1);

            for(int option = 0; option < this.bonusNames.length; ++option) {
                this.drawSlider(graphics, panelX + 2, panelY + 2 + (iconSizes[1] + 1) * option, iconSizes[0], option == this.menuSelection ? 0 : 1);
                graphics.setColor(16777215);
                graphics.drawString(this.bonusNames[option], panelX + 2 + (iconSizes[0] - font.stringWidth(this.bonusNames[option])) / 2, panelY + 5 + (iconSizes[1] + 1) * option + (iconSizes[1] - font.getHeight()) / 2, 0);
            }
        }

        if(this.dialogVisible || this.upgradeMenuMode == 2) {
            // Drawn last so it covers everything above.
            this.paintPanel2(graphics);
        }

    }
    private void drawUpgradeProgress(Graphics graphics) {
        if(Dish.selectedDish != null) {
            this.drawImageClipped(graphics, this.iconShield, 0, 0, 16, 14, this.coinIconPos[0], this.coinIconPos[1], 0);
            this.drawImageClipped(graphics, this.iconSword, 0, 0, 46, 7, this.coinBarPos[0], this.coinBarPos[1], 0);
            // Filled width is 46 - 46 * upgradeTicksLeft / pageIndex with integer division, so the
            // bar grows as the counter falls; pageIndex 10 and upgradeTicksLeft 4 give 46 - 18 = 28
            // pixels. pageIndex must not be zero while a dish is selected.
            this.drawImageClipped(graphics, this.iconSword, 0, 7, 46 - 46 * Dish.upgradeTicksLeft / Dish.upgradeTicks, 7, this.coinBarPos[0], this.coinBarPos[1], 0);
        }

    }
    private void completeUpgrade() {
        // The pre-decrement runs only when a dish is selected, and the upgrade finishes once the
        // counter drops below zero, so a counter of 2 completes on the third call.
        if(Dish.selectedDish != null && --Dish.upgradeTicksLeft < 0) {
            Dish.selectedDish.level++;
            Dish.fillDish(Dish.selectedDish, Dish.selectedDish.dishId);
            this.assetsLoaded = true;
            kitchen.reset();
            if(this.instantUpgrade) {
                // Addition binds tighter than the shift, so the instant bonus is (dishId + 6) * 2;
                // dishId 3 gives 18.
                showMessage(Dish.selectedDish.dishName + "瞬间升级完成,增加人气" + (Dish.selectedDish.dishId + 6 << 1), state, state, 1, true);
                bonusPoints += Dish.selectedDish.dishId + 6 << 1;
                if(Debug.enabled) {
                    System.out.println("瞬间升级人气增加 =========== " + (Dish.selectedDish.dishId + 6 << 1));
                }
            } else {
                // This bonus uses the level after the increment above.
                showMessage(Dish.selectedDish.dishName + "升级完成,增加人气" + (Dish.selectedDish.dishId + Dish.selectedDish.level), state, state, 1, true);
                bonusPoints += Dish.selectedDish.dishId + Dish.selectedDish.level;
                if(Debug.enabled) {
                    System.out.println("菜品升级人气增加 =========== " + (Dish.selectedDish.dishId + 1 + Dish.selectedDish.level));
                }
            }
            // Cleared last because the messages above still read the dish name and id.
            Dish.selectedDish = null;
        }
    }
    private void drawShopScreen(Graphics graphics) {
        this.drawMap(graphics, false);

        for(int layerIndex = 0; layerIndex < this.actors.size(); ++layerIndex) {
            ((Layer)this.actors.elementAt(layerIndex)).draw(graphics, this.offsetX, this.offsetY2);
        }

        this.drawHud(graphics);
        if(this.shopPanel == null) {
            this.shopPanel = new Animation("/U_09", true);
        }
        this.shopPanel.player.getFrame(0).draw(graphics, screenWidth / 2, screenHeight / 2);
        // The 80-pixel title strip is centred within ingredientXs' width and lifted 13 pixels.
        this.drawImageClipped(graphics, this.iconBullet, 0, 0, 80, 26, this.ingredientXs[0] + (this.ingredientXs[2] - 80) / 2, this.ingredientXs[1] - 13, 0);


        // Each row needs entries in priceArray and prices and a 22-pixel row in bigCard. prices
        // has four entries, so at most four rows.
        for(int row = 0; row < this.dialogTexts.length; ++row) {
            drawPanel(graphics, this.ingredientYs[0], this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row, this.ingredientYs[2], this.ingredientYs[3], row == this.foodIndex ? 0 : 1);
            this.drawSlider(graphics, this.ingredientYs[0] + this.buyButtonRect[0], this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + this.buyButtonRect[1], this.buyButtonRect[2], row == this.foodIndex ? 0 : 1);
            this.drawImageClipped(graphics, this.bigCard, 0, row * 22, 22, 22, this.ingredientYs[0] + 2, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + 2, 0);
            // The two boxes stack the price and the remaining amount, the second one achieveIds[1]
            // + 1 lower.
            drawBorder(graphics, this.ingredientYs[0] + this.achieveDone, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row, this.achieveIds[0], this.achieveIds[1]);
            drawBorder(graphics, this.ingredientYs[0] + this.achieveDone, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] + 1), this.achieveIds[0], this.achieveIds[1]);
            graphics.setColor(10431319);
            graphics.drawString("单价", this.ingredientYs[0] + this.achieveCount, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] - font.getHeight()) / 2, 0);
            graphics.drawString("余量", this.ingredientYs[0] + this.achieveCount, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] + 1) + (this.achieveIds[1] - font.getHeight()) / 2, 0);
            graphics.setColor(16777215);
            graphics.drawString("购买", this.ingredientYs[0] + this.buyButtonRect[0] + (this.buyButtonRect[2] - font.stringWidth("购买")) / 2, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + this.buyButtonRect[1] + (this.buyButtonRect[3] - font.getHeight()) / 2 - 5, 0);
            graphics.drawString(this.dialogTexts[row], this.ingredientYs[0] + 25, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + 5, 0);
            // Anchor 24 is TOP | RIGHT, so both numbers end 4 pixels inside the box's right edge.
            graphics.drawString(String.valueOf(priceArray[row]), this.ingredientYs[0] + this.achieveDone + this.achieveIds[0] - 4, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] - font.getHeight()) / 2, 24);
            graphics.drawString("X " + prices[row], this.ingredientYs[0] + this.achieveDone + this.achieveIds[0] - 4, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] + 1) + (this.achieveIds[1] - font.getHeight()) / 2, 24);
            graphics.drawImage(this.coinImage, this.ingredientYs[0] + this.achieveDone + 5, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] - this.coinImage.getHeight()) / 2, 0);
        }

        if(this.amountPickerOpen) {
            drawRectPanel(graphics, this.ingredientWidths);
            graphics.setColor(16777215);
            graphics.drawString("数量:", this.ingredientWidths[0] + this.ingredientWidths[2] / 2 - 50, this.ingredientWidths[1] + 30, 0);
            // left and right arrows around the quantity
            int arrowX = this.ingredientWidths[0] + this.ingredientWidths[2] / 2 - 2;
            int arrowTop = this.ingredientWidths[1] + 30 + 2;
            int arrowBottom = arrowTop + font.getHeight() - 4;
            // Both base points share an x, so each triangle has a vertical base; this one points
            // left to x - 8, the next one right to x + 8.
            graphics.fillTriangle(arrowX, arrowTop, arrowX, arrowBottom, arrowX - 8, (arrowTop + arrowBottom) / 2);
            arrowX = this.ingredientWidths[0] + this.ingredientWidths[2] / 2 + 40;
            arrowTop = this.ingredientWidths[1] + 30 + 2;
            arrowBottom = arrowTop + font.getHeight() - 4;
            graphics.fillTriangle(arrowX, arrowTop, arrowX, arrowBottom, arrowX + 8, (arrowTop + arrowBottom) / 2);
            // The amount is centred in the 40-pixel gap between the two arrows.
            graphics.drawString(String.valueOf(this.foodAmount), this.ingredientWidths[0] + this.ingredientWidths[2] / 2 + (40 - font.stringWidth(String.valueOf(this.foodAmount))) / 2, this.ingredientWidths[1] + 30, 0);
            graphics.drawString("总价:", this.ingredientWidths[0] + this.ingredientWidths[2] / 2 - 50, this.ingredientWidths[1] + 70, 0);
            graphics.drawString(String.valueOf(this.foodCost), this.ingredientWidths[0] + this.ingredientWidths[2] / 2, this.ingredientWidths[1] + 70, 0);
        }

    }
    private void drawBadge(Graphics graphics, int x, int y, int index) {
        // Badges are 46 by 16 frames stacked vertically; index picks the row.
        this.drawImageClipped(graphics, this.badgeImage, 0, index * 16, 46, 16, x, y, 0);
    }
    private static void drawBorder(Graphics graphics, int x, int y, int width, int height) {
        // MIDP setColor ignores the high byte, so negative values like this still give a plain RGB
        // colour.
        graphics.setColor(-1838857);
        graphics.fillRoundRect(x, y, width, height, 10, 10);
        graphics.setColor(955086);
        // The inner fill, inset by 1 pixel, leaves a 1-pixel outline.
        graphics.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 10, 10);
    }

    private void drawSlider(Graphics graphics, int x, int y, int width, int variant) {
        // Each button state is a 22-pixel row of the image; callers pass 0 for the highlighted
        // row.
        int frameY = variant * 22;
        int segments = (width - 16) / 2;

        for(int segment = 0; segment <= segments; ++segment) {
            // The middle is tiled from a 2-pixel slice at x 8 of the button image. The loop runs
            // segments + 1 times, so width 60 gives 23 slices from x + 8 to x + 52.
            this.drawImageClipped(graphics, this.buttonBackground, 16 / 2, frameY, 2, 22, x + 8 + (segment << 1), y, 0);
        }

        // Caps are drawn after the middle so they cover the slices that run into the ends.
        this.drawImageClipped(graphics, this.buttonBackground, 0, frameY, 16 / 2, 22, x, y, 0);
        // right cap is the left cap drawn mirrored
        this.drawImageRegion(graphics, this.buttonBackground, 0, frameY, 16 / 2, 22, 2, x + width - 16 / 2, y, 0);
    }

    private static void drawPanel(Graphics graphics, int x, int y, int width, int height, int variant) {
        graphics.setColor(-1838857);
        graphics.fillRoundRect(x, y, width, height, 10, 10);
        if(variant == 0) {
            graphics.setColor(15225);
        } else {
            graphics.setColor(-15822130);
        }
        graphics.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 10, 10);
    }
    private static void drawRectPanel(Graphics graphics, int[] rect) {
        graphics.setColor(14938359);
        graphics.fillRoundRect(rect[0], rect[1], rect[2], rect[3], 12, 12);
        graphics.setColor(955086);
        // The 3-pixel inset leaves a thicker frame than the 1-pixel panels.
        graphics.fillRoundRect(rect[0] + 3, rect[1] + 3, rect[2] - 6, rect[3] - 6, 12, 12);
    }
    private void drawGameScreen(Graphics graphics) {
        this.drawMap(graphics, false);

        int index;
        for(index = 0; index < this.actors.size(); ++index) {
            ((Layer)this.actors.elementAt(index)).draw(graphics, this.offsetX, this.offsetY2);
        }

        for(index = 0; index < taskList.size(); ++index) {
            Effect effect = (Effect)taskList.elementAt(index);
            if(effect.kind == 1 && effect.state == 1 && effect.actor.state == 8) {
                // isometric tile position to screen position
                int screenX = (effect.cell.tileX + 2 << 4) + (effect.cell.tileY + 1 << 4) + this.offsetX;
                int screenY = -((effect.cell.tileX + 2 << 4) - (effect.cell.tileY + 1 << 4)) / 2 + this.offsetY2;
                this.drawImageClipped(graphics, effect.dish.smallIcon, 0, 0, 20, 20, screenX - 25, screenY - 50, 0);
            }
        }

        this.drawHud(graphics);
        this.drawUpgradeProgress(graphics);
        if(bonusActive) {
            int xPos = this.moneyPos[0] + 3 + 88;
            int yPos = this.moneyPos[1] + 30;
            char[] digits = String.valueOf(bonusAmount).toCharArray();
            // The glyph at x 80 of the digit strip sits just left of the number. Every piece adds
            // bonusTimer to y so they all move together.
            this.drawImageClipped(graphics, digitsImage, 80, 0, 8, 10, xPos - (digits.length + 1 << 3) - 21, yPos - 10 + bonusTimer, 0);

            for(int digitIndex = 0; digitIndex < digits.length; ++digitIndex) {
                // Subtracting 48 turns an ASCII digit into 0 to 9, and the shift picks its 8-pixel
                // cell. The number is right-aligned: 125 puts its digits at xPos - 44, xPos - 36
                // and xPos - 28. bonusAmount must not be negative, since a minus sign would give a
                // bad offset.
                this.drawImageClipped(graphics, digitsImage, digits[digitIndex] - 48 << 3, 0, 8, 10, xPos - (digits.length - digitIndex << 3) - 20, yPos - 10 + bonusTimer, 0);
            }

            if(doubleIncome) {
                this.drawImageClipped(graphics, doubleSpeedIcon, 0, 0, 19, 10, xPos - 17, yPos - 10 + bonusTimer, 0);
            }

            int iconX = this.popularityPos[0] + 17;
            int iconY = this.popularityPos[1] + this.iconFlag.getHeight() + 2;
            graphics.drawImage(this.hudBar, iconX, iconY + bonusTimer, 0);
            this.drawImageClipped(graphics, digitsImage, 80, 0, 8, 10, iconX + this.hudBar.getWidth() + 1, iconY + bonusTimer, 0);
            // Source x 8 is the cell for digit 1.
            this.drawImageClipped(graphics, digitsImage, 8, 0, 8, 10, iconX + this.hudBar.getWidth() + 10, iconY + bonusTimer, 0);
        }

        this.drawBadge(graphics, 0, screenHeight - 16, 4);
        this.drawBadge(graphics, screenWidth - 46, screenHeight - 16, 1);
        // Each arrow shows only while the camera can still scroll that way, with an 80-pixel
        // margin horizontally and 16 vertically.
        if(mapScrollX < -80) {
            this.leftArrow.draw(graphics, 5, screenHeight / 2 - 9, 0);
        }

        if(mapScrollX > screenWidth - this.map.pixelWidth + 80) {
            this.rightArrow.draw(graphics, screenWidth - 9 - 5, screenHeight / 2 - 9, 0);
        }

        // Vertical arrows appear only when the map is at least 32 pixels taller than the screen.
        if(screenHeight + 32 <= this.map.pixelHeight) {
            if(mapScrollY < -16) {
                this.upArrow.draw(graphics, screenWidth / 2 - 9, 5, 0);
            }

            if(mapScrollY > screenHeight - this.map.pixelHeight + 16) {
                this.downArrow.draw(graphics, screenWidth / 2 - 9, screenHeight - 9 - 5, 0);
            }
        }

        // Only the arrow for the held direction animates; a value outside 0 to 4 leaves all frames
        // as they were.
        if(this.inputDirection == 0) {
            this.upArrow.frame = 0;
            this.downArrow.frame = 0;
            this.leftArrow.frame = 0;
            this.rightArrow.frame = 0;
        } else if(this.inputDirection == 1) {
            this.leftArrow.frame = 0;
            this.rightArrow.frame = 0;
            this.upArrow.update();
            this.downArrow.frame = 0;
        } else if(this.inputDirection == 2) {
            this.leftArrow.frame = 0;
            this.rightArrow.frame = 0;
            this.upArrow.frame = 0;
            this.downArrow.update();
        } else if(this.inputDirection == 3) {
            this.leftArrow.update();
            this.rightArrow.frame = 0;
            this.upArrow.frame = 0;
            this.downArrow.frame = 0;
        } else if(this.inputDirection == 4) {
            this.leftArrow.frame = 0;
            this.rightArrow.update();
            this.upArrow.frame = 0;
            this.downArrow.frame = 0;
        }

        if(this.isNewDay) {
            this.paintPanel2(graphics);
        }

        if(this.storyScrolling) {
            graphics.setColor(0);
            // Two black bars of height creditBars[1], one at the top and one starting at
            // creditBars[0].
            graphics.fillRect(0, 0, screenWidth, this.creditBars[1]);
            graphics.fillRect(0, this.creditBars[0], screenWidth, this.creditBars[1]);
            // Credits start only once the bars reach a third of the screen, which is 106 pixels on
            // a 320-pixel screen.
            if(this.creditBars[1] >= screenHeight / 3) {
                if(this.creditsAnimation == null) {
                    this.creditsAnimation = new Animation("/C_00", true);
                }

                if(this.creditsAnimation != null) {
                    this.creditsAnimation.player.play(1, 1);
                    this.creditsAnimation.draw(graphics, screenWidth / 2, screenHeight / 2 - 30);
                }

                // The clip keeps the scrolling text inside the lower bar.
                graphics.setClip(0, this.creditBars[0] + lineHeight / 2, screenWidth, this.creditBars[1] - lineHeight / 2);
                graphics.setColor(16777215);
                // scroll the text up one pixel per frame until it has passed
                if(this.creditsY + (lineHeight + 1) * this.creditLines.length > this.creditBars[0]) {
                    --this.creditsY;

                    for(int line = 0; line < this.creditLines.length; ++line) {
                        // Anchor 17 is TOP | HCENTER, which centres each line on the screen.
                        graphics.drawString(this.creditLines[line], screenWidth / 2, this.creditsY + line * (lineHeight + 1), 17);
                    }
                }

                graphics.setColor(16776960);
                // Anchor 40 is BOTTOM | RIGHT, which pins the label to the lower right corner.
                graphics.drawString("跳过", screenWidth - 2, screenHeight, 40);
            }
        }

    }


	private int auxCounter;

	private boolean firstToggle;

	private boolean secondToggle;

	private void drawIntro(Graphics graphics) {
		creditsAnimation.player.play(0, 1);
		creditsAnimation.draw(graphics, screenWidth / 2, screenHeight / 2 - 60);
		graphics.setColor(0xffffff);
		graphics.setClip(0, bottomBound, screenWidth, 130);
		for (int i = 0; i < introLines.length; i++) {
			graphics.drawString(introLines[i], screenWidth / 2, i
					* (lineHeight + 1) + rightBound, Graphics.HCENTER
					| Graphics.TOP);
		}
		graphics.setColor(0xffff00);
		graphics.drawString("跳过", screenWidth - 2, screenHeight,
				Graphics.RIGHT | Graphics.BOTTOM);
	}

	private void resetScene() {
		loadSaveData(false);
		currentLevel2 = 7;
		state = 2010;
		loadImages();
		loadProgress = 0;
		loadDone = false;
		loadTarget = 1;
		// The dialog content is released before the references are dropped. The loader starts
		// last, after state and images are set.
		creditsAnimation.player.release();
		creditsAnimation.player = null;
		creditsAnimation = null;
		rightBound = 0;
		for (int i = 0; i < introLines.length; i++) {
			introLines[i] = null;
		}
		introLines = null;
		loader = new LoadingThread(this);
		loader.start();
	}

	private void drawHud(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);

		g.drawImage(hudFrame, clockPos[0], clockPos[1], 0);
		g.drawImage(hudBackground, clockPos[0], clockPos[1], 0);
		drawPaddedNumber(g, gameClock % 24, clockPos[0] + 23, clockPos[1] + 2);
		// This glyph sits at column 80, the eleventh 8 px cell of the digit strip, drawn between
		// the two numbers.
		drawImageClipped(g, digitsImage2, 80, 0, 8, 10, clockPos[0] + 23 + 16,
				clockPos[1] + 2, 0);
		drawPaddedNumber(g, clockMinute, clockPos[0] + 23 + 24, clockPos[1] + 2);

		g.drawImage(hudFrame, popularityPos[0], popularityPos[1], 0);
		g.drawImage(hudBar, popularityPos[0], popularityPos[1] + 2, 0);
		drawImageClipped(g, iconFlag, 0, 0, 46, 7, popularityPos[0] + 17,
				popularityPos[1] + 4, 0);
		// Multiplying before dividing keeps integer precision. For example, 500 of 1000 points
		// gives 46 * 500 / 1000 = 23 px. The goal must not be zero.
		drawImageClipped(g, iconFlag, 0, 7, 46 * bonusPoints
				/ goalTable[levelIndex][1], 7, popularityPos[0] + 17,
				popularityPos[1] + 4, 0);
		drawImageClipped(g, iconArrow, 0, 0, 43, 28, popularityPos[0] + 8,
				popularityPos[1] + 24, 0);

		{
			// The colon becomes glyph 10 (':' - '0'), at x = 50 in the 5 px strip. The text is
			// right-aligned so it ends at popularityPos[0] + 63.
			char[] nums = (bonusPoints + ":" + goalTable[levelIndex][1])
					.toCharArray();
			for (int i = 0; i < nums.length; i++) {
				drawImageClipped(g, frameImage, (nums[i] - '0') * 5, 0, 5, 9,
						popularityPos[0] + 63 - (nums.length - i) * 5,
						popularityPos[1] + 3, 0);
			}
		}

		g.drawImage(cardBackground, moneyPos[0], moneyPos[1], 0);
		g.drawImage(coinImage, moneyPos[0] + 3, moneyPos[1] + 3, 0);
		drawSignedNumber(g, money, moneyPos[0] + 3 + 88, moneyPos[1] + 3);
	}

	private void drawSignedNumber(Graphics g, int n, int x, int y) {
		if (n < 0) {
			char[] nums = String.valueOf(Math.abs(n)).toCharArray();
			// The glyph at column 88 goes one cell to the left of the digits. For -42, it is at x
			// - 24 and the digits are at x - 16 and x - 8.
			drawImageClipped(g, digitsImage2, 88, 0, 8, 10,
					x - (nums.length << 3) - 8, y, 0);
			for (int i = 0; i < nums.length; i++) {
				drawImageClipped(g, digitsImage2, (nums[i] - '0') << 3, 0, 8,
						10, x - ((nums.length - i) << 3), y, 0);
			}
		} else {
			char[] nums = String.valueOf(n).toCharArray();
			for (int i = 0; i < nums.length; i++) {
				drawImageClipped(g, digitsImage2, (nums[i] - '0') << 3, 0, 8,
						10, x - ((nums.length - i) << 3), y, 0);
			}
		}
	}

	// Draws the last two digits of a number, padded with leading zeros.
	private void drawPaddedNumber(Graphics g, int n, int x, int y) {
		char[] nums = new char[2];
		char[] ns = String.valueOf(n).toCharArray();
		// Fills from the right, so 5 draws "05" and 123 draws "23".
		for (int i = ns.length - 1, j = nums.length - 1; j >= 0; j--) {
			if (i >= 0) {
				nums[j] = ns[i--];
			} else {
				nums[j] = '0';
			}
		}
		for (int j = 0; j < nums.length; j++) {
			drawImageClipped(g, digitsImage2, (nums[j] - '0') << 3, 0, 8, 10,
					x + (j << 3), y, 0);
		}
	}

	// Draws the four quarters of the map background, then the tiles;
	// with debug set, the blocked cells are marked as well.
	private void drawMap(Graphics g, boolean debug) {
		drawX = mapScrollX + map.pixelWidth / 2 - mapImageUpDown.getWidth();
		drawY = mapScrollY;
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(mapScrollX, mapScrollY, map.pixelWidth / 2,
					map.pixelHeight / 2);
			g.drawImage(mapImageUpDown, drawX, drawY, 0);
		}
		drawX = mapScrollX + map.pixelWidth / 2;
		drawY = mapScrollY + map.pixelHeight - mapImageUpDown.getHeight();
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(mapScrollX + map.pixelWidth / 2, mapScrollY
					+ map.pixelHeight / 2, map.pixelWidth / 2,
					map.pixelHeight / 2);
			g.drawImage(mapImageUpDown, drawX, drawY, 0);
		}

		drawX = mapScrollX + map.pixelWidth / 2 - mapImageLeftRight.getWidth();
		drawY = mapScrollY + map.pixelHeight - mapImageLeftRight.getHeight();
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(mapScrollX, mapScrollY + map.pixelHeight / 2,
					map.pixelWidth / 2, map.pixelHeight / 2);
			g.drawImage(mapImageLeftRight, drawX, drawY, 0);
		}
		drawX = mapScrollX + map.pixelWidth / 2;
		drawY = mapScrollY;
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(mapScrollX + map.pixelWidth / 2, mapScrollY - 20,
					map.pixelWidth / 2, map.pixelHeight / 2);
			g.drawImage(mapImageLeftRight, drawX - 10, drawY, 0);
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		drawTileLayer(g, map, offsetX, offsetY2);
		if (debug) {
			drawTileBlocks(g, map, offsetX, offsetY2);
		}
	}

	private void drawTileLayer(Graphics g, GameMap map, int offsetX, int offsetY) {
		final int tileWidth = map.tileWidth;
		final int tileHeight = map.tileHeight;
		// Layers are drawn from the last to the first, so layer 0 ends up on top.
		for (int layer = map.layerCount - 1; layer >= 0; layer--) {
			for (int y = 0; y < map.height; y++) {
				for (int x = 0; x < map.width; x++) {
					int tileId = map.cells[layer][y][x];
					if (tileId == 0) {
						continue;
					}

					// Isometric projection: moving one cell in y goes right and down by half a
					// tile, and moving one cell in x goes right and up by half a tile. With 32x16
					// tiles, cell (x=1, y=0) lands at (16 + offsetX, -16 + offsetY).
					int sx = y * (tileWidth / 2) + x * (tileWidth / 2)
							+ offsetX;
					int sy = y * (tileHeight / 2) - x * (tileHeight / 2)
							- tileHeight / 2 + offsetY;
					// A tile is skipped only when it lies wholly off screen. Partly visible tiles
					// are still drawn and get clipped.
					if (sx < -tileWidth || sx >= screenWidth
							|| sy < -tileHeight || sy >= screenHeight) {
						continue;
					}

					// Zero means an empty cell, so ids start at 1 and the sign is ignored. With 4
					// tiles per row, id 6 or -6 maps to index 5, which is the source cell at
					// column 1, row 1.
					int index = Math.abs(tileId) - 1;
					int sourceX = index % map.tilesPerRow * tileWidth;
					int sourceY = index / map.tilesPerRow * tileHeight;

					drawImageRegion(g, map.tileImage, sourceX, sourceY,
							tileWidth, tileHeight, 0 /* Sprite.TRANS_NONE */,
							sx, sy, 0);
				}
			}
		}
	}

	private void drawTileBlocks(Graphics g, GameMap map, int offsetX, int offsetY) {
		for (int x = 0; x < map.width; x++) {
			for (int y = 0; y < map.height; y++) {
				// Only cells with a negative value are marked. Note the index order is [y][x],
				// while cells is [layer][y][x].
				if (map.blocked[y][x] >= 0) {
					continue;
				}

				int[] left = new int[2];
				int[] top = new int[2];
				int[] bottom = new int[2];
				int[] right = new int[2];

				// 两轴坐标 -> 直角坐标
				left[0] = right[0] = (x << 4) + (y << 4);
				left[1] = top[1] = bottom[1] = right[1] = -((x << 4) - (y << 4)) / 2;
				top[0] = bottom[0] = left[0] + 16;
				top[1] = top[1] - 8;
				bottom[1] = bottom[1] + 8;
				right[0] = right[0] + 32;

				// draw
				g.setColor(0xff0000);
				g.drawLine(left[0] + offsetX, left[1] + offsetY, top[0] + offsetX, top[1] + offsetY);
				g.drawLine(top[0] + offsetX, top[1] + offsetY, right[0] + offsetX, right[1] + offsetY);
				g.drawLine(left[0] + offsetX, left[1] + offsetY, bottom[0] + offsetX, bottom[1] + offsetY);
				g.drawLine(bottom[0] + offsetX, bottom[1] + offsetY, right[0] + offsetX, right[1] + offsetY);
				g.drawLine(left[0] + offsetX, left[1] + offsetY, right[0] + offsetX, right[1] + offsetY);
				g.drawLine(top[0] + offsetX, top[1] + offsetY, bottom[0] + offsetX, bottom[1] + offsetY);
				g.fillTriangle(
						left[0] + offsetX, left[1] + offsetY,
						top[0] + offsetX, top[1] + offsetY,
						bottom[0] + offsetX, bottom[1] + offsetY);
				g.fillTriangle(
						right[0] + offsetX, right[1] + offsetY,
						top[0] + offsetX, top[1] + offsetY,
						bottom[0] + offsetX, bottom[1] + offsetY);
			}
		}
	}

	// Tests whether a 578x288 image placed at (sx, sy) overlaps the screen;
	// the size arguments are not used.
	private static boolean isOnScreen(int sx, int sy, int w, int h) {
		int vcx = 0 + screenWidth / 2;
		int vcy = 0 + screenHeight / 2;
		int ax = Math.abs(sx + 578 / 2 - vcx);
		int ay = Math.abs(sy + 288 / 2 - vcy);
		// Worked example on a 240x320 screen: the image overlaps when its centre is within
		// (578+240)/2 = 409 px horizontally and (288+320)/2 = 304 px vertically of the screen
		// centre.
		return ax <= (578 + screenWidth) / 2
				&& ay <= (288 + screenHeight) / 2;
	}

	private void handleInput2() {
		if (isKeyTapped(2048) && menuIndex > 0) {
			menuIndex--;
		}
		if (isKeyTapped(4096) && menuIndex < itemNames.length - 1) {
			menuIndex++;
		}
		if (isKeyTapped(32768) || isKeyTapped(262144)) {
			switch (menuIndex) {
			case 0:
				state = 49;
				frameCounter = 104;
				menuIndex = 0;
				break;
			case 1:
				loadSaveData(false);
				state = 46;
				saveSlot = 0;
				break;
			case 2:
				loadSaveData(false);
				hasStaff = false;
				state = 47;
				loadBackState = 104;
				saveSlot = 0;
				break;
			case 3:
				if (labels != null) {
					labels = null;
				}
				labels = wrapText(helpText, screenWidth - (lineHeight << 1));
				helpTextHeight = 0;
				// A line that is just "%" counts 25 px, and every other line counts lineHeight +
				// 1.
				for (int i = 0; i < labels.length; i++) {
					if (labels[i].equals("%")) {
						helpTextHeight += 25;
					} else {
						helpTextHeight += lineHeight + 1;
					}
				}
				helpScrollY = 50;
				state = 106;
				frameCounter = 104;
				break;
			case 4:
				state = 102;
				frameCounter = 104;
				break;
			case 5:
				// Exit takes two presses. The first shows the prompt, and the second releases the
				// dishes and level and then reloads the main menu.
				if (confirmExit) {
					Dish.releaseDishes();
					Dish.releaseIcons();
					resetLevel();
					state = 101;
					loadResources();
					buttonFrame = 0;
					confirmExit = false;
				} else {
					confirmExit = true;
					wrapMessage("是否退回到主菜单？|  |（退出前记得保存游戏哦！）",
							screenWidth - 30);
					buttonMode = 2;
				}
				break;
			default:
				break;
			}
		}
		// While the exit prompt is showing, this key only dismisses the prompt and the state stays
		// unchanged.
		if (isKeyTapped(524288)) {
			if (confirmExit) {
				confirmExit = false;
				return;
			} else {
				state = 3;
			}
		}
	}

	private void loadResources() {
		// The record is read only while achievementIndex is still 0. Record 1 holds an int
		// followed by two booleans, in that order. On any exception the fields keep their previous
		// values.
		if (achievementIndex == 0) {
			try {
				RecordStore store = RecordStore.openRecordStore("sms2012", true);
				if (store.getNumRecords() != 0) {
					byte[] data = new byte[store.getRecordSize(1)];
					store.getRecord(1, data, 0);
					ByteArrayInputStream bytes = new ByteArrayInputStream(data);
					DataInputStream in = new DataInputStream(bytes);
					achievementIndex = in.readInt();
					doubleIncome = in.readBoolean();
					campaignWon = in.readBoolean();
					in.close();
					bytes.close();
				}
				store.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Each resource is created only when null, so calling this again after returning to the
		// menu reuses what is already loaded.
		try {
			if (backgroundImage2 == null) {
				backgroundImage2 = Image.createImage("/mainmenubeijing.png");
			}
			if (bannerImage == null) {
				bannerImage = Image.createImage("/mainmenuzi.png");
			}
			if (mboxClient == null) {
				mboxClient = new MBoxClient(GameMIDlet.instance,
						GameMIDlet.display, GameMIDlet.gs, this,
						screenWidth, screenHeight, -6, -7, 105, 152, "");
			}
			if (iconImage == null) {
				iconImage = Image.createImage("/JPTJ.png");
			}
			if (freeDownloadPage == null) {
				freeDownloadPage = new PromoScreen(this);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void drawMenu(Graphics g) {
		drawRectPanel(g, fullScreenRect);
		for (int i = 0; i < itemNames.length; i++) {
			// Buttons stack downward with a 12 px gap, and the selected one uses panel style 0.
			drawPanel(g, buttonRect[0], buttonRect[1] + (buttonRect[3] + 12)
					* i, buttonRect[2], buttonRect[3], i == menuIndex ? 0 : 1);
			if (i == 0) {
				g.setColor(0xff0000);
			} else {
				g.setColor(0xffffff);
			}
			g.drawString(itemNames[i], buttonRect[0]
					+ (buttonRect[2] - font.stringWidth(itemNames[i])) / 2,
					buttonRect[1] + (buttonRect[3] + 12) * i
							+ (buttonRect[3] - font.getHeight()) / 2, 0);
		}
		g.setColor(0xffffff);
		g.drawString("确定", 5, screenHeight - lineHeight, 0);
		g.drawString("返回", screenWidth - (charWidth << 1) - 5, screenHeight
				- lineHeight, 0);
		if (confirmExit) {
			paintPanel2(g);
		}
	}

	public static void drawImageClipped(Graphics g, Image image, int srcX,
			int srcY, int srcWidth, int srcHeight, int dstX, int dstY,
			int anchor) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// The clip is what crops the image to the source rectangle. The caller's clip is put back
		// afterwards because callers such as drawMap set their own clip first. The anchor argument
		// is ignored.
		g.setClip(dstX, dstY, srcWidth, srcHeight);
		g.drawImage(image, dstX - srcX, dstY - srcY, 0);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public static void drawImageRegion(Graphics g, Image image, int srcX,
			int srcY, int width, int height, int transform, int dstX, int dstY,
			int anchor) {
		if (transform > 0x07) {
			transform = 0;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// Transforms 4 to 7 are the ones that swap axes, so the clip swaps width and height to
		// match the drawn size. Values above 7 fall back to no transform.
		if (transform < 0x04) {
			g.setClip(dstX, dstY, width, height);
		} else {
			g.setClip(dstX, dstY, height, width);
		}
		g.drawRegion(image, srcX, srcY, width, height, transform, dstX, dstY,
				0);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}


    private int previousState;

    private int soundOption;

    private int decorIndex;

    private boolean optionsOpen;

    private int placedIndex;

    private boolean instantUpgrade;

    private int[] levelStartMoney;

    private int screenTimer;

    private int pageCount;

    private int stateBeforePause;

    /**
     * Each pass runs in this order: a purchase result if one is waiting, otherwise the isDemo
     * screen, otherwise the key snapshot plus one update of the current screen. Then a repaint,
     * and a sleep for the rest of the 66 ms frame. The loop never returns.
     */
    public final void run() {
        while (true) {
            final long frameStart = System.currentTimeMillis();
            if (achievementShown) {
                // a payment request has returned its result
                final RestaurantCanvas restaurantCanvas = this;
                handlePayment:
                switch (Hud.hudMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        // Only a failed stage 0 has a consequence. The running game is released
                        // and the player goes back to state 101, the main menu, with its resources
                        // reloaded. Other failed stages just close the request.
                        switch (restaurantCanvas.chosenStage) {
                            case 0:
                                restaurantCanvas.goalShown = false;
                                restaurantCanvas.loadResources();
                                RestaurantCanvas.state = 101;
                                restaurantCanvas.buttonFrame = 0;
                                restaurantCanvas.resetLevel();
                                if (Debug.enabled) {
                                    System.out.println("--------------------- 计费失败");
                                }
                                break;
                            default:
                                break;
                        }
                        restaurantCanvas.achievementShown = false;
                        restaurantCanvas.hud = null;
                        break;
                    case 2:
                    case 5:
                        // Stage 0 resets the game to level 0 only when goalShown is set. Either
                        // way it leaves through break handlePayment, which skips the message and
                        // the auto-save that every other successful stage runs below.
                        switch (restaurantCanvas.chosenStage) {
                            case 0:
                                restaurantCanvas.achievementIndex = 2;
                                restaurantCanvas.saveSettings();
                                if (restaurantCanvas.goalShown) {
                                    restaurantCanvas.resetLevel();
                                    restaurantCanvas.loadMapImages();
                                    restaurantCanvas.currentLevel2 = 0;
                                    RestaurantCanvas.levelIndex = 0;
                                    RestaurantCanvas.bonusPoints = 0;
                                    Dish.selectedDish = null;
                                    RestaurantCanvas.canBorrow = false;
                                    RestaurantCanvas.state = 4;
                                    restaurantCanvas.animating = false;
                                    restaurantCanvas.centered = true;
                                    // Every dish is put back to level 0 and refilled by its
                                    // position in allDishes. The list must therefore keep the
                                    // order fillDish expects for each index.
                                    for (int i = 0; i < Dish.allDishes.size(); ++i) {
                                        final Dish dish = (Dish) Dish.allDishes.elementAt(i);
                                        dish.level = 0;
                                        Dish.fillDish(dish, i);
                                    }
                                    restaurantCanvas.showMessage(new StringBuffer().append("关卡： ").append(restaurantCanvas.levelNames[restaurantCanvas.currentLevel2]).toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                    restaurantCanvas.currentLevel = restaurantCanvas.currentLevel2;
                                }
                                restaurantCanvas.achievementShown = false;
                                restaurantCanvas.hud = null;
                                if (Debug.enabled) {
                                    System.out.println("--------------------- 计费成功");
                                }
                                break handlePayment;
                            case 1:
                                // Stage 1 is the one startStage(1) requests whenever money runs
                                // short below, so a successful purchase here is what pays for that
                                // shortfall.
                                RestaurantCanvas.money += 200000;
                                break;
                            case 2:
                                RestaurantCanvas.doubleIncome = true;
                                break;
                            case 3:
                                for (int j = 0; j < RestaurantCanvas.prices.length; ++j) {
                                    RestaurantCanvas.prices[j] += 200;
                                }
                                RestaurantCanvas.money += 100000;
                                RestaurantCanvas.bonusPoints += 200;
                                break;
                            case 4:
                                // Negative money is cleared to 0 before the 100000 is added. A
                                // debt of 30000 therefore ends at 100000, not 70000. This is the
                                // stage the shop screen only offers while money is below 0.
                                if (RestaurantCanvas.money < 0) {
                                    RestaurantCanvas.money = 0;
                                }
                                RestaurantCanvas.money += 100000;
                                break;
                            case 5:
                                RestaurantCanvas.bonusPoints += 888;
                                break;
                            default:
                                break;
                        }
                        // The auto-save always writes slot index 3, which the message shows as the
                        // fourth slot. Its unlocked flag is set before saveData so that the flag
                        // is stored, and the load screen will then accept that slot.
                        restaurantCanvas.showMessage(new StringBuffer().append(restaurantCanvas.achievementMessages[restaurantCanvas.chosenStage]).append("|自动保存在存档4").toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                        restaurantCanvas.saveSettings();
                        restaurantCanvas.saveGame(3);
                        if (!restaurantCanvas.unlockedFlags[3]) {
                            restaurantCanvas.unlockedFlags[3] = true;
                        }
                        restaurantCanvas.saveData();
                        restaurantCanvas.achievementShown = false;
                        restaurantCanvas.hud = null;
                        break;
                    default:
                        break;
                }
            } else if (RestaurantCanvas.isDemo) {
                // Any held key ends this screen. The new-day reset only runs when the message is
                // exactly 上传成功.
                if (anyKeyHeld()) {
                    RestaurantCanvas.isDemo = false;
                    if (this.message.equals("上传成功")) {
                        // balance gets five fresh counters. In this loop, index 0 collects food
                        // spending and index 1 dish-upgrade spending.
                        this.balance = new int[5];
                        this.isNewDay = true;
                        wrapMessage("是否整理餐厅", RestaurantCanvas.screenWidth - 50);
                        // buttonMode 2 turns the box into a yes/no question, answered with 262144
                        // or 524288.
                        this.buttonMode = 2;
                        this.resignedPageShown = false;
                        this.leavingStaff.removeAllElements();
                        this.cleanupPending = false;
                    }
                }
            } else {
                // While isHidden is set, the loop only sleeps 100 ms and starts over. No key
                // snapshot, no repaint and no frame pacing happen. The catch also continues, so an
                // interrupted sleep cannot end the loop.
                if (this.isHidden) {
                    try {
                        Thread.sleep(100L);
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (active) {
                    // startTime counts frames from 0 to 120 and wraps back to 0. That is a
                    // 121-frame cycle of about 8 s at 66 ms per frame.
                    if ((startTime += 1L) > 120L) {
                        startTime = 0L;
                    }
                    // The keys gathered since the last frame are copied out before keysCurrent and
                    // keysReleased are cleared. This frame's checks read the copy, while key events
                    // that arrive during the update collect for the next frame. Clearing before
                    // copying would lose every press.
                    RestaurantCanvas.keysTapped = RestaurantCanvas.keysCurrent;
                    RestaurantCanvas.keysRepeating = RestaurantCanvas.keysHeld;
                    RestaurantCanvas.keysCurrent = 0;
                    RestaurantCanvas.keysReleased = 0;
                    final RestaurantCanvas canvas = this;
                    try {
                        // While messageShowing is set, messageTimer counts down by one per frame. When
                        // it drops below 0, the flag clears and any queued messages are dropped.
                        if (this.messageShowing && --this.messageTimer < 0) {
                            this.messageShowing = false;
                            this.messageQueue.removeAllElements();
                        }
                        if (canvas.editMode) {
                            // a message box is waiting for an answer
                            switch (canvas.buttonMode) {
                                // Mode 1 closes on any key and returns to the state kept in
                                // stateOnYes.
                                case 1:
                                    if (RestaurantCanvas.anyKeyHeld()) {
                                        canvas.editMode = false;
                                        RestaurantCanvas.state = canvas.stateOnYes;
                                        canvas.centered = false;
                                        canvas.assetsLoaded = false;
                                        // Guide step 12 ends when its box closes after the upgrade
                                        // is done (guideStepProgress 2). The game moves to state 3 and the
                                        // next guide page, and guideStepProgress returns to 0 for the next
                                        // step.
                                        if (canvas.guideStep == 12 && canvas.guideStepProgress == 2) {
                                            RestaurantCanvas.state = 3;
                                            ++canvas.guideStep;
                                            canvas.pageIndex = 0;
                                            canvas.guideShowing = true;
                                            canvas.guideStepProgress = 0;
                                            RestaurantCanvas.fastMode = false;
                                            canvas.paginateText(canvas.guideTexts[canvas.guideStep], canvas.anchorPos[2], canvas.anchorPos[3]);
                                        }
                                    }
                                    break;
                                // In mode 2, 262144 returns to the state in stateOnYes and 524288
                                // to the state in stateOnNo, so each answer leads to its own
                                // state.
                                case 2:
                                    if (isKeyTapped(262144)) {
                                        canvas.editMode = false;
                                        RestaurantCanvas.state = canvas.stateOnYes;
                                        canvas.centered = false;
                                        canvas.assetsLoaded = false;
                                    }
                                    if (isKeyTapped(524288)) {
                                        canvas.editMode = false;
                                        RestaurantCanvas.state = canvas.stateOnNo;
                                        canvas.centered = false;
                                        canvas.assetsLoaded = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (RestaurantCanvas.state) {
                                case 3:
                                    this.updateGame();
                                    break;
                                case 4:
                                    if (RestaurantCanvas.isKeyTapped(2048)) {
                                        canvas.currentLevel--;
                                        if (canvas.currentLevel < 0) {
                                            canvas.currentLevel = 7;
                                        }
                                        // Wrapping happens first and the clamp to currentLevel2
                                        // second. With currentLevel2 = 3, stepping back from 0
                                        // wraps to 7 and then clamps to 3. Stepping forward from 3
                                        // gives 4 and clamps back to 3. A full wrap only happens
                                        // once currentLevel2 reaches 7.
                                        canvas.currentLevel = canvas.currentLevel > canvas.currentLevel2 ? canvas.currentLevel2 : canvas.currentLevel;
                                        canvas.charIndex = 0;
                                        canvas.levelNameShown = false;
                                    }
                                    if (RestaurantCanvas.isKeyTapped(4096)) {
                                        canvas.currentLevel++;
                                        if (canvas.currentLevel > 7) {
                                            canvas.currentLevel = 0;
                                        }
                                        canvas.currentLevel = canvas.currentLevel > canvas.currentLevel2 ? canvas.currentLevel2 : canvas.currentLevel;
                                        canvas.charIndex = 0;
                                        canvas.levelNameShown = false;
                                    }
                                    if (RestaurantCanvas.isKeyTapped(524288)) {
                                        // The first 524288 press asks for confirmation, and a
                                        // second one takes the question back. Only 262144 while
                                        // the question is open leaves to the menu, dropping the
                                        // unsaved game.
                                        if (canvas.confirmExit) {
                                            canvas.confirmExit = false;
                                        } else {
                                            canvas.confirmExit = true;
                                            canvas.wrapMessage("是否退回到主菜单？记录还没有保存。", RestaurantCanvas.screenWidth - 30);
                                            canvas.buttonMode = 2;
                                        }
                                    }
                                    if (RestaurantCanvas.isKeyTapped(262144) && canvas.confirmExit) {
                                        RestaurantCanvas.state = 101;
                                        canvas.unloadMapImages();
                                        canvas.loadResources();
                                        canvas.confirmExit = false;
                                        canvas.resetLevel();
                                    }
                                    // The clamps above keep currentLevel at or below
                                    // currentLevel2, so only unlocked levels can start. Money is
                                    // set to that level's entry in levelStartMoney, and bonus
                                    // points restart at 0.
                                    if (RestaurantCanvas.isKeyTapped(32768) && canvas.currentLevel <= canvas.currentLevel2) {
                                        canvas.currentLevel2 = canvas.currentLevel == canvas.currentLevel2 ? canvas.currentLevel : canvas.currentLevel2;
                                        RestaurantCanvas.levelIndex = canvas.currentLevel;
                                        RestaurantCanvas.money = canvas.levelStartMoney[RestaurantCanvas.levelIndex];
                                        RestaurantCanvas.bonusPoints = 0;
                                        RestaurantCanvas.recordLoaded = true;
                                        canvas.hasStaff = true;
                                        RestaurantCanvas.canBorrow = false;
                                        // Level 0 starts the guide at step 0, and every other
                                        // level starts at 37.
                                        canvas.guideStep = canvas.currentLevel == 0 ? 0 : 37;
                                        canvas.guideShowing = false;
                                        canvas.boardReady = true;
                                        canvas.dayEndShown = false;
                                        canvas.backgroundImage2 = null;
                                        canvas.iconImage = null;
                                        canvas.bannerImage = null;
                                        canvas.toolbarIndex = 2;
                                        // Map images are dropped before the new ones load, and
                                        // state 2010 with loadTarget 0 makes the loading screen
                                        // lead to state 39 when it finishes.
                                        RestaurantCanvas.state = 2010;
                                        canvas.loadImages();
                                        RestaurantCanvas.loadTarget = 0;
                                        canvas.loadDone = false;
                                        // loadDone is cleared before the loader starts. A
                                        // true value left over from an earlier load would
                                        // otherwise end the loading screen in state 2010 on its
                                        // first frame.
                                        canvas.loader = new LoadingThread(canvas);
                                        canvas.loader.start();
                                    }
                                    // charIndex counts 1, 2, 3, 4, 5, 0 and repeats. levelNameShown
                                    // becomes true the first time it reaches 5 and stays set until
                                    // the level choice changes.
                                    canvas.charIndex = ++canvas.charIndex > 5 ? 0 : canvas.charIndex;
                                    if (canvas.charIndex == 5 && !canvas.levelNameShown) {
                                        canvas.levelNameShown = true;
                                    }
                                    break;
                                case 39:
                                    this.handleSceneInput();
                                    break;
                                case 40:
                                    // Guide steps are keyed by guideStep, which also indexes
                                    // guideTexts. guideStepProgress 0 means the step's prompt has not been
                                    // shown yet, 1 means it is shown and waiting, and 2 means it
                                    // is done. Moving guideStepProgress off 0 makes each prompt appear only
                                    // once.
                                    if (canvas.guideStep == 16 && canvas.guideStepProgress == 0) {
                                        canvas.showMessage("购买任意食材至少100单位，点击确认键。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        canvas.guideStepProgress = 1;
                                    }
                                    if (canvas.amountPickerOpen) {
                                        // choosing the amount of food to buy
                                        if (isKeyTapped(8192) || isKeyRepeating(8192)) {
                                            if (canvas.foodAmount >= 5) {
                                                canvas.foodAmount -= 5;
                                            }
                                            // foodCost is recomputed after every change as amount
                                            // times unit price. For example, 200 units at a unit
                                            // price of 3 cost 600.
                                            canvas.foodCost = canvas.foodAmount * canvas.priceArray[canvas.foodIndex];
                                        }
                                        if (isKeyTapped(16384) || isKeyRepeating(16384)) {
                                            if (canvas.foodAmount < 990) {
                                                canvas.foodAmount += 5;
                                            }
                                            canvas.foodCost = canvas.foodAmount * canvas.priceArray[canvas.foodIndex];
                                        }
                                        // The 100 steps use other bounds. 4096 only subtracts
                                        // while the amount is above 100, so 100 stays 100 and 150
                                        // becomes 50. 2048 adds while the amount is below 1000, so
                                        // 950 becomes 1050.
                                        if (isKeyTapped(4096)) {
                                            if (canvas.foodAmount > 100) {
                                                canvas.foodAmount -= 100;
                                            }
                                            canvas.foodCost = canvas.foodAmount * canvas.priceArray[canvas.foodIndex];
                                        }
                                        if (isKeyTapped(2048)) {
                                            if (canvas.foodAmount < 1000) {
                                                canvas.foodAmount += 100;
                                            }
                                            canvas.foodCost = canvas.foodAmount * canvas.priceArray[canvas.foodIndex];
                                        }
                                        if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                            // The price is checked against money before anything
                                            // is charged. During guide step 16, fewer than 100
                                            // units is refused with a message and costs nothing.
                                            if (RestaurantCanvas.money >= canvas.foodCost) {
                                                if (canvas.guideStep == 16) {
                                                    if (canvas.foodAmount >= 100) {
                                                        canvas.guideStepProgress = 2;
                                                        // balance[0] totals the food spending, and
                                                        // prices[foodIndex] gains the bought units.
                                                        // prices starts at 100 for each of its four entries.
                                                        RestaurantCanvas.money -= canvas.foodCost;
                                                        canvas.balance[0] += canvas.foodCost;
                                                        RestaurantCanvas.prices[canvas.foodIndex] += canvas.foodAmount;
                                                        canvas.amountPickerOpen = false;
                                                        RestaurantCanvas.state = 3;
                                                        ++canvas.guideStep;
                                                        canvas.pageIndex = 0;
                                                        canvas.paginateText(canvas.guideTexts[canvas.guideStep], canvas.anchorPos[2], canvas.anchorPos[3]);
                                                        canvas.guideShowing = true;
                                                        RestaurantCanvas.fastMode = false;
                                                    } else {
                                                        canvas.showMessage("请至少购买100个食材", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                    }
                                                } else {
                                                    RestaurantCanvas.money -= canvas.foodCost;
                                                    canvas.balance[0] += canvas.foodCost;
                                                    RestaurantCanvas.prices[canvas.foodIndex] += canvas.foodAmount;
                                                    canvas.amountPickerOpen = false;
                                                }
                                            } else if (RestaurantCanvas.canBorrow) {
                                                canvas.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                canvas.startStage(1);
                                            }
                                        }
                                        if (isKeyTapped(524288)) {
                                            canvas.amountPickerOpen = false;
                                        }
                                        break;
                                    }
                                    // foodIndex selects one of the four entries (0 to 3) that
                                    // prices and priceArray are indexed by. Changing the selection
                                    // clears both the amount and the cost.
                                    if (isKeyTapped(2048) && canvas.foodIndex > 0) {
                                        canvas.foodIndex--;
                                        canvas.foodAmount = 0;
                                        canvas.foodCost = 0;
                                    }
                                    if (isKeyTapped(4096) && canvas.foodIndex < 3) {
                                        canvas.foodIndex++;
                                        canvas.foodAmount = 0;
                                        canvas.foodCost = 0;
                                    }
                                    // Confirming opens the amount picker with the amount and cost
                                    // at 0.
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        canvas.amountPickerOpen = true;
                                        canvas.foodAmount = 0;
                                        canvas.foodCost = 0;
                                    }
                                    if (isKeyTapped(524288)) {
                                        // During guide step 16 the back key never leaves this
                                        // screen. It only repeats the prompt until the purchase
                                        // has been made.
                                        if (canvas.guideStep == 16) {
                                            if (canvas.guideStepProgress != 2) {
                                                canvas.showMessage("请购买至少100个食材", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                            break;
                                        }
                                        RestaurantCanvas.state = 39;
                                    }
                                    break;
                                case 41:
                                    if (canvas.guideStep == 12 && canvas.guideStepProgress == 0) {
                                        canvas.showMessage("选择一道菜品,点击确认键", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        canvas.guideStepProgress = 1;
                                    }
                                    if (canvas.dialogVisible) {
                                        // confirming an instant upgrade
                                        if (isKeyTapped(262144) || isKeyTapped(32768)) {
                                            // An instant upgrade costs a flat 100000, which is
                                            // also counted in balance[1]. It sets the dish
                                            // straight to level 3, starts upgradeTicksLeft at 0 and
                                            // sets upgradeTicks to upgradeSteps * 12, so 5 steps
                                            // gives 60.
                                            if (RestaurantCanvas.money >= 100000) {
                                                RestaurantCanvas.money -= 100000;
                                                canvas.balance[1] += 100000;
                                                Dish.selectedDish = canvas.chosenDish;
                                                canvas.chosenDish.level = 3;
                                                Dish.upgradeTicksLeft = 0;
                                                Dish.upgradeTicks = canvas.chosenDish.upgradeSteps * 12;
                                                canvas.guideStepProgress = 2;
                                                canvas.instantUpgrade = true;
                                            } else if (RestaurantCanvas.canBorrow) {
                                                canvas.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                canvas.startStage(1);
                                            }
                                            canvas.dialogVisible = false;
                                        }
                                        if (isKeyTapped(524288)) {
                                            canvas.dialogVisible = false;
                                        }
                                    } else if (canvas.upgradeMenuMode == 1) {
                                        if (isKeyTapped(2048) && canvas.menuSelection > 0) {
                                            --canvas.menuSelection;
                                        }
                                        if (isKeyTapped(4096) && canvas.menuSelection < canvas.bonusNames.length - 1) {
                                            ++canvas.menuSelection;
                                        }
                                        if (isKeyTapped(32768)) {
                                            // At guide step 12 the normal upgrade is refused so
                                            // that the instant one is chosen. The option menu
                                            // there opens with entry 1 already selected.
                                            if (canvas.menuSelection == 0) {
                                                if (canvas.guideStep == 12) {
                                                    canvas.showMessage("请选择瞬间升级", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                } else {
                                                    canvas.wrapMessage(new StringBuffer().append("升级需要").append(canvas.chosenDish.upgradeCost).append("金币,是否升级？").toString(), RestaurantCanvas.screenWidth - 30);
                                                    canvas.buttonMode = 2;
                                                    canvas.upgradeMenuMode = 2;
                                                }
                                            } else if (canvas.menuSelection == 1) {
                                                canvas.dialogVisible = true;
                                                canvas.wrapMessage("瞬间升级需要100000金币，直接满级", RestaurantCanvas.screenWidth - 50);
                                                canvas.buttonMode = 2;
                                                canvas.upgradeMenuMode = 0;
                                            } else if (canvas.menuSelection == 2) {
                                                canvas.upgradeMenuMode = 0;
                                                canvas.menuSelection = 0;
                                            }
                                        }
                                        if (isKeyTapped(524288)) {
                                            canvas.upgradeMenuMode = 0;
                                            canvas.menuSelection = 0;
                                        }
                                    } else if (canvas.upgradeMenuMode == 2) {
                                        if (!isKeyTapped(32768) && !isKeyTapped(262144)) {
                                            if (isKeyTapped(524288)) {
                                                canvas.upgradeMenuMode = 0;
                                            }
                                        } else {
                                            if (RestaurantCanvas.money >= canvas.chosenDish.upgradeCost) {
                                                Dish.selectedDish = canvas.chosenDish;
                                                RestaurantCanvas.money -= Dish.selectedDish.upgradeCost;
                                                canvas.balance[1] += Dish.selectedDish.upgradeCost;
                                                // A normal upgrade charges upgradeCost and sets both
                                                // upgradeTicksLeft and upgradeTicks to upgradeSteps * 12.
                                                // instantUpgrade is cleared so completeUpgrade can
                                                // tell the two kinds apart.
                                                Dish.upgradeTicksLeft = canvas.chosenDish.upgradeSteps * 12;
                                                Dish.upgradeTicks = canvas.chosenDish.upgradeSteps * 12;
                                                canvas.instantUpgrade = false;
                                            } else if (RestaurantCanvas.canBorrow) {
                                                canvas.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                canvas.startStage(1);
                                            }
                                            canvas.upgradeMenuMode = 0;
                                        }
                                    } else if (isKeyTapped(2048)) {
                                        // The list wraps at both ends. Each category's first dish
                                        // sits at a fixed index in allDishes: 0, 13, 20, 30 and
                                        // 43. Categories past the fifth keep the previous start
                                        // index.
                                        canvas.dishCategory = --canvas.dishCategory < 0 ? canvas.dishLabels.length - 1 : canvas.dishCategory;
                                        switch (canvas.dishCategory) {
                                            case 0:
                                                canvas.dishCursor = 0;
                                                canvas.categoryStart = 0;
                                                break;
                                            case 1:
                                                canvas.dishCursor = 13;
                                                canvas.categoryStart = 13;
                                                break;
                                            case 2:
                                                canvas.dishCursor = 20;
                                                canvas.categoryStart = 20;
                                                break;
                                            case 3:
                                                canvas.dishCursor = 30;
                                                canvas.categoryStart = 30;
                                                break;
                                            case 4:
                                                canvas.dishCursor = 43;
                                                canvas.categoryStart = 43;
                                                break;
                                            default:
                                                break;
                                        }
                                        canvas.indexInCategory = 0;
                                    } else if (isKeyTapped(4096)) {
                                        canvas.dishCategory = (canvas.dishCategory + 1) % canvas.dishLabels.length;
                                        switch (canvas.dishCategory) {
                                            case 0:
                                                canvas.dishCursor = 0;
                                                canvas.categoryStart = 0;
                                                break;
                                            case 1:
                                                canvas.dishCursor = 13;
                                                canvas.categoryStart = 13;
                                                break;
                                            case 2:
                                                canvas.dishCursor = 20;
                                                canvas.categoryStart = 20;
                                                break;
                                            case 3:
                                                canvas.dishCursor = 30;
                                                canvas.categoryStart = 30;
                                                break;
                                            case 4:
                                                canvas.dishCursor = 43;
                                                canvas.categoryStart = 43;
                                                break;
                                            default:
                                                break;
                                        }
                                        canvas.indexInCategory = 0;
                                    } else if (isKeyTapped(8192)) {
                                        if (canvas.dishCursor > canvas.categoryStart) {
                                            canvas.dishCursor--;
                                            --canvas.indexInCategory;
                                        }
                                    } else if (isKeyTapped(16384)) {
                                        // dishCursor stays within its category, from categoryStart to
                                        // categoryStart + size - 1. A category starting at 13 with 7
                                        // dishes stops at 19. indexInCategory moves with dishCursor, so it
                                        // is the offset inside the category and resets to 0 when
                                        // the category changes.
                                        if (canvas.dishCursor < canvas.categoryStart + Dish.getCategorySize(canvas.dishCategory) - 1) {
                                            canvas.dishCursor++;
                                            ++canvas.indexInCategory;
                                        }
                                    } else if (!isKeyTapped(32768) && !isKeyTapped(262144)) {
                                        if (isKeyTapped(524288)) {
                                            if (canvas.guideStep == 12) {
                                                if (canvas.guideStepProgress != 2) {
                                                    canvas.showMessage("请升级一道菜品", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                }
                                            } else {
                                                RestaurantCanvas.state = 39;
                                                canvas.upgradePanel = null;
                                            }
                                        }
                                    } else {
                                        if (canvas.guideStep == 12) {
                                            canvas.showMessage("请选择瞬间升级", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                        canvas.chosenDish = (Dish) Dish.allDishes.elementAt(canvas.dishCursor);
                                        // Only one dish can be upgrading at a time, so
                                        // selectedDish must be null. A level of 4 or more counts
                                        // as maxed.
                                        if (canvas.chosenDish.level < 4 && Dish.selectedDish == null) {
                                            if (canvas.guideStep == 12) {
                                                canvas.upgradeMenuMode = 1;
                                                canvas.menuSelection = 1;
                                            } else {
                                                canvas.upgradeMenuMode = 1;
                                                canvas.menuSelection = 0;
                                            }
                                        } else if (canvas.chosenDish.level >= 4) {
                                            canvas.showMessage("已满级", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else {
                                            canvas.showMessage("有菜升级中", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    // completeUpgrade runs every frame on this screen, whichever
                                    // key was pressed.
                                    canvas.completeUpgrade();
                                    break;
                                case 42:
                                    this.handleKeys();
                                    break;
                                case 43:
                                    // Guide step 2 asks for three purchases in order. First a
                                    // table (category 5) with at most 2 seats, then a level-0
                                    // kitchen (category 0), then a level-0 cashier (category 1).
                                    // The checks further down refuse anything else while the step
                                    // is active.
                                    if (canvas.guideStep == 2) {
                                        if (canvas.guideStepProgress == 0) {
                                            canvas.showMessage("请先购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            canvas.guideStepProgress = 1;
                                        }
                                    } else if (canvas.guideStep == 20 && canvas.guideStepProgress == 0) {
                                        canvas.showMessage("购买一套桌椅，并放置到餐厅内，点击确认键。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        canvas.guideStepProgress = 1;
                                    }
                                    // While guide pages are showing, only 32768 acts, turning the
                                    // page. After the last page, pageIndex returns to 0 and
                                    // furniture input resumes.
                                    if (canvas.guideShowing) {
                                        // paging through the guide text
                                        if (isKeyTapped(32768) && ++canvas.pageIndex >= canvas.guidePageCount) {
                                            canvas.pageIndex = 0;
                                            canvas.guideShowing = false;
                                        }
                                        break;
                                    }
                                    if (canvas.placingPiece) {
                                        // placing the bought furniture on the map
                                        if (isKeyRepeating(2048) && canvas.cellY > 4) {
                                            --canvas.cellY;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            // mapScrollX is the horizontal map offset (offsetX
                                            // copies it) and moves in steps of 16. It only scrolls
                                            // toward the piece near the left quarter while it is
                                            // at most -80, and near the right quarter while it is
                                            // at least screenWidth - pixelWidth + 80. This keeps
                                            // the map edge 80 pixels past the screen edge.
                                            if (canvas.selectedPiece.getX() + canvas.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.mapScrollX <= -80) {
                                                RestaurantCanvas.mapScrollX += 16;
                                            }
                                            // mapScrollY is the vertical offset and moves in steps
                                            // of 8 between screenHeight - pixelHeight + 8 and -8.
                                            // The piece is kept out of the top and bottom quarters
                                            // of the screen.
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.mapScrollY <= -8) {
                                                RestaurantCanvas.mapScrollY += 8;
                                            }
                                        }
                                        if (isKeyRepeating(8192) && canvas.cellX > 1) {
                                            --canvas.cellX;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.mapScrollX <= -80) {
                                                RestaurantCanvas.mapScrollX += 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 + canvas.selectedPiece.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.mapScrollY >= RestaurantCanvas.screenHeight - canvas.map.pixelHeight + 8) {
                                                RestaurantCanvas.mapScrollY -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(4096) && canvas.cellY < canvas.map.rowCount - canvas.selectedPiece.spanY - 1) {
                                            ++canvas.cellY;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX + canvas.selectedPiece.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.mapScrollX >= RestaurantCanvas.screenWidth - canvas.map.pixelWidth + 80) {
                                                RestaurantCanvas.mapScrollX -= 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 + canvas.selectedPiece.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.mapScrollY >= RestaurantCanvas.screenHeight - canvas.map.pixelHeight + 8) {
                                                RestaurantCanvas.mapScrollY -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(16384) && canvas.cellX < canvas.map.rowCount - canvas.selectedPiece.spanX - 3) {
                                            ++canvas.cellX;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX + canvas.selectedPiece.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.mapScrollX >= RestaurantCanvas.screenWidth - canvas.map.pixelWidth + 80) {
                                                RestaurantCanvas.mapScrollX -= 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.mapScrollY <= -8) {
                                                RestaurantCanvas.mapScrollY += 8;
                                            }
                                        }
                                        // Tables (type 5) never rotate. For other pieces, 65536
                                        // toggles between layouts 2 and 3, and moveTo is called
                                        // again so the piece's extent matches the new layout.
                                        if (isKeyTapped(65536) && canvas.selectedPiece.kind != 5) {
                                            if (canvas.pieceLayout == 2) {
                                                canvas.pieceLayout = 3;
                                                canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            } else {
                                                canvas.pieceLayout = 2;
                                                canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            }
                                        }
                                        // The offsets are recomputed every frame from the camera,
                                        // so a scroll done above is already used for this frame's
                                        // drawing and checks.
                                        canvas.selectedPiece.refresh();
                                        canvas.offsetX = RestaurantCanvas.mapScrollX;
                                        canvas.offsetY2 = RestaurantCanvas.mapScrollY + canvas.map.pixelHeight / 2;
                                        if (isKeyTapped(32768)) {
                                            if (canvas.selectedPiece.fitsIn(canvas.map)) {
                                                canvas.selectedPiece.highlighted = false;
                                                // Money is only charged here, when the piece is
                                                // placed. Choosing the piece checked money but took
                                                // none, and cancelling with 524288 drops it for
                                                // free.
                                                canvas.placedIndex = insertSorted(RestaurantCanvas.tables, canvas.selectedPiece);
                                                canvas.selectedPiece = null;
                                                canvas.placingPiece = false;
                                                // placedCounts grows by one for the bought category.
                                                // Buying stays refused once the count reaches its
                                                // entry in levelLimits.
                                                Staff.placedCounts[Staff.featuredOffer.category]++;
                                                RestaurantCanvas.money -= Staff.featuredOffer.value;
                                                // Popularity gained is value * 2 / 10000 in integer
                                                // arithmetic. A 5000 piece gives 1, a 20000 piece
                                                // gives 4, and anything under 5000 gives 0.
                                                RestaurantCanvas.bonusPoints += (Staff.featuredOffer.value << 1) / 10000;
                                                if (!RestaurantCanvas.canBorrow && canvas.guideStep == 45) {
                                                    canvas.showMessage(new StringBuffer().append("购买").append(Staff.featuredOffer.displayName).append("，获得人气").append((Staff.featuredOffer.value << 1) / 10000).append("。").toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                }
                                                // In guide step 2, each placement moves guideStepProgress
                                                // forward only when the count for the required
                                                // category is exactly 1. After the cashier, the game
                                                // goes to state 39 and guide step 3.
                                                if (canvas.guideStep == 2) {
                                                    if (canvas.guideStepProgress == 1 && Staff.placedCounts[5] == 1) {
                                                        canvas.showMessage("再购买一个厨房", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                        canvas.guideStepProgress = 2;
                                                    } else if (canvas.guideStepProgress == 2 && Staff.placedCounts[0] == 1) {
                                                        canvas.showMessage("最后购买一个收银台", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                        canvas.guideStepProgress = 3;
                                                    } else if (canvas.guideStepProgress == 3 && Staff.placedCounts[1] == 1 && canvas.guideStep == 2) {
                                                        RestaurantCanvas.state = 39;
                                                        canvas.guideStep = 3;
                                                        canvas.paginateText(canvas.guideTexts[3], canvas.anchorPos[2], canvas.anchorPos[3]);
                                                        canvas.guideShowing = true;
                                                    }
                                                } else if (canvas.guideStep == 20) {
                                                    RestaurantCanvas.state = 39;
                                                    canvas.guideStep += 1;
                                                    RestaurantCanvas.fastMode = false;
                                                    canvas.paginateText(canvas.guideTexts[canvas.guideStep], canvas.anchorPos[2], canvas.anchorPos[3]);
                                                    canvas.guideShowing = true;
                                                }
                                            } else {
                                                canvas.showMessage("不能摆放区域", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                        }
                                        if (isKeyTapped(524288)) {
                                            canvas.selectedPiece = null;
                                            canvas.placingPiece = false;
                                        }
                                        canvas.rebuildTableList();
                                        break;
                                    }
                                    if (isKeyTapped(2048)) {
                                        canvas.furnitureIndex = --canvas.furnitureIndex < 0 ? canvas.categories.length - 1 : canvas.furnitureIndex;
                                        canvas.furnitureSlot = 0;
                                        Staff.featuredOffer = Staff.getOfferAt(canvas.furnitureIndex, canvas.furnitureSlot);
                                    }
                                    if (isKeyTapped(4096)) {
                                        canvas.furnitureIndex = (canvas.furnitureIndex + 1) % canvas.categories.length;
                                        canvas.furnitureSlot = 0;
                                        Staff.featuredOffer = Staff.getOfferAt(canvas.furnitureIndex, canvas.furnitureSlot);
                                    }
                                    if (isKeyTapped(8192) && canvas.furnitureSlot > 0) {
                                        canvas.furnitureSlot -= 1;
                                        Staff.featuredOffer = Staff.getOfferAt(canvas.furnitureIndex, canvas.furnitureSlot);
                                    }
                                    if (isKeyTapped(16384) && canvas.furnitureSlot < Staff.getGroupSize(canvas.furnitureIndex) - 1) {
                                        canvas.furnitureSlot += 1;
                                        Staff.featuredOffer = Staff.getOfferAt(canvas.furnitureIndex, canvas.furnitureSlot);
                                    }
                                    if (isKeyTapped(32768)) {
                                        // If no piece is selected in this group, confirming does
                                        // nothing.
                                        if (Staff.featuredOffer == null) {
                                            break;
                                        }
                                        if (canvas.guideStep == 2 && canvas.guideStepProgress == 1 && Staff.featuredOffer.category != 5) {
                                            canvas.showMessage("请先购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (canvas.guideStep == 2 && canvas.guideStepProgress == 2 && Staff.featuredOffer.category != 0) {
                                            canvas.showMessage("再购买一个厨房", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (canvas.guideStep == 2 && canvas.guideStepProgress == 3 && Staff.featuredOffer.category != 1) {
                                            canvas.showMessage("最后购买一个收银台", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (canvas.guideStep == 20 && canvas.guideStepProgress == 1 && Staff.featuredOffer.category != 5) {
                                            canvas.showMessage("请购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (canvas.guideStep == 2 && canvas.guideStepProgress == 1 && Staff.featuredOffer.slot > 2) {
                                            canvas.showMessage("资金紧张，请购买2人桌", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (canvas.guideStep == 2 && canvas.guideStepProgress == 2 && Staff.featuredOffer.subType != 0) {
                                            canvas.showMessage("资金紧张，请购买一级厨房", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (canvas.guideStep == 2 && canvas.guideStepProgress == 3 && Staff.featuredOffer.subType != 0) {
                                            canvas.showMessage("资金紧张，请购买一级收银台", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (RestaurantCanvas.money < Staff.featuredOffer.value) {
                                            if (RestaurantCanvas.canBorrow) {
                                                canvas.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                canvas.startStage(1);
                                            }
                                        } else if (Staff.placedCounts[Staff.featuredOffer.category] < Staff.levelLimits[Staff.featuredOffer.category]) {
                                            canvas.placingPiece = true;
                                            // Occupancy is rebuilt from tables before the new
                                            // piece appears, so fitsIn checks against every piece
                                            // already placed.
                                            canvas.map.setTables(RestaurantCanvas.tables);
                                            canvas.selectedPiece = new Cell(Staff.featuredOffer.category, Staff.featuredOffer.subType, Staff.featuredOffer.slot);
                                            // A new piece starts near the entry: at column
                                            // columnCount - 3 - imageX, on row entryRow +
                                            // entryOffset, in layout 2.
                                            canvas.cellX = canvas.map.columnCount - 3 - Staff.featuredOffer.imageX;
                                            canvas.cellY = canvas.map.entryRow + canvas.map.entryOffset;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, 2);
                                            canvas.selectedPiece.highlighted = true;
                                            canvas.pieceLayout = 2;
                                            RestaurantCanvas.mapScrollY = 0;
                                            // The map is centred horizontally. With screenWidth
                                            // 240 and pixelWidth 400, mapScrollX is -80. Vertically
                                            // the camera starts at 0.
                                            RestaurantCanvas.mapScrollX = (RestaurantCanvas.screenWidth - canvas.map.pixelWidth) / 2;
                                            canvas.offsetX = RestaurantCanvas.mapScrollX;
                                            canvas.offsetY2 = RestaurantCanvas.mapScrollY + canvas.map.pixelHeight / 2;
                                            if (canvas.selectedPiece.kind != 5) {
                                                canvas.showMessage("友情提示：*键可以旋转家具(除餐桌)", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                        } else {
                                            canvas.showMessage("单一家具，不能购买二个以上", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    // In guide step 2 the back key only stays here once a kitchen,
                                    // a cashier and at least one table exist. Until then it shows
                                    // guide page 2 again.
                                    if (isKeyTapped(524288)) {
                                        if (canvas.guideStep == 2) {
                                            if (Staff.placedCounts[0] == 1 && Staff.placedCounts[1] == 1 && Staff.placedCounts[5] >= 1) {
                                                break;
                                            }
                                            canvas.paginateText(canvas.guideTexts[2], canvas.anchorPos[2], canvas.anchorPos[3]);
                                            canvas.guideShowing = true;
                                            break;
                                        }
                                        // Guide step 20 cannot be left until a table has been
                                        // bought.
                                        if (canvas.guideStep == 20) {
                                            canvas.showMessage("请购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            break;
                                        }
                                        RestaurantCanvas.state = 39;
                                        canvas.decorPanel = null;
                                    }
                                    break;
                                case 44:
                                    if (canvas.guideStep == 23 && canvas.guideStepProgress == 0) {
                                        canvas.showMessage("选择一件装饰，再按确认键选择移动，来移动到一个合适的位置。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        canvas.guideStepProgress = 1;
                                    }
                                    if (canvas.guideStep == 41 && canvas.guideStepProgress == 0) {
                                        canvas.showMessage("选择一件装饰，再按确认键选择出售，来卖掉它。不过你只能得到原价格的一半。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        canvas.guideStepProgress = 1;
                                    }
                                    // In move mode the piece is already out of tables and its
                                    // category count. Placing it puts both back, and leaving
                                    // without placing is not possible.
                                    if (canvas.isMoveMode) {
                                        // moving an already placed piece
                                        if (isKeyRepeating(2048) && canvas.cellY > 4) {
                                            --canvas.cellY;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.mapScrollX <= -80) {
                                                RestaurantCanvas.mapScrollX += 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.mapScrollY <= -8) {
                                                RestaurantCanvas.mapScrollY += 8;
                                            }
                                        }
                                        if (isKeyRepeating(8192) && canvas.cellX > 1) {
                                            --canvas.cellX;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.mapScrollX <= -80) {
                                                RestaurantCanvas.mapScrollX += 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 + canvas.selectedPiece.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.mapScrollY >= RestaurantCanvas.screenHeight - canvas.map.pixelHeight + 8) {
                                                RestaurantCanvas.mapScrollY -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(4096) && canvas.cellY < canvas.map.rowCount - canvas.selectedPiece.spanY - 1) {
                                            ++canvas.cellY;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX + canvas.selectedPiece.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.mapScrollX >= RestaurantCanvas.screenWidth - canvas.map.pixelWidth + 80) {
                                                RestaurantCanvas.mapScrollX -= 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 + canvas.selectedPiece.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.mapScrollY >= RestaurantCanvas.screenHeight - canvas.map.pixelHeight + 8) {
                                                RestaurantCanvas.mapScrollY -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(16384) && canvas.cellX < canvas.map.rowCount - canvas.selectedPiece.spanX - 3) {
                                            ++canvas.cellX;
                                            canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            if (canvas.selectedPiece.getX() + canvas.offsetX + canvas.selectedPiece.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.mapScrollX >= RestaurantCanvas.screenWidth - canvas.map.pixelWidth + 80) {
                                                RestaurantCanvas.mapScrollX -= 16;
                                            }
                                            if (canvas.selectedPiece.getY() + canvas.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.mapScrollY <= -8) {
                                                RestaurantCanvas.mapScrollY += 8;
                                            }
                                        }
                                        if (isKeyTapped(65536) && canvas.selectedPiece.kind != 5) {
                                            if (canvas.pieceLayout == 2) {
                                                canvas.pieceLayout = 3;
                                                canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            } else {
                                                canvas.pieceLayout = 2;
                                                canvas.selectedPiece.moveTo(canvas.cellX, canvas.cellY, canvas.pieceLayout);
                                            }
                                        }
                                        canvas.selectedPiece.refresh();
                                        canvas.offsetX = RestaurantCanvas.mapScrollX;
                                        canvas.offsetY2 = RestaurantCanvas.mapScrollY + canvas.map.pixelHeight / 2;
                                        if (isKeyTapped(32768)) {
                                            if (canvas.selectedPiece.fitsIn(canvas.map)) {
                                                canvas.selectedPiece.highlighted = false;
                                                insertSorted(RestaurantCanvas.tables, canvas.selectedPiece);
                                                // The count taken away when the move started is
                                                // restored, so moving a piece leaves placedCounts
                                                // unchanged.
                                                Staff.placedCounts[canvas.selectedPiece.kind]++;
                                                canvas.isMoveMode = false;
                                                RestaurantCanvas.state = 39;
                                                // Guide step 23 is complete after one successful
                                                // move.
                                                if (canvas.guideStep == 23) {
                                                    ++canvas.guideStep;
                                                    RestaurantCanvas.fastMode = false;
                                                    canvas.paginateText(canvas.guideTexts[canvas.guideStep], canvas.anchorPos[2], canvas.anchorPos[3]);
                                                    canvas.guideShowing = true;
                                                }
                                            } else {
                                                canvas.showMessage("不能摆放区域", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                        }
                                        canvas.rebuildTableList();
                                        break;
                                    }
                                    // The menu must be closed before another piece can be chosen.
                                    // Confirming closes it whatever the choice.
                                    if (canvas.optionsOpen) {
                                        // sell / move menu for the selected piece
                                        if (isKeyTapped(2048) && canvas.menuSelection > 0) {
                                            --canvas.menuSelection;
                                        }
                                        // menuSelection indexes itemActionLabels. Entry 0 sells and
                                        // entry 1 moves.
                                        if (isKeyTapped(4096) && canvas.menuSelection < canvas.itemActionLabels.length - 1) {
                                            ++canvas.menuSelection;
                                        }
                                        if (isKeyTapped(32768)) {
                                            if (canvas.menuSelection == 0) {
                                                if (canvas.guideStep == 23) {
                                                    canvas.showMessage("请选择移动", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                } else {
                                                    // Selling removes the piece and its count, and
                                                    // returns half its value in integer division, so a
                                                    // value of 3001 gives 1500.
                                                    RestaurantCanvas.tables.removeElement(canvas.selectedPiece);
                                                    Staff.placedCounts[canvas.selectedPiece.kind]--;
                                                    RestaurantCanvas.money += Staff.getPiecePrice(canvas.selectedPiece) / 2;
                                                    RestaurantCanvas.state = 39;
                                                    if (!RestaurantCanvas.canBorrow) {
                                                        canvas.showMessage(new StringBuffer().append("卖出").append(Staff.getPieceName(canvas.selectedPiece)).append("，获得原价的50%：").append(Staff.getPiecePrice(canvas.selectedPiece) / 2).append("金币。").toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                    }
                                                    // Selling during guide step 41 jumps the guide to
                                                    // step 25.
                                                    if (canvas.guideStep == 41) {
                                                        canvas.guideStep = 25;
                                                        RestaurantCanvas.fastMode = false;
                                                        canvas.paginateText(canvas.guideTexts[canvas.guideStep], canvas.anchorPos[2], canvas.anchorPos[3]);
                                                        canvas.guideShowing = true;
                                                    }
                                                }
                                            } else if (canvas.menuSelection == 1) {
                                                if (canvas.guideStep == 41) {
                                                    canvas.showMessage("请选择出售", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                } else {
                                                    // The move starts from the piece's saved cell and
                                                    // layout. The piece is removed from tables and
                                                    // occupancy is rebuilt, so its old cells do not
                                                    // block its new position.
                                                    canvas.cellX = canvas.selectedPiece.savedX;
                                                    canvas.cellY = canvas.selectedPiece.savedY;
                                                    canvas.pieceLayout = canvas.selectedPiece.savedFacing;
                                                    canvas.isMoveMode = true;
                                                    canvas.selectedPiece.highlighted = true;
                                                    RestaurantCanvas.tables.removeElement(canvas.selectedPiece);
                                                    Staff.placedCounts[canvas.selectedPiece.kind]--;
                                                    canvas.map.setTables(RestaurantCanvas.tables);
                                                }
                                            }
                                            canvas.optionsOpen = false;
                                        }
                                        break;
                                    }
                                    // decorIndex indexes tables. selectedPiece must already hold the
                                    // entry at decorIndex when this screen opens, because its
                                    // highlight is cleared before the new one is taken.
                                    if (isKeyTapped(2048) && canvas.decorIndex > 0) {
                                        canvas.decorIndex -= 1;
                                        canvas.selectedPiece.highlighted = false;
                                        canvas.selectedPiece = (Cell) RestaurantCanvas.tables.elementAt(canvas.decorIndex);
                                        canvas.selectedPiece.highlighted = true;
                                        canvas.centerOn(canvas.selectedPiece);
                                    }
                                    if (isKeyTapped(4096) && canvas.decorIndex < RestaurantCanvas.tables.size() - 1) {
                                        canvas.decorIndex += 1;
                                        canvas.selectedPiece.highlighted = false;
                                        canvas.selectedPiece = (Cell) RestaurantCanvas.tables.elementAt(canvas.decorIndex);
                                        canvas.selectedPiece.highlighted = true;
                                        canvas.centerOn(canvas.selectedPiece);
                                    }
                                    if (isKeyTapped(32768)) {
                                        // Guide step 23 opens the menu with "move" already
                                        // selected. Otherwise the menu starts on "sell".
                                        if (canvas.guideStep == 23) {
                                            canvas.optionsOpen = true;
                                            canvas.menuSelection = 1;
                                        } else {
                                            canvas.optionsOpen = true;
                                            canvas.menuSelection = 0;
                                        }
                                    }
                                    if (isKeyTapped(524288)) {
                                        // The back key cannot leave during guide step 23.
                                        if (canvas.guideStep == 23) {
                                            canvas.showMessage("请移动这张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else {
                                            canvas.selectedPiece.highlighted = false;
                                            RestaurantCanvas.state = 39;
                                        }
                                    }
                                    break;
                                case 45:
                                    this.updateScene();
                                    break;
                                case 46:
                                    if (canvas.confirmingOverwrite) {
                                        if (isKeyTapped(524288)) {
                                            canvas.confirmingOverwrite = false;
                                        }
                                        if (isKeyTapped(262144)) {
                                            canvas.confirmingOverwrite = false;
                                            // While hasStaff is true, saving is refused with a
                                            // message. Starting a level sets hasStaff, so a new
                                            // level cannot be saved right away.
                                            if (canvas.hasStaff) {
                                                canvas.showMessage("没有开始无法存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                break;
                                            }
                                            canvas.saveGame(canvas.saveSlot);
                                            canvas.unlockedFlags[canvas.saveSlot] = true;
                                            canvas.saveData();
                                            canvas.centered = true;
                                            canvas.showMessage("已保存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            break;
                                        }
                                        break;
                                    }
                                    // Save slots run from 0 to 3, and the same range is used for
                                    // loading.
                                    if (isKeyTapped(2048) && canvas.saveSlot > 0) {
                                        canvas.saveSlot -= 1;
                                    }
                                    if (isKeyTapped(4096) && canvas.saveSlot < 3) {
                                        canvas.saveSlot += 1;
                                    }
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        // A slot whose unlocked flag is set asks before it is
                                        // overwritten. An empty slot is written at once. The flag
                                        // is set before saveData so that it is stored with the
                                        // data.
                                        if (canvas.unlockedFlags[canvas.saveSlot]) {
                                            canvas.confirmingOverwrite = true;
                                            canvas.wrapMessage("是否覆盖", RestaurantCanvas.screenWidth - 50);
                                            canvas.buttonMode = 2;
                                        } else if (!canvas.hasStaff) {
                                            canvas.saveGame(canvas.saveSlot);
                                            canvas.unlockedFlags[canvas.saveSlot] = true;
                                            canvas.saveData();
                                            canvas.showMessage("已保存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else {
                                            canvas.showMessage("没有开始无法存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = 104;
                                    }
                                    break;
                                case 47:
                                    if (isKeyTapped(2048) && canvas.saveSlot > 0) {
                                        canvas.saveSlot -= 1;
                                    }
                                    if (isKeyTapped(4096) && canvas.saveSlot < 3) {
                                        canvas.saveSlot += 1;
                                    }
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        // Only slots that have been saved can be loaded. Loading
                                        // uses loadTarget 2, so it ends in state 2010 with
                                        // toolbarIndex 2.
                                        if (canvas.unlockedFlags[canvas.saveSlot]) {
                                            RestaurantCanvas.state = 2010;
                                            RestaurantCanvas.loadTarget = 2;
                                            canvas.loadDone = false;
                                            canvas.loadImages();
                                            canvas.loader = new LoadingThread(canvas);
                                            canvas.loader.start();
                                        } else {
                                            canvas.showMessage("没有存档无法读取", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    // The back key returns to the screen this one came from. The
                                    // menu needs its resources reloaded when that screen is state
                                    // 101.
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = canvas.loadBackState;
                                        if (canvas.loadBackState == 101) {
                                            canvas.loadResources();
                                        }
                                    }
                                    break;
                                case 49:
                                    if (isKeyTapped(2048) && canvas.menuIndex > 0) {
                                        canvas.menuIndex -= 1;
                                    }
                                    if (isKeyTapped(4096) && canvas.menuIndex < canvas.buttonLabels.length - 1) {
                                        canvas.menuIndex += 1;
                                    }
                                    // Entries 0 to 4 request purchase stages 1 to 5. Stage 2,
                                    // double income, is refused once it has been bought, and stage
                                    // 4 is only offered while money is below 0.
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        switch (canvas.menuIndex) {
                                            case 0:
                                                canvas.startStage(1);
                                                break;
                                            case 1:
                                                if (RestaurantCanvas.doubleIncome) {
                                                    canvas.showMessage("已购买双倍收入。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                    break;
                                                }
                                                canvas.startStage(2);
                                                break;
                                            case 2:
                                                canvas.startStage(3);
                                                break;
                                            case 3:
                                                if (RestaurantCanvas.money < 0) {
                                                    canvas.startStage(4);
                                                    break;
                                                }
                                                canvas.showMessage("资产不为负!", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                break;
                                            case 4:
                                                canvas.startStage(5);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = canvas.frameCounter;
                                        canvas.menuIndex = 0;
                                    }
                                    break;
                                case 50:
                                    this.handleInput();
                                    break;
                                case 51:
                                    // rightBound drops by 2 each frame, and the scene resets once
                                    // it falls below 60 or when 524288 is pressed.
                                    canvas.rightBound -= 2;
                                    if (canvas.rightBound < 60) {
                                        canvas.resetScene();
                                    }
                                    if (isKeyTapped(524288)) {
                                        canvas.resetScene();
                                    }
                                    break;
                                case 101:
                                    this.updateMenu();
                                    break;
                                case 102:
                                    // soundOption flips between 0 and 1. 0 means music on, which
                                    // goes with musicEnabled = true and resumeMusic. Elsewhere, musicEnabled
                                    // being true is what lets music play.
                                    if (isKeyTapped(2048) || isKeyTapped(4096)) {
                                        canvas.soundOption = 1 - canvas.soundOption;
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = canvas.frameCounter;
                                    }
                                    if (!isKeyTapped(262144) && !isKeyTapped(32768)) {
                                        break;
                                    }
                                    if (canvas.soundOption == 0) {
                                        RestaurantCanvas.musicEnabled = true;
                                        canvas.resumeMusic();
                                    } else {
                                        RestaurantCanvas.musicEnabled = false;
                                        canvas.pauseMusic();
                                    }
                                    RestaurantCanvas.state = canvas.frameCounter;
                                    break;
                                case 104:
                                    this.handleInput2();
                                    break;
                                case 106:
                                    // The help text scrolls in steps of 10. It can go up until its
                                    // bottom is 30 pixels above the screen's bottom edge, and down
                                    // until helpScrollY reaches 50.
                                    if (isKeyRepeating(4096) && canvas.helpScrollY > RestaurantCanvas.screenHeight - 30 - canvas.helpTextHeight) {
                                        canvas.helpScrollY -= 10;
                                    }
                                    if (isKeyRepeating(2048) && canvas.helpScrollY <= 40) {
                                        canvas.helpScrollY += 10;
                                    }
                                    if (!isKeyTapped(524288) && !isKeyTapped(32768)) {
                                        break;
                                    }
                                    RestaurantCanvas.state = canvas.frameCounter;
                                    canvas.labels = null;
                                    break;
                                case 107:
                                    if (!isKeyTapped(524288) && !isKeyTapped(32768)) {
                                        break;
                                    }
                                    RestaurantCanvas.state = 101;
                                    canvas.aboutLines = null;
                                    break;
                                case 1510:
                                    // While paused, music is held if it was on. Any key then
                                    // returns to the saved state and restarts the music.
                                    if (RestaurantCanvas.musicEnabled) {
                                        pauseMusic();
                                    }
                                    if (anyKeyHeld()) {
                                        // A stateBeforePause of -1 means there is no state to
                                        // return to, and the pause screen stays.
                                        if (stateBeforePause != -1 && RestaurantCanvas.state == 1510) {
                                            RestaurantCanvas.state = stateBeforePause;
                                            stateBeforePause = -1;
                                        }
                                        if (RestaurantCanvas.musicEnabled) {
                                            resumeMusic();
                                        }
                                    }
                                    break;
                                case 2010:
                                    if (canvas.loadDone) {
                                        // Once the load is reported done, loadProgress still climbs
                                        // by 5 per frame up to 120. That is 24 more frames, about
                                        // 1.6 s at 66 ms each, before the next screen opens.
                                        if (RestaurantCanvas.loadProgress < 120) {
                                            RestaurantCanvas.loadProgress += 5;
                                        } else {
                                            // loadTarget picks where loading ends. 0 goes to state
                                            // 39 and 1 to state 3, both with music and map images
                                            // handled. 2 only sets toolbarIndex 2 and stays in state
                                            // 2010.
                                            switch (RestaurantCanvas.loadTarget) {
                                                case 0:
                                                    canvas.loader = null;
                                                    RestaurantCanvas.state = 39;
                                                    if (RestaurantCanvas.musicEnabled) {
                                                        // Math.abs of nextInt() % 2 is 0 or 1, so one of
                                                        // tracks 1 and 2 is chosen at random.
                                                        canvas.switchMusic(1 + Math.abs(RestaurantCanvas.random.nextInt() % 2));
                                                        canvas.resumeMusic();
                                                    }
                                                    canvas.unloadMapImages();
                                                    canvas.loadingImages = null;
                                                    break;
                                                case 1:
                                                    canvas.loader = null;
                                                    RestaurantCanvas.state = 3;
                                                    if (RestaurantCanvas.musicEnabled) {
                                                        canvas.switchMusic(1 + Math.abs(RestaurantCanvas.random.nextInt() % 2));
                                                        canvas.resumeMusic();
                                                    }
                                                    canvas.unloadMapImages();
                                                    canvas.loadingImages = null;
                                                    break;
                                                case 2:
                                                    canvas.loader = null;
                                                    canvas.toolbarIndex = 2;
                                                    canvas.loadingImages = null;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Both flags are reset here so that the next load
                                            // through state 2010 starts its countdown from 0 and
                                            // waits for a fresh report.
                                            canvas.loadDone = false;
                                            RestaurantCanvas.loadProgress = 0;
                                        }
                                    }
                                    break;
                                case 2011:
                                    // 262144 turns music on and 524288 turns it off. Both lead to
                                    // the main menu with its resources loaded.
                                    if (isKeyTapped(262144)) {
                                        RestaurantCanvas.musicEnabled = true;
                                        canvas.resumeMusic();
                                        RestaurantCanvas.state = 101;
                                        canvas.loadResources();
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.musicEnabled = false;
                                        RestaurantCanvas.state = 101;
                                        canvas.loadResources();
                                    }
                                    break;
                                case 2012:
                                    // Confirming opens the promotion page in state 2016 and sets
                                    // it to quit on confirm.
                                    if (isKeyTapped(262144)) {
                                        RestaurantCanvas.state = 2016;
                                        canvas.freeDownloadPage.loadPromo();
                                        canvas.freeDownloadPage.quitOnConfirm = true;
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = 101;
                                    }
                                    break;
                                case 2013:
                                    if (isKeyTapped(262144)) {
                                        try {
                                            // The game asks the platform to open the address from
                                            // the GameCenterUrl application property, then closes
                                            // the MIDlet.
                                            GameMIDlet.instance.platformRequest(GameMIDlet.instance.getAppProperty("GameCenterUrl"));
                                            GameMIDlet.instance.destroyApp(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = 101;
                                    }
                                    // The keys are cleared after this screen, so a tap seen here
                                    // is not acted on again.
                                    clearKeys();
                                    break;
                                case 2016:
                                    if (this.freeDownloadPage.urlRequested) {
                                        if (isKeyTapped(524288)) {
                                            this.freeDownloadPage.urlRequested = false;
                                        } else if (isKeyTapped(262144)) {
                                            try {
                                                GameMIDlet.instance.platformRequest(this.freeDownloadPage.urls[this.freeDownloadPage.index]);
                                                GameMIDlet.instance.quitApp();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // active flips every 2 frames, giving a blink. Every 50
                                        // frames, about 3.3 s, the page moves to the next entry
                                        // and wraps to 0 at count.
                                        this.freeDownloadPage.frameCounter++;
                                        if ((this.freeDownloadPage.frameCounter & 1) == 0) {
                                            this.freeDownloadPage.active = !this.freeDownloadPage.active;
                                        }
                                        if (this.freeDownloadPage.frameCounter >= 50) {
                                            this.freeDownloadPage.frameCounter = 0;
                                            this.freeDownloadPage.index++;
                                            this.freeDownloadPage.index = this.freeDownloadPage.index >= this.freeDownloadPage.count ? 0 : this.freeDownloadPage.index;
                                            this.freeDownloadPage.layoutDescription();
                                        }
                                        this.freeDownloadPage.handleInput();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("GameSystem.run");
                        e.printStackTrace();
                    }
                }
            }
            // serviceRepaints blocks until the pending paint has finished. So the measured frame
            // time includes drawing, and paint never runs while the next update is changing state.
            this.repaint();
            this.serviceRepaints();
            final long elapsed = System.currentTimeMillis() - frameStart;
            // frameDelay is 1000 / 15 = 66 ms after integer division. Only the time left over
            // after update, repaint and serviceRepaints is slept. A frame that took 20 ms sleeps
            // 46 ms, and a frame that took 80 ms starts the next one at once with no catch-up.
            if (elapsed < RestaurantCanvas.frameDelay) {
                sleep(RestaurantCanvas.frameDelay - elapsed);
            }
        }
    }

    private boolean levelCleared;

    /**
     * A modal message is wrapped into messageLines and waits for a button. A non-modal one is
     * queued and shown for messageTimer frames.
     */
    private void showMessage(String text, int col, int row, int mode, boolean modal) {
        if (modal) {
            editMode = true;
            stateOnYes = col;
            stateOnNo = row;
            clearKeys();
            buttonMode = mode;
            // Modal text is wrapped 50 px narrower than the screen.
            wrapMessage(text, screenWidth - 50);
        } else {
            messageShowing = true;
            messageTimer = 50;
            if (messageQueue == null) {
                messageQueue = new Vector();
            }

            // keep at most three queued messages
            if (messageQueue.size() >= 3) {
                // Drops the oldest entry, so the newest text is always kept.
                messageQueue.removeElementAt(0);
            }

            messageQueue.addElement(text);
        }
    }

    /**
     * Splits text into lines and pages. A '|' forces a break and is dropped. A line breaks before
     * the character that follows once it is wider than width - 10 - charWidth. Empty text gives
     * one empty line, and "||" gives an empty line between.
     */
    private void paginateText(String text, int width, int height) {
        int maxWidth = width - 10;
        listLines = null;
        linesPerPage = 0;
        listLines = new Vector();
        listLines.removeAllElements();
        StringBuffer line = new StringBuffer();

        for (int pos = 0; pos < text.length(); ++pos) {
            if (font.stringWidth(line.toString()) > maxWidth - charWidth || text.charAt(pos) == '|') {
                listLines.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(pos) != '|') {
                    line.append(text.charAt(pos));
                }
            } else {
                line.append(text.charAt(pos));
            }
        }

        listLines.addElement(line.toString());
        // height must be at least lineHeight, or linesPerPage is 0 and the next divisions throw.
        linesPerPage = height / lineHeight;
        // Page count rounded up. Seven lines at three per page gives 7/3+1 = 3 pages. Six lines
        // gives 3, and the check below lowers it to 2.
        guidePageCount = listLines.size() / linesPerPage + 1;
        if (listLines.size() % linesPerPage == 0) {
            --guidePageCount;
        }

        pageIndex = 0;
    }

    /**
     * Same wrapping rule as paginateText with a 20 px margin. linesPerPage is also reset to 0
     * here.
     */
    private void layoutBubble(String text, int width) {
        int maxWidth = width - 20;
        bubbleLines = null;
        linesPerPage = 0;
        bubbleLines = new Vector();
        bubbleLines.removeAllElements();
        StringBuffer line = new StringBuffer();

        for (int pos = 0; pos < text.length(); ++pos) {
            if (font.stringWidth(line.toString()) > maxWidth - charWidth || text.charAt(pos) == '|') {
                bubbleLines.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(pos) != '|') {
                    line.append(text.charAt(pos));
                }
            } else {
                line.append(text.charAt(pos));
            }
        }

        bubbleLines.addElement(line.toString());
        // Total lines plus 30 px of padding. With a lineHeight of 16, three lines give 78.
        bubbleHeight = bubbleLines.size() * lineHeight + 30;
    }

    /**
     * Same wrapping rule with no margin taken off width. Used for modal messages.
     */
    private void wrapMessage(String text, int width) {
        int maxWidth = width;
        messageLines = null;
        messageLines = new Vector();
        messageLines.removeAllElements();
        StringBuffer line = new StringBuffer();

        for (int pos = 0; pos < text.length(); ++pos) {
            if (font.stringWidth(line.toString()) > maxWidth - charWidth || text.charAt(pos) == '|') {
                messageLines.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(pos) != '|') {
                    line.append(text.charAt(pos));
                }
            } else {
                line.append(text.charAt(pos));
            }
        }

        messageLines.addElement(line.toString());
    }

    /**
     * Clears the shared actors list and re-inserts every table, then every customer, in drawing
     * order. With skipKindFive set, kind 5 customers are left out.
     */
    private void rebuildDrawList(boolean skipKindFive) {
        actors.removeAllElements();

        for (int index = 0; index < tables.size(); ++index) {
            Cell table = (Cell) tables.elementAt(index);
            insertSorted(actors, table);
        }

        for (int index = 0; index < customers.size(); ++index) {
            Actor customer = (Actor) customers.elementAt(index);
            if (!skipKindFive || customer.kind != 5) {
                insertSorted(actors, customer);
            }
        }

    }

    private void rebuildTableList() {
        actors.removeAllElements();

        for (int index = 0; index < tables.size(); ++index) {
            Cell table = (Cell) tables.elementAt(index);
            insertSorted(actors, table);
        }

    }

    // Inserts the layer so that the list stays in drawing order by tile position.
    private static int insertSorted(Vector list, Layer layer) {
        // Scans for the first layer that must be drawn after the new one. If none is found, index
        // ends at size() and the layer is appended. The returned value is its position. Each call
        // is linear, so a full rebuild is quadratic in the number of layers.
        int index;
        for (index = 0; index < list.size(); ++index) {
            Layer other;
            // The other layer sits on a lower row. It goes after the new one when the new layer's
            // right edge passes the other's left edge.
            if ((other = (Layer) list.elementAt(index)).tileY > layer.tileY) {
                if (layer.tileX + layer.spanX > other.tileX) {
                    break;
                }
            } else if (other.tileY == layer.tileY) {
                // Same row: the new layer goes in front of anything further left. In the same
                // column it goes in front of a larger drawY.
                if (other.tileX < layer.tileX || other.tileX == layer.tileX && other.drawY > layer.drawY) {
                    break;
                }
            } else {
                int otherBottom = other.tileY + other.spanY;
                int layerY = layer.tileY;
                int otherRight = other.tileX + other.spanX;
                // The other layer sits on a higher row. The new one goes first only when it starts
                // at or right of the other's right edge and its row is above the other's bottom
                // edge.
                if (layer.tileX >= otherRight && layerY < otherBottom) {
                    break;
                }
            }
        }

        list.insertElementAt(layer, index);
        return index;
    }

    /**
     * Ends the current round and prepares the next wave. It leaves state 39 with boardReady set.
     */
    private void endBusinessDay() {
        taskList.removeAllElements();
        minuteTick = 0;
        elapsedMinutes = 0;
        // 21 is below the cut-off of 22 in spawnGuests, so guest spawning is enabled again.
        gameClock = 21;
        clockMinute = 50;

        for (int index = 0; index < tables.size(); ++index) {
            Cell table;
            if ((table = (Cell) tables.elementAt(index)).kind == 2 || table.kind == 3) {
                // Each type 2 or 3 table adds 2*value+1. A value of 4 adds 9.
                bonusPoints += (table.variant << 1) + 1;
            }
        }

        // Selected actors are gathered here first and removed afterwards, so the index loops never
        // run over a list that is shrinking.
        Vector kept = new Vector();

        for (int index = 0; index < customers.size(); ++index) {
            Actor customer;
            if ((customer = (Actor) customers.elementAt(index)).selected) {
                kept.addElement(customer);
            } else {
                // Every unselected actor costs its age from money.
                money -= customer.age;
                if (customer.serial > 2) {
                    // Only serials above 2 drop, so a serial of 2 or less is never lowered and the
                    // result is at least 1.
                    customer.serial -= 2;
                }
            }
        }

        for (int index = 0; index < kept.size(); ++index) {
            Actor keptActor = (Actor) kept.elementAt(index);

            for (int inner = 0; inner < customers.size(); ++inner) {
                Actor customer = (Actor) customers.elementAt(inner);
                if (keptActor.equals(customer)) {
                    leavingStaff.addElement(customer);
                    // Moving a customer into leavingStaff also lowers the count for its kind in
                    // Staff.hiredCounts.
                    Staff.hiredCounts[customer.kind]--;
                    customers.removeElement(customer);
                    // Only the first equal entry is moved.
                    break;
                }
            }
        }

        kept.removeAllElements();

        for (int index = 0; index < stationedStaff.size(); ++index) {
            Actor item;
            if ((item = (Actor) stationedStaff.elementAt(index)).selected) {
                kept.addElement(item);
            } else {
                money -= item.age;
                if (item.serial > 2) {
                    item.serial -= 2;
                }
            }
        }

        for (int index = 0; index < kept.size(); ++index) {
            Actor keptActor = (Actor) kept.elementAt(index);

            for (int inner = 0; inner < stationedStaff.size(); ++inner) {
                Actor item = (Actor) stationedStaff.elementAt(inner);
                if (keptActor.equals(item)) {
                    Staff.hiredCounts[item.kind]--;

                    for (int tableIndex = 0; tableIndex < tables.size(); ++tableIndex) {
                        Cell table;
                        // An item of kind k belongs to the table whose type is k-1. It is added to
                        // leavingStaff only when such a table exists. It leaves stationedStaff
                        // either way.
                        if ((table = (Cell) tables.elementAt(tableIndex)).kind == item.kind - 1) {
                            leavingStaff.addElement(item);
                            table.occupants.removeElement(item);
                            // Once a table of type 0 or 1 has no items left, its matching cooldown
                            // is cleared.
                            if (table.occupants.size() == 0) {
                                if (table.kind == 0) {
                                    table.counterA = 0;
                                } else if (table.kind == 1) {
                                    table.counterB = 0;
                                }
                            }
                            break;
                        }
                    }

                    stationedStaff.removeElement(item);
                    break;
                }
            }
        }

        kept.removeAllElements();
        autoPlay = false;
        resetDay();
        boardReady = true;
        state = 39;
    }

    private void updateGame() {
        if (storyScrolling) {
            for (int index = 0; index < tables.size(); ++index) {
                Cell table = (Cell) tables.elementAt(index);
                table.update();
            }

            for (int index = 0; index < customers.size(); ++index) {
                Actor customer = (Actor) customers.elementAt(index);
                customer.update();
            }

            rebuildDrawList(false);
            updateTasks();
            spawnGuests();
            // Opening animation: each frame creditBars[1] grows and creditBars[0] shrinks by 4
            // until creditBars[1] reaches a third of the screen height.
            if (creditBars[1] < screenHeight / 3) {
                creditBars[0] -= 4;
                creditBars[1] += 4;
            } else if (creditsY < screenHeight - lineHeight) {
                // Keys 524288 or 32768 skip the wait below and run the same finishing steps at
                // once.
                if (!isKeyTapped(524288) && !isKeyTapped(32768)) {
                    // delayTimer only counts down once every credit line fits above creditBars[0].
                    if (creditsY + (lineHeight + 1) * creditLines.length <= creditBars[0]) {
                        --delayTimer;
                        if (delayTimer <= 0) {
                            storyScrolling = false;
                            if (achievementIndex == 0) {
                                achievementIndex = 1;
                                // The first time through, achievementIndex moves from 0 to 1 and
                                // is saved, and stage 0 is started.
                                saveSettings();
                                startStage(0);
                            }

                            if (canBorrow) {
                                // Right after the step above sets achievementIndex to 1, this test
                                // holds. So the first pass with canBorrow set always stops here
                                // with goalShown.
                                if (achievementIndex < 2) {
                                    goalShown = true;
                                    return;
                                }

                                resetLevel();
                                loadMapImages();
                                bonusPoints = 0;
                                canBorrow = false;
                                state = 4;
                                animating = false;
                                centered = true;
                                Dish.selectedDish = null;

                                for (int index = 0; index < Dish.allDishes.size(); ++index) {
                                    Dish dish;
                                    (dish = (Dish) Dish.allDishes.elementAt(index)).level = 0;
                                    // Every dish goes back to level 0 and is refilled by its
                                    // index.
                                    Dish.fillDish(dish, index);
                                }

                                if (campaignWon) {
                                    // 7 is the last row of goalTable.
                                    currentLevel2 = 7;
                                    levelIndex = 7;
                                    return;
                                }

                                currentLevel2 = 0;
                                levelIndex = 0;
                                showMessage("\u5f00\u542f\u65b0\u5173\u5361\uff1a " + levelNames[currentLevel2], state, state, 1, true);
                                currentLevel = currentLevel2;
                            }
                        }
                    }
                } else {
                    storyScrolling = false;
                    if (achievementIndex == 0) {
                        achievementIndex = 1;
                        saveSettings();
                        startStage(0);
                    }

                    if (canBorrow) {
                        if (achievementIndex < 2) {
                            goalShown = true;
                            return;
                        }

                        resetLevel();
                        loadMapImages();
                        bonusPoints = 0;
                        canBorrow = false;
                        state = 4;
                        animating = false;
                        centered = true;
                        Dish.selectedDish = null;

                        for (int index = 0; index < Dish.allDishes.size(); ++index) {
                            Dish dish;
                            (dish = (Dish) Dish.allDishes.elementAt(index)).level = 0;
                            Dish.fillDish(dish, index);
                        }

                        if (campaignWon) {
                            currentLevel2 = 7;
                            levelIndex = 7;
                            return;
                        }

                        currentLevel2 = 0;
                        levelIndex = 0;
                        showMessage("\u5f00\u542f\u65b0\u5173\u5361\uff1a " + levelNames[currentLevel2], state, state, 1, true);
                        currentLevel = currentLevel2;
                    }
                }
            }
        } else {
            if (guideShowing) {
                // Guide steps: key 32768 turns a page. After the last page, guideStep moves to
                // the next step and guideTexts[guideStep] is paginated, so guideTexts needs an
                // entry for every step reached this way.
                if (isKeyTapped(32768)) {
                    switch (guideStep) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = true;
                                ++guideStep;
                                // Even steps set fastMode and use the narrower dialogRect[2] -
                                // lineHeight width. Odd steps use anchorPos[2].
                                int width = (fastMode = guideStep % 2 == 0) ? dialogRect[2] - lineHeight : anchorPos[2];
                                paginateText(guideTexts[guideStep], width, anchorPos[3]);
                            }
                            break;
                        case 11:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                // Leaves the guide for state 39 with toolbarIndex 1 and a modal
                                // prompt. The step stays at 12 until something else advances it.
                                guideStep = 12;
                                guideShowing = false;
                                state = 39;
                                toolbarIndex = 1;
                                fastMode = false;
                                showMessage("\u9009\u62e9\u83dc\u54c1\u5347\u7ea7\u6309\u94ae\uff0c\u70b9\u51fb\u786e\u8ba4\u952e\u8fdb\u5165\u3002", state, state, 1, true);
                            }
                            break;
                        case 13:
                        case 14:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = true;
                                ++guideStep;
                                int width = (fastMode = guideStep % 2 == 0) ? dialogRect[2] - lineHeight : anchorPos[2];
                                paginateText(guideTexts[guideStep], width, anchorPos[3]);
                            }
                            break;
                        case 15:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideStep = 16;
                                guideShowing = false;
                                state = 39;
                                toolbarIndex = 0;
                                fastMode = false;
                                showMessage("\u9009\u62e9\u8d2d\u4e70\u98df\u6750\u6309\u94ae\uff0c\u70b9\u51fb\u786e\u8ba4\u952e\u8fdb\u5165\u3002", state, state, 1, true);
                            }
                            break;
                        case 17:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = true;
                                ++guideStep;
                                fastMode = true;
                                int width = dialogRect[2] - lineHeight;
                                paginateText(guideTexts[guideStep], width, anchorPos[3]);
                            }
                            break;
                        case 18:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = true;
                                fastMode = false;
                                ++guideStep;
                                // The next text is paginated before endBusinessDay runs. endBusinessDay
                                // sets state 39, and toolbarIndex 3 is set after it.
                                paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                                endBusinessDay();
                                toolbarIndex = 3;
                                dayEndShown = false;
                            }
                            break;
                        case 27:
                        case 30:
                        case 34:
                        case 37:
                        case 40:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = true;
                                ++guideStep;
                                fastMode = true;
                                int width = dialogRect[2] - lineHeight;
                                paginateText(guideTexts[guideStep], width, anchorPos[3]);
                            }
                            break;
                        case 28:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                // 24, 48 and 180 below are frame counts. Steps 29, 32 and 36 count
                                // guideTimer down further on in this method.
                                guideTimer = 24;
                                pageIndex = 0;
                                guideShowing = false;
                                ++guideStep;
                                fastMode = false;
                            }
                            break;
                        case 31:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                guideTimer = 48;
                                pageIndex = 0;
                                guideShowing = false;
                                ++guideStep;
                                fastMode = false;
                            }
                            break;
                        case 35:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                guideTimer = 180;
                                pageIndex = 0;
                                guideShowing = false;
                                ++guideStep;
                                fastMode = false;
                            }
                            break;
                        case 38:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = false;
                                // Jumps straight from 38 to 45 and releases the background image.
                                guideStep = 45;
                                fastMode = false;
                                backgroundImage = null;
                            }
                            break;
                        case 42:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                ++guideStep;
                                guideStepProgress = 0;
                                state = 42;
                                kitchenSlot = 27;
                                hireIndex = 27;
                                categoryStart = 27;
                                category = 5;
                                indexInCategory = 0;
                                guideShowing = false;
                                toolbarIndex = 2;
                                fastMode = false;
                            }
                            break;
                        case 43:
                        case 44:
                            ++pageIndex;
                            if (pageIndex >= guidePageCount) {
                                pageIndex = 0;
                                guideShowing = false;
                                ++guideStep;
                                fastMode = false;
                                int width = dialogRect[2] - lineHeight;
                                paginateText(guideTexts[guideStep], width, anchorPos[3]);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Of the four scroll keys, the last one held in this order sets inputDirection.
                inputDirection = 0;
                if (isKeyRepeating(4096)) {
                    // mapScrollY is the vertical scroll. A 16 px step is taken only when the result
                    // stays at or above screenHeight - map.pixelHeight. The opposite key keeps it
                    // at or below 0.
                    if (mapScrollY >= screenHeight - map.pixelHeight + 16) {
                        mapScrollY -= 16;
                    }

                    inputDirection = 2;
                }

                if (isKeyRepeating(2048)) {
                    if (mapScrollY <= -16) {
                        mapScrollY += 16;
                    }

                    inputDirection = 1;
                }

                if (isKeyRepeating(16384)) {
                    // mapScrollX is the horizontal scroll. A step is taken only when the result
                    // stays at or above screenWidth - map.pixelWidth + 64. The opposite key keeps
                    // it at or below -64.
                    if (mapScrollX >= screenWidth - map.pixelWidth + 80) {
                        mapScrollX -= 16;
                    }

                    inputDirection = 4;
                }

                if (isKeyRepeating(8192)) {
                    if (mapScrollX <= -80) {
                        mapScrollX += 16;
                    }

                    inputDirection = 3;
                }

                // Step 26 is a timed guide step, so this key cannot leave the map during it.
                if (isKeyTapped(524288) && guideStep != 26) {
                    toolbarIndex = 0;
                    state = 39;
                }

                if (isKeyTapped(262144)) {
                    // While canBorrow is set, this key shows a modal message instead of opening
                    // state 104. Key 2 below is gated the same way.
                    if (!canBorrow) {
                        state = 104;
                        menuIndex = 0;
                        clearKeys();
                    } else {
                        showMessage("\u6559\u5b66\u5173\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c", state, state, 1, true);
                    }
                }

                if (isKeyTapped(131072)) {
                    String goalText = "\u672c\u5173\u76ee\u6807" + "|" + "\u91d1\u94b1\uff1a" + goalTable[levelIndex][0] + "|" + "\u4eba\u6c14\uff1a" + goalTable[levelIndex][1];
                    centered = true;
                    showMessage(goalText, state, state, 1, true);
                }

                if (isKeyTapped(2)) {
                    if (!canBorrow) {
                        state = 49;
                        frameCounter = 3;
                        menuIndex = 0;
                    } else {
                        showMessage("\u6559\u5b66\u5173\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c", state, state, 1, true);
                    }
                }
            }

            // The names are crossed: the horizontal scroll feeds offsetX, and the vertical one
            // feeds offsetY2, shifted by half the map height.
            offsetX = mapScrollX;
            offsetY2 = mapScrollY + map.pixelHeight / 2;
            // The simulation is frozen while guide text is open.
            if (guideShowing) {
                return;
            }

            for (int index = 0; index < tables.size(); ++index) {
                Cell table = (Cell) tables.elementAt(index);
                table.update();
            }

            for (int index = 0; index < customers.size(); ++index) {
                Actor customer = (Actor) customers.elementAt(index);
                customer.update();
            }

            rebuildDrawList(false);
            updateTasks();
            spawnGuests();
            // updateDay runs only when neither hasStaff nor boardReady is set.
            if (!hasStaff && !boardReady) {
                updateDay();
            }

            completeUpgrade();
            // Timed guide steps: guideTimer drops by one each frame. When it passes below 0, the
            // step advances.
            if (guideStep == 6 || guideStep == 26 || guideStep == 29 || guideStep == 32 || guideStep == 33 || guideStep == 36) {
                --guideTimer;
                if (guideTimer < 0) {
                    if (guideStep == 32) {
                        pageIndex = 0;
                        ++guideStep;
                        state = 3;
                        startScene(null, 4);
                        guideShowing = false;
                        return;
                    }

                    if (guideStep == 36) {
                        guideTimer = 20;
                        pageIndex = 0;
                        guideStep = 40;
                        // Wraps the story to two thirds of the screen width. / binds tighter than
                        // <<, so 240/3<<1 is 160.
                        creditLines = wrapText(storyText, RestaurantCanvas.screenWidth / 3 << 1);
                        creditBars = new int[2];
                        creditBars[0] = RestaurantCanvas.screenHeight;
                        creditsY = RestaurantCanvas.screenHeight;
                        guideShowing = false;
                        return;
                    }

                    guideTimer = 20;
                    pageIndex = 0;
                    ++guideStep;
                    // Default path: reset the timer to 20, advance one step, and open its text
                    // full width.
                    paginateText(guideTexts[guideStep], anchorPos[2], anchorPos[3]);
                    guideShowing = true;
                    fastMode = false;
                }
            }

        }
    }

    /**
     * Spawns guest groups only while gameClock is below 22 and no pendingGuest is waiting. A
     * pending guest blocks all spawning until it is cleared.
     */
    private void spawnGuests() {
        if (gameClock >= 22) {
            return;
        }

        if (pendingGuest == null) {
            customerSpawnTimer--;
            if (customerSpawnTimer < 0) {
                // Next check in 10 to 29 ticks. Math.abs(nextInt() % 20) is 0 to 19.
                customerSpawnTimer = 10 + Math.abs(random.nextInt() % 20);
                for (int counter = 0; counter < customers.size(); counter++) {
                    Actor customer = (Actor) customers.elementAt(counter);
                    // Each kind 3 customer triggers at most one group, because inDanger stays set
                    // afterwards.
                    if (customer.kind == 3 && !customer.inDanger) {
                        customer.inDanger = true;

                        int guestCount = 2 + Math.abs(random.nextInt() % 7);
                        // 2 + 0..6 gives 2 to 8, and 7 or 8 fold back to 2. Groups are 2 to 6,
                        // with 2 drawn three times in seven.
                        if (guestCount > 6) {
                            guestCount = 2;
                        }
                        Vector guestList = new Vector();
                        for (int i = 0; i < guestCount; i++) {
                            Actor guest = new Actor(7, Math.abs(random.nextInt() % 8));
                            guestList.addElement(guest);
                            if (i == 0) {
                                // If several customers trigger in one tick, pendingGuest ends up
                                // as the first guest of the last group.
                                pendingGuest = guest;
                            }
                        }
                        Effect effect;
                        (effect = new Effect(0, customer, guestList, 50)).offsetY = customer.hunger / 2;
                        effect.duration = 5;
                        taskList.addElement(effect);
                    }
                }
            }
        }
    }

    public static int messageOffset;
    static int stageCounter = 0;

    /**
     * Advances every running task by one tick; finished tasks are dropped afterwards
     * and tasks spawned during this tick are queued for the next one.
     */
    private void updateTasks() {
        // The bound is re-read every iteration, so anything appended to taskList during the loop
        // is updated in the same pass.
        for (int effectIndex = 0; effectIndex < taskList.size(); effectIndex++) {
            Effect current = (Effect) taskList.elementAt(effectIndex);
            if (current.state != 2) {
                switch (current.kind) {
                    case 0:
                        if (current.state == 0) {
                            int index;
                            for (index = 0; index < tables.size(); index++) {
                                Cell cell = (Cell) tables.elementAt(index);
                                // Seating is tried only on ticks where timer is a multiple of 8.
                                // The table must be in zone 5, have lock 0, be empty, and have
                                // capacity for the whole group. The break below leaves only the
                                // table scan, so timer is still decremented afterwards.
                                if (current.timer % 8 == 0 && cell.kind == 5 && cell.lock == 0 && cell.occupants.size() == 0 && cell.capacity >= current.actors.size()) {
                                    current.cell = cell;
                                    ((Cell) current.cell).occupants = current.actors;
                                    // Seats are filled in the group's order, which relies on seats
                                    // having at least as many entries as the group has actors.
                                    int seatIndex = 0;
                                    while (seatIndex < current.actors.size()) {
                                        Actor actor = (Actor) current.actors.elementAt(seatIndex);
                                        actor.setPosition(cell.tileX, cell.tileY, 0);
                                        ((Cell) current.cell).seats[seatIndex] = actor;
                                        seatIndex++;
                                    }
                                    Effect spawned = new Effect(1, current.cell);
                                    spawned.timer = 100;
                                    newTasks.addElement(spawned);
                                    current.state = 2;
                                    current.actor.inDanger = false;
                                    pendingGuest = null;
                                    break;
                                }
                            }
                            current.timer--;
                            // If no table is found before timer goes negative, the group is given
                            // up unseated.
                            if (current.timer < 0) {
                                current.state = 2;
                                current.actor.inDanger = false;
                                pendingGuest = null;
                            }
                            break;
                        } else {
                            break;
                        }
                    case 1:
                        if (current.state == 0) {
                            // While timer stays non-negative, each tick looks for an idle kind-0
                            // actor. Once it goes negative, no further search happens and only
                            // retries counts down until the table is abandoned. With timer 100 and
                            // retries 15, that gives 100 ticks of searching and then 16 ticks
                            // before the guests are cleared.
                            current.timer--;
                            if (current.timer < 0) {
                                // The warning and the waiting state are raised only on the tick
                                // when retries equals 15. Because retries only decreases, they
                                // fire at most once per task. This warning also needs
                                // Staff.hiredCounts[0] below 5.
                                if (Staff.hiredCounts[0] < 5 && current.retries == 15) {
                                    showMessage("服务生太少", messageOffset, messageOffset, 0, false);
                                    current.cell.waiting = true;
                                    current.cell.phase = 3;
                                }
                                current.retries--;
                                if (current.retries < 0) {
                                    current.cell.waiting = false;
                                    current.state = 2;
                                    ((Cell) current.cell).occupants.removeAllElements();
                                    int index = 0;
                                    while (index < ((Cell) current.cell).seats.length) {
                                        ((Cell) current.cell).seats[index] = null;
                                        index++;
                                    }
                                    break;
                                }
                            } else {
                                int index = 0;
                                while (index < customers.size()) {
                                    Actor actor = (Actor) customers.elementAt(index);
                                    if (actor.kind == 0 && actor.state == 0) {
                                        current.actor = actor;
                                        // Math.abs of a remainder gives 0..size-1 even when
                                        // nextInt is negative. An empty list makes the % throw
                                        // ArithmeticException, so allDishes and each cell's points
                                        // must be non-empty.
                                        current.dish = (Dish) Dish.allDishes.elementAt(Math.abs(random.nextInt() % Dish.allDishes.size()));
                                        int randomIndex = Math.abs(random.nextInt() % ((Cell) current.cell).points.size());
                                        Point spot = (Point) ((Cell) current.cell).points.elementAt(randomIndex);
                                        // If the chosen point is occupied, only the next point
                                        // (wrapping to the start) is used, and it is not checked
                                        // again.
                                        if (map.isOccupied(spot.row, spot.column)) {
                                            spot = (Point) ((Cell) current.cell).points.elementAt((randomIndex + 1) % ((Cell) current.cell).points.size());
                                        }
                                        actor.goTo(12, spot, 1);
                                        current.state = 1;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            break;
                        } else if (current.state == 1 && current.actor.state == 0) {
                            // The worker is idle again. Standing on the exact target tile counts
                            // as success; stopping anywhere else abandons the table.
                            if (current.actor.tileX == current.actor.target.row && current.actor.tileY == current.actor.target.column) {
                                int index = 0;
                                current.state = 2;
                                while (true) {
                                    if (index >= tables.size()) {
                                        break;
                                    }
                                    Cell station = (Cell) tables.elementAt(index);
                                    // The order goes to the first zone-0 cell. If there is none,
                                    // this task ends without queuing a cooking step.
                                    if (station.kind == 0) {
                                        Effect cookTask = new Effect(2, current.cell, current.dish, station);
                                        newTasks.addElement(cookTask);
                                        break;
                                    }
                                    index++;
                                }
                                break;
                            } else {
                                ((Cell) current.cell).occupants.removeAllElements();
                                int index = 0;
                                while (index < ((Cell) current.cell).seats.length) {
                                    ((Cell) current.cell).seats[index] = null;
                                    index++;
                                }
                                current.state = 2;
                                break;
                            }
                        }
                        break;
                    case 2:
                        if (current.state == 0) {
                            // Status 1 lets cooking start and status 0 takes the missing-cook
                            // path. Any other status makes the task wait without touching retries.
                            if (current.station.status == 1) {
                                Dish dish = current.dish;
                                int size = ((Cell) current.cell).occupants.size();
                                StringBuffer buffer = new StringBuffer();
                                for (int index = 0; index < RestaurantCanvas.prices.length; index++) {
                                    // prices works as an ingredient stock, and the dish's
                                    // per-guest need is multiplied by the group size. For example,
                                    // a need of 3 with 4 guests and stock 10 gives 12 > 10, so
                                    // that ingredient's name is listed.
                                    if (dish.ingredients[index] * size > prices[index]) {
                                        buffer.append("," + dialogTexts[index]);
                                    }
                                }
                                if (buffer.length() > 0) {
                                    // This drops the leading comma each name was appended with.
                                    // "ok" marks that nothing is missing.
                                    buffer.deleteCharAt(0);
                                } else {
                                    buffer.append("ok");
                                }
                                String missing = buffer.toString();
                                if (missing.equals("ok")) {
                                    for (int index = 0; index < prices.length; index++) {
                                        // Stock is deducted only after every ingredient has passed
                                        // the check, so a failed order consumes nothing.
                                        prices[index] -= current.dish.ingredients[index] * ((Cell) current.cell).occupants.size();
                                    }
                                    // Cooking takes 13 ticks, as the state-1 branch counts timer
                                    // from 12 down to -1.
                                    current.timer = 12;
                                    current.station.status = 2;
                                    current.state = 1;
                                    // nextIndex cycles through the station's occupants and wraps
                                    // to 0 at their count.
                                    current.station.nextIndex++;
                                    if (current.station.nextIndex >= ((Cell) current.station).occupants.size()) {
                                        current.station.nextIndex = 0;
                                        break;
                                    }
                                } else {
                                    if (current.retries == 15) {
                                        current.cell.waiting = true;
                                        current.cell.phase = 3;
                                        if (!missing.equals("ok")) {
                                            showMessage(missing + "食材不足", messageOffset, messageOffset, 0, false);
                                        }
                                    }
                                    current.retries--;
                                    if (current.retries < 0) {
                                        current.cell.waiting = false;
                                        current.state = 2;
                                        ((Cell) current.cell).occupants.removeAllElements();
                                        int index = 0;
                                        while (index < ((Cell) current.cell).seats.length) {
                                            ((Cell) current.cell).seats[index] = null;
                                            index++;
                                        }
                                        break;
                                    }
                                }
                                break;
                            } else if (current.station.status == 0) {
                                if (current.retries == 15) {
                                    current.cell.waiting = true;
                                    current.cell.phase = 3;
                                    showMessage("缺少厨师", messageOffset, messageOffset, 0, false);
                                }
                                current.retries--;
                                if (current.retries < 0) {
                                    current.cell.waiting = false;
                                    current.state = 2;
                                    ((Cell) current.cell).occupants.removeAllElements();
                                    int index = 0;
                                    while (index < ((Cell) current.cell).seats.length) {
                                        ((Cell) current.cell).seats[index] = null;
                                        index++;
                                    }
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (current.state == 1) {
                            current.timer--;
                            if (current.timer < 0) {
                                // The station keeps status 3 while the dish is handed to a kind-3
                                // delivery task.
                                current.station.status = 3;
                                current.state = 2;
                                Effect deliveryTask = new Effect(3, current.cell, current.dish, current.station);
                                newTasks.addElement(deliveryTask);
                                break;
                            }
                        }
                        break;
                    case 3:
                        if (current.state == 0) {
                            int index = 0;
                            while (true) {
                                if (index >= customers.size()) {
                                    break;
                                }
                                Actor waiter = (Actor) customers.elementAt(index);
                                if (waiter.kind == 0 && waiter.state == 0) {
                                    current.actor = waiter;
                                    current.actor.job = current.cell;
                                    current.actor.assignment = current.station;
                                    waiter.goTo(12, (Point) ((Cell) current.station).points.elementAt(Math.abs(random.nextInt() % ((Cell) current.station).points.size())), 7);
                                    current.state = 1;
                                    break;
                                }
                                index++;
                            }
                            break;
                        } else if (current.state == 1 && current.actor.state == 0) {
                            current.state = 2;
                            // Lock 1 keeps the seating search, which wants lock 0, off this table
                            // while guests eat. The eating task later sets lock 2.
                            current.cell.lock = 1;
                            current.cell.waiting = true;
                            current.cell.phase = 0;
                            Effect mealTask = new Effect(4, current.cell, current.dish);
                            // Eating lasts frameRate*3 ticks, which is 45 at 15 fps. countdown
                            // (65) is decremented only once the meal is over, so the slow-cashier
                            // path fires on the 66th tick after the meal ends.
                            mealTask.timer = frameRate * 3;
                            mealTask.countdown = mealTask.timer + 20;
                            newTasks.addElement(mealTask);
                            break;
                        }
                        break;
                    case 4:
                        if (current.state == 0) {
                            current.timer--;
                            if (current.timer < 0) {
                                current.cell.waiting = false;
                                current.cell.lock = 2;
                                for (int index = 0; index < tables.size(); index++) {
                                    Cell cashDesk = (Cell) tables.elementAt(index);
                                    if (cashDesk.kind == 1) {
                                        // A zone-1 cell takes payment only when it has occupants
                                        // and mode 1. Payment switches it to mode 2, so each cell
                                        // serves one group at a time.
                                        if (cashDesk.occupants.size() > 0 && cashDesk.mode == 1) {
                                            Effect paymentTask = new Effect(6, ((Cell) current.cell).occupants, current.dish, cashDesk);
                                            newTasks.addElement(paymentTask);
                                            Effect clearTask = new Effect(5, current.cell);
                                            clearTask.timer = frameRate * 5;
                                            newTasks.addElement(clearTask);
                                            ((Cell) current.cell).occupants.removeAllElements();
                                            int seatIndex = 0;
                                            while (seatIndex < ((Cell) current.cell).seats.length) {
                                                ((Cell) current.cell).seats[seatIndex] = null;
                                                seatIndex++;
                                            }
                                            current.state = 2;
                                            break;
                                        }
                                        // A staffed zone-1 cell in another mode is simply waited
                                        // on. The countdown below bounds that wait.
                                        if (cashDesk.occupants.size() == 0) {
                                            if (current.retries == 15) {
                                                showMessage("缺少收银员", messageOffset, messageOffset, 0, false);
                                                current.cell.waiting = true;
                                                current.cell.phase = 3;
                                            }
                                            current.retries--;
                                            if (current.retries < 0) {
                                                current.cell.waiting = false;
                                                Effect clearTask = new Effect(5, current.cell);
                                                clearTask.timer = frameRate * 5;
                                                newTasks.addElement(clearTask);
                                                ((Cell) current.cell).occupants.removeAllElements();
                                                int seatIndex = 0;
                                                while (seatIndex < ((Cell) current.cell).seats.length) {
                                                    ((Cell) current.cell).seats[seatIndex] = null;
                                                    seatIndex++;
                                                }
                                                current.state = 2;
                                            }
                                        }
                                    }
                                }
                                // This runs on every tick after the meal, regardless of the
                                // cashier scan above.
                                current.countdown--;
                                if (current.countdown < 0) {
                                    if (current.retries == 15) {
                                        showMessage("收银员收费太慢", messageOffset, messageOffset, 0, false);
                                        current.cell.waiting = true;
                                        current.cell.phase = 3;
                                    }
                                    current.retries--;
                                    if (current.retries < 0) {
                                        current.cell.waiting = false;
                                        current.state = 2;
                                        ((Cell) current.cell).occupants.removeAllElements();
                                        int index = 0;
                                        while (index < ((Cell) current.cell).seats.length) {
                                            ((Cell) current.cell).seats[index] = null;
                                            index++;
                                        }
                                        Effect clearTask = new Effect(5, current.cell);
                                        clearTask.timer = frameRate * 5;
                                        newTasks.addElement(clearTask);
                                    }
                                }
                            }
                            break;
                        }
                        break;
                    case 5:
                        if (current.state == 0) {
                            int index = 0;
                            while (true) {
                                if (index >= customers.size()) {
                                    break;
                                }
                                Actor waiter = (Actor) customers.elementAt(index);
                                if (waiter.kind == 0 && waiter.state == 0) {
                                    current.actor = waiter;
                                    current.actor.job = current.cell;
                                    int randomIndex = Math.abs(random.nextInt() % ((Cell) current.cell).points.size());
                                    Point spot = (Point) ((Cell) current.cell).points.elementAt(randomIndex);
                                    if (map.isOccupied(spot.row, spot.column)) {
                                        spot = (Point) ((Cell) current.cell).points.elementAt((randomIndex + 1) % ((Cell) current.cell).points.size());
                                    }
                                    waiter.goTo(12, spot, 10);
                                    current.state = 1;
                                    break;
                                }
                                index++;
                            }
                        } else if (current.state == 1 && current.actor.state == 0) {
                            current.state = 2;
                            break;
                        }
                        break;
                    case 6:
                        if (current.state == 0) {
                            // Payment time is 100 minus the hunger of the occupant at nextIndex,
                            // so hunger 40 gives 60 ticks. With hunger above 85 the timer starts
                            // under 15, and the preview below never shows.
                            current.timer = 100 - ((Actor) ((Cell) current.seat).occupants.elementAt(current.seat.nextIndex)).hunger;
                            current.seat.mode = 2;
                            current.seat.queue = current.actors;
                            int randomIndex = Math.abs(random.nextInt() % current.seat.queue.size());
                            Actor payer = (Actor) current.seat.queue.elementAt(randomIndex);
                            current.seat.occupant = payer;
                            current.seat.waiting = true;
                            current.seat.phase = 1;
                            current.state = 1;
                            current.seat.nextIndex++;
                            if (current.seat.nextIndex >= ((Cell) current.seat).occupants.size()) {
                                current.seat.nextIndex = 0;
                                break;
                            }
                        } else if (current.state == 1) {
                            // This shows the pending amount 15 ticks before it is credited.
                            if (current.timer == 15) {
                                bonusActive = true;
                                bonusAmount = current.dish.price * current.actors.size();
                                bonusTimer = 10;
                            }
                            current.timer--;
                            if (current.timer < 0) {
                                if (doubleIncome) {
                                    // Shifting left by one doubles the payout. Price 30 for 4
                                    // guests gives 120, or 240 with doubleIncome. balance[2]
                                    // accumulates the same figure as money.
                                    money += (current.dish.price * current.actors.size()) << 1;
                                    balance[2] += (current.dish.price * current.actors.size()) << 1;
                                    if (Debug.enabled) {
                                        System.out.println("--------------------------收入2倍");
                                    }
                                } else {
                                    money += current.dish.price * current.actors.size();
                                    balance[2] += current.dish.price * current.actors.size();
                                    if (Debug.enabled) {
                                        System.out.println("--------------------------收入1倍");
                                    }
                                }
                                bonusActive = false;
                                bonusAmount = 0;
                                // bonusPoints counts groups that have paid.
                                bonusPoints++;
                                current.seat.queue = null;
                                // Mode 1 makes this cell eligible again for the next group.
                                current.seat.mode = 1;
                                current.seat.waiting = false;
                                current.state = 2;
                                break;
                            }
                        }
                        break;
                    case 7:
                        if (current.state == 0 && current.actor.state == 0) {
                            Effect wanderTask = new Effect(8, current.actor);
                            wanderTask.timer = current.timer;
                            // Unlike every other spawn, this one goes straight into taskList.
                            // The outer loop re-reads size() on each pass, so the kind-8 task runs
                            // later in this same tick, not the next one.
                            taskList.addElement(wanderTask);
                            current.countdown--;
                            // With countdown c, this queues c+1 wander tasks, one per tick on
                            // which the actor is idle, and then ends.
                            if (current.countdown < 0) {
                                current.state = 2;
                                break;
                            }
                        }
                        break;
                    case 8:
                        if (current.state == 0) {
                            // Rows come from 0..width-4 and columns from 3..height-1. A width or
                            // height of exactly 3 makes the % throw. An occupied pick ends the
                            // task with no retry.
                            int row = Math.abs(random.nextInt() % (map.width - 3));
                            int column = 3 + Math.abs(random.nextInt() % (map.height - 3));
                            if (!map.isOccupied(row, column)) {
                                Point destination = new Point(row, column);
                                destination.score = 1;
                                current.actor.goTo(12, destination, 10);
                                current.state = 1;
                                break;
                            } else {
                                current.state = 2;
                                break;
                            }
                        } else if (current.state == 1 && current.actor.state == 0) {
                            current.state = 2;
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // This is checked after the switch, so a task that finishes this tick is removed this
            // tick. Tasks already at state 2 on entry skip the switch but still land here.
            if (current.state == 2) {
                dropList.addElement(current);
            }
        }
        // Removal matches with equals() and removes one entry per dropped task.
        for (int effectIndex = 0; effectIndex < dropList.size(); effectIndex++) {
            Effect dropped = (Effect) dropList.elementAt(effectIndex);
            int index = 0;
            while (index < taskList.size()) {
                Effect task = (Effect) taskList.elementAt(index);
                if (!dropped.equals(task)) {
                    index++;
                } else {
                    taskList.removeElement(task);
                    break;
                }
            }
        }
        dropList.removeAllElements();
        // Tasks created through newTasks are appended only after the drop pass, so nothing
        // spawned this tick can be removed before its first update.
        for (int effectIndex = 0; effectIndex < newTasks.size(); effectIndex++) {
            taskList.addElement(newTasks.elementAt(effectIndex));
        }
        newTasks.removeAllElements();
    }

	private boolean worldMapLoaded;
	private boolean storyPending;
	private int shopCount;
	private boolean storyVisible;
	private int[][] flagTable;
	private boolean summaryShown;
	private static Image popularityDigits;
	private Image talkFrame;

	private void updateDay() {
		// advance the game clock
		if (++minuteTick > 6) {
			minuteTick = 0;
			elapsedMinutes++;
			if (++clockMinute > 59) {
				clockMinute = 0;
				gameClock++;
			}
		}

		// at 12:00 warn when no cleaner is employed
		if (gameClock == 12 && clockMinute == 0 && minuteTick == 0) {
			boolean hasCleaner = false;
			for (int n = 0; n < customers.size(); ++n) {
				Actor actor = (Actor) customers.elementAt(n);
				if (actor.kind == 4) {
					hasCleaner = true;
					break;
				}
			}
			for (int n = 0; n < stationedStaff.size(); ++n) {
				Actor actor = (Actor) stationedStaff.elementAt(n);
				if (actor.kind == 4) {
					hasCleaner = true;
					break;
				}
			}
			if (!hasCleaner) {
				showMessage("餐厅太脏需要保洁员", state, state, 0, false);
			}
		}

		// has debit
		if (gameClock % 3 == 0 && clockMinute == 0 && minuteTick == 0 && money < 0) {
			showMessage("出现负债", state, state, 0, false);
		}

		if (gameClock < 22 && gameClock % 2 == 0) {
			for (int n = 0; n < customers.size(); ++n) {
				Actor actor = (Actor) customers.elementAt(n);
				if (actor.kind == 4 && actor.state == 0) {
					Effect effect;
					(effect = new Effect(7, actor)).timer = 10;
					effect.countdown = 5;
					newTasks.addElement(effect);
				}
			}
		}

		if (!canBorrow) {
			boolean sceneStarted = false;
			// every two hours the staff get tired
			if (clockMinute == 0 && gameClock % 2 == 0 && minuteTick == 0) {
				// Every second hour, each actor's serial drops by one and is copied to its Staff
				// record. The first unselected actor whose serial goes below zero starts scene 16.
				for (int n = 0; n < customers.size(); ++n) {
					Actor actor = (Actor) customers.elementAt(n);
					actor.serial--;
					syncStatus(actor);
					System.out.print(actor.serial + "|");
					if (!actor.selected && actor.serial < 0) {
						state = 3;
						this.startScene(actor, 16);
						sceneStarted = true;
						break;
					}
				}
				for (int n = 0; n < stationedStaff.size(); ++n) {
					Actor actor = (Actor) stationedStaff.elementAt(n);
					actor.serial--;
					syncStatus(actor);
					System.out.print(actor.serial + "|");
					if (!actor.selected && actor.serial < 0 && !sceneStarted) {
						state = 3;
						this.startScene(actor, 16);
						sceneStarted = true;
						break;
					}
				}
			}

			// random events while the restaurant is open
			if (!sceneStarted && gameClock < 22) {
				this.eventCountdown--;
				if (this.eventCountdown < 0) {
					// The next random event is 2 to 5 times 360 ticks away. For example, a draw of
					// 3 gives 5 * 360 = 1800 ticks. The countdown restarts even when the chosen
					// category's threshold is not met and no scene starts.
					this.eventCountdown = (2 + Math.abs(random.nextInt() % 4)) * 60 * 6;
					// consumes one random value
					Math.abs(random.nextInt() % 16);
					int category = Math.abs(random.nextInt() % 2);
					if (category == 0 && money > this.flagTable[0][levelIndex]) {
						int pick = Math.abs(random.nextInt() % this.categoryItems[0].length);
						int sceneId = this.categoryItems[0][pick];
						Scene scene = new Scene(sceneId);
						// Scenes coded BAS or BJS need at least one staff member of kind 5 or kind
						// 4 respectively. Staff.hiredCounts holds a count per actor kind, as the
						// decrements at day end show.
						if ((!scene.code.equals("BAS") || Staff.hiredCounts[5] != 0)
								&& (!scene.code.equals("BJS") || Staff.hiredCounts[4] != 0)) {
							state = 3;
							this.startScene(null, sceneId);
						}
					} else if (category == 1 && bonusPoints > this.flagTable[1][levelIndex]) {
						int pick = Math.abs(random.nextInt() % this.categoryItems[1].length);
						int sceneId = this.categoryItems[1][pick];
						Scene scene = new Scene(sceneId);
						if ((!scene.code.equals("BAS") || Staff.hiredCounts[5] != 0)
								&& (!scene.code.equals("BJS") || Staff.hiredCounts[4] != 0)) {
							state = 3;
							this.startScene(null, sceneId);
						}
					}
				}
			}
		}

		if (gameClock >= 12 && canBorrow && this.storyPending && this.guideStep == 40) {
			state = 3;
			this.startScene(null, 8);
		}
		if (gameClock >= 17 && canBorrow && this.storyPending) {
			state = 3;
			// The text wraps to two thirds of the screen width: / binds before <<, so 240 / 3 << 1
			// is 160. Clearing storyPending makes this happen once.
			this.creditLines = wrapText(this.storyText, screenWidth / 3 << 1);
			this.storyVisible = true;
			this.storyScrolling = true;
			this.creditBars = new int[2];
			this.creditBars[0] = screenHeight;
			this.creditsY = screenHeight;
			this.storyPending = false;
		}

		// end of the day
		if (gameClock >= 22 && newTasks.size() == 0) {
			minuteTick = 0;
			elapsedMinutes = 0;
			gameClock = 10;
			clockMinute = 0;
			if (this.leavingStaff == null) {
				this.leavingStaff = new Vector();
			} else if (!this.leavingStaff.isEmpty()) {
				this.leavingStaff.removeAllElements();
			}

			for (int n = 0; n < tables.size(); ++n) {
				Cell cell;
				if ((cell = (Cell) tables.elementAt(n)).kind == 2 || cell.kind == 3) {
					// Each table of kind 2 or 3 adds 2 * level + 1 bonus points. For example,
					// level 2 adds 5.
					bonusPoints += (cell.variant << 1) + 1;
				}
			}

			int wages = 0;
			Vector leaving = new Vector();
			for (int n = 0; n < customers.size(); ++n) {
				Actor actor = (Actor) customers.elementAt(n);
				if (actor.selected) {
					leaving.addElement(actor);
				} else {
					wages += actor.age;
					// Serial is reduced only when it is above 2, so this step never takes it below
					// 1. For example, 3 becomes 1 and 2 stays 2.
					if (actor.serial > 2) {
						actor.serial -= 2;
					}
				}
			}
			// Leaving actors are collected first and removed afterwards, because removing while
			// indexing the same Vector would skip the following element.
			for (int n = 0; n < leaving.size(); ++n) {
				Actor element = (Actor) leaving.elementAt(n);
				for (int k = 0; k < customers.size(); ++k) {
					Actor actor = (Actor) customers.elementAt(k);
					if (element.equals(actor)) {
						this.leavingStaff.addElement(actor);
						Staff.hiredCounts[actor.kind]--;
						customers.removeElement(actor);
						break;
					}
				}
			}

			leaving.removeAllElements();
			for (int n = 0; n < stationedStaff.size(); ++n) {
				Actor actor = (Actor) stationedStaff.elementAt(n);
				if (actor.selected) {
					leaving.addElement(actor);
				} else {
					wages += actor.age;
					if (actor.serial > 2) {
						actor.serial -= 2;
					}
				}
			}
			for (int n = 0; n < leaving.size(); ++n) {
				Actor element = (Actor) leaving.elementAt(n);
				for (int k = 0; k < stationedStaff.size(); ++k) {
					Actor actor = (Actor) stationedStaff.elementAt(k);
					if (element.equals(actor)) {
						Staff.hiredCounts[actor.kind]--;
						for (int t = 0; t < tables.size(); ++t) {
							Cell cell = (Cell) tables.elementAt(t);
							// A placed actor of kind k belongs to a table of kind k - 1. It is
							// removed from the first such table, and that table's counter resets
							// once the table is empty.
							if (cell.kind != actor.kind - 1) {
								continue;
							}
							this.leavingStaff.addElement(actor);
							cell.occupants.removeElement(actor);
							if (cell.occupants.size() == 0) {
								if (cell.kind == 0) {
									cell.counterA = 0;
								} else if (cell.kind == 1) {
									cell.counterB = 0;
								}
							}
							break;
						}
						stationedStaff.removeElement(actor);
						break;
					}
				}
			}
			if (canBorrow) {
				this.balance[2] += 2999999;
			}
			leaving.removeAllElements();
			this.balance[3] = wages;
			this.balance[1] = this.balance[1] + this.balance[0] + this.balance[3];
			if (this.balance[2] < 0) {
				this.balance[2] = 0;
			}
			// balance[4] is income minus accumulated costs, with income clamped to 0 first. For
			// example, 5000 - 3000 gives 2000.
			this.balance[4] = this.balance[2] - this.balance[1];
			this.autoPlay = false;
			// Staff must be back in place and tables emptied before the summary screen (state 39)
			// opens.
			this.resetDay();
			this.dayEndShown = true;
			state = 39;
			this.toolbarIndex = 2;
			this.summaryShown = true;
		}

		// is game over?
		if (money >= 0) {
			this.debtCounter = 0;
		} else {
			if (this.debtCounter > 40) {
				this.resetLevel();
				this.loadMapImages();
				state = 4;
				this.debtCounter = 0;
			}
			if (clockMinute == 0 && minuteTick == 0) {
				this.debtCounter++;
				if (!canBorrow) {
					this.startStage(1);
				}
				if (this.debtCounter > 36) {
					this.bossPending = true;
					this.debtCounter = 50;
					showMessage("游戏失败", state, state, 1, true);
				}
			}
		}

		// check finished
		if (money >= goalTable[levelIndex][0] && bonusPoints >= goalTable[levelIndex][1]) {
			// Reaching the goal takes two passes. The first pass only shows the message, sets
			// animating and returns. A later pass then clears the level and either opens the next
			// level or finishes the campaign.
			if (!this.animating) {
				this.bossPending = true;
				showMessage("达到目标", state, state, 1, true);
				this.animating = true;
				this.goalShown = false;
				return;
			}
			if (!canBorrow) {
				this.resetLevel();
				this.loadMapImages();
				state = 4;
				this.animating = false;
				if (levelIndex < 7) {
					this.currentLevel2++;
					this.bossPending = true;
					showMessage("开启新关卡： " + this.levelNames[this.currentLevel2], state, state, 1, true);
					this.currentLevel = this.currentLevel2;
					return;
				}
				// The campaign resets and saves only on the first full clear. campaignWon blocks
				// later repeats.
				if (!this.campaignWon) {
					this.currentLevel2 = 0;
					levelIndex = 0;
					bonusPoints = 0;
					this.campaignWon = true;
					this.saveSettings();
					this.animating = false;
					Dish.selectedDish = null;
					Dish.releaseDishes();
					Dish.releaseIcons();
					this.resetLevel();
					state = 101;
					this.loadResources();
					showMessage("恭喜通关!", state, state, 1, true);
				}
			}
		}
	}

	// sends all staff back to their start positions for the next day
	private void resetDay() {
		for (int n = 0; n < customers.size(); ++n) {
			Actor actor = (Actor) customers.elementAt(n);
			// Staff of most kinds land randomly within one cell of the spawn point. Kinds 3 and 5
			// get fixed spots, and kind 5 gets a different third argument.
			int posX = this.map.spawnX + Math.abs(random.nextInt() % 2);
			int posY = this.map.spawnY + Math.abs(random.nextInt() % 2);
			if (actor.kind == 3) {
				posX = this.map.spawnX + 1;
				posY = this.map.spawnY;
			} else if (actor.kind == 5) {
				posX = this.map.spawnX + 1;
				posY = this.map.spawnY + 2;
			}
			if (actor.kind != 5) {
				actor.setPosition(posX, posY, 2);
			} else {
				actor.setPosition(posX, posY, 3);
			}
			actor.state = 0;
			actor.setPath(null);
		}
		// Placed actors rejoin the customer list, so each day starts with every actor in one list.
		for (int n = 0; n < stationedStaff.size(); ++n) {
			customers.addElement(stationedStaff.elementAt(n));
		}
		stationedStaff.removeAllElements();
		for (int n = 0; n < tables.size(); ++n) {
			Cell cell;
			if ((cell = (Cell) tables.elementAt(n)).kind == 5) {
				for (int k = 0; k < cell.seats.length; ++k) {
					cell.seats[k] = null;
				}
			} else if (cell.kind == 0 || cell.kind == 1) {
				cell.occupants.removeAllElements();
				if (cell.kind == 0) {
					cell.counterA = 0;
				} else {
					cell.counterB = 0;
				}
			}
		}
	}

	/**
	 * Copies serial to the first Staff whose staffId equals the actor's priority. Nothing happens
	 * when no Staff matches.
	 */
	private static void syncStatus(Actor actor) {
		for (int n = 0; n < Staff.allStaff.size(); ++n) {
			Staff staff;
			if ((staff = (Staff) Staff.allStaff.elementAt(n)).staffId == actor.priority) {
				staff.happiness = actor.serial;
				return;
			}
		}
	}

	private void resetLevelState() {
		this.dayEndShown = false;
		this.autoPlay = false;
		bonusActive = false;
		this.food = 0;
		this.dishCursor = 0;
		this.shopCount = 0;
		this.kitchenSlot = 0;
		gameClock = 10;
		clockMinute = 0;
		for (int n = 0; n < prices.length; ++n) {
			// Every price is set to this level's difficulty value. For example, levelIndex 4 gives
			// 80.
			prices[n] = difficultyTable[levelIndex];
		}
		for (int n = 0; n < Staff.placedCounts.length; ++n) {
			Staff.placedCounts[n] = 0;
		}
		for (int n = 0; n < Staff.hiredCounts.length; ++n) {
			Staff.hiredCounts[n] = 0;
		}
	}

	public final void startLevel() {
		this.resetLevelState();
		this.initLevel();
		// The guide text is paged only when guideStep is 0.
		if (this.guideStep == 0) {
			paginateText(this.guideTexts[0], this.anchorPos[2], this.anchorPos[3]);
			this.guideShowing = true;
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
			return;
		} catch (Exception e) {
			return;
		}
	}

	private static void clearScreen(int frame, Graphics g) {
		// The clip is reset to the full screen first so that a clip left by earlier drawing cannot
		// limit the fill.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public final void initGame(int mode, GameMIDlet gameMidlet) {
		this.fpsSecondStart = System.currentTimeMillis();
		keyTableIndex = 0;
		this.mainMenu = new SplashScreen();
		state = 0;
		midlet = gameMidlet;
		// All images share one try block, so a failed load leaves that image and every later one
		// null.
		try {
			this.bgImage = Image.createImage("/mainmenubeijing.png");
			this.iconImage = Image.createImage("/JPTJ.png");
			this.bannerImage = Image.createImage("/mainmenuzi.png");
			this.upArrow = new Button("select_lr");
			this.upArrow.setAction(0);
			this.downArrow = new Button("select_lr");
			this.downArrow.setAction(1);
			this.leftArrow = new Button("select_lr");
			this.leftArrow.setAction(2);
			this.rightArrow = new Button("select_lr");
			this.rightArrow.setAction(3);
			(kitchen = new Button("star_act")).setAction(0);

			this.bulletImage = Image.createImage("/gamemenu.png");
			this.alertFrame = Image.createImage("/menututishikuang.png");
			this.bigCard = Image.createImage("/shicaibig.png");
			this.iconGem = Image.createImage("/shicaismall.png");
			this.iconBullet = Image.createImage("/uizi.png");
			this.buttonBackground = Image.createImage("/anniubeijing.png");
			this.badgeImage = Image.createImage("/allbutton.png");
			this.iconShield = Image.createImage("/yanfatu.png");
			this.iconSword = Image.createImage("/yanfatiao.png");
			this.hudBackground = Image.createImage("/timetu.png");
			this.digitsImage2 = Image.createImage("/timenum.png");
			this.hudFrame = Image.createImage("/timedi.png");
			this.hudBar = Image.createImage("/renqitu.png");
			this.iconFlag = Image.createImage("/renqitiao.png");
			this.iconArrow = Image.createImage("/0Jian.png");
			this.cardBackground = Image.createImage("/qiandi.png");
			this.coinImage = Image.createImage("/qiantu.png");
			digitsImage = Image.createImage("/qianupnum.png");
			doubleSpeedIcon = Image.createImage("/X2.png");
			frameImage = Image.createImage("/renqinum.png");
			buttonImage = Image.createImage("/lian.png");
			this.talkFrame = Image.createImage("/talkkuangjian.png");
			this.starImage = Image.createImage("/star.png");
			this.lockImage = Image.createImage("/lock.png");
			Image.createImage("/say_player.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Scene.init();
		Dish.loadDishTable();
		Staff.loadData();
		// The lists must exist before the game thread starts, because the run loop reads them.
		tables = new Vector();
		customers = new Vector();
		stationedStaff = new Vector();
		newTasks = new Vector();
		dropList = new Vector();
		taskList = new Vector();
		state = 0;
		this.playMusic(0);
		new Thread(this).start();
	}

	private void loadMapImages() {
		this.charIndex = 0;
		this.worldMapLoaded = false;
		try {
			if (this.background == null) {
				this.background = Image.createImage("/worldmap.png");
			}
			if (this.arrowImage == null) {
				this.arrowImage = Image.createImage("/arrow.png");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void unloadMapImages() {
		this.charIndex = 0;
		this.worldMapLoaded = false;
		if (this.background != null) {
			this.background = null;
		}
		if (this.arrowImage != null)
			this.arrowImage = null;
	}

	private void playMusic(int track) {
		this.musicTrack = track;
		// Track 3 plays once. Every other track loops without end (-1).
		this.loopCount = ((this.musicTrack == 3) ? 1 : -1);
		// If a player already exists, only the track and loop count are recorded. switchMusic
		// closes the old player first so a new one is built.
		if (this.bgmPlayer != null) {
			return;
		}
		try {
			this.bgmStream = null;
			this.bgmStream = getClass().getResourceAsStream(
					"/sound" + track + ".mid");
			this.bgmPlayer = Manager
					.createPlayer(this.bgmStream, "audio/midi");
			this.bgmPlayer.realize();
			this.bgmPlayer.prefetch();
			this.bgmPlayer.setLoopCount(this.loopCount);
			this.bgmPlayer.setMediaTime(0L);
			VolumeControl vc = (VolumeControl) this.bgmPlayer
					.getControl("javax.microedition.media.control.VolumeControl");
			vc.setLevel(60);
			this.bgmStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected final void pauseMusic() {
		try {
			if ((this.bgmPlayer == null)
					|| (this.bgmPlayer.getState() != 400)) {
			} else {
				this.bgmPlayer.stop();
			}
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	private void resumeMusic() {
		try {
			if (this.bgmPlayer == null) {
				return;
			}
			switch (this.bgmPlayer.getState()) {
			// 100, 200 and 300 are Player.UNREALIZED, REALIZED and PREFETCHED. Each case brings
			// the player far enough along to start.
			case 100:
				this.bgmPlayer.prefetch();
				this.bgmPlayer.realize();
				this.bgmPlayer.start();
				break;
			case 200:
				this.bgmPlayer.prefetch();
				this.bgmPlayer.start();
				break;
			case 300:
				this.bgmPlayer.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void switchMusic(int track) {
		this.pauseMusic();
		try {
			if (this.bgmPlayer != null) {
				this.bgmPlayer.stop();
				this.bgmPlayer.close();
				this.bgmPlayer = null;
			}
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
		this.playMusic(track);
		// The new track is left stopped until resumeMusic starts it.
		this.pauseMusic();
	}

	protected final void pointerReleased(int x, int y) {
		// During a scene, any tap acts as a press of all four key flags.
		if (state == 3) {
			markFlag(2048);
			markFlag(4096);
			markFlag(8192);
			markFlag(16384);
		}
	}

	protected final void pointerDragged(int x, int y) {
	}

	protected final void pointerPressed(int x, int y) {
	}

	private static void markFlag(int flag) {
		RestaurantCanvas.keysReleased |= flag;
		// flag ^ 0xFFFFFFFF is ~flag, so the bit is cleared here while being set in keysReleased.
		RestaurantCanvas.keysHeld &= (flag ^ 0xFFFFFFFF);
	}

	private void loadSaveData(boolean force) {
		try {
			RecordStore store = RecordStore.openRecordStore("2012",
					true);
			if (store.getNumRecords() == 0) {
				for (int i = 0; i < this.unlockedFlags.length; ++i) {
					this.unlockedFlags[i] = false;
				}
				this.pressedKey = 0;
			} else {
				// Record 1 holds one boolean per unlocked flag followed by one int. The flag array
				// must be as long as when saved, otherwise the read fails and is only logged.
				byte[] data = new byte[store.getRecordSize(1)];
				store.getRecord(1, data, 0);
				ByteArrayInputStream byteInput = new ByteArrayInputStream(
						data);
				DataInputStream input = new DataInputStream(
						byteInput);
				for (int i = 0; i < this.unlockedFlags.length; ++i) {
					this.unlockedFlags[i] = input.readBoolean();
				}
				this.pressedKey = input.readInt();
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void saveData() {
		try {
			RecordStore store = RecordStore.openRecordStore("2012",
					true);
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(
					byteOutput);
			for (int i = 0; i < this.unlockedFlags.length; ++i) {
				output.writeBoolean(this.unlockedFlags[i]);
			}
			output.writeInt(this.pressedKey);
			byte[] data = byteOutput.toByteArray();
			// In an empty store, addRecord creates record 1, which later loads and saves both use.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0,
						data.length);
			}
			output.close();
			byteOutput.close();
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


   public static final Font FONT_CHINESE = Font.getFont(0, 0, 8);

   public static final int TEXT_HEIGHT_CHINESE = FONT_CHINESE.getHeight() + 2;

   private static int TEXT_WIDTH_CHINESE = FONT_CHINESE.stringWidth("\u7530");

   private static int timerTick = 0;

   private Layer layer;

   private boolean busy;

   private MBoxClient client;

   private String uploadText;

   private String[] uploadLines;

   private int scrollOffset;

   private boolean uploading;

   private String[] infoLines;

   private int optionIndex;

   private int smsProgress;

   /**
    * Reads back the record that saveGame writes to store "2012" + slot (slot 1 opens "20121"). The
    * fields must be read in exactly the order saveGame writes them. An empty store leaves all
    * state untouched. Any exception is printed and swallowed, and fields already read stay
    * applied.
    */
   public final void loadGame(int slot, boolean flag) {
      try {
         RecordStore store;
         store = RecordStore.openRecordStore("2012" + slot, true);
         if(store.getNumRecords() != 0) {
            // The per-kind actor counters are zeroed because each actor read below increments them
            // again.
            for(int n = 0; n < Staff.hiredCounts.length; ++n) { Staff.hiredCounts[n] = 0; }

            byte[] data = new byte[store.getRecordSize(1)];
            store.getRecord(1, data, 0);
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(byteInput);
            recordLoaded = true;
            hasStaff = false;
            // The level in play, if any, is cleared first; initLevel runs straight after the level
            // index is read, before the remaining fields are assigned.
            levelIndex = input.readInt();
            resetLevel();
            initLevel();
            gameClock = input.readInt();
            clockMinute = input.readInt();
            bonusPoints = input.readInt();
            money = input.readInt();
            dailyScore = input.readInt();
            hasStaff = input.readBoolean();
            boardReady = input.readBoolean();
            autoPlay = input.readBoolean();
            // A game saved with staff or a ready board resumes in state 39 with sub-state 2.
            // Otherwise it resumes in state 3.
            if(hasStaff || boardReady) {
               toolbarIndex = 2;
               state = 39;
            } else {
               state = 3;
            }

            for(int n = 0; n < 4; ++n) { prices[n] = input.readInt(); }

            // Holds -1 when no dish was selected at save time. The dish loop below tests for that
            // value.
            int selectedDishId = input.readInt();
            Dish.upgradeTicksLeft = input.readInt();
            int cellCount = input.readInt();

            for(int n = 0; n < cellCount; ++n) {
               int kind = input.readInt();
               int variant = input.readInt();
               int style = input.readInt();
               int tileX = input.readInt();
               int tileY = input.readInt();
               int facing = input.readInt();
               Cell cell = new Cell(kind, variant, style);
               cell.moveTo(tileX, tileY, facing);
               tables.addElement(cell);
               // The kind is used as an array index, so it must be within the bounds of
               // Staff.placedCounts.
               ++Staff.placedCounts[kind];
            }

            map.setTables(tables);
            int actorCount = input.readInt();

            for(int n = 0; n < actorCount; ++n) {
               int kind = input.readInt();
               int variant = input.readInt();
               int tileX = input.readInt();
               int tileY = input.readInt();
               int facing = input.readInt();
               int staffId = input.readInt();
               int serial = input.readInt();
               boolean selected = input.readBoolean();
               Actor actor = new Actor(kind, variant);
               actor.setPosition(tileX, tileY, facing);
               actor.priority = staffId;
               actor.serial = serial;
               actor.selected = selected;

               // Copies stats from the staff entry with a matching id and marks that entry
               // unlocked. If no id matches, the actor keeps its defaults.
               for(int s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.hunger = staff.hireCost;
                     actor.label = staff.name;
                     actor.age = staff.upkeep;
                     // Integer division, so a hire cost of 85 gives speed 8.
                     if(actor.kind == 0) { actor.speed = actor.hunger / 10; }
                     break;
                  }
               }

               customers.addElement(actor);
               ++Staff.hiredCounts[kind];
            }

            // Placed actors were saved without a position. They are rebuilt into customers and
            // reattached to cells by the pass further down.
            int placedCount = input.readInt();

            for(int n = 0; n < placedCount; ++n) {
               int kind = input.readInt();
               int variant = input.readInt();
               int staffId = input.readInt();
               int serial = input.readInt();
               boolean selected = input.readBoolean();
               Actor actor;
               (actor = new Actor(kind, variant)).priority = staffId;
               actor.serial = serial;
               actor.selected = selected;
               customers.addElement(actor);
               ++Staff.hiredCounts[kind];

               for(int s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.age = staff.upkeep;
                     actor.hunger = staff.hireCost;
                     actor.label = staff.name;
                     break;
                  }
               }
            }

            currentLevel2 = input.readInt();
            debtCounter = input.readInt();
            guideStep = input.readInt();
            // When borrowing is off, the countdown restarts at 45 and the background is dropped,
            // so the saved countdown does not apply.
            if(!(canBorrow = input.readBoolean())) {
               guideStep = 45;
               backgroundImage = null;
            }

            for(int n = 0; n < Dish.allDishes.size(); ++n) {
               Dish dish;
               (dish = (Dish)Dish.allDishes.elementAt(n)).level = input.readInt();
               Dish.fillDish(dish, n);
               if(selectedDishId != -1 && dish.dishId == selectedDishId) {
                  Dish.selectedDish = dish;
                  // For example, profit 3 gives page index 36.
                  Dish.upgradeTicks = dish.upgradeSteps * 12;
               }
            }

            // Actors are split by kind so the loop that follows can move them out of customers and
            // onto matching cells.
            Vector firstKindActors = new Vector();
            Vector secondKindActors = new Vector();

            for(int n = 0; n < customers.size(); ++n) {
               Actor actor;
               if((actor = (Actor)customers.elementAt(n)).kind == 1) {
                  firstKindActors.addElement(actor);
               } else if(actor.kind == 2) {
                  secondKindActors.addElement(actor);
               }
            }

            // Kind 1 actors go onto kind 0 cells, kind 2 actors onto kind 1 cells.
            for(int n = 0; n < tables.size(); ++n) {
               Cell cell;
               if((cell = (Cell)tables.elementAt(n)).kind == 0) {
                  for(int k = 0; k < firstKindActors.size(); ++k) {
                     cell.occupants.addElement(firstKindActors.elementAt(k));
                     stationedStaff.addElement(firstKindActors.elementAt(k));
                     customers.removeElement(firstKindActors.elementAt(k));
                  }

                  // The flag is set only when at least one actor was attached.
                  if(firstKindActors.size() > 0) { cell.occupiedFlag = 1; }
               } else if(cell.kind == 1) {
                  for(int k = 0; k < secondKindActors.size(); ++k) {
                     cell.occupants.addElement(secondKindActors.elementAt(k));
                     stationedStaff.addElement(secondKindActors.elementAt(k));
                     customers.removeElement(secondKindActors.elementAt(k));
                  }

                  if(secondKindActors.size() > 0) { cell.altOccupiedFlag = 1; }
               }
            }
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The write order here is the file format that loadGame reads. A field added, removed or moved
    * on one side must change on the other too.
    */
   private void saveGame(int slot) {
      try {
         RecordStore store;
         store = RecordStore.openRecordStore("2012" + slot, true);
         ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(byteOutput)).writeInt(levelIndex);
         output.writeInt(gameClock);
         output.writeInt(clockMinute);
         output.writeInt(bonusPoints);
         output.writeInt(money);
         output.writeInt(dailyScore);
         output.writeBoolean(hasStaff);
         output.writeBoolean(boardReady);
         output.writeBoolean(autoPlay);

         int n;
         for(n = 0; n < 4; ++n) { output.writeInt(prices[n]); }

         // -1 stands for "no dish selected" and must stay distinct from every real dish id.
         if(Dish.selectedDish != null) { output.writeInt(Dish.selectedDish.dishId); } else { output.writeInt(-1); }

         output.writeInt(Dish.upgradeTicksLeft);
         output.writeInt(tables.size());

         Cell cell;
         for(n = 0; n < tables.size(); ++n) {
            cell = (Cell)tables.elementAt(n);
            output.writeInt(cell.kind);
            output.writeInt(cell.variant);
            output.writeInt(cell.style);
            output.writeInt(cell.tileX);
            output.writeInt(cell.tileY);
            output.writeInt(cell.facing);
         }

         output.writeInt(customers.size());

         Actor actor;
         for(n = 0; n < customers.size(); ++n) {
            actor = (Actor)customers.elementAt(n);
            output.writeInt(actor.kind);
            output.writeInt(actor.variant);
            output.writeInt(actor.tileX);
            output.writeInt(actor.tileY);
            output.writeInt(actor.facing);
            output.writeInt(actor.priority);
            output.writeInt(actor.serial);
            output.writeBoolean(actor.selected);
         }

         output.writeInt(stationedStaff.size());

         // Only kind, variant, id, serial and selection are stored for placed actors. Position
         // comes from the cell they are attached to on load.
         for(n = 0; n < stationedStaff.size(); ++n) {
            actor = (Actor)stationedStaff.elementAt(n);
            output.writeInt(actor.kind);
            output.writeInt(actor.variant);
            output.writeInt(actor.priority);
            output.writeInt(actor.serial);
            output.writeBoolean(actor.selected);
         }

         output.writeInt(currentLevel2);
         output.writeInt(debtCounter);
         output.writeInt(guideStep);
         output.writeBoolean(canBorrow);

         for(n = 0; n < Dish.allDishes.size(); ++n) { output.writeInt(((Dish)Dish.allDishes.elementAt(n)).level); }

         byte[] data = byteOutput.toByteArray();
         // The store holds a single record. On an empty store addRecord creates record 1, and
         // later saves overwrite it.
         if(store.getNumRecords() == 0) { store.addRecord(data, 0, data.length); } else { store.setRecord(1, data, 0, data.length); }

         output.close();
         byteOutput.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Loads the two loading frames /loading_01.png and /loading_02.png. A missing file becomes a
    * 1x1 image through loadImage.
    */
   private void loadImages() {
      if(loadingImages != null) { loadingImages = null; }

      loadingImages = new Image[2];

      for(int i = 0; i < 2; ++i) { loadingImages[i] = loadImage("/loading_0" + String.valueOf(i + 1) + ".png"); }

   }

   /**
    * Integer arithmetic truncates toward zero. 250 at 10 gives 275, 99 at 10 gives 108, and 250 at
    * -20 gives 200. base * percent is computed first and can overflow int for large inputs.
    */
   public static int applyPercent(int base, int percent) {
      return base + base * percent / 100;
   }

   /**
    * Does nothing while a stage Hud is showing (achievementShown).
    */
   protected final void hideNotify() {
      if(!achievementShown) {
         isHidden = true;
         clearKeys();
         if(musicEnabled) { pauseMusic(); }

         // The state to return to is stored only once. stateBeforePause must be -1 and the game
         // must not already be in state 1510, so a second hide cannot overwrite it with 1510.
         if(state != 1510 && stateBeforePause == -1) {
            stateBeforePause = state;
            state = 1510;
         }

      }
   }

   protected final void showNotify() {
      isHidden = false;
   }

   private static Image loadImage(String path) {
      Image image;
      try {
         image = Image.createImage(path);
      } catch (IOException e) {
         // Fall back to a 1x1 black image when the resource is missing.
         image = Image.createImage(1, 1);
         Graphics graphics;
         (graphics = image.getGraphics()).setColor(0);
         graphics.setClip(0, 0, 1, 1);
         graphics.fillRect(0, 0, 1, 1);
      }

    return image;
   }

   /**
    * Settings use their own store "sms2012", separate from the save slots, and follow the same
    * single-record rule as saveGame.
    */
   private void saveSettings() {
      smsProgress = achievementIndex;
      try {
         RecordStore store = RecordStore.openRecordStore("sms2012", true);
         ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(byteOutput)).writeInt(smsProgress);
         output.writeBoolean(doubleIncome);
         output.writeBoolean(campaignWon);
         byte[] data = byteOutput.toByteArray();
         if(store.getNumRecords() == 0) { store.addRecord(data, 0, data.length); } else { store.setRecord(1, data, 0, data.length); }

         output.close();
         byteOutput.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void startStage(int stage) {
      chosenStage = stage;
      // Marks the Hud as shown, so hideNotify skips its pause handling while it is up.
      achievementShown = true;
      hud = new Hud(GameMIDlet.instance, GameMIDlet.display, GameMIDlet.gs, stage, StageData.titles[stage], StageData.descriptions[stage], 1, 0);
      hud.show();
   }

   /**
    * The server message is wrapped to lines at most 200 pixels wide before message is replaced by
    * the short success or failure text. The wrapped lines therefore still hold the original
    * wording. Code 0 means success.
    */
   public final void notify(int requestId, ResponseInfo info) {
      message = info.getMessage();
      Vector lines = new Vector();

      String[] wrapped;
      int index;
      for(wrapped = ResourceLoader.wrapText(FONT_CHINESE, message, 200), index = 0; index < wrapped.length; ++index) { lines.addElement(wrapped[index]); }

      messageLines2 = new String[lines.size()];
      lines.copyInto(messageLines2);
      if(info.getCode() == 0) { message = "上传成功"; } else { message = "上传失败"; }

      isDemo = true;
   }

   private void drawMenu2(Graphics g) {
      drawRectPanel(g, fullScreenRect);

      for(int index = 0; index < buttonLabels.length; ++index) {
         // Buttons stack vertically with a 12-pixel gap. buttonRect is read as x, y, width,
         // height. With y 100 and height 30, button 2 starts at 100 + 42 * 2 = 184. The selected
         // button uses panel style 0.
         drawPanel(g, buttonRect[0], buttonRect[1] + (buttonRect[3] + 12) * index, buttonRect[2], buttonRect[3], index == menuIndex?0:1);
         g.setColor(16777215);
         g.drawString(buttonLabels[index], buttonRect[0] + (buttonRect[2] - FONT_CHINESE.stringWidth(buttonLabels[index])) / 2, buttonRect[1] + (buttonRect[3] + 12) * index + (buttonRect[3] - FONT_CHINESE.getHeight()) / 2, 0);
      }

      g.setColor(16777215);
      g.drawString("确定", 5, screenHeight - TEXT_HEIGHT_CHINESE, 0);
      // The right label is two characters wide, so it is placed two character widths plus 5 pixels
      // in from the right edge.
      g.drawString("返回", screenWidth - (TEXT_WIDTH_CHINESE << 1) - 5, screenHeight - TEXT_HEIGHT_CHINESE, 0);
   }

   /**
    * Draws each character of the value as a digit cell, so the value should be non-negative. 305
    * at x 10 uses source offsets 24, 0 and 40 and draws at x 10, 18 and 26.
    */
   private static void drawNumber(Graphics g, int value, int x, int y) {
      char[] digits = String.valueOf(value).toCharArray();

      // Each digit is an 8x10 cell of the digit strip.
      for(int index = 0; index < digits.length; ++index) {
         // Subtracting 48 ('0') turns a digit character into its cell index.
         drawImageClipped(g, digitsImage, (digits[index] - 48) * 8, 0, 8, 10, 8 * index + x, y + 2, 0);
      }

   }

   static void refreshState(RestaurantCanvas canvas) {
      canvas.rebuildDrawList(false);
   }

   /**
    * Sets up the tutorial with fixed starting values. It then reads /teach.bin, whose cell and
    * actor sections share the save format except that placed actors carry no selection flag.
    * resetLevel runs before initLevel, and both run before any cell is added.
    */
   static void initTutorial(RestaurantCanvas canvas) {
      levelIndex = 7;
      money = 10000000;
      bonusPoints = 1000;
      gameClock = 21;
      clockMinute = 50;
      canvas.hasStaff = false;
      canvas.bossPending = false;
      canvas.guideActive = false;
      canvas.storyScrolling = false;
      canvas.rightBound = 320;
      recordLoaded = true;
      canBorrow = true;
      canvas.backgroundImage2 = null;
      canvas.iconImage = null;
      canvas.bannerImage = null;
      canvas.toolbarIndex = 2;
      canvas.guideStep = 6;
      canvas.guideStepProgress = 0;
      canvas.guideShowing = false;
      canvas.resetLevel();
      canvas.initLevel();
      String path = "/teach.bin";
      InputStream resource = "".getClass().getResourceAsStream(path);
      DataInputStream input = new DataInputStream(resource);

      try {
         int count = input.readInt();

         for(int n = 0; n < count; ++n) {
            int kind = input.readInt();
            int variant = input.readInt();
            int style = input.readInt();
            int tileX = input.readInt();
            int tileY = input.readInt();
            int facing = input.readInt();
            // Styles 4 and 2 are both shown as style 6 in the tutorial.
            if(style == 4 || style == 2) {
               style = 6;
            }

            // These four positions stay empty in the tutorial.
            if((tileX != 33 || tileY != 26) && (tileX != 33 || tileY != 18) && (tileX != 27 || tileY != 19) && (tileX != 27 || tileY != 29)) {
               Cell cell = new Cell(kind, variant, style);
               cell.moveTo(tileX, tileY, facing);
               tables.addElement(cell);
               ++Staff.placedCounts[kind];
            }
         }

         canvas.map.setTables(tables);
         count = input.readInt();

         Actor actor;
         int s;
         for(int n = 0; n < count; ++n) {
            int kind = input.readInt();
            int variant = input.readInt();
            int tileX = input.readInt();
            int tileY = input.readInt();
            int facing = input.readInt();
            int staffId = input.readInt();
            int serial = input.readInt();
            // Only staff with ids 1, 7, 26 and 19 are brought in. Records for other ids are still
            // read so the stream stays aligned.
            if(staffId == 1 || staffId == 7 || staffId == 26 || staffId == 19) {
               actor = new Actor(kind, variant);
               actor.setPosition(tileX, tileY, facing);
               actor.priority = staffId;
               actor.serial = serial;
               actor.selected = false;

               for(s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.hunger = staff.hireCost;
                     actor.age = staff.upkeep;
                     actor.label = staff.name;
                     if(actor.kind == 0) {
                        actor.speed = actor.hunger / 10;
                     }
                     break;
                  }
               }

               customers.addElement(actor);
               ++Staff.hiredCounts[kind];
            }
         }

         count = input.readInt();

         for(int n = 0; n < count; ++n) {
            int kind = input.readInt();
            int variant = input.readInt();
            int staffId = input.readInt();
            int serial = input.readInt();
            // Same id filter as above. Every field is read before the test, so skipped records do
            // not shift the stream.
            if(staffId == 1 || staffId == 7 || staffId == 26 || staffId == 19) {
               actor = new Actor(kind, variant);
               actor.priority = staffId;
               actor.serial = serial;
               actor.selected = false;
               customers.addElement(actor);
               ++Staff.hiredCounts[kind];

               for(s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.age = staff.upkeep;
                     actor.hunger = staff.hireCost;
                     actor.label = staff.name;
                     break;
                  }
               }
            }
         }

         Vector firstKindActors = new Vector();
         Vector secondKindActors = new Vector();

         for(int n = 0; n < customers.size(); ++n) {
            Actor candidate;
            if((candidate = (Actor)customers.elementAt(n)).kind == 1) {
               firstKindActors.addElement(candidate);
            } else if(candidate.kind == 2) {
               secondKindActors.addElement(candidate);
            }
         }

         for(int n = 0; n < tables.size(); ++n) {
            Cell cell;
            if((cell = (Cell)tables.elementAt(n)).kind == 0) {
               for(int k = 0; k < firstKindActors.size(); ++k) {
                  cell.occupants.addElement(firstKindActors.elementAt(k));
                  stationedStaff.addElement(firstKindActors.elementAt(k));
                  customers.removeElement(firstKindActors.elementAt(k));
               }

               if(firstKindActors.size() > 0) {
                  cell.occupiedFlag = 1;
               }
            } else if(cell.kind == 1) {
               for(int k = 0; k < secondKindActors.size(); ++k) {
                  cell.occupants.addElement(secondKindActors.elementAt(k));
                  stationedStaff.addElement(secondKindActors.elementAt(k));
                  customers.removeElement(secondKindActors.elementAt(k));
               }

               if(secondKindActors.size() > 0) {
                  cell.altOccupiedFlag = 1;
               }
            }
         }

         input.close();
         resource.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Score and prices are reset after loading, so nothing in the file can change them.
      dailyScore = 0;

      for(int n = 0; n < prices.length; ++n) {
         prices[n] = 100;
      }

      // The guide starts at target 2.
      canvas.guideTimer = 2;
   }
}
