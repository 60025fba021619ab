/*
 * Shows a list of Admin entries in a RecyclerView, where each entry's view type picks between an
 * admin row with name and status and a plain role row that shows only the name. onCreateViewHolder
 * inflates a layout for each type, and onBindViewHolder casts the holder back using the same type
 * value, so type 0 must mean AdminViewHolder and any other value must mean RoleViewHolder in both
 * methods. Admin rows store their position as the view tag when bound, and a tap reads that tag
 * and passes it to the listener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.entity.Admin;

import java.util.List;

import androidx.core.content.ContextCompat;

public class AdminsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<Admin> admins;
    /**
     * May be null, in which case taps are ignored.
     */
    private AdminsAdapter.OnAdminClickListener listener;

    public interface OnAdminClickListener {
        void onItemClick(int position, View view);
    }

    public class AdminViewHolder extends RecyclerView.ViewHolder {
        private TextView statusView;
        private TextView nameView;

        public AdminViewHolder(View view) {
            super(view);
            this.statusView = view.findViewById(R.id.itemlist_admins_item_tvStatus);
            this.nameView = view.findViewById(R.id.itemlist_admins_item_tvName);
            // Only admin rows get a click handler, so the listener never hears about taps on role
            // rows.
            view.setOnClickListener(AdminsAdapter.this::onClick);
        }

    }

    public static class RoleViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        RoleViewHolder(View view) {
            super(view);
            this.nameView =  view.findViewById(R.id.itemlist_admins_role_tvName);
        }
    }

    public AdminsAdapter(Context context, List<Admin> admins, AdminsAdapter.OnAdminClickListener listener) {
        this.listener = listener;
        this.context = context;
        this.admins = admins;
    }

    /**
     * The status text, colour and style depend on whether the status equals "active"; an empty
     * status or any other value counts as not active.
     */
    private void bindAdmin(AdminViewHolder holder, int i, Admin admin) {
        holder.nameView.setText(admin.getName());
        if (!TextUtils.isEmpty(admin.getStatus()) && "active".equals(admin.getStatus())) {
            holder.statusView.setTextColor(ContextCompat.getColor(this.context, R.color.workout_blue2));
            holder.statusView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // Alpha is reset to zero so the animation below fades the label in on every bind,
            // including recycled rows.
            holder.statusView.setAlpha(0.0f);
            holder.statusView.setText(this.context.getResources().getString(R.string.active));
        } else {
            holder.statusView.setTextColor(ContextCompat.getColor(this.context, R.color.very2_light_blue_grey));
            holder.statusView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            holder.statusView.setAlpha(0.0f);
            holder.statusView.setText(this.context.getResources().getString(R.string.lbl_not_active));
        }

        holder.statusView.animate().alpha(1.0f).setDuration(200L);
        // Visibility depends on isNewData and not on the status, so an active admin without new
        // data still has an invisible label.
        if (admin.isNewData()) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.INVISIBLE);
        }

        // The tag is the adapter position at bind time, which onClick reads back.
        holder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {
        return this.admins.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows are inserted or removed above it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 for admin rows, or the cast in onBindViewHolder fails.
        return this.admins.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Admin admin = this.admins.get(i);
        if (admin.getViewType() == 0) {
            this.bindAdmin((AdminViewHolder) holder, i, admin);
        } else {
            ((RoleViewHolder) holder).nameView.setText(admin.getName());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        if (itemType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_admins_item, viewGroup, false);
            return new AdminsAdapter.AdminViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.itemlist_admins_role, viewGroup, false);
            return new AdminsAdapter.RoleViewHolder(view);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is set only in bindAdmin, so this relies on the tapped view having been bound as
        // an admin row.
        int position = (int) view.getTag();
        if (this.listener != null) {
            this.listener.onItemClick(position, view);
        }

    }
}
