/*
 * Lists delivery PriceRange bands in a ListView, using one of two row layouts chosen by each
 * range's view type. Type 1 is an add-range row; any other type shows the band's distance limits
 * with its price and currency. Clicks on the add row, a band's charges layout or its more icon all
 * reach this adapter, which forwards the tapped view and the position from its tag to a
 * RangeClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.response.PriceRange;

import java.text.DecimalFormat;
import java.util.List;

public class DeliveryRangeAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<PriceRange> ranges;
    private RangeClickListener listener;
    /**
     * Prints at most three decimals and drops trailing zeros; for example, 3.0 becomes "3", 2.5
     * stays "2.5" and 1.23456 becomes "1.235".
     */
    private final DecimalFormat priceFormat;

    public DeliveryRangeAdapter(Context context, List<PriceRange> ranges, RangeClickListener listener) {
        this.context = context;
        this.ranges = ranges;
        this.listener = listener;
        priceFormat=new DecimalFormat("#.###");
    }

    @Override
    public int getCount() {
        return ranges.size();
    }

    @Override
    public Object getItem(int position) {
        return ranges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to lie between 0 and getViewTypeCount() - 1, so each
        // PriceRange's view type must be 0 or 1.
        return ranges.get(position).getViewType();
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        // view type 1 is the "add range" row
        if (viewType == 1) {
            AddRangeViewHolder addRangeViewHolder;
            // ListView recycles rows per view type, so a convertView here came from an add row and
            // its tag holds an AddRangeViewHolder.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.row_delivery_range_add_nw, parent, false);

                addRangeViewHolder = new AddRangeViewHolder();
                addRangeViewHolder.addRangeView = convertView.findViewById(R.id.row_delivery_range_addnw);
                addRangeViewHolder.addRangeView.setOnClickListener(this);

                convertView.setTag(addRangeViewHolder);
            } else {
                addRangeViewHolder = (AddRangeViewHolder) convertView.getTag();
            }
            addRangeViewHolder.addRangeView.setTag(position);


        } else {
            RangeViewHolder rangeViewHolder;
            // A recycled range row carries a RangeViewHolder in its tag; listeners are attached
            // only when the row is inflated.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.row_delivery_range, parent, false);

                rangeViewHolder = new RangeViewHolder();

                rangeViewHolder.rangeText = convertView.findViewById(R.id.row_delivery_range_tvDeliveryRange);
                rangeViewHolder.chargesLayout = convertView.findViewById(R.id.row_delivery_range_llDeliveryCharges);
                rangeViewHolder.moreIcon = convertView.findViewById(R.id.row_delivery_range_ivMore);

                rangeViewHolder.chargesLayout.setOnClickListener(this);
                rangeViewHolder.moreIcon.setOnClickListener(this);

                convertView.setTag(rangeViewHolder);
            } else {
                rangeViewHolder = (RangeViewHolder) convertView.getTag();
            }


            // Tags are rewritten on each call so that a recycled row reports its current position.
            rangeViewHolder.chargesLayout.setTag(position);
            rangeViewHolder.moreIcon.setTag(position);

            PriceRange range = ranges.get(position);
            // With from 0, to 2.5 and price 3, the text is "(0 - 2.5 ", then the km string, then
            // ") : 3 ", then the currency symbol. Only the limits pass through priceFormat; the
            // price is printed as returned.
            String rangeText="("+priceFormat.format(range.getFrom())+" - "+
                    priceFormat.format(range.getTo())+" "+ context.getString(R.string.km)+") : "+
                    range.getPrice()+" "+ShabApp.getInstance().getCurrencySymbol() ;
            rangeViewHolder.rangeText.setText(rangeText);
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Views without a tag are ignored.
        if (v.getTag() == null)
            return;
        int position= (int) v.getTag();
        if(listener!=null){
            listener.onRangeClick(v,position);
        }

    }

    private class AddRangeViewHolder{
        TextView addRangeView;
    }

    private class RangeViewHolder {
        AppCompatTextView rangeText;
        LinearLayout chargesLayout;
        AppCompatImageView moreIcon;
    }

    public interface RangeClickListener {
        void onRangeClick(View v, int position);
    }


}
