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

    public void upload(ImageType type, String itemImageType, String oldFilePath, String path, String itemId, String categoryId, boolean needThumb,String photoId, boolean notSavedInElasticSearch) {
        showLoading();
        RequestBody typeBody = null, itemIdBody = null, restIdBody = null, oldFilePathBody = null, stateBody = null, countryBody = null;
        MultipartBody.Part part = null;
        restIdBody = createPartFromString(AppPreferences.getInstance().getRestId());
        // Form field that the uploaded image is stored under
        String key = "";
         // Food images use itemImageType as the field name, and the other types use fixed names. A
         // null type leaves the key empty.
         if (type == ImageType.REST_LOGO) {
             key = "restLogo";
        } else if (type == ImageType.FOOD_IMAGE) {
             key = itemImageType;
        } else if (type == ImageType.CATEGORY_IMAGE) {
             key = "categoryLogo";
        } else if (type == ImageType.REST_COVER_LOGO) {
            key = "restCoverLogo";
        }
        typeBody = createPartFromString(key);
        itemIdBody = createPartFromString(itemId);
        RequestBody categoryIdBody = createPartFromString(categoryId);
        // The needThumb flag is sent as "1" or "0".
        RequestBody needThumbBody = createPartFromString(needThumb ? "1" : "0");
        // The photoId part stays null only when photoId is null, so an empty photoId is still
        // sent. The oldFilePath part is left out when the path is null or empty.
        RequestBody photoIdBody = null;
        if (photoId != null) {
            photoIdBody = createPartFromString(photoId);
        }
        if (!TextUtils.isEmpty(oldFilePath)) {
            oldFilePathBody = createPartFromString(oldFilePath);
        }
        // State and country default to empty strings and are always sent.
        String stateIso = AppPreferences.getInstance().getValue("state", "");
        String countryIso = AppPreferences.getInstance().getValue("country", "");
        stateBody = createPartFromString(stateIso);
        countryBody = createPartFromString(countryIso);
        // This flag is sent as "true" or "false", unlike the "1"/"0" used by needThumbBody.
        RequestBody notSavedInElasticSearchBody = createPartFromString(String.valueOf(notSavedInElasticSearch));
        part = createFilePart("file", toFile(path));
        // This upload uses the auth headers, not the JSON headers.
        call = ApiClient.getApiService().uploadFile(ApiClient.getAuthHeaders(),  oldFilePathBody, restIdBody, typeBody, itemIdBody,categoryIdBody,stateBody,countryBody,needThumbBody, photoIdBody,notSavedInElasticSearchBody,part);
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
