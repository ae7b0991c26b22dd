// Stand-in for Play services' obfuscated name: com.google.android.gms.common.internal.BaseGmsClient (a_2; j = getService). The library's client needs a Play-services host to connect to.
package com.google.android.gms.common.internal;

public abstract class a_2 {
    /** The connected service's interface. */
    public abstract Object j();
}
