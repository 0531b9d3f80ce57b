/*
 * Lets optional hooks replace the main-thread Scheduler. initMainThreadScheduler resolves a
 * default Callable, either directly or through onInitMainThreadHandler, and rejects a null result.
 * onMainThreadScheduler passes an existing scheduler through onMainThreadHandler. Each method
 * reads its hook into a local once, so the null check and the call see the same function.
 */
package ji;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.exceptions.Exceptions;

public final class RxAndroidPlugins {

    /**
     * The hook gets the Callable itself, not its result, so it decides whether the default is ever
     * built.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;

    private static volatile Function<Scheduler, Scheduler> onMainThreadHandler;

    static <T, R> R apply(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // Any Throwable from the hook, checked ones included, is rethrown through Exceptions.propagate.
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * A null from the hook is reported with the same message as a Callable that returned null.
     */
    static Scheduler applyRequireNonNull(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> c) {
        Scheduler scheduler = apply(handler, c);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler callRequireNonNull(Callable<Scheduler> s) {
        try {
            // The NullPointerException thrown below is caught by the catch here.
            // Exceptions.propagate rethrows it unchanged because it is a RuntimeException, while
            // checked exceptions from call() are wrapped.
            Scheduler scheduler = s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler initMainThreadScheduler(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // With no hook set, the default Callable is invoked directly.
        Function<Callable<Scheduler>, Scheduler> f = onInitMainThreadHandler;
        if (f == null) {
            return callRequireNonNull(defaultScheduler);
        }
        return applyRequireNonNull(f, defaultScheduler);
    }

    /**
     * With no hook in onMainThreadHandler, the given scheduler is returned unchanged.
     */
    public static Scheduler onMainThreadScheduler(Scheduler actualScheduler) {
        if (actualScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = onMainThreadHandler;
        if (f == null) {
            return actualScheduler;
        }
        return apply(f, actualScheduler);
    }
}
