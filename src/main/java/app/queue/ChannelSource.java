package app.queue;

import io.reactivex.rxjava3.core.Flowable;

/**
 * Supplies items as an RxJava Flowable through one factory method.
 */
public interface ChannelSource<T> {
    Flowable<T> openChannel();
}
