/*
 * Read-only queries for feature toggles, an instance id, sync timestamps, sync interval and
 * minimum duration in milliseconds.
 */
package app.creator

interface CreatorFlags {
    fun isPreviewEnabled(): Boolean
    fun isReelsEnabled(): Boolean
    fun isTemplatesCacheEnabled(): Boolean
    fun getInstanceId(): String
    fun getLastSyncTimestamp(): Long
    fun getVideoLastSyncTimestamp(): Long
    fun getSyncIntervalMs(): Long
    fun getMinDurationMs(): Long
    fun isExternalCompleteEnabled(): Boolean
}
