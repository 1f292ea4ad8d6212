/*
 * Hosts the main screen, with four tabs that swap fragments into one frame and a startup check of
 * a server counter. onCreate reads the push token and stored user details, builds the tabs, shows
 * the dashboard directly and only then attaches the tab listener. _getServiceCounter compares the
 * server's counter with the one in default shared preferences and clears the local service table
 * when they differ. A 401 reply ends the session and returns to Login.
 */
package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.db.ServiceDBManager;
import com.torsadex.fcm.FireBaseManager;
import com.torsadex.fragments.Accounts;
import com.torsadex.fragments.DashBoard;
import com.torsadex.fragments.HelpFragment;
import com.torsadex.fragments.MaintenanceFragment;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.Api;
import com.torsadex.webservice.ApiFactory;
import com.torsadex.webservice.ResponseView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeScreen extends AppCompatActivity {

    private TabLayout simpleTabLayout;
    private FrameLayout simpleFrameLayout;
    private String str_device_token;

    private SharedPreferences preferences;
    private String str_user_name, str_user_email;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        loadFirebaseToken();
        // User name and email are read from the app's private preferences; missing keys give empty
        // strings.
        preferences = getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE);
        str_user_name = preferences.getString(Constants.USER_NAME, "");
        str_user_email = preferences.getString(Constants.USER_EMAIL, "");

        // Views must be found before addFragment, which uses simpleTabLayout.
        initViewHomeScreen();
        addFragment();
        // The listener is attached after the tabs exist; TabLayout selects the first tab added to
        // an empty layout, and with no listener yet that selection triggers nothing, which is why
        // addFragment commits the dashboard itself.
        tabLayoutListener();
        _getServiceCounter();

    }

    private void initViewHomeScreen() {

        simpleTabLayout = findViewById(R.id.simpleTabLayout);
        simpleFrameLayout = findViewById(R.id.simpleFrameLayout);
    }

    private void addFragment() {

        // Tabs are added in the order 0 Dashboard, 1 Account, 2 Maintenance, 3 Help; the positions
        // in onTabSelected depend on this order.
        TabLayout.Tab home = simpleTabLayout.newTab();
        home.setText("Dashboard");
        home.setIcon(R.mipmap.dashboard);
        setColorTint(home.getIcon());
        simpleTabLayout.addTab(home);


        TabLayout.Tab account = simpleTabLayout.newTab();
        account.setText("Account");
        account.setIcon(R.mipmap.account);
        setColorTint(account.getIcon());
        simpleTabLayout.addTab(account);

        TabLayout.Tab serviceHistory = simpleTabLayout.newTab();
        serviceHistory.setText("Maintenance");
        serviceHistory.setIcon(R.mipmap.upcoming_bookings);
        setColorTint(serviceHistory.getIcon());
        simpleTabLayout.addTab(serviceHistory);

        TabLayout.Tab help = simpleTabLayout.newTab();
        help.setText("Help");
        help.setIcon(R.mipmap.help);
        setColorTint(help.getIcon());
        simpleTabLayout.addTab(help);

        //dynamically adding fragment

        Fragment homeFragment = new DashBoard();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out);
        transaction.replace(R.id.simpleFrameLayout, homeFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

    }

    /**
     * Tints the drawable with the tabs_color_tint state list, so the icon colour can follow the
     * tab's state; if either the drawable or the colour list is null nothing is done.
     */
    private void setColorTint(Drawable drawable) {
        ColorStateList colorStateList = ResourcesCompat.getColorStateList(getResources(), R.color.tabs_color_tint,null);
        if (drawable != null && colorStateList != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, colorStateList);
        }
    }

    private void tabLayoutListener() {

        simpleTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each selection builds a new fragment and replaces the one in the frame; a
                // position outside 0 to 3 would leave this null.
                Fragment fragment = null;

                switch (tab.getPosition()) {
                    case 0:
                        fragment = new DashBoard();
                        HomeScreen.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        break;
                    case 1:
                        fragment = new Accounts();
                        HomeScreen.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        break;
                    case 2:
                        fragment = new MaintenanceFragment();
                        HomeScreen.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        break;
                    case 3:
                        fragment = new HelpFragment();
                        HomeScreen.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        break;
                }
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_for_in, R.anim.slide_for_out);
                fragmentTransaction.replace(R.id.simpleFrameLayout, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                HomeScreen.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                fragmentTransaction.commit();

            }

            // Unselect and reselect do nothing, so tapping the current tab does not rebuild its
            // fragment.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * When Firebase is already set up the current token is stored; otherwise Firebase is only
     * initialised here and str_device_token stays null for this run.
     */
    private void loadFirebaseToken() {

        if (new FireBaseManager().isFireBaseInitialized(HomeScreen.this)) {
            str_device_token = FirebaseInstanceId.getInstance().getToken();
        } else {
            new FireBaseManager().initializeFireBase(HomeScreen.this);
        }
    }


    // API call and consume
    public void _getServiceCounter() {
        // The dialog is hidden in both onResponse and onFailure, so it closes whatever the
        // outcome.
        Constants.showProgressDialog(this, getString(R.string.please_wait));
        final SharedPreferences pref = AppController.getDefaultSharedPreference();
        Call<ResponseView.ServiceCounter> call = ApiFactory.getClient(this).create(Api.class).serviceCounter();
        call.enqueue(new Callback<ResponseView.ServiceCounter>() {
            @Override
            public void onResponse(Call<ResponseView.ServiceCounter> call, Response<ResponseView.ServiceCounter> response) {
                Constants.hideProgressDialog(HomeScreen.this);
                // Retrofit on Android calls these callbacks on the main thread, so the UI and
                // preference work below is done there; replies other than 200 and 401 only close
                // the dialog.
                if (response.code() == 200) {
                    ResponseView.ServiceCounter mResponse = response.body();
                    // A counter never stored reads as 0. Example: stored 3 and server 4, so 4 is
                    // saved and the cached services are deleted; stored 4 and server 4 leaves
                    // everything as it is.
                    int localServiceCounter = pref.getInt(AppController.KEY_PREF_SERVICE_COUNTER, 0);
                    if (mResponse.serviceCounter != localServiceCounter) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt(AppController.KEY_PREF_SERVICE_COUNTER, mResponse.serviceCounter);
                        editor.apply();
                        ServiceDBManager.deleteServicesFromDB();
                    }

                } else if (response.code() == 401) {
                    // unauthorized: clear stored session and go back to login
                    SharedPreferences.Editor editor = HomeScreen.this.getSharedPreferences(Constants.UNCLE_FITTER, Context.MODE_PRIVATE).edit();
                    // Both the app's named preferences and the default preferences are cleared,
                    // removing the stored counter as well, before Login is started and this screen
                    // is finished.
                    editor.clear();
                    editor.apply();
                    AppController.get().clearDefaultPreference();
                    Intent mIntent = new Intent(HomeScreen.this, Login.class);
                    HomeScreen.this.startActivity(mIntent);
                    HomeScreen.this.finish();
                    HomeScreen.this.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }

            }

            @Override
            public void onFailure(Call<ResponseView.ServiceCounter> call, Throwable t) {
                Constants.hideProgressDialog(HomeScreen.this);
                // A network failure is only logged; the stored counter and the local services stay
                // as they were.
                Log.d("USER_SETTING", "onFailure: " + t);

            }
        });
    }

}
