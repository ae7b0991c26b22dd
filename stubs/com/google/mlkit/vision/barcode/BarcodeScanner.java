// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (barcode-scanning is not served).
package com.google.mlkit.vision.barcode;

public interface BarcodeScanner {
    void close();
}
