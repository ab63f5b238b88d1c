package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Images of the current level, loaded once per path and kept until the level is torn down.
 */
public final class ImageCache {

    private static Hashtable images = new Hashtable();

    /** The image at the resource path, or null when it cannot be loaded. */
    public static Image get(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
                images.put(path, image);
            } catch (IOException e) {
                System.out.println("missing image " + path);
            }
        }
        return image;
    }

    /** Drops every cached image. */
    public static void release() {
        images.clear();
    }
}
