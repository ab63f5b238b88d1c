package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {
	private static GameMIDlet midlet;
	private static long startTime;
	private boolean paused = false;
	private boolean active = true;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static final Font font;
	static {
		// FACE_SYSTEM, STYLE_PLAIN, SIZE_SMALL.
		font = Font.getFont(0, 0, 8);
	}

	/**
	 * The row pitch is the font height plus 2px of spacing.
	 */
	public static final int lineHeight = RestaurantCanvas.font.getHeight() + 2;
	private static int charWidth;

 	static {
		// This measures one CJK ideograph, which is the width a full-width character takes in this
		// font.
		RestaurantCanvas.charWidth = RestaurantCanvas.font.stringWidth("\u7530");
	}

	/**
	 * Milliseconds per frame, truncated. A frameRate of 30 gives 33ms.
	 */
	private static int frameDelay = 1000 / RestaurantCanvas.frameRate;
	private static int frameCount = 0;
	private static int tickCounter = 0;
	/** 游戏状态 */
	public static int state;
	public int screenState = 101;
	static int cookLevel = 0;
	private static boolean toggleFlag = false;
	private static Random random = new Random();

	/** Frames painted since the last one-second reset */
	private int paintCount;
	private long startTime2;
	private SplashScreen mainMenu;
	private int offsetX2;
	private int offsetY;
	private int buttonFrame;
	private boolean loaded;
	private MBoxClient mboxClient;
	private String[] labels;
	private String aboutText;
	private String message;
	private boolean clearLevel;
	private String[] menuItems;
	private boolean musicOn;
	private int[] friendIds;
	private int[] barRect;
	private String[] friendNames;
	private int subState;
	private boolean autoPlay;
	private boolean cleanupPending;
	private int blinkTimer;
	private boolean hasStaff;
	private boolean boardReady;
	private int offsetX;
	private int offsetY2;
	private int cacheCount;
	private String[] cacheKeys;
	private PromoScreen freeDownloadPage;
	private boolean editMode;
	private boolean cursorOn;
	private Vector actors;
	private boolean isNewDay;
	private boolean imagesReady;
	private boolean isFullscreen;
	private int[] balance;
	private Vector currentSegment;
	private boolean showResigned;
	private int[] cursorPath;
	private static int bonusPoints = 0;
	private Image bulletImage;
	private Image alertFrame;
	private Image badgeImage;
	private Image backgroundImage2;
	private Image bannerImage;
	private Image iconImage;
	private Button leftArrow;
	private Button rightArrow;
	private boolean animating2;
	static int frameSkip = 0;
	private Image[] loadingImages;
	private String[] messageLines2;

	private static boolean isDemo = false;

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
						// cacheKeys must have at least one non-null entry while in this state.
						g.drawString(cacheKeys[0], screenWidth / 2, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
						break;
	
					case 3:
	
						drawGameScreen(g);
						break;
					case 4:
	
						paintSlots(g);
						break;
					case 39:
						drawScene(g, false);
						for (int i = 0; i < actors.size(); i++) {
							((Actor) actors.elementAt(i)).paint(g, offsetX, offsetY2);
						}
						// The end-of-day dialog ends the case here, so neither the toolbar nor the
						// popup is drawn under it.
						if (isFullscreen) {
							// end-of-day dialog
							drawFrame(g, cursorPath);
							if (showResigned) {
								g.setColor(0xFFFFFF);
								g.drawString("本日离职员工", screenWidth / 2, cursorPath[1] + 20,
										Graphics.TOP | Graphics.HCENTER);
								int top = cursorPath[1] + 20 + lineHeight + 15;
								for (int i = 0; i < currentSegment.size(); i++) {
									Employee employee = (Employee) currentSegment.elementAt(i);
									g.drawString(EmployeeData.jobNames[employee.job] + "  " + employee.name,
											screenWidth / 2, top + i * (lineHeight + 1), Graphics.TOP | Graphics.HCENTER);
								}
							}
							else {
								g.setColor(0xFFFFFF);
								g.drawString("本日结算", screenWidth / 2, cursorPath[1] + 20, Graphics.TOP | Graphics.HCENTER);
								// Each row has its label at x+20 and its value at x+140, with rows
								// lineHeight + 2 apart. The rows go in the order popularity,
								// staff, ingredients, total spent, total income and profit. They
								// read balance[3], [0], [1], [2] and [4], which is not index
								// order.
								g.drawString("当前人气", cursorPath[0] + 20, cursorPath[1] + 50, 0);
								g.drawString("" + bonusPoints, cursorPath[0] + 140, cursorPath[1] + 50, 0);
								g.drawString("员工支出", cursorPath[0] + 20, cursorPath[1] + 50 + lineHeight + 2, 0);
								g.drawString("" + balance[3], cursorPath[0] + 140, cursorPath[1] + 50 + lineHeight + 2, 0);
								g.drawString("食材支出", cursorPath[0] + 20, cursorPath[1] + 50 + 2 * (lineHeight + 2), 0);
								g.drawString("" + balance[0], cursorPath[0] + 140, cursorPath[1] + 50 + 2 * (lineHeight + 2), 0);
								g.drawString("总支出", cursorPath[0] + 20, cursorPath[1] + 50 + 3 * (lineHeight + 2), 0);
								g.drawString("" + balance[1], cursorPath[0] + 140, cursorPath[1] + 50 + 3 * (lineHeight + 2), 0);
								g.drawString("总收入", cursorPath[0] + 20, cursorPath[1] + 50 + 4 * (lineHeight + 2), 0);
								g.drawString("" + balance[2], cursorPath[0] + 140, cursorPath[1] + 50 + 4 * (lineHeight + 2), 0);
								g.drawString("盈利", cursorPath[0] + 20, cursorPath[1] + 50 + 5 * (lineHeight + 2), 0);
								g.drawString("" + balance[4], cursorPath[0] + 140, cursorPath[1] + 50 + 5 * (lineHeight + 2), 0);
							}
							// The badge is a 46px slice, so subtracting 23 centres it on the
							// middle of the friendIds span. It sits 26px above the bottom edge of
							// the dialog.
							drawImageClipped(g, badgeImage, 0, 48, 46, 16, friendIds[0] + friendIds[2] / 2 - 23,
									cursorPath[1] + cursorPath[3] - 26, 0);
							break;
						}
						if (!isNewDay && !cleanupPending) {
							// toolbar icons, the selected one blinks
							for (int i = 0; i < friendNames.length; i++) {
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
										if (subState == i) {
											if (blinkTimer < 20) {
												frameY = 0;
											}
											else if (blinkTimer > 40) {
												blinkTimer = 0;
											}
										}
										if (i > 4) {
											if (i == 6) {
												drawImageClipped(g, bulletImage, i * 24, frameY, barRect[2], barRect[3],
														barRect[0] + i * 25 + offsetX2, barRect[1] + offsetY, 0);
											}
											else {
												drawImageClipped(g, bulletImage, i * 24, frameY, barRect[2], barRect[3],
														barRect[0] + i * 25 + offsetX2, barRect[1] + offsetY, 0);
											}
										}
										else {
											drawImageClipped(g, bulletImage, i * 24, frameY, barRect[2], barRect[3],
													barRect[0] + i * 25 + 75 + offsetX2, barRect[1] + offsetY, 0);
										}
									}
								}
								else if (i != 0 && i != 1 && i != 6) {
									int frameY = 24;
									blinkTimer++;
									if (subState == i) {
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
												drawImageClipped(g, bulletImage, i * 24 + 24, frameY, barRect[2], barRect[3],
														barRect[0] + i * 25 + 25 + offsetX2, barRect[1] + offsetY, 0);
											}
											else {
												drawImageClipped(g, bulletImage, i * 24, frameY, barRect[2], barRect[3],
														barRect[0] + i * 25 + 25 + offsetX2, barRect[1] + offsetY, 0);
											}
										}
										else {
											drawImageClipped(g, bulletImage, i * 24, frameY, barRect[2], barRect[3],
													barRect[0] + i * 25 + offsetX2, barRect[1] + offsetY, 0);
										}
									}
									else {
										drawImageClipped(g, bulletImage, i * 24, frameY, barRect[2], barRect[3],
												barRect[0] + i * 25 + 25 + offsetX2, barRect[1] + offsetY, 0);
									}
								}
							}
							// tooltip above the selected icon
							if (!hasStaff && !boardReady) {
								if (subState <= 4) {
									drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
											barRect[0] + subState * 25 - 26 + 75 + 12 - 60 + offsetX2, barRect[1] - 40 + offsetY, 0);
									g.setColor(0);
									// The label is centred in an 82x30 box. A 40px-wide name gets
									// (82 - 40) / 2 = 21px of left padding.
									g.drawString(friendNames[subState],
											barRect[0] + subState * 25 - 26 + 75 + 12 - 60
											+ (82 - font.stringWidth(friendNames[subState])) / 2 + offsetX2,
											barRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
									break;
								}
								drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
										barRect[0] + subState * 25 - 26 + 12 - 60 + offsetX2, barRect[1] - 40 + offsetY, 0);
								g.setColor(0);
								g.drawString(friendNames[subState],
										barRect[0] + subState * 25 - 26 + 12 - 60
										+ (82 - font.stringWidth(friendNames[subState])) / 2 + offsetX2,
										barRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
								break;
							}
							if (subState == 7) {
								drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
										barRect[0] + subState * 25 - 26 - 25 + 12 - 60 + offsetX2, barRect[1] - 40 + offsetY, 0);
								g.setColor(0);
								g.drawString(friendNames[subState],
										barRect[0] + subState * 25 - 26 - 25 + 12 - 60
										+ (82 - font.stringWidth(friendNames[subState])) / 2 + offsetX2,
										barRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
								break;
							}
							drawImageClipped(g, alertFrame, 0, 0, alertFrame.getWidth(), alertFrame.getHeight(),
									barRect[0] + subState * 25 + 12 - 60 + offsetX2, barRect[1] - 40 + offsetY, 0);
							g.setColor(0);
							g.drawString(friendNames[subState],
									barRect[0] + subState * 25 + 12 - 60 + (82 - font.stringWidth(friendNames[subState])) / 2
									+ offsetX2, barRect[1] - 40 + (30 - font.getHeight()) / 2 + offsetY, 0);
							break;
						}
						paintPopup(g);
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
						leftArrow.paint(g, (screenWidth - 98) / 2 - 7, screenHeight - 28, 0);
						leftArrow.tick();
						rightArrow.paint(g, (screenWidth - 98) / 2 + 98 - 2, screenHeight - 28, 0);
						rightArrow.tick();
						if (loaded) {
							paintPopup(g);
						}
						// The icon is pinned to the top-right corner with a 1px inset.
						g.drawImage(iconImage, screenWidth - iconImage.getWidth() - 1, 1, 0);
						break;
	
					case 102:
	
						drawSubMenu(g);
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
	
						// loadingImages[1] is laid over loadingImages[0] and clipped to frameSkip
						// percent of its width. With width 120 and frameSkip 50 that gives 60px.
						// The multiply comes before the divide so integer division does not round
						// small percentages down to 0.
						drawImageClipped(g, loadingImages[1], 0, 0, loadingImages[1].getWidth() * frameSkip / 100,
								loadingImages[1].getHeight(),
								screenWidth / 2 - loadingImages[0].getWidth() / 2, screenHeight / 3 * 2 + 20 - loadingImages[0].getHeight() - 5, 0);
						g.setColor(0xFFFFFF);
						// The text is held at 100% even when frameSkip goes higher.
						g.drawString(frameSkip < 100 ? frameSkip + "%" : 100 + "%", screenWidth / 2, screenHeight / 3 * 2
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
						int lineHeight2 = font.getHeight();
						g.drawString("进行联网操作将", screenWidth / 2, screenHeight / 2 - 50, Graphics.BOTTOM | Graphics.HCENTER);
						g.drawString("自动关闭游戏程", screenWidth / 2, screenHeight / 2 - 50 + lineHeight2, Graphics.BOTTOM | Graphics.HCENTER);
						g.drawString("序，是否继续?", screenWidth / 2, screenHeight / 2 - 50 + (lineHeight2 << 1), Graphics.BOTTOM | Graphics.HCENTER);
						g.drawString("是", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("否", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
						break;
					case 2016:	// free download page with scrolling text
						PromoScreen pageScreen = freeDownloadPage;
						Graphics prosGraphics = g;
						g.setColor(0x000000);
						g.fillRect(0, 0, screenWidth, screenHeight);
						g.setColor(0xFFFFFF);
						// While a URL is pending, only the confirmation is drawn and the page
						// itself is skipped.
						if(pageScreen.urlRequested) {
							prosGraphics.drawString("确认进入，会退出游戏", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
							prosGraphics.drawString("是", 5, screenHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
							prosGraphics.drawString("否", screenWidth - 5, screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
							break;
						}
						prosGraphics.setColor(0xFF0000);
						prosGraphics.drawString(pageScreen.titles[pageScreen.index], screenWidth >> 1, 5, Graphics.HCENTER | Graphics.TOP);
						// The arrows sit flush with the screen edges when active and 3px in
						// otherwise.
						if (pageScreen.active) {
							prosGraphics.drawString(">>", screenWidth, screenHeight >> 1, Graphics.TOP | Graphics.RIGHT);
							prosGraphics.drawString("<<", 0, screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
						}
						else {
							prosGraphics.drawString(">>", screenWidth - 3, screenHeight >> 1, Graphics.TOP | Graphics.RIGHT);
							prosGraphics.drawString("<<", 3, screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
						}
						prosGraphics.drawImage(pageScreen.images[pageScreen.index], screenWidth >> 1, 5 + lineHeight + 3, Graphics.HCENTER | Graphics.TOP);
						pageScreen.textScroller.paint(prosGraphics, screenWidth >> 1, pageScreen.textOffset, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
						if (pageScreen.quitOnConfirm) {
							PromoScreen.drawTitleBar(prosGraphics, "免费下载", "退出");	
						}
						else {
							PromoScreen.drawTitleBar(prosGraphics, "免费下载", "返回");
						}
						// pendingAction advances once per paint and acts as a blink clock modulo
						// 12. The up arrow shows on phases 0 to 7 and the down arrow on phases 5
						// to 11, so on 5 to 7 both are lit.
						pageScreen.pendingAction++;
						// The up arrow only shows when the text is scrolled off the top.
						if (pageScreen.textScroller.offset > 0 && pageScreen.pendingAction % 12 < 8) {
							prosGraphics.setColor(0xFFFFFF);
							prosGraphics.fillTriangle(screenWidth / 2 - 14, screenHeight - 3, screenWidth / 2 - 4, screenHeight - 3, screenWidth / 2 - 9, screenHeight - 12);
						}
						// The down arrow only shows while more than one page of text remains
						// below.
						if (pageScreen.textScroller.offset < pageScreen.textScroller.total - pageScreen.textScroller.pageSize && pageScreen.pendingAction % 12 > 4) {
							prosGraphics.setColor(0xFFFFFF);
							prosGraphics.fillTriangle(screenWidth / 2 + 14, screenHeight - 12, screenWidth / 2 + 3, screenHeight - 12, screenWidth / 2 + 9, screenHeight - 3);
						}
						break;
				}
	
				// These overlays are drawn after the state screen so they sit on top. The pause
				// screen (1510) is kept clear of all of them.
				if (editMode && state != 1510) {
					paintPopup(g);
				}
	
				if ((state == 3 && cursorOn) && !(imagesReady) && state != 1510) {
					paintMessages(g);
				}
	
				if (animating2 && state != 2010 && state != 1510 && state != 104 ) {
					paintListOverlay(g);
				}
	
				// Resetting paintCount once a second turns it into a frames-per-second count.
				if (System.currentTimeMillis() - startTime2 > 1000L) {
					startTime2 = System.currentTimeMillis();
					paintCount = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		active = true;
	}

}
