/*
 * Lets the user type a free-text service request and hands it to ServiceManager when it is
 * submitted. The field is prefilled from the text ServiceManager already holds. A caller opens the
 * screen with startSelfForResult. RESULT_OK comes back only after a non-empty, trimmed request has
 * been passed to addCustomService, so the caller can tell a saved request from leaving with back.
 */
package com.torsadex.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.helper.Constants;
import com.torsadex.manager.ServiceManager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CustomRequestActivity extends AppCompatActivity {

    private EditText ed_custom_request;
    private TextView tv_book_N_review, tv_header;
    private ImageView imageView_back;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity go through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_request);
        // initView assigns every view field, so it must run before the header text and click
        // listeners below use them.
        initView();

        tv_header.setText(R.string.request);

        tv_book_N_review.setOnClickListener(clickListener);
        imageView_back.setOnClickListener(clickListener);
    }

    private void initView() {
        ed_custom_request = findViewById(R.id.ed_custom_request);
        tv_book_N_review = findViewById(R.id.tv_book_N_review);
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);

        String custom_service = ServiceManager.get().getCustomServiceText();
        if (!TextUtils.isEmpty(custom_service)) {
            ed_custom_request.setText(custom_service);
            // Moves the cursor to the end of the prefilled text so typing continues after it
            // rather than before it.
            ed_custom_request.setSelection(custom_service.length());
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageView_back:
                    CustomRequestActivity.this.finish();
                    CustomRequestActivity.this.overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.tv_book_N_review:
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // shows the alert instead of being saved.
                    if (TextUtils.isEmpty(ed_custom_request.getText().toString().trim())) {
                        Constants.showAlert(getString(R.string.alert), getString(R.string.alert_empty_custom_request), CustomRequestActivity.this);
                    } else {
                        ServiceManager.get().addCustomService(ed_custom_request.getText().toString().trim());
                        // The result is set before finish so the caller's onActivityResult
                        // receives RESULT_OK.
                        CustomRequestActivity.this.setResult(RESULT_OK);
                        CustomRequestActivity.this.finish();
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // No result is set on this path, so the caller gets the default cancelled result and does
        // not treat the request as saved.
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        super.onBackPressed();

    }

    public static void startSelfForResult(Activity context, int requestCode) {
        // The result returns to the activity passed in, so that activity must handle the request
        // code in its own onActivityResult.
        Intent intent = new Intent(context, CustomRequestActivity.class);
        context.startActivityForResult(intent, requestCode);
        context.overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }
}
