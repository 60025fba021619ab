package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits card payment details and hands the JsonObject reply to the inherited response and failure
 * handlers.
 */
public class PaymentSubmitter2 extends BaseTask {
    public PaymentSubmitter2(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void submitPayment(String accName, String cardNumber,
                              String month, String year){
        showLoading();

        // Name, card number, month and year are passed as strings, in that order, to
        // bodyWithContact with no checks here.
        call = ApiClient.getApiService().sendToSupportByRest(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithContact(accName, cardNumber, month, year));
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                PaymentSubmitter2.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                PaymentSubmitter2.this.onSuccess(call, response);
            }
        });
    }
}
