package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Loading of stages and saved games into the engine, the scripts' variables, texts and hooks, and
 * the messages over the screens. Slot i is the record store "save" + i: its title and time, the
 * stage, the map's state, the money and stock, and the scripts' byte.
 */
public final class ObjectLoader {

    /** The scripts of the stage being loaded that run once its loading has ended (kind 1). */
    private static Vector autoScripts = new Vector();

    /** Reads the title and time of each filled slot, for the menus' slot lists. */
    public static void readSlots() {
        for (int i = 0; i < GameState.slotCount; i++) {
            DataInputStream in = openSlot(i);
            try {
                GameState.slotTitles[i] = in.readUTF();
                GameState.slotTimes[i] = in.readUTF();
                GameState.slotFilled[i] = true;
            } catch (Exception e) {
                GameState.slotFilled[i] = false;
            }
        }
    }

    private static DataInputStream openSlot(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore("save" + slot, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
            return new DataInputStream(new ByteArrayInputStream(new byte[0]));
        }
    }

    /**
     * Reads the game saved in slot: the stage is loaded behind the loading bar as it was saved,
     * and the floor shows when loading has ended.
     */
    public static void loadSaveSlot(GameCanvas2 engine, int slot) {
        DataInputStream in = openSlot(slot);
        StageMap map = engine.world.map;
        try {
            in.readUTF();
            in.readUTF();
            stopScripts(engine);
            map.currentStage = in.readInt();
            for (int i = 0; i < map.stageUnlocked.length; i++) {
                map.stageUnlocked[i] = in.readBoolean();
            }
            map.readState(in);
            GameState.money = in.readInt();
            GameState.spent = in.readInt();
            GameState.earned = in.readInt();
            GameState.orders = in.readInt();
            GameState.reputation = in.readInt();
            GameState.goalMoney = in.readInt();
            GameState.timeLimit = in.readInt();
            GameState.workerCount = in.readInt();
            for (int i = 0; i < GameState.ingredientCounts.length; i++) {
                GameState.ingredientCounts[i] = in.readInt();
            }
            engine.interpreter.load(in);
            GameState.saveSlot = slot;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes the running game to slot, its title telling the stage. */
    public static void saveSlot(GameCanvas2 engine, int slot) {
        chooseSlot(engine, slot);
        writeSave("第" + (engine.world.map.currentStage + 1) + "关", false);
    }

    private static GameCanvas2 engine;

    /** Chooses the slot that writeSave writes the running game to. */
    public static void chooseSlot(GameCanvas2 canvas, int slot) {
        engine = canvas;
        GameState.saveSlot = slot;
    }

    /** Writes the running game to the slot chosen by chooseSlot, under title and the time of now. */
    public static void writeSave(String title, boolean wait) {
        int slot = GameState.saveSlot;
        Calendar now = Calendar.getInstance();
        String time = " " + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " "
                + now.get(Calendar.HOUR_OF_DAY) + ":" + (now.get(Calendar.MINUTE) < 10 ? "0" : "") + now.get(Calendar.MINUTE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter out = new DataWriter(new DataOutputStream(bytes));
        StageMap map = engine.world.map;
        out.write(title);
        out.write(time);
        out.write(map.currentStage);
        for (int i = 0; i < map.stageUnlocked.length; i++) {
            out.write(map.stageUnlocked[i]);
        }
        map.writeState(out);
        out.write(GameState.money);
        out.write(GameState.spent);
        out.write(GameState.earned);
        out.write(GameState.orders);
        out.write(GameState.reputation);
        out.write(GameState.goalMoney);
        out.write(GameState.timeLimit);
        out.write(GameState.workerCount);
        for (int i = 0; i < GameState.ingredientCounts.length; i++) {
            out.write(GameState.ingredientCounts[i]);
        }
        engine.interpreter.save(out);
        try {
            RecordStore store = RecordStore.openRecordStore("save" + slot, true);
            byte[] data = bytes.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
            GameState.slotTitles[slot] = title;
            GameState.slotTimes[slot] = time;
            GameState.slotFilled[slot] = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Ends the running scripts and what they show, when a game starts, is loaded or is left. */
    public static void stopScripts(GameCanvas2 engine) {
        ScriptInterpreter.clearScripts();
        autoScripts.removeAllElements();
        GameState.showingDialog = GameState.dialogVisible = GameState.waitingKey = GameState.scanning = false;
        GameState.messages.removeAllElements();
        GameState.currentEvent = null;
        engine.resetEdges();
    }

    /**
     * Loads the stage's script. Kind 1 runs once the stage's loading has ended; the others wait
     * for what starts them, as the ingredient goal starts /S11.
     */
    public static void loadStageScript(StageMap map, String script, int kind) {
        CallFrame frame = ScriptInterpreter.loadScript(script, null, false);
        if (kind == 1) {
            autoScripts.addElement(frame);
        }
    }

    /** Starts the scripts that loadStageScript kept for the end of loading. */
    public static void runAutoScripts() {
        for (int i = 0; i < autoScripts.size(); i++) {
            ScriptInterpreter.registerScript((CallFrame) autoScripts.elementAt(i));
        }
        autoScripts.removeAllElements();
    }

    /** Loads the map, with the cursor at tile x, y. The floor shows when loading has ended. */
    public static void loadMap(GameCanvas2 engine, String mapName, int x, int y) {
        GameState.cursor.tileX = x;
        GameState.cursor.tileY = y;
        engine.world.map.load(mapName, true);
    }

    /** Shows text in a box over the current screen; with wait the screen holds until it has gone. */
    public static void showMessage(String text, boolean wait) {
        GameState.messages.addElement(new Message(text, wait));
    }

    /** The game has one language, so a text shows as it is written. */
    public static String localize(GameCanvas2 engine, String text) {
        return text;
    }

    public static Variable findGlobalVariable(String name) {
        return (Variable) GameState.variables.get(name);
    }

    /** The script's variable of that name, in its scope, then its locals, then the globals; or null. */
    public static Variable resolveVariable(CallFrame script, String name) {
        Variable v = script.findVariable(name);
        for (int i = 0; v == null && i < script.locals.size(); i++) {
            if (((Variable) script.locals.elementAt(i)).key.equals(name)) {
                v = (Variable) script.locals.elementAt(i);
            }
        }
        return v != null ? v : findGlobalVariable(name);
    }

    /** Where a calculation stores its result: the variable of that name, made a global at 0 if new. */
    public static Option findOption(CallFrame script, String name) {
        Variable v = resolveVariable(script, name);
        if (v == null) {
            v = new Variable(name, 0);
            GameState.variables.put(name, v);
        }
        return v;
    }

    /** The game names no constants. */
    public static Constant findConstant(String name) {
        return null;
    }

    /** The game has no quests. */
    public static Quest findQuest(String name) {
        return null;
    }

    public static Quest getQuest(int id) {
        return null;
    }

    /**
     * The text that the dialogue box, the talk panel and the choice show, typed out from its first
     * character. Its colour codes (ColorCodes) give lineColors from the offsets in lineBreaks; a
     * text that starts with none starts in the default colour. The lines are wrapped to width.
     */
    public static void setDialogueText(CallFrame script, String text, int width) {
        if (ColorCodes.indexOf(text.charAt(0)) == -1) {
            text = 'D' + text;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (ColorCodes.indexOf(text.charAt(i)) != -1) {
                count++;
            }
        }
        GameState.lineColors = new int[count];
        GameState.lineBreaks = new int[count];
        StringBuffer plain = new StringBuffer();
        count = 0;
        for (int i = 0; i < text.length(); i++) {
            int code = ColorCodes.indexOf(text.charAt(i));
            if (code != -1) {
                GameState.lineColors[count] = ColorCodes.colors[code];
                GameState.lineBreaks[count] = i - count;
                count++;
            } else {
                plain.append(text.charAt(i));
            }
        }
        GameState.textLines = Assets.wrapText(GameState.font, plain.toString(), width);
        GameCanvas2.charsShown = 0;
    }

    /** The animation /name over the dialogue, playing its sequence kind; dx is not used. */
    public static void playSprite(CallFrame script, int kind, int dx, String name) {
        GameCanvas2.textBubble = new AnimationPlayer("/" + name);
        GameCanvas2.textBubble.play(kind, -1);
    }

    /** An animation /name of the scripts at x, y from the screen's centre. */
    public static void addSprite(GameCanvas2 engine, String name, int x, int y) {
        GameState.effects.addElement(new Effect(new AnimationPlayer("/" + name), y, 0, 0, x));
    }

    /** The letterbox back to the whole screen at once. */
    public static void resetView(GameCanvas2 engine, int mode) {
        engine.resetEdges();
    }

    /** The stage's goal mode (StageMap.mode). */
    public static void setMapMode(GameCanvas2 engine, int mode) {
        engine.world.map.mode = mode;
    }

    /** A flag of the scripts: the global variable name at 1 or 0. */
    public static void setFlag(String name, boolean on) {
        Variable v = findGlobalVariable(name);
        if (v == null) {
            GameState.variables.put(name, v = new Variable(name, 0));
        }
        v.setValue(on ? 1 : 0);
    }
}
