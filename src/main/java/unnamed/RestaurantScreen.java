/*
 * A front-end screen driven by the static sceneState: update reads GameState key flags and moves
 * between states, and paint draws the current state. It starts at state 0, which paint turns into
 * the sound prompt (15). A choice there leads to the logo sequence (125), then the cover animation
 * (1), then the main menu items 2 to 8, each of which opens a sub-screen: load slot (9), sound
 * (10), help (11), credits (12), exit (13) or last page (17). load must run before any state that
 * reads uiLayer or the text lines, and release frees them again. Help and credits share the scroll
 * offset and tick kept in GameState.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RestaurantScreen implements Drawable
{
	/**
	 * gameLogo, soundAskImage and background serve only states 15 and 125 and are nulled when the
	 * logo sequence ends; lastImage is loaded on the first paint of state 17 and dropped when Back
	 * leaves it.
	 */
	private Image gameLogo, soundAskImage, background, lastImage;
	// 帧 Logo 图片集合
	private Image[] logos;
	// 动画播放对象
	private AnimationPlayer uiLayer;

	//  background logos and seq
	private int[][] spriteLayout = {
			{0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1}, {0, 2, 0, 0, 0, 1},
			{11, 2, 11, 0, 11, 1}, {0, -1, 0, -1, 0, -1}, {0, -1, 0, 5, 0, -1},
			{0, -1, 0, -1, 0, -1}, {0, -1, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7},
			{-2, 7, 0, 5, -2, 6}, {-2, 6, 0, -1, -2, 7}, {0, -1, 5, 2, 0, 5},
			{0, 5, 4, 2, 0, -1}, {0, -1, -4, 2, 0, 5}, {5, 3, 0, 2, 0, -1},
			{-4, 3, 0, 2, 0, 5}, {0, 4, 0, 2, 5, 3}, {0, 4, 0, 2, 0, 3},
			{0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
			{0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
			{0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
			{0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3}, {0, 4, 0, 2, 0, 3},
			{0, 4, 0, 2, 0, 3}
	};

	/**
	 * Row of spriteLayout drawn in state 125. Each row holds three pairs of (vertical offset,
	 * logos index or -1 for none), one pair per column.
	 */
	private int rowIndex = 0;
	/**
	 * Starting at 1 makes the first row advance after two paints; after that, rows advance on
	 * every third paint (1→2, then reset to 0 and advance, 0→1, 1→2, advance).
	 */
	private int tickCounter = 1;
	/**
	 * x, y, width and height of a box inside the background image. The three columns sit at 1/6,
	 * 3/6 and 5/6 of its width: with width 156 that is 26, 78 and 130 px, plus x 9 gives 35, 87
	 * and 139 from the background's left edge. Vertically they sit at 56 + 96/2 = 104 px plus the
	 * row's offset.
	 */
	private int[] regionBounds = new int[]{9, 56, 156, 96};

	private GameCanvas2 gameHost;
	/**
	 * Static, so the current state outlives any one instance; update and paint both switch on it.
	 */
	public static int sceneState;

	// 游戏中存取档状态显示
	private int selectedSlot;
	/**
	 * Regions of uiLayer frame 20 as paint indexes them: 0 to 3 place the slot labels, 4 onward
	 * the slot contents, and 8 onward the selection cursor.
	 */
	private FrameRegion[] slotRects;
	private final String[] slotLabels = {"存档一", "存档二", "存档三", "自动存档"};
	// 游戏中读取存档标志
	private FrameRegion[] askRects;
	/**
	 * askRects comes from frame 27 and emptyRects from frame 28; paint reads askRects[1] and
	 * emptyRects[0] to place the confirm text.
	 */
	private FrameRegion[] emptyRects;
	// 读档确认标志。（标志读取：读档，无存档）
	private boolean confirming = false;
	/**
	 * 0 when the selected slot has no save, so OK only closes the box; 1 when it holds one, so OK
	 * loads it and Back cancels.
	 */
	private int confirmChoice;

	// 游戏中关于显示
	// 关于文本的各行
	private static String[] creditLines;
	
	private FrameRegion creditRect;
	// 帮助文本的各行
	public static String[] helpLines;
	
	private FrameRegion helpRect;
	// 渐入动画播放参数状态值
	private int scrollStart;
	/**
	 * Used as uiLayer's repeat count: 1 for the single opening pass, then -1 once update switches
	 * to sequence 1.
	 */
	private int scrollSpeed;
	// 渐入动画播放对象
	private AnimationPlayer introLayer;
	/**
	 * Sequence and repeat count that load gives introLayer when it creates it.
	 */
	private int introStart = 3;
	private int introDelta = -1;

	// 游戏画面可用按钮动画集合
	private AnimationPlayer buttonLayer;
	// 游戏画面当前按钮区域
	private FrameRegion buttonRect;
	// 封面动画是否播放完毕
	private boolean introDone;

	// 构造函数
	public RestaurantScreen(GameCanvas2 host) {
		// Only stores the host; no layer or image exists until load runs.
		gameHost = host;
	}

	// 按宽度拆分帮助文本
	public static String[] buildHelpLines(int width) {
		// Each '|'-separated segment is wrapped to width on its own, so a segment always
		// starts on a new line. The wrapped lines keep the order of the source text.
		String[] segments = Assets.split("操作说明：|左软键：确定/系统|右软键：返回/操作|导航键或数字键2/8/4/6:上/下/左/右移动画面|导航中键或数字键5：确定|数字键1：购买食材|数字键3：购买装饰|数字键7：雇用员工|数字键9：菜谱升级|数字键*：任务目标|数字键#：营业/停业||食材：餐厅必须的消耗品，要保持充足。|装饰：可以对餐厅进行装饰，有些装饰能增加餐厅的人气。|员工：可以雇用必须的员工来餐厅工作。|菜谱：可以学习升级菜品，菜品等级越高给你带来的收入越高。|目标：查看当前和其他关卡的任务目标。|人气：餐厅的人气值越高，来餐厅的客人也就越多。|", "|");

		// A Vector is used because the total line count is known only after every segment has been
		// wrapped.
		java.util.Vector wrapped = new java.util.Vector();

		for (int i = 0; i < segments.length; ++i) {
			String[] segmentLines = Assets.wrapText(GameState.font, segments[i], width);
			for (int j = 0; j < segmentLines.length; ++j) {
				wrapped.addElement(segmentLines[j]);
			}
		}

		// Copies the lines into an array of exactly the collected size.
		String[] result = new String[wrapped.size()];
		wrapped.copyInto(result);
		return result;
	}

	// 按宽度拆分关于文本
	private static String[] buildCreditLines(int width) {
		String[] segments =  Assets.split("《星辰互动工作室》为（开心餐厅2012）游戏的软件著作权人。《星辰互动工作室》授权示范运营商在中国大陆从事本游戏的商业运营。《星辰互动工作室》同时负责处理本游戏运营的相关客户服务及技术支持。|星辰互动工作室|客服电话：|000-00000000|客服EMAIL：|service@studio.example", "|");
		// Uses the same per-segment wrapping as buildHelpLines, at the credit panel's width.
		java.util.Vector wrapped = new java.util.Vector();
		for (int i = 0; i < segments.length; ++i) {
			String[] segmentLines = Assets.wrapText(GameState.font, segments[i], width);
			for (int j = 0; j < segmentLines.length; ++j) {
				wrapped.addElement(segmentLines[j]);
			}
		}
		String[] result = new String[wrapped.size()];
		wrapped.copyInto(result);
		return result;
	}



	/*
	initial loading stuff
	*/
	public final void load() {
		// **** *.png 图片资源加载 ********//
		logos = new Image[8];
		gameLogo = Assets.loadImage("/gameLogo.png");
		soundAskImage = Assets.loadImage("/soundAsk.png");
		background = Assets.loadImage("/bg.png");

		// Fills slots 0 to 5 from numbered files (length 8 minus 2); slots 6 and 7 take the two
		// extra images. spriteLayout indexes up to 7 into this array.
		for (int index = 0; index < this.logos.length - 2; index++) {
			logos[index] = Assets.loadImage("/logo" + index + ".png");
		}


		logos[6] = Assets.loadImage("/logo51.png");
		logos[7] = Assets.loadImage("/logo52.png");

		// ************* 渐入动画资源加载 ********** //
		RestaurantScreen self = this;
		// Reset so that state 1 plays the cover pass again before the intro layer is drawn.
		self.introDone = false;

		// Each layer is built only when null, so a load after release rebuilds all three. A
		// repeated load without release keeps existing layers at their current sequence.
		if (self.uiLayer == null) {
			self.uiLayer = new AnimationPlayer("/Cover");
			self.scrollStart = 0;
			self.scrollSpeed = 1;
			self.uiLayer.setSequence(self.scrollStart);
			self.uiLayer.setRepeatCount(self.scrollSpeed);
		}

		if (self.buttonLayer == null) {
			self.buttonLayer = new AnimationPlayer("/Cover");
			self.buttonLayer.setSequence(2);
			self.buttonLayer.setRepeatCount(-1);
			// buttonRect is read from uiLayer, so uiLayer must be created first.
			self.buttonRect = self.uiLayer.getFrame(31).getRegion(0);
		}

		if (self.introLayer == null) {
			self.introLayer = new AnimationPlayer("/Cover");
			self.introLayer.setSequence(self.introStart);
			self.introLayer.setRepeatCount(self.introDelta);
		}

		// ********* 游戏中存取档使用的动画图形资源初始化 *********//
		self = this;
		self.selectedSlot = 0;
		// These regions come from uiLayer frames, so they depend on uiLayer existing.
		self.slotRects = self.uiLayer.getFrame(20).getRegions();
		// 读档确认图形Rect集合
		self.askRects = self.uiLayer.getFrame(27).getRegions();
		self.emptyRects = self.uiLayer.getFrame(28).getRegions();

		// *********** Help扩展控制信息解析 ***********//
		self = this;
		// Help text is wrapped to this region's width, so the lines fit the panel drawn by
		// drawHelp.
		self.helpRect = self.uiLayer.getFrame(22).getRegion(0);

		// helpLines and creditLines are static and are nulled by release. This method
		// must run again before the help or credits screen is shown.
		helpLines = buildHelpLines(self.helpRect.width);


		// *********** Credits文本控制信息解析 **********//
		self = this;
		self.creditRect = self.uiLayer.getFrame(23).getRegion(0);
		creditLines = buildCreditLines(self.creditRect.width);

	}

	/******************************/
	/*
	各画面状态的刷新
	*/
	public final void update() {
		// Runs one step of input handling for the current state. The clearKeys call at the end
		// makes each press act once.
		RestaurantScreen self = this;
		switch (sceneState) {
			// 封面动画
			case 1:
				self = this;
				self.uiLayer.restart();
				// When the one-shot cover sequence finishes, uiLayer switches to sequence 1 and
				// introDone starts the drawing of introLayer.
				if (self.uiLayer.isFinished()) {
					self.scrollStart = 1;
					self.scrollSpeed = -1;
					self.uiLayer.setSequence(self.scrollStart);
					self.uiLayer.setRepeatCount(self.scrollSpeed);
					self.introDone = true;
				}

				if (self.introDone) {
					self.introLayer.restart();
				}
				// With a save present the cursor opens on item 3 (load); otherwise it opens on
				// item 2.
				if (self.introDone && GameState.canStart()) {
					if (GameState.hasSave()) {
						self.setState(3);
					} else {
						self.setState(2);
					}
				}
				break;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				// 主菜单
				self = this;
				self.uiLayer.restart();
				self.buttonLayer.restart();

				// Menu items 2 to 8 wrap: Left or Up from 2 gives 8, and Right or Down from 8
				// gives 2.
				if (GameState.keyLeft() || GameState.keyUp()) {
					--sceneState;
					if (sceneState < 2) {
						sceneState = 8;
					}
				} else if (GameState.keyRight() || GameState.keyDown()) {
					++sceneState;
					if (sceneState > 8) {
						sceneState = 2;
					}
				} else if (GameState.keyOk()) {
					// OK maps each item to its sub-screen. On Back, each sub-screen's handler
					// returns to the item that opened it.
					switch (sceneState) {
						case 2:
							self = this;
							GameState.startRequested = true;
							// This releases this screen's layers and text before the game takes
							// over. paint for the menu states reads uiLayer, so load must
							// run before any of them is shown again.
							self.release();
							self.gameHost.stopMusic();
							self.gameHost.enableSound();
							break;
						case 3:
							sceneState = 9;
							break;
						case 4:
							sceneState = 17;
							break;
						case 5:
							sceneState = 10;
							break;
						case 6:
							sceneState = 11;
							break;
						case 7:
							sceneState = 12;
							break;
						case 8:
							sceneState = 13;
							break;
						default:
							break;
					}
				} else if (GameState.keyBack()) {
					break;
				}
				break;
			case 0:
			case 125:
			default:
				break;
			case 9:
				//读档
				self = this;
				// While the confirm box is open, navigation keys are ignored and the cursor stays
				// put.
				if (confirming) {
					if (confirmChoice == 0) {
						if (GameState.keyOk()) {
							self.confirming = false;
						}
					} else if (confirmChoice == 1) {
						if (GameState.keyOk()) {
							/*
							yes read save file
							*/
							self.release();

							// Before loading, this screen's resources are released. The slot in
							// GameState.saveSlot is cleared if usable, the game is reset, and then
							// selectedSlot is loaded.
							if (GameState.isSlotUsable(GameState.saveSlot)) {
								GameState.clearSlot();
							}

							GameState.resetGame();
							ObjectLoader.loadSaveSlot(self.gameHost, self.selectedSlot);
							self.confirming = false;
						} else if (GameState.keyBack()) {
							self.confirming = false;
						}
					}
					GameState.clearKeys();
					break;
				}

				// The cursor wraps over slotCount: with 4 slots, Up from 0 gives 3 and Down from 3
				// gives 0.
				if (GameState.keyUp()) {
					--self.selectedSlot;
					if (self.selectedSlot < 0) {
						self.selectedSlot = GameState.slotCount - 1;
					}
				} else if (GameState.keyDown()) {
					++self.selectedSlot;
					if (self.selectedSlot > GameState.slotCount - 1) {
						self.selectedSlot = 0;
					}
				} else if (GameState.keyOk()) {
					// slotFilled decides which confirm box opens.
					if (GameState.slotFilled[self.selectedSlot]) {
						self.confirmChoice = 1;
						self.confirming = true;
					} else {
						self.confirmChoice = 0;
						self.confirming = true;
					}
				} else if (GameState.keyBack()) {
					// Back resets the cursor to the first slot and returns to menu item 3.
					self.selectedSlot = 0;
					self.setState(3);
				}
				break;
			case 10:
				// 声音设置
				self = this;

				// OK toggles soundOn and starts or stops the sound to match; Back returns to menu
				// item 5.
				if (!GameState.keyOk()) {
					if (GameState.keyBack()) {
						self.setState(5);
					}
				} else {
					GameState.soundOn = !GameState.soundOn;
					if (GameState.soundOn) {
						self.gameHost.enableSound();
					} else {
						self.gameHost.stopMusic();
					}
				}
				break;
			// 帮助
			case 11:
				self = this;
				// OK and Back both leave help. setState(6) already zeroes the scroll values, and
				// they are zeroed here as well.
				if (GameState.keyOk() || GameState.keyBack()) {
					self.setState(6);
					GameState.scrollOffset = 0;
					GameState.scrollTick = 0;
				}
				break;
			case 12:
				// 关于
				self = this;				
				if (GameState.keyOk() || GameState.keyBack()) {
					self.setState(7);
					GameState.scrollOffset = 0;
					GameState.scrollTick = 0;
				}
				break;
			case 13:
				//ExitGame
				self = this;
				if (GameState.keyOk()) {
					GameCanvas2.mainMenu.quitGame();
				} else if (GameState.keyBack()) {
					self.setState(8);
				}
				break;
			// GameOver
			case 14:
			case 16:
				self = this;
				// Game-over states 14 and 16 share input: OK returns to menu item 2 and Back
				// quits.
				if (GameState.keyOk()) {
					self.setState(2);
				} else if (GameState.keyBack()) {
					GameCanvas2.mainMenu.quitGame();
				}
				break;
			// 开启声音询问
			case 15:
				// Either key pair ends the prompt and moves to the logo sequence (125); only
				// soundOn and the music call differ.
				if (GameState.keySelect() || GameState.keyOk()) {
					GameState.soundOn = true;
					sceneState = 125;
					gameHost.enableSound();
				} else if (GameState.keyBack()) {
					GameState.soundOn = false;
					sceneState = 125;
					gameHost.stopMusic();
				}
				break;
			case 17:
				//LastPage
				self = this;
				// OK stops music and asks the platform to open a page. Any exception is printed
				// and the state stays 17.
				if (GameState.keyOk()) {
					try {
						self.gameHost.stopMusic();
						String baseUrl = "http://games.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID";
						MainLet.instance.platformRequest(baseUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (GameState.keyBack()) {
					// Dropping lastImage makes the next visit reload it.
					self.lastImage = null;
					self.setState(4);
				}
				break;
		}
		// Keys are cleared after every state, including those that break early.
		GameState.clearKeys();
	}

	/******************************/
	/*
	各画面状态的绘制
	*/
	public final void paint(Graphics g) {
		RestaurantScreen self = this;
		switch (sceneState) {
			// CG
			case 0:
				// State 0 draws nothing and only moves on to the sound prompt.
				sceneState = 15;
				break;
			case 1:
				self = this;
				self.uiLayer.draw(g, GameState.offsetX, GameState.offsetY);
				if (self.introDone) {
					self.introLayer.draw(g, GameState.offsetX, GameState.offsetY);
				}
				break;
			// game menu	
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				self = this;		
				self.uiLayer.draw(g, GameState.offsetX, GameState.offsetY);
				self.buttonLayer.draw(g, GameState.offsetX, GameState.offsetY);
				// The label frame is sceneState + 10, so items 2 to 8 use buttonLayer frames 12 to
				// 18. Each is centred horizontally in buttonRect: state 5 draws frame 15 at
				// buttonRect.x + width/2.
				int buttonX = GameState.offsetX + self.buttonRect.x;
				int buttonY = GameState.offsetY + self.buttonRect.y;
				int buttonMidX = self.buttonRect.width >> 1;
				self.buttonLayer.getFrame(sceneState + 10).draw(g, buttonX + buttonMidX, buttonY);
				break;
			case 9:
				self = this;
				self.uiLayer.getFrame(20).draw(g, GameState.offsetX, GameState.offsetY);

				g.setFont(GameState.font);
				g.setColor(0x0000);

				int i;
				int x;
				int y;
				int midX;

				// Anchor 17 is MIDP's TOP | HCENTER, so each text is centred on x + midX.
				for (i = 0; i < self.slotLabels.length; ++i) {
					x = GameState.offsetX + self.slotRects[i].x;
					y = GameState.offsetY + self.slotRects[i].y;
					midX = self.slotRects[i].width >> 1;
					DrawUtil.drawText(g, self.slotLabels[i], x + midX, y, 17);
				}

				// Filled slots show their title followed by their time.
				for (i = 0; i < GameState.slotCount; ++i) {
					x = GameState.offsetX + self.slotRects[i + 4].x;
					y = GameState.offsetY + self.slotRects[i + 4].y;
					midX = self.slotRects[i + 4].width >> 1;
					if (GameState.slotFilled[i]) {
						DrawUtil.drawText(g, GameState.slotTitles[i] + GameState.slotTimes[i], x + midX, y, 17);
					} else {
						DrawUtil.drawText(g, "无存档", x + midX, y, 17);
					}
				}

				// The cursor frame is drawn at region selectedSlot + 8. Frame 24 is drawn after
				// the content, as on the other sub-screens.
				x = GameState.offsetX + self.slotRects[self.selectedSlot + 8].x;
				y = GameState.offsetY + self.slotRects[self.selectedSlot + 8].y;
				self.uiLayer.getFrame(25).draw(g, x, y);
				self.uiLayer.getFrame(24).draw(g, GameState.offsetX, GameState.offsetY);

				if (self.confirming) {
					if (self.confirmChoice == 0) {
						self.uiLayer.getFrame(28).draw(g, GameState.offsetX, GameState.offsetY);
						// Centres one text line in the box: (height - lineHeight) >> 1, since -
						// binds tighter than >>. Height 40 and lineHeight 16 give 12 px below the
						// box top. 16777215 is 0xFFFFFF, white.
						DrawUtil.drawText(g, "无存档", GameState.offsetX, GameState.offsetY + self.emptyRects[0].y + (self.emptyRects[0].height - GameState.lineHeight >> 1), 17, 0, 16777215);
					} else if (self.confirmChoice == 1) {
						self.uiLayer.getFrame(27).draw(g, GameState.offsetX, GameState.offsetY);
						DrawUtil.drawText(g, "是否读取存档", GameState.offsetX, GameState.offsetY + self.askRects[1].y, 17, 0, 16777215);
					}
				}
				break;
			// 设置游戏中声音
			case 10:
				self = this;
				self.uiLayer.getFrame(21).draw(g, GameState.offsetX, GameState.offsetY);
				// The two lines sit one lineHeight above and one below the screen's offset point.
				DrawUtil.drawText(g, "声音：" + (GameState.soundOn ? "开" : "关"), GameState.offsetX, GameState.offsetY - GameState.lineHeight, 17, 0, 16777215);
				DrawUtil.drawText(g, "按左软键变更", GameState.offsetX, GameState.offsetY + GameState.lineHeight, 17, 0, 16777215);
				self.uiLayer.getFrame(24).draw(g, GameState.offsetX, GameState.offsetY);
				break;
			case 11:
				self = this;
				drawHelp(g);
				break;
			case 12:
				self = this;
				drawCredits(g);
				break;
			// ExitGame
			case 13:
				self = this;
				self.uiLayer.getFrame(26).draw(g, GameState.offsetX, GameState.offsetY);
				DrawUtil.drawText(g, "是否退出游戏", GameState.offsetX, GameState.offsetY - GameState.lineHeight, 17, 0, 16777215);
				self.uiLayer.getFrame(24).draw(g, GameState.offsetX, GameState.offsetY);
				break;
			// GameOver
			case 14:
				g.setColor(0);
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				g.setColor(16777215);
				DrawUtil.drawText(g, "游戏结束！", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 33);
				// Anchors 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) put the two labels in the
				// bottom corners.
				DrawUtil.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
				DrawUtil.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
				break;
			case 15:
				self = this;
				g.setColor(0);
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				g.setColor(16777215);
				// Logo y = half height - h - (130 - h)/2 + 10. With screen height 320 and h 50
				// that gives 160 - 50 - 40 + 10 = 80.
				g.drawImage(self.gameLogo, GameState.screenWidth / 2 - self.gameLogo.getWidth() / 2, GameState.screenHeight / 2 - self.gameLogo.getHeight() - (130 - self.gameLogo.getHeight()) / 2 + 10, 0);
				// logos[2] is drawn whole, untransformed, centred horizontally just below the
				// middle.
				g.drawRegion(self.logos[2], 0, 0, self.logos[2].getWidth(), self.logos[2].getHeight(), 0, GameState.screenWidth / 2 - self.logos[2].getWidth() / 2, GameState.screenHeight / 2 + 10, 0);
				g.drawImage(self.soundAskImage, 0, GameState.screenHeight, 36);
				break;
			case 16:
				g.setColor(0);
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				g.setColor(16777215);
				DrawUtil.drawText(g, "游戏结束", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
				DrawUtil.drawText(g, "返回菜单", 0, GameState.screenHeight, 36);
				DrawUtil.drawText(g, "退出游戏", GameState.screenWidth, GameState.screenHeight, 40);
				break;
				// last page
			case 17:
				self = this;
				if (self.lastImage == null) {
					self.lastImage = Assets.loadImage("/last.png");
				}
				g.drawImage(self.lastImage, GameState.screenWidth / 2 - self.lastImage.getWidth() / 2, GameState.screenHeight / 2 - self.lastImage.getHeight() / 2, 0);
				g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
				g.setColor(16777215);
				g.setFont(GameState.font);
				g.drawString("更多精彩游戏", GameState.screenWidth / 2, GameState.screenHeight / 2 - 20, 33);
				g.drawString("尽在游戏频道", GameState.screenWidth / 2, GameState.screenHeight / 2, 33);
				g.drawString("games.example", GameState.screenWidth / 2, GameState.screenHeight / 2 + 20, 33);
				self.uiLayer.getFrame(24).draw(g, GameState.offsetX, GameState.offsetY);
				break;
			case 125:
				self = this;
				g.setColor(0);
				g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
				// Anchor 3 (HCENTER | VCENTER) centres the background on the screen.
				g.drawImage(self.background, GameState.screenWidth / 2, GameState.screenHeight / 2, 3);

			// Row {0,-1,0,5,-2,6} skips the left column, draws logos[5] in the middle at offset 0,
			// and draws logos[6] on the right 2 px higher.
			if (self.spriteLayout[self.rowIndex][1] != -1) {
				g.drawImage(self.logos[self.spriteLayout[self.rowIndex][1]], GameState.screenWidth / 2 - self.background.getWidth() / 2 + self.regionBounds[0] + self.regionBounds[2] / 6, GameState.screenHeight / 2 - self.background.getHeight() / 2 + self.regionBounds[1] + self.regionBounds[3] / 2 + self.spriteLayout[self.rowIndex][0], 3);
			}

			if (self.spriteLayout[self.rowIndex][3] != -1) {
				g.drawImage(self.logos[self.spriteLayout[self.rowIndex][3]], GameState.screenWidth / 2 - self.background.getWidth() / 2 + self.regionBounds[0] + self.regionBounds[2] * 3 / 6, GameState.screenHeight / 2 - self.background.getHeight() / 2 + self.regionBounds[1] + self.regionBounds[3] / 2 + self.spriteLayout[self.rowIndex][2], 3);
			}

			if (self.spriteLayout[self.rowIndex][5] != -1) {
				g.drawImage(self.logos[self.spriteLayout[self.rowIndex][5]], GameState.screenWidth / 2 - self.background.getWidth() / 2 + self.regionBounds[0] + self.regionBounds[2] * 5 / 6, GameState.screenHeight / 2 - self.background.getHeight() / 2 + self.regionBounds[1] + self.regionBounds[3] / 2 + self.spriteLayout[self.rowIndex][4], 3);
			}

				if (self.tickCounter > 1) {
					self.tickCounter = 0;
					++self.rowIndex;
				} else {
					++self.tickCounter;
				}

			// Rows stop at length minus 5 (26 of 31). The startup images are then nulled, and the
			// screen enters the cover state and the menu.
			if (self.rowIndex >= self.spriteLayout.length - 5) {
				self.gameLogo = null;
				self.soundAskImage = null;
				self.background = null;

				for (int index = 0; index < self.logos.length; ++index) {
					self.logos[index] = null;
				}
					self.setState(1);
					GameState.enterMenu();
					if (GameState.soundOn) {
						self.gameHost.enableSound();
					}
				}
				break;

		}
	}

	/*
	Credits信息绘制
	*/
	private void drawCredits(Graphics g) {
		// Frame 23 is the panel behind the credit text.
		uiLayer.getFrame(23).draw(g, GameState.offsetX, GameState.offsetY);

		// scrollTick counts up to scrollDelay and then stays pinned, so after the first delay the
		// offset grows 2 px on every paint. Past the text's full height it drops to -height, and
		// the text re-enters from the panel's bottom: 10 lines of 16 px wrap once the offset
		// exceeds 160.
		if (++GameState.scrollTick >= GameState.scrollDelay()) {
			GameState.scrollTick = GameState.scrollDelay();
			if ((GameState.scrollOffset += 2) > creditLines.length * GameState.lineHeight) {
				GameState.scrollOffset = (-creditRect.height);
			}
		}

		int drawX = GameState.offsetX + creditRect.x;
		int drawY = GameState.offsetY + creditRect.y;

		g.setFont(GameState.font);
		g.setColor(0);
		// Clipping to the panel hides lines scrolled outside it; the full-screen clip is restored
		// afterwards.
		g.setClip(drawX, drawY, creditRect.width, creditRect.height);

		int creditIndex = 0;
		while (creditIndex < creditLines.length) {
			DrawUtil.drawText(g, creditLines[creditIndex], drawX, drawY + creditIndex * GameState.lineHeight - GameState.scrollOffset, 0);
			creditIndex++;
		}
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		uiLayer.getFrame(24).draw(g, GameState.offsetX, GameState.offsetY);
	}

	/*
	游戏中Help信息绘制
	*/
	private void drawHelp(Graphics g) {
		uiLayer.getFrame(22).draw(g, GameState.offsetX, GameState.offsetY);

		// Same scroll pacing and wrap as drawCredits, measured against the help lines and panel.
		if (++GameState.scrollTick >= GameState.scrollDelay()) {
			GameState.scrollTick = GameState.scrollDelay();
			if ((GameState.scrollOffset += 2) > helpLines.length * GameState.lineHeight) {
				GameState.scrollOffset = (-helpRect.height);
			}
		}

		int drawX = GameState.offsetX + helpRect.x;
		int drawY = GameState.offsetY + helpRect.y;
		
		g.setFont(GameState.font);
		g.setColor(0);
		// Clips help text to its panel, then restores the full screen before frame 24 is drawn.
		g.setClip(drawX, drawY, helpRect.width, helpRect.height);

		int helpIndex = 0;
		while (helpIndex < helpLines.length) {
			DrawUtil.drawText(g, helpLines[helpIndex], drawX, drawY + helpIndex * GameState.lineHeight - GameState.scrollOffset, 0);
			helpIndex++;
		}
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		uiLayer.getFrame(24).draw(g, GameState.offsetX, GameState.offsetY);
	}

	/*
	游戏状态的切换
	*/
	public final void setState(int choice) {
		// Entering menu items 6 or 7, the help and credits entries, resets the scroll, so the next
		// visit starts at the top.
		RestaurantScreen.sceneState = choice;

		switch (choice) {
			case 6:
			case 7:
				GameState.scrollOffset = 0;
				GameState.scrollTick = 0;
				break;
		}
	}

	/*
	退出游戏: the canvas ends its loop and the MIDlet quits.
	*/
	public final void quitGame() {
		MainLet.instance.canvas.requestQuit();
	}

	/*
	关闭游戏资源 
	*/
	public final void release() {
		RestaurantScreen self = this;
		// uiLayer release;
		if (uiLayer != null) {
			self.uiLayer.release();
		}
		// Fields are nulled even when already null, so calling this twice is harmless and
		// load recreates every layer on its next call.
		self.uiLayer = null;
		// introLayer release;
		if (self.introLayer != null) {
			self.introLayer.release();
		}
		self.introLayer = null;
		// buttonLayer release;
		if (self.buttonLayer != null) {
			self.buttonLayer.release();
		}
		self.buttonLayer = null;
		self.buttonRect = null;
		self = this;

		self.slotRects = null;
		self.askRects = null;
		self.emptyRects = null;
		self = this;

		self.creditRect = null;
		creditLines = null;
		self = this;

		self.helpRect = null;
		helpLines = null;

		//image release
		if (logos != null) {
			for (int count = 0; count < logos.length; ++count) {
				if (logos[count] != null) {
					logos[count] = null;
				}
			}
		}
		logos = null;
	}

	/**
	 * Both hooks have empty bodies, so this screen writes and restores no state of its own.
	 */
	public final void onEvent(DataWriter save) {}
	public final void loadState(DataInputStream state) {}
}
