package app.remote.api;

import android.text.TextUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import base.ErrorHandler;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Shares the request lifecycle for the remote tasks in this package. A subclass calls showLoading,
 * stores its Retrofit call in call, and forwards the Retrofit callbacks to onFailure and
 * onSuccess. These translate the callbacks into the ApiCallback's onStart, onSuccess and onError.
 * cancel stops whichever call was stored last.
 */
public abstract class BaseTask<T> {

    Call<ApiResponse<T>> call;

    private String tag = BaseTask.class.getSimpleName();

    private ApiCallback view;

    public BaseTask(ApiCallback view) {
        this.view = view;
    }


    <T> void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        if (view != null) {
            view.onError(0, ShabApp.getInstance().getString(R.string.alert_message_error));
            if (t != null) {
                TextUtils.isEmpty(t.getMessage());
            }
        }
    }

    <T> void onSuccess(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        if (view != null) {
            // Without a body and a settings block the outcome cannot be read, so the else branch
            // reports code 0 with a null message.
            if (response != null && response.body() != null && response.body().getSettings() != null) {
                if (response.body().getSettings().getStatus() == 1) {
                    // Status 1 is the only success. The view receives the whole Retrofit response,
                    // not just its data, and must unwrap it itself.
                    view.onSuccess(response);
                } else {
                    // status code 606 is reported as is, any other failure reports the status
                    view.onError((response.body().getSettings().getStatusCode() == ErrorHandler.SESSION_EXPIRED) ? response.body().getSettings().getStatusCode() : response.body().getSettings().getStatus(), response.body().getSettings().getMessage());
                }
            } else {
                view.onError(0, null);
            }
        }
    }

    void showLoading() {
        if (view != null) {
            view.onStart();
        }
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }

    }

}
