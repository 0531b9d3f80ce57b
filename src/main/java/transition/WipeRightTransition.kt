package transition

/**
 * The string "wiperight" must stay an xfade transition name that FFmpeg recognises.
 */
class WipeRightTransition(durationMillis: Long) : Transition2(
  name = "wiperight",
  durationMillis = durationMillis
)
