/*
 * Xfade slideleft transition; if no duration is given it uses 100 ms.
 */
package transition

class SlideLeftTransition(durationMillis: Long = 100L) : XfadeTransition(
  name = "slideleft",
  durationMillis = durationMillis
)
