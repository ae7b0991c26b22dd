// Stand-in for the Play-services location client (the tree names it app.gms.internal.PlayServicesClient), a BaseGmsClient.
package app.gms.internal;

public abstract class PlayServicesClient extends com.google.android.gms.common.internal.a_2 {
}
