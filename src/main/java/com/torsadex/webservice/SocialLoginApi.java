/*
 * Sends a SocialLoginDataModel's profile and provider fields to the social login endpoint without
 * an Authorization header, starting the call from the constructor. The answer is read with
 * SignUpApi.readJson and judged by the same three checks sign-up uses. On success the session is
 * written to SharedPreferences and the user settings refresh starts before the event is posted, so
 * a subscriber reacting to the event already finds the new session in the preferences.
 */
package com.torsadex.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.torsadex.AppController;
import com.torsadex.bean.SocialLoginDataModel;
import com.torsadex.event.Events;
import com.torsadex.helper.Constants;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the social login as soon as it is constructed. On success it stores the session as
 * sign-up does, marked as from social (Accounts then hides change password), refreshes the user
 * settings, and then reports the outcome as a sticky SocialLoginStickyEvent.
 */
public class SocialLoginApi {
    private Context context;
    private SocialLoginDataModel model;

    public SocialLoginApi(Context context, SocialLoginDataModel model) {
        this.context = context;
        this.model = model;
        socialLoginAPI();
    }

    private void socialLoginAPI() {
        Api api = ApiFactory.getClientWithoutHeader().create(Api.class);
        Map<String, Object> map = new HashMap<>();
        map.put("name", model.name);
        map.put("email", model.email);
        map.put("id", model.id);
        map.put("provider_token", model.provider_token);
        map.put("provider", model.provider);
        map.put("country_code", model.countryCode);
        map.put("phone", model.phone);
        map.put("location", model.location);
        api.googlePlusLogin(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = SignUpApi.readJson(response);
                String message = jsonObject == null ? null : jsonObject.optString("message");
                boolean isSuccess = response.code() == HttpURLConnection.HTTP_OK && jsonObject != null
                        && ResponseView.status.STATUS_SUCCESS.equals(jsonObject.optString("status"));
                // The session is saved only on success, so a refused login leaves any stored
                // session unchanged.
                if (isSuccess) {
                    saveSession(jsonObject);
                    // Comes after saveSession, whose apply() updates the in-memory preferences at
                    // once, so anything read from them from here on sees the new session.
                    AppController.get()._getUserSettings();
                }
                if (TextUtils.isEmpty(message)) message = "Something went wrong!";
                publishResult(isSuccess, message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                // When the request fails outright, no event is posted; only the progress dialog is
                // hidden.
                Constants.hideProgressDialog(context);
            }
        });
    }

    /**
     * Same keys as Signup.onSignUpEventSticky writes; a missing key leaves it and the ones after it
     * null.
     */
    private void saveSession(JSONObject object) {
        // The reads below run in order; e.g. when "tokenId" is missing, name and email are kept
        // while tokenId, token and location stay null.
        String fullName = null, emailId = null, tokenId = null, access_token = null, locationName = null;
        try {
            JSONObject user = object.getJSONObject("user");
            fullName = user.getString("name");
            emailId = user.getString("email");
            tokenId = user.getString("tokenId");
            access_token = user.getString("token");
            // A JSON null stores no value, so Accounts shows its own label.
            if (!user.isNull("default_location_name")) locationName = user.getString("default_location_name");
        } catch (Exception ignored) {
        }

        // The same file and ACCESS_TOKEN key that ApiFactory.getClient reads, so later authorized
        // calls send this token.
        SharedPreferences sharedpreferences = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Passing null to putString removes the key, so a value that could not be read clears any
        // earlier one instead of storing null.
        editor.putString(Constants.ACCESS_TOKEN, access_token);
        editor.putString(Constants.TOKEN_ID, tokenId);
        editor.putString(Constants.USER_NAME, fullName);
        editor.putString(Constants.USER_EMAIL, emailId);
        // Set to true on every successful social login, whichever fields could be read.
        editor.putBoolean(Constants.IS_FROM_SOCIAL, true);
        editor.putString(Constants.LOCATION_NAME, locationName);
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private void publishResult(boolean isSuccess, String message) {
        AppController.get().getEventBus()
                .postSticky(new Events.SocialLoginStickyEvent(isSuccess, message));
    }
}
