package consent

/**
 * The screens that want to hear of consent form clicks.
 */
class Listeners private constructor() {

    /** A screen registered for consent form clicks. */
    interface ClickListener

    private val listeners = LinkedHashSet<ClickListener>()

    fun addListener(listener: ClickListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ClickListener) {
        listeners.remove(listener)
    }

    fun getListeners(): Set<ClickListener> = listeners

    companion object {
        private val instance = Listeners()

        @JvmStatic
        fun getInstance(): Listeners = instance
    }
}
