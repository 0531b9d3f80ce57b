/*
 * Holds a start and end as Longs, parcelled by hand with a CREATOR, and gives their difference as
 * duration.
 */
package io.meltelor.create.model

import android.os.Parcel
import android.os.Parcelable

data class Clipping(val start: Long, val end: Long) : Parcelable {

    /**
     * No order is checked, so a reversed pair gives a negative value: start 500, end 200 gives
     * -300.
     */
    val duration
        get() = end - start

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Clipping) return false

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        return result
    }

    override fun toString(): String {
        return "Clipping(start=$start, end=$end)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written start then end; createFromParcel reads in that order, since Kotlin evaluates its
     * arguments left to right.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeLong(end)
    }

    class ClippingCreator : Parcelable.Creator<Clipping> {
        override fun createFromParcel(source: Parcel): Clipping {
            return Clipping(source.readLong(), source.readLong())
        }

        override fun newArray(size: Int): Array<Clipping?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Clipping> = ClippingCreator()
    }
}
