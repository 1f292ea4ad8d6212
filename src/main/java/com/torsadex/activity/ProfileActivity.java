/*
 * Fetches the logged-in user's profile from the server once, in onCreate, and writes the name,
 * email, phone and default location into four text views. onCreate binds the views first, because
 * the request callback writes into them; when the device is offline it shows an alert and makes no
 * request. The response body is read into a string and parsed as JSON whose "result" object holds
 * the fields, while a 401 is handed to Constants.InvalidAccessPopUp. The back arrow and the back
 * key both close the screen with the same right-slide animation.
 */
package com.torsadex.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the profile of the logged in user as the server holds it, opened from Accounts.
 */
public class ProfileActivity extends AppCompatActivity
{
    private ImageView imageView_back;

    private TextView tv_header, tv_profile_name, tv_profile_email, tv_profile_mobile, tv_profile_location;

    /**
     * Handles only the back arrow; onCreate attaches it to imageView_back alone.
     */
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
            }
        }
    };

    /**
     * Wraps the base context with ViewPump so its interceptors apply to the views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        initView();
        tv_header.setText(R.string.label_profile);

        // Only the request depends on connectivity; the back arrow is wired below in either case,
        // so an offline user can still leave.
        if (Constants.isInternetOn(ProfileActivity.this))
        {
            getProfileAPI();
        }
        else
        {
            Constants.showAlert(null, getResources().getString(R.string.no_internet), ProfileActivity.this);
        }
        imageView_back.setOnClickListener(clickListener);
    }

    private void initView()
    {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        tv_profile_name = findViewById(R.id.tv_profile_name);
        tv_profile_email = findViewById(R.id.tv_profile_email);
        tv_profile_mobile = findViewById(R.id.tv_profile_mobile);
        tv_profile_location = findViewById(R.id.tv_profile_location);
    }

    private void getProfileAPI()
    {
        // The dialog is hidden first thing in both onResponse and onFailure, so it comes down
        // whatever the outcome.
        Constants.showProgressDialog(ProfileActivity.this, getString(R.string.loader_loading));
        Call<ResponseBody> call = ApiFactory.getClient(ProfileActivity.this).create(Api.class).getProfile();
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                Constants.hideProgressDialog(ProfileActivity.this);
                // Only 200 and 401 are handled; any other status just hides the dialog and leaves
                // the fields as the layout set them.
                if (response.code() == 200)
                {
                    String responseString = "";
                    try
                    {
                        // Reads the body line by line and re-joins the lines with "\n". If reading
                        // fails, the error is printed and responseString keeps its initial value,
                        // so the parse below ends in its own catch.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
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
                        // getJSONObject and getString throw when a key is missing, so one absent
                        // field stops the setText calls after it; fields already set keep their
                        // new text.
                        JSONObject responseJSON = new JSONObject(responseString);
                        JSONObject jsonResult = responseJSON.getJSONObject("result");

                        tv_profile_name.setText(Constants.replaceNull(jsonResult.getString("name")));
                        tv_profile_email.setText(Constants.replaceNull(jsonResult.getString("email")));
                        // Country code and phone share one view, shown as "<country code> <phone>"
                        // with a single space between them.
                        tv_profile_mobile.setText(Constants.replaceNull(jsonResult.getString("country_code"))
                                + " " + Constants.replaceNull(jsonResult.getString("phone")));
                        tv_profile_location.setText(Constants.replaceNull(jsonResult.getString("default_location_name")));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (response.code() == 401)
                {
                    Constants.InvalidAccessPopUp(ProfileActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A transport failure is only logged; the fields stay as the layout set them and
                // no message is shown.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(ProfileActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Closes with the same slide animation as the back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
