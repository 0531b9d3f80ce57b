package app.diff;

import app.gallery.MediaCache;

/**
 * Folders of the app's media files.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The folder imported images are copied to (files/Photos), where MediaCache creates them.
     */
    public static String getImagesDirectory() {
        return MediaCache.Companion.getInstance().getFilesDir() + "/Photos";
    }
}
