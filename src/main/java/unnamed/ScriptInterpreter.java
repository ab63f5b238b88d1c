package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ScriptInterpreter
implements Opcodes, Saveable {
    
    /**
     * The scripts stepped by runScripts. The list is static, so every interpreter shares it.
     */
    private static Vector scripts = new Vector();

    /**
     * One stack per interpreter, used by every script it runs. Opcode 61 pushes, 62 pops into a
     * local, and 63 pops a return line.
     */
    private Stack valueStack = new Stack();

    private static Hashtable scriptCache = new Hashtable();
    private GameCanvas2 engine;
    /**
     * The animation that scripts which are not unblocked wait on; it is cleared once finished.
     */
    private AnimationPlayer pendingWait;

    /**
     * The last constructed interpreter. The static registerScript steps scripts through it.
     */
    private static ScriptInterpreter instance;
    
    public ScriptInterpreter(GameCanvas2 engine) {
        this.engine = engine;
        registerDefaultVariables();
        instance = this;
    }
    /**
     * Creates each predefined name at 0 only when no global of that name exists, so values already
     * set survive when a new interpreter is built.
     */
    public static void registerDefaultVariables() {
        for (int i = 0; i < VarNames.names.length; i++) {
            Variable var;
            if ((var = ObjectLoader.findGlobalVariable(VarNames.names[i])) == null) {
                var = new Variable(VarNames.names[i], 0);
                GameState.variables.put(VarNames.names[i], var);
            }
        }
        for (int i = 0; i < ExtraVarNames.names.length; i++) {
            Variable var;
            if ((var = ObjectLoader.findGlobalVariable(ExtraVarNames.names[i])) == null) {
                var = new Variable(ExtraVarNames.names[i], 0);
                GameState.variables.put(ExtraVarNames.names[i], var);
            }
        }
    }

    public static void clearScripts() {
        scripts.removeAllElements();
    }

    /**
     * Adds a frame only once, marks it live and runs its first step at once. scriptBusy stays true
     * only if the frame is still live. This relies on instance, so a ScriptInterpreter must
     * already be constructed. loadScript returns cached frames, so registering the same file again
     * finds the same object and is ignored while it is still listed.
     */
    public static void registerScript(CallFrame script) {
        if (!scripts.contains(script)) {
            script.done = true;
            script.selectMain();
            scripts.addElement(script);
            if (Debug.enabled) System.out.println("===================reg================");
            for (int i = 0; i < script.shorts.length; i++) {
                if (Debug.enabled) System.out.println(i + " "
                        + Opcodes.names[script.shorts[i]]);
            }
            instance.stepScript(script);
            GameState.scriptBusy = script.done ? false : true;
        } else {
            if (Debug.enabled) System.out.println("script have been reg-ed already");
        }
    }

    public static void clearCache() {
        scriptCache.clear();
    }

    /**
     * Loads and caches a script by file name. ".sc" is added first, so "intro" and "intro.sc"
     * share one cache entry and return the same frame object.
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

            // File layout: the instruction count, the instructions, then labels, globals and
            // locals, each of these three sections headed by a short count.
            short t = in.readShort();
            int i, k;

            // pc holds the instruction count, which stepScript uses as its end bound.
            script.pc = t;
            script.shorts = new short[t];
            script.values = new int[t][];
            script.strings = new String[t][];

            short lbs, lvs;


            for (i = 0; i < t; i++) {
                int n = i;
                int b = in.readShort();
                if (Debug.enabled) {
                    System.out.println("line=" + n + " " + Opcodes.names[b]);
                }
                script.shorts[n] = (short) b;

                // Argument counts per opcode come from tables. A count of -1 means the real count
                // follows in the stream as an int.
                int a = Opcodes.stringCounts[b];
                int b2 = Opcodes.valueCounts[b];
                if (Debug.enabled) {
                    System.out.println(" cmd var " + a + " " + b2);
                }
                if (a == -1) {
                    a = in.readInt();
                }
                script.strings[n] = new String[a];
                if (b2 == -1) {
                    b2 = in.readInt();
                }
                script.values[n] = new int[b2];
                readArgs(script, n, in);
            }

            // Each label is a UTF name, a byte type and a short value.
            lbs = in.readShort();
            for (i = 0; i < lbs; i++) {
                String name = in.readUTF();
                byte type = in.readByte();
                short value = in.readShort();
                script.labels.put(name, new ScriptVariable(name, type,
                        value));
            }
            lvs = in.readShort();
            for (i = 0; i < lvs; i++) {
                String name = in.readUTF();
                int value = in.readInt();
                Variable var =
                    new Variable(name, value);
                // These variables are registered globally and also kept in locals, so they leave
                // locals when the script is removed.
                GameState.variables.put(name, var);
                script.locals.addElement(var);
            }

            // The last section stays private to the frame.
            for (i = 0, k = in.readShort(); i < k; i++) {
                String name = in.readUTF();
                script.locals.addElement(new Variable(name, in.readInt()));
            }
            in.close();
            // Only a fully read script is cached. On IOException the partly filled frame is
            // returned without being cached.
            scriptCache.put(filename, script);
        } catch (IOException e) {
        }
        return script;
    }

    /**
     * Strings are read before values, and this order has to match the file.
     */
    private static void readArgs(CallFrame script, int n, DataInputStream in)
    throws IOException {
        for (int i = 0; i < script.strings[n].length; i++) {
            script.strings[n][i] = in.readUTF();
            if (Debug.enabled) {
                System.out.print(script.strings[n][i] + " ");
            }
        }
        for (int i = 0; i < script.values[n].length; i++) {
            script.values[n][i] = in.readInt();
            if (Debug.enabled) {
                System.out.print(script.values[n][i] + " ");
            }
        }
        if (Debug.enabled) {
            System.out.println();
        }
    }

    /**
     * Sets busy before the pass; a step on a finished script clears it.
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
     * Runs one instruction of the frame. The done flag works inverted: true means the script is
     * still live, and false means it has finished, so the next call takes the else branch, which
     * drops it from the list and clears its locals.
     */
    private void stepScript(CallFrame script) {
        if (script.done) {
            GameState.scriptBusy = false;
            // The script ends once current reaches pc - 1, and that slot is not executed by this
            // method.
            if (script.current >= script.pc - 1) {
                script.done = false;
                if (Debug.enabled) {
                    System.out.println("脚本结束");
                }
                return;
            }
            script.done = true;
            if (script.delaying) {
                // Each call takes 50 off the remaining delay. A delay of 200 returns early on four
                // calls (150, 100, 50, 0), and the next command runs on the fifth.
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
                            // The finished animation is released here, so later steps stop waiting
                            // on it.
                            pendingWait = null;
                        } else {
                            return;
                        }
                    }
                }
            }
            int cmd = script.shorts[script.current];
            if (Debug.enabled) {
                System.out.println("run. cmd " + script.current + " "
                        + Opcodes.names[cmd] + " " + script.toString());
            }
            switch (cmd) {
            case 0:
                String var = script.getString(0);
                int delta = script.resolve(0);
                Variable varv;
                // Defines a global. An unknown name is created in GameState.variables; an existing
                // one keeps its object and only changes value.
                if ((varv = ObjectLoader.resolveVariable(script, var)) == null) {
                    varv = new Variable(var, delta);
                    GameState.variables.put(var, varv);
                } else {
                    varv.setValue(delta);
                }
                if (Debug.enabled) {
                    System.out.println("def " + var + " " + delta);
                }
                break;
            case 1: {
                var = script.getString(0);
                delta = script.resolve(0);
                int t = script.resolve(1);
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, var)) != null) {
                    if (v.getValue() != delta) {
                        // Opcode 1 jumps when the value differs. Names are looked up as a
                        // variable, then a constant, then a quest status, and the first match
                        // decides. A name that matches none of them always takes the jump.
                        script.current = t - 1;
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(var)) != null) {
                    if (c.value != delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(var)) != null) {
                    if (q.status != delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                script.current = t - 1;
                break;
            }
            case 2: {
                var = script.getString(0);
                delta = script.resolve(0);
                int t = script.resolve(1);
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, var)) != null) {
                    // Jumps when the value is less than or equal to the operand. Name lookup works
                    // as in opcode 1.
                    if (v.getValue() <= delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(var)) != null) {
                    if (c.value <= delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(var)) != null) {
                    if (q.status <= delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                script.current = t - 1;
                break;
            }
            case 3: {
                var = script.getString(0);
                delta = script.resolve(0);
                int t = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + var + " "
                            + delta + " " + t);
                }
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, var)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue()
                                + "?" + delta);
                    }
                    // Jumps when the value is greater than or equal to the operand.
                    if (v.getValue() >= delta) {
                        script.current = t - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line "
                                    + script.current);
                        }
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(var)) != null) {
                    if (c.value >= delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(var)) != null) {
                    if (q.status >= delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                script.current = t - 1;
                break;
            }
            case 4:
                calcExpression(script, script.strings[script.current]);
                break;
            case 9:
                String imgs = script.getString(0);
                int side = script.resolve(0);
                int dx = script.resolve(1);
                // Kind 16 uses the image name as given. Every other kind loads the name with a "D"
                // prefix.
                if (side == 16) {
                    ObjectLoader.playSprite(script, side, dx, imgs);
                    break;
                } else {
                    ObjectLoader.playSprite(script, side, dx, "D" + imgs);
                }
                break;
            case 10:
                GameState.lockInput = false;
                break;
            case 11: {
                imgs = script.getString(0);
                // An empty image name keeps the previous dialog animation.
                if (!imgs.equals("")) {
                    GameCanvas2.textBubble = new AnimationPlayer("/" + imgs);
                }
                String text = script.getString(1);
                ObjectLoader.placeObject(script, text,
                        GameState.screenWidth - 2 * GameCanvas2.creditsX);
                GameState.showingDialog = true;
                GameState.dialogDelay = 20;
                // The dialog starts at the screen height with a delay of 20. showingDialog then
                // blocks the script until opcode 12 or other code clears it.
                GameState.dialogY = GameState.screenHeight;
                break;
            }
            case 12:
                GameState.showingDialog = false;
                break;
            case 13: {
                int timestamp = script.resolve(0);
                script.delaying = true;
                // Counted down by 50 on each following step until it drops below zero.
                script.timestamp = timestamp;
                break;
            }
            case 14:
                // Unconditional jump. The target is stored as target - 1 for the increment after
                // the switch.
                script.current = script.resolve(0) - 1;
                break;
            case 15:
                showDialog(script);
                break;
            case 16:
                GameState.waitingKey = false;
                break;
            case 17:
                imgs = script.getString(0);
                String sc1 = script.getString(1);
                String sc2 = script.getString(2);

                ObjectLoader.placeObject(script, imgs,
                        GameState.screenWidth - 2 * GameCanvas2.creditsX);
                GameState.dialogSpeaker = sc1;
                GameState.dialogText = sc2;
                GameState.dialogVisible = true;
                GameCanvas2.charsShown = 0;
                break;
            case 18:
                GameState.dialogVisible = false;
                break;
            case 19:
                waitForKey(script);
                break;
            case 20: {
                int questID = script.resolve(0);
                Quest task;
                // A quest is accepted only from status 0, which moves it to 1. Completion (21)
                // sets 2 and abandoning (47) sets 3. A message is posted only when notify is 0.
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
                int width = script.resolve(0);
                int depth = script.resolve(1);
                ObjectLoader.addSprite(engine, script.getString(0), width, depth);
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
            case 38: {
                var = script.getString(0);
                int dir = script.resolve(0);
                int x = script.resolve(1);
                int y = script.resolve(2);
                script.resolve(3);
                int action = script.resolve(4);
                boolean wait = script.resolve(5) == 0 ? false : true;
                Customer actor = new Customer(var, action, dir);
                actor.setPosition(x, y);
                engine.screen.map.actors.addElement(actor);
                // With the wait flag set, later blocking steps stall until this actor's animation
                // finishes.
                if (wait) {
                    pendingWait = actor.sprite;
                }
                break;
            }
            case 40: {
                if (Debug.enabled) System.out.println("ScInterPreter.PlaySound()");
                var = script.getString(0);
                int pos = script.resolve(0);
                // The old player is stopped and released before the new one starts at pos.
                if (engine.music != null) {
                    engine.music.stop();
                    engine.music.release();
                }
                engine.music = null;
                engine.music = new MusicPlayer(var, pos);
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
            case 45: {
                // The key is injected and input is processed at once, within this step.
                int key = script.resolve(0);
                engine.onKeyPressed(key);
                if (Debug.enabled) System.out.println("press " + key);
                engine.updateInput();
                break;
            }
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
            case 49:
                boolean backup3 = script.resolve(0) != 0;
                // One flag sets both continuous and unblocked, so a script that runs in one go
                // also ignores the usual wait conditions.
                script.continuous = script.unblocked = backup3;
                break;
            case 50:
                script.resolve(0);
                script.resolve(1);
                script.resolve(2);
                break;
            case 52:
                // Ends the script without advancing current, so the next step removes it.
                script.done = false;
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
                backup3 = script.resolve(0) != 0;
                engine.setEnabled(backup3);
                break;
            case 59: {
                var = script.getString(0);
                String tempFile = script.getString(1);
                int sx = script.resolve(0);
                int sy = script.resolve(1);
                int sw = script.resolve(2);
                int sh = script.resolve(3);

                boolean atLast = script.resolve(4) == 0 ? false : true;
                Effect ef = new Effect(
                        new AnimationPlayer("/" + var),
                        sy, sw, sh, sx);
                ef.name = tempFile;
                GameState.effects.addElement(ef);
                
                // A nonzero last value makes later steps wait on this effect's animation in the
                // same way.
                if (atLast) {
                    pendingWait = ef.animation;
                }
                break;
            }
            case 60: {
                var = script.getString(0);
                delta = script.resolve(0);
                Variable vtx = script.findVariable(var);
                // Defines a local. The name is looked up only in this frame, and a new local goes
                // on its scope stack, never into the global table.
                if (vtx == null) {
                    vtx = new Variable(var, delta);
                    script.stack.addElement(vtx);
                } else {
                    vtx.setValue(delta);
                }
                
                if (Debug.enabled) System.out.println("def local " + var + " " + delta);
                break;
            }
            case 61: {
                var = script.getString(0);
                int x = 0;
                try {
                    // A numeric literal is pushed as is, and any other text is read as a variable
                    // name.
                    x = Integer.parseInt(var);
                } catch (Exception e) {
                    x = ObjectLoader.resolveVariable(script, var)
                            .getValue();
                }
                valueStack.push(new Integer(x));
                break;
            }
            case 62: {
                var = script.getString(0);
                // Pops the value pushed by opcode 61 into a new local. The local goes into both
                // the scope stack and the locals list, so it is cleared when the script is
                // removed.
                int val = ((Integer) valueStack.pop()).intValue();
                Variable v = new Variable(var, val);
                script.stack.addElement(v);
                script.locals.addElement(v);
                break;
            }
            case 63: {
                // An empty value stack means there is no line to return to, so the script ends.
                if (valueStack.isEmpty()) {
                    script.done = false;
                    if (Debug.enabled) System.out.println("script end!");
                    break;
                } else {
                    script.popScope();
                    // The top of the value stack is taken as the return line. Values pushed by
                    // opcode 61 must already be popped by opcode 62 before this runs.
                    int line = ((Integer) valueStack.pop()).intValue();
                    script.current = line - 1;
                }
                break;
            }
            case 66:
                script.pushScope();
                break;
            case 67:
                GameState.variables.remove(script.getString(0));
                break;
            case 68:
                int len5 = script.resolve(0);
                int height = script.resolve(1);
                // The first value is doubled and the second is truncated to a byte: 5 and 200 give
                // shiftX 10 and shiftY -56.
                GameCanvas2.shakeFrames = len5 << 1;
                GameCanvas2.shakeMode = (byte) height;
                break;
            case 69:
                height = script.resolve(0);
                // Both strings are hexadecimal, so "ff" gives 255. Text that is not valid hex
                // throws NumberFormatException.
                int hex1 = Integer.parseInt(script.getString(0), 16);
                int hex2 = Integer.parseInt(script.getString(1), 16);
                GameCanvas2.flashFrames = height << 1;
                GameCanvas2.flashColorA = hex1;
                GameCanvas2.flashColorB = hex2;
                break;
            case 30: {
                var = script.getString(0);
                int from = script.resolve(0);
                int to = script.resolve(1);
                Variable ra;
                if ((ra = ObjectLoader.resolveVariable(script, var)) == null) {
                    ra = new Variable(var, 0);
                    GameState.variables.put(var, ra);
                }
                ra.setValue(Assets.randomRange(from, to));
                if (Debug.enabled)
                    System.out.println("random " + ra.getValue());
                break;
            }
            case 71: {
                if (Debug.enabled)
                    System.out.println("无扩展接口！");
                int type = script.resolve(0);
                switch (type) {
                // Flags count as true only for the exact string "T"; anything else means false.
                // Sub-commands 10 to 12 and 17 to 19 parse decimal integers from their strings.
                case 0:
                    boolean sd = script.getString(0).equals("T");
                    GameState.setSoundEnabled(sd);
                    break;
                case 1:
                    engine.setScreen(engine.homeView, -1,
                            false, true, true);
                    break;
                case 2:
                    boolean mc = script.getString(0).equals("T");
                    engine.screen.setSeatingEnabled(mc);
                    break;
                case 3:
                    mc = script.getString(0).equals("T");
                    engine.screen.setOrderingEnabled(mc);
                    break;
                case 4:
                    mc = script.getString(0).equals("T");
                    engine.screen.setCookingEnabled(mc);
                    break;
                case 5:
                    mc = script.getString(0).equals("T");
                    engine.screen.setServingEnabled(mc);
                    break;
                case 6:
                    mc = script.getString(0).equals("T");
                    engine.screen.setGuideEnabled(mc);
                    break;
                case 7:
                    mc = script.getString(0).equals("T");
                    engine.screen.setPaused(mc);
                    break;
                case 8:
                    mc = script.getString(0).equals("T");
                    engine.screen.setHintEnabled(mc);
                    break;
                case 9:
                    engine.setScreen(engine.workView, -1,
                            false, true, false);
                    break;
                case 10:
                    int hint = Integer.parseInt(script.getString(0));
                    engine.seatMenu.state = 0;
                    engine.seatMenu.setPage(hint);
                    break;
                case 11:
                    hint = Integer.parseInt(script.getString(0));
                    engine.setScreen(engine.dishMenu, -1, false, true, false);
                    engine.dishMenu.state = 0;
                    engine.dishMenu.setPage(hint);
                    break;
                case 12:
                    hint = Integer.parseInt(script.getString(0));
                    engine.setScreen(engine.kitchen, -1,
                            false, true, false);
                    engine.kitchen.state = 0;
                    engine.kitchen.tabIndex = hint;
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
                    boolean b16 = script.getString(0).equals("T");
                    engine.screen.setAutoPlay(b16);
                    break;
                case 17:
                    int eventProgress = Integer.parseInt(script.getString(0));
                    GameScreen.showEvent(eventProgress);
                    break;
                case 18:
                    int cmd18 = Integer.parseInt(script.getString(0));
                    int p18 = Integer.parseInt(script.getString(1));
                    if (cmd18 == 0) {
                        engine.screen.addPositiveFloat(p18);
                    } else if (cmd18 == 1) {
                        engine.screen.addNegativeFloat(p18);
                    }
                    break;
                case 19:
                    int choice = Integer.parseInt(script.getString(0));
                    engine.screen.setChoice(choice);
                }
                break;
            }
            case 72: {
                int l = script.resolve(0);
                int t = script.resolve(1);
                int w = script.resolve(2);
                int h = script.resolve(3);

                // The values are percentages of the screen, and multiplying before dividing keeps
                // precision: 50 on a 240-pixel width gives 120. Only the edge targets are set, so
                // while the letterbox edges move toward them, blocking steps return early.
                int x = l * GameState.screenWidth / 100;
                int y = t * GameState.screenHeight / 100;
                int ww = w * GameState.screenWidth / 100;
                int hh = h * GameState.screenHeight / 100;
                engine.leftEdgeTarget = x;
                engine.topEdgeTarget = y;
                engine.rightEdgeTarget = x + ww;
                engine.bottomEdgeTarget = y + hh;
                break;
            }
            case 73:
                var = script.getString(0);
                delta = script.resolve(0);
                int t = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + var + " " + delta + " " + t);
                }
                Variable v;
                if ((v = ObjectLoader.resolveVariable(script, var)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue() + "?" + delta);
                    }
                    // Jumps on equality, the inverse of opcode 1.
                    if (v.getValue() == delta) {
                        script.current = t - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line " + script.current);
                        }
                    }
                    break;
                }
                Constant c;
                if ((c = ObjectLoader.findConstant(var)) != null) {
                    if (c.value == delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                Quest q = null;
                if ((q = ObjectLoader.findQuest(var)) != null) {
                    if (q.status == delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                script.current = t - 1;
                break;
            case 74:
                removeNamedSounds(script);
                break;
            case 76:
                var = script.getString(0);
                delta = script.resolve(0);
                t = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + var + " " + delta + " " + t);
                }
                if ((v = ObjectLoader.resolveVariable(script, var)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue() + "?" + delta);
                    }
                    // Jumps when the value is strictly less than the operand.
                    if (v.getValue() < delta) {
                        script.current = t - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line " + script.current);
                        }
                    }
                    break;
                }
                if ((c = ObjectLoader.findConstant(var)) != null) {
                    if (c.value < delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                if ((q = ObjectLoader.findQuest(var)) != null) {
                    if (q.status < delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                script.current = t - 1;
                break;
            case 77:
                var = script.getString(0);
                delta = script.resolve(0);
                t = script.resolve(1);
                if (Debug.enabled) {
                    System.out.println("jms " + var + " " + delta + " " + t);
                }
                if ((v = ObjectLoader.resolveVariable(script, var)) != null) {
                    if (Debug.enabled) {
                        System.out.println(v.key + "=" + v.getValue() + "?" + delta);
                    }
                    // Jumps when the value is strictly greater than the operand.
                    if (v.getValue() > delta) {
                        script.current = t - 1;
                        if (Debug.enabled) {
                            System.out.println("jump to line " + script.current);
                        }
                    }
                    break;
                }
                if ((c = ObjectLoader.findConstant(var)) != null) {
                    if (c.value > delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                if ((q = ObjectLoader.findQuest(var)) != null) {
                    if (q.status > delta) {
                        script.current = t - 1;
                    }
                    break;
                }
                script.current = t - 1;
                break;
            }
            // Every jump stores target - 1, because this increment then moves current onto the
            // target.
            script.current++;
            // a key wait yields until its key has come, even in continuous mode
            if (cmd == 19 && GameState.scanning) {
                return;
            }
            // a delay command always yields, even in continuous mode
            if (script.continuous && cmd != 13) {
                // In continuous mode the next command runs in the same call. A run of commands
                // executes at once until a wait condition or a delay stops it, and each command
                // adds one level of recursion.
                stepScript(script);
            }
        } else {
            scripts.removeElement(script);
            script.locals.removeAllElements();
        }
    }

    private static void removeNamedSounds(CallFrame script) {
        String filename = script.getString(0);
        // Every entry whose name equals the first string is stopped before it is removed.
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
        Stack stack = new Stack();
        Option option = ObjectLoader.findOption(script, params[0]);
        // The tokens after params[0] are postfix: "x a 2 + 3 *" stores (a + 2) * 3 into x. Each
        // result goes back on the stack as a decimal string and is resolved again by resolveValue.
        for (int i = 1; i < params.length; i++) {
            String text = params[i];
            if (text.equals("+") || text.equals("-") || text.equals("*")
                    || text.equals("/")) {
                // The right operand is popped first, so "10 3 -" gives 7. Division truncates
                // toward zero, so "7 2 /" gives 3, and division by zero throws
                // ArithmeticException.
                int v2 = resolveValue(script, (String) stack.pop());
                int v1 = resolveValue(script, (String) stack.pop());
                int v3 = text.equals("+") ? (v1 + v2) :
                    text.equals("-") ? (v1 - v2) :
                    text.equals("*") ? (v1 * v2) : (v1 / v2);
                stack.push(new Integer(v3).toString());
            } else {
                stack.push(text);
            }
        }
        option.setValue(resolveValue(script, (String) stack.pop()));
    }


    /**
     * Text starting with a digit, or with a minus and a digit as a negative result does, is a
     * literal. Anything else is looked up as a variable, then a constant, and gives 0 if neither
     * exists.
     */
    private static int resolveValue(CallFrame script, String temp) {
        if (Character.isDigit(temp.charAt(0))) {
            return Integer.parseInt(temp);
        }
        if (temp.length() > 1 && temp.charAt(0) == '-' && Character.isDigit(temp.charAt(1))) {
            return Integer.parseInt(temp);
        }
        Variable v;
        if ((v = ObjectLoader.resolveVariable(script, temp)) != null) {
            return v.getValue();
        }
        Constant p;
        if ((p = ObjectLoader.findConstant(temp)) != null) {
            return p.value;
        }
        if (Debug.enabled)
            System.out.println("get null of calc var");
        return 0;
    }

    private void placeRandomly(CallFrame script) {
        script.resolve(0);
        int x = script.resolve(1);
        int y = script.resolve(2);
        script.resolve(3);
        script.resolve(4);


        // With -1 for x or y, cells are drawn from the first half of each map dimension until one
        // holding 0 is found. That area needs at least one such cell, or the loop never ends.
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
     * With no key arguments, any nonzero scanned key is accepted; otherwise only a listed key is.
     * An accepted key is stored in the first predefined variable, and scanning is reset.
     */
    private static void waitForKey(CallFrame script) {
        int[] k = new int[script.values[script.current].length];
        GameState.scanning = true;
        if (k.length == 0) {
            if (GameState.scanKey != 0) {
                int key = GameState.scanKey;
                Variable var;
                if ((var = ObjectLoader.resolveVariable(script, VarNames.names[0])) == null) {
                    var = new Variable(VarNames.names[0], key);
                } else {
                    var.setValue(key);
                }
                GameState.variables.put(VarNames.names[0], var);
                GameState.scanning = false;
                GameState.scanKey = 0;
            } else {
                // Stepping back one makes the following increment land on this same instruction,
                // so it runs again on the next step.
                script.current--;
            }
        } else {
            for (int i = 0; i < k.length; i++) {
                k[i] = script.resolve(i);
            }
            boolean suc = false;
            for (int i = 0; i < k.length; i++) {
                if (GameState.scanKey == k[i]) {
                    suc = true;
                }
            }
            if (!suc) {
                script.current--;
            } else {
                int key = GameState.scanKey;
                Variable var;
                if ((var = ObjectLoader.resolveVariable(script, VarNames.names[0])) == null) {
                    var = new Variable(VarNames.names[0], key);
                } else {
                    var.setValue(key);
                }
                GameState.variables.put(VarNames.names[0], var);
                GameState.scanning = false;
                GameState.scanKey = 0;
            }
        }
        if (Debug.enabled)
            System.out.println("scan key=" + GameState.scanKey);
    }
    private static void showDialog(CallFrame script) {
        String imgs = script.getString(0);
        // strings[0] is the head image, and the remaining strings are the option texts.
        String[] txts = new String[script.strings[script.current].length - 1];
        for (int i = 0; i < txts.length; i++) {
            txts[i] = script.getString(i + 1);
        }
        final String line = imgs;
        final CallFrame script2 = script;
        final String[] txts2 = txts;

        String headFile = line;
        boolean normal = true;
        // The prompt gets the default colour code 'D' unless it starts with a colour code.
        for (int i = 0; i < ColorCodes.markers.length; i++) {
            if (headFile.charAt(0) == ColorCodes.markers[i]) {
                normal = false;
                break;
            }
        }
        if (normal) {
            headFile = 'D' + headFile;
        }
        GameState.menuItems = GameState.menuSource.getFrame(5).getRegions();
        ObjectLoader.placeObject(script2, headFile, GameState.menuItems[0].width);
        GameState.menuArgs = txts2;
        // waitingKey blocks the script until other code clears it, for example opcode 16.
        GameState.waitingKey = true;
        // The selection variable is reset to 0 before each new choice.
        if ((GameState.selectedVar = ObjectLoader.findGlobalVariable(VarNames.names[2]))
                .getValue() != 0) {
            GameState.selectedVar.setValue(0);
        }
    }
    /**
     * Reads the single count byte written by save.
     */
    public final void load(DataInputStream in) throws IOException {
        in.readByte();
    }

    /**
     * Always writes a count of 0, so no running script is stored. load has to read exactly this
     * one byte.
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
