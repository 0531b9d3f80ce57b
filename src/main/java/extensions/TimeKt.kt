/*
 * Converts milliseconds to whole minutes with truncation, e.g. 119999 gives 1.
 */
package extensions

import java.util.concurrent.TimeUnit

val Long.toMinutes get() = TimeUnit.MILLISECONDS.toMinutes(this)
