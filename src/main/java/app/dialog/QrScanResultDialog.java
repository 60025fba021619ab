/*
 * Shows the result of a scanned QR code (invalid, used elsewhere, new, or linked to a table) with
 * matching colours and labels, and offers Cancel plus, for a new code, a button to update the
 * table's code. onCreateView reads the code, status, table name and update flag from the arguments
 * and styles the views from the status. onClick ignores repeat taps within a second, dismisses,
 * and reports which button was pressed to the listener set through setResultListener.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.jalriza.shabrest.R;

public class QrScanResultDialog extends DialogFragment implements View.OnClickListener{

    private long lastClickTime;
    private OnQrResultListener listener;
    /**
     * Only tableName gets an initial value; status is expected to come from the arguments.
     */
    private String qrCodeValue,status,tableName = "";



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_qr_scan_result,container,false);

        ImageView ivUserImage=view.findViewById(R.id.dialog_qr_scan_result_ivQrCode);
        TextView tvTitle=view.findViewById(R.id.dialog_qr_scan_result_tvQrCode);
        TextView tvStatus=view.findViewById(R.id.dialog_qr_scan_result_tvQrCodeStatus);
        TextView tvStatusTitle=view.findViewById(R.id.dialog_qr_scan_result_tvStatus);
        Button btnLink=view.findViewById(R.id.dialog_qr_scan_result_btnLink);
        Button btnCancel=view.findViewById(R.id.dialog_qr_scan_result_btnCancel);

        String title="",btnLinkTitle="";
        btnLink.setVisibility(View.VISIBLE);
        boolean updateTableCode = false;

        Bundle bundle=getArguments();
        // Arguments are read only when the status key is present. Without it, status stays null
        // and the switch below throws NullPointerException on the null string.
        if (bundle!=null && bundle.containsKey("BUNDLE_QR_CODE_STATUS")){
            qrCodeValue=bundle.getString("BUNDLE_QR_CODE");
            status =bundle.getString("BUNDLE_QR_CODE_STATUS");
            tableName=bundle.getString("BUNDLE_NAME");
            updateTableCode = bundle.getBoolean("BUNDLE_QR_CODE_NEED_UPDATE",false);
        }
        // A status outside the four cases leaves the layout's default texts and colours.
        switch (status){
            case "invalid":
                tvStatusTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.nomber_four_color));
                tvStatusTitle.setText("INVALID CODE");
                tvStatus.setText("INVALID");
                tvStatus.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.nomber_four_color));
                break;
            case "used":
                tvStatusTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.nomber_four_color));
                tvStatusTitle.setText("USED BY OTHER RESTAURANT");
                tvStatus.setText("USED");
                tvStatus.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.nomber_four_color));
                break;
            case "new":
                tvStatusTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.nomber_nine_color));
                tvStatusTitle.setText("NEW CODE");
                btnLinkTitle="Update your QR code";
                tvStatus.setText("NEW");
                tvStatus.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.nomber_nine_color));
                tvStatus.setTextColor(ContextCompat.getColor(getActivity(),R.color.black));
                break;
            case "valid":
                tvStatusTitle.setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
                // getString returns null for a missing name; TextUtils.isEmpty treats null and ""
                // alike, so the title then keeps its layout text.
                if (!TextUtils.isEmpty(tableName)){
                    title=AppUtils.localizeTableLabel("TABLE - ")+tableName;
                    tvStatusTitle.setText(title);
                }
                tvStatus.setText(getString(R.string.linked).toUpperCase());
                tvStatus.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.workout_blue));
                break;
        }
        btnLink.setText(btnLinkTitle);
        // Only the "new" case sets a link title, so the button shows only when the status is "new"
        // and BUNDLE_QR_CODE_NEED_UPDATE was true. Example: status "new" with the flag false
        // leaves it INVISIBLE, which still keeps its space in the layout.
        if (btnLinkTitle.equals("") || !updateTableCode){
            btnLink.setVisibility(View.INVISIBLE);
        }
        btnLink.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onClick(View view) {
        // A tap less than 1000 ms after the last accepted one is ignored. Example: with taps at
        // 5000 ms and 5600 ms of uptime, the second is dropped, and a tap at 6100 ms goes through.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // The id is read before dismiss(), and the listener is called afterwards.
        int id =view.getId();
        dismiss();
        switch (id){
            case R.id.dialog_qr_scan_result_btnCancel:
                if (listener!=null){
                    listener.onCancelClicked();
                }
                break;
            case R.id.dialog_qr_scan_result_btnLink:
                if (listener!=null){
                    listener.onLinkClicked();
                }
                break;
        }
    }

    /**
     * The listener must be set before a tap for Cancel or Link to be reported; the dialog still
     * closes without it.
     */
    public void setResultListener(OnQrResultListener listener){
        this.listener=listener;
    }

    public interface OnQrResultListener{
        void onCancelClicked();
        void onLinkClicked();
    }

}
