/*
 * Xfade transition using the wipeleft effect over the given milliseconds.
 */
package transition

class WipeLeftTransition(durationMillis: Long) : XfadeTransition(
  name = "wipeleft",
  durationMillis = durationMillis
)
