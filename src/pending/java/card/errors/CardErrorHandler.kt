/*
 * Sets up the card error transformer. When an external transformer is supplied, it is combined
 * with the built-in ErrorTransformer.
 */
package card.errors

import app.parsing.ParsingErrorHandler
import app.reporting.TemplateContainer
import com.yandex.div.storage.util.CardErrorTransformer

open class CardErrorHandler(
    externalErrorTransformer: kj.a_2<out CardErrorTransformer>?,
    private val templateContainer: TemplateContainer,
    private val parsingErrorLogger: ParsingErrorHandler
) {
    private val transformer: kj.a_2<CardErrorTransformer> = ab.a_2 {
        if (externalErrorTransformer == null) {
            ErrorTransformer(templateContainer, parsingErrorLogger)
        } else {
            // externalErrorTransformer.get() is called inside the block, so the external
            // transformer is obtained only when the block runs.
            CardErrorTransformer.a_2(
                externalErrorTransformer.get(),
                ErrorTransformer(templateContainer, parsingErrorLogger)
            )
        }
    }
}
