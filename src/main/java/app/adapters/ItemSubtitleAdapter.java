/*
 * Shows a menu list in which each entry is either an editable item card or a plain subtitle
 * header, chosen by the model's view type and drawn from one layout whose two halves are toggled
 * by visibility. Typing in a card's name, details or price field writes straight back into the
 * shared model list through a per-row text watcher, which then calls onItemChanged. Icon, radio
 * and more-icon taps carry their row position as a tag and reach onItemClick through the adapter's
 * single onClick. Callers set selection mode and the selected and checked positions, which take
 * effect on the next bind.
 */
package app.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.MenuItemModel;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ImageLoader;

public class ItemSubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * onItemClick receives the tapped view so the caller can tell which control was pressed;
     * onItemChanged signals that a model in the list was edited in place.
     */
    public interface ItemActionListener {
        void onItemClick(int position, View v);
        void onItemChanged();
    }

    private List<MenuItemModel> items;
    private ItemActionListener listener;
    private Context context;
    /**
     * Decides what the sub-category slot shows: "scoreCategory" shows the working score,
     * "daysCategory" the working day, anything else the sub-category text.
     */
    private String category = "";
    private int selectedPosition=999;
    /**
     * -1 means no row's radio button is checked.
     */
    private int checkedPosition=-1;

    /**
     * Loaded once at construction; an unset symbol becomes the empty string.
     */
    private String currencySymbol;
    private boolean selectionMode =false;
    /**
     * True for the delivery type; when false the sub-category slot is shown only in the score and
     * days categories.
     */
    private boolean showSubCategory;

    public ItemSubtitleAdapter(Context mContext, List<MenuItemModel> data, ItemActionListener mListener,String category) {
        this.items = data;
        this.listener = mListener;
        this.category = category;

        this.context = mContext;
        String currencySymbolSaved = AppPreferences.getInstance().get("currencySymbol");
        currencySymbol = !TextUtils.isEmpty(currencySymbolSaved) ? currencySymbolSaved : "";
        showSubCategory = AppPreferences.getInstance().isDeliveryType();
    }

    /**
     * Changing this or the other positions does not redraw rows by itself; the caller must notify
     * the adapter so onBindViewHolder runs again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * Ids follow positions, so an item that moves in the list gets a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every position is its own view type, so a holder is only reused for the same position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ItemSubtitleViewHolder itemHolder = (ItemSubtitleViewHolder) holder;
        MenuItemModel item = items.get(position);

        // For example, with selectedPosition 3, rows 3 and 4 hide their marker and every other row
        // shows it. The radio gets its click listener only in selection mode.
        if(selectionMode){
            // Rows at selectedPosition and selectedPosition+1 get a hidden marker.
            if((selectedPosition+1!=position) && (selectedPosition!=position) ) {
                itemHolder.hereLayout.setVisibility(View.VISIBLE);
            } else {
                itemHolder.hereLayout.setVisibility(View.INVISIBLE);
            }
            itemHolder.hereRadio.setTag(position);
            itemHolder.hereRadio.setOnClickListener(this);
        }else{
            itemHolder.hereLayout.setVisibility(View.INVISIBLE);
        }
        // The checked state is set on every bind so a reused row never keeps an earlier check.
        if(checkedPosition!=-1 && checkedPosition==position) {
            itemHolder.hereRadio.setChecked(true);
        }else {
            itemHolder.hereRadio.setChecked(false);
        }

        System.out.println("*****getViewType****"+item.getViewType()+"****"+category);
        if(item.getViewType()==0){


            // A working score of 0 counts as not set and shows the red score hint instead of a
            // number.
            if (category!=null && category.equals("scoreCategory")) {
                if (item.getWorkingScore() == 0) {
                    itemHolder.subCategoryText.setText("");
                    itemHolder.subCategoryText.setHint(R.string.Score);
                    itemHolder.subCategoryText.setHintTextColor(ContextCompat.getColor(context, R.color.hint_red));
                } else {
                    itemHolder.subCategoryText.setText(String.valueOf(item.getWorkingScore()));
                }
            }else if(category!=null && category.equals("daysCategory")){

                // A null or empty working day shows the red day hint.
                if(item.getWorkingDay()==null || item.getWorkingDay().equals("")){

                    itemHolder.subCategoryText.setText("");
                    itemHolder.subCategoryText.setHint(R.string.Day);
                    itemHolder.subCategoryText.setHintTextColor(ContextCompat.getColor(context, R.color.hint_red));
                }else{
                    itemHolder.subCategoryText.setText(String.valueOf(item.getWorkingDay()));
                }

            }else{
                itemHolder.subCategoryText.setText(item.getSubCategory());
                itemHolder.subCategoryText.setHintTextColor(ContextCompat.getColor(context, R.color.dark_grey));
            }
            // Only an old price above 0 is shown; otherwise the field is cleared.
            if (item.getOldPrice()>0){
                itemHolder.oldPriceText.setText(String.valueOf(item.getOldPrice()));
            }else itemHolder.oldPriceText.setText("");
            // Removing the previous watchers first keeps the setText calls below from firing them,
            // so text that came from the model is not written back or reported through
            // onItemChanged.
            itemHolder.nameEdit.removeTextChangedListener(itemHolder.nameWatcher);
            itemHolder.detailsEdit.removeTextChangedListener(itemHolder.detailsWatcher);
            itemHolder.priceEdit.removeTextChangedListener(itemHolder.priceWatcher);
            itemHolder.nameEdit.setText(item.getName());
            itemHolder.detailsEdit.setText(item.getDetails());
            // A price of 0 or less leaves the field empty instead of showing a number.
            if (item.getPrice() > 0) {
                itemHolder.priceEdit.setText(String.valueOf(item.getPrice()));
            } else itemHolder.priceEdit.setText("");
            itemHolder.currencyText.setText(currencySymbol);

            ImageLoader.showImage(itemHolder.addIcon, item.getIcon());
            ImageLoader.showImage(itemHolder.pepperIcon, item.getPepperIcon());
            ImageLoader.showImage(itemHolder.vegIcon, item.getVegIcon());

            // Black means neither a linked category id nor a customization id; green means a link
            // was just added; blue means an existing link or customization.
            if (TextUtils.isEmpty(item.getLinkedCategoryId())&&(item.getCustomizations()==null || TextUtils.isEmpty(item.getCustomizations().get_id()))) {
                itemHolder.linkIcon.setImageResource(R.drawable.ic_link_black);
            } else if(item.isLinkedCategoryJustAdded()){
                itemHolder.linkIcon.setImageResource(R.drawable.ic_link_green);
            }
            else {
                itemHolder.linkIcon.setImageResource(R.drawable.ic_link_blue);
            }

            // Show the sub category only for delivery type or for score/days categories

            if (!showSubCategory && (category == null || (!category.equals("scoreCategory") && !category.equals("daysCategory")))) {
                itemHolder.subCategoryLayout.setVisibility(View.GONE);
            } else {
                itemHolder.subCategoryLayout.setVisibility(View.VISIBLE);
            }

            // Each clickable view is tagged with its position, which onClick casts back to int, so
            // every view given this listener must carry such a tag.
            itemHolder.addIcon.setTag(position);
            itemHolder.linkIcon.setTag(position);
            itemHolder.pepperIcon.setTag(position);
            itemHolder.vegIcon.setTag(position);
            itemHolder.oldPriceText.setTag(position);
            itemHolder.subCategoryText.setTag(position);
            itemHolder.addIcon.setOnClickListener(this);
            itemHolder.linkIcon.setOnClickListener(this);
            itemHolder.pepperIcon.setOnClickListener(this);
            itemHolder.vegIcon.setOnClickListener(this);
            itemHolder.oldPriceText.setOnClickListener(this);
            itemHolder.subCategoryText.setOnClickListener(this);
            // These watchers are attached after the setText calls above, so this bind's own text
            // does not reach them. Watchers from earlier binds were removed before those calls.
            itemHolder.nameWatcher = new ItemTextWatcher(itemHolder.nameEdit, position);
            itemHolder.detailsWatcher = new ItemTextWatcher(itemHolder.detailsEdit, position);
            itemHolder.priceWatcher = new ItemTextWatcher(itemHolder.priceEdit, position);
            itemHolder.nameEdit.addTextChangedListener(itemHolder.nameWatcher);
            itemHolder.detailsEdit.addTextChangedListener(itemHolder.detailsWatcher);
            itemHolder.priceEdit.addTextChangedListener(itemHolder.priceWatcher);
            itemHolder.cardLayout.setVisibility(View.VISIBLE);
            itemHolder.subtitleLayout.setVisibility(View.GONE);
            // The card is dimmed to 30% opacity when the item is inactive, or when selection mode
            // is on and this is the selected row.
            itemHolder.cardLayout.setAlpha((item.isActive()&&!(selectionMode && position==selectedPosition)) ? 1 : 0.3f);
        }else{
            itemHolder.cardLayout.setVisibility(View.GONE);
            itemHolder.subtitleLayout.setVisibility(View.VISIBLE);
            itemHolder.subtitleLayout.setAlpha((item.isActive()&&!(selectionMode && position==selectedPosition)) ? 1 : 0.3f);

            // Set the font size according to the length
            if (item.getName().length()>30)
                itemHolder.subtitleText.setTextSize(12);

            else
                itemHolder.subtitleText.setTextSize(18);
            // For example, a 31-character name gets 12sp text while a 30-character one keeps 18sp.
            itemHolder.subtitleText.setText(item.getName());
        }

        // Both more icons are tagged and wired on every bind, because either half of the row may
        // be the visible one.
        itemHolder.moreIcon.setTag(position);
        itemHolder.subtitleMoreIcon.setTag(position);
        itemHolder.subtitleMoreIcon.setOnClickListener(this);
        itemHolder.moreIcon.setOnClickListener(this);

    }


    /**
     * Keeps the position of the bind it was created for and writes edits into items at that index;
     * it must be removed before the holder is bound again, or later text changes would still reach
     * it.
     */
    class ItemTextWatcher implements TextWatcher {

        private EditText editText;
        private int position;

        ItemTextWatcher(EditText editText, int position) {
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Leading and trailing spaces are trimmed before comparing and storing.
            String newText = s.toString().trim();
            if (editText.getId() == R.id.itemListItemSubtitle_editName) {
                // Unchanged text stops here without notifying.
                if (newText.equals(items.get(position).getName()))
                    return;
                items.get(position).setName(newText);

            } else if (editText.getId() == R.id.itemListItemSubtitle_editDetails) {
                String oldText = items.get(position).getDetails();
                // An empty edit against a null or empty stored detail is treated as no change.
                if (newText.equals(oldText) || (newText.length() == 0 && TextUtils.isEmpty(oldText)))
                    return;
                items.get(position).setDetails(newText);

            } else if (editText.getId() == R.id.itemListItemSubtitle_editPrice) {

                // Notify only when the text differs from the stored price
                if (!newText.equals(String.valueOf(items.get(position).getPrice()))){
                    // Strings are compared, so with a stored price of 12.0, typing "12" notifies
                    // while "12.0" does not.
                    listener.onItemChanged();
                }
                // Store the parsed price, falling back to 0
                if (newText.length() > 0) {
                    try {
                        items.get(position).setPrice(AppUtils.parseFloatSafe(newText));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        items.get(position).setPrice(0);
                    }
                }
                else
                    items.get(position).setPrice(0);

                // The price branch has already notified, so it returns before the shared notify
                // below.
                return;
            }
            else{
                // Fields other than name, details and price change nothing and do not notify.
                return;
            }
            // Reached only after a real change to the name or details.
            listener.onItemChanged();

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layoutView;
        // One layout serves every view type; the card and subtitle halves are switched by
        // visibility in onBindViewHolder.
        layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_itemsubtitle, viewGroup, false);
        return new ItemSubtitleViewHolder(layoutView);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        if (listener != null)
            listener.onItemClick(position, v);
    }


    public static class ItemSubtitleViewHolder extends RecyclerView.ViewHolder {

        private CardView cardLayout;
        private EditText nameEdit;
        private EditText detailsEdit;
        private EditText priceEdit;
        private TextView currencyText;
        private SimpleDraweeView addIcon;
        private SimpleDraweeView pepperIcon;
        private SimpleDraweeView vegIcon;
        private ImageView moreIcon;
        private AppCompatImageView linkIcon;
        private LinearLayout hereLayout;
        private RadioButton hereRadio;
        private LinearLayout subCategoryLayout;
        private TextView subCategoryText;
        private TextView oldPriceText;

        private RelativeLayout subtitleLayout;
        private TextView subtitleText;
        private ImageView subtitleMoreIcon;
        /**
         * Kept on the holder so the next bind can remove the exact watcher instances it added.
         */
        private ItemTextWatcher nameWatcher;
        private ItemTextWatcher detailsWatcher;
        private ItemTextWatcher priceWatcher;

        public ItemSubtitleViewHolder(View row) {
            super(row);

            cardLayout = row.findViewById(R.id.itemListItemSubtitle_layout);
            nameEdit = row.findViewById(R.id.itemListItemSubtitle_editName);
            detailsEdit = row.findViewById(R.id.itemListItemSubtitle_editDetails);
            priceEdit = row.findViewById(R.id.itemListItemSubtitle_editPrice);
            currencyText = row.findViewById(R.id.itemListItemSubtitle_currency);
            addIcon = row.findViewById(R.id.itemListItemSubtitle_addIcon);
            pepperIcon = row.findViewById(R.id.itemListItemSubtitle_pepperIcon);
            vegIcon = row.findViewById(R.id.itemListItemSubtitle_vegIcon);
            moreIcon = row.findViewById(R.id.itemListItemSubtitle_moreIcon);
            linkIcon = row.findViewById(R.id.itemListItemSubtitle_linkIcon);
            hereLayout = row.findViewById(R.id.itemListItemSubtitle_hereLayout);
            hereRadio = row.findViewById(R.id.itemListItemSubtitle_hereRadio);
            subCategoryLayout = row.findViewById(R.id.itemListItemSubtitle_llSubCategory);
            subtitleLayout = row.findViewById(R.id.itemListItemSubtitle_subtitleLayout);
            subtitleText = row.findViewById(R.id.itemListItemSubtitle_subtitle);
            subtitleMoreIcon = row.findViewById(R.id.itemListItemSubtitle_subtitleMoreIcon);
            subCategoryText= row.findViewById(R.id.itemListItemSubtitle_tvSubcategory);
            oldPriceText= row.findViewById(R.id.itemListItemSubtitle_tvOldPrice);
        }

    }

}
