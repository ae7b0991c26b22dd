/*
 * The flow tracker's profile steps. resample turns a profile sampled every step pixels into one
 * sampled at equal angles across the same field of view (the angle of a pixel is atan of its
 * offset from the image centre over the focal length), and angleScale gives the radians between
 * two of those samples, so a lag in samples times angleScale is a turn in radians. estimateLag
 * finds the lag between two such profiles, with stdDev and detrend as its numeric steps.
 */
package app.camera.util;

import app.ar.TimedSample;

import nullness.NullChecks;

public final class AngularProfiles {
    private AngularProfiles() {
    }

    /**
     * Radians between neighbouring samples of a count-long angular profile over fullSize pixels
     * sampled every step pixels; sample j sits at pixel j*step. Fewer than two samples give 0.
     */
    public static double angleScale(int count, int fullSize, int step, double focal) {
        if (count < 2) {
            return 0.0;
        }
        double center = (fullSize - 1) / 2.0;
        double first = Math.atan(-center / focal);
        double last = Math.atan(((count - 1) * step - center) / focal);
        return (last - first) / (count - 1);
    }

    /**
     * Linear interpolation of profile at count equal angle steps from the first sample's angle to
     * the last one's; out is reused when it has the right length. Angles that fall before the
     * first or past the last sample take the end values.
     */
    public static double[] resample(float[] profile, int fullSize, int step, double focal, double[] out) {
        int count = profile.length;
        double[] result = out != null && out.length == count ? out : new double[count];
        if (count == 0) {
            return result;
        }
        double center = (fullSize - 1) / 2.0;
        double first = Math.atan(-center / focal);
        double scale = angleScale(count, fullSize, step, focal);
        for (int i = 0; i < count; i++) {
            // Pixel of this angle, then its place between two samples.
            double position = (focal * Math.tan(first + i * scale) + center) / step;
            int index = (int) Math.floor(position);
            if (index < 0) {
                result[i] = profile[0];
            } else if (index >= count - 1) {
                result[i] = profile[count - 1];
            } else {
                double t = position - index;
                result[i] = profile[index] + (profile[index + 1] - profile[index]) * t;
            }
        }
        return result;
    }

    // Cross-correlates both series over a window of lags and returns the best lag
    // together with whether its peak is strong and distinct enough to be trusted.
    public static TimedSample estimateLag(double[] first, double[] second, double exp_lag, int lag_threshold, int hint) {
        NullChecks.checkParameter("a", first);
        NullChecks.checkParameter("b", second);
        // Both series must have equal length and at least 16 points. Shorter input, or a series
        // whose standard deviation is under 0.3, returns lag 0 flagged not confident.
        int n_pnts = first.length;
        if (n_pnts < 16 || second.length != n_pnts) {
            return new TimedSample(0.0, false);
        }
        if (stdDev(first) < 0.3 || stdDev(second) < 0.3) {
            return new TimedSample(0.0, false);
        }
        // The search window is a quarter of the length, capped at 96. For 64 points it is 16, so a
        // negative hint searches lags -16..16, which is 33 lags. A hint of 3 with lag_threshold 5
        // narrows the window to 2..8. A narrowed window that lies outside the cap is empty and
        // gives up.
        int max_ldist = Math.min(n_pnts / 4, 96);
        int min_maxldist = Math.max(-max_ldist, hint < 0 ? -max_ldist : lag_threshold - hint);
        int maxldist = Math.min(max_ldist, hint < 0 ? max_ldist : lag_threshold + hint);
        if (min_maxldist > maxldist) {
            return new TimedSample(0.0, false);
        }
        int n_lags = maxldist - min_maxldist + 1;
        double[] cc = new double[n_lags];
        double best = Double.NEGATIVE_INFINITY;
        int besti = 0;
        for (int i_lag = 0; i_lag < n_lags; i_lag++) {
            int lag = min_maxldist + i_lag;
            // Only indices where both first[i] and second[i+lag] exist are paired. With lag 3 and
            // 64 points, i runs 0..60.
            int lo = Math.max(0, -lag);
            int hi = Math.min(n_pnts, n_pnts - lag);
            double sx = 0.0;
            double sy = 0.0;
            double sxx = 0.0;
            double syy = 0.0;
            double sxy = 0.0;
            for (int i_pnt = lo; i_pnt < hi; i_pnt++) {
                double x = first[i_pnt];
                double y = second[i_pnt + lag];
                sx += x;
                sy += y;
                sxx += x * x;
                syy += y * y;
                sxy += x * y;
            }
            double m = hi - lo;
            double sxxs = (m * sxx) - (sx * sx);
            double syys = (m * syy) - (sy * sy);
            // Pearson correlation over the overlap. A near-zero spread in either series gives r =
            // 0 rather than dividing by almost nothing.
            double r = (sxxs <= 1.0E-9 || syys <= 1.0E-9) ? 0.0 : (((m * sxy) - (sx * sy)) / Math.sqrt(sxxs * syys));
            cc[i_lag] = r;
            // Picks the lag by score, not by raw r. The score subtracts up to 0.08 as the lag
            // moves away from exp_lag; with max_ldist 16, a lag 16 steps off loses the full 0.08.
            // cc keeps the unpenalized r for the checks below.
            double score = r - Math.abs(((double)lag) - exp_lag) * 0.08 / ((double)max_ldist);
            if (score > best) {
                best = score;
                besti = i_lag;
            }
        }
        double best_r2 = cc[besti];
        final double peak_radius = 2.0;
        final double parabola_scale = 2.0;
        double max_local_distinct = -1.0;
        // Finds the highest other local maximum more than two lags from the chosen one. It starts
        // at -1, so when no rival peak exists, the distinctness test passes whenever r is at least
        // 0.6.
        for (int i_lag2 = 1; i_lag2 < n_lags - 1; i_lag2++) {
            if (Math.abs(i_lag2 - besti) > peak_radius && cc[i_lag2] >= cc[i_lag2 - 1] && cc[i_lag2] >= cc[i_lag2 + 1] && cc[i_lag2] > max_local_distinct) {
                max_local_distinct = cc[i_lag2];
            }
        }
        double bestLag = (double)(min_maxldist + besti);
        // Refines the integer lag by fitting a parabola through the peak and its neighbors, and
        // only when the peak is strictly concave. For example, yl=0.5, yc=0.8 and yr=0.7 give
        // curv=-0.4 and an offset of (0.5-0.7)/(2*-0.4)=0.25. The offset is clamped to half a
        // step.
        if (1 <= besti && besti < n_lags - 1) {
            double yl = cc[besti - 1];
            double yc = cc[besti];
            double yr = cc[besti + 1];
            double curv = (yl - (parabola_scale * yc)) + yr;
            if (curv < -1.0E-9) {
                bestLag += Clamp.clamp(((yl - yr) / (parabola_scale * curv)), -0.5, 0.5);
            }
        }
        // A confident result needs r of at least 0.6, a margin of at least 0.04 over the rival
        // peak, and a best lag that is not at either window edge, since an edge peak may continue
        // outside the searched range.
        boolean confident = best_r2 >= 0.6 && best_r2 - max_local_distinct >= 0.04 && !(besti == 0 || besti == n_lags - 1);
        return new TimedSample(bestLag, confident);
    }

    /**
     * Population standard deviation computed from running sums. The max with 0 absorbs small
     * negative variances caused by rounding. An empty array gives NaN.
     */
    public static double stdDev(double[] p) {
        double s = 0.0;
        double sq = 0.0;
        for (double v : p) {
            s += v;
            sq += v * v;
        }
        double m = s / p.length;
        return Math.sqrt(Math.max(0.0, (sq / ((double)p.length)) - m * m));
    }

    /**
     * First applies a 1-2-1 smoothing that repeats the end values at the borders. It then
     * subtracts a centered moving average of radius k = max(3, n/12), so 24 points use a 7-point
     * window. The window shrinks near the ends. Empty input returns an empty array.
     */
    public static double[] detrend(double[] p) {
        NullChecks.checkParameter("p", p);
        int n_pnts = p.length;
        double[] pnts_s = new double[n_pnts];
        for (int i = 0; i < n_pnts; i++) {
            pnts_s[i] = (p[Math.max(0, i - 1)] + p[i]*2.0 + p[Math.min(n_pnts - 1, i + 1)]) / 4.0;
        }
        int k = Math.max(3, n_pnts/12);
        // Prefix sums let each window mean be computed in constant time: the sum over [lo, hi) is
        // pnts_cs[hi] - pnts_cs[lo].
        double[] pnts_cs = new double[n_pnts + 1];
        for (int i2 = 0; i2 < n_pnts; i2++) {
            pnts_cs[i2 + 1] = pnts_cs[i2] + pnts_s[i2];
        }
        double[] result = new double[n_pnts];
        for (int i3 = 0; i3 < n_pnts; i3++) {
            int lo = Math.max(0, i3 - k);
            int hi = Math.min(n_pnts, i3 + k + 1);
            result[i3] = pnts_s[i3] - ((pnts_cs[hi] - pnts_cs[lo]) / ((double)(hi - lo)));
        }
        return result;
    }
}
