/*
 * Backs a ListView of sub-categories drawn as radio buttons with a delete icon on each row. Row
 * views are recycled through a holder kept in the view's tag, and both clickable views carry the
 * current position as a tag. A tap on the row body moves selectedPosition there and redraws, while
 * a tap on the delete icon only reports the position; both cases go through
 * SubCategoryClickListener, which distinguishes them by the view. toggleSelection lets a caller
 * clear the selection when the already-selected row is chosen again.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jalriza.shabrest.R;

import java.util.List;

public class SubCategoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<com.jalriza.shabrest.model.response.SubCategory> subCategories;
    private SubCategoryClickListener listener;
    /**
     * -1 means no row shows the checked radio icon.
     */
    private int selectedPosition;

    public SubCategoryAdapter(Context context, int selectedPosition, List<com.jalriza.shabrest.model.response.SubCategory> subCategories,
                              SubCategoryClickListener listener) {
        this.context = context;
        this.subCategories = subCategories;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Returns true only when position is the current selection, which is then cleared to -1
     * without a redraw. For any other position it redraws the rows but leaves the selection
     * unchanged and returns false.
     */
    public boolean toggleSelection(int position) {
        boolean unselect = false;
        if (position == selectedPosition) {
            selectedPosition = -1;
            unselect = true;
        } else {
            notifyDataSetChanged();
        }

        return unselect;
    }

    @Override
    public int getCount() {
        return subCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return subCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubCategoryViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_sub_category, parent, false);
            holder = new SubCategoryViewHolder();

            holder.nameView = (AppCompatTextView) convertView.findViewById(R.id.row_sub_category_tvName);
            holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.row_sub_category_rlParent);
            holder.selectionIcon = (AppCompatImageView) convertView.findViewById(R.id.row_sub_category_ivSelection);
            holder.deleteIcon = (AppCompatImageView) convertView.findViewById(R.id.row_sub_category_ibDelete);

            // One listener serves both clickable views; onClick separates them by view id.
            holder.parentLayout.setOnClickListener(this);

            holder.deleteIcon.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (SubCategoryViewHolder) convertView.getTag();
        }

        // Set on every bind because recycled views may still show the icon of another row.
        if (position == selectedPosition) {
            holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_checked);
        } else {
            holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked);
        }

        holder.deleteIcon.setTag(position);

        holder.parentLayout.setTag(position);

        holder.nameView.setText(subCategories.get(position).getName());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            final int position = (int) v.getTag();
            if (listener != null) {
                // Only the row body changes the selection; a delete tap leaves it as is. With no
                // listener set, row taps do not change the selection either.
                if (v.getId() == R.id.row_sub_category_rlParent) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }

                listener.onSubCategoryClick(v, position);
            }
        }
    }

    public interface SubCategoryClickListener {
        void onSubCategoryClick(View view, int position);
    }

    private class SubCategoryViewHolder {
        AppCompatTextView nameView;
        RelativeLayout parentLayout;
        AppCompatImageView selectionIcon;
        AppCompatImageView deleteIcon;
    }
}
