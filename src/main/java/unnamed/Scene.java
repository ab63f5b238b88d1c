package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A scripted event in the restaurant: intro lines, then options, each with its lines, its result
 * text and its rewards. The running event fills in the working fields as the player goes on.
 *
 * Every line of text starts with its speaker: '0' the actor whose look setActorLook chose (its
 * portrait is shown), '1' the narrator (no portrait).
 *
 * The scripts are read from /scene.bin (big-endian): int count, then per scene UTF code, int
 * sceneType, int intro line count and the lines (UTF), int option count and per option UTF
 * label, UTF lines (stageData: ';' between lines, '|' between two branches of which one is
 * chosen at random), UTF lines of the second branch (stageRows), UTF result text (rewardRows: one
 * text, or two separated by ';' for the two branches); then four ints of rewards (money, unused,
 * popularity, change of every ingredient stock).
 */
public final class Scene {

    /** How often each scene has been started. */
    public static int[] playCounts;

    private static String[] codes;

    private static int[] types;

    private static String[][] introLines;

    private static String[][][] optionTable;

    private static int[][] rewardTable;

    public String code;

    public int sceneType;

    public int frameCount;

    public int stageCount;

    public String[] labels;

    public String[] stageData;

    public String[] stageRows;

    public String[] rewardRows;

    public int[] rewards;

    /** The portrait of the actor who speaks the '0' lines. */
    public Image image;

    // working fields of the running scene
    public int stageIndex;

    public String[] branches;

    public String[][] branchOptions;

    public int[] branchOptionCounts;

    public boolean hasBranches;

    public String[] altOptions;

    public String[] choices;

    public int choiceCount;

    public int branchIndex;

    private String[] lines;

    /** Reads every scene script. */
    public static void init() {
        InputStream in = Scene.class.getResourceAsStream("/scene.bin");
        DataInputStream data = new DataInputStream(in);
        try {
            int count = data.readInt();
            playCounts = new int[count];
            codes = new String[count];
            types = new int[count];
            introLines = new String[count][];
            optionTable = new String[count][][];
            rewardTable = new int[count][4];
            for (int i = 0; i < count; i++) {
                codes[i] = data.readUTF();
                types[i] = data.readInt();
                introLines[i] = new String[data.readInt()];
                for (int k = 0; k < introLines[i].length; k++) {
                    introLines[i][k] = data.readUTF();
                }
                optionTable[i] = new String[data.readInt()][4];
                for (int k = 0; k < optionTable[i].length; k++) {
                    for (int f = 0; f < 4; f++) {
                        optionTable[i][k][f] = data.readUTF();
                    }
                }
                for (int k = 0; k < 4; k++) {
                    rewardTable[i][k] = data.readInt();
                }
            }
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Scene(int id) {
        code = codes[id];
        sceneType = types[id];
        lines = introLines[id];
        frameCount = lines.length;
        stageCount = optionTable[id].length;
        labels = new String[stageCount];
        stageData = new String[stageCount];
        stageRows = new String[stageCount];
        rewardRows = new String[stageCount];
        for (int k = 0; k < stageCount; k++) {
            labels[k] = optionTable[id][k][0];
            stageData[k] = optionTable[id][k][1];
            stageRows[k] = optionTable[id][k][2];
            rewardRows[k] = optionTable[id][k][3];
        }
        rewards = rewardTable[id];
    }

    /** Splits text at every separator. */
    public static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == separator) {
                parts.addElement(text.substring(start, i));
                start = i + 1;
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Takes the portrait of the staff kind and look for the actor's lines. */
    public void setActorLook(int kind, int variant) {
        image = Staff.staffImages[kind][variant];
    }

    /** The text of intro line i. */
    public String getLine(int i) {
        return lines[i].substring(1);
    }

    /** The portrait of intro line i, or null. */
    public Image getFrame(int i) {
        return portrait(lines[i]);
    }

    /** The text of line i of the chosen option (of its chosen branch). */
    public String getChoiceText(int i) {
        return chosenLine(i).substring(1);
    }

    /** The portrait of line i of the chosen option, or null. */
    public Image getFrameImage(int i) {
        return portrait(chosenLine(i));
    }

    private String chosenLine(int i) {
        if (hasBranches) {
            return branchOptions[branchIndex][i];
        }
        return choices[i];
    }

    private Image portrait(String line) {
        return line.charAt(0) == '0' ? image : null;
    }
}
