// Stand-in for Firebase ML Kit's barcode result (ML Kit is not served here): one detected code and
// its text. barcode.BarcodeProcessor makes it from what zxing reads off a camera frame.
package com.google.firebase.ml.vision.barcode;

public class FirebaseVisionBarcode {

    private final String rawValue;

    public FirebaseVisionBarcode(String rawValue) {
        this.rawValue = rawValue;
    }

    /** The text encoded in the code, as read. */
    public String getRawValue() {
        return rawValue;
    }
}
