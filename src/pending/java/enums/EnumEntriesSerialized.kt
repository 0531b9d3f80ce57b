package enums

import java.io.Serializable

/**
 * Serialized form of an enum entries list; it keeps only the enum class and
 * resolves back to that class's entries when read.
 */
internal class EnumEntriesSerialized<E : Enum<E>>(entries: Array<E>) : Serializable {
@Suppress("UNCHECKED_CAST")
private val enumClass: Class<E> = entries.javaClass.componentType!! as Class<E>
/**
 * Only the enum class is written. Reading rebuilds the list from that class's current constants.
 */
private fun readResolve(): Any = enumEntries(enumClass.enumConstants)

private companion object
}
