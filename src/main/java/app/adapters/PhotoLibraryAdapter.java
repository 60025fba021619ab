/*
 * Shows image items that can be narrowed by a keyword search, with at most one item selected. Two
 * lists are kept: items holds everything and filteredItems holds what is on screen. At first both
 * refer to the same list, and every display method reads filteredItems. KeywordFilter builds a new
 * visible list from items, swaps it in and clears the selection. A tap records the tapped position
 * as selected, redraws all rows and then informs the listener; the selected row is drawn dimmed,
 * with its keyword shown.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoLibraryAdapter extends RecyclerView.Adapter<PhotoLibraryAdapter.PhotoViewHolder> implements View.OnClickListener, Filterable {
    /**
     * Index into filteredItems, or -1 when nothing is selected. Any change to filteredItems must
     * reset it, as publishResults does.
     */
    private int selectedPosition = -1;

    public void clearSelection() {
        // Does not redraw; the caller must notify the adapter before the change shows.
        selectedPosition = -1;
    }
    public Context context;
    private ArrayList<ImageItem> items;
    private ArrayList<ImageItem> filteredItems;
    private PhotoLibraryAdapter.OnItemClickListener listener;
    private KeywordFilter filter;

    public PhotoLibraryAdapter(Context context, ArrayList<ImageItem> items, PhotoLibraryAdapter.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.filteredItems = items;
        this.filter = new KeywordFilter();
    }

    private void bindPhotoItem(PhotoLibraryAdapter.PhotoViewHolder holder, int i) {
        ImageItem imageItem = this.filteredItems.get(i);
        ImageLoader.showImage(holder.imageView, imageItem.getImage());
        // The selected item is dimmed and shows its keyword
        if (this.selectedPosition != -1 && this.selectedPosition == i) {
            holder.itemView.setAlpha(0.3f);
            holder.keywordView.setVisibility(View.VISIBLE);
            holder.keywordView.setText(imageItem.getKeyWord());
        } else {
            holder.itemView.setAlpha(1.0f);
            holder.keywordView.setVisibility(View.GONE);
        }
        // The position is stored so that onClick can report which item was tapped.
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null item falls back to type 0, the photo row.
        if (this.filteredItems != null) {
            ImageItem item = this.filteredItems.get(position);
            if (item != null) {
                return item.getViewType();
            }
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            int position = (int) view.getTag();
            if (listener != null) {
                // The selection is recorded only when a listener is present. notifyDataSetChanged
                // redraws every row so the previously selected row loses its dimming.
                selectedPosition = position;
                notifyDataSetChanged();
                this.listener.onItemClick(position, view);
            }

        }

    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        ImageItem item = this.filteredItems.get(position);
        if (item == null) {
            // A null entry is not bound, so the row keeps whatever its recycled view last showed.
            return;
        }
        switch (item.getViewType()) {
            case 0: {
                this.bindPhotoItem(holder, position);
                break;
            }
            // Type 1 is the progress row, which has no data to bind.
            case 1: {
                break;
            }
            default: {
                throw new IllegalArgumentException("Unrecognized item type: " + item.getViewType());
            }
        }
    }

    @Override
    public PhotoLibraryAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than 0 or 1 leaves this null.
        PhotoLibraryAdapter.PhotoViewHolder viewHolder = null;
        switch (viewType) {
            case 0: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_photo_library, viewGroup, false);
                viewHolder  = new PhotoLibraryAdapter.PhotoViewHolder(view);
                break;
            }
            case 1: {
                // The progress row also gets a PhotoViewHolder and its click handler. It is never
                // bound, so it carries no tag and onClick skips it.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_progress, viewGroup, false);
                viewHolder = new PhotoLibraryAdapter.PhotoViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        private TextView keywordView;

        public PhotoViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.itemlist_photo_library_ivPhoto);
            this.keywordView = view.findViewById(R.id.itemlist_photo_library_ivKeyWord);
            view.setOnClickListener(PhotoLibraryAdapter.this::onClick);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Matches keywords case-insensitively against the full items list, never the current filtered
     * one, so each search starts from everything.
     */
    private class KeywordFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            // The search text is lowercased once, and each keyword is lowercased before the
            // contains check. For example, "Cat" becomes "cat", which matches a keyword "Black
            // Cats" but not "Dog".
            String searchKey = charSequence.toString().toLowerCase();
            Filter.FilterResults filterResults = new Filter.FilterResults();

            List<ImageItem> items = PhotoLibraryAdapter.this.items;
            int listSize = items.size();
            if (searchKey.isEmpty()) {
                // An empty query restores the full list object itself rather than a copy.
                filterResults.values = items;
                filterResults.count = listSize;
                return filterResults;
            }
            ArrayList<ImageItem> foundList = new ArrayList(listSize);
            for(int i = 0; i < listSize; ++i) {
                String keyword = items.get(i).getKeyWord();
                // Items with a null or empty keyword never match a non-empty search.
                if (!TextUtils.isEmpty(keyword) && keyword.toLowerCase().contains(searchKey)) {
                    foundList.add(items.get(i));
                }
            }
            filterResults.values = foundList;
            filterResults.count = foundList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Positions from the old list no longer apply, so the selection is cleared before
            // redrawing.
            filteredItems = (ArrayList) filterResults.values;
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }
}
