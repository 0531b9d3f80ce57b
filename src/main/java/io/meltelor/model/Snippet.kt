/*
 * A Room entity for a titled text snippet with ids, an account and creation, deletion and sync
 * timestamps, made Parcelable by writing every field in declaration order and reading them back in
 * that same order to rebuild it.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Snippet(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var sid: String = "",
    var uid: String = "",
    var accountId: String = "default_user_id",
    var title: String = "",
    var text: String = "",
    var created: Long = System.currentTimeMillis(),
    var deleted: Long = 0L,
    var sync: Long = 0L,
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel, so adding or reordering a
     * field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(sid)
        writeString(uid)
        writeString(accountId)
        writeString(title)
        writeString(text)
        writeLong(created)
        writeLong(deleted)
        writeLong(sync)
    }

    companion object CREATOR : Parcelable.Creator<Snippet> {

        /**
         * The non-null assertions hold because every string field is non-nullable and so is never
         * written as null.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Snippet(
                readInt(),
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readString()!!,
                readLong(),
                readLong(),
                readLong()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<Snippet>(size)
    }
}
