package app.prefs

/**
 * Mixed into UserState alongside the other store interfaces.
 */
interface LabelHolder {
    var label: String
}
