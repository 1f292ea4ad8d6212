/*
 * Shows the customer terms and conditions in a WebView. A progress dialog is shown before the load
 * starts and hidden when the page finishes. Links tapped in the page open in the same WebView.
 */
package com.torsadex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsadex.R;
import com.torsadex.helper.Constants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CustomersTermsAndConditions extends AppCompatActivity
{
    private ImageView imageView_back;

    private WebView webView_terms_conditions;

    private TextView tv_header;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers_term_and_conditions);
        // Shown before the load starts; onPageFinished below is what hides it.
        Constants.showProgressDialog(CustomersTermsAndConditions.this, getString(R.string.loader_loading));
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(R.string.terms_and_conditions);

        webView_terms_conditions = findViewById(R.id.webView_terms_conditions);

        imageView_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        webView_terms_conditions.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                // Loading the url here and returning true keeps every followed link in this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Runs after each finished page, including followed links. The dialog is shown
                // only once, so the first finish is the one that dismisses it.
                Constants.hideProgressDialog(CustomersTermsAndConditions.this);
            }
        });

        webView_terms_conditions.loadUrl("https://www.carservice.example/web/customer-terms-and-conditions");

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
