/*
 * Xfade transition using the wipedown effect over the given milliseconds.
 */
package transition

class WipeDownTransition(durationMillis: Long) : XfadeTransition(
  name = "wipedown",
  durationMillis = durationMillis
)
