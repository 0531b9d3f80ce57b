package app.textelement

/**
 * An element that holds other elements (the container and template groups).
 */
abstract class ElementGroup : Element() {
    abstract var children: List<Element>
}
