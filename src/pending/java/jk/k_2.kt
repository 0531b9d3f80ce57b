package jk

/**
 * Represents a property with type parameter [V], which is a type of the property value.
 */
public interface k_2<out V> : b_2<V> {

}
