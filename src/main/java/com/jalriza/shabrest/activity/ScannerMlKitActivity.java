/*
 * Scans QR codes with the camera and, depending on the launch extras, hands a parsed code back to
 * the caller, checks a restaurant table code with the server and offers to link it, or returns a
 * friend's user id and zone. initViews reads the extras and calls createCameraSource, which
 * requests camera permission when it is missing; onResume starts the preview and onPause stops it.
 * Every detection arrives in onQrCodeDetected, where the shared scanInProgress flag drops later
 * frames until the current code has been handled. The table-status and table-update requests then
 * drive a result dialog and, on success, finish the activity with RESULT_OK.
 */
package com.jalriza.shabrest.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.LoadingDialogManager;
import app.dialog.QrScanResultDialog;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.request.TableUpdateRequest;
import com.jalriza.shabrest.model.request.TableZoneRequest;
import com.jalriza.shabrest.model.response.QrCodeInfo;
import com.jalriza.shabrest.model.response.QrCodeStatusResponse;
import com.jalriza.shabrest.qrcodescanner.mlkit.common.CameraSourcePreview;
import com.jalriza.shabrest.qrcodescanner.mlkit.common.GraphicOverlay;

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;

import base.ErrorHandler;

import app.model.ApiResponse;

import app.qrcode.QrCodeUtils;

import java.io.IOException;
import java.util.List;

import barcode.BarcodeProcessor;

import camera.CameraSource;

import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

import retrofit2.Response;

import app.remote.api.TableStatusRequest;
import app.remote.api.TableUpdater;

import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AppSettingsDialog;

public class ScannerMlKitActivity extends ErrorHandler implements BarcodeProcessor.BarcodeListener {

    /**
     * scanInProgress blocks further detections once one code is accepted; it is cleared only by
     * cancelling the result dialog, by a handled table-update error or by a failed connection
     * check.
     */
    private boolean scanInProgress, fromLibrary, fromPromoCode, needUpdate;
    /**
     * cameraSource is null until permission is granted, and again after a failed preview start.
     */
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;
    private CameraSource cameraSource = null;
    /**
     * Set only when the need-update extra is present; it is sent unchanged as the table to update.
     */
    private com.jalriza.shabrest.database.TableModel tableModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scanner_mlkit;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        Intent intent = getIntent();

        // The need-update extra takes precedence, so when it is present the "from" extra is
        // ignored and both flags stay false, which selects the default table flow.
        if (intent != null && intent.hasExtra("BUNDLE_QR_CODE_NEED_UPDATE")) {
            this.needUpdate = intent.getBooleanExtra("BUNDLE_QR_CODE_NEED_UPDATE", false);
            this.tableModel = intent.getParcelableExtra("BUNDLE_TABLE_MODEL");

        } else if (intent != null && intent.hasExtra("from")) {
            String from = intent.getStringExtra("from");
            fromLibrary = "FROM_LIBRARY".equals(from);
            fromPromoCode = "FROM_CREATE_PROMO_CODE".equals(from);
        }

        cameraPreview = findViewById(R.id.fragment_login_cameraPreview);
        graphicOverlay = findViewById(R.id.fragment_login_graphicOverlay);

        // Runs after the views are found because the camera source is built with graphicOverlay.
        createCameraSource();
    }

    /**
     * Sends the stored tableModel with the scanned table id; on success the result carries the
     * returned id under "id" and the screen closes.
     */
    private void submitTableUpdate(String tableId) {
        // Without a connection the flag is reset so the next detected code is accepted again.
        if (!NetworkUtils.checkConnection(this, true, true, true)) {
            scanInProgress = false;
            return;
        }
        TableUpdateRequest request = new TableUpdateRequest();
        request.setTableModel(this.tableModel);
        request.setNewTableId(tableId);

        new TableUpdater(new EntityCallback<TableModel>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(ScannerMlKitActivity.this, false);
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().dismiss();
                // Scanning resumes and the message is shown only when handleError returns true;
                // otherwise scanInProgress stays set.
                if (handleError(code, message)) {
                    scanInProgress = false;
                    DialogUtils.showMessage(ScannerMlKitActivity.this, true, message);
                }
            }

            @Override
            public void onSuccess(com.jalriza.shabrest.database.TableModel data) {
                LoadingDialogManager.getInstance().dismiss();
                // A null result only hides the loader, leaving the screen open with scanning
                // blocked.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("id", data.getId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }).update(request);
    }

    /**
     * Asks the server for the status of the table id and zone read from the code, then shows the
     * result dialog with that status, or "invalid" when the request fails or returns no data.
     */
    private void verifyQrCode(final QrCodeInfo info, final String qrCode) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) {
            scanInProgress = false;
            return;
        }
        TableZoneRequest request = new TableZoneRequest();
        request.setTableId(info.getTableId());
        request.setZone(info.getZone());

        new TableStatusRequest(new ApiCallback<QrCodeStatusResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(ScannerMlKitActivity.this, false);
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(code, message)) {
                    showStatusDialog("invalid");
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<QrCodeStatusResponse>> response) {
                LoadingDialogManager.getInstance().dismiss();
                // With data, the dialog gets the server's status and table name together with the
                // parsed info, so its link button can update the table.
                if (response.body().getData() != null) {
                    QrCodeStatusResponse result = response.body().getData();
                    showQrDialog(info, qrCode, result);
                } else {
                    showStatusDialog("invalid");
                }
            }
        }).fetchTableStatus(request);
    }

    /**
     * The dialog cannot be cancelled, so scanning resumes only through onCancelClicked, and
     * linking needs a non-null info, which status-only dialogs never have.
     */
    private void showQrDialog(final QrCodeInfo info, String code, QrCodeStatusResponse result) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        QrScanResultDialog dialog = new QrScanResultDialog();
        dialog.setCancelable(false);
        dialog.setResultListener(new QrScanResultDialog.OnQrResultListener() {
            @Override
            public void onCancelClicked() {
                scanInProgress = false;
            }

            @Override
            public void onLinkClicked() {
                if (info != null) {
                    submitTableUpdate(info.getTableId());
                }
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_QR_CODE_STATUS", result.getStatus());
        bundle.putString("BUNDLE_QR_CODE", code);
        bundle.putString("BUNDLE_NAME", result.getTableName());
        bundle.putBoolean("BUNDLE_QR_CODE_NEED_UPDATE", needUpdate);
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Builds a response that holds only the status and shows it with an empty code and no info;
     * nothing is shown when getFragmentManager returns null.
     */
    private void showStatusDialog(String status) {
        if (getFragmentManager() == null) {
            return;
        }
        QrCodeStatusResponse result = new QrCodeStatusResponse();
        result.setStatus(status);

        showQrDialog(null, "", result);
    }

    private void startCameraPreview() {
        if (cameraSource != null) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @AfterPermissionGranted(200)
    private void createCameraSource() {
        if (PermissionUtils.hasCameraPermission(this)) {
            // An existing source is reused, but a new BarcodeProcessor with this activity as
            // listener is attached on every call.
            if (cameraSource == null) {
                cameraSource = new CameraSource(this, graphicOverlay);
            }
            cameraSource.setMachineLearningFrameProcessor(new BarcodeProcessor(this));
        } else {
            // The request code matches the @AfterPermissionGranted value, so this method runs
            // again once the permission is granted.
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_camera),
                    200,
                    PermissionUtils.CAMERA_PERMISSIONS);
        }
    }

    @Override
    public void onQrCodeDetected(FirebaseVisionBarcode barcode) {
        // The flag is set before parsing, so each path below either finishes, starts a request or
        // shows a dialog whose cancel button re-enables scanning.
        if (barcode != null && !scanInProgress) {
            String result = barcode.getRawValue();
            scanInProgress = true;
            QrCodeInfo info = QrCodeUtils.parseQrInfo(result);

            if (info != null) {
                // Example: launched with from = FROM_LIBRARY and given a FRIEND code, the type
                // check fails and control falls through to the "invalid" dialog.
                if (fromLibrary) {
                    if (info.getQrType() == QrCodeInfo.QrType.RESTAURANT
                            || info.getQrType() == QrCodeInfo.QrType.STORE) {

                        // Library flow passes the parsed info through the app object instead of
                        // the result intent, which is null.
                        ShabApp.getInstance().setQrCodeInfo(info);
                        setResult(RESULT_OK, null);
                        finish();
                        return;
                    }
                } else if (!fromPromoCode) {
                    if (info.getQrType() == QrCodeInfo.QrType.RESTAURANT) {
                        // Codes that belong to another restaurant are rejected as "used" without a
                        // server call.
                        if (QrCodeUtils.isForOtherRestaurant(result)) {
                            showStatusDialog("used");
                            return;
                        }
                        verifyQrCode(info, result);
                        return;
                    }

                } else if (info.getQrType() == QrCodeInfo.QrType.FRIEND) {
                    Intent intent = new Intent();
                    intent.putExtra("linkedUserId", info.getUserId());
                    intent.putExtra("linkedZone", info.getZone());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
            showStatusDialog("invalid");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app settings dialog; after an ordinary denial nothing
        // happens and the camera source stays null.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions triggers the granted or denied callbacks and reruns the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing while the camera source is null.
        startCameraPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (cameraSource != null) {
                cameraSource.release();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.stop();
    }
}
