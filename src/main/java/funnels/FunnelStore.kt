/*
 * Persists and queries completion of funnel steps, keyed by step name alone.
 */
package funnels

interface FunnelStore {

    fun markStepComplete(stepName: String)

    fun isStepComplete(stepName: String): Boolean
}
