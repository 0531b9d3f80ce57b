package ji;

import ii.y_2;

import java.util.concurrent.Callable;

import ni.g_2;

public final class a_2 {

    private static volatile g_2<Callable<y_2>, y_2> a;

    private static volatile g_2<y_2, y_2> b;

    static <T, R> R a(g_2<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            // Any Throwable from the hook, checked ones included, is rethrown through mi.a_2.a.
            throw mi.a_2.a(ex);
        }
    }

    static y_2 b(g_2<Callable<y_2>, y_2> handler, Callable<y_2> c) {
        y_2 scheduler = a(handler, c);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static y_2 c(Callable<y_2> s) {
        try {
            y_2 scheduler = s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw mi.a_2.a(ex);
        }
    }

    /**
     * With no hook installed, the scheduler comes straight from the callable. Otherwise the hook
     * decides. A null result fails with NullPointerException in both cases.
     */
    public static y_2 d(Callable<y_2> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // The volatile hook is read once into a local, so a concurrent change cannot slip in
        // between the null check and the use.
        g_2<Callable<y_2>, y_2> f = a;
        if (f == null) {
            return c(defaultScheduler);
        }
        return b(f, defaultScheduler);
    }

    /**
     * With no hook in b, the given scheduler is returned unchanged.
     */
    public static y_2 e(y_2 actualScheduler) {
        if (actualScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        g_2<y_2, y_2> f = b;
        if (f == null) {
            return actualScheduler;
        }
        return a(f, actualScheduler);
    }
}
