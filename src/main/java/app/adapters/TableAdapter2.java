/*
 * Shows tables as cards labelled with the table name and tinted by area color, each with a
 * checkbox. Taps and long taps on the card layout, and checkbox toggles, all go to the adapter,
 * which reads the row position from the view's tag. Taps and long taps are passed to the listener,
 * while a checkbox change writes the selected flag straight into the TableModel in the shared
 * list. Any event from a view without a tag is ignored.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.database.TableModel;

import java.util.ArrayList;

public class TableAdapter2 extends RecyclerView.Adapter<TableAdapter2.TableViewHolder>
        implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    public Context context;
    private TableClickListener listener;
    private ArrayList<TableModel> tables;
    private boolean selectionMode;

    public TableAdapter2(
            Context context,
            ArrayList<TableModel> tables,
            TableClickListener tableClickListener) {
        this.context = context;
        this.listener = tableClickListener;
        this.tables = tables;
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position;
        // with 20 tables, RecyclerView keeps 20 separate holder pools.
        return position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The checkbox tag is only set in onBindViewHolder, so a change fired before the first
        // bind has no position to act on.
        if (buttonView.getTag() == null) {
            return;
        }

        int position = (int) buttonView.getTag();

        // The model is updated in place without a notify, because the checkbox already shows the
        // new state.
        tables.get(position).setSelected(isChecked);
    }

    @Override
    public void onClick(View view) {

        if (view.getTag() == null) {
            return;
        }
        int position = (int) view.getTag();
        if (listener != null) {
            listener.onItemClick(position, view);
        }
    }

    @Override
    public boolean onLongClick(View v) {

        if (v.getTag() == null) {
            // Returning true consumes the long press even with no tag, so the layout's ordinary
            // click does not also fire.
            return true;
        }

        int position = (int) v.getTag();
        if (listener != null) {
            listener.onItemLongClick(position, v);
        }
        return true;
    }

    @Override
    public void onBindViewHolder(TableViewHolder holder, int position) {
        TableModel table = tables.get(position);
        holder.tableNumber.setText(table.getName());
        holder.tableLayout.setTag(position);
        holder.checkBox.setTag(position);
        // The area color value is passed as a background resource id.
        holder.tableLayout.setBackgroundResource(table.getAreaColor());
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.itemlist_cardview_tables, parent, false);
        return new TableViewHolder(view);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public interface TableClickListener {
        void onItemClick(int position, View view);

        void onItemLongClick(int position, View view);
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private LinearLayout tableLayout;
        private TextView tableNumber;
        private CheckBox checkBox;

        public TableViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.tableItemList_cardLayout);
            tableLayout = (LinearLayout) itemView.findViewById(R.id.tableItemList_tableLayout);
            tableNumber = (TextView) itemView.findViewById(R.id.tableItemList_tableNumber);
            checkBox = (CheckBox) itemView.findViewById(R.id.tableItemList_checkBox);
            tableLayout.setOnClickListener(TableAdapter2.this);
            tableLayout.setOnLongClickListener(TableAdapter2.this);
            checkBox.setOnCheckedChangeListener(TableAdapter2.this);
        }
    }
}
