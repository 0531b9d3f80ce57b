/*
 * Xfade transition using the fadewhite effect over the given milliseconds.
 */
package transition

class FadeWhiteTransition(durationMillis: Long) : XfadeTransition(
  name = "fadewhite",
  durationMillis = durationMillis
)
