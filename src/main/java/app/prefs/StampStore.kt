package app.prefs

interface StampStore {
    var firstLaunchTime: Long
    /**
     * Read-only: the count cannot be reset or bumped through here.
     */
    val launchCount: Int
}
