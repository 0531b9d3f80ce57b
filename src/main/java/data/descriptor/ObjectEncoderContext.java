/*
 * Fluent sink for named fields: each add method writes one value under a FieldDescriptor and
 * returns a context so calls can be chained. Implementations may throw IOException on any write.
 */
package data.descriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ObjectEncoderContext {
    @NonNull
    ObjectEncoderContext addBoolean(@NonNull FieldDescriptor fieldDescriptor, boolean value) throws IOException;

    @NonNull
    ObjectEncoderContext addDouble(@NonNull FieldDescriptor fieldDescriptor, double value) throws IOException;

    @NonNull
    ObjectEncoderContext addInt(@NonNull FieldDescriptor fieldDescriptor, int value) throws IOException;

    @NonNull
    ObjectEncoderContext addLong(@NonNull FieldDescriptor fieldDescriptor, long value) throws IOException;

    /**
     * The only method whose value may be null.
     */
    @NonNull
    ObjectEncoderContext addObject(@NonNull FieldDescriptor fieldDescriptor, @Nullable Object value) throws IOException;
}
