// Stand-ins for the mobile_scanner plug-in pieces ArGameCallRouter uses (ML Kit is not served): callbacks, controller, zoom handler, exception.
package app.scanner

import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

interface ScanSuccessCallback {
  fun onResult(value: Any?)
}

interface ScanErrorCallback {
  fun onResult(value: Any?)
}

interface ScannerCamera {
  fun control(): Any?
}

interface ScannerController {
  val camera: ScannerCamera?
}

interface ZoomHandler {
  val controller: ScannerController?
}

class ServiceStatusCallback(@JvmField val result: MethodChannel.Result)

class CameraNotStartedException : Exception()

class SurfaceProducerCallback(val request: Any?, val kind: Int) : TextureRegistry.SurfaceProducer.Callback
