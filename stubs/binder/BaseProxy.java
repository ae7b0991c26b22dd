// Stand-in for Play services' binder proxy base under the callers' name (binder.BaseProxy; newData = obtainParcel, call = transactOneway), a BaseBinderProxy (app.gms.binder).
package binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.gms.binder.BaseBinderProxy;

public class BaseProxy extends BaseBinderProxy {
    public BaseProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    /** obtainParcel(): a request parcel starting with the interface token. */
    public Parcel newData() {
        return obtainParcel();
    }

    /** transactOneway(code, data). */
    public void call(int code, Parcel data) throws RemoteException {
        transactOneway(code, data);
    }
}
