// Stand-in for the sensors_plus plug-in (SensorsHandler is missing, J6): the five stream handlers ArGameCallRouter retunes.
package app.sensors

import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager

interface SensorStreamHandler {
  var samplingPeriod: Int
  val sensorManager: SensorManager
  val sensorEventListener: SensorEventListener?
  val sensor: Sensor?
}

interface SensorsHandler {
  val accelerometerStreamHandler: SensorStreamHandler
  val magnetometerStreamHandler: SensorStreamHandler
  val userAccelStreamHandler: SensorStreamHandler
  val gyroscopeStreamHandler: SensorStreamHandler
  val barometerStreamHandler: SensorStreamHandler
}
