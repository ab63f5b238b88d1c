package unnamed;
import com.tencent.mbox.cp.InfoListener;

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

public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {
	private static GameMIDlet midlet;
	private boolean paused = false;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static final Font font;
	private static int frameDelay = 1000 / RestaurantCanvas.frameRate;
	private static int tickCounter = 0;
	private static int keysNext = 0;
	private static int tickCount = 0;
	private static int gameState = 2;
	public static int state;
	public int frameCounter = 101;
	static int cookLevel = 0;
	private static int cameraY2 = 0;
	private static int cameraX2 = 0;
	private static boolean paused2 = false;
	private static Random random = new Random();
	private int dialogIndex;
	private long startTime2;
	private SplashScreen mainMenu;
	private int selectedIndex;
	private int offsetY;
	private int offsetX2;
	private boolean loaded;
	private int pendingSpawn;
	private String aboutText;
	private String message;
	private int currentLevel;
	private int charIndex;
	private boolean worldMapLoaded;
	private String[] helpTexts;
	private int[] anchorPos;
	private int food;
	private int combo2;
	private boolean bossPending;
	private int subState;
	private boolean autoPlay;
	private int achieveTotal;
	static boolean canBorrow = false;
	private boolean isFullscreen;
	private boolean storyPending;
	private int kitchenSlot;
	private int furnitureSlot;
	private int shopCount;
	private String storyText;
	private String[] creditLines;
	private int creditsY;
	private int fpsCounter;
	private int lastFps;
	private boolean storyVisible;
	private boolean goalShown;
	private int[] animFrames;
	private boolean animating;
	private int[][] categoryItems;
	private int[][] flagTable;
	static boolean bonusActive = false;
	private boolean summaryShown;
	private int[] balance;
	private Vector currentSegment;
	private int currentLevel2;
	private GameMap map;
	static Vector tables;
	private static int[] prices = {100, 100, 100, 100};
	private static int money = 10000;
	private static int bonusPoints = 0;
	private static Vector customers;
	private static Vector placedItems;
	private static Vector effectList;
	private static Vector dropList;
	private static Vector bulletList;
	private static int cameraX;
	private static int cameraY;
	private static int gameClock = 10;
	private static int levelNumber = 0;
	private static int levelIndex = 0;
	private static int[] difficultyTable = {100, 95, 90, 85, 80, 70, 70, 70};
	/**
	 * Each row is the {money, bonus points} goal for one levelIndex, 0..7. Level 0 needs 600000
	 * and 1000.
	 */
	private static int[][] goalTable = {{600000, 1000}, {1000000, 1500}, {1500000, 2400}, {3000000, 3000}, {5000000, 4500},
			{8000000, 6000}, {15000000, 8000}, {50000000, 9999}};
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
	private static Image popularityDigits;
	static Image doubleSpeedIcon;
	private Image talkFrame;
	private Image bgImage;
	private Image bannerImage;
	private Image iconImage;
	private Image background;
	private Image arrowImage;
	private Image borderImage;
	private Image arrowImage2;
	private ScrollArrow leftArrow;
	private ScrollArrow rendererC;
	private ScrollArrow rendererD;
	private ScrollArrow downArrow;
	private static ScrollArrow starAnimator;
	private int bossCountdown;
	private boolean animating2;
	private String[] guideTexts;
	private String[] levelNames;
	Player bgmPlayer;
	private InputStream bgmStream;
	private int musicTrack;
	private int loopCount;
	private boolean[] unlockedFlags;
	private int pressedKey;
	private boolean campaignWon;

	private void updateGame3() {
		// advance the game clock
		if (++cameraX > 6) {
			cameraX = 0;
			cameraY++;
			if (++levelNumber > 59) {
				levelNumber = 0;
				gameClock++;
			}
		}

		// at 12:00 warn when no cleaner is employed
		if (gameClock == 12 && levelNumber == 0 && cameraX == 0) {
			boolean hasCleaner = false;
			for (int n = 0; n < customers.size(); ++n) {
				Actor actor = (Actor) customers.elementAt(n);
				if (actor.kind == 4) {
					hasCleaner = true;
					break;
				}
			}
			for (int n = 0; n < placedItems.size(); ++n) {
				Actor actor = (Actor) placedItems.elementAt(n);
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
		if (gameClock % 3 == 0 && levelNumber == 0 && cameraX == 0 && money < 0) {
			showMessage("出现负债", state, state, 0, false);
		}

		if (gameClock < 22 && gameClock % 2 == 0) {
			for (int n = 0; n < customers.size(); ++n) {
				Actor actor = (Actor) customers.elementAt(n);
				if (actor.kind == 4 && actor.state == 0) {
					Effect effect;
					(effect = new Effect(7, actor)).life = 10;
					effect.amount = 5;
					effectList.addElement(effect);
				}
			}
		}

		if (!canBorrow) {
			boolean sceneStarted = false;
			// every two hours the staff get tired
			if (levelNumber == 0 && gameClock % 2 == 0 && cameraX == 0) {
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
				for (int n = 0; n < placedItems.size(); ++n) {
					Actor actor = (Actor) placedItems.elementAt(n);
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
				this.lastFps--;
				if (this.lastFps < 0) {
					// The next random event is 2 to 5 times 360 ticks away. For example, a draw of
					// 3 gives 5 * 360 = 1800 ticks. The countdown restarts even when the chosen
					// category's threshold is not met and no scene starts.
					this.lastFps = (2 + Math.abs(random.nextInt() % 4)) * 60 * 6;
					// consumes one random value
					Math.abs(random.nextInt() % 16);
					int category = Math.abs(random.nextInt() % 2);
					if (category == 0 && money > this.flagTable[0][levelIndex]) {
						int pick = Math.abs(random.nextInt() % this.categoryItems[0].length);
						int sceneId = this.categoryItems[0][pick];
						Scene scene = new Scene(sceneId);
						// Scenes coded BAS or BJS need at least one staff member of kind 5 or kind
						// 4 respectively. Staff.statValues holds a count per actor kind, as the
						// decrements at day end show.
						if ((!scene.code.equals("BAS") || Staff.statValues[5] != 0)
								&& (!scene.code.equals("BJS") || Staff.statValues[4] != 0)) {
							state = 3;
							this.startScene(null, sceneId);
						}
					} else if (category == 1 && bonusPoints > this.flagTable[1][levelIndex]) {
						int pick = Math.abs(random.nextInt() % this.categoryItems[1].length);
						int sceneId = this.categoryItems[1][pick];
						Scene scene = new Scene(sceneId);
						if ((!scene.code.equals("BAS") || Staff.statValues[5] != 0)
								&& (!scene.code.equals("BJS") || Staff.statValues[4] != 0)) {
							state = 3;
							this.startScene(null, sceneId);
						}
					}
				}
			}
		}

		if (gameClock >= 12 && canBorrow && this.storyPending && this.bossCountdown == 40) {
			state = 3;
			this.startScene(null, 8);
		}
		if (gameClock >= 17 && canBorrow && this.storyPending) {
			state = 3;
			// The text wraps to two thirds of the screen width: / binds before <<, so 240 / 3 << 1
			// is 160. Clearing storyPending makes this happen once.
			this.creditLines = wrapText(this.storyText, screenWidth / 3 << 1);
			this.storyVisible = true;
			this.animFrames = new int[2];
			this.animFrames[0] = screenHeight;
			this.creditsY = screenHeight;
			this.storyPending = false;
		}

		// end of the day
		if (gameClock >= 22 && effectList.size() == 0) {
			cameraX = 0;
			cameraY = 0;
			gameClock = 10;
			levelNumber = 0;
			if (this.currentSegment == null) {
				this.currentSegment = new Vector();
			} else if (!this.currentSegment.isEmpty()) {
				this.currentSegment.removeAllElements();
			}

			for (int n = 0; n < tables.size(); ++n) {
				Cell cell;
				if ((cell = (Cell) tables.elementAt(n)).kind == 2 || cell.kind == 3) {
					// Each table of kind 2 or 3 adds 2 * level + 1 bonus points. For example,
					// level 2 adds 5.
					bonusPoints += (cell.level << 1) + 1;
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
						this.currentSegment.addElement(actor);
						Staff.statValues[actor.kind]--;
						customers.removeElement(actor);
						break;
					}
				}
			}

			leaving.removeAllElements();
			for (int n = 0; n < placedItems.size(); ++n) {
				Actor actor = (Actor) placedItems.elementAt(n);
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
				for (int k = 0; k < placedItems.size(); ++k) {
					Actor actor = (Actor) placedItems.elementAt(k);
					if (element.equals(actor)) {
						Staff.statValues[actor.kind]--;
						for (int t = 0; t < tables.size(); ++t) {
							Cell cell = (Cell) tables.elementAt(t);
							// A placed actor of kind k belongs to a table of kind k - 1. It is
							// removed from the first such table, and that table's counter resets
							// once the table is empty.
							if (cell.kind != actor.kind - 1) {
								continue;
							}
							this.currentSegment.addElement(actor);
							cell.items.removeElement(actor);
							if (cell.items.size() == 0) {
								if (cell.kind == 0) {
									cell.counterA = 0;
								} else if (cell.kind == 1) {
									cell.counterB = 0;
								}
							}
							break;
						}
						placedItems.removeElement(actor);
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
			this.isFullscreen = true;
			state = 39;
			this.subState = 2;
			this.summaryShown = true;
		}

		// is game over?
		if (money >= 0) {
			this.fpsCounter = 0;
		} else {
			if (this.fpsCounter > 40) {
				this.clearLevel();
				this.loadMapImages();
				state = 4;
				this.fpsCounter = 0;
			}
			if (levelNumber == 0 && cameraX == 0) {
				this.fpsCounter++;
				if (!canBorrow) {
					this.startStage(1);
				}
				if (this.fpsCounter > 36) {
					this.bossPending = true;
					this.fpsCounter = 50;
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
				this.clearLevel();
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
					this.clearLevel();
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
			actor.pathIndex = 0;
		}
		// Placed actors rejoin the customer list, so each day starts with every actor in one list.
		for (int n = 0; n < placedItems.size(); ++n) {
			customers.addElement(placedItems.elementAt(n));
		}
		placedItems.removeAllElements();
		for (int n = 0; n < tables.size(); ++n) {
			Cell cell;
			if ((cell = (Cell) tables.elementAt(n)).kind == 5) {
				for (int k = 0; k < cell.slots.length; ++k) {
					cell.slots[k] = null;
				}
			} else if (cell.kind == 0 || cell.kind == 1) {
				cell.items.removeAllElements();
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
				staff.serial = actor.serial;
				return;
			}
		}
	}

	private void resetLevelState() {
		this.isFullscreen = false;
		this.autoPlay = false;
		bonusActive = false;
		this.food = 0;
		this.combo2 = 0;
		this.shopCount = 0;
		this.kitchenSlot = 0;
		gameClock = 10;
		levelNumber = 0;
		for (int n = 0; n < prices.length; ++n) {
			// Every price is set to this level's difficulty value. For example, levelIndex 4 gives
			// 80.
			prices[n] = difficultyTable[levelIndex];
		}
		for (int n = 0; n < Staff.levelCounts.length; ++n) {
			Staff.levelCounts[n] = 0;
		}
		for (int n = 0; n < Staff.statValues.length; ++n) {
			Staff.statValues[n] = 0;
		}
	}

	public final void startLevel() {
		this.resetLevelState();
		this.setupLevel();
		// The guide text is paged only when bossCountdown is 0.
		if (this.bossCountdown == 0) {
			paginateText(this.guideTexts[0], this.anchorPos[2], this.anchorPos[3]);
			this.animating2 = true;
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
		this.startTime2 = System.currentTimeMillis();
		gameState = 0;
		this.mainMenu = new SplashScreen();
		state = 0;
		midlet = gameMidlet;
		// All images share one try block, so a failed load leaves that image and every later one
		// null.
		try {
			this.bgImage = Image.createImage("/mainmenubeijing.png");
			this.iconImage = Image.createImage("/JPTJ.png");
			this.bannerImage = Image.createImage("/mainmenuzi.png");
			this.rendererD = new ScrollArrow("select_lr");
			this.rendererD.setFrame(0);
			this.downArrow = new ScrollArrow("select_lr");
			this.downArrow.setFrame(1);
			this.leftArrow = new ScrollArrow("select_lr");
			this.leftArrow.setFrame(2);
			this.rendererC = new ScrollArrow("select_lr");
			this.rendererC.setFrame(3);
			(starAnimator = new ScrollArrow("star_act")).setFrame(0);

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
			this.bubbleImage = Image.createImage("/qiantu.png");
			digitsImage = Image.createImage("/qianupnum.png");
			doubleSpeedIcon = Image.createImage("/X2.png");
			popularityDigits = Image.createImage("/renqinum.png");
			buttonImage = Image.createImage("/lian.png");
			this.talkFrame = Image.createImage("/talkkuangjian.png");
			this.borderImage = Image.createImage("/star.png");
			this.arrowImage2 = Image.createImage("/lock.png");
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
		placedItems = new Vector();
		effectList = new Vector();
		dropList = new Vector();
		bulletList = new Vector();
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
		RestaurantCanvas.keysNext |= flag;
		// flag ^ 0xFFFFFFFF is ~flag, so the bit is cleared here while being set in keysNext.
		RestaurantCanvas.tickCounter &= (flag ^ 0xFFFFFFFF);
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
}
