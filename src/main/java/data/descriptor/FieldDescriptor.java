/*
 * Describes one named field together with annotations attached to it, keyed by each annotation's
 * type. Instances come either from of, with no properties, or from a builder that collects
 * annotations and then takes an unmodifiable copy. Equality and hash use both the name and the
 * property map, so two descriptors match only when both agree.
 */
package data.descriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map<Class<?>, Object> properties;

    @NonNull
    public static FieldDescriptorBuilder builder(@NonNull String name) {
        return new FieldDescriptorBuilder(name);
    }

    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        // Shares the empty map, so a descriptor made here equals one built with no addProperty
        // calls.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Nullable
    public <T extends Annotation> T getProperty(@NonNull Class<T> property) {
        // Unchecked cast; it holds because addProperty stores each annotation under its own
        // annotationType, so the value for key T is a T, or null when absent.
        return (T) this.properties.get(property);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FieldDescriptor) {
            FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
            // Names compare first; properties are compared only when names match.
            return !this.name.equals(fieldDescriptor.name) ? false : this.properties.equals(fieldDescriptor.properties);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: name hash 10 and map hash 3 give 10 * 31 + 3 = 313, consistent with equals
        // since both inputs come from the compared fields.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only the annotation values; the type keys are implied by them.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static final class FieldDescriptorBuilder {
        private Map<Class<?>, Object> properties = null;
        private final String name;

        FieldDescriptorBuilder(String name) {
            this.name = name;
        }

        @NonNull
        public FieldDescriptor build() {
            // Copies the map on each build, so later addProperty calls on the same builder do not
            // change descriptors already built.
            return new FieldDescriptor(this.name, this.properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(this.properties)));
        }

        @NonNull
        public <T extends Annotation> FieldDescriptorBuilder addProperty(@NonNull T annotation) {
            if (this.properties == null) {
                this.properties = new HashMap<>();
            }
            // Keyed by annotation type, so adding a second annotation of the same type replaces
            // the first.
            this.properties.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
