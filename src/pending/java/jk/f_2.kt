package jk

/**
 * A callable that is also a function returning [R].
 */
public interface f_2<out R> : b_2<R>, Function<R> {
    public val isInline: Boolean

    public val isExternal: Boolean

    public val isOperator: Boolean

    public val isInfix: Boolean
    /**
     * Redeclares b_2.isSuspend without changing its type.
     */
    public override val isSuspend: Boolean
}
