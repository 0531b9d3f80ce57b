/*
 * Holds one plan as three immutable strings, built only through builder() or read back from a
 * Parcel. The parcel write and CREATOR must keep the order sku, period, price, and equals and
 * hashCode both use all three fields.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One purchasable plan: its store product id (sku), billing period and formatted price.
 */
class Plan private constructor(val sku: String, val period: String, val price: String) : Parcelable {

    /** The store product id, which the billing flow takes. */
    val id: String get() = sku

    override fun describeContents(): Int = 0

    /**
     * The field order here must match the three reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku)
        dest.writeString(period)
        dest.writeString(price)
    }

    override fun equals(other: Any?): Boolean =
        other is Plan && sku == other.sku && period == other.period && price == other.price

    /**
     * This folds the same three fields that equals compares, so equal plans hash alike.
     */
    override fun hashCode(): Int = (sku.hashCode() * 31 + period.hashCode()) * 31 + price.hashCode()

    override fun toString(): String = "Plan(sku=$sku, period=$period, price=$price)"

    class Builder internal constructor() {
        private var sku = ""
        private var period = ""
        private var price = ""

        fun setSku(sku: String): Builder = apply { this.sku = sku }

        fun setPeriod(period: String): Builder = apply { this.period = period }

        fun setPrice(price: String): Builder = apply { this.price = price }

        /**
         * Any field that was never set stays an empty string, so build() never fails.
         */
        fun build(): Plan = Plan(sku, period, price)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()

        @JvmField
        val CREATOR: Parcelable.Creator<Plan> = object : Parcelable.Creator<Plan> {
            override fun createFromParcel(parcel: Parcel): Plan =
                Plan(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int): Array<Plan?> = arrayOfNulls(size)
        }
    }
}
