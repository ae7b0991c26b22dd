// Stand-in for a Play-services request parcelable (the tree names it app.gms.request.ServiceRequest).
package app.gms.request;

import android.os.Parcelable;

public interface ServiceRequest extends Parcelable {
}
