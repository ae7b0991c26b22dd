/*
 * Decodes the first length bytes into a Bitmap and then turns it upright using the EXIF
 * Orientation tag. When targetResolution is not -1, a first pass reads only the image size. The
 * sample size is then doubled until the longer side fits, and the image is decoded at that reduced
 * size. For example, a 4000x3000 image with a target of 1000 goes 4000 to 2000 to 1000 and stops,
 * giving inSampleSize 4.
 */
package app.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import exif.ExifReader;
import media.MalformedDataError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ExifBitmapDecoder {
    public static Bitmap decodeOriented(
            byte[] bytes,
            int length,
            int targetResolution) throws IOException {
        BitmapFactory.Options options;
        // A value of -1 turns off downsampling: a null Options gives a full-size decode.
        if (targetResolution != -1) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this fills only outWidth and outHeight and allocates no
            // pixels.
            BitmapFactory.decodeByteArray(bytes, 0, length, options);
            int maxDimension = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Halve the sample size until the larger side fits the target.
            while (maxDimension > targetResolution) {
                options.inSampleSize *= 2;
                maxDimension /= 2;
            }
        } else {
            options = null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, length, options);
        if (options != null) {
            options.inSampleSize = 1;
        }
        if (bitmap == null) {
            // A null bitmap means the bytes could not be decoded, and that is reported as
            // malformed data.
            throw MalformedDataError.of(new IllegalStateException(), "Could not decode image data");
        }
        ExifReader exifInterface;
        // EXIF is read from the whole array, not just the first length bytes. The stream is closed
        // by try-with-resources.
        try (InputStream inputStream = new ByteArrayInputStream(bytes)) {
            exifInterface = new ExifReader(inputStream);
        }
        // Map the EXIF orientation tag to a clockwise rotation in degrees.
        int orientationDegrees;
        // A missing tag reads as 1. Tag values 1, 2 and any unlisted value all leave the bitmap as
        // decoded.
        switch (exifInterface.getIntAttribute(1, "Orientation")) {
            case 3:
            case 4:
                orientationDegrees = 180;
                break;
            case 5:
            case 8:
                orientationDegrees = 270;
                break;
            case 6:
            case 7:
                orientationDegrees = 90;
                break;
            default:
                orientationDegrees = 0;
                break;
        }
        if (orientationDegrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((float) orientationDegrees);
            // Rotating by 90 or 270 swaps the width and height of the result. The false argument
            // turns off filtering.
            return Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    false);
        }
        return bitmap;
    }
}
