package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends BaseCanvas {

    public static GameScreen instance;

    public TextPainter text;
    public MainMenuState mainMenu;
    public HelpState helpState;
    public MiniGameState miniGameState;
    public ShopState shopState;
    public ConstructState constructState;
    public MapState mapState;
    public ArmyState armyState;
    public BattleSetupState battleSetupState;
    public ProductionState productionState;
    public CityState cityState;
    public BattleState battleState;
    public HudOverlay hud;
    public NavigationManager navigation;
    public MusicPlayer music;
    private Vector screenStack = new Vector<GameState>();

    //界面操作按钮
    private SpriteSheet cursorSheet;                                                                  //DecorationCursor
    public static SpriteSheet textBubble;                                                               //文字气泡
    private static SpriteSheet coverSheet, u06Sheet, u05Sheet, u04Sheet, u02Sheet, u03Sheet, upgradeSheet, u01Sheet, miniGameSheet;
    private static Rectangle[] coverButtons, buildingButtons, cityButtons, productionButtons, armyButtons, mapButtons, battleButtons, battleSetupButtons, constructButtons, miniGameButtons;
    private static Rectangle[] shopButtons, battleActionButtons, miniGameMenuButtons, miniGameActionButtons, optionButtons;
    private Rectangle[] battleHudButtons, battleBarButtons;

    private GameState currentState, previousState;
    /**
     * The plain fields are the current letterbox box. The Target fields are where drawEdges moves
     * them, 1 px per call.
     */
    public int leftEdgeTarget, topEdgeTarget, rightEdgeTarget, bottomEdgeTarget, leftEdge, topEdge, rightEdge, bottomEdge;
    public static int shakeFrames;
    public static byte shakeMode;                                                         //震动模式--平面震动0  前后震动1
    private int shakeOffset, shakeX;
    private boolean shakeDirection;
    private boolean shakeFlip;
    public static int flashFrames, flashColorA, flashColorB;
    /**
     * Starts at 100 with loaded true, so there is no loading screen until startLoading.
     */
    private static int loadingProgress = 100;
    public static int loadingTarget;
    private static SpriteSheet loadingSprite;
    private static Rectangle[] loadingBars;
    private static boolean loaded = true;
    private static boolean autoScript = false;
    private static int backgroundIndex;
    private boolean suspended;
    private Particle particles[][];
    private Image particleImage;
    private int particleSize;
    private boolean transitionActive;
    private int mosaicStep, arcStep, transitionType, scrollSpeed, scrollTick, scrollInterval;
    public SpriteSheet creditsSprite;
    private int mode;
    private int textLineStart;
    /**
     * Rows shown per text page. A confirm in update() advances textLineStart by this many.
     */
    private static int linesPerPage = 3;
    public static int charsShown;
    /**
     * Computed once at class load from linesPerPage 3: fontLineHeight * 3 + 10. Later changes to
     * linesPerPage do not resize it.
     */
    private static int creditsMargin = 5, creditsHeight = (GameConfig.fontLineHeight * linesPerPage) + creditsMargin
                            * 2;
    public static int creditsX = 25;
    private GameDisplay gameDisplay;
    private boolean paused;

    {
        int[][] buttonPositions = {
            {
                0, GameData.screenHeight - 40, 80, GameData.screenHeight
            },
            {
                GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight
            }
        };
        // A non-null starting state, so the first setGameState has a previous state to record.
        currentState = new IntroState();
        leftEdgeTarget = 0;
        topEdgeTarget = 0;
        rightEdgeTarget = GameData.screenWidth;
        bottomEdgeTarget = GameData.screenHeight;
        leftEdge = 0;
        topEdge = 0;
        rightEdge = GameData.screenWidth;
        bottomEdge = GameData.screenHeight;
        shakeDirection = true;
        shakeFlip = true;
        particleSize = 24;
        scrollSpeed = 1;
        scrollInterval = 2;
        mode = 0;
    }

    public GameScreen() {
        // Set before the states are built, so anything they reach through GameScreen.instance
        // already sees this object.
        instance = this;
        mainMenu = new MainMenuState(this);
        text = new TextPainter();
        helpState = new HelpState(this);
        miniGameState = new MiniGameState(this);
        shopState = new ShopState(this);
        constructState = new ConstructState(this);
        mapState = new MapState(this);
        armyState = new ArmyState(this);
        battleSetupState = new BattleSetupState(this);
        productionState = new ProductionState(this);
        cityState = new CityState(this);
        battleState = new BattleState(this);
        navigation = new NavigationManager(this);
        hud = new HudOverlay(this);
        screenStack.addElement(cityState);
        screenStack.addElement(battleState);
        navigation.pages.addElement(battleState);
        navigation.pages.addElement(hud);
        // clearPrevious is false here, so the IntroState from the initializer is replaced without
        // clear() being called on it.
        setGameState(cityState, -1, false, true, false);
        coverSheet = new SpriteSheet("/Cover");
        u06Sheet = new SpriteSheet("/U06");
        u05Sheet = new SpriteSheet("/U05");
        u04Sheet = new SpriteSheet("/U04");
        u02Sheet = new SpriteSheet("/U02");
        u03Sheet = new SpriteSheet("/U03");
        upgradeSheet = new SpriteSheet("/UpgradeBuilding");
        u01Sheet = new SpriteSheet("/U01");
        miniGameSheet = new SpriteSheet("/MiniGame");
        // cursorSheet is the only sheet kept past the constructor, because paint keeps drawing its
        // frames 1 and 2 over the battle scene.
        cursorSheet = new SpriteSheet("/DecorationCursor");
        //提取frame索引位置点击区域
        battleHudButtons = cursorSheet.frame(1).rects(8, 12);
        battleBarButtons = cursorSheet.frame(1).rects(13, 16);
        battleActionButtons = u01Sheet.frame(0).rects(17, 24);
        shopButtons = upgradeSheet.frame(0).rects(7, 9);
        coverButtons = coverSheet.frame(8).allRects();
        cityButtons = coverSheet.frame(20).allRects();
        productionButtons = u06Sheet.frame(3).allRects();
        buildingButtons = u06Sheet.frame(0).rects(7, 13);
        armyButtons = u05Sheet.frame(0).rects(5, 14);
        mapButtons = u04Sheet.frame(0).rects(12, 23);
        battleButtons = u02Sheet.frame(0).rects(14, 25);
        battleSetupButtons = u02Sheet.frame(3).rects(2, 3);
        constructButtons = u03Sheet.frame(0).rects(32, 39);
        miniGameButtons = u03Sheet.frame(11).rects(3, 5);
        u06Sheet.frame(11).rects(6, 8);
        miniGameMenuButtons = miniGameSheet.frame(0).rects(3, 4);
        miniGameActionButtons = miniGameSheet.frame(3).rects(2, 3);
        optionButtons = u01Sheet.frame(5).rects(4, 6);
        
        //释放内存
        if(coverSheet != null){coverSheet.release();} coverSheet = null;
        if(u06Sheet != null){u06Sheet.release();} u06Sheet = null;
        if(u05Sheet != null){u05Sheet.release();} u05Sheet = null;
        if(u04Sheet != null){u04Sheet.release();} u04Sheet = null;
        if(u02Sheet != null){u02Sheet.release();} u02Sheet = null;
        if(u03Sheet != null){u03Sheet.release();} u03Sheet = null;
        if(upgradeSheet != null){upgradeSheet.release();} upgradeSheet = null;
        if(u01Sheet != null){u01Sheet.release();} u01Sheet = null;
        if(miniGameSheet != null){miniGameSheet.release();} miniGameSheet = null;
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(GameConfig.gameFont);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
        // The scene is drawn only when the bar is at 100 and finishLoading has set loaded. If
        // either is missing, the loading screen stays up.
        if (loadingProgress >= 100 && loaded) {
            if (!suspended) {
                if (shakeFrames > 0) {
                    shakeFrames--;
                    
                    // Each frame moves the offset 2 px. Mode 0 swings between -2 and 2 (0, -2, 0,
                    // 2, 0, -2 ...). Mode 1 only goes 0, -2, 0 and turns back at 0, because its
                    // return test below is >= 0 where mode 0's is > 0.
                    if(shakeDirection) {
                    	this.shakeOffset -= 2;
                    	if (this.shakeOffset < 0) {
                    		shakeDirection = false;
                    		// shakeFlip toggles once per upward swing. In mode 1 this flips the
                    		// sign of the sideways offset from one swing to the next.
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
                    
                    // shakeX is only recomputed in mode 1. In mode 0 it keeps its last value,
                    // which is 0 unless a mode 1 shake ran before.
                    if (shakeMode == 1) {
                    	if(shakeFlip) {
                    		shakeX = shakeDirection ? shakeOffset: -shakeOffset;
                    	}else {
                    		this.shakeX = (shakeDirection ? -this.shakeOffset :  this.shakeOffset);
                    	}
                    	
                    }
                    // The translation is never undone in this method, so everything drawn later in
                    // the same paint call shakes with the scene, overlays included.
                    graphics.translate(this.shakeX, this.shakeOffset);
                }
                currentState.draw(graphics);
            }
            	
            	if(currentState instanceof BattleState)
            	{
                    drawEdges(graphics);
                    // Called twice per frame, so each letterbox edge moves 2 px per frame toward
                    // its target. For example, topEdgeTarget 30 reached from 0 takes 15 frames.
                    drawEdges(graphics);
            	}
            
            if(currentState instanceof BattleState) {
	            for (int i = 0; i < GameData.extraSprites.size(); i++) {
	                Renderable item = (Renderable) GameData.extraSprites.elementAt(i);
	                item.render(graphics, 0, 0);
	            }
			}
            // Only one overlay is drawn per frame, in this order of priority: text, panel, shop
            // list, credits.
            if (GameData.showingText) {
                if (textBubble != null) {
                    textBubble.advance();
                    textBubble.draw(graphics, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
                }
                int boxX = GameData.offsetX + GameData.layoutRects[0].x;
                int boxY = GameData.offsetY + GameData.layoutRects[0].y;
                int boxWidth = GameData.layoutRects[0].width;
                int boxHeight = GameData.layoutRects[0].height;
                // The typewriter text is clipped to layoutRects[0], and the clip returns to the
                // full screen right after.
                graphics.setClip(boxX, boxY, boxWidth, boxHeight);
                drawTypewriterText(graphics, boxX, boxY);
                graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
                if ((GameData.selectedOption != 16) && (GameData.selectedOption != 17)) {
                     boxX = GameData.offsetX + GameData.layoutRects[1].x;
                     boxY = GameData.offsetY + GameData.layoutRects[1].y;
                     boxWidth = GameData.layoutRects[1].width;
                     boxHeight = GameData.layoutRects[1].height;
                    String labelText = GameData.optionLabels[GameData.selectedOption].label;
                    // Centres the label assuming every character has the same width. For example,
                    // a 100 px box and 6 characters of 12 px give (100 - 72) >> 1 = 14.
                    int textX = (boxWidth - (this.text.charWidth() * labelText.length())) >> 1;
                    int textY = (boxHeight - this.text.textHeight()) >> 1;
                    this.text.drawString(graphics, labelText, boxX + textX, boxY + textY, 0);
                }
            } else if (GameData.showingPanel) {
                Painter.paintBox(graphics, 0, (GameData.screenHeight - 60), GameData.screenWidth, creditsHeight);
                drawTypewriterText(graphics, creditsX, (GameData.screenHeight - creditsHeight) + creditsMargin);
                Painter.paintText(graphics, GameData.leftLabel, creditsX, GameData.screenHeight - creditsMargin, 36);
                Painter.paintText(graphics, GameData.rightLabel, GameData.screenWidth - creditsX,
                                                GameData.screenHeight - creditsMargin, 36 | 4);
            } else if (GameData.showingShopList) {
                drawOptionList(graphics);
            } else if (GameData.showingCredits) {
                graphics.setColor(0);
                // Credits repaint the whole screen black, hiding the state drawn above.
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                this.drawCredits(graphics);
            }
            if (!GameData.eventActive) {
                // A new event becomes current here but is first drawn on the next frame.
                if (GameData.eventQueue.size() > 0) {
                    playNextEvent();
                }
            } else {
                ScriptEvent targetEffect = GameData.currentEvent;
                // Expiry is measured in wall-clock milliseconds, so an event's length does not
                // depend on frame rate.
                boolean effectExpired = ((System.currentTimeMillis() - targetEffect.startedAt) > targetEffect.duration);
                if (effectExpired) {
                    playNextEvent();
                } else {
                    GameData.currentEvent.draw(graphics);
                }
            }
            if (flashFrames > 0) {
                // Even counts use flashColorA and odd counts flashColorB, each over the whole
                // screen. flashFrames 4 gives A, B, A, B over four frames.
                if ((flashFrames % 2) == 0) {
                    graphics.setColor(flashColorA);
                } else {
                    graphics.setColor(flashColorB);
                }
                graphics.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
                --flashFrames;
            }
            if(transitionActive) {
            	drawTransition(graphics);
            }
            
            if(currentState.equals(battleState)) {
            	if(battleState.battleMode == 3) {
            		cursorSheet.frame(2).draw(graphics, GameData.screenWidth / 2 , GameData.screenHeight / 2);
            	}
            	if(!GameData.showingText && !GameData.showingCredits && !GameData.showingPanel
            			&& !GameData.eventActive && !MenuGuard.menuLocked 
            			&& CityState.screenId != 1 && hud.visible && battleState.battleMode != 5) {
                    cursorSheet.frame(1).draw(graphics, GameData.screenWidth / 2 , GameData.screenHeight / 2);
            	}
            }
        } else {
            // Progress climbs one percent per painted frame but never past loadingTarget. Reaching
            // exactly 100 clears the target, so the bar then holds at 100.
            if ((loadingProgress < loadingTarget) && (++loadingProgress == 100)) {
                loadingTarget = 0;
            }
            loadingSprite.frame(0).draw(graphics, GameData.offsetX, GameData.offsetY);
            int boxX = GameData.offsetX + loadingBars[1].x;
            int boxY = GameData.offsetY + loadingBars[1].y;
            int boxWidth = loadingBars[1].width;
            int boxHeight = loadingBars[1].height;
            // Reveals the fill image from the bottom up. For example, boxHeight 80 at 25 % shows
            // 20 px, with the clip starting 60 px below boxY.
            graphics.setClip(boxX, boxY + boxHeight - (boxHeight * loadingProgress / 100), boxWidth,
                            (boxHeight * loadingProgress / 100));
            loadingSprite.frame(1).draw(graphics, boxX, boxY + boxHeight - (boxHeight * loadingProgress / 100));
            graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
            if (loadingProgress < 100) {
                Painter.paintCounter(graphics, GameData.digitFont, 14, "" + loadingProgress,
                                                GameData.offsetX + loadingBars[0].x, GameData.offsetY + loadingBars[0].y, true,
                                                GameData.screenWidth, GameData.screenHeight);
            } else if (loadingProgress == 100) {
                // At exactly 100 the number gives way to the animated loading sprite.
                loadingSprite.draw(graphics, GameData.offsetX, GameData.offsetY);
                loadingSprite.advance();
            }
            
            
            boxX = GameData.offsetX + loadingBars[2].x;
            boxY = GameData.offsetY + loadingBars[2].y;
            boxWidth = loadingBars[2].width;
            boxHeight = loadingBars[2].height;
            graphics.setFont(GameData.font);
            graphics.setColor(0xffffff);
            // The tip text is wrapped to the box width and centred (anchor 17 is TOP | HCENTER).
            // It is clipped to the box, so lines beyond its height are cut off.
            String[] txtlines = GameUtil.wrapText(GameData.font, LevelData.entries[backgroundIndex].text, boxWidth);
            graphics.setClip(boxX, boxY, boxWidth, boxHeight);
            for (int i = 0; i < txtlines.length; i++) {
            	Painter.paintText(graphics, txtlines[i], boxX + (boxWidth >> 1), boxY + (i * GameData.lineHeight), 17);
            }
            graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        }
    }

    /**
     * Snaps edges and targets to the full screen at once, with no animated opening.
     */
    public final void resetEdges() {
        topEdge = 0;
        leftEdge = 0;
        topEdgeTarget = 0;
        leftEdgeTarget = 0;
        rightEdgeTarget = rightEdge = GameData.screenWidth;
        bottomEdgeTarget = bottomEdge = GameData.screenHeight;
    }

    /**
     * Steps each edge 1 px toward its target, then paints black outside the box
     * leftEdge..rightEdge by topEdge..bottomEdge. Top and bottom bands span the full width, and
     * the side bands fill only the height between them, so no area is filled twice.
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
        	graphics.fillRect(0, 0, GameData.screenWidth, topEdge);
        }
        if ((GameData.screenHeight - bottomEdge) > 0) {
        	graphics.fillRect(0, bottomEdge, GameData.screenWidth, (GameData.screenHeight - bottomEdge));
        }
        if ((bottomEdge - topEdge) > 0) {
        	graphics.fillRect(0, topEdge, leftEdge, (bottomEdge - topEdge));
        }
        if (((bottomEdge - topEdge) > 0) && ((GameData.screenWidth - rightEdge) > 0)) {
        	graphics.fillRect(rightEdge, topEdge, (GameData.screenWidth - rightEdge), (bottomEdge - topEdge));
        }
    }

    /**
     * The queue is first in, first out: the head becomes currentEvent and is removed. On an empty
     * queue the event state is cleared, so calling this after the last event ends the sequence.
     */
    public static void playNextEvent() {
        if (GameData.eventQueue.size() == 0) {
            GameData.eventActive = false;
            GameData.currentEvent = null;
        } else {
            GameData.eventActive = true;
            ScriptEvent effect = (ScriptEvent) GameData.eventQueue.elementAt(0);
            ScriptEvent queuedEvent = effect;
            ScriptEvent effect1 = effect;
            GameData.currentEvent = effect1;
            GameData.eventQueue.removeElement(queuedEvent);
        }
    }

    public static void startLoading(boolean executeAutoScript) {
        autoScript = executeAutoScript;
        System.out.println("initLoading() executeAutoScript = " + autoScript);
        loaded = false;
        loadingProgress = 0;
        // On its own the bar only climbs to 5 %. loadingTarget must be raised elsewhere for it to
        // go further.
        loadingTarget = 5;
        loadingSprite = new SpriteSheet("/U00"); // 带进度条加载
        loadingSprite.setFrame(0);
        loadingSprite.setLoop(-1);
        loadingBars = loadingSprite.frame(0).allRects();
        // Picks which LevelData entry's text the loading screen shows.
        backgroundIndex = GameUtil.randomInt(LevelData.entries.length);
    }

    public final void pumpFrames() {
        // Flushes once for each percent still missing at entry, e.g. progress 5 and target 40 give
        // 35 flushes with a 1 ms sleep each. loadingProgress itself only advances in paint.
        for (int i = loadingProgress; i < loadingTarget; i++) {
            battleState.renderer.flushFrame();
            try {
                Thread.sleep(1L);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final void setGameState(GameState state, int fade, boolean clearPrevious, boolean initNext, boolean withMusic) {
        if (GameConfig.debugEnabled) {
            System.out.print("====SimpleGame.setGameState from" + currentState + " ");
        }
        // previousState must be captured before the switch so that clear() below runs on the state
        // being left.
        previousState = currentState;
        currentState = state;
        if (GameConfig.debugEnabled) {
            System.out.println("====to " + currentState);
        }
        if (clearPrevious) {
            if (GameConfig.debugEnabled) {
                System.out.println("====" + previousState + " clear");
            }
            previousState.clear();
        }
        // Clear runs before init, so the outgoing state releases its data before the incoming
        // state loads.
        if (initNext) {
            if (GameConfig.debugEnabled) {
                System.out.println("====" + currentState + " init");
            }
            currentState.init();
        }
        // Any running transition is cancelled by a state change.
        transitionActive = false;
        // The track is chosen from currentState, so music has to start after the switch above.
        if (withMusic && GameData.scriptsEnabled) {
            playMusic();
        }
        GameData.refreshDisplay();
    }

    public final void stopMusic() {
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public final void playMusic() {
        // Stops and releases the previous player first, so only one player is held at a time.
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
        String fxId = "MainMusic";
        GameState activeState = currentState;
        Object previousPlayer = null;
        // CityState screen 125 plays "tiger", building its player with the extra argument 1.
        // MiniGameState plays "MiniGameMusic", and every other state "MainMusic".
        if (activeState instanceof CityState && 
            CityState.screenId == 125) {
            fxId = "tiger";
        }
        if (activeState instanceof MiniGameState) {
            fxId = "MiniGameMusic";
        }
        MusicPlayer startedPlayer;
        if (activeState instanceof CityState) {
            if (CityState.screenId == 125) {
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
        if (GameConfig.debugEnabled) {
            System.out.println("play");
        }
    }

    private void drawTransition(Graphics graphics) {
        switch (transitionType) {
            case 0:		// 方块动态
                // mosaicStep shrinks 2 px per frame. The transition ends on the first frame that
                // finds it at 0 or below.
                if(mosaicStep > 0) {
                	mosaicStep-=2;
                }else {
                	transitionActive = false;
                }
            	
				graphics.setColor(0x000000);
				 // Draws one black square per 40 px cell, centred in its cell; the +1 covers a
				 // partial last row and column. For example, step 20 gives a 20 px square set 10
				 // px into its cell, and a 240 px wide screen gets 7 columns.
				 for(int i=0; i<(GameData.screenWidth/40+1);i++)
			        {
			            for(int j=0;j<(GameData.screenHeight/40+1); j++)
			            {
			            	graphics.fillRect(i*40+((40-mosaicStep)>>1), j*40+((40-mosaicStep)>>1), mosaicStep, mosaicStep);
			            }
			        }
                break;
            case 1:		// 点开动态
                // arcStep falls 3 per frame, so going from 72 to 0 takes 24 frames.
                if(arcStep > 0) {
                	arcStep-=3;
                }else {
                	transitionActive = false;
                }
            	graphics.setColor(0x000000);
                int arcX1;
                int arcY1;
                // Places a 640 px circle centred on the screen; the shift applies after the
                // subtraction. A 240 px wide screen gives (240 - 640) >> 1 = -200.
                arcX1 = GameData.screenWidth - 640 >> 1;
                arcY1 = GameData.screenHeight - 640 >> 1; 
                for(int v = 0; v < 5; v++)
                {
                	// Five wedges 72 degrees apart, each arcStep wide, all ending at 162 + v * 72.
                	// They thin toward that fixed edge as arcStep falls, and at 72 they tile the
                	// full 360.
                	graphics.fillArc(arcX1, arcY1, 640 , 640 , (162 - arcStep) + v * 72, arcStep);
                }
            	break;
            case 3:		// 下坠动态
                {
                	// Starts at Integer.MAX_VALUE so the first particle's y becomes the minimum.
                	int max_y = Integer.MAX_VALUE;
	                for(int i = 0;i < particles.length;i++)
                    {
                        for(int j = 0;j < particles[i].length; j++)
                        {
                            Particle point = particles[i][j];
                            // Each particle is one particleSize square of particleImage. The clip
                            // limits drawing to that square, and the image is shifted by
                            // -particleSize * i and -particleSize * j so tile (i, j) shows its own
                            // part.
                            graphics.setClip(point.x, point.y,particleSize, particleSize);
                            graphics.drawImage(particleImage, particles[i][j].x - particleSize * i, particles[i][j].y - particleSize * j, 20);
                            point.x += point.dx;
                            point.y += point.dy;
                            // Gravity: the fall speed grows by 1 px every frame.
                            point.dy++;
                            max_y = Math.min(point.y, max_y);
                        }
                    }
	                // Ends only when the highest particle (smallest y) is below the screen, i.e.
	                // every tile has fallen out. The image and the particles are then dropped.
	                if(max_y > GameData.screenHeight) {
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
                // The reverse opening: wedges starting at 90 + v * 72 grow 3 degrees per frame. At
                // 72 the five close the whole circle, 24 frames after starting from 0.
                if(arcStep < 72) {
                	arcStep+=3;
                }else {
                	transitionActive = false;
                }
            	graphics.setColor(0x000000);
                int x1;
                int y1;
                x1 = GameData.screenWidth - 640 >> 1;
                y1 = GameData.screenHeight - 640 >> 1; 
                for(int v = 0; v < 5; v++)
                {
                	graphics.fillArc(x1, y1, 640 , 640 , 90 + v * 72, arcStep);
                }
            	
            	break;
        }
    }

    private void drawOptionList(Graphics graphics) {
        int dialogX, dialogY, textMargin, maxScroll, textBoxWidth, textBoxHeight, selectedOption;
        GameData.menuSheet.frame(5).draw(graphics, GameData.offsetX, GameData.offsetY);
    	dialogX = GameData.offsetX + GameData.layoutRects[0].x;
        dialogY = GameData.offsetY + GameData.layoutRects[0].y;
        textBoxWidth = GameData.layoutRects[0].width;
        textBoxHeight = GameData.layoutRects[0].height;
        graphics.setClip(dialogX, dialogY, textBoxWidth, textBoxHeight);
        drawTypewriterText(graphics, dialogX, dialogY);
        graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight);
        
        linesPerPage = 3;
        
        // Requires layoutRects to hold at least optionTexts.length + 1 entries.
        for (maxScroll = 0; maxScroll < GameData.optionTexts.length; maxScroll++) {
            
            // Red marks the option whose index equals the value stored in the player slot for
            // Constants.keys[2]. Every other option is black.
            if ((selectedOption = PlayerData.slot(Constants.keys[2]).value()) == maxScroll) {
            	graphics.setColor(0xff0000);
            } else {
            	graphics.setColor(0);
            }
            // The option loop reuses the outer locals. textMargin is the option's x, textBoxWidth
            // its y, textBoxHeight its width and dialogY its height, all from layoutRects[i + 1].
            // layoutRects[0] is the prompt box drawn above.
            textMargin = GameData.offsetX + GameData.layoutRects[maxScroll + 1].x;
            textBoxWidth = GameData.offsetY + GameData.layoutRects[maxScroll + 1].y;
            textBoxHeight = GameData.layoutRects[maxScroll + 1].width;
            dialogY = GameData.layoutRects[maxScroll + 1].height;
            graphics.setClip(textMargin, textBoxWidth, textBoxHeight, dialogY);
            String[] wrappedOptionLines = GameUtil.wrapText(GameData.font, GameData.optionTexts[maxScroll], textBoxHeight);
            // Centres the wrapped lines vertically; the shift applies after the subtraction. For
            // example, a 40 px box with 2 lines of 14 px gives (40 - 28) >> 1 = 6.
            int verticalPadding = dialogY - (wrappedOptionLines.length * GameData.lineHeight) >> 1;
            for (int i = 0; i < wrappedOptionLines.length; i++) {
            	Painter.paintText(graphics, wrappedOptionLines[i], textMargin, textBoxWidth + verticalPadding + (i * GameData.lineHeight), 20);
            }
            graphics.setClip(0, 0, GameData.screenWidth, GameData.screenHeight); // 重置剪切区域
        }
    }
    
    private void drawCredits(Graphics graphics) {
        graphics.setColor(0xffffff);
        
        for (int i = 0; i < GameData.textLines.length; i++) {
            // A line is drawn only if its top lies strictly inside the screen, so a line whose top
            // has scrolled to 0 or above vanishes whole.
            if (((GameData.creditsTop + (i * graphics.getFont().getHeight())) > 0)
                    && ((GameData.creditsTop + (i * graphics.getFont().getHeight())) < GameData.screenHeight)) {
               Painter.paintText(graphics, GameData.textLines[i], GameData.creditsLeft, GameData.creditsTop
                                                        + (i * graphics.getFont().getHeight()), 20);
            }
        }
        
        if (creditsSprite != null) {
            creditsSprite.setFrame(0, -1);
            creditsSprite.draw(graphics, GameData.screenWidth >> 1, GameData.screenHeight >> 1);
        }
        // Scrolls scrollSpeed px every scrollInterval frames. By default that is 1 px every 2
        // frames, and 2 px every 2 frames once update() has raised the speed.
        scrollTick = (scrollTick + 1) % scrollInterval;
        if (scrollTick == 0) {
            GameData.creditsTop -= scrollSpeed;
        }
        // Ends once the bottom of the last line has passed the top of the screen.
        if ((GameData.creditsTop + (GameData.textLines.length * graphics.getFont().getHeight())) < 0) {
            endCredits();
        }
        graphics.setColor(0xffffff);

        Painter.paintText(graphics, "跳过", GameData.screenWidth, GameData.screenHeight, 36 | 4);
    }

    private void endCredits() {
        GameData.showingCredits = false;
        if (creditsSprite != null) {
            creditsSprite.release();
            creditsSprite = null;
        }
    }

    private void drawTypewriterText(Graphics graphics, int x, int y) {
        int numberOfDrawnCharacters;
        int currentX = x;
        int currentY = y;
        int lineHeight = graphics.getFont().getHeight();
        int n = 0;
        numberOfDrawnCharacters = 0;
        // This grows by one on every draw, so the reveal lengthens one character per frame.
        // update() can raise it to show more at once.
        charsShown += 1;
        for (int k = 0; k < textLineStart; k++) {
        	n += GameData.textLines[k].length();
        }
        graphics.setColor(0xffffff);
        
        //选择文字颜色
        if (n <= GameData.lineBreaks[GameData.lineBreaks.length - 1]) {
            for (int k = 0; k < GameData.lineBreaks.length; k++) {
                if (n < GameData.lineBreaks[k]) {
                	graphics.setColor(GameData.lineColors[k - 1]);
                    break;
                }
            }
        } else {
            graphics.setColor(GameData.lineColors[GameData.lineBreaks.length - 1]);
        }
        //绘制文字
        for (int line = textLineStart; (line < GameData.textLines.length)
                && (line < (textLineStart + linesPerPage)); line++) {
            for (int chIdx = 0; chIdx < GameData.textLines[line].length(); chIdx++) {
                // The colour switches exactly when the running offset reaches a break, so a colour
                // run can carry across lines and pages.
                for (int k = 0; k < GameData.lineBreaks.length; k++) {
                    if (n == GameData.lineBreaks[k]) {
                        graphics.setColor(GameData.lineColors[k]);
                        break;
                    }
                }
                char ch = GameData.textLines[line].charAt(chIdx);
                graphics.drawChar(ch, currentX, currentY, 20);
                currentX += graphics.getFont().charWidth(ch);
                n++;
                numberOfDrawnCharacters++;
                // Drawing stops mid-page once the reveal count is reached. charsShown was raised
                // above, so at least one character is drawn.
                if (numberOfDrawnCharacters == charsShown) {
                    return;
                }
            }
            currentX = x;
            currentY += lineHeight;
        }
    }

    public final void update() {
        // While paused, neither input nor finishLoading runs, so no state ticks.
        if (paused) {
            return;
        }
        if (!GameData.showingText && !GameData.showingShopList && !GameData.showingCredits) {
            // A waiting event blocks HUD input; an event that is not waiting lets it through.
            if (!GameData.eventActive || (!GameData.currentEvent.waiting)) {
                hud.update();
            }
        } else {
            if (GameData.showingText) {
                if (GameData.confirmPressed()) {
                    // A first confirm reveals the page's first two lines at once, e.g. lines of 10
                    // and 12 characters set the reveal to 22. A further confirm turns the page or,
                    // on the last page, closes the text.
                    int charsShown = GameData.textLines[textLineStart].length();
                    if (GameData.textLines.length > (textLineStart + 1)) {
                        charsShown += GameData.textLines[textLineStart + 1].length();
                    }
                    if (GameScreen.charsShown < charsShown) {
                        GameScreen.charsShown = charsShown;
                    } else if ((textLineStart + linesPerPage) >= GameData.textLines.length) {
                        // On the last page the bubble is released and textLineStart reset, so the
                        // next text starts from its first line.
                        textLineStart = 0;
                        if (textBubble != null) {
                            textBubble.release();
                            textBubble = null;
                        }
                        GameData.showingText = false;
                    } else {
                        GameScreen.charsShown = 0;
                        textLineStart += linesPerPage;
                        if (GameConfig.debugEnabled) {
                            System.out.println("nextLine maxline=" + linesPerPage + " start="
                                                            + textLineStart);
                        }
                    }
                }
            } else if (GameData.showingCredits) {
                if (GameData.isCreditsDone()) {
                    endCredits();
                } else {
                    scrollSpeed = 2;
                }
            } else if (GameData.showingShopList) {
                if (GameData.upPressed()) {
                    // Adding length - 1 before the modulo wraps upward without going negative:
                    // with 4 options, index 0 goes to 3.
                    GameData.shopCursor.setIndex ((GameData.shopCursor.index() + GameData.optionTexts.length - 1)
                                    % GameData.optionTexts.length);
                } else if (GameData.downPressed()) {
                    GameData.shopCursor.setIndex( (GameData.shopCursor.index()
                                    + GameData.optionTexts.length + 1) % GameData.optionTexts.length);
                } else if (GameData.confirmPressed()) {
                    GameData.showingShopList = false;
                    if (GameData.shopPending) {
                        // applyChoice receives the cursor as a 1-based number.
                        battleState.applyChoice(GameData.shopChoice, GameData.shopCursor.index() + 1);
                        GameData.shopPending = false;
                        GameData.shopCursor = null;
                    }
                }
            }
            GameData.refreshDisplay();
        }
        finishLoading();
    }

    public final void finishLoading() {
        // Uses the same condition as paint. While the bar is below 100 or loading is unfinished,
        // no state ticks and only the load check below runs.
        if ((loadingProgress >= 100) && loaded) {
            if (!transitionActive) {
                // A waiting event holds the current state. tick is skipped until GameData reports
                // the event finished, and the frame that advances the queue returns without
                // ticking.
                if (GameData.eventActive && GameData.currentEvent.waiting) {
                    if (GameData.isEventFinished()) {
                        playNextEvent();
                        GameData.refreshDisplay();
                        return;
                    }
                } else if (!transitionActive) {
                    currentState.tick();
                }
            }
        } else if (GameData.isLoadDone()) {
            loaded = true;
            if(loadingSprite != null) {
            	loadingSprite.release();
            	loadingSprite = null;
            }
            loadingBars = null;
            // Re-entering battleState while it is already current skips clear and init and only
            // restarts the music. Coming from any other state, the old state is cleared and
            // battleState is initialised.
            if (battleState.equals(currentState)) {
                setGameState(battleState, -1, false, false, true);
                System.out.println("1111111");
            } else {
                setGameState(battleState, -1, true, true, true);
                System.out.println("2222222");
            }
            // Runs after setGameState, so the kind-1 actions of battleState.scene execute on the
            // state as it stands after any init above.
            if (autoScript) {
                Scene currentLevel = battleState.scene;
                for (int i = 0; i < currentLevel.actions.size(); i++) {
                    ScriptAction targetAction = ((ScriptAction) currentLevel.actions.elementAt(i));
                    if (targetAction.kind == 1) {
                        targetAction.execute(currentLevel.context);
                    }
                }
            }
            GameData.refreshDisplay();
        }
    }

    public final void flush() {
        gameDisplay.flushBuffer();
    }

    public final void setDisplay(GameDisplay display) {
        gameDisplay = display;
    }

    public final void repaintDisplay() {
        gameDisplay.repaint();
        gameDisplay.serviceRepaints();
    }

    public final void pauseGame() {
        // Music depends on GameData.scriptsEnabled here, as in setGameState. resumeGame restarts
        // it under the same condition.
        if (GameData.scriptsEnabled) {
            stopMusic();
        }
        paused = true;
    }

    public final void resumeGame() {
        if (GameData.scriptsEnabled) {
            playMusic();
        }
        paused = false;
        // Resuming on the main menu does not return to it; it goes to cityState with clear and
        // init.
        if (currentState.equals(mainMenu)) {
            setGameState(cityState, -1, true, true, false);
        }
    }

    public final void handleKey(int keyCode) {
        super.handleKey(keyCode);
    }

    private boolean pointerPressed = false;

	private int selectedIndex;
	
    /**
     * Turns taps into key codes for BaseCanvas.handleKey. The bottom-left 80 x 40 corner sends -6
     * and the bottom-right corner sends -7. Sheet rectangles are offsets from the screen centre,
     * so half the screen size is added before each hit test.
     */
    public final void handlePointerPressed(int x, int y) {
    	 // During loading a tap sends -6 and then still runs the dispatch below.
    	 if(loadingProgress < 100 || (!loaded)) {
    		 super.handleKey(-6);
    	 }
    	
    	//主页面
        if (currentState.equals(mainMenu)) {
        	 if( GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight)) {
          	        super.handleKey(-7);
          	 }else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) ) {
          		  super.handleKey(-6);
          	 }
        }
    	//城市
        if(currentState.equals(cityState) && (CityState.screenId == 13 || CityState.screenId == 12 || 
        		CityState.screenId == 14 || CityState.screenId == 14 || CityState.screenId == 18 ||
        		CityState.screenId == 11 || CityState.screenId == 16 )) {
	       	 if( GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight)) {
	         	        super.handleKey(-7);
	          	 }else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) ) {
	          		  super.handleKey(-6);
	          	 }
	       }
        else if (!(GameData.showingText || GameData.showingCredits || GameData.showingPanel 
            	|| GameData.eventActive || MenuGuard.menuLocked || currentState.equals(helpState)
            	|| (currentState.equals(battleState) && battleState.inputBlocked)) ) {
        	
	        if (GameData.showingShopList) { //任务详情页面
	            // Requires optionButtons to hold at least optionTexts.length rectangles.
	            for(int j=0; j<GameData.optionTexts.length; j++)
	            {
	                if(GameUtil.contains(x, y, optionButtons[j].x + (GameData.screenWidth /2 ), optionButtons[j].y + (GameData.screenHeight /2 ), optionButtons[j].width, optionButtons[j].height))
	                {
	                    // Two taps on the same item confirm it: the first selects and the second
	                    // sends -5. pointerPressed is cleared on release, so here it is only true
	                    // if no release arrived since the last press.
	                    if(selectedIndex == j && !pointerPressed)
	                    {
	                    	super.handleKey(-5);
	                        selectedIndex= 0;
	                    }
	                    else
	                    {
	                    	selectedIndex = j;
	                        GameData.shopCursor.setIndex(j % GameData.optionTexts.length);
	                    }
	                }
	            }
	        } 
	        else if(currentState.equals(cityState) && CityState.screenId == 10)   //城市建设
	        {
	            if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
	            {
	            	super.handleKey(-7);
	            }
	            else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) )
	            {
	            	super.handleKey(-6);
	            }
	        	if (cityState.selectionLocked) {
					
				}else {
		            for (int i=0; i<cityButtons.length; i++)
		            {
		                if(GameUtil.contains(x, y, cityButtons[i].x + (GameData.screenWidth /2 ), cityButtons[i].y + (GameData.screenHeight /2 ), cityButtons[i].width, cityButtons[i].height))
		                {
		                    // Taps pick city entry i % 12 unless cityState.selectionLocked is set.
		                    cityState.selected = i % 12;
		                }
		            }
				}
	            
	        }
	        else if(currentState.equals(cityState) && (CityState.screenId == 2 || CityState.screenId == 8 || CityState.screenId == 7 
	        		|| CityState.screenId == 3 || CityState.screenId == 9 || CityState.screenId == 4 || CityState.screenId == 5  //城市主界面 //攻城界面
	            || CityState.screenId == 16 || CityState.screenId == 6 ||  CityState.screenId == 21 || CityState.screenId == 20) && (loadingProgress >= 100 && loaded))
	        {
	            if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
	            {
	           	 super.handleKey(-7);
	            }
	            for(int i = 0; i < coverButtons.length; i++)
	            {
	                if(GameUtil.contains(x, y, coverButtons[i].x + (GameData.screenWidth / 2), coverButtons[i].y + (GameData.screenHeight / 2), coverButtons[i].width, coverButtons[i].height))
	                {
	                    // Index 6 is the cancel button and does nothing. Every other index sets
	                    // CityState.screenId and sends -6.
	                    if(i != 6) //取消按钮
	                    {
	                        switch(i)
	                        {
	                        //城市
	                        case 0: CityState.screenId = 2;super.handleKey(-6); break;
	                        //出征
	                        case 1:  CityState.screenId = 3;super.handleKey(-6); break;
	                        //大地图
	                        case 2: CityState.screenId = 6;  
	                        super.handleKey(-6);
	                        break;
	                        //武将
	                        case 3:  CityState.screenId = 7;super.handleKey(-6); break;
	                        //建筑
	                        case 4: CityState.screenId = 9; 	super.handleKey(-6); break;
	                        case 7: 		//内政
	                        	CityState.screenId = 8;  super.handleKey(-6); break;
	                        	
	                        case 8:		CityState.screenId = 21;  super.handleKey(-6); break;		//合成
	                        case 5:  		//征兵
	                            CityState.screenId = 4;super.handleKey(-6); break;	
	                        case 9:		CityState.screenId = 20;  super.handleKey(-6); break;		//备用兵
	                        }
	                    }
	                }
	            }
	        } 
	        else if (currentState.equals(productionState) && productionState.phase == 0) {  //建设
	        	
	            for (int j = 0; j < buildingButtons.length; j++)
	            {
	                // Index 6 is skipped; any other button selects j % 7 and sends -6.
	                if(GameUtil.contains(x, y, buildingButtons[j].x + (GameData.screenWidth / 2), buildingButtons[j].y + (GameData.screenHeight / 2), buildingButtons[j].width, buildingButtons[j].height) && j != 6)
	                {
	                    productionState.selected = j % 7;
	                    super.handleKey(-6);
	                }
	            }
			}
	        else if(currentState.equals(productionState) && (productionState.selected == 0||productionState.selected ==3||productionState.selected == 4 ||productionState.selected ==5|| productionState.selected ==6 )) //征兵 //备用 //        合成 //         宿舍 //         内政
	        {
	            if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
	            {
	            	super.handleKey(-7);
	            }
	            else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) )
	            {
	            	super.handleKey(-6);
	            }
	        }
	        else if(currentState.equals(productionState) && (productionState.selected == 1 || productionState.selected == 2))  //城市 //出征
	        {
	            if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
	            {
	            	super.handleKey(-7);
	            }
	            else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) )
	            {
	            	super.handleKey(-6);
	            }
	            // A full slot with count 0 sends -6, possibly after a corner key above, and skips
	            // slot selection.
	            if (productionState.slotAFull && productionState.slotACount == 0) {
	            	super.handleKey(-6);
	            	return;
				}
	            if(productionState.slotBFull && productionState.slotBCount == 0) {
	            	super.handleKey(-6);
	            	return;
	            }
	            // Slots are picked only while slot A is not full, and the index is taken mod 12.
	            if (!productionState.slotAFull)
	            for (int j = 0; j < productionButtons.length; j++)
	            {
	                if(GameUtil.contains(x, y, productionButtons[j].x + (GameData.screenWidth /2 ), productionButtons[j].y + (GameData.screenHeight /2 ), productionButtons[j].width, productionButtons[j].height))
	                {
	                    productionState.selectedSlot = j % 12;
	                }
	            }
	            
	        }
	        else if (currentState.equals(armyState) && (armyState.phase == 0 || armyState.phase == 1 || armyState.phase == 2)) //出征
	        {
	        	
	        	// In phase 1, sub-phases 1 and 2 turn any tap into -6.
	        	if(armyState.phase == 1&& (armyState.subPhase == 1 ||  armyState.subPhase == 2)) { 
	        		super.handleKey(-6);
	        		return;
	        	}
	            for (int j = 0; j < armyButtons.length; j++)
	            {
	                if(GameUtil.contains(x, y, armyButtons[j].x + (GameData.screenWidth / 2), armyButtons[j].y + (GameData.screenHeight / 2), armyButtons[j].width, armyButtons[j].height))
	                {
	                    switch(j)
	                    {
	                    case 0:
	                    	super.handleKey(-6);
	                    	break;
	                    case 1: super.handleKey(-7); break;
	                    case 2:
	                    	super.handleKey(-6);
	                    	break;
	                    case 8:
	                        if (armyState.phase == 0) {
	                        	super.handleKey(-1);
	                        }
	                        break;
	                    case 9:
	                        if (armyState.phase == 0) {
	                        	super.handleKey(-2);
	                        }
	                        break;
	                    default:
	                        if (armyState.phase == 0 && !battleState.locked) {
	                        	// Buttons from 3 upward pick entry j - 3, but only in phase 0 and
	                        	// while battleState is not locked.
	                        	armyState.selected = j - 3;
	                        	armyState.confirm();
	                        }
	                        break;
	                    }
	                }
	            }
				
			}
	        else if (currentState.equals(mapState) && (mapState.phase == 0 || mapState.phase == 1 || mapState.phase == 2))   // 大地图
	        {	
	        	// In phase 1 only sub-phases 0 and 1 reach the buttons; any other sub-phase turns
	        	// a tap into -6.
	        	if(mapState.phase == 1 && (mapState.subPhase != 0 && mapState.subPhase != 1)) { 
	        		super.handleKey(-6);
	        		return;
	        	}
	        	
	        		for (int i = 0; i < mapButtons.length; i++)
	        		{
	        			// Indexes 2 to 5 are filtered out before the switch. Buttons from 6 upward
	        			// fall to default and select i % 6.
	        			if (GameUtil.contains(x, y, mapButtons[i].x + (GameData.screenWidth / 2), mapButtons[i].y + (GameData.screenHeight / 2), mapButtons[i].width, mapButtons[i].height) && i != 2 && i != 3 && i != 4 && i != 5) {
	        				switch (i) {
	        				case 0:
	        					super.handleKey(-6);
	        					break;
	        				case 1:
	        					super.handleKey(-7);
	        					break;
	        				case 4:
	        					super.handleKey(-6);
	        					break;
	        				case 5:
	        					super.handleKey(-6);
	        					break;
	        				case 10:
	        					if (mapState.phase == 0) {
	        						super.handleKey(-1);
	        					}
	        					break;
	        				case 11:
	        					if (mapState.phase == 0) {
	        						super.handleKey(-2);
	        					}
	        					break;
	        				default:
	        					if (mapState.phase == 0 && !battleState.locked) {
	        						mapState.selected = i % 6;
	        						mapState.confirm();
	        					}
	        					break;
	        				}
	        			}
					}
				
			}
	        else if (currentState.equals(battleSetupState) && (battleSetupState.phase == 0 )) {
	        	for(int i = 0; i < battleButtons.length; i++)
	            {
	                if(GameUtil.contains(x, y, battleButtons[i].x + (GameData.screenWidth / 2), battleButtons[i].y + (GameData.screenHeight / 2), battleButtons[i].width, battleButtons[i].height) && i != 2 && i != 3 && i != 4 && i != 5 )
	                {
	                	switch(i)
	                    {
	                    case 0:
	                    	super.handleKey(-6);
	                        break;
	                    case 1:
		                    super.handleKey(-7);
		                    break;
	                    case 6:
	                    case 7:
	                    case 8:
	                    case 9:
	                        if(!battleState.locked) {
	                        	// Same two-tap rule as the shop list. Buttons 6 to 9 select entry
	                        	// i % 6 (0 to 3), and a second tap sends -6.
	                        	if (selectedIndex == i && !pointerPressed) {
	                        		super.handleKey(-6);
	    	                        selectedIndex= 0;
								}else {
									battleSetupState.selected = i % 6;
									selectedIndex = i;
								}
	                        }
	                        break;
	                    case 10:
	                        super.handleKey(-1);
	                        break;
	                    case 11:
	                        super.handleKey(-2);
	                        break;
						default:
							break;
	                    }
	                }
	            }
				
			}
	        else if (currentState.equals(battleSetupState) && (battleSetupState.phase == 1 || battleSetupState.phase == 2))   //选择兵种
	        {
	        	for(int i=0; i<battleSetupButtons.length; i++)
	            {
	                if(GameUtil.contains(x, y, battleSetupButtons[i].x + (GameData.screenWidth /2 ), battleSetupButtons[i].y + (GameData.screenHeight /2 ), battleSetupButtons[i].width, battleSetupButtons[i].height))
	                {
	                    switch(i)
	                    {
	                    case 0: super.handleKey(-3); break;
	                    case 1: super.handleKey(-4); break;
	                    }
	                }
	            }
		        if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
		        {
		        	super.handleKey(-7);
		        }
		        else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) )
		        {
		        	super.handleKey(-6);
		        }
			}
	        else if (currentState.equals(constructState) && (constructState.phase == 0 || constructState.phase == 2 || constructState.phase == 3)) {
	        	
	        	// Phase 2, sub-phase 3 turns any tap into -6.
	        	if(constructState.phase == 2 && constructState.subPhase == 3 ) { 
	        		super.handleKey(-6);
	        		return;
	        	}
	        	
	        	 if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
		         {
		        	 super.handleKey(-7);
		         }
		         else if(  GameUtil.contains(x, y, 0, GameData.screenHeight - 40, 80, GameData.screenHeight) )
		         {
		        	super.handleKey(-6);
		         }
	        	 for(int k=0; k<constructButtons.length; k++)
	             {
	                 if(GameUtil.contains(x, y, constructButtons[k].x + (GameData.screenWidth / 2), constructButtons[k].y + (GameData.screenHeight / 2), constructButtons[k].width, constructButtons[k].height) && k != 0 && k != 1)
	                 {
	                	 switch(k)
		                    {
		                    case 0:
		                    case 1:
		                        if (constructState.phase == 0) {
		                        	super.handleKey(-6);
		                        }
		                        break;
		                    case 2:
		                    case 3:
		                    case 4:
		                    case 5:
		                        if (constructState.phase == 0 && !battleState.locked) {
		                        	constructState.selected = k - 2;
		                        	constructState.confirm();
		                        }
		                        break;
		                    // Prev general
		                    case 6:
		                        if (constructState.phase == 0) {
		                        	super.handleKey(-1);
		                        }
		                        break;
		                    // Next general
		                    case 7:
		                        if (constructState.phase == 0) {
		                        	super.handleKey(-2);
		                        }
		                        break;
		                    default:
		                        break;
		                    }
	                 }
	             }
				
			}
	        else if (currentState.equals(shopState)) {
	        	for(int i=0; i<shopButtons.length; i++) {
	        		if(GameUtil.contains(x, y, shopButtons[i].x + (GameData.screenWidth /2 ), shopButtons[i].y + (GameData.screenHeight /2 ), shopButtons[i].width, shopButtons[i].height))
	        		{
	        			switch(i)
	        			{
	        			case 0: super.handleKey(-7); break;
	        			case 1: super.handleKey(-3); break;
	        			case 2: super.handleKey(-4); break;
	        			}
	        		}
	        	}
	        }
	        else if (currentState.equals(battleState)  )          //战斗相关操作UI按钮
	        {
	            // In battle modes 5 and 7, any tap is a plain -5 and nothing else is checked.
	            if(battleState.battleMode == 7 || battleState.battleMode == 5) {
	            	super.handleKey(-5);
					return;
				}
	        	
	        	  if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
		          {
		        	  super.handleKey(-7);
		          }
	            //选择行动
	            if(battleState.battleMode == 3) {
		            for(int i=0; i<battleBarButtons.length; i++)
		            {
		            	System.out.println("bazikuang ==== " + battleBarButtons[i].x);
		            	
		                if(GameUtil.contains(x, y, battleBarButtons[i].x + (GameData.screenWidth / 2), battleBarButtons[i].y + (GameData.screenHeight / 2),
		                        battleBarButtons[i].width,
		                        battleBarButtons[i].height))
		                {
		                    switch(i)
		                    {
		                    // Button order and stance values differ: buttons 0, 1, 2, 3 set
		                    // stances 0, 2, 1, 3.
		                    case 0: GameData.battleConfig.stance = 0; super.handleKey(-5); break;
		                    case 1: GameData.battleConfig.stance = 2; super.handleKey(-5); break;
		                    case 2: GameData.battleConfig.stance = 1; super.handleKey(-5); break;
		                    case 3: GameData.battleConfig.stance = 3; super.handleKey(-5); break;
		                    }
		                }
		            }
				}
	            //选择与执行开始战斗
	            for(int i=0; i<battleHudButtons.length; i++)
	            {
	            	
	                if(GameUtil.contains(x, y, battleHudButtons[i].x + (GameData.screenWidth /2 ), battleHudButtons[i].y + (GameData.screenHeight /2 ), battleHudButtons[i].width, battleHudButtons[i].height))
	                {
	                    switch(i)
	                    {
	                    case 0: super.handleKey(-1); break;
	                    case 1: super.handleKey(-3); break;
	                    case 2: super.handleKey(-2); break;
	                    case 3: super.handleKey(-4); break;
	                    case 4: super.handleKey(-5); break;
	                    }
	                }
	            }
	            
	            for(int i=0; i<battleActionButtons.length; i++)
	            {
	                if(GameUtil.contains(x, y, battleActionButtons[i].x + (GameData.screenWidth /2 ), battleActionButtons[i].y + (GameData.screenHeight /2 ), battleActionButtons[i].width, battleActionButtons[i].height))
	                {
	                    switch(i)
	                    {
	                    // Char literals work as key codes because MIDP numeric key codes equal
	                    // their character codes (KEY_NUM1 is '1', KEY_STAR '*', KEY_POUND '#').
	                    // Only '0' and -6 are sent without checking canAct().
	                    case 0: if(battleState.canAct()) super.handleKey('1'); break;
	                    case 1: if(battleState.canAct()) super.handleKey('3'); break;
	                    case 2: if(battleState.canAct()) super.handleKey('7'); break;
	                    case 3: if(battleState.canAct()) super.handleKey('9'); break;
	                    case 4: if(battleState.canAct()) super.handleKey('*'); break;
	                    case 5: if(battleState.canAct()) super.handleKey('#'); break;
	                    case 6: super.handleKey('0'); break;
	                    case 7: super.handleKey(-6); break;
	                    }
	                }
	            }
	         
			}
	        else if (currentState.equals(constructState) && (constructState.phase == 1))     //建设出现小游戏 选择
	        {
	        	if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
		        {
		        	super.handleKey(-7);
		        }
        		for(int i=0; i<miniGameButtons.length; i++)
	            {
	                if(GameUtil.contains(x, y, miniGameButtons[i].x + (GameData.screenWidth /2 ), miniGameButtons[i].y + (GameData.screenHeight /2 ), miniGameButtons[i].width, miniGameButtons[i].height))
	                {
	                    switch(i)
	                    {
	                    // Buttons 0 to 2 store their index in constructState.choice before -6 is
	                    // sent.
	                    case 0: case 1: case 2: constructState.choice = i; super.handleKey(-6); break;
	                    }
	                }
	            }
        		
			}
	        else if (currentState.equals(battleState) && battleState.battleMode == 2)      //小兵点击UI按钮
	        {
	        	for(int i=0; i<battleHudButtons.length; i++)
	            {
	            	
	            	System.out.println("bazikuang ==== " + battleHudButtons[i].x);
	                if(GameUtil.contains(x, y, battleHudButtons[i].x + (GameData.screenWidth /2 ), battleHudButtons[i].y + (GameData.screenHeight /2 ), battleHudButtons[i].width, battleHudButtons[i].height))
	                {
	                    switch(i)
	                    {
	                    case 0: super.handleKey(-1); break;
	                    case 1: super.handleKey(-3); break;
	                    case 2: super.handleKey(-2); break;
	                    case 3: super.handleKey(-4); break;
	                    case 4: super.handleKey(-5); break;
	                    }
	                }
	            }
        		
			}else if (currentState.equals(miniGameState)) {                   //Mini小游戏
				if (miniGameState.phase == 0) {
	        		for(int i=0; i<miniGameMenuButtons.length; i++)
		            {
		            	
		            	System.out.println("bazikuang ==== " + battleHudButtons[i].x);
		                if(GameUtil.contains(x, y, miniGameMenuButtons[i].x + (GameData.screenWidth /2 ), miniGameMenuButtons[i].y + (GameData.screenHeight /2 ), miniGameMenuButtons[i].width, miniGameMenuButtons[i].height))
		                {
		                    switch(i)
		                    {
		                    case 0: miniGameState.selected = 0; super.handleKey(-5); break;
		                    case 1: miniGameState.selected = 1; super.handleKey(-5); break;
		                    }
		                }
		            }
				}else if (miniGameState.phase == 2) { 
					if(GameUtil.contains(x, y, GameData.screenWidth - 80, GameData.screenHeight - 40, GameData.screenWidth, GameData.screenHeight))
			        {
			        	super.handleKey(-7);
			        }
		    		for(int i=0; i<miniGameActionButtons.length; i++)
		            {
		                if(GameUtil.contains(x, y, miniGameActionButtons[i].x + (GameData.screenWidth /2 ), miniGameActionButtons[i].y + (GameData.screenHeight /2 ), miniGameActionButtons[i].width, miniGameActionButtons[i].height))
		                {
		                    switch(i)
		                    {
		                    case 0: super.handleKey(-3); break;
		                    case 1: super.handleKey(-4); break;
		                    }
		                }
		            }
				}else if (miniGameState.phase == 3) {
					// In phase 3, any tap becomes -3.
					super.handleKey(-3);
				}
			}
        } else {
			super.handleKey(-5);
		}
        // Marks the press, so the two-tap checks above can tell a fresh tap from a repeat before
        // release.
        pointerPressed = true;
    }
    
    public final void handlePointerReleased(int x, int y) {
    	GameData.refreshDisplay();
    	 // Clearing this on release is what lets the next tap on the same item confirm it.
    	 pointerPressed = false;
    }
    
    
}
