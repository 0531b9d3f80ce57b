/*
 * Cache key wrapping any non-null object: equality and hashing come from the object's own equals
 * and hashCode, while its digest contribution is its toString text.
 */
package glide.signature;

import androidx.annotation.NonNull;

import util.Preconditions;

import key.Key2;

import java.security.MessageDigest;

public final class ObjectKey implements Key2 {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Only toString output, encoded with the inherited CHARSET, reaches the digest, so the
        // wrapped type's toString decides the digest bytes.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            final ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
       return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
