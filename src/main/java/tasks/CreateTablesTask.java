/*
 * Runs the addTable call synchronously in doInBackground, so the network wait and the local insert
 * stay off the main thread, then hands the result to onPostExecute on the main thread, which turns
 * it into exactly one Callback call. Tables are written to tableDao before the callback runs, and
 * only when the reply has status 1 and a table list. A network IOException becomes a null result,
 * reported as code 0 with the generic error text.
 */
package tasks;

import android.os.AsyncTask;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.TableModel;
import com.jalriza.shabrest.model.response.TableLimitResponse;

import java.io.IOException;
import java.util.List;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import base.ErrorHandler;
import retrofit2.Response;

/**
 * Adds tableCount new tables in the given area (addTable) off the main thread and stores the
 * tables the server returns locally, so the list that reloads from the local database shows them.
 */
public class CreateTablesTask extends AsyncTask<Void, Void, Response<ApiResponse<TableLimitResponse>>> {

    private final int area;
    private final int tableCount;
    private final Callback callback;

    public CreateTablesTask(int area, int tableCount, Callback callback) {
        this.area = area;
        this.tableCount = tableCount;
        this.callback = callback;
    }

    @Override
    protected Response<ApiResponse<TableLimitResponse>> doInBackground(Void... voids) {
        try {
            Response<ApiResponse<TableLimitResponse>> response = ApiClient.getApiService()
                    .addTable(ApiClient.getJsonHeaders(), RequestBodies.bodyWithAreaAndQuantity(area, tableCount))
                    .execute();
            ApiResponse<TableLimitResponse> body = response.body();
            // Stores nothing on an empty body, a non-1 status or a missing list; the reply is
            // still returned so onPostExecute can report it.
            if (body != null && body.getSettings() != null && body.getSettings().getStatus() == 1
                    && body.getData() != null && body.getData().getTableList() != null) {
                ShabApp.getInstance().getDatabase().tableDao().insert(body.getData().getTableList());
            }
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response<ApiResponse<TableLimitResponse>> response) {
        // Without a callback nothing is reported, though any returned tables were already stored.
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onError(0, ShabApp.getInstance().getString(R.string.alert_message_error));
            return;
        }
        ApiResponse<TableLimitResponse> body = response.body();
        // A reply with no body, such as Retrofit gives for a non-2xx HTTP status, is an error with
        // code 0 and no message.
        if (body == null || body.getSettings() == null) {
            callback.onError(0, null);
        } else if (body.getSettings().getStatus() == 1 && body.getData() != null) {
            callback.onSuccess(body.getData().getTableList(), body.getData().getMaxAllowedTable());
        } else if (body.getSettings().getStatus() == 1) {
            // Status 1 without data cannot give a table list, so it is reported as an error too.
            callback.onError(0, null);
        } else {
            // Same reporting as the other tasks: 606 (session expired) as is, else the status.
            callback.onError(body.getSettings().getStatusCode() == ErrorHandler.SESSION_EXPIRED ? ErrorHandler.SESSION_EXPIRED : body.getSettings().getStatus(),
                    body.getSettings().getMessage());
        }
    }

    public interface Callback {
        void onError(int code, String message);

        void onSuccess(List<TableModel> tableList, int maxTablesToAdd);
    }
}
