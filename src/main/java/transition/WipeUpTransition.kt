package transition

/**
 * Uses "wipeup", the same name WipeUpAltTransition passes, so filterArgs match.
 */
class WipeUpTransition(durationMillis: Long) : Transition2(
  name = "wipeup",
  durationMillis = durationMillis
)
