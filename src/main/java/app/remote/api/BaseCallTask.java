/*
 * Shares the request lifecycle for tasks that hand parsed data to an abstract onData instead of
 * passing the whole response to the view. A subclass calls showLoading, stores its Retrofit call
 * in call, and routes the Retrofit callbacks to onFailure or onSuccess. cancel stops the stored
 * call.
 */
package app.remote.api;

import android.text.TextUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import app.remote.callback.EntityCallback;
import app.model.ApiResponse;
import base.ErrorHandler;
import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseCallTask<T> {

    Call<ApiResponse<T>> call;
    private EntityCallback view;

    public BaseCallTask(EntityCallback view) {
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
            // A missing response, body or settings block is reported as code 0 with a null
            // message. The view must therefore cope with null text.
            if (response == null || response.body() == null || response.body().getSettings() == null) {
                view.onError(0, null);
            } else if (response.body().getSettings().getStatus() == 1) {
                // Only status 1 counts as success. The data is passed to onData without a null
                // check, and the view gets no success call from here.
                onData(response.body().getData());
            } else {
                // status code 606 is reported as is, any other failure reports the status
                view.onError((response.body().getSettings().getStatusCode() == ErrorHandler.SESSION_EXPIRED) ? response.body().getSettings().getStatusCode() : response.body().getSettings().getStatus(), response.body().getSettings().getMessage());
            }
        }
    }

    void showLoading() {
        if (view != null) {
            view.onStart();
        }
    }

    protected abstract void onData(Object data);

    public void cancel() {
        if (call != null) {
            call.cancel();
        }

    }

}
