/*
 * Describes one image filter as a value that can be passed between Android components through a
 * Parcel. writeToParcel writes the seven constructor values in declaration order, and
 * FilterCreator.createFromParcel reads them back in that same order, so adding or reordering a
 * field means changing both together. equals, hashCode and toString all cover the same seven
 * fields.
 */
package io.meltelor.image.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

class Filter(
    private val filterId: Int,
    val name: String,
    val bundleId: Int,
    val bundleName: String,
    private val premium: Boolean = true,
    val lutUrl: String = "",
    @DrawableRes val lutRes: Int = 0
) : Parcelable {
    /**
     * True only for an exact, case-sensitive match of name against the literal; filterId is not
     * consulted.
     */
    val isNoFilter: Boolean
        get() = name == "NO FILTER"

    val isPremium: Boolean
        get() = premium

    /**
     * Checks only lutRes, so a filter with a non-empty lutUrl but lutRes 0 still reports no LUT.
     */
    val hasNoLut: Boolean
        get() = lutRes == 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(filterId)
        dest.writeString(name)
        dest.writeInt(bundleId)
        dest.writeString(bundleName)
        // premium is written as the int 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (premium) 1 else 0)
        dest.writeString(lutUrl)
        dest.writeInt(lutRes)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is the form the Parcelable
         * machinery looks for.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Filter> = FilterCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Filter) return false

        if (filterId != other.filterId) return false
        if (name != other.name) return false
        if (bundleId != other.bundleId) return false
        if (bundleName != other.bundleName) return false
        if (premium != other.premium) return false
        if (lutUrl != other.lutUrl) return false
        if (lutRes != other.lutRes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = filterId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + bundleId.hashCode()
        result = 31 * result + bundleName.hashCode()
        result = 31 * result + premium.hashCode()
        result = 31 * result + lutUrl.hashCode()
        result = 31 * result + lutRes.hashCode()
        return result
    }

    override fun toString(): String {
        return "Filter(id=" + filterId + ", name=" + name + ", bundleId=" + bundleId + ", bundleName=" + bundleName +
                ", premium=" + premium + ", lutUrl=" + lutUrl + ", lutRes=" + lutRes + ")"
    }

    class FilterCreator : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel): Filter {
            // Reads must match the write order: id, name, bundleId, bundleName, premium flag,
            // lutUrl, lutRes. Each !! would throw on a null string, but writeToParcel only writes
            // non-null properties into those slots.
            return Filter(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<Filter?> {
            return arrayOfNulls(size)
        }
    }
}
