/*
 * Xfade transition using the plain fade effect over the given milliseconds.
 */
package transition

class FadeTransition(durationMillis: Long) : XfadeTransition(
  name = "fade",
  durationMillis = durationMillis
)
