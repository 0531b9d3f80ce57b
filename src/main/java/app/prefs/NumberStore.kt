package app.prefs

interface NumberStore {
    /**
     * Permille values are thousandths, so 1000 means the whole.
     */
    var downPermille: Int
    var upPermille: Int
    var flapCount: Int
    var lastFlapTime: Long
}
