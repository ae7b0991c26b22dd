// Stand-in for the Play-services location service proxy (the tree names it app.gms.internal.ServiceProxy), a BaseBinderProxy.
package app.gms.internal;

import android.os.IBinder;

import app.gms.binder.BaseBinderProxy;

public class ServiceProxy extends BaseBinderProxy {
    public ServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }
}
