/*
 * Holds immutable location request settings and builds them from a loosely typed map. A null map,
 * or any missing key, falls back to best accuracy, distance filter 0, time interval 5000 and no
 * MSL altitude.
 */
package app.location;

import java.util.Map;

public final class LocationSettings {
    public final DepthBuffer accuracy;
    public final long distanceFilter;
    public final long timeInterval;
    public final boolean useMSLAltitude;

    public LocationSettings(DepthBuffer accuracy, long distanceFilter, long timeInterval, boolean useMSLAltitude) {
        this.accuracy = accuracy;
        this.distanceFilter = distanceFilter;
        this.timeInterval = timeInterval;
        this.useMSLAltitude = useMSLAltitude;
    }

    public static LocationSettings fromMap(Map map) {
        if (map == null) {
            return new LocationSettings(DepthBuffer.best, 0L, 5000L, false);
        }

        // Numeric values must be Integer; a map value of another boxed type makes these casts
        // throw ClassCastException.
        Integer accuracyValue = (Integer) map.get("accuracy");
        Integer distanceFilter = (Integer) map.get("distanceFilter");
        Integer timeInterval = (Integer) map.get("timeInterval");
        Boolean useMSLAltitude = (Boolean) map.get("useMSLAltitude");

        // Codes without a mapping (such as 4) keep the best accuracy.
        DepthBuffer accuracyMapping = DepthBuffer.best;
        if (accuracyValue != null) {
            switch (accuracyValue) {
                case 0:
                    accuracyMapping = DepthBuffer.lowest;
                    break;
                case 1:
                    accuracyMapping = DepthBuffer.low;
                    break;
                case 2:
                    accuracyMapping = DepthBuffer.medium;
                    break;
                case 3:
                    accuracyMapping = DepthBuffer.high;
                    break;
                case 5:
                    accuracyMapping = DepthBuffer.bestForNavigation;
                    break;
                default:
                    break;
            }
        }

        // The int values widen to long. For example, {accuracy: 2, timeInterval: 1000} yields
        // medium accuracy, distance filter 0, interval 1000 and useMSLAltitude false.
        return new LocationSettings(accuracyMapping, distanceFilter != null ? distanceFilter.intValue() : 0L, timeInterval != null ? timeInterval.intValue() : 5000L, useMSLAltitude != null ? useMSLAltitude.booleanValue() : false);
    }
}
