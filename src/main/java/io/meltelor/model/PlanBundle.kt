/*
 * Parcelable value object grouping three display strings and an array resource id with a monthly
 * and a yearly Plan. It is not a Room entity. equals and hashCode cover all six fields and
 * delegate the two plans to Plan's own equals and hashCode. PlanBundleCreator rebuilds the object
 * by reading the fields in the exact order writeToParcel writes them.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ArrayRes

class PlanBundle(private val title: String, private val subTitle: String, private val yearProposal: String,
                 @field:ArrayRes val featuresRes: Int,
                 val monthPlan: Plan, val yearPlan: Plan) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.title)
        dest.writeString(this.subTitle)
        dest.writeString(this.yearProposal)
        dest.writeInt(this.featuresRes)
        // writeParcelable stores each Plan's class name ahead of its data, so Plan has to
        // implement Parcelable; the caller's flags are passed on unchanged.
        dest.writeParcelable(this.monthPlan, flags)
        dest.writeParcelable(this.yearPlan, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanBundle) return false

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (yearProposal != other.yearProposal) return false
        if (featuresRes != other.featuresRes) return false
        if (monthPlan != other.monthPlan) return false
        if (yearPlan != other.yearPlan) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + yearProposal.hashCode()
        result = 31 * result + featuresRes
        result = 31 * result + monthPlan.hashCode()
        result = 31 * result + yearPlan.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanBundle(title=$title, subTitle=$subTitle, yearProposal=$yearProposal, featuresRes=$featuresRes, monthPlan=$monthPlan, yearPlan=$yearPlan)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlanBundle> = PlanBundleCreator()
    }

    class PlanBundleCreator : Parcelable.Creator<PlanBundle> {
        override fun createFromParcel(parcel: Parcel): PlanBundle {
            // Reads in write order. Both Plans are resolved through PlanBundle's class loader,
            // which must be able to load the Plan class named in the parcel.
            return PlanBundle(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readParcelable(PlanBundle::class.java.classLoader)!!,
                    parcel.readParcelable(PlanBundle::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<PlanBundle?> {
            return arrayOfNulls(size)
        }
    }
}
