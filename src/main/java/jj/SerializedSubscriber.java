package jj;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Serializes signals to b. Any signal that arrives while another thread is emitting (e true) goes
 * into queue f, and the emitting thread delivers it. g marks termination.
 */
public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {

    final Subscriber<? super T> b;

    final boolean c;

    Subscription d;

    boolean e;
    AppendOnlyLinkedArrayList<Object> f;

    volatile boolean g;

    public SerializedSubscriber(Subscriber<? super T> actual) {
        this(actual, false);
    }

    public SerializedSubscriber(Subscriber<? super T> actual, boolean delayError) {
        this.b = actual;
        this.c = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(d, s)) {
            d = s;

            b.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T element) {
        if (g) {
            return;
        }
        // A null element cancels the upstream and turns into an error, not a delivery.
        if (element == null) {
            d.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (g) {
                return;
            }
            // Another thread is emitting, so the element is queued instead of calling b
            // concurrently.
            if (e) {
                AppendOnlyLinkedArrayList<Object> q = f;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    f = q;
                }
                q.add(NotificationLite.next(element));
                return;
            }

            e = true;
        }

        // Delivered outside the lock. This thread then owns emission until a() finds the queue
        // empty.
        b.onNext(element);

        a();
    }

    @Override
    public void onError(Throwable e) {
        // Errors after termination are handed to RxJavaPlugins.onError, never to downstream.
        if (g) {
            RxJavaPlugins.onError(e);
            return;
        }
        boolean reportError = false;
        synchronized (this) {
            if (g) {
                reportError = true;
            } else {
                if (this.e) {
                    g = true;
                    AppendOnlyLinkedArrayList<Object> q = f;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        f = q;
                    }

                    Object error = NotificationLite.error(e);
                    // With delayError the error is appended after queued items. Otherwise it is
                    // stored through q.e.
                    if (c) {
                        q.add(error);
                    } else {
                        q.setFirst(error);
                    }
                    return;
                }

                g = true;
                this.e = true;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(e);
            return;
        }

        b.onError(e);
    }

    @Override
    public void onComplete() {
        if (g) {
            return;
        }
        synchronized (this) {
            if (g) {
                return;
            }
            // Completion is queued behind any pending items so that ordering is kept.
            if (e) {
                AppendOnlyLinkedArrayList<Object> q = f;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    f = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            g = true;
            e = true;
        }

        b.onComplete();
    }

    // Delivers queued signals until the queue is empty or a terminal signal was emitted.
    void a() {
        AppendOnlyLinkedArrayList<Object> q;
        for (;;) {
            synchronized (this) {
                q = f;
                if (q == null) {
                    // e is cleared only under the lock with nothing queued, so no queued signal is
                    // stranded.
                    e = false;
                    return;
                }
                f = null;
            }

            if (q.accept(b)) {
                return;
            }
        }
    }

    @Override
    public void request(long n) {
        // Forwards to the upstream and needs onSubscribe to have set d first.
        d.request(n);
    }

    @Override
    public void cancel() {
        d.cancel();
    }
}
