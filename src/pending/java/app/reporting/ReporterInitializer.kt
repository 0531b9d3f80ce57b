/*
 * Holds the InitReporter factory in Kotlin's lazy, so it runs only when reporter is first read.
 */
package app.reporting

import app.startup.InitReporter

open class ReporterInitializer(initReporter: () -> InitReporter)
{
    private val reporter: Lazy<InitReporter> = lazy(initReporter)
}
