/*
 * Read-only list over an enum constant array that uses ordinals for constant-time lookups, and is
 * written out as EnumEntriesSerialized.
 */
package enums

import java.io.Serializable

/**
 * The implementation of [EnumEntries] on the array entries.
 */
internal class EnumEntriesList<T : Enum<T>>(
private val entries: Array<T>
) : AbstractList<T>(), EnumEntries<T>, Serializable {
override val size: Int
get() = entries.size


override operator fun get(index: Int): T {
checkElementIndex(index, entries.size)
return entries[index]
}

/**
 * True only when the array holds this exact constant at its ordinal position.
 */
override fun contains(element: T): Boolean = entries.getOrNull(element.ordinal) == element


override fun indexOf(element: T): Int {
val ordinal = element.ordinal
return if (entries.getOrNull(ordinal) == element) ordinal else -1
}


/**
 * Each constant occurs once, so the last index equals the first.
 */
override fun lastIndexOf(element: T): Int = indexOf(element)
private fun writeReplace(): Any = EnumEntriesSerialized(entries)
}
