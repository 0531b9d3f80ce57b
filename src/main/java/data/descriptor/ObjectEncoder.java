/*
 * Contract for code that writes a value into an encoding context, which may fail with IOException.
 */
package data.descriptor;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ObjectEncoder<T> {
    void encode(@NonNull Object value, @NonNull Object context) throws IOException;
}
