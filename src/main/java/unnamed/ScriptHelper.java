package unnamed;

/** KitchenScreen's name for ObjectLoader's messages. */
public final class ScriptHelper {
    public static void showMessage(String text, boolean wait) {
        ObjectLoader.showMessage(text, wait);
    }
}
