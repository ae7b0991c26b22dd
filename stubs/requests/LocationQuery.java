// Stand-in for Play services' LastLocationRequest under the callers' name requests.LocationQuery: (maxUpdateAgeMillis, granularity, bypass, impersonation).
package requests;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a last-location query's maximum age in milliseconds, granularity, bypass flag and
 * impersonation object, and flattens it to a parcel as a long, an int and bypass as 1 or 0;
 * impersonation is kept in the object but never written, so a parcel read back cannot restore it.
 */
public final class LocationQuery implements Parcelable {
    public final long maxAgeMillis;
    public final int granularity;
    public final boolean bypass;
    public final Object impersonation;

    public LocationQuery(long maxAgeMillis, int granularity, boolean bypass, Object impersonation) {
        this.maxAgeMillis = maxAgeMillis;
        this.granularity = granularity;
        this.bypass = bypass;
        this.impersonation = impersonation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(maxAgeMillis);
        dest.writeInt(granularity);
        dest.writeInt(bypass ? 1 : 0);
    }
}
