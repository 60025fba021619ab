/*
 * Shows a bill as a list of rows whose layout depends on each OrderItem's own view type: items,
 * totals, value rows and plain rows. The constructor reads the user's role and the currency symbol
 * from AppPreferences once, so later changes to either are not picked up by an existing adapter.
 * onBindViewHolder stores the row position as a tag on the clickable views. The single onClick
 * handler reads that tag back and forwards the position and the tapped view to
 * BillItemClickListener, which can tell the delete icon from the row by the view.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPreferences;
import com.jalriza.shabrest.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class BillItemAdapter extends RecyclerView.Adapter<BillItemAdapter.BillItemViewHolder> implements View.OnClickListener {
    private Context context;
    private List<com.jalriza.shabrest.model.response.OrderItem> bills;
    private BillItemClickListener listener;
    private DecimalFormat decimalFormat;
    /**
     * Empty string when the preference is missing or empty, so prices then render with a leading
     * space, e.g. " 12.50".
     */
    private final String currencySymbol;
    /**
     * Delete icons are offered only to owners and supervisors; evaluated once at construction.
     */
    private boolean showDeleteIcons;

    public BillItemAdapter(Context context, List<com.jalriza.shabrest.model.response.OrderItem> bills, BillItemClickListener listener) {
        this.context = context;
        this.bills = bills;
        this.listener = listener;
        decimalFormat = new DecimalFormat("#.##");

        this.showDeleteIcons = AppPreferences.getInstance().isOwner() ||
                AppPreferences.getInstance().isSupervisor();

        String symbol = AppPreferences.getInstance().get("currencySymbol");
        currencySymbol = TextUtils.isEmpty(symbol) ? "" : symbol;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder bound for one
     * row at a different position; every row is inflated separately.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag is an Integer set in onBindViewHolder; all three clickable views get one before
        // they can be tapped.
        final int position = (int) v.getTag();
        if (listener != null) {
            listener.onBillItemClick(position, v);
        }
    }

    @Override
    public void onBindViewHolder(BillItemViewHolder holder, final int position) {
        com.jalriza.shabrest.model.response.OrderItem item = bills.get(position);
        // Locale.US forces a dot as the decimal separator and two decimals, e.g. 12.5 becomes
        // "12.50".
        String price = String.format(Locale.US, "%.2f", item.getPrice());
        String total;
        // Reset on every bind because only the plain-row branch hides the divider.
        holder.lineView.setVisibility(View.VISIBLE);
        // view types: 0 = item, 1 = total, 2 = discount/value row, 3 = plain bill row
        if (item.getViewType() == 0) {
            holder.deleteIcon.setVisibility(showDeleteIcons ? View.VISIBLE : View.INVISIBLE);
            if (item.getName() != null) {
                // Names longer than 30 characters use the smaller 10dp text so they fit; shorter
                // ones use 12dp. A null name keeps whatever size the view already has.
                if (item.getName().length() > 30) {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_10dp));
                } else {
                    holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen_12dp));
                }
            }
            holder.titleView.setText(item.getName());
            // When getDiscountOrItem() is 1 the amount is shown as a deduction, e.g. symbol "$"
            // and price 3.5 give "-$ 3.50".
            holder.priceView.setText(item.getDiscountOrItem() == 1 ? "-" + String.format("%s %s", currencySymbol, price) : String.format("%s %s", currencySymbol, price));
            holder.priceView.setTypeface(item.isNeedValueBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (!TextUtils.isEmpty(item.getNote())) {
                holder.noteIcon.setVisibility(View.VISIBLE);
                holder.noteIcon.setImageResource(R.drawable.note_icon_black);
            } else {
                holder.noteIcon.setVisibility(View.INVISIBLE);
            }
            holder.titleView.setTypeface(Typeface.DEFAULT);
        } else if (item.getViewType() == 1) {
            holder.titleView.setText(item.getName());
            holder.deleteIcon.setVisibility(View.INVISIBLE);

            total = String.format(Locale.US, "%.2f", item.getIndividualTotal());
            holder.priceView.setText(String.format("%s %s", currencySymbol, total));
            holder.priceView.setTypeface(Typeface.DEFAULT_BOLD);
            // A score of 25 or more shows a star in place of the note icon; e.g. 24 hides it and
            // 25 shows it.
            if (item.getShabScore() >= 25) {
                holder.noteIcon.setVisibility(View.VISIBLE);
                holder.noteIcon.setImageResource(R.drawable.star_icon_black);
            } else {
                holder.noteIcon.setVisibility(View.INVISIBLE);
            }
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (item.getViewType() == 2) {
            holder.titleView.setText(item.getName());
            // Unlike item rows, value rows need both the role flag and the item's own
            // isNeedDelete() before the delete icon appears.
            holder.deleteIcon.setVisibility(showDeleteIcons && item.isNeedDelete() ? View.VISIBLE : View.INVISIBLE);
            holder.priceView.setText(item.getDiscountOrItem() == 1 ? "-" + String.format("%s %s", currencySymbol, price) : String.format("%s %s", currencySymbol, price));
            holder.noteIcon.setVisibility(View.INVISIBLE);
            holder.priceView.setTypeface(item.isNeedValueBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.titleView.setTypeface(item.isNeedLabelBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        } else if (item.getViewType() == 3) {
            holder.titleView.setText(item.getName());
            holder.titleView.setTypeface(item.isNeedLabelBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            holder.priceView.setTypeface(item.isNeedValueBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Plain rows never get the minus sign, even when getDiscountOrItem() is 1.
            holder.priceView.setText(String.format("%s %s", currencySymbol, price));
            // Only plain rows hide the divider; the other row types show it.
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        }

        holder.deleteIcon.setTag(position);

        holder.mainLayout.setClickable(true);
        holder.mainLayout.setTag(position);

        // The title only reacts to taps when the item carries a note; otherwise taps fall through
        // to the row layout.
        if (!TextUtils.isEmpty(item.getNote())) {
            holder.titleView.setTag(position);
            holder.titleView.setClickable(true);
        } else {
            holder.titleView.setClickable(false);
        }
    }

    @Override
    public BillItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.itemlist_bill_item_new, parent, false);

        return new BillItemViewHolder(v);
    }

    /**
     * Receives the bound position and the tapped view: the delete icon, the row layout or the
     * title.
     */
    public interface BillItemClickListener {
        void onBillItemClick(int position, View view);
    }

    /**
     * Only the delete icon, row layout and title are wired to the adapter's click handler; the
     * other looked-up views are not touched by the adapter's own binding.
     */
    public class BillItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private TextView titleView;
        private AppCompatImageView noteIcon;
        private Button titleNoteButton;
        private ImageView newOrderIcon;
        private TextView orderNumberView;
        private TextView priceView;
        private ImageView lineView;
        private RelativeLayout newOrderLayout;
        private ImageView deleteIcon;

        public BillItemViewHolder(View itemView) {
            super(itemView);

            mainLayout = (RelativeLayout) itemView.findViewById(R.id.billItem_mainLayout);
            titleView = (TextView) itemView.findViewById(R.id.billItem_title);
            noteIcon = (AppCompatImageView) itemView.findViewById(R.id.billItem_noteIcon);
            titleNoteButton = (Button) itemView.findViewById(R.id.billItem_titleNoteButton);
            newOrderIcon = (ImageView) itemView.findViewById(R.id.billItem_newOrderIcon);
            orderNumberView = (TextView) itemView.findViewById(R.id.billItem_orderNumber);
            priceView = (TextView) itemView.findViewById(R.id.billItem_price);
            lineView = (ImageView) itemView.findViewById(R.id.billItem_line);
            newOrderLayout = (RelativeLayout) itemView.findViewById(R.id.billItem_newOrder_layout);
            deleteIcon = (ImageView) itemView.findViewById(R.id.billItem_delete_icon);

            deleteIcon.setOnClickListener(BillItemAdapter.this);
            mainLayout.setOnClickListener(BillItemAdapter.this);
            titleView.setOnClickListener(BillItemAdapter.this);
        }
    }
}
