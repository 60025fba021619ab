/*
 * Presents a bottom sheet of actions for one Order: change its order status, change its paid
 * status, or notify its user. A click first passes a one-second debounce. It then goes either
 * straight to updateOrderStatus or, for Cancelled and Delivered, through one or two
 * ConfirmationDialogs whose positive button calls back into this dialog. updateOrderStatus sends
 * the change with ToggleRequester. Only on success does saveOrder update or delete the local row,
 * tell the OrderStatusListener and close the dialog.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.ErrorHandler;
import app.remote.api.ProfileUpdater;
import app.remote.api.ToggleRequester;
import app.remote.callback.ApiCallback;
import retrofit2.Response;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.model.request.OrderStatusUpdate;
import com.jalriza.shabrest.model.request.RestaurantZoneRequest;

public class OrderStatusDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Chooses the flipper page; ORDER_STATUS switches to child 1, and PAYMENT_STATUS leaves
     * whatever child the layout shows first.
     */
    public enum StatusMode {PAYMENT_STATUS, ORDER_STATUS}

    /**
     * These fields are set only through newInstance, which refuses a null order. When the system
     * recreates the dialog they are lost, so onViewCreated closes it. bindViews and the click
     * handlers use order without null checks.
     */
    private Order order;
    /**
     * Not used by this class except to be passed back unchanged through onStatusChanged.
     */
    private int position;
    private StatusMode statusMode;
    /**
     * Forwarded to ToggleRequester.send with every status update; callCustomer does not use it.
     */
    private boolean sendNotification;
    private OrderStatusListener listener;
    private String tag = getClass().getSimpleName();
    /**
     * Elapsed-realtime of the last accepted click, shared by all buttons, so the debounce also
     * spans taps on different buttons.
     */
    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background plus bottom gravity make the layout appear as a sheet
        // pinned to the bottom of the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_order_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (order == null) {
            dismiss();
            return;
        }
        bindViews(view);
    }

    private void bindViews(View view) {
        RelativeLayout rlParent = view.findViewById(R.id.dialog_order_status_rlParent);
        Button btnDelivered = view.findViewById(R.id.dialog_order_status_btnDelivered);
        Button btnCancelled = view.findViewById(R.id.dialog_order_status_btnCancelled);
        Button btnInWay = view.findViewById(R.id.dialog_order_status_btnInWay);
        Button btnPreparing = view.findViewById(R.id.dialog_order_status_btnPreparing);
        Button btnCallUs = view.findViewById(R.id.dialog_order_status_btnCallUs);
        Button btnPaid = view.findViewById(R.id.dialog_order_status_btnPaid);
        Button btnUnpaid = view.findViewById(R.id.dialog_order_status_btnUnpaid);
        TextView tvName = view.findViewById(R.id.dialog_report_customer_tvName);
        ViewFlipper vfMain = view.findViewById(R.id.dialog_order_status_vfMain);

        // Only owners and supervisors keep the Cancelled button; for anyone else it is removed, so
        // showCancelDialog cannot be reached.
        if (!AppPreferences.getInstance().isOwner() && !AppPreferences.getInstance().isSupervisor()) {
            btnCancelled.setVisibility(View.GONE);
        }

        // The types "order-pickup" and "order-driveThru" are not offered the In Its Way status.
        // getType() must be non-null, since equals is called on it.
        if (order.getType().equals("order-pickup") ||
                order.getType().equals("order-driveThru")) {
            btnInWay.setVisibility(View.GONE);
        }

        if (statusMode == StatusMode.ORDER_STATUS) {
            vfMain.setDisplayedChild(1);
        }

        // Example: a score of 25 puts the star drawable to the right of the name, while 24 clears
        // all four compound drawables.
        if (order.getShabScore() >= 25) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_icon, 0);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tvName.setText(order.getShabName());

        // click listeners
        rlParent.setOnClickListener(this);
        btnCancelled.setOnClickListener(this);
        btnDelivered.setOnClickListener(this);
        btnPreparing.setOnClickListener(this);
        btnInWay.setOnClickListener(this);
        btnPaid.setOnClickListener(this);
        btnUnpaid.setOnClickListener(this);
        btnCallUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: with a click accepted at 5000 ms, one at 5600 ms is dropped (600 < 1000), while
        // one at 6000 ms passes because the comparison is strict.
        long timestamp = SystemClock.elapsedRealtime();
        if (timestamp - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.dialog_order_status_btnPreparing:
                // Preparing and In Its Way keep the current paid status and pass updateLocal true,
                // so saveOrder may delete the local row on success.
                updateOrderStatus("Preparing", order.getOrderPaidStatus(), true);
                break;

            case R.id.dialog_order_status_btnInWay:
                updateOrderStatus("In Its Way", order.getOrderPaidStatus(), true);
                break;

            case R.id.dialog_order_status_btnCancelled:
                showCancelDialog();
                break;

            case R.id.dialog_order_status_btnDelivered:
                showDeliveredDialog();
                break;

            case R.id.dialog_order_status_btnPaid:
                // Paid and UnPaid keep the current order status and pass updateLocal false, so
                // saveOrder always updates the row and never deletes it; the exact spelling
                // "UnPaid" is what is sent and stored.
                updateOrderStatus(order.getOrderStatus(), "Paid", false);
                break;

            case R.id.dialog_order_status_btnUnpaid:
                updateOrderStatus(order.getOrderStatus(), "UnPaid", false);
                break;

            case R.id.dialog_order_status_btnCallUs:
                callCustomer(order);
                break;
        }
    }

    /**
     * Asks for confirmation before marking the order as delivered.
     */
    private void showDeliveredDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        // Although named fm, this is a transaction; show(transaction, tag) commits it, which is
        // why no explicit commit follows.
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        // The callback runs from the confirmation's positive button, just before that confirmation
        // dismisses itself.
        confirmationDialog.setListener(this::onDeliveredConfirmed);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.order_delivered_mark));
        bundle.putString("text", getString(R.string.this_order_will_move_to_order_history));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.yes).toUpperCase());
        confirmationDialog.setArguments(bundle);
        confirmationDialog.show(fm, null);
    }

    private void onDeliveredConfirmed() {
        // Any paid status other than exactly "Paid", null included, leads to the second, unpaid
        // warning. Confirming that warning still records Delivered.
        if ("Paid".equals(order.getOrderPaidStatus())) {
            updateOrderStatus("Delivered", order.getOrderPaidStatus(), true);
        }
        else {
            showUnpaidDialog();
        }
    }

    /**
     * Asks for confirmation before marking an unpaid order as delivered.
     */
    private void showUnpaidDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setListener(this::onUnpaidConfirmed);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.unpaid_order_mark));
        bundle.putString("text", getString(R.string.please_check_payment_first));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.move_as_unpaid));
        confirmationDialog.setArguments(bundle);
        confirmationDialog.show(fm, null);
    }

    private void onUnpaidConfirmed() {
        // Keeps the existing paid status, so the order is stored as Delivered while it stays
        // unpaid.
        updateOrderStatus("Delivered", order.getOrderPaidStatus(), true);
    }

    private void showCancelDialog() {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setListener(this::onCancelConfirmed);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.title_cancel_order));
        bundle.putString("text", getString(R.string.message_cancel_order));
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.yes).toUpperCase());
        confirmationDialog.setArguments(bundle);
        confirmationDialog.show(fm, null);
    }

    private void onCancelConfirmed() {
        // Keeps the paid status; because updateLocal is true, a Preparing or In Its Way order is
        // deleted locally once the server accepts it.
        updateOrderStatus("Cancelled", order.getOrderPaidStatus(), true);
    }

    private void updateOrderStatus(final String orderStatus, final String orderPaidStatus, final boolean updateLocal) {
        // With no connection nothing is sent and the dialog stays open.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        OrderStatusUpdate orderStatusUpdate = new OrderStatusUpdate();

        orderStatusUpdate.setOrderStatus(orderStatus);
        orderStatusUpdate.setOrderPaidStatus(orderPaidStatus);
        // The zone is sent as a string. The remaining ids come from the order, and the admin and
        // restaurant names come from preferences, defaulting to "" when absent.
        orderStatusUpdate.setShabZone(String.valueOf(order.getShabZone()));
        orderStatusUpdate.setShabId(order.getShabId());
        orderStatusUpdate.setOrderId(order.getId());
        orderStatusUpdate.setAdminName(AppPreferences.getInstance().getValue("fullName", ""));
        orderStatusUpdate.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));

        ToggleRequester toggleRequester = new ToggleRequester(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String errorMessage) {
                // Everything below touches the progress indicator, the activity or views, so it is
                // gated on isAdded().
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                // A message is shown only when the activity implements ErrorHandler and its
                // handleError returns true; otherwise only the progress indicator is dismissed.
                if (activity instanceof ErrorHandler &&
                        ((ErrorHandler) activity).handleError(code, errorMessage)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // saveOrder runs before dismiss, so the listener fires while the fragment is still
                // added. The statuses it stores are the ones captured at the click.
                saveOrder(orderStatus, orderPaidStatus, updateLocal);
                dismiss();
            }
        });

        toggleRequester.send(orderStatusUpdate, sendNotification);
    }

    private void saveOrder(String orderStatus, String orderPaidStatus, boolean updateLocal) {
        // Deleting or updating is decided from the order's current, not yet changed, status
        // compared with the new one, so the setters below must stay after these checks.
        boolean delete = false;

        // Moving between the active group (Preparing, In Its Way) and the closed group (Delivered,
        // Cancelled) in either direction deletes the row. Example: Preparing to Delivered deletes
        // it, while Preparing to In Its Way, or Delivered to Cancelled, updates it in place.
        if (updateLocal) {
            if ("Preparing".equals(order.getOrderStatus()) ||
                    "In Its Way".equals(order.getOrderStatus())) {
                if ("Delivered".equals(orderStatus) ||
                        "Cancelled".equals(orderStatus)) {
                    delete = true;
                }
            }

            if ("Delivered".equals(order.getOrderStatus()) ||
                    "Cancelled".equals(order.getOrderStatus())) {
                if ("Preparing".equals(orderStatus) ||
                        "In Its Way".equals(orderStatus)) {
                    delete = true;
                }
            }
        }

        if (delete) {
            // In this branch the order object keeps its old statuses, and that old state is what
            // the listener receives.
            ShabApp.getInstance().getDatabase().storeOrdersDao().delete(order);
        }
        else {
            order.setOrderStatus(orderStatus);
            order.setOrderPaidStatus(orderPaidStatus);
            // Stores the current user's name from preferences as the admin on the local copy, the
            // same value updateOrderStatus sent.
            order.setAdminName(AppPreferences.getInstance().getValue("fullName", ""));
            ShabApp.getInstance().getDatabase().storeOrdersDao().update(order);
        }

        // Runs after either branch, with the StatusMode this dialog was opened in.
        if (listener != null) {
            listener.onStatusChanged(position, order, statusMode);
        }
    }

    /**
     * Asks the server through ProfileUpdater to send a notification to the order's user,
     * identified by shabId and zone; no phone call is placed here. Success shows a confirmation
     * message and closes the dialog.
     */
    private void callCustomer(final Order order) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        RestaurantZoneRequest restaurantZoneRequest = new RestaurantZoneRequest();
        restaurantZoneRequest.setShabId(order.getShabId());
        restaurantZoneRequest.setShabZone(order.getShabZone());
        restaurantZoneRequest.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));

        ProfileUpdater notificationSender = new ProfileUpdater(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler &&
                        ((ErrorHandler) activity).handleError(code, errorMessage)) {
                    DialogUtils.showMessage(getActivity(), true, errorMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(getActivity(), false, getString(R.string.notification_has_sent));
                dismiss();
            }
        });

        notificationSender.sendNotificationToUser(restaurantZoneRequest);
    }

    public static void newInstance(FragmentManager fm, boolean sendNotification, Order order, int
            position, StatusMode statusMode, OrderStatusListener listener) {
        // A null manager or order does nothing, so the caller gets neither a dialog nor a
        // callback.
        if (fm == null || order == null) {
            return;
        }
        // State goes straight into fields rather than arguments. The tag is this class's simple
        // name, under which the FragmentManager registers the instance.
        OrderStatusDialog dialog = new OrderStatusDialog();
        dialog.order = order;
        dialog.position = position;
        dialog.statusMode = statusMode;
        dialog.sendNotification = sendNotification;
        dialog.listener = listener;
        dialog.show(fm, OrderStatusDialog.class.getSimpleName());
    }

    public interface OrderStatusListener {
        void onStatusChanged(int position, Order order, StatusMode statusMode);
    }
}
