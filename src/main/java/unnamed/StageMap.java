/*
 * Loads one isometric restaurant stage from a .dat map resource and keeps its tiles, collision
 * grid, food upgrade items, employee actors and buildings, then draws the stage and saves or
 * restores it. load is the entry point: it unloads the previous stage, loads the floor tileset
 * before readMapData needs its width, and centres the camera. It then sets money and goals from
 * GameState mode flags and RestaurantLevelData, creates items and actors before the steps that use
 * them, and spawns buildings. Buildings and placed actors sit in depth-sorted Vectors, and each
 * add or remove rebuilds renderList; adding a building also refreshes the collision grid.
 * readState calls load first and then lays saved values over the fresh stage, reading the fields
 * in the order writeState writes them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageMap extends CacheBase implements Updatable {
	private int spawnCount = 0;
	/**
	 * Saved and restored by writeState and readState; campaign loads reset both to false in
	 * applyStageParams.
	 */
	public boolean sawIntro = false;
	public boolean sawHelp = false;

	public boolean weekendMode = false;

	public int frame = 0;

	/**
	 * These three flags are only saved and restored here; campaign behaviour in this class reads
	 * GameState.campaignMode instead.
	 */
	public boolean rushMode = false;
	public boolean lockedMode = false;
	public boolean campaignMode = false;

	/**
	 * Indexes floorFileNames, stageUnlocked and RestaurantLevelData.levels. load forces it to 5,
	 * the last floor, in campaign or challenge mode, and nextStage advances it.
	 */
	public int currentStage = 0;

	/** The stage's ingredient goal: mode 0 counts purchases in progress until 100 completes it. */
	public int mode;
	public int progress;
	public boolean complete;
	/** The tutorial's kitchen steps: a dish learned, a dish upgraded at once. */
	public boolean learnedDish;
	public boolean upgradedDish;

	/**
	 * The array length also sets where nextStage stops advancing.
	 */
	private String[] floorFileNames = {"Floor00.png", "Floor01.png", "Floor02.png", "Floor03.png", "Floor04.png", "Floor05.png"};
	/**
	 * Every entry starts true, and a campaign load sets them all true again.
	 */
	public boolean[] stageUnlocked = {true, true, true, true, true, true};

	/**
	 * restaurant is built by load; kitchen and cashCounter are set by addBuilding or readState
	 * from buildings of type -3 and -4.
	 */
	public Building restaurant;
	public Building kitchen;
	public Building cashCounter;

	/**
	 * One UpgradeState per FoodData entry; the item at position i keeps its level in
	 * upgradeLevels[i].
	 */
	public Vector floorItems = new Vector();
	public Vector actors = new Vector();
	/**
	 * Static, so levels carry over from one load to the next; initFloorData allocates it only
	 * once, and readState replaces it.
	 */
	public static int[] upgradeLevels;

	/**
	 * buildings and placedActors are kept in draw order by insertSorted, and renderList is rebuilt
	 * from both by refreshRenderList.
	 */
	public Vector placedActors = new Vector();
	public Vector buildings = new Vector();
	public Vector renderList = new Vector();

	public Vector blocks = new Vector(10, 10);
	/**
	 * Indexed [row][column]; 0 means walkable and -1 blocked, which is the only test isWalkable
	 * makes.
	 */
	public int[][] collisionGrid;

	private int layerCount;
	/**
	 * Indexed [layer][row][column]. Id 0 is an empty cell; any other id, negative ones included,
	 * selects tileset cell abs(id) - 1.
	 */
	private int[][][] tiles;
	public int columns;
	public int rows;
	/**
	 * Static, so the static screenX and screenY can use them; readMapData sets them from the map
	 * header.
	 */
	public static int tileWidth;
	public static int tileHeight;
	/**
	 * Number of tileset cells in one row of the image, used to turn a tile index into source
	 * coordinates.
	 */
	private int tilesPerRow;

	private Image tilesetImage;

	private Layer[] layers;

	public int pixelWidth;
	public int pixelHeight;

	/**
	 * Set by clearCache and cleared at the end of load, even when reading stopped on an
	 * IOException.
	 */
	public boolean loading;

	/**
	 * Pixel positions of the four map corners, at half a tile width per column and a full tile
	 * height per row.
	 */
	public int[] startX = new int[4];
	public int[] startY = new int[4];

	/**
	 * offsetX and offsetY are the centred origin computed by load; cameraX and cameraY start there
	 * and are passed to every draw call.
	 */
	public int offsetX;
	public int offsetY;
	public int cameraX;
	public int cameraY;

	public GameScreen game;

	private String mapFileName;

	public StageMap(GameScreen owner) {
		this.game = owner;
	}

	/**
	 * Drops the tile rows and the tileset and resets buildings. It releases sprites and pooled
	 * guests in the static GameScreen lists, empties the queues and layer animations, and leaves
	 * loading set. The outer tile arrays survive so unload can drop them.
	 */
	public final void clearCache() {
		if (Config.debugLog) {System.out.println("PMap.clear()");}

		int i;

		// The tileset image is dropped only when a map has been read, since tiles is null before
		// that.
		if (this.tiles != null) {
			this.tilesetImage = null;

			for (i = 0; i < this.tiles.length; ++i) {
				for (int j = 0; j < this.tiles[i].length; ++j) {
					this.tiles[i][j] = null;
				}
			}
		}

		this.restaurant = null;
		this.kitchen = null;
		this.cashCounter = null;
		GameScreen.selectedTask = null;

		StageMap map = this;

		map.floorItems.removeAllElements();
		map.actors.removeAllElements();

		Customer actor;

		for (i = 0; i < map.placedActors.size(); ++i) {
			actor = (Customer) map.placedActors.elementAt(i);
			actor.releaseSprites();
		}

		map.placedActors.removeAllElements();

		Building block;

		for (i = 0; i < map.buildings.size(); ++i) {
			block = (Building) map.buildings.elementAt(i);
			block.reset();
		}

		map.buildings.removeAllElements();
		map.renderList.removeAllElements();

		Pooled task;

		// Each guest in the three static lists has release called before its list is emptied, so
		// every entry is handed back before it is dropped.
		for (i = 0; i < GameScreen.waitingGuests.size(); ++i) {
			task = (Pooled) GameScreen.waitingGuests.elementAt(i);
			task.release();
		}

		GameScreen.waitingGuests.removeAllElements();

		for (i = 0; i < GameScreen.seatedGuests.size(); ++i) {
			task = (Pooled) GameScreen.seatedGuests.elementAt(i);
			task.release();
		}

		GameScreen.seatedGuests.removeAllElements();

		for (i = 0; i < GameScreen.leavingGuests.size(); ++i) {
			task = (Pooled) GameScreen.leavingGuests.elementAt(i);
			task.release();
		}

		GameScreen.leavingGuests.removeAllElements();
		map.game.floatQueue.removeAllElements();
		map.game.popupQueue.removeAllElements();
		
		Layer layer;
		
		if (this.layers != null) {
			for (i = 0; i < this.layers.length; ++i) {
				layer = this.layers[i];
				if (layer.background != null) {
					layer.background.release();
				}
				layer.background = null;
				layer.offsets = null;
				if (layer.leftSprite != null) {
					layer.leftSprite.release();
				}
				layer.leftSprite = null;
				if (layer.rightSprite != null) {
					layer.rightSprite.release();
				}
				layer.rightSprite = null;
			}
		}

		// The base cache is cleared only after every object that might use it has been released.
		super.clearCache();
		this.loading = true;
	}

	/**
	 * Runs clearCache, then drops the tile, collision and layer arrays. The second step happens
	 * only if tiles was set, so those arrays are kept when no map was ever read.
	 */
	public final void unload() {
		this.clearCache();

		int i;

		if (this.tiles != null) {
			for (i = 0; i < this.tiles.length; ++i) {
				this.tiles[i] = null;
			}

			this.tiles = null;
			this.collisionGrid = null;
			this.layers = null;
		}

	}

	/**
	 * Restarts the current stage without freeing anything. Guests are recycled instead of
	 * released, buildings stay in place with their lists emptied and their dirty and built flags
	 * cleared, and placed actors are removed. renderList then holds buildings only.
	 */
	public final void reset() {
		GameScreen.selectedTask = null;

		int i;

		for (i = 0; i < GameScreen.leavingGuests.size(); ++i) {
			((Pooled) GameScreen.leavingGuests.elementAt(i)).recycle();
		}
		GameScreen.leavingGuests.removeAllElements();

		for (i = 0; i < GameScreen.seatedGuests.size(); ++i) {
			((Pooled) GameScreen.seatedGuests.elementAt(i)).recycle();
		}
		GameScreen.seatedGuests.removeAllElements();

		for (i = 0; i < GameScreen.waitingGuests.size(); ++i) {
			((Pooled) GameScreen.waitingGuests.elementAt(i)).recycle();
		}
		GameScreen.waitingGuests.removeAllElements();

		Building block;

		for (i = 0; i < this.buildings.size(); ++i) {
			block = (Building) this.buildings.elementAt(i);
			if (block.connected != null) {
				block.connected.removeAllElements();
			}
			if (block.tasks != null) {
				block.tasks.removeAllElements();
			}
			if (block.workers != null) {
				block.workers.removeAllElements();
			}
			if (block.customers != null) {
				block.customers.removeAllElements();
			}
			if (block.waitingCustomers != null) {
				block.waitingCustomers.removeAllElements();
			}
			block.dirty = false;
			block.built = false;
		}

		this.placedActors.removeAllElements();
		this.game.popupQueue.removeAllElements();
		this.refreshRenderList();
	}

	public final void load(String fileName, boolean executeAutoScript) {
		System.out.println("executeAutoScript = " + true);
		GameCanvas2.startLoading(true);
		this.game.display.beginFrame();
		DataInputStream stream = null;

		// Adding the suffix makes "GameMap00" and "GameMap00.dat" open the same resource.
		if (!fileName.endsWith(".dat")) {
			fileName = fileName + ".dat";
		}

		// Kept so writeState can record which map to reload.
		this.mapFileName = fileName;
		stream = Assets.openStream("/" + fileName);
		ScriptInterpreter.clearCache();
		this.game.display.advanceLoadingBar();
		// The stream is opened before the old stage is unloaded, and the map is read only after
		// that.
		this.unload();
		this.blocks.removeAllElements();
		this.game.display.advanceLoadingBar();

		try {
			if (GameState.campaignMode || GameState.challengeMode) {
				this.currentStage = 5;
			}

			if (GameState.campaignMode) {
				for(int i = 0; i < this.stageUnlocked.length; i++) {
					this.stageUnlocked[i] = true;
				}
			}

			// The tileset must be loaded before readMapData, which divides the image width by
			// tileWidth to get tilesPerRow.
			this.tilesetImage = Assets.loadImage("/" + this.floorFileNames[this.currentStage]);

			this.readMapData(stream);
			stream.close();
			GameCanvas2.loadingTarget = 20;
			this.game.display.advanceLoadingBar();

			// The subtraction binds before the shift, so offsetX is half the spare width; a
			// 240-pixel screen and a 200-pixel map give 20. When the screen is taller than the
			// map, offsetY is half the spare height plus screenY(columns, 1). For example, screen
			// 320, map 200, 10 columns and tileHeight 16 give 60 + 88 = 148. Otherwise it is half
			// the map height.
			this.offsetX = GameState.screenWidth - this.pixelWidth >> 1;
			this.offsetY = GameState.screenHeight <= this.pixelHeight ? this.pixelHeight >> 1 : (GameState.screenHeight - this.pixelHeight >> 1) + screenY(this.columns, 1);

			GameCanvas2.loadingTarget = 40;
			this.game.display.advanceLoadingBar();

			this.cameraX = this.offsetX;
			this.cameraY = this.offsetY;

			GameCanvas2.loadingTarget = 50;
			this.game.display.advanceLoadingBar();

			// The order matters: initFloorItems needs the items from initFloorData, and
			// initActorFlags needs the actors from initActors.
			this.applyStageParams();

			this.initFloorData();
			this.initActors();
			this.initFloorItems();
			this.initActorFlags();

			this.restaurant = new Building(-6, 0, this);
			this.restaurant.init();

			GameCanvas2.loadingTarget = 80;
			this.game.display.advanceLoadingBar();

			// Stage scripts run once the restaurant exists, and the street layers are created
			// after them.
			this.loadBackgrounds();
			this.createLayers();

			// The door uses column columns - 5, the same column getActorColumn gives types 1 and
			// 4.
			GameScreen.setDoor(this.columns - 5, 4);

			// Campaign loads stop the game, set work mode and open every panel. Other modes run
			// the game, spawn buildings, and open the menu and help only on stage 0.
			if (GameState.campaignMode) {
				this.game.running = false;
				this.game.inWork = true;
				this.game.inSettle = false;
				this.game.resetPopups();

				this.game.menuOpen = true;
				this.game.helpOpen = true;
				this.game.repairOpen = true;
				this.game.tradeOpen = true;
				this.game.craftOpen = true;
				this.game.eventOpen = true;
			} else {
				this.game.running = true;
				this.game.inWork = false;
				this.game.inSettle = false;

				this.spawnBuildings();

				if (this.currentStage == 0) {
					this.game.menuOpen = true;
					this.game.helpOpen = true;
				} else {
					this.game.menuOpen = false;
					this.game.helpOpen = false;
				}

				this.game.repairOpen = false;
				this.game.tradeOpen = false;
				this.game.craftOpen = false;
				this.game.eventOpen = false;
			}

			GameCanvas2.loadingTarget = 100;
			this.game.display.advanceLoadingBar();
		} catch (IOException e) {
		}

		this.loading = false;
	}

	/**
	 * The first matching case sets the stage's clock and state. Campaign mode gets fixed values,
	 * an unlocked stage gets RestaurantLevelData values, and challenge mode keeps the current
	 * money. A challenge stage that is unlocked takes the second case and returns before the
	 * challenge case is reached.
	 */
	private void applyStageParams() {
		if (GameState.campaignMode) {
			this.game.setClock(10, 0);
			this.sawIntro = false;
			this.sawHelp = false;

			GameState.money = 5000000;
			GameState.rating = 0;
			GameState.reputation = 0;
			GameState.bonus = 0;
			GameState.goalMoney = 6000000;
			GameState.timeLimit = 6000;

			for(int i = 0; i < GameState.workerEnergy.length; i++) {
				GameState.workerEnergy[i] = 600;
			}
			return;
		}

		if (this.stageUnlocked[this.currentStage]) {
			this.game.setClock(10, 0);

			GameState.money = RestaurantLevelData.levels[this.currentStage].startMoney;
			GameState.rating = 0;
			GameState.reputation = 0;
			GameState.bonus = 0;
			GameState.goalMoney = RestaurantLevelData.levels[this.currentStage].goalMoney;
			GameState.timeLimit = RestaurantLevelData.levels[this.currentStage].timeLimit;

			for(int i = 0; i < GameState.workerEnergy.length; i++) {
				GameState.workerEnergy[i] = 10;
			}
			return;
		}

		if (GameState.challengeMode) {
			this.game.setClock(10, 0);
			GameState.rating = 0;
			GameState.reputation = 0;
			GameState.bonus = 0;
			GameState.goalMoney = 100000009;
			GameState.timeLimit = 10009;
		}

	}

	/**
	 * Marks every actor as not finished on unlocked stages; readState later overwrites these flags
	 * from the save.
	 */
	private void initActorFlags() {
		Customer actor;

		if (this.stageUnlocked[this.currentStage]) {
			for (int i = 0; i < this.actors.size(); ++i) {
				actor = (Customer) this.actors.elementAt(i);
				actor.finished = false;
			}
		}
	}

	/**
	 * Places up to a per-stage number of new buildings along the bottom of the map, left to right,
	 * starting a new row above when the next slot would pass columns - 4 - stepX. For 2x2
	 * buildings on a 20x16 map, stepX is 3: five fit at x = 1, 4, 7, 10, 13 with y = 13, and the
	 * sixth goes to x = 1, y = 10.
	 */
	private void spawnBuildings() {
		if (GameState.workerCount != 0) {
			if ((this.stageUnlocked[this.currentStage]) || (GameState.challengeMode)) {
				int col = 0;
				int row = 1;
				int rowY;
				int stepX = 0;
				int placeX = 0;

				int i;
				Building block;

				int count;

				// the number of buildings is capped per stage
				switch (this.currentStage) {
					case 0:
						count = GameState.workerCount;
						if (count > 2) {
							count = 2;
						}
						break;
					case 1:
						count = GameState.workerCount;
						if (count > 4) {
							count = 4;
						}
						break;
					case 2:
						count = GameState.workerCount;
						if (count > 6) {
							count = 6;
						}
						break;
					case 3:
						count = GameState.workerCount;
						if (count > 8) {
							count = 8;
						}
						break;
					case 4:
					case 5:
						count = GameState.workerCount;
						break;
					default:
						count = 0;
				}

				for (i = 0; i < count; ++i) {
					block = new Building(-5, 10, this);
					block.init();
					// The step is read after init, so each building is spaced by its own size.
					stepX = block.width + 1;
					rowY = block.height + 1;
					placeX = 1 + stepX * col;
					int placeY = this.rows - rowY * row;

					++col;
					if (1 + stepX * col > this.columns - 4 - stepX) {
						col = 0;
						++row;
					}

					block.place(placeX, placeY);
					this.addBuilding(block);
				}

			}
		}
	}

	/**
	 * Campaign sets every item to level 5. Stage 0 outside challenge gives items 0 to 3 level 1
	 * and the rest level 0. Any other unlocked or challenge stage restores the levels kept in
	 * upgradeLevels.
	 */
	private void initFloorItems() {
		int i;
		if (GameState.campaignMode) {
			for (i = 0; i < this.floorItems.size(); ++i) {
				UpgradeState item = (UpgradeState) this.floorItems.elementAt(i);
				item.level = 5;
				this.upgradeLevels[i] = item.level;
			}
		} else if (GameState.challengeMode || this.stageUnlocked[this.currentStage]) {
			if (this.currentStage == 0 && !GameState.challengeMode) {
				for (i = 0; i < this.floorItems.size(); ++i) {
					UpgradeState item = (UpgradeState) this.floorItems.elementAt(i);
					if (item.index < 0 || item.index > 3) {
						item.level = 0;
					} else {
						item.level = 1;
					}

					this.upgradeLevels[i] = item.level;
				}
			} else {
				for (i = 0; i < this.floorItems.size(); ++i) {
					((UpgradeState) this.floorItems.elementAt(i)).level = this.upgradeLevels[i];
				}
			}

		}
	}

	/**
	 * Builds one UpgradeState per FoodData entry, copying five level values, five level costs and
	 * four extras. extraA receives the slot number j and extraB the value. floorItems is empty
	 * here because clearCache runs first in load.
	 */
	private void initFloorData() {
		for (int i = 0; i < FoodData.foods.length; ++i) {
			UpgradeState item = new UpgradeState();
			item.index = i;
			item.title = FoodData.foods[i].title;
			item.cost = FoodData.foods[i].cost;
			item.bonus = FoodData.foods[i].bonus;
			item.levelValues[0] = FoodData.foods[i].value0;
			item.levelValues[1] = FoodData.foods[i].value1;
			item.levelValues[2] = FoodData.foods[i].value2;
			item.levelValues[3] = FoodData.foods[i].value3;
			item.levelValues[4] = FoodData.foods[i].value4;
			item.levelCosts[0] = FoodData.foods[i].cost0;
			item.levelCosts[1] = FoodData.foods[i].cost1;
			item.levelCosts[2] = FoodData.foods[i].cost2;
			item.levelCosts[3] = FoodData.foods[i].cost3;
			item.levelCosts[4] = FoodData.foods[i].cost4;
			int[] extras = new int[]{FoodData.foods[i].extra0, FoodData.foods[i].extra1, FoodData.foods[i].extra2, FoodData.foods[i].extra3};

			for (int j = 0; j < extras.length; ++j) {
				item.extraA[j] = j;
				item.extraB[j] = extras[j];
			}

			this.floorItems.addElement(item);
		}

		if (upgradeLevels == null) {
			upgradeLevels = new int[this.floorItems.size()];
		}

	}

	/**
	 * Creates one actor per EmployeeData entry, sharing the game's pathFinder.
	 */
	private void initActors() {
		for (int i = 0; i < EmployeeData.employees.length; ++i) {
			Customer actor = new Customer(EmployeeData.employees[i].level, this.game.pathFinder, this);
			this.actors.addElement(actor);
		}

	}

	/**
	 * Creates two street layers from the StreetBG animation. Layer 0 plays sequence 0. Layer 1
	 * plays sequence 1 with side sprites on sequences 2 and 3 and is offset to column columns - 4
	 * and row 4; with 20 columns and a 32x16 tile that is 256, 64.
	 */
	private void createLayers() {
		int layColumns = 0;

		this.layers = new Layer[2];

		int i;

		for (i = 0; i < this.layers.length; ++i) {
			this.layers[i] = new Layer(this);
			this.layers[i].type = i;

			if (this.layers[i].background != null) {
				(this.layers[i].background).release();
			}

			this.layers[i].background = null;
			switch (this.layers[i].type) {
				case 0:
					(this.layers[i]).background = new AnimationPlayer("/StreetBG");
					break;
				case 1:
					(this.layers[i]).background = new AnimationPlayer("/StreetBG");
					(this.layers[i]).leftSprite = new AnimationPlayer("/StreetBG");
					(this.layers[i]).leftSprite.setSequence(2);
					(this.layers[i]).leftSprite.setRepeatCount(-1);
					(this.layers[i]).rightSprite = new AnimationPlayer("/StreetBG");
					(this.layers[i]).rightSprite.setSequence(3);
					(this.layers[i]).rightSprite.setRepeatCount(-1);
			}

			switch (i) {
				case 0:
					this.layers[i].playBackground(0, -1);
					break;
				case 1:
					layColumns = this.columns - 4;
					this.layers[i].offsetX = layColumns * tileWidth / 2;
					this.layers[i].offsetY = 4 * tileHeight;
					this.layers[i].playBackground(1, -1);
			}
		}

	}

	/**
	 * Runs stage scripts and then sets pause. Campaign runs /S01 to /S07 without /S04, passing 1
	 * for the first and 11 for the rest. Stages 0, 1 and 5 load their own scripts, some only when
	 * unlocked, and stages 2 to 4 load none. Stages 1 and non-campaign 5 start unpaused; all other
	 * stages start paused.
	 */
	private void loadBackgrounds() {
		int i;
		if (GameState.campaignMode) {
			for (i = 0; i < 7; ++i) {
				if (i != 3) {
					if (i == 0) {
						ObjectLoader.loadStageScript(this, "/S0" + (i + 1), 1);
					} else {
						ObjectLoader.loadStageScript(this, "/S0" + (i + 1), 11);
					}
				}
			}
		} else if (this.currentStage == 0) {
			if (this.stageUnlocked[this.currentStage]) {
				ObjectLoader.loadStageScript(this, "/S10", 1);
			}
		} else if (this.currentStage == 1) {
			if (this.stageUnlocked[this.currentStage]) {
				ObjectLoader.loadStageScript(this, "/S20", 1);
			}
			ObjectLoader.loadStageScript(this, "/S23", 11);
		} else if (this.currentStage == 5) {
			if (this.stageUnlocked[this.currentStage]) {
				ObjectLoader.loadStageScript(this, "/S60", 1);
			}

			if (!GameState.challengeMode) {
				ObjectLoader.loadStageScript(this, "/S61", 11);
			}
		}

		switch (this.currentStage) {
			case 0:
				this.game.setPaused(true);
				break;
			case 1:
				this.game.setPaused(false);
				break;
			case 2:
			case 3:
			case 4:
				this.game.setPaused(true);
				break;
			case 5:
				if (!GameState.campaignMode) {
					this.game.setPaused(false);
				} else {
					this.game.setPaused(true);
				}
		}

	}

	/**
	 * Advances one stage and stops at the last floor index. From stage 4, campaign mode wraps to 0
	 * and leaves campaign mode, while other modes stay on 5. The map name is built from the stage,
	 * for example "GameMap05".
	 */
	public final void nextStage() {
		++this.currentStage;
		if (this.currentStage >= this.floorFileNames.length - 1) {
			if (GameState.campaignMode) {
				this.currentStage = 0;
				GameState.campaignMode = false;
			} else {
				this.currentStage = this.floorFileNames.length - 1;
			}
		}

		ObjectLoader.loadMap(this.game.display, "GameMap0" + this.currentStage, Config.spawnX, Config.spawnY);
	}

	/**
	 * Reads nothing unless the header string matches exactly, in which case tiles stays null. It
	 * then reads layer count, columns and rows, which size the collision grid before tile size is
	 * known. Tile ids follow in layer, row, column order.
	 */
	private void readMapData(DataInputStream stream) throws IOException {
		int i;
		int j;
		int col;

		String header = stream.readUTF();
		if ("DIAMONDMAPEDIT_1.1".equals(header)) {
			this.layerCount = stream.readInt();
			this.columns = stream.readInt();
			this.rows = stream.readInt();

			this.collisionGrid = new int[this.rows][this.columns];

			this.clearCollisionBorders();

			tileWidth = stream.readInt();
			tileHeight = stream.readInt();
			this.tiles = new int[this.layerCount][this.rows][this.columns];

			for (i = 0; i < this.layerCount; ++i) {
				for (j = 0; j < this.rows; ++j) {
					for (col = 0; col < this.columns; ++col) {
						this.tiles[i][j][col] = stream.readInt();
					}
				}
			}

			this.tilesPerRow = this.tilesetImage.getWidth() / tileWidth;
			this.pixelWidth = this.columns * tileWidth;
			this.pixelHeight = this.rows * tileHeight;
			int[] cornerCols = new int[4];
			int[] cornerRows = new int[4];
			cornerCols[0] = 0;
			cornerRows[0] = 0;
			cornerCols[1] = this.columns - 1;
			cornerRows[1] = 0;
			cornerCols[2] = 0;
			cornerRows[2] = this.rows - 1;
			cornerCols[3] = this.columns - 1;
			cornerRows[3] = this.rows - 1;
			// With 20 columns and tileWidth 32, the right corners get startX 19 * 32 / 2 = 304.
			this.startX[0] = cornerCols[0] * tileWidth / 2;
			this.startY[0] = cornerRows[0] * tileHeight;
			this.startX[1] = cornerCols[1] * tileWidth / 2;
			this.startY[1] = cornerRows[1] * tileHeight;
			this.startX[2] = cornerCols[2] * tileWidth / 2;
			this.startY[2] = cornerRows[2] * tileHeight;
			this.startX[3] = cornerCols[3] * tileWidth / 2;
			this.startY[3] = cornerRows[3] * tileHeight;

		}

	}

	/**
	 * Fixed standing spots by type: 1 at (columns - 5, 5), 2 at (columns - 6, 6), 4 at (columns -
	 * 5, 7); every other type gets (0, 0).
	 */
	public final int getActorColumn(Customer actor) {
		int column = 0;
		if (actor.type == 1) {
			column = this.columns - 5;
		} else if (actor.type == 2) {
			column = this.columns - 6;
		} else if (actor.type == 4) {
			column = this.columns - 5;
		}

		return column;
	}

	public static int getActorRow(Customer actor) {
		int row = 0;
		if (actor.type == 1) {
			row = 5;
		} else if (actor.type == 2) {
			row = 6;
		} else if (actor.type == 4) {
			row = 7;
		}

		return row;
	}

	/**
	 * Builds the full walkability grid. It blocks the right four columns and top four rows, plus
	 * walls at column 0, column columns - 5, row 4 and the last row. It also blocks the 2x2 spot
	 * the actor types 2 and 4 stand on. Placed buildings then block their footprint plus a
	 * one-tile margin, and type 1 actors block their own tile.
	 */
	public final void buildCollisionGrid() {
		for (int col = 0; col < this.columns; ++col) {
			for (int row = 0; row < this.rows; ++row) {
				this.collisionGrid[row][col] = 0;
				if (col >= this.columns - 4 || row < 4) {
					this.collisionGrid[row][col] = -1;
				}

				if (col == 0 || col == this.columns - 5 || row == 4 || row == this.rows - 1) {
					this.collisionGrid[row][col] = -1;
				}

				if (col >= this.columns - 6 && col <= this.columns - 5 && row >= 6 && row <= 7) {
					this.collisionGrid[row][col] = -1;
				}
			}
		}

		for (int i = 0; i < this.buildings.size(); ++i) {
			Building block = (Building) this.buildings.elementAt(i);
			int startCol = block.tileX - 1;
			// The bounds are exclusive, so tileX 3 with width 2 blocks columns 2 to 5.
			int endCol = block.tileX + block.width + 1;
			int startRow = block.tileY - 1;
			int endRow = block.tileY + block.height + 1;

			for (int x = startCol; x < endCol; ++x) {
				for (int y = startRow; y < endRow; ++y) {
					// The whole test is true only for placementState 1.
					if (block.placementState != 0 && block.placementState != 2 && block.placementState != 3 && block.placementState == 1) {
						this.collisionGrid[y][x] = -1;
					}
				}
			}
		}

		for (int i = 0; i < this.placedActors.size(); ++i) {
			Customer actor = (Customer) this.placedActors.elementAt(i);
			if (actor.type == 1) {
				this.collisionGrid[actor.tileY][actor.tileX] = -1;
			}
		}

	}

	/**
	 * A lighter refresh than buildCollisionGrid: it keeps only the border rules, then blocks each
	 * placed building's exact footprint with no margin and ignores actors. The inner walls are
	 * gone until buildCollisionGrid runs again.
	 */
	public final void markBuildingCollisions() {
		this.clearCollisionBorders();

		for (int i = 0; i < this.buildings.size(); ++i) {
			Building block = (Building) this.buildings.elementAt(i);
			int startCol = block.tileX;
			int endCol = block.tileX + block.width;
			int startRow = block.tileY;
			int endRow = block.tileY + block.height;

			for (int x = startCol; x < endCol; ++x) {
				for (int y = startRow; y < endRow; ++y) {
					if (block.placementState != 0 && block.placementState != 2 && block.placementState != 3 && block.placementState == 1) {
						this.collisionGrid[y][x] = -1;
					}
				}
			}
		}
	}

	/**
	 * Needs collisionGrid already sized rows by columns; readMapData allocates it just before
	 * calling this.
	 */
	private void clearCollisionBorders() {
		for (int x = 0; x < this.columns; ++x) {
			for (int y = 0; y < this.rows; ++y) {
				this.collisionGrid[y][x] = 0;
				if (x >= this.columns - 4 || y < 4) {
					this.collisionGrid[y][x] = -1;
				}
			}
		}
	}

	/**
	 * An actor whose key equals one already placed is ignored, so each key appears at most once.
	 */
	public final void addPlacedActor(Customer actor) {
		boolean found = false;

		for (int i = 0; i < this.placedActors.size(); ++i) {
			Customer placed = (Customer) this.placedActors.elementAt(i);
			if (placed.key.equals(actor.key)) {
				found = true;
				break;
			}
		}

		if (found) {
			return;
		}

		insertSorted(this.placedActors, actor);
		this.refreshRenderList();
	}

	/**
	 * Removes only the first equal entry, and rebuilds the render list even when nothing matched.
	 */
	public final void removePlacedActor(Customer actor) {
		for (int i = 0; i < this.placedActors.size(); ++i) {
			Customer placed = (Customer) this.placedActors.elementAt(i);
			if (placed.equals(actor)) {
				this.placedActors.removeElementAt(i);
				break;
			}
		}

		this.refreshRenderList();
	}

	public final void addBuilding(Building block) {
		Customer actor;

		// Type -3 becomes kitchen and type -4 becomes cashCounter, and finished actors of type 0
		// and type 3 are pointed at them. A later block of the same type replaces the reference.
		if (block.buildingType == -3) {
			this.kitchen = block;
			for (int i = 0; i < this.actors.size(); ++i) {
				actor = (Customer) this.actors.elementAt(i);
				if (actor.finished && actor.type == 0) {
					actor.table = this.kitchen;
				}
			}
		} else if (block.buildingType == -4) {
			this.cashCounter = block;
			for (int i = 0; i < this.actors.size(); ++i) {
				actor = (Customer) this.actors.elementAt(i);
				if (actor.finished && actor.type == 3) {
					actor.counter = this.cashCounter;
				}
			}
		}

		// placementState 1 is the only state the collision methods block, so the new building
		// blocks tiles at once.
		block.placementState = 1;
		insertSorted(this.buildings, block);
		this.markBuildingCollisions();
		this.refreshRenderList();
	}

	public final void render(Graphics g, int translateX, int translateY) {
		int i;

		// Draw order decides overlap: background layers, the restaurant building, floor tiles, then
		// renderList in its sorted order.
		g.setColor(0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.translate(0, 0);

		for (i = 0; i < this.layers.length; ++i) {
			if (this.layers[i].visible) {
				Layer layer = this.layers[i];
				layer.draw(g);
				switch (this.layers[i].type) {
					case 0:
						(this.layers[i]).background.restart();
						break;
					case 1:
						(this.layers[i]).background.restart();
						(this.layers[i]).leftSprite.restart();
						(this.layers[i]).rightSprite.restart();
				}
			}
		}

		this.restaurant.draw(g, this.cameraX, this.cameraY);

		int baseX = this.cameraX;
		int baseY = this.cameraY;
		int renderX;
		int renderY;
		int tileIndex;
		int imgX;
		int imgY;

		for (i = 0; i < this.rows; ++i) {
			for (int j = 0; j < this.columns; ++j) {
				// Only layer 0 of the tile data is drawn. Screen position is (row + column)
				// half-widths across and (row - column) half-heights down. With a 32x16 tile, row
				// 2 and column 3 land at camera + (80, -16).
				int tileId = this.tiles[0][i][j];
				if (tileId != 0) {
					renderX = i * (tileWidth / 2) + j * (tileWidth / 2) + baseX;
					renderY = i * (tileHeight / 2) - j * (tileHeight / 2) + baseY - tileHeight / 2;
					// Tiles lying wholly off screen are skipped.
					if (renderX >= -tileWidth && renderX < GameState.screenWidth && renderY >= -tileHeight && renderY < GameState.screenHeight) {
						tileIndex = Math.abs(tileId) - 1;
						// With tilesPerRow 4, tile index 5 is read from source (32, 16).
						imgX = tileIndex % this.tilesPerRow * tileWidth;
						imgY = tileIndex / this.tilesPerRow * tileHeight;
						DrawUtil.drawTile(g, this.tilesetImage, renderX, renderY, imgX, imgY, tileWidth, tileHeight, 0);
					}
				}
			}
		}

		for (i = 0; i < this.renderList.size(); ++i) {
			MapItem obj = (MapItem) this.renderList.elementAt(i);
			obj.draw(g, this.cameraX, this.cameraY);
		}

		g.translate(0, 0);
	}

	/**
	 * Buildings go in first and actors after, each placed by insertSorted, so an actor ties with a
	 * building only under the same ordering rules.
	 */
	public final void refreshRenderList() {
		this.renderList.removeAllElements();

		Building block;

		int i;

		for (i = 0; i < this.buildings.size(); ++i) {
			block = (Building) this.buildings.elementAt(i);
			insertSorted(this.renderList, block);
		}

		Customer cust;

		for (i = 0; i < this.placedActors.size(); ++i) {
			cust = (Customer) this.placedActors.elementAt(i);
			insertSorted(this.renderList, cust);
		}

	}

	// inserts the item before the first entry that must be drawn after it
	private static int insertSorted(Vector vec, MapItem item) {
		// Walks from the front and returns the index used; an empty or exhausted vector appends at
		// the end. It stops before an entry lower on the map whose left edge the item reaches, or
		// one in the same row lying left of the item or at the same column with greater depth. It
		// also stops before a higher entry that the item lies right of while overlapping its rows.
		int i = 0;

		while (true) {
			if (i >= vec.size()) {
				vec.insertElementAt(item, i);
				return i;
			}

			MapItem cur = (MapItem) vec.elementAt(i);
			if (cur.tileY > item.tileY) {
				if (item.tileX + item.width > cur.tileX) {
					break;
				}
			} else if (cur.tileY == item.tileY) {
				if (cur.tileX < item.tileX || cur.tileX == item.tileX && cur.depth > item.depth) {
					break;
				}
			} else if ((item.tileX >= cur.tileX + cur.width && item.tileY < cur.tileY + cur.height)) {
				break;
			}

			++i;
		}

		vec.insertElementAt(item, i);
		return i;
	}

	public final boolean hasBuildingType(int buildingType) {
		for (int i = 0; i < this.buildings.size(); ++i) {
			Building block = (Building) this.buildings.elementAt(i);
			if (block.buildingType == buildingType) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Bounds come from the grid's own dimensions: with 20 columns, only x 0 to 15 and y from 4 to
	 * the last row can pass. Anything outside returns false without touching the array.
	 */
	public final boolean isWalkable(int tileX, int tileY) {
		return tileX >= 0 && tileY >= 4 && tileX < this.collisionGrid[0].length - 4 && tileY < this.collisionGrid.length ? this.collisionGrid[tileY][tileX] == 0 : false;
	}

	public final void readState(DataInputStream stream) throws IOException {
		String mapName = stream.readUTF();
		int cursorX = stream.readInt();
		int cursorY = stream.readInt();
		GameState.cursor.tileX = cursorX;
		GameState.cursor.tileY = cursorY;
		// load rebuilds the whole stage from the saved map name; everything read after this
		// overwrites what load set.
		this.load(mapName, true);
		this.sawIntro = stream.readBoolean();
		this.sawHelp = stream.readBoolean();
		this.weekendMode = stream.readBoolean();
		this.rushMode = stream.readBoolean();
		this.lockedMode = stream.readBoolean();
		this.campaignMode = stream.readBoolean();
		this.game.running = stream.readBoolean();
		this.game.inWork = stream.readBoolean();
		this.game.inSettle = stream.readBoolean();
		this.game.shopOpen = stream.readBoolean();
		this.game.taskOpen = stream.readBoolean();
		this.game.rankOpen = stream.readBoolean();
		this.game.menuOpen = stream.readBoolean();
		this.game.helpOpen = stream.readBoolean();
		this.game.repairOpen = stream.readBoolean();
		this.game.tradeOpen = stream.readBoolean();
		this.game.craftOpen = stream.readBoolean();
		this.game.eventOpen = stream.readBoolean();
		int buildingCount = stream.readInt();
		// The saved buildings replace those that load set up for a fresh stage.
		this.buildings.removeAllElements();
		this.kitchen = null;
		this.cashCounter = null;

		int i;

		// Each building is rebuilt from type, a second value, an extra value and its tile
		// position. setExtra is called before init, and the buildings are appended in saved order
		// rather than sorted. The last saved building of type -3 or -4 becomes kitchen or
		// cashCounter.
		for (i = 0; i < buildingCount; ++i) {
			int buildingType = stream.readInt();
			int subtype = stream.readInt();
			Building block = new Building(buildingType, subtype, this);
			block.setExtra(stream.readInt());
			block.init();
			block.place(stream.readInt(), stream.readInt());
			block.placementState = 1;
			this.buildings.addElement(block);
			if (block.buildingType == -3) {
				this.kitchen = block;
			} else if (block.buildingType == -4) {
				this.cashCounter = block;
			}
		}

		this.markBuildingCollisions();
		this.refreshRenderList();
		this.restaurant.setVariant(stream.readInt());

		Customer cust;

		// One finished flag is read per actor in actors order, so the save must hold exactly as
		// many as EmployeeData has entries.
		for (i = 0; i < this.actors.size(); ++i) {
			cust = (Customer) this.actors.elementAt(i);
			cust.finished = stream.readBoolean();
			if (cust.finished) {
				if (cust.type == 0) {
					cust.table = this.kitchen;
				} else if (cust.type == 3) {
					cust.counter = this.cashCounter;
				}
			}
		}

		this.game.applyPending();
		// The saved length replaces the static array, and each floor item at position i takes
		// saved level i.
		upgradeLevels = new int[stream.readInt()];

		for (i = 0; i < upgradeLevels.length; ++i) {
			upgradeLevels[i] = stream.readInt();
		}

		UpgradeState state;
		for (i = 0; i < this.floorItems.size(); ++i) {
			state = (UpgradeState) this.floorItems.elementAt(i);
			state.level = upgradeLevels[i];
		}

		GameState.applyState(stream.readBoolean(), stream.readInt(), stream.readBoolean());
	}

	/**
	 * Writes the same field order readState consumes: map, cursor, flags, buildings with five
	 * values each, restaurant variant, actor flags, then the upgrade levels with their count
	 * first.
	 */
	public final void writeState(DataWriter writer) {
		writer.write(this.game.map.mapFileName);
		writer.write(GameState.cursor.tileX);
		writer.write(GameState.cursor.tileY);
		writer.write(this.sawIntro);
		writer.write(this.sawHelp);
		writer.write(this.weekendMode);
		writer.write(this.rushMode);
		writer.write(this.lockedMode);
		writer.write(this.campaignMode);
		writer.write(this.game.running);
		writer.write(this.game.inWork);
		writer.write(this.game.inSettle);
		writer.write(this.game.shopOpen);
		writer.write(this.game.taskOpen);
		writer.write(this.game.rankOpen);
		writer.write(this.game.menuOpen);
		writer.write(this.game.helpOpen);
		writer.write(this.game.repairOpen);
		writer.write(this.game.tradeOpen);
		writer.write(this.game.craftOpen);
		writer.write(this.game.eventOpen);
		writer.write(this.buildings.size());

		int i;
		Building block;

		for (i = 0; i < this.buildings.size(); ++i) {
			block = (Building) this.buildings.elementAt(i);
			writer.write(block.buildingType);
			writer.write(block.variant);
			writer.write(block.extra);
			writer.write(block.tileX);
			writer.write(block.tileY);
		}

		writer.write(this.restaurant.variant);

		Customer cust;

		for (i = 0; i < this.actors.size(); ++i) {
			cust = (Customer) this.actors.elementAt(i);
			writer.write(cust.finished);
		}

		writer.write(upgradeLevels.length);

		for (i = 0; i < upgradeLevels.length; ++i) {
			writer.write(upgradeLevels[i]);
		}

		writer.write(GameState.getSeed());
		writer.write(GameState.getLevel());
		writer.write(GameState.getTimer());
	}

	/**
	 * Equals (x + y) * tileWidth / 2 to within one pixel of integer rounding; the same holds for
	 * screenY with tileHeight. For example, screenY(10, 1) with tileHeight 16 is 160 - 72 = 88.
	 */
	public static int screenX(int x, int y) {
		return x >= y ? x * tileWidth - (x - y) * tileWidth / 2 : y * tileWidth - (y - x) * tileWidth / 2;
	}

	public static int screenY(int x, int y) {
		return x >= y ? x * tileHeight - (x - y) * tileHeight / 2 : y * tileHeight - (y - x) * tileHeight / 2;
	}
}
