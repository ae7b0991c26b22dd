// Stand-in for ML Kit's com.google.mlkit.vision.barcode.ZoomSuggestionOptions (barcode-scanning is not served).
package com.google.mlkit.vision.barcode;

public class ZoomSuggestionOptions {
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
