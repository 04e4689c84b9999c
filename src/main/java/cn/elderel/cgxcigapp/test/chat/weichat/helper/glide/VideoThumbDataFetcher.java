/*
 * Decodes one video frame into a Bitmap for Glide using MediaMetadataRetriever. loadData creates
 * the retriever lazily, picks a network or local source from the URL's scheme, grabs the frame and
 * reports it through the callback; cleanup then releases the retriever. cancel only logs, so an
 * extraction already running still finishes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginSecureHelper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.util.HashMap;

class VideoThumbDataFetcher implements DataFetcher<Bitmap> {
    private static final String TAG = "VideoThumbDataFetcher";

    private VideoThumb videoThumb;
    private MediaMetadataRetriever mmr;

    public VideoThumbDataFetcher(VideoThumb videoThumb) {
        this.videoThumb = videoThumb;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
        String url = videoThumb.getUrl();
        Log.d(TAG, "loadData() called with: url = [" + url + "], priority = [" + priority + "], callback = [" + callback + "]");
        if (mmr == null) {
            mmr = new MediaMetadataRetriever();
        }

        // 没有scheme或scheme为file时按本地文件处理，本地文件不能insertHttpParam
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.equals(uri.getScheme(), "file")) {
            mmr.setDataSource(LoginSecureHelper.insertHttpParam(url), new HashMap<String, String>());
        } else {
            mmr.setDataSource(uri.getPath());
        }

        Bitmap bitmap;
        // getFrameAtIndex exists only from API 28; older versions ask for the frame near 1
        // microsecond, which is effectively the start of the video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bitmap = mmr.getFrameAtIndex(0);
        } else {
            bitmap = mmr.getFrameAtTime(1L);
        }


        // A missing frame is reported as a load failure instead of passing null to Glide.
        if (bitmap != null) {
            callback.onDataReady(bitmap);
        } else {
            callback.onLoadFailed(new IllegalStateException("bitmap == null"));
        }
    }

    @Override
    public void cleanup() {
        Log.d(TAG, "cleanup() called");
        if (mmr != null) {
            // Errors from release are swallowed so that cleanup does not throw.
            try {
                mmr.release();
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel() called");
    }

    @NonNull
    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
