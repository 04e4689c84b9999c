/*
 * Displays the page named by the "url" extra in a WebView below a title bar, with the "title"
 * extra as the bar's text.
 */
package cn.elderel.cgxcigapp.test.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/**
 * Shows a web page (privacy policy, service agreement, ...) under a title bar. Extras: url, title.
 */
public class PrivateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
