package jk

/**
 * Reflective description of a type.
 */
public interface l_2 : a_2 {
    /**
     * b may return null; h may return an empty list.
     */
    public fun b(): d_2?

    public fun h(): List<m_2>

    public fun a(): Boolean
}
