/*
 * Tests FlowProcessor's frame-to-frame rotation estimate and the AngularProfiles helpers on
 * synthetic luma frames. frame rolls each pixel offset about the centre, turns it into view angles
 * through the focal length, adds yaw and pitch, and sums forty random sinusoids of those angles,
 * so a turned camera sees the same texture shifted. turn feeds an unturned frame and then a turned
 * one. The first only becomes the reference, and the second fills deltaAngles in the order pitch,
 * yaw, roll, with pitch coming out with the opposite sign to the frame's.
 */
package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.camera.util.AngularProfiles;

import java.nio.ByteBuffer;
import java.util.Random;

import org.junit.Test;

/**
 * FlowProcessor (the map's PlateSolver) on frames made here: a textured scene seen by a 640x480
 * camera, turned between two frames by a known yaw, pitch or roll.
 */
public class FlowProcessorTest {
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private final double[][] waves = new double[40][];

    public FlowProcessorTest() {
        // Seed 7 gives the same forty waves on every run. Each wave has an amplitude up to 1/6, x
        // and y angular frequencies each within ±40, and a phase between 0 and 6.28.
        Random random = new Random(7);
        for (int i = 0; i < waves.length; i++) {
            waves[i] = new double[]{random.nextDouble() / 6, (random.nextDouble() - 0.5) * 80,
                    (random.nextDouble() - 0.5) * 80, random.nextDouble() * 6.28};
        }
    }

    /** The luma plane of the scene seen through a camera turned by yaw, pitch and roll (radians). */
    private ByteBuffer frame(double focal, double yaw, double pitch, double roll) {
        byte[] plane = new byte[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Offset from the image centre: with 640 columns the centre is 319.5, so x = 0
                // gives u = -319.5.
                double u = x - (WIDTH - 1) / 2.0;
                double v = y - (HEIGHT - 1) / 2.0;
                // Rotates the offset by roll about the centre before it becomes angles, so roll
                // turns the whole image.
                double ur = u * Math.cos(roll) - v * Math.sin(roll);
                double vr = u * Math.sin(roll) + v * Math.cos(roll);
                // atan(offset / focal) is the pixel's view angle, and adding yaw or pitch shifts
                // the whole scene by that angle. With focal 500, u = 100 gives atan(0.2) ≈ 0.197
                // rad.
                double angleX = Math.atan(ur / focal) + yaw;
                double angleY = Math.atan(vr / focal) + pitch;
                double value = 0;
                for (double[] wave : waves) {
                    value += wave[0] * Math.sin(wave[1] * angleX + wave[2] * angleY + wave[3]);
                }
                // Luma is 128 + 40·value, rounded and clamped to 0..255 before the byte cast, so
                // no value wraps around.
                plane[y * WIDTH + x] = (byte) Math.max(0, Math.min(255, Math.round(128 + 40 * value)));
            }
        }
        return ByteBuffer.wrap(plane);
    }

    private FlowProcessor turn(double focal, double yaw, double pitch, double roll) {
        FlowProcessor processor = new FlowProcessor(0, focal);
        // The plane is tightly packed, one byte per pixel, so WIDTH is passed for the row as well.
        processor.processFrame(frame(focal, 0, 0, 0), WIDTH, HEIGHT, WIDTH, 1);
        processor.processFrame(frame(focal, yaw, pitch, roll), WIDTH, HEIGHT, WIDTH, 1);
        return processor;
    }

    @Test
    public void firstFrameOnlyBecomesTheReference() {
        FlowProcessor processor = new FlowProcessor(0, 500);
        processor.processFrame(frame(500, 0, 0, 0), WIDTH, HEIGHT, WIDTH, 1);
        assertFalse(processor.rotationUpdated);
        assertEquals(1, processor.skippedCount);
        assertFalse(processor.orientation.initialized);
    }

    @Test
    public void yawComesFromTheShiftedColumnProfiles() {
        // 0.02 rad of yaw at focal 500 moves the centre of the image by about 500·tan(0.02) ≈ 10
        // pixels.
        FlowProcessor processor = turn(500, 0.02, 0, 0);
        assertTrue(processor.rotationUpdated);
        assertEquals(0.02, processor.deltaAngles[1], 0.002);
        assertEquals(0.0, processor.deltaAngles[0], 0.002);
        assertEquals(0.0, processor.deltaAngles[2], 0.002);
        assertTrue(processor.orientation.initialized);
    }

    @Test
    public void pitchComesFromTheShiftedRowProfiles() {
        FlowProcessor processor = turn(500, 0, 0.02, 0);
        assertTrue(processor.rotationUpdated);
        // A frame pitched +0.02 gives deltaAngles[0] of -0.02.
        assertEquals(-0.02, processor.deltaAngles[0], 0.002);
        assertEquals(0.0, processor.deltaAngles[1], 0.002);
    }

    @Test
    public void rollComesFromTheBandLags() {
        FlowProcessor processor = turn(500, 0, 0, 0.03);
        assertTrue(processor.rotationUpdated);
        // Roll is checked more loosely, within 0.003, while the other two axes must stay near
        // zero.
        assertEquals(0.03, processor.deltaAngles[2], 0.003);
        assertEquals(0.0, processor.deltaAngles[0], 0.002);
        assertEquals(0.0, processor.deltaAngles[1], 0.002);
    }

    @Test
    public void aTurnOverPoint3RadIsRejected() {
        // 0.35 rad is over the 0.3 rad limit named by the test, so the turn counts as failed and
        // the orientation stays uninitialised.
        FlowProcessor processor = turn(300, 0.35, 0, 0);
        assertFalse(processor.rotationUpdated);
        assertEquals(1, processor.failedCount);
        assertFalse(processor.orientation.initialized);
    }

    @Test
    public void angularProfilesKeepTheEndsAndSpacing() {
        float[] profile = new float[320];
        for (int i = 0; i < profile.length; i++) {
            profile[i] = i;
        }
        // A 320-value profile is resampled back to 320 values, and both ends must stay exactly 0
        // and 319.
        double[] resampled = AngularProfiles.resample(profile, 640, 2, 500, null);
        assertEquals(320, resampled.length);
        assertEquals(0.0, resampled[0], 1e-6);
        assertEquals(319.0, resampled[319], 1e-6);
        double scale = AngularProfiles.angleScale(320, 640, 2, 500);
        // The expected scale is the angle between the outer samples, atan(318.5/500) +
        // atan(319.5/500) ≈ 0.5673 + 0.5688, spread over 319 gaps, which is about 0.00356.
        assertEquals((Math.atan(318.5 / 500) + Math.atan(319.5 / 500)) / 319, scale, 1e-12);
    }

    @Test
    public void estimateLagFindsAShift() {
        double[] first = new double[200];
        double[] second = new double[200];
        for (int i = 0; i < first.length; i++) {
            first[i] = Math.sin(i * 0.21) + Math.sin(i * 0.07 + 1);
            // second is first delayed by 5 samples, so after both are detrended, estimateLag must
            // find a lag of 5 within 0.2.
            second[i] = Math.sin((i - 5) * 0.21) + Math.sin((i - 5) * 0.07 + 1);
        }
        TimedSample sample = AngularProfiles.estimateLag(AngularProfiles.detrend(first), AngularProfiles.detrend(second), 0, 0, -1);
        assertTrue(sample.found);
        assertEquals(5.0, sample.lag, 0.2);
    }
}
