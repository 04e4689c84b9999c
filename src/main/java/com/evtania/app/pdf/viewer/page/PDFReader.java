/*
 * Extends the base PDF view with three kinds of interaction that share one touch stream and one
 * canvas: movable layered entities, text selection with markup, and a freehand stylus overlay.
 * Touches reach dragPinchTouchListener through the drag-pinch manager, which feeds the scale, move
 * and gesture detectors only while an entity is selected, while text touches arrive through
 * onTextSelectionTouch. Page text is extracted on a background TextExtractTask, posted to the main
 * thread and cached in textPages; TextSelectTask then turns a down point and a move point into
 * selected lines held in inlineTexts and drawn as rounded outlines. Drawing mode adds a
 * StylusLayer child whose bitmap is cut into per-page RAW_IMAGE widgets when the mode is switched
 * off, with switchingMode and widgetsPending keeping those asynchronous steps from overlapping.
 */
package com.evtania.app.pdf.viewer.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.evtania.app.R;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.params.PDFDrawType;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.RhPDFUIContextApi;
import com.evtania.app.pdf.viewer.ViewerState;
import com.evtania.app.pdf.viewer.page.ink.BaseInkTool;
import com.evtania.app.pdf.viewer.page.ink.BrushInkTool;
import com.evtania.app.pdf.viewer.page.ink.InkTool;
import com.evtania.app.pdf.viewer.page.listener.OnPageScrollListener;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.multitouch.MoveGestureDetector;
import com.evtania.app.pdf.viewer.page.text.OnInlineTextCreated;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.PdfInlineTextResult;
import com.evtania.app.pdf.viewer.page.text.PdfTextDialog;
import com.evtania.app.pdf.viewer.page.text.PdfTextDialogResult;
import com.evtania.app.pdf.viewer.page.text.PdfTextPage;
import com.evtania.app.pdf.viewer.page.text.TextExtractCallback;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.evtania.app.pdf.viewer.page.util.PdfTouchUtils;
import com.evtania.app.pdf.viewer.page.widget.entity.LayeredEntity;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.callback.ValueCallback;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.RectUtils;
import com.evtania.app.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements OnPageScrollListener so text is loaded for each page scrolled into view, and
 * TextExtractCallback so TextExtractTask can hand extracted pages back to this view.
 */
public class PDFReader extends PDFView implements OnPageScrollListener, TextExtractCallback {

    private PageWidget selectedPageWidget;
    /**
     * Holds widgets added by addPageWidget and by the stylus layer when drawing mode ends.
     * getPageWidgets returns this list itself, so callers that change it change the view's state.
     */
    private List<PageWidget> pageWidgets = new ArrayList<>();
    /**
     * Weak so the view does not keep the reader API alive; every use fetches it and skips the work
     * when it is already gone.
     */
    private WeakReference<RhPDFReaderApi> readerApiRef;
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private MoveGestureDetector moveDetector;
    private boolean scaleEnabled = true;
    private PopupWindow markupPopup;
    /**
     * At most one selection task runs at a time; startTextSelection drops move events while the
     * previous task has not reached FINISHED.
     */
    private TextSelectTask textSelectTask;
    /**
     * Lines of the current text selection. It is cleared on each text touch-down and replaced as a
     * whole by the list a TextSelectTask produces.
     */
    private List<PdfInlineText> inlineTexts = new ArrayList<>();
    private Paint highlightPaint;
    private Paint outlinePaint;
    /**
     * Set on touch-down and read by TextSelectTask from its background thread; handleTouchEnd sets
     * it back to null.
     */
    private PdfTextDialogResult textDialogHit;
    private PdfInlineTextResult textLineHit;
    /**
     * Touch-down time in milliseconds, compared in TextSelectTask.onPostExecute so results
     * arriving too soon after the down event are dropped.
     */
    private long touchStartTime;
    /**
     * Touch-down point already converted to PDF coordinates; it is the first of the two points
     * each TextSelectTask receives.
     */
    private PointF touchPoint;
    private MotionViewCallback motionViewCallback;
    private LayeredEntity selectedEntity;
    private boolean drawingMode = false;
    /**
     * Snap state saved on entering text selection or drawing mode and restored on leaving it; both
     * modes use this one field.
     */
    private boolean previousSnapState = false;
    private boolean textSelectionEnabled = false;
    /**
     * Guards setDrawingMode while a switch is still finishing asynchronously; calls arriving in
     * that window are ignored, whether they turn the mode on or off.
     */
    private boolean switchingMode = false;
    /**
     * stylusOnly and penTouchOnly together decide in StylusLayer.onTouchEvent which pointers may
     * draw; applySettings sets both.
     */
    private boolean stylusOnly = true;
    private boolean penTouchOnly = true;
    /**
     * When true, each eraser stroke makes the stylus layer recount its widgets in the background.
     */
    private boolean shrinkOnErase = false;
    private StylusLayer stylusLayer;
    /**
     * True while the stylus layer is still slicing its bitmap into widgets; checkRawImage keeps
     * polling until it turns false.
     */
    private boolean widgetsPending = false;

    /**
     * Extracted text per page index, written only on the main thread via onTextPageLoaded.
     */
    private final SparseArray<PdfTextPage> textPages = new SparseArray<>();
    /**
     * Entities in back-to-front order: the last one is drawn on top and is the first one
     * findEntityAt hits.
     */
    private final List<LayeredEntity> entities = new ArrayList<>();

    /**
     * With no entities the listener returns false and leaves scrolling and zooming to the base
     * view. With entities but none selected, each event is treated as a tap that may select one,
     * and false is returned so the page still moves. Only with a selection are events fed to the
     * detectors and consumed.
     */
    private final View.OnTouchListener dragPinchTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!entities.isEmpty()) {
                if (selectedEntity == null) {
                    onSingleTap(event);
                    return false;
                }
                if (scaleDetector != null) {
                    scaleDetector.onTouchEvent(event);
                    moveDetector.onTouchEvent(event);
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * The outline paint is a filled, rounded shape whose ARGB value has a partial alpha byte, so
     * selected text stays visible under the outlines drawn by drawTextLines.
     */
    public PDFReader(Context context, AttributeSet attributes, RhPDFReaderApi api) {
        super(context, attributes);
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStrokeWidth(1f);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setColor(0x802572AC);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        // Registering here is what makes onPageScrolled load page text as the user scrolls.
        callbacks.setOnPageScroll(this);
        // The background color resource follows the API's night-mode flag, read once at
        // construction.
        setBackgroundResource(api.isNightModeEnabled() ? R.color.mosdk_pdf_viewer_night_mode_bg : R.color.mosdk_pdf_viewer_bg);
        readerApiRef = new WeakReference<>(api);
        // Needs the base view already built, because it registers dragPinchTouchListener with the
        // drag-pinch manager.
        initGestures(context);
    }

    private void hidePopup() {
        if (markupPopup != null) {
            markupPopup.dismiss();
        }
    }

    /**
     * Joins each selected line's toString with a newline after every line, including the last;
     * null when nothing is selected, so the copy button then only hides the popup.
     */
    private String getSelectedText() {
        if (inlineTexts == null || inlineTexts.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (PdfInlineText text : inlineTexts) {
            builder.append(text).append("\n");
        }
        return builder.toString();
    }

    /**
     * Uses the document title from the API's params when both the API and the params are
     * available; otherwise falls back to a generic label.
     */
    private String getClipLabel() {
        RhPDFReaderApi api = readerApiRef.get();
        if (api != null) {
            Params params = api.getParams();
            if (params != null) {
                return "从\"" + params.getDocumentTitle() + "\"文档中黏贴文字";
            }
        }
        return "黏贴来自PDF页面的文本";
    }

    /**
     * Builds a new popup on every call with copy, highlight, squiggly and strike-out actions; each
     * action ends by dismissing it. It returns early if the inflater service is missing.
     */
    private void showMarkupPopup() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        View contentView = View.inflate(getContext(), R.layout.mosdk_pdf_text_markup_popup, null);

        // Copies the joined selection to the clipboard under the label from getClipLabel and shows
        // a confirmation toast through the API when it is still reachable.
        contentView.findViewById(R.id.mosdk_text_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                String text = getSelectedText();
                if (ctx != null && text != null) {
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(getClipLabel(), text);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clipData);
                    }
                    RhPDFUIContextApi api = readerApiRef.get();
                    if (api != null) {
                        api.toast("文本已复制到剪切板");
                    }
                }
                hidePopup();
            }
        });
        contentView.findViewById(R.id.mosdk_text_highlight).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markupSelectedText(TextMarkupType.HIGHLIGHT);
                hidePopup();
            }
        });
        contentView.findViewById(R.id.mosdk_text_squiggly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markupSelectedText(TextMarkupType.SQUIGGLY);
                hidePopup();
            }
        });
        contentView.findViewById(R.id.mosdk_text_strikeout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markupSelectedText(TextMarkupType.STRIKEOUT);
                hidePopup();
            }
        });

        // Created focusable, and any touch on the content view dismisses it, so one tap outside
        // the buttons closes the popup.
        markupPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                markupPopup.dismiss();
                return true;
            }
        });

        markupPopup.showAtLocation(PDFReader.this, Gravity.CENTER, 0, 0);  // 设置layout在PopupWindow中显示的位置
        markupPopup.setOutsideTouchable(true);
        // Runs after showAtLocation so the popup's root view is attached to its window and carries
        // the window layout params cast here; the changed params dim what lies behind the popup
        // with dimAmount 0.3 and are applied through WindowManager.
        View container = markupPopup.getContentView().getRootView();
        if (container != null) {
            Context context = getContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
            p.flags = 2;
            p.dimAmount = 0.3f;
            if (wm != null) {
                wm.updateViewLayout(container, p);
            }
        }
    }

    private void refresh() {
        invalidate();
    }

    /**
     * Linear scan for any RAW_IMAGE widget; checkRawImage calls it once no widget collection is
     * pending.
     */
    public boolean hasRawImageWidget() {
        if (!pageWidgets.isEmpty()) {
            for (PageWidget pageWidget : pageWidgets) {
                if (pageWidget.getWidgetType() == PageWidget.WidgetType.RAW_IMAGE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * selectedEntity is left as it is; dispatchDraw only draws a selection while entities is
     * non-empty.
     */
    public void clearEntities() {
        entities.clear();
        invalidate();
    }

    /**
     * Runs after the children, including any StylusLayer, have drawn, so the selected entity is
     * redrawn on top of everything with the low-alpha highlightPaint.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedEntity != null && !entities.isEmpty()) {
            selectedEntity.draw(canvas, highlightPaint);
        }
    }

    public List<LayeredEntity> getEntities() {
        return entities;
    }

    /**
     * Picks the selected entity, or the first entity when none is selected, and builds its view
     * rect from position plus size. For example position (100, 200) and size (50, 40) give (100,
     * 200, 150, 240), which is then converted to PDF coordinates. The page index is always the
     * current page; null when there are no entities.
     */
    public NoteAnnotation getNoteAnnotation() {
        LayeredEntity target = selectedEntity;
        if (target == null && !entities.isEmpty()) {
            target = entities.get(0);
        }
        if (target != null) {
            int page = getCurrentPage();
            PointF top = target.getPosition();
            PointF bottom = target.getSize();
            RectF rect = new RectF(top.x, top.y, bottom.x + top.x, bottom.y + top.y);
            RectF bounds = PdfTouchUtils.toPdfRectFromView(rect, this);
            return new NoteAnnotation(page, target, bounds);
        }
        return null;
    }

    @Override
    public List<PageWidget> getPageWidgets() {
        return pageWidgets;
    }

    /**
     * Returns a new list holding only the RAW_IMAGE widgets, added as RawSignature values.
     */
    public List<RawSignature> getRawPageWidget() {
        List<RawSignature> rawWidgets = new ArrayList<>();
        if (!pageWidgets.isEmpty()) {
            int count = pageWidgets.size();
            for (int i = 0; i < count; i++) {
                PageWidget widget = pageWidgets.get(i);
                if (widget.getWidgetType() == PageWidget.WidgetType.RAW_IMAGE) {
                    rawWidgets.add(widget);
                }
            }
        }
        return rawWidgets;
    }

    public LayeredEntity getSelectedEntity() {
        return selectedEntity;
    }

    @Override
    public PageWidget getSelectedPageWidget() {
        return selectedPageWidget;
    }

    /**
     * Clears the selection without notifying motionViewCallback, then draws only the entities, not
     * the page content, onto a white bitmap the size of the view.
     */
    public Bitmap getThumbnailImage() {
        selectEntity(null, false);
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        this.drawEntities(new Canvas(bmp));
        return bmp;
    }

    /**
     * Entities are drawn after the page content that super.onDraw renders, so they appear above
     * the pages.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawEntities(canvas);
    }

    /**
     * Starts a text extraction only for pages not yet in textPages; a page counts as loaded only
     * after its task has posted the result.
     */
    @Override
    public void onPageScrolled(int page, float positionOffset) {
        if (!hasTextPage(page)) {
            loadTextPage(page);
        }
    }


    @Override
    public void onTextPageLoadFailed(Exception ex) {
        RhLogger.e("加载页面文字失败", ex);
    }

    /**
     * TextExtractTask calls this from its background thread, and SparseArray is not synchronized,
     * so the write is posted to the main looper.
     */
    @Override
    public void onTextPageLoaded(final PdfTextPage textPage) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                addTextPage(textPage);
            }
        });
    }

    public void setMotionViewCallback(MotionViewCallback motionViewCallback) {
        this.motionViewCallback = motionViewCallback;
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    @Override
    public void setSelectedPageWidget(PageWidget selectedPageWidget) {
        this.selectedPageWidget = selectedPageWidget;
    }

    /**
     * Tool 0 selects the soft pen, 1 the hard pen and 2 toggles the eraser; other values do
     * nothing. Posting lets a StylusLayer creation already posted by setDrawingMode run first, but
     * the pens still do nothing until the layer's first pre-draw has created its paints.
     */
    @Override
    public void setStylusViewTool(final int tool) {
        post(new Runnable() {
            @Override
            public void run() {
                if (stylusLayer != null) {
                    if (tool == 0) {
                        stylusLayer.enableSoftPen();
                    } else if (tool == 1) {
                        stylusLayer.enableHardPen();
                    } else if (tool == 2) {
                        stylusLayer.toggleEraser();
                    }
                }
            }
        });
    }

    /**
     * Text touches are always resolved against getCurrentPage, so enabling forces page snap, snaps
     * at once and loads the current page's text even when it is cached. Disabling restores the
     * snap state saved on entry.
     */
    @Override
    public void setTextSelectionEnabled(boolean enabled) {
        textSelectionEnabled = enabled;
        if (textSelectionEnabled) {
            previousSnapState = isPageSnap();
            if (!previousSnapState) {
                setPageSnap(true);
                performPageSnap();
            }
            loadTextPage(getCurrentPage());
        } else {
            setPageSnap(previousSnapState);
        }
    }

    /**
     * Collects the matches first and then removes them, so the list is not changed while it is
     * being iterated; the redraw is posted to the UI thread.
     */
    public void removeRawImageWidgets() {
        if (!pageWidgets.isEmpty()) {
            List<PageWidget> toRemove = new ArrayList<>();
            for (PageWidget widget : pageWidgets) {
                if (widget.getWidgetType() == PageWidget.WidgetType.RAW_IMAGE) {
                    toRemove.add(widget);
                }
            }
            pageWidgets.removeAll(toRemove);
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Posted so it runs on the UI thread after any pending layer creation; it does nothing if no
     * stylus layer exists then.
     */
    public void clearStylusLayer() {
        post(new Runnable() {
            @Override
            public void run() {
                if (stylusLayer != null) {
                    stylusLayer.clearStylus();
                }
            }
        });
    }

    /**
     * Only clears the selection and redraws when the entity was actually in the list.
     */
    public void deleteSelectedEntity() {
        if (selectedEntity == null) {
            return;
        }
        if (entities.remove(selectedEntity)) {
            selectedEntity = null;
            invalidate();
        }
    }

    /**
     * Gives each entity its own border paint, with the width taken from a dimension resource in
     * pixels and the color from a color resource.
     */
    private void applyStrokeStyle(final LayeredEntity entity) {
        int strokeSize = getResources().getDimensionPixelSize(R.dimen.mosdk_stroke_size);
        Paint strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeSize);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.mosdk_page_widget_stroke_color));
        entity.setBorderPaint(strokePaint);
    }

    /**
     * Turning the mode on saves and forces page snap, snaps, discards any old stylus layer and
     * posts creation of a new full-size one; switchingMode stays true until that post runs.
     * Turning it off restores snap and asks the layer to cut its drawing into page widgets in the
     * background. The callback converts each widget to page coordinates, appends it to
     * pageWidgets, and removes and frees the layer, clearing widgetsPending and switchingMode only
     * then.
     */
    public void setDrawingMode(boolean drawingMode) {
        if (switchingMode) {
            return;
        }
        switchingMode = true;
        this.drawingMode = drawingMode;
        if (this.drawingMode) {
            previousSnapState = isPageSnap();
            if (!previousSnapState) {
                setPageSnap(true);
            }


            performPageSnap();

            if (stylusLayer != null) {
                stylusLayer.releaseBitmaps();
                removeView(stylusLayer);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    stylusLayer = new StylusLayer(getContext());
                    // Both -1 values are MATCH_PARENT, so the layer's bitmap, created at its first
                    // pre-draw, covers the whole reader.
                    addView(stylusLayer, new RelativeLayout.LayoutParams(-1, -1));
                    stylusLayer.bringToFront();
                    switchingMode = false;
                }
            });
        } else {
            setPageSnap(previousSnapState);
            if (stylusLayer != null) {
                widgetsPending = true;
                // The callback runs on the main thread from the task's onPostExecute; a newer
                // requestWidgets call cancels an older task, so only the latest callback fires.
                stylusLayer.requestWidgets(new ValueCallback<List<PageWidget>>() {
                    @Override
                    public void callback(List<PageWidget> pageWidgets) {
                        if (pageWidgets != null && !pageWidgets.isEmpty()) {
                            for (PageWidget widget : pageWidgets) {
                                adjustWidgetBounds(widget);
                                PDFReader.this.pageWidgets.add(widget);
                            }
                        }
                        stylusLayer.releaseBitmaps();
                        removeView(stylusLayer);
                        stylusLayer = null;
                        widgetsPending = false;
                        switchingMode = false;
                    }
                });
            } else {
                widgetsPending = false;
                switchingMode = false;
            }
        }
    }

    /**
     * indexOfKey is negative for an absent key, so any non-negative result means the page is
     * cached.
     */
    public boolean hasTextPage(final int pageIndex) {
        return textPages.indexOfKey(pageIndex) > -1;
    }

    /**
     * Each call starts a new task on AsyncTask's default executor; the result arrives through
     * onTextPageLoaded or onTextPageLoadFailed.
     */
    public void loadTextPage(int page) {
        TextExtractTask task = new TextExtractTask(getPdfFile());
        task.setCallback(this);
        task.execute(page);
    }

    /**
     * Zooming is refused while drawing, so the view geometry stays matched to the stylus bitmap.
     */
    @Override
    public boolean isScaleAllowed() {
        return this.scaleEnabled && !this.drawingMode;
    }

    @Override
    public boolean isDrawingMode() {
        return this.drawingMode;
    }

    @Override
    public boolean isTextSelectionEnabled() {
        return this.textSelectionEnabled;
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Widget bounds from createWidget are relative to the cropped slice. Adding translateX and the
     * absolute translateY brings them back to view coordinates: bounds (10, 20, 60, 80) with tx
     * -30 and ty -50 become (-20, 70, 30, 130). Both corners are then mapped into the page; only
     * if both map are the page bounds and page slice, taken at the current zoom's scaled page
     * size, stored on the widget.
     */
    private void adjustWidgetBounds(PageWidget widget) {
        int pageIndex = widget.getPageIndex();
        float tx = widget.getTranslateX();
        float ty = Math.abs(widget.getTranslateY());
        RectF bounds = widget.getBounds();
        bounds.left += tx;
        bounds.right += tx;
        bounds.top += ty;
        bounds.bottom += ty;
        PointF lt = PdfTouchUtils.pointInPage(bounds.left, bounds.top, PDFReader.this, pageIndex);
        PointF rb = PdfTouchUtils.pointInPage(bounds.right, bounds.bottom, PDFReader.this, pageIndex);

        if (lt != null && rb != null) {
            RectF pageBounds = new RectF(lt.x, lt.y, rb.x, rb.y);
            widget.setBounds(pageBounds);
            SizeF originPageSize = pdfFile.getScaledPageSize(pageIndex, getZoom());
            widget.setPageSlice(pdfFile.getPageSliceRect(pageIndex, 0, 0, (int) originPageSize.getWidth(), (int) originPageSize.getHeight(), pageBounds));
        }
    }

    /**
     * Removes every widget whose type equals the given one, without redrawing.
     */
    public void removeWidgetsOfType(PageWidget.WidgetType type) {
        List<PageWidget> matched = new ArrayList<>();
        for (PageWidget widget : pageWidgets) {
            if (widget.getWidgetType().equals(type)) {
                matched.add(widget);
            }
        }
        pageWidgets.removeAll(matched);
    }

    /**
     * A long press inside the selected entity raises it to the top of the draw order; presses
     * elsewhere are ignored.
     */
    private void onLongPressEvent(MotionEvent event) {
        if (selectedEntity != null) {
            PointF pt = new PointF(event.getX(), event.getY());
            if (selectedEntity.containsPoint(pt)) {
                bringEntityToFront(selectedEntity);
            }
        }
    }

    /**
     * Selection outlines are drawn after the base page content for each page drawn.
     */
    @Override
    protected void onDrawPage(Canvas canvas, int pageIndex) {
        super.onDrawPage(canvas, pageIndex);
        drawTextLines(canvas, pageIndex);
    }

    public void addPageWidget(PageWidget widget) {
        if (widget != null) {
            pageWidgets.add(widget);
            invalidate();
        }
    }

    /**
     * Polls every 100 ms on a Handler bound to the calling thread's looper, so it must be called
     * from a looper thread, and the callback runs there. If slicing takes 250 ms, the third check
     * is the first to see widgetsPending false and reports hasRawImageWidget.
     */
    public void checkRawImage(final ValueCallback<Boolean> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (widgetsPending) {
                    checkRawImage(callback);
                } else {
                    callback.callback(hasRawImageWidget());
                }
            }
        };
        new Handler().postDelayed(task, 100);
    }

    /**
     * Each selected line's PDF bound is mapped to a view rect, grown by RectUtils.expand with 8
     * and drawn with corner radius 8.
     */
    private void drawTextLines(Canvas canvas, int pageIndex) {
        if (isTextSelectionEnabled() && !inlineTexts.isEmpty()) {
            for (PdfInlineText inlineText : inlineTexts) {
                RectF inlineBound = inlineText.getBound();
                if (inlineBound != null) {
                    RectF bound = PdfTouchUtils.getPageRect(inlineBound, this);
                    if (bound != null) {
                        RectUtils.expand(bound, 8f);
                        canvas.drawRoundRect(bound, 8f, 8f, outlinePaint);
                    }
                }
            }
        }
    }

    /**
     * Clearing textDialogHit means a TextSelectTask still running finds no dialog and returns an
     * empty list; the markup popup opens only when a selection exists.
     */
    private void handleTouchEnd(MotionEvent event) {
        textDialogHit = null;
        invalidate();
        PointF currentPoint = new PointF(event.getX(), event.getY());
        if (isTextSelectionEnabled() && !inlineTexts.isEmpty()) {
            showMarkupPopup();
        }
    }

    /**
     * With penTouchOnly true, StylusLayer.onTouchEvent lets any pointer draw when stylusOnly is
     * true. The STYLUS draw type sets stylusOnly false, so only touches whose first pointer is a
     * stylus then draw.
     */
    public void applySettings(PDFSettings pdfSettings) {
        this.shrinkOnErase = pdfSettings.isShrinkAnnotationBoundsOnErase();
        PDFDrawType drawType = pdfSettings.getDrawType();
        if (PDFDrawType.STYLUS.equals(drawType)) {
            //只有手写笔可用
            stylusOnly = false;
            penTouchOnly = true;
        } else {
            stylusOnly = true;
            penTouchOnly = true;
        }
    }

    /**
     * Move events arriving while a previous task is still running are dropped, so selection
     * follows the finger at the pace the tasks finish. The move point is converted to PDF
     * coordinates and sent together with the down point.
     */
    private void startTextSelection(final PdfTextPage textPage, final MotionEvent event) {
        if (textSelectTask != null && textSelectTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        PointF second = new PointF(event.getX(), event.getY());
        second = PdfTouchUtils.viewToPdfPoint(event.getX(), event.getY(), this);
        PdfTextDialogResult result = textPage.findTextDialogBy(second);
        textSelectTask = new TextSelectTask(textPage, this);
        textSelectTask.execute(new PointF[]{touchPoint, second});
    }

    /**
     * Posted so it applies to a layer whose creation was posted earlier; it changes nothing when
     * no layer exists.
     */
    public void setStylusStyle(final int width, final int color) {
        post(new Runnable() {
            @Override
            public void run() {
                if (stylusLayer != null) {
                    stylusLayer.setStrokeStyle(width, color);
                }
            }
        });
    }

    /**
     * Returns true only on a down event that lands inside a text dialog, claiming the gesture;
     * moves extend the selection and ups or cancels end it, both returning false. Without cached
     * text for the current page, nothing happens.
     */
    @Override
    public boolean onTextSelectionTouch(MotionEvent event) {
        PdfTextPage textPage = getTextPage(getCurrentPage());
        if (textPage != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    startTextSelection(textPage, event);
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    handleTouchEnd(event);
                    return false;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    return handleTextTouch(textPage, event);
            }
        }
        return false;
    }

    /**
     * Moving the entity to the end of the list puts it on top in drawEntities and first in
     * findEntityAt.
     */
    private void bringEntityToFront(LayeredEntity entity) {
        if (entities.remove(entity)) {
            entities.add(entity);
            invalidate();
        }
    }

    public PdfTextPage getTextPage(final int pageIndex) {
        return textPages.get(pageIndex);
    }

    /**
     * Returns a newly added entity to its initial position and to its layer's initial scale.
     */
    private void resetEntity(LayeredEntity entity) {
        entity.resetPosition();
        entity.getLayer().setScale(entity.getLayer().getInitialScale());
    }

    /**
     * Searches from the last entity down, so the topmost one containing the point wins; null means
     * no hit, which deselects in onSingleTap.
     */
    private LayeredEntity findEntityAt(final float x, final float y) {
        LayeredEntity result = null;
        PointF point = new PointF(x, y);
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).containsPoint(point)) {  // if point is inside entity
                result = entities.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Copies the selected lines into an array and hands a markup request for the current page,
     * together with the document file and password, to the reader API; nothing happens once the
     * API is gone.
     */
    private void markupSelectedText(TextMarkupType markupType) {
        RhPDFReaderApi api = readerApiRef.get();
        if (api != null) {
            PdfInlineText[] texts = new PdfInlineText[inlineTexts.size()];
            for (int i = 0; i < inlineTexts.size(); i++) {
                texts[i] = inlineTexts.get(i);
            }
            RhPdfTaskParameters.TextMarkupTaskParameters params = new RhPdfTaskParameters.TextMarkupTaskParameters(null,
                    api.getDocumentFile(), api.getDocumentPassword(),
                    new TextMarkupData(markupType, texts), getCurrentPage());
            api.markupText(params);
        }
    }

    private void onSingleTap(MotionEvent event) {
        selectEntity(findEntityAt(event.getX(), event.getY()), true);
    }

    /**
     * Resets the hit state and the selection, records the down time and the PDF-space down point,
     * and hit-tests the page's text dialogs. On a hit it also finds the touched line, redraws to
     * clear old outlines and hides the popup.
     */
    private boolean handleTextTouch(final PdfTextPage textPage, final MotionEvent event) {
        textDialogHit = null;
        textLineHit = null;
        inlineTexts.clear();
        touchStartTime = System.currentTimeMillis();
        touchPoint = PdfTouchUtils.viewToPdfPoint(event.getX(), event.getY(), PDFReader.this);
        textDialogHit = textPage.findTextDialogBy(touchPoint);
        if (textDialogHit != null && textDialogHit.hasValue()) {
            textLineHit = textDialogHit.getValue().findTextLineBy(touchPoint);
            invalidate();
            hidePopup();
            return true;
        }
        return false;
    }

    /**
     * A page that is already cached is replaced by the newer extraction.
     */
    public void addTextPage(final PdfTextPage textPage) {
        textPages.put(textPage.getPage(), textPage);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where the
     * entities are painted. The highlight alpha is 0.15 × 255 = 38.25, truncated to 38.
     */
    private void initGestures(Context context) {
        setWillNotDraw(false);
        highlightPaint = new Paint();
        highlightPaint.setAlpha((int) (Constants.SELECTED_LAYER_ALPHA * 255));
        highlightPaint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        moveDetector = new MoveGestureDetector(context, new MoveListener());
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        getDragPinchManager().addOnTouchListener(dragPinchTouchListener);
        refresh();
    }

    /**
     * The new entity gets a border, is reset to its initial placement, goes on top and is selected
     * with the callback notified.
     */
    public void addEntity(LayeredEntity entity) {
        if (entity != null) {
            applyStrokeStyle(entity);
            resetEntity(entity);
            entities.add(entity);
            selectEntity(entity, true);
        }
    }

    /**
     * Draws in list order, back to front, with no paint override; the selection highlight is drawn
     * separately in dispatchDraw.
     */
    private void drawEntities(Canvas canvas) {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).draw(canvas, null);
        }
    }

    /**
     * Each axis is checked on its own against the view, using the entity center after the move,
     * and the translation is stored as a fraction of the view size. With width 1000 and center x
     * 990, a move of +20 gives 1010, so only the y part can apply.
     */
    private void moveSelectedEntity(PointF moveVector) {
        if (selectedEntity != null) {
            boolean needRefresh = false;
            final float newX = selectedEntity.getCenterX() + moveVector.x;
            final float newY = selectedEntity.getCenterY() + moveVector.y;
            if (newX >= 0 && newX <= getWidth()) {
                selectedEntity.getLayer().postTranslate(moveVector.x / getWidth(), 0.0f);
                needRefresh = true;
            }

            if (newY >= 0 && newY <= getHeight()) {
                selectedEntity.getLayer().postTranslate(0f, moveVector.y / getHeight());
                needRefresh = true;
            }

            if (needRefresh) {
                refresh();
            }
        }
    }

    /**
     * Unmarks the old entity, marks the new one (null clears the selection) and redraws; the
     * callback fires only when doCallback is true and a listener is set.
     */
    private void selectEntity(LayeredEntity newEntity, boolean doCallback) {
        if (selectedEntity != null) {
            selectedEntity.setSelected(false);
        }
        if (newEntity != null) {
            newEntity.setSelected(true);
        }
        selectedEntity = newEntity;
        invalidate();
        if (doCallback && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(newEntity);
        }
    }

    public interface MotionViewCallback {
        void onEntityDoubleTap(LayeredEntity entity);

        void onEntitySelected(LayeredEntity entity);
    }

    public interface Constants {
        float SELECTED_LAYER_ALPHA = 0.15f;
    }

    /**
     * Static, with weak references to the view and the text page, so a finished gesture does not
     * keep either alive; it still reads the view's hit fields from its background thread.
     */
    private static class TextSelectTask extends AsyncTask<PointF[], Void, List<PdfInlineText>> {

        private WeakReference<PDFReader> readerRef;
        private WeakReference<PdfTextPage> pageRef;
        /**
         * Copied from the dialog hit in doInBackground; onPostExecute applies results only when it
         * is true.
         */
        private boolean absolute;

        TextSelectTask(PdfTextPage textPage, PDFReader pageView) {
            this.readerRef = new WeakReference<>(pageView);
            this.pageRef = new WeakReference<>(textPage);
        }

        /**
         * The single argument array holds the down point first and the current point second. If
         * the current point stays in the touched dialog and either lies inside the touched line or
         * moved vertically into it from outside its horizontal span, only that line, clipped to
         * the drag rect, is returned. Otherwise lines are enclosed within that dialog, or across
         * every dialog on the page when the point has left it, passing whether the drag went
         * upward.
         */
        @Override
        protected List<PdfInlineText> doInBackground(final PointF[]... inPoints) {
            List<PdfInlineText> result = new ArrayList<>();
            PDFReader reader = readerRef.get();
            final PdfTextPage page = pageRef.get();
            final PdfTextDialogResult dialogHit = reader != null ? reader.textDialogHit : null;
            if (reader != null && page != null && dialogHit != null && dialogHit.hasValue()) {
                final PdfTextDialog dialog = dialogHit.getValue();
                absolute = dialogHit.isAbsolute();
                PointF mPt1 = new PointF(inPoints[0][0].x, inPoints[0][0].y);
                PointF mPt2 = new PointF(inPoints[0][1].x, inPoints[0][1].y);
                RectF mSelectedRect = RectUtils.fromPoints(mPt1, mPt2);
                boolean containsDown = dialog.getBound().contains(mPt2.x, mPt2.y);
                if (reader.textLineHit != null && mSelectedRect != null) {
                    PdfInlineText selectedLine = reader.textLineHit.getValue();
                    RectF bound = selectedLine.getBound();
                    boolean containsPointer = RectF.intersects(mSelectedRect, bound) && RectUtils.contains(bound, mPt2);
                    boolean pointerNonSameLine = bound.left > mPt1.x || bound.right < mPt1.x; //选择在不同行
                    boolean yContain = pointerNonSameLine && (mPt2.y >= bound.top && mPt2.y <= bound.bottom);
                    if (containsDown && (containsPointer || yContain)) {
                        result.add(selectedLine.enclose(mSelectedRect));
                        return result;
                    }
                }

                boolean downward = (mPt1.y > mPt2.y);
                PointF[] points = new PointF[]{mPt1, mPt2};
                if (containsDown) {
                    result.addAll(dialog.enclose(points, mSelectedRect, downward));
                } else {
                    List<PdfTextDialog> dialogs = page.getDialogs();
                    if (dialogs != null) {
                        for (PdfTextDialog existingDialog : dialogs) {
                            result.addAll(existingDialog.enclose(points, mSelectedRect, downward));
                        }
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(final List<PdfInlineText> result) {
            PDFReader reader = readerRef.get();
            // Results also need to arrive more than 100 ms after touch-down; when applied they
            // replace inlineTexts, and the view reference is cleared since this task is not
            // reused.
            if (reader != null && absolute) {
                // results arriving within 100ms of touch down are ignored
                if (System.currentTimeMillis() - reader.touchStartTime > 100) {
                    reader.inlineTexts = result;
                    reader.invalidate();
                    readerRef.clear();
                }
            }
        }
    }

    /**
     * The detector reports a relative factor and the layer receives its difference from 1, so a
     * factor of 1.05 becomes 0.05.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (selectedEntity != null) {
                float scaleFactorDiff = detector.getScaleFactor() - 1.0f;
                selectedEntity.getLayer().postScale(scaleFactorDiff);
                refresh();
            }
            return true;
        }
    }

    /**
     * Handles gestures only while an entity is selected, since dragPinchTouchListener feeds the
     * detectors only then.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (motionViewCallback != null && selectedEntity != null) {
                motionViewCallback.onEntityDoubleTap(selectedEntity);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            onLongPressEvent(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            onSingleTap(event);
            return true;
        }
    }

    /**
     * Moves the selected entity by the delta MoveGestureDetector reports between events.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            moveSelectedEntity(detector.getMoveDelta());
            return true;
        }
    }

    /**
     * RawSignature made from a placed entity: its bounds are already in PDF coordinates from
     * getNoteAnnotation, its image comes from the entity, and note text can be attached later by
     * the caller. After recycle releases the entity, getRawImage returns null.
     */
    public static class NoteAnnotation implements RawSignature {

        private int pageIndex;
        private RectF bounds;
        private LayeredEntity entity;
        private PDFDigitalNoteText noteText;

        NoteAnnotation(int pageIndex, LayeredEntity entity, RectF bounds) {
            this.pageIndex = pageIndex;
            this.bounds = bounds;
            this.entity = entity;
        }

        public LayeredEntity getEntity() {
            return entity;
        }

        public PDFDigitalNoteText getNoteText() {
            return noteText;
        }

        @Override
        public RectF getBounds() {
            return bounds;
        }

        @Override
        public int getPageIndex() {
            return pageIndex;
        }

        @Override
        public Bitmap getRawImage() {
            if (entity != null) {
                return entity.getBitmap();
            }
            return null;
        }

        @Override
        public void recycle() {
            entity.release();
            entity = null;
        }

        public void setNoteText(PDFDigitalNoteText noteText) {
            this.noteText = noteText;
        }
    }

    /**
     * Full-size drawing overlay; as an inner class it reads the reader's shrinkOnErase,
     * stylusOnly, penTouchOnly and pdfFile.
     */
    class StylusLayer extends FrameLayout {

        private Paint strokePaint;
        private Bitmap bitmap;
        private InkTool inkTool;
        private Canvas bitmapCanvas;
        private Paint eraserPaint;
        private StylusWidgetTask widgetTask;
        private boolean hasWidgets;
        /**
         * Eraser refreshes requested while a count is running; any number of them leads to a
         * single rerun.
         */
        private int pendingRefreshes;
        /**
         * True while a refreshEraserWidgets task is running.
         */
        private boolean collecting;
        /**
         * Read as left, top, width and height when drawing the eraser corner marks; null means no
         * marks.
         */
        private int[] eraserRect;
        /**
         * Process-wide viewer state that records the pen type and whether handwritten data has
         * been applied.
         */
        ViewerState viewerState = ViewerState.getInstance();

        /**
         * The bitmap must match the layer size, which is known only once layout is done, so paints
         * and bitmap are created in a one-shot pre-draw listener; returning false skips that first
         * frame.
         */
        public StylusLayer(Context context) {
            super(context);
            getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (getViewTreeObserver().isAlive()) {
                                getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            initStylus();
                            return false;
                        }
                    });
            setBackgroundResource(R.color.mosdk_page_canvas_bg_color);
        }

        /**
         * Bitmap and canvas share the layer's current size; the soft BrushInkTool is the starting
         * tool.
         */
        private void initBitmaps() {
            this.bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            this.bitmapCanvas = new Canvas(bitmap);
            this.bitmapCanvas.drawColor(Color.TRANSPARENT);
            inkTool = new BrushInkTool(getContext(), strokePaint);
        }

        private void initPaints() {
            this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.strokePaint.setColor(Color.DKGRAY);
            this.strokePaint.setStrokeWidth(3f);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
            this.strokePaint.setDither(true);
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setFilterBitmap(true);
            this.strokePaint.setStrokeMiter(1.0f);
            this.eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.eraserPaint.setStrokeWidth(5f);
            this.eraserPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.eraserPaint.setColor(Color.GRAY);
            this.eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            this.eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Paints must exist first because the ink tool is built around strokePaint.
         */
        private void initStylus() {
            initPaints();
            initBitmaps();
        }

        /**
         * Switches to a hardware layer and flips the eraser; when turned off, the recorded pen
         * type goes back to SOFT or HARD_TRIMMED depending on the tool class.
         */
        void toggleEraser() {
            if (inkTool != null) {
                setLayerType(View.LAYER_TYPE_HARDWARE, strokePaint);
                boolean eraserOn = !inkTool.isEraserActivated();
                inkTool.setEraserActivated(eraserOn);
                viewerState.setPenType(eraserOn ? PDFViewContext.PenType.ERASER
                        : (inkTool instanceof BrushInkTool ? PDFViewContext.PenType.SOFT : PDFViewContext.PenType.HARD_TRIMMED));
            }
        }

        /**
         * Replaces the tool with a BaseInkTool; it does nothing until initStylus has run or after
         * releaseBitmaps has cleared strokePaint.
         */
        void enableHardPen() {
            if (strokePaint != null) {
                setLayerType(View.LAYER_TYPE_NONE, strokePaint);
                inkTool = new BaseInkTool(getContext(), strokePaint);
                viewerState.setPenType(PDFViewContext.PenType.HARD_TRIMMED);
            }
        }

        /**
         * Runs only when shrinkOnErase is set, with at most one background count at a time. Three
         * erasures during one count raise pendingRefreshes to 2, and when the count ends it is
         * reset to 0 and one more count runs. The result tells viewerState whether any drawn
         * content remains.
         */
        void refreshEraserWidgets() {
            if (shrinkOnErase) {
                if (collecting) {
                    pendingRefreshes++;
                    return;
                }
                collecting = true;
                StylusWidgetTask task = new StylusWidgetTask(this) {
                    @Override
                    protected void onPostExecute(final List<PageWidget> pageWidgets) {
                        collecting = false;
                        hasWidgets = pageWidgets != null && !pageWidgets.isEmpty();
                        viewerState.setHandWrittenDataApplied(hasWidgets);
                        if (pendingRefreshes > 0) {
                            pendingRefreshes = 0;
                            refreshEraserWidgets();
                        }
                    }
                };
                task.execute(getCurrentPage());
            }
        }

        /**
         * Draws the ink bitmap and, when eraserRect is set, an L-shaped mark 16 px outside each
         * corner. At the top-left one segment runs from (left-16, top-16) down to (left-16,
         * top+16) and the other across to (left+16, top-16).
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, strokePaint);
            }
            if (eraserRect != null) {

                float left = eraserRect[0];
                float top = eraserRect[1];
                float right = left + eraserRect[2];
                float bottom = top + eraserRect[3];

                final int size = 16;

                canvas.drawLines(new float[]{
                                left - size, top - size, left - size, top + size, left - size, top - size, left + size, top - size},
                        eraserPaint);

                canvas.drawLines(new float[]{
                                right + size, top - size, right + size, top + size, right + size, top - size, right - size, top - size},
                        eraserPaint);

                canvas.drawLines(new float[]{
                                left - size, bottom + size, left - size, bottom - size, left - size, bottom + size, left + size, bottom + size},
                        eraserPaint);

                canvas.drawLines(new float[]{
                                right + size, bottom + size, right - size, bottom + size, right + size, bottom + size, right + size, bottom - size},
                        eraserPaint);
            }
        }

        /**
         * With penTouchOnly true, touches draw if stylusOnly is true or if pointer 0 is a stylus.
         * On ACTION_UP an eraser stroke triggers a widget recount, while any other stroke marks
         * handwritten data as applied. Touches not accepted are still consumed, so they never
         * reach the page underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent touchEvent) {
            if (!penTouchOnly || stylusOnly || MotionEvent.TOOL_TYPE_STYLUS == touchEvent.getToolType(0)) {
                boolean result = inkTool.onTouchEvent(touchEvent, bitmapCanvas);
                invalidate();
                if (MotionEvent.ACTION_UP == touchEvent.getAction()) {
                    if (viewerState.getPenType() == PDFViewContext.PenType.ERASER) {
                        refreshEraserWidgets();
                    } else {
                        ViewerState.getInstance().setHandWrittenDataApplied(true);
                        hasWidgets = true;
                    }
                }
                return result;
            }
            return true;
        }

        /**
         * Replaces the tool with a BrushInkTool; like enableHardPen it needs strokePaint to exist.
         */
        void enableSoftPen() {
            if (strokePaint != null) {
                setLayerType(View.LAYER_TYPE_NONE, strokePaint);
                inkTool = new BrushInkTool(getContext(), strokePaint);
                viewerState.setPenType(PDFViewContext.PenType.SOFT);
            }
        }

        /**
         * After this, onDraw skips the recycled bitmap, and collectWidgets returns nothing because
         * bitmap is null.
         */
        void releaseBitmaps() {
            strokePaint = null;
            bitmapCanvas = null;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        /**
         * Works on a copy of the stroke paint so earlier strokes keep their style; if the paints
         * were released, they are rebuilt and strokePaint itself is changed.
         */
        void setStrokeStyle(int width, int color) {
            if (inkTool != null) {
                Paint paint;
                if (strokePaint == null) {
                    initPaints();
                    paint = strokePaint;
                } else {
                    paint = new Paint(strokePaint);
                }
                paint.setStrokeWidth(width);
                paint.setColor(color);
                inkTool.setupPaint(paint);
            }
        }

        /**
         * Runs on a StylusWidgetTask thread and slices the view-sized ink bitmap into page pieces
         * using the current scroll offsets, zoom and page spacing. In vertical mode wy is the
         * vertical offset plus the current page's offset: rows above wy minus spacing go to the
         * previous page and rows from wy to the current one. With spacing 10, wy 300, bitmap
         * height 2000 and page height 1500, rows 0 to 290 go to the previous page and 1500 rows
         * from row 300 to the current one. Each page offset records where inside its page a slice
         * begins.
         */
        List<PageWidget> collectWidgets(int pageIndex) {
            List<PageWidget> stylusWidgets = new ArrayList<>();
            if (pageIndex >= 0 && pageIndex < getPageCount() && bitmap != null && pdfFile != null) {
                float offsetX = getCurrentXOffset();
                float offsetY = getCurrentYOffset();
                float zoom = getZoom();
                final float space = getSpacingPx() * zoom;
                int width = getWidth();
                int height = getHeight();
                int count = getPageCount();
                PageLayout pageLayout = PDFReader.this.pdfFile;
                float prevPageOffset = pageLayout.getPageOffset(pageIndex - 1, zoom);
                float currentPageOffset = pageLayout.getPageOffset(pageIndex, zoom);
                SizeF prevPageSize = pageLayout.getScaledPageSize(pageIndex - 1, zoom); //上一页
                SizeF currentPageSize = pageLayout.getScaledPageSize(pageIndex, zoom); //当前页
                SizeF nextPageSize = pageLayout.getScaledPageSize(pageIndex + 1, zoom); //下一页

                boolean isVertical = isSwipeVertical();
                PageWidget widget = null;
                float wx = offsetX + currentPageOffset;
                if (isVertical) {
                    float wy = offsetY + currentPageOffset;
                    // Taken only when the current page does not start the layout and its top edge
                    // sits at least one spacing below the view top.
                    if (currentPageOffset != 0 && wy >= space) {
                        if (wy > space) {
                            //截取上一页露出部分的bitmap
                            widget = createWidget(Bitmap.createBitmap(bitmap, 0, 0, width, (int) (wy - space)), pageIndex - 1);
                            if (widget != null) {
                                widget.setPageOffsetX(offsetX > 0 ? 0 : offsetX);//出界设置0
                                widget.setPageOffsetY(prevPageSize.getHeight() - wy + space);
                                //设置图片矩形
                                if (offsetX > 0) {
                                    float dx = -offsetX;
                                    widget.setImageOffsetX(dx);
                                    widget.setTranslateX(dx);
                                }
                                stylusWidgets.add(widget);
                            }
                        }
                        float bitmapLeftHeight = bitmap.getHeight() - wy;
                        if (wy > space && bitmapLeftHeight > space) {
                            //截取当前页部分bitmap
                            bitmapLeftHeight = currentPageSize.getHeight() < bitmapLeftHeight ? currentPageSize.getHeight() : bitmapLeftHeight;
                            Bitmap img = Bitmap.createBitmap(bitmap, 0, (int) wy, width, (int) bitmapLeftHeight);
                            widget = createWidget(img, pageIndex);
                            if (widget != null) {
                                //当前页矩形
                                widget.setPageOffsetX(offsetX > 0 ? 0 : offsetX);//出界设置0
                                widget.setPageOffsetY(0);//竖直滑动距离
                                //设置图片矩形
                                if (offsetX > 0) {
                                    float dx = -offsetX;
                                    widget.setImageOffsetX(dx);
                                    widget.setTranslateX(dx);
                                }
                                stylusWidgets.add(widget);
                            }
                        }
                    } else {
                        // Here the current page starts at the top of the bitmap. For the first
                        // page of height 1500 and offsetY -400 the slice is 1100 rows high; with a
                        // bitmap 2000 rows high and spacing 10, 890 rows are left below, capped at
                        // the next page's height, and taken from row 1110 for the next page.
                        float contentHeight;
                        if (currentPageOffset == 0) {
                            contentHeight = currentPageSize.getHeight() + offsetY;
                        } else {
                            contentHeight = currentPageSize.getHeight() + wy;
                        }
                        if (contentHeight > bitmap.getHeight()) {
                            contentHeight = bitmap.getHeight();
                        }

                        //截取当前页的bitmap
                        widget = createWidget(Bitmap.createBitmap(bitmap, 0, 0, width, (int) contentHeight), pageIndex);
                        if (widget != null) {
                            widget.setPageOffsetX(offsetX > 0 ? 0 : offsetX);//出界设置0
                            widget.setPageOffsetY(-wy);
                            //设置图片矩形
                            if (offsetX > 0) {
                                float dx = -offsetX;
                                widget.setImageOffsetX(dx);
                                widget.setTranslateX(dx);
                            }
                            stylusWidgets.add(widget);
                        }
                        float bitmapLeftHeight = bitmap.getHeight() - contentHeight - space;
                        if (bitmapLeftHeight > space) {
                            bitmapLeftHeight = bitmapLeftHeight > nextPageSize.getHeight() ? nextPageSize.getHeight() : bitmapLeftHeight;
                            if (bitmapLeftHeight > 0) {
                                //截取可能存在的下页
                                Bitmap img = Bitmap.createBitmap(bitmap, 0, (int) (contentHeight + space), width, (int) bitmapLeftHeight);
                                widget = createWidget(img, pageIndex + 1);
                                if (widget != null) {
                                    //下一页矩形
                                    widget.setPageOffsetX(offsetX > 0 ? 0 : offsetX);//出界设置0
                                    widget.setPageOffsetY(0);//竖直滑动距离
                                    //设置图片矩形
                                    if (offsetX > 0) {
                                        float dx = -offsetX;
                                        widget.setImageOffsetX(dx);
                                        widget.setTranslateX(dx);
                                    }
                                    stylusWidgets.add(widget);
                                }
                            }
                        }
                    }
                } else {
                    // Horizontal mode: a positive contentWidth means part of the page two before
                    // the current one is visible at the left. hasPrev needs more than two spacings
                    // before the current page, and hasNext needs room for two spacings after it.
                    float contentWidth = prevPageOffset + offsetX;
                    boolean hasPreview = contentWidth > 0;
                    boolean hasPrev = pageIndex > 0 && wx > space * 2;
                    boolean hasNext = pageIndex < count - 2 && wx + currentPageSize.getWidth() + space * 2 < width; //有超过两页拆分上两页，下一页
                    if (hasPreview) {
                        Bitmap preView = Bitmap.createBitmap(bitmap, 0, 0, (int) contentWidth, height);
                        widget = createWidget(preView, pageIndex - 2);
                        if (widget != null) {
                            SizeF previewPageSize = PDFReader.this.pdfFile.getScaledPageSize(pageIndex - 2, zoom);
                            boolean canScroll = previewPageSize.getHeight() < height;
                            widget.setPageOffsetX(previewPageSize.getWidth() - contentWidth);
                            // A page shorter than the view is centered vertically, so its slice
                            // gets a translate of minus half the free height: height 1200 and page
                            // height 1000 give -100, which adjustWidgetBounds later adds back as
                            // an absolute value.
                            widget.setPageOffsetY(canScroll ? 0 : offsetY);
                            //设置图片本真尺寸矩形
                            if (previewPageSize.getHeight() < height) {
                                float delta = -((height - previewPageSize.getHeight()) / 2f);
                                widget.setTranslateY(delta);
                                widget.setImageOffsetY(delta);
                            }
                            stylusWidgets.add(widget);
                        }
                    }
                    if (hasPrev) {
                        float preWidth = hasPreview ? wx - contentWidth - space : wx - space;
                        Bitmap prev = Bitmap.createBitmap(bitmap, hasPreview ? (int) contentWidth : 0, 0, (int) preWidth, height);
                        widget = createWidget(prev, pageIndex - 1);
                        if (widget != null) {
                            //上一页矩形
                            boolean canScroll = prevPageSize.getHeight() < height;
                            widget.setPageOffsetX(prevPageSize.getWidth() - preWidth);
                            widget.setPageOffsetY(canScroll ? 0 : offsetY);
                            //设置图片本真尺寸矩形
                            if (canScroll) {
                                float delta = -((height - prevPageSize.getHeight()) / 2f);
                                widget.setTranslateY(delta);
                                widget.setImageOffsetY(delta);
                            }
                            stylusWidgets.add(widget);
                        }
                    }
                    boolean nextAdded = false;
                    // The width right of the current page plus one spacing goes to the next page,
                    // capped at its width; anything beyond that by more than one spacing goes to
                    // the page after it, when that page exists.
                    if ((hasNext || pageIndex + 2 == count) && width - wx - currentPageSize.getWidth() - space >= 1) {
                        float last = width - wx - currentPageSize.getWidth() - space;
                        float rest = 0;
                        if (last > nextPageSize.getWidth()) {
                            rest = last - nextPageSize.getWidth();
                            last = nextPageSize.getWidth();
                        }
                        Bitmap next = Bitmap.createBitmap(bitmap, (int) wx + (int) currentPageSize.getWidth() + (int) space, 0, (int) last, height);
                        widget = createWidget(next, pageIndex + 1);
                        if (widget != null) {
                            //下一页矩形
                            boolean canScroll = nextPageSize.getHeight() < height;
                            widget.setPageOffsetX(0);
                            widget.setPageOffsetY(canScroll ? 0 : offsetY);
                            //设置图片尺寸和Page视图尺寸
                            if (canScroll) {
                                float delta = -((height - nextPageSize.getHeight()) / 2f);
                                widget.setTranslateY(delta);
                                widget.setImageOffsetY(delta);
                            }
                            stylusWidgets.add(widget);
                            nextAdded = true;
                        }

                        //最后一页
                        if (rest > space) {
                            int finalPage = pageIndex + 2;
                            if (finalPage < count) {
                                float bigLast = currentPageSize.getWidth() + wx + space + last + space;
                                int left = (int) bigLast;
                                next = Bitmap.createBitmap(bitmap, left, 0, bitmap.getWidth() - left, height);
                                widget = createWidget(next, finalPage);
                                if (widget != null) {
                                    //图片尺寸设置
                                    SizeF finalPgSize = PDFReader.this.pdfFile.getScaledPageSize(finalPage, zoom);
                                    boolean canScroll = finalPgSize.getHeight() < height;
                                    widget.setPageOffsetX(0);
                                    widget.setPageOffsetY(canScroll ? 0 : offsetY);
                                    if (canScroll) {
                                        float delta = -((height - finalPgSize.getHeight()) / 2f);
                                        widget.setTranslateY(delta);
                                        widget.setImageOffsetY(delta);
                                    }
                                    stylusWidgets.add(widget);
                                }
                            }
                        }
                    }

                    boolean canScroll = currentPageSize.getHeight() < height;
                    //当前页
                    if (wx > 0 || currentPageOffset == 0) {
                        Bitmap img;
                        if (currentPageOffset == 0) {
                            img = Bitmap.createBitmap(bitmap, 0, 0, Math.min((int) (currentPageSize.getWidth() + offsetX), bitmap.getWidth()), height);
                        } else {
                            img = Bitmap.createBitmap(bitmap, (int) wx, 0, (int) (nextAdded ? currentPageSize.getWidth() : width - wx), height);
                        }
                        widget = createWidget(img, pageIndex);
                        if (widget != null) {
                            if (widget.getPageIndex() == 0) {
                                widget.setPageOffsetX(currentPageOffset == 0 ? -offsetX : 0);
                            } else {
                                widget.setPageOffsetX(currentPageOffset != 0 ? 0 : offsetX);
                            }
                            widget.setPageOffsetY(canScroll ? 0 : offsetY);
                            if (canScroll) {
                                float delta = -((height - currentPageSize.getHeight()) / 2f);
                                widget.setTranslateY(delta);
                                widget.setImageOffsetY(delta);
                            }
                            stylusWidgets.add(widget);
                        }
                    } else if (wx < 0) {
                        float currentWidth = currentPageSize.getWidth() + wx;
                        Bitmap img = Bitmap.createBitmap(bitmap, 0, 0, (int) currentWidth, height);
                        widget = createWidget(img, pageIndex);
                        if (widget != null) {
                            widget.setPageOffsetX(-wx); //图片页偏移
                            if (currentPageSize.getHeight() < height) {
                                widget.setPageOffsetY(0);
                            } else {
                                widget.setPageOffsetY(offsetY);
                            }
                            if (canScroll) {
                                float delta = -((height - currentPageSize.getHeight()) / 2f);
                                widget.setTranslateY(delta);
                                widget.setImageOffsetY(delta);
                            }
                            stylusWidgets.add(widget);
                        }
                    }
                }
            }
            return stylusWidgets;
        }

        /**
         * Crops the slice to the area BitmapUtils.cropBorderColor reports for border color 0 and
         * uses the result as x, y, width and height; a null result yields no widget. Coordinates
         * [40, 12, 100, 30] give bounds (40, 12, 140, 42) relative to the slice, which
         * adjustWidgetBounds later maps into the page.
         */
        private PageWidget createWidget(Bitmap bitmap, int pageIndex) {
            PageWidget widget = null;
            BitmapUtils.CropResult trimResult = BitmapUtils.cropBorderColor("Annotation", bitmap, 0, true);
            if (trimResult != null) {
                int[] pos = trimResult.coordinates;
                bitmap = Bitmap.createBitmap(bitmap, pos[0], pos[1], pos[2], pos[3]);
                widget = new PageWidget();
                widget.setRawImage(bitmap);
                widget.setPageIndex(pageIndex);
                widget.setWidgetType(PageWidget.WidgetType.RAW_IMAGE);
                widget.setBounds(new RectF(pos[0], pos[1], pos[0] + pos[2], pos[1] + pos[3]));
            }
            return widget;
        }

        /**
         * A null callback starts nothing. Cancelling the previous task with cancel(true) stops its
         * onPostExecute from running, so only the latest callback receives widgets, on the main
         * thread.
         */
        void requestWidgets(final ValueCallback<List<PageWidget>> callback) {
            if (callback == null) {
                return;
            }

            if (widgetTask != null) {
                widgetTask.cancel(true);
            }

            widgetTask = new StylusWidgetTask(this) {
                @Override
                protected void onPostExecute(final List<PageWidget> pageWidgets) {
                    callback.callback(pageWidgets);
                }
            };
            widgetTask.execute(getCurrentPage());
        }

        /**
         * Drawing the paint with the CLEAR transfer mode wipes the bitmap to transparent, and the
         * mode is removed again so later strokes draw normally. Handwritten state is reset and the
         * redraw is posted to the main looper, so this may be called from any thread.
         */
        void clearStylus() {
            if (bitmapCanvas != null) {
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                bitmapCanvas.drawPaint(strokePaint);
                strokePaint.setXfermode(null);
            }

            if (inkTool != null) {
                inkTool.clear();
            }

            eraserRect = null;
            hasWidgets = false;
            ViewerState.getInstance().setHandWrittenDataApplied(false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }

        /**
         * Holds the layer weakly; a missing or negative page index, or a collected layer, yields
         * an empty list. Callers override onPostExecute to receive the result.
         */
        class StylusWidgetTask extends AsyncTask<Integer, Void, List<PageWidget>> {

            private WeakReference<StylusLayer> stylusRef;

            StylusWidgetTask(final StylusLayer stylusView) {
                this.stylusRef = new WeakReference<>(stylusView);
            }

            @Override
            protected List<PageWidget> doInBackground(final Integer... params) {
                if (params != null && params.length > 0) {
                    int pageIndex = params[0];
                    if (pageIndex >= 0) {
                        StylusLayer stylusView = stylusRef.get();
                        if (stylusView != null) {
                            return stylusView.collectWidgets(pageIndex);
                        }
                    }
                }
                return new ArrayList<>();
            }
        }
    }

    /**
     * Static, with a weak reference to the page layout, so a slow extraction does not keep the
     * viewer alive; the callback is held strongly until the task ends.
     */
    static class TextExtractTask extends AsyncTask<Integer, Void, Void> {

        private WeakReference<PageLayout> pageLayoutRef;
        private TextExtractCallback callback;

        TextExtractTask(PageLayout layout) {
            this.pageLayoutRef = new WeakReference<>(layout);
        }

        /**
         * Groups character rects into lines by their bottom edge. A new group starts when a rect's
         * bottom differs from the current group's first bottom by at least maxHeight, which grows
         * to the tallest character seen so far. With maxHeight 12, bottoms 100, 101 and 100.5
         * share one line and 130 starts another. Because the groups sit in a HashMap, the lines
         * are not guaranteed to come out in page order.
         */
        private List<PdfInlineText> buildInlineTexts(PageLayout sdk, int pageIndex, List<RectF> parts) {
            Map<Float, List<RectF>> groupRect = new HashMap<>();
            List<RectF> groups = null;
            Float prevBottom = null;
            float maxHeight = PdfInlineText.TEXT_LINE_HEIGHT_TOLERANCE; //基准误差值
            for (RectF part : parts) {
                if (prevBottom == null || Math.abs(part.bottom - prevBottom) >= maxHeight
                        || (groups = groupRect.get(prevBottom)) == null) {
                    prevBottom = part.bottom;
                    groups = new ArrayList<>();
                    groups.add(part);
                    groupRect.put(prevBottom, groups);
                } else {
                    groups.add(part);
                }
                maxHeight = Math.max(maxHeight, part.height());
            }

            final List<PdfInlineText> lines = new ArrayList<>();

            Iterator<Map.Entry<Float, List<RectF>>> it = groupRect.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Float, List<RectF>> entry = it.next();
                //删除行首部空格
                List<RectF> subRect = trimLeadingBlank(sdk, pageIndex, entry.getValue());
                subRect = trimTrailingBlank(sdk, pageIndex, subRect);
                emitLines(sdk, pageIndex, subRect, new OnInlineTextCreated() {
                    @Override
                    public void onCreateInlineText(PdfInlineText inlineText) {
                        if (inlineText != null && inlineText.getBound() != null && StringUtils.validString(inlineText.getText())) {
                            lines.add(inlineText);
                        }
                    }
                });
            }
            return lines;
        }

        /**
         * Keeps rects up to the last one whose text is non-empty, not a single space and free of
         * newlines; if no rect qualifies, nothing is trimmed.
         */
        private List<RectF> trimTrailingBlank(PageLayout sdk, int pageIndex, List<RectF> subRect) {
            int newEnd = subRect.size() - 1;
            for (int j = subRect.size() - 1; j > -1; j--) {
                String suffix = sdk.getTextInRegion(pageIndex, subRect.get(j));
                if (!TextUtils.isEmpty(suffix) && !suffix.equals(" ") && !suffix.contains("\n")) {
                    newEnd = j;
                    break;
                }
            }
            subRect = subRect.subList(0, newEnd + 1);
            return subRect;
        }

        /**
         * Drops rects before the first one whose text is non-empty, not a single space and free of
         * newlines; if none qualifies, the whole list is kept.
         */
        private List<RectF> trimLeadingBlank(PageLayout sdk, int pageIndex, List<RectF> subRect) {
            String blankStr;
            int newBegin = 0;
            for (int j = 0; j < subRect.size(); j++) {
                blankStr = sdk.getTextInRegion(pageIndex, subRect.get(j));
                if (!TextUtils.isEmpty(blankStr) && !blankStr.equals(" ") && !blankStr.contains("\n")) {
                    newBegin = j;
                    break;
                }
            }
            subRect = subRect.subList(newBegin, subRect.size());
            return subRect;
        }

        /**
         * Must be called before execute, because doInBackground returns without work when no
         * callback is set.
         */
        void setCallback(TextExtractCallback callback) {
            this.callback = callback;
        }

        /**
         * Drops the layout reference once the work is done, so the task holds no viewer data
         * afterwards.
         */
        @Override
        protected void onPostExecute(final Void aVoid) {
            pageLayoutRef.clear();
            pageLayoutRef = null;
        }

        /**
         * For each page, it gathers the bounds of every character by index, skipping nulls, groups
         * them into lines and reports the page from this background thread. Any throwable stops
         * the remaining pages and is reported wrapped in a RuntimeException.
         */
        @Override
        protected Void doInBackground(final Integer... params) {
            PageLayout sdk = pageLayoutRef.get();
            if (callback == null || sdk == null ||  params == null || params.length <= 0){
                return null;
            }
            try {
                for (Integer pageItem : params) {
                    int totalChars = sdk.getCharacterCount(pageItem);
                    List<RectF> charRect = new ArrayList<>();
                    for (int i = 0; i < totalChars; i++) {
                        RectF letterRect = sdk.getCharacterBounds(pageItem, i);
                        if (letterRect != null) {
                            charRect.add(letterRect);
                        }
                    }
                    List<PdfInlineText> inlineTexts = buildInlineTexts(sdk, pageItem, charRect);
                    PdfTextPage textPage = new PdfTextPage(pageItem, inlineTexts);
                    callback.onTextPageLoaded(textPage);
                }
            } catch (Throwable e) {
                callback.onTextPageLoadFailed(new RuntimeException(e));
                e.printStackTrace();
            }
            return null;
        }

        /**
         * If the text under the union of the rects contains a newline, the first rect whose own
         * text has CRLF ends a line: the rects before it become one line, and the rects after it
         * are processed the same way recursively, while the break rect itself is dropped. With a
         * break at index 4 of 10 rects, rects 0 to 3 form a line and rects 5 to 9 are processed
         * next. If no rect holds CRLF, or there is no newline at all, the group becomes one line.
         * A null union emits nothing, and an invalid one emits null, which buildInlineTexts
         * filters out.
         */
        private void emitLines(PageLayout sdk, int pageIndex, List<RectF> subRect, OnInlineTextCreated callback) {
            RectF bound = RectUtils.union(subRect);
            if (bound != null) {
                if (bound.width() >= 0 && bound.height() >= 0) {
                    String rawText = sdk.getTextInRegion(pageIndex, bound);
                    if (rawText != null) {
                        int idx = rawText.indexOf("\n");
                        if (idx != -1) {
                            int overIndex = -1;
                            for (int j = 0; j < subRect.size(); j++) {
                                String overText = sdk.getTextInRegion(pageIndex, subRect.get(j));
                                if (overText == null || !overText.contains("\r\n")) {
                                    continue;
                                }
                                //发现行结尾添加一行
                                overIndex = j;
                                List<RectF> lineRect = subRect.subList(0, overIndex);
                                bound = RectUtils.union(lineRect);
                                rawText = sdk.getTextInRegion(pageIndex, bound);
                                List<String> textContext = collectText(sdk, pageIndex, lineRect);
                                callback.onCreateInlineText(new PdfInlineText(lineRect, bound, textContext, rawText));
                                break;
                            }
                            if (overIndex >= 0) {
                                emitLines(sdk, pageIndex, subRect.subList(overIndex + 1, subRect.size()), callback);
                            } else {
                                rawText = sdk.getTextInRegion(pageIndex, bound);
                                List<String> textContext = collectText(sdk, pageIndex, subRect);
                                callback.onCreateInlineText(new PdfInlineText(subRect, bound, textContext, rawText));
                            }
                        } else {
                            rawText = sdk.getTextInRegion(pageIndex, bound);
                            List<String> textContext = collectText(sdk, pageIndex, subRect);
                            callback.onCreateInlineText(new PdfInlineText(subRect, bound, textContext, rawText));
                        }
                    }
                } else {
                    callback.onCreateInlineText(null);
                }
            }
        }

        /**
         * Reads the text under each rect in order, one entry per rect; null entries are kept as
         * returned.
         */
        private List<String> collectText(PageLayout sdk, int pageIndex, List<RectF> subRect) {
            List<String> textContext = new ArrayList<>();
            for (RectF rect : subRect) {
                textContext.add(sdk.getTextInRegion(pageIndex, rect));
            }
            return textContext;
        }
    }
}
