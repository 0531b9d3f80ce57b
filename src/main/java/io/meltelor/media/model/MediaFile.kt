/*
 * Describes one media entry, such as an image or a video, with its id, file path, date, types,
 * title, thumbnail, optional internal copy path and Uri. It serves both as a MediaListItem for
 * lists and as a Parcelable. writeToParcel and CREATOR.createFromParcel share one field order, and
 * every field except internalStoragePath must be non-null when read back.
 */
package io.meltelor.media.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.media.items.MediaListItem
import java.io.File

data class MediaFile(
    val id: Long,
    var dataPath: String="",
    val dateAdded: Long,
    val mediaType: String,
    val mimeType: String,
    val title: String,
    var thumbFile: String="",
    var internalStoragePath:String?=null,
    val uri: Uri
) : MediaListItem, Parcelable {
    /**
     * Fixed at 1 and exposed through kind, so every MediaFile gives the same value to
     * MediaListItem consumers.
     */
    private val _kind = 1

    override val kind: Int
        get() = _kind

    /**
     * This is an exact, case-sensitive match, so a mediaType of "Video" gives false for both
     * isVideo and isImage.
     */
    val isVideo: Boolean
        get() = mediaType.equals("video")

    val isImage: Boolean
        get() = mediaType.equals("image")

    override fun describeContents(): Int {
        return 0
    }

    // Name of the folder containing the file, or "root" when it has none
    val parentFolderName: String
        get() {
            // For example, "/storage/DCIM/a.jpg" gives "DCIM", while "a.jpg" has no parent and
            // gives "root". Any exception is logged to Crashlytics together with the path, and the
            // result falls back to "root".
            return try {
                File(dataPath).parentFile?.name ?: "root"
            } catch (e: Exception) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance().log(dataPath)
                FirebaseCrashlytics.getInstance().recordException(e)
                "root"
            }

        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(dataPath)
        dest.writeLong(dateAdded)
        dest.writeString(mediaType)
        dest.writeString(mimeType)
        dest.writeString(title)
        dest.writeString(thumbFile)
        dest.writeString(internalStoragePath)
        dest.writeParcelable(uri, flags)
    }

    companion object CREATOR : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            // Each !! throws if that slot was written as null. Only internalStoragePath may come
            // back null.
            return MediaFile(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readParcelable<Uri>(MediaFile::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }
}
