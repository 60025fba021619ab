/*
 * Shows a two-button confirmation whose title, message and button labels come from the argument
 * Bundle under the keys "dialogTitle", "text", "leftButtonTitle" and "rightButtonTitle". A caller
 * sets a ConfirmListener through setListener before showing the dialog. Only the positive button
 * reaches that listener, and both buttons close the dialog. The window is frameless with a
 * transparent background, so the inflated layout supplies everything visible.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class ConfirmationDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    private String title;
    private String message;
    private String leftButtonTitle;
    private String rightButtonTitle;
    /**
     * Held only in this field, not in the arguments, so it must be set on the instance before show
     * and is not restored if the system recreates the fragment.
     */
    private ConfirmListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_confirmation, container, false);
        Bundle bundle = getArguments();
        // Without arguments all four strings stay null, and the negative button is then hidden by
        // the check below.
        if (bundle != null) {
            title = bundle.getString("dialogTitle");
            message = bundle.getString("text");
            leftButtonTitle = bundle.getString("leftButtonTitle");
            rightButtonTitle = bundle.getString("rightButtonTitle");
        }

        titleView = rootView.findViewById(R.id.dialog_set_text_tvTitle);
        messageView = rootView.findViewById(R.id.dialog_set_text_tvMessage);
        negativeButton = rootView.findViewById(R.id.dialog_set_text_btnNegative);
        positiveButton = rootView.findViewById(R.id.dialog_set_text_btnPositive);
        titleView.setText(title);
        messageView.setText(message);

        // A null or empty left label removes the negative button entirely (GONE, not INVISIBLE),
        // which turns the dialog into a single-button confirmation.
        if (TextUtils.isEmpty(leftButtonTitle)) {
            negativeButton.setVisibility(View.GONE);
        }
        else {
            negativeButton.setText(leftButtonTitle);
        }

        // The right label is applied even when it is missing, unlike the left one, so the positive
        // button is always shown.
        positiveButton.setText(rightButtonTitle);

        // listeners
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The negative button never calls the listener. The positive button calls it, when set,
        // before dismiss(). Neither button is debounced.
        if (v.getId() == R.id.dialog_set_text_btnNegative) {
            dismiss();
        }
        if (v.getId() == R.id.dialog_set_text_btnPositive) {
            if (listener != null) {
                listener.onConfirmed();
            }
            dismiss();
        }
    }

    /**
     * Replaces any earlier listener; with null the positive button only dismisses.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirmed();
    }
}
