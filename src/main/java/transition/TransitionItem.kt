package transition

/**
 * Each item carries exactly one transition, fixed at construction.
 */
sealed class TransitionItem(val transition: Transition2) {

  class FileTransitionItem(
    val fromFilename: String,
    val toFilename: String,
    private val fromDuration: Long,
    private val toDuration: Long,
    transition: Transition2
  ) : TransitionItem(transition) {
  }

}
