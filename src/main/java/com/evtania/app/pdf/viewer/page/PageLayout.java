/*
 * Computes the page-by-page layout of one native document handle: how many pages are shown
 * (through an optional index map), each page's size after fitting to the view, the gaps between
 * pages, each page's offset along the scroll axis and the total length. All of these are in
 * unscaled units that callers multiply by zoom. The constructor loads raw page sizes from the
 * renderer once and then calls updateLayout, which rebuilds fitted sizes, spacings, total length
 * and offsets in that order because each step reads the lists built before it. Per-page queries
 * pass the caller's index through mapUserPage before touching the renderer, while fittedSizes and
 * pageOffsets stay indexed by the caller's own index. Rendering, text and coordinate calls are
 * forwarded to the renderer with the mapped index, and close releases the document.
 */
package com.evtania.app.pdf.viewer.page;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseBooleanArray;

import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.jni.PDFRenderSDK;
import com.evtania.app.jni.compat.Size;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;
import com.evtania.app.pdf.viewer.page.util.PageFitCalculator;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the dimensions and the spacing of the pages.
 * PageLayout用于计算文档的布局，包括页面的数量，页面的大小，页面的间隔等。
 */
public class PageLayout {

    private PDFRenderSDK renderer;
    private DocumentHandle document;

    // 页面布局适应规则
    private final FitPolicy fitPolicy;

    /**
     * Number of pages shown: the length of userPages when a map is given, otherwise the document's
     * page count; set in loadPageSizes.
     */
    private int pageCount = 0;

    // 用户页面到文档页面的映射，为null时直接对应
    private int[] userPages;

    // List of page sizes.
    private List<Size> pageSizes = new ArrayList<>();

    // List of page sizes after on screen fitting.
    private List<SizeF> fittedSizes = new ArrayList<>();

    // 页面是否已经渲染
    private SparseBooleanArray renderedPages = new SparseBooleanArray();
    /**
     * Static, so opening pages is serialized across every PageLayout instance, not only within
     * this one.
     */
    private static final Object renderLock = new Object();

    // 文档中的最大宽度和最大高度
    private Size maxWidthSize = new Size(0, 0);
    /**
     * Both fields hold the whole size of the widest and of the tallest page, and both are handed
     * to PageFitCalculator as reference sizes.
     */
    private Size maxHeightSize = new Size(0, 0);

    // 水平排列时文档的尺寸
    private SizeF horizontalFitSize = new SizeF(0f, 0f);

    // 垂直排列时文档的尺寸
    private SizeF verticalFitSize = new SizeF(0f, 0f);

    // 存放页面偏移值（未缩放）
    private List<Float> pageOffsets = new ArrayList<>();

    // Each page can has its own spacing if autoSpacing is true.
    private List<Float> pageSpacings = new ArrayList<>();

    // Total length of the entire document.
    private float totalLength = 0f;

    // 页面是否垂直排列
    private boolean vertical;

    /**
     * Fixed gap between neighbouring pages, in unscaled layout units.
     */
    private int spacing;
    /**
     * When true, each page's gap also absorbs the free room left beside it in the view, see
     * computeSpacings.
     */
    private boolean autoSpacing;
    private final boolean fitEachPage;

    PageLayout(PDFRenderSDK renderer,
               DocumentHandle document,
               FitPolicy fitPolicy,
               Size viewSize,
               int[] userPages,
               boolean vertical,
               int spacing,
               boolean autoSpacing,
               boolean fitEachPage) {
        this.renderer = renderer;
        this.document = document;
        this.fitPolicy = fitPolicy;
        this.userPages = userPages;
        this.vertical = vertical;
        this.spacing = spacing;
        this.autoSpacing = autoSpacing;
        this.fitEachPage = fitEachPage;

        // Runs last, after every field is set, because it reads userPages and the spacing flags.
        loadPageSizes(viewSize);
    }

    /**
     * 逐页计算分隔宽度
     */
    private void computeSpacings(Size viewSize) {
        // Rebuilt from scratch so the list holds one entry per page, matching fittedSizes.
        // Example, vertical, view height 1000, fitted page height 800, spacing 10: every page but
        // the last gets 200 + 10 = 210 and the last gets 200; a page taller than the view gets
        // only the spacing.
        pageSpacings.clear();
        for (int i = 0; i < getPageCount(); i++) {
            SizeF fitedSize = fittedSizes.get(i);
            float offset = 0;
            // 垂直视图
            if (vertical) {
                // 视图的高度 - 页面的高度
                float viewHeight = viewSize.getHeight();
                float pageHeight = fitedSize.getHeight();
                offset = Math.max(0, viewHeight - pageHeight);
            } else {
                float viewWidth = viewSize.getWidth();
                float pageWidth = fitedSize.getWidth();
                offset = Math.max(0, viewWidth - pageWidth);
            }
            // The last page gets no inter-page gap, only its leftover room.
            if (i < getPageCount() - 1) {
                offset += spacing;
            }
            pageSpacings.add(offset);
        }
    }

    /**
     * 加载页面尺寸信息，各个页面可能具有不同的宽度和高度，应该计算最大页面高度和最大页面宽度
     * 重新适应文档大小。
     */
    private void loadPageSizes(Size viewSize) {
        if (userPages != null) {
            pageCount = userPages.length;
        } else {
            pageCount = renderer.getPageCount(document);
        }
        for (int i=0; i < pageCount; i++) {
            // Sizes are stored in shown order, so pageSizes entry i belongs to shown page i, not
            // document page i. The strictly-greater comparisons mean that on a tie the first such
            // page is kept.
            Size pageSize = renderer.getPageSize(document, mapUserPage(i));
            if (pageSize.getWidth() > maxWidthSize.getWidth()) {
                maxWidthSize = pageSize;
            }
            if (pageSize.getHeight() > maxHeightSize.getHeight()) {
                maxHeightSize = pageSize;
            }
            pageSizes.add(pageSize);
        }
        // Builds the first layout from the sizes just loaded.
        updateLayout(viewSize);
    }

    private void computeTotalLength() {
        float total = 0f;
        for (int i=0; i < getPageCount(); i++) {
            SizeF pageSize = fittedSizes.get(i);
            float s = vertical ? pageSize.getHeight() : pageSize.getWidth();
            // With autoSpacing every page, the last included, adds its whole pageSpacings entry;
            // otherwise spacing is added only between pages. Example: three pages 800 high,
            // spacing 10, no autoSpacing: 810 + 810 + 800 = 2420.
            if (autoSpacing) {
                s += pageSpacings.get(i);
            } else if (i < getPageCount() - 1) {
                s += spacing;
            }
            total += s;
        }
        totalLength = total;
    }

    private void computePageOffsets() {
        pageOffsets.clear();
        float total = 0f;
        for (int i=0; i < getPageCount(); i++) {
            SizeF pageSize = fittedSizes.get(i);
            float pageLength = vertical ? pageSize.getHeight() : pageSize.getWidth();
            // Centres each page in its slot by adding half its gap before it and half after, with
            // the first offset pulled back and the last pushed forward by spacing/2. Trace with
            // page length 800, gaps 210, 210, 200 and spacing 10: page 0 at 105 - 5 = 100, page 1
            // at 100 + 800 + 105 + 105 = 1110, page 2 at 1110 + 800 + 105 + 100 + 5 = 2120,
            // leaving 210 between each pair.
            if (autoSpacing) {
                total += pageSpacings.get(i) / 2;
                if (i == 0) {
                    total -= spacing / 2f;
                } else if (i == getPageCount() - 1) {
                    total += spacing / 2f;
                }
                pageOffsets.add(total);
                total += pageLength + pageSpacings.get(i) / 2;
            } else {
                // Without autoSpacing offsets simply accumulate: pages 800 long with spacing 10
                // start at 0, 810 and 1620.
                pageOffsets.add(total);
                total += pageLength + spacing;
            }
        }
    }

    /**
     * 文档的适应规则，各个页面的宽度可能不同，最大页面的尺寸，需要依照适应规则计算
     * 第一步：更新页面的适应尺寸
     * 第二步：每个页面分隔的间距
     * 第三步：整个文档的长度
     * 第四步：整个文档的每个页面的偏移值
     * @param viewSize  视图显示的宽度和高度
     */
    public void updateLayout(Size viewSize) {
        // Fitted sizes are rebuilt from the raw sizes, so this can be called again whenever the
        // view size changes.
        fittedSizes.clear();

        // 最大页面宽度、最大页面高度、当前视图大小
        PageFitCalculator pageFitCalculator =
                new PageFitCalculator(fitPolicy, maxWidthSize, maxHeightSize, viewSize, fitEachPage);

        // The calculator's width-fit size serves as the document size for vertical arrangement and
        // its height-fit size for horizontal; getDocumentSize chooses between them.
        verticalFitSize = pageFitCalculator.getWidthFitSize();
        horizontalFitSize = pageFitCalculator.getHeightFitSize();

        for (Size originalSize : pageSizes) {
            SizeF fittedSize = pageFitCalculator.getPageSize(originalSize);
            fittedSizes.add(fittedSize);
        }

        // Without autoSpacing the later steps and getPageSpacing use the fixed spacing and do not
        // read pageSpacings.
        if (autoSpacing) {
            computeSpacings(viewSize);
        }

        // Total length and offsets both read fittedSizes and pageSpacings, so they must follow the
        // two steps above.
        computeTotalLength();
        computePageOffsets();
    }

    /**
     * 按照当前缩放比例计算缩放之后的页面尺寸
     * Get scaled page size at current zoom level.
     * @param pageIndex     页面索引下标
     * @param zoom          当前缩放比例
     */
    public SizeF getScaledPageSize(int pageIndex, float zoom) {
        SizeF size = getPageSize(pageIndex);
        return new SizeF(size.getWidth() * zoom, size.getHeight() * zoom);
    }

    /**
     * Get page size with respect to on screen fitting the policy.
     * @param pageIndex     页面索引下标
     */
    public SizeF getPageSize(int pageIndex) {
        // An index that maps to -1 (out of range or negative in userPages) gives a zero size
        // instead of an exception.
        if (mapUserPage(pageIndex) < 0) {
            // 无效的页面
            return new SizeF(0f, 0f);
        }
        return fittedSizes.get(pageIndex);
    }

    public boolean renderPage(int pageIndex) throws PageRenderingException {
        int userPage = pageIndex;

        // The shown index is kept for the exception, while the document index is used for the
        // native call and the rendered-page record.
        pageIndex = mapUserPage(pageIndex);
        if (pageIndex < 0) {
            return false;
        }

        synchronized (renderLock) {
            // Each document page is opened at most once: success records true, failure records
            // false, and either entry makes later calls return false without retrying. Only the
            // first successful open returns true.
            if (renderedPages.indexOfKey(pageIndex) < 0) {
                try {
                    renderer.openPage(document, pageIndex);
                    renderedPages.put(pageIndex, true);
                    return true;
                } catch (Exception e) {
                    renderedPages.put(pageIndex, false);
                    throw new PageRenderingException(userPage, e);
                }
            }

            return false;
        }
    }

    /**
     * Return actual page count.
     */
    public int getPageCount() {
        return pageCount;
    }

    public boolean needsRender(int pageIndex) {
        // Returns true for a page not yet opened, one whose open failed, and any invalid index,
        // since -1 never has an entry.
        pageIndex = mapUserPage(pageIndex);
        return !renderedPages.get(pageIndex, false);
    }

    public SizeF getDocumentSize() {
        return vertical ? verticalFitSize : horizontalFitSize;
    }

    public List<DocumentHandle.Link2> getPageLinks(int pageIndex) {
        pageIndex = mapUserPage(pageIndex);
        return renderer.getPageLinks(document, pageIndex);
    }

    public float getDocumentWidth() {
        return getDocumentSize().getWidth();
    }

    /**
     * 计算当前页面在垂直于排列方向上的居中偏移值
     */
    public float getPageCenterOffset(int pageIndex, float zoom) {
        // Example: vertical layout, document width 1000, page width 800, zoom 2 gives (1000 - 800)
        // * 2 / 2 = 200, centring the page across the scroll axis.
        SizeF pageSize = getPageSize(pageIndex);
        float v;
        float pageX;
        if (vertical) {
            v = getDocumentWidth();
            pageX = pageSize.getWidth();
        } else {
            v = getDocumentHeight();
            pageX = pageSize.getHeight();
        }
        return (v - pageX) * zoom / 2;
    }

    public float getPageOffset(int pageIndex, float zoom) {
        // Invalid indexes give 0 rather than throwing.
        if (mapUserPage(pageIndex) < 0) {
            return 0;
        }
        return pageOffsets.get(pageIndex) * zoom;
    }

    public float getTotalLength(float zoom) {
        return totalLength * zoom;
    }

    /**
     * 计算每个页面在当前缩放比例下的页面长度
     */
    public float getPageLength(int pageIndex, float zoom) {
        SizeF pageSize = getPageSize(pageIndex);
        return (vertical ? pageSize.getHeight() : pageSize.getWidth()) * zoom;
    }

    public List<DocumentHandle.Bookmark2> getBookmarks() {
        if (document == null) return new ArrayList<>();
        return renderer.getBookmarks(document);
    }

    public int findPageAt(float offset, float zoom) {
        for (int i = 0, pageCount = getPageCount(), itOffset = 0;; i++) {
            if (i < pageCount) {
                // A page counts as started when its offset minus half its gap, scaled by zoom,
                // lies below the given offset; the loop ends at the first page that has not
                // started, or after the last page.
                float pageOffset = (pageOffsets.get(i) * zoom) - (getPageSpacing(i, zoom) / 2);
                boolean bl = !(pageOffset >= offset);
                if (bl) {
                    itOffset++;
                    continue;
                }
            }
            // Returns the last started page, clamped to 0. Example, offsets 0, 810, 1620, spacing
            // 10, zoom 1: starts are -5, 805, 1615, so offset 900 gives page 1, any offset past
            // 1615 gives the last page, and offsets up to -5 give 0.
            if ((i = itOffset - 1) < 0) {
                i = 0;
            }
            return i;
        }
    }

    public float getDocumentHeight() {
        return getDocumentSize().getHeight();
    }

    public DocumentHandle.Marker getDocumentInfo() {
        if (document == null) return null;
        return renderer.getDocumentInfo(document);
    }

    /**
     * 渲染指定页面到位图，指定渲染的起始x，y和渲染的宽度和高度
     */
    public void renderPageToBitmap(Bitmap bitmap, int pageIndex, Rect bounds, boolean annotationRendeirng) {
        pageIndex = mapUserPage(pageIndex);
        renderer.renderPageBitmap(document,
                bitmap,
                pageIndex,
                bounds.left, bounds.top, bounds.width(), bounds.height(),
                annotationRendeirng);
    }

    public float getPageSpacing(int pageIndex, float zoom) {
        // With autoSpacing this is the page's own gap from computeSpacings, including its leftover
        // view room; otherwise it is the fixed spacing.
        float spacing = autoSpacing ? pageSpacings.get(pageIndex) : this.spacing;
        return spacing * zoom;
    }

    public int clampPageIndex(int index) {
        // Non-positive indexes give 0 and too-large ones the last index; with no pages, a positive
        // index gives -1.
        if (index <= 0) {
            return 0;
        } else if (userPages != null) {
            if (index < userPages.length) {
                return index;
            } else {
                return userPages.length - 1;
            }
        } else if (index < getPageCount()) {
            return index;
        } else {
            return getPageCount() - 1;
        }
    }

    public int mapUserPage(int index) {
        // Without userPages the index is used as is; with it, the entry at that position. Either
        // way a negative result, or an index at or beyond getPageCount, becomes -1, which callers
        // treat as no page.
        int result = index;
        if (userPages != null) {
            if (0 <= index && index < userPages.length) {
                result = userPages[index];
            } else {
                result = -1; // 无效索引
            }
        }

        if (result < 0 || index >= getPageCount()) {
            result = -1;
        }

        return result;
    }

    public RectF getPageSliceRect(int pageIndex,
                                  int startX, int startY,
                                  int sizeX, int sizeY,
                                  RectF rect) {
        pageIndex = mapUserPage(pageIndex);
        return renderer.mapRectToDevice(document,
                pageIndex,
                startX, startY,
                sizeX, sizeY, 0,
                rect);
    }

    public Point mapPointToPage(int pageIndex,
                                int startX, int startY,
                                int sizeX, int sizeY, PointF point) {
        pageIndex = mapUserPage(pageIndex);
        return renderer.mapPageCoordsToDevice(document,
                pageIndex,
                startX, startY,
                sizeX, sizeY, 0,
                point.x, point.y);
    }

    public PointF mapDeviceToPage(int pageIndex,
                                  int startX, int startY,
                                  int sizeX, int sizeY,
                                  int deviceX, int deviceY) {
        pageIndex = mapUserPage(pageIndex);
        return renderer.mapDeviceCoordsToPage(document,
                pageIndex, startX, startY, sizeX, sizeY, 0, deviceX, deviceY);
    }

    public void close() {
        // Afterwards getBookmarks returns an empty list and getDocumentInfo returns null; dropping
        // userPages makes later mapping use indexes directly while pageCount keeps its value.
        if (renderer != null && document != null)
            renderer.closeDocument(document);
        document = null;
        userPages = null;
    }

    public int getCharacterCount(int pageIndex) {
        // Returns 0 only when there is no renderer; otherwise the renderer counts the characters
        // of the mapped page.
        if (renderer != null) {
            pageIndex = mapUserPage(pageIndex);
            return renderer.countCharacters(document, pageIndex);
        }
        return 0;
    }

    public RectF getCharacterBounds(Integer pageIndex, int index) {
        if (renderer != null) {
            pageIndex = mapUserPage(pageIndex);
            return renderer.getCharacterBox(document, pageIndex, index);
        }
        return null;
    }

    public String getTextInRegion(int pageIndex, RectF union) {
        if (renderer != null) {
            pageIndex = mapUserPage(pageIndex);
            return renderer.getBoundedText(document, pageIndex, union);
        }
        return null;
    }
}
