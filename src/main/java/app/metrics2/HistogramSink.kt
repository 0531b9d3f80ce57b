/*
 * Records a named histogram value with a unit; NoOpHistogramSink drops every call.
 */
package app.metrics2

interface HistogramSink {
    object NoOpHistogramSink : HistogramSink {
        override fun recordHistogram(histogramName: String, value: Long, unit: String) {}
    }

    fun recordHistogram(histogramName: String, value: Long, unit: String)
}
