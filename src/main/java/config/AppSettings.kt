package config

/**
 * Rate-us and update-dialog state kept by the core preferences.
 */
interface AppSettings {
    var isRateRated: Boolean
    var rateInterval: Int
    var updateMandatory: Boolean
    var updateAvailable: Boolean
    var updateLastShownSession: Int
    var rateLastShownSession: Int
}
