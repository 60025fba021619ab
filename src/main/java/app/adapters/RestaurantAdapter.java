/*
 * Shows restaurants as rows with a name, a logo loaded by Glide and an add button, and reports
 * button taps as a position through OnItemClickListener. The add button is the only view
 * registered for clicks. Its tag, set on each bind, carries the position that onClick passes on.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.RestaurantInfo;

import java.util.ArrayList;

public class RestaurantAdapter extends RecyclerView.Adapter<RestaurantAdapter.RestaurantViewHolder>
        implements View.OnClickListener {

    private Context context;
    private ArrayList<RestaurantInfo> items;
    private String selectedId;
    private OnItemClickListener listener;

    public RestaurantAdapter(Context context, ArrayList<RestaurantInfo> items,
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

    /**
     * With no listener set, a tap is ignored.
     */
    @Override
    public void onClick(View v) {
        System.out.println("*********");
        if (listener != null) {
            int position = (int) v.getTag();
            listener.onItemClick(position, v);
        }
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder holder, int position) {
        RestaurantInfo item = items.get(position);
        // onClick reads this tag, since the button is the view that reports taps.
        holder.buttonView.setTag(position);
        // The name falls back to empty_data when it is empty. Glide then loads the logo
        // asynchronously into the image view with centerInside scaling, and targeting the view
        // replaces any earlier request made for a recycled row.
        setTextOrEmpty(holder.nameView, item.getRestaurantName());
        ((RequestBuilder) Glide.with(context).load(item.getRestLogo()).centerInside()).into(holder.imageView);
        holder.itemView.setTag(position);
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scanqr_add_item, parent, false);
        return new RestaurantViewHolder(v);
    }

    private void setTextOrEmpty(TextView tv, String data) {
        tv.setText(TextUtils.isEmpty(data) ? context.getString(R.string.empty_data) : data);
    }

    class RestaurantViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView buttonView;
        ImageView imageView;

        RestaurantViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.addByMobileName);
            buttonView = v.findViewById(R.id.buttonAdd);
            imageView = v.findViewById(R.id.image);
            // Only the add button reports taps; tapping the rest of the row does nothing.
            buttonView.setOnClickListener(RestaurantAdapter.this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
