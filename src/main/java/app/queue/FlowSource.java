package app.queue;

import io.reactivex.rxjava3.core.Observable;

/**
 * Supplies items as an RxJava Observable through one factory method.
 */
public interface FlowSource<T> {
    Observable<T> openFlow();
}
