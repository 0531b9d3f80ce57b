package app.queue;

import java.io.IOException;

/**
 * Base queue contract; its poll may throw IOException, which subtypes can narrow.
 */
public interface MessageQueue<T> {
    boolean offer(T key);
    T poll() throws IOException;
    boolean isEmpty();
    void clear();
}
