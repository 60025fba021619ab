/*
 * Gives the rest of the app one shared Retrofit service, plus the header maps and the task
 * cancellation helper used around requests. The service is built lazily and cached in a static
 * field, so every later caller reuses the same HTTP client, timeouts and JSON converter. Header
 * values are read from AppPreferences on every call, so they reflect the token, user id, zone and
 * access type stored at that moment.
 */
package app.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.AppPreferences;

import app.gson.GsonConverterFactory;

import retrofit2.Retrofit;

import okhttp3.OkHttpClient;

public class ApiClient {
    /**
     * Set by the first successful getApiService call and then reused; it stays null while building
     * fails.
     */
    private static RestaurantApi apiService;

    /**
     * Cancels only a running task, interrupting its thread; a null, pending or finished task is
     * left alone and false is returned.
     */
    public static boolean cancelTask(AsyncTask task) {
        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return task.cancel(true);
        }
        return false;
    }

    /**
     * Always holds all four session keys, even when no token is stored.
     */
    public static Map<String, String> getAuthHeaders() {
        AppPreferences pref = AppPreferences.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put("authorization", pref.getToken());
        headers.put("accesstype", AppPreferences.getInstance().getValue("accessType", ""));
        headers.put("id", AppPreferences.getInstance().getUserId());
        headers.put("zone", AppPreferences.getInstance().getZone());
        return headers;
    }

    public static RestaurantApi getApiService() {
        try {
            if (apiService == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                // Connect and read both time out after 60 seconds.
                long connectTimeout = 60;
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                long readTimeout = 60;
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);

                apiService = new Retrofit.Builder()
                        .baseUrl(System.getProperty("shabrest.api.url", "https://www.backend.example/api/"))
                        .client(builder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        // replies reach the screens on the main thread, as on a device
                        .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                        .build()
                        .create(RestaurantApi.class);
            }
        } catch (Exception e) {
            // The field stays null, so this call returns null and the next call tries again.
            e.printStackTrace();
        }
        return apiService;
    }

    public static Map<String, String> getJsonHeaders() {
        AppPreferences pref = AppPreferences.getInstance();
        Map<String, String> headers = new HashMap<>();
        String value = pref.getToken();
        // Session headers are only sent once a token is stored
        if (!TextUtils.isEmpty(value)) {
            headers.put("authorization", value);
            headers.put("accesstype", AppPreferences.getInstance().getValue("accessType", ""));
            headers.put("zone", AppPreferences.getInstance().getZone());
            headers.put("id", AppPreferences.getInstance().getUserId());
        }
        headers.put("Content-Type", "application/json");
        return headers;
    }

}
