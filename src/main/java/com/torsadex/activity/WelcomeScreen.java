package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.torsadex.R;
import com.torsadex.adapter.WelcomeScreenAdapter;
import com.torsadex.helper.Constants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The launcher. Pages through the three welcome layouts and leads on to Login or Signup. Both are
 * started for a result: they answer RESULT_OK once the person is in, and this screen then closes.
 */
public class WelcomeScreen extends AppCompatActivity {

    /**
     * onActivityResult reacts only to these two codes; any other request is ignored there.
     */
    private static final int REQ_CODE_LOGIN = 101;
    private static final int REQ_CODE_SIGN_UP = 102;

    private ViewPager viewPager_welcome;
    private TextView tv_welcome_login, tv_welcome_signup;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored access token means a session is still open (logout and the invalid access
        // popup clear it), so the home screen opens straight away.
        SharedPreferences preferences = getSharedPreferences(Constants.UNCLE_FITTER, MODE_PRIVATE);
        // The empty default makes a missing key count as no session.
        if (!TextUtils.isEmpty(preferences.getString(Constants.ACCESS_TOKEN, ""))) {
            startActivity(new Intent(WelcomeScreen.this, HomeScreen.class));
            finish();
            // Returning skips setContentView, so none of the views below exist on this path.
            return;
        }

        setContentView(R.layout.activity_welcome_screen);
        initView();

        viewPager_welcome.setAdapter(new WelcomeScreenAdapter(WelcomeScreen.this));

        tv_welcome_login.setOnClickListener(clickListener);
        tv_welcome_signup.setOnClickListener(clickListener);
    }

    private void initView() {
        viewPager_welcome = findViewById(R.id.viewPager_welcome);
        tv_welcome_login = findViewById(R.id.tv_welcome_login);
        tv_welcome_signup = findViewById(R.id.tv_welcome_signup);
    }

    /**
     * One listener serves both buttons by view id; any other view id does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_welcome_login:
                    startActivityForResult(new Intent(WelcomeScreen.this, Login.class), REQ_CODE_LOGIN);
                    // Called right after starting the activity so the forward slide replaces the
                    // default transition.
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.tv_welcome_signup:
                    startActivityForResult(new Intent(WelcomeScreen.this, Signup.class), REQ_CODE_SIGN_UP);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login and Signup open the home screen themselves; this screen only leaves the back stack.
        if ((requestCode == REQ_CODE_LOGIN || requestCode == REQ_CODE_SIGN_UP) && resultCode == RESULT_OK) {
            // A cancelled or failed Login or Signup keeps this screen open for another try.
            finish();
        }
    }
}
