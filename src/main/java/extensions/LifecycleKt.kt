/*
 * True only for RESUMED, the highest lifecycle state.
 */
package extensions

import androidx.lifecycle.Lifecycle

fun Lifecycle.State.isAtLeastResumed() = isAtLeast(Lifecycle.State.RESUMED)
