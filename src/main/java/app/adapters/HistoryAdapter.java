/*
 * Renders a list of notification history rows, where each model's own view type selects either a
 * full history card (0) or a progress row (1). Binding a card fills table, admin, customer and
 * formatted time, colors the admin name green when it matches the name read from preferences at
 * construction, and picks icons and backgrounds from the notification type and area. The card's
 * customer button carries its row position as a tag, and the shared onClick hands that position to
 * the supplied listener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.NotificationModel;

import java.util.Date;
import java.util.List;

import androidx.core.content.ContextCompat;
import app.util.AreaColors;
import app.util.AppPreferences;
import app.util.ColorMapper;
import app.util.DateFormatter;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> implements View.OnClickListener {


    private Context context;
    private List<NotificationModel> items;
    private HistoryClickListener listener;
    /**
     * Read once when the adapter is built, so a later change to the stored name is not seen until
     * a new adapter is created; rows whose admin name equals it are drawn in green.
     */
    private String fullName;


    public interface HistoryClickListener {
        void onItemClick(int position, View v);
    }

    public HistoryAdapter(Context mContext, List<NotificationModel> items, HistoryClickListener mListener) {
        this.context = mContext;
        this.items = items;
        this.listener = mListener;
        this.fullName = AppPreferences.getInstance().getValue("fullName", "");

    }

    /**
     * Parses the stored timestamp, then formats the same string again: a time on the current day
     * becomes e.g. "Today, 2:05 PM", and any other day gets day and short month before the time. A
     * null parse result or any exception leaves the empty string, so the date view is blanked
     * rather than the bind failing.
     */
    private String formatDateTime(String dateStr) {
        String result = "";
        Date date;
        try {
            date = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", dateStr);
            if (date != null) {
                if (DateUtils.isToday(date.getTime())) {
                    result = "Today, " + DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "h:mm a", dateStr);
                } else {
                    result = DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM, h:mm a", dateStr);
                }
            }
        } catch (Exception ignored) {

        }

        return result;
    }

    private void setAreaBackground(RelativeLayout layout, int area, String type) {
        if (TextUtils.isEmpty(type) || type.equals("waiter")) {
            // Untyped and waiter rows get the area's default background
            if (area == 1) {
                layout.setBackgroundColor(Color.WHITE);
            } else {
                // The cast requires the default background for this area to be a layer drawable;
                // any other drawable type throws ClassCastException here.
                LayerDrawable myDrawable = (LayerDrawable) context.getResources().getDrawable(AreaColors.getDefaultBackground(area));
                layout.setBackground(myDrawable);
            }
        } else {
            layout.setBackgroundResource(AreaColors.getAreaBackground(area, type));
        }
    }

    /**
     * Every view state is set on each call, including cleared states, because a recycled holder
     * may have shown a different notification before.
     */
    private void bindHistoryRow(HistoryViewHolder historyHolder, int position) {
        NotificationModel item = items.get(position);

        historyHolder.numberText.setText(item.getTableName());
        historyHolder.adminNameText.setText(item.getAdminName());
        historyHolder.customerNameText.setText(item.getShabName());
        historyHolder.dateText.setText(formatDateTime(item.getDateTime()));

        if (item.getAdminName().equals(fullName)) {
            historyHolder.adminNameText.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            historyHolder.adminNameText.setTextColor(ContextCompat.getColor(context, R.color.light_grey));
        }

        // The separate score icon is always hidden; a high score is shown instead as a star drawn
        // at the end of the customer name.
        historyHolder.customerScoreIcon.setVisibility(View.GONE);


        // A score of 25 or more adds the star, e.g. 25 shows it and 24 clears it; the else branch
        // keeps a recycled row from keeping a star from an earlier item.
        if (item.getShabScore() >= 25)
            historyHolder.customerNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_icon, 0);
        else
            historyHolder.customerNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        historyHolder.numberActionLayout.setBackgroundResource(ColorMapper.getColorForType(item.getType()));
        historyHolder.handIcon.setVisibility(View.VISIBLE);
        // Putting the literal first keeps a null type from throwing; null or any unlisted type
        // falls to the final branch with a black number and the done-all icon.
        if ("waiter".equals(item.getType())) {
            historyHolder.handIcon.setImageResource(R.drawable.ic_hand);
            historyHolder.numberText.setTextColor(ContextCompat.getColor(context, R.color.black));

        } else if ("reset".equals(item.getType())) {
            historyHolder.numberText.setTextColor(ContextCompat.getColor(context, R.color.green));
            historyHolder.handIcon.setImageResource(R.drawable.done_all_icon);
        } else {
            historyHolder.numberText.setTextColor(ContextCompat.getColor(context, R.color.black));
            historyHolder.handIcon.setImageResource(R.drawable.done_all_icon);
        }

        setAreaBackground(historyHolder.rootLayout, item.getArea(), item.getType());

        // Tagging the button with the adapter position is what lets onClick report which row was
        // tapped.
        historyHolder.customerButton.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing list or a null entry counts as type 0, the full history card.
        if (items != null) {
            NotificationModel object = items.get(position);
            if (object != null) {
                return object.getViewType();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {

        int position;
        // Views without a position tag are ignored, and nothing happens when no listener was
        // supplied.
        if (v.getTag() != null) {
            position = (int) v.getTag();
            if (listener != null)
                listener.onItemClick(position, v);
        }

    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int i) {
        NotificationModel item = items.get(i);
        // The type is read from the model again, matching getItemViewType; type 1 rows are
        // progress placeholders with no data to bind, and any other value throws because only 0
        // and 1 get a layout.
        switch (item.getViewType()) {
            case 0:
                bindHistoryRow(holder, i);
                break;
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unrecognized item type: " + item.getViewType());
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only types 0 and 1 get a layout; for any other type the holder stays null.
        HistoryViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_cardview_history_new, viewGroup, false);
                viewHolder = new HistoryViewHolder(layoutView);
                break;
            case 1:
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_progress, viewGroup, false);
                viewHolder = new HistoryViewHolder(v);
                break;
        }
        return viewHolder;
    }


    /**
     * Both layouts use this holder; lookups for ids the inflated layout lacks return null, so some
     * fields can be null in a progress row.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView numberText;
        private TextView adminNameText;
        private TextView customerNameText;
        private ImageView customerScoreIcon;
        private AppCompatImageView handIcon;
        private TextView dateText;
        private Button customerButton;
        private RelativeLayout numberActionLayout;
        private RelativeLayout rootLayout;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.historyItemList_rootLayout);
            numberActionLayout = itemView.findViewById(R.id.historyItemList_numberActionLayout);
            numberText = itemView.findViewById(R.id.historyItemList_numberText);
            handIcon = itemView.findViewById(R.id.historyItemList_hand);
            customerNameText = itemView.findViewById(R.id.historyItemList_costumerName);
            customerScoreIcon = itemView.findViewById(R.id.historyItemList_costumerScore);
            dateText = itemView.findViewById(R.id.historyItemList_date);
            adminNameText = itemView.findViewById(R.id.historyItemList_adminName);
            customerButton = itemView.findViewById(R.id.historyItemList_costumerButton);

            // The listener is attached only when the button was found, so a layout without it does
            // not throw.
            if (customerButton != null) {
                customerButton.setOnClickListener(HistoryAdapter.this::onClick);
            }
        }

    }
}
