/*
 * Carries an imported media file together with the scale, rotation and opacity chosen for it, so
 * the set can pass between Android components as a Parcelable. writeToParcel and the nested
 * Creator must handle the fields in the same order: the media file first, then the three floats.
 */
package io.meltelor.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.meltelor.media.model.MediaFile;

public final class ImportModificationParams implements Parcelable {
   private final MediaFile mediaFile;

   private float scale;
   private float rotation;
   private float opacity;

   public ImportModificationParams(MediaFile mediaFile) {
      // Defaults mean no change: scale 1, rotation 0 and opacity 1.
      this(mediaFile, 1f, 0, 1f);
   }

   public ImportModificationParams(MediaFile mediaFile, float scale, float rotation, float opacity) {
      this.mediaFile = mediaFile;
      this.scale = scale;
      this.rotation = rotation;
      this.opacity = opacity;
   }

   public final MediaFile getMediaFile() {
      return mediaFile;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeParcelable(mediaFile, flags);
      parcel.writeFloat(scale);
      parcel.writeFloat(rotation);
      parcel.writeFloat(opacity);
   }

   public static final class Creator implements Parcelable.Creator {

      @Override
      public final Object createFromParcel(Parcel in) {
         // Java evaluates arguments left to right, so the three readFloat calls fill scale,
         // rotation and opacity in the order writeToParcel wrote them.
         return new ImportModificationParams(
             (MediaFile) in.readParcelable(ImportModificationParams.class.getClassLoader()), in.readFloat(), in.readFloat(),
             in.readFloat()
                                            );
      }

      @Override
      public final Object[] newArray(int size) {
         return new ImportModificationParams[size];
      }
   }

   public static final Parcelable.Creator CREATOR = new Creator();
}
