/*
 * Shows a selectable list built from parallel lists of titles, optional subtitles and values,
 * highlighting the row whose value equals selectedValue. Each row registers the adapter as its
 * click listener, and binding stores the position in the row's tag. onClick passes that position,
 * the view and the adapter's listType to the listener, so one listener can serve several lists.
 * All three lists are read at the same position, and the titles list sets the row count.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.LinkViewHolder>
        implements View.OnClickListener {

    private Context context;
    /**
     * Titles set the row count, so values must be at least as long, and subtitles either empty or
     * at least as long.
     */
    private List<String> titles;
    private List<String> subtitles;
    private List<String> values;
    private String selectedValue;
    /**
     * Sent back with each selection; the value "OtherOptions" also changes the text colors.
     */
    private String listType;
    private OnSelectListener listener;

    public CategoryListAdapter(Context context, List<String> titles,List<String> subTitles, List<String> values,
                               String selectedValue, String listType, OnSelectListener listener) {
        this.titles = titles;
        this.subtitles = subTitles;
        this.values = values;
        this.listener = listener;
        this.context = context;
        this.selectedValue = selectedValue;
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int position = (int) v.getTag();
            listener.onSelect(position, v,listType);
        }
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {
        holder.titleView.setTag(position);
        // Set to 20sp on each bind, in scaled pixels so it follows the user's font size.
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // An empty subtitles list hides the subtitle on every row; otherwise an empty string at
        // this position hides it on this row only.
        if(subtitles.size()>0 && !subtitles.get(position).equals("")){
            holder.subtitleView.setVisibility(View.VISIBLE);
            setTextOrEmpty(holder.subtitleView, subtitles.get(position));
        }else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // Context.getColor exists only from API 23, so on older versions these rows keep their
        // default colors.
        if(listType.equals("OtherOptions")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.titleView.setTextColor(context.getColor(R.color.nomber_one_color));
                holder.subtitleView.setTextColor(context.getColor(R.color.nomber_one_color));
            }
        }

        setTextOrEmpty(holder.titleView, titles.get(position));
        // For example, selectedValue "b" with values ["a", "b"] highlights row 1; a null or empty
        // selectedValue highlights no row.
        boolean isSelected = !TextUtils.isEmpty(selectedValue)
                && selectedValue.equals(values.get(position));
        holder.container.setBackgroundResource(isSelected? R.color.very2_light_blue_grey: R.color.white);
        holder.selectorView.setSelected(isSelected);
        // onClick reads this tag, because the whole row is the view registered for clicks.
        holder.itemView.setTag(position);
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_link_category, parent, false);
        return new LinkViewHolder(v);
    }

    private void setTextOrEmpty(TextView tv, String data) {
        tv.setText(TextUtils.isEmpty(data) ? context.getString(R.string.empty_data) : data);
    }

    class LinkViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        LinearLayout container;
        ImageView selectorView;

        LinkViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.row_link_tvCategory);
            subtitleView = v.findViewById(R.id.row_2nd_link_tvCategory);
            selectorView = v.findViewById(R.id.row_link_ivSelector);
            container = v.findViewById(R.id.row_link_llCategory);
            // A tap anywhere on the row counts as a selection.
            itemView.setOnClickListener(CategoryListAdapter.this);
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, View v, String list);
    }
}
