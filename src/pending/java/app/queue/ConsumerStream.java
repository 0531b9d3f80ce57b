package app.queue;

import disposables.Disposable;

/**
 * A bounded queue that can also be disposed as a resource.
 */
public interface ConsumerStream<T> extends BoundedQueue<T>, Disposable {
}
