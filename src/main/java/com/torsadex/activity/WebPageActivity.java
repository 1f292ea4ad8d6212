/*
 * Subclasses pass a header string resource and a page URL to the constructor, and onCreate puts
 * both on screen. onCreate sets up the shared layout, shows a progress dialog, sets the header
 * text and loads the URL into the WebView. The WebViewClient keeps followed links inside the same
 * WebView and hides the dialog when a page finishes loading. The back arrow and the system back
 * key both close the screen with the same right-slide animation.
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

/**
 * A help page of HelpFragment: its header and the web page at its URL, as AboutTorsaDex shows its
 * page.
 */
public abstract class WebPageActivity extends AppCompatActivity
{
    /**
     * A string resource id, not literal text; setText(int) resolves it in onCreate.
     */
    private final int headerText;

    private final String pageUrl;

    private ImageView imageView_back;

    private WebView webView_page;

    private TextView tv_header;

    protected WebPageActivity(int headerText, String pageUrl)
    {
        this.headerText = headerText;
        this.pageUrl = pageUrl;
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the context with ViewPump so every view this activity inflates passes through
        // ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Same header and WebView as the about page, so its layout is shared.
        setContentView(R.layout.activity_about_uncle_fitter);
        // Stays up until onPageFinished below hides it.
        Constants.showProgressDialog(WebPageActivity.this, getString(R.string.loader_loading));
        imageView_back = findViewById(R.id.imageView_back);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(headerText);

        webView_page = findViewById(R.id.webView_about);

        imageView_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });

        webView_page.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Runs after each finished page, including links followed through the override
                // above.
                Constants.hideProgressDialog(WebPageActivity.this);
            }
        });

        webView_page.loadUrl(pageUrl);
    }

    @Override
    public void onBackPressed()
    {
        // The slide animation set below matches the one used by the back arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
    }

}
