package app.ui

import android.content.res.Resources

/**
 * Resources of the wrapped context, built over the same assets, metrics and configuration as [base].
 */
@Suppress("DEPRECATION")
class LazyResources(base: Resources) : Resources(base.assets, base.displayMetrics, base.configuration)
