/*
 * Helpers for photo files: building timestamped .jpg paths inside the images directory that
 * StorageUtils reports, testing whether a path lies under that directory, and deleting a file
 * reactively with a log entry.
 */
package app.diff;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.Locale;

import app.log3.AppLog;
import app.log3.LogCategory;

public class FileUtils {

    public static Observable<Boolean> deleteFile(String path) {
        // Emits nothing when the path is empty or no file exists there. Otherwise it logs the file
        // name and emits the delete result, true or false. Nothing runs until the Observable is
        // subscribed.
        return Observable.just(path)
                .filter(StringUtils::isNotEmpty)
                .map(File::new)
                .filter(File::exists)
                .doOnNext(FileUtils::logDeletedFile)
                .map(File::delete);
    }

    @NonNull
    public static String createTimestampName() {
        // Gives the current epoch milliseconds followed by .jpg; Locale.ENGLISH keeps the digits
        // ASCII. Two calls in the same millisecond produce the same name.
        return String.format(Locale.ENGLISH, "%d.jpg", System.currentTimeMillis());
    }

    @Nullable
    public static File createPhotoFile() {
        String path = StorageUtils.getImagesDirectory();
        File folder = new File(path);
        // The mkdirs result is ignored; the exists check after it accepts both a new folder and
        // one that was already there. The returned File is only a path, and nothing is written to
        // disk.
        folder.mkdirs();
        if (folder.exists()) {
            String timeStamp = createTimestampName();
            return new File(path, timeStamp);
        }
        return null;
    }

    public static boolean isInAppDirectory(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        String imagesDir = StorageUtils.getImagesDirectory();
        // This is a plain string prefix test, so a sibling folder whose name begins with the
        // images path also matches.
        return path.startsWith(imagesDir);
    }

    private static void logDeletedFile(File file) {
        AppLog.logCrashlytics(LogCategory.APP, "!!!Delete file: " + file.getName());
    }

    @Nullable
    public static File createPhotoFileOrNull() {
        String path = StorageUtils.getImagesDirectory();
        File folder = new File(path);
        folder.mkdirs();
        if (folder.exists()) {
            String timeStamp = createTimestampName();
            return new File(path, timeStamp);
        }
        return null;
    }
}
