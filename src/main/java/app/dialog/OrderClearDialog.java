/*
 * Offers buttons anchored to the bottom of the screen that move orders to history by status,
 * "Preparing", "In Its Way" or "All", for the restaurant id stored in preferences. showDialog
 * creates the dialog with a listener and shows it. A button click passes a one-second debounce,
 * then the status is sent through a connectivity-checked request. On success the listener receives
 * the same status and the dialog closes. On error the dialog stays open, and the activity's
 * ErrorHandler decides whether a message appears. When the preference reports no delivery, only
 * the preparing button is visible.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import base.ErrorHandler;
import app.remote.api.LoginLoader;
import app.remote.callback.ApiCallback;
import retrofit2.Response;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.OrderStatusRequest2;

public class OrderClearDialog extends DialogFragment implements View.OnClickListener
{
    private String tag = this.getClass().getSimpleName();
    /**
     * Elapsed realtime in milliseconds of the last accepted click. Starting at 0 lets the first
     * click through.
     */
    private long lastClickTime;

    /**
     * Set only through showDialog. When it is null, a successful request only dismisses the
     * dialog.
     */
    private Listener listener;

    public interface Listener
    {
        void onStatusSelected(String orderStatus);
    }

    public static void showDialog(FragmentManager fragmentManager, Listener listener)
    {
        // A null manager shows nothing. The class's simple name serves as the fragment tag.
        if (fragmentManager == null)
        {
            return;
        }

        OrderClearDialog orderClearDialog = new OrderClearDialog();
        orderClearDialog.listener = listener;
        orderClearDialog.show(fragmentManager, OrderClearDialog.class.getSimpleName());
    }

    private void submitOrderStatus(String orderStatus)
    {
        // No request is sent and the dialog stays open when the connectivity check fails.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
        {
            return;
        }

        // The request carries the stored restaurant id and the chosen status string, and
        // moveAllOrdersToHistory sends it. The progress indicator is shown on start and dismissed
        // in both outcomes.
        OrderStatusRequest2 request = new OrderStatusRequest2();
        request.setRestId(AppPreferences.getInstance().getRestId());
        request.setOrderStatus(orderStatus);

        new LoginLoader(new ApiCallback<JsonObject>()
        {
            @Override
            public void onStart()
            {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errno, String errmsg)
            {
                // Both callbacks return before any UI work when isAdded() is false.
                if (!isAdded())
                {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                FragmentActivity activity = getActivity();
                // A message appears only when the activity is an ErrorHandler whose handleError
                // returns true. The dialog stays open, so another button can be tried after the
                // debounce.
                if (activity instanceof ErrorHandler && ((ErrorHandler) activity).handleError(errno, errmsg))
                {
                    DialogUtils.showMessage(getActivity(), true, errmsg);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response)
            {
                if (!isAdded())
                {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();

                // The listener gets the same status that was sent, for example "All" for the
                // all-orders button, before the dialog closes.
                if (listener != null) {
                    listener.onStatusSelected(orderStatus);
                }

                dismiss();
            }
        }).moveAllOrdersToHistory(request);
    }

    private void setupButtons(View view)
    {
        Button btnPrepared = (Button) view.findViewById(R.id.dialog_order_clear_btnPrepared);
        Button btnInWay = (Button) view.findViewById(R.id.dialog_order_clear_btnInWay);
        Button btnOrderForPickUp = (Button) view.findViewById(R.id.dialog_order_clear_btnAllOrders);

        btnOrderForPickUp.setOnClickListener(this);
        btnPrepared.setOnClickListener(this);
        btnInWay.setOnClickListener(this);

        // Listeners are set before hiding. Buttons marked GONE keep their listeners but cannot be
        // tapped.
        if (!AppPreferences.getInstance().isDelivery())
        {
            btnInWay.setVisibility(View.GONE);
            btnOrderForPickUp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int theme = R.style.DialogSlideAnim;
        setStyle(STYLE_NO_FRAME, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The window is configured before inflating. The transparent background lets the layout's
        // own shape show, and bottom gravity anchors the dialog to the bottom of the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        return inflater.inflate(R.layout.dialog_order_clear, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupButtons(view);
    }

    @Override
    public void onClick(View v)
    {
        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L)
        {
            return;
        }
        // The time is recorded before the id check, so even a click on an unknown view restarts
        // the one-second window.
        lastClickTime = SystemClock.elapsedRealtime();

        String orderStatus;

        // Each button id maps to the status string that the request carries. Any other view is
        // ignored.
        switch (v.getId())
        {
            case R.id.dialog_order_clear_btnPrepared:
                orderStatus = "Preparing";
                break;

            case R.id.dialog_order_clear_btnInWay:
                orderStatus = "In Its Way";
                break;

            case R.id.dialog_order_clear_btnAllOrders:
                orderStatus = "All";
                break;

            default:
                return;
        }

        submitOrderStatus(orderStatus);
    }
}
