package cn.elderel.cgxcigapp.test.chat.weichat.downloader;

import android.view.View;

/**
 * The course of one download of Downloader, on the main thread; resultUri is the local file.
 */
public interface DownloadListener {
    void onStarted(String uri, View view);

    void onComplete(String uri, String resultUri, View view);

    void onFailed(String uri, FailReason reason, View view);

    void onCancelled(String uri, View view);
}
