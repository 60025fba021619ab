/*
 * Supplies the restaurant's table list from the local database when it holds rows, and from
 * getTableList otherwise. When clearFirst is set, load deletes the stored tables first. It then
 * either answers the callback at once with the stored rows and the saved max_tables, or enqueues
 * the network call. onData handles a fetched TableLimitResponse by saving max_tables and inserting
 * the tables, so a later load can be served from the database.
 */
package app.remote.api;

import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.response.TableLimitResponse;

import java.util.List;

import app.remote.callback.EntityCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppPreferences;

public class TableListLoader extends BaseCallTask {
    private EntityCallback<TableLimitResponse> callback;
    /**
     * When true, load drops every stored table before it looks up the cached list.
     */
    private boolean clearFirst;
    public TableListLoader(EntityCallback<TableLimitResponse> callback, boolean clearFirst) {
        super(callback);
        this.callback = callback;
        this.clearFirst = clearFirst;
    }

    @Override
    protected void onData(Object object) {
        // Anything other than a TableLimitResponse, including null, is reported through onError
        // with code 0 and a null second argument.
        if (object != null && object instanceof TableLimitResponse) {
            TableLimitResponse response = (TableLimitResponse) object;
            AppPreferences.getInstance().putValue("max_tables", response.getMaxAllowedTable());
            List<TableModel> models = response.getTableList();
            // A null or empty list leaves the database unchanged, but max_tables is still saved
            // and the response is still passed on.
            if (models != null && models.size() > 0) {
                ShabApp.getInstance().getDatabase().tableDao().insert(models);
            }
            callback.onSuccess(response);
        } else {
            callback.onError(0, null);
        }
    }

    public void load() {
        showLoading();
        if (clearFirst) {
            ShabApp.getInstance().getDatabase().tableDao().deleteAll();
        }
        // Serve the stored tables when there are any, otherwise fetch them
        List<TableModel> models = ShabApp.getInstance().getDatabase().tableDao().getAllTableByGroup();
        if (models != null && models.size() > 0) {
            TableLimitResponse response = new TableLimitResponse();
            // The cap comes from the value onData saved, or 0 if none was saved. For example, with
            // 3 stored tables and max_tables 10, the callback gets a list of 3 and a limit of 10
            // without any network call.
            response.setMaxAllowedTable(AppPreferences.getInstance().getValue("max_tables", 0));
            response.setTableList(models);
            callback.onSuccess(response);
        } else {
            // This path is taken only when the database returned null or no rows.
            call = ApiClient.getApiService().getTableList(ApiClient.getJsonHeaders());
            call.enqueue(new Callback<ApiResponse<TableLimitResponse>>() {
                @Override
                public void onFailure(Call<ApiResponse<TableLimitResponse>> call, Throwable t) {
                    TableListLoader.this.onFailure(call, t);
                }

                @Override
                public void onResponse(Call<ApiResponse<TableLimitResponse>> call, Response<ApiResponse<TableLimitResponse>> response) {
                    TableListLoader.this.onSuccess(call, response);
                }
            });
        }
    }
}
