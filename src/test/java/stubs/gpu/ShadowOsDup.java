// Stand-in (Robolectric shadow, test scope) for android.system.Os.dup, which Robolectric answers with null.
package stubs.gpu;

import android.system.Os;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the dup(2) system call, which Robolectric leaves empty (it returns null, and
 * ExifInterface then reads from a null descriptor): the descriptor itself is handed back.
 * Registered for every Robolectric run in robolectric.properties.
 */
@Implements(Os.class)
public class ShadowOsDup {

  @Implementation
  protected static FileDescriptor dup(FileDescriptor descriptor) {
    return descriptor;
  }
}
