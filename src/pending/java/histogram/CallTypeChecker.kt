/*
 * Maps a histogram call type to one of three flags on the configuration. Any other type returns
 * false, and a message is logged when b_2.q() is true.
 */
package histogram

import app.log.b_2
import x9.q_2

object CallTypeChecker {
    fun isEnabledFor(callType: String, configuration: q_2): Boolean {
        return when (callType) {
            "Cold" -> configuration.f()
            "Cool" -> configuration.d()
            "Warm" -> configuration.i()
            else -> {
                if (b_2.q()) {
                    b_2.k("Unknown histogram call type: $callType")
                }
                false
            }
        }
    }
}
