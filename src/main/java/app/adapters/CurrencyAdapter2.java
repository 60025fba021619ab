/*
 * Feeds a ListView or spinner with currency rows using the view-holder-in-tag pattern. Inflated
 * rows get their fixed height and end padding once, and recycled rows reuse the stored holder. In
 * currency-name mode every row shows the currency name in dark grey; otherwise each row shows
 * "Country (CODE)" and the row equal to the selected currency is drawn in the primary colour.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.CurrencyItem;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public class CurrencyAdapter2 extends BaseAdapter {
    private Context context;
    private boolean useCurrencyName;
    private ArrayList<CurrencyItem> currencies;
    private CurrencyItem selectedCurrency;
    private int itemHeight;
    private int itemPadding;

    public CurrencyAdapter2(Context context, boolean useCurrencyName, ArrayList<CurrencyItem> currencies, CurrencyItem selectedCurrency) {
        this.context = context;
        this.useCurrencyName = useCurrencyName;
        this.currencies = currencies;
        this.selectedCurrency = selectedCurrency;
        // Resolved to pixels once so each new row can be sized without looking the resources up
        // again.
        itemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.currency_item_height);
        itemPadding = this.context.getResources().getDimensionPixelSize(R.dimen.shab_padding);
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public Object getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CurrencyViewHolder holder;
        if (view == null) {
            holder = new CurrencyViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.row_currency, parent, false);

            holder.nameView = (TextView) view.findViewById(R.id.row_currency_tvName);
            // Only done on first inflation; recycled views keep the height and padding already
            // set.
            holder.nameView.getLayoutParams().height = itemHeight;
            holder.nameView.setPadding(0, 0, itemPadding, 0);
            view.setTag(holder);
        } else {
            holder = (CurrencyViewHolder) view.getTag();
        }

        if (useCurrencyName) {
            holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.dark_grey));
            holder.nameView.setText(currencies.get(position).getCurrencyName());
        } else {
            // Matching uses CurrencyItem.equals, so the highlighted row depends on how that class
            // defines equality, not on identity.
            if (currencies.get(position).equals(selectedCurrency)) {
                holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(context,R.color.dark_grey));
            }

            // E.g. country "Norway" with code "NOK" is shown as "Norway (NOK)".
            holder.nameView.setText(currencies.get(position).getCountryName() + " (" + currencies.get(position).getCurrencyCode() + ")");
        }

        return view;
    }

    class CurrencyViewHolder {
        TextView nameView;
    }
}
