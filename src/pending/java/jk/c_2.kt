package jk

/**
 * Reflective view of a class.
 *
 * @param T the type of the class.
 */
public interface c_2<T : Any> : e_2, a_2, d_2 {
    /**
     * Both g and f may return null.
     */
    public fun g(): String?

    public fun f(): String?

    public fun d(value: Any?): Boolean
}
