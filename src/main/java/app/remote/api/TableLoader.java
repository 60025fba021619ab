/*
 * Fetches one table's details by id, saves the reply over the local table row, then reports it.
 * loadTable enqueues the call and forwards both Retrofit outcomes to BaseCallTask. onData writes
 * the object it receives through tableDao before notifying the typed callback, so the update call
 * runs ahead of onSuccess.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableLoader extends BaseCallTask {

    private EntityCallback<TableModel> callback;

    public TableLoader(EntityCallback<TableModel> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object object) {
        // Null becomes onError with code 0 and no message and leaves the database untouched; a
        // non-null object is cast to TableModel without a type check.
        if(object != null){
            TableModel tableModel = (TableModel)object;
            ShabApp.getInstance().getDatabase().tableDao().update(tableModel);
            callback.onSuccess(tableModel);
        }else {
            callback.onError(0, null);
        }
    }

    public void loadTable(String tabId){
        showLoading();
        call = ApiClient.getApiService().getTableDetails(ApiClient.getJsonHeaders(), tabId);
        call.enqueue(new Callback<ApiResponse<TableModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<TableModel>> call, Throwable t) {
                TableLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<TableModel>> call,
                    Response<ApiResponse<TableModel>> response) {
                TableLoader.this.onSuccess(call, response);
            }
        });
    }
}
