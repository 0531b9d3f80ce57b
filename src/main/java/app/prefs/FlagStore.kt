package app.prefs

interface FlagStore {
    var isOnboarded: Boolean
    var isReady: Boolean
    var isFirstRun: Boolean
    var isEnabledFlag: Boolean
    var isVisible: Boolean
    var isOpen: Boolean
    var isActive: Boolean
    var isEnabled: Boolean
    var isPremium: Boolean
    var isAdaptive: Boolean
    var isSynced: Boolean
    var isPaused: Boolean
    var isMuted: Boolean
    var isLocked: Boolean
    var isDarkTheme: Boolean
    var isVibrationEnabled: Boolean
    var isSoundEnabled: Boolean
    var isAutoStart: Boolean
    var isCompact: Boolean
    var isExpanded: Boolean
    var isTutorialShown: Boolean
    var isRated: Boolean
    /**
     * Callers can only read isConfigured, isSetupComplete and isSupported. Every other flag, the
     * times and selectedIndex are writable.
     */
    val isConfigured: Boolean
    val isSetupComplete: Boolean
    val isSupported: Boolean
    var deviceName: String
    var installTime: Long
    var lastOpenTime: Long
    var lastUpdateTime: Long
    var selectedIndex: Int
}
