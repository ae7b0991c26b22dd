// Stand-in for the Play-services location service proxy (IGoogleLocationManagerService) under the callers' name fused.ServiceProxy, a binder.BaseProxy (app.gms.internal.ServiceProxy is the same proxy under the other files' name).
package fused;

import android.os.IBinder;

import binder.BaseProxy;

public class ServiceProxy extends BaseProxy {
    public ServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }
}
