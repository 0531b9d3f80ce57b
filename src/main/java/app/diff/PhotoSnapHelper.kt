package app.diff

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Snaps a horizontal photo strip so that a photo, not a gap, comes to rest at its center.
 */
class PhotoSnapHelper : LinearSnapHelper()
