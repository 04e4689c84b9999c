/*
 * Shows one image in a plain full-screen ImageView; a tap anywhere closes it. The image comes from
 * the filePath extra when that file exists, otherwise from the url extra. On a load error a stock
 * placeholder icon is shown.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;

/** One image, full screen: the local file when it is there, else the URL. */
public class SingleImagePreviewActivity extends Activity {
    public static void start(Context ctx, String url) {
        // Same as passing a null filePath, so the URL is used.
        start(ctx, url, null);
    }

    public static void start(Context ctx, String url, String filePath) {
        Intent intent = new Intent(ctx, SingleImagePreviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("filePath", filePath);
        ctx.startActivity(intent);
    }

    /** An image of a cloud disk (isTeam, affiliateId name the disk): shown from its URL. */
    public static void startCloud(Context ctx, String url, int isTeam, String affiliateId) {
        // Puts no filePath, so onCreate falls back to the url.
        Intent intent = new Intent(ctx, SingleImagePreviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isTeam", isTeam);
        intent.putExtra("affiliateId", affiliateId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        setContentView(view);
        view.setOnClickListener(v -> finish());
        String filePath = getIntent().getStringExtra("filePath");
        // An empty or missing filePath, or one whose file no longer exists, falls back to the url
        // extra, which may itself be null.
        String uri = !TextUtils.isEmpty(filePath) && new File(filePath).exists() ? filePath : getIntent().getStringExtra("url");
        ImageLoadHelper.showImageDontAnimateWithError(this, uri, android.R.drawable.ic_menu_report_image, view);
    }
}
