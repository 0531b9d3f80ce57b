package jk

/**
 * A property read from one receiver.
 *
 * @param T the type of the receiver.
 * @param V the type of the property value.
 */
public interface i_2<T, V> : k_2<V>, Function1<T, V> {
    /**
     * Here a_2 means the nested i_2.a_2, not jk.a_2, because the nested name shadows it.
     */
    public fun c(): a_2<T, V>

    /**
     * Accessor function of this property for a receiver of type [T].
     */
    public interface a_2<T, V> : f_2<V>, Function1<T, V>

    /**
     * Returns the current value of the property.
     *
     * @param receiver instance for which the value is returned
     */
    public fun get(receiver: T): V
}
