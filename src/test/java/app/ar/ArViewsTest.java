/*
 * Drives the three platform view types, kids_ar/viewer, kids_ar/view and kids_ar/pet, the way
 * Flutter does. Each view is created by type and id through the engine's platform views controller
 * and then called on the channel named type_id. Everything it sends toward Dart as an "event" call
 * is recorded in events. Time moves in two ways: runFrames idles the main looper in 16 ms steps
 * with short real sleeps, and runRealTime keeps looper time in step with the wall clock for
 * sequences the game times by real time. Tests then check replies, the newest event of a type, or
 * the view's own fields.
 */
package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.placement.PlacementResult;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The three platform views, created as Flutter creates them, each driven through its own channel. */
@RunWith(RobolectricTestRunner.class)
public class ArViewsTest {
    /**
     * Filled by the handler set in start, in send order. lastEvent scans it from the end, and one
     * test clears it to drop events sent by an earlier view.
     */
    private final List<Map<?, ?>> events = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        example.Player.installProviders();
        // setup() creates and resumes MainActivity, whose Flutter engine owns the platform views
        // controller and the Dart executor used by every helper below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Each message is decoded and answered with null, and only "event" calls are kept.
        controller.get().getFlutterEngine().getDartExecutor().setDartIsolate((channel, message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            if (call.method.equals("event")) events.add((Map<?, ?>) call.arguments);
            reply.reply(null);
        });
    }

    /**
     * Args are encoded with the standard message codec as Flutter sends them, and 300 ms of frames
     * then run so work the view posted to the looper is done before the test looks at it.
     */
    private PlatformView create(String type, int id, Map<String, Object> args) {
        PlatformView view = controller.get().getFlutterEngine().getPlatformViewsController()
                .create(type, id, StandardMessageCodec.INSTANCE.encodeMessage(args));
        runFrames(300);
        return view;
    }

    private void runFrames(long millis) {
        // Steps of 16 ms while t stays below millis, so runFrames(100) idles seven times (t = 0,
        // 16, ..., 96). The 2 ms sleep gives other threads real time between steps.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Frames in step with the wall clock, for the game's timed sequences. */
    private void runRealTime(long millis) {
        // The loop ends by wall-clock time, not by a step count. Each step sleeps 10 ms and then
        // idles the looper 10 ms, so looper time and real time advance together.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private Object call(String channel, String method, Map<String, Object> args) {
        // Sends a method call as if from Dart and returns the decoded reply. A null reply becomes
        // the string "notImplemented", and otherwise decodeEnvelope returns the result or throws
        // for an error envelope. The frames run afterwards so a reply posted to the looper arrives
        // before it is read.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                reply -> answer.set(new Object[] {reply == null ? "notImplemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(reply)}));
        runFrames(100);
        return answer.get()[0];
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Pairs up alternating keys and values: args("a", 1, "b", 2) gives {a=1, b=2}. An odd
        // count throws when the last value is read past the end.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private Map<?, ?> lastEvent(String type) {
        // Newest event of the given type, or null when none of that type has been sent.
        for (int i = events.size() - 1; i >= 0; i--) if (type.equals(events.get(i).get("type"))) return events.get(i);
        return null;
    }

    @Test
    public void viewerLoadsTheBundledModelAndFallsBackFromAMissingOne() {
        ArViewerPlatformView viewer = (ArViewerPlatformView) create("kids_ar/viewer", 1, args("background", 0xEEF0FF));
        // An asset in the bundle loads with source bundle. A missing asset given with
        // fallbackAsset loads the fallback and reports source fallback.
        assertEquals(true, call("kids_ar/viewer_1", "setModel", args("asset", "assets/models/cube.glb")));
        runFrames(300);
        assertEquals("bundle", lastEvent("model").get("source"));
        assertEquals(true, call("kids_ar/viewer_1", "setModel", args("asset", "assets/models/none.glb", "fallbackAsset", "assets/models/cube.glb")));
        runFrames(300);
        assertEquals("fallback", lastEvent("model").get("source"));
        assertEquals(true, call("kids_ar/viewer_1", "setPose", args("yaw", 30.0, "scale", 5.0)));
        // The setPose scale of 5.0 is expected to show as 2.5 on the view's scaleX, so the value
        // is not passed through unchanged.
        assertEquals(2.5f, viewer.scaleX, 1e-6f);
        // A method the viewer does not handle gets a null reply, which call turns into
        // notImplemented.
        assertEquals("notImplemented", call("kids_ar/viewer_1", "nope", null));
    }

    @Test
    public void viewerDownloadsThenReusesTheCacheAndDeletesAFailedFile() throws Exception {
        byte[] model = java.nio.file.Files.readAllBytes(new java.io.File("example/models/cube.glb").toPath());
        // Port 0 lets the system pick a free port. Only /cube.glb is served with the model's
        // bytes, and any other path gets a 404 with no body (length -1).
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/cube.glb");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? model.length : -1);
            if (found) exchange.getResponseBody().write(model);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            create("kids_ar/viewer", 6, new HashMap<>());
            call("kids_ar/viewer_6", "setModel", args("slug", "cube", "url", base + "/cube.glb", "fallbackAsset", "assets/models/cube.glb"));
            // The download finishes off the looper, so frames run in 50 ms batches, up to 100 of
            // them, until a model event appears.
            for (int i = 0; i < 100 && lastEvent("model") == null; i++) runFrames(50);
            assertEquals("net", lastEvent("model").get("source"));
            // The same slug a second time loads the file saved in the cache, reported as source
            // cache rather than net.
            call("kids_ar/viewer_6", "setModel", args("slug", "cube", "url", base + "/cube.glb", "fallbackAsset", "assets/models/cube.glb"));
            runFrames(300);
            assertEquals("cache", lastEvent("model").get("source"));
            // The server answers 404 for gone, so the viewer falls back to the bundled asset. The
            // checks below require cube.glb to remain in cacheDir/kids_models and no gone.glb to
            // be left there.
            call("kids_ar/viewer_6", "setModel", args("slug", "gone", "url", base + "/gone.glb", "fallbackAsset", "assets/models/cube.glb"));
            for (int i = 0; i < 100 && !"fallback".equals(lastEvent("model").get("source")); i++) runFrames(50);
            assertEquals("fallback", lastEvent("model").get("source"));
            java.io.File models = new java.io.File(controller.get().getCacheDir(), "kids_models");
            assertTrue(new java.io.File(models, "cube.glb").exists());
            assertTrue(!new java.io.File(models, "gone.glb").exists());
            create("kids_ar/view", 13, args("mode", "world"));
            // Cleared so lastEvent("model") below can only see the game view's model event, not
            // the viewer's earlier ones.
            events.clear();
            call("kids_ar/view_13", "setModel", args("slug", "pet", "url", base + "/cube.glb"));
            for (int i = 0; i < 100 && lastEvent("model") == null; i++) runFrames(50);
            assertEquals("net", lastEvent("model").get("source"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void gameViewInWorldModePlacesThePetAndReportsItsMode() {
        create("kids_ar/view", 2, args("mode", "world"));
        // mode answers with a map, and a view created in world mode reports world.
        assertEquals("world", ((Map<?, ?>) call("kids_ar/view_2", "mode", null)).get("mode"));
        runFrames(700);
        assertTrue(lastEvent("placed") != null);
        assertEquals("world", lastEvent("status").get("mode"));
        assertEquals(true, call("kids_ar/view_2", "setModel", args("asset", "assets/models/cube.glb", "height", 0.6)));
        runFrames(500);
        // throwBall answers a map whose ok flag tells whether the throw was accepted, and the
        // thrown event carries the requested kind.
        assertEquals(true, ((Map<?, ?>) call("kids_ar/view_2", "throwBall", args("power", 0.8, "aimX", 0.1, "kind", "ball"))).get("ok"));
        assertEquals("ball", lastEvent("thrown").get("kind"));
        // snapshot replies with a byte array, which the standard codec decodes as byte[].
        assertTrue(call("kids_ar/view_2", "snapshot", null) instanceof byte[]);
    }

    @Test
    public void aBubbleThatHitsRunsTheCaptureSequenceAndBlocksAnotherThrow() {
        create("kids_ar/view", 7, args("mode", "world"));
        // With dodgeBase 0 the bubble is expected to hit, in contrast with dodgeBase 1 in the next
        // test, where the throw is dodged.
        call("kids_ar/view_7", "configure", args("dodgeBase", 0.0));
        runFrames(500);
        assertEquals(true, ((Map<?, ?>) call("kids_ar/view_7", "throwBall", args("power", 0.8, "kind", "bubble"))).get("ok"));
        runRealTime(1000);
        // One real second after the bubble, while the capture sequence runs, a second throw is
        // refused with ok false.
        assertEquals(false, ((Map<?, ?>) call("kids_ar/view_7", "throwBall", args("power", 0.8))).get("ok"));
        runRealTime(5000);
        List<Object> sequence = new ArrayList<>();
        for (Map<?, ?> event : events) {
            Object type = event.get("type");
            if (type.equals("thrown") || type.equals("hit") || type.equals("wobble") || type.equals("wobbleDone")) sequence.add(type);
        }
        // Other event types are filtered out first. What remains must be exactly thrown, hit,
        // three wobbles, then wobbleDone.
        assertEquals(List.of("thrown", "hit", "wobble", "wobble", "wobble", "wobbleDone"), sequence);
    }

    @Test
    public void withDodgeBaseOneAThrowIsDodgedMissesAndFreesTheNextThrow() {
        create("kids_ar/view", 12, args("mode", "world"));
        // ring false is passed along with dodgeBase 1. The pet then dodges, the miss event has
        // dodged true, and no hit event is sent.
        call("kids_ar/view_12", "configure", args("dodgeBase", 1.0, "ring", false));
        runFrames(500);
        assertEquals(true, ((Map<?, ?>) call("kids_ar/view_12", "throwBall", args("power", 0.8, "kind", "ball"))).get("ok"));
        runRealTime(3000);
        assertTrue(lastEvent("dodge") != null);
        assertEquals(true, lastEvent("miss").get("dodged"));
        assertTrue(lastEvent("hit") == null);
        // After the dodged miss, a new throw is accepted again.
        assertEquals(true, ((Map<?, ?>) call("kids_ar/view_12", "throwBall", args("power", 0.8))).get("ok"));
    }

    @Test
    public void petViewAnswersGroomingCommands() {
        create("kids_ar/pet", 3, new HashMap<>());
        assertTrue(lastEvent("ready") != null);
        Map<?, ?> noPoints = (Map<?, ?>) call("kids_ar/pet_3", "care", args("op", "surface"));
        // Before any surface points are sent, a surface op answers with error no_points.
        assertEquals("no_points", noPoints.get("error"));
        List<Object> points = new ArrayList<>();
        // Thirty points on a small helix of radius 0.1 around the y axis, rising 0.01 per point
        // from y 0.3. The list is flat x, y, z triples, so 90 numbers give n = 30.
        for (int i = 0; i < 30; i++) {
            points.add(0.1 * Math.cos(i));
            points.add(0.3 + 0.01 * i);
            points.add(0.1 * Math.sin(i));
        }
        assertEquals(30, ((Map<?, ?>) call("kids_ar/pet_3", "care", args("op", "surface", "p", points))).get("n"));
        assertEquals("bad_op", ((Map<?, ?>) call("kids_ar/pet_3", "care", args("op", "bogus"))).get("error"));
        // Foam at the screen centre (0.5, 0.5) must hit the surface just sent. State then reports
        // the same 30 points and a cov value above zero.
        assertEquals(true, ((Map<?, ?>) call("kids_ar/pet_3", "care", args("op", "foam", "x", 0.5, "y", 0.5))).get("hit"));
        Map<?, ?> state = (Map<?, ?>) call("kids_ar/pet_3", "care", args("op", "state"));
        assertEquals(30, state.get("n"));
        assertTrue(((Number) state.get("cov")).doubleValue() > 0);
        assertEquals(true, call("kids_ar/pet_3", "playAction", args("name", "jump")));
        runFrames(3000);
        // The jump action ends with an animDone event that names it.
        assertEquals("jump", lastEvent("animDone").get("anim"));
    }

    @Test
    public void petToiletVisitGoesThroughItsStages() {
        create("kids_ar/pet", 5, new HashMap<>());
        assertEquals(true, ((Map<?, ?>) call("kids_ar/pet_5", "care", args("op", "toilet"))).get("ok"));
        // A second toilet op while the first visit is still running is answered with ignored true.
        assertEquals(true, ((Map<?, ?>) call("kids_ar/pet_5", "care", args("op", "toilet"))).get("ignored"));
        runFrames(15000);
        List<Object> stages = new ArrayList<>();
        for (Map<?, ?> event : events) if ("care".equals(event.get("type"))) stages.add(event.get("stage"));
        // After 15 s of frames, the stage values of the care events must come in exactly this
        // order.
        assertEquals(List.of("walk", "in", "busy", "flush", "out", "done"), stages);
    }

    @Test
    public void petSetModelPutsTheModelUnderTheBodyScaledToThePetAndItsPawFollowsTheArms() throws Exception {
        // Pet at scale 2.0 with arms. The checks below require the bundled cube to hang under
        // modelNode, scaled so its height equals petSize(), and moved so its lowest point sits at
        // y 0.
        KidsPetView pet = (KidsPetView) create("kids_ar/pet", 14, args("scale", 2.0, "hasArms", true));
        call("kids_ar/pet_14", "setModel", args("asset", "assets/models/cube.glb"));
        assertEquals("bundle", lastEvent("model").get("source"));
        BoundedNode cube = pet.body;
        assertTrue(pet.modelNode.children.contains(cube.node));
        // Height check: scale.y × (max.y − min.y) must equal petSize().
        assertEquals(pet.petSize(), cube.node.getScale().y * (cube.max.y - cube.min.y), 1e-5f);
        // Ground check: position.y + min.y × scale.y must be 0, so the bottom of the bounds rests
        // on the pet's origin.
        assertEquals(0f, cube.node.getPosition().y + cube.min.y * cube.node.getScale().y, 1e-5f);
        java.io.File models = new java.io.File(controller.get().getCacheDir(), "kids_models");
        models.mkdirs();
        // pet.glb is copied into cacheDir/kids_models ahead of time, so setModel with only the
        // slug pet is expected to load it from there with source cache.
        java.nio.file.Files.copy(java.nio.file.Path.of("example/models/pet.glb"), new java.io.File(models, "pet.glb").toPath());
        call("kids_ar/pet_14", "setModel", args("slug", "pet"));
        assertEquals("cache", lastEvent("model").get("source"));
        // The new model replaces the cube under modelNode and has a paw entity, which is non-zero.
        assertTrue(!pet.modelNode.children.contains(cube.node) && pet.pawEntity != 0);
        call("kids_ar/pet_14", "setScale", args("scale", 9.0));
        call("kids_ar/pet_14", "playAction", args("name", "wave"));
        runFrames(1000);
        // setScale 9.0 ends with petSize() 1.5, and the new body is rescaled to that height.
        assertEquals(1.5f, pet.petSize(), 1e-6f);
        assertEquals(1.5f, pet.body.node.getScale().y * (pet.body.max.y - pet.body.min.y), 1e-5f);
        com.google.android.filament.TransformManager tm = pet.sceneView.getEngine().getTransformManager();
        // After the wave, the paw's current transform in Filament's TransformManager must differ
        // from the stored pawTransform, so the paw has moved with the arms.
        assertTrue(!java.util.Arrays.equals(pet.pawTransform, tm.getTransform(tm.getInstance(pet.pawEntity), null)));
    }

    private ArPlatformView placedGameView(int id, Map<String, Object> args) {
        ArPlatformView view = (ArPlatformView) create("kids_ar/view", id, args);
        runFrames(500);
        return view;
    }

    private static Vec3 landing(Trajectory shot) {
        // Position after duration t under constant acceleration control: p + v·t + c·t²/2. For
        // example, p = 0, v = 2, c = −1 and t = 2 give 0 + 4 − 2 = 2.
        return shot.position.plus(shot.velocity.times(shot.duration)).plus(shot.control.times(shot.duration * shot.duration / 2));
    }

    @Test
    public void throwPlanningAimsAtThePetAndAppliesPowerCurveAndBubbleRules() {
        ArPlatformView view = placedGameView(8, args("mode", "world"));
        // aimAssist is set to 0 so the straight shot must land exactly on the body position.
        view.aimAssist = 0f;
        Trajectory straight = view.computeTrajectory(1f, 0f, 0f, false, 0f);
        assertEquals(0f, landing(straight).minus(view.getBodyPosition()).length(), 1e-3f);
        // A straight shot is not curved and carries spin. A third argument of 0.8 gives a curved
        // shot with zero spin, while 0.5 still gives a straight one.
        assertTrue(!straight.curved && !straight.spin.equals(Vec3.ZERO));
        Trajectory weak = view.computeTrajectory(0.35f, 0f, 0f, false, 0f);
        float reach = landing(straight).minus(straight.position).flat().length();
        // Power 0.35 must reach half the flat distance of power 1, so reach does not scale
        // linearly with power.
        assertEquals(reach / 2, landing(weak).minus(weak.position).flat().length(), 1e-3f);
        Trajectory curved = view.computeTrajectory(1f, 0f, 0.8f, false, 0f);
        assertTrue(curved.curved && curved.spin.equals(Vec3.ZERO));
        assertTrue(!view.computeTrajectory(1f, 0f, 0.5f, false, 0f).curved);
        Trajectory bubble = view.computeTrajectory(1f, 0f, 0f, true, 1f);
        // Bubble rules: control y of exactly -1.2, a duration between 1.4 and 2.2, and a radius of
        // 0.25.
        assertEquals(-1.2f, bubble.control.y, 1e-6f);
        assertTrue(bubble.duration >= 1.4f && bubble.duration <= 2.2f);
        assertEquals(0.25f, bubble.radius, 1e-6f);
    }

    @Test
    public void pathAndRangeChecksKeepThePetInViewAndAroundProps() {
        // One box prop at (0, 0.5, -3) with k of 1 on each axis, passed inside world.props.
        Map<String, Object> box = args("s", "box", "p", List.of(0.0, 0.5, -3.0), "k", List.of(1.0, 1.0, 1.0));
        ArPlatformView view = placedGameView(9, args("mode", "world", "world", args("props", List.of(box))));
        // A path along x = 0 from z -1 to -5 goes through the box and is not clear, while the same
        // path moved to x = 2 is clear.
        assertTrue(!view.isPathClear(new Vec3(0f, 0f, -1f), new Vec3(0f, 0f, -5f)));
        assertTrue(view.isPathClear(new Vec3(2f, 0f, -1f), new Vec3(2f, 0f, -5f)));
        // isInsideArc accepts a point ahead at (1, 0, -3). It rejects one far to the side at (3,
        // 0, -1) and one behind the origin at z 2.
        assertTrue(view.isInsideArc(new Vec3(1f, 0f, -3f)));
        assertTrue(!view.isInsideArc(new Vec3(3f, 0f, -1f)));
        assertTrue(!view.isInsideArc(new Vec3(0f, 0f, 2f)));
    }

    @Test
    public void placementScoringPrefersAnInFrameSpotNearThreeMetres() throws Exception {
        ArPlatformView view = placedGameView(10, args("mode", "world"));
        // Updating a new ARCore Session gives a Frame and its camera for the snapshot.
        com.google.ar.core.Frame arFrame = new com.google.ar.core.Session(controller.get()).update();
        FrameSnapshot frame = new FrameSnapshot(arFrame, arFrame.getCamera(), false, false);
        // With placeDistance 4.8, the best spot must be the candidate 3.2 along the flattened
        // forward and the fallback the one 4.8 along it, labelled estimated.
        view.placeDistance = 4.8f;
        Vec3 camera = view.getCameraPosition();
        Vec3 forward = view.getForward().flat().normalized();
        PlacementResult ahead = view.findBestPlacement(camera, 0f, null, frame);
        assertEquals(ArPlatformView.candidatePoint(0f, 3.2f, 0f, camera, forward), ahead.best.point);
        assertEquals(ArPlatformView.candidatePoint(0f, 4.8f, 0f, camera, forward), ahead.fallback);
        assertEquals("estimated", ahead.label);
        // From a camera at z 20 the best candidate is not in frame, and its score is exactly 0.
        PlacementResult behind = view.findBestPlacement(new Vec3(0f, 0f, 20f), 0f, null, frame);
        assertTrue(!behind.best.inFrame);
        assertEquals(0f, behind.best.score, 0f);
    }

    @Test
    public void fleeHopsAwayFromTheCameraThenReportsFled() {
        ArPlatformView view = placedGameView(11, args("mode", "world"));
        runFrames(1000);
        Vec3 start = view.position;
        // flee answers true and sets the state to GONE at once. The hop target, 1.9 along
        // fleeDirection from the start, must be farther from the camera on the ground plane than
        // the start.
        assertEquals(true, call("kids_ar/view_11", "flee", null));
        assertEquals(CaptureState.GONE, view.state);
        Vec3 target = start.plus(view.fleeDirection.times(1.9f));
        Vec3 camera = view.getCameraPosition();
        assertTrue(target.minus(camera).flat().length() > start.minus(camera).flat().length());
        // After 1.5 s of real time a fled event has been sent and fleeTime is back at -1.
        runRealTime(1500);

        assertTrue(lastEvent("fled") != null);
        assertEquals(-1f, view.fleeTime, 0f);
    }
}
