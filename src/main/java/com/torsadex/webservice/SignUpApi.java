/*
 * Turns a SignUpDataModel into the sign-up request body and sends it without an Authorization
 * header, since no token exists yet. The constructor starts the call, so creating the object is
 * its whole use. When the answer arrives, readJson picks the body or the error body and parses it,
 * and the status and message decide what the posted event carries. SocialLoginApi reuses readJson
 * for answers of the same shape.
 */
package com.torsadex.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torsadex.AppController;
import com.torsadex.bean.SignUpDataModel;
import com.torsadex.event.Events;
import com.torsadex.helper.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the sign-up request as soon as it is constructed and reports the outcome as a sticky
 * SignUpStickyEvent: on success with the response's JSON object, whose "user" holds the session.
 */
public class SignUpApi {
    private Context context;
    private SignUpDataModel model;

    public SignUpApi(Context context, SignUpDataModel model) {
        this.context = context;
        this.model = model;
        signUpAPI();
    }

    private void signUpAPI() {
        Api api = ApiFactory.getClientWithoutHeader().create(Api.class);
        Map<String, Object> map = new HashMap<>();
        map.put("name", model.name);
        map.put("email", model.email);
        map.put("country_code", model.countryCode);
        map.put("phone", model.phone);
        map.put("location", model.location);
        map.put("password", model.password);
        map.put("password_confirmation", model.confirmPassword);
        // role is read from the class rather than the model instance, so every sign-up sends the
        // same value.
        map.put("role", SignUpDataModel.role);
        api.signupUser(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = readJson(response);
                String message = jsonObject == null ? null : jsonObject.optString("message");
                // Success needs all three: HTTP 200, a parseable body, and a status equal to
                // STATUS_SUCCESS; e.g. a 200 whose status is anything else is reported as a
                // failure with the server's message.
                boolean isSuccess = response.code() == HttpURLConnection.HTTP_OK && jsonObject != null
                        && ResponseView.status.STATUS_SUCCESS.equals(jsonObject.optString("status"));
                // A missing or empty message, including one from an unreadable body, falls back to
                // a fixed text, so the event always carries a message.
                if (TextUtils.isEmpty(message)) message = "Something went wrong!";
                // The JSON object goes out only on success, so a failure event carries null.
                publishResult(isSuccess, isSuccess ? jsonObject : null, message);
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
     * The answer's JSON, from the error body when it was refused (both carry "status" and
     * "message"); null when it is not JSON.
     */
    static JSONObject readJson(Response<ResponseBody> response) {
        // Retrofit puts a non-2xx answer in errorBody and leaves body null. For a 2xx other than
        // 200, errorBody is null, the read below throws into the first catch, and the empty string
        // then parses to null.
        ResponseBody body = response.code() == HttpURLConnection.HTTP_OK ? response.body() : response.errorBody();
        String jsonString = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(body.byteStream()));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
                // Lines are joined with newlines; JSON ignores that whitespace, so the parse is
                // not affected.
                out.append("\n");
            }
            jsonString = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Empty or non-JSON text, such as an HTML error page, throws here and yields null.
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void publishResult(boolean isSuccess, JSONObject jsonObject, String message) {
        AppController.get().getEventBus()
                .postSticky(new Events.SignUpStickyEvent(isSuccess, jsonObject, message));
    }
}
