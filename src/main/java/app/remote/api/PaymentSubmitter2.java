package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.j_2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits card payment details and hands the j_2 reply to the inherited response and failure
 * handlers.
 */
public class PaymentSubmitter2 extends BaseTask {
    public PaymentSubmitter2(ApiCallback<j_2> callback) {
        super(callback);
    }

    public void submitPayment(String accName, String cardNumber,
                              String month, String year){
        showLoading();

        // Name, card number, month and year are passed as strings, in that order, to
        // bodyWithContact with no checks here.
        call = ApiClient.getApiService().submitPayment(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithContact(accName, cardNumber, month, year));
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                PaymentSubmitter2.this.handleFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                PaymentSubmitter2.this.handleResponse(call, response);
            }
        });
    }
}
