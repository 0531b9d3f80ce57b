package app.stream;

public interface Observable<T> {
    /**
     * Accepts observers of T or any supertype, such as Observer<Object>.
     */
    public void subscribe(Observer<? super T> observer);
}
