/*
 * Finishes a new booking by choosing a payment mode, then storing the date, time, location and
 * mode on the server. The date, time, booking id and location arrive as intent extras and are
 * shown or sent as received. Cash on site stores the booking at once. Redeem first asks the server
 * to pay the booking with credit, and stores it only when that reply reports success. A stored
 * booking shows a confirmation dialog whose OK returns to HomeScreen.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of scheduling a new booking: the person pays cash on site or redeems referral credit,
 * then the schedule is stored as ScheduleDateTime stores a reschedule.
 */
public class PaymentOption extends AppCompatActivity {

    /**
     * Payment mode codes sent as "payment_mode"; PaymentHistoryAdapter shows "COS" as cash on site.
     */
    private static final String PAYMENT_MODE_CASH_ON_SITE = "COS";
    /**
     * Sent as payment_mode only after a redeem reply reports success.
     */
    private static final String PAYMENT_MODE_REDEEM = "Redeem";

    private ImageView imageView_back;
    private TextView tv_header, tv_schedule_date_time, tv_cash_on_site, tv_redeem;
    /**
     * Intent extras read once in onCreate and sent unchanged to storeBookingInfo.
     */
    private String scheduled_date, schedule_time, booking_id, lat_long;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option);
        scheduled_date = getIntent().getStringExtra("SCHEDULED_DATE");
        schedule_time = getIntent().getStringExtra("SCHEDULE_TIME");
        booking_id = getIntent().getStringExtra("BOOKING_ID");
        lat_long = getIntent().getStringExtra("LAT_LONG");
        initView();
        tv_header.setText(R.string.payment_option);
        // Shows the date and time joined by a single space, in the form the extras arrive.
        tv_schedule_date_time.setText(String.format("%s %s", scheduled_date, schedule_time));
        imageView_back.setOnClickListener(clickListener);
        tv_cash_on_site.setOnClickListener(clickListener);
        tv_redeem.setOnClickListener(clickListener);
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        tv_schedule_date_time = findViewById(R.id.tv_schedule_date_time);
        tv_cash_on_site = findViewById(R.id.tv_cash_on_site);
        tv_redeem = findViewById(R.id.tv_redeem);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_cash_on_site:
                    // Cash on site needs no payment call, so it stores the booking directly.
                    storeBookingInfoAPI(PAYMENT_MODE_CASH_ON_SITE);
                    break;
                case R.id.tv_redeem:
                    redeemPaymentAPI();
                    break;
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
            }
        }
    };

    /* pay the booking with referral credit, then store the schedule */
    private void redeemPaymentAPI() {
        Constants.showProgressDialog(PaymentOption.this, getString(R.string.loader_loading));
        // This call is typed as RedeemResponseView, so a 200 body arrives already parsed rather
        // than as raw text.
        ApiFactory.getClient(PaymentOption.this).create(Api.class).redeemPayment(booking_id).enqueue(new Callback<ResponseView.RedeemResponseView>() {
            @Override
            public void onResponse(@NonNull Call<ResponseView.RedeemResponseView> call, @NonNull Response<ResponseView.RedeemResponseView> response) {
                Constants.hideProgressDialog(PaymentOption.this);
                if (response.code() == 200) {
                    ResponseView.RedeemResponseView redeemResponse = response.body();
                    // The server's message tells what the credit paid.
                    Constants.showMessage(redeemResponse.message, PaymentOption.this);
                    // The constant comes first in equals, so a null status counts as unsuccessful
                    // and the booking is not stored, although the message was still shown.
                    if (ResponseView.status.STATUS_SUCCESS.equals(redeemResponse.status))
                        storeBookingInfoAPI(PAYMENT_MODE_REDEEM);
                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(PaymentOption.this);
                } else if (response.errorBody() != null) {
                    // Short of credit: the server's message says why.
                    try {
                        // string() reads the whole error body at once. A body that is not JSON or
                        // lacks a message is only printed.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        Constants.showMessage(obj.getString("message"), PaymentOption.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseView.RedeemResponseView> call, @NonNull Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(PaymentOption.this);
            }
        });
    }

    /* store booking API */
    private void storeBookingInfoAPI(final String payment_mode) {
        // Both payment paths end here, and only payment_mode differs between them.
        final HashMap<String, Object> param = new HashMap<>();
        param.put("booking_id", booking_id);
        // The "address" parameter carries the LAT_LONG extra, as in ScheduleDateTime.
        param.put("address", lat_long);
        param.put("date", scheduled_date);
        param.put("sTime", schedule_time);
        param.put("payment_mode", payment_mode);
        // On the redeem path this is a second loader; the first was already closed in the redeem
        // callback.
        Constants.showProgressDialog(PaymentOption.this, getString(R.string.loader_loading));
        ApiFactory.getClient(PaymentOption.this).create(Api.class).storeBookingInfo(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Constants.hideProgressDialog(PaymentOption.this);
                if (response.code() == 200) {
                    // alert_booking_scheduled takes the date and the time as its two format
                    // arguments.
                    showAlert(getString(R.string.alert_booking_scheduled, scheduled_date, schedule_time), PaymentOption.this);
                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(PaymentOption.this);
                } else if (response.code() == 403) {
                    Constants.showMessage(getString(R.string.response_403), PaymentOption.this);
                } else if (response.code() == 422) {
                    Constants.showMessage(getString(R.string.response_422), PaymentOption.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(PaymentOption.this);
            }
        });
    }

    /**
     * Confirmation that closes only through OK, which leads back to HomeScreen.
     */
    public void showAlert(String message, Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled or closed by a touch outside, so OK is the only way out
        // of it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_alert_popup);
        TextView tv_error_header = dialog.findViewById(R.id.tv_error_header);
        TextView tv_error_message = dialog.findViewById(R.id.tv_error_message);
        TextView button_ok = dialog.findViewById(R.id.button_ok);
        tv_error_header.setText(activity.getResources().getString(R.string.alert_success));
        tv_error_message.setText(message);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PaymentOption.this, HomeScreen.class);
                // With CLEAR_TOP, an existing HomeScreen in the task is brought forward and the
                // screens above it, this booking flow included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                dialog.dismiss();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen. This override adds the reverse slide,
        // and the booking stays unstored.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
