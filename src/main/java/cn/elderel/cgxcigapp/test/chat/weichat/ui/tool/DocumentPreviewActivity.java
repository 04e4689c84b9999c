/*
 * Shows a document from a URL inside a WebView, with a custom title bar and a back button. Callers
 * open it through start(), which passes the URL and file name as intent extras. onCreate checks
 * that the URL parses, runs it through LoginSecureHelper.insertHttpParam, and then loads the
 * address returned by createPreviewUrl. The static THIRD_PREVIEW_PREFIX is shared by
 * createPreviewUrl and removePreviewPrefix, so it must be set through setThirdPreviewPrefix before
 * either is used for the third-party route.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginSecureHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Base64;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;

/**
 * 文档在线预览
 */
public class DocumentPreviewActivity extends BaseActivity {
    private static final String LOCAL_PREVIEW_PREFIX = "file:///android_asset/pdfviewer/web/viewer.html?file=";
    /**
     * Empty means no third-party server is configured. Changing it after preview URLs are built
     * stops removePreviewPrefix from recognising them.
     */
    private static String THIRD_PREVIEW_PREFIX = "";

    private WebView webView;
    private String url;
    private String fileName;

    public static void setThirdPreviewPrefix(String thirdServer) {
        THIRD_PREVIEW_PREFIX = thirdServer;
    }

    public static void start(Context context,
                             String url,
                             String fileName) {
        Intent intent = new Intent(context, DocumentPreviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    public static String createPreviewUrl(String url) {
        String filepath = HttpUrl.parse(url).encodedPath();
        if (!useThirdPreviewPdf() && filepath.endsWith(".pdf")) {
            return LOCAL_PREVIEW_PREFIX + URLEncoder.encode(url);
        } else if (filepath.endsWith(".txt")) {
            return url;
        } else if (useThirdPreview()) {
            return THIRD_PREVIEW_PREFIX + "?officePreviewType=pdf&url=" + URLEncoder.encode(Base64.encode(url.getBytes(StandardCharsets.UTF_8)));
        }
        return null;
    }

    private static boolean useThirdPreview() {
        return !TextUtils.isEmpty(THIRD_PREVIEW_PREFIX);
    }

    private static boolean useThirdPreviewPdf() {
        return useThirdPreview();
    }

    /**
     * Reverses createPreviewUrl. For the local form it URL-decodes the text after the prefix. For
     * the third-party form it URL-decodes and then Base64-decodes. Any other input, or a decoding
     * exception (which is reported), returns str unchanged.
     */
    public static String removePreviewPrefix(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            // 第三方预览地址在前缀后还带有查询参数，需一并去掉
            String thirdPrefix = THIRD_PREVIEW_PREFIX + "?officePreviewType=pdf&url=";
            if (str.startsWith(LOCAL_PREVIEW_PREFIX)) {
                String encoded = str.substring(LOCAL_PREVIEW_PREFIX.length());
                return URLDecoder.decode(encoded);
            } else if (useThirdPreview() && str.startsWith(thirdPrefix)) {
                String encoded = str.substring(thirdPrefix.length());
                return new String(Base64.decode(URLDecoder.decode(encoded)));
            }
        } catch (Exception e) {
            Reporter.post("url解析异常", e);
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_preview);

        url = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("fileName");
        initActionBar();
        // The URL is validated here because insertHttpParam and createPreviewUrl both expect a
        // parseable URL.
        if (HttpUrl.parse(url) == null) {
            ToastUtil.showToast(mContext, getString(R.string.preview_tip_url_illegal) + ": " + url);
            finish();
            return;
        }
        // 添加登录安全参数
        url = LoginSecureHelper.insertHttpParam(url);

        // initWebView has to run first, because loadUrl uses the webView field that it assigns.
        initWebView();
        loadUrl();
    }

    private void initActionBar() {
        // The layout supplies its own title bar, so the default action bar is hidden.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener((v) -> {
            finish();
        });
        TextView tvTitle = findViewById(R.id.tv_title_center);
        if (TextUtils.isEmpty(fileName)) {
            tvTitle.setText(R.string.file_preview);
        } else {
            tvTitle.setText(fileName);
        }
    }

    private void loadUrl() {
        String previewUrl = createPreviewUrl(url);
        // A null or empty result means the file type has no preview route. The user gets a toast
        // and the screen closes.
        if (!TextUtils.isEmpty(previewUrl)) {
            webView.loadUrl(previewUrl);
        } else {
            ToastUtil.showToast(mContext, R.string.not_support_preview);
            finish();
        }
    }

    private void initWebView() {
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }
}
