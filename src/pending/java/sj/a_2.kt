package sj

import rj.f_2

/** An entry set implementation based on a contains implementation */
abstract class a_2<E : Map.Entry<K, V>, K, V> : f_2<E>() {

  /** This implementation is operational if [d] is implemented */
  final override operator fun contains(element: E): Boolean {
    // Final, so membership always goes through c, which forwards to d.
    return c(element)
  }

  /**
   * Final, so removal always defers to e.
   */
  final override fun remove(element: E): Boolean {
    return e(element)
  }

  fun c(element: E): Boolean {
    return d(element)
  }

  abstract fun d(entry: Map.Entry<K, V>): Boolean
  abstract fun e(entry: Map.Entry<*, *>): Boolean
}
