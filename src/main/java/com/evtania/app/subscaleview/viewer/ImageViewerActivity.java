/*
 * Shows a document as horizontally swiped pages: a local file is decoded directly, while a remote
 * one is first downloaded through FileDownloadTask and then loaded from the saved path. Single
 * bitmap formats fill a one-element pages array; TIFF files are decoded in two stages, one task
 * reading the page count and then one task per page filling its own slot. The pages array is
 * shared between the decode callbacks and PageAdapter, which redraws after each change. Download
 * callbacks hop to the main looper, and onDestroy cancels the download and the decode tasks still
 * referenced.
 */
package com.evtania.app.subscaleview.viewer;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.base.view.UIImmersiveView;
import com.evtania.app.base.view.compat.CompatRecyclerViewLayoutManager;
import com.evtania.app.base.view.gravity.GravitySnapHelper2;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.tiff.DecodedTiffImage;
import com.evtania.app.tiff.TiffDecodeProgress;
import com.evtania.app.tiff.TiffDecodeRequest;
import com.evtania.app.tiff.TiffDecoderTask;
import com.evtania.app.utils.BitmapUtils;

import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own download callback, so FileDownloadTask reports start, progress, completion and
 * failure straight to this activity; UIImmersiveView is served by getToolbar and getRootView.
 */
public class ImageViewerActivity extends UICompatActivity implements FileDownloadTask.DownloadCallback, UIImmersiveView {
    private Params params;
    private CustomFields httpHeaders;
    private CustomFields customFields;

    private FileDownloadTask downloadTask;
    private TiffDecoderTask tiffTask;
    /**
     * Holds every per-page TIFF decode task started in onTiffProgress, so onDestroy can cancel
     * them all while tiffTask keeps only the latest one.
     */
    private final List<TiffDecoderTask> pageTasks = new ArrayList<>();

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayout loadingView;
    private TextView progressText;
    private PageAdapter adapter;

    private GravitySnapHelper2 snapHelper;

    /**
     * One slot per page, indexed by page number; a slot is null until its page decodes or after
     * its decode fails, and the array itself is null until the page count is known, so the adapter
     * reports zero items.
     */
    private Bitmap[] pages;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mosdk_activity_image_viewer);
        toolbar = this.findViewById(R.id.toolbar);
        recyclerView = this.findViewById(R.id.content);
        loadingView = this.findViewById(R.id.loading);
        progressText = this.findViewById(R.id.progress_text);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Extras arrive as parcelables; only params is required, and the headers are passed on to
        // the download.
        params = (Params) getParcelableExtra("DocumentParams");
        httpHeaders = (CustomFields) getParcelableExtra("HttpHeaders");
        customFields = (CustomFields) getParcelableExtra("CustomFields");

        // Without params nothing below can run, so the activity shows a message and closes before
        // the layout manager or adapter is set up.
        if (params == null) {
            toast("无效的参数");
            finish();
            return;
        }

        setTitle(params.getDocumentTitle());

        LinearLayoutManager layoutManager = new CompatRecyclerViewLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PageAdapter();
        recyclerView.setAdapter(adapter);

        snapHelper = new GravitySnapHelper2(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);


        // Local documents are decoded at once; remote ones go through startRemoteDownload, whose
        // completion callback later calls loadLocalDocument with the saved path. Any other source
        // type closes the activity.
        Params.SourceType sourceType = params.getSourceType();
        if (Params.SourceType.LOCAL.equals(sourceType)) {
            loadLocalDocument();
        } else if (Params.SourceType.REMOTE.equals(sourceType)) {
            startRemoteDownload();
        } else {
            toast("不支持的文件路径");
            finish();
        }
    }

    @Override
    protected void setupDeviceAsPhone(Configuration newConfig) {
    }

    @Override
    protected void setupDeviceAsTablet(Configuration newConfig) {
    }

    @Override
    protected int overrideViewTheme() {
        return R.style.MOSDKAppTheme_Dark;
    }

    @Override
    public void onDownloadComplete(boolean offDisk, final File target, byte[] bytes, String s) {
        // UI work is posted to the main looper so views are touched only on the main thread.
        // Success needs an existing regular file; its absolute path becomes the local address in
        // params so loadLocalDocument reads it like any local document.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressText.setText("文档下载成功");
                if (target != null && target.isFile()) {
                    params.setDocumentLocalAddress(target.getAbsolutePath());
                    loadLocalDocument();
                } else {
                    toast("文件读写失败");
                    closeWithDelay();
                }
            }
        });
    }

    @Override
    public void onDownloadFailed(final Throwable ex) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The error message replaces the progress text and stays visible until
                // closeWithDelay finishes the activity.
                progressText.setText(MessageFormat.format("文档下载失败 - {0}", ex.getMessage()));
                closeWithDelay();
            }
        });
    }

    @Override
    public void onDownloadProgress(final long receivedBytes, final long totalBytes, NetworkMetrics metrics, final boolean finished) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A total below 1 means the size is unknown, so only received kilobytes are shown,
                // truncated by integer division: 5000 bytes shows 4. Otherwise the fraction goes
                // through the locale's percent format, so 512 of 2048 bytes shows 25% in an
                // English locale.
                if (totalBytes < 1) {
                    progressText.setText(MessageFormat.format("正在下载文档: {0}kb", receivedBytes / 1024));
                } else if (!finished) {
                    double progress = (double) receivedBytes / totalBytes;
                    progressText.setText(MessageFormat.format("正在下载文档: {0}", NumberFormat.getPercentInstance(Locale.getDefault()).format(progress)));
                } else {
                    progressText.setText("文档下载成功");
                }
            }
        });
    }

    @Override
    public void onDownloadStart() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The page list is hidden behind the loading view until loadLocalDocument swaps
                // them back.
                recyclerView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Cancels the download and each decode task still referenced before the activity is torn
        // down.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        if (tiffTask != null) {
            tiffTask.cancel(true);
        }
        for (TiffDecoderTask task : pageTasks) {
            task.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void postOnPermissionsDenied() {
        toast("请检查应用权限");
        finish();
    }

    /**
     * Finishes after a 2000 ms delay, leaving the last message on screen long enough to be read
     * before the activity closes.
     */
    private void closeWithDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private void startRemoteDownload() {
        // A previous download is cancelled first so only one task reports to this activity.
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
        // Title and remote address come from params and the request headers from the HttpHeaders
        // extra; the last argument registers this activity as the callback.
        downloadTask = new FileDownloadTask(params.getDocumentTitle(), params.getDocumentRemoteAddress(), httpHeaders, null, false, false, this);
        downloadTask.execute();
    }

    private class PageAdapter extends RecyclerView.Adapter<PageViewHolder> {
        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.mosdk_rv_page_image, null);
            return new PageViewHolder(v);
        }

        @Override
        public void onBindViewHolder(PageViewHolder holder, int position) {
            // A slot can still be null while its page is decoding; showBitmap then hides the
            // image.
            holder.showBitmap(pages[position]);
        }

        @Override
        public int getItemCount() {
            // Zero items until a pages array exists, so the list stays empty before the first
            // decode result.
            return pages != null ? pages.length : 0;
        }
    }

    public class PageViewHolder extends RecyclerView.ViewHolder implements SampledImageView.OnTapCallback {
        private SampledImageView pageImage;

        PageViewHolder(View itemView) {
            super(itemView);

            pageImage = itemView.findViewById(R.id.pageImage);
            pageImage.setTapCallback(this);
        }

        public void showBitmap(Bitmap bitmap) {
            // A missing or recycled bitmap cannot be drawn; INVISIBLE keeps the image view's
            // layout space, unlike GONE.
            if (bitmap == null || bitmap.isRecycled()) {
                pageImage.setVisibility(View.INVISIBLE);
                return;
            }
            pageImage.setVisibility(View.VISIBLE);
            // cachedBitmap tells the view not to recycle the bitmap, since the pages array still
            // owns it and may bind it again.
            ImageSource imageSource = ImageSource.cachedBitmap(bitmap);
            pageImage.setImage(imageSource);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // A confirmed single tap toggles immersive mode; returning true marks the tap handled.
            toggleImmersiveMode();
            return true;
        }
    }


    // 0: unsupported, 1: single bitmap image, 2: TIFF
    private int detectFileKind() {
        // Missing params or a missing file type both count as unsupported, which loadLocalDocument
        // answers with a message and a delayed close.
        if (params == null) return 0;
        Params.RawFileType rawFileType = params.getRawFileType();
        if (rawFileType == null) return 0;

        switch (rawFileType) {
            case TIFF:
            case TIF:
                return 2;
            case PNG:
            case JPG:
            case JPEG:
            case BMP:
                return 1;
            default:
                return 0;
        }
    }

    private void notifyPagesChanged() {
        // runOnUiThread runs the notification at once when already on the main thread and posts it
        // otherwise, so decode callbacks may call this from either.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadLocalDocument() {
        // Swaps the loading view back for the page list before decoding, which also undoes
        // onDownloadStart.
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        String filePath = params.getDocumentLocalAddress();
        int fileKind = detectFileKind();
        if (fileKind == 1) {
            // A failed decode yields null, which closes the activity instead of showing an empty
            // page.
            Bitmap bitmap = BitmapUtils.loadBitmapFromPath(filePath);
            if (bitmap == null) {
                toast("解码文件失败");
                closeWithDelay();
                return;
            }
            pages = new Bitmap[1];
            pages[0] = bitmap;
            // Notified directly here since this branch runs from onCreateView or from a
            // main-looper post.
            adapter.notifyDataSetChanged();
        } else if (fileKind == 2) {

            // Cancels a still-running decode from an earlier load so two page-count results cannot
            // both start page tasks.
            if (tiffTask != null) {
                tiffTask.cancel(true);
            }

            final File file = new File(filePath);
            // This first request only asks for the page count; its progress is forwarded with the
            // file to onTiffProgress, which starts the per-page decoding.
            TiffDecodeRequest request = TiffDecodeRequest.forPageSize(file);
            tiffTask = new TiffDecoderTask() {
                @Override
                protected void onProgressUpdate(TiffDecodeProgress... values) {
                    onTiffProgress(file, values[0]);
                }
            };
            //noinspection unchecked
            tiffTask.execute(request);
        } else {
            toast("不支持的文件类型");
            closeWithDelay();
        }
    }

    /**
     * PAGE_SIZE_DECODED sizes pages with every slot null, so a 3-page file gives three empty slots
     * and three list items. DECODE_ERROR logs and closes without starting page tasks; any other
     * type skips resizing and goes on with the current pages array.
     */
    private void onTiffProgress(File file, TiffDecodeProgress progress) {
        switch (progress.getType()) {
            case PAGE_SIZE_DECODED:
                pages = new Bitmap[progress.getPageSize()];
                break;
            case DECODE_ERROR:
                RhLogger.e("解码Tiff文件失败", progress.getError());
                closeWithDelay();
                return;
            default:
                break;
        }

        // 显示页数
        notifyPagesChanged();

        // 解码每一页
        for (int i = 0; i < pages.length; i++) {
            // Each page gets its own request carrying page index i, so pages decode independently
            // and each result finds its slot through image.getIndex().
            TiffDecodeRequest request = TiffDecodeRequest.forPageImage(file, i);
            tiffTask = new TiffDecoderTask() {
                @Override
                protected void onProgressUpdate(TiffDecodeProgress... values) {
                    TiffDecodeProgress progress = values[0];
                    DecodedTiffImage image = progress.getImage();
                    switch (progress.getType()) {
                        case PAGE_IMAGE_DECODED:
                            if (image != null && image.getBitmap() != null) {
                                // A decoded page fills the slot named by its own index, not by i,
                                // so pages finishing in any order land in the right place.
                                pages[image.getIndex()] = image.getBitmap();
                            }
                            break;
                        case DECODE_ERROR:
                            if (image != null) {
                                // A failed page with a known index is cleared so its holder hides
                                // the image; without an image the slot is left as it is.
                                pages[image.getIndex()] = null;
                            }
                            break;
                    }
                    // Every progress value refreshes the list, including types the switch ignores.
                    notifyPagesChanged();
                }
            };
            //noinspection unchecked
            tiffTask.execute(request);
            // Overwriting tiffTask here leaves it pointing at the last page task; pageTasks keeps
            // all of them for onDestroy.
            pageTasks.add(tiffTask);
        }
    }

    @Override
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public View getRootView() {
        // The page list is the view handed to immersive mode handling.
        return recyclerView;
    }
}
