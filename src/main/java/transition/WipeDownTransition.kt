package transition

/**
 * Uses "wipedown"; WipeDownAltTransition passes the same name, giving identical filters.
 */
class WipeDownTransition(durationMillis: Long) : Transition2(
  name = "wipedown",
  durationMillis = durationMillis
)
