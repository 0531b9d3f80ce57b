/*
 * Fluent sink for unnamed single values: each add writes one boolean or string, which may be null,
 * and returns a context for chaining.
 */
package data.descriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ValueEncoderContext {
    @NonNull
    ValueEncoderContext addBoolean(boolean value) throws IOException;

    @NonNull
    ValueEncoderContext addString(@Nullable String value) throws IOException;
}
