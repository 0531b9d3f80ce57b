/*
 * Xfade transition using the zoomin effect over the given milliseconds.
 */
package transition

class ZoomInTransition(durationMillis: Long) : XfadeTransition(
  name = "zoomin",
  durationMillis = durationMillis
)
