/*
 * Shows order history as a swipe-refreshable, paged list that is always rebuilt from the local
 * database. Each load runs an OrdersLoadTask. It fetches one batch of 20 orders from the server on
 * a background thread and inserts them into the database. Then onPostExecute refills the shared
 * orders list, which also backs the adapter, from the rows stored for "Delivered" and "Cancelled".
 * Scrolling near the end sets page to the current row count and appends a placeholder row. A swipe
 * marks a full refresh, which deletes stored "Delivered" rows before inserting the new first
 * batch. Taps on rows open status, customer and item-image dialogs.
 */
package app.ui.fragments;

import app.adapters.DeliveryOrderAdapter;
import app.remote.callback.ApiCallback;
import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.ImageItemDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.ReportCustomerDialog;
import app.dialog.OrderStatusDialog;
import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.api.ReportLoader;
import base.ErrorHandler;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DateFormatter;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.model.request.ShabActionRequest;
import com.jalriza.shabrest.model.request.OrderPageRequest;
import com.jalriza.shabrest.model.response.DateInfo;
import com.jalriza.shabrest.model.response.OrderItem;
import com.jalriza.shabrest.model.response.OrderListResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class DeliveredOrderFragment extends BaseFragment implements DeliveryOrderAdapter.OnOrderActionListener {

    /**
     * Set together by onSubItemClick before the image dialog opens; -1 until the first item tap.
     * logOrderItems reads selectedPosition, so it only works after such a tap.
     */
    int selectedPosition = -1;
    int selectedItemIndex = -1;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DeliveryOrderAdapter adapter;
    private List<Order> orders;
    private LinearLayoutManager layoutManager;
    /**
     * Placeholder row with view type 1, appended to the end of orders while the next batch loads.
     * It is located with contains and remove rather than by index.
     */
    private Order loadingItem;
    /**
     * Sent as the request's page value. It is 0 for a first-page reload and the current row count
     * when paging, e.g. 40 after two batches of 20.
     */
    private int page;
    /**
     * isLoading and hasMoreOrders together gate scroll paging. hasMoreOrders becomes true only
     * when onPostExecute finds fewer rows than the server's total.
     */
    private boolean isLoading;
    private boolean hasMoreOrders;
    private Handler handler;
    private OrdersLoadTask refreshTask;
    /**
     * Set by a swipe, then overwritten in onPreExecute from the spinner state, and cleared once
     * results are shown.
     */
    private boolean isFullRefresh;
    /**
     * Service-type filter sent with every request. It stays empty when all three options are
     * enabled or none are.
     */
    private String order_Service_Type = "";

    /**
     * Re-enables swipe-to-refresh. It is posted with a 500 ms delay by delayHideRefresh and
     * cancelled by disableRefresh and onDestroyView.
     */
    private final Runnable hideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setEnabled(true);
        }
    };


    private void logOrderItems() {
        String itemStr = new Gson().toJson(orders.get(selectedPosition).getOrderItems());
        System.out.println("*******getOrderItems***" + itemStr);
    }

    /**
     * Keeps swipe-to-refresh usable only while the list rests at its top. It also triggers loading
     * of the next batch when the user scrolls near the end.
     */
    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Example: the scroll settles with row 0 fully visible, so swipe is re-enabled 500 ms
            // later. Any other position disables it at once, unless a refresh spinner is already
            // showing.
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisible == 0) {
                delayHideRefresh();
            } else if (firstVisible != 0 && !refreshLayout.isRefreshing()) {
                disableRefresh();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // All three guards must pass, so a paging load never starts while another load or a
            // swipe refresh is in progress.
            if (!isLoading && hasMoreOrders && !refreshLayout.isRefreshing()) {
                if (AppUtils.isScrolledNearEnd(layoutManager)) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        refreshLayout.setEnabled(false);
                        // Read before addLoadingItem runs, so the placeholder is not counted. With
                        // 40 rows shown, page becomes 40.
                        page = orders.size();
                        refreshOrders();
                        addLoadingItem();
                    }
                }
            }
        }
    };

    /**
     * The adapter notification is deferred to a later main-loop message instead of running inside
     * the scroll callback that calls this method.
     */
    private void addLoadingItem() {
        if (orders != null && !orders.contains(loadingItem)) {
            orders.add(loadingItem);
            new Handler().post(this::refreshAdapter);
        }
    }

    /**
     * Only reached from checkTodayDate with an empty date and "90". A non-cancelable progress
     * dialog shows during the call. On success, the server's today date is saved under
     * "todayDate", but only for delivery-type accounts and only when the date is not empty.
     */
    private void requestTodayDate(String dateStr, String daysStr) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        ReportLoader reportLoader = new ReportLoader(new ApiCallback<DateInfo>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {

                // The response can arrive after the fragment is detached, when there is no
                // activity to show dialogs or errors on.
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler) {
                    ((ErrorHandler) activity).handleError(code, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<DateInfo>> response) {

                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                if (AppPreferences.getInstance().isDeliveryType() && response.body() != null) {
                    DateInfo todayDateInfo = response.body().getData();
                    if (todayDateInfo != null && !TextUtils.isEmpty(todayDateInfo.getTodayDate())) {
                        AppPreferences.getInstance().putValue("todayDate", todayDateInfo.getTodayDate());
                    }
                }
            }
        });

        // The request is sent through clearHistory with the given date and day strings. The
        // callback above receives its DateInfo result.
        reportLoader.clearHistory(dateStr, daysStr);
    }

    /**
     * Cancels any pending delayed re-enable first; otherwise it could turn swipe back on while the
     * list is scrolled down.
     */
    private void disableRefresh() {
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
        refreshLayout.setEnabled(false);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void onSwipeRefresh() {
        isFullRefresh = true;
        reloadFirstPage();
    }

    /**
     * The arguments are ignored. After any status change the whole list is reloaded from the
     * database.
     */
    private void onOrderStatusUpdated(int index, Order order, OrderStatusDialog.StatusMode mode) {
        loadOrdersFromDb();
    }

    /**
     * Resets to the first batch and hides the empty view. If a load is already running,
     * refreshOrders starts nothing new.
     */
    private void reloadFirstPage() {
        page = 0;
        setEmptyViewVisible(false);
        refreshOrders();
    }

    /**
     * Usually a no-op after onPostExecute, because loadOrdersFromDb has already cleared the
     * placeholder along with every other row.
     */
    private void removeLoadingItem() {
        if (orders != null && orders.contains(loadingItem)) {
            orders.remove(loadingItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents in place instead of assigning a new list, because the adapter holds
     * this same list instance. The placeholder row is dropped by clear and is not re-added.
     */
    public void loadOrdersFromDb() {
        orders.clear();
        List<Order> list = ShabApp.getInstance().getDatabase().storeOrdersDao().getOrdersHistory("Delivered", "Cancelled");
        if (list != null && list.size() > 0) {
            orders.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Choosing report in the customer dialog opens the customer options dialog for the same order.
     */
    private void openNameDetails(int position) {
        ReportCustomerDialog.showReportDialog(getFragmentManager(), orders.get(position), new ReportCustomerDialog.ReportCustomerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onReport() {
                showShabDialog(orders.get(position));
            }
        });
    }

    /**
     * Runs after every load, but only for owners and supervisors. When "todayDate" is stored,
     * parses as the ISO pattern below, and is not today, the date request is sent again. An empty
     * or unparsable value sends nothing.
     */
    private void checkTodayDate() {

        if (!isAdded()) {
            return;
        }

        if (!AppPreferences.getInstance().isOwner() && !AppPreferences.getInstance().isSupervisor()) {
            return;
        }

        String strDate = AppPreferences.getInstance().getValue("todayDate", "");
        System.out.println("*****strDate******" + strDate);

        if (TextUtils.isEmpty(strDate)) {
            return;
        }

        Date date = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", strDate);
        if (date == null) {
            return;
        }

        if (!DateUtils.isToday(date.getTime())) {
            requestTodayDate("", "90");
        }
    }

    /**
     * Copies the order's customer fields into a request marked as coming from "order". Of the
     * listener's three callbacks, only onOptionChosen does anything: it shows its message in an
     * error dialog.
     */
    private void showShabDialog(Order shabModel) {

        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        ShabActionRequest actionRequest = new ShabActionRequest();
        actionRequest.setShabId(shabModel.getShabId());
        actionRequest.setShabName(shabModel.getShabName());
        actionRequest.setShabScore(shabModel.getShabScore());
        actionRequest.setShabZone(shabModel.getShabZone());
        actionRequest.setFrom("order");

        CustomerOptionsDialog dialog = CustomerOptionsDialog.newInstance(actionRequest);
        dialog.setListener(new CustomerOptionsDialog.OptionListener() {
            @Override
            public void onOptionChosen(String errMessage) {
                showErrorDialog(errMessage);
            }

            @Override
            public void onReportSent() {
            }

            @Override
            public void onMessageSent(String message) {
            }

        }, false);
        dialog.show(ft, CustomerOptionsDialog.class.getSimpleName());
    }

    /**
     * Shows a non-cancelable dialog with a single OK button whose listener does nothing. An empty
     * message falls back to the generic error string.
     */
    private void showErrorDialog(String message) {

        if (getFragmentManager() == null) {
            return;
        }

        String errorStr = message;
        if (TextUtils.isEmpty(errorStr)) {
            errorStr = getString(R.string.alert_message_error);
        }

        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        final ConfirmationDialog fragment = new ConfirmationDialog();
        fragment.setCancelable(false);
        fragment.setListener(() -> {

        });

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", getString(R.string.attention));
        bundle.putString("text", errorStr);
        bundle.putString("rightButtonTitle", getString(R.string.ok));
        fragment.setArguments(bundle);
        fragment.show(ft, null);
    }

    /**
     * Any earlier pending re-enable is cancelled before a fresh handler posts a new one, so only
     * the latest idle-at-top event takes effect.
     */
    private void delayHideRefresh() {
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
        handler = new Handler();
        handler.postDelayed(hideRefreshRunnable, 500);
    }

    /**
     * Drops the pending runnable so it cannot touch refreshLayout after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.delivered_order_fragment;
    }

    /**
     * The order of steps matters. orders must exist before the adapter is built around it. Cached
     * rows are shown from the database first, then page 0 is requested from the server.
     */
    @Override
    protected void initViews(View v) {
        setTitle(getString(R.string.order_history));
        loadingItem = new Order();
        loadingItem.setViewType(1);
        setProgressVisible(false);

        orders = new ArrayList<>();

        refreshLayout = v.findViewById(R.id.store_order_fragment_swLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this::onSwipeRefresh);

        recyclerView = v.findViewById(R.id.store_order_fragment_rvDelivery);
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        int spacing = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        GridSpacingDecoration divider = new GridSpacingDecoration(1, spacing, false);
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeliveryOrderAdapter(getActivity(), orders, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Service type filter from the enabled delivery / pickup / drive-thru options
        if (AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            // Eight combinations of the three flags are possible. Example: delivery and pickup
            // enabled with drive-thru disabled gives "delivery-pickup". With none enabled, no
            // branch matches and the initial empty value stays.
            order_Service_Type = "";
        } else if (!AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            order_Service_Type = "pickup-driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            order_Service_Type = "driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            order_Service_Type = "pickup";
        } else if (AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            order_Service_Type = "delivery-driveThru";
        } else if (AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            order_Service_Type = "delivery-pickup";
        } else if (AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            order_Service_Type = "delivery";
        }

        System.out.println("********order_Service_Type*******" + order_Service_Type);

        loadOrdersFromDb();
        reloadFirstPage();
    }

    /**
     * Both status views open the same dialog. The paid-status view selects payment mode and the
     * order-status view selects order mode. Any update reloads the list from the database.
     */
    @Override
    public void onOrderClick(int position, View view) {
        switch (view.getId()) {
            case R.id.btn_open_name_details:
                openNameDetails(position);
                break;
            case R.id.row_delivery_llPaidStatus:
            case R.id.row_delivery_tvOrderStatus:
                OrderStatusDialog.StatusMode mode = view.getId() == R.id.row_delivery_llPaidStatus ?
                        OrderStatusDialog.StatusMode.PAYMENT_STATUS :
                        OrderStatusDialog.StatusMode.ORDER_STATUS;

                OrderStatusDialog.newInstance(getFragmentManager(), true, orders.get(position), position, mode,
                        this::onOrderStatusUpdated);
                break;
        }
    }

    /**
     * The positions are stored before the dialog opens so that logOrderItems can find the tapped
     * order later.
     */
    @Override
    public void onSubItemClick(int parentPos, int pos, View view) {

        switch (view.getId()) {
            case R.id.row_delivery_item_details_rlItem:
                selectedPosition = parentPos;
                selectedItemIndex = pos;

                ImageItemDialog.show(orders.get(parentPos).getOrderItems().get(pos).getItemImage(), getFragmentManager(),
                        new ImageItemDialog.ImageItemListener() {
                            @Override
                            public void onShowItem() {
                                logOrderItems();
                            }
                        });
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * When offline, it resets the spinner, swipe state and progress, and shows the empty view only
     * if no rows exist. When online, it starts a task only if none exists or the previous one has
     * finished; otherwise the call does nothing.
     */
    public void refreshOrders() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            if (orders == null || orders.size() == 0) {
                setEmptyViewVisible(true);
            }
            setProgressVisible(false);
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(false);
            return;
        }

        if (refreshTask == null || refreshTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            refreshTask = new OrdersLoadTask();
            refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Works on the enclosing fragment's fields. The background step writes only to the database
     * and to fields; all list and view changes happen in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class OrdersLoadTask extends AsyncTask<Void, Void, List<OrderItem>> {

        /**
         * The server's total order count, or 0 when the response was missing, incomplete or
         * failed.
         */
        int total;

        @Override
        protected List<OrderItem> doInBackground(Void... voids) {
            try {
                // Starting with hasMoreOrders false means a failed request stops further paging
                // until a later load succeeds.
                total = 0;
                hasMoreOrders = false;
                isLoading = true;

                OrderPageRequest request = new OrderPageRequest();
                request.setRestId(AppPreferences.getInstance().getRestId());
                request.setLimit(20);
                request.setPage(page);
                request.setOrderServiceType(order_Service_Type);

                Response<ApiResponse<OrderListResponse>> response = ApiClient
                        .getApiService()
                        .getStoreOrderHistory(ApiClient.getJsonHeaders(), request)
                        .execute();

                if (response != null && response.body() != null && response.body().getData() != null &&
                        response.body().getData().getOrderModels() != null) {

                    List<Order> dataList = response.body().getData().getOrderModels();
                    total = response.body().getData().getTotal();

                    // Only a swipe refresh deletes stored "Delivered" rows, so orders that no
                    // longer exist on the server disappear. Stored "Cancelled" rows are left in
                    // place.
                    if (isFullRefresh) {
                        ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("Delivered");
                    }

                    ShabApp.getInstance().getDatabase().storeOrdersDao().insert(dataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is always null. onPostExecute reads the database instead of using the
            // returned value.
            return null;
        }

        @Override
        protected void onPostExecute(List<OrderItem> orderItems) {
            super.onPostExecute(orderItems);

            // Skips all UI work if the fragment was detached while the request ran.
            if (!isAdded()) {
                return;
            }

            loadOrdersFromDb();
            // Compares all stored rows with the server total. For example, 40 rows with a total of
            // 45 means more remain; a failed request leaves total at 0 and stops paging.
            hasMoreOrders = orders.size() < total ? true : false;
            removeLoadingItem();
            isLoading = false;
            isFullRefresh = false;
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            setProgressVisible(false);
            checkTodayDate();
        }

        /**
         * Example: a swipe leaves the spinner visible, so this counts as a full refresh and the
         * center progress stays hidden. A first load with no rows shows the progress instead.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isFullRefresh = refreshLayout.isRefreshing();
            isLoading = true;
            refreshLayout.setEnabled(false);
            if (!isFullRefresh && orders.size() == 0) {
                setProgressVisible(true);
            }
        }
    }
}
