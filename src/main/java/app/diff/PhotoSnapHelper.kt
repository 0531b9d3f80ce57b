package app.diff

import android.view.Gravity
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper

/**
 * Snaps a horizontal photo strip so that a photo, not a gap, comes to rest at its start: the strip
 * selects the first visible photo once scrolling stops.
 */
class PhotoSnapHelper : GravitySnapHelper(Gravity.START)
