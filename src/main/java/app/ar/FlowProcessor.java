/*
 * Tracks frame-to-frame camera rotation from a single 8-bit image plane. processFrame subsamples
 * the plane into whole-frame, per-band and coarse-cell intensity summaries. It estimates pitch,
 * yaw and roll from shifts in the band profiles against the profiles saved from the previous call.
 * When the previous call also ended in a refined estimate, a Gauss-Newton image alignment on the
 * cell grid refines that guess. The chosen delta is mapped to the device axes for the rotation
 * given by size and passed to applyRotation. applyRotation folds it into the shared orientation
 * under its lock. Calls must come from one thread in frame order, because every buffer, profile
 * and flag is carried from one call to the next.
 */
package app.ar;

import app.camera.util.AngularProfiles;
import app.camera.util.Numbers;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Estimates rotation of the device based on the difference between consecutive images.
 */
public final class FlowProcessor
{
	/**
	 * Used only as a rotation in degrees: processFrame reduces it modulo 360 and switches on 0,
	 * 90, 180 or 270.
	 */
	public final int size;
	/**
	 * Focal length in full-resolution pixels; processFrame divides pixel distances by it, so a
	 * zero or negative value makes every frame return early.
	 */
	public final double focalScale;
	/**
	 * Holds the previous frame's ten detrended profiles and the lag seeds passed to the next
	 * frame's lag searches.
	 */
	public final Affine fitState = new Affine();
	public final CameraOrientation orientation = new CameraOrientation();
	public final WorkBuffers frameBuffers = new WorkBuffers();
	public final MeshData imageBuffers = new MeshData();
	/**
	 * Rotation-vector estimate of the latest frame, in radians, as components 0, 1 and 2.
	 */
	public final double[] deltaAngles = new double[3];
	/**
	 * Last estimate that passed refinement; an axis missing from the profile fit falls back to
	 * this value.
	 */
	public final double[] prevAngles = new double[3];
	public final double[] axisVector = new double[3];
	/**
	 * True only when the previous frame was refined; it lets a single-axis profile fit count as
	 * success.
	 */
	public boolean isTracking = false;
	public boolean rotationUpdated = false;
	public int frameCount = 0;
	public double totalAngle = 0;
	/**
	 * Outcome counters, at most one per frame: accepted is a refined path, partial is the profile
	 * path with at least one axis, failed is any component above 0.3 rad, skipped is no previous
	 * profiles or no usable axis.
	 */
	public int acceptedCount = 0;
	public int partialCount = 0;
	public int failedCount = 0;
	public int skippedCount = 0;

	/**
	 * Zero-length arrays make the length checks in processFrame allocate real buffers on the first
	 * frame.
	 */
	public FlowProcessor(int size, double focalScale)
	{
		this.size = size;
		this.focalScale = focalScale;
		imageBuffers.vertices = new float[0];
		imageBuffers.normals = new float[0];
		imageBuffers.colors = new float[0];
		imageBuffers.uvs = new float[0];
		imageBuffers.times = new double[0];
	}

	/**
	 * Reads one plane sampled every step pixels and updates deltaAngles, the counters and, through
	 * applyRotation, orientation. It returns without any update when the frame is too small or a
	 * row is truncated. The profiles and cell grid it builds become the reference for the next
	 * call.
	 */
	public final void processFrame(ByteBuffer buffer, int width, int height, int rowStride, int pixelStride)
	{
		rotationUpdated = false;
		WorkBuffers wb = frameBuffers;
		double[][] gYm = wb.rowAngles, gXm = wb.columnAngles;
		double[] w = wb.bandCenterX, h = wb.bandCenterY;
		int[] rowSum = wb.bandSums, colCount = wb.bandColumnCounts, colGroupCount = wb.bandRowCounts;
		// Picks a step so about 320 columns are sampled: width 1920 gives step 6 and outW 320;
		// width 640 gives step 2.
		int step = Math.max(1, (int) Math.ceil(width / 320.0));
		int outW = width / step, outH = height / step;
		// With outW and outH of at least 32, every column band and row band has at least 8
		// members, so the divisions below never divide by zero.
		if (outW < 32 || outH < 32 || focalScale <= 0) return;
		// The coarse grid has one cell per 4x4 subsampled pixels; leftover columns and rows beyond
		// a multiple of 4 are left out.
		int ctaW = outW / 4, ctaH = outH / 4;

		if (wb.bandColumns[0].length != outW) {
			wb.bandColumns = new float[4][outW];
			wb.columnBand = new int[outW];
			// Assigns each subsampled column to band 0..3 with x*4/outW; outW 320 gives 80 columns
			// per band.
			for (int x = 0; x < outW; x++) wb.columnBand[x] = x * 4 / outW;
			wb.columnCell = new int[outW];
			// A column whose cell index falls at or beyond ctaW gets -1 and adds to no cell.
			for (int x = 0; x < outW; x++) { int cx = x / 4; wb.columnCell[x] = cx < ctaW ? cx : -1; }
		}
		if (wb.cells.length != ctaW * ctaH) wb.cells = new float[ctaW * ctaH];
		Arrays.fill(wb.cells, 0f);

		if (wb.bandRows[0].length != outH) {
			wb.bandRows = new float[4][outH];
		}
		// The row scratch buffer only grows, so it can hold a full row stride.
		if (wb.rowBytes.length < rowStride) wb.rowBytes = new byte[rowStride];
		for (int g = 0; g < 4; g++) Arrays.fill(wb.bandColumns[g], 0f);
		Arrays.fill(colGroupCount, 0); Arrays.fill(colCount, 0);
		for (int x = 0; x < outW; x++) colCount[wb.columnBand[x]]++;

		// duplicate gives an independent position, so seeking rows does not move the caller's
		// buffer.
		ByteBuffer buf = buffer.duplicate();
		int limit = buf.limit();
		// The last sampled byte of a row sits at (outW-1)*pixelStep, so a row needs at least that
		// index plus one byte.
		final int minBytes = (outW - 1) * step * pixelStride + 1;
		final int pixelStep = step * pixelStride;

		for (int dy = 0; dy < outH; dy++) {
			int srcOffset = dy * step * rowStride;
			int available = Math.min(rowStride, limit - srcOffset);
			// A short row abandons the whole frame before frameCount and the stored profiles
			// change; the partly filled scratch buffers are rebuilt next call.
			if (available < minBytes) return;
			((Buffer) buf).position(srcOffset); buf.get(wb.rowBytes, 0, available);
			// Row band of this row, by the same x*4/n rule used for column bands.
			int g = dy * 4 / outH;
			colGroupCount[g]++;
			float[] rowGM = wb.bandColumns[g];
			float[] ea = rowGM;
			Arrays.fill(rowSum, 0);
			int ctY = dy / 4;
			// Rows past the last full cell row (ctY >= ctaH) add to no cell.
			int ctaRow = (ctY < ctaH) ? ctY * ctaW : -1;
			for (int dx = 0, srcX = 0; dx < outW; dx++, srcX += pixelStep) {
				int v = wb.rowBytes[srcX] & 0xFF;
				float fv = v;
				ea[dx] += fv;
				rowSum[wb.columnBand[dx]] += v;
				if (ctaRow >= 0) {
					int cx = wb.columnCell[dx];
					if (cx >= 0) wb.cells[ctaRow + cx] += fv;
				}
			}
			// Mean intensity of this row over each column band.
			for (int k = 0; k < 4; k++) wb.bandRows[k][dy] = (float) rowSum[k] / colCount[k];
		}

		for (int k = 0; k < 4; k++) {
			float[] gm = wb.bandColumns[k];
			int n = Math.max(1, colGroupCount[k]);
			for (int j = 0; j < outW; j++) gm[j] /= n;
			// Column-band sums become means over that band's row count before resampling into
			// angular profiles.
			gXm[k] = AngularProfiles.resample(gm, width, step, focalScale, gXm[k]);
			gYm[k] = AngularProfiles.resample(wb.bandRows[k], height, step, focalScale, gYm[k]);
			// (k*n+3)/4 is ceil(k*n/4), the first row of band k. For outH 180 and step 4, band 0
			// covers rows 0..44, so its centre is 22*4 - 359.5 = -271.5 pixels from the image
			// centre.
			int r0k = (k * outH + 3) / 4, r1k = ((k + 1) * outH + 3) / 4;
			h[k] = ((r0k + r1k - 1) / 2.0) * step - (height - 1) / 2.0;
			int c0k = (k * outW + 3) / 4, c1k = ((k + 1) * outW + 3) / 4;
			w[k] = ((c0k + c1k - 1) / 2.0) * step - (width - 1) / 2.0;
		}
		if (wb.columnProfile.length != outW) wb.columnProfile = new double[outW];
		if (wb.rowProfile.length != outH) wb.rowProfile = new double[outH];
		Arrays.fill(wb.columnProfile, 0); Arrays.fill(wb.rowProfile, 0);
		for (int k = 0; k < 4; k++) {
			// Each band is weighted by its share of rows or columns; the weights sum to 1, so the
			// profiles are band-weighted means.
			double wRow = (double) colGroupCount[k] / outH, wCol = (double) colCount[k] / outW;
			for (int j = 0; j < outW; j++) wb.columnProfile[j] += gXm[k][j] * wRow;
			for (int i = 0; i < outH; i++) wb.rowProfile[i] += gYm[k][i] * wCol;
		}
		wb.scaleX = AngularProfiles.angleScale(outW, width, step, focalScale);
		wb.scaleY = AngularProfiles.angleScale(outH, height, step, focalScale);
		wb.focal = focalScale;
		double thetaxv = (width / 2.0) / focalScale;
		// atan(θ)/θ for the half-field angle θ, with a limit of 1 for tiny θ; it scales the roll
		// terms below.
		wb.atanX = thetaxv < 1e-6 ? 1.0 : Math.atan(thetaxv) / thetaxv;
		double thetayv = (height / 2.0) / focalScale;
		wb.atanY = thetayv < 1e-6 ? 1.0 : Math.atan(thetayv) / thetayv;
		// Each cell summed 16 samples, so this gives the cell mean.
		for (int i = 0, n = wb.cells.length; i < n; i++) wb.cells[i] /= 16f;
		wb.cellsWide = ctaW;
		wb.cellsHigh = ctaH;
		double ctaSpacing = step * 4.0;
		// Image centre in cell units: a cell c spans samples 4c..4c+3 with centre 4c+1.5, and the
		// sample centre is (width-1)/(2*step), so the cell coordinate is that minus 1.5, over 4.
		wb.cellCenterX = (width - 1) / (step * 8.0) - 0.375;
		wb.cellCenterY = (height - 1) / (step * 8.0) - 0.375;
		// Focal length in cell units, since one cell spans 4*step full-resolution pixels.
		wb.cellFocal = focalScale / ctaSpacing;

		frameCount++;
		double[][] seq = new double[10][];
		// Profile order: 0 the whole-frame column profile, 1 the row profile, 2..5 the column
		// profiles of row bands 0..3, 6..9 the row profiles of column bands 0..3.
		for (int j = 0; j < 10; j++) seq[j] = (j == 0) ? AngularProfiles.detrend(wb.columnProfile) : (j == 1) ? AngularProfiles.detrend(wb.rowProfile) : (j < 6) ? AngularProfiles.detrend(gXm[j - 2]) : AngularProfiles.detrend(wb.rowAngles[j - 6]);
		double[][] prevSeq = fitState.profiles;
		AxisLimits filteredRPY = null;
		fitState.profiles = seq;
		// Profiles from a frame of different size cannot be compared, so that frame only becomes
		// the new reference.
		var hasPrev = prevSeq != null && prevSeq.length == 10 && prevSeq[0].length == seq[0].length && prevSeq[1].length == seq[1].length;
		if (hasPrev) {
			var resX = AngularProfiles.estimateLag(prevSeq[0], seq[0], fitState.lagX, 0, -1);
			var resY = AngularProfiles.estimateLag(prevSeq[1], seq[1], fitState.lagY, 0, -1);
			// A lag that is not found resets the seed to 0 rather than keeping the stale one.
			fitState.lagX = resX.found ? resX.lag : 0;
			fitState.lagY = resY.found ? resY.lag : 0;
			int slopeCount = 0;
			double rz = 0;
			if (resX.found) {
				var lag0i = Numbers.roundToInt(resX.lag);
				// Each band search is centred on the rounded whole-frame lag, with a window of at
				// least 8 samples or 1/16 of the profile length.
				var corrWindow = Math.max(8, seq[0].length / 16);
				var weights = new double[4];
				var slopeXf = new double[4];
				var nValid = 0;
				for (int i = 0; i < 4; i++) {
					var res = AngularProfiles.estimateLag(prevSeq[i + 2], seq[i + 2], resX.lag, lag0i, corrWindow);
					if (res.found) {
						weights[nValid] = h[i];
						slopeXf[nValid] = res.lag;
						nValid++;
					}
				}
				// Line fit of the band lags against the band centres; its slope gives the roll
				Double slopeX = null;
				// A line fit needs at least 3 bands; an RMS residual above 1.5 lag units means the
				// bands disagree, and the slope is dropped.
				if (nValid >= 3) {
					var sx = 0.0; var sy = 0.0;
					for (int i = 0; i < nValid; i++) { sx += weights[i]; sy += slopeXf[i]; }
					var mx = sx / nValid; var my = sy / nValid;
					var sxy = 0.0; var sxx = 0.0;
					for (int i = 0; i < nValid; i++) {
						var dx = weights[i] - mx;
						sxy += dx * (slopeXf[i] - my); sxx += dx * dx;
					}
					if (!(sxx < 1e-9)) {
						slopeX = sxy / sxx;
						var sse = 0.0;
						for (int i = 0; i < nValid; i++) {
							var r = slopeXf[i] - (my + slopeX * (weights[i] - mx));
							sse += r * r;
						}
						if (Math.sqrt(sse / nValid) > 1.5) slopeX = null;
					}
				}
				// Slope is lag change per pixel of band centre; scaleX and focal turn it into an
				// angle per unit of normalized height, and atanX corrects for the field of view.
				if (slopeX != null) { rz -= slopeX * wb.scaleX * wb.focal / wb.atanX; slopeCount++; }
			}
			if (resY.found) {
				var lag1i = Numbers.roundToInt(resY.lag);
				var corrWindow1 = Math.max(8, seq[1].length / 16);
				var weights = new double[4];
				var slopeYf = new double[4];
				var nValid1 = 0;
				for (int i = 0; i < 4; i++) {
					var res = AngularProfiles.estimateLag(prevSeq[i + 6], seq[i + 6], resY.lag, lag1i, corrWindow1);
					if (res.found) {
						weights[nValid1] = w[i];
						slopeYf[nValid1] = res.lag;
						nValid1++;
					}
				}
				Double slopeY = null;
				if (nValid1 >= 3) {
					var sx = 0.0; var sy = 0.0;
					for (int i = 0; i < nValid1; i++) { sx += weights[i]; sy += slopeYf[i]; }
					var mx = sx / nValid1; var my = sy / nValid1;
					var sxy = 0.0; var sxx = 0.0;
					for (int i = 0; i < nValid1; i++) {
						var dx = weights[i] - mx;
						sxy += dx * (slopeYf[i] - my); sxx += dx * dx;
					}
					if (!(sxx < 1e-9)) {
						slopeY = sxy / sxx;
						var sse = 0.0;
						for (int i = 0; i < nValid1; i++) {
							var r = slopeYf[i] - (my + slopeY * (weights[i] - mx));
							sse += r * r;
						}
						if (Math.sqrt(sse / nValid1) > 1.5) slopeY = null;
					}
				}
				// The Y slope enters roll with the opposite sign to the X slope; with both
				// present, rz is their mean.
				if (slopeY != null) { rz += slopeY * wb.scaleY * wb.focal / wb.atanY; slopeCount++; }
			}
			// Angles are the lag times the angle scale; a lag that is not found still fills a
			// field, but its has flag is false.
			filteredRPY = new AxisLimits(resX.lag * wb.scaleX, resY.lag * wb.scaleY, slopeCount > 0 ? rz / slopeCount : 0, resX.found, resY.found, slopeCount > 0);
		}
		var host = filteredRPY;
		// Success needs both axes, or one axis while the previous frame was refined.
		var success = host != null && ((host.lockX && host.lockY) || ((host.lockX || host.lockY) && isTracking));
		double[] prevRPY = prevAngles, resultRPY = deltaAngles;
		if (host != null) {
			// Components 0 and 1 come from the Y and X shifts, the X one negated; a missing axis
			// reuses the last refined value.
			resultRPY[0] = host.lockY ? host.y : prevRPY[0];
			resultRPY[1] = host.lockX ? -host.x : prevRPY[1];
			resultRPY[2] = host.lockZ ? -host.z : prevRPY[2];
		}
		float[] rawDepth = wb.cells;
		int queryWidth = wb.cellsWide, queryHeight = wb.cellsHigh;
		double quantX = wb.cellCenterX, quantY = wb.cellCenterY, quantSpacing = wb.cellFocal;
		var meshData = imageBuffers;
		boolean refined = false;
		// Refinement needs a grid of at least 16x12 cells, which is 64x48 subsampled pixels.
		if (queryWidth >= 16 && queryHeight >= 12) {
			int count = queryWidth * queryHeight;
			float[] normalized = meshData.normals;
			if (normalized.length != count) normalized = new float[count];
			double sum = 0, sumSq = 0;
			for (int i = 0; i < count; i++) { double value = rawDepth[i]; sum += value; sumSq += value * value; }
			double mean = sum / count;
			double stdDev = Math.sqrt(Math.max(0, sumSq / count - mean * mean));
			// A nearly flat grid gets a zero scale, so every normalized value becomes 0.
			double invStdDev = stdDev > 0.001 ? 1.0 / stdDev : 0;
			// Integral image of the normalized cells, used for the box high-pass below
			int iStride = queryWidth + 1;
			// Row 0 and column 0 of the integral image are never written, so they stay at the
			// zeros of allocation.
			int iSize = (queryHeight + 1) * iStride;
			if (meshData.times.length != iSize) meshData.times = new double[iSize];
			for (int i = 0; i < queryHeight; i++) {
				double rawRowSum = 0;
				for (int j = 0; j < queryWidth; j++) {
					rawRowSum += (rawDepth[i * queryWidth + j] - mean) * invStdDev;
					meshData.times[(i + 1) * iStride + j + 1] = meshData.times[i * iStride + j + 1] + rawRowSum;
				}
			}
			double spatialScale = Math.min(queryWidth, queryHeight);
			// Box radius is a tenth of the shorter grid side but at least 2: 80x45 cells gives
			// radius 4, a 9x9 box clipped at the edges.
			int windowWidth = Math.max(2, (int) (spatialScale / 10));
			for (int i = 0; i < queryHeight; i++) {
				int row0 = Math.max(0, i - windowWidth), row1 = Math.min(queryHeight, i + windowWidth + 1);
				for (int j = 0; j < queryWidth; j++) {
					int rowCol0 = Math.max(0, j - windowWidth), rowCol1 = Math.min(queryWidth, j + windowWidth + 1);
					double blurred = meshData.times[row1 * iStride + rowCol1] - meshData.times[row0 * iStride + rowCol1] - meshData.times[row1 * iStride + rowCol0] + meshData.times[row0 * iStride + rowCol0];
					// High-pass output: the z-scored cell minus the mean of its clipped box.
					normalized[i * queryWidth + j] = (float) ((rawDepth[i * queryWidth + j] - mean) * invStdDev - blurred / ((row1 - row0) * (rowCol1 - rowCol0)));
				}
			}
			// Gauss-Newton refinement of the rotation against the previous grid
			if (success && meshData.dirty && meshData.vertexCount == queryWidth && meshData.indexCount == queryHeight) {
				double initRx = resultRPY[0], initRy = resultRPY[1], initRz = resultRPY[2];
				double rx = initRx, ry = initRy, rz = initRz;
				// The previous grid's shape must match, so its width and height give the same
				// bounds as the current grid.
				int margin = 2, refW = meshData.vertexCount - margin, refH = meshData.indexCount - margin;
				// At least 30% of the interior cells inside the 2-cell margin must project into
				// the reference, or the iteration aborts.
				int minInliers = (meshData.indexCount - margin * 2) * (meshData.vertexCount - margin * 2) * 3 / 10;
				double prevError = -1, error = 0;
				double lastD = 0;
				boolean aborted = false;
				for (int iter = 0; iter < 4; iter++) {
					double theta = Math.sqrt(rx * rx + ry * ry + rz * rz);
					double[] rotation = new double[9];
					// Rodrigues formula turns the rotation vector into a 3x3 matrix; a near-zero
					// angle gives the identity.
					if (theta < 1e-12) { rotation[0] = rotation[4] = rotation[8] = 1.0; }
					else {
						double ax = rx / theta, ay = ry / theta, az = rz / theta;
						double cosA = Math.cos(theta), sinA = Math.sin(theta), oneMinusCos = 1.0 - cosA;
						rotation[0] = cosA + ax * ax * oneMinusCos; rotation[1] = ax * ay * oneMinusCos - az * sinA; rotation[2] = ax * az * oneMinusCos + ay * sinA;
						rotation[3] = ax * ay * oneMinusCos + az * sinA; rotation[4] = cosA + ay * ay * oneMinusCos; rotation[5] = ay * az * oneMinusCos - ax * sinA;
						rotation[6] = ax * az * oneMinusCos - ay * sinA; rotation[7] = ay * az * oneMinusCos + ax * sinA; rotation[8] = cosA + az * az * oneMinusCos;
					}
					// Robust threshold is 1.5 times the RMS residual of the previous iteration; on
					// the first iteration lastD is 0, so every weight is 1.
					double currentThreshold = lastD * 1.5;
					var count0 = 0;
					var hxx = 0.0;
					var hxy = 0.0;
					var hxz = 0.0;
					var hyy = 0.0;
					var hyz = 0.0;
					var hzz = 0.0;
					var gx = 0.0;
					var gy = 0.0;
					var gz = 0.0;
					double sumErrSq = 0;
					for (int y = margin; y < refH; y++) {
						double nY = (y - quantY) / quantSpacing;
						for (int x = margin; x < refW; x++) {
							double nX = (x - quantX) / quantSpacing;
							double refX = rotation[0] * nX + rotation[1] * nY + rotation[2];
							double refY = rotation[3] * nX + rotation[4] * nY + rotation[5];
							double refZ = rotation[6] * nX + rotation[7] * nY + rotation[8];
							// Rays that rotate to a small or negative depth are skipped before the
							// divide.
							if (refZ < 0.3) continue;
							double pX = refX / refZ, pY = refY / refZ;
							double u = pX * quantSpacing + quantX;
							double v = pY * quantSpacing + quantY;
							// Keeping u and v in [1, size-2) keeps the 2x2 bilinear stencil on
							// interior cells, the only cells with gradients.
							if (u < 1 || v < 1 || u >= meshData.vertexCount - margin || v >= meshData.indexCount - margin) continue;
							int u0 = (int) u, v0 = (int) v;
							double fx = u - u0, fy = v - v0;
							int idx00 = v0 * meshData.vertexCount + u0;
							double w00 = (1 - fx) * (1 - fy);
							double w10 = fx * (1 - fy);
							double w01 = (1 - fx) * fy;
							double w11 = fx * fy;
							double Iwarped = meshData.vertices[idx00] * w00 + meshData.vertices[idx00 + 1] * w10 + meshData.vertices[idx00 + meshData.vertexCount] * w01 + meshData.vertices[idx00 + meshData.vertexCount + 1] * w11;
							double Ix = meshData.colors[idx00] * w00 + meshData.colors[idx00 + 1] * w10 + meshData.colors[idx00 + meshData.vertexCount] * w01 + meshData.colors[idx00 + meshData.vertexCount + 1] * w11;
							double Iy = meshData.uvs[idx00] * w00 + meshData.uvs[idx00 + 1] * w10 + meshData.uvs[idx00 + meshData.vertexCount] * w01 + meshData.uvs[idx00 + meshData.vertexCount + 1] * w11;
							double err = normalized[y * queryWidth + x] - Iwarped;
							double absErr = Math.abs(err); double weight = (currentThreshold > 0 && absErr > currentThreshold) ? currentThreshold / absErr : 1.0;
							// Jacobian columns of the projected sample for small rotations about
							// x, y and z, times the image gradient, in cell units.
							double j0 = quantSpacing * (-pX * pY * Ix - (1.0 + pY * pY) * Iy);
							double j1 = quantSpacing * (pX * pY * Iy + (1.0 + pX * pX) * Ix);
							double j2 = quantSpacing * (pX * Iy - pY * Ix);
							hxx += weight * j0 * j0; hxy += weight * j0 * j1; hxz += weight * j0 * j2;
							hyy += weight * j1 * j1; hyz += weight * j1 * j2; hzz += weight * j2 * j2;
							gx += weight * j0 * err; gy += weight * j1 * err; gz += weight * j2 * err;
							sumErrSq += err * err;
							count0++;
						}
					}
					// Too few samples makes the normal equations unreliable, so the previous-frame
					// estimate is kept.
					if (count0 < minInliers) { aborted = true; break; }
					error = sumErrSq / count0;
					if (prevError < 0) prevError = error;
					double detA = hxx * (hyy * hzz - hyz * hyz) + hxy * (hxz * hyz - hxy * hzz) + hxz * (hxy * hyz - hxz * hyy);
					double trace = hxx + hyy + hzz;
					// Rejects a Hessian whose determinant is tiny relative to the trace cubed, a
					// test for near-singularity.
					if (trace <= 0 || detA < trace * 1e-9 * trace * trace) { aborted = true; break; }
					// Cramer's rule on the symmetric 3x3 system H·d = g, using its cofactors.
					double dx = (gx * (hyy * hzz - hyz * hyz) + gy * (hxz * hyz - hxy * hzz) + gz * (hxy * hyz - hxz * hyy)) / detA;
					double dy = (gx * (hyz * hxz - hxy * hzz) + gy * (hxx * hzz - hxz * hxz) + gz * (hxy * hxz - hxx * hyz)) / detA;
					double dz = (gx * (hxy * hyz - hxz * hyy) + gy * (hxy * hxz - hxx * hyz) + gz * (hxx * hyy - hxy * hxy)) / detA;
					rx += dx; ry += dy; rz += dz;
					lastD = Math.sqrt(error);
					// Stops once the L1 norm of the step falls below 2e-5.
					if (Math.abs(dx) + Math.abs(dy) + Math.abs(dz) < 2e-5) break;
				}
				// Accepts only when no component moved more than 0.05 rad from the initial guess,
				// and the last evaluated error is at most 5% above the first iteration's.
				if (!aborted && !(Math.abs(rx - initRx) > 0.05 || Math.abs(ry - initRy) > 0.05 || Math.abs(rz - initRz) > 0.05) && !(error > prevError * 1.05)) {
					resultRPY[0] = rx; resultRPY[1] = ry; resultRPY[2] = rz;
					refined = true;
				}
			}
			// Buffers alternate: the old reference array becomes the scratch for the next frame,
			// and the grid just normalized becomes the reference.
			meshData.normals = meshData.vertices; meshData.vertices = normalized; meshData.vertexCount = queryWidth; meshData.indexCount = queryHeight;
			if (meshData.colors.length != count) { meshData.colors = new float[count]; meshData.uvs = new float[count]; }
			// Central differences give x and y gradients for interior cells only; border entries
			// are never written here.
			for (int i = 1; i < queryHeight - 1; i++) for (int j = 1; j < queryWidth - 1; j++) {
				int idx = i * queryWidth + j;
				meshData.colors[idx] = (meshData.vertices[idx + 1] - meshData.vertices[idx - 1]) * 0.5f;
				meshData.uvs[idx] = (meshData.vertices[idx + queryWidth] - meshData.vertices[idx - queryWidth]) * 0.5f;
			}
			// Marks that a reference grid exists for the next frame's refinement.
			meshData.dirty = true;
		}
		// Only a refined frame keeps tracking on, and only then is the fallback estimate replaced.
		isTracking = refined;
		if (refined) System.arraycopy(resultRPY, 0, prevRPY, 0, 3);
		// The first frame, or one after a size change, returns here after its profiles and grid
		// are stored as the next reference.
		if (host == null) { skippedCount++; return; }
		boolean hasLimits = host.lockZ, useY = host.lockY, useX = host.lockX;
		double dx = host.x, dy = host.y;
		double angleDelta = host.z, dzIn = angleDelta;
		double dxLocal, dyLocal;
		if (refined) {
			// Maps the rotation vector to the device axes for the rotation given by size; negative
			// values wrap, so -90 becomes 270.
			var rotation = ((size % 360) + 360) % 360;
			double rx = resultRPY[0], ry = resultRPY[1], rz = resultRPY[2];
			double dxTmp, dyTmp;
			switch (rotation) {
				case 90: dxTmp = -ry; dyTmp = -rx; break;
				case 180: dxTmp = -rx; dyTmp = ry; break;
				case 270: dxTmp = ry; dyTmp = rx; break;
				default: dxTmp = rx; dyTmp = -ry; break;
			}
			dxLocal = dxTmp;
			dyLocal = dyTmp;
			angleDelta = -rz;
			double sinX = Math.abs(dxLocal), sinY = Math.abs(dyLocal), sinZ = Math.abs(angleDelta);
			// Any component above 0.3 rad counts as a failed frame, and orientation is left
			// unchanged.
			if (sinX > 0.3 || sinY > 0.3 || sinZ > 0.3) { failedCount++; return; }
			acceptedCount++;
			applyRotation(dxLocal, dyLocal, angleDelta);
		} else {
			// Map the profile shifts to the device axes; the validity flags swap for 0 and 180 degrees
			var rotation = ((size % 360) + 360) % 360;
			switch (rotation) {
				case 90: dxLocal = -dy; dyLocal = dx; break;
				case 180: dxLocal = -dx; dyLocal = -dy; useX ^= useY; useY ^= useX; useX ^= useY; break;
				case 270: dxLocal = dy; dyLocal = -dx; break;
				default: dxLocal = dx; dyLocal = dy; useX ^= useY; useY ^= useX; useX ^= useY; break;
			}
			// Roll is used only when the slope fit succeeded.
			angleDelta = hasLimits ? dzIn : 0;
			// After the swap, useY guards dxLocal and useX guards dyLocal, so a shift whose lag
			// was not found is zeroed.
			if (!useY) dxLocal = 0; if (!useX) dyLocal = 0;
			double dxBase = dxLocal;
			// Cross-coupling by half the roll; dxBase keeps the second line using the value before
			// the first change.
			if (useY) dxLocal += 0.5 * angleDelta * dyLocal;
			if (useX) dyLocal -= 0.5 * angleDelta * dxBase;
			double sinX = Math.abs(dyLocal), sinY = Math.abs(dxLocal), sinZ = Math.abs(angleDelta);
			if (sinX > 0.3 || sinY > 0.3 || sinZ > 0.3) { failedCount++; return; }
			// A frame with neither axis still applies any roll, but it counts as skipped.
			if (useX || useY) partialCount++; else skippedCount++;
			// Arguments are passed in swapped order compared with the refined path.
			applyRotation(dyLocal, dxLocal, angleDelta);
		}
	}

	/**
	 * Treats (dx, dy, dz) as a rotation vector whose length is the angle in radians. It stores
	 * that vector and passes the unit axis and the negated angle to orientation. Holding
	 * orientation's lock keeps other code that locks orientation from seeing a half-made update.
	 */
	public final void applyRotation(double dx, double dy, double dz)
	{
		double theta = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// totalAngle sums rotation magnitudes, so opposite rotations do not cancel.
		totalAngle += theta;
		axisVector[0] = dx; axisVector[1] = dy; axisVector[2] = dz;
		rotationUpdated = true;
		synchronized (orientation) {
			if (!orientation.initialized)
				orientation.reset(0, 1, 0);
			// A near-zero angle leaves orientation as it is, which also avoids dividing by zero
			// when normalizing the axis.
			if (!(theta < 1e-12))
				orientation.setFromAxisAngle(dx / theta, dy / theta, dz / theta, -theta);
		}
	}
}
