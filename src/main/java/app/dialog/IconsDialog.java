/*
 * Shows a list of icon image URLs taken from the arguments and hands the tapped one back to the
 * caller. setIconListener stores the listener and an integer code, and every onIconChosen call
 * returns that code unchanged. Tapping an icon reports its URL, closing reports an empty URL, and
 * both then dismiss the dialog.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;

import java.util.ArrayList;

public class IconsDialog extends DialogFragment {

    public interface IconListener {
        void onIconChosen(int code, String url);
    }

    /**
     * An inner class, so its clicks reach the dialog's listener, selectedCode and dismiss
     * directly.
     */
    public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        private ArrayList<String> items;

        IconAdapter(final ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every position is its own view type, so a recycled holder is only reused for the same
         * row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(IconAdapter.IconViewHolder holder, int position) {
            ImageLoader.showImage(holder.iconView, items.get(position));
            // The lambda captures the position at bind time, and the click reports the URL found
            // at that index.
            holder.iconView.setOnClickListener((v) -> onItemClick(position, v));
        }

        @Override
        public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.itemlist_order, parent, false);
            return new IconViewHolder(view);
        }

        /**
         * Reports the code given to setIconListener along with this item's URL, then closes; with
         * no listener set it just closes.
         */
        private void onItemClick(int position, View v) {
            if (listener != null) {
                listener.onIconChosen(selectedCode, items.get(position));
            }
            dismiss();
        }

        public class IconViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView iconView;

            public IconViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.orderItem_icon);
            }
        }
    }

    private IconListener listener;
    private View iconsView;
    private ArrayList<String> icons;
    private RecyclerView iconsRecycler;
    /**
     * Echoed back in each onIconChosen call; it stays 0 when setIconListener was never called.
     */
    private int selectedCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iconsView = inflater.inflate(R.layout.dialog_icons, container, false);

        // The URL list must come from the arguments under this key; without it the dialog asks to
        // be dismissed.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_ICONS_LIST")) {
            icons = bundle.getStringArrayList("BUNDLE_KEY_ICONS_LIST");
        } else {
            dismiss();
        }

        iconsRecycler = iconsView.findViewById(R.id.iconsDialog_recyclerView);
        // A vertical list with one icon per row.
        iconsRecycler.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this.getContext()));
        IconAdapter menuAdapter = new IconAdapter(icons);
        iconsRecycler.setAdapter(menuAdapter);

        // Closing counts as a choice with an empty URL, so the listener is told the dialog ended
        // without an icon.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconChosen(selectedCode, "");
                }
                dismiss();
            }
        };

        ImageButton closeButton = iconsView.findViewById(R.id.iconsDialog_ibClose);
        closeButton.setOnClickListener(onClickListener);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return iconsView;
    }

    /**
     * The listener and code are not kept in the arguments, so call this before showing the dialog.
     */
    public void setIconListener(IconListener listener, int code) {
        this.listener = listener;
        this.selectedCode = code;
    }
}
