/*
 * Shows a bottom-anchored list from which the user picks one CurrencyItem, or a product type when
 * the BUNDLE_IS_PRODUCT_TYPE flag is set. onViewCreated takes the list from the arguments and
 * closes the dialog when there is none. It then sets the note and title texts and binds the list
 * through CurrencyAdapter2. A row tap hands the matching item to the CurrencyListener set through
 * setCurrencyListener, then closes the dialog.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.adapters.CurrencyAdapter2;
import app.util.AppPreferences;
import com.jalriza.shabrest.model.response.CurrencyItem;

import java.util.ArrayList;

public class CurrencyDialog extends DialogFragment {
    private View view;
    private ListView currencyList;
    private CurrencyListener listener;
    /**
     * The same list backs both the adapter and onCurrencyItemClick, so a row position indexes it
     * directly.
     */
    private ArrayList<CurrencyItem> currencies;
    private CurrencyAdapter2 adapter;
    private TextView titleText,noteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_select_currency, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCancelable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passed to the adapter so its rows render in product mode.
        boolean isProductType = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The field is assigned only when the key is present. Otherwise it stays null and the
            // check below closes the dialog.
            if (bundle.containsKey("BUNDLE_KEY_CURRENCY_LIST"))
                this.currencies = bundle.getParcelableArrayList("BUNDLE_KEY_CURRENCY_LIST");
        }
        // A missing or empty list calls dismiss() and returns before any view is bound.
        if (currencies == null || currencies.size() == 0) {
            dismiss();
            return;
        }
        currencyList = view.findViewById(R.id.dialog_select_currency_lvCurrency);
        titleText = view.findViewById(R.id.dialog_select_currency_tvTitle);
        noteText = view.findViewById(R.id.dialog_select_currency_tvCurrencyNote);

        // The note depends on the stored delivery-type preference. The non-delivery text also
        // warns that the choice may be hard to change later.
        String strListNote = AppPreferences.getInstance().isDeliveryType() ?
                getString(R.string.please_choose_the_right_currency) :
                getString(R.string.please_choose_the_right_currency_you_may_not_able_to_change_it_later);
        noteText.setText(strListNote);

        if (bundle != null && bundle.getBoolean("BUNDLE_IS_PRODUCT_TYPE", false))
            isProductType = true;

        // In product mode the note and title are replaced, and the list height becomes
        // WRAP_CONTENT so the list sizes to its rows.
        if (bundle != null && bundle.getBoolean("BUNDLE_IS_PRODUCT_TYPE", false)) {
            noteText.setText(R.string.what_products_selling);
            titleText.setText(R.string.choose_product_type);
            ViewGroup.LayoutParams params = currencyList.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            currencyList.setLayoutParams(params);
        }

        // The lambda only forwards to onCurrencyItemClick, which reads the selected item by
        // position.
        currencyList.setOnItemClickListener((parent, view2, position, id) -> onCurrencyItemClick(parent, view2, position, id));
        adapter = new CurrencyAdapter2(getActivity(), isProductType, currencies, null);
        currencyList.setAdapter(adapter);

    }

    /**
     * Every tap calls dismiss(), even with no listener set. position always lies within currencies
     * because the adapter shows exactly that list.
     */
    private void onCurrencyItemClick(AdapterView<?> parent, View view2, int position, long id) {
        if (listener != null) {
            listener.onCurrencySelected(currencies.get(position));
        }
        dismiss();
    }

    public void setCurrencyListener(CurrencyListener currencyListener) {
        this.listener = currencyListener;
    }

    public interface CurrencyListener {
        void onCurrencySelected(CurrencyItem currencyItem);
    }
}
