/*
 * Shows the about page in a WebView under a header with a back button. A loading dialog is opened
 * in onCreate and closed by the WebViewClient once the page finishes loading.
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

public class AboutTorsaDex extends AppCompatActivity{
    private ImageView imageView_back;
    private TextView tv_header;
    private WebView webView_about;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump's inflation interceptors apply to this
        // activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_uncle_fitter);
        // The dialog is hidden only in onPageFinished, so it stays up until the page has loaded.
        Constants.showProgressDialog(AboutTorsaDex.this, getString(R.string.loader_loading));
        imageView_back=findViewById(R.id.imageView_back);
        tv_header=findViewById(R.id.tv_header);
        tv_header.setText(R.string.about);
        webView_about=findViewById(R.id.webView_about);

        // On Click Listener Of Back
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the slide animation is used when the activity closes.
                overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
            }
        });

        webView_about.setWebViewClient(new WebViewClient());
        webView_about.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps links inside this WebView instead of handing them to another app;
                // returning true marks the URL as handled here.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load, including links followed inside the view.
                Constants.hideProgressDialog(AboutTorsaDex.this);
            }
        });

        webView_about.loadUrl("https://www.motorservice.example/web/about");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Gives the system back key the same slide animation as the header button.
        overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
    }
}
