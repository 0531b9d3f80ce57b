/*
 * Runs each runnable immediately on the calling thread, with no queue or thread switch.
 */
package tasks

import java.util.concurrent.Executor

internal object DirectExecutor : Executor {
override fun execute(runnable: Runnable) {
runnable.run()
}
}
