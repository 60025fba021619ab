/*
 * Feeds a ListView with the OrderItems of one order group, showing each item's name, note and
 * price, with the price prefixed by a currency symbol read from AppPreferences. Deleted items are
 * struck through in grey. The delete button appears only when the item is not deleted, the status
 * is neither "Delivered" nor "Cancelled", and AppPreferences reports a delivery manager. Clicks on
 * a row or its delete button go to this adapter, which passes the group position given at
 * construction and the row position stored in the view's tag to an ItemActionListener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.util.AppPreferences;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.entity.store.OrderItem;

import java.util.List;

public class DeliveryItemAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<OrderItem> items;
    /**
     * Stays empty when no symbol is stored, so a price of 12.5 then shows as " 12.5" with a
     * leading space, rather than, say, "€ 12.5".
     */
    private String currencySymbol = "";
    /**
     * Not used for display; onClick hands it back so the listener knows which group the row
     * belongs to.
     */
    private int groupPosition;
    private String status;

    private ItemActionListener listener;
    /**
     * Read once in the constructor, so a later change in preferences only applies to a newly
     * created adapter.
     */
    private final boolean canEdit;


    public DeliveryItemAdapter(Context context,int groupPosition,String status, List<OrderItem> items, ItemActionListener listener) {
        this.groupPosition = groupPosition;
        this.context = context;
        this.items = items;
        this.status=status;
        this.listener = listener;

        String current = AppPreferences.getInstance().get("currencySymbol");
        if (!TextUtils.isEmpty(current))
            currencySymbol = current;

        canEdit = AppPreferences.getInstance().isDeliveryManager();
    }
    /*
     * for avoiding from null string
     * */
    private void setTextOrEmpty(TextView textView, String text) {
        // A missing view is skipped, and a null or empty text becomes "".
        if (textView == null)
            return;
        if (TextUtils.isEmpty(text))
            textView.setText("");
        else
            textView.setText(text);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder itemViewHolder;
        // A new row is inflated, and its views are looked up and given click listeners once; a
        // recycled row reuses the holder stored in its tag.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_delivery_item_details, parent, false);


            itemViewHolder = new ItemViewHolder();

            itemViewHolder.title = convertView.findViewById(R.id.row_delivery_item_details_tvTitle);
            itemViewHolder.subTitle = convertView.findViewById(R.id.row_delivery_item_details_tvSubTitle);
            itemViewHolder.deleteButton = convertView.findViewById(R.id.row_delivery_item_details_ivDelete);
            itemViewHolder.price = convertView.findViewById(R.id.row_delivery_item_details_tvPrice);

           

            itemViewHolder.itemLayout = convertView.findViewById(R.id.row_delivery_item_details_rlItem);


            itemViewHolder.deleteButton.setOnClickListener(this);
            itemViewHolder.itemLayout.setOnClickListener(this);


            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        // Reset on every call because a recycled row may previously have shown another position.
        itemViewHolder.deleteButton.setTag(position);
        itemViewHolder.itemLayout.setTag(position);


        OrderItem item = items.get(position);

        // The note line is collapsed when the item has no note.
        if (TextUtils.isEmpty(item.getFullNote())) {
            itemViewHolder.subTitle.setVisibility(View.GONE);
        } else {
            itemViewHolder.subTitle.setVisibility(View.VISIBLE);
        }

        setTextOrEmpty(itemViewHolder.subTitle, item.getFullNote());
        setTextOrEmpty(itemViewHolder.title, item.getName());
        setTextOrEmpty(itemViewHolder.price, currencySymbol + " " + item.getFullPrice());
        // Both branches set flags and colours on every field because a recycled row keeps the
        // styling of the item it showed before. The price and note take the title's current paint
        // flags with strike-through added or removed.
        if (item.isDeleted()) {
            itemViewHolder.deleteButton.setVisibility(View.INVISIBLE);
            itemViewHolder.title.setPaintFlags(itemViewHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.title.setTextColor(ContextCompat.getColor(context,R.color.light_grey));
            itemViewHolder.price.setPaintFlags(itemViewHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.price.setTextColor(ContextCompat.getColor(context,R.color.light_grey));
            itemViewHolder.subTitle.setPaintFlags(itemViewHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            itemViewHolder.subTitle.setTextColor(ContextCompat.getColor(context,R.color.light_grey));
        } else {
            itemViewHolder.deleteButton.setVisibility(View.VISIBLE);
            itemViewHolder.price.setPaintFlags(itemViewHolder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            itemViewHolder.price.setTextColor(ContextCompat.getColor(context,R.color.black));
            itemViewHolder.title.setPaintFlags(itemViewHolder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            itemViewHolder.title.setTextColor(ContextCompat.getColor(context,R.color.black));
            itemViewHolder.subTitle.setPaintFlags(itemViewHolder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            itemViewHolder.subTitle.setTextColor(ContextCompat.getColor(context,R.color.workout_blue));
        }
        // This check runs last and decides the delete button's final visibility over the value set
        // above. A null status equals neither string, so it does not hide the button by itself.
        if(!"Delivered".equals(status) && !"Cancelled".equals(status) && !item.isDeleted() && canEdit ) {
            itemViewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else{
            itemViewHolder.deleteButton.setVisibility(View.INVISIBLE);

        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position written in getView.
        int rowPosition = (int) v.getTag();
        if (listener != null) {
           listener.onRowActionClick(groupPosition,rowPosition,v);
        }
    }

    private class ItemViewHolder {

        AppCompatTextView title;
        AppCompatTextView subTitle;
        AppCompatTextView price;
        AppCompatImageView deleteButton;
        RelativeLayout itemLayout;

    }

    public interface ItemActionListener {
        void onRowActionClick(int groupPosition, int rowPosition, View view);
    }
}
