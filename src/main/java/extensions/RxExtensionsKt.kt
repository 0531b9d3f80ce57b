/*
 * Blocks on a Single with a bounded wait, and checks a nullable Disposable so code runs only while
 * it is undisposed.
 */
package extensions

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

internal fun <T : Any> Single<T>.blockingGetWithTimeout(fallback: T, timeout: Long = 300L): T {
    // After timeout ms (300 by default) the timeout error, like any other error, is replaced by
    // fallback.
    return timeout(timeout, TimeUnit.MILLISECONDS)
        .onErrorReturnItem(fallback)
        .blockingGet()
}

internal fun Disposable?.isActive(): Boolean {
    return this != null && !isDisposed
}

/**
 * Returns whether block ran, so callers can branch on a null or disposed Disposable.
 */
internal fun Disposable?.runIfActive(block: () -> Unit): Boolean {
    if (!isActive()) {
        return false
    }
    block()
    return true
}
