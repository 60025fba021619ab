package com.jalriza.shabrest.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalriza.shabrest.model.request.DeviceTokenRequest;

import app.api.ApiClient;
import app.util.AppPreferences;
import app.util.NetworkUtils;

import okhttp3.ResponseBody;
import retrofit2.Response;

import org.json.JSONObject;

/**
 * Uploads the saved push token. Work sent to this service as an intent runs on its worker thread.
 */
public class RegisterFcmTokenService extends IntentService {

    /*This is the constructor of the class*/
    public RegisterFcmTokenService() {
        super(RegisterFcmTokenService.class.getSimpleName());
    }

    /**
     * This method is used for sending the fcm token to the server
     *
     * @param context context used for the network check
     */
    public static void registerToken(Context context) {
        try {
            AppPreferences pref = (AppPreferences.getInstance());
            // Does nothing unless the user is a logged-in delivery manager, the network is up, and
            // the token is non-empty and not yet sent.
            if (pref.isDeliveryManager() && pref.isLoggedIn()) {
                if (NetworkUtils.isNetworkAvailable(context) && !pref.isUpdated() && !TextUtils.isEmpty(pref.getFcmToken())) {

                    DeviceTokenRequest deviceTokenRequest = new DeviceTokenRequest();
                    deviceTokenRequest.setDeviceToken(AppPreferences.getInstance().getFcmToken());
                    deviceTokenRequest.setDeviceType("android");
                    Response<ResponseBody> call_response = ApiClient.getApiService().updateDeviceTokenRest(ApiClient.getJsonHeaders(), deviceTokenRequest).execute();
                    String jsonString;
                    if (call_response != null) {
                        if (call_response.body() != null) {
                            jsonString = call_response.body().string();
                            JSONObject setting = new JSONObject(jsonString).optJSONObject("settings");

                            // Only settings.status equal to 1 marks the token as sent. A missing
                            // object or any other status leaves it unsent, so the next call tries
                            // again.
                            if (setting != null && setting.has("status") && setting.optInt("status", 0) == 1) {
                                AppPreferences.getInstance().setUpdated(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including bad JSON, is only printed and leaves the sent flag unchanged.
            e.printStackTrace();
        }
    }


    /**
     * This method is for sending the fcm token to the server.
     *
     * @param intent the received intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The intent is logged as text: Gson cannot serialise a framework Intent (it throws,
            // and the upload below was skipped).
            System.out.println("******intent*****" + intent);
            registerToken(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
