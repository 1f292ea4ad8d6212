/*
 * Lets the user change their password. checkValidation reads the three fields and runs its checks
 * in a fixed order, showing the first failing message. It also compares the entered current
 * password with the one stored in shared preferences before any request is sent. changePasswordAPI
 * posts the old, new and confirm values. On 200 it stores the returned access token, token id and
 * new password in the same preferences, then shows a dialog whose OK button closes the screen. A
 * 401 opens the invalid-access popup, and other codes show the first message from the response's
 * "error" array.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity
{

    /**
     * Preferences file named by Constants.UNCLE_FITTER; it is read for the stored password and
     * written with the new token and password.
     */
    private SharedPreferences preferences;

    private EditText ed_current_password, ed_new_password, ed_confirm_password;

    private TextView tv_header, tv_password_submit;

    private ImageView imageView_back;

    /**
     * Values captured by checkValidation and reused by changePasswordAPI, so the request sends
     * exactly what was validated.
     */
    private String user_current_pass = "";
    private String user_new_password = "";
    private String user_confirm_password = "";
    /**
     * Password held in preferences under USER_PASSWORD, loaded once in onCreate. It is empty when
     * nothing is stored, and then any entered current password fails the match check.
     */
    private String str_old_password = "";


    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.tv_password_submit:
                    checkValidation();
                    break;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        preferences = getSharedPreferences(Constants.UNCLE_FITTER, MODE_PRIVATE);
        initViewChangePassword();
        tv_header.setText(R.string.changed_password);
        str_old_password = preferences.getString(Constants.USER_PASSWORD, "");
        imageView_back.setOnClickListener(clickListener);
        tv_password_submit.setOnClickListener(clickListener);
    }

    /**
     * The checks run top to bottom and stop at the first failure: connectivity, current password
     * present, new password present and at least six characters, confirmation present and equal to
     * the new password, and finally current password equal to the stored one. For example, a
     * five-character new password such as "abc12" stops at the length check even when the
     * confirmation matches.
     */
    private void checkValidation()
    {
        user_current_pass = ed_current_password.getText().toString();
        user_new_password = ed_new_password.getText().toString();
        user_confirm_password = ed_confirm_password.getText().toString();

        // Connectivity is checked before the fields, so an offline user sees this alert even when
        // the fields are empty.
        if (!Constants.isInternetOn(ChangePassword.this))
        {
            Constants.showAlert(getString(R.string.alert), getString(R.string.no_internet), ChangePassword.this);
        }
        else if (TextUtils.isEmpty(user_current_pass))
        {
            Constants.showMessage(getString(R.string.user_blank_current_password_message), ChangePassword.this);
        }
        else if (TextUtils.isEmpty(user_new_password))
        {
            Constants.showMessage(getString(R.string.user_new_password_msg), ChangePassword.this);
        }
        else if (user_new_password.length() < 6)
        {
            Constants.showMessage(getString(R.string.user_psw_length_msg), ChangePassword.this);
        }
        else if (TextUtils.isEmpty(user_confirm_password))
        {
            Constants.showMessage(getString(R.string.user_confirm_psw_msg), ChangePassword.this);
        }
        else if (!user_confirm_password.equals(user_new_password))
        {
            Constants.showMessage(getString(R.string.user_psw_not_match_msg), ChangePassword.this);
        }
        else if (!str_old_password.equals(user_current_pass))
        {
            Constants.showMessage(getString(R.string.user_wrong_current_password_msg), ChangePassword.this);
        }
        else
        {
            changePasswordAPI();
        }

    }


    private void initViewChangePassword()
    {

        imageView_back = findViewById(R.id.imageView_back);

        tv_header = findViewById(R.id.tv_header);

        ed_current_password = findViewById(R.id.ed_current_password);
        ed_new_password = findViewById(R.id.ed_new_password);
        ed_confirm_password = findViewById(R.id.ed_confirm_password);
        tv_password_submit = findViewById(R.id.tv_password_submit);
    }


    /**
     * Called from checkValidation once every check passes; it reads the values that method stored
     * in the fields.
     */
    public void changePasswordAPI()
    {

        Constants.showProgressDialog(ChangePassword.this, getString(R.string.loader_loading));
        HashMap<String, Object> params = new HashMap<>();
        params.put("old_password", user_current_pass);
        params.put("new_password", user_new_password);
        params.put("new_password_confirmation", user_confirm_password);

        Call<ResponseBody> call = ApiFactory.getClient(ChangePassword.this).create(Api.class).changedPassword(params);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                Constants.hideProgressDialog(ChangePassword.this);
                if (response.code() == 200)
                {
                    Constants.hideProgressDialog(ChangePassword.this);
                    String responseString = "";
                    // try-with-resources closes the reader whether or not reading succeeds. On a
                    // read error the text stays empty, and the JSON parse below fails.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream())))
                    {
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null)
                        {
                            out.append(line);
                            out.append("\n");
                        }
                        responseString = out.toString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        JSONObject responseJSON = new JSONObject(responseString);
                        // The "newToken" object carries the replacement "token" and "tokenId", and
                        // both overwrite the stored values.
                        JSONObject jsonObject = responseJSON.getJSONObject("newToken");

                        String strAccessToken = jsonObject.getString("token");

                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putString(Constants.ACCESS_TOKEN, strAccessToken);
                        editor.putString(Constants.TOKEN_ID, jsonObject.getString("tokenId"));
                        // The new password is stored as well, so the next change on this device is
                        // checked against it.
                        editor.putString(Constants.USER_PASSWORD, user_new_password);
                        editor.apply();

                        // Shown only after the preferences are saved. A JSON error above skips
                        // both steps and leaves the user with no message.
                        showAlert(getString(R.string.alert_change_psw), ChangePassword.this);

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (response.code() == 401)
                {
                    // A 401 (unauthorized) response goes to the shared invalid-access popup
                    // instead of showing a server message.
                    Constants.InvalidAccessPopUp(ChangePassword.this);
                }
                else
                {

                    String responseString = "";
                    // error responses carry their payload in errorBody(), body() is null
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.errorBody().byteStream())))
                    {
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null)
                        {
                            out.append(line);
                            out.append("\n");
                        }
                        responseString = out.toString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        JSONObject responseJSON = new JSONObject(responseString);
                        // Only the first entry's message is shown. An empty array or a missing key
                        // throws JSONException, and then no message appears.
                        JSONArray jsonArrayResult = responseJSON.getJSONArray("error");
                        JSONObject jsonObj= jsonArrayResult.getJSONObject(0);

                        String strMessage = jsonObj.getString("message");

                        Constants.showMessage(strMessage,ChangePassword.this);

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A network failure is logged and the dialog hidden, without telling the user.
                Log.e("Garage_App", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(ChangePassword.this);
            }

        });
    }

    /**
     * Builds an untitled alert from dialog_alert_popup that back presses and outside taps can't
     * cancel, so OK is the only way out; it dismisses the dialog and finishes this screen. The
     * activity argument supplies the dialog's context and header text, while finish() always
     * closes ChangePassword itself.
     */
    public void showAlert(String message, Activity activity)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_alert_popup);

        TextView error_header = dialog.findViewById(R.id.tv_error_header);
        TextView error_message = dialog.findViewById(R.id.tv_error_message);
        TextView button_ok = dialog.findViewById(R.id.button_ok);

        //set the texts..
        error_header.setText(activity.getResources().getString(R.string.alert));
        error_message.setText(message);

        button_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed()
    {
        // Adds the same right-slide exit animation as the back arrow after the default back
        // handling.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
