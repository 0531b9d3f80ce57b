package transition

/**
 * FFmpeg xfade transition between two clips.
 *
 * [filterArgs] holds the -filter_complex argument:
 *
 * [0]settb=AVTB,fps=60[v0];
 * [1]settb=AVTB,fps=60[v1];
 * [v0][v1]xfade=transition=<TRANSITION>:duration=<DURATION>:offset=0,format=yuv420p
 *
 * - settb=AVTB - Sets the time base, ensuring both clips have matching timing.
 * - fps=60 - Forces both clips to have the same frame rate.
 * - xfade=transition=<TRANSITION> - Applies the chosen transition effect.
 * - duration=<DURATION> - The transition time in seconds.
 * - offset=0 - The transition starts at the beginning of the first clip.
 */
sealed class XfadeTransition(
  private val name: String,
  private val durationMillis: Long
) {

  /**
   * Float division keeps fractions: 1500 ms gives 1.5 and 100 ms gives 0.1, not 0.
   */
  val durationSeconds = (durationMillis / 1000F)

  /**
   * Built once at construction; the Float prints via toString, e.g. duration=1.5.
   */
  val filterArgs = "-filter_complex \"" +
    "[0]settb=AVTB,fps=60[v0];" +
    "[1]settb=AVTB,fps=60[v1];" +
    "[v0][v1]xfade=transition=$name:duration=$durationSeconds:offset=0,format=yuv420p\""
}
