// Stand-in for the geolocator location client ArGameCallRouter starts (id 28): the members it calls.
package app.location

interface LocationClient {
  val locationOptions: Any?
  fun requestPositionUpdates(options: Any?)
}
