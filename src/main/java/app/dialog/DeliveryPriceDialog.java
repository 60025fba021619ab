/*
 * Shows a dialog for setting the upper bound and price of one delivery price range. The caller
 * must call configure() before the view is built. onCreateView then fills the fields from the
 * PriceRange and locks the lower bound. A text watcher keeps the upper bound to six whole digits
 * and one decimal digit. On save, savePrice checks the bound against the range's lower bound and
 * the working-zone limit. It writes the values into the same PriceRange, reports it to the
 * listener with isEdit and the index, hides the keyboard and dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.util.AppPreferences;
import app.util.AppUtils;
import com.jalriza.shabrest.model.response.PriceRange;
import androidx.core.content.ContextCompat;

public class DeliveryPriceDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private PriceListener listener;
    private EditText priceInput, fromInput,toInput;
    /**
     * Cap for the range's upper bound. savePrice accepts a value equal to it and rejects anything
     * above it.
     */
    private double workingZoneLimit;
    private Button positiveButton, negativeButton;
    private InputMethodManager inputMethodManager;
    /**
     * savePrice writes the new to and price into this same object, so the instance passed to
     * configure() is the one changed and handed to the listener.
     */
    private PriceRange zone;
    private PriceMode priceMode;
    /**
     * Not read here except to be passed back unchanged to onPriceSaved.
     */
    private int zoneIndex;
    private boolean isEdit;
    private TextView currencyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No frame, with a light dialog theme. The transparent window background set in
        // onCreateView leaves the layout to draw its own background.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_set_delivery_price, container, false);

        priceInput = (EditText) rootView.findViewById(R.id.dialog_set_delivery_price_tvPrice);
        fromInput = (EditText) rootView.findViewById(R.id.dialog_set_delivery_price_tvFrom);
        toInput = (EditText) rootView.findViewById(R.id.dialog_set_delivery_price_tvTo);
        currencyView = (TextView) rootView.findViewById(R.id.dialog_set_delivery_price_tvCurrency);
        currencyView.setText(AppPreferences.getInstance().getValue("currencySymbol",""));
        // Without a zone, dismiss() is called and the view is returned before any buttons or listeners
        // are wired.
        if(zone == null){
            dismiss();
            return rootView;
        }

        // The lower bound always comes from the zone and is shown grey and disabled, so it cannot
        // be typed.
        fromInput.setText(String.format("%s", zone.getFrom()));
        int grey = ContextCompat.getColor(getActivity(), R.color.light_grey);
        fromInput.setTextColor(grey);
        fromInput.setEnabled(false);

        // For a new range only from is filled in. Editing also fills to and price from the zone.
        if (isEdit) {
            toInput.setText(String.format("%s", zone.getTo()));
            priceInput.setText(String.format("%s", zone.getPrice()));
        }

        toInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String originalString = toInput.getText().toString();

                    if (originalString.isEmpty())
                        return;

                    // With limits 6 and 1, 1234567.89 becomes 123456 and 12.34 becomes 12.3.
                    String formattedString = filterPriceInput(originalString, 6, 1);
                    // setText fires this watcher again, but the text is already filtered on that
                    // pass, so equals holds and it stops. setSelection puts the cursor back at the
                    // end after the replace.
                    if (!formattedString.equals(originalString)) {
                        toInput.setText(formattedString);
                        toInput.setSelection(formattedString.length());
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // In PRICE mode the upper bound is locked as well, leaving only the price editable.
        if(priceMode == PriceMode.PRICE) {
            toInput.setEnabled(false);
            toInput.setTextColor(grey);
        }

        negativeButton = (Button) rootView.findViewById(R.id.dialog_set_delivery_price_btnNegative);
        positiveButton = (Button) rootView.findViewById(R.id.dialog_set_delivery_price_btnPositive);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Forces the soft keyboard open. Cancel and save close it with HIDE_IMPLICIT_ONLY.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dialog_set_delivery_price_btnNegative) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            dismiss();
        }

        if (v.getId() == R.id.dialog_set_delivery_price_btnPositive) {
            // With no listener, the save button does nothing and the dialog stays open.
            if(listener != null) {
                savePrice();
            }
        }

    }
    /**
     * Each failed check shows a toast and returns with the dialog still open and the zone
     * untouched.
     */
    private void savePrice() {
        String to = toInput.getText().toString().trim();
        String price = priceInput.getText().toString().trim();

        if (TextUtils.isEmpty(to)){
            Toast.makeText(getActivity(),R.string.alert_enter_to_value,Toast.LENGTH_SHORT).show();
            return;
        }
        double toValue = AppUtils.parseDoubleSafe(to);
        // With from 5 and a limit of 20, a to of 5 is rejected, 20 is accepted and 20.5 is
        // rejected.
        if(toValue <= zone.getFrom()){
            Toast.makeText(getActivity(),R.string.alert_to_should_greater_than_from,Toast.LENGTH_SHORT).show();
            return;
        }
        if(toValue > workingZoneLimit){
            Toast.makeText(getActivity(),R.string.alert_to_should_not_large_than_workingzone,Toast.LENGTH_SHORT).show();
            return;
        }

        // The price is not checked for being empty. Whatever parseDoubleSafe returns is stored.
        double delPrice = AppUtils.parseDoubleSafe(price);
        zone.setTo(toValue);
        zone.setPrice(delPrice);
        listener.onPriceSaved(isEdit,zoneIndex,zone);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        dismiss();
    }

    /**
     * Walks the characters, counting digits before the first '.' and after it, and returns the
     * prefix up to the first character that passes a limit. A leading '.' gets a 0 in front, so
     * .55 with limits 6 and 1 gives 0.5. charAt(0) needs a non-empty string; the watcher returns
     * early on empty text.
     */
    public String filterPriceInput(String original,int wholeNumber, int fractionNumber) {

        String filteredString = "";
        char actualDecimalSeparator='.';
        if (original.charAt(0) == actualDecimalSeparator) {
            original = "0" + original;
        }
        int strLen = original.length();
        char currentChar;
        boolean havingTakenDecimalSeparator = false;
        int wholeNumberTakenSoFar = 0;
        int fractionNumberTakenSoFar = 0;
        for (int i = 0; i < strLen; i++) {
            currentChar = original.charAt(i);
            if (currentChar != actualDecimalSeparator && !havingTakenDecimalSeparator) {
                wholeNumberTakenSoFar++;
                if (wholeNumberTakenSoFar > wholeNumber){
                    return filteredString;
                }
            } else if(  currentChar == actualDecimalSeparator){
                havingTakenDecimalSeparator = true;
            }else{
                // decimal part
                fractionNumberTakenSoFar++;

                if(fractionNumberTakenSoFar > fractionNumber){
                    return filteredString;
                }
            }
            filteredString = filteredString + currentChar;
        }
        return filteredString;
    }

    /**
     * Must run before the view is created. Without a zone, onCreateView dismisses the dialog.
     */
    public void configure(boolean isEdit,PriceMode priceMode,double workingZoneLimit,int zoneIndex , PriceRange zone, PriceListener listener){
        this.listener = listener;
        this.priceMode = priceMode;
        this.zoneIndex = zoneIndex;
        this.workingZoneLimit = workingZoneLimit;
        this.zone = zone;
        this.isEdit = isEdit;
    }

    public interface PriceListener {
        void onPriceSaved(boolean isEdit,int index,PriceRange zone);
    }

    public enum PriceMode{
        PRICE, PRICE_AND_TO
    }



}
