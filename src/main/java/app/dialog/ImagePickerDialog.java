/*
 * Lets the user pick a photo from the app's photo library, the device gallery or the camera, and
 * hands the resulting file path to an ImagePickerListener. The caller configures the dialog with
 * setup or setupWithCategory before showing it, and setupViews then decides which options appear
 * and routes their clicks into onClick. Camera and gallery clicks first pass EasyPermissions
 * checks, then launch an external activity whose result arrives in onActivityResult under request
 * code 500, 600 or 700. Camera and gallery results go through LoadImageTask, which may downscale
 * and re-save the image off the main thread before notifying the listener; library picks go
 * straight to onCameraCaptured. imagePath is the shared state that links these steps.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.api.ApiClient;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.UriHelper;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.AfterPermissionGranted;

import pub.devrel.easypermissions.AppSettingsDialog;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.PhotoLibraryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImagePickerDialog extends DialogFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /*
     *
     * This Dialog Box lets the user pick an image from the PhotoLibraryActivity,
     * the gallery or the camera
     *
     */

    private final int jpegQuality = 75;

    private final int cameraRequestCode = 200;
    private final String cameraPermission = Manifest.permission.CAMERA;

    /**
     * Tied to galleryTask in the same way, so a granted gallery request reopens the gallery
     * without a second tap.
     */
    private final int galleryRequestCode = 300;
    private final String galleryPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * When true, the library option and the remaining photo count are shown, and camera and
     * gallery respond only if that count is above zero.
     */
    private boolean showLibrary;
    /**
     * Path of the image being handled: set by createImageFile before the camera starts, by
     * UriHelper for gallery picks, or from the library result, and read by LoadImageTask in the
     * background.
     */
    private String imagePath;
    private LoadImageTask loadTask;
    private ImagePickerListener listener;

    /**
     * Checked and requested below API 33; from API 33 on, mediaPermissions is used instead.
     */
    private final String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Tiramisu permissions
    private final String mediaImagesPermission = Manifest.permission.READ_MEDIA_IMAGES;
    private final String[] mediaPermissions = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};

    private com.jalriza.shabrest.model.response.Category category;

    /**
     * Largest width and height, in pixels, that an oversized image is scaled to; setup and
     * setupWithCategory replace it.
     */
    private int maxSize = 500;
    private String className = getClass().getSimpleName();
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used by onClick to drop
     * clicks that come within one second.
     */
    private long lastClickTime;

    /**
     * Builds a unique file in the app's external Pictures directory, named JPEG_ plus a date and
     * time stamp, a random part added by File.createTempFile, and .jpg. Its path is stored in
     * imagePath as a side effect, and that is how the camera result later finds the photo.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        imagePath = image.getAbsolutePath();

        return image;
    }

    private void startImageLoad() {
        // A new task starts only when none exists or the previous one has finished, so two loads
        // never run at once; an AsyncTask instance also cannot be executed twice.
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask = new LoadImageTask();
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void openGallery() {
        Intent intent = createGalleryIntent();
        // 600 is the request code matched by the gallery case in onActivityResult.
        startActivityForResult(intent, 600);
    }

    private void openCamera() {
        Intent intent = createCameraIntent();
        // 500 is the request code matched by the camera case in onActivityResult.
        startActivityForResult(intent, 500);
    }

    private Uri getCameraUri(File image) {
        // The authority string must match a FileProvider declared in the app manifest; the camera
        // app receives this content URI rather than a raw file path.
        return FileProvider.getUriForFile(getActivity(),
                "com.jalriza.shabrest.fileprovider",
                image);
    }

    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // If no camera app resolves, or the file cannot be created, the intent is still
            // returned but with no EXTRA_OUTPUT, so no output file is set for the capture.
            File image = null;
            try {
                image = createImageFile();
            } catch (IOException ex) {
                // the intent is returned without an output uri
            }
            // Continue only if the File was successfully created
            if (image != null) {
                Uri photoURI = getCameraUri(image);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }

        return intent;
    }

    private Intent createGalleryIntent() {
        // GET_CONTENT with an image MIME type and CATEGORY_OPENABLE asks for any openable image,
        // and EXTRA_LOCAL_ONLY limits the choice to data already on the device.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        return intent;
    }

    private boolean hasCameraPermissions() {

        // Permissions For API 33 or a android device version 13
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the camera check pairs CAMERA with READ_MEDIA_IMAGES; older versions
            // pair it with WRITE_EXTERNAL_STORAGE.
            return EasyPermissions.hasPermissions(getActivity(), mediaPermissions);
        }

        return EasyPermissions.hasPermissions(getActivity(), cameraPermissions);
    }

    private boolean hasGalleryPermissions() {

        // Permissions For API 33 or a android device version 13
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return EasyPermissions.hasPermissions(getActivity(), mediaImagesPermission);
        }

        return EasyPermissions.hasPermissions(getActivity(), galleryPermission);
    }

    // setup Dialog Views
    private void setupViews(View view) {

        RelativeLayout rl_background = view.findViewById(R.id.dialog_image_picker_rl_parent);

        TextView tvLibrary = view.findViewById(R.id.dialog_image_picker_tv_library);
        TextView tvGallery = view.findViewById(R.id.dialog_image_picker_tv_gallery);
        TextView tvCamera = view.findViewById(R.id.dialog_image_picker_tv_camera);
        TextView tvCancel = view.findViewById(R.id.dialog_image_picker_tv_cancel);

        // Available Photo Uploads TextView
        TextView tvSize = view.findViewById(R.id.dialog_image_picker_tvAvailableCount);
        // Remaining photo count read from preferences; a missing value counts as zero.
        int pics = AppPreferences.getInstance().getValue("maxPhotos", 0);
        tvSize.setText(String.valueOf(pics));

        if (showLibrary) {
            tvLibrary.setVisibility(View.VISIBLE);
            tvSize.setVisibility(View.VISIBLE);
        } else {
            // hide TextView library amd available counts
            tvSize.setVisibility(View.GONE);
            tvLibrary.setVisibility(View.GONE);
            view.findViewById(R.id.dialog_image_picker_vlibrary).setVisibility(View.GONE);
        }

        // Set Click Listeners
        rl_background.setOnClickListener(this);
        tvLibrary.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Example: with the library shown and maxPhotos at 0, camera and gallery get no listener
        // and do nothing when tapped; with the library hidden they always respond.
        if (pics > 0 || !showLibrary) {
            tvGallery.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
        }
    }

    // start Photo Library Activity
    private void openLibrary() {

        Intent intent = new Intent(getActivity(), PhotoLibraryActivity.class);
        if (category != null) {
            // The category travels to PhotoLibraryActivity under this key and may come back with a
            // library type in the 700 result.
            intent.putExtra("BUNDLE_KEY_CATEGORY_MODEL", category);
        }
        startActivityForResult(intent, 700);
    }

    // Resize photo to save memory
    private static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        // A non-positive limit returns the bitmap untouched.
        if (maxHeight <= 0 || maxWidth <= 0) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();

        // The aspect ratio is kept and the longer side becomes the limit. With limits of 500, a
        // 2000x1000 image has ratio 2.0, so height is 500 / 2.0 = 250 and the result is 500x250; a
        // 1000x2000 image has ratio 0.5 and becomes 250x500.
        float ratio = (float) width / (float) height;

        if (width >= height) {
            // landscape or square
            height = (int) (maxWidth / ratio);
            width = maxWidth;
        } else {
            // Portrait
            width = (int) (maxHeight * ratio);
            height = maxHeight;
        }

        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    private File saveBitmapToCache(Bitmap bitmap) {
        File cacheDir = new File(getContext().getCacheDir(), "photo");
        // An existing directory is fine here; if it cannot be created, opening the stream throws
        // and the method returns null.
        cacheDir.mkdirs();
        File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The bitmap is recycled whether or not the write succeeded, so callers must not use
            // it afterwards.
            bitmap.recycle();
        }
        return file;
    }

    private void onImageSelected(boolean isCamera) {

        // A true flag hands imagePath straight to onCameraCaptured with no loading, and the dialog
        // closes only when a listener is set. Otherwise a non-empty path starts the background
        // load, and an empty one shows an error message.
        if (isCamera) {
            if (listener != null) {
                listener.onCameraCaptured(imagePath);
                dismiss();
            }
        } else if (!TextUtils.isEmpty(imagePath)) {
            startImageLoad();
        } else {
            DialogUtils.showMessage(getActivity(), getView(), true,
                    getString(R.string.alert_error_selecting_image));
        }
    }

    @AfterPermissionGranted(cameraRequestCode)
    private void cameraUriTask() {
        if (hasCameraPermissions()) {
            openCamera();
        } else {
            // Permissions For API 33 or a android device version 13
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Both branches use the same request code, so the annotation above matches
                // whichever permission set was requested.
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                        cameraRequestCode, mediaPermissions);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                        cameraRequestCode, cameraPermissions);
            }
        }
    }

    @AfterPermissionGranted(galleryRequestCode)
    private void galleryTask() {
        if (hasGalleryPermissions()) {
            openGallery();
        } else {
            // Permissions For API 33 or a android device version 13
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_gallery),
                        galleryRequestCode, mediaImagesPermission);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_gallery),
                        galleryRequestCode, galleryPermission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and, once everything for the code is granted, reruns the matching
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored except
        // for request code 16061.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    // Camera
                    onImageSelected(false);
                    break;

                case 600:
                    // Gallery
                    if (data == null) {
                        return;
                    }

                    Uri selectedImage = data.getData();
                    if (selectedImage == null) {
                        return;
                    }

                    // The content URI is turned into a file path; a null or empty path ends in the
                    // error message in onImageSelected.
                    imagePath = UriHelper.getPath(getActivity(), selectedImage);
                    onImageSelected(false);

                    break;
                case 700:
                    // Library

                    if (data == null) {
                        return;
                    }

                    // The library returns a path directly; the category, if any, takes the
                    // returned library type only when that type is non-empty.
                    imagePath = data.getStringExtra("BUNDLE_KEY_SELECTED_IMAGE");

                    if (category != null && data.hasExtra("BUNDLE_LIBRARY_TYPE")) {
                        String libraryType = data.getStringExtra("BUNDLE_LIBRARY_TYPE");
                        if (!TextUtils.isEmpty(libraryType)) {
                            category.setLibraryType(libraryType);
                        }
                    }
                    // Passing true sends the library path to onCameraCaptured unchanged, skipping
                    // the resize task.
                    onImageSelected(true);
                    break;
            }
        } else {
            // Only a non-OK result with this code shows the generic error toast.
            if (requestCode == 16061) {
                getString(R.string.yes);
                getString(R.string.no);
                Toast.makeText(getActivity(), getString(R.string.alert_message_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Color 0 is fully transparent; together with bottom gravity and the slide style, the
        // picker appears as a sheet at the bottom of the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                0));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_image_picker, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes any pending load to ApiClient.cancelTask when the view goes away; onPostExecute
        // also checks isAdded before touching the UI.
        ApiClient.cancelTask(loadTask);
    }

    public ImagePickerDialog() {
    }

    /**
     * Must be called before the dialog is shown, because setupViews reads showLibrary and
     * LoadImageTask reads maxSize.
     */
    public void setup(ImagePickerListener listener, boolean showLibrary, int maxSize) {
        this.listener = listener;
        this.showLibrary = showLibrary;
        this.maxSize = maxSize;
    }

    /**
     * Does what setup does and also stores the category that is passed on to PhotoLibraryActivity.
     */
    public void setupWithCategory(com.jalriza.shabrest.model.response.Category category, boolean showLibrary,
                                  int maxSize, ImagePickerListener listener) {
        this.listener = listener;
        this.showLibrary = showLibrary;
        this.maxSize = maxSize;
        this.category = category;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The app settings screen opens only when a permission was denied permanently; after a
        // plain denial nothing happens and the user can tap again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onClick(View v) {

        // Debounce rapid clicks
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Ids without a case, such as the background layout, do nothing here but still reset the
        // debounce time.
        switch (v.getId()) {
            case R.id.dialog_image_picker_tv_camera:
                cameraUriTask();
                break;
            case R.id.dialog_image_picker_tv_cancel:
                // Cancel only dismisses; the listener is not told.
                getDialog().dismiss();
                break;
            case R.id.dialog_image_picker_tv_gallery:
                galleryTask();
                break;
            case R.id.dialog_image_picker_tv_library:
                openLibrary();
                break;
        }
    }

    // Receives the picked image path
    public interface ImagePickerListener {
        /**
         * Called by the load task with the final, possibly resized path; isCamera is false from
         * there.
         */
        void onImageChosen(String imagePath, boolean isCamera);

        /**
         * Receives a path with no loading or resizing; this dialog calls it for library picks.
         */
        void onCameraCaptured(String imagePath);
    }

    // AsyncTask to load Bitmap in the background
    @SuppressLint("StaticFieldLeak")
    private class LoadImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hide the picker view and display a Loading Progress Dialog
            getView().setVisibility(View.GONE);

            // The picker view is hidden rather than the dialog dismissed, so the fragment stays
            // added until the result arrives.
            LoadingDialogManager.getInstance().showProgress(getActivity(), false);
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                String resultPath = imagePath;
                // Any exception during decode, scale or save, including a null bitmap or a failed
                // cache write, is caught and becomes a null result.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                // checking if image is Up to the Size limit
                if (!AppUtils.isImageUnderLimit(imagePath)) {
                    // When AppUtils.isImageUnderLimit reports that the file is not under the
                    // limit, the image is scaled to maxSize and saved as a new JPEG in the cache;
                    // otherwise the original path is returned.
                    Bitmap scaled = scaleBitmap(bitmap, maxSize, maxSize);
                    File file = saveBitmapToCache(scaled);
                    resultPath = file.getAbsolutePath();
                }

                return resultPath;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);

            // isAdded guards against calling getActivity, getString or dismiss after the fragment
            // has left its activity.
            if (isAdded()) {
                // dismiss loading dialog
                LoadingDialogManager.getInstance().dismiss();

                if (listener != null) {

                    // A null or empty path means the load failed, so only a toast is shown; either
                    // way the dialog then closes.
                    if (!TextUtils.isEmpty(resultPath)) {
                        listener.onImageChosen(resultPath, false);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.alert_error_selecting_image), Toast.LENGTH_LONG).show();
                    }
                    // close this dialog
                    dismiss();
                }
            }
        }
    }
}
