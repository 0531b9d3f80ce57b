package app.queue;

/**
 * Narrows MessageQueue so that poll declares no checked IOException for callers.
 */
public interface PollingQueue<T> extends MessageQueue<T> {
    @Override
    T poll();
}
