/*
 * Shows a store's delivery and pickup orders on one screen. Two view pagers hold child order-list
 * fragments, and two cards sum up the orders that the local database still marks "Not received".
 * refreshOrders reads that list, counts the delivery entries and the pickup or drive-thru entries,
 * and remembers the last index of each kind. It then sets each card's flipper page and background.
 * Tapping a card opens the entry at that index, either as a message dialog or as an order detail.
 * A local "newNoti" broadcast makes the child lists fetch again, and child callbacks, dialogs and
 * menu actions lead back to refreshOrders or to the child fragments' reload methods. Which cards,
 * pagers and tabs appear depends on the user's role and on the delivery, pickup and drive-thru
 * flags in AppPreferences.
 */
package app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import base.ErrorHandler;

import app.dialog.OrderClearDialog;
import app.dialog.QrCodeDialog;
import app.dialog.StoreActionDialog;

import app.dialog2.OrderDialogFragment;

import app.qrcode.QrCodeUtils;

import app.remote.api.DiscountApplyRequest;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;

import app.util.AppPreferences;
import app.util.AreaColors;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.Views.MyViewPager;
import com.jalriza.shabrest.activity.HomeDeliveryActivityNew;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.fcm.RegisterFcmTokenService;
import com.jalriza.shabrest.model.request.OrderStatusRequest;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The list fragments built by the two pager adapters are given this fragment as their listener, so
 * their loading and count callbacks arrive in the overrides below. Those overrides switch a
 * flipper to its loading child or recount the cards.
 */
public class DeliveryHomeFragment extends BaseFragment implements StoreOrdersFragment2.StatusListener, StoreOrdersFragment.OrdersListener{

    /**
     * menuPager shows the delivery pages: Preparing and In Its Way for an authorised user, or only
     * In Its Way otherwise. pickupMenuPager shows a single pickup page.
     */
    private MyViewPager menuPager, pickupMenuPager;
    private RelativeLayout containerLayout,deliveryOrderRow,pickupOrderRow;
    /**
     * In this file each flipper uses four children: 0 for a pending message, 1 when no entries of
     * that kind exist, 2 for an order count, and 3 while a child list is loading.
     */
    private ViewFlipper deliveryFlipper,pickupFlipper;
    private ImageView deliveryOrderIndicator,pickupOrderIndicator;
    private LinearLayout deliveryLayout,pickupLayout,deliveryTableLayout,pickupTableLayout;
    private TextView deliveryOrderCount, pickupOrderCount;
    private TextView deliveryOrderLabel, pickupOrderLabel;
    private TextView messageText;
    private TextView menuTab1, menuTab2;
    private ImageView menuLine1, menuLine2;

    /**
     * Alpha of an inactive tab. updateTabAlpha ignores any tab-1 value below it, so tab 1 is never
     * set lower than this.
     */
    private final float fadedAlpha = .2f;
    /**
     * These page indexes are compared with the positions that the page-change listener receives.
     */
    private final int deliveryPageIndex = 0;
    private final int pickupPageIndex = 1;
    /**
     * Starts true and is cleared after the first playNotificationSound call. Nothing here sets it
     * back, so the sound plays at most once for each fragment instance.
     */
    private boolean soundPending = true;

    /**
     * Holds the last order detail opened, so showOrderDetail can refuse a second one while this
     * one is still added.
     */
    private OrderDialogFragment orderDetailFragment;
    private StoreOrdersFragment2 preparingFragment, inWayFragment;
    private StoreOrdersFragment pickupStatusFragment;
    private CardView deliveryCard, pickupCard;
    /**
     * Read from isDeliveryManager in initViews, before any adapter is built. The adapters read it
     * to decide page counts, and initViews reads it to decide which cards show.
     */
    private boolean isAuthorisedPerson;
    private String restaurantName;
    /**
     * refreshOrders recomputes these counts and positions on every call. A position of -1 means
     * there is no entry of that kind, and openOrder then switches the tab instead of opening
     * anything.
     */
    int deliveryCount = 0;
    int pickupCount = 0;
    int lastDeliveryPosition=-1;
    int lastPickupPosition=-1;
    /**
     * Starts as "delivery", so selectOrderType("delivery") does nothing until pickup has been
     * selected once.
     */
    String selectedOrderType ="delivery";
    /**
     * Null until refreshOrders first runs. lastDeliveryPosition and lastPickupPosition are indexes
     * into this list.
     */
    List<Order> notReceivedOrders;

    /**
     * setupDeliveryPager attaches this listener to menuPager only. The pickup pager has no
     * page-change listener.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While the pager moves from page 0 to page 1, the offset rises from 0 to 1. For
            // example, an offset of 0.3 asks for tab 1 at 0.7 and tab 2 at 0.3.
            if (position == deliveryPageIndex) {
                updateTabAlpha(1f - positionOffset, positionOffset, position, "scroll");
            } else if (position == pickupPageIndex) {
                // Once the pager settles on page 1 the offset is 0, which gives (0, 1).
                // updateTabAlpha then changes nothing: 0 is below fadedAlpha, and the tab-2 branch
                // skips position 1.
                updateTabAlpha(positionOffset, 1f - positionOffset, position, "scroll");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Traced case by case: an authorised user who selects page 0 reloads the Preparing and
            // pickup lists. Selecting page 1, or any page as a non-authorised user, refreshes the
            // In Its Way list.
            if (isAuthorisedPerson && position != pickupPageIndex) {
                if (position == deliveryPageIndex) {
                    refreshPickupFragments();
                }
            } else {
                refreshInWay();
            }
        }
    };

    /**
     * Acts only when pickup or drive-thru is enabled and count is above zero. Otherwise the pickup
     * flipper keeps whatever refreshOrders set before it.
     */
    private void showOrderCount(int count) {
        boolean shouldShowPickup = AppPreferences.getInstance().isPickup()||AppPreferences.getInstance().isDriveThru();
        if (shouldShowPickup && count > 0) {
            // The delivery Preparing list is switched to its empty view here as well, not just the
            // pickup card.
            if (preparingFragment != null) {
                preparingFragment.showEmptyView();
            }
            pickupOrderCount.setText(String.valueOf(count));
            messageText.setText(R.string.label_order);
            // Child 2 is the count page. The label and count text set just above are shown on it.
            pickupFlipper.setDisplayedChild(2);
            pickupFlipper.setBackgroundResource(AreaColors.getOrderBackground(4, "order"));
        }
    }

    /**
     * Does nothing when the requested type is already selected, or when the type is neither
     * "delivery" nor "pickup". The delivery branch only swaps layout visibility. The pickup branch
     * calls setupPickupPager, which builds a new pickup adapter each time pickup becomes the
     * selected type.
     */
    private void selectOrderType(String orderType) {
        if (orderType.equals("delivery") && !selectedOrderType.equals(orderType)) {
            selectedOrderType = "delivery";
            deliveryOrderLabel.setTextColor(getResources().getColor(R.color.red));
            deliveryOrderIndicator.setBackgroundColor(getResources().getColor(R.color.red));
            deliveryOrderLabel.setTypeface(deliveryOrderLabel.getTypeface(), Typeface.BOLD);
            pickupOrderLabel.setTextColor(getResources().getColor(R.color.dark_grey));
            pickupOrderIndicator.setBackgroundColor(getResources().getColor(R.color.transparent));
            pickupOrderLabel.setTypeface(pickupOrderLabel.getTypeface(), Typeface.NORMAL);
            deliveryLayout.setVisibility(View.VISIBLE);
            pickupLayout.setVisibility(View.GONE);
        } else if (orderType.equals("pickup") && !selectedOrderType.equals(orderType)) {
            selectedOrderType = "pickup";
            deliveryOrderLabel.setTextColor(getResources().getColor(R.color.dark_grey));
            deliveryOrderIndicator.setBackgroundColor(getResources().getColor(R.color.transparent));
            deliveryOrderLabel.setTypeface(deliveryOrderLabel.getTypeface(), Typeface.NORMAL);
            pickupOrderLabel.setTypeface(pickupOrderLabel.getTypeface(), Typeface.BOLD);
            pickupOrderLabel.setTextColor(getResources().getColor(R.color.green));
            pickupOrderIndicator.setBackgroundColor(getResources().getColor(R.color.green));
            setupPickupPager();
        }
    }

    /**
     * Returns without any change when checkConnection fails. Otherwise the local row is deleted
     * before the request is sent, so by the time the server answers the entry is already gone from
     * the list, and both callbacks just recount through refreshOrders.
     */
    private void markOrderReceived(boolean isReceived, Order order) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        // Remove the order locally, then report whether it was received
        ShabApp.getInstance().getDatabase().storeOrdersDao().delete(order.getId());
        OrderStatusRequest request = new OrderStatusRequest();
        request.setShabId(order.getShabId());
        request.setOrderId(order.getId());
        request.setShabZone(String.valueOf(order.getShabZone()));
        // The restaurant name is read again from preferences here, not taken from the
        // restaurantName field.
        request.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));
        request.setReceived(isReceived);
        // The received flag travels in the request body. Both answers come back to the callbacks
        // below.
        new DiscountApplyRequest(new ApiCallback<com.google.gson.JsonObject>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int statusCode, String message) {
                refreshOrders();
                // handleError is inherited. The error message is shown in a dialog only when it
                // returns true.
                if(handleError(statusCode, message)){
                    DialogUtils.showMessage(getActivity(),true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<com.google.gson.JsonObject>> response) {
                refreshOrders();
            }
        }).rejectMessage(request);
    }

    /**
     * Maps the three service flags to the platform string that is passed to the child fetches.
     * Example: delivery off, pickup on and drive-thru on gives "pickup-driveThru". When all three
     * flags are on, or none are, the result is "".
     */
    private String currentOrderType() {
        String type = "";

        if (AppPreferences.getInstance().isDelivery()&&AppPreferences.getInstance().isPickup()&&AppPreferences.getInstance().isDriveThru()) {
            return type;
        }
        if (!AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            type = "pickup-driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()) {
            type = "driveThru";
        } else if (!AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
            type = "pickup";
        }else if(AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && AppPreferences.getInstance().isDriveThru()){
            type = "delivery-driveThru";
        }else if(AppPreferences.getInstance().isDelivery() && AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()){
            type = "delivery-pickup";
        }else if(AppPreferences.getInstance().isDelivery() && !AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()){
            type = "delivery";
        }

        return type;
    }

    @Override
    protected void initViews(View view) {
        // Without an activity no views are bound and the receiver is not registered. onDestroyView
        // makes the same check before it unregisters.
        if (getActivity() == null) return;

        isAuthorisedPerson = AppPreferences.getInstance().isDeliveryManager();
        TextView title = getTitleView();
        // The token registration service is started every time this view is built.
        Intent intentPushService = new Intent(getActivity(), RegisterFcmTokenService.class);
        restaurantName = AppPreferences.getInstance().getValue("restaurantName", "");
        getActivity().startService(intentPushService);
        // Register broadcast receiver
        IntentFilter intentFilter = new IntentFilter("newNoti");
        // Registered here and removed again in onDestroyView, so each registration is paired with one
        // removal.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver, intentFilter);

        menuPager = view.findViewById(R.id.fragment_restaurant_vpMenu);
        pickupMenuPager = view.findViewById(R.id.fragment_restaurant_vpMenu_pickup);
        containerLayout = view.findViewById(R.id.content_main_delivery_rlContainer);
        LinearLayout menuHeaderLayout = view.findViewById(R.id.fragment_restaurant_rlMenuHeader);
        menuTab1 = view.findViewById(R.id.fragment_restaurant_tvMenu1);
        menuTab2 = view.findViewById(R.id.fragment_restaurant_tvMenu2);
        menuLine1 = view.findViewById(R.id.fragment_restaurant_ivMenuLine1);
        menuLine2 = view.findViewById(R.id.fragment_restaurant_ivMenuLine2);
        deliveryFlipper = view.findViewById(R.id.fragment_table_details_vfTable);
        pickupFlipper = view.findViewById(R.id.fragment_table_details_vfTable_pickup);
        messageText = view.findViewById(R.id.fragment_table_details_tvMessage);
        deliveryOrderCount = view.findViewById(R.id.fragment_table_details_tvOrderCount);
        pickupOrderCount = view.findViewById(R.id.fragment_table_details_tvOrderCount_pickup);
        deliveryOrderRow = view.findViewById(R.id.rl_order_delivery);
        pickupOrderRow = view.findViewById(R.id.rl_order_pickup);
        deliveryOrderLabel = view.findViewById(R.id.tv_order_delivery);
        pickupOrderLabel = view.findViewById(R.id.tv_order_pickup);
        deliveryOrderIndicator = view.findViewById(R.id.iv_order_delivery);
        pickupOrderIndicator = view.findViewById(R.id.iv_order_pickup);
        deliveryLayout = view.findViewById(R.id.ll_delivery);
        pickupLayout = view.findViewById(R.id.ll_pickup);
        deliveryTableLayout = view.findViewById(R.id.ll_table_details_cvTableName);
        pickupTableLayout = view.findViewById(R.id.ll_table_details_cvTableName_pickup);

        ImageButton menuButton = view.findViewById(R.id.ibMenuDelivery);
        ImageButton moreButton = view.findViewById(R.id.ibMore);
        // A non-authorised user loses the menu button here. When the host is
        // HomeDeliveryActivityNew, its menu is disabled too.
        if (!isAuthorisedPerson) {
            menuButton.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeDeliveryActivityNew) {
                ((HomeDeliveryActivityNew) activity).disableMenu();
            }
        }
        deliveryCard = view.findViewById(R.id.fragment_table_details_cvTableName);
        pickupCard = view.findViewById(R.id.fragment_table_details_cvTableName_pickup);
        // Every view wired here sends its clicks to onClick, which dispatches on the view id.
        menuButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        deliveryCard.setOnClickListener(this);
        pickupCard.setOnClickListener(this);
        deliveryOrderRow.setOnClickListener(this);
        pickupOrderRow.setOnClickListener(this);
        if (title != null) {
            title.setOnClickListener(this);
        }
        // With delivery enabled, the delivery pager is set up first. When pickup or drive-thru is
        // also enabled, the pickup pager is built later, on the first selectOrderType("pickup").
        if (isAuthorisedPerson) {
            System.out.println("******* isAuthorisedPerson***"+isAuthorisedPerson);
            // Show the delivery items and pager when delivery is enabled, the pickup items when pickup or drive-thru is
            if (AppPreferences.getInstance().isDelivery()) {
                deliveryCard.setVisibility(View.VISIBLE);
                deliveryTableLayout.setVisibility(View.VISIBLE);
                setupDeliveryPager();
            } else {
                deliveryCard.setVisibility(View.GONE);
                deliveryTableLayout.setVisibility(View.GONE);
            }

            if (AppPreferences.getInstance().isPickup() || AppPreferences.getInstance().isDriveThru()) {
                pickupCard.setVisibility(View.VISIBLE);
                pickupTableLayout.setVisibility(View.VISIBLE);
                // On a pickup-only store the pickup layout and green label are set directly,
                // without selectOrderType. selectedOrderType therefore stays "delivery", and a
                // later tap on the pickup row still runs the pickup branch and builds a new pickup
                // adapter.
                if (!AppPreferences.getInstance().isDelivery()) {
                    deliveryLayout.setVisibility(View.GONE);
                    pickupLayout.setVisibility(View.VISIBLE);
                    setupPickupPager();
                    pickupOrderLabel.setTextColor(getResources().getColor(R.color.green));
                    pickupOrderIndicator.setBackgroundColor(getResources().getColor(R.color.green));
                }
            } else {
                pickupCard.setVisibility(View.GONE);
                pickupTableLayout.setVisibility(View.GONE);
            }

            // Only hide tabs when neither delivery, pickup nor drive-thru is enabled
            if ((AppPreferences.getInstance().isDelivery() || AppPreferences.getInstance().isPickup() || AppPreferences.getInstance().isDriveThru())) {
                menuHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                menuHeaderLayout.setVisibility(View.GONE);
            }

        } else {
            // A non-authorised user sees no cards, no tab header and no pickup pager. Its delivery
            // pager holds only the In Its Way page.
            System.out.println("*******Else isAuthorisedPerson***"+isAuthorisedPerson);
            deliveryCard.setVisibility(View.GONE);
            pickupCard.setVisibility(View.GONE);
            deliveryTableLayout.setVisibility(View.GONE);
            pickupTableLayout.setVisibility(View.GONE);
            menuHeaderLayout.setVisibility(View.GONE);
            setupDeliveryPager();
        }
        // A test driver hides the cards and their table layouts whatever the role branch above
        // decided. refreshOrders also keeps the cards hidden for test drivers.
        boolean isTestDriver = ShabApp.getInstance().isTestDriver();
        if (isTestDriver) {
            deliveryCard.setVisibility(View.GONE);
            pickupCard.setVisibility(View.GONE);
            deliveryTableLayout.setVisibility(View.GONE);
            pickupTableLayout.setVisibility(View.GONE);
        }

        // Runs last because it writes to the flippers and cards bound above.
        refreshOrders();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh only recounts the local list. The child list fragments are not
        // reloaded.
        refreshOrders();
    }

    @Override
    public void onLoadingStarted() {
        // Child 3 of the pickup flipper is shown while a list is loading. It stays until
        // refreshOrders sets another child.
        pickupFlipper.setDisplayedChild(3);
    }

    @Override
    public void onTotalLoaded(int orderCount) {
        // At 200 or more orders, the clear dialog opens before the recount. For example, 199
        // orders only recount, while 200 orders open the dialog and then recount.
        if (orderCount >= 200) {
            fetchStatus(true);
        }
        refreshOrders();
    }
    @Override
    public void onLoadStarted() {
        // Child 3 of the delivery flipper is shown while a list is loading. It stays until
        // refreshOrders sets another child.
        deliveryFlipper.setDisplayedChild(3);
    }

    @Override
    public void onLoadFinished(int orderCount) {
        // Same 200 threshold as onTotalLoaded.
        if (orderCount >= 200) {
            fetchStatus(true);
        }
        refreshOrders();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then this switch acts on the view id. Ids that
        // no case covers are left to the base class alone.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_order_delivery:
                selectOrderType("delivery");
                break;
            case R.id.rl_order_pickup:
                selectOrderType("pickup");
                break;
            // A card tap opens the newest entry of that kind. A row tap only switches the visible
            // order type.
            case R.id.fragment_table_details_cvTableName:
                openOrder("delivery");
                break;
            case R.id.fragment_table_details_cvTableName_pickup:
                openOrder("pickup");
                break;
            case R.id.ibMenuDelivery:
                FragmentActivity activity = getActivity();
                if (activity instanceof HomeDeliveryActivityNew) {
                    ((HomeDeliveryActivityNew) activity).openMenu();
                }
                break;
            case R.id.ibMore:
                showMoreMenu(view);
                break;
            case R.id.tvTitle:
                showQrDialog();
                break;
        }
    }

    /**
     * Reloads the not-received order lists when a new order or message notification arrives.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Prints each received intent to standard output before the action is checked.
            System.out.println("*************"+intent);
            String action = intent.getAction();
            if (action != null && action.equals("newNoti")) {
                String type = intent.getStringExtra("BUNDLE_NOTIFICATION_TYPE");
                // A null or empty type is ignored, and so is any type outside these four strings.
                if (!TextUtils.isEmpty(type) && ("order".equals(type) || "message".equals(type) || "order-pickup".equals(type) || "order-driveThru".equals(type))) {
                    List<String> filter = new ArrayList<>();
                    // Only the "Not received" status is fetched. The true flag and the platform
                    // string from currentOrderType go along with it.
                    filter.add("Not received");
                    String platform = currentOrderType();
                    // Delivery-enabled devices reload only the Preparing list. Otherwise only the
                    // pickup list is reloaded, and only when that fragment exists and its isAdded()
                    // check passes.
                    if(AppPreferences.getInstance().isDelivery()){
                        if (preparingFragment != null && preparingFragment.isAdded()) {
                            preparingFragment.fetchOrders(filter, true, platform);
                        }
                    }else{
                        if (pickupStatusFragment != null && pickupStatusFragment.isAdded()) {
                            pickupStatusFragment.startOrderFetch(filter, true, platform);
                        }
                    }
                }
            }
        }
    };

    /**
     * Has a single page. getItem returns a new StoreOrdersFragment labelled "Preparing" only for
     * an authorised user at position 0; every other case gets null. The pickupStatusFragment field
     * is assigned only when the pager calls getItem, and FragmentPagerAdapter makes that call only
     * when no fragment for the page exists yet.
     */
    public class PickupPagerAdapter extends FragmentPagerAdapter {

        PickupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (!isAuthorisedPerson || position != 0) {
                return null;
            }
            // Keeping this reference is what lets the receiver and refreshPickupFragments reach
            // the pickup list later.
            pickupStatusFragment = StoreOrdersFragment.newInstance(
                    "Preparing",
                    DeliveryHomeFragment.this);
            return pickupStatusFragment;
        }

        @Override
        public int getCount() {
            return isAuthorisedPerson ? 1 : 1;
        }
    }

    /**
     * The two pages for an authorised user are Preparing at 0 and In Its Way at 1. Any other user
     * gets In Its Way at every position. Each created page is stored in preparingFragment or
     * inWayFragment, which refreshOrderStatus, refreshInWay and the receiver use.
     */
    public class DeliveryPagerAdapter extends FragmentPagerAdapter {

        DeliveryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Prints the role flag and the requested position to standard output each time a page
            // is created.
            System.out.println("*****Fragment isAuthorisedPerson***"+isAuthorisedPerson+"***"+position );
            if (isAuthorisedPerson) {
                switch (position) {
                    case 0:
                        preparingFragment = StoreOrdersFragment2.newInstance(
                                "Preparing",
                                DeliveryHomeFragment.this);
                        return preparingFragment;
                    case 1:
                        inWayFragment = StoreOrdersFragment2.newInstance(
                                "In Its Way",
                                DeliveryHomeFragment.this);
                        return inWayFragment;
                }
                // An authorised user can reach this only for a position other than 0 or 1, which
                // getCount never allows.
                return null;
            }
            Log.e("DeliveryHomeFragment", "Test Driver Login.....");
            inWayFragment = StoreOrdersFragment2.newInstance(
                    "In Its Way",
                    DeliveryHomeFragment.this);
            return inWayFragment;
        }

        @Override
        public int getCount() {
            // Driver: Preparing + In Its Way
            // Test Driver: In Its Way only
            return isAuthorisedPerson ? 2 : 1;
        }
    }

    /**
     * Returns when there is no activity. Otherwise it reads the store name again, so the dialog
     * shows the current value. The dialog receives the QR content and the store name as arguments
     * and is shown with no tag.
     */
    void showQrDialog() {
        if (getActivity() == null) return;
        this.restaurantName = AppPreferences.getInstance().getValue("restaurantName", "");

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        QrCodeDialog qrCodeDialog = new QrCodeDialog();

        Bundle args = new Bundle();
        args.putString("BUNDLE_QR_CODE", QrCodeUtils.getDevQrContent());
        args.putString("storeName", this.restaurantName);
        qrCodeDialog.setArguments(args);
        qrCodeDialog.show(ft, null);
    }

    /**
     * Result handler for OrderClearDialog. "Preparing" refreshes that list and "In Its Way"
     * refreshes that one. Any other non-empty value refreshes both, Preparing first. An empty or
     * null value does nothing.
     */
    private void refreshOrderStatus(String filterStatus) {
        if (TextUtils.isEmpty(filterStatus)) return;

        StoreOrdersFragment2 target = null;
        if (filterStatus.equals("Preparing")) {
            target = preparingFragment;
        } else if (filterStatus.equals("In Its Way")) {
            target = inWayFragment;
        } else {
            if (preparingFragment != null) preparingFragment.refreshWithSpinner();
            target = inWayFragment;
        }
        if (target != null) {
            target.refreshWithSpinner();
        }
    }

    /**
     * Returns when there is no connection. When no entry of the requested kind exists, the tab is
     * switched instead. Otherwise the entry at the last stored index is taken: "message" types
     * open the message dialog and "order" types open the detail. Any other type opens nothing, and
     * any exception is rethrown wrapped in a RuntimeException.
     */
    private void openOrder(String orderType) {
        try {
            if(!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
            System.out.println("*****lastPosdelivery**"+lastDeliveryPosition);
            System.out.println("*****lastPosPickup**"+lastPickupPosition);
            System.out.println("*****clickType**"+orderType);
            Order notificationReceivedOrder = null;
            if(orderType.equals("delivery")){
                if(lastDeliveryPosition < 0) {
                    selectOrderType("delivery");
                } else {
                    // The index comes from the last refreshOrders call, so it points into the same
                    // notReceivedOrders list that call loaded.
                    notificationReceivedOrder = notReceivedOrders.get(lastDeliveryPosition);
                }
            } else if (orderType.equals("pickup")) {
                if(lastPickupPosition < 0) {
                    selectOrderType("pickup");
                } else {
                    notificationReceivedOrder = notReceivedOrders.get(lastPickupPosition);
                }
            }
            if(notificationReceivedOrder !=null) {
                if (notificationReceivedOrder.getType().equals("message")||notificationReceivedOrder.getType().equals("message-pickup") || notificationReceivedOrder.getType().equals("message-driveThru")) {
                    showMessageDialog(notificationReceivedOrder);
                } else if (notificationReceivedOrder.getType().equals("order")||notificationReceivedOrder.getType().equals("order-pickup")||notificationReceivedOrder.getType().equals("order-driveThru")) {
                    showOrderDetail(notificationReceivedOrder,orderType);
                }
            }
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Plays the device's default notification sound, at most once, as soundPending allows.
     */
    private void playNotificationSound() {
        if (!this.soundPending) {
            return;
        }
        try {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), soundUri);
            // A failure to get or play the ringtone is swallowed. soundPending is still cleared
            // afterwards, so the sound is not tried again.
            ringtone.play();
        } catch (Exception ignored) {
        }
        this.soundPending = false;
    }

    /**
     * Inflates the logout menu with a themed wrapper. The notification and clear-orders items are
     * shown only to an owner or a supervisor.
     */
    private void showMoreMenu(View anchorView) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), R.style.popUpStyle);
        PopupMenu popup = new PopupMenu(wrapper, anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_logout, popup.getMenu());
        if(AppPreferences.getInstance().isOwner() || AppPreferences.getInstance().isSupervisor()) {
            popup.getMenu().findItem(R.id.action_notification).setVisible(true);
            popup.getMenu().findItem(R.id.action_clear_orders).setVisible(true);

        }else{
            popup.getMenu().findItem(R.id.action_notification).setVisible(false);
            popup.getMenu().findItem(R.id.action_clear_orders).setVisible(false);
        }
        popup.setOnMenuItemClickListener(this::onMenuItemSelected);
        popup.show();
    }

    /**
     * Always returns true, so every click counts as handled. Logout and notifications are passed
     * to the activity only when it implements ErrorHandler.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            if (getActivity() instanceof ErrorHandler) ((ErrorHandler) getActivity()).logout();
        } else if (id == R.id.action_notification) {
            if (getActivity() instanceof ErrorHandler) ((ErrorHandler) getActivity()).openNotifications();
        }else if (id == R.id.action_clear_orders) {
            // Opens the same clear dialog that the 200-order threshold opens.
            fetchStatus(true);
        }
        return true;
    }

    /**
     * Goes to page 0 and sets tab 1 to full alpha. Tab 2 drops to fadedAlpha inside
     * updateTabAlpha.
     */
    private void onMenuTab1Click(View v) {
        menuPager.setCurrentItem(0);
        updateTabAlpha(1f, fadedAlpha, 0, "click");
    }

    private void onMenuTab2Click(View v) {
        menuPager.setCurrentItem(1);
        // updateTabAlpha fades both tabs here, because the tab-2 branch skips a "click" at
        // position 1. The two lines below then raise tab 2 to full.
        updateTabAlpha(fadedAlpha, fadedAlpha, 1, "click");
        menuTab2.setAlpha(1f);
        menuLine2.setAlpha(1f);
    }

    /**
     * Updates tab visual state based on scroll/click events.
     *
     * @param delivery0Alpha Alpha for the first tab
     * @param pickup1Alpha   Alpha for the second tab
     * @param position       Page position from listener
     * @param triggerType    "scroll" or "click"
     */
    private void updateTabAlpha(float delivery0Alpha, float pickup1Alpha, int position, String triggerType) {
        // The first block sets tab 1 and resets tab 2 to faded; the second may then raise tab 2.
        // For example, a scroll at offset 0.5 from page 0 sets tab 1 to 0.5, then tab 2 to 0.2 and
        // then 0.5. At offset 0.9, tab 1 is left alone (0.1 is below 0.2) and tab 2 becomes 0.9.
        if (delivery0Alpha >= fadedAlpha) {
            menuTab1.setAlpha(delivery0Alpha);
            menuLine1.setAlpha(delivery0Alpha);
            menuTab2.setAlpha(fadedAlpha);
            menuLine2.setAlpha(fadedAlpha);
        }
        if (pickup1Alpha >= fadedAlpha && position != pickupPageIndex && !triggerType.equals("click")) {
            menuTab2.setAlpha(pickup1Alpha);
            menuLine2.setAlpha(pickup1Alpha);
        }
    }

    /**
     * Builds a new adapter on the child fragment manager and adds the page-change listener. With
     * an offscreen limit of 2, both delivery pages stay created, so the fragment fields the
     * adapter assigned stay in use.
     */
    private void setupDeliveryPager() {
        DeliveryPagerAdapter adapter = new DeliveryPagerAdapter(getChildFragmentManager());
        menuPager.setAdapter(adapter);
        menuPager.addOnPageChangeListener(pageChangeListener);
        menuPager.setOffscreenPageLimit(2);
        // Method references keep the tab clicks out of onClick. Each tab moves the pager and sets
        // the alphas itself.
        menuTab1.setOnClickListener(this::onMenuTab1Click);
        menuTab2.setOnClickListener(this::onMenuTab2Click);

        deliveryLayout.setVisibility(View.VISIBLE);
        pickupLayout.setVisibility(View.GONE);

    }

    /**
     * Builds a new pickup adapter on each call and swaps the layouts so that only pickup is
     * visible. No page-change listener is added here, so the tab alphas do not react to this
     * pager.
     */
    private void setupPickupPager() {
        PickupPagerAdapter adapter = new PickupPagerAdapter(getChildFragmentManager());
        pickupMenuPager.setAdapter(adapter);
        pickupMenuPager.setOffscreenPageLimit(1);

        deliveryLayout.setVisibility(View.GONE);
        pickupLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Returns when there is no fragment manager. Delete reports the entry as not received and OK
     * reports it as received. Both go through markOrderReceived, which removes the local row. The
     * third button does nothing.
     */
    private void showMessageDialog(Order order) {
        if (getFragmentManager() == null) return;
        StoreActionDialog.show(getFragmentManager(),order.getShabName(),
                order.getCustomerContact(),order.getMessage(),
                new StoreActionDialog.StoreActionListener() {
                    @Override
                    public void onDeleteClick() {
                        markOrderReceived(false, order);
                    }

                    @Override
                    public void onOkClick() {
                        markOrderReceived(true, order);
                    }
                    @Override
                    public void onBlackTextClick() {
                    }
                });
    }

    private void fetchStatus(boolean forceFetch) {
        // Only shows OrderClearDialog. The dialog's chosen status is passed to refreshOrderStatus.
        OrderClearDialog.showDialog(getFragmentManager(), this::refreshOrderStatus);
    }

    // Opens the order details in the container unless one is already shown
    private void showOrderDetail(Order order, String orderType) {
        // Only one order detail can be open at a time. A second open shows a toast while the
        // stored detail fragment still passes its isAdded() check.
        if (getFragmentManager() == null) return;
        Fragment runningFragment = this.orderDetailFragment;
        if (runningFragment != null && runningFragment.isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.message_order_running), Toast.LENGTH_LONG).show();
            return;
        }
        // The container is made visible before its content is replaced, so the detail has a
        // visible place to appear.
        containerLayout.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        this.orderDetailFragment = new OrderDialogFragment();
        Bundle args = new Bundle();
        // The detail starts in state 0, with the entry as its model and an empty name.
        args.putInt("BUNDLE_KEY_ORDER_STATE", 0);
        args.putParcelable("BUNDLE_KEY_MODEL", order);
        args.putString("BUNDLE_NAME", "");
        this.orderDetailFragment.setArguments(args);
        transaction.replace(R.id.content_main_delivery_rlContainer, this.orderDetailFragment);
        transaction.commit();
        // The listener is set after commit(), yet still before the fragment runs, because commit()
        // only schedules the transaction.
        this.orderDetailFragment.setListener(new OrderDialogFragment.OrderDialogListener() {
            @Override
            public void onDelete() {
                refreshOrders();
            }

            @Override
            public void onSave() {
                // Selecting the tab does nothing when it is already selected. The card recount and
                // the list reloads follow in every case.
                if (orderType.equals("delivery")) {
                    selectOrderType("delivery");
                } else if (orderType.equals("pickup")) {
                    selectOrderType("pickup");
                }
                refreshOrders();
                refreshPickupFragments();
            }
        });
    }

    public void showMessage(String message) {
        // Ignored when the fragment is not added; otherwise the message becomes the title.
        if (!isAdded()) return;
        setTitle(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() == null) return;
        // Undoes the registration made in initViews.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_delivery_home;
    }

    private void refreshOrders() {
        // Each call reloads the whole "Not received" list from the database, so the counts always
        // match what is stored at that moment.
        notReceivedOrders = ShabApp.getInstance().getDatabase().storeOrdersDao().getAllNotReceivedOrdersList("Not received");
        // Resetting to 0 and -1 before the loop means a kind with no entries ends with count 0 and
        // position -1.
        deliveryCount=0;pickupCount=0;lastDeliveryPosition=-1;lastPickupPosition=-1;
        System.out.println("*****Avijit***"+notReceivedOrders.size());
        for(int i=0;i<notReceivedOrders.size();i++){
            // Example: for [order, order-pickup, message], deliveryCount is 2 with the last index
            // 2 (a message), and pickupCount is 1 with the last index 1. The delivery card then
            // shows child 0, and the pickup card goes through showOrderCount(1). Types outside
            // both groups are skipped.
            if(notReceivedOrders.get(i).getType().equals("message") || notReceivedOrders.get(i).getType().equals("order")) {
                deliveryCount++;
                lastDeliveryPosition=i;
            } else if (notReceivedOrders.get(i).getType().equals("message-pickup") || notReceivedOrders.get(i).getType().equals("order-pickup") || notReceivedOrders.get(i).getType().equals("message-driveThru") || notReceivedOrders.get(i).getType().equals("order-driveThru") ){
                pickupCount++;
                lastPickupPosition=i;
            }
        }
        if(notReceivedOrders.size()>0){
            System.out.println("*****deliveryCount***"+deliveryCount+"***"+lastDeliveryPosition);
            System.out.println("*****pickupCount***"+pickupCount+"****"+lastPickupPosition);
            if(deliveryCount>0) {
                // Only an authorised user who is not a test driver gets a card made visible here.
                if (isAuthorisedPerson && !ShabApp.getInstance().isTestDriver()) {
                    deliveryCard.setVisibility(View.VISIBLE);
                }
                // The card reflects only the newest entry of its kind. A message after an order
                // shows the message page, even though orders are also pending.
                String type = notReceivedOrders.get(lastDeliveryPosition).getType();
                switch (type) {
                    case "message":
                        if (AppPreferences.getInstance().isDelivery() ) {
                            deliveryFlipper.setDisplayedChild(0);
                            deliveryFlipper.setBackgroundResource(AreaColors.getOrderBackground(2, "order"));
                        }
                        break;
                    case "order":
                        // The count page also switches the delivery Preparing list to its empty
                        // view.
                        if (AppPreferences.getInstance().isDelivery() && deliveryCount > 0) {
                            if (preparingFragment != null) {
                                preparingFragment.showEmptyView();
                            }
                            deliveryOrderCount.setText(String.valueOf(deliveryCount));
                            messageText.setText(R.string.label_order);
                            deliveryFlipper.setDisplayedChild(2);
                            deliveryFlipper.setBackgroundResource(AreaColors.getOrderBackground(2, "order"));
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Child 1 with this background marks a card with no pending entries of its kind.
                deliveryFlipper.setDisplayedChild(1);
                deliveryFlipper.setBackgroundResource(R.drawable.bg_rounded_order_unpaid_cancelled);
            }
            if(pickupCount>0) {
                if (isAuthorisedPerson && !ShabApp.getInstance().isTestDriver()) {
                    pickupCard.setVisibility(View.VISIBLE);
                }
                String type = notReceivedOrders.get(lastPickupPosition).getType();
                switch (type){
                    case "message-pickup":
                    case "message-driveThru":
                    if (AppPreferences.getInstance().isPickup()||AppPreferences.getInstance().isDriveThru()) {
                        pickupFlipper.setDisplayedChild(0);
                        pickupFlipper.setBackgroundResource(AreaColors.getOrderBackground(4, "order"));
                    }
                    break;
                    case "order-pickup":
                    case "order-driveThru":
                    // showOrderCount checks the pickup and drive-thru flags again before it
                    // changes anything.
                    showOrderCount(pickupCount);
                    break;
                    default:
                    break;
                }
            } else {
                pickupFlipper.setDisplayedChild(1);
                pickupFlipper.setBackgroundResource(R.drawable.bg_rounded_order_unpaid_cancelled_pickup);
            }
            // Runs on every refresh with a non-empty list. soundPending limits the actual sound to
            // the first such refresh.
            playNotificationSound();
        } else {
            // With an empty list, both cards show child 1 and no sound is played.
            deliveryFlipper.setDisplayedChild(1);
            deliveryFlipper.setBackgroundResource(R.drawable.bg_rounded_order_unpaid_cancelled);
            pickupFlipper.setDisplayedChild(1);
            pickupFlipper.setBackgroundResource(R.drawable.bg_rounded_order_unpaid_cancelled_pickup);
        }
    }

    /**
     * Refreshes the In Its Way page, if it exists.
     */
    private void refreshInWay() {
        if (inWayFragment != null) {
            inWayFragment.refreshOrders();
        }
    }

    /**
     * Reloads the Preparing page when delivery is enabled, and the pickup page
     * unless only delivery is enabled.
     */
    private void refreshPickupFragments() {
        // Traced case by case: delivery-only reloads Preparing only. Delivery plus pickup or
        // drive-thru reloads both. Without delivery, or while preparingFragment is still null,
        // only the pickup list reloads, and only if it exists.
        if (AppPreferences.getInstance().isDelivery() && this.preparingFragment != null) {
            this.preparingFragment.reloadOrders();
            if (!AppPreferences.getInstance().isPickup() && !AppPreferences.getInstance().isDriveThru()) {
                return;
            }
        }
        if (this.pickupStatusFragment != null) {
            this.pickupStatusFragment.reloadOrders();
        }
    }

}
