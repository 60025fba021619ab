/*
 * Binds a list of Category objects to RecyclerView rows inflated from itemlist_category_new. Each
 * row shows the category's photo, name and child count on a card whose colour follows the category
 * type and whose opacity drops for inactive entries. A selection mode, set through
 * setSelectionMode together with setHereIndex and setSelectedPosition, shows a radio layout on
 * every row except the current index and the one after it. The setters only store state, so a row
 * reflects a change the next time it is bound. Each clickable view carries its position as a tag,
 * and the adapter, acting as the shared click handler, forwards that position and the tapped view
 * to a CategoryClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.Category;

import app.util.ImageLoader;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>
        implements View.OnClickListener {
    private ArrayList<Category> categories;
    private Context context;
    private CategoryClickListener listener;
    /**
     * -1 means no row is selected; onBindViewHolder checks the radio only on the row whose
     * position equals this value.
     */
    private int selectedPosition = -1;
    /**
     * Index of the row treated as the current place in selection mode. At -1 it matches no
     * position, so only position 0 (hereIndex + 1) hides its radio layout.
     */
    private int hereIndex = -1;

    public void setHereIndex(int hereIndex) {
        this.hereIndex = hereIndex;
    }

    public CategoryAdapter2(Context context, ArrayList<Category> categories, CategoryClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.categories = categories;
    }

    /**
     * Defaults to false, so until setSelectionMode(true) is called every row hides the radio
     * layout and no radio gets a click listener.
     */
    private boolean selectionMode;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position, and onCreateViewHolder, which ignores the type, runs
        // for each new position.
        return position;
    }

    @Override
    public void onClick(View view) {
        // The tag is the adapter position written in onBindViewHolder; the listener also gets the
        // tapped view, so it can tell the radio, image, more icon and row apart.
        int position = (int) view.getTag();
        if (listener != null) {
            listener.onItemClick(position, view);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getHereIndex() {
        return hereIndex;
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, int position) {
        Category category = categories.get(position);
        if (selectionMode) {
            // In selection mode the row at hereIndex and the row after it hide the radio layout;
            // for example, with hereIndex 3, rows 3 and 4 hide it and all others show it.
            if (hereIndex == position || hereIndex + 1 == position) {
                // Row 0 collapses the layout with GONE, while later rows keep its space with
                // INVISIBLE.
                if (position == 0) {
                    holder.hereLayout.setVisibility(View.GONE);
                } else {
                    holder.hereLayout.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.hereLayout.setVisibility(View.VISIBLE);
            }
            holder.hereRadio.setTag(position);
            holder.hereRadio.setOnClickListener(this);
        } else {
            if (position == 0) {
                holder.hereLayout.setVisibility(View.GONE);
            } else {
                holder.hereLayout.setVisibility(View.INVISIBLE);
            }
        }


        boolean isActive = category.isActive();
        if (isActive) {
            if (selectionMode) {
                // An active category is dimmed to 0.3 only when it is the hereIndex row in
                // selection mode; an inactive category is dimmed in both modes.
                if (position == hereIndex) {
                    holder.cardLayout.setAlpha(0.3f);
                } else {
                    holder.cardLayout.setAlpha(1.0f);
                }

            } else {
                holder.cardLayout.setAlpha(1.0f);
            }

        } else {
            holder.cardLayout.setAlpha(0.3f);
        }

        if (selectedPosition != -1 && selectedPosition == position) {
            holder.hereRadio.setChecked(true);
        } else {
            holder.hereRadio.setChecked(false);
        }

        ImageLoader.loadImageWithUploadState(context, holder.photo, category.getPhoto(), category);

        holder.nameText.setText(category.getName());
        holder.childrenText.setText(String.valueOf(category.getChildrenCounts()));

        // A null type falls through to white, and "scoreCategory" and "daysCategory" are the only
        // types with their own colour. backgroundCard is looked up by the same id as cardLayout,
        // so this colour and the alpha above land on the same card.
        if (category.getCategoryType() != null && category.getCategoryType().equals("scoreCategory")) {
            holder.backgroundCard.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
        } else if (category.getCategoryType() != null && category.getCategoryType().equals("daysCategory")) {
            holder.backgroundCard.setBackgroundColor(context.getResources().getColor(R.color.colorSnackbarErrorBg));
        } else {
            holder.backgroundCard.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Tags are rewritten on every bind so that a clicked view reports the position it
        // currently shows.
        holder.imageCard.setTag(position);
        holder.parentLayout.setTag(position);
        holder.moreIcon.setTag(position);

        holder.parentLayout.setOnClickListener(this);
        holder.moreIcon.setOnClickListener(this);
        holder.imageCard.setOnClickListener(this);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_category_new, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public interface CategoryClickListener {
        void onItemClick(int position, View v);

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        //declare item objects
        public CardView cardLayout;
        public TextView nameText;
        public TextView childrenText;
        private ImageView rightIcon;
        private ImageView moreIcon;
        private LinearLayout hereLayout;
        private RadioButton hereRadio;
        private TextView hereText;
        private CardView backgroundCard;
        private CardView imageCard;
        private SimpleDraweeView photo;
        private RelativeLayout parentLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            cardLayout = (CardView) itemView.findViewById(R.id.itemListCategory_layout);
            nameText = (TextView) itemView.findViewById(R.id.itemListCategory_name);
            childrenText = (TextView) itemView.findViewById(R.id.row_menu_tvChildren);

            rightIcon = (ImageView) itemView.findViewById(R.id.itemListCategory_rightIcon);
            moreIcon = (ImageView) itemView.findViewById(R.id.itemListCategory_moreIcon);
            hereLayout = (LinearLayout) itemView.findViewById(R.id.itemListCategory_hereLayout);
            hereRadio = (RadioButton) itemView.findViewById(R.id.itemListCategory_hereRadio);
            hereText = (TextView) itemView.findViewById(R.id.itemListCategory_hereText);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.itemListCategory_rlParent);
            backgroundCard = (CardView) itemView.findViewById(R.id.itemListCategory_layout);
            imageCard = (CardView) itemView.findViewById(R.id.itemListCategory_cvImage);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.itemListCategory_ivPhoto);

        }
    }


}
