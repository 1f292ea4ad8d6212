/*
 * Requests the service history of one car trim from the server and shows each past booking as a
 * row in a RecyclerView. The trim id comes from the CAR_TRIM_ID intent extra and is sent as the
 * cartrim_id parameter. The adapter is built around historyRawItems before the request starts, so
 * the callback only appends to that shared list and then tells the adapter the data changed. An
 * empty result shows an alert, a 401 goes to Constants.InvalidAccessPopUp, and being offline shows
 * an alert with no request.
 */
package com.torsadex.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsadex.R;
import com.torsadex.adapter.ServiceHistoryAdapter;
import com.torsadex.bean.ServiceHistoryRawItem;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the past bookings of one car (the CAR_TRIM_ID extra), opened from CarDetailScreen.
 */
public class ServiceHistory extends AppCompatActivity
{
    private ImageView imageView_back;

    private TextView tv_header;

    private RecyclerView recyclerView_service_history;

    /**
     * Holds historyRawItems itself, so new rows appear only after notifyDataSetChanged is called
     * on it.
     */
    private ServiceHistoryAdapter serviceHistoryAdapter;

    /**
     * Filled only by the response callback, in the order of the server's result array.
     */
    private ArrayList<ServiceHistoryRawItem> historyRawItems;

    /**
     * 0 when the CAR_TRIM_ID extra is absent, and sent unchanged in that case.
     */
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
        setContentView(R.layout.activity_service_history);
        initView();
        tv_header.setText(R.string.service_history);

        carTrimId = getIntent().getIntExtra("CAR_TRIM_ID", 0);

        // The list and adapter are set up before any request, so the view is empty rather than
        // missing while loading or after a failure.
        historyRawItems = new ArrayList<>();
        serviceHistoryAdapter = new ServiceHistoryAdapter(ServiceHistory.this, historyRawItems);
        // LinearLayoutManager gives a vertical, single-column list.
        recyclerView_service_history.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView_service_history.setItemAnimator(new DefaultItemAnimator());
        recyclerView_service_history.setAdapter(serviceHistoryAdapter);

        if (Constants.isInternetOn(ServiceHistory.this))
        {
            serviceHistoryAPI();
        }
        else
        {
            Constants.showAlert(null, getResources().getString(R.string.no_internet), ServiceHistory.this);
        }
        imageView_back.setOnClickListener(clickListener);
    }

    private void initView()
    {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        recyclerView_service_history = findViewById(R.id.recyclerView_service_history);
    }

    private void serviceHistoryAPI()
    {
        // params is the request payload for Api.serviceHistory and has the single key cartrim_id;
        // for example, trim 12 gives {cartrim_id=12}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("cartrim_id", carTrimId);
        Constants.showProgressDialog(ServiceHistory.this, getString(R.string.loader_loading));
        Call<ResponseBody> call = ApiFactory.getClient(ServiceHistory.this).create(Api.class).serviceHistory(params);
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // Hidden before any branch, so the loader also comes down for statuses other than
                // 200 and 401, which are otherwise ignored.
                Constants.hideProgressDialog(ServiceHistory.this);
                if (response.code() == 200)
                {
                    String responseString = "";
                    try
                    {
                        // If reading fails, the error is printed and responseString keeps its
                        // initial value, so the parse below ends in its JSONException catch.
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
                        JSONObject responseJSON = new JSONObject(responseString);
                        // "result" must be an array; a missing key or a different type throws
                        // JSONException, and nothing is added.
                        JSONArray jsonArray = responseJSON.getJSONArray("result");
                        if (jsonArray.length() == 0)
                        {
                            // An empty array leaves the list empty and explains why with an alert.
                            Constants.showAlert(null, getString(R.string.alert_empty_service_history), ServiceHistory.this);
                        }
                        else
                        {
                            // Each element becomes one ServiceHistoryRawItem. All seven keys must
                            // be present, because getString and getInt throw on a missing key,
                            // which ends the loop in the catch before notifyDataSetChanged. For
                            // example, a three-element array appends three items and notifies the
                            // adapter once.
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ServiceHistoryRawItem item = new ServiceHistoryRawItem(
                                        jsonObject.getString("booking_id"),
                                        jsonObject.getInt("status"),
                                        Constants.replaceNull(jsonObject.getString("paid_amount")),
                                        jsonObject.getString("cat_id"),
                                        Constants.replaceNull(jsonObject.getString("service")),
                                        Constants.replaceNull(jsonObject.getString("service_type")),
                                        Constants.replaceNull(jsonObject.getString("service_date")));
                                historyRawItems.add(item);
                            }
                            // One notify after the whole loop redraws all rows at once.
                            serviceHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (response.code() == 401)
                {
                    Constants.InvalidAccessPopUp(ServiceHistory.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // Failures are only logged; the list stays as it was.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(ServiceHistory.this);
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
