/*
 * Shows Category items as single-select rows, each with a selector image, and highlights the row
 * whose id equals selectedId. A tap on a row reaches the adapter, which reads the row's tag and
 * passes the position and view to the listener. bindViewHolder reads selectedId only when a row is
 * rebound, so moving the highlight needs setSelectedId and then a notify call.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.Category;

import java.util.List;

public class SelectableLinkAdapter extends RecyclerView.Adapter<SelectableLinkAdapter.LinkViewHolder>
implements View.OnClickListener {

    private Context context;
    private List<Category> items;
    private String selectedId;
    private OnItemClickListener listener;

    public SelectableLinkAdapter(Context context, List<Category> items, String selectedId,
                                  OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.selectedId = selectedId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int position = (int) v.getTag();
            listener.onItemClick(position, v);
        }
    }

    /**
     * Returns the id last passed in; onClick does not change it.
     */
    public String getSelectedId() {
        return selectedId;
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {
        Category item = items.get(position);
        holder.nameView.setTag(position);
        setTextOrEmpty(holder.nameView, item.getName());
        // For example, selectedId "7" highlights the row whose category id is "7"; a null or empty
        // id highlights none.
        boolean isSelected = !TextUtils.isEmpty(selectedId)
                && selectedId.equals(items.get(position).getId());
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

        TextView nameView;
        LinearLayout container;
        ImageView selectorView;

        LinkViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.row_link_tvCategory);
            selectorView = v.findViewById(R.id.row_link_ivSelector);
            container = v.findViewById(R.id.row_link_llCategory);
            // A tap anywhere on the row is reported.
            itemView.setOnClickListener(SelectableLinkAdapter.this);
        }
    }

    /**
     * Only stores the id; rows already on screen keep their old highlight until they are rebound.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
