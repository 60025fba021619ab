/*
 * Saves an edited table on the server and copies the server's version into the local table store.
 * saveTable shows loading, stores the editTable call in the inherited call field and enqueues it.
 * Responses and failures go to the inherited onSuccess and onFailure, and the payload reaches the
 * onData override.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

public class TableSaveRequest extends BaseCallTask {

    /**
     * Kept with its concrete type so onData can pass a TableModel to onSuccess; the base class
     * receives the same object.
     */
    private EntityCallback<TableModel> callback;

    public TableSaveRequest(EntityCallback<TableModel> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object data) {
        if (data != null) {
            TableModel tableModel = (TableModel) data;
            // The local row is updated from the model the server returned, not the one that was
            // sent. This happens before onSuccess, so the callback reads the saved state.
            ShabApp.getInstance().getDatabase().tableDao().update(tableModel);
            callback.onSuccess(tableModel);
        } else {
            // A null payload leaves the local table untouched and is reported as error code 0 with
            // no message.
            callback.onError(0, null);
        }
    }

    public void saveTable(TableModel tableModel) {
        showLoading();
        call = ApiClient.getApiService().editTable(ApiClient.getJsonHeaders(), tableModel);
        call.enqueue(new Callback<ApiResponse<TableModel>>() {

            @Override
            public void onResponse(Call<ApiResponse<TableModel>> call, Response<ApiResponse<TableModel>> response) {
                TableSaveRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<TableModel>> call, Throwable throwable) {
                TableSaveRequest.this.onFailure(call, throwable);
            }
        });
    }

}
