/*
 * Runs compiled game scripts: loadScript reads a binary script file into a CallFrame and caches it
 * by file name, registerScript adds the frame to a shared run list and steps it once at once, and
 * each runScripts call steps every registered frame. A step runs at most one instruction unless
 * the frame is continuous, in which case it recurses to the next instruction until something stops
 * it: a blocking state, a delay, a key wait or the end. While a frame is not unblocked, it stalls
 * on shared GameState flags, on the engine's letterbox edges and on the animation in pendingWait.
 * The script list and cache are static, but registerScript steps through the last constructed
 * instance, so an interpreter must be built before any script is registered. Jumps store target
 * minus one because every executed instruction ends with current++.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ScriptInterpreter
implements Opcodes, Saveable {
    
    /**
     * Frames currently being stepped, shared by every instance; a frame leaves the list on the
     * first step after its live flag goes false.
     */
    private static Vector scripts = new Vector();

    /**
     * One operand stack for all frames: opcode 61 pushes a value, 62 pops one into a new local,
     * and 63 pops a return line, so pushes and pops across frames must stay balanced.
     */
    private Stack valueStack = new Stack();

    /**
     * Maps a file name with its ".sc" suffix to the frame loaded from it; a hit hands back that
     * same frame object, with whatever position and flags it was left with.
     */
    private static Hashtable scriptCache = new Hashtable();
    private GameCanvas2 engine;
    /**
     * Animation a blocking step waits on; opcodes 38 and 59 set it when their wait argument is
     * nonzero, and the stall check clears it once isFinished reports true.
     */
    private AnimationPlayer pendingWait;

    /**
     * Set by each constructor call; the static registerScript steps new scripts through it.
     */
    private static ScriptInterpreter instance;
    
    /**
     * Registers the default globals before publishing this object as the instance that
     * registerScript uses.
     */
    public ScriptInterpreter(GameCanvas2 engine) {
        this.engine = engine;
        registerDefaultVariables();
        instance = this;
    }
    /**
     * Walks both name tables and creates a zero-valued global only for names that
     * findGlobalVariable does not find, so calling it again keeps existing values rather than
     * resetting them.
     */
    public static void registerDefaultVariables() {
        for (int i = 0; i < VarNames.names.length; i++) {
            Variable variable;
            if ((variable = ObjectLoader.findGlobalVariable(VarNames.names[i])) == null) {
                variable = new Variable(VarNames.names[i], 0);
                GameState.variables.put(VarNames.names[i], variable);
            }
        }
        for (int i = 0; i < ExtraVarNames.names.length; i++) {
            Variable variable;
            if ((variable = ObjectLoader.findGlobalVariable(ExtraVarNames.names[i])) == null) {
                variable = new Variable(ExtraVarNames.names[i], 0);
                GameState.variables.put(ExtraVarNames.names[i], variable);
            }
        }
    }

    /**
     * Empties the run list only; cached frames stay in scriptCache.
     */
    public static void clearScripts() {
        scripts.removeAllElements();
    }

    /**
     * A frame already in the list, as judged by contains, is ignored. A new one is marked live,
     * set to its main entry by selectMain, appended, and stepped once through the shared instance.
     */
    public static void registerScript(CallFrame script) {
        if (!scripts.contains(script)) {
            script.live = true;
            script.selectMain();
            scripts.addElement(script);
            if (Debug.enabled) System.out.println("===================reg================");
            for (int i = 0; i < script.shorts.length; i++) {
                if (Debug.enabled) System.out.println(i + " "
                        + Opcodes.names[script.shorts[i]]);
            }
            // The immediate step lets a continuous script run right away until it blocks, delays
            // or ends.
            instance.stepScript(script);
            // Leaves scriptBusy true only when that first step already ended the frame; otherwise
            // it is false.
            GameState.scriptBusy = script.live ? false : true;
        } else {
            if (Debug.enabled) System.out.println("script have been reg-ed already");
        }
    }

    /**
     * After this, every loadScript call reads its file from the stream again.
     */
    public static void clearCache() {
        scriptCache.clear();
    }

    /**
     * A missing ".sc" suffix is appended, so "intro" and "intro.sc" share one cache entry. On a
     * cache hit the player and looping arguments are ignored, and the stored frame is returned
     * with its old continuous setting. The file holds a short line count, then each line's opcode
     * and arguments, then labels, globals and locals. If an IOException is thrown, the frame built
     * so far is returned, or null if none was made, and nothing is cached.
     */
    public static CallFrame loadScript(String filename,
            Customer player, boolean looping) {
        CallFrame script = null;
        if (!filename.endsWith(".sc")) {
            filename += ".sc";
        }
        if (scriptCache.containsKey(filename)) {
            return (CallFrame) scriptCache.get(filename);
        }
        try {
            script = new CallFrame(null);
            script.name = filename;
            script.continuous = looping;
            if (Debug.enabled) {
                System.out.println(filename);
            }
            DataInputStream in = Assets.openStream(filename);

            // Read as a signed short, so it sets the size of the three per-line arrays below.
            short lineCount = in.readShort();
            int i, localCount;

            // stepScript uses the instruction count as its end bound.
            script.instructionCount = lineCount;
            // shorts, values and strings are parallel arrays indexed by line number, and
            // stepScript reads all three through script.current.
            script.shorts = new short[lineCount];
            script.values = new int[lineCount][];
            script.strings = new String[lineCount][];

            short labelCount, globalCount;


            for (i = 0; i < lineCount; i++) {
                int opcode = in.readShort();
                if (Debug.enabled) {
                    System.out.println("line=" + i + " " + Opcodes.names[opcode]);
                }
                script.shorts[i] = (short) opcode;

                // Per-opcode tables give the number of string and int arguments. A count of -1
                // means the line stores its own count as an int: the string count comes first,
                // then the int count, and only after both does readArgs read the arguments.
                int stringCount = Opcodes.stringCounts[opcode];
                int valueCount = Opcodes.valueCounts[opcode];
                if (Debug.enabled) {
                    System.out.println(" cmd var " + stringCount + " " + valueCount);
                }
                if (stringCount == -1) {
                    stringCount = in.readInt();
                }
                // The arrays are sized from the counts, and readArgs fills them to exactly those
                // lengths.
                script.strings[i] = new String[stringCount];
                if (valueCount == -1) {
                    valueCount = in.readInt();
                }
                script.values[i] = new int[valueCount];
                readArgs(script, i, in);
            }

            // Each label record is a UTF name, a type byte and a short value, kept by name in the
            // frame's labels table.
            labelCount = in.readShort();
            for (i = 0; i < labelCount; i++) {
                String name = in.readUTF();
                byte type = in.readByte();
                short value = in.readShort();
                script.labels.put(name, new ScriptVariable(name, type,
                        value));
            }
            // Each global is put into GameState.variables, replacing any entry of the same name,
            // and is also added to the frame's locals.
            globalCount = in.readShort();
            for (i = 0; i < globalCount; i++) {
                String name = in.readUTF();
                int value = in.readInt();
                Variable variable =
                    new Variable(name, value);
                GameState.variables.put(name, variable);
                script.locals.addElement(variable);
            }

            // These variables are added to the frame's locals only and are not put into the global
            // map.
            for (i = 0, localCount = in.readShort(); i < localCount; i++) {
                String name = in.readUTF();
                script.locals.addElement(new Variable(name, in.readInt()));
            }
            in.close();
            // The frame is cached only after the whole file has been read and the stream closed.
            scriptCache.put(filename, script);
        } catch (IOException e) {
        }
        return script;
    }

    /**
     * Reads all the string arguments of one line before its int arguments, which matches the order
     * they are stored in the file.
     */
    private static void readArgs(CallFrame script, int line, DataInputStream in)
    throws IOException {
        for (int i = 0; i < script.strings[line].length; i++) {
            script.strings[line][i] = in.readUTF();
            if (Debug.enabled) {
                System.out.print(script.strings[line][i] + " ");
            }
        }
        for (int i = 0; i < script.values[line].length; i++) {
            script.values[line][i] = in.readInt();
            if (Debug.enabled) {
                System.out.print(script.values[line][i] + " ");
            }
        }
        if (Debug.enabled) {
            System.out.println();
        }
    }

    /**
     * Sets scriptBusy to true first; each step of a live frame sets it back to false, so it stays
     * true only when no frame stepped while live. A frame removed during its step shrinks the
     * list, and the index is moved back so the frame that slides into its place is not skipped.
     */
    public final void runScripts() {
        GameState.scriptBusy = true;
        for (int i = 0; i < scripts.size(); i++) {
            int count = scripts.size();
            stepScript((CallFrame) scripts.elementAt(i));
            // A finished script leaves the list, and the next one moves into its index.
            if (scripts.size() < count) {
                i--;
            }
        }
    }
    /**
     * Runs one instruction of the frame. The live flag: true means the script is
     * still live, and false means it has finished, so the next call takes the else branch, which
     * drops it from the list and clears its locals.
     */
    private void stepScript(CallFrame script) {
        if (script.live) {
            GameState.scriptBusy = false;
            // The script ends at instructionCount - 1, and that slot is not executed by this
            // method.
            if (script.current >= script.instructionCount - 1) {
                script.live = false;
                if (Debug.enabled) {
                    System.out.println("脚本结束");
                }
                return;
            }
            script.live = true;
            // Each delaying call takes 50 from the timestamp and yields while it is still zero or
            // more. A delay of 120 gives 70, then 20, then -30, so the third call clears the flag
            // and runs the next instruction.
            if (script.delaying) {
                script.timestamp -= 50;
                if (script.timestamp >= 0) {
                    return;
                }
                script.delaying = false;
            }
            // Unless the frame is unblocked, it stalls while any of these hold: input is locked, a
            // key or dialog is awaited, the letterbox has not reached its target edges, or a
            // waited-on animation is still running.
            if (!script.unblocked) {
                if (GameState.lockInput || GameState.waitingKey
                        || GameState.showingDialog) {
                    return;
                } else {
                    if (engine.leftEdgeTarget != engine.leftEdge
                            || engine.topEdgeTarget != engine.topEdge
                            || engine.rightEdgeTarget != engine.rightEdge
                            || engine.bottomEdgeTarget != engine.bottomEdge) {
                        return;
                    }
                    if (pendingWait != null) {
                        if (pendingWait.isFinished()) {
                            pendingWait = null;
                        } else {
                            return;
                        }
                    }
                }
            }
            // The opcode selects the case below, and getString and resolve read the current line's
            // arguments by index.
            int cmd = script.shorts[script.current];
            if (Debug.enabled) {
                System.out.println("run. cmd " + script.current + " "
                        + Opcodes.names[cmd] + " " + script.toString());
            }
            switch (cmd) {
            // Sets a variable found by resolveVariable, or creates a global when none is found.
            // Running it again updates the value and adds no duplicate.
            case 0:
                String name = script.getString(0);
                int value = script.resolve(0);
                Variable variable;
                if ((variable = ObjectLoader.resolveVariable(script, name)) == null) {
                    variable = new Variable(name, value);
                    GameState.variables.put(name, variable);
                } else {
                    variable.setValue(value);
                }
                if (Debug.enabled) {
                    System.out.println("def " + name + " " + value);
                }
                break;
            case 1: {
                name = script.getString(0);
                value = script.resolve(0);
                int target = script.resolve(1);
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, name)) != null) {
                    if (v.getValue() != value) {
                        script.current = target - 1;
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(name)) != null) {
                    if (c.value != value) {
                        script.current = target - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(name)) != null) {
                    if (q.status != value) {
                        script.current = target - 1;
                    }
                    break;
                }
                script.current = target - 1;
                break;
            }
            // Same lookup order as the not-equal jump, but it jumps when the named value is less
            // than or equal to the operand.
            case 2: {
                name = script.getString(0);
                value = script.resolve(0);
                int target = script.resolve(1);
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, name)) != null) {
                    if (v.getValue() <= value) {
                        script.current = target - 1;
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(name)) != null) {
                    if (c.value <= value) {
                        script.current = target - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(name)) != null) {
                    if (q.status <= value) {
                        script.current = target - 1;
                    }
                    break;
                }
                script.current = target - 1;
                break;
            }
            // Jumps when the named value is greater than or equal to the operand, using the
            // variable, constant, quest lookup order, and an unknown name jumps.
            case 3: {
                name = script.getString(0);
                value = script.resolve(0);
                int target = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + name + " "
                            + value + " " + target);
                }
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, name)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue()
                                + "?" + value);
                    }
                    if (v.getValue() >= value) {
                        script.current = target - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line "
                                    + script.current);
                        }
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(name)) != null) {
                    if (c.value >= value) {
                        script.current = target - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(name)) != null) {
                    if (q.status >= value) {
                        script.current = target - 1;
                    }
                    break;
                }
                script.current = target - 1;
                break;
            }
            // Passes every string of the line to calcExpression, where the first string names the
            // target and the rest form the postfix expression.
            case 4:
                calcExpression(script, script.strings[script.current]);
                break;
            // Kind 16 plays the image name unchanged; every other kind plays it with a "D" prefix.
            case 9:
                String imageName = script.getString(0);
                int kind = script.resolve(0);
                int dx = script.resolve(1);
                if (kind == 16) {
                    ObjectLoader.playSprite(script, kind, dx, imageName);
                    break;
                } else {
                    ObjectLoader.playSprite(script, kind, dx, "D" + imageName);
                }
                break;
            case 10:
                GameState.lockInput = false;
                break;
            // An empty image name keeps the current text bubble. Setting showingDialog stalls
            // every blocking frame until opcode 12 or other code clears it.
            case 11: {
                imageName = script.getString(0);
                if (!imageName.equals("")) {
                    GameCanvas2.textBubble = new AnimationPlayer("/" + imageName);
                }
                String text = script.getString(1);
                ObjectLoader.setDialogueText(script, text,
                        GameState.screenWidth - 2 * GameCanvas2.creditsX);
                // The text is laid out to the screen width minus twice creditsX, so the dialog is
                // inset by creditsX on both sides.
                GameState.showingDialog = true;
                GameState.dialogDelay = 20;
                GameState.dialogY = GameState.screenHeight;
                break;
            }
            case 12:
                GameState.showingDialog = false;
                break;
            case 13: {
                // Yields after this line, even in continuous mode, and the check at the top of
                // stepScript counts the timestamp down on later calls.
                int timestamp = script.resolve(0);
                script.delaying = true;
                script.timestamp = timestamp;
                break;
            }
            case 14:
                // Stores target minus one so that the increment after the switch lands on the
                // target line.
                script.current = script.resolve(0) - 1;
                break;
            case 15:
                // Sets waitingKey, which stalls blocking frames until a choice clears it.
                showDialog(script);
                break;
            case 16:
                GameState.waitingKey = false;
                break;
            case 17:
                String text = script.getString(0);
                String speaker = script.getString(1);
                String rightLabel = script.getString(2);

                ObjectLoader.setDialogueText(script, text,
                        GameState.screenWidth - 2 * GameCanvas2.creditsX);
                GameState.dialogSpeaker = speaker;
                GameState.dialogText = rightLabel;
                GameState.dialogVisible = true;
                // Resets charsShown to zero so the new text starts again from its first character.
                GameCanvas2.charsShown = 0;
                break;
            case 18:
                GameState.dialogVisible = false;
                break;
            case 19:
                // May move current back one line, and the check after the switch then yields, so
                // the key wait runs again on the next step.
                waitForKey(script);
                break;
            // Only a quest with status 0 is accepted and moved to status 1. A nonzero notify field
            // suppresses the message.
            case 20: {
                int questID = script.resolve(0);
                Quest task;
                if ((task = ObjectLoader.getQuest(questID)).status == 0) {
                    task.status = 1;
                    if (task.notify == 0) {
                        GameState.messages.addElement(
                                new Message("领取任务：" + task.title));
                    }
                } else {
                    if (Debug.enabled)
                        System.out.println("脚本逻辑错误：已经领取任务！");
                }
            }
                break;
            // Sets the quest's status to 2, and adds the completion message only when notify is
            // zero.
            case 21: {
                int questID = script.resolve(0);
                Quest task;
                if ((task = ObjectLoader.getQuest(questID)) != null) {
                    task.status = 2;
                    if (task.notify == 0) {
                        GameState.messages.addElement(
                                new Message("任务" + task.title + "完成"));
                    }
                } else {
                    if (Debug.enabled)
                        System.out.println("脚本逻辑错误：未领取此任务！");
                }
            }
                break;
            case 23:
                script.resolve(0);
                script.resolve(1);
                script.resolve(2);
                GameState.messages.addElement(new Message("战斗！"));
                break;
            case 24:
                placeRandomly(script);
                break;
            case 26:
                script.resolve(0);
                script.resolve(1);
                break;
            case 27: {
                int x = script.resolve(0);
                int y = script.resolve(1);
                ObjectLoader.addSprite(engine, script.getString(0), x, y);
                break;
            }
            case 33:
                ObjectLoader.resetView(engine, -1);
                break;
            case 34: {
                int mode = script.resolve(0);
                ObjectLoader.setMapMode(engine, mode);
                break;
            }
            case 35:
                ObjectLoader.setFlag(script.getString(0), 
                        script.resolve(0) == 0 ? false : true);
                break;
            // Spawns a named actor at the given position with a facing and an action and adds it
            // to the current map. A nonzero wait argument makes blocking frames stall until its
            // sprite finishes.
            case 38: {
                name = script.getString(0);
                int dir = script.resolve(0);
                int x = script.resolve(1);
                int y = script.resolve(2);
                script.resolve(3);
                int action = script.resolve(4);
                boolean wait = script.resolve(5) == 0 ? false : true;
                Customer actor = new Customer(name, action, dir);
                actor.setPosition(x, y);
                engine.screen.map.actors.addElement(actor);
                if (wait) {
                    pendingWait = actor.sprite;
                }
                break;
            }
            // Stops and releases any current track before replacing it, so only one MusicPlayer is
            // held at a time.
            case 40: {
                if (Debug.enabled) System.out.println("ScInterPreter.PlaySound()");
                name = script.getString(0);
                int pos = script.resolve(0);
                if (engine.music != null) {
                    engine.music.stop();
                    engine.music.release();
                }
                engine.music = null;
                engine.music = new MusicPlayer(name, pos);
                // The track is set up either way, and plays only while the sound is on.
                if (GameState.soundOn) {
                    engine.music.play();
                }
                break;
            }
            case 41:
                if (engine.music != null) {
                    engine.music.stop();
                }
                break;
            case 44:
                script.resolve(0);
                script.resolve(1);
                break;
            // Feeds the key to the engine as if it had been pressed, then runs updateInput so the
            // press is processed during this step.
            case 45: {
                int key = script.resolve(0);
                engine.onKeyPressed(key);
                if (Debug.enabled) System.out.println("press " + key);
                engine.updateInput();
                break;
            }
            // Sets the quest's status to 3, and adds the abandon message only when notify is zero.
            case 47: {
                int questID = script.resolve(0);
                Quest task;
                if ((task = ObjectLoader.getQuest(questID)) != null) {
                    task.status = 3;
                    if (task.notify == 0) {
                        GameState.messages.addElement(new Message("放弃任务："
                                + task.title));
                    }
                } else {
                    if (Debug.enabled)
                        System.out.println("脚本逻辑错误：未领取此任务！");
                }
                break;
            }
            // One flag sets both modes: nonzero makes the frame run through instructions without
            // stalling on blocking state, and zero returns it to one stalling step per call.
            case 49:
                boolean flag = script.resolve(0) != 0;
                script.continuous = script.unblocked = flag;
                break;
            case 50:
                script.resolve(0);
                script.resolve(1);
                script.resolve(2);
                break;
            // Returns before current++, so the frame stays on this line with live false, and its
            // next step takes the else branch, which removes it.
            case 52:
                script.live = false;
                return;
            case 54:
                GameState.messages.addElement(new Message("游戏完成！", true));
                break;
            case 55:
                if (Debug.enabled)
                    System.out.println("尚未编写");
                break;
            case 56:
                GameState.messages.addElement(new Message("游戏结束！", true));
                break;
            case 58:
                flag = script.resolve(0) != 0;
                engine.setEnabled(flag);
                break;
            // The string arguments are the animation file and the effect's name, and the ints are
            // a rectangle. The Effect constructor takes them in y, width, height, x order, unlike
            // the order in which they are read.
            case 59: {
                name = script.getString(0);
                String effectName = script.getString(1);
                int sx = script.resolve(0);
                int sy = script.resolve(1);
                int sw = script.resolve(2);
                int sh = script.resolve(3);

                boolean wait = script.resolve(4) == 0 ? false : true;
                Effect effect = new Effect(
                        new AnimationPlayer("/" + name),
                        sy, sw, sh, sx);
                effect.name = effectName;
                GameState.effects.addElement(effect);
                
                if (wait) {
                    pendingWait = effect.animation;
                }
                break;
            }
            // Defines a frame-scoped variable: if findVariable does not find the name, it is
            // pushed onto the frame's stack, otherwise its value is overwritten.
            case 60: {
                name = script.getString(0);
                value = script.resolve(0);
                Variable local = script.findVariable(name);
                if (local == null) {
                    local = new Variable(name, value);
                    script.stack.addElement(local);
                } else {
                    local.setValue(value);
                }
                
                if (Debug.enabled) System.out.println("def local " + name + " " + value);
                break;
            }
            // A numeric name, including a negative one such as "-5", is pushed as a literal. Any
            // other name is pushed as the current value of the variable it resolves to.
            case 61: {
                name = script.getString(0);
                int x = 0;
                try {
                    x = Integer.parseInt(name);
                } catch (Exception e) {
                    x = ObjectLoader.resolveVariable(script, name)
                            .getValue();
                }
                valueStack.push(new Integer(x));
                break;
            }
            // Pops the top operand into a new variable that is added to both the frame's scope
            // stack and its locals.
            case 62: {
                name = script.getString(0);
                int val = ((Integer) valueStack.pop()).intValue();
                Variable v = new Variable(name, val);
                script.stack.addElement(v);
                script.locals.addElement(v);
                break;
            }
            // Acts as a return. With an empty operand stack it ends the frame. Otherwise it pops a
            // scope and jumps to the popped line: a popped 30 stores 29, and the increment makes
            // it 30.
            case 63: {
                if (valueStack.isEmpty()) {
                    script.live = false;
                    if (Debug.enabled) System.out.println("script end!");
                    break;
                } else {
                    script.popScope();
                    int line = ((Integer) valueStack.pop()).intValue();
                    script.current = line - 1;
                }
                break;
            }
            // Opens a new scope that a later opcode 63 closes with popScope.
            case 66:
                script.pushScope();
                break;
            case 67:
                GameState.variables.remove(script.getString(0));
                break;
            // Both effect counters are stored doubled, so a shake of 5 gives shakeFrames 10.
            case 68:
                int frames = script.resolve(0);
                int mode = script.resolve(1);
                GameCanvas2.shakeFrames = frames << 1;
                GameCanvas2.shakeMode = (byte) mode;
                break;
            case 69:
                frames = script.resolve(0);
                // Colours are written as hex text, so "FF0000" parses to 16711680.
                int colorA = Integer.parseInt(script.getString(0), 16);
                int colorB = Integer.parseInt(script.getString(1), 16);
                GameCanvas2.flashFrames = frames << 1;
                GameCanvas2.flashColorA = colorA;
                GameCanvas2.flashColorB = colorB;
                break;
            // Creates a zero-valued global when the name does not resolve, then stores a value
            // from Assets.randomRange between the two operands.
            case 30: {
                name = script.getString(0);
                int from = script.resolve(0);
                int to = script.resolve(1);
                Variable randomVar;
                if ((randomVar = ObjectLoader.resolveVariable(script, name)) == null) {
                    randomVar = new Variable(name, 0);
                    GameState.variables.put(name, randomVar);
                }
                randomVar.setValue(Assets.randomRange(from, to));
                if (Debug.enabled)
                    System.out.println("random " + randomVar.getValue());
                break;
            }
            // Extension commands are chosen by the first int. Flag arguments count as true only
            // when the first string is exactly "T", and page, progress and amount values are
            // parsed from strings.
            case 71: {
                if (Debug.enabled)
                    System.out.println("无扩展接口！");
                int type = script.resolve(0);
                switch (type) {
                case 0:
                    boolean soundOn = script.getString(0).equals("T");
                    GameState.setSoundEnabled(soundOn);
                    break;
                case 1:
                    engine.setScreen(engine.homeView, -1,
                            false, true, true);
                    break;
                case 2:
                    boolean on = script.getString(0).equals("T");
                    engine.screen.setSeatingEnabled(on);
                    break;
                case 3:
                    on = script.getString(0).equals("T");
                    engine.screen.setOrderingEnabled(on);
                    break;
                case 4:
                    on = script.getString(0).equals("T");
                    engine.screen.setCookingEnabled(on);
                    break;
                case 5:
                    on = script.getString(0).equals("T");
                    engine.screen.setServingEnabled(on);
                    break;
                case 6:
                    on = script.getString(0).equals("T");
                    engine.screen.setGuideEnabled(on);
                    break;
                case 7:
                    on = script.getString(0).equals("T");
                    engine.screen.setPaused(on);
                    break;
                case 8:
                    on = script.getString(0).equals("T");
                    engine.screen.setHintEnabled(on);
                    break;
                case 9:
                    engine.setScreen(engine.workView, -1,
                            false, true, false);
                    break;
                case 10:
                    int page = Integer.parseInt(script.getString(0));
                    engine.seatMenu.state = 0;
                    engine.seatMenu.setPage(page);
                    break;
                case 11:
                    page = Integer.parseInt(script.getString(0));
                    engine.setScreen(engine.dishMenu, -1, false, true, false);
                    engine.dishMenu.state = 0;
                    engine.dishMenu.setPage(page);
                    break;
                case 12:
                    page = Integer.parseInt(script.getString(0));
                    engine.setScreen(engine.kitchen, -1,
                            false, true, false);
                    engine.kitchen.state = 0;
                    engine.kitchen.tabIndex = page;
                    engine.kitchen.refreshTab();
                    break;
                case 13:
                    boolean showMessage = script.getString(0).equals("T");
                    engine.screen.setShowMessage(showMessage);
                    break;
                case 14:
                    boolean showMenu = script.getString(0).equals("T");
                    engine.screen.setShowMenu(showMenu);
                    break;
                case 15:
                    engine.screen.map.reset();
                    break;
                case 16:
                    boolean autoPlay = script.getString(0).equals("T");
                    engine.screen.setAutoPlay(autoPlay);
                    break;
                case 17:
                    int eventProgress = Integer.parseInt(script.getString(0));
                    GameScreen.showEvent(eventProgress);
                    break;
                // Sign 0 adds a positive float and sign 1 a negative one. Any other sign does
                // nothing.
                case 18:
                    int sign = Integer.parseInt(script.getString(0));
                    int amount = Integer.parseInt(script.getString(1));
                    if (sign == 0) {
                        engine.screen.addPositiveFloat(amount);
                    } else if (sign == 1) {
                        engine.screen.addNegativeFloat(amount);
                    }
                    break;
                case 19:
                    int choice = Integer.parseInt(script.getString(0));
                    engine.screen.setChoice(choice);
                }
                break;
            }
            case 72: {
                int left = script.resolve(0);
                int top = script.resolve(1);
                int w = script.resolve(2);
                int h = script.resolve(3);

                // The values are percentages of the screen, and multiplying before dividing keeps
                // precision: 50 on a 240-pixel width gives 120. Only the edge targets are set, so
                // while the letterbox edges move toward them, blocking steps return early.
                int x = left * GameState.screenWidth / 100;
                int y = top * GameState.screenHeight / 100;
                int width = w * GameState.screenWidth / 100;
                int height = h * GameState.screenHeight / 100;
                engine.leftEdgeTarget = x;
                engine.topEdgeTarget = y;
                engine.rightEdgeTarget = x + width;
                engine.bottomEdgeTarget = y + height;
                break;
            }
            // Jumps when the named value equals the operand. As in the other conditional jumps, an
            // unknown name jumps.
            case 73:
                name = script.getString(0);
                value = script.resolve(0);
                int target = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + name + " " + value + " " + target);
                }
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, name)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue() + "?" + value);
                    }
                    if (v.getValue() == value) {
                        script.current = target - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line " + script.current);
                        }
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(name)) != null) {
                    if (c.value == value) {
                        script.current = target - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(name)) != null) {
                    if (q.status == value) {
                        script.current = target - 1;
                    }
                    break;
                }
                script.current = target - 1;
                break;
            // Stops and removes every effect whose name equals the first string.
            case 74:
                removeNamedSounds(script);
                break;
            // Jumps when the named value is strictly less than the operand, and an unknown name
            // jumps.
            case 76:
                name = script.getString(0);
                value = script.resolve(0);
                target = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + name + " " + value + " " + target);
                }
                if ((v = ObjectLoader.resolveVariable(script, name)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue() + "?" + value);
                    }
                    if (v.getValue() < value) {
                        script.current = target - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line " + script.current);
                        }
                    }
                    break;
                }
                if ((c = ObjectLoader.findConstant(name)) != null) {
                    if (c.value < value) {
                        script.current = target - 1;
                    }
                    break;
                }
                if ((q = ObjectLoader.findQuest(name)) != null) {
                    if (q.status < value) {
                        script.current = target - 1;
                    }
                    break;
                }
                script.current = target - 1;
                break;
            // Jumps when the named value is strictly greater than the operand, and an unknown name
            // jumps.
            case 77:
                name = script.getString(0);
                value = script.resolve(0);
                target = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + name + " " + value + " " + target);
                }
                if ((v = ObjectLoader.resolveVariable(script, name)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue() + "?" + value);
                    }
                    if (v.getValue() > value) {
                        script.current = target - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line " + script.current);
                        }
                    }
                    break;
                }
                if ((c = ObjectLoader.findConstant(name)) != null) {
                    if (c.value > value) {
                        script.current = target - 1;
                    }
                    break;
                }
                if ((q = ObjectLoader.findQuest(name)) != null) {
                    if (q.status > value) {
                        script.current = target - 1;
                    }
                    break;
                }
                script.current = target - 1;
                break;
            }
            // Every instruction that reaches this point moves on one line, which is why jumps
            // store target minus one and retries move current back.
            script.current++;
            // a key wait yields until its key has come, even in continuous mode
            if (cmd == 19 && GameState.scanning) {
                return;
            }
            // a delay command always yields, even in continuous mode
            if (script.continuous && cmd != 13) {
                // Each continuous instruction adds a nested call, so a long run without a block or
                // delay deepens the Java call stack by one frame per instruction.
                stepScript(script);
            }
        } else {
            // A frame with live false is dropped from the run list and its locals are emptied.
            // Globals it loaded stay in GameState.variables.
            scripts.removeElement(script);
            script.locals.removeAllElements();
        }
    }

    /**
     * Every entry in the effects list is cast to Sound. After a removal the index is moved back so
     * the element that slides into that slot is still checked, which removes all matches and not
     * just the first.
     */
    private static void removeNamedSounds(CallFrame script) {
        String filename = script.getString(0);
        for (int i = 0; i < GameState.effects.size(); i++) {
            Sound e = (Sound) GameState.effects.elementAt(i);
            if (filename.equals(e.name)) {
                e.stop();
                GameState.effects.removeElementAt(i);
                i--;
            }
        }
    }

    // evaluates a postfix expression and stores the result in the target named by params[0]
    private static void calcExpression(CallFrame script, String[] params) {
        // Operands are kept as strings, and each operator's result is pushed back as its decimal
        // text for resolveValue to parse again.
        Stack stack = new Stack();
        Option option = ObjectLoader.findOption(script, params[0]);
        for (int i = 1; i < params.length; i++) {
            String text = params[i];
            if (text.equals("+") || text.equals("-") || text.equals("*")
                    || text.equals("/")) {
                // The right operand is popped first. With ["x","2","3","+","4","*"], 2 and 3 give
                // 5, then 5 and 4 give 20, which is stored in x. Division truncates toward zero,
                // as int division does.
                int right = resolveValue(script, (String) stack.pop());
                int left = resolveValue(script, (String) stack.pop());
                int result = text.equals("+") ? (left + right) :
                    text.equals("-") ? (left - right) :
                    text.equals("*") ? (left * right) : (left / right);
                stack.push(new Integer(result).toString());
            } else {
                stack.push(text);
            }
        }
        // The single remaining entry is resolved, which also lets a one-token expression such as
        // ["x","y"] copy y into x.
        option.setValue(resolveValue(script, (String) stack.pop()));
    }


    /**
     * Text starting with a digit, or with a minus and a digit as a negative result does, is a
     * literal. Anything else is looked up as a variable, then a constant, and gives 0 if neither
     * exists.
     */
    private static int resolveValue(CallFrame script, String text) {
        // A leading digit marks a literal such as "42".
        if (Character.isDigit(text.charAt(0))) {
            return Integer.parseInt(text);
        }
        // Matches negative results such as "-7" that subtraction pushes back, while a lone "-" is
        // not treated as a number.
        if (text.length() > 1 && text.charAt(0) == '-' && Character.isDigit(text.charAt(1))) {
            return Integer.parseInt(text);
        }
        Variable v;
        if ((v = ObjectLoader.resolveVariable(script, text)) != null) {
            return v.getValue();
        }
        Constant constant;
        if ((constant = ObjectLoader.findConstant(text)) != null) {
            return constant.value;
        }
        if (Debug.enabled)
            System.out.println("get null of calc var");
        return 0;
    }

    /**
     * When x or y is -1, random cells are drawn with Assets.randomInt bounded by half the map's
     * columns and half its rows. Drawing repeats until a cell whose collision value is 0 is found,
     * so the loop runs until such a cell turns up.
     */
    private void placeRandomly(CallFrame script) {
        script.resolve(0);
        int x = script.resolve(1);
        int y = script.resolve(2);
        script.resolve(3);
        script.resolve(4);


        if (x == -1 || y == -1) {
            int col, row;
            do {
                col = Assets.randomInt(engine.screen.map.columns >> 1);
                row = Assets.randomInt(engine.screen.map.rows >> 1);
            } while (engine.screen.map.collisionGrid[row][col] != 0);
            if (Debug.enabled) {
                System.out.println("x=" + col + " y=" + row);
            }
        }
        String animationPath = "/" + script.getString(0);
        script.resolve(5);
        script.resolve(6);
        script.resolve(7);
        if (Debug.enabled)
            System.out.println(animationPath);
    }
    
    /**
     * Sets scanning and checks the last scanned key. With no int arguments, any nonzero scanKey is
     * accepted; with arguments, scanKey must equal one of them. An accepted key is stored in the
     * variable named by VarNames.names[0], and scanning and scanKey are cleared. Otherwise current
     * is moved back, so the increment keeps the frame on this line, and stepScript yields because
     * scanning is still true.
     */
    private static void waitForKey(CallFrame script) {
        int[] keys = new int[script.values[script.current].length];
        GameState.scanning = true;
        if (keys.length == 0) {
            if (GameState.scanKey != 0) {
                int key = GameState.scanKey;
                Variable variable;
                if ((variable = ObjectLoader.resolveVariable(script, VarNames.names[0])) == null) {
                    variable = new Variable(VarNames.names[0], key);
                } else {
                    variable.setValue(key);
                }
                // Whether it was resolved or newly made, the variable is put into the global map
                // under that name, so later lookups find the key there.
                GameState.variables.put(VarNames.names[0], variable);
                GameState.scanning = false;
                GameState.scanKey = 0;
            } else {
                // Moves back one line so that current++ in stepScript leaves the frame on this
                // wait.
                script.current--;
            }
        } else {
            for (int i = 0; i < keys.length; i++) {
                keys[i] = script.resolve(i);
            }
            boolean matched = false;
            for (int i = 0; i < keys.length; i++) {
                if (GameState.scanKey == keys[i]) {
                    matched = true;
                }
            }
            if (!matched) {
                script.current--;
            } else {
                int key = GameState.scanKey;
                Variable variable;
                if ((variable = ObjectLoader.resolveVariable(script, VarNames.names[0])) == null) {
                    variable = new Variable(VarNames.names[0], key);
                } else {
                    variable.setValue(key);
                }
                GameState.variables.put(VarNames.names[0], variable);
                GameState.scanning = false;
                GameState.scanKey = 0;
            }
        }
        if (Debug.enabled)
            System.out.println("scan key=" + GameState.scanKey);
    }
    /**
     * Builds a choice menu from the current line: the prompt is laid out to the width of the first
     * region of menu frame 5, the option texts go to menuArgs, and waitingKey stalls blocking
     * frames until a choice clears it.
     */
    private static void showDialog(CallFrame script) {
        String prompt = script.getString(0);
        // strings[0] is the prompt, and the remaining strings are the option texts.
        String[] options = new String[script.strings[script.current].length - 1];
        for (int i = 0; i < options.length; i++) {
            options[i] = script.getString(i + 1);
        }

        boolean normal = true;
        // The prompt gets the default colour code 'D' unless it starts with a colour code.
        for (int i = 0; i < ColorCodes.markers.length; i++) {
            if (prompt.charAt(0) == ColorCodes.markers[i]) {
                normal = false;
                break;
            }
        }
        if (normal) {
            // A prompt without a leading colour code gets 'D' put in front, so "Hello" becomes
            // "DHello".
            prompt = 'D' + prompt;
        }
        GameState.menuItems = GameState.menuSource.getFrame(5).getRegions();
        ObjectLoader.setDialogueText(script, prompt, GameState.menuItems[0].width);
        GameState.menuArgs = options;
        GameState.waitingKey = true;
        // Puts the selection variable from VarNames.names[2] in selectedVar and resets it to 0
        // when it is not already 0, so no earlier choice carries over into the new menu.
        if ((GameState.selectedVar = ObjectLoader.findGlobalVariable(VarNames.names[2]))
                .getValue() != 0) {
            GameState.selectedVar.setValue(0);
        }
    }
    /**
     * Reads and discards one byte, which matches the single byte that save writes.
     */
    public final void load(DataInputStream in) throws IOException {
        in.readByte();
    }

    /**
     * Writes a single byte holding 0, and an IOException from that write is ignored.
     */
    public final void save(DataWriter out) {
        for (int i = 0; i < scripts.size(); i++) {
            scripts.elementAt(i);
        }
        int count = 0;
        try {
            out.output.writeByte(count);
        } catch (IOException e) {
        }
        for (int i = 0; i < scripts.size(); i++) {
            scripts.elementAt(i);
        }
    }

}
