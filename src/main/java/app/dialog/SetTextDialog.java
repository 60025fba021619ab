/*
 * Prompts for one value whose kind decides which input field a ViewFlipper shows, its length limit
 * and keyboard type, and how the entry is checked. Callers choose the kind through
 * setValueListener or setTextListener, and pass the title, initial text, hint, button labels and
 * an add-category flag as arguments. On the positive button, working-zone and minimum-order values
 * are parsed and range-checked before the value listener gets them. Other kinds pass the trimmed
 * text to the value listener, or with the chosen category to the text listener. A popup menu on
 * the category label sets that category.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import app.util.AppPreferences;
import app.util.AppUtils;
import com.jalriza.shabrest.R;

public class SetTextDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private Button negativeButton, positiveButton;
    private String dialogTitle, initialText, hint, leftButtonTitle, rightButtonTitle;
    /**
     * The field chosen by onCreateView for the current kind; the initial text, the hint and the
     * positive button all use it.
     */
    private EditText activeInput;
    private EditText smallInput, normalInput, priceInput, taxInput, passwordInput, workingZoneInput;
    private ViewFlipper viewFlipper;
    private ValueListener valueListener;
    private TextListener textListener;
    private InputKind inputKind;

    private TextView categoryTypeView;
    /**
     * Reset to the localized category label in onCreateView, changed by the popup menu, and passed
     * only to the text listener.
     */
    private String selectedCategory = "";
    private InputMethodManager inputMethodManager;
    private boolean isAddCategory;
    /**
     * Child indexes of the ViewFlipper as the switch uses them: 0 normal text, 1 small text, 2
     * tax, 3 price, 4 password, 5 working zone.
     */
    private final int firstCode = 0;
    private final int secondCode = 1;
    private final int thirdCode = 2;
    private final int fourthCode = 3;
    private final int fifthCode = 4;
    private final int sixthCode = 5;

    public interface ValueListener {
        void onValueEntered(String value);
    }

    /**
     * Gets the trimmed text and the selected category; it is only used when no ValueListener is
     * set.
     */
    public interface TextListener {
        void onTextEntered(String value, String category);
    }

    /**
     * The normal-text kinds each set a character limit: TEXT_NORMAL 20, TEXT_MEDIUM 30, TEXT_FIFTY
     * 50, TEXT_SEVENTY_FIVE 75, TEXT_HUNDRED and TEXT_LARGE 100, TEXT_XLARGE 150,
     * TEXT_THREE_HUNDRED 300. TEXT_SMALL uses its own field with the layout's settings.
     */
    public enum InputKind {
        TEXT_HUNDRED,
        TEXT_FIFTY,
        TEXT_THREE_HUNDRED,
        TEXT_SEVENTY_FIVE,
        TEXT_NORMAL,
        TEXT_SMALL,
        TEXT_LARGE,
        TEXT_MEDIUM,
        TEXT_XLARGE,
        TAX,
        PRICE,
        PASSWORD,
        WORKING_ZONE,
        MIN_ORDER
    }

    /**
     * Sets activeInput to the price field, switches to its flipper child and fills the currency
     * label from preferences; the label's visibility is left as it is.
     */
    private void showPriceInput() {
        activeInput = priceInput;
        viewFlipper.setDisplayedChild(fourthCode);
        ((TextView) rootView.findViewById(R.id.dialog_set_text_tvCurrency)).setText(AppPreferences.getInstance().getValue("currencySymbol", ""));
    }

    /**
     * The plain category stores the localized label, while the other two store the fixed keys
     * "scoreCategory" and "daysCategory". Any other item leaves the choice unchanged but is still
     * reported as handled.
     */
    private boolean handleCategoryMenu(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_category:
                selectedCategory = getString(R.string.category);
                categoryTypeView.setText(R.string.category);
                break;
            case R.id.menu_scorecategory:
                selectedCategory = "scoreCategory";
                categoryTypeView.setText(R.string.score_category);
                break;
            case R.id.menu_dayscategory:
                selectedCategory = "daysCategory";
                categoryTypeView.setText(R.string.days_category);
                break;
        }
        return true;
    }

    /**
     * Call this before the view is created, because onCreateView switches on inputKind. When the
     * dialog is recreated without it, there is no kind, so the dialog closes.
     */
    public void setValueListener(ValueListener listener, InputKind type) {
        this.valueListener = listener;
        this.inputKind = type;
    }

    /**
     * Same timing rule as setValueListener. When both listeners are set, the value listener takes
     * precedence on the positive button.
     */
    public void setTextListener(TextListener listener, InputKind type) {
        this.textListener = listener;
        this.inputKind = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_set_text, container, false);

        // Missing keys leave these strings null, which sets the title and button labels to empty
        // text; the hint and initial text are then skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dialogTitle = bundle.getString("dialogTitle");
            initialText = bundle.getString("text");
            hint = bundle.getString("hint");
            leftButtonTitle = bundle.getString("leftButtonTitle");
            rightButtonTitle = bundle.getString("rightButtonTitle");
            isAddCategory = bundle.getBoolean("BUNDLE_IS_ADD_CATEGORY", false);
        }
        // Matches the first menu entry, so an untouched picker reports the plain category.
        selectedCategory = getString(R.string.category);
        titleView = rootView.findViewById(R.id.dialog_set_text_tvTitle);
        viewFlipper = rootView.findViewById(R.id.dialog_set_text_vfContent);
        taxInput = rootView.findViewById(R.id.dialog_set_text_etTextTax);
        normalInput = rootView.findViewById(R.id.dialog_set_text_etTextNormal);
        smallInput = rootView.findViewById(R.id.dialog_set_text_etTextSmall);
        priceInput = rootView.findViewById(R.id.dialog_set_text_etPrice);
        passwordInput = rootView.findViewById(R.id.dialog_set_text_etPassword);
        workingZoneInput = rootView.findViewById(R.id.dialog_set_text_etWorkingZone);
        negativeButton = rootView.findViewById(R.id.dialog_set_text_btnNegative);
        positiveButton = rootView.findViewById(R.id.dialog_set_text_btnPositive);
        categoryTypeView = rootView.findViewById(R.id.tv_category_type);

        System.out.println("******type***" + inputKind);
        if (inputKind == null) {
            dismiss();
            return rootView;
        }
        // Each kind picks activeInput and a flipper child. Several text kinds share normalInput
        // and differ only in length cap and capitalization.
        switch (inputKind) {
            case TAX:
                activeInput = taxInput;
                viewFlipper.setDisplayedChild(thirdCode);
                break;
            case TEXT_LARGE:
                activeInput = normalInput;
                // setFilters replaces any filters from the layout, so only this length cap
                // applies.
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case TEXT_XLARGE:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case TEXT_MEDIUM:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case TEXT_SMALL:
                activeInput = smallInput;
                viewFlipper.setDisplayedChild(secondCode);
                break;
            case TEXT_NORMAL:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                // Only these five text kinds force sentence capitalization; TEXT_LARGE,
                // TEXT_XLARGE and TEXT_MEDIUM keep the layout's input type.
                activeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case TEXT_HUNDRED:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                activeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case TEXT_THREE_HUNDRED:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                activeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case TEXT_SEVENTY_FIVE:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
                activeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                viewFlipper.setDisplayedChild(firstCode);
                break;

            case TEXT_FIFTY:
                activeInput = normalInput;
                activeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                activeInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                viewFlipper.setDisplayedChild(firstCode);
                break;
            case PASSWORD:
                activeInput = passwordInput;
                viewFlipper.setDisplayedChild(fifthCode);
                break;
            case WORKING_ZONE:
                activeInput = workingZoneInput;
                viewFlipper.setDisplayedChild(sixthCode);
                break;
            case PRICE:
                // Under the score-category title the field takes whole numbers only and the
                // currency label is hidden; any other title shows the saved currency symbol. Both
                // branches end in showPriceInput, which sets activeInput and the child again.
                if (dialogTitle != null && dialogTitle.equals(getString(R.string.score_category))) {
                    priceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                activeInput = priceInput;
                viewFlipper.setDisplayedChild(fourthCode);
                TextView textViewCurrency = rootView.findViewById(R.id.dialog_set_text_tvCurrency);
                if (dialogTitle != null && dialogTitle.equals(getString(R.string.score_category))) {
                    textViewCurrency.setVisibility(View.GONE);
                    showPriceInput();
                } else {
                    textViewCurrency.setText(AppPreferences.getInstance().getValue("currencySymbol", ""));
                    showPriceInput();
                }
                break;
            case MIN_ORDER:
                // Reuses the price field and the currency label with the input type the layout
                // gives them.
                showPriceInput();
                break;
            default:
                dismiss();
        }

        // The length filter also applies to setText, so a long initial text is cut. For example,
        // 25 characters under TEXT_NORMAL keep 20, and setSelection(25) then falls past the end
        // and throws; the catch leaves the cursor where setText put it.
        if (!TextUtils.isEmpty(initialText)) {
            activeInput.setText(initialText);
            try {
                activeInput.setSelection(initialText.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(hint)) {
            activeInput.setHint(hint);
        }

        // The category picker appears only when adding a category under the set-category-name
        // title.
        if (isAddCategory && dialogTitle.equals(getString(R.string.set_category_name))) {
            categoryTypeView.setVisibility(View.VISIBLE);
        }

        titleView.setText(dialogTitle);
        negativeButton.setText(leftButtonTitle);
        positiveButton.setText(rightButtonTitle);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        categoryTypeView.setOnClickListener(this);

        // The keyboard is toggled open while the dialog is built, and the cancel button and each
        // accepting path of the positive button toggle it again before dismissing.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The three id checks are separate ifs, but any view matches at most one of them.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dialog_set_text_btnNegative) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            dismiss();
        }

        if (v.getId() == R.id.dialog_set_text_btnPositive) {
            // With neither listener set, the positive button does nothing and the dialog stays
            // open.
            if (valueListener != null || textListener != null)
                try {
                    if (inputKind == InputKind.WORKING_ZONE) {
                        // The working zone is parsed as a double and truncated toward zero. For
                        // example, "2.9" gives 2 and is sent as "2", while "0.5" gives 0, which
                        // only shows the validation toast and leaves the dialog open.
                        int workingZone = (int) AppUtils.parseDoubleSafe(activeInput.getText().toString().trim());
                        if (workingZone >= 1) {
                            valueListener.onValueEntered(String.valueOf(workingZone));
                            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                            dismiss();
                        } else
                            Toast.makeText(getActivity(), R.string.alret_working_zone_validation, Toast.LENGTH_SHORT).show();
                    } else if (inputKind == InputKind.MIN_ORDER) {
                        // Any value of zero or more is accepted and sent in double form, so "15"
                        // arrives as "15.0".
                        double minOrder = AppUtils.parseDoubleSafe(activeInput.getText().toString().trim());
                        if (minOrder >= 0) {
                            valueListener.onValueEntered(String.valueOf(minOrder));
                            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), R.string.alert_set_valid_min_order, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Other kinds send the trimmed text with no check. Only the text listener
                        // receives selectedCategory.
                        if (valueListener != null)
                            valueListener.onValueEntered(activeInput.getText().toString().trim());
                        else
                            textListener.onTextEntered(activeInput.getText().toString().trim(), selectedCategory);

                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        dismiss();
                    }
                } catch (Resources.NotFoundException e) {
                    throw new RuntimeException(e);
                }
        }

        if (v.getId() == R.id.tv_category_type) {
            showCategoryMenu(v);
        }
    }

    /**
     * Themes the popup with popUpStyle and anchors it to the category label; each pick goes
     * through handleCategoryMenu.
     */
    public void showCategoryMenu(View v) {
        androidx.appcompat.view.ContextThemeWrapper wrapper = new androidx.appcompat.view.ContextThemeWrapper(getActivity(), R.style.popUpStyle);

        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_category_score, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> handleCategoryMenu(item));
        popupMenu.show();
    }
}
