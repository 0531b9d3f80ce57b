/*
 * Suspends until a Play services Task finishes, returning its result, rethrowing its exception, or
 * cancelling the coroutine when the Task was cancelled.
 */
package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun <T : Any> Task<T>.await(): T = awaitImpl(this, null)
private suspend fun <T : Any> awaitImpl(
task: Task<T>,
cancellationTokenSource: CancellationTokenSource?
): T {
// An already finished Task is resolved at once, without registering a listener.
if (task.isComplete) {
val e = task.exception
return if (e != null) {
throw e
} else if (task.isCanceled) {
throw CancellationException("Task $task was cancelled normally.")
} else {
@Suppress("UNCHECKED_CAST")
task.result as T
}
}
return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
task.addOnCompleteListener(DirectExecutor) {
val result = task.exception
if (result == null) {
if (task.isCanceled) cont.cancel() else cont.resume(task.result)
} else {
cont.resumeWithException(result)
}
}
// await passes null, so cancelling the coroutine leaves the Task itself running.
if (cancellationTokenSource != null) {
cont.invokeOnCancellation { cancellationTokenSource.cancel() }
}
}
}
