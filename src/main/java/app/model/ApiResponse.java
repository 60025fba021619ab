package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import settings.Settings;

/**
 * Envelope of every backend reply: the status in settings, the payload in data.
 */
public class ApiResponse<T> {

    @Expose
    @SerializedName("settings")
    private Settings settings;

    @Expose
    @SerializedName("data")
    private T data;

    public Settings getSettings() {
        return settings;
    }

    public T getData() {
        return data;
    }
}
