/*
 * Loads a restaurant's delivery and pickup settings from a remote service, shows them on one
 * scrolling screen, and sends each edit back as a partial update. initViews finds the views, wires
 * the listeners and starts loadSettings, and onResume calls loadSettings again. A successful fetch
 * stores the reply in restaurantSettings, and bindSettings pushes it into the switches, texts,
 * auto-tracking row and range list. Every edit, whether from a switch, a text dialog, the range
 * dialog, the range menu or the auto-tracking screen, builds a fresh RestaurantInfo2 holding one
 * changed field and passes it to saveSettings. A successful save rebinds the whole screen from the
 * server's reply. The deliveryRanges list is shared with DeliveryRangeAdapter and edited in place,
 * and an extra row with view type 1 is kept just before the last range.
 */
package app.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.DeliveryRangeAdapter;
import app.dialog.DeliveryPriceDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.QrCodeDialog;
import app.dialog.SetTextDialog;
import app.qrcode.QrCodeUtils;
import app.remote.api.CategoryListRequest;
import app.remote.api.OrderStatusUpdater;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.Views.NonScrollListView;
import com.jalriza.shabrest.activity.AutoTracking;
import com.jalriza.shabrest.model.response.PriceRange;
import com.jalriza.shabrest.model.response.RestaurantInfo2;

import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import retrofit2.Response;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class DeliverySettingsFragment extends BaseFragment implements DeliveryRangeAdapter.RangeClickListener {
    /**
     * Elapsed-realtime time of the last click that onClick accepted. Any click less than 1000 ms
     * after it is dropped. It starts at 0, so the first click always passes.
     */
    private long lastClickTime = 0;
    /**
     * Last settings received from the server; it stays null until a load succeeds. The switch
     * handlers, dialogs and save methods read it, so they expect a successful load to have
     * happened first.
     */
    private RestaurantInfo2 restaurantSettings;
    private TextView statusText;
    private LinearLayout topStatusLayout;
    /**
     * Current range rows shown by the adapter. Entries with view type 0 are real price ranges, and
     * the entry with view type 1 is placeholderRange. Changes made in place appear on screen once
     * notifyDataSetChanged is called.
     */
    private List<PriceRange> deliveryRanges;
    private SwitchCompat activeSwitch;
    private SwitchCompat pickupSwitch;
    private TextView workingZoneText;
    private TextView minOrderText;
    private NumberFormat priceFormat;
    /**
     * The extra row that addPlaceholderRange inserts. It is found and removed through the list's
     * contains and remove methods, and saveSettings strips it before anything is sent.
     */
    private PriceRange placeholderRange;
    private NonScrollListView rangeListView;
    /**
     * Both request objects are kept in fields so cancelRequests can cancel the most recent load
     * and the most recent save.
     */
    private CategoryListRequest settingsRequest;
    private OrderStatusUpdater settingsSaver;
    private DeliveryRangeAdapter rangeAdapter;
    /**
     * The QR image drawn in initViews; onDestroy recycles it.
     */
    private Bitmap qrBitmap;private TextView pickupChargeText;
    private String restaurantName;
    private TextView autoOrderText;
    private RelativeLayout autoOrderRow;
    private CheckBox autoPrepareCheckBox;
    /**
     * Set to true around the programmatic uncheck in bindSettings so the checkbox listener skips
     * its save request.
     */
    private boolean bindingAutoTracking;
    private TextView autoTrackingStatus;
    private RelativeLayout pickupChargeRow,dummyRow;
    private LinearLayout pickupMainLayout,deliveryMainLayout;
    private ScrollView scrollView;

    /**
     * Held in a field so bindActive can detach it and attach it again around setChecked.
     */
    private final SwitchCompat.OnCheckedChangeListener activeListener=(buttonView, isChecked) -> {
        DeliverySettingsFragment.this.onActiveChanged(buttonView, isChecked);
    };
    private final SwitchCompat.OnCheckedChangeListener pickupListener=(buttonView, isChecked) -> {
        DeliverySettingsFragment.this.onPickupChanged(buttonView, isChecked);
    };

    /**
     * Opens the auto-tracking screen with the current preparing time and team phone, and
     * onActivityResult handles the reply. It reads restaurantSettings, so settings must already be
     * loaded.
     */
    private void openAutoTracking(){
        Intent i = new Intent(getActivity(), AutoTracking.class);
        if(restaurantSettings.getDeliveryPreparingTime()!=0){
             i.putExtra("BUNDLE_IS_PreparingTime",restaurantSettings.getDeliveryPreparingTime());
        }else{
            i.putExtra("BUNDLE_IS_PreparingTime",0);
        }
        // A null or whitespace-only phone is sent as an empty string, so the phone extra is never
        // null.
        if(restaurantSettings.getDeliveryTeamPhone()!=null && !restaurantSettings.getDeliveryTeamPhone().trim().equals("")){
            i.putExtra("BUNDLE_IS_AutoTracking_phone",restaurantSettings.getDeliveryTeamPhone());
        }else{
            i.putExtra("BUNDLE_IS_AutoTracking_phone","");
        }

        // Request code 2 is the value that onActivityResult matches.
        startActivityForResult(i,2);
    }



    public DeliverySettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Inserts a new placeholder row just before the last range. It skips the insert when the list
     * is null, when the list holds fewer than two entries, or when the current placeholder is
     * already in the list. For example, [A, B, C] becomes [A, B, placeholder, C], and [A, B]
     * becomes [A, placeholder, B].
     */
    private void addPlaceholderRange() {
        //make sure all conditions apply
        if (deliveryRanges == null) {
            //there's nothing to work with
            return;
        }
        if (deliveryRanges.size() < 2) {
            //fewer than two ranges, no placeholder is needed
            return;
        }
        if (deliveryRanges.contains(placeholderRange)) {
            //placeholder already exists
            return;
        }
        // Inserting at size minus 1 keeps the final range in the last slot. showRangeMenu and
        // showRangeDialog treat that last index as the final range.
        int defaultRangeIndex = deliveryRanges.size() - 1;
        placeholderRange = new PriceRange();
        placeholderRange.setViewType(1);
        deliveryRanges.add(defaultRangeIndex, placeholderRange);
    }

    /**
     * Hides the content, the empty view and the progress view, then fetches the settings. The
     * request's callbacks switch progress and the empty view, and a successful reply is bound to
     * the screen.
     */
    private void loadSettings() {
        scrollView.setVisibility(View.GONE);
        //hide empty view initially before doing anything
        setEmptyViewVisible(false);
        //hide progress view as well
        setProgressVisible(false);
        //make sure you're connected
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            // When offline, the empty view is shown and no request is made.
            setProgressVisible(false);
            setEmptyViewVisible(true);
            return;
        }
        // Replaces any earlier request in the field, so cancelRequests cancels only the newest
        // load.
        settingsRequest = new CategoryListRequest(new ApiCallback<RestaurantInfo2>() {
            @Override
            public void onStart() {
                setProgressVisible(true);
                setEmptyViewVisible(false);
            }

            @Override
            public void onError(int parseHttpErrorCode, String parseHttpErrorMsg) {
                // Replies can arrive after the fragment is detached. The isAdded check stops the
                // callback from touching views or the activity at that point.
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                setEmptyViewVisible(true);
                // A message is shown only when handleError returns true. Otherwise the empty view
                // alone is left visible.
                if (handleError(parseHttpErrorCode, parseHttpErrorMsg)) {
                    //show the error
                    DialogUtils.showMessage(getActivity(), getView(), true, parseHttpErrorMsg);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantInfo2>> response) {
                if (!isAdded()) {
                    return;
                }
                setProgressVisible(false);
                // A missing response, body or data counts as a failure: the content stays hidden
                // and the empty view is shown.
                if (response == null || response.body() == null || response.body().getData() == null) {

                    //response has failed
                    scrollView.setVisibility(View.GONE);
                    setEmptyViewVisible(true);
                    return;
                }
                // The server copy replaces the local settings, and bindSettings redraws every
                // section from it.
                restaurantSettings = response.body().getData();
                bindSettings();
            }
        });
        settingsRequest.fetchStoreSettings();
    }

    /**
     * Each call sends a fresh RestaurantInfo2 holding only the changed field, tagged with the
     * field enum. The placeholder is removed from the range list before sending. It is restored
     * when offline and on the error path that shows no dialog. A successful save rebinds the
     * screen from the returned settings instead.
     */
    private void saveSettings(RestaurantInfo2 restaurantInfo, OrderStatusUpdater.OrderField fieldName) {
        // The placeholder is removed from whatever range list the request carries. For
        // single-field updates that list is expected to be null, and this step is skipped.
        if (restaurantInfo != null && restaurantInfo.getDeliveryRangeCharges() != null) {
            //the placeholder object shouldn't be saved to cloud along will all the genuine objects
            restaurantInfo.getDeliveryRangeCharges().remove(placeholderRange);
        }
        // When offline nothing is sent. The placeholder is put back into deliveryRanges and the
        // list is redrawn, so the screen keeps its row layout.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            //restore the placeholder and refresh the list
            addPlaceholderRange();
            if (rangeAdapter != null) {
                rangeAdapter.notifyDataSetChanged();
            }
            return;
        }
        // Replaces any earlier saver in the field, so cancelRequests cancels only the most recent
        // save.
        settingsSaver = new OrderStatusUpdater(new ApiCallback<RestaurantInfo2>() {
            @Override
            public void onStart() {
                // Shows a progress dialog that onError and onSuccess dismiss when the fragment is
                // still added.
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int parseHttpErrorCode, String parseHttpErrorMsg) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // When handleError returns false, no message is shown. Instead the placeholder row
                // is restored so the list looks as it did before the save.
                if (handleError(parseHttpErrorCode, parseHttpErrorMsg)) {
                    //show the error
                    DialogUtils.showMessage(getActivity(), getView(), true, parseHttpErrorMsg);
                } else {
                    //restore the placeholder and refresh the list
                    addPlaceholderRange();
                    rangeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantInfo2>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // On a full reply, the server's settings replace the local copy and bindSettings
                // runs again. That rebinding builds the range list again, including a new
                // placeholder and adapter.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    restaurantSettings = response.body().getData();
                    bindSettings();
                }
                if (response != null) {
                    response.body();
                }
            }
        });
        // Sends the partial object, tagged with the field it changes.
        settingsSaver.updateStoreSettings(restaurantInfo, fieldName);
    }

    /**
     * Called from onStop. It cancels the latest load and the latest save, whichever exist.
     */
    private void cancelRequests() {
        if (settingsRequest != null) {
            settingsRequest.cancel();
        }
        if (settingsSaver != null) {
            settingsSaver.cancel();
        }
    }

    /**
     * Gives the start value that follows a range ending at the given value. It adds 0.1 and
     * formats to one decimal in the US locale, so the decimal point is a dot. It then parses the
     * text back. For example, 3.0 gives 3.1, and 4.96 becomes 5.06, which formats as "5.1". It
     * returns 0 if the parse fails.
     */
    private double roundToTenth(double toBeRounded) {
        try {
            double toRound = toBeRounded + 0.1;
            return Double.parseDouble(String.format(Locale.US, "%.1f", toRound));
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Returns the next real range (view type 0) after the given index. It looks one slot ahead,
     * then two, so it can step over the placeholder. For example, in [A, B, placeholder, C], index
     * 1 gives C, and index 3 gives null. It also returns null when the list is null.
     */
    private PriceRange findNextRange(int currentRangeIndex) {
        PriceRange nextRange;
        if (deliveryRanges == null) {
            return null;
        }
        if (deliveryRanges.size() > currentRangeIndex + 1 && deliveryRanges.get(currentRangeIndex + 1).getViewType() == 0) {
            nextRange = deliveryRanges.get(currentRangeIndex + 1);
        } else if (deliveryRanges.size() > currentRangeIndex + 2 && deliveryRanges.get(currentRangeIndex + 2).getViewType() == 0) {
            nextRange = deliveryRanges.get(currentRangeIndex + 2);
        } else {
            nextRange = null;
        }
        return nextRange;
    }

    /**
     * Receives the range dialog's result. It reshapes deliveryRanges so ranges stay contiguous,
     * redraws the list and saves the whole list. The selected position is the index of the clicked
     * row, as passed to showRangeDialog.
     */
    private final DeliveryPriceDialog.PriceListener rangeDialogListener = new DeliveryPriceDialog.PriceListener() {
        @Override
        public void onPriceSaved(boolean isEdit, int selectedPosition, PriceRange priceRange) {
            if (isEdit) {
                //update the ranges following the edited one
                PriceRange nextRange = findNextRange(selectedPosition);
                // Editing the final range has no following real range, so the other entries are
                // left as they are.
                if (nextRange != null) {
                    //ranges covered by the edited one are removed, the first one left starts right after it
                    for (int i = selectedPosition + 1; i < deliveryRanges.size(); i++) {
                        if (deliveryRanges.get(i).getViewType() != 0) {
                            continue;
                        }

                        if (priceRange.getTo() >= deliveryRanges.get(i).getTo()) {
                            deliveryRanges.remove(i);
                            // After a removal the next entry shifts into slot i. Stepping i back
                            // makes the loop check that slot again.
                            i = i - 1;
                        } else {
                            deliveryRanges.get(i).setFrom(roundToTenth(priceRange.getTo()));
                            break;
                        }
                    }
                    // Removals can leave the placeholder out of its slot before the last entry. It
                    // is taken out, and addPlaceholderRange inserts a fresh one before whatever is
                    // now last. No placeholder is added if fewer than two entries remain.
                    deliveryRanges.remove(placeholderRange);
                    //add the placeholder back to the list of delivery ranges
                    addPlaceholderRange();
                }
            } else {
                // The next range is looked up before the insert. It is the entry that followed the
                // clicked row, and it is held by reference, so the shift caused by the insert does
                // not affect it.
                PriceRange nextRange = findNextRange(selectedPosition);
                if (nextRange != null) {
                    //insert the new range
                    deliveryRanges.add(selectedPosition, priceRange);
                    // If the new range reaches or passes the next range's end, that next range is
                    // dropped and the placeholder is rebuilt.
                    if (priceRange.getTo() >= nextRange.getTo()) {

                        //the new range covers the next one, which is deleted
                        deliveryRanges.remove(nextRange);
                        deliveryRanges.remove(placeholderRange);
                        //add the placeholder back to the list of delivery ranges
                        addPlaceholderRange();
                    } else {
                        //shift the final range offset
                        deliveryRanges.get(deliveryRanges.size() - 1).setFrom(roundToTenth(priceRange.getTo()));
                    }
                }
            }
            // The adapter shares this list, so the in-place changes appear before the save's reply
            // arrives.
            rangeAdapter.notifyDataSetChanged();
            //now save to cloud
            RestaurantInfo2 restaurantInfo = new RestaurantInfo2();
            restaurantInfo.setDeliveryRangeCharges(deliveryRanges);
            // The whole list is sent, placeholder included; saveSettings removes the placeholder
            // before the request goes out.
            saveSettings(restaurantInfo, OrderStatusUpdater.OrderField.DELIVERY_RANGES);
        }
    };

    /**
     * Uses the US number format, which adds grouping commas and at most three fraction digits,
     * then appends the app's currency. For example, 1500.5 shows as "1,500.5" followed by the
     * currency.
     */
    private void bindMinOrder(double minOrder) {
        String minOrderText1 = priceFormat.format(minOrder);
        minOrderText.setText(String.format("%s %s", minOrderText1, ShabApp.getInstance().getCurrency()));
    }

    /**
     * Updates the local copy at once and sends only the active flag. A successful reply then
     * rebinds the screen from the server's values.
     */
    private void onActiveChanged(CompoundButton buttonView, boolean isChecked) {
        RestaurantInfo2 restaurantInfo2 = new RestaurantInfo2();
        restaurantInfo2.setActive(isChecked);
        //assume the operation has succeeded
        restaurantSettings.setActive(isChecked);
        saveSettings(restaurantInfo2, OrderStatusUpdater.OrderField.STATUS);
    }

    /**
     * Pickup is stored as a service type of 1 when on and 0 when off. Only that field is sent.
     */
    private void onPickupChanged(CompoundButton buttonView, boolean isChecked) {
        RestaurantInfo2 restaurantInfo2 = new RestaurantInfo2();
        restaurantInfo2.setServiceType(isChecked ? 1f : 0f);
        //assume the operation has succeeded
        restaurantSettings.setServiceType(isChecked ? 1f : 0f);
        saveSettings(restaurantInfo2, OrderStatusUpdater.OrderField.PICKUPSTATUS);
    }

    /**
     * Shows the edit/delete popup for a range row. Delete is hidden for index 0 and for the last
     * index. The chosen item is passed to onRangeMenuItemSelected together with the captured
     * index.
     */
    public void showRangeMenu(View anchorView, int selectedRangeIndex) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popUpStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delivery_range, popupMenu.getMenu());
        if (selectedRangeIndex == 0 || selectedRangeIndex == deliveryRanges.size() - 1) {
            //first range and add new range must not be delete
            popupMenu.getMenu().findItem(R.id.menu_delete).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(item -> onRangeMenuItemSelected(selectedRangeIndex, item));
        popupMenu.show();
    }

    /**
     * Passes the QR content and the restaurant name from preferences to the QR dialog as
     * arguments.
     */
    private void showQrDialog() {
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        QrCodeDialog qrDialog = new QrCodeDialog();
        Bundle args = new Bundle();
        args.putString("BUNDLE_QR_CODE", QrCodeUtils.getDevQrContent());
        args.putString("storeName", restaurantName);
        qrDialog.setArguments(args);
        qrDialog.show(fm, null);
    }

    /**
     * Handles the value from the pickup charge dialog. Nothing is sent when offline, when the text
     * is empty, or when the parsed value exactly equals the current charge. The local copy is not
     * changed here; a successful save updates it by rebinding.
     */
    private void savePickupServiceCharge(String serviceCharge) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        if (TextUtils.isEmpty(serviceCharge)) {
            //if there's no value, don't bother
            return;
        }
        float value = AppUtils.parseFloatSafe(serviceCharge);
        if (value == restaurantSettings.getServicePer()) {
            //the new value is not different from the old one. no need to save
            return;
        }
        RestaurantInfo2 restaurantInfo = new RestaurantInfo2();
        restaurantInfo.setServicePer(value);
        saveSettings(restaurantInfo, OrderStatusUpdater.OrderField.PICKUP_SERVICE_CHARGE);
    }

    /**
     * Follows the same steps as the pickup charge, applied to the minimum order.
     */
    private void saveMinOrder(String minOrder) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        if (TextUtils.isEmpty(minOrder)) {
            //if there's no value, don't bother
            return;
        }
        float value = AppUtils.parseFloatSafe(minOrder);
        if (value == restaurantSettings.getMinOrder()) {
            //the new value is not different from the old one. no need to save
            return;
        }
        RestaurantInfo2 restaurantInfo = new RestaurantInfo2();
        restaurantInfo.setMinOrder(value);
        saveSettings(restaurantInfo, OrderStatusUpdater.OrderField.MIN_ORDER);
    }

    /**
     * Handles the value from the working zone dialog. The text is parsed as a double and truncated
     * to an int, so "7.9" becomes 7 and "0.5" becomes 0, which is rejected.
     */
    private void saveWorkingZone(String workingZone) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        if (TextUtils.isEmpty(workingZone)) {
            //if there's no value, don't bother
            return;
        }
        int value = (int) AppUtils.parseDoubleSafe(workingZone);
        if (value == 0) {
            //zero is not a valid working zone. don't bother
            return;
        }
        // Unlike the other text saves, this updates the local copy and the displayed text before
        // the request is sent.
        if (value != restaurantSettings.getWorkingZone()) {
            //the value has changed, show and save it
            restaurantSettings.setWorkingZone(value);
            workingZoneText.setText(String.format("%s %s", restaurantSettings.getWorkingZone(), getString(R.string.km)));
            RestaurantInfo2 restaurantInfo = new RestaurantInfo2();
            restaurantInfo.setWorkingZone(value);
            saveSettings(restaurantInfo, OrderStatusUpdater.OrderField.WORKING_ZONE);
        }
    }

    /**
     * Handles the range popup. Delete moves the next real range so it starts a tenth after the
     * previous range's end, then removes the selected entry. If there is no next real range,
     * nothing is removed, but the list is still redrawn and saved. It returns true in every case
     * to mark the click as handled.
     */
    private boolean onRangeMenuItemSelected(int selectedIndex, MenuItem clickedMenuItem) {
        int itemId = clickedMenuItem.getItemId();
        if (itemId == R.id.menu_delete) {
            if (selectedIndex > 0) {
                PriceRange previousRange = deliveryRanges.get(selectedIndex - 1);
                PriceRange nextRange = findNextRange(selectedIndex);
                if (nextRange != null) {
                    //shift next range forward. you're deleting!
                    nextRange.setFrom(roundToTenth(previousRange.getTo()));
                    //delete the range
                    deliveryRanges.remove(selectedIndex);
                }
                //notify changes
                rangeAdapter.notifyDataSetChanged();
                //save the remaining ranges
                RestaurantInfo2 restaurantInfo = new RestaurantInfo2();
                restaurantInfo.setDeliveryRangeCharges(deliveryRanges);
                saveSettings(restaurantInfo, OrderStatusUpdater.OrderField.DELIVERY_RANGES);
            }
        } else if (itemId == R.id.menu_edit) {
            showRangeDialog(true, selectedIndex, deliveryRanges.get(selectedIndex));
        }
        return true;
    }

    /**
     * Opens the price dialog for a range row. The last index gets price-only mode, and every other
     * index gets price-and-end mode. The working zone is also passed to the dialog. Nothing opens
     * if there is no fragment manager.
     */
    private void showRangeDialog(boolean isEdit, int selectedRangeIndex, PriceRange priceRange) {
        if (getFragmentManager() == null) {
            return;
        }
        DeliveryPriceDialog.PriceMode selectedMode;

        if (selectedRangeIndex == deliveryRanges.size() - 1) {
            //final range
            selectedMode = DeliveryPriceDialog.PriceMode.PRICE;
        } else {
            // ranges in between
            selectedMode = DeliveryPriceDialog.PriceMode.PRICE_AND_TO;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        DeliveryPriceDialog priceDialog = new DeliveryPriceDialog();
        priceDialog.configure(isEdit, selectedMode, restaurantSettings.getWorkingZone(), selectedRangeIndex, priceRange, rangeDialogListener);
        priceDialog.show(fm, DeliveryPriceDialog.class.getSimpleName());
    }

    /**
     * Opens a non-cancelable text dialog prefilled with the current pickup charge. The entered
     * text goes to savePickupServiceCharge.
     */
    private void showPickupChargeDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog setTextDialog = new SetTextDialog();
        setTextDialog.setCancelable(false);
        setTextDialog.setValueListener(DeliverySettingsFragment.this::savePickupServiceCharge, SetTextDialog.InputKind.MIN_ORDER);
        Bundle args = new Bundle();
        args.putString("dialogTitle", "Set Pick up service Charge");
        args.putString("text", String.valueOf(restaurantSettings.getServicePer()));
        args.putString("hint", "0.0");
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        setTextDialog.setArguments(args);
        setTextDialog.show(fm, null);
    }

    /**
     * Opens a non-cancelable text dialog prefilled with the current minimum order. The entered
     * text goes to saveMinOrder.
     */
    private void showMinOrderDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog setTextDialog = new SetTextDialog();
        setTextDialog.setCancelable(false);
        setTextDialog.setValueListener(DeliverySettingsFragment.this::saveMinOrder, SetTextDialog.InputKind.MIN_ORDER);
        Bundle args = new Bundle();
        args.putString("dialogTitle", "Set minimum order");
        args.putString("text", String.valueOf(restaurantSettings.getMinOrder()));
        args.putString("hint", "0.0");
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        setTextDialog.setArguments(args);
        setTextDialog.show(fm, null);
    }


    /**
     * Opens a non-cancelable text dialog prefilled with the current working zone. The entered text
     * goes to saveWorkingZone.
     */
    private void showWorkingZoneDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        SetTextDialog setTextDialog = new SetTextDialog();
        setTextDialog.setCancelable(false);
        setTextDialog.setValueListener(DeliverySettingsFragment.this::saveWorkingZone, SetTextDialog.InputKind.WORKING_ZONE);
        Bundle args = new Bundle();
        args.putString("dialogTitle", getString(R.string.working_zone));
        args.putString("text", String.valueOf(restaurantSettings.getWorkingZone()));
        args.putString("hint", "0");
        args.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        args.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        setTextDialog.setArguments(args);
        setTextDialog.show(fm, null);
    }

    /**
     * The listener is detached during setChecked, so showing the server's value does not send
     * another save. The switch is on only when the service type is exactly 1.
     */
    private void bindPickup(float serviceType) {
        pickupSwitch.setOnCheckedChangeListener(null);
        pickupSwitch.setChecked(serviceType == 1.0f ? true : false);
        pickupSwitch.setOnCheckedChangeListener(pickupListener);
    }

    /**
     * The formatted text is compared, so a zero charge shows the localized "free" label. For
     * example, 2.5 shows as "2.5" followed by the currency.
     */
    private void bindPickupCharge(double servicePer) {
        String servicePerString = priceFormat.format(servicePer);
        if (servicePerString.equals("0") || servicePerString.equals("0.0")) {
            pickupChargeText.setText(getString(R.string.free));
        } else {
            pickupChargeText.setText(String.format("%s %s", servicePerString, ShabApp.getInstance().getCurrency()));
        }
    }

    /**
     * Detaches the listener around setChecked for the same reason as bindPickup. An inactive store
     * dims the top status area to 40% opacity.
     */
    private void bindActive(boolean active) {
        activeSwitch.setOnCheckedChangeListener(null);
        activeSwitch.setChecked(active);
        activeSwitch.setOnCheckedChangeListener(activeListener);
        if (active) {
            topStatusLayout.setAlpha(1);
            statusText.setText(getString(R.string.active));
        } else {
            topStatusLayout.setAlpha(0.4f);
            statusText.setText(getString(R.string.inactive));
        }
    }

    /**
     * Redraws every section from restaurantSettings. It does nothing while no settings have
     * loaded.
     */
    private void bindSettings() {
        if (restaurantSettings == null) {
            return;
        }
        // Clears the old list that the current adapter shows. If the new settings have no ranges,
        // the refresh below then shows an empty list instead of stale rows.
        if (deliveryRanges!=null && deliveryRanges.size()>0){
            deliveryRanges.clear();
        }
        // Stamps the restaurant id from preferences onto the local settings copy.
        restaurantSettings.setRestId(AppPreferences.getInstance().getRestId());
        bindActive(restaurantSettings.isActive());
        bindMinOrder(restaurantSettings.getMinOrder());
        workingZoneText.setText(String.format("%s %s", restaurantSettings.getWorkingZone(), getString(R.string.km)));

        bindPickup(restaurantSettings.isServiceType());
        bindPickupCharge(restaurantSettings.getServicePer());

        // deliveryRanges now points at the list inside the new settings. A new adapter is built
        // over it whenever it is non-empty and its first entry is not null.
        deliveryRanges = restaurantSettings.getDeliveryRangeCharges();
        if (deliveryRanges!=null && deliveryRanges.size()>0 && deliveryRanges.get(0) != null) {
            //adding a placeholder delivery range for the only option with a TO value set
            addPlaceholderRange();
            rangeAdapter = new DeliveryRangeAdapter(getActivity(), deliveryRanges, this);
            rangeListView.setAdapter(rangeAdapter);
        }

        // If no new adapter was built, this refreshes the previous one, which now holds the
        // cleared list.
        if (rangeAdapter != null) {
            rangeAdapter.notifyDataSetChanged();
        }
        scrollView.setVisibility(View.VISIBLE);

        // Auto tracking counts as active only when the preparing time is non-zero and the phone is
        // not blank. openAutoTracking applies the same tests to its extras. Checking the box here
        // makes its listener enable it and hide the dummy row; no save is sent.
        if(restaurantSettings.getDeliveryPreparingTime()!=0 && restaurantSettings.getDeliveryTeamPhone()!=null && !restaurantSettings.getDeliveryTeamPhone().trim().equals("")){
            autoPrepareCheckBox.setChecked(true);
            autoTrackingStatus.setTextColor(ContextCompat.getColor(getActivity(),R.color.workout_blue2));

            autoTrackingStatus.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            autoTrackingStatus.setAlpha(0);
            autoTrackingStatus.setText(getActivity().getResources().getString(R.string.active));
            autoTrackingStatus.animate().alpha(1).setDuration(200); // 200 ms fade-in

        }else{
            // The flag makes the checkbox listener skip its save. The listener still disables the
            // box and shows the dummy row.
            bindingAutoTracking = true;
            autoPrepareCheckBox.setChecked(false);
            bindingAutoTracking = false;
            autoTrackingStatus.setTextColor(ContextCompat.getColor(getActivity(),R.color.very2_light_blue_grey));

            autoTrackingStatus.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            autoTrackingStatus.setAlpha(0);
            autoTrackingStatus.setText(getActivity().getResources().getString(R.string.lbl_not_active));
            autoTrackingStatus.animate().alpha(1).setDuration(200); // 200 ms fade-in

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_code_settings;
    }

    @Override
    protected void initViews(View rootView) {
        // Sets up the screen. Views are looked up, sections are hidden according to preferences,
        // listeners are attached, the number format is set and loading starts. The QR image is
        // then drawn.
        setTitle(getString(R.string.code_and_settings));
        restaurantName = AppPreferences.getInstance().getValue("restaurantName", "");
        statusText = rootView.findViewById(R.id.fragment_delivery_setting_tvStatus);
        topStatusLayout = rootView.findViewById(R.id.fragment_delivery_setting_rlTopPaent);

        FrameLayout qrLayout = rootView.findViewById(R.id.fragment_delivery_setting_cvTableName);
        ImageView qrImage = rootView.findViewById(R.id.fragment_delivery_setting_ivQrCode);
        scrollView = rootView.findViewById(R.id.fragment_delivery_setting_svMain);
        minOrderText = rootView.findViewById(R.id.fragment_delivery_setting_tvMinOrder);
        workingZoneText = rootView.findViewById(R.id.fragment_delivery_setting_tvWorkingZone);
        autoOrderText = rootView.findViewById(R.id.fragment_delivery_setting_tvAutuOrder);
        rangeListView = rootView.findViewById(R.id.fragment_delivery_setting_lvDeliveryRange);
        autoOrderRow = rootView.findViewById(R.id.fragment_delivery_setting_rlAutuOrder);
        dummyRow = rootView.findViewById(R.id.fragment_delivery_setting_rldumy);
        activeSwitch = rootView.findViewById(R.id.fragment_delivery_setting_swStatus);
        pickupSwitch = rootView.findViewById(R.id.fragment_delivery_pickup_swStatus);
        pickupChargeText = rootView.findViewById(R.id.fragment_pickup_servicecharge_tvStatus);
        RelativeLayout workingZone = rootView.findViewById(R.id.fragment_delivery_setting_rlWorkingZone);
        RelativeLayout minOrder = rootView.findViewById(R.id.fragment_delivery_setting_rlMinOrder);

        autoPrepareCheckBox= rootView.findViewById(R.id.fragment_delivery_setting_checkBox);
        autoTrackingStatus= rootView.findViewById(R.id.fragment_autotracking_tvStatus);
        pickupChargeRow = rootView.findViewById(R.id.fragment_pickup_servicecharge_rl);
        pickupMainLayout = rootView.findViewById(R.id.ll_pickup_main);
        deliveryMainLayout = rootView.findViewById(R.id.ll_delivery_main);

        if(!AppPreferences.getInstance().isPickup()){
            pickupMainLayout.setVisibility(View.GONE);
        }
        if(!AppPreferences.getInstance().isDelivery()){
            deliveryMainLayout.setVisibility(View.GONE);
        }
        // When the box is unchecked it becomes disabled, so the user cannot check it again
        // directly. Instead the dummy row appears, and clicking it opens the auto-tracking screen
        // through onClick. A user uncheck also sends a save that clears the preparing time and
        // phone.
        autoPrepareCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ((CheckBox)buttonView).setEnabled(true);
                    dummyRow.setVisibility(View.GONE);
                }else{
                    //turning auto tracking off clears the preparing time and phone
                    ((CheckBox)buttonView).setEnabled(false);
                    dummyRow.setVisibility(View.VISIBLE);
                    if (!bindingAutoTracking) {
                        RestaurantInfo2 restaurantInfo2 = new RestaurantInfo2();
                        restaurantInfo2.setDeliveryPreparingTime(0);
                        restaurantInfo2.setDeliveryTeamPhone("");
                        saveSettings(restaurantInfo2, OrderStatusUpdater.OrderField.PREPARINGTIME_DELIVERYPHONE);
                    }
                }
            }
        });

        // All these rows report to onClick, which tells them apart by view id.
        qrLayout.setOnClickListener(this);
        workingZone.setOnClickListener(this);
        minOrder.setOnClickListener(this);
        autoOrderText.setOnClickListener(this);
        autoOrderRow.setOnClickListener(this);
        dummyRow.setOnClickListener(this);
        pickupChargeRow.setOnClickListener(this);

        // priceFormat is set before loadSettings because bindSettings formats prices with it.
        priceFormat = NumberFormat.getNumberInstance(Locale.US);
        statusText.setVisibility(View.VISIBLE);
        loadSettings();
        //the qr code
        String qrCodeContent = QrCodeUtils.getDevQrContent();
        // The bitmap is made only when the QR content is non-empty, and it is shown only when
        // generation returns a bitmap.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            //make a qr from the content
            qrBitmap = QrCodeUtils.generateQrBitmap(qrCodeContent);
            if (qrBitmap != null) {
                qrImage.setImageBitmap(qrBitmap);
            }
        }

        // The auto-order row is shown only when the stored store type is exactly "delivery".
        if(AppPreferences.getInstance().getStoreType().equals("delivery")){
            autoOrderRow.setVisibility(View.VISIBLE);
        }else{
            autoOrderRow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onClick(View v) {
        // Clicks are debounced after super.onClick runs. The timestamp moves only on accepted
        // clicks, so clicks at 0, 600 and 1100 ms give two accepted clicks: 0 and 1100.
        super.onClick(v);
        //ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = v.getId();
        if (id == R.id.fragment_delivery_setting_cvTableName) {
            showQrDialog();
        } else if (id == R.id.fragment_delivery_setting_rlWorkingZone) {
            showWorkingZoneDialog();
        } else if (id == R.id.fragment_delivery_setting_rlMinOrder) {
            showMinOrderDialog();
        } else if (id==R.id.fragment_delivery_setting_rlAutuOrder || id==R.id.fragment_delivery_setting_tvAutuOrder || id==R.id.fragment_delivery_setting_rldumy) {
            openAutoTracking();
        } else if (id==R.id.fragment_pickup_servicecharge_rl) {
            showPickupChargeDialog();
        }

    }


    @Override
    public void onRangeClick(View view, int selectedIndex) {
        int viewId = view.getId();
        if (viewId == R.id.row_delivery_range_llDeliveryCharges) {
            showRangeDialog(true, selectedIndex, deliveryRanges.get(selectedIndex));
        } else if (viewId == R.id.row_delivery_range_addnw) {
            // A new range is offered only while the list has nine entries or fewer, placeholder
            // included; otherwise a toast is shown.
            if(deliveryRanges!=null && deliveryRanges.size()<=9 ){
                // Reads the entry above the clicked row, so the add row must not be at index 0.
                // For example, if that entry ends at 12, the new range starts at 12.1.
                PriceRange previousRange = deliveryRanges.get(selectedIndex - 1);
                PriceRange newRange = new PriceRange();
                newRange.setFrom(roundToTenth(previousRange.getTo()));

                showRangeDialog(false, selectedIndex, newRange);
            }else{
                Toast.makeText(getActivity(), R.string.alert_max_delivery_range, Toast.LENGTH_SHORT).show();
            }

        } else if (viewId == R.id.row_delivery_range_ivMore) {
            showRangeMenu(view, selectedIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Make sure the request was successful
            try{
                if (data.getStringExtra("isSave").equals("1")) {
                    int PreparingTime = Integer.parseInt(data.getStringExtra("BUNDLE_IS_PreparingTime"));
                    String Phone  = data.getStringExtra("BUNDLE_IS_AutoTracking_phone");
                    RestaurantInfo2 restaurantInfo2 = new RestaurantInfo2();
                    restaurantInfo2.setDeliveryPreparingTime(PreparingTime);
                    restaurantInfo2.setDeliveryTeamPhone(Phone);
                    saveSettings(restaurantInfo2, OrderStatusUpdater.OrderField.PREPARINGTIME_DELIVERYPHONE);
                }
            }catch (Exception e){

            }

        }
    }
    @Override
    public void onStop() {
        // Cancels the pending load and save when the fragment stops. onResume loads the settings
        // again.
        super.onStop();
        cancelRequests();
    }

    @Override
    public void onDestroy() {
        // Frees the QR bitmap's pixels when the fragment is destroyed.
        super.onDestroy();
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }

    @Override
    public void onResume() {
        // Reloads the settings each time the fragment resumes, so changes saved elsewhere show up.
        super.onResume();
        loadSettings();
    }
}
