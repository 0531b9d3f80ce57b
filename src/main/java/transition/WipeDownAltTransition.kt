package transition

/**
 * Same "wipedown" name as WipeDownTransition; equal durations yield identical filterArgs.
 */
class WipeDownAltTransition(durationMillis: Long) : Transition2(
  name = "wipedown",
  durationMillis = durationMillis
)
