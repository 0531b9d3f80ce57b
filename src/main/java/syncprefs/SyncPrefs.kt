package syncprefs

/**
 * What CloudSyncController remembers between syncs.
 */
interface SyncPrefs {
    /** Day of year of the last heartbeat the backend answered. */
    var lastHeartBeatDay: Int
    /** Newest account updatedAt already sent. */
    var lastAccountSyncTime: Long
    /** MD5 of the purchases last sent. */
    var purchaseHash: String
}
