package jk

/**
 * A callable declaration that can be invoked through [call] or [callBy].
 * [R] is the type of the call result.
 */
public interface b_2<out R> : a_2 {
    public val visibility: KVisibility?

    public val isAbstract: Boolean

    /**
     * Elements are typed Any?, so callers must cast them themselves.
     */
    public val typeParameters: List<Any?>

    public val returnType: l_2

    public val parameters: List<Any?>

    /**
     * Calls this callable with the specified arguments and returns the result.
     */
    public fun call(vararg args: Any?): R

    /**
     * Calls this callable with the specified argument map and returns the result.
     */
    public fun callBy(args: Map<Any?, Any?>): R
    /**
     * isFinal, isOpen and isAbstract are separate flags, so more than one may be true.
     */
    public val isFinal: Boolean

    public val isOpen: Boolean

    public val isSuspend: Boolean
}
