/*
 * Rebuilds a zag from a safe-parcel encoded Parcel, reading a string list as field 1 and a string
 * as field 2. Fields with other IDs are skipped, so unknown data does not break reading.
 */
package signin.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.signin.internal.zag;

import java.util.ArrayList;

public final class ParcelableStringListCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Validates the object header and returns the parcel position where this object ends; the
        // loop reads fields until that position.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList<String> list = null;
        String string = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // A field absent from the parcel leaves its variable null; a repeated field ID
            // overwrites the value read earlier.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    string = SafeParcelReader.createString(parcel, header);
                }
            } else {
                list = SafeParcelReader.createStringList(parcel, header);
            }
        }
        // Checks the loop stopped exactly at the end position; it throws if the field sizes read
        // do not add up to it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zag(list, string);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of nulls sized i, as Parcelable.Creator expects.
        return new zag[i];
    }
}
