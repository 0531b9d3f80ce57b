package jk

/**
 * A property without receivers.
 *
 * @param V the type of the property value.
 */
public interface h_2<out V> : k_2<V>, Function0<V> {
    /**
     * Returns the current value of the property.
     */
    public fun get(): V
}
