/*
 * Collects the phone number and location that a social login still needs. It fills them into the
 * SocialLoginDataModel passed in by startSelfForResult and submits that model through
 * SocialLoginApi. ButterKnife binds the views and click handlers. Location lists and the login
 * outcome arrive as sticky EventBus events between registration in onStart and unregistration in
 * onStop, and fetched locations are cached for reuse. On success HomeScreen opens, RESULT_OK goes
 * back to the caller, and the Firebase device token is registered.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.adapter.SelectLocationAdapter;
import com.torsadex.bean.LocationRawCollection;
import com.torsadex.bean.SocialLoginDataModel;
import com.torsadex.countrypicker.CountryData;
import com.torsadex.countrypicker.CountryPickerActivity;
import com.torsadex.event.Events;
import com.torsadex.fcm.FireBaseManager;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.LocationFetcher;
import com.torsadex.webservice.SocialLoginApi;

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

public class SocialPhoneNumberActivity extends AppCompatActivity {
    /**
     * Extra key shared by startSelfForResult and onCreate. The activity needs the model under this
     * key, because intentToVerification writes into it.
     */
    private static final String INTENT_LOGIN_MODEL_EXTRA = "intent_login_model_extra";
    /**
     * A RESULT_OK under this code is passed up to this screen's own caller, and the screen
     * finishes.
     */
    private static final int REQ_CODE_SOCIAL = 152;
    /**
     * Request code for CountryPickerActivity; the chosen CountryData returns under
     * EXTRA_SELECTED_COUNTRY.
     */
    private static final int REQ_CODE_COUNTRY_PICKER = 153;

    /**
     * The fields below are assigned by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.textViewCountryCode)
    TextView textViewCountryCode;
    @BindView(R.id.mobileNumberEditText)
    EditText mobileNumberEditText;
    @BindView(R.id.locationTextView)
    TextView locationTextView;

    private CountryData selectedCountry;
    private SocialLoginDataModel model;
    /**
     * number is taken from the input on each submit. locationId is set only by a row pick in the
     * location dialog.
     */
    private String number, locationId;
    private List<LocationRawCollection> locationArrayList;
    private String tokenFireBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);

        loadFirebaseToken();

        // Binding must come before setCountryCode, which writes into textViewCountryCode.
        ButterKnife.bind(this);
        model = getIntent().getParcelableExtra(INTENT_LOGIN_MODEL_EXTRA);

        // Default country shown until the picker returns one.
        selectedCountry = new CountryData();

        setCountryCode();

        // Empty until the first non-empty fetch, which makes the first location tap go to the
        // server.
        locationArrayList = new ArrayList<>();
    }

    private void setCountryCode() {
        textViewCountryCode.setText(selectedCountry.emoji + " " + selectedCountry.dialCode);
    }

    private void loadFirebaseToken() {
        if (new FireBaseManager().isFireBaseInitialized(SocialPhoneNumberActivity.this)) {
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
        } else {
            new FireBaseManager().initializeFireBase(SocialPhoneNumberActivity.this);
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppController.get().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.get().getEventBus().unregister(this);
    }

    /**
     * Bound by ButterKnife to the back icon; it closes the screen with the slide-out animation.
     */
    @OnClick(R.id.backImageViewEM)
    public void onBackClick(View v) {
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @OnClick(R.id.textViewCountryCode)
    public void onClickCountryCode(View view) {
        startActivityForResult(
                new Intent(this, CountryPickerActivity.class),
                REQ_CODE_COUNTRY_PICKER
        );
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @OnClick(R.id.locationTextView)
    public void onLocationTextViewClick() {
        // A cached list opens at once. Otherwise a progress dialog is shown, and
        // onLocationFetchedEvent opens the list when the fetch result arrives.
        if (locationArrayList.size() > 0) {
            showLocationAlert();
        } else {
            Constants.showProgressDialog(
                    SocialPhoneNumberActivity.this,
                    getString(R.string.loader_loading)
            );
            new LocationFetcher(SocialPhoneNumberActivity.this).fetchLocationsFromServer();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationFetchedEvent(Events.LocationFetchedEvent event) {
        event.removeSelf();
        // The progress dialog is hidden whatever the outcome. A null or empty list keeps the old
        // cache and opens nothing.
        Constants.hideProgressDialog(SocialPhoneNumberActivity.this);
        if (event.getLocationRawCollections() != null && event.getLocationRawCollections().size() > 0) {
            locationArrayList = event.getLocationRawCollections();
            showLocationAlert();
        }
    }

    @OnClick(R.id.backToVerificationLoginEM)
    public void onSubmitNumberClick(View view) {
        // Only connectivity and an exact length of 10 characters are tested, so "98765" is
        // rejected while any 10-character text passes.
        number = mobileNumberEditText.getText().toString();
        if (!(Constants.isInternetOn(SocialPhoneNumberActivity.this))) {
            Constants.showMessage(getString(R.string.no_internet), SocialPhoneNumberActivity.this);
            return;
        }
        if (number.length() != 10) {
            Constants.showMessage(getString(R.string.user_askto_enter_valid_mobile), SocialPhoneNumberActivity.this);
            return;
        }
        checkPermissionAndProceed();
    }

    /**
     * Forwards straight to intentToVerification; no permission is requested on this path.
     */
    private void checkPermissionAndProceed() {
        intentToVerification();
    }

    private void intentToVerification() {
        // The model received from the caller is changed in place. The dial code, phone and picked
        // location id are added before it is submitted.
        model.countryCode = selectedCountry.dialCode;
        model.phone = number;
        model.location = locationId;
        Constants.showProgressDialog(SocialPhoneNumberActivity.this, getString(R.string.loader_loading));
        // The outcome is handled when Events.SocialLoginStickyEvent arrives on the bus, where the
        // progress dialog shown above is hidden.
        new SocialLoginApi(SocialPhoneNumberActivity.this, model);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSocialLoginAPIEventSticky(Events.SocialLoginStickyEvent event) {
        event.removeSelf();
        // Hidden before branching, so the progress dialog closes on both success and failure.
        Constants.hideProgressDialog(SocialPhoneNumberActivity.this);
        if (event.isSuccess()) {
            Intent intent = new Intent(this, HomeScreen.class);
            startActivity(intent);
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            // Runs after finish(), so it shows no dialog on this finished activity.
            registerDeviceTokenAPI();
        } else {
            // On failure the screen stays open with the event's message, so the user can correct
            // the number and submit again.
            Constants.showMessage(event.getMessage(), SocialPhoneNumberActivity.this);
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

        Api client = ApiFactory.getClient(SocialPhoneNumberActivity.this).create(Api.class);
        Call<ResponseBody> call = client.registerDeviceToken(params);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(SocialPhoneNumberActivity.this);
                if (response.code() == 200) {
                    ResponseBody responseResult = response.body();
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
                        // only prints the stack trace.
                        JSONObject jsonObject = new JSONObject(data);
                        String message = jsonObject.optString("error");
                        Constants.showMessage(message, SocialPhoneNumberActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(SocialPhoneNumberActivity.this);
            }
        });
    }

    /*
     * @Method For Showing Location List
     * */
    private void showLocationAlert() {
        // The dialog cannot be cancelled by back or an outside touch. Only a row tap or the close
        // icon dismisses it.
        final Dialog dialog = new Dialog(SocialPhoneNumberActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_alert_location_list);
        ImageView imageView_delete = dialog.findViewById(R.id.imageView_delete);
        ListView listView_custom_list = dialog.findViewById(R.id.listView_custom_list);
        SelectLocationAdapter selectLocationAdapter = new SelectLocationAdapter(
                SocialPhoneNumberActivity.this,
                locationArrayList
        );
        listView_custom_list.setAdapter(selectLocationAdapter);
        listView_custom_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The field shows the row's zipcode, while the row's id becomes locationId and is
                // sent with the model.
                String locationName = locationArrayList.get(pos).getLocation_zipcode();
                locationId = locationArrayList.get(pos).getLocation_id();
                locationTextView.setText(locationName);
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

    /**
     * Entry point for callers. It puts the model under INTENT_LOGIN_MODEL_EXTRA and starts this
     * screen for a result with the caller's request code. The caller gets RESULT_OK once the
     * social login succeeds.
     */
    public static void startSelfForResult(Activity activity, SocialLoginDataModel model, int requestCode) {
        Intent intent = new Intent(activity, SocialPhoneNumberActivity.class);
        intent.putExtra(INTENT_LOGIN_MODEL_EXTRA, model);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results that are not RESULT_OK, change nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SOCIAL) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == REQ_CODE_COUNTRY_PICKER) {
            if (resultCode == RESULT_OK) {
                selectedCountry = data.getParcelableExtra(CountryPickerActivity.EXTRA_SELECTED_COUNTRY);
                setCountryCode();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity. The extra finish and the
        // transition set the slide-out animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
