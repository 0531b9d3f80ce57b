/*
 * Holds a start and end as Longs plus an Int mode that defaults to 0, parcelled by hand, with
 * duration as end minus start.
 */
package io.meltelor.create.model

import android.os.Parcel
import android.os.Parcelable

data class ClippingEx(val start: Long, val end: Long, val mode: Int = 0) : Parcelable {
    val duration
        get() = end - start

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClippingEx) return false

        if (start != other.start) return false
        if (end != other.end) return false
        // Mode takes part in equality and the hash, so the same range with different modes gives
        // unequal values.
        if (mode != other.mode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + mode.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClippingEx(start=$start, end=$end, mode=$mode)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the reads in createFromParcel: start, end, then mode, with
     * arguments evaluated left to right.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeLong(end)
        dest.writeInt(mode)
    }

    class ClippingExCreator : Parcelable.Creator<ClippingEx> {
        override fun createFromParcel(source: Parcel): ClippingEx {
            return ClippingEx(source.readLong(), source.readLong(), source.readInt())
        }

        override fun newArray(size: Int): Array<ClippingEx?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClippingEx> = ClippingExCreator()
    }
}
