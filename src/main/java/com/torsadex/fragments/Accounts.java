/*
 * Shows the account menu of the home screen: booking and car counts, links to account screens,
 * logout, and a choice of default location. onCreate starts the counts request, whose JSON
 * "result" is cached in the in-memory store under one key and written to the count views by
 * setCountData; the same method also runs when the view is built, so a cached result appears at
 * once. Choosing a location either opens the list dialog or, with no list yet, starts a fetch that
 * comes back through the sticky onLocationFetchedEvent handler. A pick is sent to the server,
 * saved in shared preferences, and shown again by setLocationMenu.
 */
package com.torsadex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.activity.ChangePassword;
import com.torsadex.activity.HomeScreen;
import com.torsadex.activity.Login;
import com.torsadex.activity.MyBooking;
import com.torsadex.activity.MyCarList;
import com.torsadex.activity.PaymentHistory;
import com.torsadex.activity.ProfileActivity;
import com.torsadex.activity.ReferFriend;
import com.torsadex.adapter.SelectLocationAdapter;
import com.torsadex.bean.LocationRawCollection;
import com.torsadex.bean.UserSettingReferralModel;
import com.torsadex.db.InMemoryStore;
import com.torsadex.event.Events;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.LocationFetcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Accounts extends Fragment {

    /**
     * Store key for the JSONObject taken from the counts response; bookingCountsAPI writes it and
     * setCountData reads it back.
     */
    private static final String KEY_ACCOUNT_COUNT_RESP = "key_account_count_resp";
    private SharedPreferences preferences;
    private View view;
    private HomeScreen activity;
    /**
     * Both start empty and are filled only just before the logout request is built.
     */
    private String str_token_id = "", str_device_token = "";
    private FragmentActivity context;
    private RelativeLayout rl_quotes, rl_appointments, rl_service_history, rl_refferal, rl_my_car, rl_payment, rl_profile, rl_change_password, rl_logout, rl_update_location;
    private TextView tv_qoutes_count, tv_appointments_count, tv_service_history_count, tv_my_cars_count, tv_menu_update_location, referralTitleTextView;
    private View view_divider_line;
    /**
     * Locations offered in the location dialog; initView resets it to an empty list, so a rebuilt
     * view fetches the list again on the next location tap.
     */
    private List<LocationRawCollection> locationArrayList;
    private InMemoryStore memoryStore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is HomeScreen; the field is used for
        // transitions and for starting Login.
        activity = (HomeScreen) context;
        // Registration here and removal in onDetach limit event delivery to while the fragment is
        // attached.
        AppController.get().getEventBus().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppController.get().getEventBus().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        preferences = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
        memoryStore = InMemoryStore.getInstance();

        // Counts are requested once per fragment creation, not per view creation; with no
        // connection only the alert shows, and any cached counts still appear through
        // setCountData.
        if (Constants.isInternetOn(getContext()))
            bookingCountsAPI();
        else
            Constants.showAlert(null, getResources().getString(R.string.no_internet), getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_account, container, false);

        // initView assigns every view field, so it must run before the listeners below are set.
        initView();

        rl_quotes.setOnClickListener(clickListener);
        rl_appointments.setOnClickListener(clickListener);
        rl_service_history.setOnClickListener(clickListener);
        rl_refferal.setOnClickListener(clickListener);
        rl_my_car.setOnClickListener(clickListener);
        rl_payment.setOnClickListener(clickListener);
        rl_profile.setOnClickListener(clickListener);
        rl_change_password.setOnClickListener(clickListener);
        rl_logout.setOnClickListener(clickListener);
        rl_update_location.setOnClickListener(clickListener);

        // Shows counts already in the store; a fresh response calls this again from
        // bookingCountsAPI.
        setCountData();

        preferences = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);

        // Needs the preferences assigned just above, since setLocationMenu reads the saved
        // location name from them.
        setLocationMenu();

        return view;
    }

    private void setLocationMenu() {
        // Falls back to the update_location text until a location is saved; after
        // updateDefaultLocation the stored name is the chosen zipcode.
        String locationName = preferences.getString(Constants.LOCATION_NAME, getString(R.string.update_location));
        tv_menu_update_location.setText(locationName);
    }

    private void initView() {
        locationArrayList = new ArrayList<>();

        rl_quotes = view.findViewById(R.id.rl_quotes);
        rl_appointments = view.findViewById(R.id.rl_appointments);
        rl_service_history = view.findViewById(R.id.rl_service_history);
        rl_refferal = view.findViewById(R.id.rl_refferal);
        rl_my_car = view.findViewById(R.id.rl_my_car);
        rl_payment = view.findViewById(R.id.rl_payment);
        rl_profile = view.findViewById(R.id.rl_profile);
        rl_change_password = view.findViewById(R.id.rl_change_password);
        view_divider_line = view.findViewById(R.id.view_divider_line);

        SharedPreferences preferences = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
        // A login marked as social media hides both the change password row and its divider line.
        boolean isFromSocialMedia = preferences.getBoolean(Constants.IS_FROM_SOCIAL, false);

        rl_change_password.setVisibility(isFromSocialMedia ? View.GONE : View.VISIBLE);
        view_divider_line.setVisibility(isFromSocialMedia ? View.GONE : View.VISIBLE);

        rl_logout = view.findViewById(R.id.rl_logout);
        rl_update_location = view.findViewById(R.id.rl_update_location);

        tv_qoutes_count = view.findViewById(R.id.tv_qoutes_count);
        tv_appointments_count = view.findViewById(R.id.tv_appointments_count);
        tv_service_history_count = view.findViewById(R.id.tv_service_history_count);
        tv_my_cars_count = view.findViewById(R.id.tv_my_cars_count);
        tv_menu_update_location = view.findViewById(R.id.tv_menu_update_location);

        referralTitleTextView = view.findViewById(R.id.referralTitleTextView);

        UserSettingReferralModel referralModel = AppController.get().getUserSettingReferralModel();

        // With no referral model, the title keeps the text from the layout.
        if (referralModel != null) {
            referralTitleTextView.setText(referralModel.referralLinkText);

        }
    }
    // Set the click events to each menu item.
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each menu row is matched by its view id; ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.rl_quotes:
                    Intent intent_quotes = new Intent(getContext(), MyBooking.class);
                    // The same MyBooking screen is opened by three rows, and only the COME_FROM
                    // extra differs: QUOTED, APPOINTMENT or SERVICE_HISTORY.
                    intent_quotes.putExtra("COME_FROM", "QUOTED");
                    startActivity(intent_quotes);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_appointments:
                    Intent intent_appointments = new Intent(getContext(), MyBooking.class);
                    intent_appointments.putExtra("COME_FROM", "APPOINTMENT");
                    startActivity(intent_appointments);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_service_history:
                    Intent intent_service_history = new Intent(getContext(), MyBooking.class);
                    intent_service_history.putExtra("COME_FROM", "SERVICE_HISTORY");
                    startActivity(intent_service_history);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_refferal:
                    Intent intent_refferal = new Intent(getContext(), ReferFriend.class);
                    startActivity(intent_refferal);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_my_car:
                    // Unlike the other rows, no slide transition is applied here.
                    MyCarList.startSelf(context, "", false);
                    break;

                case R.id.rl_payment:
                    Intent intent_payment = new Intent(getContext(), PaymentHistory.class);
                    startActivity(intent_payment);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_profile:
                    Intent intent_profile = new Intent(getContext(), ProfileActivity.class);
                    startActivity(intent_profile);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_change_password:
                    Intent intent_change_password = new Intent(getContext(), ChangePassword.class);
                    startActivity(intent_change_password);
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;

                case R.id.rl_logout:
                    showLogoutAlert();
                    break;

                case R.id.rl_update_location:
                    // A list already loaded opens the dialog directly; otherwise a progress dialog
                    // shows while the fetch runs, and onLocationFetchedEvent hides it and opens
                    // the dialog.
                    if (locationArrayList.size() > 0) {
                        showLocationAlert();
                    } else {
                        Constants.showProgressDialog(context, getString(R.string.loader_loading));
                        new LocationFetcher(getActivity()).fetchLocationsFromServer();
                    }
                    break;
            }
        }
    };

    // Show The Logout alert pop up.
    public void showLogoutAlert() {

        // Not cancelable, even by touches outside, so only the two buttons close the dialog.
        final Dialog alert_dialog = new Dialog(getActivity());
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setCancelable(false);
        alert_dialog.setCanceledOnTouchOutside(false);
        alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        layoutInflater.inflate(R.layout.custom_alert_dialog, null);
        alert_dialog.setContentView(R.layout.custom_alert_dialog);

        TextView textview_header = alert_dialog.findViewById(R.id.textview__header);
        TextView textview_messages = alert_dialog.findViewById(R.id.textview__messages);
        Button btnOk = alert_dialog.findViewById(R.id.button_ok);
        Button btn_cancel = alert_dialog.findViewById(R.id.button_cancel);

        textview_header.setText(getResources().getString(R.string.logout_header));
        textview_messages.setText(getResources().getString(R.string.logout_msg_alert));
        btn_cancel.setText(getResources().getString(R.string.logout_cancel));
        btnOk.setText(getResources().getString(R.string.logout_ok));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
                // The dialog is dismissed before the connection check, so with no internet the
                // user sees only the alert and stays logged in.
                if (Constants.isInternetOn(getActivity())) {
                    logoutUserAPI();
                } else {
                    Constants.showAlert(getString(R.string.alert), getResources().getString(R.string.no_internet), getActivity());
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });

        alert_dialog.show();
    }

    // Logout The Login User
    private void logoutUserAPI() {

        // The stored token id and the current Firebase device token go to the logout call so the
        // server can match this session and device.
        str_token_id = preferences.getString(Constants.TOKEN_ID, "");
        str_device_token = FirebaseInstanceId.getInstance().getToken();

        HashMap<String, Object> params = new HashMap<>();
        params.put("tokenId", str_token_id);
        params.put("device_token", str_device_token);

        Constants.showProgressDialog(getContext(), "Logging Out");
        Api apiService = ApiFactory.getClient(getContext()).create(Api.class);
        Call<ResponseBody> call = apiService.logoutUser(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Hidden first so the progress dialog closes for every HTTP status, not just the
                // handled ones.
                Constants.hideProgressDialog(getContext());

                // On 200 the body is read but its text is not used; only the status decides the
                // outcome.
                if (response.code() == 200) {
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        sb.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Clears every key in the app's preference file, then the default preferences,
                    // so nothing of the session survives before Login opens.
                    SharedPreferences pref = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.apply();

                    AppController.get().clearDefaultPreference();

                    Intent intent_Login = new Intent(activity, Login.class);
                    activity.startActivity(intent_Login);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                } else if (response.code() == 401) {
                    SharedPreferences pref = context.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.apply();
                    AppController.get().clearDefaultPreference();

                    Intent intent_Login = new Intent(activity, Login.class);
                    activity.startActivity(intent_Login);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures leave all stored data in place; only the progress dialog is
                // closed.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());

                Constants.hideProgressDialog(getContext());
            }
        });
    }

    private void bookingCountsAPI() {
        // Runs without a progress dialog of its own; the hide calls below only close one that may
        // already be open.
        Api apiService = ApiFactory.getClient(getActivity()).create(Api.class);
        Call<ResponseBody> call = apiService.bookingCounts();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.code() == 200) {
                    Constants.hideProgressDialog(getActivity());
                    String responseString = "";
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        // Each line gets a trailing newline, which JSONObject parsing ignores.
                        responseString = sb.toString();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);

                        // A missing or non-object "result" throws JSONException, so nothing is
                        // cached and the shown counts stay as they were.
                        JSONObject jsonresult = jsonObject.getJSONObject("result");

                        memoryStore.putRaw(KEY_ACCOUNT_COUNT_RESP, jsonresult);

                        setCountData();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (response.code() == 401) {
                    // A 401 shows the invalid access pop-up; any other status is ignored.
                    Constants.InvalidAccessPopUp(getActivity());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());

                Constants.hideProgressDialog(getActivity());
            }
        });
    }

    private void setCountData() {
        // Does nothing until a counts response has been cached.
        if (memoryStore.getRaw(KEY_ACCOUNT_COUNT_RESP) != null) {
            JSONObject jsonResult = (JSONObject) memoryStore.getRaw(KEY_ACCOUNT_COUNT_RESP);
            try {
                // For example a result of {"quotesBookingsCount":"3",...} shows 3 in the quotes
                // row; a missing key throws, and the catch skips that count and every later one.
                tv_qoutes_count.setText(Constants.replaceNull(jsonResult.getString("quotesBookingsCount")));
                tv_appointments_count.setText(Constants.replaceNull(jsonResult.getString("appointmentBookingsCount")));
                tv_service_history_count.setText(Constants.replaceNull(jsonResult.getString("allBookingsCount")));
                tv_my_cars_count.setText(Constants.replaceNull(jsonResult.getString("myCarCount")));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Being sticky, an event posted before onAttach registered is still delivered, and MAIN mode
     * runs it on the UI thread so dialogs can be shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLocationFetchedEvent(Events.LocationFetchedEvent event) {
        // Called before the list check, so even an empty or null result is handled here only this
        // once.
        event.removeSelf();
        Constants.hideProgressDialog(getActivity());

        // A null or empty list closes the progress dialog but keeps the old list and opens
        // nothing.
        if (event.getLocationRawCollections() != null && event.getLocationRawCollections().size() > 0) {
            locationArrayList = event.getLocationRawCollections();
            showLocationAlert();
        }
    }

    private void showLocationAlert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only a list item or the delete image closes this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.custom_alert_location_list);

        ImageView deleteImage = dialog.findViewById(R.id.imageView_delete);
        ListView listView_custom_list = dialog.findViewById(R.id.listView_custom_list);
        listView_custom_list.setAdapter(new SelectLocationAdapter(context, locationArrayList));
        listView_custom_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // The row index maps directly into locationArrayList; tapping the second row (i =
                // 1) sends that entry's id and zipcode.
                String location_id = locationArrayList.get(i).getLocation_id();
                String zipcode = locationArrayList.get(i).getLocation_zipcode();
                updateDefaultLocation(location_id, zipcode);
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void updateDefaultLocation(final String locationId, final String zipcode) {

        // Shown here and hidden first thing in both callbacks.
        Constants.showProgressDialog(context, getString(R.string.loader_loading));

        HashMap<String, Object> params = new HashMap<>();
        // Only the id goes to the server; the zipcode is kept for the local display name.
        params.put("default_location", locationId);

        Api apiService = ApiFactory.getClient(context).create(Api.class);
        Call<ResponseBody> call = apiService.updateDefaultLocation(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Constants.hideProgressDialog(context);
                // Only a 200 response saves the choice; any other status leaves the old location
                // and shows a generic error message.
                if (response.code() == 200) {

                    String responseString = "";
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        responseString = sb.toString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Read before the editor is opened, so a response without "message" saves
                        // nothing and the menu text keeps the old location.
                        String message = jsonObject.getString("message");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(Constants.LOCATION_ID, locationId);
                        // The zipcode, not a place name, is stored as LOCATION_NAME and becomes
                        // the menu text.
                        editor.putString(Constants.LOCATION_NAME, zipcode);
                        editor.apply();

                        // Refreshes the menu text from the values just saved.
                        setLocationMenu();
                        Constants.showAlert("", message, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Constants.showMessage(getString(R.string.something_went_wrong_try_later), context);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On network failure no preferences change.
                Log.e("Uncle_Fitter", "Getting Error " + t.getMessage());
                Constants.hideProgressDialog(context);
            }
        });

    }
}
