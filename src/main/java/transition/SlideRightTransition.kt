/*
 * Xfade transition using the slideright effect over the given milliseconds.
 */
package transition

class SlideRightTransition(durationMillis: Long) : XfadeTransition(
  name = "slideright",
  durationMillis = durationMillis
)
