/*
 * Acts as a retryWhen handler that waits rule[i] seconds before retry i+1 and passes the error
 * downstream once the rule runs out. With the default rule, the waits are 1, 3 and 5 s, and the
 * fourth error ends the stream.
 */
package app.retry

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(
    private val rule: LongArray = longArrayOf(1, 3, 5),
    private val retryIn: (Long) -> Unit = {},
) : Function<Flowable<Throwable>, Flowable<*>> {

    // This is never reset, so one instance shared across subscriptions shares a single retry
    // budget.
    private var retryCount: Int = 0

    override fun apply(attempts: Flowable<Throwable>): Flowable<*> {
        return attempts.flatMap { throwable ->
            val index = retryCount
            if (index < rule.size) {
                retryCount = index + 1
                val delay = rule[index]
                // retryIn gets the delay before the timer starts, and each timer emission triggers
                // one resubscription.
                retryIn(delay)
                Flowable.timer(delay, TimeUnit.SECONDS)
            } else {
                Flowable.error<Long>(throwable)
            }
        }
    }
}
