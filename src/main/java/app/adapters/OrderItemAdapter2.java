/*
 * Lists the lines of an order, each showing its price to one decimal, its name, its note and a
 * background picked from its color code. Each row's delete button is tagged with its position and
 * shares the adapter's onClick, which passes that position and the button to the supplied
 * listener.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.entity.OrderItem;

import java.util.List;
import java.util.Locale;

import androidx.core.content.ContextCompat;

public class OrderItemAdapter2 extends RecyclerView.Adapter<OrderItemAdapter2.OrderViewHolder> implements View.OnClickListener {

    private Context context;
    private List<OrderItem> items;
    private OrderClickListener listener;
    public OrderItemAdapter2(Context context, List<OrderItem> items, OrderClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Null or empty text leaves whatever the view already shows, and a missing view is skipped.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same position.
        return position;
    }

    @Override
    public void onClick(View v) {
        int position;
        // Taps on views without a position tag are ignored, as are all taps when no listener was
        // supplied.
        if (v.getTag() != null) {
            position = (int) v.getTag();
            if (listener != null)
                listener.onItemClick(position, v);
        }
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderItem item = items.get(position);

        // Price
        String priceString = String.format(Locale.US, "%.1f", item.getPrice());
        // Locale.US keeps a dot as the decimal separator; e.g. a price of 7 shows as "7.0".
        setTextIfNotEmpty(holder.priceText, priceString);

        // Name
        setTextIfNotEmpty(holder.nameText, String.valueOf(item.getName()));

        // Details
        setTextIfNotEmpty(holder.detailsText, item.getNote());

        // Color
        if (item.getColor()!=null) {
            // Codes "1", "2" and "3" pick fixed colors and any other code clears the background; a
            // null code skips both the background and the black name color.
            switch (item.getColor()) {
                case "1":
                    holder.rowLayout.setBackgroundResource(R.color.workout_blue2);
                    break;
                case "2":
                    holder.rowLayout.setBackgroundResource(R.color.green);
                    break;
                case "3":
                    holder.rowLayout.setBackgroundResource(R.color.nomber_ten_color);
                    break;
                default:
                    holder.rowLayout.setBackgroundResource(R.color.transparent);
                    break;
            }
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // Handle delete
        holder.deleteButton.setTag(position);

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_order_item, viewGroup, false);
        return new OrderViewHolder(layoutView);

    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rowLayout;
        private TextView nameText;
        private TextView detailsText;
        private ImageView lineIcon;
        private ImageButton deleteButton;
        private TextView priceText;


        public OrderViewHolder(View row) {
            super(row);
            rowLayout = row.findViewById(R.id.row_order_item_rlName);
            nameText = row.findViewById(R.id.row_order_item_tvName);
            detailsText = row.findViewById(R.id.row_order_item_tvDetails);
            lineIcon = row.findViewById(R.id.orderItemList_line);
            deleteButton = row.findViewById(R.id.row_order_item_ibDelete);
            priceText = row.findViewById(R.id.row_order_item_tvPrice);

            // The listener is attached once per holder here; onBindViewHolder only refreshes the
            // position tag on the delete button.
            deleteButton.setOnClickListener(OrderItemAdapter2.this);
        }

    }


    /**
     * Receives the tapped view along with its position, so the caller gets the delete button
     * itself.
     */
    public interface OrderClickListener {
        void onItemClick(int position, View v);
    }

}
