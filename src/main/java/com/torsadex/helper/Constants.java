/*
 * Gathers static helpers used across the app: preference key names, server and web page addresses,
 * one shared progress indicator, and small utilities for HTML text, email checks, keyboard hiding,
 * toasts, connectivity, alert dialogs, date reformatting and turning nulls into empty text.
 * showProgressDialog and hideProgressDialog share the single static ProgressHUD, so a hide acts on
 * whichever indicator was shown last. InvalidAccessPopUp ties the key names to the login flow: it
 * clears the preferences file named by UNCLE_FITTER and restarts the app at Login on a fresh task.
 */
package com.torsadex.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.torsadex.BuildConfig;
import com.torsadex.R;
import com.torsadex.activity.Login;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constants {

    /**
     * Plain string keys; within this class UNCLE_FITTER serves as the name of the preferences file
     * that InvalidAccessPopUp clears.
     */
    public static final String LOGIN_DATA = "login_data";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String TOKEN_ID = "token_id";
    public static final String UNCLE_FITTER = "uncle_fitter";
    public static final String USER_DATA = "user_data";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_EMAIL = "user_email";
    public static final String LOCATION_ID = "location_id";
    public static final String LOCATION_NAME = "location_name";
    public static final String USER_PASSWORD = "user_password";
    public static final String IS_FROM_SOCIAL = "is_from_social";

    /**
     * The choice is fixed when the class loads: a build type of exactly "debug" selects the first
     * address, and every other build type gets the second.
     */
    public static final String BASE_URL = BuildConfig.BUILD_TYPE.equals("debug") ? "http://dev.homecare-staging.example/"
            : "https://www.homecare.example/";

    public static final String PRIVACY_POLICY_URL = "https://www.homecare.example/web/privacy-policy";
    public static final String CUSTOMERS_TERMS_AND_CONDITIONS_URL = "https://www.homecare.example/web/customer-terms-and-conditions";
    public static final String LIMITED_WARRANTY_URL = "https://www.homecare.example/web/limited-warranty";
    public static final String TRADEMARK_USAGES_POLICY_URL = "https://www.homecare.example/web/trademark-usage-policy";
    public static final String ABOUT_US_URL = "https://www.homecare.example/web/about-homecare";
    public static final String HOW_IT_WORKS_URL = "https://www.homecare.example/web/how-it-works";

    /**
     * Holds only the most recently shown indicator; each showProgressDialog call overwrites it, so
     * hideProgressDialog can reach only that latest one.
     */
    public static ProgressHUD pDialog;

    public static void showProgressDialog(Context context, String message) {
        pDialog = ProgressHUD.show(context, false, message);
        // The show call happens only when the returned HUD is non-null and not already showing, so
        // a HUD that is already visible is not shown twice.
        if (pDialog != null && !pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public static void hideProgressDialog(Context context) {
        // Does nothing when no indicator exists or the held one is already hidden, so callers may
        // call it more than once, as the booking callback does.
        if (pDialog != null) {
            // dismiss() detaches the dialog's window, so it does not leak when the activity ends.
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    public static Spanned fromHtml(String val) {
        Spanned result;
        // From API 24 the one-argument fromHtml is deprecated; FROM_HTML_MODE_LEGACY keeps the
        // same block spacing as the older call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(val, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(val);
        }
        return result;
    }

    public static boolean validateEmail(String email) {

        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        // matches() must consume the whole string, so any leading or trailing space makes the
        // address invalid.
        return matcher.matches();
    }

    /*
     * hide Keyboard automatically
     */
    public static void hideKeyboardOnView(Activity activity) {
        // Any failure, such as getCurrentFocus() returning null when no view has focus, is
        // swallowed and leaves the keyboard as it was.
        try {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public static void showMessage(String msg, Context mContext) {
        try {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reports true as soon as any network is in the CONNECTED state; this checks link state, not
     * whether a server can be reached, and any exception leaves the result false.
     */
    public static boolean isInternetOn(Context context) {
        boolean isHaveInternet = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // API 21 and later list networks through getAllNetworks; older versions fall back to
            // getAllNetworkInfo and compare each state the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        isHaveInternet = true;
                        break;
                    }
                }
            } else {
                if (connectivityManager != null) {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                    if (info != null) {
                        for (NetworkInfo anInfo : info) {
                            if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                                isHaveInternet = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return isHaveInternet;
    }

    /**
     * Shows a one-button alert that cannot be cancelled; TextUtils.isEmpty is true for both null
     * and "", so either value hides the header entirely.
     */
    public static void showAlert(String title, String message, Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_alert_popup);

        TextView header = dialog.findViewById(R.id.tv_error_header);
        TextView messages = dialog.findViewById(R.id.tv_error_message);
        TextView ok = dialog.findViewById(R.id.button_ok);

        if (TextUtils.isEmpty(title)) {
            header.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            header.setText(title);
        }

        messages.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reparses a date string from one pattern into another, with the default locale on both sides,
     * and returns "" if parsing fails. For example, "14:30" read as HH:mm and written as hh:mm a
     * gives "02:30 p.m." in some locales; the chain below turns that into "02:30 PM". Only the
     * first marker form found is replaced.
     */
    public static String getDateInFormat(String inputDatePattern, String outputDatePattern, String dateToParse) {
        String mDateToReturn = "";

        DateFormat inputFormat = new SimpleDateFormat(inputDatePattern, Locale.getDefault());
        DateFormat outputFormat = new SimpleDateFormat(outputDatePattern, Locale.getDefault());
        Date date = null;
        try {
            date = inputFormat.parse(dateToParse);
            mDateToReturn = outputFormat.format(date);
            if (mDateToReturn.contains("a.m."))
                mDateToReturn = mDateToReturn.replace("a.m.", "AM");
            else if (mDateToReturn.contains("p.m."))
                mDateToReturn = mDateToReturn.replace("p.m.", "PM");
            else if (mDateToReturn.contains("am"))
                mDateToReturn = mDateToReturn.replace("am", "AM");
            else if (mDateToReturn.contains("pm"))
                mDateToReturn = mDateToReturn.replace("pm", "PM");

            Log.v("TAG", "! RETURNING PARSED DATE : " + mDateToReturn);

        } catch (Exception ex) {
            Log.v("TAG", "Some Exception while parsing the date : " + ex.toString());
        }

        return mDateToReturn;
    }

    /**
     * Swaps year-month-day order into day/month/year. Unlike getDateInFormat, it returns null
     * rather than "" when the input does not match yyyy-MM-dd.
     */
    public static String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.getDefault());

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Maps only the literal four-character text "null" to empty and returns any other string
     * unchanged; the value must not be null, because equals is called on it.
     */
    public static String replaceNull(String value) {
        String data = "";
        if(value.equals("null")) {
            data = "";
        }
        else {
            data = value;
        }
        return data;
    }

    /**
     * Session-expired alert that cannot be cancelled. OK clears every entry in the UNCLE_FITTER
     * preferences file with apply, which writes in the background, then opens Login. NEW_TASK lets
     * a non-activity context start it, and CLEAR_TASK together with NEW_TASK empties the back
     * stack so earlier signed-in screens cannot be returned to.
     */
    public static void InvalidAccessPopUp(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_alert_popup);

        TextView tv_error_header = dialog.findViewById(R.id.tv_error_header);
        TextView tv_error_message = dialog.findViewById(R.id.tv_error_message);
        TextView button_ok = dialog.findViewById(R.id.button_ok);

        tv_error_header.setText(context.getResources().getString(R.string.alert));
        tv_error_message.setText(context.getResources().getString(R.string.session_expire_msg));

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();

                Intent intent = new Intent(context, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Counterpart of replaceNull for a real null reference: null becomes "" and every other value,
     * including the text "null", is returned as is.
     */
    public static String replacedNull(String value) {
        return value == null ? "" : value;
    }

}
