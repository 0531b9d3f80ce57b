/*
 * Opens connections through the standard URL.openConnection call.
 */
package net.melroro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultConnectionFactory implements ConnectionFactory {
    @Override
    @Nullable
    public HttpURLConnection openConnection(@NonNull URL url) throws IOException {
        // openConnection returns a plain URLConnection; a URL whose scheme is not http or https
        // yields another type and this cast throws ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }
}
