/*
 * Checks an email address against the server. checkEmailExists signals loading and wraps the
 * address with RequestBodies. It keeps the call for cancel and enqueues it, and BaseTask maps the
 * status to success or error.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Looks up by email address through checkIfEmailExists. The address is wrapped in a request body by
 * bodyWithEmailId.
 */
public class TokenLookup extends BaseTask{

    public TokenLookup(ApiCallback<com.google.gson.JsonObject> view) {
        super(view);
    }
    public void checkEmailExists(String emailAddress) {
        showLoading();
        // The address is passed on as given; it is neither trimmed nor checked here before it is
        // wrapped.
        call = ApiClient.getApiService().checkIfEmailExists(ApiClient.getJsonHeaders(), RequestBodies.bodyWithEmailId(emailAddress));
        call.enqueue(new Callback<ApiResponse<com.google.gson.JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<com.google.gson.JsonObject>> call, Throwable t) {
                TokenLookup.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<com.google.gson.JsonObject>> call, Response<ApiResponse<com.google.gson.JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
