/*
 * Offers up to two staff roles to add and reports the one tapped. The option count travels in the
 * fragment arguments, so it survives re-creation. The listener is a plain field that the caller
 * sets after construction. onCreateView labels the second button by store type, hides its row when
 * only one option is wanted, and routes all four tappable views to onClick. onClick maps the
 * tapped view to a role string, dismisses, and then calls the listener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.util.AppPreferences;

/**
 * Asks which role to add: supervisor (first option) or waiter, titled driver in delivery stores
 * (second option). Each option has an info icon. A tap closes the dialog and reports the role and
 * the id of the tapped view.
 */
public class AddAdminsOptionsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Key of the option count in the arguments bundle. When the key is absent, onCreateView falls
     * back to 2.
     */
    private static final String ARG_OPTION_COUNT = "optionCount";

    /**
     * accessType is either "supervisor" or "waiter". viewId tells the caller whether the button or
     * the info icon of that role was tapped.
     */
    public interface OnOptionSelected {
        void onOptionSelected(String accessType, int viewId);
    }

    /**
     * Held only in this instance, not in the arguments, so it must be set again on any new
     * instance.
     */
    private OnOptionSelected listener;

    /**
     * Used when the framework re-creates the fragment. It leaves no arguments, so onCreateView's
     * default of two options applies.
     */
    public AddAdminsOptionsDialog() {
    }

    /**
     * optionCount roles are offered, in the order supervisor, waiter.
     */
    public AddAdminsOptionsDialog(int optionCount) {
        Bundle args = new Bundle();
        args.putInt(ARG_OPTION_COUNT, optionCount);
        setArguments(args);
    }

    public void setOnOptionSelectedListener(OnOptionSelected listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_add_admins_options, container, false);
        // Both a missing bundle and a missing key give 2, so every option shows unless a smaller
        // count was passed.
        int optionCount = getArguments() != null ? getArguments().getInt(ARG_OPTION_COUNT, 2) : 2;

        Button waiterButton = rootView.findViewById(R.id.dialogAddAdminsOptions_button2);
        waiterButton.setText(AppPreferences.getInstance().isDeliveryType() ? R.string.driver_label : R.string.admin);
        // Any count below 2, including 0 or a negative value, hides only the second option's row.
        // The supervisor option always stays visible.
        if (optionCount < 2) {
            rootView.findViewById(R.id.dialogAddAdminsOptions_llOption2).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.dialogAddAdminsOptions_button1).setOnClickListener(this);
        rootView.findViewById(R.id.dialogAddAdminsOptions_ivInfoSupervisor).setOnClickListener(this);
        waiterButton.setOnClickListener(this);
        rootView.findViewById(R.id.dialogAddAdminsOptions_ivInfoWaitor).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the supervisor button and its icon give "supervisor". Any other registered view,
        // such as the waiter info icon, gives "waiter".
        String accessType = id == R.id.dialogAddAdminsOptions_button1
                || id == R.id.dialogAddAdminsOptions_ivInfoSupervisor ? "supervisor" : "waiter";
        // The dialog closes even when no listener is set, and it closes before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(accessType, id);
        }
    }
}
