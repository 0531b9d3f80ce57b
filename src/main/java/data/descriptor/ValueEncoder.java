/*
 * Contract for code that encodes a single value into a context, which may fail with IOException.
 */
package data.descriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoder<T> {
    void encode(@NonNull Object value, @NonNull Object context) throws IOException;
}
