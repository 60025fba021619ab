/*
 * Shows tables (OrderNotification items) as RecyclerView cells, each with the table name and a
 * status taken from one order chosen from the table's notification list. That order's type picks
 * the label text and its colour, or a notification image. The same type, together with the table's
 * area and its full flag, picks the cell background through AreaColors. A tableMode of 10 shrinks
 * the text. Each cell's tableLayout forwards clicks and long clicks to this adapter, which reads
 * the position from the view's tag and passes it, with the view, to a TableClickListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AreaColors;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.database.entity.OrderNotification;

import java.util.List;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.TableViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private List<OrderNotification> tables;
    /**
     * Only the value 10 is tested in onBindViewHolder; any other value gives the 14dp text size.
     */
    private int tableMode;
    private TableAdapter.TableClickListener listener;


    public TableAdapter(Context context, List<OrderNotification> tables, int tableMode, TableClickListener listener) {

        this.context = context;
        this.tables = tables;
        this.tableMode = tableMode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every cell its own view type, so a holder is reused only
        // for the position it was created for.
        return position;
    }

    @Override
    public void onClick(View view) {
        // The tag is written at the end of onBindViewHolder; a view that has not received one yet
        // is ignored.
        if (view.getTag() == null) {
            return;
        }
        int position = (int) view.getTag();
        if (listener != null) {
            listener.onItemClick(position, view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // True is returned in every case, so the long press always counts as consumed.
        if (view.getTag() == null) {
            return true;
        }
        int position = (int) view.getTag();
        if (listener != null) {
            listener.onItemLongClick(position, view);
        }


        return true;
    }

    @Override
    public void onBindViewHolder(@NonNull final TableViewHolder holder, int position) {

        String tableType = tables.get(position).getTableType();
        List<Order> notifications = tables.get(position).getNotificationList();
        // Starts empty so the equals checks below never see null. It stays empty when the list is
        // empty or the chosen order has no type.
        String orderType = "";

        Order shownOrder = null;

        // For "selfOrder" tables the first order in the list decides the display. For every other
        // table type the last order does. An empty list leaves shownOrder null.
        if (!TextUtils.isEmpty(tableType) && tableType.equals("selfOrder")) {
            if (notifications.size() > 0) {
                shownOrder = notifications.get(0);
            }
        } else {
            if (notifications.size() > 0) {
                shownOrder = notifications.get(notifications.size() - 1);
            }
        }

        if (shownOrder != null) {
            if (!TextUtils.isEmpty(shownOrder.getType())) {
                orderType = shownOrder.getType();
            }
        }


        // The type picks the label and its colour; for example, "bill" shows label_bill in black,
        // "reset" shows the raw word "reset" in green, and "check" shows label_check in blue.
        if (orderType.equals("bill")) {
            holder.notificationText.setText(R.string.label_bill);
            holder.notificationText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationImage.setVisibility(View.GONE);

        } else if (orderType.equals("reset")) {
            holder.notificationText.setText(orderType);
            holder.notificationText.setTextColor(ContextCompat.getColor(context, R.color.shab_green_900));
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.shab_green_900));
            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationImage.setVisibility(View.GONE);

        } else if (orderType.equals("order")) {
            holder.notificationText.setText(R.string.label_order);
            holder.notificationText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationImage.setVisibility(View.GONE);

        } else if (orderType.equals("waiter")) {
            // For "waiter" the text is hidden and the image shown. The second setTextColor call
            // replaces the first, so the table number ends up in nomber_eight_color.
            holder.notificationText.setText("");
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.nomber_eight_color));

            holder.notificationText.setVisibility(View.GONE);
            holder.notificationImage.setVisibility(View.VISIBLE);
        } else if (orderType.equals("message")) {
            // shownOrder is non-null here, because orderType only becomes non-empty after shownOrder was
            // assigned.
            String message = shownOrder.getMessage();
            holder.notificationText.setText(message);
            holder.notificationText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationImage.setVisibility(View.GONE);
        } else if (orderType.equals("check")) {
            String message = shownOrder.getMessage();

            holder.notificationText.setText(R.string.label_check);
            holder.notificationText.setTextColor(ContextCompat.getColor(context, R.color.shab_blue_600));
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.shab_blue_600));

            holder.notificationText.setVisibility(View.VISIBLE);
            holder.notificationImage.setVisibility(View.GONE);

        } else if (tables.get(position).isFull()) {
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.notificationCheckText));

            holder.notificationText.setVisibility(View.GONE);
            holder.notificationImage.setVisibility(View.GONE);
            holder.notificationText.setText("");

        } else {
            holder.notificationText.setVisibility(View.GONE);
            holder.notificationImage.setVisibility(View.GONE);
            holder.notificationText.setText("");
            holder.tableNumber.setTextColor(ContextCompat.getColor(context, R.color.very2_light_blue_grey));
        }

        String tableItemText = tables.get(position).getName();
        holder.tableNumber.setText(tableItemText);


        // The cell fades in over 300 ms on every bind, including rebinds of a cell already on
        // screen.
        holder.tableLayout.setAlpha(0);
        holder.tableLayout.animate().alpha(1).setDuration(300);
        int area = tables.get(position).getArea();
        boolean full = tables.get(position).isFull();
        // This passes the same orderType as the label logic, so the background always agrees with
        // the text shown.
        applyBackground(holder.tableLayout, area, orderType, full);


        // mode 10 uses smaller text and hides the notification image
        if (tableMode == 10) {

            // In mode 10, names shorter than three characters keep 12dp and longer ones drop to
            // 10dp; for example, "7" gets 12dp and "T12" gets 10dp. getDimension already returns
            // pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling it a second time.
            if (TextUtils.isEmpty(tableItemText) || tableItemText.length() < 3) {
                holder.tableNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_12dp));
            } else {
                holder.tableNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_10dp));
            }
            // Hides the notification image even when the "waiter" branch showed it.
            holder.notificationImage.setVisibility(View.GONE);
        } else {
            holder.tableNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_14dp));

        }


        // The cast holds only while tableLayout sits directly in a FrameLayout; both sizes are set
        // to MATCH_PARENT on each bind.
        ViewGroup.LayoutParams paramOld = holder.tableLayout.getLayoutParams();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) paramOld;

        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        holder.tableLayout.setLayoutParams(params);

        holder.tableLayout.setTag(position);
    }

    /**
     * An empty type gives the full background for a full table and the area's layered drawable
     * otherwise. "waiter" gets the same layered drawable whatever isFull is. Every other type,
     * including unrecognised ones, gets AreaColors' notification background for that area and
     * type.
     */
    private void applyBackground(LinearLayout linearLayout, int area, String tempType, boolean isFull) {
        int background_id;

        if (TextUtils.isEmpty(tempType)) {
            if (isFull) {

                background_id = AreaColors.getFullBackground(area);
                linearLayout.setBackgroundResource(background_id);
            } else {
                background_id = AreaColors.getLayerBackground(area);
                // The cast requires the resource returned by getLayerBackground to be a layer-list
                // drawable.
                LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(background_id);

                linearLayout.setBackground(layerDrawable);

            }

        } else if (tempType.equals("waiter")) {
            background_id = AreaColors.getLayerBackground(area);
            LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(background_id);

            linearLayout.setBackground(layerDrawable);

        } else {
            background_id = AreaColors.getNotificationBackground(area, tempType);
            linearLayout.setBackgroundResource(background_id);
        }


    }


    @NonNull
    @Override
    public TableViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_cardview_tables_main_activity, viewGroup, false);
        return new TableViewHolder(view);
    }

    public interface TableClickListener {
        void onItemClick(int position, View v);

        void onItemLongClick(int position, View v);
    }


    /**
     * Declared as an inner class so its constructor can register the enclosing adapter as the
     * click and long-click listener, once per holder.
     */
    public class TableViewHolder extends RecyclerView.ViewHolder {
        //declare item objects
        private CardView cardLayout;
        private LinearLayout tableLayout;
        private TextView tableNumber;
        private TextView notificationText;
        private ImageView notificationImage;

        public TableViewHolder(View itemView) {
            super(itemView);

            cardLayout = itemView.findViewById(R.id.tableItemList_cardLayout);
            tableLayout = itemView.findViewById(R.id.tableItemList_tableLayout);
            notificationText = itemView.findViewById(R.id.tableItemList_notificationText);
            tableNumber = itemView.findViewById(R.id.tableItemList_tableNumber);
            notificationImage = itemView.findViewById(R.id.tableItemList_notificationImage);


            tableLayout.setOnClickListener(TableAdapter.this);
            tableLayout.setOnLongClickListener(TableAdapter.this);

        }
    }


}
