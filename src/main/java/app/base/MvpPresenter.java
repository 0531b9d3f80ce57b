package app.base;

/**
 * Drives view V from attachView until dispose.
 */
public interface MvpPresenter<V> {
    void attachView(V view);

    void dispose();
}
