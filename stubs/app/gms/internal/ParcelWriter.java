// Stand-in for Play services' parcel helper (the tree names it app.gms.internal.ParcelWriter): writeTyped writes a marker 1 and the parcelable, or 0 for null.
package app.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {
    private ParcelWriter() {
    }

    public static void writeTyped(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
