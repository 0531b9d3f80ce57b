/*
 * Room entity holding one caption text per post, with its Parcelable form. The unique index on
 * postId allows at most one Caption row per Post, and the cascading foreign key deletes the
 * caption along with its Post.
 */
package io.meltelor.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Objects

@Entity(indices = [Index(value = ["id"], unique = true), Index(value = ["postId"], unique = true)],
        foreignKeys = [
            ForeignKey(entity = Post::class, parentColumns = ["id"], childColumns = ["postId"], onDelete = ForeignKey.CASCADE)
        ])
class Caption @JvmOverloads constructor(@field:PrimaryKey(autoGenerate = true) var id: Long = 0L, var postId: Long = 0L,
                                        var caption: String? = null) : Parcelable {

    /**
     * Leaving id at 0 lets Room's autoGenerate assign a fresh key; postId stays 0 and must be set
     * to an existing Post id before inserting, because of the foreign key.
     */
    fun copyForInsert(): Caption {
        // Copy of the caption text with id and postId reset
        return Caption(caption = this.caption)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * CaptionCreator reads id, postId and caption back in this order, and caption may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(postId)
        dest.writeString(caption)
    }

    /**
     * The id is compared too, so a copy from copyForInsert, whose id is 0, differs from a stored
     * Caption with a non-zero generated id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Caption) return false
        return this.id == other.id
                && this.postId == other.postId
                && this.caption == other.caption
    }

    override fun hashCode(): Int {
        return Objects.hash(id, postId, caption)
    }

    override fun toString(): String {
        return ("Caption{"
                + "id='" + this.id + '\''
                + ", postId='" + this.postId + '\''
                + ", caption='" + this.caption + '\''
                + '}')
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Caption> = CaptionCreator()
    }

    class CaptionCreator : Parcelable.Creator<Caption> {
        override fun createFromParcel(parcel: Parcel): Caption {
            return Caption(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Caption?> {
            return arrayOfNulls(size)
        }
    }
}
