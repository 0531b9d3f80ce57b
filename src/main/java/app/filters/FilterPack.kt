/*
 * Names a filter bundle; packs sort ascending by bundleId, ignoring name.
 */
package app.filters

data class FilterPack constructor(val name: String, val bundleId: Int) : Comparable<FilterPack> {

    override fun compareTo(other: FilterPack): Int {
        return Integer.compare(bundleId, other.bundleId)
    }
}
