/*
 * Defines a named funnel that maps each step to the step before it.
 */
package funnels

interface Funnel {

    val name: String

    fun previousStep(eventName: String): String?
}
