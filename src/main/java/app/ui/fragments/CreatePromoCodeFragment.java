/*
 * Drives a form for creating a promo code or editing an existing one, and sends it to the server.
 * onCreate reads the "FROM" argument to set isUpdateMode and promoCodeId, and initViews relies on
 * that flag: in update mode it calls loadPromoCode to fetch and fill the form, otherwise it starts
 * with the ALL discount type. The promo type picker, score range dialog, date picker and link
 * scanner each write into shared fields (discountType, startScore, endScore, expirationDate,
 * linkedUserId) and into promoCodeBody. savePromoCode then validates the inputs, completes
 * promoCodeBody and submits it as a "create" or "update", depending on isUpdateMode.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.DeleteDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.PromoCodeDialog;
import app.dialog.PromoCodeDialog2;
import app.dialog.PromoTypeDialog;

import app.remote.api.CartSubmitter2;
import app.remote.api.FavoriteLoader;
import app.remote.api.GenericSender;
import app.remote.api.OrderStatusUpdateRequest;

import app.remote.callback.ApiCallback;
import app.model.ApiResponse;

import app.util.AppPreferences;
import app.util.DateFormatter;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import base.ErrorHandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.activity.ScannerMlKitActivity;
import com.jalriza.shabrest.model.request.PromoCode;
import com.jalriza.shabrest.model.request.PromocodeRequest;
import com.jalriza.shabrest.model.request.RestaurantUserRequest;
import com.jalriza.shabrest.model.response.PromoCode2;
import com.jalriza.shabrest.model.response.PromoCode3;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The views register this fragment as their click listener, so taps arrive in onClick, which
 * overrides the one in BaseFragment. The two dialog interfaces bring results back through
 * onPromoCodeEntered and onSubmit.
 */
public class CreatePromoCodeFragment extends BaseFragment implements PromoCodeDialog.PromoCodeListener, PromoCodeDialog2.SubmitListener {
    /**
     * Request code for the scanner activity; onActivityResult only accepts a result that carries
     * this code.
     */
    private final int linkRequestCode = 10;
    private EditText promoNameInput;
    private EditText totalCountInput;
    private EditText usingTimesInput;
    private EditText minSubtotalInput;
    private EditText discountInput;
    private EditText maxLimitInput;
    private TextView scoreRangeText;
    private TextView linkedUserText;
    private TextView expirationDateText;
    private ImageView removeLinkedUserIcon;
    private ImageView removeScoreIcon;
    private Button submitButton;
    private Button deleteButton;
    private Button saveButton;
    private TextView scoreTypeText;
    /**
     * Request model built up over the life of the screen. initViews creates it, the score and link
     * handlers set their parts as the user acts, and savePromoCode fills in the remaining fields
     * just before sending.
     */
    private PromoCode promoCodeBody;
    private String restaurantId = "";
    /**
     * First item of the list that loadPromoCode fetches in update mode.
     */
    private PromoCode3 existingPromoCode;
    // 999999 marks a score that is not set
    private int startScore = 999999;
    private int endScore = 999999;
    private int unsetScore = 999999;
    /**
     * Set to true just before loadPromoCode checks the visibility box in code, so the checkbox
     * listener skips requestLinkedCollection once. The listener then sets it back to false, so
     * later taps by the user go through.
     */
    private boolean skipCheckCallback = false;
    /**
     * Value of the "FROM" argument; onCreate turns it into isUpdateMode.
     */
    private String sourceScreen = "";
    private String promoCodeId = "";
    private String linkedUserId = "";
    private String linkedZone = "";
    private boolean isUpdateMode = false;
    private CheckBox visibleCheckBox;
    private LinearLayout parentContainer;
    /**
     * Display form of the expiry date. expirationDate holds the value that savePromoCode formats
     * for the request.
     */
    private String formattedDate = "";
    private Date expirationDate;
    private DatePickerDialog datePickerDialog;
    /**
     * Starting date for the picker, copied from calendar each time showDatePicker runs.
     */
    private int dateYear;
    private int dateMonth;
    private int dateDay;
    /**
     * Only loadPromoCode sets this flag, and it is passed to the score dialog. applyScoreRange
     * writes its repeated choice straight to promoCodeBody and leaves this field as it is.
     */
    private boolean scoreRepeated = false;
    /**
     * Holds the last picked date, so the picker reopens on it. Before any pick it holds the
     * current date.
     */
    private Calendar calendar = Calendar.getInstance();
    private FavoriteLoader promoCodeListRequest;
    /**
     * One of "all", "pick_up" or "delivery", as returned by PromoTypeDialog and fed back to it as
     * the current selection.
     */
    private String promoType = "all";
    /**
     * One of the four suggestion keys, or "". deriveSuggestionType recomputes it from the form, so
     * the promo type dialog opens with the suggestion that the current values match.
     */
    private String suggestionType = "";
    /**
     * "fixed_value", "free_delivery" or another value from the dialog. prefillPromoDetails reads
     * it to decide whether to hide the discount field.
     */
    private String otherOptionType = "";
    private TextView promoTypeText;
    private LinearLayout discountLayout;
    private TextView maxLimitLabel;
    /**
     * Built as a base of "ALL", "PICKUP" or "DELIVERY" plus an optional "_FIXEDAMOUNT" or
     * "_FREEDELIVERY" suffix, for example "DELIVERY_FREEDELIVERY". loadPromoCode decodes it by
     * these tokens, so both sides must use the same tokens.
     */
    private String discountType = "";
    /**
     * Each dialog is created once with the fragment and reused every time it is opened.
     */
    private PromoCodeDialog promoCodeDialog = new PromoCodeDialog();
    private PromoCodeDialog2 scoreRangeDialog = new PromoCodeDialog2();
    /**
     * Time of the last accepted click, used by onClick to ignore repeated taps.
     */
    private long lastClickTime;

    public CreatePromoCodeFragment() {
    }

    /**
     * Sends the visibility request through checkVisiblePromoCode. A progress dialog shows while it
     * runs; on success the response is only logged and the form stays as it is.
     */
    private void fetchLinkedCollection(RestaurantUserRequest requestBody) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        OrderStatusUpdateRequest visibilityCheck = new OrderStatusUpdateRequest(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getContext(),
                        false);
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Callbacks can arrive after the fragment is detached, when getActivity() and
                // getView() may be null, so UI work is skipped then.
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();

                // Code 606 never shows an alert. Other codes show one only when handleError
                // allows it.
                if(code != ErrorHandler.SESSION_EXPIRED){
                    if (handleError(code, errorMessage)) {
                        DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                    }
                }

            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                System.out.println("*********response******" + response);

            }
        });
        visibilityCheck.checkVisiblePromoCode(requestBody);
    }

    /**
     * Builds the request for the visibility check. With no linked user the type is "store"; with
     * linkedUserId set, for example from the scanner, the type is "user" and the id goes along.
     * The restaurant id always comes from AppPreferences.
     */
    private void requestLinkedCollection() {
        System.out.println("*******linkedUserId****" + linkedUserId);
        RestaurantUserRequest requestBody = new RestaurantUserRequest();
        if (linkedUserId == null || linkedUserId.equals("")) {
            requestBody.setType("store");
        } else {
            requestBody.setType("user");
            requestBody.setUserId(linkedUserId);
        }
        requestBody.setRestId(AppPreferences.getInstance().getRestId());
        fetchLinkedCollection(requestBody);
    }

    /**
     * On success the server message is shown. The RESULT_OK report and popBackStack() run only when
     * getTargetFragment() is non-null.
     */
    private void deletePromoCode(PromocodeRequest requestBody) {
        // With no connection nothing is sent and no callback runs.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        GenericSender genericSender = new GenericSender(new ApiCallback<PromoCode2>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(),
                        false);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();

                DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);

            }


            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<PromoCode2>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // The toast shows the message text from the server's settings block.
                String msg = response.body().getSettings().getMessage();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                // When getTargetFragment() is null the screen stays open after the toast.
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    getFragmentManager().popBackStack();
                }

            }
        });
        genericSender.deletePromoCode(requestBody);
    }

    /**
     * Closes the promo code dialog, if one exists, after a code is entered.
     */
    private void dismissPromoCodeDialog() {
        if (promoCodeDialog != null) {
            promoCodeDialog.dismiss();
        }
    }

    /**
     * Closes the score range dialog before its values are applied.
     */
    private void dismissScoreRangeDialog() {
        if (scoreRangeDialog != null) {
            scoreRangeDialog.dismiss();
        }
    }

    /**
     * Default expiry: the current date and time moved one calendar year ahead. Calendar.add keeps
     * the day within the target month, so a start on 29 February lands on 28 February.
     */
    private Date oneYearFromNow() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        c.add(Calendar.YEAR, 1);
        return c.getTime();
    }

    /**
     * Runs only from the DeleteDialog listener, that is, after the user confirms the deletion.
     */
    private void confirmDeletePromoCode(PromocodeRequest promocodeRequest) {
        deletePromoCode(promocodeRequest);
    }

    /**
     * Opens a date picker on the date held in calendar and, when a date is chosen, stores it as
     * the new expiry. Locale.setDefault changes the default locale for the whole app process, not
     * just this dialog.
     */
    private void showDatePicker() {
        Locale.setDefault(Locale.US);
        if (calendar != null) {
            dateYear = calendar.get(Calendar.YEAR);
            dateMonth = calendar.get(Calendar.MONTH);
            dateDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog.OnDateSetListener datePickerListener
                = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear,
                                  int selectedMonth, int selectedDay) {
                Locale.setDefault(Locale.US);
                // A fresh instance keeps the current time of day; only the year, month and day
                // come from the picker.
                calendar = Calendar.getInstance();
                calendar.set(selectedYear, selectedMonth, selectedDay);
                calendar.setTimeInMillis(calendar.getTimeInMillis());
                expirationDate = calendar.getTime();
                formattedDate = DateFormatter.format(expirationDate, "dd MMM, yyyy");
                expirationDateText.setText(formattedDate);
                // Mirrors updateSubmitButtonState but leaves out the date check, because the date
                // text was just set. This path can only enable the button, never disable it.
                String name = promoNameInput.getText().toString().trim();
                String totalCount = totalCountInput.getText().toString().trim();
                String minSubtotal = minSubtotalInput.getText().toString().trim();
                String discount = discountInput.getText().toString().trim();
                if (name.length() > 2 && !TextUtils.isEmpty(totalCount) && !TextUtils.isEmpty(minSubtotal) && !TextUtils.isEmpty(discount)) {
                    submitButton.setEnabled(true);
                }

            }
        };
        // Calendar and DatePicker both count months from 0, so dateMonth passes through without
        // adjustment.
        datePickerDialog = new DatePickerDialog(getActivity(), datePickerListener, dateYear, dateMonth, dateDay);
        datePickerDialog.getDatePicker();
        datePickerDialog.show();
    }

    /**
     * Opens PromoTypeDialog preset to the current three selections. On a choice it stores them in
     * the fields before calling applyPromoSelection, so that prefillPromoDetails sees the new
     * otherOptionType.
     */
    private void showPromoTypePicker() {
        PromoTypeDialog dialog = new PromoTypeDialog();
        dialog.setCurrentSelection(promoType, suggestionType, otherOptionType, new PromoTypeDialog.OnPromoSelectedListener() {
            @Override
            public void onSelected(String promoTypeSelected, String suggestionSelected, String otherOptionsSelected) {

                promoType = promoTypeSelected;
                suggestionType = suggestionSelected;
                otherOptionType = otherOptionsSelected;

                System.out.println("*****PromoTypeSelected*" + promoType);
                System.out.println("*****SuggestionSelected*" + suggestionType);
                System.out.println("*****OtherOptionsSelected*" + otherOptionType);

                applyPromoSelection(promoType, suggestionType, otherOptionsSelected);

            }
        });

        dialog.show(getFragmentManager().beginTransaction(), null);
    }

    /**
     * The parameters shadow the fields of the same names; the only caller passes the field values,
     * so they agree. Each of the three known promo types resets discountType to its base before
     * any suffix is added, so suffixes do not build up over repeated selections.
     */
    private void applyPromoSelection(String promoType, String suggestionType, String otherOptions) {
        if (promoType.equals("all")) {
            promoTypeText.setText(getString(R.string.All));
            discountType = "ALL";
        } else if (promoType.equals("pick_up")) {
            promoTypeText.setText(getString(R.string.pickup));
            discountType = "PICKUP";
        } else if (promoType.equals("delivery")) {
            promoTypeText.setText(getString(R.string.delivery));
            discountType = "DELIVERY";
        }

        // Random number from 0 to 9999, zero-padded to four digits, for example 42 becomes "0042".
        // Names start with "N" for the first-order suggestions and with "P" otherwise, for example
        // "N0042".
        Random rand = new Random();
        int randomNumber = rand.nextInt(10000);
        String formattedNumber = String.format("%04d", randomNumber);

        // Each suggestion sets a per-user use count and a score range. for_first_order gives 1 and
        // 0-0, for_first_3_orders gives 3 and 0-3, and the per-user suggestions give 1 or 2 with
        // the range cleared. These are the same combinations deriveSuggestionType maps back, so
        // reopening the dialog shows the same suggestion.
        if (suggestionType.equals("for_first_order")) {
            prefillPromoDetails(suggestionType, "N" + formattedNumber, "1");
            applyScoreRange("0", "0", "One Time");

        } else if (suggestionType.equals("for_first_3_orders")) {
            prefillPromoDetails(suggestionType, "N" + formattedNumber, "3");
            applyScoreRange("0", "3", "One Time");

        } else if (suggestionType.equals("for_1_time_per_user")) {
            prefillPromoDetails(suggestionType, "P" + formattedNumber, "1");
            applyScoreRange("", "", "One Time");

        } else if (suggestionType.equals("for_2_times_per_user")) {
            prefillPromoDetails(suggestionType, "P" + formattedNumber, "2");
            applyScoreRange("", "", "One Time");
        } else {
            prefillPromoDetails("No Suggestion", "P" + formattedNumber, "");
            applyScoreRange("", "", "One Time");

        }

        // This block runs after the suggestion block and may call prefillPromoDetails a second
        // time, which again resets the expiry and clears min subtotal, max limit and discount. The
        // name is kept because it is no longer empty. With "no_options" the use count is left
        // alone, so a for_first_3_orders choice keeps its 3.
        if (otherOptions.equals("fixed_value")) {
            discountType = discountType + "_FIXEDAMOUNT";
            if(suggestionType.equals("")){
                prefillPromoDetails(otherOptions, "P" + formattedNumber, "");
                applyScoreRange("", "", "One Time");
            }

        } else if (otherOptions.equals("free_delivery")) {
            discountType = discountType + "_FREEDELIVERY";
            if(suggestionType.equals("")){
                prefillPromoDetails(otherOptions, "P" + formattedNumber, "");
            }

        } else {
            prefillPromoDetails("no_options", "P" + formattedNumber, "");
        }

        System.out.println("******discountType*****" + discountType);

    }

    /**
     * Enables submit only when the trimmed name has more than 2 characters and count, date, min
     * subtotal and discount are all non-empty. For example "AB" keeps it disabled, while "ABC"
     * enables it if the rest are filled. Using times and max limit are optional and do not affect
     * it.
     */
    private void updateSubmitButtonState() {
        String name = promoNameInput.getText().toString().trim();
        String totalCount = totalCountInput.getText().toString().trim();
        String minSubtotal = minSubtotalInput.getText().toString().trim();
        String discount = discountInput.getText().toString().trim();
        String date = expirationDateText.getText().toString();
        if (name.length() > 2 && !TextUtils.isEmpty(totalCount) && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(minSubtotal) && !TextUtils.isEmpty(discount)) {
            submitButton.setEnabled(true);

        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Maps the use count and score range back to a suggestion key; an empty count counts as 0. For
     * example "2" with both scores at 999999 gives for_2_times_per_user, while "1" with the range
     * 0-5 matches nothing and gives "".
     */
    private void deriveSuggestionType(String count, int start, int end) {
        int promocodeCount = 0;
        if (!count.equals("")) {
            promocodeCount = Integer.parseInt(count);
        }
        if (promocodeCount == 1 && start == 0 && end == 0) {
            suggestionType = "for_first_order";
        } else if (promocodeCount == 3 && start == 0 && end == 3) {
            suggestionType = "for_first_3_orders";
        } else if (promocodeCount == 1 && start == 999999 && end == 999999) {
            suggestionType = "for_1_time_per_user";
        } else if (promocodeCount == 2 && start == 999999 && end == 999999) {
            suggestionType = "for_2_times_per_user";
        } else {
            suggestionType = "";
        }
    }

    /**
     * Two empty strings clear the range, setting both scores back to 999999 and hiding the icon
     * and label. Otherwise both strings are parsed and shown, for example "0","3" shows "0-3".
     * Only "Repeated" or "One Time", in any case, changes the label and repeated flag. Every path
     * writes the scores to promoCodeBody straight away.
     */
    private void applyScoreRange(String startScoreValue, String endScoreValue, String scoreType) {
        if (startScoreValue.equals("") && endScoreValue.equals("")) {
            removeScoreIcon.setVisibility(View.GONE);
            scoreTypeText.setVisibility(View.GONE);
            scoreRangeText.setText("");
            startScore = 999999;
            endScore = 999999;
        } else {
            removeScoreIcon.setVisibility(View.VISIBLE);
            scoreTypeText.setVisibility(View.VISIBLE);
            scoreRangeText.setText(startScoreValue + "-" + endScoreValue);
            startScore = Integer.parseInt(startScoreValue);
            endScore = Integer.parseInt(endScoreValue);
        }
        promoCodeBody.setStartScore(startScore);
        promoCodeBody.setEndScore(endScore);

        if (scoreType.equalsIgnoreCase("Repeated")) {
            scoreTypeText.setText(getText(R.string.lbl_repeat));
            promoCodeBody.setScoreRepeated(true);
        } else if (scoreType.equalsIgnoreCase("One Time")) {
            scoreTypeText.setText(getText(R.string.lbl_one_time));
            promoCodeBody.setScoreRepeated(false);
        }
    }

    /**
     * The current start score goes under "MinEndScore" and the end score under "MaxStartScore".
     * The same dialog instance gets new arguments each time. setCancelable(false) stops the back
     * key and outside taps from closing it, and its result comes back through onSubmit.
     */
    private void showScoreRangeDialog(int startScore, int endScore, boolean isUpdateMode, boolean isScoreRepeated) {
        // Returns without showing anything when the fragment has no FragmentManager.
        if (getFragmentManager() == null) return;
        Bundle args = new Bundle();
        args.putInt("MinEndScore", startScore);
        args.putInt("MaxStartScore", endScore);
        args.putBoolean("isUpdatePromoCode", isUpdateMode);
        args.putBoolean("isScoreRepeated", isScoreRepeated);
        scoreRangeDialog.setArguments(args);
        FragmentTransaction manager = getFragmentManager().beginTransaction();
        scoreRangeDialog.setCancelable(false);
        scoreRangeDialog.setListener(this);
        scoreRangeDialog.show(manager, null);
    }

    /**
     * Sets the name and a total count of 10000 only when the name field is empty, so a typed name
     * survives later selections. It always resets the expiry to one year ahead and clears the
     * three money fields. For fixed_value it hides the discount field but puts "99" in it, so the
     * non-empty discount checks in updateSubmitButtonState and savePromoCode still pass.
     */
    private void prefillPromoDetails(String suggestion, String promoName, String usingTimes) {
        String promoNameFromInput = promoNameInput.getText().toString().trim();
        if (promoNameFromInput.equals("")) {
            promoNameInput.setText(promoName);
            totalCountInput.setText("10000");
        }
        if(!suggestion.equals("no_options")) {
            usingTimesInput.setText(usingTimes);
        }

        expirationDate = oneYearFromNow();
        formattedDate = DateFormatter.format(expirationDate, "dd MMM, yyyy");
        expirationDateText.setText(formattedDate);
        minSubtotalInput.setText("");
        maxLimitInput.setText("");
        discountInput.setText("");

        if (otherOptionType.equals("fixed_value")) {
            discountLayout.setVisibility(View.GONE);
            discountInput.setText("99");
            maxLimitLabel.setText(getString(R.string.Value));
        } else {
            discountLayout.setVisibility(View.VISIBLE);
            maxLimitLabel.setText(getString(R.string.max_limit));
        }
    }

    /**
     * Checks the fields in order (name, count, date, min subtotal, discount) and stops at the
     * first empty one with a message. The date check reads the displayed text, while the request
     * uses expirationDate, which is set at the same points. Only after these checks does it check
     * the connection, complete promoCodeBody and send it.
     */
    private void savePromoCode() {
        String promoName = promoNameInput.getText().toString().trim();
        String totalCount = totalCountInput.getText().toString();
        String usingTimes = usingTimesInput.getText().toString();
        String minSubTotal = minSubtotalInput.getText().toString();
        String discount = discountInput.getText().toString();
        String maxLimit = maxLimitInput.getText().toString();
        String date = expirationDateText.getText().toString();
        String requestDate;

        if (TextUtils.isEmpty(promoName)) {
            DialogUtils.showMessage(getActivity(), getView(), true, "Please enter the promo name.");
            return;
        } else {
            if (TextUtils.isEmpty(totalCount)) {
                DialogUtils.showMessage(getActivity(), getView(), true, "Please enter the promo count.");
                return;
            } else {
                if (TextUtils.isEmpty(date)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, "Please enter the expiration date.");
                    return;
                } else {
                    String dateFormat = "yyyy-MM-dd";
                    // Request form of the expiry, year-month-day, computed from expirationDate
                    // rather than from the displayed text.
                    requestDate = DateFormatter.format(expirationDate, dateFormat);

                    if (TextUtils.isEmpty(minSubTotal)) {
                        DialogUtils.showMessage(getActivity(), getView(), true, "Please enter the minimum sub total.");
                        return;
                    } else {
                        if (TextUtils.isEmpty(discount)) {
                            DialogUtils.showMessage(getActivity(), getView(), true, "Please enter the discount.");
                            return;
                        }
                    }

                }
            }
        }

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        promoCodeBody.setRestId(restaurantId);
        promoCodeBody.setPromoCodeName(promoName);
        promoCodeBody.setPromoCounts(Integer.parseInt(totalCount));
        promoCodeBody.setExpirationDate(requestDate);
        // An empty using-times field leaves the per-person value on the body unchanged.
        if (!TextUtils.isEmpty(usingTimes))
            promoCodeBody.setUsingTimePerPerson(Integer.parseInt(usingTimes));
        promoCodeBody.setMinSubtotal(Integer.parseInt(minSubTotal));
        promoCodeBody.setDiscountPercentage(Integer.parseInt(discount));
        promoCodeBody.setDiscountType(discountType);

        // 10000000 stands for no maximum limit
        if (TextUtils.isEmpty(maxLimit) || maxLimit.equalsIgnoreCase("0")) {
            promoCodeBody.setMaxLimit(10000000);
        } else {
            // Any other value is sent as entered, for example "50" is sent as 50.
            promoCodeBody.setMaxLimit(Integer.parseInt(maxLimit));
        }

        // Sends the current state of the visibility box.
        promoCodeBody.setVisible(visibleCheckBox.isChecked());
        // An update needs the promoCodeId taken from the arguments in onCreate. A create leaves it
        // unset.
        if (isUpdateMode) {
            promoCodeBody.setType("update");
            promoCodeBody.setPromoCodeId(promoCodeId);
        } else {
            promoCodeBody.setType("create");
        }
        System.out.println("*******model******" + new Gson().toJson(promoCodeBody));
        CartSubmitter2 cartSubmitter2 = new CartSubmitter2(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(),
                        false);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();

                DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);

            }


            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // A response without data is treated as a failure and shows the generic error.
                // Only a response with data reports back and closes the screen.
                if (response.body().getData() != null) {
                    System.out.println("*******createPromoCodeResponseModel******" + new Gson().toJson(promoCodeBody));
                    String msg = response.body().getSettings().getMessage();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        getFragmentManager().popBackStack();
                    }
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        cartSubmitter2.addPromoCode(promoCodeBody);
    }


    /**
     * Fetches the promo code by promoCodeId and fills the form with it. The form stays hidden
     * until a success response, which then shows it and replaces the submit button with the delete
     * button.
     */
    private void loadPromoCode() {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        promoCodeListRequest = new FavoriteLoader(new ApiCallback<List<PromoCode3>>() {
            @Override
            public void onStart() {
                parentContainer.setVisibility(View.GONE);
                LoadingDialogManager.getInstance().showProgress(getActivity(),
                        false);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();

                DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<List<PromoCode3>>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                parentContainer.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);

                // Uses only the first item in the returned list.
                existingPromoCode = response.body().getData().get(0);
                // The server sends an ISO timestamp with milliseconds and a literal Z. If parsing
                // yields null, the date text below is left unchanged.
                Date expiryDate = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", existingPromoCode.getExpirationDate());
                expirationDate = expiryDate;

                promoNameInput.setText(existingPromoCode.getPromoCodeName());
                totalCountInput.setText(String.valueOf(existingPromoCode.getPromoCounts()));
                minSubtotalInput.setText(String.valueOf(existingPromoCode.getMinSubtotal()));
                discountInput.setText(String.valueOf(existingPromoCode.getDiscountPercentage()));


                existingPromoCode.getMaxLimit();
                int usingTimes = existingPromoCode.getUsingTimePerPerson();

                // Rebuilds promoType from the stored token string. DELIVERY is matched with
                // startsWith because "PICKUP_FREEDELIVERY" also contains "DELIVERY"; checking in
                // this order maps it to pick_up. "ALL_FREEDELIVERY" matches "ALL" first.
                if (existingPromoCode.getDiscountType() != null && !existingPromoCode.getDiscountType().equals("") ) {
                    discountType = existingPromoCode.getDiscountType();
                    if (existingPromoCode.getDiscountType().contains("ALL")) {
                        promoType = "all";
                        promoTypeText.setText(getString(R.string.All));
                    } else if (existingPromoCode.getDiscountType().startsWith("DELIVERY")) {
                        promoType = "delivery";
                        promoTypeText.setText(getString(R.string.delivery));
                    } else if (existingPromoCode.getDiscountType().contains("PICKUP")) {
                        promoType = "pick_up";
                        promoTypeText.setText(getString(R.string.pickup));
                    }

                    if (existingPromoCode.getDiscountType().contains("FIXEDAMOUNT")) {
                        otherOptionType = "fixed_value";
                        discountLayout.setVisibility(View.GONE);
                        discountInput.setText("99");
                        maxLimitLabel.setText(getString(R.string.Value));
                    } else if (existingPromoCode.getDiscountType().contains("FREEDELIVERY")) {
                        otherOptionType = "free_delivery";
                        discountLayout.setVisibility(View.VISIBLE);
                        maxLimitLabel.setText(getString(R.string.max_limit));
                    }
                }



                // Reverses the save mapping: 10000000 shows as an empty field. Any exception while
                // reading the limit also gives an empty field.
                try {
                    if (existingPromoCode.getMaxLimit() == 10000000) {
                        maxLimitInput.setText("");
                    } else {
                        maxLimitInput.setText(String.valueOf(existingPromoCode.getMaxLimit()));
                    }
                } catch (Exception e) {

                    maxLimitInput.setText("");
                }


                // A use count of 0 or less is shown as empty, which savePromoCode treats as not
                // given.
                if (usingTimes > 0) {
                    usingTimesInput.setText(String.valueOf(usingTimes));
                } else {
                    usingTimesInput.setText("");
                }

                linkedUserId = existingPromoCode.getLinkedCollectionId();
                linkedZone = existingPromoCode.getLinkZone();

                // A linked user is shown only when an id exists. It is copied into promoCodeBody
                // so that a save keeps the link.
                if (!TextUtils.isEmpty(linkedUserId)) {
                    promoCodeBody.setLinkedCollectionId(linkedUserId);
                    promoCodeBody.setLinkZone(linkedZone);
                    removeLinkedUserIcon.setVisibility(View.VISIBLE);
                    linkedUserText.setText(getString(R.string.linked).toUpperCase());
                }

                scoreRepeated = existingPromoCode.isScoreRepeated();

                if (expiryDate != null) {
                    String formattedDate = DateFormatter.format(expiryDate, "dd MMM, yyyy");
                    expirationDateText.setText(formattedDate);
                }

                startScore = existingPromoCode.getStartScore();
                endScore = existingPromoCode.getEndScore();

                // The range is shown only when both scores differ from the unset marker 999999.
                if (startScore != 999999 && endScore != 999999) {
                    scoreRangeText.setText(String.valueOf(startScore) + "-" + String.valueOf(endScore));
                    removeScoreIcon.setVisibility(View.VISIBLE);
                    scoreTypeText.setVisibility(View.VISIBLE);
                    if (scoreRepeated) {
                        scoreTypeText.setText(getString(R.string.lbl_repeat));
                    } else {
                        scoreTypeText.setText(getString(R.string.lbl_one_time));
                    }
                } else {
                    scoreRangeText.setText("");
                    scoreTypeText.setText("");
                    removeScoreIcon.setVisibility(View.GONE);
                    scoreTypeText.setVisibility(View.GONE);
                }

                // The label text is set from scoreRepeated in both cases, even when the range
                // block above has hidden it.
                if (scoreRepeated) {
                    scoreTypeText.setText(getString(R.string.lbl_repeat));
                } else {
                    scoreTypeText.setText(getString(R.string.lbl_one_time));
                }

                // Copies the loaded scores and flag into the body, so a save without touching the
                // range sends them back unchanged.
                promoCodeBody.setScoreRepeated(scoreRepeated);
                promoCodeBody.setStartScore(existingPromoCode.getStartScore());
                promoCodeBody.setEndScore(existingPromoCode.getEndScore());

                // Computes the suggestion from the loaded values, so the promo type dialog opens
                // preset to it.
                deriveSuggestionType(usingTimesInput.getText().toString(), startScore, endScore);
                // Only a true value changes the box; a false value leaves it as it is.
                if (existingPromoCode.isVisible()) {
                    // Checking the box here must not trigger the link request
                    skipCheckCallback = true;
                    visibleCheckBox.setChecked(existingPromoCode.isVisible());
                }
            }
        });
        promoCodeListRequest.fetchPromoCode(promoCodeId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful result from the scanner launched with linkRequestCode and
        // carrying data. The returned user id and zone go into both the fields and promoCodeBody.
        if (resultCode == Activity.RESULT_OK && requestCode == linkRequestCode && data != null) {
            linkedUserId = data.getStringExtra("linkedUserId");
            linkedZone = data.getStringExtra("linkedZone");
            Log.e("CREATEPROMOCODE", "LinkedUserId:- " + linkedUserId);
            Log.e("CREATEPROMOCODE", "linkedZone:- " + linkedZone);
            promoCodeBody.setLinkedCollectionId(linkedUserId);
            promoCodeBody.setLinkZone(linkedZone);
            removeLinkedUserIcon.setVisibility(View.VISIBLE);
            linkedUserText.setText("LINKED");
        }
    }

    /**
     * Closes the dialog and logs the entered code; the form is not changed.
     */
    @Override
    public void onPromoCodeEntered(String promoCode) {
        dismissPromoCodeDialog();
        Log.e("CreatePromoCode", "EnteredPromoCode:" + promoCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "FROM_PROMO_CODES_LIST" switches to update mode and reads the code id; any other "FROM"
        // value leaves create mode with an empty id.
        if (getArguments() != null) {
            Bundle args = getArguments();
            sourceScreen = args.getString("FROM");
            if (sourceScreen.equalsIgnoreCase("FROM_CREATE_PROMO_CODE")) {
                isUpdateMode = false;
            } else if (sourceScreen.equalsIgnoreCase("FROM_PROMO_CODES_LIST")) {
                isUpdateMode = true;
                promoCodeId = args.getString("PROMO_CODE_ID");
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_promo_code;
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.promo_codes));
        // A fresh request model for each view setup; the handlers below keep writing into it.
        promoCodeBody = new PromoCode();
        // Restaurant id that savePromoCode sends with the request.
        restaurantId = AppPreferences.getInstance().getRestId();
        promoNameInput = view.findViewById(R.id.fragment_create_promo_code_etPromoName);
        totalCountInput = view.findViewById(R.id.fragment_create_promo_code_etTotalPromoCode);
        usingTimesInput = view.findViewById(R.id.fragment_create_promo_code_etUsingTimes);
        minSubtotalInput = view.findViewById(R.id.fragment_create_promo_code_etMinSubtotal);
        discountInput = view.findViewById(R.id.fragment_create_promo_code_etDiscount);
        maxLimitInput = view.findViewById(R.id.fragment_create_promo_code_etMaxLimit);
        scoreRangeText = view.findViewById(R.id.fragment_create_promo_code_tvLinkWithUserScore);
        linkedUserText = view.findViewById(R.id.fragment_create_promo_code_tvLinkWithUser);
        expirationDateText = view.findViewById(R.id.fragment_create_promo_code_tvExpirationDate);
        removeLinkedUserIcon = view.findViewById(R.id.ivRemoveLinkedUser);
        removeScoreIcon = view.findViewById(R.id.ivRemoveUserScore);
        submitButton = view.findViewById(R.id.fragment_login_btnAdd);
        deleteButton = view.findViewById(R.id.fragment_login_btnDelete);
        saveButton = view.findViewById(R.id.ibSave);
        scoreTypeText = view.findViewById(R.id.tvScoreType);
        parentContainer = view.findViewById(R.id.llParentContainer);
        promoTypeText = view.findViewById(R.id.fragment_create_promo_code_tvPromoType);
        discountLayout = view.findViewById(R.id.ll_discount_r);
        maxLimitLabel = view.findViewById(R.id.tvmax_limit);
        visibleCheckBox = view.findViewById(R.id.fragment_promocode_checkBox);
        scoreRangeText.setOnClickListener(this);
        linkedUserText.setOnClickListener(this);
        expirationDateText.setOnClickListener(this);
        removeScoreIcon.setOnClickListener(this);
        removeLinkedUserIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        promoTypeText.setOnClickListener(this);
        // The four required inputs each get their own watcher, and each one re-runs
        // updateSubmitButtonState after every edit.
        promoNameInput.addTextChangedListener(new FormTextWatcher());
        totalCountInput.addTextChangedListener(new FormTextWatcher());
        minSubtotalInput.addTextChangedListener(new FormTextWatcher());
        discountInput.addTextChangedListener(new FormTextWatcher());
        // Starts disabled; only the watchers or the date picker enable it.
        submitButton.setEnabled(false);
        // Only checking the box, not unchecking it, can send the visibility request, and it is
        // skipped once when loadPromoCode set the box in code.
        visibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println("*******isChecked***" + isChecked);
                if (isChecked) {
                    if (!skipCheckCallback) {
                        requestLinkedCollection();
                    } else {
                        skipCheckCallback = false; // Reset for future user interactions
                    }
                }
            }
        });

        if (isUpdateMode) {
            saveButton.setVisibility(View.VISIBLE);
            loadPromoCode();
        } else {
            saveButton.setVisibility(View.GONE);
            promoTypeText.setText(getString(R.string.All));
            discountType = "ALL";
        }
        // Marks both scores unset on the body. In update mode, loadPromoCode's success handler
        // sets the loaded scores on the body again.
        promoCodeBody.setStartScore(999999);
        promoCodeBody.setEndScore(999999);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Prevent Continuous Click
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            // The scanner's result comes back through onActivityResult under linkRequestCode.
            case R.id.fragment_create_promo_code_tvLinkWithUser:
                Intent linkIntent = new Intent(getActivity(), ScannerMlKitActivity.class);
                linkIntent.putExtra("from", "FROM_CREATE_PROMO_CODE");
                startActivityForResult(linkIntent, linkRequestCode);
                break;
            case R.id.fragment_create_promo_code_tvExpirationDate:
                showDatePicker();
                break;
            case R.id.fragment_create_promo_code_tvPromoType:
                // Recomputes the suggestion from the current fields, so the dialog reflects edits
                // made since the last selection.
                deriveSuggestionType(usingTimesInput.getText().toString(), startScore, endScore);
                showPromoTypePicker();
                break;
            case R.id.fragment_create_promo_code_tvLinkWithUserScore:
                showScoreRangeDialog(startScore, endScore, isUpdateMode, scoreRepeated);
                break;
            // Both buttons save; isUpdateMode decides whether the request is a create or an
            // update.
            case R.id.fragment_login_btnAdd:
            case R.id.ibSave:
                savePromoCode();
                break;
            case R.id.fragment_login_btnDelete:
                // The request is built now with promoCodeId, but deletion runs only when the
                // dialog's listener fires.
                PromocodeRequest requestBody = new PromocodeRequest();
                requestBody.setPromocodeId(promoCodeId);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setDeleteListener(() -> confirmDeletePromoCode(requestBody));
                Bundle args = new Bundle();
                args.putString("dialogTitle", getResources().getString(R.string.alert_msg_delete_qr_code));
                deleteDialog.setArguments(args);
                deleteDialog.show(transaction, null);
                break;
            case R.id.ivRemoveLinkedUser:
                removeLinkedUserIcon.setVisibility(View.GONE);
                linkedUserText.setText("");
                linkedUserId = "";
                linkedZone = "";
                // Clears the link by setting empty strings on the body, not null.
                promoCodeBody.setLinkedCollectionId("");
                promoCodeBody.setLinkZone(linkedZone);
                break;
            case R.id.ivRemoveUserScore:
                // Sets the range back to the unset marker and turns off the repeated flag, then
                // recomputes the suggestion so the promo type dialog matches the cleared range.
                removeScoreIcon.setVisibility(View.GONE);
                scoreTypeText.setText("");
                scoreTypeText.setVisibility(View.GONE);
                scoreRangeText.setText("");
                startScore = 999999;
                endScore = 999999;
                promoCodeBody.setStartScore(startScore);
                promoCodeBody.setEndScore(endScore);
                promoCodeBody.setScoreRepeated(false);
                deriveSuggestionType(usingTimesInput.getText().toString(), startScore, endScore);
                break;
        }
    }

    /**
     * Result of the score range dialog: close it, then show the range and store it on the body.
     */
    @Override
    public void onSubmit(String minScore, String maxScore, String scoreType) {
        dismissScoreRangeDialog();
        applyScoreRange(minScore, maxScore, scoreType);
    }


    /**
     * Watches one required input and re-runs the submit-button check after each change.
     */
    private class FormTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    }


}
