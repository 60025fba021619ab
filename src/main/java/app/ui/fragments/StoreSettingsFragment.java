/*
 * Shows the restaurant's profile settings and sends each edit to the server one field at a time.
 * initViews attaches click handlers according to the account's role, loads the currency list, and
 * starts a profile request whose result is stored in AppPreferences. refreshViews always rebuilds
 * the screen from AppPreferences rather than from the network reply. Each edit opens a dialog, and
 * the chosen value becomes a single-field ProfileResponse sent by updateRestaurant. On success,
 * applyRestaurantUpdate copies the field back before saving and refreshing. Location edits first
 * go through GeocodeTask and applyLocation, while images and product type use their own
 * requesters.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.CurrencyDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.DeleteHistoryDialog;
import app.dialog.ImagePickerDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.LocationPickerDialog;
import app.dialog.SetTextDialog;
import app.dialog.TimePickerDialog;

import base.ErrorHandler;

import app.remote.api.FieldUpdater;
import app.remote.api.ImageUploader;
import app.remote.api.OrderSubmitRequest;
import app.remote.api.ProfileLoader;

import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;

import app.model.ApiResponse;

import app.util.AppPreferences;
import app.util.CurrencyUtils;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.NetworkUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.OrderRequest;
import com.jalriza.shabrest.model.response.CurrencyItem;
import com.jalriza.shabrest.model.response.ItemFileResponse;
import com.jalriza.shabrest.model.response.ProfileResponse;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Restaurant's settings management
 */
@SuppressLint("SimpleDateFormat")
public class StoreSettingsFragment extends BaseFragment {
    private LinearLayout deleteHistoryLayout;
    private LinearLayout productTypeLayout;
    private ScrollView scrollView;
    private TextView openingTimeText;
    private TextView closingTimeText;
    private TextView branchText;
    private TextView productTypeText;
    private TextView messageText;
    private TextView currencyText;
    private TextView nameText;
    private TextView taxText;
    private ProgressBar addressProgress;
    private TextView addressText;
    private TextView customersText;
    private TextView reportersText;
    private SimpleDraweeView logoImage;
    private SimpleDraweeView coverImage;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Profile shown on screen. loadRestaurant sets it from the server, refreshViews replaces it
     * with the copy held in AppPreferences, and applyRestaurantUpdate changes it in place before
     * it is saved again. setBranch, setMessage and setRestaurantName read it to drop unchanged
     * input.
     */
    private ProfileResponse restaurant;
    /**
     * Filled once by loadCurrencies in initViews and handed to CurrencyDialog as a parcelable list
     * each time the currency picker opens.
     */
    private ArrayList<CurrencyItem> currencies;

    /**
     * elapsedRealtime of the last click that onClick accepted. Because that clock counts from
     * boot, the starting value of 0 lets the first click through.
     */
    private long lastClickTime = 0;
    /**
     * Latest profile request, kept so onDestroyView can cancel it. Each loadRestaurant call
     * replaces the reference.
     */
    private ProfileLoader restaurantRequest;
    /**
     * Latest single-field update. Only this last one is reachable for cancelling when the view is
     * destroyed.
     */
    private FieldUpdater updateRequest;
    private OrderSubmitRequest productTypeRequest;
    /**
     * Latest reverse-geocoding task. cancelGeocode stops it before a new one starts, so the result
     * for an older location is not applied after a newer pick.
     */
    private GeocodeTask geocodeTask;
    /**
     * Set to null each time the location picker opens. applyLocation fills it with the values it
     * is about to send.
     */
    private LocationData pendingLocation;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each request field is null until its first request is created. Only the latest profile
        // load, field update and geocode task are held and cancelled here.
        cancelGeocode();

        if (restaurantRequest != null) {
            restaurantRequest.cancel();
        }

        if (updateRequest != null) {
            updateRequest.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_settings;
    }

    /**
     * Left empty. Pulling to refresh is wired straight to loadRestaurant in initViews.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Binds the views and attaches listeners by role. It then shows any cached profile while a
     * fresh one loads. The scroll view stays hidden until refreshViews finds a stored restaurant.
     */
    @Override
    protected void initViews(View v) {

        setTitle(getString(R.string.store_settings));

        LinearLayout btnNameChange = v.findViewById(R.id.fragment_store_settings_llName);
        LinearLayout btnOpeningTimeChange = v.findViewById(R.id.fragment_store_settings_llTimeOpening);
        LinearLayout btnClosingTimeChange = v.findViewById(R.id.fragment_store_settings_llTimeClosing);
        LinearLayout btnCurrencyChange = v.findViewById(R.id.fragment_store_settings_llCurrency);
        LinearLayout btnTaxChange = v.findViewById(R.id.fragment_store_settings_llTax);
        LinearLayout btnAddressChange = v.findViewById(R.id.fragment_store_settings_llAddress);
        LinearLayout btnBranchChange = v.findViewById(R.id.fragment_store_settings_llBranch);
        productTypeLayout = v.findViewById(R.id.fragment_store_settings_llProductType);
        LinearLayout btnMessageChange = v.findViewById(R.id.fragment_store_settings_llMessage);
        addressProgress = v.findViewById(R.id.fragment_store_settings_pbAddress);
        addressText = v.findViewById(R.id.fragment_store_settings_tvAddress);
        scrollView = v.findViewById(R.id.fragment_store_settings_svMain);

        deleteHistoryLayout = v.findViewById(R.id.fragment_store_settings_llDeleteHistory);
        customersText = v.findViewById(R.id.fragment_store_settings_tvCustomers);
        reportersText = v.findViewById(R.id.fragment_store_settings_tvReporters);

        branchText = v.findViewById(R.id.fragment_store_settings_tvBranch);
        productTypeText = v.findViewById(R.id.fragment_store_settings_tvProductType);
        messageText = v.findViewById(R.id.fragment_store_settings_tvMessage);
        logoImage = v.findViewById(R.id.fragment_store_settings_llImage);
        coverImage = v.findViewById(R.id.fragment_store_settings_llCoverImage);
        nameText = v.findViewById(R.id.fragment_store_settings_tvName);
        taxText = v.findViewById(R.id.fragment_store_settings_tvTax);
        openingTimeText = v.findViewById(R.id.fragment_store_settings_tvTimeOpening);
        closingTimeText = v.findViewById(R.id.fragment_store_settings_tvTimeClosing);
        currencyText = v.findViewById(R.id.fragment_store_settings_tvCurrency);
        swipeRefresh = v.findViewById(R.id.fragment_store_settings_swLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        swipeRefresh.setOnRefreshListener(() -> loadRestaurant());
        // Pull-to-refresh is off until the first load finishes, fails or finds no connection; each
        // of those paths in loadRestaurant turns it back on.
        swipeRefresh.setEnabled(false);

        // Direct sign-up accounts can only edit the name. Their disable layout is dimmed, and
        // delete-history gets no listener.
        if (AppPreferences.getInstance().isDirectSignUp()) {
            LinearLayout disableLayout = v.findViewById(R.id.fragment_store_settings_llDisableLayout);
            disableLayout.setAlpha(0.3f);
            btnNameChange.setOnClickListener(this);
        } else {
            // Every other account can open the delete-history dialog. Only owners get the edit
            // listeners; other users see the two no-access blocks dimmed and nothing else reacts
            // to taps.
            deleteHistoryLayout.setOnClickListener(this);
            if (AppPreferences.getInstance().isOwner()) {
                btnNameChange.setOnClickListener(this);
                btnOpeningTimeChange.setOnClickListener(this);
                btnClosingTimeChange.setOnClickListener(this);
                btnCurrencyChange.setOnClickListener(this);
                btnTaxChange.setOnClickListener(this);
                btnAddressChange.setOnClickListener(this);
                btnBranchChange.setOnClickListener(this);
                productTypeLayout.setOnClickListener(this);
                btnMessageChange.setOnClickListener(this);
                logoImage.setOnClickListener(this);
                coverImage.setOnClickListener(this);
            } else {
                LinearLayout noAccessLayout1 = v.findViewById(R.id.fragment_store_settings_llNoAccess1);
                LinearLayout noAccessLayout2 = v.findViewById(R.id.fragment_store_settings_llNoAccess2);
                noAccessLayout1.setAlpha(0.3f);
                noAccessLayout2.setAlpha(0.3f);
            }
        }

        scrollView.setVisibility(View.GONE);

        loadCurrencies();
        // Runs asynchronously. The refreshViews call below fills the screen from cached
        // preferences at once, and the success callback calls refreshViews again with server data.
        loadRestaurant();

        addressProgress.setVisibility(View.INVISIBLE);
        refreshViews();
        setProgressVisible(false);
    }

    /**
     * Handles every tappable row and both images. A one-second debounce stops a double tap from
     * opening two dialogs or sending two requests.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        // The timestamp moves only for accepted clicks. Taps at 0 ms, 600 ms and 1200 ms run the
        // first, drop the second, and run the third, since 1200 − 0 ≥ 1000.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.fragment_store_settings_llName:
                showNameDialog();
                break;
            case R.id.fragment_store_settings_llTimeOpening:
                showOpeningTimePicker();
                break;
            case R.id.fragment_store_settings_llTimeClosing:
                showClosingTimePicker();
                break;
            case R.id.fragment_store_settings_llCurrency:
                showCurrencyPicker();
                break;
            case R.id.fragment_store_settings_llTax:
                showTaxDialog();
                break;
            case R.id.fragment_store_settings_llAddress:
                showLocationPicker();
                break;
            case R.id.fragment_store_settings_llBranch:
                showBranchDialog();
                break;
            case R.id.fragment_store_settings_llProductType:
                showProductTypePicker();
                break;
            case R.id.fragment_store_settings_llMessage:
                showMessageDialog();
                break;
            case R.id.fragment_store_settings_llDeleteHistory:
                showDeleteHistoryDialog();
                break;
            // The "Photo" and "CoverPhoto" strings are the keys that pickImage and uploadImage
            // branch on.
            case R.id.fragment_store_settings_llImage:
                pickImage("Photo");
                break;
            case R.id.fragment_store_settings_llCoverImage:
                pickImage("CoverPhoto");
                break;
        }
    }

    /**
     * Opens a time picker that starts at the current time. The chosen time is formatted and sent
     * as the closing time.
     */
    private void showClosingTimePicker() {
        if (getFragmentManager() == null) {
            return;
        }

        // Changes the process-wide default locale to US, not just this formatter's.
        Locale.setDefault(Locale.US);
        // Twelve-hour format with an AM/PM marker, so 14:05 is shown and sent as "2:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        String currDate = sdf.format(new Date());

        final TimePickerDialog timePicker = new TimePickerDialog();
        // The same formatter is passed on, so the string sent to the server matches the format
        // used for the initial value.
        timePicker.setTimeListener(date -> setClosingTime(sdf, date), currDate, false);
        timePicker.show(getFragmentManager(), TimePickerDialog.class.getSimpleName());
    }

    /**
     * Mirror of showClosingTimePicker. The picked time goes to setOpeningTime and is sent as the
     * opening time.
     */
    private void showOpeningTimePicker() {
        if (getFragmentManager() == null) {
            return;
        }

        Locale.setDefault(Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
        String currDate = sdf.format(new Date());

        final TimePickerDialog timePicker = new TimePickerDialog();
        timePicker.setTimeListener(date -> setOpeningTime(sdf, date), currDate, false);
        timePicker.show(getFragmentManager(), TimePickerDialog.class.getSimpleName());
    }

    /**
     * Starts reverse geocoding for a picked location. Any earlier task is cancelled first, so only
     * the newest location can reach applyLocation.
     */
    private void geocodeLocation(Location location) {
        cancelGeocode();

        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            geocodeTask = new GeocodeTask(location);
            // The thread-pool executor lets this task run in parallel instead of waiting behind
            // other AsyncTasks on the default serial executor.
            geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Without a connection no task starts. The address spinner is hidden so it does not
            // stay visible.
            addressProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the geocoder's result from GeocodeTask.onPostExecute. It updates the address label
     * and sends the coordinates plus address parts as one LOCATION update.
     */
    private void applyLocation(String country, String state, String city, String formattedAddress, Location location) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        pendingLocation = new LocationData();
        pendingLocation.country = country;
        pendingLocation.city = city;
        pendingLocation.address = formattedAddress;
        pendingLocation.location = location;
        pendingLocation.state = state;

        // When geocoding produced no text, the label keeps its previous address. The server still
        // receives the new coordinates.
        if (!TextUtils.isEmpty(formattedAddress)) {
            addressText.setText(formattedAddress);
        }

        addressProgress.setVisibility(View.INVISIBLE);

        // Prepare a new profile payload that will be sent to the server.
        final ProfileResponse payload = new ProfileResponse();
        // Coordinates go as decimal strings from String.valueOf(double), for example 35.6892
        // becomes "35.6892".
        payload.setRestaurantLat(String.valueOf(location.getLatitude()));
        payload.setRestaurantLong(String.valueOf(location.getLongitude()));

        // TextUtils.isEmpty is true for both null and "", so a missing part is sent as "". For
        // example, a null locality from the geocoder arrives here as "" and is sent as city "".
        if (!TextUtils.isEmpty(country)) {
            payload.setCountry(country);
        } else {
            payload.setCountry("");
        }
        if (!TextUtils.isEmpty(state)) {
            payload.setState(state);
        } else {
            payload.setState("");
        }
        if (!TextUtils.isEmpty(city)) {
            payload.setCity(city);
        } else {
            payload.setCity("");
        }
        if (!TextUtils.isEmpty(formattedAddress)) {
            payload.setRestaurantLocationName(formattedAddress);
        } else {
            payload.setRestaurantLocationName("");
        }

        updateRestaurant(payload, FieldUpdater.RestaurantField.LOCATION);
    }

    /**
     * Only a task that is pending or running is cancelled. cancel(true) interrupts its thread, and
     * AsyncTask then skips onPostExecute, so applyLocation is not called for it.
     */
    private void cancelGeocode() {
        if (geocodeTask != null && (geocodeTask.getStatus() == AsyncTask.Status.RUNNING || geocodeTask.getStatus() == AsyncTask.Status.PENDING)) {
            geocodeTask.cancel(true);
        }
    }

    /**
     * Fetches the profile, stores it in AppPreferences and refreshes the screen. Every outcome,
     * including no connection, stops the refresh spinner and enables pull-to-refresh so the user
     * can retry.
     */
    private void loadRestaurant() {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setEnabled(true);
            return;
        }

        restaurantRequest = new ProfileLoader(new ApiCallback<ProfileResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<ApiResponse<ProfileResponse>> response) {
                // Each callback returns before touching any view when isAdded() is false.
                if (!isAdded()) {
                    return;
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                swipeRefresh.setEnabled(true);

                // The reply body is dereferenced without a check. A null data object leaves the
                // cached profile and the screen as they were.
                restaurant = response.body().getData();

                if (restaurant != null) {
                    // Stored before refreshViews because refreshViews reads the restaurant back
                    // from AppPreferences, not from this field.
                    AppPreferences.getInstance().saveRestaurant(restaurant);

                    refreshViews();
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                if (!isAdded()) {
                    return;
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                swipeRefresh.setEnabled(true);

                // The message dialog appears only when handleError returns true for this status.
                if (handleError(statusCode, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }
        });

        restaurantRequest.loadProfile();
    }

    /**
     * Uploads a picked image as the logo ("Photo") or cover ("CoverPhoto"). The callback stores
     * the returned file path and shows it in the matching image view.
     */
    private void uploadImage(String imagePath, final String type) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        ImageUploader requester = new ImageUploader(new ApiCallback<ItemFileResponse>() {
            @Override
            public void onStart() {
                // A loading dialog covers the screen from start until success, or until an error
                // that handleError reports.
                LoadingDialogManager.getInstance().showProgress(getContext(), false);
            }

            @Override
            public void onSuccess(Response<ApiResponse<ItemFileResponse>> response) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                ItemFileResponse fileData = response.body().getData();

                if (fileData != null) {
                    // Each type has its own preference key, so a new cover does not overwrite the
                    // logo URL.
                    if (type.equals("Photo")) {
                        AppPreferences.getInstance().putValue("restaurantImageUrl", fileData.getFilePath());
                        ImageLoader.loadImage(getActivity(), logoImage, fileData.getFilePath(), true);
                    } else if (type.equals("CoverPhoto")) {
                        AppPreferences.getInstance().putValue("restaurantCoverImageUrl", fileData.getFilePath());
                        ImageLoader.loadImage(getActivity(), coverImage, fileData.getFilePath(), true);
                    }
                    refreshViews();
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                if (!isAdded()) {
                    return;
                }

                if (handleError(statusCode, message)) {
                    LoadingDialogManager.getInstance().dismiss();
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }
        });

        System.out.println("********imagePath****" + imagePath);

        String itemId, imageUrl;
        ImageUploader.ImageType imageType;

        // Picks the image slot and the current URL from restaurant. restaurant must be loaded
        // before an upload. Any other type string returns here, so the requester built above is
        // never started.
        if (type.equals("Photo")) {

            itemId = "";
            imageType = ImageUploader.ImageType.REST_LOGO;
            imageUrl = restaurant.getRestLogo();

        } else if (type.equals("CoverPhoto")) {

            itemId = "";
            imageType = ImageUploader.ImageType.REST_COVER_LOGO;
            imageUrl = restaurant.getRestCoverLogo();
        } else {
            return;
        }

        requester.upload(imageType, itemId, imageUrl, imagePath, "", "", false, null, false);
    }

    /**
     * Opens the image picker for the logo or cover. Cover pictures pass 500 and the logo 200 as
     * the picker's last setup argument.
     */
    private void pickImage(final String type) {

        if (getFragmentManager() == null) {
            return;
        }

        ImagePickerDialog choosePicDialog = new ImagePickerDialog();
        int strLength = type.equals("CoverPhoto") ? 500 : 200;

        choosePicDialog.setup(new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onImageChosen(String imagePath, boolean isCamera) {
                // Connectivity is checked again when the image is chosen, since the dialog can
                // stay open while the connection changes. Empty paths start no upload.
                if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
                    return;
                }

                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage(imagePath, type);
                }
            }

            // Left empty. Only onImageChosen starts an upload.
            @Override
            public void onCameraCaptured(String imagePath) {

            }
        }, false, strLength);
        choosePicDialog.show(getFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    /**
     * Shared sender for every single-field profile edit. The same RestaurantField tells
     * FieldUpdater what to update and tells applyRestaurantUpdate which fields to copy from the
     * reply.
     */
    private void updateRestaurant(ProfileResponse payload, final FieldUpdater.RestaurantField type) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        updateRequest = new FieldUpdater(new EntityCallback<ProfileResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getContext(), false);
            }

            @Override
            public void onSuccess(ProfileResponse updatedData) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                // A null reply still dismisses the loading dialog but changes nothing locally.
                if (updatedData != null) {
                    applyRestaurantUpdate(updatedData, type);
                    // The in-memory profile is patched first and then saved, so refreshViews reads
                    // the patched copy back from AppPreferences.
                    AppPreferences.getInstance().saveRestaurant(restaurant);

                    refreshViews();
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                if (!isAdded()) {
                    return;
                }

                if (handleError(statusCode, message)) {
                    LoadingDialogManager.getInstance().dismiss();
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }
        });

        updateRequest.update(payload, type);
    }

    /**
     * Shows the new closing time on the label before the server answers. If the update fails, the
     * label keeps that value until the next refreshViews.
     */
    private void setClosingTime(SimpleDateFormat sdf, Date newTime) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        String strClosingTime = sdf.format(newTime);

        closingTimeText.setText(strClosingTime);

        final ProfileResponse payload = new ProfileResponse();
        payload.setClosingTime(strClosingTime);
        updateRestaurant(payload, FieldUpdater.RestaurantField.TIME_CLOSE);
    }

    private void setOpeningTime(SimpleDateFormat sdf, Date newTime) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        String strOpeningTime = sdf.format(newTime);

        openingTimeText.setText(strOpeningTime);

        final ProfileResponse payload = new ProfileResponse();
        payload.setOpeningTime(strOpeningTime);
        updateRestaurant(payload, FieldUpdater.RestaurantField.TIME_OPEN);
    }

    /**
     * Sends both the currency code and its symbol. The currency label changes only after success,
     * when refreshViews shows the stored code.
     */
    private void setCurrency(CurrencyItem value) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        final ProfileResponse payload = new ProfileResponse();
        payload.setCurrency(value.getCurrencyCode());
        payload.setCurrencySymbol(value.getCurrencySymbol());
        updateRestaurant(payload, FieldUpdater.RestaurantField.CURRENCY);
    }

    /**
     * The picker reuses CurrencyItem, so the product-type key travels in its currency-code field.
     * The connectivity check happens in updateProductType.
     */
    private void setProductType(CurrencyItem value) {
        OrderRequest payload = new OrderRequest();
        payload.setProductType(value.getCurrencyCode());
        updateProductType(payload);
    }

    /**
     * Empty input or a value equal to the current branch sends nothing. With branch "North",
     * saving "North" makes no request.
     */
    private void setBranch(String newValue) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (TextUtils.isEmpty(newValue) || newValue.equals(restaurant.getBranch())) {
            return;
        }

        branchText.setText(newValue);

        final ProfileResponse payload = new ProfileResponse();
        payload.setBranch(newValue);
        updateRestaurant(payload, FieldUpdater.RestaurantField.BRANCH);
    }

    /**
     * Same rules as setBranch, applied to the message. The label is updated before the request is
     * sent.
     */
    private void setMessage(String newValue) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (TextUtils.isEmpty(newValue) || newValue.equals(restaurant.getMessage())) {
            return;
        }

        messageText.setText(newValue);

        final ProfileResponse payload = new ProfileResponse();
        payload.setMessage(newValue);
        updateRestaurant(payload, FieldUpdater.RestaurantField.MESSAGE);
    }


    /**
     * Same rules as setBranch, applied to the restaurant name.
     */
    private void setRestaurantName(String newValue) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (TextUtils.isEmpty(newValue) || newValue.equals(restaurant.getRestaurantName())) {
            return;
        }

        nameText.setText(newValue);

        final ProfileResponse payload = new ProfileResponse();
        payload.setRestaurantName(newValue);
        updateRestaurant(payload, FieldUpdater.RestaurantField.NAME);
    }

    /**
     * The label uses "%s %%", so "9.5" is shown as "9.5 %". That matches refreshViews, and
     * showTaxDialog can strip it back to "9.5". Empty input changes nothing.
     */
    private void setTax(String value) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (!TextUtils.isEmpty(value)) {

            taxText.setText(String.format("%s %%", value));

            final ProfileResponse payload = new ProfileResponse();
            payload.setTaxPer(value);
            updateRestaurant(payload, FieldUpdater.RestaurantField.TAX);
        }
    }

    /**
     * Loads the list of currencies
     */
    private void loadCurrencies() {
        currencies = CurrencyUtils.getCurrencyList(getActivity());
    }

    /**
     * Copies only the fields named by type from the server's reply into restaurant, leaving every
     * other field as it was. A type matching no branch leaves restaurant unchanged.
     */
    private void applyRestaurantUpdate(ProfileResponse updatedData, FieldUpdater.RestaurantField type) {
        if (type == FieldUpdater.RestaurantField.NAME) {
            restaurant.setRestaurantName(updatedData.getRestaurantName());
        } else if (type == FieldUpdater.RestaurantField.TYPE) {
            restaurant.setType(updatedData.getType());
        } else if (type == FieldUpdater.RestaurantField.CURRENCY) {
            restaurant.setCurrency(updatedData.getCurrency());
            restaurant.setCurrencySymbol(updatedData.getCurrencySymbol());
        } else if (type == FieldUpdater.RestaurantField.LOCATION) {
            restaurant.setRestaurantLat(updatedData.getRestaurantLat());
            restaurant.setRestaurantLong(updatedData.getRestaurantLong());
            restaurant.setCountry(updatedData.getCountry());
            restaurant.setState(updatedData.getState());
            restaurant.setCity(updatedData.getCity());
            restaurant.setRestaurantLocationName(updatedData.getRestaurantLocationName());
        } else if (type == FieldUpdater.RestaurantField.MAX_PERSON) {
            restaurant.setMaximumPersonOnTable(updatedData.getMaximumPersonOnTable());
        } else if (type == FieldUpdater.RestaurantField.ORDER_STATUS) {
            restaurant.setOrderEnable(updatedData.getOrderEnable());
        } else if (type == FieldUpdater.RestaurantField.PAYMENT_METHOD) {
            restaurant.setPaymentMethod(updatedData.getPaymentMethod());
        } else if (type == FieldUpdater.RestaurantField.SERVICE) {
            restaurant.setServicePer(updatedData.getServicePer());
        } else if (type == FieldUpdater.RestaurantField.TAX) {
            restaurant.setTaxPer(updatedData.getTaxPer());
        } else if (type == FieldUpdater.RestaurantField.TIME_CLOSE) {
            restaurant.setClosingTime(updatedData.getClosingTime());
        } else if (type == FieldUpdater.RestaurantField.TIME_OPEN) {
            restaurant.setOpeningTime(updatedData.getOpeningTime());
        } else if (type == FieldUpdater.RestaurantField.BUZZ_TEXT) {
            restaurant.setBuzzButtonText(updatedData.getBuzzButtonText());
        } else if (type == FieldUpdater.RestaurantField.WORKING_ZONE) {
            restaurant.setWorkingZone(updatedData.getWorkingZone());
        } else if (type == FieldUpdater.RestaurantField.BRANCH) {
            restaurant.setBranch(updatedData.getBranch());
        } else if (type == FieldUpdater.RestaurantField.MESSAGE) {
            restaurant.setMessage(updatedData.getMessage());
        }
    }

    /**
     * Rebuilds every label and image from the profile stored in AppPreferences. If nothing is
     * stored, it returns early and the scroll view keeps its earlier visibility, which is hidden
     * right after initViews.
     */
    private void refreshViews() {

        restaurant = AppPreferences.getInstance().getRestaurantConfig();

        if (restaurant == null) {
            return;
        }

        // The product-type row is made visible only for owners of delivery stores. This method
        // never hides it again.
        if (AppPreferences.getInstance().isOwner() && AppPreferences.getInstance().isDeliveryStore()) {
            productTypeLayout.setVisibility(View.VISIBLE);
        }

        setTextOrDefault(nameText, restaurant.getRestaurantName());
        setProductTypeLabel(AppPreferences.getInstance().getProductType());
        setTextOrDefault(openingTimeText, restaurant.getOpeningTime());
        setTextOrDefault(closingTimeText, restaurant.getClosingTime());
        setTextOrDefault(closingTimeText, restaurant.getClosingTime());
        // Counts pass through String.valueOf, so they are never empty: zero shows as "0", not as
        // the empty-data text.
        setTextOrDefault(customersText, String.valueOf(restaurant.getCustomerCount()));
        setTextOrDefault(reportersText, String.valueOf(restaurant.getReportCount()));
        setTextOrDefault(branchText, restaurant.getBranch());
        setTextOrDefault(messageText, restaurant.getMessage());

        // A missing address gets its own message instead of the generic empty-data text that
        // setTextOrDefault would use.
        String addr = restaurant.getRestaurantLocationName();
        if (TextUtils.isEmpty(addr)) {
            addr = getString(R.string.address_not_available);
        }

        setTextOrDefault(addressText, addr);

        setTextOrDefault(currencyText, restaurant.getCurrency());
        // Appending " %" means this value is never empty. It shows in the same "value %" form
        // setTax writes.
        setTextOrDefault(taxText, restaurant.getTaxPer() + " %");

        ImageLoader.loadImage(getActivity(), logoImage, restaurant.getRestLogo(), false);
        ImageLoader.loadImage(getActivity(), coverImage, restaurant.getRestCoverLogo(), false);

        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Null or "" is shown as the empty_data string. Any other value is shown as is.
     */
    private void setTextOrDefault(TextView text, String value) {
        if (TextUtils.isEmpty(value)) {
            text.setText(getString(R.string.empty_data));
        } else {
            text.setText(value);
        }
    }

    /**
     * Not cancelable, so the dialog closes through its own controls. The chosen item goes to
     * setCurrency.
     */
    private void showCurrencyPicker() {
        if (getFragmentManager() == null) {
            return;
        }

        CurrencyDialog currencyDialog = new CurrencyDialog();
        currencyDialog.setCurrencyListener(currency -> setCurrency(currency));

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUNDLE_KEY_CURRENCY_LIST", currencies);
        currencyDialog.setArguments(bundle);
        currencyDialog.setCancelable(false);
        currencyDialog.show(getFragmentManager(), CurrencyDialog.class.getSimpleName());
    }

    /**
     * Opens the delete-history confirmation on a new transaction. Unlike the other dialogs, it
     * does not check for a null fragment manager first.
     */
    private void showDeleteHistoryDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        DeleteHistoryDialog mHistoryDeleteDialog = new DeleteHistoryDialog();
        mHistoryDeleteDialog.setCancelable(true);
        mHistoryDeleteDialog.show(ft, CustomerOptionsDialog.class.getSimpleName());
    }

    /**
     * Offers two routes to a location: the current position, or a point chosen in
     * LocationFragment. Both end in geocodeLocation.
     */
    private void showLocationPicker() {
        if (getFragmentManager() == null) {
            return;
        }

        pendingLocation = null;
        LocationPickerDialog locationPicker = new LocationPickerDialog();
        locationPicker.setListener(new LocationPickerDialog.LocationPickerListener() {
            // The address from the map screen is ignored. Reverse geocoding runs again on the
            // coordinates, and a null location does nothing.
            private void pickLocation(Location location, Address address) {
                if (location != null) {
                    geocodeLocation(location);
                }
            }

            @Override
            public void onCurrentLocation() {

                // A location the app already holds is used directly, so a fresh fix is requested
                // only when none is stored.
                Location previousLocation = ShabApp.getInstance().getLastLocation();
                if (previousLocation != null) {
                    geocodeLocation(previousLocation);
                } else {
                    // The callback is registered first so it is in place when
                    // fetchCurrentLocation reports.
                    registerListener(new ErrorHandler.LocationCallback() {
                        @Override
                        public void onLoading() {
                            addressProgress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLocationReceived(Location currentLocation) {
                            geocodeLocation(currentLocation);
                            // Hides the spinner that onLoading showed, once the geocode has been
                            // started.
                            addressProgress.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(String error) {
                            addressProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                    fetchCurrentLocation();
                }
            }

            @Override
            public void onChoose() {
                // Replaces this screen with LocationFragment inside the settings container. The
                // result comes back through the pick listener.
                LocationFragment loc = new LocationFragment();
                loc.setPickListener((location, address) -> pickLocation(location, address));
                pushFragment(R.id.activity_settingsContainer, StoreSettingsFragment.this, loc, false, false);
            }
        });
        locationPicker.show(getFragmentManager(), LocationPickerDialog.class.getSimpleName());
    }

    /**
     * Reuses CurrencyDialog as a three-option list. Each item's code is a product-type key that
     * setProductTypeLabel understands, and the extra flag marks the dialog as a product-type
     * chooser.
     */
    private void showProductTypePicker() {
        if (getFragmentManager() == null) {
            return;
        }

        CurrencyDialog currencyDialog = new CurrencyDialog();
        currencyDialog.setCurrencyListener(currency -> setProductType(currency));

        Bundle bundle = new Bundle();
        // This local list shadows the currencies field, so the real currency list is left
        // untouched.
        ArrayList<CurrencyItem> currencies = new ArrayList<>();
        currencies.add(new CurrencyItem("delivery-store-clothes", getString(R.string.clothes)));
        currencies.add(new CurrencyItem("delivery-store-jewelry", getString(R.string.jewelry)));
        currencies.add(new CurrencyItem("delivery-store", getString(R.string.other)));
        bundle.putParcelableArrayList("BUNDLE_KEY_CURRENCY_LIST", currencies);
        bundle.putBoolean("BUNDLE_IS_PRODUCT_TYPE", true);
        currencyDialog.setArguments(bundle);
        currencyDialog.setCancelable(true);
        currencyDialog.show(getFragmentManager(), CurrencyDialog.class.getSimpleName());
    }

    private void showBranchDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        SetTextDialog setTextDialog = new SetTextDialog();
        setTextDialog.setValueListener(value -> setBranch(value), SetTextDialog.InputKind.TEXT_NORMAL);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.message_set_branch_name));
        // The dialog is seeded with the label's current text. If the label shows the empty-data
        // placeholder, that placeholder is what gets passed.
        bundle.putString("text", branchText.getText().toString());
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());

        setTextDialog.setArguments(bundle);
        setTextDialog.show(ft, null);
    }

    private void showMessageDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Built like the branch dialog but with the TEXT_LARGE input kind. The value goes through
        // setMessage's empty and unchanged checks.
        SetTextDialog setTextDialog = new SetTextDialog();
        setTextDialog.setValueListener(value -> setMessage(value), SetTextDialog.InputKind.TEXT_LARGE);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.message_set_message));
        bundle.putString("text", messageText.getText().toString());
        bundle.putString("hint", getString(R.string.description));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());

        setTextDialog.setArguments(bundle);
        setTextDialog.show(ft, null);
    }


    private void showNameDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        final SetTextDialog setTextDialog = new SetTextDialog();
        // The value goes through setRestaurantName, which drops empty input and input equal to the
        // current name.
        setTextDialog.setValueListener(value -> setRestaurantName(value), SetTextDialog.InputKind.TEXT_LARGE);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.set_restarant_name));
        bundle.putString("text", nameText.getText().toString());
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());

        setTextDialog.setArguments(bundle);
        setTextDialog.show(ft, null);
    }

    private void showTaxDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();

        SetTextDialog setTextDialog = new SetTextDialog();
        setTextDialog.setValueListener(value -> setTax(value), SetTextDialog.InputKind.TAX);

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.tax));
        // Removes the percent sign and spaces so the field holds the number alone: "9.5 %" becomes
        // "9.5".
        bundle.putString("text", taxText.getText().toString().replace("%", "").replace(" ", ""));
        bundle.putString("hint", "0.0");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());

        setTextDialog.setArguments(bundle);
        setTextDialog.show(ft, null);
    }

    /**
     * Sends the product type through its own endpoint instead of FieldUpdater. It is saved under
     * the "productType" preference only when the reply's settings status is 1.
     */
    private void updateProductType(OrderRequest payload) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        productTypeRequest = new OrderSubmitRequest(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getContext(), false);
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                // A null body, or any status other than 1, dismisses the loading dialog and
                // changes neither the preference nor the label.
                if (response.body() != null && response.body().getSettings().getStatus() == 1) {
                    AppPreferences.getInstance().putValue("productType", payload.getProductType());
                    setProductTypeLabel(payload.getProductType());
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                if (!isAdded()) {
                    return;
                }

                if (handleError(statusCode, message)) {
                    LoadingDialogManager.getInstance().dismiss();
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }
        });

        productTypeRequest.updateProductType(payload);
    }

    /**
     * Maps the three known product-type keys to labels. Any other key leaves the label unchanged,
     * and a null key throws NullPointerException, as any switch on a null String does.
     */
    private void setProductTypeLabel(String productType) {
        switch (productType) {
            case "delivery-store-clothes":
                productTypeText.setText(R.string.clothes);
                break;
            case "delivery-store-jewelry":
                productTypeText.setText(R.string.jewelry);
                break;
            case "delivery-store":
                productTypeText.setText(R.string.other);
                break;
        }
    }

    //region Async Tasks

    // Reverse-geocodes a location into an address off the main thread
    @SuppressLint("StaticFieldLeak")
    class GeocodeTask extends AsyncTask<Void, Void, Address> {
        /**
         * The point being geocoded. It is passed unchanged to applyLocation, so the coordinates
         * are sent even when no address is found.
         */
        private Location location;

        GeocodeTask(Location location) {
            this.location = location;
        }

        @Override
        protected Address doInBackground(Void... voids) {

            Address address = null;

            try {
                Geocoder geocoder = new Geocoder(getActivity(), Locale.US);
                if (location == null) {
                    return null;
                }

                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                // An empty or null list also leaves the result null.
                if (addresses != null && addresses.size() != 0) {
                    address = addresses.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return address;
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);

            String formattedAddress = "";

            String PlaceCountry = "";
            String PlaceCity = "";
            String PlaceState = "";

            if (address != null) {

                PlaceCountry = address.getCountryName();
                PlaceCity = address.getLocality();
                PlaceState = address.getAdminArea();

                List<String> addressFragments = new ArrayList<>();
                // Address lines run from 0 through getMaxAddressLineIndex inclusive; that index is
                // −1 when there are no lines, which gives "". Two lines "12 Main St" and
                // "Springfield" are joined as "12 Main St", a line separator, then "Springfield".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }

                formattedAddress = TextUtils.join(System.getProperty("line.separator"), addressFragments);

            }

            // The order is country, state, city, matching applyLocation's parameter list, even
            // though state was read after city above.
            applyLocation(PlaceCountry, PlaceState, PlaceCity, formattedAddress, location);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

            addressProgress.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    class LocationData {
        String address;
        Location location;
        String country;
        String state;
        String city;
    }
}
