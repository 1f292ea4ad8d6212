/*
 * Shows one service booking fetched from the server by the id passed in the launching intent, and
 * offers actions that depend on the booking's numeric status. onCreate binds the views and the
 * list adapter, then calls bookingDetailAPI, whose callback parses the JSON, fills the mechanic,
 * rating, payment-mode and area-bound fields, and sets view visibility by status. The shared click
 * listener reads those fields to open the rating, tracking or location-picker screens, or opens a
 * confirmation dialog. Confirming that dialog either dials the mechanic or calls deleteBookingsAPI
 * with the current status, whose success popup finishes the activity with RESULT_OK. Until the
 * detail response arrives, every field it fills keeps its default value.
 */
package com.torsadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.torsadex.R;
import com.torsadex.adapter.BookingDetailsAdapter;
import com.torsadex.bean.BookingDetailServiceModel;
import com.torsadex.bean.DetailDisplayModel;
import com.torsadex.helper.Constants;
import com.torsadex.helper.LocationHelper;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BookingDetailActivity extends AppCompatActivity {
    /**
     * Request code checked in onRequestPermissionsResult, where a granted result for this code
     * leads to makeCall.
     */
    private static final int CALL_REQUEST = 191;

    private TextView tv_booking_id, tv_header, tv_status, tv_date_time, tv_Address, tv_car_YBM;
    private TextView tv_car_trim, tv_mechanic_name, tv_mechanic_rating, tv_mechanic_call, tv_get_mechanic;
    private TextView tv_rate_mechanic, tv_schedule, tv_re_schedule, tv_cancel;
    private RecyclerView recyclerView;
    private TextView vatPercentageTextView, partPriceTextView, labourPriceTextView, subTotalTextView, vatTextView, totalTextview, priceBreackDownTextView;
    private RelativeLayout rl_mechanic_info;
    private NestedScrollView nested_scroll;
    private RelativeLayout rl_mech_number;
    private LinearLayout priceBreakDownLabelContainer, servicePriceContainerLinearLayout;
    private ImageView imageView_delete;
    /**
     * statusLabel is the text shown in tv_status. payment_mode ends up as the mode of the last
     * entry in the response's payment array and is forwarded to the location picker.
     */
    private String statusLabel, payment_mode;
    private String str_booking_id;
    /**
     * Numeric booking status from the last detail response. It picks the visible controls, gates
     * the mechanic name and rating taps (status 8 only) and is passed to deleteBookingsAPI to
     * choose the loader and result messages.
     */
    private int status;
    /**
     * ratings and overall_rating are set only when a status-6 booking comes back with a non-null
     * rating object, and are forwarded to the rating screen.
     */
    private String ratings;
    /**
     * The mechanic fields are filled only for status 6 or 8 when the response carries a
     * bookingMechanic object, and are forwarded to the rating and tracking screens.
     */
    private String mech_id;
    private String overall_rating;
    private String mech_name;
    private String mech_mobile;
    private String mecProfileImgUrl;
    private String mecMobileCountryCode;
    private BookingDetailsAdapter adapter;
    /**
     * Read with optDouble. It is cast to float for the rating screen but passed as a double to the
     * tracking screen.
     */
    private double mean_overAll_rating;
    /**
     * The four area bounds are kept as the server's strings and parsed to doubles only when the
     * location picker is opened.
     */
    private String southwest_lati;
    private String northeast_lati;
    private String southwest_longi;
    private String northeast_longi;
    /**
     * Shown only when the booking has a non-empty own_service_description.
     */
    private View customServiceParent;
    private TextView customServiceDesc;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets that library take part in view inflation
        // for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        // initView must run first because it assigns tv_header, recyclerView and every other view
        // field used below.
        initView();
        tv_header.setText(R.string.booking);
        str_booking_id = getIntent().getStringExtra("BOOKING_ID");
        adapter = new BookingDetailsAdapter(this);
        // Nested scrolling is turned off so the list scrolls with the surrounding NestedScrollView
        // instead of on its own. The adapter is attached before the request so that setList in the
        // callback fills a list that is already bound.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // The id is used as it came from the intent extra, and the screen stays hidden until the
        // response is parsed.
        bookingDetailAPI(str_booking_id);
    }

    /**
     * Looks up every view once and routes all taps through the single clickListener, which
     * branches on the view id.
     */
    private void initView() {

        ImageView imageViewBack = findViewById(R.id.imageView_back);
        imageView_delete = findViewById(R.id.imageView_delete);
        tv_booking_id = findViewById(R.id.tv_booking_id);
        tv_header = findViewById(R.id.tv_header);
        tv_status = findViewById(R.id.tv_status);
        tv_Address = findViewById(R.id.tv_Address);
        tv_date_time = findViewById(R.id.tv_date_time);
        tv_car_YBM = findViewById(R.id.tv_car_YBM);
        tv_car_trim = findViewById(R.id.tv_car_trim);
        tv_mechanic_name = findViewById(R.id.tv_mechanic_name);
        tv_mechanic_rating = findViewById(R.id.tv_mechanic_rating);
        tv_mechanic_call = findViewById(R.id.tv_mechanic_call);
        tv_get_mechanic = findViewById(R.id.tv_get_mechanic);
        tv_rate_mechanic = findViewById(R.id.tv_rate_mechanic);
        tv_schedule = findViewById(R.id.tv_schedule);
        tv_re_schedule = findViewById(R.id.tv_re_schedule);
        tv_cancel = findViewById(R.id.tv_cancel);
        vatPercentageTextView = findViewById(R.id.vatPercentageTextView);
        partPriceTextView = findViewById(R.id.partPriceTextView);
        labourPriceTextView = findViewById(R.id.labourPriceTextView);
        subTotalTextView = findViewById(R.id.subTotalTextView);
        vatTextView = findViewById(R.id.vatTextView);
        totalTextview = findViewById(R.id.totalTextview);
        priceBreackDownTextView = findViewById(R.id.priceBreackDownTextView);
        recyclerView = findViewById(R.id.bookingDetailRecyclerView);
        nested_scroll = findViewById(R.id.nested_scroll);
        rl_mechanic_info = findViewById(R.id.rl_mechanic_info);
        priceBreakDownLabelContainer = findViewById(R.id.priceBreakDownLabelContainer);
        servicePriceContainerLinearLayout = findViewById(R.id.servicePriceContainerLinearLayout);
        rl_mech_number = findViewById(R.id.rl_mech_number);
        customServiceParent = findViewById(R.id.customServiceParent);
        customServiceDesc = findViewById(R.id.customServiceDesc);

        imageViewBack.setOnClickListener(clickListener);
        imageView_delete.setOnClickListener(clickListener);
        tv_mechanic_name.setOnClickListener(clickListener);
        tv_mechanic_rating.setOnClickListener(clickListener);
        tv_mechanic_call.setOnClickListener(clickListener);
        tv_get_mechanic.setOnClickListener(clickListener);
        tv_rate_mechanic.setOnClickListener(clickListener);
        tv_schedule.setOnClickListener(clickListener);
        tv_re_schedule.setOnClickListener(clickListener);
        tv_cancel.setOnClickListener(clickListener);
    }


    /**
     * Dispatches taps by view id. The mechanic actions read the fields filled by the detail
     * response, so before that response arrives they forward null or zero values.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                case R.id.tv_mechanic_name:
                    // The name tap opens the rating screen only for a scheduled booking (status
                    // 8). For every other status it does nothing, and it sends COME_FROM
                    // "MECHANIC_NAME" without ratings.
                    if (status == 8) {
                        Intent intent = new Intent(BookingDetailActivity.this, MechanicRatingActivity.class);
                        intent.putExtra("BOOKING_ID", str_booking_id);
                        intent.putExtra("profile_photo_intent_extra", mecProfileImgUrl);
                        intent.putExtra("COME_FROM", "MECHANIC_NAME");
                        intent.putExtra("MECHANIC_NAME", mech_name);
                        intent.putExtra("AVERAGE_RATING", (float) mean_overAll_rating);
                        intent.putExtra("CONTACT_NUMBER", mech_mobile);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    break;
                case R.id.tv_mechanic_rating:
                    // Same as the name tap: it acts only at status 8 and also reports COME_FROM
                    // "MECHANIC_NAME".
                    if (status == 8) {
                        Intent intent = new Intent(BookingDetailActivity.this, MechanicRatingActivity.class);
                        intent.putExtra("BOOKING_ID", str_booking_id);
                        intent.putExtra("profile_photo_intent_extra", mecProfileImgUrl);
                        intent.putExtra("MECHANIC_NAME", mech_name);
                        intent.putExtra("COME_FROM", "MECHANIC_NAME");
                        intent.putExtra("AVERAGE_RATING", (float) mean_overAll_rating);
                        intent.putExtra("CONTACT_NUMBER", mech_mobile);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                    break;
                case R.id.tv_mechanic_call:
                    // Asks for confirmation first. Only the dialog's OK button goes on to
                    // makeCall.
                    showDeleteAlert("CALL");
                    break;

                case R.id.tv_get_mechanic:
                    intentToSpotYourMechanic();
                    break;

                case R.id.tv_rate_mechanic:
                    // Unlike the name tap, this sends the mechanic id, COME_FROM "RATE_MECHANIC"
                    // and the stored ratings. Those ratings are null unless a status-6 response
                    // carried a rating object.
                    Intent intent = new Intent(BookingDetailActivity.this, MechanicRatingActivity.class);
                    intent.putExtra("MECHANIC_ID", mech_id);
                    intent.putExtra("BOOKING_ID", str_booking_id);
                    intent.putExtra("MECHANIC_NAME", mech_name);
                    intent.putExtra("AVERAGE_RATING", (float) mean_overAll_rating);
                    intent.putExtra("profile_photo_intent_extra", mecProfileImgUrl);
                    intent.putExtra("CONTACT_NUMBER", mech_mobile);
                    intent.putExtra("RATINGS", ratings);
                    intent.putExtra("COME_FROM", "RATE_MECHANIC");
                    intent.putExtra("OVERALL_RATING", overall_rating);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.tv_schedule:
                // Scheduling and rescheduling both lead to the same location picker.
                case R.id.tv_re_schedule:
                    pickYourLocation();
                    break;

                case R.id.tv_cancel:
                    showDeleteAlert("CANCEL");
                    break;

                case R.id.imageView_delete:
                    // Passes the localized caps_delete string as the action. showDeleteAlert sends
                    // every action other than "CALL" to deleteBookingsAPI.
                    showDeleteAlert(getString(R.string.caps_delete));
                    break;
            }
        }
    };

    /**
     * If the GPS provider is off, shows the enable-provider dialog and stops. Otherwise it turns
     * the four area strings into two LatLng corners: for example swLat "5.5" and swlng "-0.3" give
     * SOUTH_LAT_LONG (5.5, -0.3). A string that is not a number makes Double.parseDouble throw
     * NumberFormatException.
     */
    private void pickYourLocation() {
        if (!isGpsEnabled()) {
            LocationHelper locationHelper = new LocationHelper();
            locationHelper.showProviderEnableDialog(BookingDetailActivity.this);
            return;
        }
        final double southwestLati = Double.parseDouble(southwest_lati);
        final double northeastLati = Double.parseDouble(northeast_lati);
        final double southwestLongi = Double.parseDouble(southwest_longi);
        final double northeastLongi = Double.parseDouble(northeast_longi);
        Intent intent = new Intent(this, MapLocationPickerActivity.class);
        intent.putExtra("BOOKING_ID", str_booking_id);
        intent.putExtra("PAYMENT_MODE", payment_mode);
        intent.putExtra("SOUTH_LAT_LONG", new LatLng(southwestLati, southwestLongi));
        intent.putExtra("NORTH_LAT_LONG", new LatLng(northeastLati, northeastLongi));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    /**
     * Checks only the GPS provider, so a device with just network location enabled counts as
     * disabled.
     */
    public boolean isGpsEnabled() {
        LocationManager myLocationManager;
        myLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void intentToSpotYourMechanic() {
        Intent intent = new Intent(BookingDetailActivity.this, SpotYourMechanic.class);
        intent.putExtra("BOOKING_ID", str_booking_id);
        intent.putExtra("profile_photo_intent_extra", mecProfileImgUrl);
        intent.putExtra("mec_name_intent_extra", mech_name);
        intent.putExtra("mec_rating_intent_extra", mean_overAll_rating);
        // The dial string is the country code followed by the mobile number as plain text, for
        // example "44" + "700900" gives "44700900".
        intent.putExtra("mec_number_intent_extra", mecMobileCountryCode + mech_mobile);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CALL_REQUEST) {
            // Only the first grant result is checked, matching a request for a single permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall();
            }
        }
    }

    /**
     * Shows a loader, sends the detail request and parses the reply on Retrofit's callback, which
     * runs on the main thread on Android so views can be updated directly. serviceModels collects
     * the service rows handed to the adapter.
     */
    private void bookingDetailAPI(final String bookingID) {
        final ArrayList<BookingDetailServiceModel> serviceModels = new ArrayList<>();
        Constants.showProgressDialog(this, getString(R.string.loader_loading));
        Api apiService = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> call = apiService.bookingDetails(bookingID);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            // Objects.isNull, used below, needs API level 24, which is why the callback carries
            // this annotation.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Constants.hideProgressDialog(BookingDetailActivity.this);
                // Only a 200 reply is parsed. A 401 shows the invalid-access popup, and any other
                // code just closes the loader.
                if (response.code() == 200) {
                    Constants.hideProgressDialog(BookingDetailActivity.this);
                    String responseString = "";
                    try {
                        // Reads the body line by line and appends "\n" after each line. If reading
                        // fails, responseString stays empty, new JSONObject("") throws
                        // JSONException, and the catch below shows the generic error.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) out.append(line).append("\n");
                        reader.close();
                        responseString = out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Every getX call below throws JSONException when its key is missing. That
                        // aborts the rest of the parse, so views set before the failing key keep
                        // their new values and later ones keep their old values.
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        JSONObject booking_object = resultObject.getJSONObject("booking");
                        String book_id = booking_object.getString("id");
                        status = booking_object.getInt("status");
                        String zipcode_id = booking_object.getString("zipcode_id");
                        String scheduleDate = Constants.replaceNull(booking_object.getString("schedule_date"));
                        String scheduleStartTime = Constants.replaceNull(booking_object.getString("schedule_start_time"));
                        String ownServiceDescription = Constants.replaceNull(booking_object.getString("own_service_description"));
                        String partCost = booking_object.getString("parts_cost");
                        String labourCost = booking_object.getString("labour_cost");
                        String price = Constants.replaceNull(booking_object.getString("price"));
                        String vatCost = booking_object.getString("vat_cost");
                        String vatPercentage = booking_object.getString("vat_percentage");
                        String totalPrice = booking_object.getString("total_price");

                        JSONObject car_object = resultObject.getJSONObject("car");
                        String trim = car_object.getString("trim");
                        String model = car_object.getString("modal");
                        String year = car_object.getString("year");
                        String brand = car_object.getString("brand");

                        // Maps the numeric status to its label. Codes 1–6, 8 and 9 are covered; 7
                        // and anything unknown leave statusLabel at its previous value, which is
                        // null on first load.
                        switch (status) {
                            case 1:
                                statusLabel = "Progressing";
                                break;
                            case 3:
                                statusLabel = "Quoted";
                                break;
                            case 2:
                                statusLabel = "Confirmed";
                                break;
                            case 4:
                                statusLabel = "Pending";
                                break;
                            case 6:
                                statusLabel = "Completed";
                                break;
                            case 5:
                                statusLabel = "Deleted";
                                break;
                            case 8:
                                statusLabel = "Scheduled";
                                break;
                            case 9:
                                statusLabel = "Cancelled";
                                break;
                        }
                        // Mechanic details are read only for completed (6) or scheduled (8)
                        // bookings. optJSONObject returns null when the key is missing or is not
                        // an object, and the block is then skipped.
                        if (status == 6 || status == 8) {
                            final JSONObject bookingMecObject = resultObject.optJSONObject("bookingMechanic");
                            //Checking booking object is Null or not
                            if (!Objects.isNull(bookingMecObject)) {
                                mech_id = bookingMecObject.getString("id");
                                mech_name = bookingMecObject.optString("name");
                                mecMobileCountryCode = bookingMecObject.getString("mobile_country_code");
                                mech_mobile = bookingMecObject.getString("mobile");
                                mecProfileImgUrl = bookingMecObject.getString("profile_photo");
                                tv_mechanic_name.setText(mech_name);
                                tv_mechanic_call.setText(mech_mobile);
                            }
                        }


                        if (status == 6) {
                            // org.json's getString returns the text "null" for a JSON null. In
                            // that case the rate button is shown with its default label, and the
                            // tracking and call controls are disabled and made transparent.
                            if (resultObject.getString("rating").equals("null") || resultObject.getString("rating") == null) {
                                tv_rate_mechanic.setVisibility(View.VISIBLE);
                                tv_get_mechanic.setEnabled(false);
                                tv_get_mechanic.setClickable(false);
                                tv_get_mechanic.setBackgroundColor(Color.TRANSPARENT);
                                tv_mechanic_call.setEnabled(false);
                                tv_mechanic_call.setClickable(false);
                                tv_mechanic_call.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                // With a rating present, the ratings are stored for the rate tap,
                                // the button text switches to show_rating, and overall_rating is
                                // displayed. The status 6/8 block further down then replaces that
                                // text with mean_overAll_rating.
                                JSONObject ratingObject = resultObject.getJSONObject("rating");
                                ratings = ratingObject.getString("ratings");
                                overall_rating = ratingObject.getString("overall_rating");
                                tv_get_mechanic.setEnabled(false);
                                tv_get_mechanic.setClickable(false);
                                tv_get_mechanic.setBackgroundColor(Color.TRANSPARENT);
                                tv_rate_mechanic.setVisibility(View.VISIBLE);
                                tv_mechanic_call.setEnabled(false);
                                tv_mechanic_call.setClickable(false);
                                tv_mechanic_call.setBackgroundColor(Color.TRANSPARENT);
                                tv_rate_mechanic.setText(R.string.show_rating);
                                tv_mechanic_rating.setVisibility(View.VISIBLE);
                                tv_mechanic_rating.setText(overall_rating);
                            }
                        }

                        // Visibility and text are both driven by the same emptiness check, so an
                        // empty description hides the whole section.
                        customServiceParent.setVisibility(TextUtils.isEmpty(ownServiceDescription) ? View.GONE : View.VISIBLE);
                        if(!TextUtils.isEmpty(ownServiceDescription)){
                            customServiceDesc.setText(Constants.fromHtml(ownServiceDescription));
                        }

                        // Each service becomes one BookingDetailServiceModel made of its title and
                        // one DetailDisplayModel per subService. A subService gets display_text
                        // (optString gives "" when absent) and, only when suboption is non-null,
                        // the list of its option_name values. For example, a service with two
                        // subServices, the first having three suboptions, yields one model holding
                        // two display models, the first with three option names.
                        if (!resultObject.isNull("service")) {
                            JSONArray serviceArray = resultObject.getJSONArray("service");
                            for (int i = 0; i < serviceArray.length(); i++) {
                                List<DetailDisplayModel> subOptions = new ArrayList<>();
                                JSONObject serviceObject = serviceArray.getJSONObject(i);
                                String title = serviceObject.getString("title");
                                if (!serviceObject.isNull("subService")) {
                                    JSONArray subServiceArray = serviceObject.getJSONArray("subService");
                                    for (int j = 0; j < subServiceArray.length(); j++) {
                                        final DetailDisplayModel displayModel = new DetailDisplayModel();
                                        final List<String> optionArray = new ArrayList<>();

                                        JSONObject subServiceOption = subServiceArray.getJSONObject(j);
                                        displayModel.displayText = subServiceOption.optString("display_text");

                                        if (!subServiceOption.isNull("suboption")) {
                                            JSONArray subOption = subServiceOption.getJSONArray("suboption");
                                            for (int k = 0; k < subOption.length(); k++) {
                                                JSONObject option = subOption.getJSONObject(k);
                                                optionArray.add(option.getString("option_name"));
                                                System.out.println(option.getString("option_name"));
                                            }
                                            displayModel.optionList = optionArray;
                                        }
                                        subOptions.add(displayModel);
                                    }
                                }
                                BookingDetailServiceModel bookingDetailServiceModel = new BookingDetailServiceModel(title, subOptions);
                                serviceModels.add(bookingDetailServiceModel);
                            }
                        }

                        // The adapter is updated even when the list is empty, which clears the
                        // rows.
                        adapter.setList(serviceModels);
                        tv_booking_id.setText(getString(R.string.Book_service_id, book_id));
                        tv_status.setText(statusLabel);
                        tv_Address.setText(zipcode_id);
                        // Date and time are shown together only when both are non-empty, with the
                        // date reformatted by parseDateToddMMyyyy. Otherwise the text is cleared.
                        if (!TextUtils.isEmpty(scheduleDate) && !TextUtils.isEmpty(scheduleStartTime)) {
                            scheduleDate = Constants.parseDateToddMMyyyy(scheduleDate);
                            tv_date_time.setText(String.format("%s %s", scheduleDate, scheduleStartTime));
                        } else {
                            tv_date_time.setText("");
                        }
                        String carFullName = year + " " + brand + " " + model;
                        tv_car_YBM.setText(carFullName);
                        tv_car_trim.setText(trim);

                        tv_booking_id.setText(getString(R.string.Book_service_id, book_id));
                        tv_status.setText(statusLabel);
                        tv_Address.setText(zipcode_id);
                        // Neither value present hides the row. Date without time is reformatted
                        // here and shown as the date followed by a space, since the block above
                        // skipped that case. Time without date keeps the cleared text.
                        if (TextUtils.isEmpty(scheduleDate) && TextUtils.isEmpty(scheduleStartTime)) {
                            tv_date_time.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(scheduleDate) && TextUtils.isEmpty(scheduleStartTime)) {
                            scheduleDate = Constants.parseDateToddMMyyyy(scheduleDate);
                            tv_date_time.setVisibility(View.VISIBLE);
                            tv_date_time.setText(String.format("%s %s", scheduleDate, scheduleStartTime));
                        }

                        //payment object
                        JSONArray paymentArray = resultObject.getJSONArray("payment");
                        for (int i = 0; i < paymentArray.length(); i++) {
                            JSONObject payment_obj = paymentArray.getJSONObject(i);
                            payment_mode = payment_obj.getString("mode");
                        }

                        if (status == 8 || status == 6) {
                            // rating object
                            mean_overAll_rating = resultObject.optDouble("mean_overAllRating");
                            tv_mechanic_rating.setText(String.valueOf(mean_overAll_rating));
                            tv_mechanic_rating.setVisibility(View.VISIBLE);
                        }

                        // area_coordinates object

                        JSONObject areaObject = resultObject.getJSONObject("area_coordinates");
                        southwest_lati = areaObject.getString("swLat");
                        northeast_lati = areaObject.getString("neLat");
                        southwest_longi = areaObject.getString("swlng");
                        northeast_longi = areaObject.getString("nelng");

                        // Each price is inserted as the server's string into the currency format
                        // resource, without numeric parsing.
                        partPriceTextView.setText(getResources().getString(R.string.set_ghana_currency, partCost));
                        labourPriceTextView.setText(getResources().getString(R.string.set_ghana_currency, labourCost));
                        subTotalTextView.setText(getResources().getString(R.string.set_ghana_currency, price));
                        vatTextView.setText(getResources().getString(R.string.set_ghana_currency, vatCost));
                        totalTextview.setText(getResources().getString(R.string.set_ghana_currency, totalPrice));
                        vatPercentageTextView.setText(getResources().getString(R.string.vat_3, vatPercentage));

                        // The content becomes visible only once parsing has reached this point
                        // without an exception.
                        nested_scroll.setVisibility(View.VISIBLE);

                        // Status 1 shows prices, reschedule and cancel. Status 6 shows prices and
                        // mechanic info. Status 3 shows prices, delete and schedule. Status 4
                        // hides prices and mechanic info but shows delete. Status 8 shows prices,
                        // cancel, mechanic info and number. Statuses without a case keep the
                        // layout's default visibility.
                        switch (status) {
                            case 1:
                                servicePriceContainerLinearLayout.setVisibility(View.VISIBLE);
                                priceBreackDownTextView.setVisibility(View.VISIBLE);
                                priceBreakDownLabelContainer.setVisibility(View.VISIBLE);
                                tv_re_schedule.setVisibility(View.VISIBLE);
                                tv_cancel.setVisibility(View.VISIBLE);
                                imageView_delete.setVisibility(View.GONE);
                                tv_rate_mechanic.setVisibility(View.GONE);
                                tv_schedule.setVisibility(View.GONE);
                                break;

                            case 6:
                                priceBreakDownLabelContainer.setVisibility(View.VISIBLE);
                                servicePriceContainerLinearLayout.setVisibility(View.VISIBLE);
                                priceBreackDownTextView.setVisibility(View.VISIBLE);
                                tv_re_schedule.setVisibility(View.GONE);
                                tv_cancel.setVisibility(View.GONE);
                                imageView_delete.setVisibility(View.GONE);
                                tv_schedule.setVisibility(View.GONE);
                                rl_mechanic_info.setVisibility(View.VISIBLE);
                                break;

                            case 3:
                                servicePriceContainerLinearLayout.setVisibility(View.VISIBLE);
                                priceBreackDownTextView.setVisibility(View.VISIBLE);
                                priceBreakDownLabelContainer.setVisibility(View.VISIBLE);
                                tv_re_schedule.setVisibility(View.GONE);
                                tv_cancel.setVisibility(View.GONE);
                                imageView_delete.setVisibility(View.VISIBLE);
                                tv_rate_mechanic.setVisibility(View.GONE);
                                tv_schedule.setVisibility(View.VISIBLE);
                                break;

                            case 4:
                                servicePriceContainerLinearLayout.setVisibility(View.GONE);
                                priceBreackDownTextView.setVisibility(View.GONE);
                                priceBreakDownLabelContainer.setVisibility(View.GONE);
                                rl_mechanic_info.setVisibility(View.GONE);
                                tv_re_schedule.setVisibility(View.GONE);
                                tv_cancel.setVisibility(View.GONE);
                                imageView_delete.setVisibility(View.VISIBLE);
                                tv_rate_mechanic.setVisibility(View.GONE);
                                tv_schedule.setVisibility(View.GONE);
                                break;

                            case 8:
                                priceBreakDownLabelContainer.setVisibility(View.VISIBLE);
                                servicePriceContainerLinearLayout.setVisibility(View.VISIBLE);
                                priceBreackDownTextView.setVisibility(View.VISIBLE);
                                tv_re_schedule.setVisibility(View.GONE);
                                tv_cancel.setVisibility(View.VISIBLE);
                                imageView_delete.setVisibility(View.GONE);
                                tv_rate_mechanic.setVisibility(View.GONE);
                                tv_schedule.setVisibility(View.GONE);
                                rl_mechanic_info.setVisibility(View.VISIBLE);
                                rl_mech_number.setVisibility(View.VISIBLE);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constants.showMessage(getString(R.string.something_went_wrong), BookingDetailActivity.this);
                    }
                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(BookingDetailActivity.this);
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure is only logged and the loader closed. Nothing is shown to the
                // user.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(BookingDetailActivity.this);
            }
        });
    }


    /**
     * The status parameter shadows the field and receives its value from showDeleteAlert. Statuses
     * 1 and 8 show the cancel loader, 3 and 4 the delete loader. For any other status no loader is
     * shown, but the request is still sent.
     */
    private void deleteBookingsAPI(String bookingID, final int status) {
        switch (status) {
            case 1:
            case 8:
                Constants.showProgressDialog(this, getString(R.string.loader_cancel_booking));
                break;

            case 3:
            case 4:
                Constants.showProgressDialog(this, getString(R.string.loader_delete_booking));
                break;
        }
        Api apiService = ApiFactory.getClient(this).create(Api.class);
        Call<ResponseBody> call = apiService.deleteBookings(bookingID);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Constants.hideProgressDialog(BookingDetailActivity.this);
                if (response.code() == 200) {
                    Constants.hideProgressDialog(BookingDetailActivity.this);
                    String resStr = "";
                    try {
                        BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                        }
                        r.close();
                        resStr = total.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(resStr);
                        // On success the status picks the message: cancel for 1 and 8, delete for
                        // 3 and 4. For any other status nothing is shown and the activity stays
                        // open. A non-success status shows the server's own message.
                        if (jsonObject.getString("status").equals(ResponseView.status.STATUS_SUCCESS)) {
                            switch (status) {
                                case 1:
                                case 8:
                                    showAlert(getString(R.string.alert_cancel_message), BookingDetailActivity.this);
                                    break;

                                case 4:
                                case 3:
                                    showAlert(getString(R.string.alert_delete_message), BookingDetailActivity.this);
                                    break;
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            Constants.showMessage(message, BookingDetailActivity.this);
                        }
                    } catch (JSONException e) {
                        Constants.showMessage(getString(R.string.something_went_wrong), BookingDetailActivity.this);
                    }
                } else if (response.code() == 404) {
                    // A 404 reply carries its message in the error body. If that body cannot be
                    // read or parsed, nothing is shown.
                    Constants.hideProgressDialog(BookingDetailActivity.this);
                    String errorResult = "";
                    try {
                        BufferedReader r = new BufferedReader(new InputStreamReader(response.errorBody().byteStream()));
                        StringBuilder total = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            total.append(line).append('\n');
                        }
                        errorResult = total.toString();
                    } catch (Exception e) {
                        // unreadable error body is ignored
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(errorResult);
                        String message = jsonObject.getString("message");
                        Constants.showMessage(message, BookingDetailActivity.this);
                    } catch (JSONException e) {
                        // malformed response is ignored
                    }
                } else if (response.code() == 401) {
                    // 401 is treated as an expired or invalid session and handed to the shared
                    // popup.
                    Constants.InvalidAccessPopUp(BookingDetailActivity.this);
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(BookingDetailActivity.this);
            }
        });
    }


    /**
     * The dialog cannot be dismissed by back or by an outside touch, so OK is its only exit. OK
     * calls this activity's setResult and finish whichever activity was passed in, so the caller
     * receives RESULT_OK. The parameter only supplies the dialog's context and resources.
     */
    public void showAlert(String message, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_alert_popup);
        TextView tv_error_header = dialog.findViewById(R.id.tv_error_header);
        TextView tv_error_message = dialog.findViewById(R.id.tv_error_message);
        TextView button_ok = dialog.findViewById(R.id.button_ok);
        tv_error_header.setText(activity.getResources().getString(R.string.alert));
        tv_error_message.setText(message);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

            }
        });
        dialog.show();

    }


    public void showDeleteAlert(final String action) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        TextView headerText = dialog.findViewById(R.id.textview__header);
        TextView messageText = dialog.findViewById(R.id.textview__messages);
        Button okbutton = dialog.findViewById(R.id.button_ok);
        Button cancelbutton = dialog.findViewById(R.id.button_cancel);
        // "DELETE" sets the delete text, then "CANCEL" and "CALL" are checked separately. An
        // action matching none of them keeps the layout's default header and message.
        if (action.equals("DELETE")) {
            headerText.setText(getResources().getString(R.string.Delete));
            messageText.setText(getResources().getString(R.string.delete_msg));
        }
        if (action.equals("CANCEL")) {
            headerText.setText(getResources().getString(R.string.cancel_booking));
            messageText.setText(getResources().getString(R.string.cancel_msg));
        } else if (action.equals("CALL")) {
            // The header shows the number to be dialled, built as country code followed by mobile.
            headerText.setText(String.format("%s%s", mecMobileCountryCode, mech_mobile));
            messageText.setText(getResources().getString(R.string.alert_call_msg));
        }
        cancelbutton.setText(getResources().getString(R.string.logout_cancel));
        okbutton.setText(getResources().getString(R.string.logout_ok));
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // "CALL" dials. Every other action sends the delete or cancel request for the
                // current status, but only when Constants.isInternetOn reports a connection.
                if (action.equals("CALL")) {
                    makeCall();
                } else {
                    if (Constants.isInternetOn(BookingDetailActivity.this)) {
                        deleteBookingsAPI(str_booking_id, status);
                    } else {
                        Constants.showAlert(null, getResources().getString(R.string.no_internet), BookingDetailActivity.this);
                    }
                }
            }
        });
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. The
     * number comes from tv_mechanic_call's text, which holds mech_mobile once the response is
     * parsed, prefixed by the country code: for example "44" and "700900" give "tel:44700900".
     */
    private void makeCall() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        String mobile_number = tv_mechanic_call.getText().toString();
        String telUri = "tel:" + mecMobileCountryCode + mobile_number;
        callIntent.setData(Uri.parse(telUri));
        startActivity(callIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same right-slide exit animation as the back arrow.
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
