/*
 * Supplies rows for an adapter-backed list from a list of strings, inflating row_currency views
 * with a fixed height and end padding, and reusing them through a CurrencyHolder kept in each
 * view's tag. The label chooses the text: with the preparing label each item gets " min" appended,
 * and with the days label it is shown unchanged.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.CurrencyItem;

import java.util.ArrayList;

public class CurrencyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private CurrencyItem currency;
    private String label;
    private boolean dirtyFix;
    private int padding;
    private int itemHeight;


    public CurrencyAdapter(Context context, ArrayList<String> items, CurrencyItem currency, String label) {
        this.context = context;
        this.dirtyFix = dirtyFix;
        this.items = items;
        this.currency = currency;
        this.label = label;

        // Both sizes are read once, in pixels, and applied to each row as it is created.
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.currency_item_height);
        padding = context.getResources().getDimensionPixelSize(R.dimen.shab_padding);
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
        CurrencyHolder holder;
        View view = convertView;

        // A new view is inflated and sized once; a reused convertView already carries its holder
        // in its tag, so only the text is set again.
        if (convertView == null) {
            holder = new CurrencyHolder();
            view = LayoutInflater.from(context).inflate(R.layout.row_currency, parent, false);
            holder.nameView = (TextView) view.findViewById(R.id.row_currency_tvName);
            holder.nameView.getLayoutParams().height = itemHeight;
            holder.nameView.setPadding(0, 0, padding, 0);
            view.setTag(holder);
        } else {

            holder = (CurrencyHolder) view.getTag();
        }

            holder.nameView.setTextColor(ContextCompat.getColor(context,
                    R.color.dark_grey));
            // The label is compared with localized strings, so the caller must pass the same
            // resource string. For example, item "15" under the preparing label shows "15 min".
            if(label.equals(context.getString(R.string.preparing))) {
                holder.nameView.setText(items.get(position)+" min");

            }else if(label.equals(context.getString(R.string.days_category))){
                holder.nameView.setText(items.get(position));
            }
        return view;
    }

    /**
     * Keeps the name view, so reused rows need no findViewById call.
     */
    class CurrencyHolder {

        TextView nameView;
    }
}
