package com.jalriza.shabrest.qrcodescanner.mlkit.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Transparent layer over the camera preview that the scanner's camera source and frame processor
 * are bound to.
 */
public class GraphicOverlay extends View {

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
