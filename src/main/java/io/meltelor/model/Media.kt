/*
 * Room entity for one media item of a post, with its Parcelable form. The item is a local file
 * path, a remote URL, or a marker type such as empty, blank or preview. The type string selects
 * which of imagePath, videoPath and videoUrl the derived paths and fileName read, and it also
 * feeds the isBlank, isEmpty, isRealMedia and isVideo flags. Rows cascade-delete with their Post.
 * writeToParcel and MediaCreator must keep all fourteen constructor fields in the same order.
 */
package io.meltelor.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ColumnInfo
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import app.diff.StringUtils

@Entity(indices = [Index(value = ["id"], unique = true), Index(value = ["userId"]), Index(value = ["postId"])],
        foreignKeys = [
            ForeignKey(entity = Post::class, parentColumns = ["id"], childColumns = ["postId"], onDelete = ForeignKey.CASCADE)
        ])
class Media @JvmOverloads constructor(@field:PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var mediaId: Long = 0L,
                                      var pid: String = "",
                                      var mid: String = "",
                                      var postId: Long = 0L,
                                      // URL Link Vars
                                      var url: String? = null,
                                      var videoUrl: String? = null,
                                      // Local Image
                                      var imagePath: String? = null,
                                      // Local Video
                                      var videoPath: String? = null,
                                      // Cloud data source
                                      var cloudUrl: String = "",
                                      var position: Int = 0,
                                      var type: String? = "local_image",
                                      var createdAt: Long = 0,
                                      var updatedAt: Long = 0,
                                      var syncedAt: Long = 0) : Parcelable {

    /**
     * Image types, including blank, give imagePath and video types give videoPath; any other type,
     * or a null path, yields an empty string.
     */
    val localPath: String
        get() = (when (this.type) {
            "local_image", "image", "blank" -> this.imagePath
            "local_video", "video" -> this.videoPath
            else -> ""
        }) ?: ""

    /**
     * Differs from localPath only for video types, where it gives videoUrl instead of videoPath;
     * image types still return imagePath.
     */
    val remotePath: String
        get() = (when (this.type) {
            "local_image", "image", "blank" -> this.imagePath
            "local_video", "video" -> this.videoUrl
            else -> ""
        }) ?: ""

    val fileName: String
        get() {
            val result: String
            // For example, type image with imagePath /files/pic.jpg parses to the last path
            // segment, pic.jpg.
            when (this.type) {
                "video" -> {
                    // A video prefers the name from videoUrl and falls back to videoPath only when
                    // the URL is null or empty; a missing or empty last segment gives an empty
                    // string.
                    result = if (StringUtils.isNullOrEmpty(this.videoUrl)) {
                        if (StringUtils.isNullOrEmpty(this.videoPath)) {
                            ""
                        } else {
                            val name = Uri.parse(this.videoPath).lastPathSegment
                            if (StringUtils.isNullOrEmpty(name)) "" else name!!
                        }

                    } else {
                        val name = Uri.parse(this.videoUrl).lastPathSegment
                        if (StringUtils.isNullOrEmpty(name)) "" else name!!
                    }
                }
                "carousel", "image" -> {
                    if (StringUtils.isNullOrEmpty(this.imagePath)) {
                        result = ""
                    } else {
                        val name = Uri.parse(this.imagePath).lastPathSegment
                        result = if (StringUtils.isNullOrEmpty(name)) "" else name!!
                    }
                }
                // local and other types yield no file name
                else -> result = ""
            }
            return result
        }

    val isBlank: Boolean
        get() = "blank" == this.type

    val isEmpty: Boolean
        get() = "empty" == this.type

    /**
     * A null type counts as real media, since only empty, blank and preview are excluded.
     */
    val isRealMedia: Boolean
        get() = !this.isEmpty && !this.isBlank && "preview" != this.type

    val isVideo: Boolean
        get() = "local_video" == this.type || "video" == this.type

    fun hasLocalImage(): Boolean {
        // True for local_image, or for any type whose imagePath lies under the io.meltelor files
        // directory.
        return "local_image" == this.type || this.imagePath?.contains("/io.meltelor/files") == true
    }

    fun hasLocalVideo(): Boolean {
        // Same test as hasLocalImage, applied to local_video and videoPath.
        return "local_video" == this.type || this.videoPath?.contains("/io.meltelor/files") == true
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * mediaId 0 lets Room's autoGenerate assign a new key, and postId 0 must be replaced with an
     * existing Post id before inserting, because of the foreign key.
     */
    fun copyForInsert(): Media {
        // Copy of the content fields with ids, cloudUrl and timestamps reset
        return Media(
                url = this.url,
                videoUrl = this.videoUrl,
                imagePath = this.imagePath,
                videoPath = this.videoPath,
                position = this.position,
                type = this.type
        )
    }

    /**
     * The order must match the constructor arguments read in MediaCreator; pid, mid and cloudUrl
     * are read back with !!, which holds because those fields are non-null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(mediaId)
        dest.writeString(pid)
        dest.writeString(mid)
        dest.writeLong(postId)
        dest.writeString(url)
        dest.writeString(videoUrl)
        dest.writeString(imagePath)
        dest.writeString(videoPath)
        dest.writeString(cloudUrl)
        dest.writeInt(position)
        dest.writeString(type)
        dest.writeLong(createdAt)
        dest.writeLong(updatedAt)
        dest.writeLong(syncedAt)
    }

    override fun toString(): String {
        return ("Media{"
                + "id=" + this.mediaId
                + ", postId=" + this.postId
                + ", type='" + this.type + '\''
                + ", pos='" + this.position + '\''
                + '}')
    }

    companion object MediaFactory {

        @JvmField
        val CREATOR: Parcelable.Creator<Media> = MediaCreator()

        /**
         * The empty marker makes isEmpty true and isRealMedia false, and it leaves localPath,
         * remotePath and fileName as empty strings.
         */
        fun createEmpty(): Media {
            val media = Media()
            media.type = "empty"
            return media
        }
    }

    class MediaCreator : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
