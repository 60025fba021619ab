package app.remote.api;

import android.text.TextUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import app.callback.ApiCallback;
import app.model.ApiModel;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;

/**
 * Base for request tasks that report to an ApiCallback. Subclasses assign call before enqueueing
 * so that cancel can reach the request.
 */
public abstract class BaseTask<T> {

    /**
     * Holds only the latest request. Starting another one replaces it, so cancel stops just that
     * request.
     */
    ApiCall<ApiResponse<T>> call;

    private String tag = BaseTask.class.getSimpleName();

    private ApiCallback view;

    public BaseTask(ApiCallback view) {
        this.view = view;
    }


    <T extends ApiModel> void onFailure(ApiCall<ApiResponse<T>> call, Throwable t) {
        if (view != null) {
            view.onError(0, ShabApp.getInstance().getString(R.string.alert_message_error));
            if (t != null) {
                TextUtils.isEmpty(t.getMessage());
            }
        }
    }

    <T extends ApiModel> void onSuccess(ApiCall<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        // Only status 1 inside a non-null body and settings counts as success. A missing body or
        // settings reports code 0 with a null message.
        if (view != null) {
            if (response != null && response.body() != null && response.body().getSettings() != null) {
                if (response.body().getSettings().getStatus() == 1) {
                    view.onSuccess(response);
                } else {
                    // status code 606 is reported as is, any other failure reports the status
                    view.onError((response.body().getSettings().getStatusCode() == 606) ? response.body().getSettings().getStatusCode() : response.body().getSettings().getStatus(), response.body().getSettings().getMessage());
                }
            } else {
                view.onError(0, null);
            }
        }
    }

    void showLoading() {
        if (view != null) {
            view.onLoading();
        }
    }

    /**
     * Does nothing if no request has been started yet.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }

    }

}
