/*
 * Shows one item photo, loaded from a URL by ImageLoader, in a frameless dialog with a transparent
 * window and a single button that reports a tap through ImageItemListener. The static show method
 * stores the URL and listener directly on a new instance and shows it. The view lifecycle then
 * binds the button and starts the image load.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalriza.shabrest.R;

// Shows a large item photo in a SimpleDraweeView
public class ImageItemDialog extends DialogFragment {

    private SimpleDraweeView photoView;
    private String imageUrl;
    private ImageItemListener listener;
    private Button showButton;


    /**
     * A null manager makes this a silent no-op. The URL and listener are plain fields, so they are
     * set before show() queues the dialog and are read later in onViewCreated.
     */
    public static void show(String itemImageUrl,  FragmentManager manager, ImageItemListener listener) {
        if (manager == null) {
            return;
        }

        ImageItemDialog dialog = new ImageItemDialog();
        dialog.imageUrl = itemImageUrl;
        dialog.listener = listener;
        dialog.show(manager, OrderStatusDialog.class.getSimpleName());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, so only the inflated layout is drawn over
        // the light dialog theme.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_item_image, container, false);
        // The window background is made transparent so the layout's own shape shows instead of the
        // theme's dialog box.
        if (getActivity() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.itemDialog_photo_large);
        showButton = view.findViewById(R.id.bt_showitem);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after notifying; closing it is left to the listener.
                if (listener != null) {
                    listener.onShowItem();
                }
            }
        });

        // Without an activity the load is skipped and the photo view stays empty.
        if(getActivity() != null){
            ImageLoader.loadImage(getActivity(), photoView, imageUrl, true);
        }
    }


    public interface ImageItemListener {
        void onShowItem();
    }
}
