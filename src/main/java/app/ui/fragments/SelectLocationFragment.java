/*
 * Collects a store name, a map location and a currency for the registration request shared through
 * the application singleton. A location arrives from a picker dialog, a map fragment, the cached
 * last fix or a fresh fix, and goes through onLocationReceived to a background geocode. The
 * geocode ends in applyLocation, which builds the LocationInfo, matches a currency by country name
 * and may open the currency or code dialog. The Next click or the code dialog's callback copies
 * LocationInfo and the trimmed name into the request and pushes the password screen. The Next
 * button stays disabled until the name passes AppUtils.isValidNameLength and the location text is
 * non-empty.
 */
package app.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.CurrencyDialog;
import app.dialog.EnterCodeDialog;
import app.dialog.LocationPickerDialog;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.CurrencyItem;

import base.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectLocationFragment extends BaseFragment {

    /**
     * Holds one resolved selection. applyLocation replaces it with a new instance for each geocode
     * result, and showCurrency fills the two currency fields later, so they stay null until a
     * currency is matched or picked.
     */
    class LocationInfo {
        String addressLine;
        String countryName;
        String adminArea;
        String locality;
        String currency;
        String currencySymbol;
        Location location;
    }

    /**
     * Turns one Location into a single Address on a pool thread, then passes that Address to
     * applyLocation on the main thread. The outer fragment keeps one reference to it in
     * geocodeTask, so cancelGeocode can stop it.
     */
    @SuppressLint("StaticFieldLeak")
    class GeocodeTask extends AsyncTask<Void, Void, Address> {
        private Location location;

        GeocodeTask(Location location) {
            this.location = location;
        }

        /**
         * Returns the first address the Geocoder finds, or null when the location is null, nothing
         * matches, or the lookup throws. Exceptions are printed and swallowed, so a failed lookup
         * looks the same as an empty one.
         */
        protected Address doInBackground(Void... voids) {
            try {
                // Locale.US asks for names in English, which the comparison with an English
                // country literal in applyLocation relies on.
                Geocoder gcd = new Geocoder(getActivity(), Locale.US);
                if (location == null)
                    return null;
                // Asks for at most one result, so only the best match is used.
                List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                if (addresses == null || addresses.size() == 0)
                    return null;
                Address address = addresses.get(0);

                ArrayList<String> addressFragments = new ArrayList<String>();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                String result = TextUtils.join(System.getProperty("line.separator"), addressFragments);
                return address;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            locationFlipper.setVisibility(View.VISIBLE);
            locationFlipper.setDisplayedChild(0);
        }

        /**
         * Runs on the main thread. A null result still calls applyLocation with the raw
         * coordinates and four empty strings, so the user sees the fallback text and the
         * no-currency path.
         */
        protected void onPostExecute(Address result) {
            super.onPostExecute(result);

            String countryName = "";
            String adminArea = "";
            String locality = "";
            String addressLine = "";
            if (result != null) {
                countryName = result.getCountryName();
                locality = result.getLocality();
                adminArea = result.getAdminArea();

                ArrayList<String> addressFragments = new ArrayList<String>();
                for (int i = 0; i <= result.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(result.getAddressLine(i));
                }
                // Joins every address line with the platform separator: lines "12 Main St" and
                // "Springfield" give "12 Main St\nSpringfield".
                addressLine = TextUtils.join(System.getProperty("line.separator"), addressFragments);
            }
            applyLocation(countryName, adminArea, locality, addressLine, location);
        }
    }

    // region ==================================== <Constants> =====================================

    private final int VIEW_LOADING = 0;
    /**
     * Child indexes of locationFlipper: 0 is the loading view shown by the location callbacks, 1
     * the resolved location shown by applyLocation.
     */
    private final int VIEW_LOCATION = 1;

    // endregion ================================= </Constants> ====================================

    // region =================================== <UI Objects> =====================================

    private EditText nameEditText;
    private TextView locationText;
    private TextView currencyChangeText;
    private TextView currencySelectedText;
    private LinearLayout currencyLayout;
    private LinearLayout locationLayout;
    private Button nextButton;
    private ViewFlipper locationFlipper;
    private ImageView nameIcon;
    // endregion ================================ </UI Objects> ====================================

    private RegistrationRequest storeRegistration;
    /**
     * Loaded once in initViews. It is scanned by applyLocation and handed whole to the currency
     * dialog.
     */
    private ArrayList<CurrencyItem> currencyList;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds. It starts at 0, so the
     * first click always passes the one-second debounce.
     */
    private long lastClickTime = 0;

    /**
     * The most recent geocode. A new location cancels it before it is replaced, so an older result
     * cannot overwrite a newer one.
     */
    private GeocodeTask geocodeTask;

    /**
     * Null until a geocode finishes, and reset to null each time the picker opens. Next and
     * submitSelection do nothing while it is null.
     */
    private LocationInfo locationInfo;


    // region ==================================== <Life Cycle> ====================================

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_select_location;
    }

    @Override
    protected void initViews(View view) {
        // This may be null; the label setup below and the two submit paths check for that.
        storeRegistration = ShabApp.getInstance().getRegistrationRequest();

        nextButton = view.findViewById(R.id.fragment_register_select_location_btnNext);
        nameEditText = view.findViewById(R.id.fragment_register_select_location_etName);
        locationLayout = view.findViewById(R.id.fragment_register_select_location_llLocation);
        currencyLayout = view.findViewById(R.id.fragment_register_select_location_llCurrency);
        locationText = view.findViewById(R.id.fragment_register_select_location_tvLocation);
        currencyChangeText = view.findViewById(R.id.fragment_register_select_location_tvCurrencyChange);
        currencySelectedText = view.findViewById(R.id.fragment_register_select_location_tvCurrencySelected);
        locationFlipper = view.findViewById(R.id.fragment_register_select_location_vfLocation);
        nameIcon = view.findViewById(R.id.fragment_register_select_location_ivName);

        // Hides the status icon, location area and currency row and disables Next until a valid
        // name and a location exist.
        locationFlipper.setVisibility(View.INVISIBLE);
        nameIcon.setVisibility(View.INVISIBLE);
        currencyLayout.setVisibility(View.INVISIBLE);
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        locationText.setOnClickListener(this);
        currencyChangeText.setOnClickListener(this);

        // Only onTextChanged acts. It updates the name icon and recomputes the Next button on
        // every keystroke.
        nameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AppUtils.isValidNameLength(s.toString())) {
                    nameIcon.setVisibility(View.VISIBLE);
                } else {
                    nameIcon.setVisibility(View.INVISIBLE);
                }
                updateNextButton();
            }
        });
        // Must run before any location arrives, because applyLocation iterates currencyList
        // without a null check.
        loadCurrencies();

        // set views for that type only
        if (storeRegistration != null) {
            String storeType = storeRegistration.getStoreType();
            TextView storeNameLabelText = view.findViewById(R.id.fragment_register_select_location_tvStoreNameLabel);
            TextView storeLocationLabelText = view.findViewById(R.id.fragment_register_select_location_tvStoreLocationLabel);
            // Only the exact type "delivery-store" gets store wording. Every other or empty type
            // gets restaurant wording, and a null request keeps the layout's own text.
            if (!TextUtils.isEmpty(storeType) && storeType.equals("delivery-store")) {
                storeNameLabelText.setText(getString(R.string.store_name_label));
                storeLocationLabelText.setText(getString(R.string.store_location_label));
                nameEditText.setHint(getString(R.string.store_name_hint));
                locationText.setHint(getString(R.string.store_location_hint));
            } else {
                storeNameLabelText.setText(getString(R.string.rest_name_label));
                storeLocationLabelText.setText(getString(R.string.rest_location_label));
                nameEditText.setHint(getString(R.string.rest_name_hint));
                locationText.setHint(getString(R.string.rest_locatiion_hint));
            }
        }
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Posting defers focus and the keyboard until the view's queue runs, after the current
            // resume pass, when the field can take focus.
            nameEditText.post(new Runnable() {
                public void run() {
                    focusNameField();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled lookup skips onPostExecute, which would touch the views and dialogs of a
        // screen that is gone.
        cancelGeocode();
    }

    // endregion ================================ </Life Cycle> ====================================

    // region ===================================== <Listener> =====================================

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Drops any click within 1000 ms of the last accepted one. A click at 5400 ms after one at
        // 5000 ms is ignored, and lastClickTime stays 5000.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.fragment_register_select_location_btnNext: {
                // The name is not rechecked here, since the button is enabled only through
                // updateNextButton. A missing location or request makes the click do nothing.
                if (locationInfo != null && storeRegistration != null) {
                    storeRegistration.setRestaurantName(nameEditText.getText().toString().trim());
                    storeRegistration.setRestaurantLat(String.valueOf(locationInfo.location.getLatitude()));
                    storeRegistration.setRestaurantLong(String.valueOf(locationInfo.location.getLongitude()));
                    storeRegistration.setRestaurantLocationName(locationInfo.addressLine);
                    storeRegistration.setCity(locationInfo.locality);
                    storeRegistration.setState(locationInfo.adminArea);
                    storeRegistration.setCountry(locationInfo.countryName);
                    storeRegistration.setCurrency(locationInfo.currency);
                    storeRegistration.setCurrencySymbol(locationInfo.currencySymbol);

                    // Replaces this screen with the password step inside the login container, with
                    // the filled request already holding every field.
                    pushFragment(R.id.activity_loginContainer, this,
                            new RegisterPasswordFragment(), false, false);
                }
            }
            break;
            case R.id.fragment_register_select_location_tvLocation:
            case R.id.fragment_register_select_location_llLocation: {
                showLocationPicker();
            }
            break;

            case R.id.fragment_register_select_location_tvCurrencyChange: {
                showCurrencyPicker();
            }
            break;
        }
    }

    /**
     * Only styles the currency code inside currencySelectedText: black and not underlined. Its
     * click handler is empty.
     */
    private final ClickableSpan currencySpan = new ClickableSpan() {
        public void onClick(View widget) {
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getActivity(), R.color.black));
            ds.setUnderlineText(false);
        }
    };

    /**
     * Does the same copy as the Next click, and also rejects a blank trimmed name. It runs when
     * the code dialog reports it is done.
     */
    private void submitSelection() {
        if (locationInfo == null || storeRegistration == null || nameEditText.getText().toString().trim().equals(""))
            return;
        storeRegistration.setRestaurantName(nameEditText.getText().toString().trim());
        storeRegistration.setRestaurantLat(String.valueOf(locationInfo.location.getLatitude()));
        storeRegistration.setRestaurantLong(String.valueOf(locationInfo.location.getLongitude()));
        storeRegistration.setRestaurantLocationName(locationInfo.addressLine);
        storeRegistration.setCity(locationInfo.locality);
        storeRegistration.setState(locationInfo.adminArea);
        storeRegistration.setCountry(locationInfo.countryName);
        storeRegistration.setCurrency(locationInfo.currency);
        storeRegistration.setCurrencySymbol(locationInfo.currencySymbol);

        pushFragment(R.id.activity_loginContainer, this,
                new RegisterPasswordFragment(), false, false);
    }

    /**
     * Entry point for every location source. It cancels any earlier lookup before starting a new
     * one on the thread pool, so lookups can run beside other AsyncTasks.
     */
    private void onLocationReceived(Location info) {
        cancelGeocode();

        // When the connection check fails, no lookup starts and the loading view is hidden, so
        // locationInfo stays null and Next stays inert.
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            geocodeTask = new GeocodeTask(info);
            geocodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            locationFlipper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels only a task that has not finished. cancel(true) also interrupts the worker thread,
     * and a cancelled task gets onCancelled instead of onPostExecute.
     */
    private void cancelGeocode() {
        if (geocodeTask != null && (geocodeTask.getStatus() == AsyncTask.Status.RUNNING ||
                geocodeTask.getStatus() == AsyncTask.Status.PENDING)) {
            geocodeTask.cancel(true);
        }
    }

    private void focusNameField() {
        nameEditText.requestFocus();
        AppUtils.showKeyboard(getActivity(), nameEditText);
    }

    /**
     * The symbol travels with the code, so locationInfo keeps both from the same CurrencyItem.
     */
    private void onCurrencySelected(CurrencyItem item) {
        showCurrency(item.getCurrencyCode(), item.getCurrencySymbol());
    }

    private void onCurrencySheetDone() {
        submitSelection();
    }

    // endregion ================================= </Listener> =====================================

    // region ==================================== <Helper Methods> ================================

    private void loadCurrencies() {
        // Fills the list from CurrencyUtils with the host activity as context.
        currencyList = CurrencyUtils.getCurrencyList(getActivity());
    }

    /**
     * Puts the span on the first occurrence of value in the view's current text. If the text reads
     * "Your currency is USD" with value "USD" at index 17, the span covers 17 to 20.
     * LinkMovementMethod makes the span receive touches, and the transparent highlight hides the
     * press color.
     */
    private void setClickableText(TextView textView, String value, ClickableSpan listener) {
        SpannableString spannableString = new SpannableString(textView.getText());
        int position = textView.getText().toString().indexOf(value);
        spannableString.setSpan(listener, position, position + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * The location check reads the text, not the hint. After applyLocation the text is never
     * empty, because of the fallback text.
     */
    private void updateNextButton() {
        if (AppUtils.isValidNameLength(nameEditText.getText().toString()) &&
                locationText.getText().toString().length() > 0) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * An empty or null code hides the currency row and leaves locationInfo unchanged. Otherwise it
     * shows the code, makes it clickable and records it on the current selection.
     */
    private void showCurrency(String currencyCode, String currencySymbol) {
        if (!TextUtils.isEmpty(currencyCode)) {
            currencySelectedText.setText(getString(R.string.your_currency_is, currencyCode));
            currencyLayout.setVisibility(View.VISIBLE);
            setClickableText(currencySelectedText, currencyCode, currencySpan);
            // Guards against a currency chosen while no location is resolved, for example after
            // the picker reset locationInfo.
            if (locationInfo != null) {
                locationInfo.currency = currencyCode;
                locationInfo.currencySymbol = currencySymbol;
            }
        } else {
            currencyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a fresh LocationInfo before anything calls showCurrency, so the matched or picked
     * currency is stored on this selection and not on an older one.
     */
    private void applyLocation(String country, String adminArea,
                               String cityName, String fullAddress, Location info) {
        locationInfo = new LocationInfo();
        locationInfo.countryName = country;
        locationInfo.locality = cityName;
        locationInfo.addressLine = fullAddress;
        locationInfo.location = info;
        locationInfo.adminArea = adminArea;

        // set the address
        if (!TextUtils.isEmpty(fullAddress)) {
            locationText.setText(fullAddress);
        } else {
            locationText.setText("Location selected");
        }

        // show a dialog if the country is not Iraq
        if (!"Iraq".equals(locationInfo.countryName)) {
            // A null or empty country is also unequal to the literal, so a failed geocode opens
            // this dialog too.
            showNoCurrencyDialog();
        }

        // Switches from the loading child to the address, then rechecks Next because the location
        // text just changed.
        locationFlipper.setVisibility(View.VISIBLE);
        locationFlipper.setDisplayedChild(VIEW_LOCATION);
        updateNextButton();

        // Takes the first list entry whose country name matches, ignoring case; "iraq" matches
        // "Iraq". An empty country skips the scan and goes straight to the picker.
        boolean foundCurrency = false;
        if (!TextUtils.isEmpty(country)) {
            for (CurrencyItem item : currencyList) {
                if (country.equalsIgnoreCase(item.getCountryName())) {
                    showCurrency(item.getCurrencyCode(), item.getCurrencySymbol());
                    foundCurrency = true;
                    break;
                }
            }
        }

        // With no match, the row stays hidden and the user must pick a currency from the full
        // list.
        if (!foundCurrency) {
            currencyLayout.setVisibility(View.INVISIBLE);
            showCurrencyPicker();
        }
    }

    /**
     * The dialog cannot be cancelled, so it stays until a currency is chosen. Its choice reaches
     * showCurrency through onCurrencySelected.
     */
    private void showCurrencyPicker() {
        CurrencyDialog dialog = new CurrencyDialog();
        dialog.setCurrencyListener(item -> onCurrencySelected(item));
        Bundle args = new Bundle();
        args.putParcelableArrayList("BUNDLE_KEY_CURRENCY_LIST", currencyList);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), CurrencyDialog.class.getSimpleName());
    }

    private void showNoCurrencyDialog() {
        // Returns without showing anything when getFragmentManager() gives null.
        if (getFragmentManager() == null) return;
        // The dialog cannot be cancelled. Its done callback submits through submitSelection, which
        // copies the selection into the request and leaves this screen.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        EnterCodeDialog enterCodeDialog = new EnterCodeDialog();
        enterCodeDialog.setCancelable(false);
        enterCodeDialog.setEnterCodeListener(() -> onCurrencySheetDone());
        enterCodeDialog.show(transaction, null);
    }

    /**
     * Clears the current selection first, so Next and submitSelection are inert until the new
     * location is geocoded.
     */
    private void showLocationPicker() {
        locationInfo = null;
        LocationPickerDialog dialog = new LocationPickerDialog();
        dialog.setListener(new LocationPickerDialog.LocationPickerListener() {
            // The address from the map fragment is ignored; only a non-null location is passed on,
            // and it is geocoded again.
            private void handleLocation(Location location, Address address) {
                if (location != null)
                    onLocationReceived(location);
            }

            // Opens the map fragment in the login container. Its pick result comes back through
            // handleLocation.
            public void onChoose() {
                LocationFragment fragment = new LocationFragment();
                fragment.setPickListener((location, address) -> handleLocation(location, address));
                pushFragment(R.id.activity_loginContainer, SelectLocationFragment.this, fragment, false, false);
            }

            public void onCurrentLocation() {
                // A cached fix is used directly and skips a new location request.
                Location location = ShabApp.getInstance().getLastLocation();
                if (location != null) {
                    onLocationReceived(location);
                    return;
                }

                // The callback is registered before fetchCurrentLocation runs, so the loading and
                // result calls can reach it.
                registerListener(new ErrorHandler.LocationCallback() {
                    public void onLoading() {
                        locationFlipper.setVisibility(View.VISIBLE);
                        locationFlipper.setDisplayedChild(0);
                    }

                    public void onLocationReceived(Location location) {
                        SelectLocationFragment.this.onLocationReceived(location);
                    }

                    public void onError(String message) {
                        locationFlipper.setVisibility(View.INVISIBLE);
                    }
                });
                fetchCurrentLocation();
            }
        });
        dialog.show(getFragmentManager(), LocationPickerDialog.class.getSimpleName());
    }

    // endregion ================================= </Helper Methods> ===============================
}
