package app.remote.callback;

import app.model.ApiResponse;
import retrofit2.Response;

/**
 * What a screen hears from a BaseTask: the start, the whole successful reply, or an error code
 * with the server's message.
 */
public interface ApiCallback<T> {

    void onStart();

    void onSuccess(Response<ApiResponse<T>> response);

    void onError(int code, String message);
}
