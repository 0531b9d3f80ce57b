// Stand-in (Robolectric shadow, test scope) for the platform's media demuxer behind android.media.MediaExtractor.
package stubs.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's extractor only knows the data sources a test registers; the app's own clips (the
 * files it trims and joins) are made at run time. This one reads any existing file as a single
 * video track whose samples are the file's bytes. Registered in robolectric.properties.
 */
@Implements(MediaExtractor.class)
public class ShadowFileMediaExtractor extends ShadowMediaExtractor {

  private static final Set<String> known = ConcurrentHashMap.newKeySet();

  @Implementation
  @Override
  protected void setDataSource(String path) {
    File file = new File(path);
    if (file.isFile() && known.add(path)) {
      try {
        addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 320, 240),
            Files.readAllBytes(file.toPath()));
      } catch (IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
    }
    super.setDataSource(path);
  }

  /** As the platform since API 21: the sample goes at offset, and position and limit frame the data just read. */
  @Implementation
  @Override
  protected int readSampleData(ByteBuffer buffer, int offset) {
    buffer.clear().position(offset);
    int size = super.readSampleData(buffer, offset);
    if (size >= 0) {
      buffer.limit(offset + size).position(offset);
    }
    return size;
  }
}
