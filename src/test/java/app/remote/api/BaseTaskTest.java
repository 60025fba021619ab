/*
 * Drives a BaseTask through its Retrofit callbacks with canned replies and records each
 * ApiCallback call as a string in heard; the test then compares the whole list at once, so both
 * the outcomes and their order are checked.
 */
package app.remote.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/** The envelope rules every screen relies on: status 1 succeeds, 606 expires, anything else fails. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    private final List<String> heard = new ArrayList<>();

    private final BaseTask<JsonObject> task = new BaseTask<JsonObject>(new ApiCallback<JsonObject>() {
        @Override
        public void onStart() {
            heard.add("start");
        }

        @Override
        public void onSuccess(Response<ApiResponse<JsonObject>> response) {
            heard.add("success " + response.body().getData());
        }

        @Override
        public void onError(int code, String message) {
            heard.add("error " + code + " " + message);
        }
    }) {
    };

    /**
     * A null json gives a null body, which Response.success wraps as is; the call argument is null
     * because no request is made.
     */
    private void reply(String json) {
        ApiResponse<JsonObject> body = json == null ? null
                : new Gson().fromJson(json, new TypeToken<ApiResponse<JsonObject>>() { }.getType());
        task.onSuccess(null, Response.success(body));
    }

    @Test
    public void envelopeStatusDecidesSuccessOrError() {
        task.showLoading();
        reply("{settings:{status:1,statusCode:0,message:'ok'},data:{a:1}}");
        reply("{settings:{status:8,statusCode:0,message:'in use'}}");
        reply("{settings:{status:0,statusCode:606,message:'expired'}}");
        reply("{data:{}}");
        reply(null);
        task.onFailure(null, new java.io.IOException("down"));
        // Traced per reply: status 1 gives success with the data object; status 8 gives error 8
        // with its message; statusCode 606 is reported even though status is 0; no settings and no
        // body each give error 0 null; the IOException gives error 0 with the generic message.
        assertEquals(List.of("start", "success {\"a\":1}", "error 8 in use", "error 606 expired",
                "error 0 null", "error 0 null", "error 0 Something went wrong. Please try again."), heard);
    }
}
