/*
 * Shows reports about customers as rows with the customer's name, the reporting admin, a formatted
 * time and a star for high scores, plus loading rows. Each ShabReport picks its row kind through
 * getViewType: 0 is a report and 1 a progress row, and both kinds use ReportedUserHolder. Only the
 * excuse label is clickable: binding stores the position in its tag, and onClick passes that
 * position and the view to the listener.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateFormatter;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.ShabReport;

import java.util.List;

public class ReportedUsersAdapter extends RecyclerView.Adapter<ReportedUsersAdapter.ReportedUserHolder>
        implements View.OnClickListener {

    /**
     * Read directly for the count, the types and binding, so the caller notifies the adapter after
     * changing it.
     */
    private List<ShabReport> items;
    private OnItemClickListener listener;
    private Context context;

    public ReportedUsersAdapter(Context context, List<ShabReport> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null record counts as type 0, a report row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            ShabReport reportedUser = items.get(position);
            if (reportedUser != null) {
                return reportedUser.getViewType();
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored.
        if (v.getTag() != null) {
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemClick(position, v);
            }
        }
    }

    @Override
    public void onBindViewHolder(ReportedUserHolder holder, int position) {
        ShabReport reportedUser = items.get(position);
        switch (reportedUser.getViewType()) {
            case 0:
                setTextOrEmpty(holder.customerName, reportedUser.getShabName());
                // Reads the stored time with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and shows it
                // as day, short month and year with a 12-hour clock.
                setTextOrEmpty(holder.dateTime, DateFormatter.format("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        "dd MMM, yyyy h:mm a", reportedUser.getDateTime()));

                // The admin name fills the placeholder in the reported_by string.
                setTextOrEmpty(holder.reportedBy, context.getString(R.string.reported_by, reportedUser.getAdminName()));

                // A score of 25 shows the star and 24 does not; clearing the image keeps a
                // recycled row from showing an old star.
                if(reportedUser.getShabScore()>=25)
                holder.rateIcon.setImageResource(R.drawable.star_icon);
                else
                    holder.rateIcon.setImageDrawable(null);

                holder.excuse.setTag(position);
                break;
            case 1:
                // Progress rows have no fields to fill, and their holder views are null.
                break;
            default:
                // Any type other than 0 or 1 is rejected with an exception.
                throw new IllegalArgumentException("Unrecognized item type: " + reportedUser.getViewType());
        }
    }

    @Override
    public ReportedUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.itemlist_reported_users, parent, false);
                return new ReportedUserHolder(v);
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_progress, parent, false);
                return new ReportedUserHolder(v);
            default:
                return null;
        }
    }

    private void setTextOrEmpty(TextView tv, String data) {
        tv.setText(TextUtils.isEmpty(data) ? context.getString(R.string.empty_data) : data);
    }

    public class ReportedUserHolder extends RecyclerView.ViewHolder {

        private TextView customerName;
        private TextView reportedBy;
        private TextView dateTime;
        private TextView excuse;
        private AppCompatImageView rateIcon;

        public ReportedUserHolder(View v) {
            super(v);
            customerName = v.findViewById(R.id.itemlist_reported_users_tvCustomerName);
            reportedBy = v.findViewById(R.id.itemlist_reported_users_tvReportedBy);
            dateTime = v.findViewById(R.id.itemlist_reported_users_tvDateTime);
            excuse = v.findViewById(R.id.itemlist_reported_users_tvExcuse);
            rateIcon = v.findViewById(R.id.itemlist_reported_users_ivRate);
            // Progress rows (row_progress) have no excuse view.
            if (excuse != null) excuse.setOnClickListener(ReportedUsersAdapter.this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
