/*
 * Application class that prepares app-wide services when the process starts: a private preference
 * file, a default font applied through ViewPump, and an EventBus that stays quiet about events
 * without subscribers. A static self-reference, set in the constructor, lets other code reach the
 * instance and the preferences once onCreate has run. At start, if the device is online and an
 * access token is saved, it fetches user settings and caches the referral part as JSON.
 * getUserSettingReferralModel reads that cache back.
 */
package com.torsadex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.torsadex.bean.UserSettingReferralModel;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppController extends MultiDexApplication {

    private static final String DEFAULT_SHARED_PREFERENCE = "default_shared_preference";
    public static final String KEY_PREF_SERVICE_COUNTER = "key_pref_service_counter";
    private static final String KEY_PREF_USER_SETTINGS_VIEW = "key_pref_user_settings_view";
    private static AppController instance;
    /**
     * Stays null until onCreate runs _initSharedPreference.
     */
    private static SharedPreferences sharedPreferences;
    private EventBus eventBus;

    public AppController() {
        instance = this;
    }

    public static AppController get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs first because the settings callback started by _getUserSettings writes through
        // getDefaultSharedPreference.
        _initSharedPreference();
        _initCalligraphy();
        _initEventBus();
        _getUserSettings();
    }

    private void _initSharedPreference() {
        sharedPreferences = getSharedPreferences(DEFAULT_SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharedPreference() {
        return sharedPreferences;
    }

    private void _initCalligraphy() {
        ViewPump.init(ViewPump.builder().addInterceptor(
                new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath(getString(R.string.text_font_typeface_default))
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
    }

    private void _initEventBus() {
        eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public void _getUserSettings() {
        // The token comes from a separate preference file, Constants.UNCLE_FITTER. Its empty
        // default means a missing token skips the request.
        String token = getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE).getString(Constants.ACCESS_TOKEN, "");

        if (Constants.isInternetOn(this) && !TextUtils.isEmpty(token)) {
            Call<ResponseView.UserSettingResponseView> call = ApiFactory.getClient(this)
                    .create(Api.class).getUserSetting();
            // The request is asynchronous. A read right after startup may still see the previously
            // cached settings, or null.
            call.enqueue(new Callback<ResponseView.UserSettingResponseView>() {
                @Override
                public void onResponse(Call<ResponseView.UserSettingResponseView> call,
                                       Response<ResponseView.UserSettingResponseView> response) {
                    // Only a 200 response whose status equals STATUS_SUCCESS overwrites the cache.
                    // Any other outcome keeps the old value.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        ResponseView.UserSettingResponseView view = response.body();
                        if (view.status.equals(ResponseView.status.STATUS_SUCCESS)) {
                            UserSettingReferralModel model = view.result.referralSettings.toModel();
                            SharedPreferences.Editor editor = AppController.getDefaultSharedPreference().edit();

                            editor.putString(KEY_PREF_USER_SETTINGS_VIEW, new Gson().toJson(model));
                            editor.apply();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseView.UserSettingResponseView> call, Throwable t) {
                    // Failures are only logged, and the request is not retried.
                    Log.d("USER_SETTING", "onFailure: " + t);
                }
            });

        }
    }

    public UserSettingReferralModel getUserSettingReferralModel() {
        // Returns null when nothing has been cached yet, since Gson returns null for a null JSON
        // string.
        String json = getDefaultSharedPreference().getString(KEY_PREF_USER_SETTINGS_VIEW, null);
        return new Gson().fromJson(json, UserSettingReferralModel.class);
    }

    public void clearDefaultPreference() {
        // This removes every key in the default file, including the cached user settings.
        getDefaultSharedPreference().edit().clear().apply();
    }

}
