/*
 * Closed family of list items that share an id, a name, an optional string resource, a url and an
 * optional icon resource. BasicItem adds nothing. SelectableItem adds a selected flag, and
 * AspectItem adds an aspect ratio string.
 */
package app.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

sealed class SectionItem(
    val id : String,
    val name : String,
    @StringRes val nameRes: Int,
    val url : String,
    @DrawableRes val iconRes : Int
) {

    /**
     * Zero means no resource, and it is the default for both iconRes and nameRes in every subtype.
     */
    val hasIcon: Boolean get() = iconRes != 0
    val hasNameRes: Boolean get() = nameRes != 0

    class BasicItem(
        id: String,
        name: String,
        @StringRes nameRes: Int = 0,
        url : String = "",
        @DrawableRes iconRes: Int = 0
    ) : SectionItem(id, name, nameRes, url, iconRes)

    class SelectableItem(
        id: String,
        name: String,
        @StringRes nameRes: Int = 0,
        url : String = "",
        @DrawableRes iconRes : Int = 0,
        val selected : Boolean = false
    ) : SectionItem(id, name, nameRes, url, iconRes)

    /**
     * aspectRatio defaults to the string H,3:4 when no ratio is passed.
     */
    class AspectItem(
        id: String,
        name: String,
        @StringRes nameRes: Int = 0,
        url : String = "",
        @DrawableRes iconRes : Int = 0,
        val aspectRatio : String = "H,3:4"
    ) : SectionItem(id, name, nameRes, url, iconRes)

}
