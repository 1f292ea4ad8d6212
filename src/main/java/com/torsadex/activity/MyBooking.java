/*
 * Shows the signed-in user's bookings in a pull-to-refresh list, picking one of three server
 * endpoints from the "COME_FROM" intent extra. onCreate builds the views and an adapter, then
 * calls the matching loader, which runs a Retrofit call and reads the raw JSON body. Each loader
 * turns the body into MyBookingRow objects in rowArrayList and then hands that list to a fresh
 * adapter through onItemsLoadComplete. Swiping down to refresh, or coming back from the detail
 * screen with RESULT_OK, clears the list and reruns the same loader. Tapping a row opens
 * BookingDetailActivity with request code 1123.
 */
package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsadex.R;
import com.torsadex.bean.MyBookingRow;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *<h4>Use</h4>
 * This class used to show All My bookings which are Quoted,
 * Appointments, Confirmed:- give link to Booking details for more information,
 * Service History:- My Past Booking Information
 */
public class MyBooking extends AppCompatActivity {
    private ImageView imageView_back;
    private TextView tv_header;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerView_my_booking;
    private MyBookingAdapter myBookingAdapter;
    /**
     * Holds the rows being built or shown. Reload paths assign a new empty list before they call a
     * loader, so each response starts from nothing rather than appending to old rows.
     */
    private ArrayList<MyBookingRow> rowArrayList;
    /**
     * Chooses which endpoint and header to use. It is static, so every instance of this activity
     * shares it, and the most recently created one sets it.
     */
    public static String come_from;
    /**
     * Per-row scratch value. Each loader's status switch sets it inside the loop and then copies
     * it into the row it builds.
     */
    private String bookingStatus;
    /**
     * Per-row scratch value: year, brand and model joined with single spaces just before the row
     * is built.
     */
    private String car_type;
    /**
     * Scratch values from the category switch. They are fields, not loop locals, so they keep
     * their values from one row to the next.
     */
    private String service;
    private String service_name;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump interceptors apply to every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


//============================================OnCreate================================================
//======================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking);
        // Must run before anything below uses the view fields, because findViewById only works
        // once setContentView has inflated the layout.
        initView();
        rowArrayList = new ArrayList<>();

        come_from = getIntent().getStringExtra("COME_FROM");
        // Gives the adapter this same list object, so rows added before the first reload show up
        // when notifyDataSetChanged is called.
        myBookingAdapter = new MyBookingAdapter(rowArrayList, this);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());

        recyclerView_my_booking.setLayoutManager(manager);
        recyclerView_my_booking.setItemAnimator(new DefaultItemAnimator());
        recyclerView_my_booking.setAdapter(myBookingAdapter);

        // No request is made offline. The list stays empty and only the alert appears.
        if (Constants.isInternetOn(this)) {
            // Switching on a String throws NullPointerException when the extra is missing, so
            // callers must pass COME_FROM. A value matching no case sets no header and sends no
            // request.
            switch (come_from) {
                case "QUOTED":
                    tv_header.setText(getString(R.string.quotes));
                    // Passing true shows the blocking progress dialog on first load. Swipe refresh
                    // passes false, because the swipe spinner already shows progress.
                    getQuotedBookingAPI(true);
                    break;
                case "APPOINTMENT":
                // Both values load the same scheduled list under the same header.
                case "PAYMENT_DONE":
                    tv_header.setText(getString(R.string.confirm_booking));
                    getScheduleBookingAPI(true);
                    break;
                case "SERVICE_HISTORY":
                    tv_header.setText(getString(R.string.service_history));
                    userBookingsAPI(true);
                    break;
            }

        } else {
            Constants.showAlert(null, getResources().getString(R.string.no_internet), MyBooking.this);
        }
        imageView_back.setOnClickListener(onBackClickListener);
        // Only installs the swipe listener. Nothing loads here.
        refreshList();
        // Tints the swipe spinner; this has no effect on loading.
        refresh.setColorSchemeColors(ContextCompat.getColor(MyBooking.this, R.color.color_red_orange));
    }


    /**
     * refresh list and make api request
     */
    private void refreshList() {
        // Repeats onCreate's routing without the progress dialog and without setting the header,
        // which onCreate already did.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Constants.isInternetOn(MyBooking.this)) {
                    // Drops the old rows before the request. The loader then fills this new list,
                    // and onItemsLoadComplete hands it to a new adapter.
                    rowArrayList = new ArrayList<>();
                    switch (come_from) {
                        case "QUOTED":
                            getQuotedBookingAPI(false);
                            break;
                        case "APPOINTMENT":
                        case "PAYMENT_DONE":
                            getScheduleBookingAPI(false);
                            break;
                        case "SERVICE_HISTORY":
                            userBookingsAPI(false);
                            break;
                    }
                } else {
                    Constants.showAlert(null, getResources().getString(R.string.no_internet), MyBooking.this);
                }
            }
        });
    }

    /**
     * update data on Adapter
     */

    private void onItemsLoadComplete() {
        // Builds a new adapter around the current list instead of notifying the old one. This is
        // needed because reload paths replace rowArrayList, and the old adapter still points at
        // the previous list.
        myBookingAdapter = new MyBookingAdapter(rowArrayList, this);
        recyclerView_my_booking.setAdapter(myBookingAdapter);
        // Stops the swipe spinner. Each loader also stops it first thing in both callbacks, so it
        // stops on every path.
        refresh.setRefreshing(false);
    }


    /**
     * initilise the view variable
     */
    private void initView() {
        // Binds the fields onCreate and the loaders use. Each ID must exist in activity_my_booking
        // or the field stays null.
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        recyclerView_my_booking = findViewById(R.id.recyclerView_my_booking);
        refresh = findViewById(R.id.refresh);
    }

    /**
     * this api used to quoted booking the data and passed to adapter.
     *
     * @param show = param used for check whether to show to progressDialog or not
     */
    private void getQuotedBookingAPI(boolean show) {
        // When show is false, no dialog appears, but hideProgressDialog is still called in both
        // callbacks.
        if (show)
            Constants.showProgressDialog(this, getString(R.string.loader_loading));
        // The call runs on Retrofit's background thread. onResponse and onFailure are then
        // delivered back, and they touch views and fields directly.
        Call<ResponseBody> call = ApiFactory.getClient(this).create(Api.class).getQuotedBooking();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Clears both loading indicators before any parsing, so they disappear even when
                // the status code is neither 200 nor 401.
                refresh.setRefreshing(false);
                Constants.hideProgressDialog(MyBooking.this);
                // If reading the body fails, data stays empty. new JSONObject("") then throws
                // JSONException, and the catch below shows the generic error alert.
                String data = "";
                // Only 200 is parsed and only 401 gets special handling. Any other code just
                // clears the loaders and leaves the list as it was.
                if (response.code() == 200) {
                    try {
                        // Reads the body line by line and adds a newline after each line, which
                        // keeps the JSON text intact for parsing.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        data = out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The response must be an object with a "data" array. A missing key or
                        // non-object text throws JSONException and shows the something_went_wrong
                        // alert.
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array shows an alert, but onItemsLoadComplete still runs below,
                        // so a refresh ends with an empty list rather than the old rows.
                        if (jsonArray.length() == 0) {
                            Constants.showAlert(null, getString(R.string.alart_empty_booking_list), MyBooking.this);
                        } else {
                            // getString and getInt throw when a key is absent, so a single row
                            // missing a required field aborts the whole list through the catch
                            // below. optString returns an empty string instead.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data_jsonObject = jsonArray.getJSONObject(i);
                                String address = data_jsonObject.getString("address");
                                String booking_id = data_jsonObject.getString("booking_id");
                                // replaceNull is applied to the date and price only. The later
                                // isEmpty checks then decide whether those fields are shown.
                                String booking_date_time = Constants.replaceNull(data_jsonObject.getString("booking_date_time"));
                                int booking_status = data_jsonObject.getInt("booking_status");
                                String price = Constants.replaceNull(data_jsonObject.getString("booking_price"));
                                String car_year = data_jsonObject.getString("car_year");
                                String car_brand = data_jsonObject.getString("car_brand");
                                data_jsonObject.getString("car_trim");
                                String car_model = data_jsonObject.getString("car_model");
                                String categoryId = data_jsonObject.optString("category_id");

                                // Categories 0, 1 and 3 read both service_name and service;
                                // category 2 reads service only. Any other value, including the
                                // empty string optString returns for a missing key, reads neither.
                                switch (categoryId) {
                                    case "0":
                                    case "1":
                                    case "3":
                                        service_name = data_jsonObject.getString("service_name");
                                        service = data_jsonObject.getString("service");
                                        break;
                                    case "2":
                                        service = data_jsonObject.getString("service");
                                        break;
                                }


                                // Turns the numeric status into the label shown on the row. For
                                // example, 3 becomes "Quoted" and 9 becomes "Cancelled"; a code
                                // with no case sets nothing.
                                switch (booking_status) {
                                    case 3:
                                        bookingStatus = "Quoted";
                                        break;
                                    case 8:
                                        bookingStatus = "Scheduled";
                                        break;
                                    case 2:
                                        bookingStatus = "Confirmed";
                                        break;
                                    case 6:
                                        bookingStatus = "Completed";
                                        break;
                                    case 1:
                                        bookingStatus = "Progressing";
                                        break;
                                    case 5:
                                        bookingStatus = "Deleted";
                                        break;
                                    case 9:
                                        bookingStatus = "Cancelled";
                                        break;
                                    case 4:
                                        bookingStatus = "Pending";
                                        break;

                                    default:
                                }

                                // For example, year "2015", brand "X" and model "Y" give "2015 X
                                // Y".
                                car_type = car_year + " " + car_brand + " " + car_model;

                                // Skips formatting for an empty date, so the adapter can hide the
                                // date view for that row.
                                if (!TextUtils.isEmpty(booking_date_time)) {
                                    booking_date_time = Constants.parseDateToddMMyyyy(booking_date_time);
                                }
                                // Rows with status 5, labelled "Deleted", are left out, but they
                                // are still read and labelled first.
                                if (booking_status != 5) {
                                    MyBookingRow row = new MyBookingRow(booking_id, booking_date_time, car_type, price, bookingStatus, address, service, service_name);
                                    rowArrayList.add(row);
                                }
                            }
                        }
                        // Must run after the loop, because it hands the finished list to a new
                        // adapter and stops the spinner.
                        onItemsLoadComplete();
                        // Acts on the adapter just created, which already holds the full list.
                        myBookingAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constants.showAlert(null, getString(R.string.something_went_wrong), MyBooking.this);
                    }
                } else if (response.code() == 401) {
                    // A 401 goes to the shared invalid-access handling in Constants instead of
                    // parsing.
                    Constants.InvalidAccessPopUp(MyBooking.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only logs and clears the indicators. No alert is shown and the
                // list is left as it was.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                refresh.setRefreshing(false);
                Constants.hideProgressDialog(MyBooking.this);
            }
        });
    }

    /**
     * this api used to give user's past service booking information.
     *
     * @param show = param used for check whether to show to progressDialog or not
     */
    private void userBookingsAPI(boolean show) {
        // Uses the past-bookings endpoint and otherwise works like getQuotedBookingAPI: same body
        // reading, parsing, status labels, filter and error handling.
        if (show)
            Constants.showProgressDialog(this, getString(R.string.loader_loading));
        // The only difference from the other two loaders is which Api method builds the call.
        Call<ResponseBody> call = ApiFactory.getClient(this).create(Api.class).userBookings();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                refresh.setRefreshing(false);
                Constants.hideProgressDialog(MyBooking.this);
                String data = "";
                // Handles status codes the same way: 200 is parsed, 401 shows the access popup,
                // and anything else only clears the loaders.
                if (response.code() == 200) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        data = out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Same contract as the quoted list: a top-level "data" array of booking
                        // objects with the same keys.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            Constants.showAlert(null, getString(R.string.alart_empty_booking_list), MyBooking.this);
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data_jsonObject = jsonArray.getJSONObject(i);
                                String address = data_jsonObject.getString("address");
                                String booking_id = data_jsonObject.getString("booking_id");
                                String booking_date_time = Constants.replaceNull(data_jsonObject.getString("booking_date_time"));
                                int booking_status = data_jsonObject.getInt("booking_status");
                                String price = Constants.replaceNull(data_jsonObject.getString("booking_price"));
                                String car_year = data_jsonObject.getString("car_year");
                                String car_brand = data_jsonObject.getString("car_brand");
                                data_jsonObject.getString("car_trim");
                                String car_model = data_jsonObject.getString("car_model");
                                String categoryId = data_jsonObject.optString("category_id");

                                // Categories 0, 1 and 3 read both names; category 2 reads
                                // service only, as in the other loaders.
                                switch (categoryId) {
                                    case "0":
                                    case "1":
                                    case "3":
                                        service_name = data_jsonObject.getString("service_name");
                                        service = data_jsonObject.getString("service");
                                        break;
                                    case "2":
                                        service = data_jsonObject.getString("service");
                                        break;
                                }


                                // Same status-to-label table as the other loaders, so a given code
                                // gets the same label on every screen.
                                switch (booking_status) {
                                    case 3:
                                        bookingStatus = "Quoted";
                                        break;
                                    case 8:
                                        bookingStatus = "Scheduled";
                                        break;
                                    case 2:
                                        bookingStatus = "Confirmed";
                                        break;
                                    case 6:
                                        bookingStatus = "Completed";
                                        break;
                                    case 1:
                                        bookingStatus = "Progressing";
                                        break;
                                    case 5:
                                        bookingStatus = "Deleted";
                                        break;
                                    case 9:
                                        bookingStatus = "Cancelled";
                                        break;
                                    case 4:
                                        bookingStatus = "Pending";
                                        break;


                                    default:

                                }

                                car_type = car_year + " " + car_brand + " " + car_model;

                                if (!TextUtils.isEmpty(booking_date_time)) {
                                    booking_date_time = Constants.parseDateToddMMyyyy(booking_date_time);
                                }
                                // Status 5 is left out here too, so history never lists deleted
                                // bookings.
                                if (booking_status != 5) {
                                    MyBookingRow row = new MyBookingRow(booking_id, booking_date_time, car_type, price, bookingStatus, address, service, service_name);
                                    rowArrayList.add(row);
                                }
                            }
                        }
                        // Hands the rebuilt list to a new adapter and stops the spinner, as in the
                        // other loaders.
                        onItemsLoadComplete();
                        myBookingAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constants.showAlert(null, getString(R.string.something_went_wrong), MyBooking.this);
                    }
                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(MyBooking.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures here are logged with the same tag as the other loaders and shown to the
                // user no differently.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                refresh.setRefreshing(false);
                Constants.hideProgressDialog(MyBooking.this);
            }
        });
    }

    /**
     * this api used to give schedule booking of logged user
     *
     * @param show = param used for check whether to show to progressDialog or not
     */
    private void getScheduleBookingAPI(boolean show) {
        // Loads the scheduled bookings used for both APPOINTMENT and PAYMENT_DONE. Parsing,
        // filtering and error handling match the other loaders.
        if (show)
            Constants.showProgressDialog(this, getString(R.string.loader_loading));
        Call<ResponseBody> call = ApiFactory.getClient(this).create(Api.class).getScheduleBooking();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                refresh.setRefreshing(false);
                Constants.hideProgressDialog(MyBooking.this);
                String data = "";
                if (response.code() == 200) {
                    // The dialog was already hidden two lines above. This second call runs only on
                    // a 200 response.
                    Constants.hideProgressDialog(MyBooking.this);
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        data = out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array shows the empty-list alert, and the list is then replaced
                        // by the empty result.
                        if (jsonArray.length() == 0) {
                            Constants.showAlert(null, getString(R.string.alart_empty_booking_list), MyBooking.this);
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data_jsonObject = jsonArray.getJSONObject(i);
                                String address = data_jsonObject.getString("address");
                                String booking_id = data_jsonObject.getString("booking_id");
                                String booking_date_time = Constants.replaceNull(data_jsonObject.getString("booking_date_time"));
                                int booking_status = data_jsonObject.getInt("booking_status");
                                String price = Constants.replaceNull(data_jsonObject.getString("booking_price"));
                                String car_year = data_jsonObject.getString("car_year");
                                String car_brand = data_jsonObject.getString("car_brand");
                                data_jsonObject.getString("car_trim");
                                String car_model = data_jsonObject.getString("car_model");
                                String categoryId = data_jsonObject.optString("category_id");

                                switch (categoryId) {
                                    case "0":
                                    case "1":
                                    case "3":
                                        service_name = data_jsonObject.getString("service_name");
                                        service = data_jsonObject.getString("service");
                                        break;
                                    case "2":
                                        service = data_jsonObject.getString("service");
                                        break;
                                }

                                switch (booking_status) {
                                    case 3:
                                        bookingStatus = "Quoted";
                                        break;
                                    case 8:
                                        bookingStatus = "Scheduled";
                                        break;
                                    case 2:
                                        bookingStatus = "Confirmed";
                                        break;
                                    case 6:
                                        bookingStatus = "Completed";
                                        break;
                                    case 1:
                                        bookingStatus = "Progressing";
                                        break;
                                    case 5:
                                        bookingStatus = "Deleted";
                                        break;
                                    case 9:
                                        bookingStatus = "Cancelled";
                                        break;
                                    case 4:
                                        bookingStatus = "Pending";
                                        break;

                                    default:
                                }

                                car_type = car_year + " " + car_brand + " " + car_model;

                                if (!TextUtils.isEmpty(booking_date_time)) {
                                    booking_date_time = Constants.parseDateToddMMyyyy(booking_date_time);
                                }
                                // Deleted bookings, status 5, are dropped from the scheduled list
                                // as well.
                                if (booking_status != 5) {
                                    MyBookingRow row = new MyBookingRow(booking_id, booking_date_time, car_type, price, bookingStatus, address, service, service_name);
                                    rowArrayList.add(row);
                                }

                            }
                        }
                        // Rebuilds the adapter from the filled list; without this the screen would
                        // keep showing the previous adapter's list.
                        onItemsLoadComplete();
                        myBookingAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Constants.showAlert(null, getString(R.string.something_went_wrong), MyBooking.this);
                    }
                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(MyBooking.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                refresh.setRefreshing(false);
                Constants.hideProgressDialog(MyBooking.this);
            }
        });
    }

    /**
     * listener used to handle the layout veiws click event
     */
    View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back image's ID is handled, so attaching this listener to another view does
            // nothing.
            switch (v.getId()) {
                case R.id.imageView_back:
                    finish();
                    // Plays the slide-out animation after finish, the same one onBackPressed uses.
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

            }
        }
    };




//==========================================================================================
//=======================================Adapter============================================

    public class MyBookingAdapter extends RecyclerView.Adapter<MyBookingAdapter.MyViewHolder> {
        /**
         * The list given at construction. onItemsLoadComplete makes a new adapter for each new
         * list rather than updating this one.
         */
        private List<MyBookingRow> rowArrayList;
        /**
         * Used only as the source for the detail-screen Intent. Starting that screen and the
         * transition go through the enclosing activity, since this is an inner class.
         */
        private Context context;

        /**
         * Caches the row's text views once per inflated item, so binding does not repeat
         * findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_booking_id, tv_car_model, tv_booking_date_time, tv_address, tv_booking_status, tv_booking_service, tv_booking_charge;

            public MyViewHolder(View view) {
                super(view);
                tv_booking_id = view.findViewById(R.id.tv_booking_id);
                tv_car_model = view.findViewById(R.id.tv_car_model);
                tv_booking_date_time = view.findViewById(R.id.tv_booking_date_time);
                tv_address = view.findViewById(R.id.tv_address);
                tv_booking_charge = view.findViewById(R.id.tv_booking_charge);
                tv_booking_status = view.findViewById(R.id.tv_booking_status);
                tv_booking_service = view.findViewById(R.id.tv_booking_service);

            }
        }


        /**
         * Keeps the given list itself rather than a copy, so notifyDataSetChanged shows rows added
         * to that same list later.
         */
        public MyBookingAdapter(ArrayList<MyBookingRow> rowArrayList, Context context) {
            this.context = context;
            this.rowArrayList = rowArrayList;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching, as RecyclerView requires; it attaches
            // the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_booking_list_row, parent, false);
            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {


            // Formats the ID through the Book_service_id string resource rather than showing it
            // alone.
            holder.tv_booking_id.setText(getString(R.string.Book_service_id, rowArrayList.get(position).getBooking_id()));

            holder.tv_car_model.setText(rowArrayList.get(position).getCar_type());

            // Views are recycled, so visibility must be set on both branches. Otherwise a row
            // without a date could keep a date shown by an earlier row.
            if (TextUtils.isEmpty(rowArrayList.get(position).getBooking_date())) {
                holder.tv_booking_date_time.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(rowArrayList.get(position).getBooking_date())) {
                holder.tv_booking_date_time.setVisibility(View.VISIBLE);
                holder.tv_booking_date_time.setText(rowArrayList.get(position).getBooking_date());
            }


            holder.tv_address.setText(rowArrayList.get(position).getAddress());

            holder.tv_booking_status.setText(rowArrayList.get(position).getStatus());

            // Hides the charge when the price is empty after replaceNull. A non-empty price is
            // shown through the ghana_currency format string.
            if (TextUtils.isEmpty(rowArrayList.get(position).getPrice())) {
                holder.tv_booking_charge.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(rowArrayList.get(position).getPrice())) {
                holder.tv_booking_charge.setVisibility(View.VISIBLE);
                holder.tv_booking_charge.setText(getString(R.string.ghana_currency, rowArrayList.get(position).getPrice()));
            }

            // Shows service when it is non-empty and falls back to service_name otherwise.
            // Category 2 rows read only service, so they normally take the first branch.
            if (TextUtils.isEmpty(rowArrayList.get(position).getService())) {
                holder.tv_booking_service.setText(rowArrayList.get(position).getService_name());
            } else {
                holder.tv_booking_service.setText(rowArrayList.get(position).getService());
            }


            // The listener captures the bind-time position. That index is used to look up the
            // booking ID when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookingDetailActivity.class);
                    intent.putExtra("BOOKING_ID", rowArrayList.get(position).getBooking_id());
                    // Request code 1123 must match the check in onActivityResult, or returning
                    // from the detail screen will not reload the list.
                    startActivityForResult(intent, 1123);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the list this adapter was built with, not from the
            // activity's current rowArrayList.
            return rowArrayList.size();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key plays the same slide-out animation as the header back image.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /*** update the data of booking list in activity result OK*/
        if (requestCode == 1123) {
            // Reloads only when the detail screen reports RESULT_OK. Cancelling or backing out of
            // it keeps the current list.
            if (resultCode == RESULT_OK) {
                // Starts from an empty list, as swipe refresh does, but the reload below shows the
                // progress dialog.
                rowArrayList = new ArrayList<>();
                if (Constants.isInternetOn(this)) {
                    // Uses the same routing as onCreate, so the static come_from must still hold
                    // this screen's value.
                    switch (come_from) {
                        case "QUOTED":
                            getQuotedBookingAPI(true);
                            break;
                        case "APPOINTMENT":
                        case "PAYMENT_DONE":
                            getScheduleBookingAPI(true);
                            break;
                        case "SERVICE_HISTORY":
                            userBookingsAPI(true);
                            break;
                    }

                } else {
                    // Unlike the other offline alerts, this one passes a title string.
                    Constants.showAlert(getString(R.string.alert), getResources().getString(R.string.no_internet), MyBooking.this);
                }
            }
        }
    }
}
