// Stand-in for Play services' LocationReceiver parcelable under the callers' name fused.RequestEnvelope: (type, listener, callback binder, pending intent, tag).
package fused;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class RequestEnvelope implements Parcelable {
    public final int type;
    public final Object listener;
    public final IBinder binder;
    public final Object intent;
    public final String tag;

    public RequestEnvelope(int type, Object listener, IBinder binder, Object intent, String tag) {
        this.type = type;
        this.listener = listener;
        this.binder = binder;
        this.intent = intent;
        this.tag = tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeStrongBinder(binder);
        dest.writeString(tag);
    }
}
