/*
 * Creates a new branch from a name, a location chosen in LocationFragment, and pickup or
 * drive-thru options. Tapping the location text pushes LocationFragment; its pick callback starts
 * a GeocodeTask, whose constructor stores the point in currentLocation and whose result fills the
 * location text with the reverse-geocoded address. updateSubmitState runs after each name edit,
 * check box change and address fill, and enables submit only when the name, the location text and
 * an option are all present. submitBranch then sends currentLocation's coordinates, the name and
 * the options through PaymentRequest.saveBranches and, once a response arrives, notifies the
 * requesting fragment and pops the back stack.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.BranchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.LoadingDialogManager;
import app.remote.api.PaymentRequest;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Response;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

public class AddBranchFragment extends BaseFragment {

    private ProgressBar progressBar;
    private TextView locationText;
    private EditText nameField;
    private Button submitButton;
    /**
     * Branch type from the arguments; "DELIVERY" selects the delivery title and any other
     * non-empty value the pickup title. It is not sent with the branch.
     */
    private String accessType;
    /**
     * Set by the GeocodeTask constructor rather than by the geocoding result, and read by
     * submitBranch for the coordinates; it stays null until a location is picked while online,
     * which blocks submitting.
     */
    private Location currentLocation;
    /**
     * Last lookup started, kept so a newer pick can cancel it.
     */
    private GeocodeTask geocodeTask;
    private CheckBox pickupCheckBox, driveThruCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_new_branches;
    }

    @Override
    protected void initViews(View view) {

        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("BUNDLE_KEY_ACCESS_TYPE")) {
                accessType = b.getString("BUNDLE_KEY_ACCESS_TYPE", "");
                String pageTitle = getString(
                        accessType != null && accessType.equals("DELIVERY")
                                ? R.string.delivery
                                : R.string.pickup);
                setTitle(pageTitle);
            }
        }
        // Null when the argument is missing and empty when it is stored as empty; the screen is
        // popped but the views below are still bound.
        if (TextUtils.isEmpty(accessType))
            getFragmentManager().popBackStack();

        locationText = view.findViewById(R.id.fragment_add_new_branch_location);
        nameField = view.findViewById(R.id.fragment_add_new_branch_etName);
        progressBar = view.findViewById(R.id.layout_pbProgress);
        // Hidden until a lookup starts.
        progressBar.setVisibility(View.GONE);
        submitButton = view.findViewById(R.id.fragment_add_new_admin_btnAdd);

        pickupCheckBox = view.findViewById(R.id.fragment_branches_pickup_checkBox);
        driveThruCheckBox = view.findViewById(R.id.fragment_branches_driveThru_checkBox);

        pickupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });
        driveThruCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });

        nameField.addTextChangedListener(new BranchFieldWatcher());

        submitButton.setOnClickListener(this);
        locationText.setOnClickListener(this);

        submitButton.setEnabled(false);
    }

    private class BranchFieldWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    }

    /**
     * Enables submit when the location text is non-empty, the trimmed name has at least three
     * characters and pickup or drive-thru is checked. A name "Ab" with both boxes checked still
     * leaves it off.
     */
    private void updateSubmitState() {
        String userName = nameField.getText().toString().trim();
        String location = locationText.getText().toString().trim();
        boolean valid = location.length() > 0
                && userName.length() > 2
                && (pickupCheckBox.isChecked() || driveThruCheckBox.isChecked());

        submitButton.setEnabled(valid);
    }

    /**
     * Cancels any earlier lookup first so only the latest pick writes the address. When offline no
     * task is built, so currentLocation keeps its previous value and the old address text remains.
     */
    private void startGeocode(Location centerLocation) {
        cancelGeocode();
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            progressBar.setVisibility(View.VISIBLE);
            geocodeTask = new GeocodeTask(centerLocation);
            geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void cancelGeocode() {
        if (geocodeTask != null &&
                (geocodeTask.getStatus() == AsyncTask.Status.RUNNING
                        || geocodeTask.getStatus() == AsyncTask.Status.PENDING)) {
            // cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
            // onPostExecute, so fillAddress is not called for it.
            geocodeTask.cancel(true);
        }
    }

    // Reverse-geocodes the picked location into a readable address
    @SuppressLint("StaticFieldLeak")
    class GeocodeTask extends AsyncTask<Void, Void, Address> {

        /**
         * Writes the fragment's currentLocation directly, so the coordinates later submitted are
         * those of the most recently started task, even if its lookup is cancelled or fails.
         */
        GeocodeTask(Location location) {
            currentLocation = location;
        }

        @Override
        protected Address doInBackground(Void... params) {
            try {
                // Locale.US fixes the language of the returned address text regardless of the
                // device locale.
                Geocoder geocoder = new Geocoder(getActivity(), Locale.US);

                if (currentLocation == null) {
                    return null;
                }

                // Asks for at most one result; an empty list, a null list or any exception all end
                // in a null address.
                List<Address> list = geocoder.getFromLocation(
                        currentLocation.getLatitude(), currentLocation.getLongitude(), 1);

                if (list != null && list.size() != 0) {
                    return list.get(0);
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            // A null address leaves every string empty, so fillAddress keeps whatever the location
            // text already shows.
            String country = "";
            String city = "";
            String area = "";
            String line = "";
            if (address != null) {
                country = address.getCountryName();
                city = address.getLocality();
                area = address.getAdminArea();

                List<String> addFields = new ArrayList<>();
                // getMaxAddressLineIndex is -1 when there are no lines, so the loop adds nothing;
                // with index 1 the two lines are joined with the platform line separator into one
                // string.
                for (int i = 0; i <= address
                        .getMaxAddressLineIndex(); i++) {
                    addFields.add(address.getAddressLine(i));
                }

                line = TextUtils.join(System
                        .getProperty("line.separator"), addFields);
            }
            fillAddress(country, area, city, line, currentLocation);
        }
    }

    /**
     * The address handed over by the picker is not used; the displayed text comes from the
     * geocoder instead.
     */
    private void onLocationPicked(Location location, Address address) {
        if (location != null) {
            startGeocode(location);
        }
    }

    /**
     * Only formattedAddress reaches the UI; an empty one keeps the old text, and when offline the
     * method only hides the progress bar, leaving the button state unchanged.
     */
    private void fillAddress(String country, String area, String city, String formattedAddress, Location location) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            progressBar.setVisibility(View.INVISIBLE);
            return;
        }

        if (!TextUtils.isEmpty(formattedAddress)) {
            locationText.setText(formattedAddress);
        }

        updateSubmitState();

        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Does nothing without a connection or before a location has been stored.
     */
    public void submitBranch() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        if (currentLocation == null)
            return;

        final BranchRequest model = new BranchRequest();

        // ADD with an empty branchRestId marks a new branch; country and restId come from
        // preferences and default to empty strings.
        model.setAction("ADD");
        model.setCountry(AppPreferences.getInstance().getValue("country", ""));
        model.setRestId(AppPreferences.getInstance().getValue("restId", ""));
        model.setBranchRestId("");
        model.setBranchName(nameField.getText().toString().trim());
        // Coordinates are sent as Double.toString text; for example a latitude of 24.5 becomes
        // "24.5".
        model.setBranchLat(java.lang.Double.toString(currentLocation.getLatitude()));
        model.setBranchLong(Double.toString(currentLocation.getLongitude()));
        model.setDriveThru(driveThruCheckBox.isChecked());
        model.setPickup(pickupCheckBox.isChecked());

        System.out.println("********AddStoreBranchModel****" + new Gson().toJson(model));

        new PaymentRequest(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // The loading dialog is dismissed and the message shown only when handleError
                // returns true.
                if (handleError(errorCode, errorMessage)) {
                    LoadingDialogManager.getInstance().dismiss();
                    DialogUtils.showMessage(getActivity(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> jsonElement) {
                LoadingDialogManager.getInstance().dismiss();
                System.out.println("********AddStoreBranchModel****" + new Gson().toJson(jsonElement.body()));
                // A non-null response is treated as success: the requester is notified with its
                // request code and this screen is popped.
                if (jsonElement != null) {
                    {
                        if (getActivity() != null) {
                            BaseFragment requester = getRequester();
                            if (requester != null)
                                requester.onFragmentResult(getRequestCode(), null, "");
                            getFragmentManager().popBackStack();
                        }
                        return;
                    }
                }
                DialogUtils.showMessage(getActivity(), true, "message");
            }
        }).saveBranches(model);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 10 with RESULT_OK only logs the returned intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            System.out.println("************data******" + new Gson().toJson(data));
        }
    }


    @Override
    public void onRefresh() {

    }

    /**
     * Shared by both clickable views, so a tap on either blocks the other for one second.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();


        switch (v.getId()) {
            case R.id.fragment_add_new_admin_btnAdd:
                submitBranch();

                break;

            // Opens the location picker in the settings container; its callback goes through
            // onLocationPicked, which starts the geocode.
            case R.id.fragment_add_new_branch_location:
                LocationFragment locationPickerFragment = new LocationFragment();
                locationPickerFragment.setPickListener((location, address) -> onLocationPicked(location, address));
                pushFragment(R.id.activity_settingsContainer, this, locationPickerFragment, false, false);

                break;
        }
    }
}
