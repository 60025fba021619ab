/*
 * Presents a store entry's name, contact and a message, with confirm, delete and close buttons, in
 * a frameless, transparent, slide-animated dialog, and forwards the user's choice through
 * StoreActionListener. The static show method fills plain fields on a new instance and shows it.
 * onCreateView finds the views, onViewCreated fills them and wires the clicks, and onClick
 * notifies the listener and then dismisses.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalriza.shabrest.R;

import androidx.core.content.ContextCompat;

/*******
 * Action dialog for a store entry, shown with a slide animation.
 */

public class StoreActionDialog extends DialogFragment implements View.OnClickListener {

    private String name, contact;

    // define view parameters
    private TextView blackTextView;
    private TextView nameView, contactView;
    private Button okButton, closeButton;
    private Button deleteButton;

    private String text;
    private StoreActionListener listener;


    /*
     * Show store action dialog
     */
    public static void show(FragmentManager fragmentManager, String name, String contact, String text, StoreActionListener listener) {
        // A null manager or a null or empty message means nothing is shown; name and contact may
        // be empty.
        if (fragmentManager == null || TextUtils.isEmpty(text)) {
            return;
        }

        // The fields are set on the instance before the transaction commits, so they are present
        // when onViewCreated runs.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        StoreActionDialog dialog = new StoreActionDialog();
        dialog.name = name;
        dialog.contact = contact;
        dialog.text = text;
        dialog.listener = listener;
        dialog.show(ft, StoreActionDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_store_action, container, false);
        blackTextView = view.findViewById(R.id.actionDialog_blackText);
        okButton = view.findViewById(R.id.actionDialog_okButton);
        nameView = view.findViewById(R.id.actionDialog_shabName);
        contactView = view.findViewById(R.id.actionDialog_contact);
        closeButton = view.findViewById(R.id.actionDialog_close);
        deleteButton = view.findViewById(R.id.actionDialog_delete);

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an activity the views stay unfilled and no button gets a listener, since
        // getColor needs a context.
        if (getActivity() == null) {
            return;
        }

        nameView.setText(name);
        contactView.setText(contact);
        blackTextView.setText(text);

        // The text and color set here override whatever the layout gives the confirm button.
        okButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        okButton.setText(getString(R.string.receive));
        okButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each branch calls the listener only when one is set; the close button matches no branch
        // and just reaches the dismiss below.
        if (v.getId() == R.id.actionDialog_okButton) {
            if (listener != null) {
                listener.onOkClick();
            }
        } else if (v.getId() == R.id.actionDialog_delete) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        } else if (v.getId() == R.id.actionDialog_blackText) {
            if (listener != null) {
                listener.onBlackTextClick();
            }
        }

        // Every click handled here closes the dialog after the listener call, so a listener must
        // not expect the dialog to still be showing.
        dismiss();
    }


    public interface StoreActionListener {
        void onOkClick();

        void onDeleteClick();

        void onBlackTextClick();
    }
}
