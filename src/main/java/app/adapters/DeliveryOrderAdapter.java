/*
 * Renders a list of Order objects as delivery rows, or as a progress row, choosing the layout from
 * each order's view type. bindOrder fills a DeliveryViewHolder with date labels, the accept time
 * coloured by how long the order took to be received, score, name, status and paid badges,
 * currency-prefixed totals, promo code and delivery-charge styling. Each clickable view carries
 * its adapter position as a tag. The adapter is the click listener for all of them and forwards
 * the index and view to OnOrderActionListener. Tapping the arrow or the open-details button also
 * flips the order's expand flag and redraws the list. Clicks inside the nested DeliveryItemAdapter
 * come back through onRowActionClick and go to the same listener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.Views.NonScrollListView;
import com.jalriza.shabrest.database.entity.store.Order;

import java.util.Date;
import java.util.List;

import app.util.AppPreferences;
import app.util.DateFormatter;
import androidx.core.content.ContextCompat;

/**
 * Implementing both View.OnClickListener and DeliveryItemAdapter.ItemActionListener lets one
 * instance handle clicks on order rows and clicks on the item rows nested inside them.
 */
public class DeliveryOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, DeliveryItemAdapter.ItemActionListener {

    private Context context;
    private OnOrderActionListener listener;
    /**
     * Held by reference, not copied: onClick flips the expand flag on these Order objects in
     * place, so expansion survives every rebind.
     */
    private List<Order> orders;
    /**
     * Never null after construction; an empty preference becomes "", and setPriceText then leaves
     * every price label blank.
     */
    private String currencySymbol;
    /**
     * Read once in the constructor, so a later change to the delivery-manager preference only
     * takes effect in a new adapter.
     */
    private final boolean deleteChargeAllowed;

    public DeliveryOrderAdapter(Context context, List<Order> orders, OnOrderActionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;

        currencySymbol = AppPreferences.getInstance().get("currencySymbol");
        currencySymbol = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;
        deleteChargeAllowed = AppPreferences.getInstance().isDeliveryManager();
    }

    /**
     * Holders are recycled, so every visual property that any branch changes is set again on the
     * other branch; otherwise a row would keep the look of the order it showed before.
     */
    private void bindOrder(DeliveryViewHolder holder, int position) {
        // The preference is read again on every bind, so a changed currency symbol appears the
        // next time a row is bound, not only when a new adapter is made.
        String currencySymbol = AppPreferences.getInstance().get("currencySymbol");
        this.currencySymbol = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;

        // onClick reads these tags to learn which order was tapped, so they must be refreshed on
        // each bind, before any click can arrive.
        holder.arrow.setTag(position);
        holder.orderStatus.setTag(position);
        holder.paidStatusLayout.setTag(position);
        holder.deleteDeliveryChargeIcon.setTag(position);
        holder.name.setTag(position);
        holder.timeLayout.setTag(position);
        holder.openOrderDetailsButton.setTag(position);
        holder.openNameDetailsButton.setTag(position);

        Order order = orders.get(position);
        int storeScore = 0;

        setDateLabels(order.getCreatedAt(), holder.date, holder.time);

        // Cleared first because setAcceptTime writes text only when both timestamps parse; without
        // this a recycled row would show another order's accept time.
        holder.acceptTime.setText("");
        setAcceptTime(order.getCreatedAt(), order.getTimeOfReceive(), holder.acceptTime);


        // A non-numeric store score is caught and treated as 0. For example "12" shows the score
        // box with 12, while "0", "-3" or "abc" hide it.
        if (order.getStoreScore() != null) {
            try {
                storeScore = Integer.valueOf(order.getStoreScore());
            } catch (Exception e1) {
                storeScore = 0;
                e1.printStackTrace();
            }
        }
        if (storeScore > 0) {
            holder.scoreText.setText(String.valueOf(storeScore));
            holder.scoreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.scoreLayout.setVisibility(View.GONE);
        }
        holder.name.setText(order.getShabName());
        holder.orderNumber.setText(String.valueOf(order.getOrderNumber()));

        // A shab score of 25 or more shows the star; 24 does not. The else branch clears the
        // drawable so a recycled row loses an earlier star.
        if (order.getShabScore() >= 25) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_icon, 0);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The comparison is exact and case-sensitive, so any other value, null included, is drawn
        // as unpaid.
        if ("Paid".equals(order.getOrderPaidStatus())) {
            holder.adminName.setVisibility(View.VISIBLE);
            setTextOrEmpty(holder.adminName, "By " +  order.getAdminName());

            holder.paidStatus.setText(this.context.getString(R.string.show_paid_status));
            holder.paidStatusLayout.setBackgroundResource(R.drawable.bg_rounded_table_reset_area1);
            holder.paidStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bg_rounded_table_reset_area1, 0);
            holder.paidStatus.setTextColor(this.context.getResources().getColor(R.color.shab_green_900));
        } else {
            holder.adminName.setVisibility(View.GONE);

            holder.paidStatus.setText(this.context.getString(R.string.unpaid));
            holder.paidStatusLayout.setBackgroundResource(R.drawable.bg_rounded_order_unpaid_cancelled);
            holder.paidStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downfilled_icon_red, 0);
            holder.paidStatus.setTextColor(this.context.getResources().getColor(R.color.red));
        }
        // Orange preparing styling is applied first as the default, and the branches below
        // override only what differs. A Preparing pickup order keeps it all, and Delivered orders
        // keep the preparing drop-down icon because that branch sets no compound drawable.
        holder.orderStatus.setBackgroundResource(R.drawable.bg_rounded_order_preparing);
        holder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.apple_orange));
        holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downfilled_icon_preparing, 0);

        if ("Preparing".equals(order.getOrderStatus())) {
            if ("order-pickup".equals(order.getType())) {
                holder.orderStatus.setText(this.context.getResources().getString(R.string.pickup));
            } else if ("order-driveThru".equals(order.getType())) {
                holder.orderStatus.setText(this.context.getResources().getString(R.string.car));
                holder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.shab_blue_600));
                holder.orderStatus.setBackgroundResource(R.drawable.bg_rounded_table_check_area3);
                holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downfilled_icon_blue, 0);
            } else {
                holder.orderStatus.setText(this.context.getResources().getString(R.string.preparing));
            }
        } else if ("Delivered".equals(order.getOrderStatus())) {
            if ("order-pickup".equals(order.getType())) {
                holder.orderStatus.setText(this.context.getResources().getString(R.string.pickup));
            } else if ("order-driveThru".equals(order.getType())) {
                holder.orderStatus.setText(this.context.getResources().getString(R.string.car));
            } else {
                holder.orderStatus.setText(this.context.getResources().getString(R.string.delivery));
            }
            holder.orderStatus.setBackgroundResource(R.drawable.bg_rounded_table_reset_area1);
            holder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.shab_green_900));
        } else if ("Cancelled".equals(order.getOrderStatus())) {
            holder.orderStatus.setText(this.context.getResources().getString(R.string.cancelled));
            holder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.red));
            holder.orderStatus.setBackgroundResource(R.drawable.bg_rounded_order_unpaid_cancelled);
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downfilled_icon_red, 0);
        } else {
            holder.orderStatus.setText(this.context.getResources().getString(R.string.in_its_way));
            holder.orderStatus.setTextColor(this.context.getResources().getColor(R.color.shab_blue_600));
            holder.orderStatus.setBackgroundResource(R.drawable.bg_rounded_table_check_area3);
            holder.orderStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.downfilled_icon_blue, 0);
        }

        // Expanded rows show the details and set the arrow to 0 degrees. Collapsed rows hide them
        // and turn the arrow 180 degrees.
        if (order.isExpand()) {
            holder.orderDetailsList.setVisibility(View.VISIBLE);
            holder.orderDetailsLayout.setVisibility(View.VISIBLE);
            holder.arrow.setRotation(0);
        } else {
            holder.orderDetailsList.setVisibility(View.GONE);
            holder.orderDetailsLayout.setVisibility(View.GONE);
            holder.arrow.setRotation(180);
        }
        // A new item adapter is built on each bind and is given this row's position and status, so
        // its callbacks can report which order they belong to. With no items the list is hidden
        // even when the order is expanded.
        if (order.getOrderItems() != null && order.getOrderItems().size() > 0) {
            DeliveryItemAdapter deliveryItemAdapter = new DeliveryItemAdapter(this.context, position, order.getOrderStatus(), order.getOrderItems(), this);
            holder.orderDetailsList.setAdapter(deliveryItemAdapter);
        } else {
            holder.orderDetailsList.setVisibility(View.GONE);
        }
        // Each amount is turned into text with String.valueOf and prefixed by the currency symbol
        // and a space; all four stay blank when the symbol is empty.
        setPriceText(holder.subTotal, String.valueOf(order.getSubTotal()));
        setPriceText(holder.deliveryCharge, String.valueOf(order.getDeliveryCharge()));
        setPriceText(holder.tax, String.valueOf(order.getTaxAmount()));
        setPriceText(holder.total, String.valueOf(order.getTotalAmount()));

        String promoCode = order.getPromoCode();
        // Only owners see the full code. Anyone else sees the first two characters followed by
        // four asterisks, so "SAVE20" at 15 becomes "SA**** 15%".
        if (!TextUtils.isEmpty(promoCode) && promoCode != null) {
            holder.promoCodeLayout.setVisibility(View.VISIBLE);
            if (AppPreferences.getInstance().isOwner()) {
                holder.promoCodeName.setText(promoCode + " " + order.getPromoCodePercentage() + "%");
            } else {
                promoCode = promoCode.substring(0, 2) + "****";
                holder.promoCodeName.setText(promoCode + " " + order.getPromoCodePercentage() + "%");
            }
            holder.promoCodeDiscount.setText(String.valueOf(order.getPromoCodeValue()));
        } else {
            holder.promoCodeLayout.setVisibility(View.GONE);
        }
        // The strike-through bit is added with OR and removed with AND-NOT, so the other paint
        // flags on these labels are kept.
        if (order.isDeliveryChargeDeleted()) {
            // The visibility set in this branch is overwritten by the check below, which decides
            // the icon's final state.
            holder.deleteDeliveryChargeIcon.setVisibility(View.INVISIBLE);

            holder.deliveryChargeLabel.setPaintFlags(holder.deliveryChargeLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.deliveryChargeLabel.setTextColor(ContextCompat.getColor(context, R.color.light_grey));

            holder.deliveryCharge.setPaintFlags(holder.deliveryCharge.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.deliveryCharge.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
        } else {
            holder.deleteDeliveryChargeIcon.setVisibility(View.VISIBLE);

            holder.deliveryChargeLabel.setPaintFlags(holder.deliveryChargeLabel.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.deliveryChargeLabel.setTextColor(ContextCompat.getColor(context, R.color.black));

            holder.deliveryCharge.setPaintFlags(holder.deliveryCharge.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.deliveryCharge.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // The delete icon shows only for orders that are neither Delivered nor Cancelled, whose
        // charge is not already deleted, and only for delivery managers. INVISIBLE keeps its space
        // in the row so the layout does not shift.
        if (!"Delivered".equals(order.getOrderStatus()) && !"Cancelled".equals(order.getOrderStatus())
                && !order.isDeliveryChargeDeleted() && deleteChargeAllowed) {
            holder.deleteDeliveryChargeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteDeliveryChargeIcon.setVisibility(View.INVISIBLE);
        }

        // The doubled percent sign in the format becomes one literal "%" after the formatted tax
        // string, so a resource that formats to "Tax 5" is shown as "Tax 5%".
        holder.taxLabel.setText(String.format("%s%%", this.context.getString(R.string.show_tax, order.getTax())));
    }

    /**
     * The 'Z' in the pattern is quoted, so it is matched as a literal character. On a null or
     * unparseable date both labels are left empty, because they are cleared first.
     */
    private void setDateLabels(String date, TextView dateLabel, TextView timeLabel) {
        dateLabel.setText("");
        timeLabel.setText("");
        try {
            // The parsed Date is used only to test for today; the labels are formatted again from
            // the original string by DateFormatter.
            Date orderDate = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", date);

            if (orderDate != null) {
                // DateUtils.isToday compares against the device's current day in its time zone.
                // Today's orders show a localized "today" label instead of "dd MMM, yyyy".
                if (DateUtils.isToday(orderDate.getTime())) {
                    dateLabel.setText(this.context.getString(R.string.label_today));
                } else {
                    dateLabel.setText(DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM, yyyy", date));
                }

                // The time label is filled for both today's and earlier orders, in 12-hour form
                // with an AM/PM marker.
                timeLabel.setText(DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "h:mm a", date));
            }
        } catch (Exception e) {
        }
    }

    private void setPriceText(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(currencySymbol)) {
            textView.setText("");
        } else {
            textView.setText(this.currencySymbol + " " + value);
        }
    }

    /**
     * The gap between creation and receipt is counted in whole seconds and sets the colour of the
     * receive-time text.
     */
    private void setAcceptTime(String orderTime, String timeOfReceive, TextView acceptTimeLabel) {
        try {
            Date start = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", orderTime);
            Date end = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timeOfReceive);

            if (start != null && end != null) {
                // Integer division drops the fraction. For example, a receipt 4 minutes 30.9
                // seconds after creation gives 270 seconds.
                long diffInSec = (end.getTime() - start.getTime()) / 1000;
                // Above 300 seconds the text is red; from 181 to 300 it is black; 180 or less,
                // including a negative gap, it is blue. The 270-second example falls in the black
                // band.
                if (diffInSec > 5 * 60) {
                    acceptTimeLabel.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else if (diffInSec > 3 * 60) {
                    acceptTimeLabel.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    acceptTimeLabel.setTextColor(ContextCompat.getColor(context, R.color.shab_blue_500));
                }
                // Only the receive time is shown, not the gap. If either timestamp fails to parse,
                // this line is skipped and the text stays as bindOrder cleared it.
                acceptTimeLabel.setText(DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "h:mm a", timeOfReceive));
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null label is ignored and a null or empty value is shown as "", so callers need no checks
     * of their own.
     */
    private void setTextOrEmpty(TextView label, String value) {
        if (label == null) {
            return;
        }
        label.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * Forwards an item-row click from DeliveryItemAdapter with the order position it was built
     * with. The click is dropped when no listener was given.
     */
    @Override
    public void onRowActionClick(int orderPos, int subItemPos, View view) {
        if (listener != null) {
            listener.onSubItemClick(orderPos, subItemPos, view);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * The id is the position itself, so ids follow list slots, not particular orders.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list or a null entry falls back to type 0, the delivery row.
     */
    @Override
    public int getItemViewType(int position) {
        if (orders != null) {
            Order currentOrder = orders.get(position);
            if (currentOrder != null) {
                return currentOrder.getViewType();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // Type 0 gets a full bind. Type 1 is the progress row and has nothing to bind. Any other
        // type throws, because onCreateViewHolder has no layout for it.
        Order orderItem = orders.get(position);
        switch (orderItem.getViewType()) {
            case 0:

                DeliveryViewHolder orderGroup = (DeliveryViewHolder) viewHolder;
                bindOrder(orderGroup, position);
                break;
            case 1: //ProgressViewHolder
                break;
            default:
                throw new IllegalArgumentException("Unrecognized item type: " + orderItem.getViewType());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent_, int viewType) {
        // The type values match getItemViewType: 0 inflates the delivery row and 1 the progress
        // row. Any other value returns null.
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent_.getContext())
                        .inflate(R.layout.row_delivery, parent_, false);
                return new DeliveryViewHolder(v);
            case 1:
                View v1 = LayoutInflater.from(parent_.getContext())
                        .inflate(R.layout.row_progress, parent_, false);
                return new ProgressViewHolder(v1);
            default:
                return null;
        }

    }

    /**
     * The index comes from the tag set in bindOrder, so only views tagged there may use this
     * listener. Without a listener nothing happens, not even expansion.
     */
    @Override
    public void onClick(View view) {
        int index = (Integer) view.getTag();
        if (listener != null) {

            listener.onOrderClick(index, view);
            // Only the arrow and the open-details button toggle expansion. notifyDataSetChanged
            // then rebinds every row, which redraws the arrow rotation and the details visibility
            // from the flipped flag.
            if (view.getId() == R.id.row_delivery_ivArrow || view.getId() == R.id.btn_open_order_details) {
                orders.get(index).setExpand(!orders.get(index).isExpand());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up every row view once when the holder is created; bindOrder later only changes their
     * content, tags and styling.
     */
    public class DeliveryViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView userLikeIcon;
        TextView scoreText, acceptTime;
        AppCompatTextView adminName, paidStatus, orderNumber, orderStatus, time, date, name;
        AppCompatImageView arrow;
        NonScrollListView orderDetailsList;
        LinearLayout paidStatusLayout;
        LinearLayout orderDetailsLayout;
        Button openOrderDetailsButton, openNameDetailsButton;
        LinearLayout timeLayout;
        LinearLayout scoreLayout;
        RelativeLayout orderSummaryLayout;

        AppCompatImageView deleteDeliveryChargeIcon;

        RelativeLayout subTotalLayout, deliveryChargeLayout, taxLayout, totalLayout, promoCodeLayout;
        TextView deliveryChargeLabel, subTotal, deliveryCharge, tax, taxLabel, total;
        TextView promoCodeName, promoCodeDiscount;

        public DeliveryViewHolder(View groupView) {
            super(groupView);

            userLikeIcon = groupView.findViewById(R.id.orderDialog_userLike);
            scoreText = groupView.findViewById(R.id.orderDialog_tvStoreCount);
            acceptTime = groupView.findViewById(R.id.row_delivery_tvAcceptTime);
            adminName = groupView.findViewById(R.id.row_delivery_tvAdminName);
            paidStatus = groupView.findViewById(R.id.row_delivery_tvPaidStatus);
            orderNumber = groupView.findViewById(R.id.row_delivery_tvOrderNumber);
            orderStatus = groupView.findViewById(R.id.row_delivery_tvOrderStatus);
            time = groupView.findViewById(R.id.row_delivery_tvTime);
            date = groupView.findViewById(R.id.row_delivery_tvDate);
            name = groupView.findViewById(R.id.row_delivery_tvName);
            arrow = groupView.findViewById(R.id.row_delivery_ivArrow);
            orderDetailsList = groupView.findViewById(R.id.row_delivery_lvOrderDetails);
            paidStatusLayout = groupView.findViewById(R.id.row_delivery_llPaidStatus);
            orderDetailsLayout = groupView.findViewById(R.id.row_delivery_llOrderDetails);
            openOrderDetailsButton = groupView.findViewById(R.id.btn_open_order_details);
            openNameDetailsButton = groupView.findViewById(R.id.btn_open_name_details);
            timeLayout = groupView.findViewById(R.id.row_delivery_llTime);
            scoreLayout = groupView.findViewById(R.id.ll_score);
            orderSummaryLayout = groupView.findViewById(R.id.row_delivery_rlOrderSummary);

            deleteDeliveryChargeIcon = groupView.findViewById(R.id.row_delivery_ivDeleteDeliveryCharge);
            deliveryChargeLabel = groupView.findViewById(R.id.row_delivery_tvDeliveryChargeLbl);

            subTotalLayout = groupView.findViewById(R.id.row_delivery_rlSubTotal);
            deliveryChargeLayout = groupView.findViewById(R.id.row_delivery_rlDeliveryCharge);
            taxLayout = groupView.findViewById(R.id.row_delivery_rlTax);
            totalLayout = groupView.findViewById(R.id.row_delivery_rlTotal);
            promoCodeLayout = groupView.findViewById(R.id.row_delivery_rlPromoCode);
            subTotal = groupView.findViewById(R.id.row_delivery_tvSubTotal);
            deliveryCharge = groupView.findViewById(R.id.row_delivery_tvDeliveryCharge);
            tax = groupView.findViewById(R.id.row_delivery_tvTax);
            taxLabel = groupView.findViewById(R.id.row_delivery_tvTaxLbl);
            total = groupView.findViewById(R.id.row_delivery_tvTotal);
            promoCodeName = groupView.findViewById(R.id.row_delivery_tvPromoCodeName);
            promoCodeDiscount = groupView.findViewById(R.id.row_delivery_tvPromoCodeDiscount);

            // Listeners are attached once per holder. Seven views use this adapter as their
            // listener: name, arrow, order status, paid status box, delete-charge icon and the two
            // buttons. Each has its position tag set in bindOrder.
            name.setOnClickListener(DeliveryOrderAdapter.this);
            arrow.setOnClickListener(DeliveryOrderAdapter.this);
            orderStatus.setOnClickListener(DeliveryOrderAdapter.this);
            paidStatusLayout.setOnClickListener(DeliveryOrderAdapter.this);
            deleteDeliveryChargeIcon.setOnClickListener(DeliveryOrderAdapter.this);
            openOrderDetailsButton.setOnClickListener(DeliveryOrderAdapter.this);

            openNameDetailsButton.setOnClickListener(DeliveryOrderAdapter.this);
        }

    }

    /**
     * The progress row has no views to hold; onBindViewHolder binds nothing for it.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * onOrderClick fires for every tagged view that is clicked, so implementers tell actions apart
     * by the view's id. onSubItemClick carries both the order position and the item position
     * within it.
     */
    public interface OnOrderActionListener {
        void onOrderClick(int index, View view);

        void onSubItemClick(int orderPos, int subItemPos, View view);
    }
}
