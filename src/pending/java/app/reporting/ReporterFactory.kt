/*
 * createReporter hands off to buildReporter, which makes an executor from ReportExecutors and
 * wraps it in a ReportSource with a ReportMapper for ReportPayload. That source goes to Reporter
 * with the handler, and each call runs this whole chain again.
 */
package app.reporting

import app.parsing.ParsingErrorHandler
import app.reporter.Reporter
import app.reports.ReportExecutors
import app.reports.ReportMapper
import app.reports.ReportSource
import db.ReportPayload

fun createReporter(handler: ParsingErrorHandler): Reporter {
    return buildReporter(handler)
}

private fun buildReporter(handler: ParsingErrorHandler): Reporter {
    val executor = ReportExecutors.create()
    val reportSource = ReportSource(ReportMapper<ReportPayload>(), executor)
    return Reporter(handler, reportSource)
}
