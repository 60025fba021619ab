/*
 * Shows a list of BranchInfo entries as rows with a name and an active or inactive status, and
 * reports row taps to an OnItemClickListener. Each BranchViewHolder registers the adapter itself
 * as its row's click listener. bindBranch stores the row's adapter position in the row view's tag,
 * and onClick reads that tag back and hands it on. The branches list is held by reference, so the
 * caller must notify the adapter after changing it.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.BranchInfo;

import java.util.List;

public class AdminsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener{

    /**
     * The caller's own list, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private List<BranchInfo> branches;
    private Context context;
    /**
     * May be null, in which case onClick ignores taps.
     */
    private OnItemClickListener listener;

    public AdminsAdapter2(Context context, List<BranchInfo> branches, OnItemClickListener listener) {
        this.branches = branches;
        this.listener = listener;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return branches.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id follows the slot rather than the branch shown in it.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BranchInfo branchInfo = branches.get(position);
        // The cast assumes a BranchViewHolder, which holds while getItemViewType keeps its default
        // of 0.
        bindBranch((BranchViewHolder) holder, position, branchInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Type 0 builds a clickable branch row; 5 and any other value build a holder that binds no
        // views, inflated from row_progress or itemlist_admins_role.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemlist_admins_item, parent, false);
            return new BranchViewHolder(v);
        } else if (viewType == 5) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_progress, parent, false);
            return new ProgressViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemlist_admins_role, parent, false);
            return new ProgressViewHolder(v);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored by bindBranch, which runs before a row can be tapped.
        int position = (int) v.getTag();
        if (listener != null) {
            listener.onItemClick(position, v);
        }
    }

    public class BranchViewHolder extends RecyclerView.ViewHolder {

        private TextView statusView;
        private TextView nameView;

        public BranchViewHolder(View v) {
            super(v);
            statusView = v.findViewById(R.id.itemlist_admins_item_tvStatus);
            nameView = v.findViewById(R.id.itemlist_admins_item_tvName);
            // A tap anywhere on the row reaches the adapter's onClick, which turns the row's tag
            // into a position.
            v.setOnClickListener(AdminsAdapter2.this);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        ProgressViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Active branches show in normal blue text, inactive ones in italic dark grey. The status is
     * set to alpha 0 and then faded to 1 over 200 ms, so every bind, including a recycled row,
     * replays the fade.
     */
    private void bindBranch(BranchViewHolder holder, int position, BranchInfo playerInfo) {
        holder.nameView.setText(playerInfo.getBranchName());
        if (playerInfo.getIsActive()) {
        holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.workout_blue2));
            holder.statusView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            holder.statusView.setAlpha(0.0f);
            holder.statusView.setText(context.getResources().getString(R.string.active));
        }else{
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
            holder.statusView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);

            holder.statusView.setAlpha(0.0f);
            holder.statusView.setText(context.getResources().getString(R.string.lbl_not_active));
        }
        holder.statusView.animate().alpha(1.0f).setDuration(200);
        // The tag is rewritten on each bind, so a recycled row reports its current position rather
        // than an old one.
        holder.itemView.setTag(position);
    }

    /**
     * Gets the tapped row's position and the row view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
