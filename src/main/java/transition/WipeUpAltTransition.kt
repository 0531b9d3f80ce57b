/*
 * Passes the same wipeup effect name as WipeUpTransition, so both produce identical filters.
 */
package transition

class WipeUpAltTransition(durationMillis: Long) : XfadeTransition(
  name = "wipeup",
  durationMillis = durationMillis
)
