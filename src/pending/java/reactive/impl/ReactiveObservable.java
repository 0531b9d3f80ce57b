/*
 * Base observable that can present itself wrapped in OperatorWrapper; a subclass implementing
 * HasSource is first replaced by an OperatorSource over its source, passed through
 * RxPlugins.onConnectableAssembly.
 */
package reactive.impl;

import rx.Observable;

import disposables.Disposable;

import functions.Subscriber;

import operators.HasSource;
import operators.OperatorSource;
import operators.OperatorWrapper;

import plugins.RxPlugins;

public abstract class ReactiveObservable<T> extends Observable<T> {

    private ReactiveObservable<T> toSource() {
        if(this instanceof HasSource) {
            return RxPlugins.onConnectableAssembly(
                    new OperatorSource<>(((HasSource) this).source()));
        }
        return this;
    }

    public Observable<T> toSafeObservable() {
        // The wrapper then passes through RxPlugins.onAssembly, and its result is what callers
        // receive.
        return RxPlugins.onAssembly(new OperatorWrapper<>(toSource()));
    }

    public abstract void subscribeActual(Subscriber<? super Disposable> subscriber);
}
