package transform

/**
 * Base of every element's state (text, image, sticker, shape, container, template). Open with a
 * no-arg constructor, so Gson can build it as the fallback for an unknown element type.
 */
open class ElementState
