package app.base;

/**
 * A screen driven by presenter P; messages and errors are shown to the user.
 */
public interface MvpView<P> {
    void showMessage(String message);

    void showError(String message);
}
