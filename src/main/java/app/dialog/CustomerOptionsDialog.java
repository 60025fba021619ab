/*
 * Shows a dialog of options for one customer request and sends the chosen option to the server.
 * newInstance packs the request model, with the restaurant name saved in preferences, into the
 * arguments. onViewCreated reads the model back to show the name and star icon. setListener
 * supplies the callback and whether the two staff message rows appear. onClick maps each button to
 * a cause and an action. sendAction checks the network, may clear the customer's entries in the
 * Firebase database, then posts the model through AddressSubmitter and reports the outcome to the
 * listener before closing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import app.remote.api.AddressSubmitter;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import base.ErrorHandler;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.ShabActionRequest;

public class CustomerOptionsDialog extends DialogFragment implements View.OnClickListener {

    private AppCompatImageView scoreImage;
    private TextView nameText;
    private Button pleaseComeButton;
    private Button orderReadyButton;
    private LinearLayout reportExcuseLayout;
    private LinearLayout reportOptionsLayout;
    private LinearLayout pleaseComeLayout;
    private LinearLayout orderReadyLayout;
    private LinearLayout fakeWaiterLayout;
    private LinearLayout fakeBillLayout;
    /**
     * Set through setListener; onCreateView hides the please-come and order-ready rows when it is
     * false, so it must be set before the view is built.
     */
    private  boolean showStaffOptions;

    /**
     * Receives the outcomes of sendAction: onOptionChosen gets the error message after an error
     * the activity reports as handled, onReportSent follows a successful report, and onMessageSent
     * gets the server's message after a successful message action.
     */
    public interface OptionListener {
        void onOptionChosen(String optionTitle);

        void onReportSent();

        void onMessageSent(String text);
    }

    /**
     * Read from the arguments in onViewCreated; each sendAction call overwrites its cause and
     * action before posting it.
     */
    private ShabActionRequest model;
    private OptionListener listener;

    /**
     * The caller's model is changed in place: the restaurant name from preferences, or empty text
     * when none is saved, is written into it before it is packed, so the name travels with every
     * request.
     */
    public static CustomerOptionsDialog newInstance(ShabActionRequest model) {

        Bundle bundle = new Bundle();
        String restaurantName = AppPreferences.getInstance().getValue("restaurantName", "");
        model.setRestaurantName(restaurantName);
        bundle.putParcelable("BUNDLE_KEY_MODEL", model);

        CustomerOptionsDialog dialog = new CustomerOptionsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Returns without doing anything when NetworkUtils reports no connection. opTitle becomes the
     * model's cause and act its action; onClick only ever passes "report" or "message" as act.
     */
    private void sendAction(final String opTitle, final String act) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        // When act is not the "message" literal, the customer's database entries are cleared
        // first; the request below goes out without waiting for that deletion to finish.
        if (act != "message")
            removeSessionEntries();

        model.setCause(opTitle);
        model.setAction(act);

        AddressSubmitter reportRequest = new AddressSubmitter(new ApiCallback<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
                // A progress indicator covers the whole request, and both result callbacks dismiss
                // it.
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                // The dialog may already be gone when the response arrives; the callback then
                // returns before touching the fragment.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                androidx.fragment.app.FragmentActivity activity = getActivity();
                // Only an activity that implements ErrorHandler receives the error. If it reports
                // the error as handled, the listener also gets the message, and the dialog closes
                // either way. With any other activity the dialog stays open.
                if (activity instanceof ErrorHandler) {
                    boolean handled = ((ErrorHandler) activity).handleError(code, msg);
                    if (handled && listener != null) {
                        listener.onOptionChosen(msg);

                    }
                    dismiss();
                }
            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<com.google.gson.JsonObject>> d) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // A report shows the server's message from the response settings and then notifies
                // the listener; a message action hands that same text to the listener without
                // showing it here.
                if (act.equals("report")) {
                    DialogUtils.showMessage(CustomerOptionsDialog.this.getActivity(), false, d.body().getSettings().getMessage());
                    if (listener != null) {
                        listener.onReportSent();
                    }
                } else if (act.equals("message")) {
                    if (listener != null) {
                        listener.onMessageSent(d.body().getSettings().getMessage());
                    }
                }
                dismiss();
            }
        });

        // Starts the call; the callbacks above run when it completes, which may be after the
        // dialog is closed.
        reportRequest.reportCustomer(model);
    }

    // Deletes the restaurant's entries whose sId matches this customer.
    private void removeSessionEntries() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        String restId = AppPreferences.getInstance().getRestId();
        String shabId = model.getShabId();

        // Reads the restaurant's children whose sId equals the model's shab id once, then removes
        // each match as a separate write; a cancelled read removes nothing.
        ShabApp.getInstance().getFirebaseReference()
                .child(restId)
                .orderByChild("sId")
                .equalTo(shabId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            snapshot.getRef().removeValue();
                        }
                    }
                });
    }

    /**
     * Neither value is stored in the arguments, so this must be called before the view is created,
     * and a dialog recreated by the system has no listener and hides the staff rows.
     */
    public void setListener(OptionListener listener,boolean showStaffOptions) {
        this.listener = listener;
        this.showStaffOptions = showStaffOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style; together with the transparent window set in onCreateView, only the
        // layout's own background is visible.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_customer_options_new, container, false);
        reportExcuseLayout = root.findViewById(R.id.costumerOptions_reportExcuseLayout);
        nameText = root.findViewById(R.id.costumerOptions_name);
        scoreImage = root.findViewById(R.id.costumerOptions_score);
        reportOptionsLayout = root.findViewById(R.id.costumerOptions_reportOptionsLayout);
        orderReadyLayout = root.findViewById(R.id.costumerOptions_llOrderReady);
        pleaseComeLayout = root.findViewById(R.id.costumerOptions_llPleaseCome);
        fakeBillLayout = root.findViewById(R.id.costumerOptions_waiter_llFakeBill);
        fakeWaiterLayout = root.findViewById(R.id.costumerOptions_waiter_llFakeWaiter);
        // Delivery restaurants get neither the fake-waiter nor the fake-bill row.
        if(AppPreferences.getInstance().isDeliveryType()){
            fakeWaiterLayout.setVisibility(View.GONE);
            fakeBillLayout.setVisibility(View.GONE);
        }
        if(!showStaffOptions){
            pleaseComeLayout.setVisibility(View.GONE);
            orderReadyLayout.setVisibility(View.GONE);
        }

        pleaseComeButton = root.findViewById(R.id.costumerOptions_btnPleaseCome);
        orderReadyButton = root.findViewById(R.id.costumerOptions_btnOrderReady);

        Button report = root.findViewById(R.id.costumerOptions_report);

        Button cancel = root.findViewById(R.id.costumerOptions_cancel);
        Button waiter = root.findViewById(R.id.costumerOptions_waiter_option1);
        Button bill = root.findViewById(R.id.costumerOptions_bill_option2);
        Button message = root.findViewById(R.id.costumerOptions_message_option3);
        Button order = root.findViewById(R.id.costumerOptions_order_option4);
        Button other = root.findViewById(R.id.costumerOptions_other_option5);


        // All nine buttons share onClick, which tells them apart by view id.
        waiter.setOnClickListener(this);
        bill.setOnClickListener(this);
        message.setOnClickListener(this);
        order.setOnClickListener(this);
        other.setOnClickListener(this);
        report.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pleaseComeButton.setOnClickListener(this);
        orderReadyButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only instances built through newInstance carry the model; any other instance asks to be
        // dismissed here.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_MODEL")) {

            model = bundle.getParcelable("BUNDLE_KEY_MODEL");
        }

        if (model == null) {
            dismiss();
        }
        nameText.setText(model.getShabName());

        // A score of 25 or more shows the star icon; lower scores keep the layout's default image.
        if (model.getShabScore() >= 25) {
            scoreImage.setImageResource(R.drawable.star_icon);
        }
    }

    @Override
    public void onClick(View v) {
        // The defaults make a click a report with no title, and an empty title sends nothing, so
        // report, cancel and unknown ids never call sendAction. For example, the bill button sets
        // the title "bill" and keeps the action "report", which leads to sendAction("bill",
        // "report").
        String optionTitle = "";
        String action = "report";

        if (v.getId() == R.id.costumerOptions_report) {
            // The report button only swaps the excuse section for the list of report reasons; the
            // reasons are the option buttons handled in the last branch.
            reportExcuseLayout.setVisibility(View.INVISIBLE);
            reportOptionsLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.costumerOptions_btnPleaseCome) {
            action = "message";
            // Staff messages use the button's visible label as the cause, so the server receives
            // whatever text the button currently shows.
            optionTitle = pleaseComeButton.getText().toString();
        } else if (v.getId() == R.id.costumerOptions_btnOrderReady) {
            action = "message";
            optionTitle = orderReadyButton.getText().toString();
        } else if (v.getId() == R.id.costumerOptions_cancel) {
            dismiss();
        } else {
            if (v.getId() == R.id.costumerOptions_waiter_option1) {
                optionTitle = "waiter";
            } else if (v.getId() == R.id.costumerOptions_bill_option2) {
                optionTitle = "bill";
            } else if (v.getId() == R.id.costumerOptions_message_option3) {
                optionTitle = "message";
            } else if (v.getId() == R.id.costumerOptions_order_option4) {
                optionTitle = "order";
            } else if (v.getId() == R.id.costumerOptions_other_option5) {
                optionTitle = "other";
            }

        }

        if (!TextUtils.isEmpty(optionTitle)) {
            sendAction(optionTitle, action);
        }
    }
}
