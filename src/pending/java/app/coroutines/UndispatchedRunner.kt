/*
 * Runs a suspend block directly on the calling thread without dispatching it, then turns its
 * immediate outcome into a completion. One entry point resumes a plain continuation. The other two
 * complete a ScopeCoroutine and return either its value or COROUTINE_SUSPENDED, rethrowing
 * failures, and the timeout variant handles TimeoutCancellationException separately.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

object UndispatchedRunner {

    @Suppress("UNCHECKED_CAST")
    fun <R, T> startCoroutineUndispatched(block: Function2<R, Continuation<T>, Any>, receiver: R, completion: Continuation<T>) {
        // All later resumption goes through whatever continuation the probe returns.
        val completionInterceptor = probeCoroutineCreated(completion)
        val result = try {
            val curContext = completion.context
            // The completion's thread context elements are installed while the block runs
            // synchronously and are restored in finally, even when the block throws.
            val oldValue = updateThreadContext(curContext, null)
            try {
                block(receiver, completionInterceptor)
            } finally {
                restoreThreadContext(curContext, oldValue)
            }
        } catch (e: Throwable) {
            completionInterceptor.resumeWith(Result.failure(e))
            return
        }
        // A suspended block resumes the completion itself later; only an immediate value is
        // delivered here.
        if (result !== COROUTINE_SUSPENDED) completionInterceptor.resumeWith(Result.success(result as T))
    }

    fun <T, R> runUndispatched(cont: ScopeCoroutine<T>, receiver: R, block: Function2<R, Continuation<T>, Any>): Any? {
        val result = try {
            block(receiver, cont)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        // A thrown exception was wrapped as CompletedExceptionally above, so both outcomes go
        // through the same completion; unfinished children make the caller suspend.
        val state = cont.makeCompletingOnce(result)
        when {
            state === COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
            state is CompletedExceptionally -> throw state.cause
            else -> return state.unboxState()
        }
    }

    fun <T, R> runUndispatchedWithTimeout(cont: ScopeCoroutine<T>, receiver: R, block: Function2<R, Continuation<T>, Any>): Any? {
        val result = try {
            block( receiver, cont)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED // early return in case of suspension
        val state = cont.makeCompletingOnce(result)
        when {
            state === COMPLETING_WAITING_CHILDREN -> return COROUTINE_SUSPENDED
            state is CompletedExceptionally -> when (val exception = state.cause) {
                is TimeoutCancellationException -> {
                    // A timeout raised for another coroutine propagates. For this coroutine, the
                    // block's own exception wins if the block threw; otherwise the raw result is
                    // returned below.
                    if (exception.coroutine !== cont) throw exception
                    if (result is CompletedExceptionally) throw result.cause
                }
                else -> throw exception
            }
            else -> return state.unboxState()
        }
        return result
    }
}
