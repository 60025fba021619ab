package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;

/**
 * Looks up by email address through lookupByEmail. The address is wrapped in a request body by
 * bodyWithEmailId.
 */
public class TokenLookup extends BaseTask{

    public TokenLookup(ApiCallback<com.google.gson.j_2> view) {
        super(view);
    }
    public void lookupToken(String emailAddress) {
        showLoading();
        // Stored in call so that cancel reaches this request.
        call = ApiClient.getApiService().lookupByEmail(ApiClient.getJsonHeaders(), RequestBodies.bodyWithEmailId(emailAddress));
        call.enqueue(new app.network.ApiCallback<ApiResponse<com.google.gson.j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<com.google.gson.j_2>> call, Throwable t) {
                // Qualified because the anonymous class declares its own onFailure. An unqualified
                // call would recurse.
                TokenLookup.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<com.google.gson.j_2>> call, Response<ApiResponse<com.google.gson.j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
