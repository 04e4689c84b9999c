package cn.elderel.cgxcigapp.test.chat.weichat.ui.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows a web page (or a file the web view can open) from its URL. */
public class WebViewActivity extends Activity {
    public static void start(Context ctx, String url) {
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView view = new WebView(this);
        setContentView(view);
        view.loadUrl(getIntent().getStringExtra("url"));
    }
}
