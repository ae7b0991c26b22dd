// Stand-in for Play services' SafeParcel helper under the callers' name fused.Parcels: write = a typed parcelable (marker 1, or 0 for null; app.gms.internal.ParcelWriter.writeTyped), read = the reverse.
package fused;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.internal.ParcelWriter;

public final class Parcels {
    private Parcels() {
    }

    public static void write(Parcel parcel, Parcelable value) {
        ParcelWriter.writeTyped(parcel, value);
    }

    public static <T> T read(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
