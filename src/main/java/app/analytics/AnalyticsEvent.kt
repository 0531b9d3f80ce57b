package app.analytics

import android.os.Bundle

/**
 * One analytics event: a name, its parameters and the type the caller gave it. send hands it to
 * EventTracker.
 */
class AnalyticsEvent private constructor(
    val name: String,
    val params: Bundle,
    val type: Int,
) {
    /**
     * The key one-shot flags are stored under.
     */
    val key: String get() = name

    fun send() = EventTracker.track(this)

    /**
     * A funnel step is recorded by sending its event.
     */
    fun markComplete() = send()

    class Builder {
        private var name: String = ""
        private val params = Bundle()
        private var type: Int = 1

        fun name(name: String) = apply { this.name = name }

        fun setType(type: Int) = apply { this.type = type }

        fun param(key: String, value: Any?) = apply {
            when (value) {
                is String -> params.putString(key, value)
                is Int -> params.putInt(key, value)
                is Long -> params.putLong(key, value)
                is Double -> params.putDouble(key, value)
                is Float -> params.putFloat(key, value)
                is Boolean -> params.putBoolean(key, value)
                else -> params.putString(key, value?.toString())
            }
        }

        fun putBundle(bundle: Bundle) = apply { params.putAll(bundle) }

        fun build() = AnalyticsEvent(name, Bundle(params), type)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
