package com.jalriza.shabrest.qrcodescanner.mlkit.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

import camera.CameraSource;

/**
 * Area of the scanner screen that shows the camera; it starts and stops the camera source it is
 * given.
 */
public class CameraSourcePreview extends FrameLayout {

    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null source stops the current one. Throws when the camera cannot be opened.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        if (this.cameraSource != null) {
            this.cameraSource.start();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
