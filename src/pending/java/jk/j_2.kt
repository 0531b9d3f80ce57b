package jk

/**
 * A property read from two receivers.
 *
 * @param D the type of the first receiver.
 * @param E the type of the second receiver.
 * @param V the type of the property value.
 */
public interface j_2<D, E, V> : k_2<V>, Function2<D, E, V> {
    /**
     * Returns the current value of the property.
     *
     * @param receiver1 first receiver for which the value is returned
     * @param receiver2 second receiver for which the value is returned
     */
    public fun n(receiver1: D, receiver2: E): V

    /**
     * Returns the nested j_2.a_2. n takes the D receiver first, matching the Function2 order D, E.
     */
    public fun c(): a_2<D, E, V>

    /**
     * Accessor function of this property for receivers of types [D] and [E].
     */
    public interface a_2<D, E, V> : f_2<V>, Function2<D, E, V>
}
