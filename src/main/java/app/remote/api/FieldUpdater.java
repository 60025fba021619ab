/*
 * Updates one restaurant setting. update passes the chosen RestaurantField and the given
 * ProfileResponse to RequestBodies to build a body, sends that body to updateRestaurantSettings
 * and enqueues the call. When a response arrives, the same value is stored again before onSuccess
 * runs. onData hands that stored value, not the object it receives, to the EntityCallback.
 */
package app.remote.api;

import com.jalriza.shabrest.model.response.ProfileResponse;

import app.remote.callback.EntityCallback;
import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.RequestBody;

public class FieldUpdater extends BaseCallTask {

    private EntityCallback<ProfileResponse> callback;
    /**
     * Holds the profile passed to the latest update; this is what onData reports.
     */
    private ProfileResponse value;

    public FieldUpdater(EntityCallback<ProfileResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Selects which part of the profile RequestBodies puts into the update body.
     */
    public enum RestaurantField {
        WORKING_ZONE, BUZZ_TEXT, NAME, TYPE, ORDER_STATUS, CURRENCY, TIME_OPEN, TIME_CLOSE,MAX_PERSON,TAX,SERVICE,PAYMENT_METHOD,LOCATION,BRANCH,MESSAGE
    }

    @Override
    protected void onData(Object object) {
        // The argument is ignored, so the caller gets back the profile it sent.
        callback.onSuccess(value);
    }

    public void update(final ProfileResponse value, RestaurantField field) {
        showLoading();
        // This is kept for onData, and set again from each request's own response.
        this.value = value;
        RequestBody fieldBody = RequestBodies.bodyWithRestaurantUpdate(field, value);
        call = ApiClient.getApiService().updateRestaurantSettings(ApiClient.getJsonHeaders(),fieldBody);
        call.enqueue(new Callback<ApiResponse<ProfileResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<ProfileResponse>> call, Throwable t) {
                FieldUpdater.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ProfileResponse>> call, Response<ApiResponse<ProfileResponse>> response) {
                FieldUpdater.this.value = value;
                FieldUpdater.this.onSuccess(call,response);
            }
        });
    }

}
