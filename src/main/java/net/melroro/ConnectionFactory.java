/*
 * Opens an HttpURLConnection for a URL, so callers can substitute how connections are created.
 */
package net.melroro;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionFactory {
    @Nullable
    HttpURLConnection openConnection(@NonNull URL url) throws IOException;
}
