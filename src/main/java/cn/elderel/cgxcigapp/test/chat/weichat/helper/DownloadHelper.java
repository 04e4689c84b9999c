/*
 * Downloads a URL into a cache file named by the MD5 hex of the cache key, and reports progress
 * and completion to an optional listener. The download runs on the calling thread through OkHttp's
 * blocking execute. Calls for the same key are serialised by a per-key ReentrantLock from a shared
 * map. Inside the lock the existence check is repeated, so a caller that waited gets the file
 * another caller just finished. Bytes go to a ".downloading" sibling, which is renamed to the
 * cache name only after the whole stream has been copied.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.MD5;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadHelper {
    private static final Logger logger = LoggerFactory.getLogger("ImDownload");
    /**
     * Holds one lock per cache key and is read and written only while synchronized on the map
     * itself.
     */
    private static final Map<String, ReentrantLock> lockMap = new HashMap<>();

    public static void downloadFromUrl(Context ctx, String url,
                                       String cacheKey,
                                       DownloadListener listener) throws Exception {
        logger.info("downloadFromUrl() called with: cacheKey = [{}], url = [{}]", cacheKey, url);
        File cacheFile = FileUtil.getCacheFile(ctx, "ImDownloadHelper",
                MD5.encryptHex(cacheKey));
        // Fast path without locking: an existing cache file is handed straight to onFinish, with
        // no onProgress calls.
        if (cacheFile.exists()) {
            if (listener != null) {
                listener.onFinish(cacheFile);
            }
            return;
        }
        runInLock(cacheKey, () -> {
            // Checked again after taking the lock, because a thread that waited may find the file
            // already written by the lock's previous holder.
            if (cacheFile.exists()) {
                if (listener != null) {
                    listener.onFinish(cacheFile);
                }
            } else {
                File newFile = new File(cacheFile.getAbsolutePath() + ".downloading");

                if (listener != null) {
                    listener.onProgress(0);
                }
                // Removes any partial file left by an earlier attempt before writing starts again.
                if (newFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    newFile.delete();
                }

                //download bytes
                Response response = HttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder()
                        .url(url).build()).execute();
                // Closes the response and throws, so a listener sees onProgress(0) but never
                // onFinish; runInLock still releases the lock.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected response code " + response.code());
                }
                ResponseBody body = response.body();
                // This is -1 when the server sends no length, and then only the 0 and 100 progress
                // calls happen.
                long totalLength = body.contentLength();

                try (InputStream input = body.byteStream();
                     OutputStream output = new FileOutputStream(newFile)) {
                    byte[] data = new byte[8 * 1024];
                    long total = 0;
                    int count;
                    int progress = 0;
                    while ((count = input.read(data)) >= 0) {
                        total += count;
                        output.write(data, 0, count);
                        if (totalLength > 0) {
                            // For example, 4096 bytes read of 8192 gives (4096/8192)*100 = 50.
                            int p = (int) ((float) total / totalLength * 100);
                            // Reports only when the whole percent changes, so there is at most one
                            // callback per percent.
                            if (p != progress) {
                                progress = p;
                                if (listener != null) {
                                    listener.onProgress(progress);
                                }
                            }
                        }
                    }
                }
                // Sent even if 100 was already reported, so an unknown-length download still ends
                // at 100.
                if (listener != null) {
                    listener.onProgress(100);
                }
                //noinspection ResultOfMethodCallIgnored
                newFile.renameTo(cacheFile);
                if (listener != null) {
                    listener.onFinish(cacheFile);
                }
                logger.info("downloadFromUrl() success with: cacheKey = [{}], url = [{}]",
                        cacheKey, url);
            }
        });
    }

    /**
     * Copies in 10 KB chunks until read returns -1; the listener is never called.
     */
    private static void copy(InputStream input, OutputStream output,
                             DownloadListener listener) throws IOException {
        byte[] buffer = new byte[1024 * 10];

        while (true) {
            int readCount = input.read(buffer);
            if (readCount == -1) {
                break;
            }
            output.write(buffer, 0, readCount);
        }
    }

    /**
     * Finds or creates the key's lock under the map monitor and then locks outside it, so
     * different keys do not block each other. The unlock in finally runs even when the body
     * throws.
     */
    private static void runInLock(String lockKey, AsyncUtils.Function0 runnable) throws Exception {
        ReentrantLock lock;
        synchronized (lockMap) {
            lock = lockMap.get(lockKey);
            if (lock == null) {
                lock = new ReentrantLock();
                lockMap.put(lockKey, lock);
            }
        }
        lock.lock();
        try {
            runnable.apply();
        } finally {
            lock.unlock();
        }
    }

    /**
     * onProgress takes percentages from 0 to 100, and onFinish gets the final cache file; both are
     * called on the downloading thread.
     */
    public interface DownloadListener {
        void onFinish(File file);
        void onProgress(int progress);
    }
}
