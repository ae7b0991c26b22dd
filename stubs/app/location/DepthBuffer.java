// Stand-in for geolocator's LocationAccuracy (Flutter plug-in code, not served) under the callers' renamed name (DepthBuffer).
package app.location;

/** The accuracy a location request asks for, from the least to the most precise. */
public enum DepthBuffer {
    lowest,
    low,
    medium,
    high,
    best,
    bestForNavigation
}
