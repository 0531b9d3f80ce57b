/*
 * Holds a session's id, its creation time and an integer state that starts at 1. Only open creates
 * instances, and any state other than 1 makes isActive false.
 */
package app.session

class Session private constructor(
    private val sessionId: Int,
    private val createdAt: Long,
) {

    // A new session starts in the active state.
    private var state: Int = 1

    /**
     * Recomputed on each read as the current clock minus createdAt.
     */
    val elapsedMillis: Long
        get() = System.currentTimeMillis() - createdAt

    fun getSessionId(): Int = sessionId

    fun isActive(): Boolean = state == 1

    fun setState(state: Int) {
        this.state = state
    }

    override fun toString(): String =
        "Session(id=$sessionId, state=$state)"

    companion object {

        @JvmStatic
        fun open(id: Int, timestamp: Long): Session =
            Session(id, timestamp)
    }
}
