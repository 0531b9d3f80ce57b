/*
 * Xfade transition using the fadeblack effect over the given milliseconds.
 */
package transition

class FadeBlackTransition(durationMillis: Long) : XfadeTransition(
  name = "fadeblack",
  durationMillis = durationMillis
)
