/*
 * Reports whether the app currently holds the camera, location or image-storage permissions, using
 * EasyPermissions for each check. The camera and storage checks pick the permission to test by
 * Android version. Nothing here requests a permission; it only reports.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionUtils {

    private static final String[] CAMERA_PERMISSION_LEGACY = new String[]{
            Manifest.permission.CAMERA
    };

    public static final String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    public static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static boolean hasCameraPermission(Context context) {
        // TIRAMISU is API level 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return EasyPermissions.hasPermissions(context, CAMERA_PERMISSIONS);
        } else {
            return EasyPermissions.hasPermissions(context, CAMERA_PERMISSION_LEGACY);
        }
    }

    public static boolean hasLocationPermission(Context context) {
        // EasyPermissions.hasPermissions is true only when every listed permission is granted, so
        // fine and coarse location must both be held.
        return EasyPermissions.hasPermissions(context, LOCATION_PERMISSIONS);
    }

    public static boolean hasStoragePermission(Context context) {
        // From API 33, access to images is granted through READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return EasyPermissions.hasPermissions(context, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            return EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }
}
