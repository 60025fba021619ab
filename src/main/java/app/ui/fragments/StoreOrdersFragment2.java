/*
 * Shows the orders for one status tab of a store, in one of two modes picked from the tab status
 * and a saved preference. In the Preparing mode, cached rows are read from the local database
 * first. OrdersLoadTask then fetches from the server on a background thread, writes the rows into
 * the database, and re-reads them into the shared orders list when it finishes. In the In Its Way
 * mode, StoreListRequest loads the list straight into memory, and two buttons open the scan and
 * phone-number screens, whose results trigger a new request. Row actions can remove an item or the
 * delivery charge, which recalculates the order totals in place, saves them to the server, then
 * stores them locally. Pull-to-refresh is switched on only after the list settles at its first
 * item, through a scroll listener and a delayed runnable that share one Handler.
 */
package app.ui.fragments;

import app.adapters.DeliveryOrderAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiClient;

import base.ErrorHandler;

import app.remote.callback.ApiCallback;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.activity.PhoneNumberActivity;
import com.jalriza.shabrest.activity.ScanOrderQRCodeActivity;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.model.request.OrderStatusFilter;
import com.jalriza.shabrest.model.request.ShabActionRequest;
import com.jalriza.shabrest.model.response.OrderItem;
import com.jalriza.shabrest.model.response.OrderListResponse;

import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.ImageItemDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.OrderStatusDialog;
import app.dialog.ReportCustomerDialog;

import java.util.ArrayList;
import java.util.List;

import app.model.ApiResponse;

import retrofit2.Response;

import app.remote.api.StoreListRequest;
import app.remote.api.StoreSaveRequest;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.GridSpacingDecoration;
import app.util.NetworkUtils;

/**
 * Acts as the adapter's row listener and, because onClick is overridden below and the fragment is
 * passed to setOnClickListener, also as the click listener for the walk-through cards and both
 * action buttons.
 */
public class StoreOrdersFragment2 extends BaseFragment implements DeliveryOrderAdapter.OnOrderActionListener {

    /**
     * Indexes of the ViewFlipper children: 1 shows the getting-started cards and 0 the order list.
     */
    private byte mainChild = 1;
    private byte emptyChild = 0;
    private RecyclerView ordersRecycler;
    private ViewFlipper viewFlipper;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Only "Preparing" with storeOpen, or "In Its Way" without it, starts a load in initViews; any
     * other pairing leaves the page without a first load.
     */
    private String orderStatus;
    private StatusListener statusListener;
    /**
     * True from onPreExecute until onPostExecute of the running OrdersLoadTask.
     */
    private boolean loading;
    /**
     * Read on the background thread to decide whether cached rows are cleared before inserting;
     * onPreExecute replaces it with the spinner state, so a refresh counts only while the spinner
     * shows.
     */
    private boolean refreshing;
    private boolean initialLoad = true;
    /**
     * The same instance is handed to the adapter, so it is only cleared and refilled, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<Order> orders;
    private final int pageSize = 10;
    private LinearLayoutManager layoutManager;
    private LinearLayout fabLayout;
    private FloatingActionButton phoneFab, scanQrFab;
    private CardView setIconCard, deliverySettingCard, menuCard, shareQrCard;
    /**
     * Taken from the isDeliveryManager preference; true selects the database-backed Preparing
     * mode, false makes loadOrdersFromDatabase fall back to a server request.
     */
    private boolean storeOpen;
    /**
     * Set only in the Preparing branch of initViews; it picks which cached statuses are read and
     * cleared, and gates every StatusListener callback.
     */
    private boolean preparing;
    /**
     * At most one task runs at a time; fetchOrders drops new requests until this one reaches
     * FINISHED.
     */
    private OrdersLoadTask loadTask;
    private DeliveryOrderAdapter ordersAdapter;
    private String orderServiceType = "";
    /**
     * Null until the list first settles at the top with the store open; each new schedule replaces
     * it.
     */
    private Handler handler;
    private TextView emptyMessage;
    /**
     * Written on the background thread from the server total and read in onPostExecute; it keeps
     * its previous value when a response carries no order list.
     */
    private int totalOrders = 0;

    /**
     * The status goes into both the field and the arguments, but the listener lives only in the
     * field, so it is lost when the system recreates the fragment; initViews then restores it from
     * the parent.
     */
    public static StoreOrdersFragment2 newInstance(String orderStatus, StatusListener statusListener) {
        StoreOrdersFragment2 fragment = new StoreOrdersFragment2();
        fragment.orderStatus = orderStatus;
        Bundle args = new Bundle();
        args.putString("orderStatus", orderStatus);
        fragment.setArguments(args);
        fragment.statusListener = statusListener;
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both action buttons start their screens with request code 10, so either one returning
        // RESULT_OK reloads the In Its Way list from the server.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {
                requestOrders();
            }
        }
    }

    /**
     * Despite its name, it turns pull-to-refresh back on; scheduleRefreshReset posts it 500 ms
     * after the list settles at its first item.
     */
    private final Runnable hideRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefresh.setEnabled(true);
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending runnable so it cannot touch swipeRefresh after the view is destroyed.
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void initViews(View view) {
        // Views are bound and listeners set before the mode is chosen, because both modes use the
        // adapter, the flipper and the buttons at once.
        setProgressVisible(false);
        // After the system recreates this page, the status comes back from the arguments and the
        // listener, which is not kept, is the parent fragment again.
        orderStatus = getArguments().getString("orderStatus");
        if (statusListener == null && getParentFragment() instanceof StatusListener) {
            statusListener = (StatusListener) getParentFragment();
        }

        orders = new ArrayList<>();
        setIconCard = view.findViewById(R.id.layout_walk_through_cvSetIcon);
        deliverySettingCard = view.findViewById(R.id.layout_walk_through_cvDeliverySetting);
        menuCard = view.findViewById(R.id.layout_walk_through_cvMenu);
        shareQrCard = view.findViewById(R.id.layout_walk_through_cvShareQrCode);
        viewFlipper = view.findViewById(R.id.store_order_fragment_vfMain);
        scanQrFab = view.findViewById(R.id.fabScanningQRCode);
        phoneFab = view.findViewById(R.id.fabPhoneNumber);
        fabLayout = view.findViewById(R.id.rl_fab);
        swipeRefresh = view.findViewById(R.id.store_order_fragment_swLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_orange_light, android.R.color.holo_green_light, android.R.color.holo_red_light);

        emptyMessage = view.findViewById(R.id.layout_empty_view_tvMessage);
        emptyMessage.setVisibility(View.GONE);

        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);

        menuCard.setOnClickListener(StoreOrdersFragment2.this);
        setIconCard.setOnClickListener(StoreOrdersFragment2.this);
        deliverySettingCard.setOnClickListener(StoreOrdersFragment2.this);
        shareQrCard.setOnClickListener(StoreOrdersFragment2.this);
        scanQrFab.setOnClickListener(StoreOrdersFragment2.this);
        phoneFab.setOnClickListener(StoreOrdersFragment2.this);
        // Pull-to-refresh starts disabled and is enabled again only when a load finishes or the
        // list settles at its top.
        swipeRefresh.setEnabled(false);
        ordersRecycler = view.findViewById(R.id.store_order_fragment_rvDelivery);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        // One column, so the decoration only adds the 5dp spacing between rows.
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(1, spacingInPixels, false);
        ordersRecycler.addItemDecoration(itemDecoration);
        ordersRecycler.setLayoutManager(layoutManager);
        ordersRecycler.addOnScrollListener(scrollListener);

        ordersAdapter = new DeliveryOrderAdapter(getActivity(), orders, this);
        ordersRecycler.setAdapter(ordersAdapter);

        // Must be read before the mode branch below, which depends on it.
        storeOpen = AppPreferences.getInstance().isDeliveryManager();

        // Service type filter built from the enabled delivery, pickup and drive-thru options
        if (AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            // Each enabled service adds its name. For example, delivery off with pickup and
            // drive-thru on gives "pickup-driveThru". All three on sends an empty type, and all
            // three off matches no branch, so the initial empty value is kept.
            orderServiceType = "";
        } else if (!AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            orderServiceType = "pickup-driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            orderServiceType = "driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            orderServiceType = "pickup";
        } else if (AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            orderServiceType = "delivery-driveThru";
        } else if (AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            orderServiceType = "delivery-pickup";
        } else if (AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            orderServiceType = "delivery";
        }
        System.out.println("*****orderStatus***" + orderStatus + "****" + storeOpen);
        // The Preparing tab needs a store-open manager; the action buttons are hidden because they
        // belong to the In Its Way tab.
        if ("Preparing".equals(orderStatus) && storeOpen) {
            fabLayout.setVisibility(View.GONE);

            // The getting-started cards are shown only while the app-wide flag is set; showEmptyView
            // clears that flag and shows the list.
            if (ShabApp.getInstance().hasOrders()) {
                viewFlipper.setDisplayedChild(mainChild);
            }
            // Must be set before loadOrdersFromDatabase so the cached Preparing rows are read, and
            // before the task so its callbacks reach the listener.
            preparing = true;

            // Cached rows show at once, then the network fetch replaces them when its
            // onPostExecute reloads from the database.
            loadOrdersFromDatabase();
            loadOrdersWithStatus();
        } else if ("In Its Way".equals(orderStatus) && !storeOpen) {
            // setTranslationZ and setElevation exist only from API 21, hence the version check;
            // zero flattens the two buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                phoneFab.setTranslationZ(0);
                phoneFab.setElevation(0);
                scanQrFab.setTranslationZ(0);
                scanQrFab.setElevation(0);
            }

            fabLayout.setVisibility(View.VISIBLE);
            // The In Its Way mode skips the database and loads straight from the server.
            requestOrders();
        }
    }

    /**
     * Maps the tab to the server status filter: In Its Way asks for that one status, and every
     * other tab asks for "Preparing" and "Not received". showOnly is false, so the database is
     * re-read when the task ends.
     */
    private void loadOrdersWithStatus() {
        List<String> list;

        if ("In Its Way".equals(orderStatus)) {
            list = new ArrayList<>();
            list.add("In Its Way");
        } else {
            list = new ArrayList<>();
            list.add("Preparing");
            list.add("Not received");
        }
        fetchOrders(list, false, orderServiceType);
    }

    /**
     * The chosen position, order and mode are not used; the list is simply reloaded so it shows
     * whatever the dialog saved.
     */
    private void onStatusPicked(int position, Order order, OrderStatusDialog.StatusMode status) {
        loadOrdersFromDatabase();
    }

    public void loadOrdersFromDatabase() {
        Log.e("StoreOrdersFragment", "== refreshFromDatabase==" + storeOpen);
        // Without storeOpen there is no cache to read, so the list comes from the server instead.
        if (storeOpen) {
            setProgressVisible(false);
            orders.clear();
            List<Order> list;
            // Reads cached rows with status "Preparing" on the Preparing tab, otherwise "In Its
            // Way", both with the second key "order".
            if (preparing) {
                list = ShabApp.getInstance().getDatabase().storeOrdersDao()
                        .getSpecificOrdersList("Preparing", "order");
            } else {
                list = ShabApp.getInstance().getDatabase().storeOrdersDao()
                        .getSpecificOrdersList("In Its Way", "order");
            }
            // A null or empty result leaves the list empty, and the adapter is still notified so
            // old rows disappear.
            if (list != null && list.size() > 0) {
                orders.addAll(list);
            }
            ordersAdapter.notifyDataSetChanged();

        } else {
            requestOrders();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        Intent intent = null;
        switch (id) {
            case R.id.layout_walk_through_cvSetIcon:
                // Each card opens its screen only when the host is that activity or parent
                // fragment, but the yellow tint is applied either way.
                if (getActivity() instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) getActivity()).openSetIcon();
                }
                setIconCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;
            case R.id.layout_walk_through_cvMenu:
                if (getActivity() instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) getActivity()).openMenu();
                }
                menuCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;
            case R.id.layout_walk_through_cvDeliverySetting:
                if (getActivity() instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) getActivity()).openDeliverySettings();
                }
                deliverySettingCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;
            case R.id.layout_walk_through_cvShareQrCode:
                if (getParentFragment() instanceof DeliveryHomeFragment) {
                    ((DeliveryHomeFragment) getParentFragment()).showQrDialog();
                }
                shareQrCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow));
                break;
            case R.id.fabScanningQRCode:
                intent = new Intent(getActivity(), ScanOrderQRCodeActivity.class);
                // This request code must match the one checked in onActivityResult.
                startActivityForResult(intent, 10);
                break;
            case R.id.fabPhoneNumber:
                intent = new Intent(getActivity(), PhoneNumberActivity.class);
                // Same request code 10 as the scan button, so onActivityResult treats both results
                // alike.
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_order_fragment;
    }

    /**
     * The spinner is turned on first so onPreExecute reads isRefreshing() as true, which makes the
     * task clear the cached rows for this tab before inserting the fresh ones.
     */
    public void refreshWithSpinner() {
        refreshing = true;
        swipeRefresh.setRefreshing(true);
        loadOrdersWithStatus();
    }

    /**
     * With an empty list, only the In Its Way tab fetches; its task then calls
     * loadOrdersFromDatabase, which, without storeOpen, ends in requestOrders. An empty Preparing
     * tab does nothing here.
     */
    public void refreshOrders() {
        if (!isAdded())
            return;
        if (orders == null || orders.size() == 0) {
            if ("In Its Way".equals(orderStatus)) {
                List<String> list = new ArrayList<>();
                list.add("In Its Way");
                fetchOrders(list, false, orderServiceType);
            }
        } else {
            loadOrdersFromDatabase();
        }
    }

    /**
     * Called by the swipe gesture; the layout is already refreshing, so onPreExecute keeps
     * refreshing true and the cached rows are replaced.
     */
    private void onRefreshRequested() {
        refreshing = true;
        loadOrdersWithStatus();
    }

    /**
     * Skipped when the fragment is detached, since the reload touches the adapter and the views.
     */
    public void reloadOrders() {
        if (!isAdded())
            return;

        loadOrdersFromDatabase();
    }

    public void showEmptyView() {
        // The flag is cleared before the null check, so it takes effect even before the view
        // exists; initViews then no longer switches to mainChild.
        ShabApp.getInstance().setHasOrders(false);
        if (viewFlipper == null) {
            return;
        }
        viewFlipper.setDisplayedChild(emptyChild);
    }

    /**
     * Called only on the Preparing tab: onLoadStarted before a fetch that is not a refresh, and
     * onLoadFinished with the server total, or 0 on failure.
     */
    public interface StatusListener {
        void onLoadStarted();

        void onLoadFinished(int totalOrders);
    }

    @Override
    public void onOrderClick(int position, View view) {
        int id = view.getId();
        if (id == R.id.row_delivery_llPaidStatus || id == R.id.row_delivery_tvOrderStatus) {
            // The paid-status view opens the dialog in payment mode, and the order-status text
            // opens it in order-status mode.
            OrderStatusDialog.StatusMode status = id == R.id.row_delivery_llPaidStatus ? OrderStatusDialog.StatusMode.PAYMENT_STATUS : OrderStatusDialog.StatusMode.ORDER_STATUS;
            OrderStatusDialog.newInstance(getFragmentManager(), false, orders.get(position), position, status, (position1, order, status1) -> onStatusPicked(position1, order, status1));
        } else if (id == R.id.row_delivery_ivDeleteDeliveryCharge) {
            // true marks a delivery-charge removal; the row position is then ignored by
            // sendOrderUpdate and recalculateTotals.
            showDeleteDialog(orders.get(position), position, getString(R.string.delete_this_item_message), true);
        } else if (id != R.id.row_delivery_ivPromoCode && id == R.id.btn_open_name_details) {
            showCustomerDetails(position);
        }
    }

    @Override
    public void onSubItemClick(int position, int subItemPosition, View view) {
        int id = view.getId();
        if (id == R.id.row_delivery_item_details_ivDelete) {
            // Here the index passed on is the item's position within the order, not the row
            // position.
            showDeleteDialog(orders.get(position), subItemPosition, getString(R.string.delete_this_item_message), false);
        } else if (id == R.id.row_delivery_item_details_rlItem) {
            // Stored so the image dialog callback can log the order that was tapped.
            selectedOrderIndex = position;
            selectedItemIndex = subItemPosition;
            ImageItemDialog.show(orders.get(position).getOrderItems().get(subItemPosition).getItemImage(), getFragmentManager(), new ImageItemDialog.ImageItemListener() {
                @Override
                public void onShowItem() {
                    logSelectedOrderItems();
                }
            });
        }
    }

    /**
     * Returns quietly when the fragment has no manager; the delete runs only when the user
     * confirms.
     */
    private void showDeleteDialog(Order order, int position, String title, boolean isDelivery) {
        if (getFragmentManager() == null)
            return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        confirmationDialog.setListener(() -> onDeleteConfirmed(order, position, isDelivery));
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", title);
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.yes).toUpperCase());
        confirmationDialog.setArguments(bundle);
        confirmationDialog.show(transaction, null);
    }

    private void onDeleteConfirmed(Order order, int position, boolean isDelivery) {
        sendOrderUpdate(order, position, isDelivery);
    }

    /**
     * Mutates the order in memory first, then saves it. On error the list is re-read, which drops
     * the unsaved edits; on success the same object is written to the database.
     */
    private void sendOrderUpdate(final Order order, int index, boolean isDelivery) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        // With no item list, only a delivery charge removal is recalculated; otherwise the order
        // is sent with its totals unchanged.
        if (isDelivery || order.getOrderItems() != null) {
            // An index past the end marks nothing, and recalculateTotals then returns false, so
            // the error message shows and no request is sent.
            if (!isDelivery && order.getOrderItems().size() > index) {
                order.getOrderItems().get(index).setDeleted(true);
            }
            // An unset name is sent as an empty string.
            order.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));
            if (!recalculateTotals(order, index, isDelivery)) {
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
                if (!isAdded())
                    return;
                // Reloading after a failure restores the stored values over the edits made in
                // memory.
                LoadingDialogManager.getInstance().dismiss();
                loadOrdersFromDatabase();

                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler) {
                    // The message is shown only when the host is an ErrorHandler whose handleError
                    // returns true.
                    if (((ErrorHandler) activity).handleError(code, message)) {
                        DialogUtils.showMessage(getActivity(), true, message);
                    }
                }
            }

            @Override
            public void onSuccess(final Response<ApiResponse<com.google.gson.JsonObject>> response) {
                if (!isAdded())
                    return;
                try {
                    // A failed local update is only printed; the adapter still shows the edited
                    // values.
                    ShabApp.getInstance().getDatabase().storeOrdersDao().update(order);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ordersAdapter.notifyDataSetChanged();

                LoadingDialogManager.getInstance().dismiss();

                if (response.body() != null) {
                    // The server's own message is shown as a non-error notice.
                    DialogUtils.showMessage(getActivity(), false, response.body().getSettings().getMessage());
                }
            }
        }).updateOrderItem(order);
    }

    /**
     * Tax is applied to the new subtotal plus any remaining delivery charge. Removing the charge
     * with subtotal 20 and tax 10 gives 20 + 0, tax 2, total 22. Removing a 4-priced item with
     * subtotal 20, charge 5 and tax 10 gives subtotal 16, base 21, tax 2.1, total 23.1.
     */
    private boolean recalculateTotals(Order order, int index, boolean isDelivery) {
        // A charge that was already removed counts as 0, so removing items later does not add it
        // back.
        double deliveryCharge = !order.isDeliveryChargeDeleted() ? AppUtils.parseDoubleSafe(order.getDeliveryCharge()) : 0;
        // Removing the delivery charge leaves it out of the new total
        double appliedDeliveryCharge = 0;
        double subTotal;

        if (isDelivery) {
            subTotal = order.getSubTotal();
            // Recorded on the order so later recalculations treat the charge as gone.
            order.setDeliveryChargeDeleted(true);
        } else {
            // Returns false for an index past the item list; the caller then shows an error.
            if (order.getOrderItems().size() <= index) {
                return false;
            }
            // A row with an empty id named "DISCOUNT" has its full price added back to the
            // subtotal; every other row has its price subtracted.
            if (TextUtils.isEmpty(order.getOrderItems().get(index).getId()) &&
                    "DISCOUNT".equals(order.getOrderItems().get(index).getName())) {
                subTotal = order.getSubTotal() + order.getOrderItems().get(index).getFullPrice();
            } else {
                subTotal = order.getSubTotal() - order.getOrderItems().get(index).getFullPrice();
            }
            appliedDeliveryCharge = deliveryCharge;
        }
        double taxPercentage = AppUtils.parseDoubleSafe(order.getTax());

        double orderTotal = subTotal + appliedDeliveryCharge;

        double taxAmount = (orderTotal * taxPercentage) / 100;
        double totalAmount = orderTotal + taxAmount;

        order.setSubTotal(subTotal);
        order.setTaxAmount(taxAmount);
        order.setTotalAmount(totalAmount);

        return true;
    }

    public void fetchOrders(List<String> statusList, boolean showOnly, String orderServiceType) {
        // When offline, the spinner is stopped and pull-to-refresh re-enabled so the user can try
        // again.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
            return;
        }
        // A call made while a task is still running is dropped, so a refresh during a load waits
        // for that load's result.
        if (loadTask == null || loadTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            loadTask = new OrdersLoadTask(statusList, showOnly, orderServiceType);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Both stay -1 until an item row is tapped in onSubItemClick.
     */
    int selectedOrderIndex = -1;
    int selectedItemIndex = -1;

    /**
     * Prints the whole selected order as JSON.
     */
    private void logSelectedOrderItems() {
        System.out.println("*******getOrderItems***" + new Gson().toJson(orders.get(selectedOrderIndex)));
    }

    /**
     * Opens the report dialog for the row's customer; choosing report leads to the customer
     * options sheet.
     */
    private void showCustomerDetails(int position) {
        final Order order = orders.get(position);
        ReportCustomerDialog.showReportDialog(getFragmentManager(), order, new ReportCustomerDialog.ReportCustomerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onReport() {
                showShabVerification(order);
            }
        });
    }

    private void showShabVerification(Order order) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Copies the customer's id, name, score and zone into the request, tagged as coming from
        // "order".
        ShabActionRequest shabActionRequest = new ShabActionRequest();
        shabActionRequest.setShabId(order.getShabId());
        shabActionRequest.setShabName(order.getShabName());
        shabActionRequest.setShabScore(order.getShabScore());
        shabActionRequest.setShabZone(order.getShabZone());
        shabActionRequest.setFrom("order");

        CustomerOptionsDialog bottomSheetFragment = CustomerOptionsDialog.newInstance(shabActionRequest);
        bottomSheetFragment.setListener(new CustomerOptionsDialog.OptionListener() {
            @Override
            public void onOptionChosen(String msg) {
                // Each chosen option's result message is shown in an alert.
                showAlert(msg);
            }

            @Override
            public void onMessageSent(String s) {

            }

            @Override
            public void onReportSent() {
            }
        }, false);
        bottomSheetFragment.show(transaction, CustomerOptionsDialog.class.getSimpleName());
    }

    private void showAlert(String message) {
        if (getFragmentManager() == null) {
            return;
        }

        // An empty message is replaced by the generic error text.
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.alert_message_error);
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        ConfirmationDialog confirmationDialog = new ConfirmationDialog();
        // Not cancelable, so the alert closes only through its OK button.
        confirmationDialog.setCancelable(false);
        confirmationDialog.setListener(new ConfirmationDialog.ConfirmListener() {
            @Override
            public void onConfirmed() {

            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", "Attention!");
        bundle.putString("text", message);
        bundle.putString("rightButtonTitle", "OK");
        confirmationDialog.setArguments(bundle);
        confirmationDialog.show(transaction, null);
    }

    /**
     * Scroll state 0 is RecyclerView.SCROLL_STATE_IDLE. Stopping at index 0 with the store open
     * schedules the re-enable. Any other index cancels it and turns pull-to-refresh off unless
     * swipeRefresh.isRefreshing() is true.
     */
    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // LinearLayoutManager returns -1 when no row is fully visible, as with an empty list,
            // so that case counts as not at the top.
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (newState == 0 && index == 0) {
                if (storeOpen) {
                    scheduleRefreshReset();
                }
            } else if (index != 0 && !swipeRefresh.isRefreshing()) {
                cancelRefreshReset();
            }
        }
    };

    private void cancelRefreshReset() {
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
        // Disabling here stops a pull gesture from starting while the list is scrolled away from
        // its first row.
        swipeRefresh.setEnabled(false);
    }

    private void scheduleRefreshReset() {
        // The earlier pending runnable is removed so only one re-enable is ever pending.
        if (handler != null) {
            handler.removeCallbacks(hideRefreshRunnable);
        }
        // The no-argument Handler binds to the calling thread's looper, here the main thread of
        // the scroll callback.
        handler = new Handler();
        handler.postDelayed(hideRefreshRunnable, 500);
    }

    @SuppressLint("StaticFieldLeak")
    private class OrdersLoadTask extends AsyncTask<Void, Void, List<OrderItem>> {

        private List<String> statusList;
        private boolean showOnly;
        private boolean failed;
        private String orderServiceType = "";

        public OrdersLoadTask(List<String> statusList, boolean isShow, String orderServiceType) {
            this.statusList = statusList;
            showOnly = isShow;
            this.orderServiceType = orderServiceType;
        }

        @Override
        protected List<OrderItem> doInBackground(Void... voids) {
            try {
                OrderStatusFilter orderStatus = new OrderStatusFilter();
                orderStatus.setRestId(AppPreferences.getInstance().getRestId());
                orderStatus.setStatusList(statusList);
                orderStatus.setOrderServiceType(orderServiceType);
                // A blocking Retrofit call, allowed here only because it runs off the main thread.
                final Response<ApiResponse<OrderListResponse>> response = ApiClient.getApiService().getStoreOrders(ApiClient.getJsonHeaders(), orderStatus).execute();
                // When the body, data or order list is missing, nothing is stored and failed stays
                // false, so the page just reloads its cache.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    if (response.body().getData().getOrderModels() != null) {
                        List<Order> list = response.body().getData().getOrderModels();
                        totalOrders = response.body().getData().getTotal();
                        // A refresh first deletes this tab's cached statuses; without a refresh
                        // the cached rows are kept and the new list is inserted alongside them.
                        if (refreshing) {
                            if (preparing) {
                                ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("Not received"); //Clearing required for refresh only
                                ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("Preparing");
                            } else {
                                ShabApp.getInstance().getDatabase().storeOrdersDao().deleteByStatus("In Its Way");
                            }
                        }
                        ShabApp.getInstance().getDatabase().storeOrdersDao().insert(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from the network or the database, marks the run as failed for
                // onPostExecute.
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<OrderItem> movies) {
            super.onPostExecute(movies);
            // Skipped when the fragment is detached, since every step below touches views or
            // resources.
            if (!isAdded())
                return;
            refreshing = false;
            swipeRefresh.setRefreshing(false);
            if (!showOnly) {
                // The database is re-read only when showOnly is false; both callers shown pass
                // false.
                loadOrdersFromDatabase();
            }
            swipeRefresh.setEnabled(true);
            loading = false;
            if (failed) {
                DialogUtils.showMessage(getActivity(), true, getString(R.string.alert_message_error));
            }
            if (statusListener != null && preparing) {
                // A failed load reports 0 instead of the last stored total.
                statusListener.onLoadFinished(failed ? 0 : totalOrders);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checked before refreshing is overwritten, so it uses the caller's value: a swipe or
            // spinner refresh suppresses onLoadStarted, and a plain load sends it.
            if (statusListener != null && preparing && !refreshing) {
                statusListener.onLoadStarted();
            }
            loading = true;
            refreshing = swipeRefresh.isRefreshing();
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Loads the in-its-way orders from the server straight into the shared list, with no database
     * involved; every outcome leaves pull-to-refresh disabled and the spinner stopped.
     */
    public void requestOrders() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        new StoreListRequest(new ApiCallback<List<Order>>() {
            @Override
            public void onStart() {
                refreshing = false;
                swipeRefresh.setEnabled(false);
                swipeRefresh.setRefreshing(false);
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded())
                    return;

                LoadingDialogManager.getInstance().dismiss();
                // A failed request shows the empty view, and the error text appears only when
                // handleError returns true.
                setEmptyViewVisible(true);

                if (handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), getView(), true, message);
                }
            }

            @Override
            public void onSuccess(final Response<ApiResponse<List<Order>>> response) {
                if (!isAdded())
                    return;

                // A missing body or data is treated like an empty result, but the old rows are
                // kept in the list.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    refreshing = false;
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                    setEmptyViewVisible(true);
                    LoadingDialogManager.getInstance().dismiss();
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();

                // A non-empty list replaces the rows shown; an empty one clears them and shows the
                // empty view.
                if (response.body().getData().size() > 0) {
                    setEmptyViewVisible(false);
                    orders.clear();
                    orders.addAll(response.body().getData());
                    ordersAdapter.notifyDataSetChanged();
                    refreshing = false;
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                } else {
                    orders.clear();
                    ordersAdapter.notifyDataSetChanged();
                    refreshing = false;
                    swipeRefresh.setEnabled(false);
                    swipeRefresh.setRefreshing(false);
                    setEmptyViewVisible(true);
                }
            }
        }).fetchOnItsWayOrders();
    }
}
