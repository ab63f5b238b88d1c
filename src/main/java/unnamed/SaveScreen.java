/*
 * Pause menu drawn over the game screen, with sub-screens for saving, loading, the sound switch,
 * scrolling help and returning to the main menu. load must run before update or paint, since both
 * index the region arrays it fills from the "/U06" animation, and release frees them again. Each
 * update reacts to at most one key, changes the cursor or the state, and clears the keys at the
 * end; paint draws the game screen and then the current state's layer.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class SaveScreen implements Drawable
{
	private static final int MAIN_MENU = 0;
	private static final int SAVE_MENU = 1;
	private static final int READ_MENU = 2;
	private static final int MENU_SET = 3;
	private static final int MENU_HELP = 4;
	private static final int MENU_EXIT = 5;
	
	/**
	 * One of the six constants above; update moves between them and paint draws according to them.
	 */
	private int state;
	/**
	 * Shared by the save and read menus, and reset to 0 when either menu is left with back.
	 */
	private int selectedSlot;
	private int cursor;
	private int saveChoice;
	private int readChoice;

	/**
	 * confirmingSave and showingReadConfirm make update answer only the open dialog;
	 * showingConfirm only controls whether the exit prompt is drawn.
	 */
	private boolean confirmingSave = false;
	private boolean showingConfirm = false;
	private boolean showingReadConfirm = false;

	private GameCanvas2 host;

	private AnimationPlayer resources;
	private FrameRegion[] items;
	private FrameRegion[] buttons;
	private FrameRegion[] infoBoxes;
	private FrameRegion scrollBox;

	private FrameRegion[] archiveSlotBoxes;
	private FrameRegion[] slotBoxes;
	
	private final String[] archiveNames = {"存档一", "存档二", "存档三", "自动存档"};

	
	
	public SaveScreen(GameCanvas2 canvas)
	{
		this.host = canvas;
	}

	public final void release()
	{
		if (resources != null)
		{
			resources.release();
		}

		resources = null;
		items = null;
		archiveSlotBoxes = null;
		slotBoxes = null;
		buttons = null;
		infoBoxes = null;
		scrollBox = null;
		RestaurantScreen.helpLines = null;
	}

	/**
	 * 
	 * 加载资源。
	 */
	public final void load()
	{
		// Every load reopens at the top of the main menu; the animation and the regions of frames
		// 0, 9 and 10 are created once and kept until release.
		this.state = MAIN_MENU;
		this.cursor = 0;

		if (this.resources == null)
		{
			this.resources = new AnimationPlayer("/U06");
			this.items = this.resources.getFrame(0).getRegions();
			this.buttons = this.resources.getFrame(9).getRegions();
			this.infoBoxes = this.resources.getFrame(10).getRegions();
		}

		selectedSlot = 0;
		//存档槽区域
		this.archiveSlotBoxes = this.resources.getFrame(3).getRegions();
		this.slotBoxes = this.resources.getFrame(4).getRegions();
		//帮助文本框
		GameState.scrollOffset = 0;
		GameState.scrollTick = 0;
		scrollBox = resources.getFrame(6).getRegion(0);
		// Help text is wrapped to the scroll box width and shared through RestaurantScreen, which
		// release clears again.
		RestaurantScreen.helpLines = RestaurantScreen.buildHelpLines(scrollBox.width);

	}
	
	

	public final void handleInput(DataWriter out)
	{
	}

	public final void update()
	{
		switch (this.state)
		{
		case MAIN_MENU:
			if (GameState.keyUp())
			{
				cursor--;
				// The cursor cycles over 0 to items.length-2, so the last region of items is never
				// selectable; pressing up from 0 wraps to that top value.
				if (cursor < 0)
				{
					cursor = items.length - 2;
				}
			}
			else if (GameState.keyDown())
			{
				cursor++;
				if (cursor > items.length - 2)
				{
					cursor = 0;
				}
			}
			else if (GameState.keyOk())
			{
				// Cursor 0 and back both return to the game screen; save and read are refused with
				// a message while saveLoadLocked is set.
				switch (cursor)
				{
				case 0:
					host.setScreen(host.gameScreen, -1, true, false, false);
					break;
				case 1:
					if (GameState.saveLoadLocked)
					{
						ObjectLoader.showMessage("功能暂未开启", true);
						GameState.clearKeys();
						break;
					}
					state = SAVE_MENU;
					break;
				case 2:
					if (GameState.saveLoadLocked)
					{
						ObjectLoader.showMessage("功能暂未开启", true);
						GameState.clearKeys();
						break;
					}
					state = READ_MENU;
					break;
				case 3:
					state = MENU_SET;
					break;
				case 4:
					state = MENU_HELP;
					break;
				case 5:
					showingConfirm = true;
					state = MENU_EXIT;
					break;
				}
			}
			else if (GameState.keyBack())
			{
				host.setScreen(host.gameScreen, -1, true, false, false);
			}
			break;

		case SAVE_MENU:   //存档
			if (confirmingSave)
			{
				// saveChoice 0 only waits for OK to close the notice; saveChoice 1 saves on OK or
				// cancels on back.
				if (saveChoice == 0)  //存档成功的信息框
				{
					if (GameState.keyOk())
					{
						confirmingSave = false;
					}
				}
				else if (saveChoice == 1) 
				{
					if (GameState.keyOk())
					{
						ObjectLoader.saveSlot(host, selectedSlot);
						confirmingSave = false;
					}
					else if (GameState.keyBack())
					{
						confirmingSave = false;
					}
				}
				// The break leaves the switch, so while a dialog is open the slot cursor cannot
				// move.
				GameState.clearKeys();
				break;
			}

			if (GameState.keyUp())
			{
				selectedSlot--;
				if (selectedSlot < 0)
				{
					// Saving cycles over 0 to slotCount-2 while reading cycles over 0 to
					// slotCount-1: with slotCount 4, saving reaches slots 0 to 2 and reading
					// reaches 0 to 3.
					selectedSlot = GameState.slotCount - 2;
				}
			}
			else if (GameState.keyDown())
			{
				selectedSlot++;
				if (selectedSlot > GameState.slotCount - 2)
				{
					selectedSlot = 0;
				}
			}
			else if (GameState.keyOk())
			{
				if (!GameState.slotFilled[selectedSlot])
				{
					// An empty slot is written immediately. saveChoice 0 only
					// shows the "saved" info box.
					saveChoice = 0;
					confirmingSave = true;
					ObjectLoader.saveSlot(host, selectedSlot);
				}
				else 
				{
					// A filled slot gets saveChoice 1, which asks for
					// confirmation before overwriting.
					saveChoice = 1;
					confirmingSave = true;
				}
			}
			else if (GameState.keyBack())
			{
				selectedSlot = 0;
				state = MAIN_MENU;
			}
			
			
			break;

		case READ_MENU:		//读档
			if (showingReadConfirm)
			{
				if (readChoice == 0)
				{
					if (GameState.keyOk())
					{
						showingReadConfirm = false;
					}
				}
				else if (readChoice == 1)
				{
					if (GameState.keyOk())
					{
						ObjectLoader.loadSaveSlot(host, selectedSlot);
						showingReadConfirm = false;
					}
					else if (GameState.keyBack())
					{
						showingReadConfirm = false;
					}
				}
				GameState.clearKeys();
				break;
			}

			if (GameState.keyUp())
			{
				selectedSlot--;
				if (selectedSlot < 0)
				{
					selectedSlot = GameState.slotCount - 1;
				}
			}
			else if (GameState.keyDown())
			{
				selectedSlot++;
				if (selectedSlot > GameState.slotCount - 1)
				{
					selectedSlot = 0;
				}
			}
			else if (GameState.keyOk())
			{
				// An empty slot only shows a notice (readChoice 0); a filled one asks for
				// confirmation before loadSaveSlot runs (readChoice 1).
				if (!GameState.slotFilled[selectedSlot])
				{
					readChoice = 0;
					showingReadConfirm = true;
				}
				else 
				{
					readChoice = 1;
					showingReadConfirm = true;
				}

			}
			else if (GameState.keyBack())
			{
				selectedSlot = 0;
				state = MAIN_MENU;
			}
			
			
			
			break;

		case MENU_SET:
			if (GameState.keyOk())
			{
				// Each OK flips the sound flag and starts or stops audio to match.
				GameState.soundOn = !GameState.soundOn;
				if (GameState.soundOn)
				{
					host.enableSound();
				}
				else
					host.stopMusic();
			}
			else if (GameState.keyBack())
			{
				state = MAIN_MENU;
			}
			break;

		case MENU_HELP:
			if (GameState.keyOk() || GameState.keyBack())
			{
				// The scroll position is reset so the help starts from the top next time.
				state = MAIN_MENU;
				GameState.scrollOffset = 0;
				GameState.scrollTick = 0;
			}
			break;

		case MENU_EXIT:
			if (GameState.keyOk())
			{
				// state stays MENU_EXIT after leaving; the next load resets it to MAIN_MENU.
				host.gameScreen.release();
				host.setScreen(host.mainMenu, -1, true, true, false);
				host.mainMenu.setState(1);
				showingConfirm = false;
			}
			else if (GameState.keyBack())
			{
				state = MAIN_MENU;
				showingConfirm = false;
			}
			break;
		}

		GameState.clearKeys();
	}

	
	public final void paint(Graphics g)
	{
		// The game screen is drawn first so every menu layer sits on top of it.
		host.gameScreen.paint(g);

		switch (this.state)
		{
		case MAIN_MENU:
			this.resources.getFrame(0).draw(g, GameState.offsetX, GameState.offsetY);
			// The highlight frame 2 is drawn at the selected item's region, then frames 1 and 7
			// are layered above it.
			int cursorX = GameState.offsetX + items[cursor].x;
			int cursorY = GameState.offsetY + items[cursor].y;
			this.resources.getFrame(2).draw(g, cursorX, cursorY);
			this.resources.getFrame(1).draw(g, GameState.offsetX, GameState.offsetY);
			this.resources.getFrame(7).draw(g, GameState.offsetX, GameState.offsetY);
			break;

		case SAVE_MENU:
			this.resources.getFrame(3).draw(g, GameState.offsetX, GameState.offsetY);
			g.setFont(GameState.font);
			g.setColor(0);

			for (int i = 0; i < archiveNames.length; i++)
			{
				int x = GameState.offsetX + archiveSlotBoxes[i].x;
				int y = GameState.offsetY + archiveSlotBoxes[i].y;
				// x + w is the box's horizontal midpoint, where each name is placed.
				int w = archiveSlotBoxes[i].width >> 1;
				DrawUtil.drawText(g, archiveNames[i], x + w, y, 17);
			}

			for (int i = 0; i < GameState.slotCount; i++)
			{
				int x = GameState.offsetX + archiveSlotBoxes[i + 4].x;
				int y = GameState.offsetY + archiveSlotBoxes[i + 4].y;
				int w = archiveSlotBoxes[i + 4].width >> 1;
				
				if (GameState.slotFilled[i])
				{
					DrawUtil.drawText(g, GameState.slotTitles[i] + GameState.slotTimes[i], x + w, y, 17);
				}
				else
				{
					DrawUtil.drawText(g, "无存档", x + w, y, 17);
				}
			}
			// The highlight uses region selectedSlot+8: slot 2 uses region 10.
			int x = GameState.offsetX + archiveSlotBoxes[selectedSlot + 8].x;
			int y = GameState.offsetY + archiveSlotBoxes[selectedSlot + 8].y;
			this.resources.getFrame(8).draw(g, x, y);

			this.resources.getFrame(7).draw(g, GameState.offsetX, GameState.offsetY);

			if (confirmingSave)
			{
				if (saveChoice == 0)
				{
					this.resources.getFrame(10).draw(g, GameState.offsetX, GameState.offsetY);
					// Subtraction binds tighter than the shift, so the text sits (height -
					// lineHeight)/2 below the box top: a height of 40 with a lineHeight of 16
					// gives 12.
					DrawUtil.drawText(g, "存档成功", GameState.offsetX, GameState.offsetY + infoBoxes[0].y + (infoBoxes[0].height - GameState.lineHeight >> 1), 17, 0, 16777215);

				}
				else if (saveChoice == 1)
				{
					this.resources.getFrame(9).draw(g, GameState.offsetX, GameState.offsetY);
					DrawUtil.drawText(g, "是否覆盖存档", GameState.offsetX, GameState.offsetY + buttons[1].y, 17, 0, 16777215);
				}
			}
			
			break;

		case READ_MENU:
			paintSaveSlots(g);
			break;

		case MENU_SET:
			this.resources.getFrame(5).draw(g, GameState.offsetX, GameState.offsetY);

			// The two lines sit one line height above and below the screen offset.
			DrawUtil.drawText(g, "声音：" + (GameState.soundOn ? "开" : "关"), GameState.offsetX, GameState.offsetY - GameState.lineHeight, 17, 0, 16777215);

			DrawUtil.drawText(g, "按左软键变更", GameState.offsetX, GameState.offsetY + GameState.lineHeight, 17, 0, 16777215);

			this.resources.getFrame(7).draw(g, GameState.offsetX, GameState.offsetY);
			break;

		case MENU_HELP:
			paintScroll(g);
			break;

		case MENU_EXIT:
			if (showingConfirm)
			{
				this.resources.getFrame(9).draw(g, GameState.offsetX, GameState.offsetY);
				DrawUtil.drawText(g, "是否回主菜单", GameState.offsetX, GameState.offsetY + this.buttons[1].y, 17, 0, 16777215);
			}
			break;
		}
	}

	private void paintScroll(Graphics g)
	{
		resources.getFrame(6).draw(g, GameState.offsetX, GameState.offsetY);

		// scrollTick climbs once per paint until it reaches scrollDelay and then stays there, so
		// after the delay each paint moves the text up 2 pixels.
		if (++GameState.scrollTick >= GameState.scrollDelay())
		{
			GameState.scrollTick = GameState.scrollDelay();
			// Once the offset passes the text height (10 lines of 16 pixels make 160), it restarts
			// at minus the box height so the text re-enters from below.
			if ((GameState.scrollOffset += 2) > RestaurantScreen.helpLines.length * GameState.lineHeight)
			{
				GameState.scrollOffset = -scrollBox.height;
			}
		}

		int x = GameState.offsetX + scrollBox.x;
		int y = GameState.offsetY + scrollBox.y;
		
		g.setFont(Config.smallFont);
		g.setColor(0);
		// Drawing is clipped to the box, and the clip is reset to the full screen before frame 7
		// is drawn.
		g.setClip(x, y, scrollBox.width, scrollBox.height);
		
		for (int i = 0; i < RestaurantScreen.helpLines.length; i++)
		{
			DrawUtil.drawText(g, RestaurantScreen.helpLines[i], x, y + i * GameState.lineHeight - GameState.scrollOffset, 0);
		}
		g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
		this.resources.getFrame(7).draw(g, GameState.offsetX, GameState.offsetY);
	}

	/**
	 * Same layout as the save screen but with frame 4 and slotBoxes, plus the read-confirm or
	 * no-save dialogs.
	 */
	private void paintSaveSlots(Graphics g)
	{
		this.resources.getFrame(4).draw(g, GameState.offsetX, GameState.offsetY);
		g.setFont(GameState.font);
		g.setColor(0);

		for (int i = 0; i < archiveNames.length; i++)
		{
			int x = GameState.offsetX + slotBoxes[i].x;
			int y = GameState.offsetY + slotBoxes[i].y;
			int w = slotBoxes[i].width >> 1;
			DrawUtil.drawText(g, archiveNames[i], x + w, y, 17);
		}

		for (int i = 0; i < GameState.slotCount; i++)
		{
			int x = GameState.offsetX + slotBoxes[i + 4].x;
			int y = GameState.offsetY + slotBoxes[i + 4].y;
			int w = slotBoxes[i + 4].width >> 1;
			if (GameState.slotFilled[i])
			{
				DrawUtil.drawText(g, GameState.slotTitles[i] + GameState.slotTimes[i], x + w, y, 17);
				
			}
			else
			{
				DrawUtil.drawText(g, "无存档", x + w, y, 17);
			}
		}
		int x = GameState.offsetX + slotBoxes[selectedSlot + 8].x;
		int y = GameState.offsetY + slotBoxes[selectedSlot + 8].y;
		this.resources.getFrame(8).draw(g, x, y);

		this.resources.getFrame(7).draw(g, GameState.offsetX, GameState.offsetY);

		if (showingReadConfirm)
		{
			if (readChoice == 0)
			{
				this.resources.getFrame(10).draw(g, GameState.offsetX, GameState.offsetY);
				DrawUtil.drawText(g, "无存档", GameState.offsetX, GameState.offsetY + infoBoxes[0].y + (infoBoxes[0].height - GameState.lineHeight >> 1), 17, 0, 16777215);

			}
			else if (readChoice == 1)
			{
				this.resources.getFrame(9).draw(g, GameState.offsetX, GameState.offsetY);
				DrawUtil.drawText(g, "是否读取存档", GameState.offsetX, GameState.offsetY + buttons[1].y, 17, 0, 16777215);
			}
		}
	}

	public final void readState(DataInputStream is)
	{
	}
}
