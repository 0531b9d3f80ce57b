/*
 * Provides an empty inline function, callable from Java as a static method.
 */
package util2

object Noop {
    @JvmStatic
    inline fun noOp() {}
}
