/*
 * Lists menu categories, each row holding a horizontal nested list of that category's selectable
 * items. Only the row at selectedPosition is fully opaque and has a selectable child list; other
 * rows are dimmed to 20% alpha and their items ignore taps. Item taps arrive from the nested
 * SelectableItemAdapter through onItemSelected and are passed on as onChildItemClick with both
 * positions, while taps on a category row go to onCategoryClick. Changing selectedPosition does
 * not redraw anything, so callers must notify the adapter themselves.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.MenuCategory;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, SelectableItemAdapter.ItemSelectListener {
    private Context context;
    private List<MenuCategory> categories;
    private CategoryListener listener;
    /**
     * -1 means no category is selected, so every row is dimmed and no child item can be toggled.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(Context context, List<MenuCategory> categories, int selectedPosition, CategoryListener listener) {
        this.listener = listener;
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    private void bindCategory(CategoryViewHolder holder, final int position, MenuCategory category) {
        final boolean isSelected = position == selectedPosition;
        holder.nameView.setText(category.getName());

        holder.iconView.setSelected(isSelected);

        // A category with a null or empty item list hides its nested list entirely.
        if (category.getItemModels() == null ||
                category.getItemModels().size() == 0) {
            holder.itemsView.setVisibility(View.GONE);
        } else {
            // recycled rows may have been hidden for a category without items
            holder.itemsView.setVisibility(View.VISIBLE);
            // A new layout manager and child adapter are created on each bind, so the child list
            // always reflects the current selection state and item list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            holder.itemsView.setLayoutManager(layoutManager);
            holder.itemsView.setHasFixedSize(true);

            // The child adapter is told whether this category is selected; only then do its items
            // toggle and highlight.
            SelectableItemAdapter adapter = new SelectableItemAdapter(context, isSelected,
                    position, category.getItemModels(), this);
            holder.itemsView.setAdapter(adapter);
        }

        holder.itemsView.setAlpha(isSelected ? 1.0f : 0.2f);

        // Read back in onClick to report which category was tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public void onItemSelected(int itemPosition, int categoryPosition, View view) {
        if (listener != null) {
            listener.onChildItemClick(itemPosition, categoryPosition, view);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuCategory category = categories.get(position);
        bindCategory((CategoryViewHolder) holder, position, category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_default_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The row's root view carries its position as its tag from bindCategory.
        int tag = (int) v.getTag();
        if (listener != null) {
            listener.onCategoryClick(tag, v);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Clears the selected flags on the selected category and all its items in the model, but keeps
     * selectedPosition and does not redraw. The bounds check skips out-of-range values, e.g.
     * selectedPosition 3 with only 3 categories does nothing.
     */
    public void clearSelection() {
        if (selectedPosition >= 0 && categories != null && categories.size() > selectedPosition) {
            if (categories.get(selectedPosition).getItemModels() != null) {
                for (int i = 0; i < categories.get(selectedPosition).getItemModels().size(); i++) {
                    categories.get(selectedPosition).getItemModels().get(i).setSelected(false);
                }

            }
            categories.get(selectedPosition).setSelected(false);
        }
    }

    /**
     * Does not call notifyDataSetChanged; rows show the new selection only after the caller
     * refreshes them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public interface CategoryListener {
        void onChildItemClick(int itemPosition, int categoryPosition, View view);

        void onCategoryClick(int position, View view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;
        private LinearLayout containerLayout;
        private RecyclerView itemsView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.row_default_category_tvName);
            iconView = (ImageView) itemView.findViewById(R.id.row_default_category_ivCategory);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.row_default_category_llCategory);
            itemsView = (RecyclerView) itemView.findViewById(R.id.row_default_category_rvItems);

            itemView.setOnClickListener(CategoryAdapter.this);
        }
    }
}
