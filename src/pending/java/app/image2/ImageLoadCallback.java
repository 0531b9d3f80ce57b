/*
 * Callback whose image events all have empty defaults, so a subclass overrides only the ones it
 * needs; each is marked to run on the UI thread.
 */
package app.image2;

import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public class ImageLoadCallback {

    @UiThread
    public void onRequestComplete(@NonNull ImageRequest request) {
        // Override
    }

    @UiThread
    public void onSvgLoaded(@NonNull PictureDrawable pictureImageDrawable) {
        // Override
    }

    @UiThread
    public void onReady() {
        // Override
    }

}
