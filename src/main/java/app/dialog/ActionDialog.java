/*
 * Shows a slide-in, frameless dialog for one table notification, and its look depends on the
 * notificationName argument. A "check" shows a customer's name with a reset request, a "reset"
 * asks whether the full bill was received, and a "message" shows free text. onCreateView reads
 * every field from the arguments bundle, fills the views for the matching case and sends the three
 * buttons to onClick. In the "check" case it also sends the name text to onClick. onClick passes
 * ok, delete or name taps to the ActionListener set through setActionListener, then closes the
 * dialog.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import androidx.core.content.ContextCompat;
import app.util.AppUtils;

public class ActionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Filled only from the arguments in onCreateView. No other method reads them.
     */
    private String notificationName, notificationDetails, billAmount, tableNumber;
    private String shabId, shabName;
    /**
     * Compared with 25 to decide whether the name gets a star icon.
     */
    private int shabScore;
    /**
     * Only the value 2 is checked, and only in the "reset" case, where it hides the delete button.
     */
    private int resetType;

    private ActionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_action, container, false);
        Bundle b = getArguments();
        if (b != null) {
            // String.valueOf turns a missing key into the text "null" rather than a null
            // reference, so numberText would show that word.
            tableNumber = String.valueOf(b.getString("tableNumber"));
            notificationName = b.getString("notificationName");
            notificationDetails = b.getString("notificationDetails");
            billAmount = b.getString("billAmount");
            // The defaults keep shabId non-null for the TextUtils check below, and a score of 0
            // means no star.
            shabId = b.getString("DATA_SHAB_ID", "");
            shabName = b.getString("DATA_SHAB_NAME", "");
            shabScore = b.getInt("DATA_SHAB_SCORE", 0);
            resetType = b.getInt("resetType", 0);
        } else {
            // dismiss() does not end this method. With no arguments notificationName stays null
            // and maps to "" in the switch, so no case matches and the layout keeps its default
            // content.
            dismiss();
        }

        TextView blackText = view.findViewById(R.id.actionDialog_blackText);
        TextView redText = view.findViewById(R.id.actionDialog_redText);
        CardView cardButtonLayout = view.findViewById(R.id.actionDialog_cardButtonLayout);
        Button okButton = view.findViewById(R.id.actionDialog_okButton);
        Button closeButton = view.findViewById(R.id.actionDialog_close);
        Button deleteButton = view.findViewById(R.id.actionDialog_delete);
        CardView cardNumberLayout = view.findViewById(R.id.actionDialog_cardNumberLayout);
        TextView numberText = view.findViewById(R.id.actionDialog_numberText);

        // A switch on a null String throws NullPointerException, hence the mapping to "". Any name
        // other than the three cases also leaves the views as the layout defines them.
        switch (notificationName == null ? "" : notificationName) {
            case "check":
                // A "check" with no customer id calls dismiss() and populates none of the views.
                if (TextUtils.isEmpty(shabId)) {
                    dismiss();
                } else {
                    blackText.setText(shabName);
                    blackText.setOnClickListener(this);
                    // For example, a score of 25 puts the star on the right of the name, while 24
                    // clears all four compound drawables.
                    if (shabScore >= 25) {
                        blackText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_icon, 0);
                    } else {
                        blackText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    redText.setText("New customer ask for resetting the bill.");
                    redText.setVisibility(View.VISIBLE);
                    // The "check" case uses blue for the table number card and the light button
                    // colour with black ok text.
                    cardNumberLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.shab_blue_50));
                    numberText.setText(tableNumber);
                    numberText.setTextColor(ContextCompat.getColor(getActivity(), R.color.shab_blue_600));
                    cardButtonLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.nomber_nine_color));
                    okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    okButton.setText(getString(R.string.ok));
                }


                break;
            case "reset":
                blackText.setText(getString(R.string.have_you_received_the_total_bill));
                redText.setVisibility(View.VISIBLE);
                redText.setText(billAmount);
                okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_grey_google));
                // The "reset" case turns both the number card and the button card green, with
                // white table number text.
                cardNumberLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
                numberText.setText(tableNumber);
                numberText.setTextColor(Color.WHITE);
                cardButtonLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.green));
                okButton.setText(AppUtils.localizeTableLabel(getString(R.string.yes_reset_the_table)));

                // INVISIBLE keeps the delete button's space in the layout. Any other resetType
                // leaves the button as the layout defines it.
                if (resetType == 2) {
                    deleteButton.setVisibility(View.INVISIBLE);
                }

                break;
            case "message":
                blackText.setText(notificationDetails);
                redText.setVisibility(View.INVISIBLE);
                cardNumberLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.nomber_five_color));
                numberText.setText(tableNumber);
                numberText.setTextColor(Color.BLACK);
                cardButtonLayout.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.nomber_nine_color));
                okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                okButton.setText(getString(R.string.receive));
                break;
        }

        // These listeners are set after the switch in every case, including a "check" that has
        // already called dismiss().
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The transparent window background lets only the layout's cards show, not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * The listener is a plain field, so a dialog the system recreates starts with none, and its
     * clicks only dismiss.
     */
    public void setActionListener(ActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * Close reports nothing to the listener. Every click ends in dismiss(), including name and close,
     * whether or not a listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionDialog_okButton) {
            if (listener != null) listener.onOkClicked();
        } else if (v.getId() == R.id.actionDialog_delete) {
            if (listener != null) listener.onDeleteClicked();
        } else if (v.getId() == R.id.actionDialog_blackText) {
            if (listener != null) listener.onNameClicked();
        }
        dismiss();
    }

    /**
     * One callback per tappable element. Close has no callback.
     */
    public interface ActionListener {
        void onOkClicked();

        void onDeleteClicked();

        void onNameClicked();
    }
}
