/*
 * Wraps the given sink in a HistogramReporter and keeps a thread-safe set of keys; settings is
 * accepted but not stored.
 */
package app.metrics

import app.metrics2.HistogramReporter
import app.metrics2.HistogramSink
import java.util.concurrent.CopyOnWriteArraySet

open class MetricsReporter(
    histogramReporterDelegate: HistogramSink,
    settings: MetricsSettings?
) {

    private val reporter = HistogramReporter(
        histogramReporterDelegate
    )

    /**
     * Reads need no lock, and each add copies the backing array.
     */
    private val reportedKeys = CopyOnWriteArraySet<String>()
}
