/*
 * Shows a category's items as tappable labels inside a parent category row. The parent decides
 * through the selectable flag whether taps do anything: when selectable, a tap flips the item's
 * selected flag in the model, redraws the list and then reports the item and category positions to
 * ItemSelectListener. Selected items get a yellow background only while the list is selectable;
 * all others are white.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;

import java.util.List;
import androidx.core.content.ContextCompat;

public class SelectableItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<com.jalriza.shabrest.model.response.SelectableItem> items;
    private ItemSelectListener listener;
    /**
     * Carried unchanged into every callback so the parent knows which category the tapped item
     * belongs to.
     */
    private int categoryPosition;
    /**
     * Fixed for the adapter's lifetime; the parent creates a new adapter when a category's
     * selection changes.
     */
    boolean selectable;

    public SelectableItemAdapter(Context context, boolean selectable, int categoryPosition, List<com.jalriza.shabrest.model.response.SelectableItem> items, ItemSelectListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = items;
        this.categoryPosition = categoryPosition;
        this.selectable = selectable;
    }

    private void bindItem(ItemViewHolder holder, int position, com.jalriza.shabrest.model.response.SelectableItem item) {
        holder.nameView.setText(item.getName());
        // An item flagged selected still shows white when the list is not selectable.
        holder.nameView.setBackgroundColor(selectable && item.isSelected() ?
                ContextCompat.getColor(context, R.color.yellow) :
                Color.WHITE);

        holder.itemView.setTag(position);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        com.jalriza.shabrest.model.response.SelectableItem item = items.get(position);
        bindItem((ItemViewHolder) holder, position, item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_defualt_category_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        // Without a listener, or when the list is not selectable, the tap changes nothing, not
        // even the model flag.
        if (listener != null && selectable) {
            items.get(tag).setSelected(!items.get(tag).isSelected());
            // The model is updated and redrawn before the listener runs, so the listener sees the
            // toggled state.
            notifyDataSetChanged();
            listener.onItemSelected(tag, categoryPosition, v);
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int position, int categoryPosition, View view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.row_subcategory_item_tvName);

            itemView.setOnClickListener(SelectableItemAdapter.this);
        }
    }
}
