/*
 * Asks the user to confirm a delete and shows the dialogTitle argument as its message. Cancel
 * closes the dialog without notifying anyone. Delete notifies the DeleteListener set through
 * setDeleteListener, then closes the dialog.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class DeleteDialog extends DialogFragment implements View.OnClickListener {
    private Button deleteButton, cancelButton;
    private TextView messageText;
    /**
     * Read from the arguments. getInt gives 0 when the key is missing.
     */
    private int position;
    private String from;

    private View view;
    private DeleteListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_delete, container, false);
        Bundle bundle = getArguments();
        // The empty default means that a missing bundle or a missing dialogTitle key shows a blank
        // message.
        String title = "";
        if (bundle != null) {
            if (bundle.containsKey("dialogTitle")) {
                title = bundle.getString("dialogTitle", "");
            }
            position = bundle.getInt("position");
            from = bundle.getString("from");
        }
        messageText = view.findViewById(R.id.deleteDialog_text);
        messageText.setText(title);
        cancelButton = view.findViewById(R.id.deleteDialog_cancelButton);
        deleteButton = view.findViewById(R.id.deleteDialog_deleteButton);

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // The transparent background lets the inflated layout define the dialog's visible shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    /**
     * The ids are distinct, so at most one branch runs per click. Cancel calls dismiss() without
     * notifying anyone.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deleteDialog_cancelButton) {
            dismiss();
        }
        if (v.getId() == R.id.deleteDialog_deleteButton) {
            // The listener runs before dismiss(), so it is notified first.
            if (listener != null) listener.onConfirmDelete();
            dismiss();
        }
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.listener = deleteListener;
    }

    public interface DeleteListener {
        public void onConfirmDelete();
    }
}
