/*
 * Runs the game as one loop object: the constructor loads the data tables, builds the screens and
 * shows the menu, then each frame update() handles dialog, choice and credits keys, runs the
 * scripts and updates the current screen, while render() paints that screen and then the overlays
 * that scripts drive through GameState flags: shake, edge bars, effects, dialog, choices, credits,
 * timed messages and flash. setScreen swaps the current Drawable, releasing the old one and
 * loading the new one on request and restarting music. startLoading switches both render and
 * finishLoading into a loading mode, in which a progress bar climbs one percent per paint toward
 * loadingTarget; at 100 the floor screen becomes current and the stage's auto scripts may run. The
 * static instance and static fields let other classes reach this object and set these overlays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 implements GameEngine {

    public static GameCanvas2 instance;

    /**
     * The first screen shown, since the constructor ends by switching to it; playMusic also reads
     * its sceneState to pick the logo tune.
     */
    public static RestaurantScreen mainMenu;
    /** The restaurant floor, under the names its callers use. */
    public GameScreen world, gameScreen, scene, mainScene, stageMap, screen;
    public KitchenScreen kitchen;
    public ShopPanel shop;
    public SaveScreen saveMenu;
    public OrderPanel orderPanel;
    public MenuPanel menuPanel;
    public TutorialScene tutorial;
    public FoodGameScene foodGame;
    public MusicPlayer music;
    /** The scripts' names for the screens that opcode 71 opens: the floor, the ingredient shop, the decoration shop and staff hiring. */
    public Drawable homeView, workView;
    /**
     * Aliases of orderPanel and menuPanel under the scripts' names, set in the constructor.
     */
    public OrderPanel seatMenu;
    public MenuPanel dishMenu;
    /**
     * Its runScripts is called once per frame from finishLoading, before the current screen
     * updates.
     */
    public ScriptInterpreter interpreter;

    /**
     * Restarted and drawn centred on every frame of a dialog, and released when the last page of
     * that dialog is confirmed in update.
     */
    public static AnimationPlayer textBubble;                                                               //文字气泡

    /**
     * render paints currentState and finishLoading updates it; previousState keeps the state the
     * last setScreen left, so that call can release it.
     */
    private Drawable currentState, previousState;
    /**
     * Each edge moves one pixel per drawEdges call toward its target, and the area outside the
     * rectangle leftEdge..rightEdge by topEdge..bottomEdge is painted black.
     */
    public int leftEdgeTarget, topEdgeTarget, rightEdgeTarget, bottomEdgeTarget, leftEdge, topEdge, rightEdge, bottomEdge;
    /**
     * Frames of shake left, counted down once per render, and only while the screen is not
     * suspended.
     */
    public static int shakeFrames;
    /**
     * Both modes move the picture up and down through shakeOffset; only mode 1 also assigns
     * shakeX.
     */
    public static byte shakeMode;                                                         //震动模式--平面震动0  前后震动1
    /**
     * shakeOffset moves in steps of 2 and stays within -2..2 in mode 0 and within -2..0 in mode 1.
     */
    private int shakeOffset, shakeX;
    private boolean shakeDirection;
    private boolean shakeFlip;
    /**
     * Frames of flash left: an even count fills the screen with flashColorA, an odd count with
     * flashColorB.
     */
    public static int flashFrames, flashColorA, flashColorB;
    /**
     * Percent shown by the loading bar; it starts at 100 with loaded true, so the first render
     * paints the normal screen, not the bar.
     */
    private static int loadingProgress = 100;
    /**
     * The percent the bar climbs to, one step per paint; startLoading sets it to 5 and render sets
     * it back to 0 when the bar reaches 100.
     */
    public static int loadingTarget;
    private static AnimationPlayer loadingSprite;
    private static FrameRegion[] loadingBars;
    /**
     * False from startLoading until finishLoading sees the bar at 100 and shows the floor.
     */
    private static boolean loaded = true;
    /**
     * Kept from startLoading so finishLoading knows whether to run the stage's auto scripts.
     */
    private static boolean autoScript = false;
    /**
     * While true, render skips the current screen's paint and the shake step but still draws the
     * edges and overlays.
     */
    private boolean suspended;
    private Particle particles[][];
    private Image particleImage;
    private int particleSize;
    private boolean transitionActive;
    private int mosaicStep, arcStep, transitionType, scrollSpeed, scrollTick, scrollInterval;
    public AnimationPlayer creditsSprite;
    private int mode;
    /**
     * Index into GameState.textLines of the first line of the dialog page being shown.
     */
    private int textLineStart;
    /**
     * Lines per dialog page, used by both the drawing and the paging in update; drawOptionList
     * sets it to 3 again each time it runs.
     */
    private static int linesPerPage = 3;
    /**
     * How many characters of the current page drawTypewriterText draws; each call adds one, so the
     * page types out one character per frame.
     */
    public static int charsShown;
    /**
     * Height of the talk panel: three text lines plus a margin above and below, so with a line
     * height of 14 it is 14 * 3 + 5 * 2 = 52.
     */
    private static int creditsMargin = 5, creditsHeight = (GameState.lineHeight * linesPerPage) + creditsMargin
                            * 2;
    /**
     * Left margin of the talk panel text and right inset of its second label.
     */
    public static int creditsX = 25;
    private Host gameDisplay;
    /**
     * While true, update returns at once so nothing advances, but render still draws.
     */
    private boolean paused;

    {
        // Edges and targets start at the full screen, so drawEdges paints no bars until a target
        // moves in.
        leftEdgeTarget = 0;
        topEdgeTarget = 0;
        rightEdgeTarget = GameState.screenWidth;
        bottomEdgeTarget = GameState.screenHeight;
        leftEdge = 0;
        topEdge = 0;
        rightEdge = GameState.screenWidth;
        bottomEdge = GameState.screenHeight;
        shakeDirection = true;
        shakeFlip = true;
        particleSize = 24;
        // Credits scroll scrollSpeed pixels every scrollInterval frames: 1 pixel every second
        // frame at the start.
        scrollSpeed = 1;
        scrollInterval = 2;
        mode = 0;
    }

    public GameCanvas2() {
        // Set before the states are built, so anything they reach through GameCanvas2.instance
        // already sees this object.
        instance = this;
        // The menu is built first; the data tables then load before the remaining screens are
        // constructed.
        mainMenu = new RestaurantScreen(this);
        EmployeeData.load();
        RestaurantLevelData.load();
        DeskLoader.loadDesks();
        FoodData.load();
        FoodData.loadLevels();
        FoodOffsetData.load();
        GameDataLoader.load();
        // One GameScreen held under six names; finishLoading compares against world to tell
        // whether the floor is already current.
        world = gameScreen = scene = mainScene = stageMap = screen = new GameScreen(this);
        kitchen = new KitchenScreen(this);
        shop = new ShopPanel(this);
        saveMenu = new SaveScreen(this);
        orderPanel = new OrderPanel(this);
        menuPanel = new MenuPanel(this);
        tutorial = new TutorialScene(this);
        foodGame = new FoodGameScene(this);
        homeView = world;
        workView = shop;
        seatMenu = orderPanel;
        dishMenu = menuPanel;
        interpreter = new ScriptInterpreter(this);
        ObjectLoader.stopScripts(this);
        // menuItems holds the regions of frame 5 of /U01: entry 0 is the text box and entries from
        // 1 on are the option boxes, read by both the dialog and the choice list.
        GameState.menuSource = new AnimationPlayer("/U01");
        GameState.menuItems = GameState.menuSource.getFrame(5).getRegions();
        ObjectLoader.readSlots();
        // There is no screen before the first one, so clearPrevious is false here.
        setScreen(mainMenu, -1, false, true, false);
    }

    public final void render(Graphics graphics) {
        // The whole screen is cleared to black before anything else, in either branch.
        graphics.setFont(GameState.font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
        // The normal frame runs only when no load is in progress; otherwise the else branch draws
        // the loading bar instead.
        if (loadingProgress >= 100 && loaded) {
            if (!suspended) {
                // Mode 0 trace from offset 0: -2, 0, 2, 0, -2, and so on, as a vertical bounce.
                if (shakeFrames > 0) {
                    shakeFrames--;
                    
                    if(shakeDirection) {
                    	this.shakeOffset -= 2;
                    	if (this.shakeOffset < 0) {
                    		shakeDirection = false;
                    		shakeFlip = !shakeFlip;
                    	}
                    }else {
                    	shakeOffset += 2;
                    	if (shakeMode == 1) {
                    		if (this.shakeOffset >= 0)
                    			shakeDirection = true;
                    	} else if (this.shakeOffset > 0)
                    		shakeDirection = true;
                    }
                    
                    // Mode 1 trace from offset 0 with shakeFlip true: offsets -2, 0, -2, 0 give
                    // shakeX -2, 0, 2, 0, because shakeFlip toggles each time the offset drops
                    // below 0.
                    if (shakeMode == 1) {
                    	if(shakeFlip) {
                    		shakeX = shakeDirection ? shakeOffset: -shakeOffset;
                    	}else {
                    		this.shakeX = (shakeDirection ? -this.shakeOffset :  this.shakeOffset);
                    	}
                    	
                    }
                    // Everything drawn after this in the frame, edges and dialogs included, is
                    // shifted by the same amount.
                    graphics.translate(this.shakeX, this.shakeOffset);
                }
                currentState.paint(graphics);
            }
            // Each call steps every edge one pixel, so the two calls move the bars two pixels per
            // frame.
            drawEdges(graphics);
            drawEdges(graphics);
            // The scripts' animations, each advanced until it has played once.
            for (int i = 0; i < GameState.effects.size(); i++) {
                Effect effect = (Effect) GameState.effects.elementAt(i);
                effect.animation.draw(graphics, (GameState.screenWidth >> 1) + effect.x, (GameState.screenHeight >> 1) + effect.y);
                if (!effect.animation.isFinished()) {
                    effect.animation.restart();
                }
            }
            // Only the first true flag of dialog, talk panel, choice list and credits is drawn in
            // a frame.
            if (GameState.showingDialog) {
                if (textBubble != null) {
                    textBubble.restart();
                    textBubble.draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
                }
                int boxX = GameState.offsetX + GameState.menuItems[0].x;
                int boxY = GameState.offsetY + GameState.menuItems[0].y;
                int boxWidth = GameState.menuItems[0].width;
                int boxHeight = GameState.menuItems[0].height;
                // The typewriter text is clipped to menuItems[0], and the clip returns to the
                // full screen right after.
                graphics.setClip(boxX, boxY, boxWidth, boxHeight);
                drawTypewriterText(graphics, boxX, boxY);
                graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            } else if (GameState.dialogVisible) {
                // The talk panel at the bottom: the text typed out, the speaker at the left and
                // the second label at the right.
                DrawUtil.drawBox(graphics, 0, (GameState.screenHeight - 60), GameState.screenWidth, creditsHeight, 0x2b3a55, 0xffffff);
                drawTypewriterText(graphics, creditsX, (GameState.screenHeight - creditsHeight) + creditsMargin);
                DrawUtil.drawText(graphics, GameState.dialogSpeaker, creditsX, GameState.screenHeight - creditsMargin, 36, 0xffff00);
                DrawUtil.drawText(graphics, GameState.dialogText, GameState.screenWidth - creditsX,
                                                GameState.screenHeight - creditsMargin, 40, 0xffff00);
            } else if (GameState.waitingKey) {
                drawOptionList(graphics);
            } else if (GameState.showingCredits) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                this.drawCredits(graphics);
            }
            // With no current message the next queued one is started; an expired one is replaced,
            // or cleared if the queue is empty, and is not painted on that frame.
            if (GameState.currentEvent == null) {
                if (GameState.messages.size() > 0) {
                    playNextEvent();
                }
            } else {
                Message event = GameState.currentEvent;
                boolean expired = ((System.currentTimeMillis() - event.startTime) > event.duration);
                if (expired) {
                    playNextEvent();
                } else {
                    GameState.currentEvent.paint(graphics);
                }
            }
            // Example: flashFrames 3 paints colour B, then A, then B, and then stops.
            if (flashFrames > 0) {
                if ((flashFrames % 2) == 0) {
                    graphics.setColor(flashColorA);
                } else {
                    graphics.setColor(flashColorB);
                }
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                --flashFrames;
            }
            if(transitionActive) {
            	drawTransition(graphics);
            }
        } else {
            // The bar climbs one percent per paint only while below loadingTarget, so it stalls at
            // the target until a caller raises it; reaching exactly 100 resets the target to 0.
            if ((loadingProgress < loadingTarget) && (++loadingProgress == 100)) {
                loadingTarget = 0;
            }
            loadingSprite.getFrame(0).draw(graphics, GameState.offsetX, GameState.offsetY);
            int boxX = GameState.offsetX + loadingBars[1].x;
            int boxY = GameState.offsetY + loadingBars[1].y;
            int boxWidth = loadingBars[1].width;
            int boxHeight = loadingBars[1].height;
            // The clip shows the bottom part of the full bar, as tall as the percentage: height 50
            // at 40 percent gives 20 pixels starting at boxY + 30.
            graphics.setClip(boxX, boxY + boxHeight - (boxHeight * loadingProgress / 100), boxWidth,
                            (boxHeight * loadingProgress / 100));
            loadingSprite.getFrame(1).draw(graphics, boxX, boxY + boxHeight - (boxHeight * loadingProgress / 100));
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            // The number shows while loading; at 100 the sprite's own animation plays until
            // finishLoading releases it.
            if (loadingProgress < 100) {
                DrawUtil.drawText(graphics, GameState.numberFont, 14, "" + loadingProgress,
                                                GameState.offsetX + loadingBars[0].x, GameState.offsetY + loadingBars[0].y, true,
                                                GameState.screenWidth, GameState.screenHeight);
            } else if (loadingProgress == 100) {
                loadingSprite.draw(graphics, GameState.offsetX, GameState.offsetY);
                loadingSprite.restart();
            }
        }
    }

    /**
     * Unlike setting the targets, this snaps both edges and targets to the full screen at once,
     * with no animation.
     */
    public final void resetEdges() {
        topEdge = 0;
        leftEdge = 0;
        topEdgeTarget = 0;
        leftEdgeTarget = 0;
        rightEdgeTarget = rightEdge = GameState.screenWidth;
        bottomEdgeTarget = bottomEdge = GameState.screenHeight;
    }

    /**
     * After the step, four black bands are filled: top, bottom, and left and right bands that span
     * only the height between topEdge and bottomEdge, so no band overlaps another.
     */
    private void drawEdges(Graphics graphics) {
        if (leftEdge < leftEdgeTarget) {
            ++leftEdge;
        } else if (leftEdge > leftEdgeTarget) {
            --leftEdge;
        }
        if (rightEdge > rightEdgeTarget) {
            --rightEdge;
        } else if (rightEdge < rightEdgeTarget) {
            ++rightEdge;
        }
        if (topEdge < topEdgeTarget) {
            ++topEdge;
        } else if (topEdge > topEdgeTarget) {
            --topEdge;
        }
        if (bottomEdge > bottomEdgeTarget) {
            --bottomEdge;
        } else if (bottomEdge < bottomEdgeTarget) {
            ++bottomEdge;
        }
        graphics.setColor(0);
        if (topEdge > 0) {
        	graphics.fillRect(0, 0, GameState.screenWidth, topEdge);
        }
        if ((GameState.screenHeight - bottomEdge) > 0) {
        	graphics.fillRect(0, bottomEdge, GameState.screenWidth, (GameState.screenHeight - bottomEdge));
        }
        if ((bottomEdge - topEdge) > 0) {
        	graphics.fillRect(0, topEdge, leftEdge, (bottomEdge - topEdge));
        }
        if (((bottomEdge - topEdge) > 0) && ((GameState.screenWidth - rightEdge) > 0)) {
        	graphics.fillRect(rightEdge, topEdge, (GameState.screenWidth - rightEdge), (bottomEdge - topEdge));
        }
    }

    /**
     * Messages play first in, first out; the start time is stamped when a message becomes current,
     * so its duration counts from when it first shows, not from when it was queued.
     */
    public static void playNextEvent() {
        if (GameState.messages.size() == 0) {
            GameState.currentEvent = null;
        } else {
            GameState.currentEvent = (Message) GameState.messages.elementAt(0);
            GameState.currentEvent.startTime = System.currentTimeMillis();
            GameState.messages.removeElementAt(0);
        }
    }

    /**
     * Sends render and finishLoading into the loading branch with the bar at 0 and a target of 5;
     * the caller then raises loadingTarget and calls advanceLoadingBar to show progress.
     */
    public static void startLoading(boolean executeAutoScript) {
        autoScript = executeAutoScript;
        System.out.println("initLoading() executeAutoScript = " + autoScript);
        loaded = false;
        loadingProgress = 0;
        loadingTarget = 5;
        loadingSprite = new AnimationPlayer("/U00"); // 带进度条加载
        loadingSprite.setSequence(0);
        loadingSprite.setRepeatCount(-1);
        // Region 1 is the bar's box and region 0 is where the percentage number is drawn.
        loadingBars = loadingSprite.getFrame(0).getRegions();
    }

    /**
     * With clearPrevious true there must already be a current state, since release is called on
     * the one being left.
     */
    public final void setScreen(Drawable state, int fade, boolean clearPrevious, boolean initNext, boolean withMusic) {
        if (Debug.enabled) {
            System.out.print("====SimpleGame.setGameState from" + currentState + " ");
        }
        // previousState must be captured before the switch so that release() below runs on the state
        // being left.
        previousState = currentState;
        currentState = state;
        if (Debug.enabled) {
            System.out.println("====to " + currentState);
        }
        if (clearPrevious) {
            if (Debug.enabled) {
                System.out.println("====" + previousState + " clear");
            }
            previousState.release();
        }
        // Release runs before load, so the outgoing state releases its data before the incoming
        // state loads.
        if (initNext) {
            if (Debug.enabled) {
                System.out.println("====" + currentState + " init");
            }
            currentState.load();
        }
        // Any transition still running is dropped when the screen changes.
        transitionActive = false;
        if (withMusic && GameState.soundOn) {
            playMusic();
        }
        // Keys pressed before the switch are cleared so the new screen does not act on the key
        // that caused it.
        GameState.clearKeys();
    }

    /**
     * Does nothing when no player is held; otherwise stops, releases and drops it.
     */
    public final void stopMusic() {
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
    }

    /** Starts the music for the current screen if the sound is on. */
    public final void enableSound() {
        if (GameState.soundOn) {
            playMusic();
        }
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * The old player is stopped and released first, so at most one player is held at a time.
     */
    public final void playMusic() {
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
        String fxId = "MainMusic";
        Drawable activeState = currentState;
        // RestaurantScreen state 125 (the logo) plays "tiger" once, building its player with the
        // extra argument 1. Every other screen plays "MainMusic".
        if (activeState instanceof RestaurantScreen && 
            RestaurantScreen.sceneState == 125) {
            fxId = "tiger";
        }
        // The catch-the-food game gets its own tune; this test comes after the logo test and
        // covers a different screen type.
        if (activeState instanceof FoodGameScene) {
            fxId = "MiniGameMusic";
        }
        MusicPlayer startedPlayer;
        if (activeState instanceof RestaurantScreen) {
            if (RestaurantScreen.sceneState == 125) {
                startedPlayer = new MusicPlayer(fxId, 1);
            } else {
                startedPlayer = new MusicPlayer(fxId);
            }
        } else {
            startedPlayer = new MusicPlayer(fxId);
        }
        music = startedPlayer;
        if (music != null) {
            music.play();
        }
        if (Debug.enabled) {
            System.out.println("play");
        }
    }

    private void drawTransition(Graphics graphics) {
        switch (transitionType) {
            case 0:		// 方块动态
                if(mosaicStep > 0) {
                	mosaicStep-=2;
                }else {
                	transitionActive = false;
                }
            	
				graphics.setColor(0x000000);
				 for(int i=0; i<(GameState.screenWidth/40+1);i++)
			        {
			            for(int j=0;j<(GameState.screenHeight/40+1); j++)
			            {
			            	graphics.fillRect(i*40+((40-mosaicStep)>>1), j*40+((40-mosaicStep)>>1), mosaicStep, mosaicStep);
			            }
			        }
                break;
            case 1:		// 点开动态
                if(arcStep > 0) {
                	arcStep-=3;
                }else {
                	transitionActive = false;
                }
            	graphics.setColor(0x000000);
                int arcX1;
                int arcY1;
                arcX1 = GameState.screenWidth - 640 >> 1;
                arcY1 = GameState.screenHeight - 640 >> 1; 
                for(int v = 0; v < 5; v++)
                {
                	graphics.fillArc(arcX1, arcY1, 640 , 640 , (162 - arcStep) + v * 72, arcStep);
                }
            	break;
            case 3:		// 下坠动态
                {
                	int minY = Integer.MAX_VALUE;
	                for(int i = 0;i < particles.length;i++)
                    {
                        for(int j = 0;j < particles[i].length; j++)
                        {
                            Particle point = particles[i][j];
                            graphics.setClip(point.x, point.y,particleSize, particleSize);
                            graphics.drawImage(particleImage, particles[i][j].x - particleSize * i, particles[i][j].y - particleSize * j, 20);
                            point.x += point.dx;
                            point.y += point.dy;
                            point.dy++;
                            minY = Math.min(point.y, minY);
                        }
                    }
	                if(minY > GameState.screenHeight) {
	                	transitionActive = false;
	                	particleImage = null;
	                	for(int i = 0;i < particles.length;i++)
	                    {
	                        for(int j = 0;j < particles[i].length; j++)
	                        {
	                        	particles[i][j] = null;
	                        }
	                    }
	                }
				}
                break;
            case 100:		//收缩动态
                if(arcStep < 72) {
                	arcStep+=3;
                }else {
                	transitionActive = false;
                }
            	graphics.setColor(0x000000);
                int x1;
                int y1;
                x1 = GameState.screenWidth - 640 >> 1;
                y1 = GameState.screenHeight - 640 >> 1; 
                for(int v = 0; v < 5; v++)
                {
                	graphics.fillArc(x1, y1, 640 , 640 , 90 + v * 72, arcStep);
                }
            	
            	break;
        }
    }

    /**
     * Draws the panel of frame 5, the question typed out in box 0, and each option in its box from
     * menuItems[1] onwards.
     */
    private void drawOptionList(Graphics graphics) {
        int dialogX, dialogY, option, textBoxWidth, textBoxHeight;
        GameState.menuSource.getFrame(5).draw(graphics, GameState.offsetX, GameState.offsetY);
        dialogX = GameState.offsetX + GameState.menuItems[0].x;
        dialogY = GameState.offsetY + GameState.menuItems[0].y;
        textBoxWidth = GameState.menuItems[0].width;
        textBoxHeight = GameState.menuItems[0].height;
        graphics.setClip(dialogX, dialogY, textBoxWidth, textBoxHeight);
        drawTypewriterText(graphics, dialogX, dialogY);
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);

        linesPerPage = 3;

        // Requires menuItems to hold at least menuArgs.length + 1 entries.
        for (option = 0; option < GameState.menuArgs.length; option++) {
            // Red marks the option whose index equals the value of the choice variable,
            // VarNames.names[2]. Every other option is black.
            if (GameState.selectedVar.getValue() == option) {
                graphics.setColor(0xff0000);
            } else {
                graphics.setColor(0);
            }
            int optionX = GameState.offsetX + GameState.menuItems[option + 1].x;
            int optionY = GameState.offsetY + GameState.menuItems[option + 1].y;
            int optionWidth = GameState.menuItems[option + 1].width;
            int optionHeight = GameState.menuItems[option + 1].height;
            graphics.setClip(optionX, optionY, optionWidth, optionHeight);
            String[] wrappedOptionLines = Assets.wrapText(GameState.font, GameState.menuArgs[option], optionWidth);
            // Subtraction binds before the shift, so this is half the spare height: a box 40 high
            // with two lines of height 14 gives (40 - 28) >> 1 = 6.
            int verticalPadding = optionHeight - (wrappedOptionLines.length * GameState.lineHeight) >> 1;
            for (int i = 0; i < wrappedOptionLines.length; i++) {
                DrawUtil.drawText(graphics, wrappedOptionLines[i], optionX, optionY + verticalPadding + (i * GameState.lineHeight), 20);
            }
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight); // 重置剪切区域
        }
    }

    /**
     * Lines are drawn only while their top lies strictly inside the screen, and the block scrolls
     * upward as frames pass.
     */
    private void drawCredits(Graphics graphics) {
        graphics.setColor(0xffffff);
        
        for (int i = 0; i < GameState.textLines.length; i++) {
            if (((GameState.creditsTop + (i * graphics.getFont().getHeight())) > 0)
                    && ((GameState.creditsTop + (i * graphics.getFont().getHeight())) < GameState.screenHeight)) {
               DrawUtil.drawText(graphics, GameState.textLines[i], GameState.creditsLeft, GameState.creditsTop
                                                        + (i * graphics.getFont().getHeight()), 20);
            }
        }
        
        if (creditsSprite != null) {
            creditsSprite.play(0, -1);
            creditsSprite.draw(graphics, GameState.screenWidth >> 1, GameState.screenHeight >> 1);
        }
        // scrollTick cycles through 0..scrollInterval-1, so with an interval of 2 the text moves
        // on every second frame.
        scrollTick = (scrollTick + 1) % scrollInterval;
        if (scrollTick == 0) {
            GameState.creditsTop -= scrollSpeed;
        }
        // Credits end once the bottom of the last line has passed above the top of the screen.
        if ((GameState.creditsTop + (GameState.textLines.length * graphics.getFont().getHeight())) < 0) {
            endCredits();
        }
        graphics.setColor(0xffffff);

        DrawUtil.drawText(graphics, "跳过", GameState.screenWidth, GameState.screenHeight, 36 | 4);
    }

    /**
     * Reached both when the text has scrolled off and when Back is pressed in update.
     */
    private void endCredits() {
        GameState.showingCredits = false;
        if (creditsSprite != null) {
            creditsSprite.release();
            creditsSprite = null;
        }
    }

    /**
     * charOffset counts characters from the start of the whole text, not the page, so colour
     * changes at lineBreaks carry across pages.
     */
    private void drawTypewriterText(Graphics graphics, int x, int y) {
        int numberOfDrawnCharacters;
        int currentX = x;
        int currentY = y;
        int lineHeight = graphics.getFont().getHeight();
        int charOffset = 0;
        numberOfDrawnCharacters = 0;
        charsShown += 1;
        for (int k = 0; k < textLineStart; k++) {
        	charOffset += GameState.textLines[k].length();
        }
        graphics.setColor(0xffffff);
        
        //选择文字颜色
        if (charOffset <= GameState.lineBreaks[GameState.lineBreaks.length - 1]) {
            for (int k = 0; k < GameState.lineBreaks.length; k++) {
                if (charOffset < GameState.lineBreaks[k]) {
                	graphics.setColor(GameState.lineColors[k - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameState.lineColors[GameState.lineBreaks.length - 1]);
        }
        //绘制文字
        for (int line = textLineStart; (line < GameState.textLines.length)
                && (line < (textLineStart + linesPerPage)); line++) {
            for (int chIdx = 0; chIdx < GameState.textLines[line].length(); chIdx++) {
                for (int k = 0; k < GameState.lineBreaks.length; k++) {
                    // Reaching a break exactly switches to that break's colour for the rest of the
                    // text.
                    if (charOffset == GameState.lineBreaks[k]) {
                        graphics.setColor(GameState.lineColors[k]);
                        break;
                    }
                }
                char ch = GameState.textLines[line].charAt(chIdx);
                graphics.drawChar(ch, currentX, currentY, 20);
                currentX += graphics.getFont().charWidth(ch);
                charOffset++;
                numberOfDrawnCharacters++;
                // Stops after charsShown characters; a charsShown that is larger than the page
                // draws the whole page.
                if (numberOfDrawnCharacters == charsShown) {
                    return;
                }
            }
            currentX = x;
            currentY += lineHeight;
        }
    }

    /**
     * A dialog, credits, a choice or a key scan takes the keys first and clears them, so the
     * current screen updated in finishLoading sees none of them.
     */
    public final void update() {
        if (paused) {
            return;
        }
        // A choice and a key that a script waits for take the keys from the screen as text does.
        if (GameState.showingDialog || GameState.showingCredits || GameState.waitingKey || GameState.scanning) {
            if (GameState.showingDialog) {
                if (GameState.keyOk()) {
                    // OK first completes the typing: with page lines of 10 and 8 characters and
                    // charsShown 5, charsShown jumps to 18.
                    int twoLinesLength = GameState.textLines[textLineStart].length();
                    if (GameState.textLines.length > (textLineStart + 1)) {
                        twoLinesLength += GameState.textLines[textLineStart + 1].length();
                    }
                    if (charsShown < twoLinesLength) {
                        charsShown = twoLinesLength;
                    } else if ((textLineStart + linesPerPage) >= GameState.textLines.length) {
                        textLineStart = 0;
                        if (textBubble != null) {
                            textBubble.release();
                            textBubble = null;
                        }
                        GameState.showingDialog = false;
                    } else {
                        charsShown = 0;
                        textLineStart += linesPerPage;
                        if (Debug.enabled) {
                            System.out.println("nextLine maxline=" + linesPerPage + " start="
                                                            + textLineStart);
                        }
                    }
                }
            } else if (GameState.waitingKey) {
                // Up and down wrap around: with three options, up from 0 gives (0 + 3 - 1) % 3 = 2
                // and down from 2 gives (2 + 3 + 1) % 3 = 0.
                if (GameState.keyUp()) {
                    GameState.selectedVar.setValue((GameState.selectedVar.getValue() + GameState.menuArgs.length - 1)
                                    % GameState.menuArgs.length);
                } else if (GameState.keyDown()) {
                    GameState.selectedVar.setValue((GameState.selectedVar.getValue()
                                    + GameState.menuArgs.length + 1) % GameState.menuArgs.length);
                } else if (GameState.keyOk()) {
                    GameState.waitingKey = false;
                }
            } else if (GameState.showingCredits) {
                // Back ends the credits at once; on any other frame the scroll speed becomes 2.
                if (GameState.keyBack()) {
                    endCredits();
                } else {
                    scrollSpeed = 2;
                }
            }
            GameState.clearKeys();
        }
        finishLoading();
        // A press counts for one frame; a key held down stays down.
        GameState.clearKeys();
    }

    /**
     * In normal play it runs scripts and updates the screen unless a transition is active; once
     * the bar first reaches 100 it instead finishes the load a single time.
     */
    public final void finishLoading() {
        if ((loadingProgress >= 100) && loaded) {
            if (!transitionActive) {
                interpreter.runScripts();
                // A waiting message holds the current screen until it has gone.
                if (GameState.currentEvent == null || !GameState.currentEvent.waiting) {
                    currentState.update();
                }
                // The menu has released itself for the new game, so the load starts before the
                // next paint.
                if (GameState.startRequested) {
                    GameState.startRequested = false;
                    world.newGame();
                }
            }
        } else if (loadingProgress >= 100) {
            // Setting loaded here means the finishing branch runs only once for each startLoading.
            loaded = true;
            if(loadingSprite != null) {
            	loadingSprite.release();
            	loadingSprite = null;
            }
            loadingBars = null;
            // Re-entering the floor while it is already current skips release and load and only
            // restarts the music. Coming from any other screen, the old screen is released and
            // the floor is loaded.
            if (world.equals(currentState)) {
                setScreen(world, -1, false, false, true);
                System.out.println("1111111");
            } else {
                setScreen(world, -1, true, true, true);
                System.out.println("2222222");
            }
            // Runs after setScreen, so the stage's kind-1 scripts start on the floor as it stands
            // after its load.
            if (autoScript) {
                ObjectLoader.runAutoScripts();
            }
            GameState.clearKeys();
        }
    }

    /** Paints the screen once, so the loading bar shows while a stage loads. */
    public final void beginFrame() {
        repaintDisplay();
    }

    /**
     * Each repaint paints one frame, which moves the bar one percent, so the loop paints
     * loadingTarget - loadingProgress times: from 5 to a target of 30 that is 25 paints.
     */
    public final void advanceLoadingBar() {
        for (int i = loadingProgress; i < loadingTarget; i++) {
            repaintDisplay();
            try {
                Thread.sleep(1L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final void attachCanvas(Host display) {
        gameDisplay = display;
    }

    /**
     * attachCanvas must have run first, since both calls go through gameDisplay.
     */
    public final void repaintDisplay() {
        gameDisplay.repaint();
        gameDisplay.serviceRepaints();
    }

    public final void pause() {
        // Music depends on GameState.soundOn here, as in setScreen. resume restarts
        // it under the same condition.
        if (GameState.soundOn) {
            stopMusic();
        }
        // Setting paused stops update from advancing anything until resume clears it.
        paused = true;
    }

    public final void resume() {
        if (GameState.soundOn) {
            playMusic();
        }
        paused = false;
    }

    /**
     * While a script scans for a key, the raw key code is also kept in scanKey, besides being
     * recorded as a press.
     */
    public final void onKeyPressed(int keyCode) {
        GameState.keyPressed(keyCode);
        if (GameState.scanning) {
            GameState.scanKey = keyCode;
        }
    }

    /** The current screen takes the keys pressed so far at once (opcode 45 presses one). */
    public final void updateInput() {
        currentState.update();
        GameState.clearKeys();
    }

    /** Off, the screen is not drawn (opcode 58). */
    public final void setEnabled(boolean enabled) {
        setSuspended(!enabled);
    }

    public final void onKeyReleased(int keyCode) {
        GameState.keyReleased(keyCode);
    }
}
