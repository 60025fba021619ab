/*
 * Offers three ways to clear history on the server (now, today or yesterday) and closes once the
 * request finishes. onViewCreated computes the two dates and labels the yesterday button; onClick
 * maps the pressed button to a date string and a time type; deleteHistory checks the connection
 * and sends them through ReportLoader.clearHistory. The callback shows a progress dialog while the
 * request runs, stores the server's today date for delivery-type accounts, and reports the outcome
 * to OnHistoryDeleteListener when one is set.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import base.ErrorHandler;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.remote.api.ReportLoader;
import app.util.AppPreferences;
import app.util.DateFormatter;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.response.DateInfo;

import java.util.Calendar;

public class DeleteHistoryDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Both hold yyyy-MM-dd strings filled in onViewCreated; onClick sends them as the date for the
     * today and yesterday buttons.
     */
    private String todayDate,yesterdayDate;

    private OnHistoryDeleteListener listener;

    private void deleteHistory(String dateInfo,String timeType){


        // Returns without a request when NetworkUtils reports no connection, so neither the
        // progress dialog nor the listener is touched.
        if(!NetworkUtils.checkConnection(getActivity(),true,true,true)){
            return;
        }
        new ReportLoader(new ApiCallback<DateInfo>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(),false);
            }

            @Override
            public void onError(int errorCode, String message) {
                // The response can arrive after the fragment has been detached; getActivity() and
                // dismissal need it attached, so a late result is dropped here.
                if (!isAdded()){
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                FragmentActivity activity=getActivity();
                // Only an activity implementing ErrorHandler gets the error; the listener hears of
                // it only when handleError returns true, and the dialog closes in either case.
                if(activity instanceof ErrorHandler){
                    if(((ErrorHandler) activity).handleError(errorCode,message)){
                        if (listener!=null){
                            listener.onHistoryDeleteError();
                        }
                    }
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onSuccess(retrofit2.Response<ApiResponse<DateInfo>> report) {
                if (!isAdded()){
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // For delivery-type accounts the server's today date replaces the stored
                // "todayDate" preference, but only when the body and a non-empty date are present.
                if (AppPreferences.getInstance().isDeliveryType() && report.body()!=null){
                    DateInfo dateInfo=report.body().getData();
                    if (dateInfo!=null && !TextUtils.isEmpty(dateInfo.getTodayDate())){
                        AppPreferences.getInstance().putValue("todayDate", dateInfo.getTodayDate());
                    }
                }
                if (listener != null) {
                    listener.onHistoryDeleted();
                }
                // dismissAllowingStateLoss avoids the exception a plain dismiss() throws when the
                // activity's state was already saved while the request was running.
                dismissAllowingStateLoss();
            }
        }).clearHistory(dateInfo,timeType );
    }

    public DeleteHistoryDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_delete_history,container,false);
        if (getDialog().getWindow()!=null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull  View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar calendar= Calendar.getInstance();
        // The calendar is moved back one day for yesterday, while today is read from a fresh
        // Calendar instance.
        calendar.add(Calendar.DATE,-1);
        todayDate=DateFormatter.format(Calendar.getInstance().getTime(),"yyyy-MM-dd");
        yesterdayDate=DateFormatter.format(calendar.getTime(),"yyyy-MM-dd");
        // This local shadows the field: the button shows a readable "dd MMM, yyyy" label, while
        // the field keeps the yyyy-MM-dd form that is sent to the server.
        String yesterdayDate=DateFormatter.format(calendar.getTime(),"dd MMM, yyyy");

        Button today=view.findViewById(R.id.dialog_delete_history_btnToday);
        Button yesterday=view.findViewById(R.id.dialog_delete_history_btnDayYesterday);
        Button now=view.findViewById(R.id.dialog_delete_history_btnNow);
        yesterday.setText(yesterdayDate);

        now.setOnClickListener(this);
        today.setOnClickListener(this);
        yesterday.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Yesterday sends its yyyy-MM-dd date with type "2", today sends its date with type "1",
        // and now sends the literal "now" with type "0". Any other id leaves dateInfo empty, so
        // nothing is sent.
        String dateInfo = "";
        String timeType = "0";
        switch (view.getId()){
            case R.id.dialog_delete_history_btnDayYesterday:
                dateInfo =yesterdayDate;
                  timeType="2";
                break;
            case R.id.dialog_delete_history_btnNow:
                dateInfo ="now";
                  timeType="0";
                break;
            case R.id.dialog_delete_history_btnToday:
                dateInfo =todayDate;
                  timeType="1";
                break;
        }
        if (!TextUtils.isEmpty(dateInfo)){
            deleteHistory(dateInfo,timeType);
        }
    }

    public interface OnHistoryDeleteListener {
        void onHistoryDeleteError();
        void onHistoryDeleted();
    }
}
