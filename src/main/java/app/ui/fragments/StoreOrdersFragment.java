/*
 * Shows a store's orders in a RecyclerView and lets staff remove items or delivery charges, change
 * order or payment status, report a customer and scan order QR codes. Orders come from one of two
 * paths: in local-database mode (the delivery-manager preference) OrderFetchTask downloads orders
 * by status into storeOrdersDao and refreshFromDatabase rebuilds the list from it; otherwise
 * refreshFromDatabase calls the server directly. initViews must run first, since it creates the
 * shared orders list and adapter that every later callback mutates in place. Edits go through
 * confirmDeleteItem, updateOrderOnServer and recalculateTotals, and a JSON snapshot restores the
 * row if the save fails.
 */
package app.ui.fragments;

import app.adapters.DeliveryOrderAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.ImageItemDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.OrderStatusDialog;
import app.dialog.ReportCustomerDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.ScanOrderQRCodeActivity;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.model.request.ShabActionRequest;
import com.jalriza.shabrest.model.request.OrderStatusFilter;
import com.jalriza.shabrest.model.response.OrderListResponse;

import java.util.ArrayList;
import java.util.List;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;

import app.api.ApiClient;

import app.remote.api.StoreListRequest;
import app.remote.api.StoreSaveRequest;

import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Response;
import base.ErrorHandler;

public class StoreOrdersFragment extends BaseFragment implements DeliveryOrderAdapter.OnOrderActionListener {

    private ViewFlipper mainViewFlipper;
    private FloatingActionButton scanQrFab;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView ordersRecyclerView;
    private DeliveryOrderAdapter ordersAdapter;
    /**
     * The same list instance is handed to the adapter in initViews, and all code changes it in
     * place (clear, addAll, set) before notifyDataSetChanged, so assigning a new list would leave
     * the adapter showing stale data.
     */
    private List<Order> orders;
    private CardView setIconCard, deliverySettingCard, menuCard, shareQrCard;
    private byte tabIndex = 1, lastTabIndex = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Set by pull-to-refresh, then overwritten in onPreExecute with
     * swipeRefreshLayout.isRefreshing(); while true, the background task deletes cached rows for
     * the fetched statuses before inserting.
     */
    private boolean refreshing;
    private Handler handler;
    /**
     * onActivityResult reacts only when this code comes back together with RESULT_OK.
     */
    private final int scanRequestCode = 10;
    private String statusFilter;
    /**
     * At most one fetch runs at a time: startOrderFetch builds a new task only when this is null
     * or FINISHED, so a request made while a fetch is running is dropped, not queued.
     */
    private OrderFetchTask orderFetchTask;
    /**
     * Decides which cached statuses a refresh deletes and whether the listener receives loading
     * callbacks.
     */
    private boolean preparingMode = true;
    /**
     * Derived from the delivery, pickup and drive-thru preferences in initViews; it stays empty
     * both when all three are on and when none are on, because no branch matches the latter.
     */
    private String serviceType = "";
    /**
     * True from onPreExecute until onPostExecute of the running fetch.
     */
    private boolean loadingInProgress;
    /**
     * Written on the background thread in doInBackground and read in onPostExecute, which
     * AsyncTask orders after it; a response that stops early leaves the previous value.
     */
    private int totalCount = 0;
    /**
     * Read once in initViews from the delivery-manager preference; when false, refreshFromDatabase
     * fetches from the server and the scroll listener never re-enables pull-to-refresh.
     */
    private boolean useLocalDatabase;
    private OrdersListener listener;
    private boolean initialLoad = true;

    /**
     * Re-enables pull-to-refresh; posted with a 500 ms delay by scheduleHideRefreshing and
     * cancelled by hideRefreshing and onDestroyView.
     */
    private final Runnable hideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setEnabled(true);
        }
    };

    /**
     * Pull-to-refresh is allowed only in local-database mode, and only once the list is at rest
     * with firstVisible at 0. Scrolling away from the top disables it unless isRefreshing() reports true.
     */
    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // This is -1 when no row is fully visible, for example on an empty list; -1 differs
            // from 0, so that case takes the disabling branch.
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisible == 0) {
                if (useLocalDatabase) {
                    scheduleHideRefreshing();
                }
            } else if (firstVisible != 0) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    hideRefreshing();
                }
            }
        }
    };

    /**
     * Cancels any pending delayed enable first, so a runnable queued while the list was at the top
     * cannot switch pull-to-refresh back on after the user has scrolled away.
     */
    private void hideRefreshing() {
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
        swipeRefreshLayout.setEnabled(false);
    }

    /**
     * statusFilter and listener are kept only in fields, not in the arguments Bundle. After the
     * system recreates the fragment, statusFilter is null, which fetches the same statuses as
     * "Preparing", and initViews takes the listener from the parent fragment.
     */
    public static StoreOrdersFragment newInstance(String statusFilter, OrdersListener listener) {
        StoreOrdersFragment f = new StoreOrdersFragment();
        f.statusFilter = statusFilter;
        f.listener = listener;
        return f;
    }

    /**
     * The flag is set before the fetch so onPreExecute skips listener.onLoadingStarted for a
     * user-started refresh.
     */
    private void onRefreshRequested() {
        refreshing = true;
        fetchOrdersForStatus();
    }

    /**
     * Any value other than "In Its Way", including null, requests ["Preparing", "Not received"];
     * "In Its Way" requests just that status. skipRefresh is false, so the list reloads from the
     * database afterwards.
     */
    private void fetchOrdersForStatus() {
        List<String> statusList = new ArrayList<>();
        String filter;
        if ("In Its Way".equals(statusFilter)) {
            filter = "In Its Way";
        } else {
            filter = "Not received";
            statusList.add("Preparing");
        }
        statusList.add(filter);
        startOrderFetch(statusList, false, serviceType);
    }

    /**
     * The picked position, order and mode are ignored; the whole list is simply reloaded.
     */
    private void onStatusPicked(int position, Order order, OrderStatusDialog.StatusMode mode) {
        refreshFromDatabase();
    }

    /**
     * Reads selectedOrderIndex, which onSubItemClick sets before opening the image dialog whose
     * callback calls this.
     */
    private void logOrderItems() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        System.out.println("*******getOrderItems***" + gson.toJson(orders.get(selectedOrderIndex).getOrderItems()));
    }

    /**
     * orderPosition is an index into the order's items for an item removal, and is not used when
     * isDeliveryCharge is true.
     */
    private void confirmedDelete(Order order, int position, boolean isDeliveryCharge) {
        updateOrderOnServer(order, position, isDeliveryCharge);
    }

    /**
     * On confirm, the order that was shown is used, even if the list has changed since.
     */
    private void confirmReportCustomer(int position) {
        final Order order = orders.get(position);
        ReportCustomerDialog.showReportDialog(getFragmentManager(), order,
                new ReportCustomerDialog.ReportCustomerListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onReport() {
                        showCustomerOptions(order);
                    }
                });
    }

    /**
     * Returns silently when the fragment has no FragmentManager; otherwise copies the order's
     * customer fields into a request tagged "order" and opens the options dialog.
     */
    private void showCustomerOptions(Order order) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction fm = fragmentManager.beginTransaction();

        ShabActionRequest actionRequest = new ShabActionRequest();
        actionRequest.setShabId(order.getShabId());
        actionRequest.setShabName(order.getShabName());
        actionRequest.setShabScore(order.getShabScore());
        actionRequest.setShabZone(order.getShabZone());
        actionRequest.setFrom("order");

        CustomerOptionsDialog dialog = CustomerOptionsDialog.newInstance(actionRequest);
        dialog.setListener(new CustomerOptionsDialog.OptionListener() {
            @Override
            public void onOptionChosen(String message) {
                // A chosen option's message is shown in a blocking attention dialog.
                showAttentionDialog(message);
            }

            @Override
            public void onReportSent() {
            }

            @Override
            public void onMessageSent(String message) {
            }
        }, false);
        dialog.show(fm, CustomerOptionsDialog.class.getSimpleName());
    }

    /**
     * A null or empty message falls back to the generic error string; the dialog is not
     * cancelable, so only its OK button closes it.
     */
    private void showAttentionDialog(String message) {
        if (getFragmentManager() == null) {
            return;
        }
        String msg = TextUtils.isEmpty(message)
                ? getString(R.string.alert_message_error)
                : message;
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog d = new ConfirmationDialog();
        d.setCancelable(false);
        d.setListener(new ConfirmationDialog.ConfirmListener() {
            @Override
            public void onConfirmed() {
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", "Attention!");
        bundle.putString("text", msg);
        bundle.putString("rightButtonTitle", "OK");
        d.setArguments(bundle);
        d.show(fm, null);
    }

    /**
     * The order is changed only from the dialog's confirm callback; leaving the dialog any other
     * way sends nothing.
     */
    private void confirmDeleteItem(final Order order, final int orderPosition, String text, final boolean isDeliveryCharge) {
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog d = new ConfirmationDialog();
        d.setListener(() -> {
            confirmedDelete(order, orderPosition, isDeliveryCharge);
        });
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", text);
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.yes).toUpperCase());
        d.setArguments(bundle);
        d.show(fm, null);
    }

    private void updateOrderOnServer(final Order orderModel, final int orderPosition, boolean isDeliveryCharge) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        // Captured before any change, so onError can put the row back exactly as it was.
        final String snapshot = new com.google.gson.Gson().toJson(orderModel);
        // When the order has no item list, only a delivery charge removal is recalculated;
        // otherwise the order is sent as it is.
        if (isDeliveryCharge || orderModel.getOrderItems() != null) {
            if (!isDeliveryCharge) {
                // An out-of-range index marks nothing; recalculateTotals then returns false and
                // the request is never sent.
                if (orderModel.getOrderItems().size() > orderPosition) {
                    orderModel.getOrderItems().get(orderPosition).setDeleted(true);
                }
            }

            // The restaurant name stored in preferences, empty by default, is attached to every
            // saved order.
            String restaurantName = AppPreferences.getInstance().getValue("restaurantName", "");
            orderModel.setRestaurantName(restaurantName);

            // Totals must be recomputed before the request, because the server receives the same
            // mutated object.
            if (!recalculateTotals(orderModel, orderPosition, isDeliveryCharge)) {
                DialogUtils.showMessage(getActivity(), true, getString(R.string.alert_message_error));
                return;
            }
        }

        new StoreSaveRequest(new ApiCallback<com.google.gson.JsonObject>() {

            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // The order shown in the list goes back to its state before the change.
                int index = orders.indexOf(orderModel);
                if (index >= 0) {
                    orders.set(index, new com.google.gson.Gson().fromJson(snapshot, Order.class));
                    ordersAdapter.notifyDataSetChanged();
                }
                androidx.fragment.app.FragmentActivity activity = getActivity();
                // The error message dialog appears only when the host activity is an ErrorHandler
                // and its handleError returns true.
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<com.google.gson.JsonObject>> response) {
                if (!isAdded()) {
                    return;
                }
                try {
                    // The cached row is overwritten with the edited order; a failure here is only
                    // printed and the list still shows the change.
                    ShabApp.getInstance().getDatabase().storeOrdersDao().update(orderModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ordersAdapter.notifyDataSetChanged();
                LoadingDialogManager.getInstance().dismiss();

                // The confirmation text comes from the response's settings message.
                if (response.body() != null) {
                    DialogUtils.showMessage(getActivity(), false, response.body().getSettings().getMessage());
                }
            }

        }).updateOrderItem(orderModel);

    }

    /**
     * Example: subtotal 20, delivery charge "5", tax "10", removing a regular item priced 4 gives
     * subtotal 16, tax (5 + 16) * 10 / 100 = 2.1 and total 23.1. Removing the delivery charge
     * instead keeps subtotal 20 with charge 0, so tax is 2 and total 22. Returns false only when
     * the item index is out of range, leaving the totals untouched.
     */
    private boolean recalculateTotals(Order orderModel, int orderPosition, boolean isDeliveryCharge) {
        double subTotal;
        // A delivery charge already marked deleted counts as 0 from the start.
        double deliveryChargeAmount = orderModel.isDeliveryChargeDeleted() ? 0 : AppUtils.parseDoubleSafe(
                orderModel.getDeliveryCharge());

        if (isDeliveryCharge) {
            subTotal = orderModel.getSubTotal();
            orderModel.setDeliveryChargeDeleted(true);
            // the removed delivery charge no longer counts towards tax and total
            deliveryChargeAmount = 0;
        } else {
            if (orderModel.getOrderItems().size() <= orderPosition) {
                return false;
            }
            // A row with no id named "DISCOUNT" has its full price added back to the subtotal
            // instead of subtracted.
            if (TextUtils.isEmpty(orderModel.getOrderItems().get(orderPosition).getId())
                    && "DISCOUNT".equals(orderModel.getOrderItems().get(orderPosition).getName())) {
                subTotal = orderModel.getSubTotal()
                        + orderModel.getOrderItems().get(orderPosition).getFullPrice();
            } else {
                subTotal = orderModel.getSubTotal()
                        - orderModel.getOrderItems().get(orderPosition).getFullPrice();
            }
        }
        double taxRate = AppUtils.parseDoubleSafe(orderModel.getTax());
        double taxAmount = (deliveryChargeAmount + subTotal) * taxRate / 100;
        double totalAmount = deliveryChargeAmount + subTotal + taxAmount;
        orderModel.setSubTotal(subTotal);
        orderModel.setTaxAmount(taxAmount);
        orderModel.setTotalAmount(totalAmount);
        return true;
    }

    /**
     * Used when local-database mode is off and after a successful QR scan; every outcome leaves
     * pull-to-refresh disabled and hides the progress dialog.
     */
    private void fetchOrdersFromServer() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        new StoreListRequest(new ApiCallback<List<Order>>() {
            @Override
            public void onStart() {
                refreshing = false;
                swipeRefreshLayout.setEnabled(false);
                swipeRefreshLayout.setRefreshing(false);
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                setEmptyViewVisible(true);
                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<List<Order>>> response) {
                if (!isAdded()) {
                    return;
                }
                // A missing response, body or data list is handled like an empty result: the empty
                // view is shown.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    refreshing = false;
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                    setEmptyViewVisible(true);
                    LoadingDialogManager.getInstance().dismiss();
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();

                // A non-empty result replaces the whole list; an empty one leaves the old rows in
                // place behind the empty view.
                if (response.body().getData().size() > 0) {
                    setEmptyViewVisible(false);
                    orders.clear();
                    orders.addAll(response.body().getData());
                    ordersAdapter.notifyDataSetChanged();
                    refreshing = false;
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    refreshing = false;
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                    setEmptyViewVisible(true);
                }
            }
        }).fetchOnItsWayOrders();
    }

    /**
     * Each idle-at-top event restarts the 500 ms delay, so pull-to-refresh comes back only after
     * the list has rested at the top for that long. The Handler is bound to the calling thread's
     * looper, here the main thread of the scroll callback.
     */
    private void scheduleHideRefreshing() {
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
        handler = new Handler();
        handler.postDelayed(hideRefreshRunnable, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful scan always reloads from the server, in either database mode.
        if (resultCode == Activity.RESULT_OK && requestCode == scanRequestCode) {
            fetchOrdersFromServer();
        }
    }

    /**
     * Drops a pending enable so that hideRefreshRunnable cannot touch swipeRefreshLayout after
     * onDestroyView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
    }

    /**
     * onLoadingStarted is called from onPreExecute for fetches that are not pull-to-refresh, and
     * onTotalLoaded from onPostExecute with the server total, or 0 after a failure; both fire only
     * while preparingMode is true.
     */
    public interface OrdersListener {
        void onTotalLoaded(int totalRecords);

        void onLoadingStarted();
    }

    /**
     * An inner class holding the fragment, so onPostExecute checks isAdded() before touching
     * views.
     */
    @SuppressLint("StaticFieldLeak")
    private class OrderFetchTask extends AsyncTask<Void, Void, Void> {

        private List<String> statusList;
        private boolean skipRefresh;
        private boolean failed;
        /**
         * Shadows the fragment's serviceType; the value passed to the constructor is what goes to
         * the server.
         */
        private String serviceType = "";

        public OrderFetchTask(List<String> statusList, boolean skipRefresh, String serviceType) {
            this.statusList = statusList;
            this.skipRefresh = skipRefresh;
            this.serviceType = serviceType;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderStatusFilter statusFilter = new OrderStatusFilter();
                statusFilter.setRestId(AppPreferences.getInstance().getRestId());
                statusFilter.setStatusList(statusList);
                statusFilter.setOrderServiceType(serviceType);
                Response<ApiResponse<OrderListResponse>> response = ApiClient.getApiService().getStoreOrders(
                        ApiClient.getJsonHeaders(), statusFilter).execute();

                // These early returns do not set failed, so no error dialog appears and
                // onPostExecute still reloads the list and reports the previous totalCount.
                if (response == null || response.body() == null) {
                    return null;
                }
                if (response.body().getData() == null) {
                    return null;
                }
                if (response.body().getData().getOrderModels() == null) {
                    return null;
                }

                List<Order> orderList = response.body().getData().getOrderModels();
                totalCount = response.body().getData().getTotal();

                // On refresh, cached rows for the fetched statuses are removed first, so orders
                // the server no longer returns disappear; without a refresh the downloaded rows
                // are only inserted alongside the existing ones.
                if (refreshing) {
                    if (preparingMode) {
                        ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("Not received");
                        ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("Preparing");
                    } else {
                        ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("In Its Way");
                    }
                }
                ShabApp.getInstance().getDatabase().storeOrdersDao().insert(orderList);

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void orderModels) {
            super.onPostExecute(orderModels);
            if (!isAdded()) {
                return;
            }
            refreshing = false;
            swipeRefreshLayout.setRefreshing(false);
            if (!skipRefresh) {
                refreshFromDatabase();
            }
            swipeRefreshLayout.setEnabled(true);
            loadingInProgress = false;
            if (failed) {
                DialogUtils.showMessage(getActivity(), true, getString(R.string.alert_message_error));
            }
            if (listener != null && preparingMode) {
                listener.onTotalLoaded(failed ? 0 : totalCount);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null && preparingMode && !refreshing) {
                listener.onLoadingStarted();
            }
            loadingInProgress = true;
            refreshing = swipeRefreshLayout.isRefreshing();
            swipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * When offline, pull-to-refresh is re-enabled and the spinner stopped so the user can retry;
     * if a fetch is already running, the call does nothing.
     */
    public void startOrderFetch(List<String> statusList, boolean skipRefresh, String selectedServiceType) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        if (orderFetchTask == null || orderFetchTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            orderFetchTask = new OrderFetchTask(statusList, skipRefresh, selectedServiceType);
            orderFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onOrderClick(int position, View view) {
        switch (view.getId()) {
            case R.id.row_delivery_ivDeleteDeliveryCharge:
                // The order's adapter position is passed as orderPosition, which goes unused
                // because isDeliveryCharge is true.
                confirmDeleteItem(orders.get(position), position,
                        getString(R.string.delete_this_item_message), true);
                break;

            case R.id.row_delivery_llPaidStatus:
            case R.id.row_delivery_tvOrderStatus:
                OrderStatusDialog.StatusMode mode;
                if (view.getId() == R.id.row_delivery_llPaidStatus) {
                    mode = OrderStatusDialog.StatusMode.PAYMENT_STATUS;
                } else {
                    mode = OrderStatusDialog.StatusMode.ORDER_STATUS;
                }
                // Whatever status is picked, the callback only reloads the list through
                // onStatusPicked.
                OrderStatusDialog.newInstance(getFragmentManager(), false, orders.get(position),
                        position, mode, (pos, updatedModel, statusMode) -> onStatusPicked(pos, updatedModel, statusMode));
                break;

            // A tap on the promo code icon is ignored.
            case R.id.row_delivery_ivPromoCode:
                break;

            case R.id.btn_open_name_details:
                confirmReportCustomer(position);
                break;
        }
    }

    /**
     * In local mode only "Preparing" orders are read, for the pickup and drive-thru service types,
     * with pickup rows first when both are on; a delivery-only store gets an empty list.
     */
    public void refreshFromDatabase() {
        Log.e("StoreOrdersFragment", "== refreshFromDatabase==" + useLocalDatabase);
        if (!useLocalDatabase) {
            fetchOrdersFromServer();
        } else {
            setProgressVisible(false);
            orders.clear();
            List<Order> list = null;
            if (AppPreferences.getInstance().isPickup()) {
                list = ShabApp.getInstance().getDatabase()
                        .storeOrdersDao().getSpecificOrdersList("Preparing", "order-pickup");
                if (AppPreferences.getInstance().isDriveThru()) {
                    list.addAll(ShabApp.getInstance().getDatabase()
                            .storeOrdersDao().getSpecificOrdersList("Preparing", "order-driveThru"));
                }
            } else if (AppPreferences.getInstance().isDriveThru()) {
                list = ShabApp.getInstance().getDatabase()
                        .storeOrdersDao().getSpecificOrdersList("Preparing", "order-driveThru");
            }
            // A null or empty query result leaves the list cleared, and the adapter is notified
            // either way.
            if (list != null && list.size() > 0) {
                this.orders.addAll(list);
            }
            this.ordersAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Entry point for other callers; it does nothing once the fragment is detached.
     */
    public void reloadOrders() {
        if (!isAdded()) {
            return;
        }
        refreshFromDatabase();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_order_fragment;
    }

    @Override
    public void onRefresh() {

    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initViews(View myView) {
        setProgressVisible(false);
        // Recovers the listener from the parent fragment when the fragment was recreated without
        // one.
        if (listener == null && getParentFragment() instanceof OrdersListener) {
            listener = (OrdersListener) getParentFragment();
        }
        orders = new ArrayList<>();
        setIconCard = myView.findViewById(R.id.layout_walk_through_cvSetIcon);
        deliverySettingCard = myView.findViewById(R.id.layout_walk_through_cvDeliverySetting);
        menuCard = myView.findViewById(R.id.layout_walk_through_cvMenu);
        shareQrCard = myView.findViewById(R.id.layout_walk_through_cvShareQrCode);
        mainViewFlipper = myView.findViewById(R.id.store_order_fragment_vfMain);
        scanQrFab = myView.findViewById(R.id.fabScanningQRCode);
        swipeRefreshLayout = myView.findViewById(R.id.store_order_fragment_swLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(this::onRefreshRequested);

        menuCard.setOnClickListener(this);
        setIconCard.setOnClickListener(this);
        deliverySettingCard.setOnClickListener(this);
        shareQrCard.setOnClickListener(this);
        scanQrFab.setOnClickListener(this);

        // Pull-to-refresh starts disabled and is enabled only after a fetch completes or the list
        // rests at the top in local mode.
        swipeRefreshLayout.setEnabled(false);

        ordersRecyclerView = myView.findViewById(R.id.store_order_fragment_rvDelivery);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        int spanCount = 1;
        int dp5 = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(spanCount, dp5, false);
        ordersRecyclerView.addItemDecoration(itemDecoration);
        ordersRecyclerView.setLayoutManager(layoutManager);
        ordersRecyclerView.addOnScrollListener(scrollListener);
        ordersAdapter = new DeliveryOrderAdapter(getActivity(), orders, this);
        ordersRecyclerView.setAdapter(ordersAdapter);

        useLocalDatabase = AppPreferences.getInstance().isDeliveryManager();

        // Example: delivery off, pickup on and drive-thru on gives "pickup-driveThru"; each on/off
        // combination maps to one value except all-off, which keeps "".
        if (AppPreferences.getInstance().isDelivery() &&
                AppPreferences.getInstance().isPickup() &&
                AppPreferences.getInstance().isDriveThru()) {
            serviceType = "";
        } else if (!AppPreferences.getInstance().isDelivery() &&
                AppPreferences.getInstance().isPickup() &&
                AppPreferences.getInstance().isDriveThru()) {
            serviceType = "pickup-driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() &&
                !AppPreferences.getInstance().isPickup() &&
                AppPreferences.getInstance().isDriveThru()) {
            serviceType = "driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() &&
                AppPreferences.getInstance().isPickup() &&
                !AppPreferences.getInstance().isDriveThru()) {
            serviceType = "pickup";
        } else if (AppPreferences.getInstance().isDelivery() &&
                !AppPreferences.getInstance().isPickup() &&
                AppPreferences.getInstance().isDriveThru()) {
            serviceType = "delivery-driveThru";
        } else if (AppPreferences.getInstance().isDelivery() &&
                AppPreferences.getInstance().isPickup() &&
                !AppPreferences.getInstance().isDriveThru()) {
            serviceType = "delivery-pickup";
        } else if (AppPreferences.getInstance().isDelivery() &&
                !AppPreferences.getInstance().isPickup() &&
                !AppPreferences.getInstance().isDriveThru()) {
            serviceType = "delivery";
        }

        refreshFromDatabase();

        // Stores with delivery enabled do not start a status fetch here, only the initial load
        // above.
        if (!AppPreferences.getInstance().isDelivery()) {
            fetchOrdersForStatus();
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_walk_through_cvSetIcon:
                if (getActivity() instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) getActivity()).openSetIcon();
                }
                setIconCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;

            case R.id.layout_walk_through_cvDeliverySetting:
                if (getActivity() instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) getActivity()).openDeliverySettings();
                }
                deliverySettingCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;

            case R.id.layout_walk_through_cvMenu:
                if (getActivity() instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) getActivity()).openMenu();
                }
                menuCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;

            case R.id.layout_walk_through_cvShareQrCode:
                if (getParentFragment() instanceof DeliveryHomeFragment) {
                    ((DeliveryHomeFragment) getParentFragment()).showQrDialog();
                }
                shareQrCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;

            case R.id.fabScanningQRCode:
                // The scan result comes back through onActivityResult with scanRequestCode.
                startActivityForResult(new Intent(getActivity(), ScanOrderQRCodeActivity.class), scanRequestCode);
                break;
        }
    }

    @Override
    public void onSubItemClick(int position, int subItemPos, View view) {
        switch (view.getId()) {

            case R.id.row_delivery_item_details_ivDelete:
                confirmDeleteItem(orders.get(position), subItemPos,
                        getString(R.string.delete_this_item_message), false);
                break;

            case R.id.row_delivery_item_details_rlItem:
                // Remembered so the image dialog's callback can log the same order's items.
                selectedOrderIndex = position;
                selectedItemIndex = subItemPos;
                ImageItemDialog.show(
                        orders.get(position).getOrderItems().get(subItemPos).getItemImage(),
                        getFragmentManager(), new ImageItemDialog.ImageItemListener() {
                            @Override
                            public void onShowItem() {
                                logOrderItems();
                            }
                        });
                break;
        }
    }

    /**
     * Both stay -1 until an item row has been tapped.
     */
    int selectedOrderIndex = -1;
    int selectedItemIndex = -1;

}
