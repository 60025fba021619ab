/*
 * Lists Menu2 categories with their name and child count, dimming inactive ones. A tap on a row or
 * on its more icon goes to the adapter's onClick, which drops a tap that comes less than a second
 * after the last accepted one and passes the tagged row position to the listener. The debounce
 * timestamp is shared by every row, so a quick tap on a different row is dropped too.
 */
package app.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.Menu2;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>
        implements View.OnClickListener {

    private List<Menu2> categories;
    private OnMenuClickListener listener;
    /**
     * elapsedRealtime of the last accepted tap, shared by all rows and both tappable views; it
     * starts at 0, so the first tap is accepted.
     */
    private long lastClickTime;
    private Context context;

    public MenuAdapter(List<Menu2> categories, OnMenuClickListener listener, Context context) {
        this.categories = categories;
        this.listener = listener;
        this.context = context;
    }

    private void setTextOrEmpty(TextView name, String text) {
        name.setText(TextUtils.isEmpty(text)
                ? context.getString(R.string.empty_data)
                : text);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Only accepted taps move the timestamp, so dropped taps do not extend the window; e.g. if
        // a tap is accepted at 5000 ms, one at 5600 is ignored and one at 6100 is accepted.
        lastClickTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            // The tag is set on both itemView and the more icon in onBindViewHolder, so either
            // view yields the row position.
            int position = (int) v.getTag();
            listener.onItemClick(position, v);
        }
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        Menu2 category = categories.get(position);
        holder.name.setTag(position);
        holder.moreIcon.setTag(position);
        holder.itemView.setTag(position);
        setTextOrEmpty(holder.name, category.getName());
        // The count is turned into text before the empty check, so a zero count shows as "0".
        setTextOrEmpty(holder.childrenCount, String.valueOf(category.getChildrenCounts()));

        // Inactive categories are drawn at 20% opacity, but they still accept taps.
        if (category.isIsActive()) {
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.2f);
        }
        // The row's listener is set on every bind, while the more icon's listener is set once when
        // the holder is created.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu, parent, false);
        return new MenuViewHolder(view);
    }

    public interface OnMenuClickListener {
        void onItemClick(int position, View view);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView name, childrenCount;
        ImageView moreIcon;

        MenuViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.row_menu_tvName);
            childrenCount = view.findViewById(R.id.row_menu_tvChildren);
            moreIcon = view.findViewById(R.id.row_menu_ivMore);
            moreIcon.setOnClickListener(MenuAdapter.this);
        }
    }
}
