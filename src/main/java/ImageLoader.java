import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar once and keeps them in a cache, either the caller's or its own.
 */
public final class ImageLoader {
    private static final Hashtable cache = new Hashtable();

    public static Image load(Hashtable imageCache, String name) {
        Image image = (Image) imageCache.get(name);
        if (image == null) {
            try {
                image = Image.createImage(name);
                imageCache.put(name, image);
            } catch (IOException e) {
                Logger.log("ImageLoader.load(): can't load " + name, e);
            }
        }
        return image;
    }

    public static Image load(String name) {
        return load(cache, name);
    }

    public static void clearCache() {
        cache.clear();
    }
}
