package jj;

import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.rxjava3.internal.util.NotificationLite;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Serializes signals to downstream. Any signal that arrives while another thread is emitting
 * (emitting true) goes into queue, and the emitting thread delivers it. done marks termination.
 */
public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {

    final Subscriber<? super T> downstream;

    final boolean delayError;

    Subscription upstream;

    boolean emitting;
    AppendOnlyLinkedArrayList<Object> queue;

    volatile boolean done;

    public SerializedSubscriber(Subscriber<? super T> actual) {
        this(actual, false);
    }

    public SerializedSubscriber(Subscriber<? super T> actual, boolean delayError) {
        this.downstream = actual;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(upstream, s)) {
            upstream = s;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(T element) {
        if (done) {
            return;
        }
        // A null element cancels the upstream and turns into an error, not a delivery.
        if (element == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Another thread is emitting, so the element is queued instead of calling downstream
            // concurrently.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(element));
                return;
            }

            emitting = true;
        }

        // Delivered outside the lock. This thread then owns emission until emitLoop() finds the
        // queue empty.
        downstream.onNext(element);

        emitLoop();
    }

    @Override
    public void onError(Throwable e) {
        // Errors after termination are handed to RxJavaPlugins.onError, never to downstream.
        if (done) {
            RxJavaPlugins.onError(e);
            return;
        }
        boolean reportError = false;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                if (emitting) {
                    done = true;
                    AppendOnlyLinkedArrayList<Object> q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList<Object>(4);
                        queue = q;
                    }

                    Object error = NotificationLite.error(e);
                    // With delayError the error is appended after queued items. Otherwise it is
                    // stored through q.setFirst.
                    if (delayError) {
                        q.add(error);
                    } else {
                        q.setFirst(error);
                    }
                    return;
                }

                done = true;
                emitting = true;
            }
        }
        if (reportError) {
            RxJavaPlugins.onError(e);
            return;
        }

        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            // Completion is queued behind any pending items so that ordering is kept.
            if (emitting) {
                AppendOnlyLinkedArrayList<Object> q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            done = true;
            emitting = true;
        }

        downstream.onComplete();
    }

    // Delivers queued signals until the queue is empty or a terminal signal was emitted.
    void emitLoop() {
        AppendOnlyLinkedArrayList<Object> q;
        for (;;) {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    // emitting is cleared only under the lock with nothing queued, so no queued
                    // signal is stranded.
                    emitting = false;
                    return;
                }
                queue = null;
            }

            if (q.accept(downstream)) {
                return;
            }
        }
    }

    @Override
    public void request(long n) {
        // Forwards to the upstream and needs onSubscribe to have set upstream first.
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }
}
