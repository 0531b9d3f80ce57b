package insights

import app.prefs.StampStore

object InsightGroups {
    /**
     * Group 1 and above are the short-guides groups, as RemoteConfigFlags.shortGuidesMode reads them.
     */
    @JvmStatic
    fun create(group: Int, store: StampStore): InsightGroup =
        if (group >= 1) InsightGroup.ShortGuides(store) else InsightGroup.Default(store)
}
