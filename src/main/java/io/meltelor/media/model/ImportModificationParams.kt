/*
 * Wraps a MediaFile with horizontal and vertical scale factors and a rotation so they can travel
 * between Android components as one Parcelable. writeToParcel and CREATOR.createFromParcel must
 * read and write the fields in the same order for the round trip to restore them.
 */
package io.meltelor.media.model

import android.os.Parcel
import android.os.Parcelable

class ImportModificationParams(
    val mediaFile: MediaFile,
    private var scaleX:Float = 1f,
    private var rotation:Float = 0f,
    private var scaleY:Float = 1f
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(mediaFile, flags)
        dest.writeFloat(scaleX)
        dest.writeFloat(rotation)
        dest.writeFloat(scaleY)
    }

    companion object CREATOR : Parcelable.Creator<ImportModificationParams> {
        override fun createFromParcel(parcel: Parcel): ImportModificationParams {
            // Reads the values back in writing order: the nested MediaFile, then scaleX, rotation
            // and scaleY. This matches the positional constructor order, so each float lands in
            // its own field. The !! throws if the parcel held no MediaFile.
            return ImportModificationParams(
                parcel.readParcelable<MediaFile>(ImportModificationParams::class.java.classLoader)!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<ImportModificationParams?> {
            return arrayOfNulls(size)
        }
    }

}
