/*
 * Evaluates a list of expression items as one validated list and remembers the last valid result,
 * which it falls back on when a later evaluation raises a ParsingException. Observing subscribes
 * to every item and re-evaluates the whole list whenever any one of them changes.
 */
package app.expressions

import app.parsing.ParsingErrorHandler
import app.parsing.invalidListException
import app.preference.ListValidator
import com.yandex.div.core.CompositeDisposable
import com.yandex.div.core.Disposable
import com.yandex.div.json.ParsingException

internal class ExpressionList<T : Any>(
    private val key: String,
    val expressions: List<ExpressionItem<T>>,
    private val listValidator: ListValidator<T>,
    private val logger: ParsingErrorHandler
) : Expression<T> {

    // Last successfully resolved list, returned when a later resolution fails
    private var lastValue: List<T>? = null

    /**
     * Items are evaluated in order and the validator judges the complete list; an item's error
     * propagates unchanged.
     */
    private fun resolveAll(resolver: BillingClientWrapper): List<T> {
        val result = expressions.map { it.evaluate(resolver) }

        if (!listValidator.isValid(result)) {
            throw invalidListException(key, result)
        }

        return result
    }

    override fun evaluate(resolver: BillingClientWrapper): List<T> {
        return try {
            resolveAll(resolver).also {
                lastValue = it
            }
        } catch (e: ParsingException) {
            logger.onParsingError(e)
            // With no earlier success, the error is logged and then rethrown.
            lastValue ?: throw e
        }
    }

    override fun observe(
        resolver: BillingClientWrapper,
        callback: (List<T>) -> Unit
    ): Disposable {
        val callbackWrapper = { _: Any -> callback(evaluate(resolver)) }
        // A single item needs no CompositeDisposable, so its own disposable is returned.
        if (expressions.size == 1) {
            return expressions.first().observe(resolver, callbackWrapper)
        }

        val disposables = CompositeDisposable()
        expressions.forEach { expression ->
            disposables.add(
                expression.observe(resolver, callbackWrapper)
            )
        }

        return disposables
    }

    /**
     * Equality and hashCode use only expressions and ignore key, validator and logger, so lists
     * built from equal items compare equal.
     */
    override fun equals(other: Any?): Boolean =
        other is ExpressionList<*> && expressions == other.expressions

    override fun hashCode(): Int = expressions.hashCode() * 16
}
