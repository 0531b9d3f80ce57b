/*
 * Declares the built-in card error transformer, which keeps a template container and a parsing
 * error handler.
 */
package card.errors

import app.parsing.ParsingErrorHandler
import app.reporting.TemplateContainer
import com.yandex.div.storage.util.CardErrorTransformer

internal open class ErrorTransformer(
    private val templateContainer: TemplateContainer,
    private val internalLogger: ParsingErrorHandler
) : CardErrorTransformer {

    companion object
}
