/*
 * Lets a user ask for a password reset by entering an email address and sending it to the server.
 * The submit click runs checkValidation, which checks connectivity and the input before
 * callForgotPasswordAPI shows a progress dialog and starts ForgotPasswordApi. The answer comes
 * back as a sticky event on the app's event bus, which this activity only receives between onStart
 * and onStop.
 */
package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.bean.ForgotPasswordDataModel;
import com.torsadex.event.Events;
import com.torsadex.helper.Constants;
import com.torsadex.webservice.ForgotPasswordApi;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgotPassword extends AppCompatActivity {
    private ImageView imageView_back;
    private EditText ed_email_mobile;
    private TextView tv_submit;
    private String str_email = "";
    /**
     * Request code matched in onActivityResult; a result with this code and RESULT_OK closes this
     * screen too.
     */
    private int REQ_CODE_FORGOT_PASSWORD_OTP = 611;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart pairs with unregistering in onStop, so results are only handled
        // while the screen is visible; a sticky result posted meanwhile is delivered on the next
        // registration.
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
        setContentView(R.layout.activity_forgot_password);
        initView();


        tv_submit.setOnClickListener(onClickListener);
        imageView_back.setOnClickListener(onClickListener);

    }

    private void initView() {

        imageView_back = findViewById(R.id.imageView_back);
        ed_email_mobile = findViewById(R.id.ed_email_mobile);
        tv_submit = findViewById(R.id.tv_submit);


    }

    /**
     * One listener serves both the back arrow and the submit button, choosing the action by view
     * id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.imageView_back) {
                finish();
                ForgotPassword.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            } else if (id == R.id.tv_submit) {
                checkValidation();
            }

        }
    };

    private void checkValidation() {
        str_email = ed_email_mobile.getText().toString().trim();

        // Connectivity is checked before the input, so with no network the user sees that alert
        // even when the field is empty.
        if (!Constants.isInternetOn(ForgotPassword.this)) {
            Constants.showAlert(getString(R.string.alert), getResources().getString(R.string.no_internet), this);

        } else if (TextUtils.isEmpty(str_email)) {
            Constants.showMessage(getString(R.string.user_askto_enter_id), ForgotPassword.this);
        }
        else if (!Constants.validateEmail(str_email)) {
            Constants.showMessage(getString(R.string.valid_email), ForgotPassword.this);
        } else {
            callForgotPasswordAPI();
        }
    }

    private void callForgotPasswordAPI() {
        ForgotPasswordDataModel mDataModel = new ForgotPasswordDataModel();
        // The email text is sent in the model's mobileNumber field.
        mDataModel.mobileNumber = str_email;
        Constants.showProgressDialog(this, getString(R.string.loader_loading));
        new ForgotPasswordApi(this, mDataModel);

    }

    /**
     * Delivered on the main thread, because it hides the dialog and shows messages; removeSelf is
     * called before the result is acted on.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onForgotPasswordEventSticky(Events.ForgotPasswordStickyEvent event) {
        Constants.hideProgressDialog(this);
        event.removeSelf();
        // Success closes the screen after showing the server's message; failure keeps it open so
        // the user can retry.
        if (event.isSuccess()) {
            Constants.showMessage(event.getMessage(), this);

            finish();
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } else {
            Constants.showMessage(event.getMessage(), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_FORGOT_PASSWORD_OTP && resultCode == RESULT_OK)
            finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
