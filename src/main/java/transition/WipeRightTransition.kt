/*
 * Xfade transition using the wiperight effect over the given milliseconds.
 */
package transition

class WipeRightTransition(durationMillis: Long) : XfadeTransition(
  name = "wiperight",
  durationMillis = durationMillis
)
