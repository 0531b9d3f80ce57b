package app.prefs

interface TextStore {
    var region: String

    // Write-only: the stored timestamp is never read back through this interface.
    fun saveLastSyncTimestamp(timestamp: Long)
    /**
     * Frequency is kept as a String, not a numeric interval.
     */
    var syncFrequency: String
    var language: String

    // Write-only, like saveLastSyncTimestamp.
    fun saveLastRegionChange(timestamp: Long)
}
