/*
 * Links a QR code to a table through linkQrCode and replaces the local copy with the server's
 * result. update keeps the request so that onData can delete the request's old TableModel and then
 * insert the returned one. update must therefore run before onData, or request is still null when
 * onData reads it.
 */
package app.remote.api;

import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.request.TableUpdateRequest;

import app.remote.callback.EntityCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableUpdater extends BaseCallTask {

    private EntityCallback<TableModel> callback;
    /**
     * Set by update and read by onData to find the row to replace.
     */
    private TableUpdateRequest request;

    public TableUpdater(EntityCallback<TableModel> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object object) {
        // A null result, or one that is not a TableModel, leaves the database untouched and goes
        // to onError with code 0.
        if (object != null && object instanceof TableModel) {
            TableModel model = (TableModel) object;
            // The old row is deleted before the server's model is inserted, so the local table
            // ends up holding the updated version.
            ShabApp.getInstance().getDatabase().tableDao().delete(request.getTableModel());
            ShabApp.getInstance().getDatabase().tableDao().insert(model);
            callback.onSuccess(model);
        } else {
            callback.onError(0, null);
        }
    }

    public void update(TableUpdateRequest request) {
        showLoading();
        this.request = request;
        call = ApiClient.getApiService().linkQrCode(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<TableModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<TableModel>> call, Throwable t) {
                TableUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<TableModel>> call, Response<ApiResponse<TableModel>> response) {
                TableUpdater.this.onSuccess(call,response);
            }
        });
    }
}
