package transition

/**
 * "fadewhite" must stay a transition name that FFmpeg xfade recognises.
 */
class FadeWhiteTransition(durationMillis: Long) : Transition2(
  name = "fadewhite",
  durationMillis = durationMillis
)
