package unnamed;

/**
 * The script instructions: a name for the debug traces and the count of strings and of values
 * that follow each in a .sc file, by opcode. -1 means the count itself follows as an int.
 */
public interface Opcodes {
    String[] names = {
        "def", "jne", "jle", "jge", "calc", "op5", "op6", "op7", "op8", "sprite",
        "unlock", "dialog", "closeDialog", "delay", "goto", "choice", "closeChoice", "talk", "closeTalk", "waitKey",
        "acceptQuest", "completeQuest", "op22", "battle", "placeRandomly", "op25", "op26", "addSprite", "op28", "op29",
        "random", "op31", "op32", "resetView", "mapMode", "flag", "op36", "op37", "actor", "op39",
        "playMusic", "stopMusic", "op42", "op43", "op44", "pressKey", "op46", "abandonQuest", "op48", "continuous",
        "op50", "op51", "end", "op53", "gameComplete", "op55", "gameOver", "op57", "enable", "effect",
        "local", "push", "pop", "return", "op64", "op65", "scope", "undef", "shake", "flash",
        "op70", "ext", "view", "jeq", "stopSound", "op75", "jlt", "jgt" };
    int[] stringCounts = {
        1, 1, 1, 1, -1, 0, 0, 0, 0, 1,
        0, 2, 0, 0, 0, -1, 0, 3, 0, 0,
        0, 0, 0, 0, 1, 0, 0, 1, 0, 0,
        1, 0, 0, 0, 0, 1, 0, 0, 1, 0,
        1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
        1, 1, 1, 0, 0, 0, 0, 1, 0, 2,
        0, -1, 0, 1, 1, 0, 1, 1 };
    int[] valueCounts = {
        1, 2, 2, 2, 0, 0, 0, 0, 0, 2,
        0, 0, 0, 1, 1, 0, 0, 0, 0, -1,
        1, 1, 0, 3, 8, 0, 2, 2, 0, 0,
        2, 0, 0, 0, 1, 1, 0, 0, 6, 0,
        1, 0, 0, 0, 2, 1, 0, 1, 0, 1,
        3, 0, 0, 0, 0, 0, 0, 0, 1, 5,
        1, 0, 0, 0, 0, 0, 0, 0, 2, 1,
        0, 1, 4, 2, 0, 0, 2, 2 };
}
