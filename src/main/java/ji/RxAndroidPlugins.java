package ji;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.exceptions.Exceptions;

public final class RxAndroidPlugins {

    private static volatile Function<Callable<Scheduler>, Scheduler> a;

    private static volatile Function<Scheduler, Scheduler> b;

    static <T, R> R a(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // Any Throwable from the hook, checked ones included, is rethrown through Exceptions.propagate.
            throw Exceptions.propagate(ex);
        }
    }

    static Scheduler b(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> c) {
        Scheduler scheduler = a(handler, c);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler c(Callable<Scheduler> s) {
        try {
            Scheduler scheduler = s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * With no hook installed, the scheduler comes straight from the callable. Otherwise the hook
     * decides. A null result fails with NullPointerException in both cases.
     */
    public static Scheduler d(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile hook is read once into a local, so a concurrent change cannot slip in
        // between the null check and the use.
        Function<Callable<Scheduler>, Scheduler> f = a;
        if (f == null) {
            return c(defaultScheduler);
        }
        return b(f, defaultScheduler);
    }

    /**
     * With no hook in b, the given scheduler is returned unchanged.
     */
    public static Scheduler e(Scheduler actualScheduler) {
        if (actualScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = b;
        if (f == null) {
            return actualScheduler;
        }
        return a(f, actualScheduler);
    }
}
