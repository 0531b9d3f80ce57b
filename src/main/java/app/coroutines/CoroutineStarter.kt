/*
 * Starts a suspend block, or resumes a continuation, through its interceptor with cancellation
 * support. Any throwable raised while doing so is passed to a given continuation as a failure and
 * then rethrown.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

object CoroutineStarter {

    /**
     * Typed Nothing so it can end the catch branch of a Unit-typed expression; the continuation
     * sees the failure and the caller still gets the exception.
     */
    private fun resumeWithException(continuation: Continuation<*>, e: Throwable): Nothing {
        continuation.resumeWith(Result.failure(e))
        throw e
    }

    fun <R, T> startCoroutineCancellable(
            block: suspend (R) -> T,
            receiver: R, completion: Continuation<T>,
            onCancellation: Function1<Throwable, Unit>? = null
    ): Unit = try {
        val c = block.createCoroutineUnintercepted(receiver, completion).intercepted()
        c.resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithException(completion, e)
    }

    fun resumeUndispatched(completion: Continuation<Unit>, caller: Continuation<*>): Unit = try {
        val c = completion.intercepted()
        c.resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithException(caller, e)
    }
}
