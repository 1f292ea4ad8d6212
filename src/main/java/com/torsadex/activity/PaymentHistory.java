/*
 * Fetches the signed-in user's payments once, in onCreate, and shows them in a list. The list is
 * created empty and handed to PaymentHistoryAdapter. The request callback parses the result array
 * into PaymentHistoryRawItem entries, appends them to that same list and tells the adapter to
 * redraw. Without a connection no request is made and only an alert appears. An empty result shows
 * an alert instead of rows, and a 401 reply shows the invalid access popup.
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
import com.torsadex.adapter.PaymentHistoryAdapter;
import com.torsadex.bean.PaymentHistoryRawItem;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the payments of the logged in user, opened from Accounts.
 */
public class PaymentHistory extends AppCompatActivity
{
    private ImageView imageView_back;

    private TextView tv_header;

    private RecyclerView recyclerView_payment_history;

    private PaymentHistoryAdapter paymentHistoryAdapter;

    /**
     * Owned by this screen and shared with the adapter by reference. Only the payment history
     * callback fills it.
     */
    private ArrayList<PaymentHistoryRawItem> arrayListPaymentHistoryRawItem;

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
        setContentView(R.layout.activity_payment_history);
        initView();
        tv_header.setText(R.string.label_payments);

        arrayListPaymentHistoryRawItem = new ArrayList<>();
        paymentHistoryAdapter = new PaymentHistoryAdapter(arrayListPaymentHistoryRawItem, PaymentHistory.this);
        // The layout manager, animator and adapter are set before the request starts, so the
        // callback only has to add items and notify.
        recyclerView_payment_history.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView_payment_history.setItemAnimator(new DefaultItemAnimator());
        recyclerView_payment_history.setAdapter(paymentHistoryAdapter);

        // The request runs once per onCreate and there is no refresh. A recreated screen fetches
        // again into a fresh, empty list.
        if (Constants.isInternetOn(PaymentHistory.this))
        {
            paymentHistoryAPI();
        }
        else
        {
            Constants.showAlert(null, getResources().getString(R.string.no_internet), PaymentHistory.this);
        }
        imageView_back.setOnClickListener(clickListener);
    }

    private void initView()
    {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        recyclerView_payment_history = findViewById(R.id.recyclerView_payment_history);
    }

    private void paymentHistoryAPI()
    {
        Constants.showProgressDialog(PaymentHistory.this, getString(R.string.loader_loading));
        Call<ResponseBody> call = ApiFactory.getClient(PaymentHistory.this).create(Api.class).paymentHistory();
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // The loader is closed for every status code, before the body is read.
                Constants.hideProgressDialog(PaymentHistory.this);
                if (response.code() == 200)
                {
                    String responseString = "";
                    try
                    {
                        // A reading failure leaves responseString empty. The JSON parse below then
                        // throws, and nothing is shown.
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
                        JSONArray jsonArray = responseJSON.getJSONArray("result");
                        // An empty result array shows the alert and leaves the list empty.
                        if (jsonArray.length() == 0)
                        {
                            Constants.showAlert(null, getString(R.string.alert_empty_payment_history), PaymentHistory.this);
                        }
                        else
                        {
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Fields are read in the constructor's order, all as strings:
                                // booking id, transaction id (passed through
                                // Constants.replaceNull), payment mode, status and amount.
                                PaymentHistoryRawItem item = new PaymentHistoryRawItem(
                                        jsonObject.getString("booking_id"),
                                        Constants.replaceNull(jsonObject.getString("transactions_id")),
                                        jsonObject.getString("payment_mode"),
                                        jsonObject.getString("payment_status"),
                                        jsonObject.getString("payment_amount"));
                                // If a later entry lacks a key, the entries before it are already
                                // in the list, but notifyDataSetChanged is skipped, so they are
                                // not redrawn.
                                arrayListPaymentHistoryRawItem.add(item);
                            }
                            paymentHistoryAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (response.code() == 401)
                {
                    // Any code other than 200 and 401 shows nothing.
                    Constants.InvalidAccessPopUp(PaymentHistory.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // A network failure only logs and closes the loader. The list stays empty.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(PaymentHistory.this);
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
