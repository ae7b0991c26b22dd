/*
 * Declares the operations a location backend provides: resolving settings with success and failure
 * callbacks, handling an activity result, attaching a position listener, swapping request options
 * and releasing. It also offers a static check for whether any location provider is on.
 */
package app.location;

import updates.PositionListener;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

public interface LocationListenerApi {
    void startResolution(Activity activity, SettingsSuccessCallback locationSettingsSuccessCallback, errors.ErrorCallback locationSettingsFailureCallback);
    boolean onResult(int requestCode, int resultCode);
    void setCallback(PositionListener callback);
    void updateRequest(options.RequestOptions locationRequestOptions, options.RequestOptions prevLocationRequestOptions);
    void release();

    /**
     * Returns true when either the GPS provider or the network provider is enabled; other
     * providers are not consulted.
     */
    static boolean isLocationEnabled(Context c) {
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }
}
