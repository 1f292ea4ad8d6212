/*
 * Runs the email sign-up screen. It reads the form fields and checks them in a fixed order. It
 * then submits a SignUpDataModel through SignUpApi and waits for the outcome on the EventBus
 * instead of a callback. Location choices come the same way from LocationFetcher and are cached in
 * locationArrayList, so later taps reopen the picker dialog with no network call. On success the
 * returned user fields go into shared preferences, the Firebase device token is posted to the
 * server, and HomeScreen opens. The subscribers are sticky and the activity registers in onStart
 * and unregisters in onStop, so an event posted sticky while the screen is stopped is delivered on
 * the next start.
 */
package com.torsadex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.adapter.SelectLocationAdapter;
import com.torsadex.bean.LocationRawCollection;
import com.torsadex.bean.SignUpDataModel;
import com.torsadex.countrypicker.CountryData;
import com.torsadex.countrypicker.CountryPickerActivity;
import com.torsadex.event.Events;
import com.torsadex.fcm.FireBaseManager;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.LocationFetcher;
import com.torsadex.webservice.SignUpApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Signup extends AppCompatActivity {

    /**
     * When a result with this request code comes back as RESULT_OK, onActivityResult finishes this
     * screen.
     */
    private static final int REQ_CODE_SIGN_UP_OTP = 551;
    /**
     * Request code for CountryPickerActivity, whose result carries the chosen CountryData under
     * EXTRA_SELECTED_COUNTRY.
     */
    private static final int REQ_CODE_COUNTRY_PICKER = 552;
    private ImageView imageView_signup_back;
    /**
     * confirmSignUpET holds the repeated mobile number, which must exactly equal ed_signup_mobile
     * before the form is accepted.
     */
    private EditText ed_signup_fullname, ed_signup_email, ed_signup_mobile, ed_signup_password, ed_signup_cnf_password, confirmSignUpET;
    private TextView tv_signup_signup, tv_signup_login, tv_signup_cnf_location, tv_country_code;
    /**
     * Snapshots of the form text, taken again on every signUpValidation call and later copied into
     * the request model.
     */
    private String str_full_name, str_email_id, str_mobile_no, str_password, str_confirm_password;
    /**
     * Starts empty and is replaced only by a non-empty fetch result. Its size decides whether a
     * tap on the location field opens the dialog at once or fetches first.
     */
    private List<LocationRawCollection> locationArrayList;
    /**
     * str_location_id stays null until a row is picked in the location dialog, and
     * signUpValidation rejects the form while it is empty.
     */
    private String str_location_id, tokenFireBase, strConfMobile;

    /**
     * Holds a default CountryData until the picker returns RESULT_OK. Its dialCode is sent as the
     * request's countryCode.
     */
    private CountryData selectedCountry;

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here lets the sticky subscriber methods below receive the location and
        // sign-up results. The matching unregister in onStop keeps the bus from calling into a
        // stopped activity.
        AppController.get().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.get().getEventBus().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // The token is read up front so registerDeviceTokenAPI can send it once sign-up succeeds.
        loadFirebaseToken();
        locationArrayList = new ArrayList<>();

        initViewSignUp();

        // Default country shown before any pick. setCountryCode then renders its emoji and dial
        // code.
        selectedCountry = new CountryData();

        setCountryCode();

        imageView_signup_back.setOnClickListener(clickListener);
        tv_signup_signup.setOnClickListener(clickListener);
        tv_signup_login.setOnClickListener(clickListener);
        tv_signup_cnf_location.setOnClickListener(clickListener);
        tv_country_code.setOnClickListener(clickListener);
    }

    @SuppressLint("SetTextI18n")
    private void setCountryCode() {
        tv_country_code.setText(selectedCountry.emoji + " " + selectedCountry.dialCode);
    }

    /*
     * @Method To Get The Firebase Token, Initializing Firebase If Needed
     * */
    private void loadFirebaseToken() {
        // Both branches end by reading the token. The else branch first initializes Firebase so
        // that FirebaseInstanceId.getInstance() has a default app to work with.
        if (new FireBaseManager().isFireBaseInitialized(Signup.this)) {
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
        } else {
            new FireBaseManager().initializeFireBase(Signup.this);
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
        }
    }

    private void initViewSignUp() {
        imageView_signup_back = findViewById(R.id.imageView_signup_back);
        ed_signup_fullname = findViewById(R.id.ed_signup_fullname);
        ed_signup_email = findViewById(R.id.ed_signup_email);
        ed_signup_mobile = findViewById(R.id.ed_signup_mobile);
        confirmSignUpET = findViewById(R.id.confirmSignUpET);
        ed_signup_password = findViewById(R.id.ed_signup_password);
        ed_signup_cnf_password = findViewById(R.id.ed_signup_cnf_password);
        tv_signup_signup = findViewById(R.id.tv_signup_signup);
        tv_signup_login = findViewById(R.id.tv_signup_login);
        tv_signup_cnf_location = findViewById(R.id.tv_signup_cnf_location);
        tv_country_code = findViewById(R.id.tv_country_code);
    }

    /**
     * One listener serves all five clickable views and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_signup_back:
                    finish();
                    // Calling overridePendingTransition right after finish sets the slide
                    // animation for leaving this screen.
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.tv_signup_signup:
                    signUpValidation();
                    break;
                case R.id.tv_signup_login:
                    Intent intentLogin = new Intent(Signup.this, Login.class);
                    startActivity(intentLogin);
                    // Finishing removes the sign-up screen from the back stack, so back from Login
                    // does not return here.
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.tv_signup_cnf_location:
                    // With a cached list the dialog opens directly. Otherwise a progress dialog is
                    // shown and a fetch starts; onLocationFetchedEvent later hides the progress
                    // dialog and opens the list.
                    if (locationArrayList.size() > 0) {
                        showLocationAlert();
                    } else {
                        Constants.showProgressDialog(
                                Signup.this,
                                getString(R.string.loader_loading)
                        );
                        new LocationFetcher(Signup.this).fetchLocationsFromServer();
                    }
                    break;
                case R.id.tv_country_code:
                    // The picker answers through onActivityResult under REQ_CODE_COUNTRY_PICKER.
                    startActivityForResult(
                            new Intent(Signup.this, CountryPickerActivity.class),
                            REQ_CODE_COUNTRY_PICKER
                    );
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationFetchedEvent(Events.LocationFetchedEvent event) {
        event.removeSelf();
        // The progress dialog is hidden whatever the outcome. A null or empty list leaves the
        // cache unchanged and opens no dialog, so the next tap fetches again.
        Constants.hideProgressDialog(Signup.this);
        if (event.getLocationRawCollections() != null && event.getLocationRawCollections().size() > 0) {
            locationArrayList = event.getLocationRawCollections();
            showLocationAlert();
        }
    }

    /*
     * @Method For Showing Location List
     * */
    private void showLocationAlert() {
        // The dialog cannot be cancelled by back or an outside touch. Only a row tap or the close
        // icon dismisses it.
        final Dialog dialog = new Dialog(Signup.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_alert_location_list);
        ImageView imageView_delete = dialog.findViewById(R.id.imageView_delete);
        ListView listView_custom_list = dialog.findViewById(R.id.listView_custom_list);
        SelectLocationAdapter selectLocationAdapter = new SelectLocationAdapter(
                Signup.this,
                locationArrayList
        );
        listView_custom_list.setAdapter(selectLocationAdapter);
        listView_custom_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The field displays the row's zipcode, while the row's id is what is later sent
                // as the request's location.
                String locationName = locationArrayList.get(pos).getLocation_zipcode();
                str_location_id = locationArrayList.get(pos).getLocation_id();
                tv_signup_cnf_location.setText(locationName);
                dialog.dismiss();
            }
        });
        imageView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /*
     * @Method For Sign up Validation
     * */
    private void signUpValidation() {
        str_full_name = ed_signup_fullname.getText().toString();
        str_email_id = ed_signup_email.getText().toString();
        str_mobile_no = ed_signup_mobile.getText().toString();
        strConfMobile = confirmSignUpET.getText().toString();
        str_password = ed_signup_password.getText().toString();
        str_confirm_password = ed_signup_cnf_password.getText().toString();
        if (!(Constants.isInternetOn(Signup.this))) {
            Constants.showMessage(getResources().getString(R.string.no_internet), Signup.this);
            return;
        }
        if (TextUtils.isEmpty(str_full_name)) {
            Constants.showMessage(getString(R.string.user_askto_enter_name), Signup.this);
            return;
        }
        if (TextUtils.isEmpty(str_email_id)) {
            Constants.showMessage(getString(R.string.user_askto_enter_email), Signup.this);
            return;
        }
        // An empty email and a malformed email get the same message.
        if (!(Constants.validateEmail(str_email_id))) {
            Constants.showMessage(getString(R.string.user_askto_enter_email), Signup.this);
            return;
        }
        if (TextUtils.isEmpty(str_mobile_no)) {
            Constants.showMessage(getString(R.string.user_askto_enter_mobile), Signup.this);
            return;
        }
        // Only the length is tested here, so any 10-character text passes this step.
        if (str_mobile_no.length() != 10) {
            Constants.showMessage(getString(R.string.user_askto_enter_valid_mobile), Signup.this);
            return;
        }

        // The comparison is exact, so "9876543210" against "9876543210 " with a trailing space
        // fails.
        if (!str_mobile_no.equals(strConfMobile)) {
            Constants.showMessage(getString(R.string.mob_conf_mob_match_err), Signup.this);
            return;
        }

        if (TextUtils.isEmpty(str_password)) {
            Constants.showMessage(getString(R.string.user_enter_pswd), Signup.this);
            return;
        }
        if (TextUtils.isEmpty(str_confirm_password)) {
            Constants.showMessage(getString(R.string.user_askto_enter_confirm_pswd), Signup.this);
            return;
        }
        if (!(str_password.equals(str_confirm_password))) {
            Constants.showMessage(getString(R.string.user_askto_enter_pswd_and_confirm_pswd_same), Signup.this);
            return;
        }
        if (TextUtils.isEmpty(str_location_id)) {
            Constants.showMessage(getString(R.string.user_askto_enter_location), Signup.this);
            return;
        }
        checkPermissionAndCallSignUpAPI();
    }

    /**
     * Forwards straight to callSignUpWebService; no permission is requested on this path.
     */
    private void checkPermissionAndCallSignUpAPI() {
        callSignUpWebService();
    }

    private void callSignUpWebService() {
        // Copies the validated snapshots and the selected dial code into the request. The progress
        // dialog shown below is hidden in onSignUpEventSticky.
        SignUpDataModel model = new SignUpDataModel();
        model.email = str_email_id;
        model.name = str_full_name;
        model.countryCode = selectedCountry.dialCode;
        model.phone = str_mobile_no;
        model.password = str_password;
        model.confirmPassword = str_confirm_password;
        model.location = str_location_id;
        Constants.showProgressDialog(Signup.this, getString(R.string.loader_registering));
        // No reference to the SignUpApi is kept. The outcome is handled when
        // Events.SignUpStickyEvent arrives on the bus.
        new SignUpApi(Signup.this, model);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSignUpEventSticky(Events.SignUpStickyEvent event) {
        // The progress dialog is hidden before branching, so it closes on both success and
        // failure.
        Constants.hideProgressDialog(Signup.this);
        event.removeSelf();
        if (event.isSuccess()) {
            JSONObject object = event.getObject();
            String fullName = null, emailId = null, tokenId = null, access_token = null, locationName = null;

            // getString throws when a key is missing, and the catch swallows it. Fields read
            // before the failing key keep their values, the rest stay null, and those nulls are
            // written to preferences as they are.
            try {
                JSONObject user = object.getJSONObject("user");
                fullName = user.getString("name");
                emailId = user.getString("email");
                tokenId = user.getString("tokenId");
                access_token = user.getString("token");
                locationName = user.getString("default_location_name");
            } catch (Exception ignored) {}

            // apply() updates the in-memory preferences at once and saves to disk in the
            // background, so later reads in this process see the new access token immediately.
            SharedPreferences sharedpreferences = getSharedPreferences(Constants.UNCLE_FITTER, MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(Constants.ACCESS_TOKEN, access_token);
            editor.putString(Constants.TOKEN_ID, tokenId);
            editor.putString(Constants.USER_NAME, fullName);
            editor.putString(Constants.USER_EMAIL, emailId);
            // Marks the stored session as an email sign-up rather than a social login.
            editor.putBoolean(Constants.IS_FROM_SOCIAL, false);
            editor.putString(Constants.LOCATION_NAME, locationName);
            editor.apply();

            AppController.get()._getUserSettings();

            // The request is only enqueued here, so its callback may run after this activity has
            // finished below.
            registerDeviceTokenAPI();

            Intent intent = new Intent(Signup.this, HomeScreen.class);
            startActivity(intent);
            // RESULT_OK tells a caller that started this screen for a result that sign-up
            // completed.
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

        } else {
            Constants.showMessage(event.getMessage(), Signup.this);
        }
    }

    /**
     * Posts the Firebase token with a fixed "android" device value. A 200 response body is read to
     * the end and discarded. Any other code has its error body parsed as JSON, and its "error"
     * field is shown. A transport failure is only logged.
     */
    private void registerDeviceTokenAPI() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_token", tokenFireBase);
        params.put("device", "android");

        Api client = ApiFactory.getClient(Signup.this).create(Api.class);
        Call<ResponseBody> call = client.registerDeviceToken(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(Signup.this);
                if (response.code() == 200) {
                    ResponseBody responseResult = response.body();
                    // try-with-resources closes the reader, and with it the response stream, after
                    // the body is read to the end.
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(responseResult.byteStream())
                    )) {
                        StringBuilder out = new StringBuilder();
                        String newLine = "\n";
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        out.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ResponseBody responseResult = response.errorBody();
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(responseResult.byteStream())
                    )) {
                        StringBuilder out = new StringBuilder();
                        String newLine = "\n";
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append(newLine);
                        }
                        String data = out.toString();
                        // An error body that is not a JSON object throws into the catch, which
                        // only prints the stack trace, so no message is shown.
                        JSONObject jsonObject = new JSONObject(data);
                        String message = jsonObject.optString("error");
                        Constants.showMessage(message, Signup.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called when the request could not be completed at all; it hides any progress
                // dialog and writes only a log line.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(Signup.this);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity. The extra finish and the
        // transition set the slide-out animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not RESULT_OK, leave the screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SIGN_UP_OTP) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQ_CODE_COUNTRY_PICKER) {
            if (resultCode == RESULT_OK) {
                // The picked CountryData replaces the default, and the label is redrawn from it.
                selectedCountry = data.getParcelableExtra(CountryPickerActivity.EXTRA_SELECTED_COUNTRY);
                setCountryCode();
            }
        }
    }
}
