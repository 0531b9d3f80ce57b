package app.queue;

import org.reactivestreams.Subscriber;

/**
 * A Reactive Streams Subscriber that can also test whether an item matches.
 */
public interface ItemFilter<T> extends Subscriber<T> {
    boolean matches(T item);
}
