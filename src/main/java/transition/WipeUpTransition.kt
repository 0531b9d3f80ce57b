/*
 * Xfade transition using the wipeup effect over the given milliseconds.
 */
package transition

class WipeUpTransition(durationMillis: Long) : XfadeTransition(
  name = "wipeup",
  durationMillis = durationMillis
)
