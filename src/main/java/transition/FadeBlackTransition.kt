package transition

/**
 * "fadeblack" goes unchanged into the xfade transition option of filterArgs.
 */
class FadeBlackTransition(durationMillis: Long) : Transition2(
  name = "fadeblack",
  durationMillis = durationMillis
)
