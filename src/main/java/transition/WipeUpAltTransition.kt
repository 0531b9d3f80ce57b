package transition

/**
 * Same "wipeup" name as WipeUpTransition; only the class differs.
 */
class WipeUpAltTransition(durationMillis: Long) : Transition2(
  name = "wipeup",
  durationMillis = durationMillis
)
