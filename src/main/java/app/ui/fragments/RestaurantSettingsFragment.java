/*
 * Shows the restaurant's settings screen and lets the user change each setting through its own
 * dialog, sending every change to the server one field at a time. On view creation, initViews
 * wires the rows to onClick according to sign-up mode and owner rights, fills the screen from the
 * profile cached in preferences, and then fetches a fresh profile. Each dialog passes its value to
 * a save method. That method updates the row text at once, builds a request holding only that
 * field and hands it to updateRestaurant. On success, applyRestaurantChange merges the field into
 * the shared restaurant object, which is cached again and re-bound to the views; address changes
 * first pass through a background reverse-geocode task before joining the same update path.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.CurrencyDialog;
import app.dialog.DeleteHistoryDialog;
import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.ImagePickerDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.LocationPickerDialog;
import app.dialog.PickerDialog;
import app.dialog.SelectPaymentMethodDialog;
import app.dialog.SetTextDialog;
import app.dialog.TimePickerDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.response.CurrencyItem;
import com.jalriza.shabrest.model.response.ItemFileResponse;
import com.jalriza.shabrest.model.response.ProfileResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import app.util.DialogUtils;
import app.util.ImageLoader;
import app.util.NetworkUtils;

import app.remote.api.FieldUpdater;
import app.remote.api.ImageUploader;
import app.remote.api.ProfileLoader;

import base.ErrorHandler;
import app.model.ApiResponse;
import retrofit2.Response;
import app.remote.callback.ApiCallback;
import app.remote.callback.EntityCallback;

/**
 * The single ProfileResponse in restaurant is what the screen shows. Views are filled from it only
 * by bindRestaurant, and each network request is preceded by NetworkUtils.checkConnection. The
 * SimpleDateFormat lint suppression covers the time pickers, which fix their format to Locale.US.
 */
@SuppressLint("SimpleDateFormat")
public class RestaurantSettingsFragment extends BaseFragment {
    /**
     * Filled once by loadCurrencies during initViews and handed to the currency dialog as a
     * parcelable list; it is null until then.
     */
    private ArrayList<CurrencyItem> currencyList;
    /**
     * Current profile. bindRestaurant replaces it with the cached copy, fetchRestaurant with the
     * server copy, and applyRestaurantChange patches it one field at a time. Several dialog
     * openers and save methods dereference it without a null check, so a profile must be loaded
     * before those rows are tapped.
     */
    private ProfileResponse restaurant;
    /**
     * These three rows start hidden in initViews and are made visible only when fetchRestaurant
     * receives a non-null profile.
     */
    private LinearLayout maxPersonsLayout;
    private LinearLayout paymentLayout;
    private LinearLayout orderStatusLayout;
    private LinearLayout deleteHistoryLayout;
    private LinearLayout qrScanLayout;
    private LinearLayout buzzLayout;
    private SimpleDraweeView logoImage;
    private SimpleDraweeView coverImage;
    private TextView nameText;
    private TextView taxText;
    private TextView serviceText;
    private TextView openingTimeText;
    private TextView closingTimeText;
    private TextView typeText;
    private TextView paymentText;
    private TextView maxPersonsText;
    private TextView maxPersonsLabel;
    private TextView currencyText;
    private TextView orderStatusText;
    private TextView customerCountText;
    private TextView reporterCountText;
    private TextView branchText;
    private TextView messageText;
    private TextView qrRadiusText;
    private TextView buzzText;
    private TextView addressText;
    /**
     * elapsedRealtime of the last accepted tap, compared in onClick to drop taps that arrive less
     * than 1000 ms later.
     */
    private long lastClickTime;
    private ScrollView contentScroll;
    private ProgressBar addressProgress;
    /**
     * Address parts of the most recent location passed to applyLocation; reset to null each time
     * the address dialog opens.
     */
    private AddressDraft pendingAddress;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Newest reverse-geocode task, kept so cancelGeocode can stop it before a new one starts or
     * when the view is destroyed.
     */
    private GeocodeTask geocodeTask;
    /**
     * Each new fetch or update overwrites these references, so they always point at the most
     * recent request of each kind.
     */
    private ProfileLoader restaurantFetcher;
    private FieldUpdater restaurantUpdater;

    /**
     * Last step of an address change. It receives the geocoded parts and the raw location, shows
     * the location name right away and sends a LOCATION update. Coordinates go out as decimal
     * strings from String.valueOf, so a latitude of 52.52 is sent as "52.52". location is read
     * without a null check, so callers must pass a real point; updateAddress callers do this for
     * the dialog paths.
     */
    private void applyLocation(String country, String state, String city, String locationName, Location location) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            AddressDraft draft = new AddressDraft();
            this.pendingAddress = draft;
            draft.country = country;
            draft.city = city;
            draft.locationName = locationName;
            draft.location = location;
            draft.state = state;
            // When the geocoder found no address lines the name is empty, and the row keeps its
            // previous text instead of being blanked.
            if (!TextUtils.isEmpty(locationName)) {
                this.addressText.setText(locationName);
            }
            // Hides the spinner that onLoading or onProgressUpdate may have shown while the
            // location or geocode was pending.
            this.addressProgress.setVisibility(View.INVISIBLE);
            ProfileResponse request = new ProfileResponse();
            request.setRestaurantLat(String.valueOf(location.getLatitude()));
            request.setRestaurantLong(String.valueOf(location.getLongitude()));
            // Every part is set explicitly, with empty strings in place of missing values, so the
            // request always carries all four parts and a new location without a city or state
            // replaces any old one.
            if (!TextUtils.isEmpty(country)) request.setCountry(country);
            else request.setCountry("");
            if (!TextUtils.isEmpty(state)) request.setState(state);
            else request.setState("");
            if (!TextUtils.isEmpty(city)) request.setCity(city);
            else request.setCity("");
            if (!TextUtils.isEmpty(locationName)) request.setRestaurantLocationName(locationName);
            else request.setRestaurantLocationName("");
            updateRestaurant(request, FieldUpdater.RestaurantField.LOCATION);
        }
    }

    /**
     * Copies into restaurant only the properties that belong to the field that was updated, taken
     * from the server's reply; other properties in the reply are ignored. CURRENCY copies both
     * code and symbol, and LOCATION copies coordinates, country, state, city and name. A field not
     * matched here leaves the object unchanged. updateRestaurant calls it on success, just before
     * caching and re-binding.
     */
    private void applyRestaurantChange(ProfileResponse changes, FieldUpdater.RestaurantField field) {
        if (field == FieldUpdater.RestaurantField.NAME) {
            this.restaurant.setRestaurantName(changes.getRestaurantName());
        } else if (field == FieldUpdater.RestaurantField.TYPE) {
            this.restaurant.setType(changes.getType());
        } else if (field == FieldUpdater.RestaurantField.CURRENCY) {
            this.restaurant.setCurrency(changes.getCurrency());
            this.restaurant.setCurrencySymbol(changes.getCurrencySymbol());
        } else if (field == FieldUpdater.RestaurantField.LOCATION) {
            this.restaurant.setRestaurantLat(changes.getRestaurantLat());
            this.restaurant.setRestaurantLong(changes.getRestaurantLong());
            this.restaurant.setCountry(changes.getCountry());
            this.restaurant.setState(changes.getState());
            this.restaurant.setCity(changes.getCity());
            this.restaurant.setRestaurantLocationName(changes.getRestaurantLocationName());
        } else if (field == FieldUpdater.RestaurantField.MAX_PERSON) {
            this.restaurant.setMaximumPersonOnTable(changes.getMaximumPersonOnTable());
        } else if (field == FieldUpdater.RestaurantField.ORDER_STATUS) {
            this.restaurant.setOrderEnable(changes.getOrderEnable());
        } else if (field == FieldUpdater.RestaurantField.PAYMENT_METHOD) {
            this.restaurant.setPaymentMethod(changes.getPaymentMethod());
        } else if (field == FieldUpdater.RestaurantField.SERVICE) {
            this.restaurant.setServicePer(changes.getServicePer());
        } else if (field == FieldUpdater.RestaurantField.TAX) {
            this.restaurant.setTaxPer(changes.getTaxPer());
        } else if (field == FieldUpdater.RestaurantField.TIME_CLOSE) {
            this.restaurant.setClosingTime(changes.getClosingTime());
        } else if (field == FieldUpdater.RestaurantField.TIME_OPEN) {
            this.restaurant.setOpeningTime(changes.getOpeningTime());
        } else if (field == FieldUpdater.RestaurantField.BUZZ_TEXT) {
            this.restaurant.setBuzzButtonText(changes.getBuzzButtonText());
        } else if (field == FieldUpdater.RestaurantField.WORKING_ZONE) {
            this.restaurant.setWorkingZone(changes.getWorkingZone());
        } else if (field == FieldUpdater.RestaurantField.BRANCH) {
            this.restaurant.setBranch(changes.getBranch());
        } else if (field == FieldUpdater.RestaurantField.MESSAGE) {
            this.restaurant.setMessage(changes.getMessage());
        }
    }

    /**
     * Reloads restaurant from the preferences cache and writes each property into its view. Both
     * the fetch path and the update path save to the cache first and then call this. If nothing is
     * cached it returns at once, so the scroll view stays hidden as initViews left it.
     */
    private void bindRestaurant() {
        this.restaurant = AppPreferences.getInstance().getRestaurantConfig();
        if (this.restaurant == null) {
            return;
        }
        // The label is recomputed on each bind through AppUtils.localizeTableLabel, the same call
        // initViews makes.
        this.maxPersonsLabel.setText(AppUtils.localizeTableLabel(getString(R.string.maximum_persons_for_one_table)));
        String type = this.restaurant.getType();
        // Capitalises only the first letter, so "rooms" becomes "Rooms". A type that is empty or
        // one character long is not written, and the row keeps whatever text it had.
        if (!TextUtils.isEmpty(type) && type.length() > 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(type.substring(0, 1).toUpperCase());
            sb.append(type.substring(1));
            setTextOrEmpty(this.typeText, sb.toString());
        }
        setTextOrEmpty(this.nameText, this.restaurant.getRestaurantName());
        setTextOrEmpty(this.openingTimeText, this.restaurant.getOpeningTime());
        setTextOrEmpty(this.closingTimeText, this.restaurant.getClosingTime());
        setTextOrEmpty(this.maxPersonsText, String.valueOf(this.restaurant.getMaximumPersonOnTable()));
        setTextOrEmpty(this.maxPersonsText, String.valueOf(this.restaurant.getMaximumPersonOnTable()));
        String restaurantLocationName = this.restaurant.getRestaurantLocationName();
        // An empty location name shows a fixed fallback text rather than the empty-data string
        // used for other rows.
        setTextOrEmpty(this.addressText, TextUtils.isEmpty(restaurantLocationName) ? "Address not available" : restaurantLocationName);
        setTextOrEmpty(this.currencyText, this.restaurant.getCurrency());
        // The " %" suffix means these two rows never fall back to the empty-data text.
        // showServiceDialog and showTaxDialog strip "%" and spaces to recover the number, so "5.5
        // %" becomes "5.5" again.
        setTextOrEmpty(this.taxText, this.restaurant.getTaxPer() + " %");
        setTextOrEmpty(this.serviceText, this.restaurant.getServicePer() + " %");
        setTextOrEmpty(this.paymentText, String.valueOf(this.restaurant.getPaymentMethod()));
        setTextOrEmpty(this.customerCountText, String.valueOf(this.restaurant.getCustomerCount()));
        setTextOrEmpty(this.reporterCountText, String.valueOf(this.restaurant.getReportCount()));
        setTextOrEmpty(this.branchText, this.restaurant.getBranch());
        setTextOrEmpty(this.messageText, this.restaurant.getMessage());
        String buzzButtonText = this.restaurant.getBuzzButtonText();
        TextView textView = this.buzzText;
        // An empty buzz text is replaced by "-", which is not empty, so setTextOrEmpty shows the
        // dash instead of the empty-data text; showBuzzDialog later seeds its input with that
        // dash.
        if (TextUtils.isEmpty(buzzButtonText)) {
            buzzButtonText = "-";
        }
        setTextOrEmpty(textView, buzzButtonText);
        // The working zone is turned into text by concatenation, and showQrRadiusDialog parses
        // this text back into an int.
        setTextOrEmpty(this.qrRadiusText, "" + this.restaurant.getWorkingZone());
        // Only the exact value "active" counts as enabled; any other value, null included, shows
        // Disabled in black.
        if ("active".equals(this.restaurant.getOrderEnable())) {
            setTextOrEmpty(this.orderStatusText, "Enabled");
            this.orderStatusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));
        } else {
            setTextOrEmpty(this.orderStatusText, "Disabled");
            this.orderStatusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
        ImageLoader.loadImage(getActivity(), this.logoImage, this.restaurant.getRestLogo(), false);
        ImageLoader.loadImage(getActivity(), this.coverImage, this.restaurant.getRestCoverLogo(), false);
        // Replaces the raw value written to paymentText above with a localized label. Anything
        // other than "online" or "both", null included, is shown as on-table, which matches index
        // 1 in showPaymentDialog.
        String paymentMethod = this.restaurant.getPaymentMethod();
        if ("online".equals(paymentMethod)) this.paymentText.setText(R.string.online);
        else if ("both".equals(paymentMethod)) this.paymentText.setText(R.string.on_table_online);
        else this.paymentText.setText(R.string.on_table);
        // The content becomes visible only after a profile has actually been bound.
        this.contentScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Writes str, or the empty-data string resource when str is null or empty.
     */
    private void setTextOrEmpty(TextView textView, String str) {
        if (TextUtils.isEmpty(str)) textView.setText(getString(R.string.empty_data));
        else textView.setText(str);
    }

    /**
     * Opens the list built by loadCurrencies. setCancelable(false) stops a back press or an
     * outside tap from dismissing the dialog. The chosen item goes to onCurrencySelected, which
     * asks for confirmation before anything is saved.
     */
    private void showCurrencyDialog() {
        // Dialog openers return early when getFragmentManager is null, which happens when the
        // fragment is not attached to a host.
        if (getFragmentManager() == null) {
            return;
        }
        CurrencyDialog currencyDialog = new CurrencyDialog();
        currencyDialog.setCurrencyListener(currencyItem -> onCurrencySelected(currencyItem));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUNDLE_KEY_CURRENCY_LIST", currencyList);
        currencyDialog.setArguments(bundle);
        currencyDialog.setCancelable(false);
        currencyDialog.show(getFragmentManager(), CurrencyDialog.class.getSimpleName());
    }

    /**
     * Opens the history-deletion dialog as cancelable. No listener or arguments are set here, so
     * no result comes back to this fragment.
     */
    private void showDeleteHistoryDialog() {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        DialogFragment dialogAlert = new DeleteHistoryDialog();
        dialogAlert.setCancelable(true);
        dialogAlert.show(fm, CustomerOptionsDialog.class.getSimpleName());
    }

    /**
     * Offers two ways to set the address: picking a point in a pushed LocationFragment, or using
     * the device's current location. Both routes end in updateAddress, which geocodes the point
     * and then calls applyLocation. pendingAddress is cleared first, so no draft from an earlier
     * pick remains.
     */
    private void showAddressDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        this.pendingAddress = null;
        LocationPickerDialog locationPickerDialog = new LocationPickerDialog();
        locationPickerDialog.setListener(new LocationPickerDialog.LocationPickerListener() {
            // Receives the LocationFragment's pick. A null location is ignored and the address
            // stays as it was; the Address argument is not used, because updateAddress geocodes
            // the point again.
            private void onLocationPicked(Location location, Address address) {
                if (location != null) {
                    RestaurantSettingsFragment.this.updateAddress(location);
                }
            }

            @Override
            public void onChoose() {
                // Pushes the picker into R.id.activity_settingsContainer with this fragment as its
                // parent; the picked point comes back through setPickListener to onLocationPicked.
                LocationFragment locationPickerFragment = new LocationFragment();
                BaseFragment activity = RestaurantSettingsFragment.this;
                locationPickerFragment.setPickListener((location, address) -> this.onLocationPicked(location, address));
                activity.pushFragment(R.id.activity_settingsContainer, activity, locationPickerFragment, false, false);
            }

            @Override
            public void onCurrentLocation() {
                // When the app already holds a last known location it is used directly, which
                // skips both the spinner and the location request.
                Location location = ShabApp.getInstance().getLastLocation();
                if (location != null) {
                    RestaurantSettingsFragment.this.updateAddress(location);
                    return;
                }
                // The callback is registered before fetchCurrentLocation is called, so it is
                // already in place when loading starts. onLoading shows the spinner, and both
                // success and error hide it.
                RestaurantSettingsFragment.this.registerListener(new ErrorHandler.LocationCallback() {
                    @Override
                    public void onLoading() {
                        RestaurantSettingsFragment.this.addressProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLocationReceived(Location location) {
                        // updateAddress starts the geocode first; the spinner is then hidden here
                        // and again by applyLocation once the geocode finishes.
                        RestaurantSettingsFragment.this.updateAddress(location);
                        RestaurantSettingsFragment.this.addressProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(String str) {
                        RestaurantSettingsFragment.this.addressProgress.setVisibility(View.INVISIBLE);
                    }
                });
                RestaurantSettingsFragment.this.fetchCurrentLocation();
            }
        });
        locationPickerDialog.show(getFragmentManager(), LocationPickerDialog.class.getSimpleName());
    }

    /**
     * Asks for confirmation before flipping order status. When orders are "active", the title,
     * message and button text describe disabling; otherwise an enabling title with an empty
     * message is used. Confirming calls toggleOrderStatus, which reads the current status again to
     * decide the new one.
     */
    private void showOrderStatusDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog dialogAlert = new ConfirmationDialog();
        String dialogTitle = getString(R.string.want_to_receive_notification);
        String szRightButtonTitle = getString(R.string.btn_eanbled);
        String szHint = "";
        if ("active".equals(this.restaurant.getOrderEnable())) {
            dialogTitle = getString(R.string.disable_order_status_title);
            szHint = getString(R.string.disable_order_status_message);
            szRightButtonTitle = getString(R.string.btn_disable);
        }
        dialogAlert.setListener(() -> this.toggleOrderStatus());
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", dialogTitle);
        arguments.putString("text", szHint);
        arguments.putString("hint", getString(R.string.name));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", szRightButtonTitle);
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Text dialogs are seeded with what the row currently shows, so a row holding the empty-data
     * string passes that string as the starting input. saveBranch later ignores a result that is
     * empty or unchanged.
     */
    private void showBranchDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog dialogAlert = new SetTextDialog();
        dialogAlert.setValueListener(this::saveBranch, SetTextDialog.InputKind.TEXT_NORMAL);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.message_set_branch_name));
        arguments.putString("text", branchText.getText().toString());
        arguments.putString("hint", getString(R.string.name));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Seeds the input with the row text, which is "-" when no buzz text is set; the result goes to
     * saveBuzzText.
     */
    private void showBuzzDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog dialogAlert = new SetTextDialog();
        dialogAlert.setValueListener(this::saveBuzzText, SetTextDialog.InputKind.TEXT_NORMAL);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.message_set_buzz_text));
        arguments.putString("text", buzzText.getText().toString());
        arguments.putString("hint", getString(R.string.name));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Opens a number picker of type MAX_PERSON whose result goes to saveMaxPersons. If the row
     * shows anything that is not all digits, such as the empty-data text, no selection is passed
     * and the picker starts at its own default.
     */
    private void showMaxPersonsDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        PickerDialog dialogAlert = new PickerDialog();
        dialogAlert.setupDialog(this::saveMaxPersons, PickerDialog.PickerType.MAX_PERSON);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.set_max_persons));
        // When the row holds a plain integer such as "4", the parsed value seeds the picker.
        String maxPersons = maxPersonsText.getText().toString();
        if (!maxPersons.isEmpty() && TextUtils.isDigitsOnly(maxPersons)) {
            arguments.putInt("selection", Integer.parseInt(maxPersons));
        }
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Uses the large text input kind and a description hint; the result goes to saveMessage, which
     * skips empty or unchanged text.
     */
    private void showMessageDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog dialogAlert = new SetTextDialog();
        dialogAlert.setValueListener(this::saveMessage, SetTextDialog.InputKind.TEXT_LARGE);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.message_set_message));
        arguments.putString("text", messageText.getText().toString());
        arguments.putString("hint", getString(R.string.description));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Same flow as the other text dialogs, using the large input kind and ending in saveName.
     */
    private void showNameDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog dialogAlert = new SetTextDialog();
        dialogAlert.setValueListener(this::saveName, SetTextDialog.InputKind.TEXT_LARGE);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.set_restarant_name));
        arguments.putString("text", nameText.getText().toString());
        arguments.putString("hint", getString(R.string.name));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Maps the stored method to the dialog index: "online" is 0, "both" is 2, and "onTable" or any
     * other value is 1. savePaymentMethod applies the same mapping in reverse, so the dialog's
     * option order must match it. showTypeDialog reuses this dialog class with selection type 1
     * instead of 0.
     */
    private void showPaymentDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SelectPaymentMethodDialog dialogAlert = new SelectPaymentMethodDialog();
        dialogAlert.setListener(this::savePaymentMethod);
        int selection = 1;
        if ("both".equals(this.restaurant.getPaymentMethod())) {
            selection = 2;
        } else if ("online".equals(this.restaurant.getPaymentMethod())) {
            selection = 0;
        }
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.select_payment_method));
        arguments.putInt("selection", selection);
        arguments.putInt("BUNDLE_KEY_SELECTION_TYPE", 0);
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Seeds the picker by parsing the radius row, which bindRestaurant fills from the working
     * zone, so "50" gives 50. The row must hold a plain integer at this point, because
     * Integer.parseInt throws NumberFormatException on any other text.
     */
    private void showQrRadiusDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        PickerDialog dialogAlert = new PickerDialog();
        dialogAlert.setupDialog(this::saveQrRadius, PickerDialog.PickerType.QR_SCAN_RADIUS);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.message_set_qr_scan_radius));
        arguments.putInt("selection", Integer.parseInt(qrRadiusText.getText().toString()));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Strips the percent sign and spaces from the row to seed the input, so "12.5 %" becomes
     * "12.5". Uses the TAX input kind with a "0.0" hint, and the result goes to saveService.
     */
    private void showServiceDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog dialogAlert = new SetTextDialog();
        dialogAlert.setValueListener(this::saveService, SetTextDialog.InputKind.TAX);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.service));
        arguments.putString("text", serviceText.getText().toString().replace("%", "").replace(" ", ""));
        arguments.putString("hint", "0.0");
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Same as showServiceDialog, but for the tax row, and the result goes to saveTax.
     */
    private void showTaxDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog dialogAlert = new SetTextDialog();
        dialogAlert.setValueListener(this::saveTax, SetTextDialog.InputKind.TAX);
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.tax));
        arguments.putString("text", taxText.getText().toString().replace("%", "").replace(" ", ""));
        arguments.putString("hint", "0.0");
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Maps the stored type to the dialog index: "codes" is 2, "rooms" is 1, and "tables" or any
     * other value is 0, which is the reverse of saveType.
     */
    private void showTypeDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SelectPaymentMethodDialog dialogAlert = new SelectPaymentMethodDialog();
        dialogAlert.setListener(value -> saveType(value));
        int selection = 0;
        if ("codes".equals(this.restaurant.getType())) {
            selection = 2;
        } else if ("rooms".equals(this.restaurant.getType())) {
            selection = 1;
        }
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.select_type));
        arguments.putInt("selection", selection);
        arguments.putInt("BUNDLE_KEY_SELECTION_TYPE", 1);
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Cancels any running geocode first, so only the newest point can reach applyLocation. The
     * task runs on AsyncTask.THREAD_POOL_EXECUTOR instead of the default serial executor, so it
     * does not wait behind other AsyncTasks. Without a connection it only hides the address
     * spinner.
     */
    private void updateAddress(Location location) {
        cancelGeocode();
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            GeocodeTask task = new GeocodeTask(location);
            this.geocodeTask = task;
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.addressProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the profile through ProfileLoader. Both callbacks stop the refresh spinner and enable
     * pull-to-refresh, which initViews keeps disabled until this first load finishes. A non-null
     * profile reveals the three hidden rows and is saved to preferences before bindRestaurant
     * runs, because bindRestaurant rereads the profile from there. Callbacks do nothing once the
     * fragment is detached.
     */
    private void fetchRestaurant() {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            ProfileLoader restaurantFetcher = new ProfileLoader(new ApiCallback<ProfileResponse>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (RestaurantSettingsFragment.this.isAdded()) {
                        if (RestaurantSettingsFragment.this.refreshLayout.isRefreshing()) {
                            RestaurantSettingsFragment.this.refreshLayout.setRefreshing(false);
                        }
                        RestaurantSettingsFragment.this.refreshLayout.setEnabled(true);
                        // The error text is shown only when handleError returns true.
                        if (RestaurantSettingsFragment.this.handleError(errorCode, errorMessage)) {
                            DialogUtils.showMessage(RestaurantSettingsFragment.this.getActivity(), RestaurantSettingsFragment.this.getView(), true, errorMessage);
                        }
                    }
                }

                @Override
                public void onSuccess(Response<ApiResponse<ProfileResponse>> response) {
                    if (RestaurantSettingsFragment.this.isAdded()) {
                        if (RestaurantSettingsFragment.this.refreshLayout.isRefreshing()) {
                            RestaurantSettingsFragment.this.refreshLayout.setRefreshing(false);
                        }
                        RestaurantSettingsFragment.this.refreshLayout.setEnabled(true);
                        ApiResponse<ProfileResponse> apiResponse = response.body();
                        // A null data payload leaves restaurant null, and the screen keeps
                        // whatever was bound before.
                        RestaurantSettingsFragment.this.restaurant = apiResponse.getData();
                        if (RestaurantSettingsFragment.this.restaurant != null) {
                            RestaurantSettingsFragment.this.maxPersonsLayout.setVisibility(View.VISIBLE);
                            RestaurantSettingsFragment.this.paymentLayout.setVisibility(View.VISIBLE);
                            RestaurantSettingsFragment.this.orderStatusLayout.setVisibility(View.VISIBLE);
                            AppPreferences.getInstance().saveRestaurant(RestaurantSettingsFragment.this.restaurant);
                            RestaurantSettingsFragment.this.bindRestaurant();
                        }
                    }
                }
            });
            this.restaurantFetcher = restaurantFetcher;
            restaurantFetcher.loadProfile();
        } else {
            // Offline: the refresh spinner is stopped and the gesture is enabled again, so the
            // user can pull to retry.
            this.refreshLayout.setRefreshing(false);
            this.refreshLayout.setEnabled(true);
        }
    }

    /**
     * Uploads a chosen image as the logo ("Photo") or the cover ("CoverPhoto"), passing the
     * current image URL together with the new file path. A blocking progress dialog is shown while
     * it runs. On success, the returned file path is stored in preferences under its own key and
     * loaded into the matching view, and then bindRestaurant runs. For any other imageType the
     * uploader is built but upload is never called.
     */
    private void uploadImage(String imagePath, String imageType) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            ImageUploader imageUploader = new ImageUploader(new ApiCallback<ItemFileResponse>() {
                @Override
                public void onStart() {
                    LoadingDialogManager.getInstance().showProgress(RestaurantSettingsFragment.this.getContext(), false);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (RestaurantSettingsFragment.this.isAdded()) {
                        // The progress dialog is dismissed here only when handleError returns
                        // true.
                        if (RestaurantSettingsFragment.this.handleError(errorCode, errorMessage)) {
                            LoadingDialogManager.getInstance().dismiss();
                            DialogUtils.showMessage(RestaurantSettingsFragment.this.getActivity(), RestaurantSettingsFragment.this.getView(), true, errorMessage);
                        }
                    }
                }

                @Override
                public void onSuccess(Response<ApiResponse<ItemFileResponse>> response) {
                    if (RestaurantSettingsFragment.this.isAdded()) {
                        LoadingDialogManager.getInstance().dismiss();
                        ApiResponse<ItemFileResponse> apiResponse = response.body();
                        apiResponse.getSettings();
                        ItemFileResponse itemFileResponse = apiResponse.getData();
                        if (itemFileResponse != null) {
                            if (imageType.equals("Photo")) {
                                AppPreferences.getInstance().putValue("restaurantImageUrl", itemFileResponse.getFilePath());
                                ImageLoader.loadImage(RestaurantSettingsFragment.this.getActivity(), RestaurantSettingsFragment.this.logoImage, itemFileResponse.getFilePath(), true);
                            } else if (imageType.equals("CoverPhoto")) {
                                AppPreferences.getInstance().putValue("restaurantCoverImageUrl", itemFileResponse.getFilePath());
                                ImageLoader.loadImage(RestaurantSettingsFragment.this.getActivity(), RestaurantSettingsFragment.this.coverImage, itemFileResponse.getFilePath(), true);
                            }
                            // Re-binds the remaining rows from the cached profile after the image
                            // view has been set from the new path.
                            RestaurantSettingsFragment.this.bindRestaurant();
                        }
                    }
                }
            });
            if (imageType.equals("Photo")) {
                imageUploader.upload(ImageUploader.ImageType.REST_LOGO, "", this.restaurant.getRestLogo(), imagePath, "", "", false, null, false);
            } else if (imageType.equals("CoverPhoto")) {
                imageUploader.upload(ImageUploader.ImageType.REST_COVER_LOGO, "", this.restaurant.getRestCoverLogo(), imagePath, "", "", false, null, false);
            }
        }
    }

    /**
     * Sends one field through FieldUpdater. The request holds only that field's values, and field
     * is captured by the callback, so the reply is merged under the same field that was requested.
     * A blocking progress dialog covers the request. On success with a non-null reply, the field
     * is merged into restaurant, the whole object is cached and the screen is re-bound, which also
     * overwrites the text the save method set in advance.
     */
    private void updateRestaurant(ProfileResponse restaurantRequest, FieldUpdater.RestaurantField field) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            FieldUpdater update = new FieldUpdater(new EntityCallback<ProfileResponse>() {
                @Override
                public void onStart() {
                    LoadingDialogManager.getInstance().showProgress(RestaurantSettingsFragment.this.getContext(), false);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (RestaurantSettingsFragment.this.isAdded()) {
                        if (RestaurantSettingsFragment.this.handleError(errorCode, errorMessage)) {
                            LoadingDialogManager.getInstance().dismiss();
                            DialogUtils.showMessage(RestaurantSettingsFragment.this.getActivity(), RestaurantSettingsFragment.this.getView(), true, errorMessage);
                        }
                    }
                }

                @Override
                public void onSuccess(ProfileResponse restaurantResponse) {
                    if (RestaurantSettingsFragment.this.isAdded()) {
                        LoadingDialogManager.getInstance().dismiss();
                        if (restaurantResponse != null) {
                            RestaurantSettingsFragment.this.applyRestaurantChange(restaurantResponse, field);
                            AppPreferences.getInstance().saveRestaurant(RestaurantSettingsFragment.this.restaurant);
                            RestaurantSettingsFragment.this.bindRestaurant();
                        }
                    }
                }
            });
            this.restaurantUpdater = update;
            update.update(restaurantRequest, field);
        }
    }

    /**
     * Cancels the stored task only while it is pending or running. cancel(true) may interrupt the
     * background thread, and a cancelled AsyncTask calls onCancelled instead of onPostExecute, so
     * its result never reaches applyLocation.
     */
    private void cancelGeocode() {
        if (this.geocodeTask != null && (this.geocodeTask.getStatus() == AsyncTask.Status.RUNNING || this.geocodeTask.getStatus() == AsyncTask.Status.PENDING)) {
            this.geocodeTask.cancel(true);
        }
    }

    /**
     * The confirmation text is formatted with the chosen code, for example "EUR". Confirming is
     * the only path to saveCurrency, and onClick opens the currency dialog only while no currency
     * is set.
     */
    private void confirmCurrency(String currencyCode, String currencySymbol) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog dialogAlert = new ConfirmationDialog();
        dialogAlert.setListener(()->{
            this.saveCurrency(currencyCode, currencySymbol);
        });
        Bundle arguments = new Bundle();
        arguments.putString("dialogTitle", getString(R.string.confirm_your_currency));
        arguments.putString("text", getString(R.string.You_have_selected_will_not_able_change_later, currencyCode));
        arguments.putString("hint", getString(R.string.name));
        arguments.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        arguments.putString("rightButtonTitle", getString(R.string.confirm));
        dialogAlert.setArguments(arguments);
        dialogAlert.show(fm, null);
    }

    /**
     * Sends code and symbol together under CURRENCY, which are the two properties
     * applyRestaurantChange copies back from the reply.
     */
    private void saveCurrency(String currencyCode, String currencySymbol) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            ProfileResponse request = new ProfileResponse();
            request.setCurrency(currencyCode);
            request.setCurrencySymbol(currencySymbol);
            updateRestaurant(request, FieldUpdater.RestaurantField.CURRENCY);
        }
    }

    /**
     * Formats the picked time with the picker's "h:mm a" US format, so 21:30 becomes "9:30 PM".
     * The string is shown at once and sent as TIME_CLOSE.
     */
    private void saveClosingTime(SimpleDateFormat simpleDateFormat, Date date) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            String sz = simpleDateFormat.format(date);
            closingTimeText.setText(sz);
            ProfileResponse request = new ProfileResponse();
            request.setClosingTime(sz);
            updateRestaurant(request, FieldUpdater.RestaurantField.TIME_CLOSE);
        }
    }

    /**
     * Same as saveClosingTime, but it writes the opening row and sends TIME_OPEN.
     */
    private void saveOpeningTime(SimpleDateFormat simpleDateFormat, Date date) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            String sz = simpleDateFormat.format(date);
            openingTimeText.setText(sz);
            ProfileResponse request = new ProfileResponse();
            request.setOpeningTime(sz);
            updateRestaurant(request, FieldUpdater.RestaurantField.TIME_OPEN);
        }
    }

    private void onCurrencySelected(CurrencyItem currencyItem) {
        confirmCurrency(currencyItem.getCurrencyCode(), currencyItem.getCurrencySymbol());
    }

    /**
     * Only "inactive" becomes "active"; every other stored value, including "active" and null,
     * becomes "inactive".
     */
    private void toggleOrderStatus() {
        String orderEnable;
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            ProfileResponse request = new ProfileResponse();
            if ("inactive".equals(this.restaurant.getOrderEnable())) {
                orderEnable = "active";
            } else {
                orderEnable = "inactive";
            }
            request.setOrderEnable(orderEnable);
            updateRestaurant(request, FieldUpdater.RestaurantField.ORDER_STATUS);
        }
    }

    /**
     * Ignores input that is empty or equal to the stored branch, so saving unchanged text sends
     * nothing. The row is updated before the request, and bindRestaurant rewrites it when the
     * update succeeds.
     */
    private void saveBranch(String str) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (!TextUtils.isEmpty(str) && !str.equals(this.restaurant.getBranch())) {
                this.branchText.setText(str);
                ProfileResponse request = new ProfileResponse();
                request.setBranch(str);
                updateRestaurant(request, FieldUpdater.RestaurantField.BRANCH);
            }
        }
    }

    /**
     * Same rule as saveBranch: empty text or text equal to the stored buzz text is ignored.
     */
    private void saveBuzzText(String str) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (!TextUtils.isEmpty(str) && !str.equals(this.restaurant.getBuzzButtonText())) {
                this.buzzText.setText(str);
                ProfileResponse request = new ProfileResponse();
                request.setBuzzButtonText(str);
                updateRestaurant(request, FieldUpdater.RestaurantField.BUZZ_TEXT);
            }
        }
    }

    /**
     * Sends the count as a string, so 6 becomes "6". There is no check against the current value,
     * so saving the same number still sends a request.
     */
    private void saveMaxPersons(int maxPersonCount) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            String value = String.valueOf(maxPersonCount);
            this.maxPersonsText.setText(value);
            ProfileResponse request = new ProfileResponse();
            request.setMaximumPersonOnTable(value);
            updateRestaurant(request, FieldUpdater.RestaurantField.MAX_PERSON);
        }
    }

    /**
     * Empty text or text equal to the stored message is ignored; otherwise the row changes at once
     * and a MESSAGE update is sent.
     */
    private void saveMessage(String str) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (!TextUtils.isEmpty(str) && !str.equals(this.restaurant.getMessage())) {
                this.messageText.setText(str);
                ProfileResponse request = new ProfileResponse();
                request.setMessage(str);
                updateRestaurant(request, FieldUpdater.RestaurantField.MESSAGE);
            }
        }
    }

    /**
     * Empty text or text equal to the stored name is ignored; otherwise the row changes at once
     * and a NAME update is sent.
     */
    private void saveName(String str) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (!TextUtils.isEmpty(str) && !str.equals(this.restaurant.getRestaurantName())) {
                this.nameText.setText(str);
                ProfileResponse request = new ProfileResponse();
                request.setRestaurantName(str);
                updateRestaurant(request, FieldUpdater.RestaurantField.NAME);
            }
        }
    }

    /**
     * Reverse of showPaymentDialog's mapping: 1 is "onTable", 0 is "online", and any other index
     * is "both". The localized label is set before the request is sent.
     */
    private void savePaymentMethod(int i) {
        String paymentMethod;
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (i == 1) {
                this.paymentText.setText(R.string.on_table);
                paymentMethod = "onTable";
            } else if (i == 0) {
                this.paymentText.setText(R.string.online);
                paymentMethod = "online";
            } else {
                this.paymentText.setText(R.string.on_table_online);
                paymentMethod = "both";
            }
            ProfileResponse request = new ProfileResponse();
            request.setPaymentMethod(paymentMethod);
            updateRestaurant(request, FieldUpdater.RestaurantField.PAYMENT_METHOD);
        }
    }

    /**
     * Sent as the int working zone with no comparison against the current value; the row shows the
     * plain number that showQrRadiusDialog later parses.
     */
    private void saveQrRadius(int i) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            ProfileResponse request = new ProfileResponse();
            request.setWorkingZone(i);
            this.qrRadiusText.setText(String.valueOf(i));
            updateRestaurant(request, FieldUpdater.RestaurantField.WORKING_ZONE);
        }
    }

    /**
     * Empty input is ignored. Otherwise the raw text is sent unchanged and shown with a suffix,
     * where %% in the format gives a literal percent sign, so "7" is displayed as "7 %".
     */
    private void saveService(String value) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (!TextUtils.isEmpty(value)) {
                this.serviceText.setText(String.format("%s %%", value));
                ProfileResponse request = new ProfileResponse();
                request.setServicePer(value);
                updateRestaurant(request, FieldUpdater.RestaurantField.SERVICE);
            }
        }
    }

    /**
     * Same as saveService, but for the tax row and the TAX field.
     */
    private void saveTax(String value) {
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (!TextUtils.isEmpty(value)) {
                this.taxText.setText(String.format("%s %%", value));
                ProfileResponse request = new ProfileResponse();
                request.setTaxPer(value);
                updateRestaurant(request, FieldUpdater.RestaurantField.TAX);
            }
        }
    }

    /**
     * Maps the dialog index to a type: 2 is "codes", 1 is "rooms", and any other index is
     * "tables".
     */
    private void saveType(int i) {
        String type;
        if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (i == 2) {
                 type = "codes";
            } else if (i == 1) {
                 type = "rooms";
            } else {
                 type = "tables";
            }
            ProfileResponse request = new ProfileResponse();
            request.setType(type);
            updateRestaurant(request, FieldUpdater.RestaurantField.TYPE);
        }
    }

    /**
     * Fills currencyList synchronously from CurrencyUtils; initViews calls it before any row can
     * be tapped.
     */
    private void loadCurrencies() {
        this.currencyList = CurrencyUtils.getCurrencyList(getActivity());
    }

    /**
     * Opens the image picker with the chosen width. When a non-empty path comes back and a
     * connection exists, the image is uploaded under the given type, so the type decides both the
     * width and which image is replaced.
     */
    private void pickImage(String type) {
        if (getFragmentManager() == null) {
            return;
        }

        // Cover images are requested at a larger size than the logo
        int width = 200;
        if (type.equals("CoverPhoto")) {
            width = 500;
        }

        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        imagePickerDialog.setup(new ImagePickerDialog.ImagePickerListener() {
            @Override
            public void onCameraCaptured(String imagePath) {

            }

            @Override
            public void onImageChosen(String imagePath, boolean isCamera) {
                if (NetworkUtils.checkConnection(getActivity(), true, true, true)) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        uploadImage(imagePath, type);
                    }
                }
            }
        }, false, width);
        imagePickerDialog.show(getFragmentManager(), ImagePickerDialog.class.getSimpleName());
    }

    /**
     * Locale.setDefault changes the default locale for the whole process, not only this picker,
     * and GeocodeTask later builds its Geocoder with that default. The dialog is seeded with the
     * current time in "h:mm a", for example "3:05 PM", not with the stored closing time. The same
     * format instance is captured by the listener, so the saved string uses this exact pattern.
     */
    private void showClosingTimePicker() {
        if (getFragmentManager() == null) {
            return;
        }
        Locale.setDefault(Locale.US);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        String szDate = simpleDateFormat.format(new Date());
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        timePickerDialog.setTimeListener((date) -> {
            this.saveClosingTime(simpleDateFormat, date);
        }, szDate, false);
        timePickerDialog.show(getFragmentManager(), TimePickerDialog.class.getSimpleName());
    }

    /**
     * Same flow as showClosingTimePicker, ending in saveOpeningTime.
     */
    private void showOpeningTimePicker() {
        if (getFragmentManager() == null) {
            return;
        }
        Locale.setDefault(Locale.US);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a", Locale.US);
        String szDate = simpleDateFormat.format(new Date());
        TimePickerDialog timePickerDialog = new TimePickerDialog();
        timePickerDialog.setTimeListener((date) -> {
            this.saveOpeningTime(simpleDateFormat, date);
        }, szDate, false);
        timePickerDialog.show(getFragmentManager(), TimePickerDialog.class.getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the latest fetch, update and geocode task are held in fields, so only those are
        // cancelled here.
        cancelGeocode();
        if (this.restaurantFetcher != null) {
            this.restaurantFetcher.cancel();
        }
        if (this.restaurantUpdater != null) {
            this.restaurantUpdater.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restaurant_settings;
    }

    /**
     * Empty; pull-to-refresh is wired straight to fetchRestaurant in initViews.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Looks up the views, then decides which rows respond to taps. In direct sign-up mode the
     * disable layout is dimmed and only the name row is clickable. Otherwise the operational rows
     * are always clickable and the detail rows only for owners. Then the server-backed rows are
     * hidden, the cached profile is bound, currencies are loaded and a fresh fetch starts.
     */
    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.restaurant_settings));
        this.maxPersonsLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llMaxPersonsOfTable);
        this.paymentLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llPaymentMethods);
        this.orderStatusLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llOrderStatus);
        LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llName);
        LinearLayout openingTimeLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llTimeOpening);
        LinearLayout closingTimeLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llTimeClosing);
        LinearLayout currencyLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llCurrency);
        LinearLayout taxLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llTax);
        LinearLayout serviceLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llService);
        LinearLayout addressLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llAddress);
        LinearLayout typeLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llType);
        LinearLayout branchLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llBranch);
        LinearLayout messageLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llMessage);
        this.addressProgress = (ProgressBar) view.findViewById(R.id.fragment_restaurant_settings_pbAddress);
        this.addressText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvAddress);
        this.contentScroll = (ScrollView) view.findViewById(R.id.fragment_restaurant_settings_svMain);
        this.typeText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvType);
        this.deleteHistoryLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llDeleteHistory);
        this.qrScanLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llQRScanRadius);
        this.buzzLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llBuzzText);
        this.qrRadiusText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvQRScanRadius);
        this.buzzText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvBuzzText);
        this.logoImage = (SimpleDraweeView) view.findViewById(R.id.fragment_restaurant_settings_llImage);
        this.coverImage = (SimpleDraweeView) view.findViewById(R.id.fragment_restaurant_settings_llCoverImage);
        this.nameText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvName);
        this.taxText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvTax);
        this.serviceText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvService);
        this.openingTimeText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvTimeOpening);
        this.closingTimeText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvTimeClosing);
        this.paymentText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvPaymentMethods);
        this.maxPersonsText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvMaxPersonsOfTable);
        this.currencyText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvCurrency);
        this.orderStatusText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvOrderStatus);
        this.customerCountText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvCustomers);
        this.reporterCountText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvReporters);
        this.branchText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvBranch);
        this.messageText = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvMessage);
        this.maxPersonsLabel = (TextView) view.findViewById(R.id.fragment_restaurant_settings_tvLblMaxPersonsOfTable);
        this.maxPersonsLabel.setText(AppUtils.localizeTableLabel(getString(R.string.maximum_persons_for_one_table)));
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_restaurant_settings_swLayout);
        this.refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        this.refreshLayout.setOnRefreshListener(() -> fetchRestaurant());
        // Stays disabled until a fetchRestaurant callback enables it, so a pull cannot start a
        // second load while the first one is still running.
        this.refreshLayout.setEnabled(false);
        if (AppPreferences.getInstance().isDirectSignUp()) {
            LinearLayout disableLayout = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llDisableLayout);
            // Alpha 0.3 only dims the group visually; its rows are blocked because they get no
            // click listener.
            disableLayout.setAlpha(0.3F);
            nameLayout.setOnClickListener(this);
        } else {
            this.maxPersonsLayout.setOnClickListener(this);
            this.paymentLayout.setOnClickListener(this);
            this.orderStatusLayout.setOnClickListener(this);
            this.deleteHistoryLayout.setOnClickListener(this);
            this.qrScanLayout.setOnClickListener(this);
            this.buzzLayout.setOnClickListener(this);
            // Only owners may edit the restaurant details; others see them dimmed
            if (AppPreferences.getInstance().isOwner()) {
                nameLayout.setOnClickListener(this);
                openingTimeLayout.setOnClickListener(this);
                closingTimeLayout.setOnClickListener(this);
                currencyLayout.setOnClickListener(this);
                taxLayout.setOnClickListener(this);
                serviceLayout.setOnClickListener(this);
                addressLayout.setOnClickListener(this);
                typeLayout.setOnClickListener(this);
                branchLayout.setOnClickListener(this);
                messageLayout.setOnClickListener(this);
                this.logoImage.setOnClickListener(this);
                this.coverImage.setOnClickListener(this);
            } else {
                LinearLayout noAccessLayout1 = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llNoAccess1);
                LinearLayout noAccessLayout2 = (LinearLayout) view.findViewById(R.id.fragment_restaurant_settings_llNoAccess2);
                noAccessLayout1.setAlpha(0.3F);
                noAccessLayout2.setAlpha(0.3F);
            }
        }
        // Hidden whichever branch ran above. Only a successful fetchRestaurant shows them again,
        // even when bindRestaurant below has already filled them from the cache.
        this.maxPersonsLayout.setVisibility(View.GONE);
        this.paymentLayout.setVisibility(View.GONE);
        this.orderStatusLayout.setVisibility(View.GONE);
        this.addressProgress.setVisibility(View.INVISIBLE);
        this.contentScroll.setVisibility(View.GONE);
        // Binding the cache first shows saved data straight away while the network fetch runs.
        bindRestaurant();
        setProgressVisible(false);
        loadCurrencies();
        fetchRestaurant();
    }

    /**
     * Sends each row tap to its dialog. The throttle uses elapsedRealtime, so wall-clock changes
     * do not affect it: a tap accepted at 5000 ms blocks further taps until 6000 ms. Both image
     * views share pickImage; imageType defaults to "Photo" and is switched to "CoverPhoto" for the
     * cover.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignore clicks within one second of the previous one
        if (SystemClock.elapsedRealtime() - this.lastClickTime >= 1000) {
            this.lastClickTime = SystemClock.elapsedRealtime();
            String imageType = "Photo";

            switch (view.getId()) {
                case R.id.fragment_restaurant_settings_llAddress:
                    showAddressDialog();
                    return;
                case R.id.fragment_restaurant_settings_llBranch:
                    showBranchDialog();
                    return;
                case R.id.fragment_restaurant_settings_llBuzzText:
                    showBuzzDialog();
                    return;
                case R.id.fragment_restaurant_settings_llCoverImage:
                    imageType = "CoverPhoto";
                    pickImage(imageType);
                    return;
                case R.id.fragment_restaurant_settings_llCurrency:
                    // The currency can only be chosen while none is set yet
                    if (TextUtils.isEmpty(this.restaurant.getCurrency()) || this.restaurant.getCurrency().equals("#")) {
                        showCurrencyDialog();
                        return;
                    }
                    return;
                case R.id.fragment_restaurant_settings_llDeleteHistory:
                    showDeleteHistoryDialog();
                    return;
                case R.id.fragment_restaurant_settings_llImage:
                    pickImage(imageType);
                    return;
                case R.id.fragment_restaurant_settings_llMaxPersonsOfTable:
                    showMaxPersonsDialog();
                    return;
                case R.id.fragment_restaurant_settings_llMessage:
                    showMessageDialog();
                    return;
                case R.id.fragment_restaurant_settings_llName:
                    showNameDialog();
                    return;
                case R.id.fragment_restaurant_settings_llOrderStatus:
                    showOrderStatusDialog();
                    return;
                case R.id.fragment_restaurant_settings_llPaymentMethods:
                    showPaymentDialog();
                    return;
                case R.id.fragment_restaurant_settings_llQRScanRadius:
                    showQrRadiusDialog();
                    return;
                case R.id.fragment_restaurant_settings_llService:
                    showServiceDialog();
                    return;
                case R.id.fragment_restaurant_settings_llTax:
                    showTaxDialog();
                    return;
                case R.id.fragment_restaurant_settings_llTimeClosing:
                    showClosingTimePicker();
                    return;
                case R.id.fragment_restaurant_settings_llTimeOpening:
                    showOpeningTimePicker();
                    return;
                case R.id.fragment_restaurant_settings_llType:
                    showTypeDialog();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Plain holder for the address parts passed to applyLocation; its package-private fields are
     * filled directly.
     */
    class AddressDraft {
        String country;
        String city;
        String state;
        String locationName;
        Location location;
    }

    /**
     * Reverse-geocodes one Location off the main thread and hands the result to applyLocation on
     * the main thread. As an inner class it holds the fragment and calls its methods directly,
     * which is the pattern the lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    class GeocodeTask extends AsyncTask<Void, Void, Address> {
        private Location location;

        GeocodeTask(Location location) {
            this.location = location;
        }

        /**
         * Asks the platform Geocoder for at most one address at the stored coordinates. A null
         * location, an empty result or any exception, such as an IOException from the geocoding
         * service, all yield null, which onPostExecute turns into empty address parts.
         */
        @Override
        protected Address doInBackground(Void... voidArr) {
            try {
                // Uses the default locale, which becomes US after a time picker has been opened in
                // this process.
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                Location target = this.location;
                if (target == null) {
                    return null;
                }
                List<Address> fromLocation = geocoder.getFromLocation(target.getLatitude(), this.location.getLongitude(), 1);
                if (fromLocation == null || fromLocation.size() == 0) {
                    return null;
                }
                return fromLocation.get(0);
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread. A found address gives the country name, the admin area as
         * state, the locality as city, and all address lines joined by the system line separator
         * as the name. With no address every part stays empty, but the coordinates are still sent
         * through applyLocation. Null parts from the Address are sent as empty strings there.
         */
        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);
            String country = "";
            String addressLines = "";
            String locality = "";
            String adminArea = "";
            if (address != null) {
                country = address.getCountryName();
                locality = address.getLocality();
                adminArea = address.getAdminArea();
                ArrayList arrayList = new ArrayList();
                // getMaxAddressLineIndex returns the last index, or -1 when there are no lines, so
                // the inclusive bound reads every line and skips the loop entirely when there are
                // none.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    arrayList.add(address.getAddressLine(i));
                }
                addressLines = TextUtils.join(System.getProperty("line.separator"), arrayList);
            }
            applyLocation(country, adminArea, locality, addressLines, this.location);
        }

        /**
         * Runs on the main thread and makes the address spinner visible for each progress update.
         */
        @Override
        protected void onProgressUpdate(Void... voidArr) {
            super.onProgressUpdate(voidArr);
            addressProgress.setVisibility(View.VISIBLE);
        }
    }
}
