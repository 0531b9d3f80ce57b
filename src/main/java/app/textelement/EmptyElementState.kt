/*
 * Marks an element as carrying no real state, with the empty flag true by default.
 */
package app.textelement

import transform.ElementState

data class EmptyElementState(val empty: Boolean = true) : ElementState()
