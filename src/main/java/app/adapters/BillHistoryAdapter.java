/*
 * Shows a bill history list that mixes date headers, bill rows and loading rows, with each record
 * choosing its row kind through getViewType: 0 is a bill, 1 a progress spinner and 2 a date
 * header. onCreateViewHolder builds the matching holder and onBindViewHolder casts to it, so a
 * record's type must not change between creating and binding its row. Binding stores the adapter
 * position in the tag of each clickable view, and onClick passes that position and the clicked
 * view to the listener. The currency symbol is read from AppPreferences once, when the adapter is
 * built.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.AreaColors;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.BillRecord;

import java.util.List;

public class BillHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<BillRecord> items;
    /**
     * Appended after a space to every amount; a missing or empty preference becomes "", so the
     * amount then ends with a bare space.
     */
    private final String currencySymbol;
    private OnItemClickListener listener;

    public BillHistoryAdapter(Context context, List<BillRecord> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        String s = AppPreferences.getInstance().get("currencySymbol");
        this.currencySymbol = TextUtils.isEmpty(s)? "": s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null record counts as type 0, a bill row.
        if (items != null) {
            BillRecord item = items.get(position);
            if (item != null) {
                return item.getViewType();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillRecord item = items.get(position);
        // The switch uses the record's type, not the holder's, so each cast is right only while
        // the record still reports the type its holder was built for.
        switch (item.getViewType()) {
            case 0:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                bindItem(itemViewHolder, item, position);
                break;
            // A progress row has no fields to fill.
            case 1:
                // do nothing.
                break;
            case 2:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                bindHeader(headerViewHolder, item, position);
                break;
            default:
                // Any type other than 0, 1 or 2 is rejected with an exception.
                throw new IllegalArgumentException("Unrecognized item type: " + item.getViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bill_history_item, parent, false);
                return new ItemViewHolder(v);

            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_progress, parent, false);
                return new ProgressViewHolder(v);
            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_bill_history_header, parent, false);
                return new HeaderViewHolder(v);
            default:
                return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored; the clickable views get their tags while being bound.
        if (v.getTag() != null) {
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemClick(position, v);
            }
        }
    }

    private void setTextOrEmpty(TextView tv, String data) {
        // Null or empty data shows the empty_data string instead of a blank field.
        tv.setText(TextUtils.isEmpty(data) ? context.getString(R.string.empty_data) : data);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View v) {
            super(v);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView addExtra;

        HeaderViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.row_bill_history_header_tvTitle);
            addExtra = v.findViewById(R.id.row_bill_history_header_tvAddExtra);
            // Only a header's add-extra label is clickable, not the header itself.
            addExtra.setOnClickListener(BillHistoryAdapter.this);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView amount;
        private TextView tableName;
        private TextView time;
        private AppCompatImageView moreButton;
        private AppCompatImageView areaIcon;
        private RelativeLayout mainLayout;

        ItemViewHolder(View v) {
            super(v);

            amount = v.findViewById(R.id.row_bill_history_item_tvAmount);
            tableName = v.findViewById(R.id.row_bill_history_item_tvTableName);
            time = v.findViewById(R.id.row_bill_history_item_tvTime);
            moreButton = v.findViewById(R.id.row_bill_history_item_ivMore);
            areaIcon = v.findViewById(R.id.row_bill_history_item_ivArea);
            mainLayout = v.findViewById(R.id.row_bill_history_item_rlMain);

            // The menu icon and the row body both report taps; the listener gets the clicked view,
            // so it can tell the two apart.
            moreButton.setOnClickListener(BillHistoryAdapter.this);
            mainLayout.setOnClickListener(BillHistoryAdapter.this);
        }
    }

    private void bindHeader(HeaderViewHolder holder, BillRecord item, int position) {
        setTextOrEmpty(holder.title, item.getDisplayDate());
        // The header's position goes on the add-extra view, so onClick reports which date section
        // was tapped.
        holder.addExtra.setTag(position);
        boolean show = item.isShowAddExtraOption();
        // GONE rather than INVISIBLE, so a hidden option takes up no space.
        holder.addExtra.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void bindItem(ItemViewHolder holder, BillRecord item, int position) {
        // The joined string always contains at least the space, so setTextOrEmpty never falls back
        // to empty_data for the amount.
        setTextOrEmpty(holder.amount, AppUtils.formatPrice(item.getTotalAmount()) + " " + currencySymbol);
        setTextOrEmpty(holder.time, item.getDisplayDate());

        // Both branches set size, color, typeface and menu visibility, so a recycled holder
        // carries no style over from its last record. A total row gets 18dp bold blue text and a
        // menu that is INVISIBLE but still takes space; other rows get 12dp normal black text and
        // a visible menu.
        if (item.isTotalRow()) {
            holder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.dimen_18dp));
            holder.amount.setTextColor(ContextCompat.getColor(context, R.color.workout_blue2));
            holder.amount.setTypeface(null, Typeface.BOLD);
            holder.moreButton.setVisibility(View.INVISIBLE);
        } else {
            holder.amount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.dimen_12dp));
            holder.amount.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.amount.setTypeface(null, Typeface.NORMAL);
            holder.moreButton.setVisibility(View.VISIBLE);
        }

        // Only a status of exactly "active" shows at full opacity; any other status, or none, dims
        // the whole row to 20%.
        if (!TextUtils.isEmpty(item.getStatus()) && item.getStatus().equals("active")) {
            holder.mainLayout.setAlpha(1.0f);
        } else {
            holder.mainLayout.setAlpha(0.2f);
        }

             // A record with no table id but with an admin name gets an orange background and the
             // second menu icon, and areas 0 and 1 get a transparent marker while other areas get
             // their AreaColors color. Every other record gets a white background, the first menu
             // icon and its area's color.
             if(TextUtils.isEmpty(item.getTableId()) && !TextUtils.isEmpty(item.getAdminName())){
                 holder.mainLayout.setBackgroundResource(R.color.light_orange);
                 holder.moreButton.setImageResource(R.drawable.threeball_menu_vertical_icon2);
                 if(item.getArea()==1 || item.getArea()==0)
                 holder.areaIcon.setBackgroundResource(R.color.transparent);
             else
                 holder.areaIcon.setBackgroundResource(AreaColors.getAreaColor(item.getArea()));
             }else {
                 holder.mainLayout.setBackgroundResource(R.color.white);
                 holder.moreButton.setImageResource(R.drawable.threeball_menu_vertical_icon);
                 holder.areaIcon.setBackgroundResource(AreaColors.getAreaColor(item.getArea()));
             }

              // Falls back to the explanation when there is no table name; if both are empty,
              // empty_data is shown.
              if(!TextUtils.isEmpty(item.getTableName()))
                  setTextOrEmpty(holder.tableName, item.getTableName());
              else
                  setTextOrEmpty(holder.tableName, item.getExplanation());

        // These two tags are the positions that onClick reports.
        holder.moreButton.setTag(position);
        holder.mainLayout.setTag(position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
