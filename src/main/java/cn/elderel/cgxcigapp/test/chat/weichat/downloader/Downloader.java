package cn.elderel.cgxcigapp.test.chat.weichat.downloader;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DownloadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;

import java.io.File;

/**
 * Fetches a url into the app's download cache (one file per url, kept) off the main thread and
 * reports to the listener on the main thread.
 */
public class Downloader {
    private static Downloader instance;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
        }
        return instance;
    }

    public void addDownload(String uri, DownloadListener listener) {
        listener.onStarted(uri, null);
        AsyncUtils.doAsync(this, e -> AsyncUtils.runOnUiThread(this, d -> listener.onFailed(uri, new FailReason(e), null)),
                c -> DownloadHelper.downloadFromUrl(MyApplication.getContext(), uri, uri, new DownloadHelper.DownloadListener() {
                    @Override
                    public void onFinish(File file) {
                        c.uiThread(d -> listener.onComplete(uri, file.getAbsolutePath(), null));
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }));
    }
}
