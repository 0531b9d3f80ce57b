/*
 * Defines a source that accepts an RxJava Observer of T or any supertype of T.
 */
package app.stream;

import io.reactivex.rxjava3.core.Observer;

public interface Observable<T> {
    public void subscribe(Observer<? super T> observer);
}
