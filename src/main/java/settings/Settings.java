package settings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status part of a backend reply: status 1 is success, any other value an error; statusCode 606
 * is an expired session; message is shown to the user.
 */
public class Settings {

    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("statusCode")
    private int statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
