package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import old.GameMIDlet;

public final class RestaurantCanvas extends 
		Canvas implements InfoListener, Runnable {

	
	private static GameMIDlet midlet;
	
	public static int screenWidth = 240;

	public static int screenHeight = 320;

	public final static Font font = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 8);

	public static final int lineHeight = font.getHeight() + 2;

	/**
	 * The width of one CJK character, used to right-align the two-character soft-key label.
	 */
	private static int charWidth = font.stringWidth("田");

	private static int frameRate = 15;

	/**
	 * Integer division gives 66 ms, which is slightly faster than 15 frames per second.
	 */
	private static int frameDelay = 1000 / frameRate;

	public static int state;
	
	public int frameCounter = 101;

	private static int cameraY2 = 0;

	private static int cameraX2 = 0;

	private int auxCounter;

	private int pendingSpawn;

	private int buttonFrame;

	private MBoxClient mboxClient;

	private String helpText;

	private String[] labels;

	private int dialogIndex;

	private int helpTextHeight;

	private boolean firstToggle;

	private boolean secondToggle;

	int saveSlot;

	private boolean hasStaff;

	private int offsetX;

	private int offsetY2;

	private int drawX;

	private int drawY;

	private int rightBound;

	private int bottomBound;

	private Dialog currentDialog;

	private int[] cacheIds;

	private int[] cacheSizes;

	private int[] cacheTimes;

	private PromoScreen freeDownloadPage;

	private int menuIndex;

	private String[] itemNames;

	private int[] bgPalette;

	private int[] buttonRect;

	private int buttonMode;

	private boolean confirmExit;

	private int currentLevel2;

	private GameMap map;

	private Image iconImage2;

	private Image leftArrowImage;

	private static int money = 10000;

	private static int bonusPoints = 0;

	private static int gameClock = 10;

	private static int levelNumber = 0;

	private static int levelIndex = 0;

	/**
	 * Indexed by levelIndex from 0 to 7. Column 1 is the bonusPoints target shown on the HUD, and
	 * it is used as a divisor.
	 */
	private static int[][] goalTable = {
			{ 600000, 1000 },
			{ 1000000, 1500 },
			{ 1500000, 2400 },
			{ 3000000, 3000 },
			{ 5000000, 4500 },
			{ 8000000, 6000 },
			{ 15000000, 8000 },
			{ 50000000, 9999 },
	};

	private Image hudBackground;

	private Image digitsImage2;

	private Image hudFrame;

	private Image hudBar;

	private Image iconFlag;

	private Image iconArrow;

	private Image cardBackground;

	private Image bubbleImage;

	private static Image frameImage;

	private Image backgroundImage2;

	private Image bannerImage;

	private Image iconImage;

	private String[] introLines;

	static int frameSkip = 0;

	static int layoutMode;

	boolean exitRequested;

	private SubScreen loader;

	private int achievementIndex;

	static boolean doubleIncome;

	private boolean campaignWon;

	private void drawIntro(Graphics graphics) {
		currentDialog.content.setFrame(0, 1);
		currentDialog.draw(graphics, screenWidth / 2, screenHeight / 2 - 60);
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
		frameSkip = 0;
		exitRequested = false;
		layoutMode = 1;
		// The dialog content is released before the references are dropped. The loader starts
		// last, after state and images are set.
		currentDialog.content.release();
		currentDialog.content = null;
		currentDialog = null;
		rightBound = 0;
		for (int i = 0; i < introLines.length; i++) {
			introLines[i] = null;
		}
		introLines = null;
		loader = new SubScreen(this);
		loader.start();
	}

	private void drawHud(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);

		g.drawImage(hudFrame, cacheIds[0], cacheIds[1], 0);
		g.drawImage(hudBackground, cacheIds[0], cacheIds[1], 0);
		drawPaddedNumber(g, gameClock % 24, cacheIds[0] + 23, cacheIds[1] + 2);
		// This glyph sits at column 80, the eleventh 8 px cell of the digit strip, drawn between
		// the two numbers.
		drawImageClipped(g, digitsImage2, 80, 0, 8, 10, cacheIds[0] + 23 + 16,
				cacheIds[1] + 2, 0);
		drawPaddedNumber(g, levelNumber, cacheIds[0] + 23 + 24, cacheIds[1] + 2);

		g.drawImage(hudFrame, cacheSizes[0], cacheSizes[1], 0);
		g.drawImage(hudBar, cacheSizes[0], cacheSizes[1] + 2, 0);
		drawImageClipped(g, iconFlag, 0, 0, 46, 7, cacheSizes[0] + 17,
				cacheSizes[1] + 4, 0);
		// Multiplying before dividing keeps integer precision. For example, 500 of 1000 points
		// gives 46 * 500 / 1000 = 23 px. The goal must not be zero.
		drawImageClipped(g, iconFlag, 0, 7, 46 * bonusPoints
				/ goalTable[levelIndex][1], 7, cacheSizes[0] + 17,
				cacheSizes[1] + 4, 0);
		drawImageClipped(g, iconArrow, 0, 0, 43, 28, cacheSizes[0] + 8,
				cacheSizes[1] + 24, 0);

		{
			// The colon becomes glyph 10 (':' - '0'), at x = 50 in the 5 px strip. The text is
			// right-aligned so it ends at cacheSizes[0] + 63.
			char[] nums = (bonusPoints + ":" + goalTable[levelIndex][1])
					.toCharArray();
			for (int i = 0; i < nums.length; i++) {
				drawImageClipped(g, frameImage, (nums[i] - '0') * 5, 0, 5, 9,
						cacheSizes[0] + 63 - (nums.length - i) * 5,
						cacheSizes[1] + 3, 0);
			}
		}

		g.drawImage(cardBackground, cacheTimes[0], cacheTimes[1], 0);
		g.drawImage(bubbleImage, cacheTimes[0] + 3, cacheTimes[1] + 3, 0);
		drawSignedNumber(g, money, cacheTimes[0] + 3 + 88, cacheTimes[1] + 3);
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
		drawX = cameraY2 + map.pixelWidth / 2 - leftArrowImage.getWidth();
		drawY = cameraX2;
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(cameraY2, cameraX2, map.pixelWidth / 2,
					map.pixelHeight / 2);
			g.drawImage(leftArrowImage, drawX, drawY, 0);
		}
		drawX = cameraY2 + map.pixelWidth / 2;
		drawY = cameraX2 + map.pixelHeight - leftArrowImage.getHeight();
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(cameraY2 + map.pixelWidth / 2, cameraX2
					+ map.pixelHeight / 2, map.pixelWidth / 2,
					map.pixelHeight / 2);
			g.drawImage(leftArrowImage, drawX, drawY, 0);
		}

		drawX = cameraY2 + map.pixelWidth / 2 - iconImage2.getWidth();
		drawY = cameraX2 + map.pixelHeight - iconImage2.getHeight();
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(cameraY2, cameraX2 + map.pixelHeight / 2,
					map.pixelWidth / 2, map.pixelHeight / 2);
			g.drawImage(iconImage2, drawX, drawY, 0);
		}
		drawX = cameraY2 + map.pixelWidth / 2;
		drawY = cameraX2;
		if (isOnScreen(drawX, drawY, 578, 288)) {
			g.setClip(cameraY2 + map.pixelWidth / 2, cameraX2 - 20,
					map.pixelWidth / 2, map.pixelHeight / 2);
			g.drawImage(iconImage2, drawX - 10, drawY, 0);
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

				int[] p0 = new int[2];
				int[] p1 = new int[2];
				int[] p2 = new int[2];
				int[] p3 = new int[2];

				// 两轴坐标 -> 直角坐标
				p0[0] = p3[0] = (x << 4) + (y << 4);
				p0[1] = p1[1] = p2[1] = p3[1] = -((x << 4) - (y << 4)) / 2;
				p1[0] = p2[0] = p0[0] + 16;
				p1[1] = p1[1] - 8;
				p2[1] = p2[1] + 8;
				p3[0] = p3[0] + 32;

				// draw
				g.setColor(0xff0000);
				g.drawLine(p0[0] + offsetX, p0[1] + offsetY, p1[0] + offsetX, p1[1] + offsetY);
				g.drawLine(p1[0] + offsetX, p1[1] + offsetY, p3[0] + offsetX, p3[1] + offsetY);
				g.drawLine(p0[0] + offsetX, p0[1] + offsetY, p2[0] + offsetX, p2[1] + offsetY);
				g.drawLine(p2[0] + offsetX, p2[1] + offsetY, p3[0] + offsetX, p3[1] + offsetY);
				g.drawLine(p0[0] + offsetX, p0[1] + offsetY, p3[0] + offsetX, p3[1] + offsetY);
				g.drawLine(p1[0] + offsetX, p1[1] + offsetY, p2[0] + offsetX, p2[1] + offsetY);
				g.fillTriangle(
						p0[0] + offsetX, p0[1] + offsetY,
						p1[0] + offsetX, p1[1] + offsetY,
						p2[0] + offsetX, p2[1] + offsetY);
				g.fillTriangle(
						p3[0] + offsetX, p3[1] + offsetY,
						p1[0] + offsetX, p1[1] + offsetY,
						p2[0] + offsetX, p2[1] + offsetY);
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
		boolean ret = ax <= (578 + screenWidth) / 2
				&& ay <= (288 + screenHeight) / 2;
		return ret;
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
				pendingSpawn = 104;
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
				dialogIndex = 50;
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
					clearLevel();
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
		drawRectPanel(g, bgPalette);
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

}
