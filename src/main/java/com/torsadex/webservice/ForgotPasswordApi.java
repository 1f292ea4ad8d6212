/*
 * Sends a password-reset request as soon as the object is constructed. The outcome is reported
 * only through a sticky ForgotPasswordStickyEvent, so callers get no return value and must
 * subscribe on the app event bus. The request uses the client built without headers and sends the
 * model's mobileNumber under the "email" key. On HTTP 200 the response text is parsed for a
 * "message" field; on a network failure, or an error reply with an error body, a failure event
 * with the fixed text "Something went wrong!" is posted.
 */
package com.torsadex.webservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torsadex.AppController;
import com.torsadex.bean.ForgotPasswordDataModel;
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

public class ForgotPasswordApi {
    private Context context;
    private ForgotPasswordDataModel model;

    /**
     * Creating the object is what starts the request; there is no separate call to trigger it.
     */
    public ForgotPasswordApi(Context context, ForgotPasswordDataModel model) {
        this.context = context;
        this.model = model;
        forgotPasswordAPI();
    }

    private void forgotPasswordAPI() {
        Api api = ApiFactory.getClientWithoutHeader().create(Api.class);
        Map<String, Object> map = new HashMap<>();
        map.put("email", model.mobileNumber);
        api.forgotPassword(map).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    String jsonString = "";
                    // The body is read line by line with "\n" added back after each line. If
                    // reading throws, including on a null body, jsonString stays empty and the
                    // JSON parse below fails instead.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()))) {
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        jsonString = out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject = null;
                    String message = null;
                    // If the body is not JSON or has no "message" key, message stays null and
                    // jsonObject may stay null; the success outcome below is not affected.
                    try {
                        jsonObject = new JSONObject(jsonString);
                        message = jsonObject.getString("message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any 200 reply counts as success, even when parsing failed. In that case the
                    // event carries a null JSONObject and the default text.
                    boolean isSuccess = true;
                    String s = "Your password has been changed!";
                    if (!TextUtils.isEmpty(message)) s = message;
                    publishResult(isSuccess, model, jsonObject, s);
                } else {
                    // A non-200 reply that has no error body posts no event at all.
                    if (response.errorBody() != null) {
                        try {
                            publishResult(false, null, null, "Something went wrong!");
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(context);
                publishResult(false, null, null, "Something went wrong!");
            }
        });
    }

    /**
     * Posting sticky keeps the latest event on the bus, so a subscriber that registers after the
     * reply still receives it.
     */
    private void publishResult(boolean isSuccess, ForgotPasswordDataModel model, JSONObject jsonObject, String message) {
        AppController.get().getEventBus()
                .postSticky(new Events.ForgotPasswordStickyEvent(isSuccess, model, jsonObject, message));
    }

}
