/*
 * Lets the user pick a future date for a booking, loads which of six fixed time slots are free
 * that day, and then uses the chosen slot. The booking id, location and optional payment mode
 * arrive as Intent extras in onCreate. A date pick in onDateSet triggers getAvailableTimeAPI,
 * which enables or greys out the slot views. A slot tap then goes one of two ways: with no payment
 * mode it opens PaymentOption carrying the date and time; otherwise storeBookingInfoAPI books it
 * directly and a blocking alert returns the user to HomeScreen.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own date-set listener, so the picker created in selectDate reports straight back to
 * onDateSet on this activity.
 */
public class ScheduleDateTime extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * The six tv_time views are fixed slots (7 AM, 9 AM, 11 AM, 1 PM, 3 PM, 5 PM) and map in order
     * to the keys A to F of the availability response.
     */
    private TextView tv_select_date, tv_time_one, tv_time_two, tv_time_three, tv_time_four, tv_time_five, tv_time_six,tv_header;
    private LinearLayout ll_select_date,ll_time;
    /**
     * selected_date stays empty until onDateSet runs. A slot tapped before any date is picked
     * therefore sends an empty date. The other three are overwritten in onCreate with the Intent
     * extras and become null when an extra is absent.
     */
    private String selected_date = "", booking_id = "", lat_long = "", payment_mode = "";
    /**
     * Day is zero-padded and month is not, so day 5 of the third month formats as 05/3 followed by
     * the year. giveDate and onDateSet must share this pattern for their string comparison to
     * work.
     */
    private static final String CONST_DATE_FORMAT = "dd/M/yyyy";
    private ImageView imageView_back;
    private TextView tv_selected_date;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump's interceptors before
        // any layout is set.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_date_time);
        // A missing PAYMENT_MODE extra gives null, which TextUtils.isEmpty treats like an empty
        // string. The slot taps then take the PaymentOption route.
        booking_id = getIntent().getStringExtra("BOOKING_ID");
        lat_long = getIntent().getStringExtra("LAT_LONG");
        payment_mode = getIntent().getStringExtra("PAYMENT_MODE");
        // Must run before any listener is attached, because the view fields are null until
        // initView looks them up.
        initView();
        tv_header.setText(R.string.schedule_booking);
        imageView_back.setOnClickListener(clickListener);
        tv_time_one.setOnClickListener(clickListener);
        tv_time_two.setOnClickListener(clickListener);
        tv_time_three.setOnClickListener(clickListener);
        tv_time_four.setOnClickListener(clickListener);
        tv_time_five.setOnClickListener(clickListener);
        tv_time_six.setOnClickListener(clickListener);
        ll_select_date.setOnClickListener(clickListener);
    }

    private void initView() {
        ll_time = findViewById(R.id.ll_time);
        ll_select_date = findViewById(R.id.ll_select_date);
        imageView_back = findViewById(R.id.imageView_back);
        tv_select_date = findViewById(R.id.tv_select_date);
        tv_time_one = findViewById(R.id.tv_time_one);
        tv_time_two = findViewById(R.id.tv_time_two);
        tv_time_three = findViewById(R.id.tv_time_three);
        tv_time_four = findViewById(R.id.tv_time_four);
        tv_time_five = findViewById(R.id.tv_time_five);
        tv_time_six = findViewById(R.id.tv_time_six);
        tv_header = findViewById(R.id.tv_header);
    }


    /**
     * Built when the activity object is constructed, before onCreate. One listener serves every
     * clickable view and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_time_one:
                    // An empty payment mode means the booking still needs a payment choice, so the
                    // date and slot are handed on to PaymentOption. A set payment mode means the
                    // booking is stored right away with the existing mode.
                    if (TextUtils.isEmpty(payment_mode)) {
                        Intent intent = new Intent(ScheduleDateTime.this, PaymentOption.class);
                        intent.putExtra("SCHEDULED_DATE", selected_date);
                        // The slot label is sent as plain text such as "7 AM", which is the same
                        // form storeBookingInfoAPI sends as sTime.
                        intent.putExtra("SCHEDULE_TIME", "7" + " AM");
                        intent.putExtra("BOOKING_ID", booking_id);
                        intent.putExtra("LAT_LONG", lat_long);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        if (!TextUtils.isEmpty(payment_mode)) storeBookingInfoAPI("7" + " AM");
                    }
                    break;
                case R.id.tv_time_two:
                    if (TextUtils.isEmpty(payment_mode)) {
                        Intent intent = new Intent(ScheduleDateTime.this, PaymentOption.class);
                        intent.putExtra("SCHEDULED_DATE", selected_date);
                        intent.putExtra("SCHEDULE_TIME", "9" + " AM");
                        intent.putExtra("BOOKING_ID", booking_id);
                        intent.putExtra("LAT_LONG", lat_long);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        if (!TextUtils.isEmpty(payment_mode)) storeBookingInfoAPI("9" + " AM");
                    }
                    break;
                case R.id.tv_time_three:
                    if (TextUtils.isEmpty(payment_mode)) {
                        Intent intent = new Intent(ScheduleDateTime.this, PaymentOption.class);
                        intent.putExtra("SCHEDULED_DATE", selected_date);
                        intent.putExtra("SCHEDULE_TIME", "11" + " AM");
                        intent.putExtra("BOOKING_ID", booking_id);
                        intent.putExtra("LAT_LONG", lat_long);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        if (!TextUtils.isEmpty(payment_mode)) storeBookingInfoAPI("11" + " AM");
                    }

                    break;
                case R.id.tv_time_four:
                    if (TextUtils.isEmpty(payment_mode)) {
                        Intent intent = new Intent(ScheduleDateTime.this, PaymentOption.class);
                        intent.putExtra("SCHEDULED_DATE", selected_date);
                        intent.putExtra("SCHEDULE_TIME", "1" + " PM");
                        intent.putExtra("BOOKING_ID", booking_id);
                        intent.putExtra("LAT_LONG", lat_long);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        if (!TextUtils.isEmpty(payment_mode)) storeBookingInfoAPI("1" + " PM");
                    }
                    break;
                case R.id.tv_time_five:
                    if (TextUtils.isEmpty(payment_mode)) {
                        Intent intent = new Intent(ScheduleDateTime.this, PaymentOption.class);
                        intent.putExtra("SCHEDULED_DATE", selected_date);
                        intent.putExtra("SCHEDULE_TIME", "3" + " PM");
                        intent.putExtra("BOOKING_ID", booking_id);
                        intent.putExtra("LAT_LONG", lat_long);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        if (!TextUtils.isEmpty(payment_mode)) storeBookingInfoAPI("3" + " PM");
                    }
                    break;
                case R.id.tv_time_six:
                    if (TextUtils.isEmpty(payment_mode)) {
                        Intent intent = new Intent(ScheduleDateTime.this, PaymentOption.class);
                        intent.putExtra("SCHEDULED_DATE", selected_date);
                        intent.putExtra("SCHEDULE_TIME", "5" + " PM");
                        intent.putExtra("BOOKING_ID", booking_id);
                        intent.putExtra("LAT_LONG", lat_long);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        if (!TextUtils.isEmpty(payment_mode)) storeBookingInfoAPI("5" + " PM");
                    }
                    break;
                // Opening the picker is the only way selected_date gets set and availability gets
                // fetched.
                case R.id.ll_select_date:
                    selectDate();
                    break;
                case R.id.imageView_back:
                    // The slide animation is applied right after finish so it plays for this exit;
                    // onBackPressed uses the same pair.
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
            }
        }
    };

    /**
     * Opens the picker on today's date. Calendar months are zero-based, and the picker takes them
     * the same way, so no adjustment is needed here.
     */
    private void selectDate() {
        final Calendar c = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        // Days before today are disabled, so onDateSet only ever receives today or a later date.
        datePickerDialog.setMinDate(Calendar.getInstance());
        datePickerDialog.setAccentColor(Color.parseColor("#FD4239"));
        // The picker is shown through the support fragment manager.
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }
    /**
     * Formats today with the same pattern as selected_date, so onDateSet can detect today by plain
     * string equality.
     */
    public String giveDate() {
        final Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat(CONST_DATE_FORMAT, Locale.getDefault());
        return dateformat.format(cal.getTime());
    }


    /* on date selected */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // monthOfYear is zero-based, hence the +1. Day 5 of month index 2 first gives "5/3/"
            // plus the year.
            selected_date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat(CONST_DATE_FORMAT, Locale.getDefault());
            // Parsing and re-formatting normalises the raw string to the pattern. "5/3/Y" becomes
            // "05/3/Y", which can then equal the output of giveDate.
            selected_date = sdf.format(sdf.parse(selected_date));
            String date=giveDate();
            // The date label changes only for a future date, so picking today leaves the previous
            // label in place.
            if (!selected_date.equals(date)) tv_select_date.setText(selected_date);

            // Today cannot be booked: the picker's minimum is today, so any other match here means
            // a future date, and only then is availability requested. Picking today hides the slots
            // of a date picked before, so none of them can book today.
            if (selected_date.equals(date)) {
                ll_time.setVisibility(View.GONE);
                Constants.showAlert(getString(R.string.alert), getString(R.string.alert_current_date_selection), ScheduleDateTime.this);
            } else getAvailableTimeAPI();
        } catch (ParseException e) {
        }

    }


    /* get time using date */
    private void getAvailableTimeAPI() {
        // The server is asked for slot availability by date and booking id. The date string uses
        // the dd/M/yyyy pattern.
        HashMap<String, Object> param = new HashMap<>();
        param.put("date", selected_date);
        param.put("booking_id", booking_id);
        // The loader is shown before the call is queued, and both callbacks hide it, so it is
        // dismissed whether the request succeeds or fails.
        Constants.showProgressDialog(ScheduleDateTime.this, getString(R.string.loader_loading));
        ApiFactory.getClient(ScheduleDateTime.this).create(Api.class).getAvailableTime(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Constants.hideProgressDialog(ScheduleDateTime.this);
                // Only status 200 is parsed. 403 and 422 show a message, and any other status just
                // closes the loader and leaves the slots as they were.
                if (response.code() == 200) {
                    String str = "";
                    BufferedReader bufferedReader = null;
                    try {
                        // readLine strips line terminators, so each line is re-joined with a
                        // newline. If reading fails, str stays empty, and the JSONObject
                        // constructor below then throws a JSONException that is caught.
                        bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                        str = stringBuilder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The expected shape is
                        // {"result":{"available_times":[{"A":..,"B":..,...,"F":..}]}}. A missing
                        // key throws a JSONException, which stops processing and leaves slots
                        // already updated as they are.
                        JSONObject jsonObject = new JSONObject(str);
                        JSONObject object = jsonObject.getJSONObject("result");
                        JSONArray jsonArray = object.getJSONArray("available_times");
                        // Each array element writes to the same six views, so with several
                        // elements the last one decides the final state. An empty array never
                        // reaches the setVisibility call, and the slot row keeps its earlier
                        // visibility.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String A = jsonObject1.getString("A");
                            String B = jsonObject1.getString("B");
                            String C = jsonObject1.getString("C");
                            String D = jsonObject1.getString("D");
                            String E = jsonObject1.getString("E");
                            String F = jsonObject1.getString("F");
                            // The slot row becomes visible only once an availability entry has
                            // been read, and it is hidden again in onDateSet if today is picked.
                            ll_time.setVisibility(View.VISIBLE);
                            // A value of "0" marks the slot as taken: it is disabled and greyed,
                            // so it no longer fires clickListener. Any other value, including "1"
                            // or "2", enables it in black.
                            if (A.equals("0")) {
                                tv_time_one.setEnabled(false);
                                tv_time_one.setTextColor(Color.GRAY);
                            } else {
                                tv_time_one.setEnabled(true);
                                tv_time_one.setTextColor(Color.BLACK);
                            }
                            if (B.equals("0")) {
                                tv_time_two.setEnabled(false);
                                tv_time_two.setTextColor(Color.GRAY);
                            } else {
                                tv_time_two.setEnabled(true);
                                tv_time_two.setTextColor(Color.BLACK);
                            }
                            if (C.equals("0")) {
                                tv_time_three.setEnabled(false);
                                tv_time_three.setTextColor(Color.GRAY);
                            } else {
                                tv_time_three.setEnabled(true);
                                tv_time_three.setTextColor(Color.BLACK);
                            }
                            if (D.equals("0")) {
                                tv_time_four.setEnabled(false);
                                tv_time_four.setTextColor(Color.GRAY);
                            } else {
                                tv_time_four.setEnabled(true);
                                tv_time_four.setTextColor(Color.BLACK);
                            }
                            if (E.equals("0")) {
                                tv_time_five.setEnabled(false);
                                tv_time_five.setTextColor(Color.GRAY);
                            } else {
                                tv_time_five.setEnabled(true);
                                tv_time_five.setTextColor(Color.BLACK);
                            }
                            if (F.equals("0")) {
                                tv_time_six.setEnabled(false);
                                tv_time_six.setTextColor(Color.GRAY);
                            } else {
                                tv_time_six.setEnabled(true);
                                tv_time_six.setTextColor(Color.BLACK);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 403) {
                    Constants.showMessage(getString(R.string.response_403), ScheduleDateTime.this);
                } else if (response.code() == 422) {
                    Constants.showMessage(getString(R.string.response_422), ScheduleDateTime.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A transport failure only logs and closes the loader. The user gets no message,
                // and the slots keep their previous state.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(ScheduleDateTime.this);
            }
        });
    }

    /* store booking API  */

    private void storeBookingInfoAPI(String time) {
        // The location extra is sent under the key "address". selected_date and the tapped slot
        // label become date and sTime, and the stored payment mode is passed unchanged.
        final HashMap<String, Object> param = new HashMap<>();
        param.put("booking_id", booking_id);
        param.put("address", lat_long);
        param.put("date", selected_date);
        param.put("sTime", time);
        param.put("payment_mode", payment_mode);
        Constants.showProgressDialog(ScheduleDateTime.this, getString(R.string.loader_loading));
        ApiFactory.getClient(ScheduleDateTime.this).create(Api.class).storeBookingInfo(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Constants.hideProgressDialog(ScheduleDateTime.this);
                // The same status handling applies as in getAvailableTimeAPI: 200 is read, 403 and
                // 422 show a message, and other codes only close the loader.
                if (response.code() == 200) {
                    String str = "";
                    BufferedReader bufferedReader = null;
                    try {
                        bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                        str = stringBuilder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The body is parsed only to check that it is a JSON object; none of its
                        // fields are read. The confirmation appears only when parsing succeeds,
                        // and time is captured from the method argument.
                        JSONObject jsonObject = new JSONObject(str);
                        showAlert("Your booking has been re-scheduled on " + selected_date + " at " + time, ScheduleDateTime.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 403) {
                    Constants.showMessage(getString(R.string.response_403), ScheduleDateTime.this);
                } else if (response.code() == 422) {
                    Constants.showMessage(getString(R.string.response_422), ScheduleDateTime.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(ScheduleDateTime.this);
            }
        });
    }

    /**
     * Shows a confirmation that cannot be dismissed by back or an outside touch, so the OK button
     * is the only way out, and it always leads to HomeScreen.
     */
    public void showAlert(String message, Activity activity) {
        Dialog dialog;
        TextView tv_error_header, tv_error_message, button_ok;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);/* hide dialog box title */
        dialog.setCancelable(false);/* set cancelable false */
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background lets the custom layout's own shape and background show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));/*set transparent */
        dialog.setContentView(R.layout.dialog_alert_popup);/*set content */
        tv_error_header = dialog.findViewById(R.id.tv_error_header);
        tv_error_message = dialog.findViewById(R.id.tv_error_message);
        button_ok = dialog.findViewById(R.id.button_ok);
        // The header text is read from the passed activity's resources, while the OK handler below
        // always starts HomeScreen from this activity.
        tv_error_header.setText(activity.getResources().getString(R.string.alert));
        tv_error_message.setText(message);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ScheduleDateTime.this, HomeScreen.class);
                // CLEAR_TOP removes activities stacked above an existing HomeScreen in the task,
                // so back navigation does not return here after a booking.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The dialog is dismissed after startActivity, and the forward slide animation is
                // applied last, to the transition into HomeScreen.
                dialog.dismiss();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity. The calls that follow add the
        // same right-slide exit animation used by the back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
