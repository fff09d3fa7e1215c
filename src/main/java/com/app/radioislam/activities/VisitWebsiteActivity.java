/*
 * Shows the app's website in an in-app WebView, with the activity context switched to the app's
 * stored language before the screen is created. onCreate inflates the layout, enables JavaScript,
 * installs the clients through initWebView and then loads AppController.WEBSITE_URL. While a page
 * loads, the client shows the progress bar and pulls the WebView up with a negative top margin.
 * When loading ends or fails, it hides the bar and restores a zero margin. Back steps through the
 * WebView history and leaves the screen only once no history is left.
 */
package com.app.radioislam.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.app.radioislam.AppController;
import com.app.radioislam.R;
import com.app.radioislam.utils.LocaleHelper;

public class VisitWebsiteActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Pixel margins converted from -13dp and 0dp, recomputed on every page event and read only
     * right after being set.
     */
    private int dpn13, dp0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);
        // Initializing layout
        webView = findViewById(R.id.webView_visit_website);
        progressBar = findViewById(R.id.progressBar);
        // WebView runs no JavaScript unless this is enabled, so script-driven pages would not work
        // without it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // The clients are installed before loadUrl so that the first page load already reports to
        // them.
        initWebView();
        webView.loadUrl(AppController.WEBSITE_URL);
    }

    private void initWebView() {
        // Initializing web chrome client
        webView.setWebChromeClient(new MyWebChromeClient(this));

        // Initializing web view client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                // applyDimension scales by screen density: at density 2.0, -13dp becomes -26px,
                // and the int cast truncates toward zero.
                dpn13 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -13, getResources().getDisplayMetrics());
                // The negative top margin shifts the WebView up by 13dp for as long as the
                // progress bar is visible.
                marginLayoutParams.setMargins(0, dpn13, 0, 0);
                webView.setLayoutParams(marginLayoutParams);
                progressBar.setVisibility(View.VISIBLE);
                // Asks for the options menu to be rebuilt each time the loading state changes.
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                // 0dp converts to 0px at any density, so the WebView returns to the layout's top
                // edge.
                dp0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                marginLayoutParams.setMargins(0, dp0, 0, 0);
                webView.setLayoutParams(marginLayoutParams);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This callback also fires for failed subresources, not only the main page, so any
                // failed request ends the loading state shown here.
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                dp0 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                marginLayoutParams.setMargins(0, dp0, 0, 0);
                webView.setLayoutParams(marginLayoutParams);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The page is blanked before finishing so that the current page stops loading and
            // displaying its content.
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by the one LocaleHelper.onAttach returns, before any
        // resources are read, and AppController.LANGUAGE is then applied to this activity.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    /**
     * Keeps the context it is given and overrides no callbacks, so it behaves like a default
     * WebChromeClient.
     */
    private class MyWebChromeClient extends WebChromeClient {
        Context context;
        private MyWebChromeClient(Context context) {
            this.context = context;
        }
    }
}
