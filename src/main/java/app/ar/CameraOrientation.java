/*
 * Tracks an orthonormal basis of right, up and forward, in which forward follows a stream of
 * direction samples with smoothing. update normalises each sample. The first sample sets the basis
 * through reset; later ones rotate the whole basis part of the way toward the sample through
 * setFromAxisAngle. writeMatrix copies the basis out, and fails until the first sample has
 * arrived.
 */
package app.ar;

import app.ar.geometry.VectorMath;

import java.util.Arrays;

public final class CameraOrientation {
    public final double[] right = new double[3];
    public final double[] up = new double[3];
    public final double[] forward = new double[3];
    public boolean initialized;
    public long lastTimestamp;

    /**
     * Removes the forward component and normalises what remains. It returns false, leaving the
     * vector unnormalised, when less than 0.2 remains, meaning the vector was within about 11.5
     * degrees of forward.
     */
    public final boolean orthogonalize(double[] vector) {
        double[] forward = this.forward;
        double projection = VectorMath.dot(vector, forward);
        for (int i = 0; i < 3; i++) {
            vector[i] = vector[i] - (forward[i] * projection);
        }
        double length = Math.sqrt(VectorMath.dot(vector, vector));
        if (length < 0.2d) {
            return false;
        }
        for (int i2 = 0; i2 < 3; i2++) {
            vector[i2] = vector[i2] / length;
        }
        return true;
    }

    /**
     * Example with forward (0,0,1): the candidate (0,0,-1) is parallel and fails, so up becomes
     * (0,1,0) and right is up × forward = (1,0,0).
     */
    public final void reset(double x, double y, double z) {
        double[] forward = this.forward;
        VectorMath.set(forward, x, y, z);
        VectorMath.normalize(forward);
        double[] up = this.up;
        VectorMath.set(up, 0.0d, 0.0d, -1.0d);
        if (!orthogonalize(up)) {
            VectorMath.set(up, 0.0d, 1.0d, 0.0d);
            if (!orthogonalize(up)) {
                VectorMath.set(up, 1.0d, 0.0d, 0.0d);
                orthogonalize(up);
            }
        }
        VectorMath.cross(up, forward, this.right);
        this.initialized = true;
    }

    public final void setFromAxisAngle(double x, double y, double z, double angle) {
        double[] right = this.right;
        VectorMath.rotate(right, x, y, z, angle);
        double[] up = this.up;
        VectorMath.rotate(up, x, y, z, angle);
        double[] forward = this.forward;
        VectorMath.rotate(forward, x, y, z, angle);
        VectorMath.normalize(forward);
        // re-orthonormalize the basis
        double projection = VectorMath.dot(up, forward);
        for (int i = 0; i < 3; i++) {
            up[i] = up[i] - (forward[i] * projection);
        }
        VectorMath.normalize(up);
        // right is rebuilt from the corrected up and forward rather than kept from the rotation.
        VectorMath.cross(up, forward, right);
    }

    public final boolean writeMatrix(float[] out) {
        f6.i_2.e("out", out);
        if (!this.initialized) {
            return false;
        }
        int length = out.length;
        double[] forward = this.forward;
        double[] up = this.up;
        double[] right = this.right;
        // With 16 or more entries the whole array is zeroed and filled as 4x4; with 9 to 15 it
        // gets a packed 3x3 and keeps its other entries.
        if (length >= 16) {
            Arrays.fill(out, 0, out.length, 0.0f);
        } else if (out.length < 9) {
            return false;
        }
        if (out.length >= 16) {
            for (int i = 0; i < 3; i++) {
                out[i] = (float) right[i];
                out[i + 4] = (float) up[i];
                out[i + 8] = (float) forward[i];
            }
            // right, up and forward fill entries 0–2, 4–6 and 8–10, and only the last diagonal
            // entry is set to 1.
            out[15] = 1.0f;
            return true;
        }
        for (int i2 = 0; i2 < 3; i2++) {
            out[i2] = (float) right[i2];
            out[i2 + 3] = (float) up[i2];
            out[i2 + 6] = (float) forward[i2];
        }
        return true;
    }

    public final void update(double ax, double ay, double az, long timestamp) {
        double length = Math.sqrt((az * az) + ((ay * ay) + (ax * ax)));
        // A near-zero sample carries no direction, so it is ignored and the timestamp is left as
        // it was.
        if (length < 0.001d) {
            return;
        }
        double nx = ax / length;
        double ny = ay / length;
        double nz = az / length;
        if (!this.initialized) {
            reset(nx, ny, nz);
            this.lastTimestamp = timestamp;
            return;
        }
        double dt = 0.02d;
        // Timestamps are in nanoseconds. Without a usable earlier one, or when time did not
        // advance, a step of 0.02 s is assumed.
        if (this.lastTimestamp != 0 && timestamp > this.lastTimestamp) {
            dt = (timestamp - this.lastTimestamp) / 1.0E9d;
        }
        this.lastTimestamp = timestamp;
        // share of the remaining rotation applied this step (exponential smoothing)
        double blend = 1 - Math.exp(-(Math.min(dt, 0.2d) / 0.25d));
        double[] forward = this.forward;
        // The rotation axis is forward × sample; its length is the sine and the dot product the
        // cosine of the angle between them. Example: dt 0.02 gives blend 1 - e^-0.08 = 0.077, and
        // dt capped at 0.2 gives 0.551 of that angle.
        double axisX = (forward[1] * nz) - (forward[2] * ny);
        double axisY = (forward[2] * nx) - (forward[0] * nz);
        double axisZ = (forward[0] * ny) - (forward[1] * nx);
        double sinAngle = Math.sqrt((axisZ * axisZ) + ((axisY * axisY) + (axisX * axisX)));
        double cosAngle = (forward[1] * ny) + (forward[0] * nx) + (forward[2] * nz);
        // A parallel sample, or an exactly opposite one, leaves the basis unchanged.
        if (sinAngle < 1.0E-9d) {
            return;
        }
        setFromAxisAngle(axisX / sinAngle, axisY / sinAngle, axisZ / sinAngle, Math.atan2(sinAngle, cosAngle) * blend);
    }
}
