/*
 * Requests reported customers one page at a time. loadReportedCustomers wraps the page number with
 * RequestBodies.bodyWithPage, enqueues the call and forwards both Retrofit outcomes to
 * BaseCallTask. onData then checks the object it is given before handing it to the typed callback.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.model.response.ReportedShabsPageResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads one page of reported customers and delivers it to an EntityCallback, whose success and error
 * methods are called from onData.
 */
public class ProductLoader extends BaseCallTask{

    /**
     * The same callback is also given to BaseCallTask; this typed copy is the one onData reports
     * to.
     */
    private EntityCallback<ReportedShabsPageResponse> callback;

    public ProductLoader(EntityCallback<ReportedShabsPageResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object object) {
        // Both null and an object of another type fall into the error branch, reported as onError
        // with code 0 and no message.
        if(object != null && object instanceof ReportedShabsPageResponse){
            callback.onSuccess((ReportedShabsPageResponse) object);
        }else{
            callback.onError(0, null);
        }
    }

    public void loadReportedCustomers(int page){
        // The page number is passed as given, with no range check here.
        showLoading();
        call = ApiClient.getApiService().getReportedShabsByRest(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithPage(page));
        call.enqueue(new Callback<ApiResponse<ReportedShabsPageResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<ReportedShabsPageResponse>> call, Throwable t) {
                ProductLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ReportedShabsPageResponse>> call,
                    Response<ApiResponse<ReportedShabsPageResponse>> response) {
                ProductLoader.this.onSuccess(call, response);
            }
        });
    }
}
