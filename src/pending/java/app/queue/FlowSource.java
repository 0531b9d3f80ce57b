package app.queue;

import rx.Observable;

/**
 * Counterpart of ChannelSource that exposes its items as an Observable.
 */
public interface FlowSource<T> {
    Observable<T> openFlow();
}
