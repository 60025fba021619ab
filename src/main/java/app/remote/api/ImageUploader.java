package app.remote.api;

import android.text.TextUtils;

import com.jalriza.shabrest.model.response.ItemFileResponse;

import java.io.File;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import app.util.AppPreferences;

/**
 * Uploads an image as a multipart form. The caller's arguments are sent together with the
 * restaurant id, state and country from preferences.
 */
public class ImageUploader extends BaseTask {

    private RequestBody createPartFromString(String s) {
        return RequestBody.create(MediaType.parse("text/plain"), s);
    }

    /**
     * Returns null when there is no file or it does not exist on disk.
     */
    private MultipartBody.Part createFilePart(String key, File file) {
        if (file != null && file.exists()) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
            return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
        }
        return null;
    }

    private File toFile(String path) {
        // A null or empty path gives no file.
        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }

    public enum ImageType {
        REST_LOGO,FOOD_IMAGE,CATEGORY_IMAGE,REST_COVER_LOGO
    }

    public ImageUploader(ApiCallback<ItemFileResponse> callback) {
        super(callback);
    }

    public void upload(ImageType type, String id, String foodtagId, String path, String dshortId, String ssid, boolean typeonline,String note, boolean recomended) {
        showLoading();
        RequestBody keyBody = null, valueBody = null, restIdBody = null, emailBody = null, stateBody = null, countryBody = null;
        MultipartBody.Part part = null;
        restIdBody = createPartFromString(AppPreferences.getInstance().getRestId());
        // Form field that the uploaded image is stored under
        String key = "";
         // Food images use the item id as the field name, and the other types use fixed names. A
         // null type leaves the key empty.
         if (type == ImageType.REST_LOGO) {
             key = "restLogo";
        } else if (type == ImageType.FOOD_IMAGE) {
             key = id;
        } else if (type == ImageType.CATEGORY_IMAGE) {
             key = "categoryLogo";
        } else if (type == ImageType.REST_COVER_LOGO) {
            key = "restCoverLogo";
        }
        keyBody = createPartFromString(key);
        valueBody = createPartFromString(dshortId);
        RequestBody fridBody = createPartFromString(ssid);
        // The online flag is sent as "1" or "0".
        RequestBody typeBody = createPartFromString(typeonline ? "1" : "0");
        // The note part stays null only when note is null, so an empty note is still sent. The
        // food tag part is left out when the tag is null or empty.
        RequestBody noteBody = null;
        if (note != null) {
            noteBody = createPartFromString(note);
        }
        if (!TextUtils.isEmpty(foodtagId)) {
            emailBody = createPartFromString(foodtagId);
        }
        // State and country default to empty strings and are always sent.
        String stateIso = AppPreferences.getInstance().getValue("state", "");
        String countryIso = AppPreferences.getInstance().getValue("country", "");
        stateBody = createPartFromString(stateIso);
        countryBody = createPartFromString(countryIso);
        // This flag is sent as "true" or "false", unlike the "1"/"0" used by typeBody.
        RequestBody recomaneBody = createPartFromString(String.valueOf(recomended));
        part = createFilePart("file", toFile(path));
        // This upload uses the auth headers, not the JSON headers.
        call = ApiClient.getApiService().uploadFile(ApiClient.getAuthHeaders(),  emailBody, restIdBody, keyBody, valueBody,fridBody,stateBody,countryBody,typeBody, noteBody,recomaneBody,part);
        call.enqueue(new Callback<ApiResponse<ItemFileResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<ItemFileResponse>> call, Throwable t) {
                ImageUploader.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ItemFileResponse>> call, Response<ApiResponse<ItemFileResponse>> response) {
                ImageUploader.this.onSuccess(call,response);
            }
        });
    }
}
