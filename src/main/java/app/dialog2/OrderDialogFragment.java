/*
 * Shows one store order as a slide-up dialog and moves it through two steps: the OK button first
 * fetches a store score and reveals the customer's details and a QR code, then sends the order as
 * accepted, with any discount or extra amount added as line items. setupViews reads the Order from
 * the arguments and copies its items into orderItems; the adapter, the totals and the delete flow
 * all share that list. The totals are fields that recalculateTotals rewrites after each item
 * removal or amount entry, and addToBill and the save callback read them. Declining, or deleting
 * the last item, removes the order from the local database, notifies the listener and calls the
 * reject endpoint.
 */
package app.dialog2;

import app.adapters.OrderItemAdapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.ImageItemDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.store.Order;
import com.jalriza.shabrest.database.entity.store.OrderItem;
import com.jalriza.shabrest.model.request.CollectionOrderRequest;
import com.jalriza.shabrest.model.request.ShabActionRequest;
import com.jalriza.shabrest.model.request.OrderCollectionRequest;
import com.jalriza.shabrest.model.response.StoreScoreResponse;

import base.ErrorHandler;

import app.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.qrcode.QrCodeUtils;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.DialogUtils;

import app.remote.api.ReceiptRequest;
import app.remote.api.BranchLoader;
import app.remote.api.StoreSaver;

import app.remote.callback.ApiCallback;
import retrofit2.Response;

/**
 * The OK button's tag selects the step: "receive" is set in setupViews and "addToBill" in
 * showOrderDetails, and handleButtonTag routes on it.
 */
public class OrderDialogFragment extends LayoutDialogFragment
        implements View.OnClickListener, OrderItemAdapter.OnOrderItemClickListener {

    private ImageView closeDownImage, userLikeImage, qrCodeImage;
    private Button okButton, closeButton, deleteButton, discountButton, extraAmountButton, restaurantDiscountButton, restaurantExtraAmountButton;
    private TextView phoneText, summaryText, storeCountText, addressText, totalText, promoCodeNameText, promoCodePercentageText, promoCodeDiscountText;
    private RelativeLayout rootLayout;
    private LinearLayout scoreLayout;
    private ViewFlipper bottomViewFlipper;
    private Bitmap qrBitmap;
    private CardView bottomCard, numberCard;
    /**
     * Used as the label of both extra-amount buttons when no extra amount is set, and as the name
     * of the extra-amount line item that addToBill appends.
     */
    private final String extraLabel = "EXTRA";


    /**
     * Order read from the arguments. The save callback updates it in place before writing it to
     * the local database.
     */
    private Order order;
    private OrderItemAdapter orderItemAdapter;
    private OrderDialogListener listener;

    /**
     * Working copy of the order's items. Removing a row changes this list and not the list held by
     * the order, and the adapter is given this same list.
     */
    private List<OrderItem> orderItems;

    /**
     * The two discount buttons share this field, and so do the two extra buttons (through
     * extraAmount), so the most recent entry of each kind is the one applied.
     */
    private double discountAmount;
    private double extraAmount;
    private double taxAmount;
    private double totalAmount;
    private double subTotal;

    /**
     * True while the panel is at its resting position; toggleDetails flips it after each slide.
     */
    boolean isPanelExpanded = true;

    /**
     * Set from the score response; stays 0 if the response carries no data. Sent as a string when
     * the order is saved.
     */
    private int storeScore;
    /**
     * Becomes true once showOrderDetails has run, and is sent as 1/0 in the decline request.
     */
    private boolean isReceived;

    /**
     * Codes understood by handleAction.
     */
    private final int ACTION_RECEIVE = 1;
    private final int ACTION_DECLINE = 2;
    private String customerName;



    public OrderDialogFragment() {
    }


    /**
     * Builds a fresh Order for the accept request instead of changing the field, so the extra
     * DISCOUNT and EXTRA items never reach orderItems. Clicking the button again therefore does
     * not stack duplicate adjustment lines.
     */
    private void addToBill() {

        Order order = new Order();
        order.setTotalAmount(totalAmount);
        order.setTaxAmount(taxAmount);
        order.setSubTotal(subTotal);
        order.setOrderNumber(this.order.getOrderNumber());
        order.setTax(this.order.getTax());
        order.setId(this.order.getId());
        order.setShabId(this.order.getShabId());
        order.setShabZone(this.order.getShabZone());
        order.setShabName(this.order.getShabName());
        order.setShabScore(this.order.getShabScore());
        order.setDistance(this.order.getDistance());
        order.setCollectionId(this.order.getCollectionId());
        order.setDeliveryCharge(this.order.getDeliveryCharge());

        order.setPromoCode(this.order.getPromoCode());
        order.setPromoCodePercentage(this.order.getPromoCodePercentage());
        order.setPromoCodeValue(this.order.getPromoCodeValue());

        // Copy of the list, so the synthetic items below are added only to the request.
        List<OrderItem> items = new ArrayList<>(orderItems);

        // A discount becomes its own line with discountOrItem set to 1. An amount of 0 adds no
        // line.
        if (discountAmount > 0) {
            OrderItem item = new OrderItem();
            item.setFullPrice(discountAmount);
            item.setName("DISCOUNT");
            item.setDiscountOrItem(1);
            items.add(item);
        }
        // The extra line is not given a discountOrItem value, unlike the discount line.
        if (extraAmount > 0) {
            OrderItem item = new OrderItem();
            item.setFullPrice(extraAmount);
            item.setName(extraLabel);
            items.add(item);
        }

        order.setOrderItems(items);
        submitOrderUpdate(order);

    }

    /**
     * Sums item prices, then subtracts the promo value and discount and adds the extra amount,
     * adds delivery, and applies tax as a percentage of that sum, so delivery is taxed too.
     * Example: items 10 and 20, promo 5, discount 2, extra 1 give a subtotal of 24; delivery 6
     * makes 30; tax "10" adds 3; the total shows "33.00".
     */
    private void recalculateTotals() {

        // With no items the fields and texts keep their previous values.
        if (orderItems == null || orderItems.size() == 0) {
            return;
        }
        subTotal = 0;
        for (OrderItem item : orderItems) {
            subTotal += item.getFullPrice();
        }

        String promoCode = order.getPromoCode();
        float promoCodeValue = order.getPromoCodeValue();
        if (!TextUtils.isEmpty(promoCode) && promoCode != null) {

            // Only the first two characters of the promo code are shown, followed by asterisks.
            String promot = promoCode.substring(0, 2);

            promoCodeNameText.setText(promot+"****");
            promoCodePercentageText.setText(String.valueOf(order.getPromoCodePercentage()) + "% =");
            promoCodeDiscountText.setText("-" + String.valueOf(promoCodeValue));
        }

        // The promo value is subtracted even when the code is empty, because promoCodeValue is
        // read before the check.
        subTotal = subTotal - promoCodeValue - discountAmount + extraAmount;


        // Delivery charge and tax arrive as strings and are parsed here.
        double deliveryCharge = AppUtils.parseDoubleSafe(order.getDeliveryCharge());
        double tax = AppUtils.parseDoubleSafe(order.getTax());
        totalAmount = subTotal + deliveryCharge;
        taxAmount = (totalAmount * tax) / 100;
        totalAmount = totalAmount + taxAmount;
        String sub = getString(R.string.subtotal);
        double subTot = subTotal;
        String delivery = getString(R.string.delivery);
        String taxStr = getString(R.string.tax);
        double taxVal = taxAmount;
        // The summary prints raw doubles; only the total below is rounded to two decimals with a
        // US locale, which keeps the decimal point.
        String summ = sub + ": " + subTot + " | " + delivery + ": " + deliveryCharge + " | " + taxStr + ": " + taxVal;
        summaryText.setText(summ);
        String formattedTotalStr = String.format(Locale.US, "%.2f", totalAmount);
        totalText.setText("" + formattedTotalStr);


    }

    /**
     * Adds the store-side fields to the outgoing order and calls acceptOrder. On success it copies
     * the same values onto the dialog's own order, saves that to the local database, and closes.
     * The status is always set to "Preparing".
     */
    private void submitOrderUpdate(Order order) {

        // Returns with no request when there is no connection; the dialog stays open.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        order.setStoreScore(String.valueOf(storeScore));
        order.setRestId(AppPreferences.getInstance().getRestId());
        order.setOrderStatus("Preparing");
        order.setAdminName(AppPreferences.getInstance().getValue("fullName", ""));
        order.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));
        order.setStoreType(AppPreferences.getInstance().getStoreType());
        order.setCountry(AppPreferences.getInstance().getValue("storeCountry", ""));

        StoreSaver loader = new StoreSaver(new ApiCallback<Order>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String message) {
                // When isAdded() is false, the callback returns at once and even the progress dialog is
                // left as is.
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<Order>> data) {

                // A result that arrives after the fragment is detached is dropped, with no local
                // update.
                if (!isAdded()) {
                    return;
                }

                // Update local order with new values
                Order o = OrderDialogFragment.this.order;
                if (data != null && data.body() != null &&
                        data.body().getData() != null &&
                        data.body().getData().timeOfReceive != null) {
                    o.setTimeOfReceive(data.body().getData().timeOfReceive);
                }
                o.setRestId(AppPreferences.getInstance().getRestId());
                o.setOrderStatus("Preparing");
                o.setAdminName(AppPreferences.getInstance().getValue("fullName", ""));
                o.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));
                o.setTotalAmount(totalAmount);
                o.setTaxAmount(taxAmount);
                o.setSubTotal(subTotal);
                o.setOrderItems(order.getOrderItems());

                // If the database update throws, the listener is not notified, but the progress
                // dialog and this dialog still close.
                try {
                    o.setStoreScore(String.valueOf(storeScore));
                    ShabApp.getInstance().getDatabase().storeOrdersDao().update(o);
                    if (OrderDialogFragment.this.listener != null) {
                        OrderDialogFragment.this.listener.onSave();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingDialogManager.getInstance().dismiss();
                dismiss();
            }
        });
        loader.acceptOrder(order);
    }

    /**
     * First step of the OK flow. Asks the server for the store score of this order, then shows the
     * order details.
     */
    private void fetchStoreScore() {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        OrderCollectionRequest requestModel = new OrderCollectionRequest();
        requestModel.setCollectionId(order.getCollectionId());
        requestModel.setShabId(order.getShabId());
        requestModel.setShabZone(String.valueOf(order.getShabZone()));
        requestModel.setStoreId(AppPreferences.getInstance().getRestId());
        requestModel.setOrderId(order.getId());

        BranchLoader loader = new BranchLoader(new ApiCallback<StoreScoreResponse>() {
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
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<StoreScoreResponse>> data) {

                if (!isAdded()) {
                    return;
                }

                // If the body or data is missing, storeScore keeps its current value and the
                // details are still shown.
                if (data != null && data.body() != null && data.body().getData() != null) {
                    storeScore = data.body().getData().getStoreScore();
                }
                LoadingDialogManager.getInstance().dismiss();
                showOrderDetails();
            }
        });
        loader.loadStoreScore(requestModel);
    }


    /**
     * Sends the decline for the order through rejectOrder. received is 1 once the details step has
     * been reached and 0 before it.
     */
    private void sendReceiveRequest() {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        CollectionOrderRequest requestModel = new CollectionOrderRequest();
        requestModel.setCollectionId(order.getCollectionId());
        requestModel.setRestId(order.getRestId());
        requestModel.setShabId(order.getShabId());
        requestModel.setOrderId(order.getId());
        requestModel.setShabZone(String.valueOf(order.getShabZone()));
        requestModel.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));
        requestModel.setReceived(isReceived ? 1 : 0);
        requestModel.setDistance(order.getDistance());

        ReceiptRequest loader = new ReceiptRequest(new ApiCallback<JsonObject>() {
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
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(code, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> data) {

                if (!isAdded()) {
                    return;
                }
                // On success this dialog closes. On error it stays open, but the local row is
                // already deleted by handleAction.
                LoadingDialogManager.getInstance().dismiss();

                dismiss();
            }
        });
        loader.rejectOrder(requestModel);

    }

    /**
     * Removing the last remaining item, or asking to remove all, declines the whole order, so
     * orderItems never becomes empty through this path.
     */
    private void removeOrderItem(boolean removeAll, int index) {
        if (orderItems.size() == 1 || removeAll) {
            handleAction(ACTION_DECLINE);
        } else {
            orderItems.remove(index);
            orderItemAdapter.notifyDataSetChanged();
            recalculateTotals();
        }
    }


    /**
     * Handles text from the amount dialog. Empty or negative input is ignored, 0 resets the button
     * label, and a positive amount is stored and shown with a sign. Example: "2.5" on a discount
     * button stores 2.5 and labels it "-2.5".
     */
    private void applyAmountInput(TextView targetButton, String input) {

        // Connectivity is checked even though applying the amount is local; when offline, the
        // entry is dropped.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (TextUtils.isEmpty(input)) {
            return;
        }
        double amount = AppUtils.parseDoubleSafe(input);
        if (amount < 0) {
            return;
        }
        // Each discount button updates only its own label. The other discount button keeps its old
        // text while the shared amount changes.
        if (targetButton == discountButton || targetButton == restaurantDiscountButton) {

            discountAmount = amount;
            if (targetButton == discountButton) {
                if (amount > 0) {
                    targetButton.setText(String.format("-%s", amount));
                } else {
                    targetButton.setText("DISCOUNT");
                }
            } else {
                if (amount > 0) {
                    restaurantDiscountButton.setText(String.format("-%s", amount));
                } else {
                    restaurantDiscountButton.setText("DISCOUNT");
                }
            }


        } else {

            extraAmount = amount;
            if (amount > 0) {
                targetButton.setText(String.format("+%s", amount));
            } else {
                targetButton.setText(extraLabel);
            }
        }
        // Totals refresh after each accepted entry.
        recalculateTotals();
    }


    /**
     * Only the OK button reaches this method, so its tag decides which step runs.
     */
    private void handleButtonTag(View v) {

        if (v.getTag().equals("receive")) {
            handleAction(ACTION_RECEIVE);
        } else if (v.getTag().equals("addToBill")) {
            addToBill();
        }

    }

    /**
     * Asks before deleting one row or the whole order; the listener calls removeOrderItem with the
     * same arguments. The delete button passes removeAll true with index -1.
     */
    private void showDeleteConfirm(final boolean removeAll, final int indexToRemove) {

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction fm = manager.beginTransaction();

        ConfirmationDialog dialogFragment = new ConfirmationDialog();
        dialogFragment.setListener(() -> removeOrderItem(removeAll, indexToRemove));
        Bundle args = new Bundle();
        // With removeAll true the condition is false, so orderItems.get(-1) is never evaluated and
        // the generic delete-order title is used.
        String title = (orderItems.size() != 1 && !removeAll)
                ? getString(R.string.delete_this_item, orderItems.get(indexToRemove).getName())
                : getString(R.string.alret_delete_order);

        args.putString("dialogTitle", title);
        String hint = getString(R.string.name);
        args.putString("hint", hint);

        String leftb = getString(R.string.cancel).toUpperCase();
        args.putString("leftButtonTitle", leftb);
        String rightb = getString(R.string.delete);
        args.putString("rightButtonTitle", rightb);
        dialogFragment.setArguments(args);
        dialogFragment.show(fm, null);

    }

    /**
     * Opens a non-cancelable price input, pre-filled with the current discount or extra amount
     * (for example "0.0" when unset). The value entered returns through applyAmountInput to the
     * same button.
     */
    private void showAmountDialog(TextView targetButton) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction fm = manager.beginTransaction();
        SetTextDialog dialogFragment = new SetTextDialog();
        dialogFragment.setCancelable(false);

        dialogFragment.setValueListener(val -> applyAmountInput(targetButton, val),
                SetTextDialog.InputKind.PRICE);
        Bundle args = new Bundle();
        double text = 0;
        if (targetButton == discountButton || targetButton == restaurantDiscountButton) {
            String daiTitle = getString(R.string.alert_title_order_discount);
            args.putString("dialogTitle", daiTitle);
            text = discountAmount;
        } else {
            String daiTitle = getString(R.string.alert_title_extra_amount);
            args.putString("dialogTitle", daiTitle);
            text = extraAmount;
        }

        args.putString("text", String.valueOf(text));
        String hint = "0.0";
        args.putString("hint", hint);

        String leftb = getString(R.string.cancel).toUpperCase();
        args.putString("leftButtonTitle", leftb);
        String rightb = getString(R.string.save).toUpperCase();
        args.putString("rightButtonTitle", rightb);
        dialogFragment.setArguments(args);
        dialogFragment.show(fm, null);
    }


    /**
     * Opens the customer options dialog for this order's customer.
     */
    private void showShabProfile() {

        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        FragmentTransaction fm = manager.beginTransaction();

        ShabActionRequest body = new ShabActionRequest();
        body.setShabId(order.getShabId());
        body.setShabName(order.getShabName());
        body.setShabScore(order.getShabScore());
        body.setShabZone(order.getShabZone());
        body.setFrom("order");
        CustomerOptionsDialog dialog = CustomerOptionsDialog.newInstance(body);
        // A chosen option opens the attention dialog, which dismisses this dialog on confirm. A
        // sent report closes this dialog at once. A sent message does nothing here.
        dialog.setListener(new CustomerOptionsDialog.OptionListener() {
            @Override
            public void onOptionChosen(String s) {
                showErrorDialog(s);
            }

            @Override
            public void onMessageSent(String reason) {

            }

            @Override
            public void onReportSent() {
                dismiss();
            }
        }, false);
        dialog.show(fm, CustomerOptionsDialog.class.getSimpleName());

    }

    /**
     * Shows the attention dialog with a fallback text when s is empty. Confirming it also closes
     * this order dialog.
     */
    private void showErrorDialog(String s) {
        if (getFragmentManager() == null) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            s = getString(R.string.alert_message_error);
        }

        FragmentTransaction fm = getFragmentManager().beginTransaction();
        ConfirmationDialog dialogFragment = new ConfirmationDialog();
        dialogFragment.setCancelable(false);
        dialogFragment.setListener(this::dismiss);

        Bundle args = new Bundle();
        String daiTitle = getString(R.string.attention);
        args.putString("dialogTitle", daiTitle);

        String body = s;
        args.putString("text", body);

        String rightb = getString(R.string.ok);
        args.putString("rightButtonTitle", rightb);
        dialogFragment.setArguments(args);
        dialogFragment.show(fm, null);
    }

    /**
     * Slides the root layout down until only a strip twice the toggle icon's height stays visible,
     * or back to 0. Example: a screen height of 1920 and an icon 48 high move the layout down by
     * 1824.
     */
    private void toggleDetails() {

        if (isPanelExpanded) {

            // When expanding is not possible, the method returns before the flag flips, so the
            // state stays consistent with the layout.
            if (getActivity() == null || getActivity().getWindowManager() == null) {
                return;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            // Slide the panel down so only the toggle stays on screen
            closeDownImage.setRotation(180);
            rootLayout.animate().translationY(height - (closeDownImage.getHeight() * 2));
        } else {
            closeDownImage.setRotation(0);
            rootLayout.animate().translationY(0);
        }

        isPanelExpanded = !isPanelExpanded;

    }



    /**
     * Does nothing when offline. A decline deletes the local row and notifies the listener before
     * the reject request is sent; a receive starts the score fetch.
     */
    private void handleAction(int code) {

        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }

        if (code == ACTION_DECLINE) {
            ShabApp.getInstance().getDatabase().storeOrdersDao().delete(order.getId());
            if (listener != null) {
                listener.onDelete();
            }
        }
        // The deletion above has already run for a decline by the time this request is sent.
        if (code == ACTION_DECLINE) {
            sendReceiveRequest();
        } else if (code == ACTION_RECEIVE) {
            fetchStoreScore();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless style with the slide animation.
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the QR bitmap made in showOrderDetails.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }


    /**
     * Callbacks to the host: onSave after an accepted order is written locally, onDelete after a
     * declined order is removed locally.
     */
    public interface OrderDialogListener {

        void onSave();

        void onDelete();

    }

    /**
     * Runs from bindView. It reads the order from the arguments, copies its items, looks up the
     * views, and shows the first step with the OK button tagged "receive" and the details area
     * hidden.
     */
    public void setupViews(View view) {
        orderItems = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null && args.containsKey("BUNDLE_KEY_MODEL")) {
            order = args.getParcelable("BUNDLE_KEY_MODEL");
            customerName = args.getString("BUNDLE_NAME", "");
        } else {
            // The code below still reads order directly, so the order argument is required.
            dismiss();
        }

        if (order != null && order.getOrderItems() != null && order.getOrderItems().size() > 0) {
            orderItems.addAll(order.getOrderItems());
        }

        TextView orderNumberText = (TextView) view.findViewById(R.id.orderDialog_numberText);
        TextView orderNum = (TextView) view.findViewById(R.id.orderDialog_orderNumberText);
        TextView userNameText = (TextView) view.findViewById(R.id.orderDialog_userName);
        ImageView userLikeImg = (ImageView) view.findViewById(R.id.orderDialog_userScore);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.orderDialog_recyclerView);
        bottomViewFlipper = (ViewFlipper) view.findViewById(R.id.orderDialog_vfBottonView);
        bottomViewFlipper.setVisibility(View.GONE);
        scoreLayout = (LinearLayout) view.findViewById(R.id.ll_score);
        discountButton = (Button) view.findViewById(R.id.orderDialog_btnDiscount);
        extraAmountButton = (Button) view.findViewById(R.id.orderDialog_btnExtraAmount);

        restaurantDiscountButton = (Button) view.findViewById(R.id.orderDialog_btnDiscountRestaurant);
        restaurantExtraAmountButton = (Button) view.findViewById(R.id.orderDialog_btnExtraAmountRestaurant);

        totalText = (TextView) view.findViewById(R.id.orderDialog_tvTotal);
        rootLayout = (RelativeLayout) view.findViewById(R.id.orderDialog_rootLayout);
        closeDownImage = (ImageView) view.findViewById(R.id.orderDialog_closeDown);
        bottomCard = (CardView) view.findViewById(R.id.orderDialog_cardButtonLayout);
        okButton = (Button) view.findViewById(R.id.orderDialog_okButton);
        closeButton = (Button) view.findViewById(R.id.orderDialog_close);
        deleteButton = (Button) view.findViewById(R.id.orderDialog_delete);
        qrCodeImage = (ImageView) view.findViewById(R.id.orderDialog_ivQrCode);

        userLikeImage = (ImageView) view.findViewById(R.id.orderDialog_userLike);

        storeCountText = (TextView) view.findViewById(R.id.orderDialog_tvStoreCount);
        addressText = (TextView) view.findViewById(R.id.orderDialog_tvAddress);
        phoneText = (TextView) view.findViewById(R.id.orderDialog_tvPhone);
        summaryText = (TextView) view.findViewById(R.id.orderDialog_tvTotalSummary);
        promoCodeNameText = view.findViewById(R.id.orderDialog_tvPromoCodeName);
        promoCodePercentageText = view.findViewById(R.id.orderDialog_tvPromoCodePercentage);
        promoCodeDiscountText = view.findViewById(R.id.orderDialog_tvPromoCodeDiscount);
        numberCard = (CardView) view.findViewById(R.id.orderDialog_cardNumberLayout);

        numberCard.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        okButton.setTag("receive");

        // The order number text shows the formatted order number; the view named orderNumberText
        // shows the customer name instead.
        String orderNo = getString(R.string.order_number, (order.getOrderNumber() + ""));
        orderNum.setText(orderNo);
        orderNumberText.setText(customerName);
        deleteButton.setVisibility(View.VISIBLE);
        userNameText.setText(order.getShabName());

        // The star icon is shown only for a customer score of 25 or more.
        if (order.getShabScore() >= 25) {
            userLikeImg.setImageResource(R.drawable.star_icon);
        }
        addressText.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        extraAmountButton.setOnClickListener(this);
        restaurantDiscountButton.setOnClickListener(this);
        restaurantExtraAmountButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        closeDownImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        orderItemAdapter = new OrderItemAdapter(getActivity(), orderItems, this);
        recyclerView.setAdapter(orderItemAdapter);
        // Fills the totals once before any input, so the texts match the items as received.
        recalculateTotals();
    }


    /**
     * Second step, reached after the score fetch. It reveals the phone, address, score and QR
     * code, and retags the OK button so the next press saves the order. It also hides the close
     * button and disables it, which leaves only confirm or delete.
     */
    public void showOrderDetails() {

        if (getActivity() == null) {
            return;
        }

        bottomViewFlipper.setVisibility(View.VISIBLE);
        bottomViewFlipper.setDisplayedChild(0);

        String phone = order.getPhone();
        String address = order.getCustomerAddress();
        String orderID = order.getId();

        // An empty phone or address leaves that text unchanged.
        if (!TextUtils.isEmpty(phone)) {
            String ph = getString(R.string.phone_number_label);
            String phoneNumber = String.format("%s %s", ph, phone);
            phoneText.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(address)) {
            String addl = getString(R.string.location_information);
            String addr = String.format("%s%s", addl, address);
            addressText.setText(addr);
        }
        // The score row is shown only for a positive score.
        if (storeScore > 0) {
            storeCountText.setText(String.valueOf(storeScore));
            scoreLayout.setVisibility(View.VISIBLE);
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
        closeDownImage.setVisibility(View.VISIBLE);
        okButton.setTag("addToBill");
        bottomCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
        okButton.setText(R.string.confirm);
        okButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_nine_color));
        deleteButton.setVisibility(View.VISIBLE);
        closeButton.setAlpha(0);
        closeButton.setEnabled(false);
        isReceived = true;

        // The QR code encodes the order id, customer name, phone and address. A null result leaves
        // the image unchanged.
        qrBitmap = QrCodeUtils.createQrCode(orderID, order.getShabName(), phone, address);
        if (qrBitmap != null) {
            qrCodeImage.setImageBitmap(qrBitmap);
        }


    }

    public void setListener(OrderDialogListener listener) {
        this.listener = listener;
    }


    /**
     * Row callback from the adapter: the delete icon asks to remove that row, and a tap on the row
     * opens the item's image.
     */
    @Override
    public void onItemClick(int index, View view) {
        int id = view.getId();
        if (id == R.id.row_order_item_ibDelete) {
            showDeleteConfirm(false, index);
        } else if (id == R.id.orderItemList_rootLayout) {
            OrderItem item = orderItems.get(index);
            ImageItemDialog.show(item.getItemImage(), getFragmentManager(), new ImageItemDialog.ImageItemListener() {
                @Override
                public void onShowItem() {

                }
            });
        }
    }

    /**
     * Routes clicks by view id. The OK button's behavior depends on its tag, and all four amount
     * buttons share showAmountDialog.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.orderDialog_userName) {
            showShabProfile();
        } else if (id == R.id.orderDialog_close) {
            dismiss();
        } else if (id == R.id.orderDialog_okButton) {
            handleButtonTag(v);
        } else if (id == R.id.orderDialog_delete) {
            showDeleteConfirm(true, -1);
        } else if (id == R.id.orderDialog_closeDown) {
            toggleDetails();
        } else if (id == R.id.orderDialog_btnDiscount) {
            showAmountDialog(discountButton);
        } else if (id == R.id.orderDialog_btnDiscountRestaurant) {
            showAmountDialog(restaurantDiscountButton);
        } else if (id == R.id.orderDialog_btnExtraAmount) {
            showAmountDialog(extraAmountButton);
        } else if (id == R.id.orderDialog_btnExtraAmountRestaurant) {
            showAmountDialog(restaurantExtraAmountButton);
        } else if (id == R.id.orderDialog_tvAddress) {
            AppUtils.openMap(getActivity(), order.getLatitude(), order.getLongitude(), order.getCustomerAddress());
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_order_new;
    }

    /**
     * Passes the inflated view to setupViews.
     */
    @Override
    public void bindView(View view, ViewGroup container, Bundle savedInstanceState) {
        setupViews(view);
    }
}
