/*
 * Holds one private ReflectiveTypeAdapters instance, created when the holder is constructed.
 */
package mapper

class MapperHolder {
  private val mapper = ReflectiveTypeAdapters()
}
