/*
 * Shows promo codes as rows with a name, an expiry date and an active switch. Two events are
 * reported through one listener: a tap on the row and a change of the switch. Each bind writes the
 * position into the row and switch tags and rebuilds the switch's change listener. As a result,
 * both callbacks receive the position the row had when it was bound, together with the listId
 * field.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.PromoCode;

import java.util.Date;
import java.util.List;

import app.util.DateFormatter;

import androidx.core.content.ContextCompat;

public class PromoCodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<PromoCode> promoCodes;
    /**
     * Passed unchanged to both callbacks; this class never assigns it, so it stays at its default
     * of zero here.
     */
    private int listId;
    private OnPromoActionListener listener;

    public interface OnPromoActionListener {
        void onPromoClick(int position, int listId, View view);
        void onPromoToggle(int position, int listId, View view);
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView activeLabel;
        private TextView expirationView;
        private Switch activeSwitch;

        public PromoViewHolder(View view) {
            super(view);
            this.nameView =  view.findViewById(R.id.row_promo_codes_list_tvName);
            this.expirationView =  view.findViewById(R.id.row_promo_codes_list_tvExpirationDate);
            this.activeSwitch =  view.findViewById(R.id.row_promo_codes_list_switchActive);
            this.activeLabel =  view.findViewById(R.id.row_promo_codes_list_tvActive);
            // The adapter itself handles row taps in onClick.
            view.setOnClickListener(PromoCodesAdapter.this);
        }

    }

    public PromoCodesAdapter(Context context, List<PromoCode> promoCodes, PromoCodesAdapter.OnPromoActionListener listener) {
        this.listener = listener;
        this.context = context;
        this.promoCodes = promoCodes;
    }


    private void bindPromo(PromoViewHolder holder, int i, PromoCode promo) {
        holder.nameView.setText(promo.getPromoCodeName());

        // The stored value is parsed with a UTC timestamp pattern and shown as year/month/day
        // only. If parsing gives null, the label is cleared.
        Date exp = DateFormatter.parse("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", promo.getExpirationDate());
        if (exp != null) {
            String expDate = DateFormatter.format(exp, "yyyy/MM/dd");
            holder.expirationView.setText("EXP: " + expDate);
        } else {
            holder.expirationView.setText("");
        }

        // Detach the listener so that setting the state while binding does not report a toggle
        holder.activeSwitch.setOnCheckedChangeListener(null);
        // The switch state and label come only from isStatus: active codes use a normal style and
        // inactive codes use italic.
        if (promo.isStatus()) {
            holder.activeSwitch.setChecked(true);
            holder.activeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.light_grey2));
            holder.activeLabel.setText(this.context.getResources().getString(R.string.active));
            holder.activeLabel.setTypeface(Typeface.create(holder.activeLabel.getTypeface(), Typeface.NORMAL));
        } else {
            holder.activeSwitch.setChecked(false);
            holder.activeLabel.setTextColor(ContextCompat.getColor(this.context, R.color.hint_grey));
            holder.activeLabel.setText(this.context.getResources().getString(R.string.lbl_not_active));
            holder.activeLabel.setTypeface(holder.activeLabel.getTypeface(), Typeface.ITALIC);
        }

        // The new listener captures the position i from this bind, so a toggle reports that
        // position.
        holder.activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton o, boolean b) {
                listener.onPromoToggle(i, listId, o);
            }
        });

        // onClick reads this tag to find the tapped row.
        holder.itemView.setTag(i);
        holder.activeSwitch.setTag(i);
    }


    @Override
    public int getItemCount() {
        return this.promoCodes.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows move.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PromoCode promo = this.promoCodes.get(i);
        // The cast holds because onCreateViewHolder only ever creates PromoViewHolder.
        this.bindPromo((PromoViewHolder) holder,  i, promo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_promo_codes_list, viewGroup, false);
        return new PromoViewHolder(view);
    }

    @Override
    public void onClick(View view) {
        // Reads the tag written in bindPromo.
        int position = (int) view.getTag();
        if (this.listener != null) {
            this.listener.onPromoClick(position, listId, view);
        }

    }


}
