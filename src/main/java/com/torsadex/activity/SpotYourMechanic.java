/*
 * Shows a mechanic's photo, name, rating and number from the launching intent's extras, then asks
 * the server where that mechanic is now for the booking. Only the location comes from the network.
 * A successful response stores the coordinates in latitude and longitude and prints them; from
 * then on the map button opens them in a maps app as a labelled pin. Tapping the number opens the
 * phone dialler after a confirmation dialog. A 401 goes to Constants.InvalidAccessPopUp, and other
 * server errors show the message from the error body.
 */
package com.torsadex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.Utils.ImageUtils;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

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
 * Shows the mechanic of a scheduled booking and where the mechanic is now (get-mech-location).
 * The number can be dialled and the location opened in the device's maps app.
 */
public class SpotYourMechanic extends AppCompatActivity {

    private ImageView imageView_back, imageView_mech;
    private TextView tv_header, tv_mechanic_name, tv_mechanic_rating, tv_mechanic_call, tv_mech_location, tv_open_map;
    /**
     * All three come from intent extras in onCreate and do not change afterwards; booking_id is
     * the argument of getMechLocation.
     */
    private String booking_id, mech_name, mech_number;
    /**
     * Stay null until the location response arrives; the map button does nothing before that.
     */
    private String latitude, longitude;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_your_mechanic);
        initView();
        tv_header.setText(R.string.spot_your_mechanic);

        booking_id = getIntent().getStringExtra("BOOKING_ID");
        mech_name = getIntent().getStringExtra("mec_name_intent_extra");
        mech_number = getIntent().getStringExtra("mec_number_intent_extra");
        // Defaults to 0 when the extra is missing, which String.valueOf shows as "0.0".
        double rating = getIntent().getDoubleExtra("mec_rating_intent_extra", 0);

        // The photo path is relative to the server, as on the rating screen.
        ImageUtils.showRoundedGlideImage(imageView_mech, Constants.BASE_URL + getIntent().getStringExtra("profile_photo_intent_extra"));
        tv_mechanic_name.setText(mech_name);
        tv_mechanic_rating.setText(String.valueOf(rating));
        tv_mechanic_call.setText(mech_number);

        // Listeners are attached before the request starts, so the call and map buttons respond
        // while the location loads; the map button simply does nothing until coordinates arrive.
        imageView_back.setOnClickListener(clickListener);
        tv_mechanic_call.setOnClickListener(clickListener);
        tv_open_map.setOnClickListener(clickListener);

        // Runs once per creation; a transport failure is only logged, and the location text keeps
        // its layout value.
        mechLocationAPI();
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        imageView_mech = findViewById(R.id.imageView_mech);
        tv_header = findViewById(R.id.tv_header);
        tv_mechanic_name = findViewById(R.id.tv_mechanic_name);
        tv_mechanic_rating = findViewById(R.id.tv_mechanic_rating);
        tv_mechanic_call = findViewById(R.id.tv_mechanic_call);
        tv_mech_location = findViewById(R.id.tv_mech_location);
        tv_open_map = findViewById(R.id.tv_open_map);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener handles the back arrow, the number and the map button, told apart by
            // view id.
            switch (v.getId()) {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                case R.id.tv_mechanic_call:
                    // The number is not dialled directly; the dialog asks first.
                    showCallAlert();
                    break;

                case R.id.tv_open_map:
                    if (latitude != null && longitude != null) {
                        // geo:lat,lng?q=lat,lng(label) puts a labelled pin on the mechanic.
                        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                                + "(" + Uri.encode(mech_name) + ")");
                        // For example, latitude "5.6", longitude "-0.18" and name "A B" give
                        // geo:5.6,-0.18?q=5.6,-0.18(A%20B), with Uri.encode turning the space into
                        // %20 so the label stays one query value.
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    break;
            }
        }
    };

    private void mechLocationAPI() {
        // The dialog is hidden at the start of both callbacks.
        Constants.showProgressDialog(this, getString(R.string.loader_loading));
        ApiFactory.getClient(this).create(Api.class).getMechLocation(booking_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Constants.hideProgressDialog(SpotYourMechanic.this);
                // Three outcomes: a 200 parses the body, a 401 opens the invalid-access popup, and
                // any other code reads the message from the error body.
                if (response.code() == 200) {
                    String responseString = "";
                    try {
                        // If reading fails, the error is printed and responseString keeps its
                        // initial value, so the parse below ends in its JSONException catch.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                        }
                        responseString = stringBuilder.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // A 200 can still carry a non-success status; then the server's message is
                        // shown and the stored coordinates stay as they were.
                        if (jsonObject.getString("status").equals(ResponseView.status.STATUS_SUCCESS)) {
                            JSONObject result = jsonObject.getJSONObject("result");
                            // Stored as strings exactly as sent and pasted into the geo URI later,
                            // so no number parsing happens here.
                            latitude = result.getString("latitude");
                            longitude = result.getString("longitude");
                            // Shows the raw coordinates through the mech_location_lat_long format
                            // string, not as an address.
                            tv_mech_location.setText(getString(R.string.mech_location_lat_long, latitude, longitude));
                        } else {
                            Constants.showMessage(jsonObject.getString("message"), SpotYourMechanic.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    Constants.InvalidAccessPopUp(SpotYourMechanic.this);
                } else {
                    try {
                        // Any failure here, such as a body that is not JSON or has no message, is
                        // caught and ignored, so the user sees nothing.
                        JSONObject obj = new JSONObject(response.errorBody().string());
                        Constants.showMessage(obj.getString("message"), SpotYourMechanic.this);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only logged; latitude and longitude stay null, so the map button remains
                // inactive.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(SpotYourMechanic.this);
            }
        });
    }

    /**
     * Asks before dialling, as the booking detail screen does; ACTION_DIAL only fills in the
     * number, so no call permission is needed.
     */
    private void showCallAlert() {
        // Builds a title-less dialog from the shared custom_alert_dialog layout, with the
        // mechanic's number as its header.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        TextView headerText = dialog.findViewById(R.id.textview__header);
        TextView messageText = dialog.findViewById(R.id.textview__messages);
        Button okbutton = dialog.findViewById(R.id.button_ok);
        Button cancelbutton = dialog.findViewById(R.id.button_cancel);
        headerText.setText(mech_number);
        messageText.setText(getResources().getString(R.string.alert_call_msg));
        // The button labels reuse the logout dialog's cancel and OK strings.
        cancelbutton.setText(getResources().getString(R.string.logout_cancel));
        okbutton.setText(getResources().getString(R.string.logout_ok));
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the dialler starts, so the dialog is gone when the user comes
                // back.
                dialog.dismiss();
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mech_number));
                startActivity(callIntent);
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

    @Override
    public void onBackPressed() {
        // Closes with the same slide animation as the back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
