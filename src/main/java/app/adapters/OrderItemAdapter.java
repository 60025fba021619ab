/*
 * Lists the items of an order with name, note and price, each row offering a delete button. Both
 * the delete button and the whole row carry the row position as a tag, and onClick passes that
 * position and the tapped view to OnOrderItemClickListener, which tells the two apart by the view.
 * Each position has its own view type, so a holder is never recycled into a different row.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.entity.store.OrderItem;

import java.util.List;
import java.util.Locale;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder> implements View.OnClickListener {
    private Context context;
    private List<OrderItem> orders;
    private OnOrderItemClickListener listener;

    public OrderItemAdapter(Context context, List<OrderItem> orders, OnOrderItemClickListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    /**
     * Leaves the view unchanged when the text is empty, so a view keeps any text it already showed
     * instead of being cleared.
     */
    private void setTextIfNotEmpty(TextView textView, String content) {
        if (textView != null && !TextUtils.isEmpty(content))
            textView.setText(content);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position keeps every row in its own recycling pool, so a holder is only
     * rebound to the position it was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // Views without a position tag are ignored rather than failing on the unboxing cast.
        if (v.getTag() != null) {
            final int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemClick(position, v);
            }
        }
    }

    @Override
    public void onBindViewHolder(final OrderItemViewHolder holder, final int position) {
        final OrderItem order = orders.get(position);
        // One decimal with a dot, e.g. 12 becomes "12.0" and 7.5 stays "7.5".
        setTextIfNotEmpty(holder.priceView, String.format(Locale.US, "%.1f", order.getFullPrice()));
        setTextIfNotEmpty(holder.nameView, String.valueOf(order.getName()));
        setTextIfNotEmpty(holder.detailsView, String.valueOf(order.getFullNote()));
        // Both tags are set on every bind so the delete button and the row report the same
        // position.
        holder.deleteButton.setTag(position);

        holder.itemView.setTag(position);
    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_item, parent, false);
        return new OrderItemViewHolder(v);
    }

    public interface OnOrderItemClickListener {
        void onItemClick(int position, View view);
    }

    public class OrderItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView detailsView;
        private ImageView lineView;
        private ImageButton deleteButton;
        private TextView priceView;

        public OrderItemViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.row_order_item_tvName);
            detailsView = (TextView) itemView.findViewById(R.id.row_order_item_tvDetails);
            lineView = (ImageView) itemView.findViewById(R.id.orderItemList_line);
            deleteButton = (ImageButton) itemView.findViewById(R.id.row_order_item_ibDelete);
            priceView = (TextView) itemView.findViewById(R.id.row_order_item_tvPrice);

            deleteButton.setOnClickListener(OrderItemAdapter.this);
            itemView.setOnClickListener(OrderItemAdapter.this);
        }
    }
}
