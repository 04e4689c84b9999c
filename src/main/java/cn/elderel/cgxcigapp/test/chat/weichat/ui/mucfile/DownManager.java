/*
 * Manages file downloads keyed by URL: in-memory progress beans, running OkHttp calls and
 * observers. download writes into a ".part" cache file, resuming with an HTTP Range header when
 * part of the file is already there. On completion the part file is renamed into the private
 * Downloads folder. pause and cancel stop the call, and finish records the end state and drops the
 * map entries. Each change is copied and posted to the observers on the main thread. Map access is
 * guarded by this object's lock.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.bean.DownBean;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.bean.MucFileBean;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files by URL into the app's private Downloads folder (what My downloads lists), with
 * pause and resume (HTTP Range); observers hear of every change on the main thread.
 */
public class DownManager {
    public interface DownLoadObserver {
        void onDownLoadInfoChange(DownBean db);
    }

    /**
     * One shared instance, created lazily under the class lock.
     */
    private static DownManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownLoadObserver> observers = new ArrayList<>();
    /**
     * Holds only downloads in progress; finish removes them, so after any end state
     * getDownloadState rebuilds the state from the files on disk.
     */
    private final Map<String, DownBean> beans = new HashMap<>();
    /**
     * The running Call for each url, kept so pause and cancel can stop it.
     */
    private final Map<String, Call> calls = new HashMap<>();

    public static synchronized DownManager instance() {
        if (instance == null) {
            instance = new DownManager();
        }
        return instance;
    }

    public void addObserver(DownLoadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(DownLoadObserver observer) {
        observers.remove(observer);
    }

    /** Where the file of that url and name is (or will be) once downloaded. */
    public File getCacheFile(String url, String name) {
        // Only the name picks the file in the private Downloads folder, so files with the same
        // name share one path.
        return FileUtil.getPrivateFile(MyApplication.getContext(), Environment.DIRECTORY_DOWNLOADS, name);
    }

    private File getPartFile(MucFileBean data) {
        // The partial file sits in the cache's "download" folder as name + ".part" until it is
        // complete and renamed.
        return FileUtil.getCacheFile(MyApplication.getContext(), "download", data.getName() + ".part");
    }

    public synchronized DownBean getDownloadState(MucFileBean data) {
        DownBean bean = beans.get(data.getUrl());
        if (bean != null) {
            return bean;
        }
        File file = getCacheFile(data.getUrl(), data.getName());
        File part = getPartFile(data);
        // A leftover part file counts as paused and is checked before the final file. For example,
        // a 400-byte part of a 1000-byte file gives state 2 with 400 of 1000. The beans built here
        // are not stored.
        if (part.exists()) {
            bean = new DownBean(data.getUrl(), 2, part.length(), data.getSize());
        } else if (file.exists()) {
            bean = new DownBean(data.getUrl(), 5, file.length(), file.length());
        } else {
            bean = new DownBean(data.getUrl(), 0, 0, data.getSize());
        }
        return bean;
    }

    /** Starts the download, or resumes it from what a paused one fetched. */
    public synchronized void download(MucFileBean data) {
        DownBean bean = getDownloadState(data);
        // A url that is already downloading (1) or waiting (3) is left alone, so repeated taps
        // start no second call.
        if (bean.state == 1 || bean.state == 3) {
            return;
        }
        File part = getPartFile(data);
        long from = part.exists() ? part.length() : 0;
        // Waiting (3) until a response comes; the bean is stored and announced before the request
        // goes out.
        bean.state = 3;
        bean.cur = from;
        beans.put(data.getUrl(), bean);
        notifyChange(bean);
        Request.Builder request = new Request.Builder().url(data.getUrl());
        if (from > 0) {
            // For example, a 400-byte part asks for "bytes=400-", everything from byte 400 on.
            request.header("Range", "bytes=" + from + "-");
        }
        Call call = HttpUtils.getInstance().getOkHttpClient().newCall(request.build());
        calls.put(data.getUrl(), call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call keeps the state that pause or cancel set; any other failure
                // ends as failed (4).
                finish(data, bean, call.isCanceled() ? bean.state : 4);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        finish(data, bean, 4);
                        return;
                    }
                    // 206 means the server honoured the Range, so bytes are appended. A plain 200
                    // sends the whole file, so the part file is overwritten from zero.
                    boolean append = response.code() == 206;
                    long length = response.body().contentLength();
                    synchronized (DownManager.this) {
                        bean.state = 1;
                        bean.cur = append ? from : 0;
                        // For example, from 400 with a 600-byte body gives max 1000. A
                        // contentLength of -1 (unknown) falls back to the file's listed size.
                        bean.max = length < 0 ? data.getSize() : bean.cur + length;
                    }
                    notifyChange(bean);
                    byte[] buf = new byte[8192];
                    int percent = -1;
                    try (InputStream in = response.body().byteStream();
                         FileOutputStream out = new FileOutputStream(part, append)) {
                        int len;
                        while ((len = in.read(buf)) >= 0) {
                            out.write(buf, 0, len);
                            bean.cur += len;
                            // Observers hear only when the whole percent changes. With a max of
                            // 1,000,000, an 8192-byte chunk is under 1 percent, so about every
                            // second chunk notifies. A max of 0 stays at 0 percent.
                            int now = bean.max > 0 ? (int) (bean.cur * 100 / bean.max) : 0;
                            if (now != percent) {
                                percent = now;
                                notifyChange(bean);
                            }
                        }
                    }
                    File file = getCacheFile(data.getUrl(), data.getName());
                    // If the rename fails the part file stays where it is and the state becomes
                    // failed (4).
                    if (!part.renameTo(file)) {
                        finish(data, bean, 4);
                        return;
                    }
                    // Progress is set to the final file's real size before the done state (5).
                    bean.max = bean.cur = file.length();
                    finish(data, bean, 5);
                } catch (IOException e) {
                    // Paused or cancelled (the call was cancelled), else a broken transfer.
                    finish(data, bean, call.isCanceled() ? bean.state : 4);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void finish(MucFileBean data, DownBean bean, int state) {
        // State and both map entries change together under the lock; the notification is posted
        // after it is released.
        synchronized (this) {
            bean.state = state;
            calls.remove(data.getUrl());
            beans.remove(data.getUrl());
        }
        notifyChange(bean);
    }

    /** Stops the download; what was fetched stays for download() to resume. */
    public synchronized void pause(MucFileBean data) {
        Call call = calls.remove(data.getUrl());
        DownBean bean = beans.get(data.getUrl());
        if (bean != null) {
            // State 2 is set before the cancel, so the callback's isCanceled branch hands 2 to
            // finish and the download ends as paused.
            bean.state = 2;
        }
        if (call != null) {
            call.cancel();
        }
        if (bean != null) {
            notifyChange(bean);
        }
    }

    /** Stops the download and drops what was fetched. */
    public synchronized void cancel(MucFileBean data) {
        Call call = calls.remove(data.getUrl());
        DownBean bean = beans.remove(data.getUrl());
        if (call != null) {
            call.cancel();
        }
        // The part file is deleted even when nothing is running, so a paused download also goes
        // back to nothing downloaded.
        getPartFile(data).delete();
        if (bean == null) {
            // When no bean was active a new one is made, so observers still hear of state 0.
            bean = new DownBean(data.getUrl(), 0, 0, data.getSize());
        }
        bean.state = 0;
        bean.cur = 0;
        notifyChange(bean);
    }

    /** Cancels any download and deletes the downloaded file. */
    public void detele(MucFileBean data) {
        cancel(data);
        // After cancel the final file is removed too; observers get a second state-0 notice, this
        // time with no progress.
        getCacheFile(data.getUrl(), data.getName()).delete();
        notifyChange(new DownBean(data.getUrl(), 0, 0, data.getSize()));
    }

    private void notifyChange(DownBean bean) {
        // The copy gives observers a snapshot while the download thread keeps changing the bean.
        // Iterating over a copy of the list lets an observer remove itself inside the callback.
        DownBean copy = new DownBean(bean.url, bean.state, bean.cur, bean.max);
        main.post(() -> {
            for (DownLoadObserver observer : new ArrayList<>(observers)) {
                observer.onDownLoadInfoChange(copy);
            }
        });
    }
}
