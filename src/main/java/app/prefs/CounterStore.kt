package app.prefs

interface CounterStore {
    var maxRetries: Int
    var timeoutMs: Long
    var startTime: Long
    var endTime: Long
    var pageSize: Int
    var cacheSize: Int
    /**
     * Read-only, while every other counter and time can be reassigned.
     */
    val maxQueueSize: Int
    var pauseTime: Long
    var resumeTime: Long
    var lastResetTime: Long
    var totalDuration: Long
    var elapsedTime: Long
    var lastCheckTime: Long
}
