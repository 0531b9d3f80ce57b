/*
 * Passes the same wipedown effect name as WipeDownTransition, so both produce identical filters.
 */
package transition

class WipeDownAltTransition(durationMillis: Long) : XfadeTransition(
  name = "wipedown",
  durationMillis = durationMillis
)
