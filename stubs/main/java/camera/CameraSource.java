// Stand-in for the device camera (there is none here). While started it "captures" the frame the
// run supplies - a Bitmap given to supplyFrame(...), else the image file named by the system
// property "shabrest.camera.image" - and hands it to the frame processor every FRAME_INTERVAL_MS,
// as a live preview keeps handing frames over. Decoding is the processor's real work.
package camera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jalriza.shabrest.qrcodescanner.mlkit.common.GraphicOverlay;

import java.io.IOException;

import barcode.BarcodeProcessor;

public class CameraSource {

    /** System property naming an image file the camera shows when no Bitmap was supplied. */
    public static final String IMAGE_PROPERTY = "shabrest.camera.image";
    private static final long FRAME_INTERVAL_MS = 300;

    private static volatile Bitmap suppliedFrame;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BarcodeProcessor frameProcessor;
    private boolean started;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Bitmap frame = currentFrame();
            if (frame != null && frameProcessor != null) {
                frameProcessor.process(frame, graphicOverlay);
            }
            if (started) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    /** Sets what the lens sees from now on; null: nothing (then the image property, if set). */
    public static void supplyFrame(Bitmap frame) {
        suppliedFrame = frame;
    }

    public void setMachineLearningFrameProcessor(BarcodeProcessor processor) {
        if (frameProcessor != null) {
            frameProcessor.stop();
        }
        frameProcessor = processor;
    }

    /** Opens the camera and starts the frames; fails as a camera does without its permission. */
    public synchronized CameraSource start() throws IOException {
        if (started) {
            return this;
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new IOException("Camera permission not granted");
        }
        started = true;
        handler.post(nextFrame);
        return this;
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(nextFrame);
    }

    public void release() {
        stop();
        if (frameProcessor != null) {
            frameProcessor.stop();
            frameProcessor = null;
        }
    }

    private static Bitmap currentFrame() {
        Bitmap frame = suppliedFrame;
        if (frame == null) {
            String path = System.getProperty(IMAGE_PROPERTY);
            if (path != null && !path.isEmpty()) {
                frame = BitmapFactory.decodeFile(path);
            }
        }
        return frame;
    }
}
