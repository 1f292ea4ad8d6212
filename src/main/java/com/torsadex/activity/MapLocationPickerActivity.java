/*
 * Turns a typed address into coordinates with the geocoding web service, shows the top match, and
 * lists places within NEARBY_RADIUS metres of it. The booking id, payment mode and the two corner
 * points of the allowed area arrive as intent extras in onCreate. Tapping the found address or a
 * listed place goes through pickLocation. pickLocation checks the point against bookingArea before
 * handing the booking on to ScheduleDateTime with the point as a "lat,lng" string. foundLatLng is
 * state shared between searchAddress, which sets it, and the found address click, which reads it.
 */
package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.torsadex.R;
import com.torsadex.adapter.PlacesListAdapter;
import com.torsadex.bean.PlaceModel;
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
 * Lets the person find the service address of a booking: the typed address is geocoded and the
 * places near it are listed. A pick inside the booking's area opens ScheduleDateTime; a pick
 * outside it is refused.
 */
public class MapLocationPickerActivity extends AppCompatActivity {

    /**
     * Radius in metres of the nearby places search around the found address.
     */
    private static final int NEARBY_RADIUS = 1000;

    private ImageView imageView_back;
    private TextView tv_header, tv_search, tv_found_address;
    private EditText ed_search_address;
    private RecyclerView recyclerView_places;
    private PlacesListAdapter placesListAdapter;
    private String booking_id, payment_mode;
    /**
     * Built once in onCreate from the south-west and north-east extras. Every pick is checked
     * against it.
     */
    private LatLngBounds bookingArea;
    /**
     * The geocoded address; null until a search finds one.
     */
    private LatLng foundLatLng;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location_picker);
        initView();
        tv_header.setText(R.string.pick_your_location);

        // The booking id and payment mode are not used here. They are passed through unchanged to
        // ScheduleDateTime.
        booking_id = getIntent().getStringExtra("BOOKING_ID");
        payment_mode = getIntent().getStringExtra("PAYMENT_MODE");
        LatLng southWest = getIntent().getParcelableExtra("SOUTH_LAT_LONG");
        LatLng northEast = getIntent().getParcelableExtra("NORTH_LAT_LONG");
        // LatLngBounds rejects a south-west latitude above the north-east one, so the two extras
        // must be supplied in that order.
        bookingArea = new LatLngBounds(southWest, northEast);

        placesListAdapter = new PlacesListAdapter(this);
        recyclerView_places.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_places.setNestedScrollingEnabled(false);
        recyclerView_places.setAdapter(placesListAdapter);
        placesListAdapter.setOnItemClickListener(new PlacesListAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(PlaceModel model) {
                // List rows and the found address both go through pickLocation, so both get the
                // same area check.
                pickLocation(model.latLng);
            }
        });
        imageView_back.setOnClickListener(clickListener);
        tv_search.setOnClickListener(clickListener);
        tv_found_address.setOnClickListener(clickListener);
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        ed_search_address = findViewById(R.id.ed_search_address);
        tv_search = findViewById(R.id.tv_search);
        tv_found_address = findViewById(R.id.tv_found_address);
        recyclerView_places = findViewById(R.id.recyclerView_places);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_search:
                    searchAddress();
                    break;
                case R.id.tv_found_address:
                    pickLocation(foundLatLng);
                    break;
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
            }
        }
    };

    private void searchAddress() {
        String address = ed_search_address.getText().toString().trim();
        // An empty or all-space entry stops here with a hint, and no request is sent.
        if (TextUtils.isEmpty(address)) {
            Constants.showMessage(getString(R.string.toast_enter_address), this);
            return;
        }
        Constants.hideKeyboardOnView(this);
        Constants.showProgressDialog(this, getString(R.string.loader_loading));
        // The two lookups use different base paths: api/geocode/ here and an empty one in
        // nearbyPlacesAPI.
        ApiFactory.getMapsClient("api/geocode/").create(Api.class)
                .getLatLongFromAddress(address, getString(R.string.google_maps_key), "false")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        Constants.hideProgressDialog(MapLocationPickerActivity.this);
                        // A non-200 reply closes the loader and shows nothing.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(readBody(response.body()));
                                if (jsonObject.getString("status").equals("OK")) {
                                    // Only the first result is used. When several places match,
                                    // the service's top match becomes foundLatLng.
                                    JSONObject result = jsonObject.getJSONArray("results").getJSONObject(0);
                                    JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                                    // A later search that finds nothing leaves this point and the
                                    // shown address in place, so the old address can still be
                                    // picked.
                                    foundLatLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                                    tv_found_address.setText(result.getString("formatted_address"));
                                    tv_found_address.setVisibility(View.VISIBLE);
                                    // The nearby search is chained from this callback, so it
                                    // starts only after a match and the list follows the address
                                    // that was just found.
                                    nearbyPlacesAPI(foundLatLng);
                                } else {
                                    // ZERO_RESULTS: nothing matches the typed address.
                                    Constants.showMessage(getString(R.string.toast_address_not_found), MapLocationPickerActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                        Constants.hideProgressDialog(MapLocationPickerActivity.this);
                    }
                });
    }

    private void nearbyPlacesAPI(LatLng latLng) {
        ApiFactory.getMapsClient("").create(Api.class)
                .getNearbyPlaces(getString(R.string.google_maps_key), latLng.latitude + "," + latLng.longitude, NEARBY_RADIUS)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Each row reads a name, a vicinity and a location. vicinity uses
                        // optString and becomes empty when absent, while a missing name or
                        // geometry throws.
                        if (response.code() == 200) {
                            List<PlaceModel> placeModels = new ArrayList<>();
                            try {
                                JSONArray results = new JSONObject(readBody(response.body())).getJSONArray("results");
                                // A place that throws stops the loop, but the rows parsed before
                                // it are still shown, because setModelList runs after the catch.
                                // With zero results the list is set to empty, which clears the
                                // previous search.
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject place = results.getJSONObject(i);
                                    JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
                                    placeModels.add(new PlaceModel(place.getString("name"), place.optString("vicinity"),
                                            new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            placesListAdapter.setModelList(placeModels);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // A failed nearby search only logs. The found address stays tappable.
                        Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                    }
                });
    }

    /**
     * Joins the body's lines, ending each with a newline. A null body throws inside the try and
     * yields an empty string, which the callers' JSON parse then rejects with a JSONException.
     */
    private String readBody(ResponseBody body) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(body.byteStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Only a location inside the booking's area can be served; it goes on to the date and time
     * as "lat,lng".
     */
    private void pickLocation(LatLng latLng) {
        // Example: with bounds from 12.90,77.50 to 13.10,77.70, the point 12.95,77.60 passes and
        // is sent as "12.95,77.6". The point 13.20,77.60 lies north of the area and only shows the
        // alert.
        if (!bookingArea.contains(latLng)) {
            Constants.showAlert(getString(R.string.alert), getString(R.string.alert_location_out_of_area), this);
            return;
        }
        Intent intent = new Intent(this, ScheduleDateTime.class);
        intent.putExtra("BOOKING_ID", booking_id);
        intent.putExtra("PAYMENT_MODE", payment_mode);
        intent.putExtra("LAT_LONG", latLng.latitude + "," + latLng.longitude);
        // The picker stays open under ScheduleDateTime, so going back returns here to choose
        // again.
        startActivity(intent);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen. This override adds the reverse slide.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
