/*
 * Shows a PDF as a strip of pages that scrolls and zooms. A builder's load() opens the document on
 * a worker thread; back on the UI thread, documentOpened builds a PageLayout once the view has a
 * size, starts a render thread and jumps to the default page. Gestures in DragPinchManager feed
 * moveTo and zoomCenteredTo, which clamp the offsets, while loadPageByOffset picks the current
 * page and loadPages requests page bitmaps. Rendered bitmaps return through onBitmapRendered into
 * the cache that onDraw paints. recycle releases everything, and its flag makes late results,
 * touches and draws do nothing.
 */
package com.evtania.app.pdf.viewer.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.jni.PDFRenderSDK;
import com.evtania.app.jni.compat.Size;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.listener.OnDrawListener;
import com.evtania.app.pdf.viewer.listener.OnLongPressListener;
import com.evtania.app.pdf.viewer.listener.OnPageChangeListener;
import com.evtania.app.pdf.viewer.listener.OnPageErrorListener;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.pdf.viewer.page.listener.OnLoadCompleteListener;
import com.evtania.app.pdf.viewer.page.listener.OnPageClickedByStylus;
import com.evtania.app.pdf.viewer.page.listener.OnPageScrollListener;
import com.evtania.app.pdf.viewer.page.listener.OnPageWidgetSelectedListener;
import com.evtania.app.pdf.viewer.page.listener.OnTapListener;
import com.evtania.app.pdf.viewer.page.model.PageBitmap;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.source.ByteArrayDocumentSource;
import com.evtania.app.pdf.viewer.page.source.DocumentSource;
import com.evtania.app.pdf.viewer.page.source.FileDocumentSource;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;
import com.evtania.app.pdf.viewer.page.util.ViewConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面视图：打开文档、按适配策略排列页面、滚动与缩放、在后台线程渲染页面位图并绘制。
 * 偏移量 currentXOffset/currentYOffset 为文档相对视图左上角的位移（滚动后为负值）。
 */
public class PDFView extends RelativeLayout {

    /**
     * A double tap steps 1 to 1.75 to 3 and then animates back to 1; pinching never goes below 1.
     */
    private static final float MIN_ZOOM = 1.0f;
    private static final float MID_ZOOM = 1.75f;
    /**
     * Pinching may go past this, up to twice the value (6) or ViewConfig.maxZoom if that is
     * smaller.
     */
    private static final float MAX_ZOOM = 3.0f;

    /**
     * 渲染结果的最长边（像素），避免放大后位图过大
     */
    private static final int MAX_PART_SIZE = 2048;

    /**
     * 滚动条；未设置时为 null
     */
    public interface ScrollHandle {
        void hideDelayed();
    }

    /**
     * 视图的事件回调
     */
    public static class Callbacks {
        /**
         * Each field stays null until a builder's load copies its listener in, and every call site
         * checks for null first.
         */
        private OnLoadCompleteListener onLoadComplete;
        private OnPageErrorListener onPageError;
        private OnPageChangeListener onPageChange;
        private OnPageScrollListener onPageScroll;
        private OnDrawListener onDraw;
        private OnTapListener onTap;
        private OnLongPressListener onLongPress;
        private OnPageWidgetSelectedListener onPageWidgetSelected;
        private OnPageClickedByStylus onStylusClicked;

        /**
         * The scroll listener is the only one set directly, and load() never touches it, so it
         * survives reloads.
         */
        public void setOnPageScroll(OnPageScrollListener onPageScroll) {
            this.onPageScroll = onPageScroll;
        }

        void callOnPageScroll(int page, float positionOffset) {
            if (onPageScroll != null) {
                onPageScroll.onPageScrolled(page, positionOffset);
            }
        }

        /**
         * Without a tap listener the tap counts as unhandled.
         */
        boolean callOnTap(MotionEvent e) {
            return onTap != null && onTap.onTap(e);
        }
    }

    /**
     * 处理拖动、惯性滑动、双指缩放、单击与长按；先交给 {@link #addOnTouchListener} 加入的监听
     */
    public class DragPinchManager extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

        private final GestureDetector gestureDetector;
        private final ScaleGestureDetector scaleGestureDetector;
        /**
         * Extra listeners get each event first, in insertion order; the first one to return true
         * consumes it.
         */
        private final List<View.OnTouchListener> touchListeners = new ArrayList<>();
        /**
         * Set by onScroll and cleared by onFling or by the ACTION_UP handling in onTouch, so a
         * drag that ends without a fling triggers reloading and snapping.
         */
        private boolean scrolling;
        /**
         * True from onScaleBegin to onScaleEnd; onScroll ignores drags meanwhile so that a pinch
         * does not also pan.
         */
        private boolean scaling;

        DragPinchManager(Context context) {
            gestureDetector = new GestureDetector(context, this);
            scaleGestureDetector = new ScaleGestureDetector(context, this);
        }

        public void addOnTouchListener(View.OnTouchListener listener) {
            touchListeners.add(listener);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before the first load and after recycle there is nothing to scroll.
            if (recycled) {
                return false;
            }
            for (View.OnTouchListener listener : touchListeners) {
                if (listener.onTouch(v, event)) {
                    return true;
                }
            }
            // Text selection, when enabled, takes priority over paging gestures.
            if (isTextSelectionEnabled() && onTextSelectionTouch(event)) {
                return true;
            }
            // Both detectors see every event; the gesture detector's call sits first in the OR, so
            // it still runs when the scale detector already handled the event.
            boolean handled = scaleGestureDetector.onTouchEvent(event);
            handled = gestureDetector.onTouchEvent(event) || handled;
            // For a fling, onFling runs inside the detector call above for this same ACTION_UP and
            // clears scrolling, so this branch is skipped and the fling animation stays in charge.
            if (event.getAction() == MotionEvent.ACTION_UP && scrolling) {
                scrolling = false;
                loadPages();
                performPageSnap();
            }
            return handled;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down halts any running fling, and returning true marks DOWN as handled so
            // the view keeps receiving the rest of the gesture.
            animationManager.stopFling();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A stylus tap goes to the stylus listener first; only a true return stops widget and
            // tap handling.
            if (e.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && callbacks.onStylusClicked != null
                    && callbacks.onStylusClicked.onStylusClicked(true)) {
                return true;
            }
            // A hit selects the widget and redraws, so its outline shows, before the selection
            // listener runs.
            PageWidget widget = findWidgetAt(e.getX(), e.getY());
            if (widget != null) {
                setSelectedPageWidget(widget);
                invalidate();
                if (callbacks.onPageWidgetSelected != null) {
                    callbacks.onPageWidgetSelected.onPageWidgetSelected(e, widget);
                }
                return true;
            }
            return callbacks.callOnTap(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!isScaleAllowed()) {
                return false;
            }
            // Example: zoom 1.2 goes to 1.75, zoom 2 goes to 3, and zoom 3 or more animates back
            // to 1 around the view centre.
            if (zoom < MID_ZOOM) {
                animationManager.animateZoom(e.getX(), e.getY(), zoom, MID_ZOOM);
            } else if (zoom < MAX_ZOOM) {
                animationManager.animateZoom(e.getX(), e.getY(), zoom, MAX_ZOOM);
            } else {
                resetZoomWithAnimation();
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (callbacks.onLongPress != null) {
                callbacks.onLongPress.onLongPress(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!enableSwipe || scaling) {
                return false;
            }
            scrolling = true;
            // Scroll distances are the previous position minus the current one, so they are
            // negated to move the document with the finger.
            moveRelativeTo(-distanceX, -distanceY);
            // The current page follows the drag, but bitmaps are requested only on release.
            loadPageByOffset();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!enableSwipe || pageLayout == null) {
                return false;
            }
            if (pageSnap) {
                // A negative velocity means the finger moved up or left, towards later pages; e.g.
                // currentPage 3 with velocityY -2000 targets page 4, which is then clamped to
                // 0..pageCount-1.
                int page = currentPage + (swipeVertical ? (velocityY < 0 ? 1 : -1) : (velocityX < 0 ? 1 : -1));
                page = Math.max(0, Math.min(getPageCount() - 1, page));
                // snapOffsetForPage returns a positive distance, so it is negated into a document
                // offset.
                animationManager.animateToOffset(-snapOffsetForPage(page));
                scrolling = false;
                return true;
            }
            // Fling bounds run from the negative overflow up to 0; e.g. a document 1080 wide at
            // zoom 2 in a 1080 px view gives minX -1080, and Math.min(0, ...) pins content smaller
            // than the view at 0.
            float minX;
            float minY;
            if (swipeVertical) {
                minX = -(pageLayout.getDocumentWidth() * zoom - getWidth());
                minY = -(pageLayout.getTotalLength(zoom) - getHeight());
            } else {
                minX = -(pageLayout.getTotalLength(zoom) - getWidth());
                minY = -(pageLayout.getDocumentHeight() * zoom - getHeight());
            }
            animationManager.fling((int) currentXOffset, (int) currentYOffset, (int) velocityX, (int) velocityY,
                    (int) Math.min(0, minX), 0, (int) Math.min(0, minY), 0);
            scrolling = false;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!isScaleAllowed()) {
                return false;
            }
            float wanted = zoom * detector.getScaleFactor();
            // Example: zoom 2 with factor 1.1 wants 2.2; the target is kept within [1, min(6,
            // ViewConfig.maxZoom)].
            float target = Math.max(MIN_ZOOM, Math.min(ViewConfig.maxZoom, Math.min(MAX_ZOOM * 2, wanted)));
            // Passing the ratio keeps the document point under the pinch focus in place while
            // zooming.
            zoomCenteredRelativeTo(target / zoom, new PointF(detector.getFocusX(), detector.getFocusY()));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            scaling = true;
            // The return value tells the detector whether this pinch may start.
            return isScaleAllowed();
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            // Bitmaps are requested once at the final zoom rather than on every scale step.
            loadPages();
        }
    }

    /**
     * 打开文档的参数；{@link #load()} 开始打开
     */
    public class PDFViewBuilder {
        private final DocumentSource source;
        private String password;
        /**
         * Defaults: swipe on, vertical paging, antialiasing on, width fit, spacing 0 and page 0.
         */
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean antialiasing = true;
        private boolean nightMode;
        private boolean pageSnap;
        private int spacing;
        private int defaultPage;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        /**
         * Listeners are staged here and copied into the view only by load, so a builder that is
         * never loaded changes nothing.
         */
        private final Callbacks builderCallbacks = new Callbacks();

        PDFViewBuilder(DocumentSource source) {
            this.source = source;
        }

        public PDFViewBuilder password(String password) {
            this.password = password;
            return this;
        }

        public PDFViewBuilder enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public PDFViewBuilder swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public PDFViewBuilder enableAntialiasing(boolean antialiasing) {
            this.antialiasing = antialiasing;
            return this;
        }

        public PDFViewBuilder nightMode(boolean nightMode) {
            this.nightMode = nightMode;
            return this;
        }

        public PDFViewBuilder pageSnap(boolean pageSnap) {
            this.pageSnap = pageSnap;
            return this;
        }

        /**
         * 页面间距（dp）
         */
        public PDFViewBuilder spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public PDFViewBuilder defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public PDFViewBuilder pageFitPolicy(FitPolicy fitPolicy) {
            this.fitPolicy = fitPolicy;
            return this;
        }

        public PDFViewBuilder onLoad(OnLoadCompleteListener listener) {
            builderCallbacks.onLoadComplete = listener;
            return this;
        }

        public PDFViewBuilder onError(OnPageErrorListener listener) {
            builderCallbacks.onPageError = listener;
            return this;
        }

        public PDFViewBuilder onPageChange(OnPageChangeListener listener) {
            builderCallbacks.onPageChange = listener;
            return this;
        }

        public PDFViewBuilder onDraw(OnDrawListener listener) {
            builderCallbacks.onDraw = listener;
            return this;
        }

        public PDFViewBuilder onTap(OnTapListener listener) {
            builderCallbacks.onTap = listener;
            return this;
        }

        public PDFViewBuilder onLongPress(OnLongPressListener listener) {
            builderCallbacks.onLongPress = listener;
            return this;
        }

        public PDFViewBuilder onPageWidgetSelected(OnPageWidgetSelectedListener listener) {
            builderCallbacks.onPageWidgetSelected = listener;
            return this;
        }

        public PDFViewBuilder onStylusClicked(OnPageClickedByStylus listener) {
            builderCallbacks.onStylusClicked = listener;
            return this;
        }

        public void load() {
            // recycle runs first so the previous document, render thread and bitmaps are released
            // before the new settings replace the old ones.
            recycle();
            callbacks.onLoadComplete = builderCallbacks.onLoadComplete;
            callbacks.onPageError = builderCallbacks.onPageError;
            callbacks.onPageChange = builderCallbacks.onPageChange;
            callbacks.onDraw = builderCallbacks.onDraw;
            callbacks.onTap = builderCallbacks.onTap;
            callbacks.onLongPress = builderCallbacks.onLongPress;
            callbacks.onPageWidgetSelected = builderCallbacks.onPageWidgetSelected;
            callbacks.onStylusClicked = builderCallbacks.onStylusClicked;
            PDFView.this.enableSwipe = enableSwipe;
            // The view stores the opposite flag: horizontal swiping means swipeVertical is false.
            PDFView.this.swipeVertical = !swipeHorizontal;
            PDFView.this.enableAntialiasing = antialiasing;
            PDFView.this.nightMode = nightMode;
            PDFView.this.pageSnap = pageSnap;
            // dp to px, e.g. spacing 8 at density 2.75 gives 22 px.
            PDFView.this.spacingPx = Math.round(spacing * getResources().getDisplayMetrics().density);
            PDFView.this.defaultPage = defaultPage;
            PDFView.this.pageFitPolicy = fitPolicy;
            PDFView.this.load(source, password);
        }
    }

    /**
     * Shared by every load; each load overwrites all listeners except the page scroll one.
     */
    protected final Callbacks callbacks = new Callbacks();

    /**
     * 当前文档的页面排列；未打开时为 null。pageLayout 与 pdfFile 指向同一对象
     */
    PageLayout pageLayout;
    protected PageLayout pdfFile;

    /**
     * One SDK instance opens and closes every document of this view.
     */
    private final PDFRenderSDK renderSDK = new PDFRenderSDK();
    /**
     * Holds the rendered page bitmaps that onDraw paints; loadPages and onBitmapRendered fill it.
     */
    private final PagePartCache cacheManager = new PagePartCache();
    private final PageScroller animationManager;
    private final DragPinchManager dragPinchManager;
    /**
     * Created per opened document in documentOpened and torn down in recycle; loadPages does
     * nothing while the handler is null.
     */
    private HandlerThread renderingThread;
    private RenderHandler renderingHandler;
    /**
     * The most recent loader; a loader whose thread is no longer this one drops its result.
     */
    private Thread loadingThread;

    private final Paint paint = new Paint();
    /**
     * Outline paint for the selected widget, a 2 px stroke.
     */
    private final Paint widgetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Document offsets in view pixels; moveTo keeps them within the scrollable range, or at a
     * positive centring margin on a cross axis narrower than the view.
     */
    private float currentXOffset;
    private float currentYOffset;
    private float zoom = 1f;
    /**
     * Index of the page at the view centre, set by showPage.
     */
    private int currentPage;
    private int defaultPage;
    private boolean swipeVertical = true;
    private boolean enableSwipe = true;
    private boolean enableAntialiasing = true;
    private boolean nightMode;
    private boolean pageSnap;
    private int spacingPx;
    private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
    /**
     * Starts true so that touches and drawing are ignored until the first load; recycle and
     * loadError set it again.
     */
    private boolean recycled = true;
    private boolean scaleEnabled = true;
    private boolean stylusInitialized;
    /**
     * Grows on every loadPages pass and tags that pass's render requests and reused parts.
     */
    private int cacheOrder;
    private PageWidget selectedPageWidget;
    /**
     * Shared empty list returned by getPageWidgets in this class.
     */
    private final List<PageWidget> noWidgets = new ArrayList<>();

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationManager = new PageScroller(this);
        dragPinchManager = new DragPinchManager(context);
        // All touches go through the drag/pinch manager.
        setOnTouchListener(dragPinchManager);
        // ViewGroups skip onDraw by default; clearing this flag lets the pages be painted.
        setWillNotDraw(false);
        widgetPaint.setStyle(Paint.Style.STROKE);
        widgetPaint.setStrokeWidth(2f);
        widgetPaint.setColor(0xFF1E88E5);
    }

    /**
     * Returns a builder; nothing is opened until its load() is called.
     */
    public PDFViewBuilder fromFile(File file) {
        return new PDFViewBuilder(new FileDocumentSource(file));
    }

    public PDFViewBuilder fromBytes(byte[] bytes) {
        return new PDFViewBuilder(new ByteArrayDocumentSource(bytes));
    }

    /**
     * 在后台线程打开文档，视图有尺寸后排列页面并通知装载完成
     */
    private void load(final DocumentSource source, final String password) {
        // Cleared before the loader starts so that its later result is accepted; recycle sets it
        // again to make that result be discarded.
        recycled = false;
        final Context context = getContext();
        loadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                DocumentHandle document = null;
                Throwable error = null;
                // Throwable is caught so that native or runtime failures also reach the error
                // listener instead of ending the thread.
                try {
                    document = source.createDocument(context, renderSDK, password);
                } catch (Throwable t) {
                    error = t;
                }
                final DocumentHandle result = document;
                final Throwable failure = error;
                // The result is handed to the UI thread, where all of the view's state is read and
                // written.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A reload or recycle happened meanwhile, so the document opened here is
                        // closed instead of kept.
                        if (recycled || loadingThread != self) {
                            if (result != null) {
                                renderSDK.closeDocument(result);
                            }
                            return;
                        }
                        // A null document without an exception is also reported as an error, with
                        // a null cause.
                        if (result == null) {
                            loadError(failure);
                        } else {
                            documentOpened(result);
                        }
                    }
                });
            }
        }, "PDFView-load");
        loadingThread.start();
    }

    private DocumentHandle pendingDocument;

    private void documentOpened(DocumentHandle document) {
        // PageLayout needs the view size, so before the first layout the document waits in
        // pendingDocument and onSizeChanged retries.
        if (getWidth() == 0 || getHeight() == 0) {
            pendingDocument = document;
            return;
        }
        pendingDocument = null;
        try {
            PageLayout layout = new PageLayout(renderSDK, document, pageFitPolicy,
                    new Size(getWidth(), getHeight()), null, swipeVertical, spacingPx, false, false);
            pageLayout = layout;
            pdfFile = layout;
        } catch (Throwable t) {
            renderSDK.closeDocument(document);
            loadError(t);
            return;
        }
        // A new render thread per document; recycle quits it.
        renderingThread = new HandlerThread("PDFView-render");
        renderingThread.start();
        renderingHandler = new RenderHandler(renderingThread.getLooper(), this);
        renderingHandler.start();
        int pageCount = pageLayout.getPageCount();
        // Listeners learn the page count before jumpTo sends the first page-change report.
        if (callbacks.onLoadComplete != null) {
            callbacks.onLoadComplete.loadComplete(pageCount);
        }
        // jumpTo passes the page through pageLayout.clampPageIndex before using it.
        jumpTo(defaultPage, false);
    }

    private void loadError(Throwable t) {
        // Marks the view recycled so that touch and draw ignore the failed load; page -1 marks a
        // document-level failure.
        recycled = true;
        if (callbacks.onPageError != null) {
            callbacks.onPageError.onPageError(-1, t);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        // The deferred open is posted, not run inline, so it happens after the current layout
        // pass; the identity check skips it when recycle or another open replaced the pending
        // document.
        if (pendingDocument != null) {
            final DocumentHandle document = pendingDocument;
            post(new Runnable() {
                @Override
                public void run() {
                    if (pendingDocument == document) {
                        documentOpened(document);
                    }
                }
            });
            return;
        }
        if (pageLayout != null && !recycled) {
            // The relative scroll position survives a resize, e.g. a view halfway down before
            // rotation is halfway down after updateLayout.
            float relative = getPositionOffset();
            pageLayout.updateLayout(new Size(w, h));
            setPositionOffset(relative);
        }
    }

    // ---- position and layout ----

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        // 0 before a document is open.
        return pageLayout == null ? 0 : pageLayout.getPageCount();
    }

    public float getZoom() {
        return zoom;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public int getSpacingPx() {
        return spacingPx;
    }

    public boolean isPageSnap() {
        return pageSnap;
    }

    public void setPageSnap(boolean pageSnap) {
        this.pageSnap = pageSnap;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public PageLayout getPdfFile() {
        return pageLayout;
    }

    public DragPinchManager getDragPinchManager() {
        return dragPinchManager;
    }

    public ScrollHandle getScrollHandle() {
        // No scroll handle in this class, so callers must accept null.
        return null;
    }

    public List<DocumentHandle.Bookmark2> getTableOfContents() {
        // A new empty list before a document is open.
        return pageLayout == null ? new ArrayList<DocumentHandle.Bookmark2>() : pageLayout.getBookmarks();
    }

    /**
     * 在滚动方向上的相对位置，0 为开头，1 为结尾
     */
    public float getPositionOffset() {
        if (pageLayout == null) {
            return 0;
        }
        // The scrollable length is the total length minus the viewport; e.g. total 10000, height
        // 2000 and currentYOffset -4000 give 4000 / 8000 = 0.5.
        float scrollable = pageLayout.getTotalLength(zoom) - (swipeVertical ? getHeight() : getWidth());
        // A document that fits entirely reports 0.
        if (scrollable <= 0) {
            return 0;
        }
        float offset = swipeVertical ? -currentYOffset : -currentXOffset;
        return Math.max(0, Math.min(1, offset / scrollable));
    }

    public void setPositionOffset(float progress) {
        if (pageLayout == null) {
            return;
        }
        float scrollable = pageLayout.getTotalLength(zoom) - (swipeVertical ? getHeight() : getWidth());
        // progress is not clamped here; moveTo clamps the resulting offset to the scrollable
        // range.
        float offset = -Math.max(0, scrollable) * progress;
        if (swipeVertical) {
            moveTo(currentXOffset, offset);
        } else {
            moveTo(offset, currentYOffset);
        }
        // Page index and bitmaps follow the new position at once.
        loadPageByOffset();
        loadPages();
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    public void jumpTo(int page, boolean withAnimation) {
        if (pageLayout == null) {
            return;
        }
        // The page goes through pageLayout.clampPageIndex before its offset is computed.
        page = pageLayout.clampPageIndex(page);
        // Page 0 always maps to offset 0; other pages bring their start to the top or left edge,
        // hence the negation.
        float offset = page == 0 ? 0 : -pageLayout.getPageOffset(page, zoom);
        if (swipeVertical) {
            if (withAnimation) {
                animationManager.animateYOffset(currentYOffset, offset);
            } else {
                moveTo(currentXOffset, offset);
            }
        } else {
            if (withAnimation) {
                animationManager.animateXOffset(currentXOffset, offset);
            } else {
                moveTo(offset, currentYOffset);
            }
        }
        // showPage and loadPages run at once, even for an animated jump.
        showPage(page);
        loadPages();
    }

    private void showPage(int page) {
        if (recycled || pageLayout == null) {
            return;
        }
        page = pageLayout.clampPageIndex(page);
        boolean changed = page != currentPage;
        currentPage = page;
        // Page 0 always reports, even when unchanged, so the first jump after load (currentPage
        // already 0 from recycle) still notifies the listener.
        if (callbacks.onPageChange != null && (changed || page == 0)) {
            callbacks.onPageChange.onPageChanged(currentPage, getPageCount());
        }
        // The scroll listener is told on every call, whether the page changed or not.
        callbacks.callOnPageScroll(currentPage, getPositionOffset());
    }

    /**
     * 移动文档到给定偏移，限制在可滚动范围内
     */
    public void moveTo(float offsetX, float offsetY) {
        // Without a layout the offsets are stored unclamped.
        if (pageLayout == null) {
            currentXOffset = offsetX;
            currentYOffset = offsetY;
            invalidate();
            return;
        }
        if (swipeVertical) {
            float scaledWidth = pageLayout.getDocumentWidth() * zoom;
            // A cross axis narrower than the view is centred, e.g. a view 1080 wide and a document
            // 900 wide at zoom 1 give offsetX 90; wider content is clamped to [view - width, 0],
            // e.g. [-1080, 0] for 2160.
            if (scaledWidth < getWidth()) {
                offsetX = getWidth() / 2f - scaledWidth / 2;
            } else {
                offsetX = Math.max(getWidth() - scaledWidth, Math.min(0, offsetX));
            }
            float total = pageLayout.getTotalLength(zoom);
            // Along the paging axis, a document shorter than the view sticks to the start instead
            // of being centred.
            if (total < getHeight()) {
                offsetY = 0;
            } else {
                offsetY = Math.max(getHeight() - total, Math.min(0, offsetY));
            }
        } else {
            float scaledHeight = pageLayout.getDocumentHeight() * zoom;
            if (scaledHeight < getHeight()) {
                offsetY = getHeight() / 2f - scaledHeight / 2;
            } else {
                offsetY = Math.max(getHeight() - scaledHeight, Math.min(0, offsetY));
            }
            float total = pageLayout.getTotalLength(zoom);
            if (total < getWidth()) {
                offsetX = 0;
            } else {
                offsetX = Math.max(getWidth() - total, Math.min(0, offsetX));
            }
        }
        currentXOffset = offsetX;
        currentYOffset = offsetY;
        // The scroll listener hears of every move, with the current page as it was.
        callbacks.callOnPageScroll(currentPage, getPositionOffset());
        invalidate();
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    /**
     * 按当前偏移找出视图中间的页面作为当前页
     */
    public void loadPageByOffset() {
        if (pageLayout == null || getPageCount() == 0) {
            return;
        }
        float offset = swipeVertical ? currentYOffset : currentXOffset;
        float screenCenter = (swipeVertical ? getHeight() : getWidth()) / 2f;
        // -(offset - screenCenter) is the document position at the view centre, e.g. offset -3000
        // with height 2000 gives 4000.
        int page = pageLayout.findPageAt(-(offset - screenCenter), zoom);
        // Negative results from findPageAt are ignored.
        if (page >= 0 && page != currentPage) {
            showPage(page);
        }
    }

    private float snapOffsetForPage(int page) {
        // A positive distance like getPageOffset, with page 0 fixed at 0; callers negate it.
        return page == 0 ? 0 : pageLayout.getPageOffset(page, zoom);
    }

    /**
     * 单页模式下把当前页对齐到视图开头
     */
    public void performPageSnap() {
        if (!pageSnap || pageLayout == null || getPageCount() == 0) {
            return;
        }
        // The current page is refreshed first, so the snap targets the page under the view centre.
        loadPageByOffset();
        float target = -snapOffsetForPage(currentPage);
        float current = swipeVertical ? currentYOffset : currentXOffset;
        // A gap of one pixel or less starts no animation.
        if (Math.abs(target - current) > 1) {
            animationManager.animateToOffset(target);
        }
    }

    public void zoomTo(float zoom) {
        // Only stores the value: no clamping, moving or redraw; zoomCenteredTo moves afterwards.
        this.zoom = zoom;
    }

    public void zoomCenteredTo(float zoom, PointF pivot) {
        float dzoom = zoom / this.zoom;
        zoomTo(zoom);
        // New offset = offset * dzoom + pivot * (1 - dzoom), which keeps the document point under
        // the pivot fixed; e.g. offset 0, pivot 500 and zoom 1 to 2 give -500, and that point sits
        // at 500 * 2 - 500 = 500 again.
        float baseX = currentXOffset * dzoom;
        float baseY = currentYOffset * dzoom;
        baseX += (pivot.x - pivot.x * dzoom);
        baseY += (pivot.y - pivot.y * dzoom);
        // moveTo clamps afterwards, so near the edges the point under the pivot can shift.
        moveTo(baseX, baseY);
    }

    public void zoomCenteredRelativeTo(float dzoom, PointF pivot) {
        zoomCenteredTo(zoom * dzoom, pivot);
    }

    public void resetZoomWithAnimation() {
        // Zooms around the view centre back to MIN_ZOOM.
        animationManager.animateZoom(getWidth() / 2f, getHeight() / 2f, zoom, MIN_ZOOM);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The scroller advances flings and animations on each frame; this is skipped in the layout
        // editor's preview.
        if (!isInEditMode()) {
            animationManager.computeScroll();
        }
    }

    // ---- rendering ----

    /**
     * 为可见页面请求当前缩放下的整页位图；已有大小相近的位图时沿用，旧位图在新位图到达前继续显示
     */
    public void loadPages() {
        if (pageLayout == null || renderingHandler == null || getWidth() == 0) {
            return;
        }
        // Current bitmaps are moved aside so they can be reused, or keep being drawn until
        // replacements arrive.
        cacheManager.moveActiveToSpare();
        cacheOrder++;
        // Whole-page bounds: each page is rendered as one bitmap, not in tiles.
        RectF whole = new RectF(0, 0, 1, 1);
        for (int page : visiblePages()) {
            SizeF size = pageLayout.getScaledPageSize(page, zoom);
            // Caps the longer side at MAX_PART_SIZE; e.g. a 1080x1527 page keeps scale 1 at zoom
            // 1, while at zoom 3 (3240x4581) the scale 2048/4581, about 0.447, gives about
            // 1448x2048.
            float scale = Math.min(1f, MAX_PART_SIZE / Math.max(size.getWidth(), size.getHeight()));
            float width = size.getWidth() * scale;
            float height = size.getHeight() * scale;
            boolean fresh = false;
            // A cached bitmap counts as fresh when its width is within 10% of the target, e.g.
            // target 1448 accepts 1400 (off by 48, at most 144.8) but not 1080.
            for (PageBitmap part : cacheManager.getAllParts()) {
                if (part.getPage() == page && part.getRenderedBitmap() != null
                        && Math.abs(part.getRenderedBitmap().getWidth() - width) <= width * 0.1f) {
                    fresh = true;
                }
            }
            // A render is requested when nothing fresh exists or when the cache's reuse reports
            // false for this pass.
            if (!fresh || !cacheManager.reuse(page, whole, cacheOrder)) {
                renderingHandler.requestRender(page, width, height, new RectF(whole), false, cacheOrder,
                        true, true);
            }
        }
        invalidate();
    }

    private List<Integer> visiblePages() {
        List<Integer> pages = new ArrayList<>();
        // The visible window along the paging axis, in document pixels.
        float start = swipeVertical ? -currentYOffset : -currentXOffset;
        float end = start + (swipeVertical ? getHeight() : getWidth());
        // Scans every page on each call, including each onDraw; pages that only touch an edge
        // count as visible.
        for (int i = 0; i < getPageCount(); i++) {
            float pageStart = pageLayout.getPageOffset(i, zoom);
            float pageEnd = pageStart + pageLayout.getPageLength(i, zoom);
            if (pageEnd >= start && pageStart <= end) {
                pages.add(i);
            }
        }
        return pages;
    }

    public void onBitmapRendered(PageBitmap part) {
        // Results that arrive after recycle are freed at once instead of being cached.
        if (recycled) {
            part.getRenderedBitmap().recycle();
            return;
        }
        // Thumbnail parts are added with addRecent and all others with addActive.
        if (part.isThumbnail()) {
            cacheManager.addRecent(part);
        } else {
            cacheManager.addActive(part);
        }
        invalidate();
    }

    public void onPageError(PageRenderingException ex) {
        if (callbacks.onPageError != null) {
            // Reports the failing page index and the underlying cause of the rendering exception.
            callbacks.onPageError.onPageError(ex.getPage(), ex.getCause());
        }
    }

    /**
     * 页面在文档坐标中的区域
     */
    private RectF pageRect(int page) {
        SizeF size = pageLayout.getScaledPageSize(page, zoom);
        // The main-axis position comes from the page offset and the cross-axis position from the
        // centring offset; they are then assigned to x and y by orientation.
        float main = pageLayout.getPageOffset(page, zoom);
        float cross = pageLayout.getPageCenterOffset(page, zoom);
        float left = swipeVertical ? cross : main;
        float top = swipeVertical ? main : cross;
        return new RectF(left, top, left + size.getWidth(), top + size.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a load or after recycle.
        if (recycled || pageLayout == null) {
            return;
        }
        // Bitmap filtering follows the antialiasing option.
        paint.setFilterBitmap(enableAntialiasing);
        canvas.save();
        // From here on, drawing uses document coordinates; restore at the end undoes the
        // translation.
        canvas.translate(currentXOffset, currentYOffset);
        List<Integer> pages = visiblePages();
        for (int page : pages) {
            RectF rect = pageRect(page);
            // Page backgrounds come first, black in night mode, so pages still waiting for a
            // bitmap show their area.
            paint.setColor(nightMode ? Color.BLACK : Color.WHITE);
            canvas.drawRect(rect, paint);
        }
        for (PageBitmap part : cacheManager.getAllParts()) {
            // Skips recycled bitmaps and parts whose page lies beyond the current page count.
            if (part.getRenderedBitmap() == null || part.getRenderedBitmap().isRecycled()
                    || part.getPage() >= getPageCount()) {
                continue;
            }
            RectF rect = pageRect(part.getPage());
            RectF bounds = part.getPageRelativeBounds();
            // Bounds are fractions of the page, e.g. (0,0,1,1) fills the page rect and
            // (0.5,0,1,0.5) its top-right quarter.
            RectF dst = new RectF(rect.left + bounds.left * rect.width(), rect.top + bounds.top * rect.height(),
                    rect.left + bounds.right * rect.width(), rect.top + bounds.bottom * rect.height());
            canvas.drawBitmap(part.getRenderedBitmap(),
                    new Rect(0, 0, part.getRenderedBitmap().getWidth(), part.getRenderedBitmap().getHeight()), dst, paint);
        }
        // Widgets and the draw listener are painted last, over the bitmaps.
        for (int page : pages) {
            onDrawPage(canvas, page);
        }
        canvas.restore();
    }

    /**
     * 画页面上的对象并调用绘制监听；画布位于文档坐标
     */
    protected void onDrawPage(Canvas canvas, int pageIndex) {
        RectF rect = pageRect(pageIndex);
        for (PageWidget widget : getPageWidgets()) {
            if (widget.getPageIndex() != pageIndex || widget.getBounds() == null) {
                continue;
            }
            RectF dst = toDocumentRect(pageIndex, widget.getBounds());
            // Only raw-image widgets with a live bitmap are painted, while the selected widget
            // gets an outline whatever its type.
            if (widget.getWidgetType() == PageWidget.WidgetType.RAW_IMAGE
                    && widget.getRawImage() != null && !widget.getRawImage().isRecycled()) {
                canvas.drawBitmap(widget.getRawImage(), null, dst, paint);
            }
            if (widget == getSelectedPageWidget()) {
                canvas.drawRect(dst, widgetPaint);
            }
        }
        if (callbacks.onDraw != null) {
            // The canvas is moved to the page's top-left for the listener and moved back, so
            // listener coordinates are page-relative and width and height are the scaled page
            // size.
            canvas.translate(rect.left, rect.top);
            callbacks.onDraw.onLayerDrawn(canvas, rect.width(), rect.height(), pageIndex);
            canvas.translate(-rect.left, -rect.top);
        }
    }

    /**
     * 页面坐标的区域映射到文档坐标
     */
    private RectF toDocumentRect(int pageIndex, RectF pdfRect) {
        RectF rect = pageRect(pageIndex);
        // The page rect is truncated to ints before mapping.
        return pageLayout.getPageSliceRect(pageIndex, (int) rect.left, (int) rect.top,
                (int) rect.width(), (int) rect.height(), pdfRect);
    }

    private PageWidget findWidgetAt(float x, float y) {
        if (pageLayout == null) {
            return null;
        }
        // View coordinates become document coordinates by removing the scroll offset.
        float dx = x - currentXOffset;
        float dy = y - currentYOffset;
        List<PageWidget> widgets = getPageWidgets();
        // Searched from the end, so on overlap the widget painted last by onDrawPage wins.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            PageWidget widget = widgets.get(i);
            // Widgets on pages beyond the current page count are skipped.
            if (widget.getBounds() != null && widget.getPageIndex() < getPageCount()
                    && toDocumentRect(widget.getPageIndex(), widget.getBounds()).contains(dx, dy)) {
                return widget;
            }
        }
        return null;
    }

    // ---- hooks of the reader ----

    public List<PageWidget> getPageWidgets() {
        // Empty in this class, so widget drawing and hit tests find nothing.
        return noWidgets;
    }

    public PageWidget getSelectedPageWidget() {
        return selectedPageWidget;
    }

    public void setSelectedPageWidget(PageWidget selectedPageWidget) {
        this.selectedPageWidget = selectedPageWidget;
    }

    /**
     * 取消选中的对象
     */
    public void clearSelection() {
        setSelectedPageWidget(null);
        // The redraw removes the selection outline.
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public boolean isScaleAllowed() {
        return scaleEnabled;
    }

    public void setStylusViewTool(int tool) {
    }

    public void setTextSelectionEnabled(boolean enabled) {
    }

    public boolean isTextSelectionEnabled() {
        return false;
    }

    public boolean isDrawingMode() {
        return false;
    }

    public boolean onTextSelectionTouch(MotionEvent event) {
        return false;
    }

    public boolean isStylusInitialized() {
        return stylusInitialized;
    }

    /**
     * 按设置准备手写
     */
    public void initStylus(PDFSettings settings) {
        // The flag is set before the settings are applied.
        stylusInitialized = true;
        applySettings(settings);
    }

    public void applySettings(PDFSettings settings) {
    }

    // ---- life cycle ----

    /**
     * 关闭文档并释放位图，视图可再次装载
     */
    public void recycle() {
        // The flag comes first, so work still in flight, such as a posted load result or a
        // rendered bitmap, sees it and is discarded.
        recycled = true;
        animationManager.stopFling();
        if (renderingHandler != null) {
            // The render handler is stopped and its queued messages removed before its thread
            // quits.
            renderingHandler.stop();
            renderingHandler.removeMessages(1);
        }
        if (renderingThread != null) {
            // quitSafely lets messages that are already due run, then ends the looper.
            renderingThread.quitSafely();
            renderingThread = null;
        }
        renderingHandler = null;
        // All cached bitmaps are released.
        cacheManager.recycleAll();
        if (pageLayout != null) {
            pageLayout.close();
        }
        pageLayout = null;
        pdfFile = null;
        // A document that was opened but still waits for a view size is closed here.
        if (pendingDocument != null) {
            renderSDK.closeDocument(pendingDocument);
        }
        pendingDocument = null;
        // Position, zoom, page and selection return to their start values; listeners and builder
        // settings stay until the next load overwrites them.
        currentXOffset = 0;
        currentYOffset = 0;
        zoom = 1f;
        currentPage = 0;
        selectedPageWidget = null;
    }

    public void reset() {
        recycle();
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window releases the document, threads and bitmaps; a new load is needed to
        // show anything again.
        recycle();
        super.onDetachedFromWindow();
    }
}
