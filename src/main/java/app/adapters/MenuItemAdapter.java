/*
 * Renders menu rows that show a name, details, a formatted price, a currency and up to four
 * photos, mixed with sub-item rows and category headers. The currency symbol is read from
 * AppPreferences once in the constructor, so a later change only shows up in a new adapter.
 * getItemViewType reads the row kind from the model, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder back using the same number, so an item's view type
 * must not change between those calls. Header rows have no click handling.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPreferences;
import app.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.MenuItemModel;
import com.jalriza.shabrest.model.response.PhotoModel;
import androidx.core.content.ContextCompat;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over one flat list that mixes three row kinds, chosen by MenuItemModel.getViewType(): 0 is a
 * full item, 2 a sub-item and 1 a category header. The adapter itself is the click listener for
 * every tappable view, and it reports the row position stored in that view's tag.
 */
public class MenuItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private List<MenuItemModel> items;
    private Context context;
    private OnItemClickListener listener;
    /**
     * The fixed US locale gives comma grouping and a dot decimal point on every device; e.g.
     * 1234.5 formats as "1,234.5".
     */
    private NumberFormat priceFormat;
    /**
     * This stays empty when the preference is missing or empty, so the currency view shows blank
     * text.
     */
    private String currency = "";
    private boolean showExtraImages;

    public MenuItemAdapter(
            Context context,
            List<MenuItemModel> list,
            boolean showExtraImages,
            OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.items = list;
        this.showExtraImages = showExtraImages;
        priceFormat = NumberFormat.getNumberInstance(Locale.US);
        String currencySymbol =
                AppPreferences.getInstance().get("currencySymbol");
        currency = TextUtils.isEmpty(currencySymbol) ? "" : currencySymbol;
    }

    /**
     * Holders are recycled, so each branch below sets both states (visible or gone, text or
     * prompt, photo or placeholder) and no value leaks from the previous row.
     */
    private void bindItem(ItemViewHolder holder, int position, MenuItemModel menuItem) {
        holder.name.setText(menuItem.getName());
        if (showExtraImages) {
            holder.extraImages.setVisibility(View.VISIBLE);
        } else {
            holder.extraImages.setVisibility(View.GONE);
        }

        // When there are no details, a red add_details prompt takes their place.
        if (!TextUtils.isEmpty(menuItem.getDetails())) {
            holder.details.setText(menuItem.getDetails());
            holder.details.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
        } else {
            holder.details.setText(context.getResources().getString(R.string.add_details));
            holder.details.setTextColor(ContextCompat.getColor(context, R.color.closed_red));
        }

        // Zero and negative prices show the literal "0.0" instead of a formatted value; e.g. -5
        // shows "0.0" and 12 shows "12".
        if (menuItem.getPrice() > 0) {
            String priceF = priceFormat.format(menuItem.getPrice());
            holder.price.setText(priceF);
        } else {
            holder.price.setText("0.0");
        }
        holder.currency.setText(currency);

        // With no name, the main image and the more icon are hidden; INVISIBLE keeps their space
        // in the layout.
        if (!TextUtils.isEmpty(menuItem.getName())) {
            holder.image.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
            holder.moreIcon.setVisibility(View.INVISIBLE);
        }

        ImageLoader.loadImageWithUploadState(context, holder.image, menuItem.getPhoto(), menuItem);
        // Slots image2 to image4 map to morePhoto indexes 0 to 2, and a short list or a null entry
        // puts the placeholder in that slot; e.g. two extra photos fill image2 and image3 and
        // leave image4 as the placeholder. Entries are cast to PhotoModel.
        if (menuItem.getMorePhoto() != null) {
            if (menuItem.getMorePhoto().size() >= 1 && menuItem.getMorePhoto().get(0) != null) {
                ImageLoader.loadImageWithUploadState(
                        context, holder.image2, ((PhotoModel) menuItem.getMorePhoto().get(0)).getPhoto(), menuItem);
            } else {
                holder.image2.setImageResource(R.drawable.placeholder);
            }
            if (menuItem.getMorePhoto().size() >= 2 && menuItem.getMorePhoto().get(1) != null) {
                ImageLoader.loadImageWithUploadState(
                        context, holder.image3, ((PhotoModel) menuItem.getMorePhoto().get(1)).getPhoto(), menuItem);
            } else {
                holder.image3.setImageResource(R.drawable.placeholder);
            }
            if (menuItem.getMorePhoto().size() >= 3 && menuItem.getMorePhoto().get(2) != null) {
                ImageLoader.loadImageWithUploadState(
                        context, holder.image4, ((PhotoModel) menuItem.getMorePhoto().get(2)).getPhoto(), menuItem);
            } else {
                holder.image4.setImageResource(R.drawable.placeholder);
            }
        } else {
            holder.image2.setImageResource(R.drawable.placeholder);
            holder.image3.setImageResource(R.drawable.placeholder);
            holder.image4.setImageResource(R.drawable.placeholder);
        }

        ImageLoader.showImage(holder.vegIcon, menuItem.getVegIcon());
        ImageLoader.showImage(holder.pepperIcon, menuItem.getPepperIcon());

        // Inactive items are dimmed to 30% opacity, but their views are still tagged and
        // clickable.
        if (menuItem.isActive()) {
            holder.mainLayout.setAlpha(1.0f);
        } else {
            holder.mainLayout.setAlpha(0.3f);
        }

        // Every view that has this adapter as its click listener needs the position tag, because
        // onClick unboxes the tag and an untagged view would fail there.
        holder.price.setTag(position);
        holder.moreIcon.setTag(position);
        holder.imageCard.setTag(position);
        holder.name.setTag(position);
        holder.details.setTag(position);
        holder.image2.setTag(position);
        holder.image3.setTag(position);
        holder.image4.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot rather than the item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder gives any value other than 0 or 2 the header layout, but
        // onBindViewHolder only fills the header name for 1.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuItemModel item = items.get(position);
        // The cast depends on the holder having been created for the same view type that
        // getItemViewType returned for this position.
        if (item.getViewType() == 0) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            bindItem(itemHolder, position, item);
        } else if (item.getViewType() == 2) {
            SubItemViewHolder subItemHolder = (SubItemViewHolder) holder;
            // Names longer than 30 characters get 12dp text and shorter ones get 18dp, so a
            // 31-character name uses the smaller size. getDimension returns pixels, hence
            // COMPLEX_UNIT_PX.
            if (item.getName().length() > 30) {
                subItemHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_12dp));
            } else {
                subItemHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_18dp));
            }
            subItemHolder.label.setText(item.getName());
            subItemHolder.moreButton.setTag(position);
            // The more button's listener is set on each bind, while the label's listener is set
            // once in the holder.
            subItemHolder.moreButton.setOnClickListener(this);
            if (item.isActive()) {
                subItemHolder.itemView.setAlpha(1.0f);
            } else {
                subItemHolder.itemView.setAlpha(0.3f);
            }
            subItemHolder.label.setTag(position);
        } else if (item.getViewType() == 1) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            categoryHolder.categoryName.setText(item.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.itemlist_vertical3_menu_new, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == 2) {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.itemlist_sub_item, parent, false);
            return new SubItemViewHolder(view);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.itemlist_items_category, parent, false);
            return new CategoryViewHolder(view);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed before the null-listener check, so every view that has this listener
        // must carry an Integer tag.
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onItemClick(position, v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mainLayout;
        private TextView name, details, price, currency;
        private SimpleDraweeView image, vegIcon, pepperIcon, image2, image3, image4;
        private ImageView moreIcon;
        private CardView imageCard;
        private View extraImages;

        public ItemViewHolder(View view) {
            super(view);
            mainLayout = (RelativeLayout) view.findViewById(R.id.vertical3Menu_mainLayout);
            name = (TextView) view.findViewById(R.id.vertical3Menu_item_name);
            details = (TextView) view.findViewById(R.id.vertical3Menu_item_details);
            image = (SimpleDraweeView) view.findViewById(R.id.vertical3Menu_item_image);
            moreIcon = (ImageView) view.findViewById(R.id.vertical3Menu_item_moreIcon);
            price = (TextView) view.findViewById(R.id.vertical3Menu_item_price);
            currency = (TextView) view.findViewById(R.id.vertical3Menu_item_currency);
            vegIcon = view.findViewById(R.id.row_item_vertical_iconVeg);
            pepperIcon = view.findViewById(R.id.row_item_vertical_iconPepper);
            imageCard = view.findViewById(R.id.vertical3Menu_item_cvImage);
            extraImages = view.findViewById(R.id.vertical3Menu_item_extra_images);
            image2 = view.findViewById(R.id.vertical3Menu_item_image2);
            image3 = view.findViewById(R.id.vertical3Menu_item_image3);
            image4 = view.findViewById(R.id.vertical3Menu_item_image4);
            // All eight views share one listener; the receiver can tell them apart by the view
            // passed along with the position.
            price.setOnClickListener(MenuItemAdapter.this);
            moreIcon.setOnClickListener(MenuItemAdapter.this);
            imageCard.setOnClickListener(MenuItemAdapter.this);
            image2.setOnClickListener(MenuItemAdapter.this);
            image3.setOnClickListener(MenuItemAdapter.this);
            image4.setOnClickListener(MenuItemAdapter.this);
            name.setOnClickListener(MenuItemAdapter.this);
            details.setOnClickListener(MenuItemAdapter.this);
        }
    }

    public class SubItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView moreButton;
        private TextView label;

        SubItemViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.itemlist_sub_item_tvName);
            moreButton = view.findViewById(R.id.itemlist_sub_item_ivMore);
            label.setOnClickListener(MenuItemAdapter.this);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;

        CategoryViewHolder(View view) {
            super(view);
            categoryName = view.findViewById(R.id.itemlist_items_category_tvCategoryName);
        }
    }
}
