package android

import ii.z_2
import ki.a_2
import li.c_2
import java.util.concurrent.TimeUnit

internal fun <T> z_2<T>.blockingGetWithTimeout(fallback: T, timeout: Long = 300L): T {
    return M(timeout, TimeUnit.MILLISECONDS, a_2.a())
        .F(fallback)
        .e()
}

internal fun c_2?.isActive(): Boolean {
    // A null receiver is never active.
    return this != null && !b()
}

internal fun c_2?.runIfActive(block: () -> Unit): Boolean {
    // The result reports whether block actually ran.
    if (!isActive()) {
        return false
    }
    block()
    return true
}
