/*
 * Shows one order taken from the fragment arguments and moves it through two stages chosen by the
 * action button's tag. While the tag is "receive", the button calls submitAction, which removes
 * the order's Firebase node; on success the dialog switches to the bill state. Deleting the whole
 * order uses the same removal and then closes the dialog. Discount and extra amounts entered
 * through SetTextDialog update fields that recalculateTotal folds into orderTotal. In the bill
 * state the button builds a new Order, with those amounts added as extra items, and saves it
 * through SaveRestaurantName. Deleting a single item goes through ConfirmationDialog and edits the
 * orderItems list that the adapter shows.
 */
package app.dialog2;

import app.adapters.OrderItemAdapter2;
import app.dialog.ConfirmationDialog;
import app.dialog.CustomerOptionsDialog;
import app.dialog.LoadingDialogManager;
import app.dialog.SetTextDialog;
import base.ErrorHandler;
import app.remote.api.SaveRestaurantName;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.database.entity.OrderItem;
import com.jalriza.shabrest.model.request.ShabActionRequest;

import retrofit2.Response;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderDialog extends LayoutDialogFragment implements View.OnClickListener, OrderItemAdapter2.OrderClickListener {

    /**
     * Only actionReceive leads to showBillState; any other action type ends with dismiss().
     */
    private final int actionReceive = 1;
    /**
     * Passed to submitAction when the whole order is deleted; onSendResult then dismisses instead
     * of showing the bill state.
     */
    private final int actionDelete = 2;

    private RelativeLayout rootLayout;
    private Order order;
    private double orderTotal;
    /**
     * Both discount buttons write this one field, so the last value saved replaces the other
     * button's value; it stays 0 until applyAmount sets it.
     */
    private double discountAmount;
    private double extraAmount;
    /**
     * True while rootLayout sits at translation 0; toggleBottomSheet flips it after each slide.
     */
    boolean expanded = true;
    private String orderName;
    private Button actionButton;
    private Button closeButton;
    private Button deleteButton;
    private TextView totalText, storeCountText, addressText, phoneText, totalSummaryText;
    private OrderItemAdapter2 itemAdapter;
    private Button discountButton;
    private Button extraAmountButton;
    private Button restaurantDiscountButton;
    private Button restaurantExtraButton;
    /**
     * Working copy of the order's items, shared with itemAdapter, so removals here change what the
     * list shows.
     */
    private List<OrderItem> orderItems;
    /**
     * Optional; if unset, a successful save skips the callback and still dismisses.
     */
    private ResultCallback resultListener;
    private ViewFlipper bottomFlipper;
    private CardView buttonCard;
    private ImageView collapseIcon, likeIcon;

    /**
     * Names of the synthetic items that addOrderToBill appends for the extra and discount amounts.
     */
    private final String extraLabel = "EXTRA";
    private final String discountLabel = "DISCOUNT";

    @Override
    public int getLayoutId() {
        return R.layout.dialog_order_new;
    }

    @Override
    public void bindView(View rootView, ViewGroup container, Bundle savedInstanceState) {
        setupViews(rootView);
    }

    /**
     * Runs from bindView during onCreateView, so every view field is set before any click handler
     * or network callback can use it.
     */
    public void setupViews(View view) {
        orderItems = new ArrayList<>();
        Bundle bundle = getArguments();

        // Without the order model there is nothing to show, so the dialog dismisses and returns
        // before any view is bound.
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_MODEL")) {
            order = bundle.getParcelable("BUNDLE_KEY_MODEL");
            orderName = bundle.getString("BUNDLE_NAME", "");
        } else {
            dismiss();
            return;
        }

        // The items are copied into orderItems, so later removals leave the list held by the
        // parceled order unchanged.
        if (order != null && order.getOrderItems() != null && order.getOrderItems().size() > 0) {
            orderItems.addAll(order.getOrderItems());
        }

        bottomFlipper = view.findViewById(R.id.orderDialog_vfBottonView);
        // The flipper is preset to its second child but hidden; showBillState makes it visible.
        bottomFlipper.setDisplayedChild(1);
        bottomFlipper.setVisibility(View.GONE);
        discountButton = view.findViewById(R.id.orderDialog_btnDiscount);
        extraAmountButton = view.findViewById(R.id.orderDialog_btnExtraAmount);
        restaurantDiscountButton = view.findViewById(R.id.orderDialog_btnDiscountRestaurant);
        restaurantExtraButton = view.findViewById(R.id.orderDialog_btnExtraAmountRestaurant);
        totalText = view.findViewById(R.id.orderDialog_tvTotal);
        rootLayout = view.findViewById(R.id.orderDialog_rootLayout);
        TextView textViewNumber = view.findViewById(R.id.orderDialog_numberText);
        collapseIcon = view.findViewById(R.id.orderDialog_closeDown);
        TextView orderNumberText = view.findViewById(R.id.orderDialog_orderNumberText);
        TextView userNameText = view.findViewById(R.id.orderDialog_userName);
        ImageView userScore = view.findViewById(R.id.orderDialog_userScore);
        RecyclerView recyclerViewItems = view.findViewById(R.id.orderDialog_recyclerView);
        buttonCard = view.findViewById(R.id.orderDialog_cardButtonLayout);
        actionButton = view.findViewById(R.id.orderDialog_okButton);
        closeButton = view.findViewById(R.id.orderDialog_close);
        deleteButton = view.findViewById(R.id.orderDialog_delete);
        likeIcon = view.findViewById(R.id.orderDialog_userLike);
        storeCountText = view.findViewById(R.id.orderDialog_tvStoreCount);
        addressText = view.findViewById(R.id.orderDialog_tvAddress);
        phoneText = view.findViewById(R.id.orderDialog_tvPhone);
        totalSummaryText = view.findViewById(R.id.orderDialog_tvTotalSummary);
        likeIcon.setVisibility(View.GONE);
        // The tag, not the button text, selects the action in handleActionClick; showBillState
        // changes it to "addToBill".
        actionButton.setTag("receive");

        orderNumberText.setText(getString(R.string.order_number, "" + order.getOrderNumber()));
        textViewNumber.setVisibility(View.VISIBLE);
        textViewNumber.setText(orderName);
        deleteButton.setVisibility(View.VISIBLE);
        userNameText.setText(order.getShabName());
        // The star is shown only at a score of 25 or more; otherwise the layout's own image stays.
        if (order.getShabScore() >= 25) {
            userScore.setImageResource(R.drawable.star_icon);
        }
        addressText.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        extraAmountButton.setOnClickListener(this);
        restaurantDiscountButton.setOnClickListener(this);
        restaurantExtraButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        collapseIcon.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        recyclerViewItems.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewItems.setAdapter(itemAdapter = new OrderItemAdapter2(getActivity(), orderItems, this));
        recalculateTotal();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, which is why it runs in onCreate
        // and not in setupViews.
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    /**
     * Reached only through onSendResult with actionReceive, and only after the Firebase removal
     * has succeeded.
     */
    public void showBillState() {
        if (getActivity() == null) return;
        if (!TextUtils.isEmpty(order.getCollectionId())) {
            storeCountText.setText(String.valueOf(order.getStoreScore()));
            likeIcon.setVisibility(View.VISIBLE);
        }
        bottomFlipper.setVisibility(View.VISIBLE);
        collapseIcon.setVisibility(View.VISIBLE);
        // With this tag the next press of the action button calls addOrderToBill instead of
        // submitAction.
        actionButton.setTag("addToBill");
        buttonCard.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black));
        actionButton.setText(R.string.add_to_bill);
        actionButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_nine_color));
        deleteButton.setVisibility(View.VISIBLE);
        // The close button is hidden and disabled here, so from this state the dialog closes
        // through a successful save, a delete, or a customer report.
        closeButton.setAlpha(0);
        closeButton.setEnabled(false);
    }

    /**
     * Builds a fresh Order from selected fields of the received order; orderTotal already has the
     * discount subtracted and the extra added by recalculateTotal.
     */
    private void addOrderToBill() {
        Order orderModel = new Order();
        orderModel.setOrderTotal(orderTotal);
        orderModel.setId(order.getId());
        orderModel.setShabId(order.getShabId());
        orderModel.setTableName(order.getTableName());
        orderModel.setShabZone(order.getShabZone());
        orderModel.setShabName(order.getShabName());
        orderModel.setShabScore(order.getShabScore());
        orderModel.setCollectionId(order.getCollectionId());
        orderModel.setTableId(order.getTableId());

        // A copy is made so that the synthetic discount and extra items never reach orderItems or
        // the adapter.
        List<OrderItem> newOrderItems = new ArrayList<>(orderItems);

        // A discount is sent as an item flagged with discountOrItem 1 and carrying the positive
        // amount; zero amounts add no item.
        if (discountAmount > 0) {
            OrderItem orderItem = new OrderItem();
            orderItem.setPrice(discountAmount);
            orderItem.setName(discountLabel);
            orderItem.setDiscountOrItem(1);
            newOrderItems.add(orderItem);
        }

        // The extra item has no flag set, so it is sent like an ordinary priced item.
        if (extraAmount > 0) {
            OrderItem orderItem = new OrderItem();
            orderItem.setPrice(extraAmount);
            orderItem.setName(extraLabel);
            newOrderItems.add(orderItem);
        }

        orderModel.setOrderItems(newOrderItems);
        sendOrder(orderModel);
    }

    /**
     * Sums item prices, subtracts the discount and adds the extra. For example, items of 10.00 and
     * 5.50 with a discount of 2 and an extra of 1 give 14.50, shown as "14.50".
     */
    private void recalculateTotal() {
        // With no items the method returns before touching orderTotal or the total text, so both
        // keep their previous values.
        if (orderItems == null || orderItems.size() == 0) return;
        orderTotal = 0;
        for (OrderItem orderItem : orderItems) {
            orderTotal += orderItem.getPrice();
        }

        orderTotal -= discountAmount;
        orderTotal += extraAmount;

        // Locale.US forces a dot as the decimal separator whatever the device locale.
        String total = String.format(Locale.US, "%.2f", orderTotal);
        totalText.setText(getString(R.string.order_total, "" + total));
    }

    /**
     * The connection check runs first; with no connection nothing is sent and the dialog stays
     * open.
     */
    private void sendOrder(Order orderModel) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        ApiCallback<JsonObject> listener = new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int statusCode, String message) {
                // Callbacks can arrive after the fragment has been removed, so each one returns
                // early when it is no longer added.
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity = getActivity();
                if (activity instanceof ErrorHandler
                        && ((ErrorHandler) activity).handleError(statusCode, message)) {
                    DialogUtils.showMessage(getActivity(), true, message);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                if (!isAdded()) return;
                // A failure in the local table update or in the listener is only printed, so the
                // loader is still dismissed and the dialog still closes.
                try {
                    ShabApp.getInstance().getDatabase().tableDao().updateTableFullStatus(orderModel.getTableId(), true);
                    if (resultListener != null)
                        resultListener.onResult(orderModel.getTableId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(getActivity(), false, getString(R.string.alert_success_orde_added_to_bill));
                dismiss();
            }
        };

        new SaveRestaurantName(listener).saveOrder(orderModel);
    }

    /**
     * Removing the only remaining item is treated as deleting the whole order, so the list never
     * becomes empty through this path.
     */
    private void removeOrderItem(boolean deleteAll, int index) {
        if (orderItems.size() == 1 || deleteAll) {
            submitAction(actionDelete);
        } else {
            // The index comes from the adapter position passed to showDeleteDialog; after removal
            // the whole list is redrawn and the total is recomputed.
            orderItems.remove(index);
            itemAdapter.notifyDataSetChanged();
            recalculateTotal();
        }
    }

    /**
     * Receives the text the user saved in SetTextDialog for the button that opened it.
     */
    private void applyAmount(TextView clickedButton, String price) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        // An empty entry leaves the current amount and button label unchanged.
        if (TextUtils.isEmpty(price))
            return;

        double amountValue = AppUtils.parseDoubleSafe(price);
        // Negative values are ignored; zero is accepted and resets the button label to its default
        // word.
        if (amountValue < 0)
            return;

        // The two discount buttons share discountAmount but keep their own labels. For example,
        // "2.5" entered from discountButton sets discountAmount to 2.5 and that button's text to
        // "-2.5".
        if (clickedButton == discountButton || clickedButton == restaurantDiscountButton) {
            discountAmount = amountValue;

            if (clickedButton == discountButton) {
                if (amountValue > 0)
                    discountButton.setText(String.format("-%s", amountValue));
                else
                    discountButton.setText("DISCOUNT");
            } else {
                if (amountValue > 0)
                    restaurantDiscountButton.setText(String.format("-%s", amountValue));
                else
                    restaurantDiscountButton.setText("DISCOUNT");
            }

        } else {
            // The extra buttons likewise share extraAmount; the clicked button shows, for example,
            // "+3.0" for an entry of 3.
            extraAmount = amountValue;
            if (amountValue > 0)
                clickedButton.setText(String.format("+%s", amountValue));
            else
                clickedButton.setText("EXTRA");
        }

        // Recomputing here keeps orderTotal current for addOrderToBill, which reads the field and
        // not the label.
        recalculateTotal();
    }

    /**
     * Runs for both actions. Receive moves to the bill state, delete ends with dismiss().
     */
    private void onSendResult(int actionType, Void body) {
        // The loader was opened in submitAction, so it is closed here before the next step.
        if (!isAdded()) return;
        LoadingDialogManager.getInstance().dismiss();
        if (actionType == actionReceive) {
            showBillState();
        } else {
            dismiss();
        }
    }

    /**
     * Paired with onSendResult as the Firebase failure path; it leaves the dialog in its current
     * state so the user can retry.
     */
    private void onSendError(Exception error) {
        if (!isAdded()) return;
        LoadingDialogManager.getInstance().dismiss();
        DialogUtils.showMessage(getActivity(), true, getString(R.string.alert_message_error));
    }

    /**
     * The tag set in setupViews or showBillState picks the step; any other tag does nothing.
     */
    private void handleActionClick(View actionView) {
        if (actionView.getTag().equals("receive")) submitAction(actionReceive);
        else if (actionView.getTag().equals("addToBill")) addOrderToBill();
    }

    /**
     * deleteAll true means the whole order (index is then unused); otherwise index names the item
     * to remove.
     */
    private void showDeleteDialog(boolean deleteAll, int index) {
        if (getFragmentManager() == null) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog alertDialog = new ConfirmationDialog();
        alertDialog.setListener(() -> removeOrderItem(deleteAll, index));

        Bundle bundle = new Bundle();
        String title;
        // Uses the same condition as removeOrderItem, so the title matches the action that
        // confirming will take.
        if (orderItems.size() == 1 || deleteAll)
            title = getString(R.string.alret_delete_order);
        else
            title = getString(R.string.delete_this_item, orderItems.get(index).getName());

        bundle.putString("dialogTitle", title);
        bundle.putString("hint", getString(R.string.name));
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.delete));
        alertDialog.setArguments(bundle);
        alertDialog.show(transaction, null);
    }

    public void setResultListener(ResultCallback listener) {
        this.resultListener = listener;
    }

    /**
     * Opens the amount editor for one of the four amount buttons; the saved text comes back
     * through applyAmount with the same button reference.
     */
    private void showAmountDialog(TextView buttonRef) {
        if (getFragmentManager() == null) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SetTextDialog dialog = new SetTextDialog();
        dialog.setCancelable(false);
        // Passing the button into the lambda lets applyAmount tell which amount and label to
        // update.
        dialog.setValueListener(input -> applyAmount(buttonRef, input), SetTextDialog.InputKind.PRICE);

        Bundle bundle = new Bundle();
        double currentAmount;
        if (buttonRef == discountButton || buttonRef == restaurantDiscountButton) {
            bundle.putString("dialogTitle", getString(R.string.alert_title_order_discount));
            currentAmount = discountAmount;
        } else {
            bundle.putString("dialogTitle", getString(R.string.alert_title_extra_amount));
            currentAmount = extraAmount;
        }

        // The editor is prefilled with the current value, so the first time it shows "0.0".
        bundle.putString("text", String.valueOf(currentAmount));
        bundle.putString("hint", "0.0");
        bundle.putString("leftButtonTitle", getString(R.string.cancel).toUpperCase());
        bundle.putString("rightButtonTitle", getString(R.string.save).toUpperCase());
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Builds a request from the order's customer and table data and opens the customer options
     * dialog for it.
     */
    private void showCustomerDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ShabActionRequest request = new ShabActionRequest();
        request.setShabId(order.getShabId());
        request.setShabName(order.getShabName());
        request.setShabScore(order.getShabScore());
        request.setShabZone(order.getShabZone());
        request.setTableId(order.getTableId());
        request.setTableId(order.getTableId());
        request.setFrom("order");

        CustomerOptionsDialog optionsDialog = CustomerOptionsDialog.newInstance(request);
        // A chosen option is shown as a message whose confirmation closes this dialog; a sent
        // report closes it directly; a sent message does nothing here.
        optionsDialog.setListener(new CustomerOptionsDialog.OptionListener() {
            @Override
            public void onOptionChosen(String option) {
                showErrorDialog(option);
            }

            @Override
            public void onReportSent() {
                dismiss();
            }

            @Override
            public void onMessageSent(String message) {

            }
        }, false);
        optionsDialog.show(transaction, CustomerOptionsDialog.class.getSimpleName());
    }

    /**
     * An empty title falls back to the generic error text, which becomes the message body under a
     * fixed "Attention!" heading.
     */
    private void showErrorDialog(String title) {
        if (getFragmentManager() == null) return;

        String dialogTitle = TextUtils.isEmpty(title) ? getString(R.string.alert_message_error) : title;

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setCancelable(false);
        // Confirming the message calls dismiss().
        dialog.setListener(this::dismiss);
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", "Attention!");
        bundle.putString("text", dialogTitle);
        bundle.putString("rightButtonTitle", "OK");
        dialog.setArguments(bundle);
        dialog.show(transaction, null);
    }

    /**
     * Slides the whole layout down to leave only a strip at the bottom of the screen, or slides it
     * back to 0.
     */
    private void toggleBottomSheet() {
        if (expanded) {
            if (getActivity() == null || getActivity().getWindowManager() == null) return;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // For example, with a screen 1920 pixels high and an icon 48 pixels high, the layout
            // moves down by 1920 - 96 = 1824 pixels.
            float yValue = displayMetrics.heightPixels - collapseIcon.getHeight() * 2;
            collapseIcon.setRotation(180);
            rootLayout.animate()
                    .translationY(yValue);
        } else {
            collapseIcon.setRotation(0);
            rootLayout.animate()
                    .translationY(0);
        }
        // When the first branch returns early, this line is not reached, so the state does not
        // flip without a slide.
        expanded = !expanded;
    }

    /**
     * Only the row's delete control reacts; other clicks from the adapter are ignored.
     */
    @Override
    public void onItemClick(int position, View clickView) {
        if (clickView.getId() == R.id.row_order_item_ibDelete)
            showDeleteDialog(false, position);
    }

    /**
     * Routes each registered view by id; the four amount buttons share the final branch, and any
     * other id returns without action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.orderDialog_userName)
            showCustomerDialog();
        else {
            if (view.getId() == R.id.orderDialog_close)
                dismiss();
            else if (view.getId() == R.id.orderDialog_okButton)
                handleActionClick(view);
            else if (view.getId() == R.id.orderDialog_delete)
                showDeleteDialog(true, -1);
            else if (view.getId() == R.id.orderDialog_closeDown)
                toggleBottomSheet();
            else {
                TextView targetButton;
                if (view.getId() == R.id.orderDialog_btnDiscount)
                    targetButton = discountButton;
                else if (view.getId() == R.id.orderDialog_btnDiscountRestaurant)
                    targetButton = restaurantDiscountButton;
                else if (view.getId() == R.id.orderDialog_btnExtraAmount)
                    targetButton = extraAmountButton;
                else if (view.getId() == R.id.orderDialog_btnExtraAmountRestaurant)
                    targetButton = restaurantExtraButton;
                else
                    return;

                showAmountDialog(targetButton);
            }
        }
    }

    /**
     * Both action types perform the same removal of the order's node under the restaurant id; only
     * the follow-up in onSendResult differs.
     */
    private void submitAction(int actionType) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        LoadingDialogManager.getInstance().showProgress(getActivity(), false);

        ShabApp.getInstance().getFirebaseDatabase()
                .getReference()
                .child(AppPreferences.getInstance().getRestId())
                .child(order.getId())
                .removeValue()
                .addOnSuccessListener(response -> onSendResult(actionType, response))
                .addOnFailureListener(error -> onSendError(error));
    }

    /**
     * Implemented by the host to learn which table id was marked full after a bill was saved.
     */
    public interface ResultCallback {
        void onResult(String tableId);
    }

}
