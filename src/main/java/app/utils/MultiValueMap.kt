/*
 * Groups values under keys in insertion order, keeping every added value, duplicates included.
 */
package app.utils

class MultiValueMap<K, T> {
    private val map = LinkedHashMap<K, ArrayList<T>>()

    fun getValues(key: K) = map[key]

    fun getKeys() = map.keys

    fun addValue(key: K, value: T) {
        map[key] = map[key] ?: ArrayList()
        map[key]!!.add(value)
    }
}
