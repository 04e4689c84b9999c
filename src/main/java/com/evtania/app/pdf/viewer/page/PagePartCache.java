/*
 * Pools rendered page bitmaps in three groups: active parts, spare parts that can be reused, and a
 * short list of recent parts. Active and spare parts share one lock and are priority queues
 * ordered by cache order, so trimming drops the lowest order first. Recent parts use the list
 * itself as their lock. moveActiveToSpare demotes every active part, after which reuse moves a
 * matching spare back to active and addActive adds new ones. Every eviction path recycles the
 * evicted bitmap.
 */
package com.evtania.app.pdf.viewer.page;

import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.model.PageBitmap;
import com.evtania.app.pdf.viewer.page.util.ViewConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 页面Part部件缓存复用
 */
class PagePartCache {

    private final Object lock = new Object();

    private final PartOrderComparator comparator = new PartOrderComparator();

    private final PriorityQueue<PageBitmap> activeParts = new PriorityQueue<>(ViewConfig.FlingConfig.maxDuration, comparator);

    private final PriorityQueue<PageBitmap> spareParts = new PriorityQueue<>(ViewConfig.FlingConfig.maxDuration, comparator);

    private final List<PageBitmap> recentParts = new ArrayList<>();

    public PagePartCache() {

    }

    /**
     * Evicts until fewer than maxDuration parts remain, spares first and then active parts, lowest
     * cache order first in each. Example with a limit of 4, one active part and three spares: one
     * spare is recycled, leaving 3, and the offer in addActive brings the total back to 4.
     */
    private void trimPool() {
        synchronized (lock) {
            while (activeParts.size() + spareParts.size() >= ViewConfig.FlingConfig.maxDuration
                    && !spareParts.isEmpty()) {
                PageBitmap part = spareParts.poll();
                part.getRenderedBitmap().recycle();
            }

            while (activeParts.size() + spareParts.size() >= ViewConfig.FlingConfig.maxDuration
                    && !activeParts.isEmpty()) {
                PageBitmap part = activeParts.poll();
                part.getRenderedBitmap().recycle();
            }
        }
    }

    public void addActive(PageBitmap part) {
        synchronized (lock) {
            // Trimming before the offer makes room for the new part, so the total is at most the
            // limit after this call.
            trimPool();
            activeParts.offer(part);
        }
    }

    public void addRecent(PageBitmap part) {
        synchronized (recentParts) {
            // Recycles the oldest entries first until fewer than frameCount remain; this runs
            // before the duplicate check, so an entry can be evicted even when the new part is
            // then discarded.
            while (recentParts.size() >= ViewConfig.FlingConfig.frameCount) {
                PageBitmap recentCachePart = recentParts.remove(0);
                recentCachePart.getRenderedBitmap().recycle();
            }
            addUnique(recentParts, part);
        }
    }

    public void moveActiveToSpare() {
        synchronized (lock) {
            spareParts.addAll(activeParts);
            activeParts.clear();
        }
    }

    public void recycleAll() {
        synchronized (lock) {
            for (PageBitmap part : spareParts) {
                part.getRenderedBitmap().recycle();
            }
            spareParts.clear();
            for (PageBitmap part : activeParts) {
                part.getRenderedBitmap().recycle();
            }
            activeParts.clear();
        }
        synchronized (recentParts) {
            for (PageBitmap part : recentParts) {
                part.getRenderedBitmap().recycle();
            }
            recentParts.clear();
        }
    }

    /**
     * 判断是否已经缓存
     *
     * @param pageIndex         参数页码
     * @param pageRelativeBound 页面相对范围
     * @param flaggingCacheId   缓存顺序
     */
    public boolean reuse(int pageIndex, RectF pageRelativeBound, int flaggingCacheId) {
        PageBitmap fakePart = new PageBitmap(pageIndex, null, pageRelativeBound, false, 0);
        synchronized (lock) {
            PageBitmap part = findEqual(spareParts, fakePart);
            if (part != null) {
                spareParts.remove(part);
                // The queue positions an element only when it is inserted, so the cache order must
                // be set while the part is out of the queue, before offer.
                part.setCacheOrder(flaggingCacheId);
                activeParts.offer(part);
                return true;
            } else {
                // A matching active part counts as reusable and is left where it is.
                return findEqual(activeParts, fakePart) != null;
            }
        }
    }

    public List<PageBitmap> getRecentParts() {
        synchronized (recentParts) {
            // Returns the backing list, not a copy, unlike getAllParts.
            return recentParts;
        }
    }

    public boolean containsRecent(int pageNumber, RectF pageRelativeBound) {
        PageBitmap fakePart = new PageBitmap(pageNumber, null, pageRelativeBound, true, 0);
        synchronized (recentParts) {
            for (PageBitmap part : recentParts) {
                if (part.equals(fakePart)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * When an equal part is already present, the incoming part's bitmap is recycled and the old
     * entry is kept, so the caller must not use that bitmap afterwards.
     */
    private void addUnique(Collection<PageBitmap> collection, PageBitmap part) {
        for (PageBitmap p : collection) {
            if (p.equals(part)) {
                part.getRenderedBitmap().recycle();
                return;
            }
        }
        collection.add(part);
    }

    private static PageBitmap findEqual(PriorityQueue<PageBitmap> parts, PageBitmap part) {
        for (PageBitmap p : parts) {
            if (p.equals(part)) {
                return p;
            }
        }
        return null;
    }

    public List<PageBitmap> getAllParts() {
        synchronized (lock) {
            // Returns a new list with spares first and then active parts, each in queue iteration
            // order, which is not sorted by cache order.
            List<PageBitmap> allParts = new ArrayList<>(spareParts);
            allParts.addAll(activeParts);
            return allParts;
        }
    }

    class PartOrderComparator implements Comparator<PageBitmap> {

        @Override
        public int compare(PageBitmap part1, PageBitmap part2) {
            // Sorts by ascending cache order, so poll returns the smallest: with orders 3 and 7,
            // compare returns -1 and 3 leaves first.
            if (part1.getCacheOrder() == part2.getCacheOrder()) {
                return 0;
            }
            return part1.getCacheOrder() > part2.getCacheOrder() ? 1 : -1;
        }

    }
}
