package app.queue;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Joins bounded queue operations with RxJava's Disposable dispose and isDisposed.
 */
public interface ConsumerStream<T> extends BoundedQueue<T>, Disposable {
}
