/*
 * Shows a list of strings as single-choice rows, highlighting the row whose position equals the
 * stored selection. A tap reads the row position from the row view's tag, stores it as the
 * selection, rebinds every row so the old highlight clears, and then reports the position to the
 * listener. setSelectedPosition changes the highlight from code without calling the listener.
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

import java.util.List;

public class LibraryTypeAdapter extends RecyclerView.Adapter<LibraryTypeAdapter.TypeViewHolder>
        implements View.OnClickListener {

    private List<String> items;
    /**
     * -1 matches no row, so nothing is highlighted until a tap or a call to setSelectedPosition.
     */
    private int selectedPosition = -1;
    private OnTypeClickListener listener;
    private Context context;

    public LibraryTypeAdapter(Context context, List<String> types, OnTypeClickListener listener) {
        this.items = types;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Null or empty text shows the empty_data string instead, so a row never renders blank.
     */
    private void setTextOrEmpty(TextView title, String text) {
        title.setText(TextUtils.isEmpty(text)
                ? context.getString(R.string.empty_data)
                : text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a tap changes nothing, not even the highlight.
        if (listener != null) {
            // The position comes from the tag that onBindViewHolder puts on itemView, which is the
            // view this listener is attached to.
            selectedPosition = (int) view.getTag();
            // A full rebind is needed because both the old and the new row must be redrawn, e.g.
            // moving the selection from 2 to 5 changes both rows.
            notifyDataSetChanged();
            listener.onItemClick(selectedPosition, view);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(TypeViewHolder holder, int position) {
        String category = items.get(position);
        holder.categoryName.setTag(position);
        setTextOrEmpty(holder.categoryName, category);

        // Both branches set the background and the icon state, so a recycled holder never keeps an
        // old highlight; with selectedPosition 3, only row 3 gets the light blue-grey background.
        boolean positionIsCheckedItem = (position == selectedPosition);
        holder.categoryLayout.setBackgroundResource(
                positionIsCheckedItem ? R.color.very2_light_blue_grey : R.color.white);
        holder.selectorIcon.setSelected(positionIsCheckedItem);

        // Rebinding refreshes this tag when a recycled holder shows another row, so onClick always
        // gets the current position.
        holder.itemView.setTag(position);
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_library_type, parent, false);
        return new TypeViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface OnTypeClickListener {
        void onItemClick(int position, View v);
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {

        TextView categoryName;
        ImageView selectorIcon;
        LinearLayout categoryLayout;

        TypeViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.row_link_tvCategory);
            selectorIcon = itemView.findViewById(R.id.row_link_ivSelector);
            categoryLayout = itemView.findViewById(R.id.row_link_llCategory);
            // Registered once per holder; the row position comes from the tag, not from the
            // holder.
            this.itemView.setOnClickListener(LibraryTypeAdapter.this);
        }
    }
}
