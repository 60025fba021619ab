/*
 * Decodes QR codes from camera frames using ZXing's QRCodeReader with the TRY_HARDER hint. Each
 * frame is copied into an int pixel array, turned into a binarized luminance image and decoded.
 * Any text found is passed to the listener wrapped in a FirebaseVisionBarcode. After stop(), later
 * frames are ignored.
 */
package barcode;

import android.graphics.Bitmap;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.jalriza.shabrest.qrcodescanner.mlkit.common.GraphicOverlay;

import java.util.EnumMap;
import java.util.Map;

/**
 * Frame processor of the QR scanners: looks for a QR code in each camera frame and reports the
 * code it reads to its listener.
 */
public class BarcodeProcessor {

    private final BarcodeListener listener;
    /**
     * One reader is reused for every frame. It is reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Holds only TRY_HARDER, set in the constructor. This trades speed for finding codes in harder
     * frames.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Once set by stop() it is never cleared, so the processor cannot be restarted.
     */
    private boolean stopped;

    public BarcodeProcessor(BarcodeListener listener) {
        this.listener = listener;
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * Frames without a readable QR code are passed over silently.
     */
    public void process(Bitmap frame, GraphicOverlay overlay) {
        if (stopped || frame == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // The array is width*height ARGB ints, freshly allocated for every frame.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Result result;
        try {
            // A frame with no code, or a damaged one, throws a ReaderException and returns early.
            // The finally block still resets the reader first.
            result = reader.decode(image, hints);
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        if (listener != null) {
            // Called once for each frame that decodes, so a code held in view is reported again on
            // later frames until stop().
            listener.onQrCodeDetected(new FirebaseVisionBarcode(result.getText()));
        }
    }

    public void stop() {
        stopped = true;
    }

    public interface BarcodeListener {
        void onQrCodeDetected(FirebaseVisionBarcode barcode);
    }
}
