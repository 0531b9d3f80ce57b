package jk

/**
 * A single-receiver property of [i_2] kind that is also a [k_2].
 *
 * @param T the type of the receiver.
 * @param V the type of the property value.
 */
public interface g_2<T, V> : i_2<T, V>, k_2<V> {
}
