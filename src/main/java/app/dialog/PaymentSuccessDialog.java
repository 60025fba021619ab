/*
 * Shows a non-cancelable confirmation dialog with a message and a Done button, and reports the tap
 * to an OnDoneListener. The static show() builds the dialog, sets its fields directly and displays
 * it; onViewCreated then copies the message into the layout and wires the button.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalriza.shabrest.R;

import app.ui.fragments.ChangePasswordFragment;

public class PaymentSuccessDialog extends DialogFragment implements View.OnClickListener{

    private String message;
    private boolean cancelable;
    private OnDoneListener listener;

    public PaymentSuccessDialog() {
    }

    public static void show(FragmentManager fm, boolean cancelable,String message,OnDoneListener listener){
        // An empty or null message means no dialog is shown at all.
        if (TextUtils.isEmpty(message)){
            return;
        }
        PaymentSuccessDialog dialog=new PaymentSuccessDialog();
        dialog.message=message;
        dialog.cancelable=cancelable;
        dialog.listener=listener;
        // setCancelable(false) blocks back press and outside taps, so only the button closes the
        // dialog.
        dialog.setCancelable(false);
        // The fragment tag is ChangePasswordFragment's simple class name.
        dialog.show(fm, ChangePasswordFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.dialog_payment_success,container,false);
        if (getDialog().getWindow()!=null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView message=view.findViewById(R.id.dialodDemo_text2);
        Button done=view.findViewById(R.id.btnDone);
        // When the message is empty, the layout's own text stays in place.
        if (!TextUtils.isEmpty(this.message)){
            message.setText(this.message);
        }
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, every click runs dismiss() and stops here.
        if (listener==null){
            dismiss();
            return;
        }
        switch (view.getId()){
            // Dismisses first and then calls onDone, so the listener runs with the dialog already
            // closing.
            case R.id.btnDone:
                if (listener!=null){
                    dismiss();
                    listener.onDone();
                }
                break;


        }
    }

    public interface OnDoneListener{
        void onDone();
    }
}
