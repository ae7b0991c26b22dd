// Stand-in for the geolocator PositionChangedCallback: onPosition only.
package app.location.listener

import android.location.Location

interface PositionListener {
  fun onPosition(location: Location)
}
