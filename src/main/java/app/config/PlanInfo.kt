/*
 * Adds plan validity, name and free status to AppConfig.
 */
package app.config

import app.core.AppConfig

interface PlanInfo : AppConfig {
    val isValid: Boolean
    val name: String
    val isFree: Boolean
}
