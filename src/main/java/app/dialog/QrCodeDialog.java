/*
 * Displays a QR code generated from the string passed under "BUNDLE_QR_CODE", with options to save
 * it, share it, open the camera or close. Save and share both run checkPermissionSaveFile, and the
 * shareRequested flag set by the click decides whether the saved file goes to a share chooser or
 * only produces a toast. Storage permission goes through EasyPermissions. A missing permission
 * triggers a request with code 202, and the @AfterPermissionGranted annotation makes the library
 * call the same method again once it is granted. The delivery-type preference switches which
 * details section and whether the camera option are shown.
 */
package app.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import app.qrcode.QrCodeUtils;
import app.util.AppPreferences;

import com.jalriza.shabrest.R;

import java.io.File;
import java.util.List;

public class QrCodeDialog extends DialogFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private View rootView;
    private ImageView qrImageView;
    private Bitmap qrBitmap;
    private LinearLayout shareLayout;
    private LinearLayout storeDetailsLayout;
    private LinearLayout restDetailsLayout;
    private LinearLayout saveToCameraRollLayout;
    private RelativeLayout closeLayout;
    private TextView storeNameView;

    private String storeName;
    private String qrCodeData;
    private long lastClickTime;
    /**
     * Set by the click that started the save and read afterwards, possibly after a permission
     * round trip, so the choice between share and plain save survives the request.
     */
    private boolean shareRequested;
    /**
     * May be null, in which case the camera option only closes the dialog.
     */
    private CameraListener cameraListener;

    private final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code 202 ties this method to the request below; EasyPermissions calls it again only
     * after every permission in that request is granted.
     */
    @AfterPermissionGranted(202)
    private void checkPermissionSaveFile() {
        if (hasStoragePermission()) {
            // With no bitmap nothing is saved and no message appears.
            if (qrBitmap != null) {
                File file = QrCodeUtils.saveBitmapToGallery(qrBitmap);
                // Both a null result and a file that does not exist lead to the failure toast.
                if (file != null && file.exists()) {
                    if (shareRequested) {
                        shareQrCode(file);
                    }
                    else {
                        Toast.makeText(getActivity(), "File saved successfully inside 'Shab_QR/' in your gallery or photos", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Problem saving the QRCode", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else {
            // The user's answer comes back through onRequestPermissionsResult below.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 202, storagePermissions);
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(getActivity(), storagePermissions);
    }

    private void shareQrCode(File file) {
        // The authority must match a FileProvider declared by the app.
        // FLAG_GRANT_READ_URI_PERMISSION below lets the chosen app read this content URI.
        Uri imageUri = FileProvider.getUriForFile(getActivity(), "com.jalriza.shabrest.fileprovider", file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_code1, container, false);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // storeName is read only when the QR key is present; either value falls back to ""
            // when its key is missing or maps to null.
            if (bundle.containsKey("BUNDLE_QR_CODE")) {
                qrCodeData = bundle.getString("BUNDLE_QR_CODE", "");
                storeName = bundle.getString("storeName","");
            }
        }

        if (TextUtils.isEmpty(qrCodeData)) {
            dismiss();
        }

        // A null result is checked below, and in that case the image view is left without a
        // bitmap.
        qrBitmap = QrCodeUtils.generateQrBitmap(qrCodeData);

        // bindings
        qrImageView = rootView.findViewById(R.id.dialog_code1_ivQrCode);
        saveToCameraRollLayout = rootView.findViewById(R.id.dialog_code1_llSaveToCameraRoll);
        shareLayout = rootView.findViewById(R.id.dialog_code1_llShare);
        closeLayout = rootView.findViewById(R.id.dialog_code1_rl_close);
        storeDetailsLayout = rootView.findViewById(R.id.dialog_code1_ll_storedetails);
        restDetailsLayout = rootView.findViewById(R.id.dialog_code1_ll_restdetails);
        storeNameView = rootView.findViewById(R.id.dialog_code1_storeName);

        LinearLayout llCamera = rootView.findViewById(R.id.dialog_code1_llCamera);

        if (qrBitmap != null) {
            qrImageView.setImageBitmap(qrBitmap);
        }

        // Delivery type hides the camera option and shows the store name in the store section.
        // Otherwise the camera is shown, the store section is swapped for the restaurant section,
        // and storeName is not displayed.
        if(AppPreferences.getInstance().isDeliveryType()) {
            llCamera.setVisibility(View.GONE);
            storeNameView.setText(storeName);
        }
        else {
            llCamera.setVisibility(View.VISIBLE);
            storeDetailsLayout.setVisibility(View.GONE);
            restDetailsLayout.setVisibility(View.VISIBLE);
        }

        // click listeners
        shareLayout.setOnClickListener(this);
        saveToCameraRollLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        llCamera.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixels only at destruction, because until then the image view and any
        // save still use it.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a permanent denial the system denies further requests without a prompt, so the app
        // settings dialog is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method when everything is
        // granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onClick(View v) {
        long timestamp = SystemClock.elapsedRealtime();
        if (timestamp - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.dialog_code1_llSaveToCameraRoll:
                shareRequested = false;
                checkPermissionSaveFile();
                break;

            case R.id.dialog_code1_llCamera:
                // The dialog closes first, and the listener is called afterwards.
                dismiss();
                if (cameraListener != null) {
                    cameraListener.onCameraClicked();
                }
                break;

            case R.id.dialog_code1_llShare:
                // Dims the share option as the share flow starts.
                shareLayout.setAlpha(0.2f);
                shareRequested = true;
                checkPermissionSaveFile();
                break;

            case R.id.dialog_code1_rl_close:
                getDialog().dismiss();
                break;
        }
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public interface CameraListener {
        void onCameraClicked();
    }
}
