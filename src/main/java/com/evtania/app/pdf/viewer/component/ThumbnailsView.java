/*
 * Builds and drives a grid of page thumbnails shown as a sub-view inside the PDF reader layout.
 * createInternal finds the root layout and the RecyclerView, sizes the list, picks a column count
 * from the available width and attaches an adapter. show then syncs the highlighted cell with the
 * shared ViewerState page index before revealing the grid. The adapter reports a tap on a
 * different page through RhPDFThumbnailsCallback. Each holder renders its page into a bitmap on an
 * AsyncTask and keeps that bitmap until the holder is bound to another page. Night mode from the
 * reader settings only switches the grid background.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.ViewerState;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.api.ThumbnailsApi;
import com.evtania.app.pdf.viewer.listener.ConsumeTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.PDFView;
import com.evtania.app.pdf.viewer.page.PageLayout;
import com.evtania.app.pdf.viewer.page.RhPDFThumbnailsCallback;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.utils.DensityUtils;
import com.evtania.app.utils.UIHelper;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.lang.ref.WeakReference;

public class ThumbnailsView extends SubView implements ThumbnailsApi {

    private FrameLayout mThumbnailsLayout;
    private RecyclerView mThumbnailsView;
    private RhPDFThumbnailsAdapter mThumbnailsAdapter;// 适配器
    /**
     * Passed to the adapter inside createInternal, so setCallback must be called before that for
     * taps to reach it. A later setCallback only changes this field.
     */
    private RhPDFThumbnailsCallback callback; // 缩略图被选中回调接口

    /**
     * Shared viewer state. Its page index decides which thumbnail is highlighted.
     */
    private ViewerState mViewerProperties = ViewerState.getInstance();

    /**
     * 缩略图跨度矩阵，用来根据屏幕尺寸选择不同跨度
     */
    private int[][] mSpanMatrix = new int[6][2];

    public ThumbnailsView(RhPDFReaderApi viewerApi) {
        super(viewerApi);
    }

    @Override
    protected void createInternal() {
        // Without a page context nothing is built, and every view field stays null.
        if (reader.getPageContext() == null) {
            return;
        }
        mThumbnailsLayout = (FrameLayout) reader.findViewById(R.id.thumbnails_root_view);
        reader.visibilityGone(mThumbnailsLayout);

        // 屏幕宽度小于500的，四边无留白
        int screenWidthDpi = DensityUtils.getScreenWidth();
        // Below 500 the root's padding is cleared, so the grid can use the full screen width.
        if (screenWidthDpi < 500) {
            mThumbnailsLayout.setPadding(0, 0, 0, 0);
        }

        // Any touch that reaches the root layout hides the panel. The return value is then left to
        // ConsumeTouchListener.
        mThumbnailsLayout.setOnTouchListener(new ConsumeTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return super.onTouch(v, event);
            }
        });

        mThumbnailsView = (RecyclerView) reader.findViewById(R.id.thumbnails_container);
        applyNightMode();
        // The list takes 60% of the screen height: a 2000px tall screen gives a 1200px list.
        int h = Math.round(DensityUtils.getScreenHeight() * 0.6f);
        mThumbnailsView.getLayoutParams().height = h;

        // 根据可用的屏幕宽度取平分缩略图卡片
        int availableWidth = DensityUtils.getScreenWidth() - 64;
        int availableWidthDp = UIHelper.convertPxToDp(availableWidth);
        int width2 = availableWidthDp / 2;
        int width3 = availableWidthDp / 3;
        int width4 = availableWidthDp / 4;
        int width5 = availableWidthDp / 5;
        int width6 = availableWidthDp / 6;
        int width7 = availableWidthDp / 7;
        // Rows 0 to 5 stand for spans 2 to 7. Each row holds a fit flag, which is 1 when the
        // per-column dp width exceeds that span's threshold, and the per-column width itself.
        mSpanMatrix[0] = new int[]{width2 > 204 ? 1 : 0, width2};// for span=2的基准宽度
        mSpanMatrix[1] = new int[]{width3 > 204 ? 1 : 0, width3};// for span=3的基准宽度
        mSpanMatrix[2] = new int[]{width4 > 220 ? 1 : 0, width4};// for span=4的基准宽度
        mSpanMatrix[3] = new int[]{width5 > 280 ? 1 : 0, width5};// for span=5的基准宽度
        mSpanMatrix[4] = new int[]{width6 > 320 ? 1 : 0, width6};// for span=6的基准宽度
        mSpanMatrix[5] = new int[]{width7 > 400 ? 1 : 0, width7};// for span=7的基准宽度
        // Example with 1216dp available: width2=608, width3=405 and width4=304 pass their
        // thresholds, while width5=243 fails against 280. pickBestSpan therefore returns 4
        // columns.
        GridLayoutManager manager = new GridLayoutManager(reader.getActivity(), pickBestSpan());
        mThumbnailsView.setLayoutManager(manager);
        mThumbnailsAdapter = new RhPDFThumbnailsAdapter(reader, mSpanMatrix, reader.getOEMTheme());
        mThumbnailsAdapter.setCallback(callback);
        mThumbnailsView.setAdapter(mThumbnailsAdapter);
    }

    /**
     * Scans from row 5 down and returns the largest span whose flag is 1, as row index plus 2. If
     * no row fits, two columns are used.
     */
    private int pickBestSpan() {
        for (int i = 5; i > -1; i--) {
            if (mSpanMatrix[i][0] == 1) {
                return 2 + i;
            }
        }
        return 2;
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.THUMBNAILS;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void hide() {
        reader.visibilityGone(mThumbnailsLayout);
    }

    @Override
    public boolean isVisible() {
        return mThumbnailsLayout != null && mThumbnailsLayout.getVisibility() == View.VISIBLE;
    }

    public void setCallback(RhPDFThumbnailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        applyNightMode();
        // The selection is re-read from ViewerState on every show. The full rebind refreshes both
        // the highlight and the item count.
        mThumbnailsAdapter.setSelectedIndex(mViewerProperties.getPageIndex());
        mThumbnailsAdapter.notifyDataSetChanged();
        reader.visibilityShow(mThumbnailsLayout);
    }

    /**
     * Does nothing before createInternal has found the RecyclerView, or when the reader has no
     * settings.
     */
    private void applyNightMode() {
        if (mThumbnailsView == null) {
            return;
        }

        PDFSettings settings = reader.getSettings();
        if (settings == null) {
            return;
        }

        if (settings.isNightMode()) {
            mThumbnailsView.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_bg);
        } else {
            mThumbnailsView.setBackgroundResource(R.color.mosdk_barely_white_as_view_bg_light);
        }
    }

    public class RhPDFThumbnailsAdapter extends RecyclerView.Adapter<RhPDFThumbnailHolder> implements View.OnClickListener {

        /**
         * Held weakly, so the adapter does not keep the reader alive. Once the reference is
         * cleared, getItemCount reports no pages.
         */
        private final WeakReference<RhPDFReaderApi> mPDFViewerRef;
        private int selectedIndex;
        private boolean mRecycled;

        private RhPDFThumbnailsCallback callback;

        private OEMTheme oemTheme;

        RhPDFThumbnailsAdapter(RhPDFReaderApi viewerApi, int[][] spanMatrix, final OEMTheme oemTheme) {
            mPDFViewerRef = new WeakReference<>(viewerApi);
            // Starts from the current shared page index. show overwrites it each time the panel
            // opens.
            selectedIndex = mViewerProperties.getPageIndex();
            this.oemTheme = oemTheme;
        }

        public void recycle() {
            mRecycled = true;
        }

        public void setCallback(RhPDFThumbnailsCallback callback) {
            this.callback = callback;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        @Override
        public int getItemCount() {
            // Zero after recycle, when the reader is gone, or when the reader has no reader view.
            // Otherwise the item count is the page count.
            if (mRecycled || (mPDFViewerRef.get() == null)) {
                return 0;
            }
            PDFView readerView = mPDFViewerRef.get().getReaderView();
            return readerView != null ? readerView.getPageCount() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final RhPDFThumbnailHolder holder, final int position) {
            // Binding is skipped when there is no reader view, so the holder keeps its previous
            // contents.
            PDFReader pdfReader = mPDFViewerRef.get().getReaderView();
            if (pdfReader != null) {
                holder.bindView(pdfReader, position, position == selectedIndex, oemTheme);
            }
        }

        @NonNull
        @Override
        public RhPDFThumbnailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.mosdk_rv_page_thumbnails, viewGroup, false);
            // One listener serves every cell. It tells cells apart by the page index that bindView
            // stores as the view tag.
            view.setOnClickListener(this);
            return new RhPDFThumbnailHolder(view, reader.getOEMTheme());
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                // Tapping the page that is already selected does nothing. Otherwise the old and
                // new positions are both rebound so the highlight moves, and only then is the
                // callback given the new index.
                if (selectedIndex != (int) tag) {
                    int preIndex = selectedIndex;
                    notifyItemChanged(preIndex);
                    selectedIndex = (int) tag;
                    notifyItemChanged(selectedIndex);
                    if (callback != null) {
                        callback.onThumbnailsSelected((int) tag);
                    }
                }
            }
        }
    }

    protected class RhPDFThumbnailHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView mPageIndexView;
        private final AppCompatImageView mPageImageView;
        private Bitmap mRendered;
        private int mPageIndex;

        private final OEMTheme mOEMTheme;

        RhPDFThumbnailHolder(View itemView, final OEMTheme oemTheme) {
            super(itemView);

            this.mOEMTheme = oemTheme;
            mPageIndexView = itemView.findViewById(R.id.thumbnail_index);
            mPageImageView = itemView.findViewById(R.id.thumbnail_image);
        }

        /**
         * When the holder has an OEM theme, looks up a color named
         * mosdk_<vendor>_<theme>_primary_dark_color, lowercased, using the passed theme. Any
         * Throwable during the lookup falls back to defaultResId.
         */
        private int getOEMThemedPrimaryColor(final OEMTheme oemTheme, final int defaultResId) {
            // 优先使用 OEM 主题的主色，取不到时使用默认颜色
            if (this.mOEMTheme != null) {
                final String themeColorResName = (oemTheme.getVendor() + "_" + oemTheme.getTheme()).toLowerCase();

                int bgcolor;
                try {
                    Context context = itemView.getContext();
                    bgcolor = ContextCompat.getColor(context,
                            AppCompatResourceImpl.of(context).color("mosdk_" + themeColorResName + "_primary_dark_color"));
                    return bgcolor;
                } catch (Throwable ex) {
                }
            }
            return ContextCompat.getColor(itemView.getContext(), defaultResId);
        }

        public void bindView(final PDFReader pdfReader, int pageIndex, boolean isSelected, OEMTheme oemTheme) {
            itemView.setTag(pageIndex);
            // 复用的 holder 换了页码时，丢弃旧页的缩略图
            if (mPageIndex != pageIndex) {
                mRendered = null;
            }
            // Recorded before rendering starts, so the posted result can check it still belongs to
            // this holder.
            mPageIndex = pageIndex;
            // Shown 1-based: page index 0 reads as "1".
            mPageIndexView.setText(String.valueOf(pageIndex + 1));

            // 文字颜色
            int color = ContextCompat.getColor(itemView.getContext(), R.color.mosdk_barely_white_disabled);
            // Only the selected cell gets the themed or blue color, bold text and the index
            // background. Unselected cells are reset explicitly because holders are reused.
            int nColor = isSelected ? getOEMThemedPrimaryColor(oemTheme, R.color.mosdk_blue) : color;
            mPageIndexView.setTextColor(nColor);
            if (isSelected) {
                mPageIndexView.setTypeface(null, Typeface.BOLD);
                mPageIndexView.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_page_thumbnail_index_bg));
            } else {
                mPageIndexView.setTypeface(null, Typeface.NORMAL);
                mPageIndexView.setBackgroundDrawable(null);
            }

            // Starts a new render when nothing is cached for this page or the cached bitmap was
            // recycled. Otherwise the cached bitmap is reused without rendering.
            if (mRendered == null || mRendered.isRecycled()) {
                final int renderIndex = pageIndex;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        PDFView view = pdfReader;
                        if (view != null) {
                            PageLayout pdfFile = view.getPdfFile();
                            if (pdfFile != null) {
                                try {
                                    pdfFile.renderPage(renderIndex);
                                } catch (PageRenderingException e) {
                                    e.printStackTrace();
                                    // A failed render returns without touching the image view, so
                                    // it keeps whatever it showed before.
                                    return null;
                                }
                                SizeF pageSize = pdfFile.getPageSize(renderIndex);
                                PointF dstSize = new PointF();
                                // The width is fixed at 346dp and the height keeps the page's
                                // aspect ratio. With 346px width, a 612x792 page gives ratio 1.769
                                // and a height of round(792/1.769)=448.
                                int imgWidth = UIHelper.convertDpToPx(346);
                                float ratio = pageSize.getWidth() / imgWidth;
                                dstSize.x = imgWidth;
                                dstSize.y = Math.round(pageSize.getHeight() / ratio);

                                // RGB_565 uses two bytes per pixel and has no alpha channel.
                                final Bitmap rendered = Bitmap.createBitmap((int) dstSize.x, (int) dstSize.y, Bitmap.Config.RGB_565);

                                // 渲染
                                pdfFile.renderPageToBitmap(rendered, renderIndex, new Rect(0, 0, (int) dstSize.x, (int) dstSize.y), true);

                                // The bitmap is applied on the image view's thread, and only if
                                // the holder still shows renderIndex. If the holder was rebound to
                                // another page in the meantime, the result is dropped.
                                mPageImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPageIndex == renderIndex) {
                                            mRendered = rendered;
                                            mPageImageView.setImageBitmap(rendered);
                                        }
                                    }
                                });
                            }
                        }
                        return null;
                    }
                }.execute();
            } else {
                mPageImageView.setImageBitmap(mRendered);
            }
        }
    }
}
