package insights

import app.prefs.StampStore
import timing.InsightTiming

/**
 * The remote A/B group for guide notifications: group 0 gets none, the short-guides groups get one
 * at the daily slot.
 */
sealed class InsightGroup(private val store: StampStore) {
    abstract fun isEnabled(): Boolean

    fun getTiming(): InsightTiming = InsightTiming(store)

    class Default(store: StampStore) : InsightGroup(store) {
        override fun isEnabled() = false
    }

    class ShortGuides(store: StampStore) : InsightGroup(store) {
        override fun isEnabled() = true
    }
}
