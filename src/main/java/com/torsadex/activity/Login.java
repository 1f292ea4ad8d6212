/*
 * Signs a user in with email and password against the server, or starts a Google sign-in whose
 * profile is handed to SocialPhoneNumberActivity to finish. onCreate reads the Firebase push token
 * first, then binds the views and builds the Google client, and a single click listener routes the
 * four links. A successful password login saves the returned user fields to private
 * SharedPreferences, refreshes user settings through AppController, registers the push token with
 * the server, opens HomeScreen and finishes with RESULT_OK. Results from the Google chooser, the
 * phone number screen and Signup all come back through onActivityResult, told apart by three
 * request codes.
 */
package com.torsadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.bean.SocialLoginDataModel;
import com.torsadex.fcm.FireBaseManager;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with email and password, or with a Google account. The Google account only supplies the
 * profile; SocialPhoneNumberActivity collects the phone number and signs in with it.
 */
public class Login extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult tells the three returning screens
     * apart by these values, so they must stay distinct.
     */
    private static final int REQ_CODE_GOOGLE_SIGN_IN = 201;
    private static final int REQ_CODE_SOCIAL = 202;
    private static final int REQ_CODE_SIGN_UP = 203;

    private EditText ed_login_email, ed_login_password;
    private TextView tv_login_login, tv_login_forgot_password, tv_login_signup, tv_login_google;
    /**
     * Email and password are copied from the fields on each attempt, so the async callback stores
     * the same values that were sent. tokenFireBase is the push token that registerDeviceTokenAPI
     * sends.
     */
    private String str_email_id, str_password, tokenFireBase;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this screen inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs in onCreate, before any login can succeed, so registerDeviceTokenAPI later sends
        // whatever token was read here.
        loadFirebaseToken();
        initViewLogin();

        // DEFAULT_SIGN_IN with requestEmail yields the account id, display name and email that
        // onActivityResult reads. No ID token is requested.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(Login.this, googleSignInOptions);

        tv_login_login.setOnClickListener(clickListener);
        tv_login_forgot_password.setOnClickListener(clickListener);
        tv_login_signup.setOnClickListener(clickListener);
        tv_login_google.setOnClickListener(clickListener);
    }

    /*
     * @Method To Get The Firebase Token, Initializing Firebase If Needed
     * */
    private void loadFirebaseToken() {
        // When Firebase is not yet initialized, only initialization happens here and tokenFireBase
        // is left unset, so a login from this instance sends a null device_token.
        if (new FireBaseManager().isFireBaseInitialized(Login.this)) {
            tokenFireBase = FirebaseInstanceId.getInstance().getToken();
        } else {
            new FireBaseManager().initializeFireBase(Login.this);
        }
    }

    private void initViewLogin() {
        ed_login_email = findViewById(R.id.ed_login_email);
        ed_login_password = findViewById(R.id.ed_login_password);
        tv_login_login = findViewById(R.id.tv_login_login);
        tv_login_forgot_password = findViewById(R.id.tv_login_forgot_password);
        tv_login_signup = findViewById(R.id.tv_login_signup);
        tv_login_google = findViewById(R.id.tv_login_google);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. Any id outside the four cases does nothing.
            switch (v.getId()) {
                case R.id.tv_login_login:
                    loginValidation();
                    break;
                case R.id.tv_login_forgot_password:
                    // Forgot password is started without a result, so this screen stays open
                    // underneath it.
                    startActivity(new Intent(Login.this, ForgotPassword.class));
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.tv_login_signup:
                    // Signup answers RESULT_OK once signed up; its own "login" link comes back to
                    // a new Login instead.
                    startActivityForResult(new Intent(Login.this, Signup.class), REQ_CODE_SIGN_UP);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.tv_login_google:
                    // The account chooser's result returns to onActivityResult under
                    // REQ_CODE_GOOGLE_SIGN_IN.
                    startActivityForResult(googleSignInClient.getSignInIntent(), REQ_CODE_GOOGLE_SIGN_IN);
                    break;
            }
        }
    };

    /*
     * @Method For Login Validation
     * */
    private void loginValidation() {
        // The email is trimmed but the password is not, so spaces in a password are kept exactly
        // as typed.
        str_email_id = ed_login_email.getText().toString().trim();
        str_password = ed_login_password.getText().toString();

        // Checks run in this order and stop at the first failure: connectivity, empty email, empty
        // password, then email format. For example, an empty email with no network shows only the
        // no internet alert.
        if (!Constants.isInternetOn(Login.this)) {
            Constants.showAlert(getString(R.string.alert), getResources().getString(R.string.no_internet), Login.this);
        } else if (TextUtils.isEmpty(str_email_id)) {
            Constants.showMessage(getString(R.string.user_askto_enter_email), Login.this);
        } else if (TextUtils.isEmpty(str_password)) {
            Constants.showMessage(getString(R.string.user_enter_pswd), Login.this);
        } else if (!Constants.validateEmail(str_email_id)) {
            Constants.showMessage(getString(R.string.valid_email), Login.this);
        } else {
            loginUserAPI();
        }
    }

    private void loginUserAPI() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", str_email_id);
        params.put("password", str_password);

        Constants.showProgressDialog(Login.this, getString(R.string.loader_loading));
        // The client without header is used because no access token is stored before login. The
        // device token call later uses getClient, which runs only after the token has been saved.
        Call<ResponseBody> call = ApiFactory.getClientWithoutHeader().create(Api.class).loginUser(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(Login.this);
                String responseString = "";
                // Any exception while reading, including a null body, is caught and leaves
                // responseString empty. That empty string then fails the JSON parse below.
                try {
                    // error responses carry their payload in errorBody(), body() is null
                    ResponseBody responseBody = response.code() == 200 ? response.body() : response.errorBody();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
                    StringBuilder out = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append("\n");
                    }
                    responseString = out.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (response.code() == 200) {
                    String fullName = null, emailId = null, tokenId = null, access_token = null, locationName = null;

                    // Read as Signup.onSignUpEventSticky reads its "user".
                    try {
                        // Reads stop at the first missing key. The fields after it stay null and
                        // are still written to the preferences as null.
                        JSONObject user = new JSONObject(responseString).getJSONObject("user");
                        fullName = user.getString("name");
                        emailId = user.getString("email");
                        tokenId = user.getString("tokenId");
                        access_token = user.getString("token");
                        locationName = user.getString("default_location_name");
                    } catch (Exception ignored) {}

                    SharedPreferences sharedpreferences = getSharedPreferences(Constants.UNCLE_FITTER, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so later reads of these keys in this process see the
                    // new values immediately.
                    editor.putString(Constants.ACCESS_TOKEN, access_token);
                    editor.putString(Constants.TOKEN_ID, tokenId);
                    editor.putString(Constants.USER_NAME, fullName);
                    editor.putString(Constants.USER_EMAIL, emailId);
                    editor.putBoolean(Constants.IS_FROM_SOCIAL, false);
                    editor.putString(Constants.LOCATION_NAME, locationName);
                    // ChangePassword checks the current password against this value.
                    editor.putString(Constants.USER_PASSWORD, str_password);
                    editor.apply();

                    // Called after apply(), so the stored user values are already in place when
                    // the settings are refreshed.
                    AppController.get()._getUserSettings();

                    // Fire and forget: its callback only reports errors and does not delay the
                    // navigation below.
                    registerDeviceTokenAPI();

                    Intent intent = new Intent(Login.this, HomeScreen.class);
                    startActivity(intent);
                    // RESULT_OK tells any caller that started Login for a result that sign-in
                    // finished. This is the same signal Login itself waits for from Signup and the
                    // phone number screen.
                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                } else {
                    try {
                        // Error bodies are expected to be JSON with a message field. Anything else
                        // is only printed, and the user sees nothing.
                        JSONObject jsonObject = new JSONObject(responseString);
                        Constants.showMessage(jsonObject.getString("message"), Login.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only logs and closes the loader. No message is shown and the
                // user stays on the form.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(Login.this);
            }
        });
    }

    private void registerDeviceTokenAPI() {
        HashMap<String, Object> model = new HashMap<>();
        // device_token is null when loadFirebaseToken had to initialize Firebase instead of
        // reading a token.
        model.put("device_token", tokenFireBase);
        model.put("device", "android");

        // Unlike the login call, this uses getClient with a context, and it is called only after
        // the access token has been saved.
        Api client = ApiFactory.getClient(Login.this).create(Api.class);
        Call<ResponseBody> call = client.registerDeviceToken(model);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A 200 reply is silent. Other replies show the body's error field, and optString
                // turns an absent field into an empty message.
                if (response.code() != 200) {
                    try {
                        ResponseBody responseResult = response.errorBody();
                        BufferedReader reader = new BufferedReader(
                                new InputStreamReader(responseResult.byteStream())
                        );
                        StringBuilder out = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            out.append(line);
                            out.append("\n");
                        }
                        JSONObject jsonObject = new JSONObject(out.toString());
                        String message = jsonObject.optString("error");
                        Constants.showMessage(message, Login.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes the screen. This override adds the reverse slide
        // animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_GOOGLE_SIGN_IN) {
            // The Google account gives the profile; the phone number screen completes the login.
            try {
                // getResult throws ApiException when the user cancels or sign-in fails. The catch
                // then only logs the status code and leaves the user on this screen.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                SocialLoginDataModel model = new SocialLoginDataModel();
                model.name = account.getDisplayName();
                model.email = account.getEmail();
                model.id = account.getId();
                // No ID token is requested (that needs a web client id), so the account id
                // stands in for it.
                model.provider_token = account.getIdToken() != null ? account.getIdToken() : account.getId();
                model.provider = "google";
                // The profile continues under REQ_CODE_SOCIAL, so a successful phone step returns
                // here as RESULT_OK.
                SocialPhoneNumberActivity.startSelfForResult(Login.this, model, REQ_CODE_SOCIAL);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            } catch (ApiException e) {
                Log.e("Uncle_Fitter", "Google sign in failed " + e.getStatusCode());
            }
        } else if (requestCode == REQ_CODE_SOCIAL || requestCode == REQ_CODE_SIGN_UP) {
            // The home screen was opened by the screen that signed in.
            if (resultCode == RESULT_OK) {
                // RESULT_OK is passed on and Login finishes, which removes it from the back stack.
                // Any other result leaves Login open so the user can try again.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
