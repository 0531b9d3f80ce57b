package app.queue;

import rx.Flowable;

/**
 * Counterpart of FlowSource that exposes its items as a Flowable.
 */
public interface ChannelSource<T> {
    Flowable<T> openChannel();
}
