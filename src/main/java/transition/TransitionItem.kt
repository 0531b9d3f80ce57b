/*
 * Links an xfade transition to the source and target filenames it joins, along with their
 * durations.
 */
package transition

sealed class TransitionItem(val transition: XfadeTransition) {

  class FileTransitionItem(
    val fromFilename: String,
    val toFilename: String,
    private val fromDuration: Long,
    private val toDuration: Long,
    transition: XfadeTransition
  ) : TransitionItem(transition) {
  }

}
