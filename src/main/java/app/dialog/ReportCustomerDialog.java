/*
 * Shows a customer's name, phone, address and a QR code built from those details, with buttons to
 * report the customer or cancel. showReportDialog stores the Order and the listener straight into
 * the fields and shows the dialog, and onViewCreated then binds the views from that Order. Clicks
 * are throttled to one per second. An address tap opens a map and keeps the dialog open, while
 * report and cancel notify the ReportCustomerListener and then close the dialog. onDestroy
 * recycles the QR bitmap.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.qrcode.QrCodeUtils;
import app.util.AppUtils;
import com.jalriza.shabrest.database.entity.store.Order;

public class ReportCustomerDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private ImageView qrCodeImage;
    private TextView addressText, phoneText, nameText, likeCountText;
    private AppCompatImageView addressIcon;
    private Button reportButton, cancelButton;
    private Order customer;
    private ReportCustomerListener listener;
    /**
     * Created in onViewCreated and owned by this dialog, which recycles it in onDestroy.
     */
    private Bitmap qrBitmap;
    /**
     * Starts at 0, so the first click passes once elapsedRealtime has reached 1000 ms.
     */
    private long lastClickTime;

    public static void showReportDialog(androidx.fragment.app.FragmentManager fragmentManager, Order customer, ReportCustomerListener listener) {
        // If either the manager or the customer is null, no dialog is shown and no error is
        // raised.
        if (fragmentManager != null) {
            if (customer != null) {
                ReportCustomerDialog dialog = new ReportCustomerDialog();
                dialog.customer = customer;
                dialog.listener = listener;
                // setCancelable(false) keeps back presses and outside touches from closing the
                // dialog, which leaves report and cancel as the ways out.
                dialog.setCancelable(false);
                dialog.show(fragmentManager, OrderStatusDialog.class.getSimpleName());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_report_customer, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling a bitmap that has already been released.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // customer is set only by showReportDialog. When the system recreates the dialog without
        // it, the dialog closes.
        if (customer == null) {
            dismiss();
            return;
        }
        qrCodeImage = view.findViewById(R.id.dialog_code1_ivQrCode);
        addressIcon = view.findViewById(R.id.dialog_report_customer_ivAddress);
        addressText = view.findViewById(R.id.dialog_report_customer_tvAddress);
        nameText = view.findViewById(R.id.dialog_report_customer_tvName);
        phoneText = view.findViewById(R.id.dialog_report_customer_tvPhone);
        likeCountText = view.findViewById(R.id.dialog_report_customer_tvLikeCount);

        nameText.setText(customer.getShabName());

        // Uses the same threshold as ActionDialog: a score of 25 or more shows the star, and lower
        // clears the drawables.
        if (customer.getShabScore() >= 25) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.star_icon, 0);
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The like count is always hidden in this dialog.
        likeCountText.setVisibility(View.GONE);

        cancelButton = view.findViewById(R.id.dialog_report_customer_btnCancel);
        reportButton = view.findViewById(R.id.dialog_report_customer_btnReport);

        addressText.setText(customer.getCustomerAddress());
        phoneText.setText(customer.getPhone());

        qrBitmap = QrCodeUtils.createQrCode(customer.getId(), customer.getShabName(),
                customer.getPhone(), customer.getCustomerAddress());

        // If createQrCode returns null, the image view keeps whatever the layout gives it.
        if (qrBitmap != null) {
            qrCodeImage.setImageBitmap(qrBitmap);
        }

        addressText.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addressIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For example, a click at 5000 ms followed by one at 5600 ms gives 600 < 1000, so the
        // second is ignored and lastClickTime stays 5000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // Address text and icon both open the map. They return without dismiss(), so the dialog
            // stays up.
            case R.id.dialog_report_customer_ivAddress:
            case R.id.dialog_report_customer_tvAddress:
                AppUtils.openMap(getActivity(), customer.getLatitude(), customer.getLongitude(), customer.getCustomerAddress());
                return;
            case R.id.dialog_report_customer_btnReport:
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
                break;
            case R.id.dialog_report_customer_btnCancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
        }
    }

    public interface ReportCustomerListener {
        void onCancel();

        void onReport();
    }
}
