package app.queue;

import java.util.concurrent.Callable;

/**
 * Narrows Callable so that call declares no checked exception, so callers need no try block.
 */
public interface Task2<T> extends Callable<T> {
    @Override
    T call();
}
