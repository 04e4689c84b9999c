/*
 * Holds the state kept for one open document: a handle value, the open file descriptor and two
 * Integer-keyed maps of long values. It also defines value types for links and bookmarks. The
 * constructor is package-private, so only code in this package can create handles.
 */
package com.evtania.app.jni;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentHandle {
    long handle;

    ParcelFileDescriptor fileDescriptor;

    /**
     * ArrayMap keeps these small maps more compact in memory than a HashMap, at the cost of slower
     * lookups on large sizes.
     */
    final Map<Integer, Long> objectIdsByPage = new ArrayMap<>();
    final Map<Integer, Long> pageRefs = new ArrayMap<>();

    DocumentHandle() {
    }

    public static class Marker {

    }

    public static class Link2 {
        private RectF bounds;
        /**
         * Boxed so that a link without a target page can hold null.
         */
        private Integer destPageIndex;
        private String uri;

        public Link2(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIndex = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIndex() {
            return destPageIndex;
        }

        public String getUri() {
            return uri;
        }
    }

    public static class Bookmark2 {
        String title;
        long offset;
        int pageIndex;
        /** 0 for a top-level bookmark, one more for each parent above it. */
        int depth;

        /**
         * Starts empty, so hasChildren stays false until entries are added through the list that
         * getChildren returns.
         */
        private List<Bookmark2> children = new ArrayList<>();

        public List<Bookmark2> getChildren() {
            return children;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getDepth() {
            return depth;
        }

        public long getOffset() {
            return offset;
        }

        public String getTitle() {
            return title;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }

}
