/*
 * Joins bounded queue operations with a Reactive Streams Subscription's request and cancel.
 */
package app.queue;

import org.reactivestreams.Subscription;

public interface BoundedChannel<T> extends BoundedQueue<T>, Subscription {
}
