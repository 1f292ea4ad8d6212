/*
 * Shows a mechanic's rating screen for one booking, either as a form that posts five star ratings
 * and a note, or as a read-only view of ratings already given. onCreate reads the booking,
 * mechanic and rating values from the launching Intent, fills the header views, and picks the mode
 * by whether OVERALL_RATING is empty. In form mode the submit button calls submitMechRatingAPI,
 * which requires every bar to be non-zero, posts the values through the Api client and, on a 200
 * response whose body parses as JSON, opens a thank-you dialog whose OK button goes back to
 * HomeScreen.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.Utils.ImageUtils;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MechanicRatingActivity extends AppCompatActivity {

    /**
     * ratingBar_total only displays the mechanic's average; the four detail bars and
     * ratingBar_complete_rating become rating1 to rating5, in that order, in the submit request.
     */
    private RatingBar ratingBar_total, ratingBar_time, ratingBar_clean, ratingBar_professionalism, ratingBar_task_success,
            ratingBar_complete_rating;
    private ImageView imageView_back, imageView_mech;
    private View ll_rating_option;
    private TextView tv_mechanic_name, tv_header, tv_mobile, tv_submit;
    private EditText ed_share_words;

    /**
     * Static, so it is shared by every instance and keeps the COME_FROM value of the most recent
     * launch until the next onCreate overwrites it.
     */
    public static String str_tag;
    /**
     * The value under this key is a relative path that onCreate joins to Constants.BASE_URL to
     * load the mechanic's photo.
     */
    public static final String PROFILE_PHOTO_INTENT_EXTRA = "profile_photo_intent_extra";

    private float average_rating;
    /**
     * rating holds the earlier detail ratings as one comma-separated string in the order time,
     * clean, professionalism, task success; overall_rating decides which mode the screen opens in.
     */
    private String booking_id, mech_id, mech_name, rating, mobile_no, user_words, overall_rating;
    private String mecProfileImgUrl;
    private List<String> listRatings;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanic_rating);

        // Must run before any view is touched, since every view field stays null until initView
        // binds it.
        initView();
        tv_header.setText(R.string.mech_rating);

        booking_id = getIntent().getStringExtra("BOOKING_ID");
        mech_id = getIntent().getStringExtra("MECHANIC_ID");
        mech_name = getIntent().getStringExtra("MECHANIC_NAME");

        rating = getIntent().getStringExtra("RATINGS");
        overall_rating = getIntent().getStringExtra("OVERALL_RATING");

        mobile_no = getIntent().getStringExtra("CONTACT_NUMBER");
        // Falls back to 0 when the extra is absent, which leaves the total bar empty.
        average_rating = getIntent().getFloatExtra("AVERAGE_RATING", 0);
        str_tag = getIntent().getStringExtra("COME_FROM");

        tv_mobile.setText(mobile_no);
        ratingBar_total.setRating(average_rating);

        mecProfileImgUrl = getIntent().getStringExtra(PROFILE_PHOTO_INTENT_EXTRA);

        String imgUrl = Constants.BASE_URL + mecProfileImgUrl;
        ImageUtils.showRoundedGlideImage(imageView_mech, imgUrl);

        listRatings = new ArrayList<>();

        // A null or empty overall rating means this booking is not rated yet, so the note field
        // and submit button are shown and the bars stay editable.
        if (TextUtils.isEmpty(overall_rating)) {
            tv_submit.setVisibility(View.VISIBLE);
            ed_share_words.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(overall_rating)) {
            tv_submit.setVisibility(View.GONE);
            ed_share_words.setVisibility(View.GONE);

            // Read-only mode: for example rating "4,3,5,2" puts 4 on time, 3 on clean, 5 on
            // professionalism and 2 on task success, and setIsIndicator(true) makes each bar
            // display-only so the stored values can't be changed.
            listRatings = Arrays.asList(rating.split(","));

            ratingBar_time.setRating(Float.valueOf(listRatings.get(0)));
            ratingBar_time.setIsIndicator(true);
            ratingBar_clean.setRating(Float.valueOf(listRatings.get(1)));
            ratingBar_clean.setIsIndicator(true);
            ratingBar_professionalism.setRating(Float.valueOf(listRatings.get(2)));
            ratingBar_professionalism.setIsIndicator(true);
            ratingBar_task_success.setRating(Float.valueOf(listRatings.get(3)));
            ratingBar_task_success.setIsIndicator(true);
            ratingBar_complete_rating.setRating(Float.valueOf(overall_rating));
            ratingBar_complete_rating.setIsIndicator(true);
        }

        // Runs after the mode choice so it overrides it: a "MECHANIC_NAME" tag hides the rating
        // area, note and submit button even in form mode, while a null or any other tag keeps the
        // rating area visible.
        if (!TextUtils.isEmpty(str_tag)) {
            if (str_tag.equals("MECHANIC_NAME")) {
                ll_rating_option.setVisibility(View.GONE);
                ed_share_words.setVisibility(View.GONE);
                tv_submit.setVisibility(View.GONE);
            } else
                ll_rating_option.setVisibility(View.VISIBLE);
        } else
            ll_rating_option.setVisibility(View.VISIBLE);

        tv_mechanic_name.setText(mech_name);

        user_words = ed_share_words.getText().toString();

        // Both views share one listener that dispatches on the view id.
        imageView_back.setOnClickListener(onClickListener);
        tv_submit.setOnClickListener(onClickListener);
    }

    private void initView() {
        imageView_back = findViewById(R.id.imageView_back);
        imageView_mech = findViewById(R.id.imageView_mech);
        tv_mechanic_name = findViewById(R.id.tv_mechanic_name);
        tv_header = findViewById(R.id.tv_header);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_submit = findViewById(R.id.tv_submit);
        ratingBar_total = findViewById(R.id.ratingBar_total);
        ratingBar_time = findViewById(R.id.ratingBar_time);
        ratingBar_clean = findViewById(R.id.ratingBar_clean);
        ratingBar_professionalism = findViewById(R.id.ratingBar_professionalism);
        ratingBar_task_success = findViewById(R.id.ratingBar_task_success);
        ll_rating_option = findViewById(R.id.ll_rating_option);
        ratingBar_complete_rating = findViewById(R.id.ratingBar_complete_rating);
        ed_share_words = findViewById(R.id.ed_share_words);
    }

    /**
     * Checks the five bars in order and stops at the first one still at 0 with the same validation
     * message, so no request is sent; for example four rated bars and an unrated overall bar shows
     * the message and nothing more.
     */
    private void submitMechRatingAPI() {

        if (ratingBar_time.getRating() == 0) {
            Constants.showMessage(getString(R.string.rating_validation), MechanicRatingActivity.this);
        } else if (ratingBar_clean.getRating() == 0) {
            Constants.showMessage(getString(R.string.rating_validation), MechanicRatingActivity.this);
        } else if (ratingBar_professionalism.getRating() == 0) {
            Constants.showMessage(getString(R.string.rating_validation), MechanicRatingActivity.this);
        } else if (ratingBar_task_success.getRating() == 0) {
            Constants.showMessage(getString(R.string.rating_validation), MechanicRatingActivity.this);
        } else if (ratingBar_complete_rating.getRating() == 0) {
            Constants.showMessage(getString(R.string.rating_validation), MechanicRatingActivity.this);
        } else {
            // The progress dialog is raised before the request and both callbacks hide it, so it
            // is always dismissed whether the call answers or fails.
            Constants.showProgressDialog(MechanicRatingActivity.this, getString(R.string.loader_loading));
            // Read here rather than trusting the onCreate value, so text typed after the screen
            // opened is included.
            user_words = ed_share_words.getText().toString();
            HashMap<String, Object> mapData = new HashMap<>();
            // getRating returns floats, so the map carries Float values for rating1 to rating5 and
            // Strings for the ids and note.
            mapData.put("rating1", ratingBar_time.getRating());
            mapData.put("rating2", ratingBar_clean.getRating());
            mapData.put("rating3", ratingBar_professionalism.getRating());
            mapData.put("rating4", ratingBar_task_success.getRating());
            mapData.put("rating5", ratingBar_complete_rating.getRating());
            mapData.put("mechanic_id", mech_id);
            mapData.put("booking_id", booking_id);
            mapData.put("user_note", user_words);

            // enqueue runs the call in the background and Retrofit delivers the callbacks on the
            // main thread, which is why they can touch views and dialogs directly.
            ApiFactory.getClient(MechanicRatingActivity.this).
                    create(Api.class).
                    submitMechRating(mapData).
                    enqueue(new retrofit2.Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Constants.hideProgressDialog(MechanicRatingActivity.this);
                            // Only 200, 403 and 422 are handled; any other code just closes the
                            // progress dialog with no message.
                            if (response.code() == 200) {
                                // Stays empty if reading the body throws, and an empty string
                                // fails the JSON parse below, so no thank-you dialog appears in
                                // that case.
                                String resp = "";
                                try {
                                    // Reads the body line by line and rejoins the lines with "\n"
                                    // to rebuild the full text before parsing.
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                                    StringBuilder out = new StringBuilder();
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        out.append(line);
                                        out.append("\n");
                                    }
                                    reader.close();
                                    resp = out.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // only shows the thank-you alert when the body is valid JSON
                                    new JSONObject(resp);
                                    showAlert(getString(R.string.alert_submit_mech_rating) + mech_name, MechanicRatingActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else if (response.code() == 403) {
                                Constants.showMessage(getString(R.string.response_403), MechanicRatingActivity.this);
                            } else if (response.code() == 422) {
                                Constants.showMessage(getString(R.string.response_422), MechanicRatingActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // On a network failure the error is only logged and the progress
                            // dialog closed; the user gets no message and can press submit again.
                            Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                            Constants.hideProgressDialog(MechanicRatingActivity.this);
                        }
                    });
        }
    }

    /**
     * The dialog can't be cancelled by back or outside taps, so its OK button is the only way out
     * and it always leads to HomeScreen; the context argument supplies the dialog and strings
     * while the navigation uses this activity.
     */
    public void showAlert(String messages, final Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A transparent window background lets the shape drawn by the dialog layout show instead
        // of the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_alert_popup);

        TextView tv_error_header = dialog.findViewById(R.id.tv_error_header);
        TextView tv_error_message = dialog.findViewById(R.id.tv_error_message);
        TextView bt_yes = dialog.findViewById(R.id.button_ok);

        tv_error_header.setText(context.getResources().getString(R.string.alert_thanks));
        tv_error_message.setText(messages);
        bt_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MechanicRatingActivity.this, HomeScreen.class);
                // CLEAR_TOP finishes the activities above an existing HomeScreen in the task, this
                // one included, so back from HomeScreen does not return to the rating screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
        dialog.show();
    }

    /**
     * Shared by the back icon and the submit text; ids not listed in the switch are ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;

                case R.id.tv_submit:
                    submitMechRatingAPI();
                    break;
            }
        }
    };

    /**
     * Plays the same reverse slide as the back icon so both exits look alike.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
