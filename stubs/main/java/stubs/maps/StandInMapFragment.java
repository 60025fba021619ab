package stubs.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Proxy;
import java.util.Locale;

/**
 * STAND-IN for Google Maps' map view (play-services-maps 17.0.0 is served, but its map draws
 * nothing without Google Play services). Layouts declare this SupportMapFragment in place of the
 * real one; the app keeps the real API: getMapAsync hands it a real GoogleMap, whose camera is a
 * real CameraPosition kept here. The view is a plain panel with a pin at the camera target and its
 * coordinates; a tap moves the camera to the tapped point, after which the camera-idle listener
 * runs, as on a real map. Minimal: only what the app calls works (getMapAsync; on the map
 * getCameraPosition, moveCamera/animateCamera with CameraUpdateFactory.newLatLng, newLatLngZoom or
 * newCameraPosition, clear and setOnCameraIdleListener); anything else throws
 * UnsupportedOperationException. CameraUpdateFactory is given its factory through the library's
 * own public hook (CameraUpdateFactory.zza), which MapsInitializer uses when Play services exist.
 */
public class StandInMapFragment extends SupportMapFragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    /** The library's own wrapper (zzn) around the app's GoogleMap.OnCameraIdleListener. */
    private zzn cameraIdleListener;
    private GoogleMap map;
    private MapPanel panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new MapPanel(inflater.getContext());
        return panel;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        panel = null;
    }

    /**
     * As on a real map, the callback runs on the main thread after this call returns; the map
     * then reports its first camera-idle.
     */
    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            callback.onMapReady(getMap());
            cameraIdle();
        });
    }

    private GoogleMap getMap() {
        if (map == null) {
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) -> {
                switch (method) {
                    case "newLatLng":
                        return ObjectWrapper.wrap(args[0]);
                    case "newLatLngZoom":
                        return ObjectWrapper.wrap(new CameraPosition((LatLng) args[0], (Float) args[1], 0f, 0f));
                    case "newCameraPosition":
                        return ObjectWrapper.wrap(args[0]);
                }
                throw new UnsupportedOperationException("CameraUpdateFactory." + method + " (stand-in map)");
            }));
            map = new GoogleMap(proxy(IGoogleMapDelegate.class, (method, args) -> {
                switch (method) {
                    case "getCameraPosition":
                        return camera;
                    case "moveCamera":
                    case "animateCamera":
                        moveCamera(ObjectWrapper.unwrap((IObjectWrapper) args[0]));
                        return null;
                    case "clear":
                        // The stand-in map holds no markers or shapes.
                        return null;
                    case "setOnCameraIdleListener":
                        cameraIdleListener = (zzn) args[0];
                        return null;
                }
                throw new UnsupportedOperationException("GoogleMap." + method + " (stand-in map)");
            }));
        }
        return map;
    }

    private void moveCamera(Object update) {
        if (update instanceof CameraPosition) {
            camera = (CameraPosition) update;
        } else if (update instanceof LatLng) {
            camera = new CameraPosition((LatLng) update, camera.zoom, camera.tilt, camera.bearing);
        }
        if (panel != null) {
            panel.invalidate();
        }
        mainHandler.post(this::cameraIdle);
    }

    private void cameraIdle() {
        if (cameraIdleListener == null) {
            return;
        }
        try {
            cameraIdleListener.onCameraIdle();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Handling {
        Object handle(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handling handling) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "asBinder":
                    return null;
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "toString":
                    return type.getSimpleName() + " (stand-in map)";
            }
            return handling.handle(method.getName(), args);
        });
    }

    /**
     * The plain map: a pin at the camera target with its coordinates. A tap moves the camera to
     * the tapped point; the scale is that of a Web Mercator map at the camera's zoom.
     */
    private class MapPanel extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;

        MapPanel(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xE1));
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
            canvas.drawCircle(cx, cy, 8 * density, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", camera.target.latitude, camera.target.longitude),
                    cx, cy + 32 * density, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                double worldSize = 256 * density * Math.pow(2, camera.zoom);
                double lng = camera.target.longitude + (event.getX() - getWidth() / 2f) / worldSize * 360;
                double y = mercatorY(camera.target.latitude) + (event.getY() - getHeight() / 2f) / worldSize;
                double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
                moveCamera(new LatLng(lat, lng));
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        /** Latitude to the Web Mercator y of a world of size 1 (0 at the top, 1 at the bottom). */
        private double mercatorY(double latitude) {
            double sin = Math.sin(Math.toRadians(latitude));
            return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        }
    }
}
