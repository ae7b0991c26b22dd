// Stand-in for the geolocator ErrorCodes enum: the code ArGameCallRouter reports.
package app.location.errors

enum class ErrorCode {
  locationServicesDisabled;

  fun description(): String = "Location services are disabled."
}
