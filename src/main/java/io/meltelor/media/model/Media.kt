/*
 * Holds a media record: an id, an image path, a standard image path, a video path and a type. It
 * is a Parcelable that writes the id followed by the four nullable strings, and CREATOR reads them
 * back in that same order.
 */
package io.meltelor.media.model

import android.os.Parcel
import android.os.Parcelable

data class Media(
    private val id: Long = 0,
    private var imagePath: String? = null,
    private var imageStandardPath: String? = null,
    private var videoPath: String? = null,
    private var type: String? = "image"
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
       dest.writeLong(id)
        dest.writeString(imagePath)
        dest.writeString(imageStandardPath)
        dest.writeString(videoPath)
        dest.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            // Arguments are positional, so the reads must follow writeToParcel exactly. A null
            // written for a path or for type is read back as null, not as the constructor default
            // "image".
            return Media(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
