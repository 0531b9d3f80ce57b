/*
 * Holds a container element's state: a single size that defaults to zero.
 */
package app.textelement

import transform.ElementState

data class ContainerElementState(val size: Int = 0) : ElementState() {

    companion object ContainerElementStateDefaults {
        fun create() : ContainerElementState = ContainerElementState(0)
    }
}
