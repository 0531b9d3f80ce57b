/*
 * Cache key that combines a context-derived key with the night-mode bits of the current
 * configuration, so the same context in light and dark mode yields different keys and digests.
 */
package glide.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import util.Util;

import key.Key2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeKey implements Key2 {
    private final int uiMode;
    private final Key2 key;

    private UiModeKey(int uiMode, Key2 key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    @NonNull
    public static Key2 create(@NonNull Context context) {
        final Key2 key = ContextSignature.obtain(context);
        // Masking drops the UI type bits: a uiMode of 0x21 becomes 0x20, so only a night-mode
        // change alters the key.
        final int uiMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeKey(uiMode, key);
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // The inner key is hashed first, then uiMode as four big-endian bytes, so 0x20 adds 00 00
        // 00 20; changing this order changes every digest.
        key.updateDigest(messageDigest);

        final ByteBuffer buffer = ByteBuffer.allocate(4);
        final byte[] data = buffer.putInt(uiMode).array();

        messageDigest.update(data);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UiModeKey
                && uiMode == ((UiModeKey) o).uiMode
                     && key.equals(((UiModeKey) o).key);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal keys on equal hash codes.
        return Util.hashCode(key, uiMode);
    }
}
