/*
 * Starts loading an image, or its raw bytes, from a URL on the main thread, reports through an
 * ImageLoadCallback, and returns a LoadReference for that load. By default the flags overloads
 * drop the flags and call the two-argument forms, and hasSvgSupport returns false, so an
 * implementation must override them to use flags or support SVG.
 */
package app.image2;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

public interface ImageLoader {

    @MainThread
    @NonNull
    LoadReference loadImage(@NonNull String url, @NonNull ImageLoadCallback callback);

    @MainThread
    @NonNull
    default LoadReference loadImage(@NonNull String url, @NonNull ImageLoadCallback callback, int flags) {
        return loadImage(url, callback);
    }

    @MainThread
    @NonNull
    LoadReference loadImageBytes(@NonNull String url, @NonNull ImageLoadCallback callback);

    @MainThread
    @NonNull
    default LoadReference loadImageBytes(@NonNull String url, @NonNull ImageLoadCallback callback, int flags) {
        return loadImageBytes(url, callback);
    }

    default Boolean hasSvgSupport() {
        return false;
    }

}
