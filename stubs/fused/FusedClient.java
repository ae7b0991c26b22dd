// Stand-in for Play services' fused location client (a BaseGmsClient, com.google.android.gms.common.internal.a_2) under the callers' name fused.FusedClient: g = getAvailableFeatures, j = getService.
package fused;

import features.ApiFeature;

public abstract class FusedClient extends com.google.android.gms.common.internal.a_2 {
    /** The features the connected service advertises, or null before connection. */
    public abstract ApiFeature[] g();
}
