/*
 * Extends MessageQueue with a remainingCapacity query that takes an amount.
 */
package app.queue;

public interface BoundedQueue<T> extends MessageQueue<T> {
    int remainingCapacity(int amount);
}
