/*
 * Room entity storing a list of generated captions for a post, tagged with a locale and the promt
 * text, with its Parcelable form. The postId index is not unique, so a Post can own many rows, and
 * the cascading foreign key deletes all of them along with it. Parceling writes the five fields in
 * constructor order, and CaptionGptCreator reads them back in that same order.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(indices = [Index(value = ["postId"], unique = false)],
        foreignKeys = [
            ForeignKey(entity = Post::class, parentColumns = ["id"], childColumns = ["postId"], onDelete = ForeignKey.CASCADE)
        ])
class CaptionGpt (
        @PrimaryKey(autoGenerate = true)
        val captionGptId: Long = 0L,
        val postId: Long = 0L,
        val locale: String,
        val promt: String,
        val captions: List<String>): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(captionGptId)
        dest.writeLong(postId)
        dest.writeString(locale)
        dest.writeString(promt)
        // Written with writeStringList and read back with createStringArrayList, so the list
        // returns as an ArrayList holding the same strings in the same order.
        dest.writeStringList(captions)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CaptionGpt) return false

        if (captionGptId != other.captionGptId) return false
        if (postId != other.postId) return false
        if (locale != other.locale) return false
        if (promt != other.promt) return false
        // List equality compares element by element, so the same captions in a different order
        // make two objects unequal.
        if (captions != other.captions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = captionGptId.hashCode()
        result = 31 * result + postId.hashCode()
        result = 31 * result + locale.hashCode()
        result = 31 * result + promt.hashCode()
        result = 31 * result + captions.hashCode()
        return result
    }

    override fun toString(): String {
        return "CaptionGpt(id=$captionGptId, postId=$postId, locale=$locale, promt=$promt, captions=$captions)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CaptionGpt> = CaptionGptCreator()
    }

    class CaptionGptCreator : Parcelable.Creator<CaptionGpt> {
        /**
         * The !! calls hold because writeToParcel always writes the non-null locale, promt and
         * captions fields.
         */
        override fun createFromParcel(parcel: Parcel): CaptionGpt {
            return CaptionGpt(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<CaptionGpt?> {
            return arrayOfNulls(size)
        }
    }
}
