package app.prefs

interface ToggleStore {
    var isNotificationsEnabled: Boolean
    /**
     * Read-only: callers can check pro status but not set it here.
     */
    val isPro: Boolean
}
