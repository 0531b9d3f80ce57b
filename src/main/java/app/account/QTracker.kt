package app.account

/**
 * The tracker post details holds; one instance for the app.
 */
class QTracker private constructor() {

    companion object {
        private val instance = QTracker()

        fun getInstance(): QTracker = instance
    }
}
