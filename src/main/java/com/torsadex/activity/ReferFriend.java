/*
 * Shows the referral offer held in AppController's cached user settings and lets the user share
 * its text through the system share chooser. No request is made here: onCreate reads the cached
 * model once, fills the heading, amount and content from it, and enables the share button. Without
 * a model, it shows a not-available heading and hides the amount, content and share views. The
 * back arrow and the back key close the screen with the same slide animation.
 */
package com.torsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.AppController;
import com.torsadex.R;
import com.torsadex.bean.UserSettingReferralModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the referral offer from the user settings (AppController) and shares its text, opened
 * from the referral row of Accounts.
 */
public class ReferFriend extends AppCompatActivity
{
    private ImageView imageView_back;

    private TextView tv_header, tv_referral_heading, tv_referral_amount, tv_referral_content, tv_referral_share;

    private UserSettingReferralModel referralModel;

    /**
     * One listener serves both the back arrow and the share button, told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imageView_back:
                    finish();
                    overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                    break;
                case R.id.tv_referral_share:
                    // ACTION_SEND with type text/plain lets any app that accepts plain text
                    // receive referralShareText, and createChooser lists those apps under the
                    // share_via title. referralModel is non-null here, because onCreate attaches
                    // this listener to the share view only when the model exists.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, referralModel.referralShareText);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                    break;
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_friend);
        initView();

        // Null until the user settings have been fetched once (after login or at app start).
        referralModel = AppController.get().getUserSettingReferralModel();

        if (referralModel != null)
        {
            // Titled like the referral row of Accounts.
            tv_header.setText(referralModel.referralLinkText);
            tv_referral_heading.setText(referralModel.referralHeading);
            // referralAmount is passed as the format argument of the ghana_currency string
            // resource.
            tv_referral_amount.setText(getString(R.string.ghana_currency, referralModel.referralAmount));
            tv_referral_content.setText(referralModel.referralContent);
            tv_referral_share.setOnClickListener(clickListener);
        }
        else
        {
            // Fallback path: the generic title and a not-available heading are shown, and the
            // other three views are hidden, so none of the model's fields is read.
            tv_header.setText(R.string.label_refer_friend);
            tv_referral_heading.setText(R.string.referral_not_available);
            tv_referral_amount.setVisibility(View.GONE);
            tv_referral_content.setVisibility(View.GONE);
            tv_referral_share.setVisibility(View.GONE);
        }
        // Attached in both branches so the screen can always be left.
        imageView_back.setOnClickListener(clickListener);
    }

    private void initView()
    {
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        tv_referral_heading = findViewById(R.id.tv_referral_heading);
        tv_referral_amount = findViewById(R.id.tv_referral_amount);
        tv_referral_content = findViewById(R.id.tv_referral_content);
        tv_referral_share = findViewById(R.id.tv_referral_share);
    }

    @Override
    public void onBackPressed()
    {
        // Closes with the same slide animation as the back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }
}
