/*
 * Merges nine store interfaces into one type for callers needing all of them.
 */
package app.prefs

import app.billing.PreferencesStore

interface UserState :
    FlagStore,
    PreferencesStore,
    SettingsStore,
    ActiveAccountStore,
    CounterStore,
    StampStore,
    ToggleStore,
    NumberStore,
    TextStore
