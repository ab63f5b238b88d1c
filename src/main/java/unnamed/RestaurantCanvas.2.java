package unnamed;
import com.tencent.mbox.cp.InfoListener;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

/**
 * A full-screen MIDP canvas that also implements InfoListener and Runnable. The constructor only
 * assigns fields; most layout tables are literals for a 240x320 screen.
 */
public final class RestaurantCanvas extends Canvas
    implements InfoListener, Runnable
{
	/**
	 * These are static, so they are shared by every instance. Constructors read them to derive
	 * offsets and frameDelays, so changes made after construction don't reach those fields.
	 */
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	int frameDelays[];
    /**
     * One generator is shared by all instances, and the constructor draws from it for lastFps.
     */
    private static Random random = new Random();
    private int selectedIndex;
    private long startTime2;
    private int offsetX2;
    private int offsetY;
    private int buttonFrame;
    private String helpText;
    private int dialogIndex;
    private int helpTextHeight;
    private String aboutText;
    private int aboutScrollY;
    private int currentLevel;
    private int charIndex;
    private int coins;
    private String menuItems[];
    private int costs[];
    private int menuCount;
    private String helpTexts[];
    private boolean musicOn;
    private int levels[];
    private boolean buying;
    private int buyIndex;
    private int gridData[][];
    private int saveRect[];
    private boolean confirmingOverwrite;
    private int anchorPos[];
    private int choice;
    private int cookXs[];
    private int counterXs[];
    private int decorXs[];
    private int enemyHp[];
    private int arrowFrame;
    private int killCount;
    private int combo;
    private int furnitureIndex;
    private boolean gameOver;
    private boolean isMoveMode;
    private String helpTexts2[];
    private int chefXs[];
    private int clipArea[];
    private int cleanerXs[];
    private int cashierXs[];
    private int guardXs[];
    private int stageIndex;
    private int stageCount;
    private String categories[];
    private String categoryNames[];
    private String dishLabels[];
    private int diamonds;
    private int lives;
    private int dayArea[];
    private int heroY[];
    private int heroHp[];
    private int heroLevel[];
    private int heroExp[];
    private int columnOffset;
    private int iconSizes[];
    private int barSize[];
    private String hireLabels[];
    private String fireLabels[];
    private int menuSelection;
    private boolean hasHired;
    private boolean hasFired;
    private boolean centered;
    private int friendIds[];
    private int friendLevels[];
    private int barRect[];
    private String friendNames[];
    private int subState;
    private boolean autoPlay;
    private boolean hasStaff;
    private boolean boardReady;
    private int coinIconPos[];
    private int coinBarPos[];
    private int panelYs[];
    private int menuRect[];
    private int nameTextPos[];
    private int levelClipRect[];
    private int priceRect[];
    private int bonusCount;
    private int arrowSize[];
    private int arrowIndex;
    private String bonusNames[];
    private boolean bonusReady;
    private int currentLevel3;
    private String ingredientNames[];
    private int goalValues[];
    private int priceArray[];
    private int ingredientXs[];
    private int ingredientYs[];
    private int ingredientWidths[];
    private int buyButtonRect[];
    private int achieveIds[];
    private int achieveCount;
    private int achieveDone;
    private int achieveTotal;
    private boolean achieveShown;
    private int offsetX;
    private int offsetY2;
    private int rightBound;
    private int bottomBound;
    private String storyText;
    private int creditsY;
    private int delayTimer;
    private int cacheIds[];
    private int cacheSizes[];
    private int cacheTimes[];
    private int cacheCount;
    private String cacheKeys[];
    private int menuIndex;
    private String itemNames[];
    private String buttonLabels[];
    private int bgPalette[];
    private int buttonRect[];
    private boolean pauseFlag;
    private boolean loadingFlag;
    private boolean redrawFlag;
    private int messageTimer;
    private int buttonMode;
    private Vector bubbleLines;
    private Vector listLines;
    private int animFrames2;
    private int pageIndex;
    private int linesPerPage;
    private Vector eventQueue;
    private int costTotal;
    private int itemTotal;
    private Vector actors;
    private boolean isNewDay;
    private int inputDirection;
    private int fpsCounter;
    private int lastFps;
    private boolean imagesReady;
    private boolean animating;
    private int categoryItems[][];
    private int mapFlags[][];
    private boolean isFullscreen;
    private Vector currentSegment;
    private boolean pendingFlag;
    private int cursorPath[];
    private boolean confirmExit;
    private int currentLevel2;
    private int bubbleSizes[][];
    private int seatPositions[][];
    private boolean assetsLoaded;
    private int bossCountdown;
    private int hireStep;
    private boolean wasHeld;
    private String guideTexts[];
    private String introText;
    private String levelNames[];
    Player bgmPlayer;
    private InputStream bgmStream;
    private int loopCount;
    private boolean unlockedFlags[];
    private int pressedKey;
    private int frameIndex;
    public int pixelScale;
    boolean exitRequested;
    private LoadingThread loader;
    private String achievementMessages[];
    private int achievementIndex;
    private boolean achievementShown;

    public RestaurantCanvas()
    {
        Runtime.getRuntime();
        selectedIndex = 0;
        startTime2 = 0L;
        // This is read once, at construction. screenWidth must be set before the canvas is created
        // for the offset to apply. With the default 240 it is 0; a 176-wide screen would give -64.
        offsetX2 = screenWidth - 240;
        // Same rule as offsetX2. The default 320 gives 0, and a 208-high screen would give -112.
        offsetY = screenHeight - 320;
        buttonFrame = 0;
        // Segments are split by '|'. Lone '@' and '%' segments sit between text segments, so
        // editing the text must keep those markers and separators in place.
        helpText = "\u64cd\u4f5c\u8bf4\u660e|\u5c4f\u5e55\u79fb\u52a8\u64cd\u4f5c|\u5bfc\u822a\u952e\u6216\u6570\u5b572/8/4/6|\u5bf9\u5e94\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8|\u5de6\u8f6f\u952e\u8c03\u51fa\u7cfb\u7edf\u83dc\u5355|\u53f3\u8f6f\u952e\u8c03\u51fa\u6e38\u620f\u83dc\u5355|\u5bfc\u822a\u952e\u6216\u80055\u952e\u4e3a\u786e\u5b9a\u952e|\u53f3\u8f6f\u952e\u4e3a\u8fd4\u56de,\u53d6\u6d88\u952e|\u624b\u673a#\u952e\u53ef\u4ee5\u968f\u65f6\u67e5\u770b\u4efb\u52a1|@|\u7cfb\u7edf\u83dc\u5355\u8bf4\u660e|%|\u8d2d\u4e70\u98df\u6750|%|\u83dc\u54c1\u5347\u7ea7.\u51fa\u552e\u4ef7\u683c|%|\u96c7\u4f63\u3001\u89e3\u96c7\u5458\u5de5|%|\u6446\u8bbe\u88c5\u9970\u9910\u5385|%|\u51fa\u552e\u3001\u79fb\u52a8\u6446\u653e\u7684\u88c5\u9970|%|\u8425\u4e1a\u6309\u94ae|%|\u672c\u5173\u76ee\u6807|%|\u7cfb\u7edf\u5e2e\u52a9";
        dialogIndex = 0;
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
        costs = (new int[] {
            0x47, 0x6f, 0x60, 0x23
        });
        menuCount = 0;
        helpTexts = (new String[] {
            "\u5458\u5de5\u5fc3\u60c5\u6ee1", "\u7814\u53d1\u5b8c\u6210", "\u63d0\u9ad8\u4eba\u6c14"
        });
        musicOn = false;
        // These four literals, like chefXs, dayArea and panelYs, are fixed to the 240-wide base
        // layout and do not follow screenWidth or screenHeight.
        levels = (new int[] {
            0, 34, 240, 264
        });
        buying = false;
        buyIndex = 0;
        // Five pairs, rising by 10000 in the first column and by 10 in the second. Every row keeps
        // the same 1000:1 ratio.
        gridData = (new int[][] {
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
        cookXs = (new int[] {
            0, 213, 240, 90
        });
        counterXs = (new int[] {
            42, 300
        });
        decorXs = (new int[] {
            85, 224, 150, 22
        });
        enemyHp = (new int[] {
            10, 211, 220
        });
        arrowFrame = 0;
        killCount = 0;
        combo = 0;
        furnitureIndex = 0;
        gameOver = false;
        isMoveMode = false;
        helpTexts2 = (new String[] {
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
        diamonds = 2;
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
        friendIds = (new int[] {
            9, 110, 222, 145
        });
        friendLevels = (new int[] {
            0, 205, 86, 30
        });
        barRect = (new int[] {
            40, 295, 24, 24
        });
        friendNames = (new String[] {
            "\u8d2d\u4e70\u98df\u6750", "\u83dc\u54c1\u5347\u7ea7", "\u5458\u5de5\u7ba1\u7406", "\u996d\u5e97\u88c5\u9970", "\u51fa\u552e", "\u8425\u4e1a", "\u76ee\u6807\u8981\u6c42"
        });
        subState = 0;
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
        arrowIndex = 0;
        bonusNames = (new String[] {
            "\u5347\u7ea7", "\u77ac\u95f4\u5347\u7ea7", "\u8fd4\u56de"
        });
        bonusReady = false;
        currentLevel3 = 0;
        ingredientNames = (new String[] {
            "\u8089\u7c7b", "\u852c\u83dc", "\u6d77\u9c9c", "\u6742\u7c7b"
        });
        // Eight entries, as in levelNames and each non-empty row of mapFlags. Adding an entry to
        // one of these without the others leaves them different lengths.
        goalValues = (new int[] {
            100000, 120000, 150000, 160000, 170000, 180000, 200000, 220000
        });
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
        achieveTotal = 0;
        achieveShown = false;
        offsetX = 0;
        offsetY2 = 160;
        rightBound = 320;
        bottomBound = 190;
        storyText = "\u53ef\u662f\u597d\u666f\u4e0d\u957f\uff0c\u5efa\u8f89\u7684\u7236\u4eb2\u7a81\u7136\u67e5\u51fa\u8eab\u60a3\u7edd\u75c7\u5e76\u4e14\u6bcd\u4eb2\u5728\u53bb\u533b\u9662\u7684\u8def\u4e0a\u53d1\u751f\u8f66\u7978\u5f53\u573a\u6b7b\u4ea1\u3002\u4e00\u65f6\u4e4b\u95f4\u5efa\u8f89\u4eff\u4f5b\u5931\u53bb\u4e86\u5168\u4e16\u754c\uff0c\u4ed6\u75db\u82e6\u7684\u8db4\u5728\u7236\u4eb2\u7684\u75c5\u69bb\u524d\u770b\u7740\u7236\u4eb2\u65e5\u6e10\u6d88\u7626\u7684\u8138\u3002\u7531\u4e8e\u4e00\u7cfb\u5217\u7684\u5bb6\u53d8\u4f7f\u5f97\u91d1\u6c0f\u9910\u5385\u9762\u4e34\u5012\u95ed\u7684\u5371\u673a\uff0c\u7236\u4eb2\u4e5f\u5728\u51e0\u4e2a\u6708\u540e\u6492\u624b\u4eba\u5bf0\u3002";
        creditsY = 0;
        delayTimer = 30;
        cacheIds = (new int[] {
            0, 1
        });
        cacheSizes = (new int[] {
            0, 18
        });
        int iconSize[] = {
            60, 35
        };
        cacheTimes = (new int[] {
            147, 1
        });
        cacheCount = 10;
        cacheKeys = (new String[] {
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
        bgPalette = (new int[] {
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
        animFrames2 = 0;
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
        fpsCounter = 0;
        // nextInt() % 4 lies in -3..3, so the abs is 0..3 and cannot overflow. The factor is 2..5,
        // giving 720, 1080, 1440 or 1800 after multiplying by 60 * 6.
        lastFps = (2 + Math.abs(RestaurantCanvas.random.nextInt() % 4)) * 60 * 6;
        imagesReady = false;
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
        isFullscreen = false;
        currentSegment = null;
        pendingFlag = false;
        cursorPath = (new int[] {
            9, 52, 222, 250
        });
        confirmExit = false;
        currentLevel2 = 0;
        // The first column is a running sum of the second: 0, then 0+16=16, then 16+18=34.
        // Changing a second-column value means shifting every later first-column value by the same
        // amount.
        bubbleSizes = (new int[][] {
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
        seatPositions = (new int[][] {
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
        bossCountdown = 0;
        hireStep = 0;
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
        exitRequested = false;
        loader = null;
        achievementMessages = (new String[] {
            "\u5df2\u6210\u529f\u6fc0\u6d3b", "\u83b7\u5f97\u4e8c\u5341\u4e07\u91d1\u5e01", "\u5f00\u542f\u53cc\u500d\u6536\u5165", "\u83b7\u5f97\u98df\u6750\u4e8c\u767e,\u91d1\u5e01\u5341\u4e07,\u4eba\u6c14\u4e8c\u767e"
        });
        achievementIndex = 0;
        achievementShown = false;
        // This call is the last step, after every field is assigned. MIDP may call sizeChanged in
        // response, so any such callback already sees filled arrays and strings.
        setFullScreenMode(true);
    }

}
