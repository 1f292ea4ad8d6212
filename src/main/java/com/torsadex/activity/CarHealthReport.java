/*
 * Fetches a car health report for the trim id passed in the "CAR_TRIM_ID" extra and shows it as
 * eight star ratings: tyres, dash, engine, front and rear suspension, brakes, fluids and lights.
 * onCreate checks connectivity and, if online, posts the id to the health report endpoint through
 * Retrofit while a progress dialog is shown. The callback hides the dialog, reads the raw body to
 * text, parses the nested "result" JSON, fills the rating bars and then reveals the container that
 * holds them. An empty result gives an alert instead, and 403 and 422 each show their own message.
 */
package com.torsadex.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarHealthReport extends AppCompatActivity
{


    private TextView tv_header;

    private ImageView imageView_back;

    /**
     * One bar per report category, each filled from the matching key inside "car_health_report".
     */
    private RatingBar ratingBar_tyre, ratingBar_dash, ratingBar_engine, ratingBar_front_sus, ratingBar_breaks, ratingBar_rear_sus, ratingBar_fluids, ratingBar_lights;
    /**
     * Container of the rating bars; it is made visible only after all eight ratings have parsed.
     */
    private LinearLayout ll_car_health;
    private int carTrimId;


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

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_health_report);
        initView();
        tv_header.setText(R.string.car_health);

        // Defaults to 0 when the extra is absent, and that 0 is then sent to the server as the id.
        carTrimId = getIntent().getIntExtra("CAR_TRIM_ID", 0);
        // Without a connection no request is made, so the screen shows only the message and the
        // report stays hidden.
        if (Constants.isInternetOn(CarHealthReport.this))
        {
            carHealthReportAPI();
        }
        else
        {
            Constants.showMessage(getString(R.string.no_internet), CarHealthReport.this);
        }
        imageView_back.setOnClickListener(clickListener);
    }

    private void initView()
    {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        ratingBar_tyre = findViewById(R.id.ratingBar_tyre);
        ratingBar_dash = findViewById(R.id.ratingBar_dash);
        ratingBar_engine = findViewById(R.id.ratingBar_engine);
        ratingBar_front_sus = findViewById(R.id.ratingBar_front_sus);
        ratingBar_breaks = findViewById(R.id.ratingBar_breaks);
        ratingBar_rear_sus = findViewById(R.id.ratingBar_rear_sus);
        ratingBar_fluids = findViewById(R.id.ratingBar_fluids);
        ratingBar_lights = findViewById(R.id.ratingBar_lights);
        ll_car_health = findViewById(R.id.ll_car_health);
    }

    private void carHealthReportAPI()
    {
        // The request body has a single "cartrim_id" field.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cartrim_id", carTrimId);
        Constants.showProgressDialog(CarHealthReport.this, getString(R.string.loader_loading));
        // Enqueued asynchronously, so the callback below runs after onCreate has returned.
        Call<ResponseBody> call = ApiFactory.getClient(CarHealthReport.this).create(Api.class).carHealthReport(params);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {

                // The dialog is hidden first so it is dismissed for every response code, including
                // codes that have no branch below.
                Constants.hideProgressDialog(CarHealthReport.this);
                if (response.code() == 200)
                {
                    String responseString = "";
                    try
                    {
                        // Reads the body line by line, adding a newline after each line, to get
                        // the full JSON text. If reading fails the string stays empty, and parsing
                        // it below throws a JSONException that ends in the generic error message.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null)
                        {
                            out.append(line);
                            out.append("\n");
                        }
                        reader.close();
                        responseString = out.toString();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        JSONObject responseJSON = new JSONObject(responseString);
                        // getString turns a nested object into its JSON text, which is parsed
                        // again below. For example, a result of
                        // {"car_health_report":{"Tyres":"4",...}} becomes text that re-parses into
                        // that same object.
                        String resultMessage = responseJSON.getString("result");

                        // a two-character result is an empty container, so there is no report
                        if (resultMessage.length() == 2)
                        {
                            Constants.showAlert(null, getString(R.string.alert_car_health), CarHealthReport.this);
                        }
                        else
                        {
                            JSONObject jsonObject = new JSONObject(resultMessage);
                            JSONObject jsonResultObject = jsonObject.getJSONObject("car_health_report");

                            // Every key must be present; a missing key throws JSONException before
                            // any bar is set.
                            String strTyreRate = jsonResultObject.getString("Tyres");
                            String strDashRate = jsonResultObject.getString("Dash");
                            String strEngineRate = jsonResultObject.getString("Engine");
                            String strFrontSusRate = jsonResultObject.getString("Front Suspension");
                            String strBreakRate = jsonResultObject.getString("Brakes");
                            String strRearSusRate = jsonResultObject.getString("Rear Suspension");
                            String strFluidRate = jsonResultObject.getString("Fluids");
                            String strLightsRate = jsonResultObject.getString("Lights");

                            // Float.valueOf turns "3.5" into 3.5, which fills three and a half
                            // stars. A value that isn't a number throws NumberFormatException,
                            // which is caught below. Bars set before the failing one keep their
                            // values, but the container stays hidden.
                            ratingBar_tyre.setRating(Float.valueOf(strTyreRate));
                            ratingBar_dash.setRating(Float.valueOf(strDashRate));
                            ratingBar_engine.setRating(Float.valueOf(strEngineRate));
                            ratingBar_front_sus.setRating(Float.valueOf(strFrontSusRate));
                            ratingBar_breaks.setRating(Float.valueOf(strBreakRate));
                            ratingBar_rear_sus.setRating(Float.valueOf(strRearSusRate));
                            ratingBar_fluids.setRating(Float.valueOf(strFluidRate));
                            ratingBar_lights.setRating(Float.valueOf(strLightsRate));
                            ll_car_health.setVisibility(View.VISIBLE);

                        }
                    }
                    catch (JSONException | NumberFormatException e)
                    {
                        e.printStackTrace();
                        Constants.showMessage(getString(R.string.something_went_wrong), CarHealthReport.this);
                    }
                }
                else if (response.code() == 403)
                {
                    Constants.showMessage(getString(R.string.response_403), CarHealthReport.this);
                }
                else if (response.code() == 422)
                {
                    Constants.showMessage(getString(R.string.response_422), CarHealthReport.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A network failure is only logged and the dialog hidden; the user sees no
                // message.
                Log.e("Garage_App", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(CarHealthReport.this);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
