/*
 * Scans QR codes from the live camera or from a picked gallery image, then acts on each code
 * according to the launch extras: it links a branch, links a store, or submits an order contact
 * request. Camera detections arrive in onQrCodeDetected. Gallery images go through scanImageFile,
 * handleScanResults and processQrCode. Both paths parse the raw value with QrCodeUtils and pick
 * linkBranch, linkStore or placeOrder. Every path shares the isProcessing flag and the progress
 * layout, which must be cleared on each way out or later codes are ignored. In link-branches mode
 * the fetched branches collect in a horizontal list, and tapping one sends it through addBranch.
 */
package com.jalriza.shabrest.activity;

import app.adapters.RestaurantAdapter;
import base.ErrorHandler;
import camera.CameraSource;
import app.dialog.LoadingDialogManager;
import app.dialog.QrScanResultDialog;
import app.qrcode.QrCodeUtils;
import app.remote.api.JsonRequestSender;
import app.remote.api.PaymentRequest;
import app.remote.api.RequestSubmitter;
import app.remote.api.StatusUpdater;
import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;
import app.model.ApiResponse;
import barcode.BarcodeProcessor;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.BranchRequest;
import com.jalriza.shabrest.model.request.OrderContactRequest;
import com.jalriza.shabrest.model.request.RestaurantInfo;
import com.jalriza.shabrest.model.request.ShabCollectionRequest;
import com.jalriza.shabrest.model.request.StoreZone;
import com.jalriza.shabrest.model.response.PromoCode2;
import com.jalriza.shabrest.model.response.QrCodeInfo;
import com.jalriza.shabrest.model.response.QrCodeStatusResponse;
import com.jalriza.shabrest.qrcodescanner.mlkit.common.CameraSourcePreview;
import com.jalriza.shabrest.qrcodescanner.mlkit.common.GraphicOverlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Response;

/**
 * Acts as the barcode listener for the camera processor and as the click listener for the branch
 * list adapter, so both detections and branch taps come back into this activity.
 */
public class ScanOrderQRCodeActivity extends ErrorHandler implements BarcodeProcessor.BarcodeListener, RestaurantAdapter.OnItemClickListener {

    private static final String TAG = "ScanOrderQRCodeActivity";
    /**
     * Request code for the gallery picker; onActivityResult only scans a result that carries this
     * code.
     */
    private static final int GALLERY_REQUEST_CODE = 600;
    private static final int GALLERY_TASK_ID = 202;
    private static final int CAMERA_PERMISSION = 200;

    private CameraSourcePreview cameraSourcePreview;
    private GraphicOverlay graphicOverlay;
    private CameraSource cameraSource = null;

    private FloatingActionButton backFab;
    private FloatingActionButton backBranchesFab;
    private SimpleDraweeView galleryButton; // from gallery
    /**
     * Passed to the result dialog as BUNDLE_QR_CODE_NEED_UPDATE; nothing in this class assigns it,
     * so it keeps the default false.
     */
    private boolean needUpdate;
    private RecyclerView historyRecyclerView;
    private LinearLayoutManager layoutManager;
    private RestaurantAdapter adapter;
    /**
     * Set when a code starts being handled and cleared on each finished or abandoned path; while
     * set, both onQrCodeDetected and processQrCode return at once.
     */
    private boolean isProcessing;
    private LinearLayout progressLayout;
    /**
     * Branches fetched in link-branches mode, in the order they arrived; isBranchAdded scans this
     * list and the adapter reads it by position.
     */
    private ArrayList<RestaurantInfo> branches = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_order_qr_code;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        progressLayout = findViewById(R.id.progress_layout);
        backFab = findViewById(R.id.fabBack);
        backBranchesFab = findViewById(R.id.fabBackBranches);
        galleryButton = findViewById(R.id.ibGallery);
        backFab.setImageResource(R.drawable.back_icon);
        backBranchesFab.setImageResource(R.drawable.back_icon);
        historyRecyclerView = findViewById(R.id.scanqr_additem_rvHistory);
        cameraSourcePreview = findViewById(R.id.fragment_login_cameraPreview);
        progressLayout.setVisibility(View.GONE);
        // The overlay must be looked up before createCameraSource runs, because the CameraSource
        // constructor receives it.
        graphicOverlay = findViewById(R.id.fragment_login_graphicOverlay);
        createCameraSource();
        // BUNDLE_IS_LINK_STORE is checked first, so if both extras are true only fabBack is
        // hidden. The same extras later decide which request a scanned code triggers.
        if (getIntent().getBooleanExtra("BUNDLE_IS_LINK_STORE", false)) {
            findViewById(R.id.fabBack).setVisibility(View.GONE);
        } else if (getIntent().getBooleanExtra("BUNDLE_IS_LINK_BRANCHES", false)) {
            findViewById(R.id.fabBack).setVisibility(View.GONE);
            findViewById(R.id.fabBackBranches).setVisibility(View.GONE);
        }
        galleryButton.setOnClickListener(this);
        backFab.setOnClickListener(this);
        backBranchesFab.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the preview whenever the screen returns, because onPause stops it.
        resumeCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraSourcePreview.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (cameraSource != null) {
                // Any exception from release is caught and printed, so teardown always reaches the
                // end.
                cameraSource.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the preview only when a camera source exists. If start throws IOException, the source
     * is released and nulled, and later resumes skip the camera until createCameraSource builds a
     * new one.
     */
    private void resumeCameraSource() {
        if (cameraSource != null) {
            try {
                cameraSourcePreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which on a grant reruns the @AfterPermissionGranted
        // method with the same request code and reports denials to onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated methods already rerun on a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // No-op
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing; only a permanent denial opens the system settings dialog,
        // since asking again would show no prompt.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onClick(View v) {
        // The inherited handler sees the click first. Either back button then ends the screen with
        // RESULT_OK and no data intent.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibGallery:
                galleryTask();
                break;
            case R.id.fabBack:
                setResult(Activity.RESULT_OK, null);
                finish();
            case R.id.fabBackBranches:
                setResult(Activity.RESULT_OK, null);
                finish();
                break;
        }
    }


    /**
     * Camera frames keep arriving while a request is in flight; isProcessing drops them until a
     * callback, the dialog's cancel, a failed connection check or an unreadable or unhandled code
     * clears it.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onQrCodeDetected(FirebaseVisionBarcode result) {
        if (result == null || isProcessing) {
            return;
        }
        String rawValue = result.getRawValue();
        isProcessing = true;
        progressLayout.setVisibility(View.VISIBLE);
        QrCodeInfo qrCodeInfo = QrCodeUtils.parseQrInfo(rawValue);
        if (qrCodeInfo != null) {
            if (getIntent().getBooleanExtra("BUNDLE_IS_LINK_BRANCHES", false))
                if (qrCodeInfo.getStoreId() != null && qrCodeInfo.getZone() != null) {
                    linkBranch(qrCodeInfo, false, false, null);
                    return;
                }
            if (getIntent().getBooleanExtra("BUNDLE_IS_LINK_STORE", false))
                if (qrCodeInfo.getUserId() != null && qrCodeInfo.getZone() != null) {
                    linkStore(qrCodeInfo.getUserId(), qrCodeInfo.getZone());
                    return;
                }

            if (qrCodeInfo.getQrType() == QrCodeInfo.QrType.RESTAURANT || qrCodeInfo.getQrType() == QrCodeInfo.QrType.STORE) {

                placeOrder(qrCodeInfo.getOrderId());
                return;
            }

        }
        isProcessing = false;
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Only a successful gallery pick with data is scanned. Any result for request code 16061 shows
     * the generic error toast, and every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == GALLERY_REQUEST_CODE && data != null) {
            scanImageFile(data.getData());
        } else if (requestCode == 16061) {
            Toast.makeText(this, getString(R.string.alert_message_error), Toast.LENGTH_LONG).show();
        }
    }

    private void openGallery() {
        // The picked image comes back through onActivityResult under GALLERY_REQUEST_CODE.
        startActivityForResult(createGalleryIntent(), GALLERY_REQUEST_CODE);
    }

    @SuppressLint("IntentReset")
    private Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The openable category asks the picker for URIs that can be opened as streams, which
        // loadImage relies on; EXTRA_LOCAL_ONLY asks for items already on the device.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        return intent;
    }

    /**
     * Sets isProcessing first so camera detections are ignored while the picked file is read. A
     * null URI or an undecodable image shows a toast and clears the flag. Otherwise the image is
     * run through a BarcodeProcessor that collects codes into a list, and the list goes to
     * handleScanResults. A RuntimeException from processing shows the invalid-status dialog.
     */
    private void scanImageFile(Uri filePath) {
        isProcessing = true;
        progressLayout.setVisibility(View.VISIBLE);
        if (filePath == null) {
            Toast.makeText(this, getString(R.string.message_invalid_file_selection), Toast.LENGTH_LONG).show();
            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            return;
        }
        Bitmap image = null;
        try {
            image = loadImage(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("yes catch inside-----" + e.toString());
            progressLayout.setVisibility(View.GONE);
        }
        // Reached both when decoding returned null and when opening the stream threw IOException.
        if (image == null) {
            Toast.makeText(this, getString(R.string.message_problem_scanning_the_qr_code), Toast.LENGTH_LONG).show();
            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            return;
        }
        // The QR reader reports each code it finds in the image; none found gives an empty list
        List<FirebaseVisionBarcode> qrCodes = new ArrayList<>();
        try {
            new BarcodeProcessor(qrCodes::add).process(image, null);
            handleScanResults(qrCodes);
        } catch (RuntimeException e) {
            onScanFailure(e);
        }
    }

    /**
     * Reads the picked picture; null when it is not an image.
     */
    private Bitmap loadImage(Uri uri) throws IOException {
        // try-with-resources closes the stream after decoding or after an exception; an
        // IOException from opening or closing goes to the caller.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Only the first code found is used. With two codes in the image, index 0 is processed and
     * index 1 is dropped. An empty or null list shows the invalid-status dialog.
     */
    private void handleScanResults(List barcodes) {
        if (barcodes != null && barcodes.size() > 0) {
            // isProcessing must be cleared here, because processQrCode returns at once while the
            // flag is set, and scanImageFile has already set it.
            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            FirebaseVisionBarcode result = (FirebaseVisionBarcode) barcodes.get(0);
            String scannedValue = result.getRawValue();
            processQrCode(result);
        } else {
            showInvalidStatus("invalid");
        }
    }

    /**
     * Any scan failure gets the same invalid-status dialog as an image with no code.
     */
    private void onScanFailure(@NonNull Exception e) {
        showInvalidStatus("invalid");
    }

    /**
     * Runs from initViews and again from EasyPermissions when the camera permission is granted. An
     * existing camera source is reused, and a fresh BarcodeProcessor with this activity as
     * listener is attached, so detections arrive in onQrCodeDetected.
     */
    @AfterPermissionGranted(CAMERA_PERMISSION)
    private void createCameraSource() {
        if (PermissionUtils.hasCameraPermission(this)) {
            // create a camera source instance
            if (cameraSource == null) {
                cameraSource = new CameraSource(this, graphicOverlay);
            }
            // set scanning processor for the camera source
            cameraSource.setMachineLearningFrameProcessor(new BarcodeProcessor(this));
        } else {
            // request camera permission
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), CAMERA_PERMISSION, PermissionUtils.CAMERA_PERMISSIONS);
        }
    }


    @AfterPermissionGranted(GALLERY_TASK_ID)
    private void galleryTask() {
        if (PermissionUtils.hasStoragePermission(this)) {
            openGallery();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_gallery), GALLERY_TASK_ID,
                    Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.rationale_gallery), GALLERY_TASK_ID,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    /**
     * Processes a scanned QR code and sends the request that matches its type
     */
    private void processQrCode(FirebaseVisionBarcode result) {
        // Takes the same route as onQrCodeDetected, but in link-branches mode it skips the request
        // when a branch whose restId equals the scanned store id is already in the list; that case
        // only clears the flag. When the store id or zone is missing, the code falls through to
        // the link-store and order checks.
        if (result == null || isProcessing) {
            return;
        }
        String rawValue = result.getRawValue();
        Log.e(TAG, "processQrCode===" + rawValue);
        isProcessing = true;
        progressLayout.setVisibility(View.VISIBLE);
        QrCodeInfo qrCodeInfo = QrCodeUtils.parseQrInfo(rawValue);
        if (qrCodeInfo != null) {
            if (getIntent().getBooleanExtra("BUNDLE_IS_LINK_BRANCHES", false))
                if (qrCodeInfo.getStoreId() != null && qrCodeInfo.getZone() != null) {
                    if (!isBranchAdded(qrCodeInfo.getStoreId()))
                        linkBranch(qrCodeInfo, false, false, null);
                    else {
                        isProcessing = false;
                        progressLayout.setVisibility(View.GONE);
                    }
                    return;


                }
            if (getIntent().getBooleanExtra("BUNDLE_IS_LINK_STORE", false))
                if (qrCodeInfo.getUserId() != null && qrCodeInfo.getZone() != null) {
                    linkStore(qrCodeInfo.getUserId(), qrCodeInfo.getZone());
                    return;
                }

            if (qrCodeInfo.getQrType() == QrCodeInfo.QrType.RESTAURANT || qrCodeInfo.getQrType() == QrCodeInfo.QrType.STORE) {
                placeOrder(qrCodeInfo.getOrderId());
                return;
            }

        }
        // Reached when the value does not parse or matches no mode and type, so the scan is
        // dropped and scanning resumes.
        isProcessing = false;
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new layout manager and adapter over the shared branches list on each call. Reverse
     * layout with stack-from-end makes the horizontal list start from the right-hand end.
     */
    private void setupBranchList() {
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        historyRecyclerView.setLayoutManager(layoutManager);
        adapter = new RestaurantAdapter(this, branches, this);
        historyRecyclerView.setAdapter(adapter);
    }


    /**
     * The dialog cannot be dismissed by touch or back, so its cancel button is the only way it
     * clears isProcessing and hides the progress layout. The status, raw value, table name and
     * needUpdate go to it as arguments; the qrCodeInfo parameter is not read.
     */
    private void showStatusDialog(QrCodeInfo qrCodeInfo, String rawValue, QrCodeStatusResponse responseData) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        QrScanResultDialog qrResultDialogFragment = new QrScanResultDialog();
        qrResultDialogFragment.setCancelable(false);
        qrResultDialogFragment.setResultListener(new QrScanResultDialog.OnQrResultListener() {

            @Override
            public void onLinkClicked() {

            }

            @Override
            public void onCancelClicked() {
                isProcessing = false;
                progressLayout.setVisibility(View.GONE);

            }
        });
        Bundle args = new Bundle();
        args.putString("BUNDLE_QR_CODE_STATUS", responseData.getStatus());
        args.putString("BUNDLE_QR_CODE", rawValue);
        args.putString("BUNDLE_NAME", responseData.getTableName());
        args.putBoolean("BUNDLE_QR_CODE_NEED_UPDATE", needUpdate);
        qrResultDialogFragment.setArguments(args);
        qrResultDialogFragment.show(ft, null);
    }


    /**
     * Hides the progress layout but leaves isProcessing set, so scanning stays paused until the
     * dialog's cancel is pressed. The dialog gets the given status and an empty raw value, and
     * nothing is shown when getFragmentManager returns null.
     */
    private void showInvalidStatus(String status) {
        progressLayout.setVisibility(View.GONE);
        if (getFragmentManager() == null) {
            return;
        }

        QrCodeStatusResponse responseData = new QrCodeStatusResponse();
        responseData.setStatus(status);

        showStatusDialog(null, "", responseData);
    }

    private void placeOrder(String order_id) {
        // When the connection check fails, the flag and progress are reset so the next scan is
        // accepted.
        if (!NetworkUtils.checkConnection(this, true, true, true)) {
            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            return;
        }

        // The order id comes from the scanned code; the admin name, phone number and restaurant id
        // come from the saved preferences.
        OrderContactRequest model = new OrderContactRequest();
        model.setOrderId(order_id);
        model.setAdminName(AppPreferences.getInstance().getFullName());
        model.setAdminPhoneNumber(AppPreferences.getInstance().getPhoneNumber());
        model.setRestId(AppPreferences.getInstance().getRestId());
        RequestSubmitter api = new RequestSubmitter(new ApiCallback<PromoCode2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(ScanOrderQRCodeActivity.this, false);
            }

            @Override
            public void onError(int code, String error) {
                Log.e(TAG, "onFailure-------- : " + error);

                isProcessing = false;
                progressLayout.setVisibility(View.GONE);

                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(ScanOrderQRCodeActivity.this, true, error);
            }

            @Override
            public void onSuccess(Response<ApiResponse<PromoCode2>> response) {

                LoadingDialogManager.getInstance().dismiss();
                // isProcessing is cleared here only when the body and its settings are present; on
                // any other success it stays set.
                if (response != null && response.body() != null && response.body().getSettings() != null) {

                    DialogUtils.showMessage(ScanOrderQRCodeActivity.this, false, response.body().getSettings().getMessage());
                    isProcessing = false;
                    progressLayout.setVisibility(View.GONE);
                }
            }
        });
        api.submit(model);
    }

    private void linkStore(String shabId, String zone) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) {
            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            return;
        }
        ShabCollectionRequest model = new ShabCollectionRequest();
        model.setShabId(shabId);
        // The zone text must parse as an int: "3" becomes 3, and non-numeric text makes parseInt
        // throw NumberFormatException out of this method.
        model.setZone(Integer.parseInt(zone));
        JsonRequestSender api = new JsonRequestSender(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(ScanOrderQRCodeActivity.this, true);
            }

            @Override
            public void onError(int code, String error) {

                isProcessing = false;
                progressLayout.setVisibility(View.GONE);
                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(ScanOrderQRCodeActivity.this, true, error);
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {

                LoadingDialogManager.getInstance().dismiss();
                // Success ends the screen with RESULT_OK only when the body and its settings are
                // present; otherwise the loading dialog is dismissed and isProcessing stays set.
                if (response != null && response.body() != null && response.body().getSettings() != null) {

                    DialogUtils.showMessage(ScanOrderQRCodeActivity.this, false, response.body().getSettings().getMessage());

                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            }

        });
        api.send(model);
    }

    /**
     * Fetches store details for the scanned zone and store id. A returned branch is appended only
     * if its restId is not already listed, and then the list is rebuilt. isTableMerge,
     * isTableChange and tableName are not read.
     */
    public void linkBranch(QrCodeInfo qrCodeInfo, boolean isTableMerge, boolean isTableChange, String tableName) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) {

            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            return;
        }
        StoreZone model = new StoreZone();
        model.setZone(qrCodeInfo.getZone());
        model.setStoreId(qrCodeInfo.getStoreId());

        StatusUpdater api = new StatusUpdater(new EntityCallback<RestaurantInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int code, String error) {
                LoadingDialogManager.getInstance().dismiss();
                isProcessing = false;
                progressLayout.setVisibility(View.GONE);
                // The error dialog appears only when the inherited handleError returns true; the
                // flag and progress are reset either way.
                if (handleError(code, error))
                    DialogUtils.showMessage(ScanOrderQRCodeActivity.this, true, error);
            }

            @Override
            public void onSuccess(RestaurantInfo data) {
                isProcessing = false;
                progressLayout.setVisibility(View.GONE);
                if (data != null) {
                    if (!isBranchAdded(data.getRestId())) {
                        branches.add(data);
                        setupBranchList();

                    }


                } else {
                    DialogUtils.showMessage(ScanOrderQRCodeActivity.this, true, "message");
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });

        api.fetchStoreDetail(model);

    }

    /**
     * Sends an ADD request for the branch at pos, with country and restId read from preferences
     * under those keys; pos must be a valid index into branches.
     */
    public void addBranch(int pos) {
        if (!NetworkUtils.checkConnection(this, true, true, true)) {

            isProcessing = false;
            progressLayout.setVisibility(View.GONE);
            return;
        }
        BranchRequest model = new BranchRequest();
        model.setAction("ADD");
        model.setCountry(AppPreferences.getInstance().getValue("country", ""));
        model.setRestId(AppPreferences.getInstance().getValue("restId", ""));
        model.setBranchRestId(branches.get(pos).getRestId());
        model.setBranchName(branches.get(pos).getRestaurantName());
        model.setBranchLat(branches.get(pos).getRestaurantLat());
        model.setBranchLong(branches.get(pos).getRestaurantLong());

        System.out.println("********AddStoreBranchModel****" + new Gson().toJson(model));

        PaymentRequest api = new PaymentRequest(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(ScanOrderQRCodeActivity.this, false);
            }

            @Override
            public void onError(int code, String error) {

                // The loading dialog is dismissed and the error shown only when the inherited
                // handleError returns true.
                if (handleError(code, error)) {
                    LoadingDialogManager.getInstance().dismiss();
                    DialogUtils.showMessage(ScanOrderQRCodeActivity.this, true, error);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                LoadingDialogManager.getInstance().dismiss();
                // The envelope only: Gson cannot write the HTTP response object itself (it reaches java.lang.Class).
                System.out.println("********AddStoreBranchModel****" + new Gson().toJson(response.body()));

                if (response != null) {


                    // With more than one branch listed, the added one is removed and a new adapter
                    // shows the rest: from two branches, tapping index 0 leaves one. When it is
                    // the last branch, the list is kept and the screen ends with RESULT_OK.
                    if (branches.size() > 1) {
                        branches.remove(pos);
                        adapter = new RestaurantAdapter(ScanOrderQRCodeActivity.this, branches, ScanOrderQRCodeActivity.this);
                        historyRecyclerView.setAdapter(adapter);

                    } else {
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                } else
                    DialogUtils.showMessage(ScanOrderQRCodeActivity.this, true, "message");

            }
        });


        api.saveBranches(model);
    }

    @Override
    public void onItemClick(int pos, View view) {
        view.getId();
        addBranch(pos);
    }

    /**
     * Linear scan comparing each listed branch's restId with the given id, true if any matches. An
     * empty list returns false; for example, with branches "7" and "9", "9" gives true and "8"
     * gives false.
     */
    public boolean isBranchAdded(String branchRestId) {
        boolean isAdded = false;
        if (branches.size() == 0)
            return isAdded;
        else {
            for (RestaurantInfo item : branches) {
                if (item.getRestId().equals(branchRestId))
                    isAdded = true;
            }
        }

        return isAdded;
    }


}
