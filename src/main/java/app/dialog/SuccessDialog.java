/*
 * Shows a success message with OK and Cancel buttons. The title and message come from setContent
 * and are applied once when the view is created; a null or empty value leaves the layout's own
 * text in place. Either button closes the dialog, and only OK calls the listener set with
 * setListener.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class SuccessDialog extends DialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private String title;
    private String message;
    private SuccessDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a light dialog theme; the transparent window background set in
        // onCreateView lets the layout draw its own shape.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_success, container, false);
        Button btnOk = (Button)v.findViewById(R.id.btnOk);
        Button btnCancel = (Button)v.findViewById(R.id.btnCancel);
        titleView = (TextView)v.findViewById(R.id.tvTitle);
        messageView = (TextView)v.findViewById(R.id.tvMessage);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return v;
    }

    @Override
    public void onClick(View view) {
        // The id is read before dismissing, and the listener is called after dismissal. Cancel
        // only closes the dialog.
        final int id = view.getId();
        dismiss();

        if (id == R.id.btnOk) {
            if (listener != null) {
                listener.onOk();
            }
        }
    }

    /**
     * Takes effect only before the view is created; later calls don't update text already shown.
     */
    public void setContent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setListener(SuccessDialogListener listener) {
        this.listener = listener;
    }

    public interface SuccessDialogListener {
        void onOk();
    }
}
