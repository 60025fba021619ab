/*
 * Deletes one table on the server and then mirrors the deletion locally. removeTable wraps the id
 * in a one-element list inside a TableLimitRequest and enqueues deleteTable. onData then deletes
 * the row from the table DAO using a TableModel that carries only that id, saves the returned
 * maximum table count as max_tables, and passes the response to the callback.
 */
package app.remote.api;

import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.request.TableLimitRequest;

import java.util.ArrayList;
import java.util.List;

import app.remote.callback.EntityCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppPreferences;

public class TableRemover extends BaseCallTask {

    private EntityCallback<TableLimitRequest> callback;
    /**
     * removeTable sets this, and each response sets it again to its own id before onData reads
     * it.
     */
    private String tableId;
    public TableRemover(EntityCallback<TableLimitRequest> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object object) {
        // A null result skips the local delete and the max_tables update, and is reported through
        // onError with code 0.
        if (object != null) {
            TableLimitRequest request = (TableLimitRequest) object;
            // Only the id is set on this model; its other fields keep their defaults.
            TableModel model = new TableModel();
            model.setId(tableId);
            ShabApp.getInstance().getDatabase().tableDao().delete(model);
            // This replaces the stored limit that TableListLoader uses when it serves tables from
            // the database.
            AppPreferences.getInstance().putValue("max_tables",request.getMaxAllowedTable());
            callback.onSuccess(request);
        } else {
            callback.onError(0, null);
        }
    }

    public void removeTable(String id) {
        showLoading();
        tableId = id;
        // The request field takes a list, but this method puts exactly one id in it.
        List<String> ids = new ArrayList<>();
        ids.add(id);
        TableLimitRequest request = new TableLimitRequest();
        request.setRemoveTables(ids);
        call = ApiClient.getApiService().deleteTable(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<TableLimitRequest>>() {
            @Override
            public void onFailure(Call<ApiResponse<TableLimitRequest>> call, Throwable t) {
                TableRemover.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<TableLimitRequest>> call, Response<ApiResponse<TableLimitRequest>> response) {
                tableId = id;
                TableRemover.this.onSuccess(call,response);
            }
        });
    }

}
