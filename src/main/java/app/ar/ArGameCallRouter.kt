/*
 * Routes callbacks from Flutter method channels, camera, media, location and scanner code to the
 * object held in view, with channelId choosing both the branch and the type view is cast to. Each
 * interface method switches on channelId, or casts view directly, so an instance only works for
 * the callbacks that match the id it was built with; a wrong pairing fails with a
 * ClassCastException. The largest path is the AR game channel, which reads and changes the game
 * view's state for throws, treats, nets, fleeing and model loading, and answers every call through
 * the supplied result. Some branches build further routers with new ids, such as the camera
 * shutdown path creating an id 7 router for its deinit future.
 */
package app.ar

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.view.PixelCopy
import app.ar.CaptureState as ObjectState
import app.ar.FrameSnapshot2 as PathProbe
import app.ar.ObjectState as ThrownBall
import app.ar.PixelCopyCallback2 as SnapshotCallback
import app.arch.MapFunction
import app.camera.base.CameraRuntime
import app.camera.base.CaptureException
import app.camera.base.FlashCompletionListener
import app.camera.base.ImageQueue
import app.camera.base.PreviewSurfaceProvider
import app.camera.base.PreviewSurfaceRequest
import app.camera.core.CameraTask
import app.camera.core.ImageAvailableListener
import app.camera.core.ImageReaderHandle
import app.camera.core.ZoomControl
import app.camera.flash.ScreenFlashWrapper
import app.camera.futures.FutureFunction
import app.camera.futures.ImmediateFutures
import app.camera.output.DeferredValue
import app.camera.output.SurfaceOutputImpl
import app.camera.pipeline.CaptureNode
import app.camera.request.CaptureError
import app.camera.session.VoidMapper
import app.camera.surface.SurfaceReleaseCallback
import app.camera.tasks.CompletionTask
import app.camera.util.CameraExecutors
import app.camera.util.Logger
import app.camera.util.MathUtils
import app.collect.CueListBuilder
import app.concurrent.Completer
import app.concurrent.CompleterResolver
import app.concurrent.FetchRequest
import app.concurrent.FutureAdapter
import app.concurrent.ObservableFuture
import app.core.AsyncMapper
import app.download.DownloadTask
import math3d.Vector3 as Vector3f
import app.location.LocationClient
import app.location.errors.ErrorCode
import app.location.listener.PositionListener
import app.math.Interpolation
import app.media.extractor.StreamMetadata
import app.media.extractor.TimestampConverter
import app.media.text.CueSerializer
import app.media.text.SubtitleSample
import app.media.text.SubtitleSampleWriter
import app.media.text.TimedCues
import app.media.util.Consumer
import androidx.media3.common.util.Util as MediaUtil
import app.scanner.CameraNotStartedException
import app.scanner.ScanErrorCallback
import app.scanner.ScanSuccessCallback
import app.scanner.ScannerController
import app.scanner.ServiceStatusCallback
import app.scanner.SurfaceProducerCallback
import app.scanner.ZoomHandler
import io.github.sceneview.node.SphereNode
import app.sensors.SensorsHandler
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import java.io.File
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.tan
import kotlin.random.Random

/**
 * Shared callback object: [channelId] selects which behaviour an instance provides,
 * [view] is the target that behaviour acts on.
 */
class ArGameCallRouter(
    @JvmField val channelId: Int,
    @JvmField val view: Any?,
) : MethodChannel.MethodCallHandler,
  CompleterResolver,
  ImageAvailableListener,
  TimestampConverter,
  FlashCompletionListener,
  PreviewSurfaceProvider,
  OnCompleteListener<Any?>,
  OnSuccessListener<Any?>,
  OnFailureListener,
  ZoomSuggestionOptions.ZoomCallback,
  Consumer,
  FutureFunction,
  MapFunction {

  /**
   * Keeps only the surface producer as view, under channelId 11; onSurfaceRequested casts view to
   * a surface producer without checking channelId, so an instance built here serves that callback.
   */
  @Suppress("UNUSED_PARAMETER")
  constructor(controller: ScannerController, surfaceProducer: TextureRegistry.SurfaceProducer) : this(11, surfaceProducer)

  /**
   * Copies the game view's nodes and mode flags into locals, then dispatches on the method name;
   * every branch answers result once, except snapshot, which hands result to its PixelCopy
   * callback and returns early so it is never answered twice.
   */
  private fun handleGameCall(call: MethodCall, result: MethodChannel.Result) {
    val v = view as ArPlatformView
    val worldNode = v.worldNode
    val eventQueue = v.eventQueue
    val sceneView = v.sceneView
    val camMode = v.camMode
    val arMode = v.arMode
    val rootNode = v.rootNode
    // Arguments that are not a map become an empty map, so every lookup below returns null and
    // each parameter falls back to its default.
    val args: Map<*, *> = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
    val method = call.method ?: return result.success(null)
    when (method) {
      "throwBall" -> {
        // Missing or non-numeric values give power 1, aimX 0, spin 0 and size 0.5; any kind other
        // than "bubble" throws a ball.
        val power = ArPlatformView.asDouble(args["power"])?.toFloat() ?: 1f
        val aimX = ArPlatformView.asDouble(args["aimX"])?.toFloat() ?: 0f
        val spin = ArPlatformView.asDouble(args["spin"])?.toFloat() ?: 0f
        val isBubble = args["kind"] == "bubble"
        val size = ArPlatformView.asDouble(args["size"])?.toFloat() ?: 0.5f
        val material = if (isBubble) v.bubbleMaterial else v.ballMaterial
        val response: Map<String, Any?>
        // A throw needs a placed, idle target, no ball already in flight, a material for the
        // chosen kind, no input lock, and a finished model load if one is pending; failing any of
        // these answers ok=false and spawns nothing.
        if (!v.throwDisabled && v.state == ObjectState.PLACED && v.thrownBall == null && material != null &&
          !v.inputLocked && !v.isActive && (v.pendingModel == null || v.modelReady)
        ) {
          // Depth is refreshed and the throw prepared before the quality is read from ringPhase,
          // so the grade reflects the ring at the moment of release.
          v.updateDepth()
          v.prepareThrow()
          val quality = MathUtils.throwQuality(v.ringPhase)
          val plan = v.planThrow(power, aimX, spin, isBubble, size)
          val target = plan.target
          val start = plan.start
          val curved = plan.curved
          val duration = plan.duration
          val radius = plan.radius
          val node: SphereNode
          // A bubble is a unit sphere scaled by the planned radius, while a ball is built at
          // ballRadius and left unscaled.
          if (isBubble) {
            node = SphereNode(
              engine = sceneView.engine,
              radius = 1f,
              stacks = 16,
              slices = 24,
              materialInstance = material,
            )
            node.setScale(Vector3f(radius, radius, radius))
          } else {
            val engine = sceneView.engine
            node = SphereNode(engine = engine, radius = v.ballRadius, materialInstance = material)
          }
          node.setPosition(start.toVector3f())
          worldNode.addChild(node)
          val ball = ThrownBall(node, start, plan.control, plan.end, target, if (curved) 24f else 12f, quality, curved)
          ball.lastPosition = start
          ball.isBubble = isBubble
          ball.radius = radius
          ball.spin = plan.spin
          ball.duration = duration
          ball.wobble = plan.wobble
          ball.curveStrength = plan.drag
          ball.target = target
          // Better throws make an escape less likely.
          val escapeFactor = when (quality) {
            "nice" -> 0.8f
            "great" -> 0.55f
            "excellent" -> 0.35f
            else -> 1f
          }
          // guaranteedCatch skips the roll; otherwise, for example, escapeChance 0.4 with a
          // "great" throw gives 0.4 × 0.55 = 0.22, and on success the escape is scheduled at 55%
          // of the flight duration.
          if (!v.guaranteedCatch && Random.nextFloat() < v.escapeChance * escapeFactor) {
            ball.escapeTime = duration * 0.55f
          }
          // Setting thrownBall and FLYING is what blocks the next throw, net and treat, since each
          // of those requires thrownBall to be null.
          v.thrownBall = ball
          v.state = ObjectState.FLYING
          v.sendEvent(
            "thrown",
            mapOf("quality" to quality, "curve" to curved, "kind" to if (isBubble) "bubble" else "ball"),
          )
          response = mapOf("ok" to true, "quality" to quality, "curve" to curved, "assisted" to plan.assisted)
        } else {
          response = mapOf("ok" to false)
        }
        result.success(response)
      }
      "setAim" -> result.success(v.setAim(args))
      "configure" -> {
        v.configure(args)
        result.success(true)
      }
      "dropTreat" -> {
        // The default failure map is also what the "treat" event carries when the preconditions
        // fail.
        var response: Map<String, Any?> = mapOf("ok" to false)
        val groundY = v.groundY
        // treatEatTime must be negative (or NaN), meaning no treat is being eaten; a ground height
        // must already be known.
        if (groundY != null && v.state == ObjectState.PLACED && !v.isActive && v.thrownBall == null &&
          !(v.treatEatTime >= 0f) && rootNode.isVisible()
        ) {
          val camera = v.cameraPosition()
          val x = ArPlatformView.asDouble(args["x"])?.toFloat()
          val y = ArPlatformView.asDouble(args["y"])?.toFloat()
          var drop: Vec3? = null
          // x and y are screen fractions: x 0..1 maps to NDC -1..1 and y is flipped, so x=0.5,
          // y=0.25 becomes NDC (0, 0.5).
          if (arMode && x != null && y != null) {
            // Cast the tapped screen point from the AR camera onto the ground plane.
            val arCamera = v.arSceneView?.frame?.camera
            if (arCamera != null) {
              val viewMatrix = FloatArray(16)
              val projection = FloatArray(16)
              val viewProjection = FloatArray(16)
              val inverse = FloatArray(16)
              arCamera.getViewMatrix(viewMatrix, 0)
              // The projection uses near 0.05 and far 60; if the combined matrix cannot be
              // inverted, drop stays null and the fallback point below is used.
              arCamera.getProjectionMatrix(projection, 0, 0.05f, 60f)
              Matrix.multiplyMM(viewProjection, 0, projection, 0, viewMatrix, 0)
              if (Matrix.invertM(inverse, 0, viewProjection, 0)) {
                val ndcX = x * 2f - 1f
                val ndcY = 1f - y * 2f
                val near = FloatArray(4)
                val far = FloatArray(4)
                // Unprojecting the same NDC point at depth -1 and 1 gives two world points whose
                // difference is the tap ray.
                Matrix.multiplyMV(near, 0, inverse, 0, floatArrayOf(ndcX, ndcY, -1f, 1f), 0)
                Matrix.multiplyMV(far, 0, inverse, 0, floatArrayOf(ndcX, ndcY, 1f, 1f), 0)
                // A homogeneous w near zero would blow up the divide, so such rays are skipped.
                if (!(abs(near[3]) < 1e-6f) && !(abs(far[3]) < 1e-6f)) {
                  val nearX = near[0] / near[3]
                  val nearY = near[1] / near[3]
                  val nearZ = near[2] / near[3]
                  val farY = far[1] / far[3]
                  val farZ = far[2] / far[3]
                  val dirX = far[0] / far[3] - nearX
                  val dirY = farY - nearY
                  val dirZ = farZ - nearZ
                  // Only rays heading down (dirY at most -0.0001) can reach the ground plane.
                  if (!(dirY > -0.0001f)) {
                    // Solves nearY + dirY·t = groundY; for nearY 1.5, groundY 0 and dirY -3, t =
                    // 0.5, halfway along the ray. A negative t would put the hit behind the camera
                    // and is rejected.
                    val t = (groundY - nearY) / dirY
                    if (!(t < 0f)) {
                      drop = Vec3(nearX + dirX * t, nearY + dirY * t, nearZ + dirZ * t)
                    }
                  }
                }
              }
            }
          } else if (camMode && x != null && y != null) {
            // Same ray cast using the sensor-driven camera rotation and field of view.
            val rotation = v.cameraRotation
            if (rotation != null) {
              // The viewport size is preferred, then the view size floored at 1, so the aspect
              // division never divides by zero.
              val width = sceneView.view.viewport.width.toFloat().takeIf { it > 0f }
                ?: max(1f, sceneView.width.toFloat())
              val height = sceneView.view.viewport.height.toFloat().takeIf { it > 0f }
                ?: max(1f, sceneView.height.toFloat())
              // Builds a camera-space ray from the tap using tan of half the field of view,
              // stretched horizontally by width/height, then rotates it into world space; for x=1,
              // y=0.5 on a 0.5 aspect screen the ray is (0.5·tanHalf, 0, -1).
              val tanHalf = tan(v.fieldOfView / 2f)
              val ray = MathUtils.rotate(
                rotation,
                Vec3((x * 2f - 1f) * tanHalf * width / height, (1f - y * 2f) * tanHalf, -1f),
              )
              val rayY = ray.y
              if (!(rayY > -0.0001f)) {
                val origin = v.cameraOrigin
                val t = (groundY - origin.y) / rayY
                if (!(t < 0f)) {
                  drop = origin.plus(ray.times(t))
                }
              }
            }
          }
          // When no ray hit the ground, the treat goes 1.2 units from the pet toward the camera on
          // the horizontal plane.
          if (drop == null) {
            val pet = v.position
            drop = pet.plus(camera.minus(pet).flat().normalized().times(1.2f))
          }
          // The drop spot is pulled to between 0.6 and 2.5 from the pet along the same bearing, so
          // a tap 4 away lands at 2.5 and one 0.3 away at 0.6; within 0.05 of the pet the bearing
          // toward the camera is used instead.
          val offset = drop.minus(v.position).flat()
          val distance = offset.length()
          val direction = if (distance > 0.05f) offset.div(distance) else camera.minus(v.position).flat().normalized()
          var treatPos = v.position.plus(direction.times(MathUtils.clamp(distance, 0.6f, 2.5f))).withY(groundY)
          // When the spot can't be reached, search rings around it for one that can.
          val unreachable = PathProbe(v).use { probe ->
            if (!probe.isClear(treatPos, v.position)) {
              // Rings of radius 0.2, 0.4 … 1.2 are tried, the 1.21 limit absorbing float drift
              // from the repeated += 0.2, with twelve points 30° apart on each ring.
              var alternative: Vec3? = null
              var radius = 0.2f
              search@ while (radius <= 1.21f) {
                for (step in 0 until 12) {
                  val angle = (step * 3.1415927f / 6f).toDouble()
                  val candidate = Vec3(
                    cos(angle).toFloat() * radius + treatPos.x,
                    treatPos.y,
                    sin(angle).toFloat() * radius + treatPos.z,
                  )
                  val reach = candidate.minus(v.position).flat().length()
                  // A candidate must still lie 0.6 to 2.5 from the pet and have a clear path; the
                  // first such point ends both loops.
                  if (0.6f <= reach && reach <= 2.5f && probe.isClear(candidate, probe.owner.position)) {
                    alternative = candidate
                    break@search
                  }
                }
                radius += 0.2f
              }
              // Only when all 72 candidates fail does the probe report the spot as unreachable.
              if (alternative == null) {
                true
              } else {
                treatPos = alternative
                false
              }
            } else {
              false
            }
          }
          // An unreachable treat is placed at the pet's own feet, which also makes it eaten at
          // once below.
          if (unreachable) treatPos = v.position.withY(groundY)
          // Any earlier treat is removed first, so at most one treat node exists.
          v.removeTreat()
          val treat = SphereNode(
            engine = sceneView.engine,
            radius = 1f,
            stacks = 10,
            slices = 14,
            materialInstance = v.createMaterial(0.5f, Color.rgb(255, 176, 59)),
          )
          // The unit sphere is scaled to 0.055 and lifted by the same amount so it rests on the
          // ground rather than sinking halfway in.
          treat.setScale(Vector3f(0.055f, 0.055f, 0.055f))
          treat.setPosition(Vec3(treatPos.x + 0f, treatPos.y + 0.055f, treatPos.z + 0f).toVector3f())
          worldNode.addChild(treat)
          v.treatNode = treat
          v.treatPosition = treatPos
          var walkTarget = v.position
          if (!unreachable) {
            // The walk target stops bodyRadius + 0.12 short of the treat on the line back toward
            // the pet, keeping the pet's current height.
            walkTarget = treatPos.plus(walkTarget.minus(treatPos).flat().normalized().times(v.bodyRadius + 0.12f))
              .withY(v.position.y)
          }
          // If the treat is unreachable or the pet is already within 0.2 of the target, eating
          // starts now instead of walking.
          if (!unreachable && !(walkTarget.minus(v.position).flat().length() < 0.2f)) {
            v.moveTo(walkTarget, false, null)
            v.moveReason = "treat"
          } else {
            v.treatEatTime = v.currentTime
          }
          // The success event is sent before answering, so listeners and the caller both see
          // ok=true.
          v.sendEvent("treat", mapOf("ok" to true))
          response = mapOf("ok" to true)
        } else {
          v.sendEvent("treat", response)
        }
        result.success(response)
      }
      "act" -> result.success(v.act(args))
      "net" -> {
        // The response stays at hit=false, air=false unless strokes are parsed and the model's
        // screen bounds are known.
        var response: Map<String, Any?> = mapOf("hit" to false, "air" to false)
        if (v.state == ObjectState.PLACED && !v.isActive && !v.inputLocked && v.thrownBall == null &&
          rootNode.isVisible() && (v.pendingModel == null || v.modelReady)
        ) {
          val points = args["points"] as? List<*>
          if (points != null) {
            val strokes = ArrayList<Pair<Float, Float>>()
            // Each point must be a list whose first two entries are numbers; malformed points are
            // dropped rather than failing the call.
            for (item in points) {
              val coords = item as? List<*>
              var point: Pair<Float, Float>? = null
              if (coords != null) {
                val px = ArPlatformView.asDouble(coords.getOrNull(0))
                if (px != null) {
                  val py = ArPlatformView.asDouble(coords.getOrNull(1))
                  if (py != null) {
                    point = px.toFloat() to py.toFloat()
                  }
                }
              }
              if (point != null) strokes.add(point)
            }
            if (strokes.isNotEmpty()) {
              // Bounds are read as left, top, right, bottom at indices 0 to 3.
              val bounds = v.screenBounds()
              if (bounds != null) {
                // Widen the model's screen box by 15% on every side.
                val padX = (bounds[2] - bounds[0]) * 0.15f
                val padY = (bounds[3] - bounds[1]) * 0.15f
                val left = bounds[0] - padX
                val top = bounds[1] - padY
                val right = bounds[2] + padX
                val bottom = bounds[3] + padY
                var hit = strokes.any { (px, py) -> left <= px && px <= right && top <= py && py <= bottom }
                // When no stroke point is inside, ten interpolated points per consecutive pair are
                // tested with t from 0.1 to 1.0, so a fast swipe that jumps over the box can still
                // hit.
                if (!hit) {
                  // Also sample points along each stroke segment.
                  segments@ for (i in 1 until strokes.size) {
                    val (fromX, fromY) = strokes[i - 1]
                    val (toX, toY) = strokes[i]
                    for (step in 1 until 11) {
                      val t = step / 10f
                      val sx = Interpolation.lerp(toX, fromX, t, fromX)
                      val sy = Interpolation.lerp(toY, fromY, t, fromY)
                      if (left <= sx && sx <= right && top <= sy && sy <= bottom) {
                        hit = true
                        break@segments
                      }
                    }
                  }
                }
                // Whether the target is airborne is read from its velocity before any capture
                // changes its motion.
                val airborne = v.motion.velocity().y > 0.05f
                // Particles appear at the head on every evaluated swing, hit or miss.
                v.spawnParticles(v.headPosition(), -1, 8, 0.9f)
                // A miss only starts a hop when no cached target is already running, so a hop in
                // progress is not replaced.
                if (hit) {
                  v.capture("net", v.headPosition())
                } else if (v.arc == null) {
                  // A miss makes the pet hop sideways if there is room.
                  val facing = v.cameraPosition().minus(v.position).flat().normalized()
                  // The hop goes 0.45 to a random side, perpendicular to the line toward the
                  // camera.
                  var hopTarget = v.position.plus(
                    MathUtils.perpendicular(facing).times(if (Random.nextBoolean()) 0.45f else -0.45f),
                  )
                  // If the hop spot is outside the area or its path is blocked, the target hops in
                  // place.
                  if (v.isInsideArea(hopTarget)) {
                    val clear = PathProbe(v).use { probe -> probe.isClear(hopTarget, v.position) }
                    if (!clear) hopTarget = v.position
                  } else {
                    hopTarget = v.position
                  }
                  v.arc = HopArc(v.currentTime, 0.35f, 0.25f, v.position, hopTarget)
                }
                response = mapOf("hit" to hit, "air" to airborne)
              }
            }
          }
        }
        result.success(response)
      }
      "beat" -> {
        // Strength defaults to 1 and is clamped to 0..1 before being stored with the current time.
        val strength = ArPlatformView.asDouble(args["strength"])
        val level = MathUtils.clamp(strength?.toFloat() ?: 1f, 0f, 1f)
        v.beatStrength = level
        v.beatTime = v.currentTime
        // Particles only fire for beats above 0.5 on a visible, placed model, raised 40% of the
        // model height above the head.
        if (level > 0.5f && rootNode.isVisible() && v.state == ObjectState.PLACED) {
          val head = v.headPosition()
          val lift = v.modelHeight * 0.4f
          v.spawnParticles(
            Vec3(head.x + 0f, head.y + lift, head.z + 0f),
            MathUtils.qualityColor("excellent"),
            10,
            0.9f,
          )
        }
        result.success(true)
      }
      "flee" -> {
        // Without a visible model there is nothing to flee from; finish at once.
        if (!rootNode.isVisible()) {
          // With a hidden model, the state jumps to GONE and "fled" is sent at once, with none of
          // the flee animation set up.
          v.state = ObjectState.GONE
          v.sendEvent("fled", emptyMap<String, Any?>())
        } else {
          // Pending events, timers and held resources are cleared before the flee starts, so
          // nothing from an earlier interaction fires during it.
          v.removeOverlayNode()
          v.updateDepth()
          v.isActive = false
          eventQueue.clear()
          v.fleeTime = -1f
          v.wobbleStart = -1f
          v.releaseAnchor()
          v.fleeTime = v.currentTime
          v.fleeOrigin = v.position
          val camera = v.cameraPosition()
          val away = v.position.minus(camera).flat().normalized()
          // Try eight directions around "away from the camera", best first.
          val directions = (0 until 8).map { MathUtils.rotateY(away, it * 3.1415927f / 4f) }
            .sortedWith(FleeDirectionComparator(v, camera))
          // Directions are tried in the comparator's order, each with a target 1.9 away; the first
          // clear one gives the direction.
          val direction = PathProbe(v).use { probe ->
            var chosen: Vec3? = null
            for (candidate in directions) {
              val target = v.position.plus(candidate.times(1.9f))
              if (probe.isClear(target, probe.owner.position)) {
                chosen = candidate
                break
              }
            }
            chosen
          } ?: Vec3.ZERO
          // If no direction was clear, the direction is zero; GONE is set in either case.
          v.fleeDirection = direction
          v.state = ObjectState.GONE
          v.arc = null
          v.setHighlighted(false)
        }
        result.success(true)
      }
      "hide" -> {
        // Hiding resets every timer to -1, clears queued events and held resources, and returns to
        // IDLE, which is one of the two states from which "show" can restart seeking.
        v.removeOverlayNode()
        rootNode.setVisible(false)
        val marker = v.markerNode
        if (marker != null) marker.setVisible(false)
        v.setHighlighted(false)
        v.hitTime = -1f
        v.fleeTime = -1f
        v.breakoutStart = -1f
        v.celebrateStart = -1f
        v.isActive = false
        eventQueue.clear()
        v.fleeTime = -1f
        v.wobbleStart = -1f
        v.guaranteedCatch = false
        v.updateDepth()
        v.releaseAnchor()
        v.state = ObjectState.IDLE
        result.success(true)
      }
      "mode" -> {
        // AR takes priority over camera mode, and any other case reports "world"; fallbackReason
        // is preferred over modeReason.
        val mode = if (arMode) "ar" else if (camMode) "cam" else "world"
        val reason = v.fallbackReason ?: v.modeReason
        val sensorName = v.sensorTracker?.sensorName
        result.success(mapOf("mode" to mode, "reason" to reason, "sensor" to sensorName))
      }
      "show" -> {
        // The spawn distance defaults to 3 and is stored on every call, but the seek state is only
        // reset when the target is IDLE or GONE.
        v.spawnDistance = ArPlatformView.asDouble(args["distance"])?.toFloat() ?: 3f
        val current = v.state
        if (current == ObjectState.IDLE || current == ObjectState.GONE) {
          v.state = ObjectState.SEEKING
          v.seekStart = v.currentTime
          v.lastHintTime = -10f
          v.planeFound = false
          v.hintShown = false
          v.status = "scanning"
          v.scanAttempts = 0
        }
        result.success(true)
      }
      "breakout" -> {
        val current = v.state
        // Breakout only starts from CAPTURED or CAPTURING and cancels the capture and wobble
        // timers.
        if (current == ObjectState.CAPTURED || current == ObjectState.CAPTURING) {
          v.breakoutStart = v.currentTime
          v.hitTime = -1f
          v.wobbleStart = -1f
        }
        result.success(true)
      }
      "debug" -> {
        result.success(true)
      }
      "snapshot" -> {
        // A snapshot needs a sized view with a valid surface; otherwise, or if PixelCopy throws,
        // the answer is null.
        val width = sceneView.width
        val height = sceneView.height
        if (width > 0 && height > 0 && sceneView.holder.surface.isValid) {
          val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          try {
            PixelCopy.request(sceneView, bitmap, SnapshotCallback(v, bitmap, result), v.pixelCopyHandler)
            return
          } catch (e: Exception) {
            result.success(null)
            return
          }
        }
        result.success(null)
      }
      "capture" -> {
        val captureMethod = args["method"] as? String
        // Without a string method argument the capture uses "lure".
        result.success(v.capture(captureMethod ?: "lure", null))
      }
      "setModel" -> {
        val height = ArPlatformView.asDouble(args["height"])
        if (height != null) {
          // Height is clamped to 0.3..2, so 5 becomes 2.
          v.modelHeight = MathUtils.clamp(height.toFloat(), 0.3f, 2f)
        }
        v.fallbackAsset = args["fallbackAsset"] as? String
        val asset = args["asset"] as? String
        if (asset != null) {
          v.loadAsset(asset, "bundle")
        } else {
          val slug = args["slug"] as? String ?: "model"
          val url = args["url"] as? String
          var extension = "glb"
          if (url != null) {
            // The extension is whatever follows the last dot if it is at most four characters:
            // "x.gltf" gives "gltf", while "x.php?id=1" or a URL without a dot keeps "glb".
            val parsed = url.substringAfterLast('.', "glb").takeIf { it.length <= 4 }
            if (parsed != null) extension = parsed
          }
          val dir = File(v.context.cacheDir, "kids_models")
          dir.mkdirs()
          val file = File(dir, "$slug.$extension")
          // A non-empty cached file named by slug is loaded before any download, so a new URL with
          // the same slug still uses the cached copy.
          if (file.exists() && file.length() > 0L) {
            v.loadFile(file, "cache")
          } else if (url == null) {
            v.loadFallback()
          } else {
            // One download thread is created on first use and kept on the view, so later downloads
            // queue on the same looper.
            var thread = v.downloadThread
            if (thread == null) {
              thread = HandlerThread("kids_ar_dl")
              thread.start()
              v.downloadThread = thread
            }
            Handler(thread.looper).post(DownloadTask(url, file, v, 3))
          }
        }
        result.success(true)
      }
      "setWorld" -> {
        // Arguments replace the stored config, and only world mode reloads the fallback model.
        v.config = args
        if (!arMode && !camMode) v.rebuildScene()
        result.success(true)
      }
      "celebrate" -> {
        val ball = v.thrownBall
        // Celebration needs a thrown ball; it starts the timer and fires two bursts just above the
        // ball.
        if (ball != null) {
          v.celebrateStart = v.currentTime
          val at = ball.position
          v.spawnParticles(
            Vec3(at.x + 0f, at.y + 0.05f, at.z + 0f),
            MathUtils.qualityColor("excellent"),
            26,
            1.6f,
          )
          val again = ball.position
          v.spawnParticles(Vec3(again.x + 0f, again.y + 0.05f, again.z + 0f), -1, 12, 1.1f)
        }
        result.success(true)
      }
      "dispose" -> {
        v.dispose()
        result.success(true)
      }
      else -> result.success(null)
    }
  }

  /**
   * Id 0 is the game view, 1 the model viewer, 2 a session host, and any other id is treated as
   * the sensor plugin.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (channelId) {
      0 -> handleGameCall(call, result)
      1 -> {
        val viewer = view as ArViewerPlatformView
        val args: Map<*, *> = call.arguments as? Map<*, *> ?: emptyMap<Any?, Any?>()
        when (call.method) {
          "snapshot" -> {
            val surfaceView = viewer.arView
            val width = surfaceView.width
            val height = surfaceView.height
            // Unlike the game snapshot, the surface's validity is not checked here; a failed
            // PixelCopy request still answers null.
            if (width > 0 && height > 0) {
              val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
              try {
                PixelCopy.request(surfaceView, bitmap, PixelCopyCallback(result, bitmap, 0), viewer.mainHandler)
                return
              } catch (e: Exception) {
                result.success(null)
                return
              }
            }
            result.success(null)
          }
          "setModel" -> {
            viewer.pendingSource = args["fallbackAsset"] as? String
            val asset = args["asset"] as? String
            if (asset != null) {
              viewer.loadModelFromAssets(asset, "bundle")
            } else {
              val slug = args["slug"] as? String ?: "model"
              val url = args["url"] as? String
              val dir = File(viewer.context.cacheDir, "kids_models")
              dir.mkdirs()
              // The viewer always caches as slug.glb, whatever the URL ends with.
              val file = File(dir, "$slug.glb")
              if (file.exists() && file.length() > 0L) {
                viewer.loadModelFromFile(file, "cache")
              } else if (url == null) {
                viewer.loadPendingFallback()
              } else {
                var thread = viewer.downloadThread
                if (thread == null) {
                  thread = HandlerThread("kids_viewer_dl")
                  thread.start()
                  viewer.downloadThread = thread
                }
                Handler(thread.looper).post(DownloadTask(url, file, viewer, 5))
              }
            }
            result.success(true)
          }
          "dispose" -> {
            viewer.dispose()
            result.success(true)
          }
          "setPose" -> {
            // Yaw takes any number; scale is clamped to 0.4..2.5, so 3 becomes 2.5.
            val yaw = args["yaw"] as? Number
            if (yaw != null) {
              viewer.rotationY = yaw.toFloat()
            }
            val scale = args["scale"] as? Number
            if (scale != null) {
              viewer.scaleX = min(max(scale.toFloat(), 0.4f), 2.5f)
            }
            result.success(true)
          }
          else -> result.notImplemented()
        }
      }
      2 -> {
        val host = view as KidsPetView
        host.handleCall(call, result)
      }
      else -> {
        val plugin = view as SensorsHandler
        // The method name picks the stream handler whose sampling period changes.
        val handler = when (call.method) {
          "setAccelerationSamplingPeriod" -> plugin.accelerometerStreamHandler
          "setMagnetometerSamplingPeriod" -> plugin.magnetometerStreamHandler
          "setUserAccelerometerSamplingPeriod" -> plugin.userAccelStreamHandler
          "setGyroscopeSamplingPeriod" -> plugin.gyroscopeStreamHandler
          "setBarometerSamplingPeriod" -> plugin.barometerStreamHandler
          else -> null
        }
        if (handler != null) {
          // The argument must be an Int; anything else throws here.
          handler.samplingPeriod = call.arguments as Int
          val sensorManager = handler.sensorManager
          val listener = handler.sensorEventListener
          // Re-register a running listener so the new period takes effect.
          if (listener != null) {
            // Only a listener that is already registered is swapped; an idle handler just keeps
            // the new period for later.
            sensorManager.unregisterListener(listener)
            sensorManager.registerListener(handler.sensorEventListener, handler.sensor, handler.samplingPeriod)
          }
        }
        // Known methods answer null and unknown ones notImplemented.
        if (handler != null) {
          result.success(null)
        } else {
          result.notImplemented()
        }
      }
    }
  }

  /**
   * Ids 12 and 13 forward to scan callbacks, 28 starts position updates with the client's options,
   * and any other id expects a Location.
   */
  override fun onSuccess(value: Any?) {
    when (channelId) {
      12 -> (view as ScanSuccessCallback).onResult(value)
      13 -> (view as ScanErrorCallback).onResult(value)
      28 -> {
        val client = view as LocationClient
        client.requestPositionUpdates(client.locationOptions)
      }
      else -> (view as PositionListener).onPosition(value as Location)
    }
  }

  /**
   * Id 21 encodes the cues with their duration into a sample that is always kept in the writer's
   * list.
   */
  override fun accept(value: Any?) {
    when (channelId) {
      21 -> {
        val writer = view as SubtitleSampleWriter
        val timedCues = value as TimedCues
        val startTimeUs = timedCues.startTimeUs
        val cues = timedCues.cues
        val data = CueSerializer.encode(timedCues.durationUs, cues)
        val sample = SubtitleSample(startTimeUs, data)
        writer.samples.add(sample)
        val seekTimeUs = writer.seekTimeUs
        // -9223372036854775807 marks an unset seek time.
        if (seekTimeUs == -9223372036854775807L || timedCues.endTimeUs >= seekTimeUs) {
          // With a seek time of 5,000,000 µs, a cue ending at 4,000,000 µs is kept but not
          // written, while one ending at 6,000,000 µs is written.
          writer.writeSample(sample)
        }
      }
      else -> (view as CueListBuilder).add(value as TimedCues)
    }
  }

  /**
   * A void mapper's output is discarded and null returned; otherwise view must be an async mapper
   * and its future is returned.
   */
  override fun apply(input: Any?): ObservableFuture? {
    val target = view
    if (target is VoidMapper) {
      target.map(input) as Void?
      return null
    }
    return (target as AsyncMapper).map(input) as ObservableFuture
  }

  /**
   * The producer's callback and size are set before its surface is read, so the surface matches
   * the requested resolution; the release callback runs on the direct executor.
   */
  override fun onSurfaceRequested(request: PreviewSurfaceRequest) {
    val producer = view as TextureRegistry.SurfaceProducer
    producer.setCallback(SurfaceProducerCallback(request, 0))
    val resolution = request.resolution
    producer.setSize(resolution.width, resolution.height)
    val surface = producer.surface
    request.provideSurface(surface, CameraExecutors.directExecutor(), SurfaceReleaseCallback(1, surface))
  }

  /**
   * Runs under the wrapper's lock; a missing pending listener is logged but
   * completePendingListener is still called.
   */
  override fun onCompleted() {
    val wrapper = view as ScreenFlashWrapper
    synchronized(wrapper.lock) {
      if (wrapper.pendingListener == null) {
        Logger.warn("ScreenFlashWrapper", "apply: pendingListener is null!")
      }
      wrapper.completePendingListener()
    }
  }

  /**
   * Id 4 counts the image under the queue's lock, then handles it outside the lock; other ids
   * serve a capture node.
   */
  override fun onImageAvailable(reader: ImageReaderHandle) {
    when (channelId) {
      4 -> {
        val queue = view as ImageQueue
        synchronized(queue.lock) {
          queue.imageCount++
        }
        queue.handleImage(reader)
      }
      else -> {
        val node = view as CaptureNode
        try {
          val image = reader.acquireLatestImage()
          val request = node.currentRequest
          Logger.debug(
            "CaptureNode",
            "OnImageAvailableListener: mCurrentRequest ID = ${request?.requestId}, image.isNull = ${image == null}",
          )
          // A null image or an IllegalStateException becomes capture error code 2 for the current
          // request; with no current request the failure is dropped.
          if (image != null) {
            node.onImage(image)
          } else {
            val current = node.currentRequest
            if (current != null) {
              val requestId = current.requestId
              val error = CaptureException("Failed to acquire latest image", 2, null)
              node.sendCaptureError(CaptureError(requestId, error))
            }
          }
        } catch (e: IllegalStateException) {
          val current = node.currentRequest
          if (current != null) {
            val requestId = current.requestId
            val error = CaptureException("Failed to acquire latest image", 2, e)
            node.sendCaptureError(CaptureError(requestId, error))
          }
        }
      }
    }
  }

  /**
   * Converts microseconds to a sample index, multiplying before dividing to keep precision:
   * 1,500,000 µs at 48,000 Hz gives 72,000, clamped to 0..totalSamples-1.
   */
  override fun timeUsToTargetTime(timeUs: Long): Long {
    val metadata = view as StreamMetadata
    return MediaUtil.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
  }

  /**
   * Stores or wires up the completer and returns a label describing the pending future.
   */
  override fun attachCompleter(completer: Completer): Any {
    when (channelId) {
      3 -> {
        val runtime = view as CameraRuntime
        // Shutdown stops retries and, if the orientation tracker was created, disables it and
        // clears its callbacks under its lock.
        runtime.retryScheduler.cancel()
        if (runtime.orientationTracker.isInitialized()) {
          val tracker = runtime.orientationTracker.value
          synchronized(tracker.lock) {
            tracker.listener.disable()
            tracker.callbacks.clear()
            tracker.lastRotation = -1
          }
        }
        val registry = runtime.cameraRegistry
        val future = synchronized(registry.lock) {
          // With no cameras, an existing deinit future is reused, or a completed null future is
          // used.
          if (registry.cameras.isEmpty()) {
            registry.deinitFuture ?: ImmediateFutures.NULL_FUTURE
          } else {
            var pending = registry.deinitFuture
            if (pending == null) {
              // The deinit future is built on an id 7 router, whose attachCompleter stores the
              // completer on the registry.
              pending = FutureAdapter.getFuture(ArGameCallRouter(7, registry))
              registry.deinitFuture = pending
            }
            // Cameras are moved into the releasing set before their release listeners are added,
            // and the map is cleared so a repeated shutdown takes the empty branch and reuses the
            // pending future.
            registry.releasingCameras.addAll(registry.cameras.values)
            for (camera in registry.cameras.values) {
              camera.release().addListener(CameraTask(registry, camera, 0), CameraExecutors.directExecutor())
            }
            registry.cameras.clear()
            pending
          }
        }
        // The caller's completer is finished by a task on the runtime's executor once the deinit
        // future completes.
        future.addListener(CompletionTask(runtime, completer, 14), runtime.executor)
        return "CameraX shutdownInternal"
      }
      7 -> {
        val registry = view as app.camera.core.CameraRegistry
        synchronized(registry.lock) {
          registry.deinitCompleter = completer
        }
        return "CameraRepository-deinit"
      }
      8 -> {
        val request = view as FetchRequest
        // The fetch runs on the main thread; the label includes the uptime at which it was queued.
        CameraExecutors.mainThreadExecutor().execute(CameraTask(request, completer, 4))
        return "$request [fetch@${SystemClock.uptimeMillis()}]"
      }
      17 -> {
        val holder = view as DeferredValue
        // The completer is stored on the holder, which completes it later.
        holder.completer = completer
        return "SettableFuture hashCode: " + holder.hashCode()
      }
      else -> {
        (view as SurfaceOutputImpl).closeCompleter = completer
        return "SurfaceOutputImpl close future complete"
      }
    }
  }

  override fun onComplete(task: Task<Any?>) {
    when (channelId) {
      // The scanner is closed whether or not the task succeeded.
      15 -> {
        val scanner = view as BarcodeScanner
        scanner.close()
      }
      else -> {
        val check = view as ServiceStatusCallback
        // A failed task or a null response reports location services as disabled; otherwise the
        // answer is whether GPS or network location is usable.
        if (!task.isSuccessful) {
          val error = ErrorCode.locationServicesDisabled
          check.result.error(error.toString(), error.description(), null)
        } else {
          val response = task.result as LocationSettingsResponse?
          if (response != null) {
            val states = response.locationSettingsStates
            val gpsUsable = states != null && states.isGpsUsable
            val networkUsable = states != null && states.isNetworkLocationUsable
            check.result.success(gpsUsable || networkUsable)
          } else {
            val error = ErrorCode.locationServicesDisabled
            check.result.error(error.toString(), error.description(), null)
          }
        }
      }
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun onFailure(e: Exception) {
    val callback = view as (String) -> Unit
    val message = e.localizedMessage
    callback(message ?: e.toString())
  }

  /**
   * Returns false only when no camera is started, and true once a camera exists, whether or not a
   * control was there to apply the ratio.
   */
  override fun setZoom(zoomRatio: Float): Boolean {
    val handler = view as ZoomHandler
    return try {
      val controller = handler.controller!!
      val ratio = zoomRatio.toDouble()
      val camera = controller.camera ?: throw CameraNotStartedException()
      val control = camera.control()
      if (control != null) {
        (control as ZoomControl).setZoomRatio(ratio.toFloat())
      }
      true
    } catch (e: CameraNotStartedException) {
      false
    }
  }
}
