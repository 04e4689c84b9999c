/*
 * Holds the reader's current document and view state in one private data object and reports
 * changes through java.beans PropertyChangeSupport. Most setters record the old value, store the
 * new one and fire an event under a fixed property name. The setters for file name, selected page,
 * page scale, page center and page progress store their value without firing. addListener
 * subscribes a listener to fifteen named properties. getInstance lazily makes one shared instance,
 * while create returns independent ones.
 */
package com.evtania.app.pdf.viewer;

import android.graphics.PointF;

import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.support.Params;
import com.evtania.app.utils.DocumentBytes;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ViewerState {

    /**
     * Every field lives in this single holder, and the accessors below read and write it directly.
     */
    private ViewerStateData state = new ViewerStateData();

    /**
     * This object is the event source. firePropertyChange sends nothing when the old and new
     * values are non-null and equal, so calling setPageIndex(3) twice notifies listeners once.
     */
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    private ViewerState() {
    }

    public static ViewerState create() {
        return new ViewerState();
    }

    /**
     * Assigned only inside the synchronized getInstance, so concurrent first calls still end up
     * sharing a single instance.
     */
    private static ViewerState instance;

    /**
     * The state shared by the reader, its views and the API controller.
     */
    public static synchronized ViewerState getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    /**
     * The listener is registered separately for each property name. A null listener is ignored,
     * and adding the same listener twice makes it receive every event twice.
     */
    public void addListener(PropertyChangeListener listener) {
        if (listener != null) {
            propertySupport.addPropertyChangeListener("originalParams", listener);
            propertySupport.addPropertyChangeListener("currentFileId", listener);
            propertySupport.addPropertyChangeListener("currentFile", listener);
            propertySupport.addPropertyChangeListener("currentFilePassword", listener);
            propertySupport.addPropertyChangeListener("pageIndex", listener);
            propertySupport.addPropertyChangeListener("currentPageScale", listener);
            propertySupport.addPropertyChangeListener("pageCenter", listener);
            propertySupport.addPropertyChangeListener("totalPages", listener);
            propertySupport.addPropertyChangeListener("handWrittenDataApplied", listener);
            propertySupport.addPropertyChangeListener("viewDirection", listener);
            propertySupport.addPropertyChangeListener("outlines", listener);
            propertySupport.addPropertyChangeListener("stamps", listener);
            propertySupport.addPropertyChangeListener("digitalSignatures", listener);
            propertySupport.addPropertyChangeListener("penType", listener);
            propertySupport.addPropertyChangeListener("lastError", listener);
        }
    }

    void setCurrentFileId(String newFileId) {
        String oldFileId = state.fileId;
        state.fileId = newFileId;
        propertySupport.firePropertyChange("currentFileId", oldFileId, newFileId);
    }

    void setCurrentFilePassword(String password) {
        String oldPassword = state.currentFilePassword;
        state.currentFilePassword = password;
        propertySupport.firePropertyChange("currentFilePassword", oldPassword, password);
    }

    void setFileName(String fileName) {
        this.state.fileName = fileName;
    }

    public int getPageIndex() {
        return this.state.pageIndex;
    }

    public RhPDFViewDirection getViewDirection() {
        return this.state.viewDirection;
    }

    public PDFViewContext.PenType getPenType() {
        return this.state.penType;
    }

    int getSelectedPage() {
        return this.state.selectedPage;
    }

    float getPageProgress() {
        return this.state.pageProgress;
    }

    public boolean hasOutlines() {
        return !this.state.outlines.isEmpty();
    }

    public boolean isHandWrittenDataApplied() {
        return this.state.handWrittenDataApplied;
    }

    /**
     * Passes a fresh empty list as the old value, so the event fires whenever the current list has
     * entries, even when the list object itself is unchanged. When the current list is empty, the
     * two lists compare equal and no event is sent.
     */
    void fireDigitalSignaturesChanged() {
        propertySupport.firePropertyChange("digitalSignatures", new ArrayList<>(), state.digitalSignatures);
    }

    void fireStampsChanged() {
        propertySupport.firePropertyChange("stamps", new ArrayList<>(), state.stamps);
    }

    /**
     * Fires no events, so listeners are not told about the reset. The fields fileId, fileName,
     * totalPages, viewDirection, penType and originalParams keep their values. The clear calls
     * empty whatever list objects setStamps and setDigitalSignatures last stored, which includes
     * lists that callers passed in.
     */
    public void reset() {
        this.state.lastError = null;
        this.state.currentFile = null;
        this.state.currentFilePassword = null;
        this.state.pageIndex = -1;
        this.state.defaultScale = -1.f;
        this.state.defaultCenter = null;
        this.state.selectedPage = -1;
        this.state.currentPageScale = -1.f;
        this.state.pageProgress = 0f;
        this.state.pageCenter = null;
        this.state.handWrittenDataApplied = false;
        this.state.outlines.clear();
        this.state.stamps.clear();
        this.state.digitalSignatures.clear();
    }

    public int getTotalPages() {
        return this.state.totalPages;
    }

    void setSelectedPage(int selectedPage) {
        this.state.selectedPage = selectedPage;
    }

    /**
     * Decodes the stored bytes again on every call. Any Throwable raised while decoding is
     * swallowed, and a new default Params is returned instead.
     */
    Params getParams() {
        try {
            return DocumentBytes.fromBytes(state.originalParams, Params.CREATOR);
        } catch (Throwable ignored) {
        }
        return new Params();
    }

    public void setPageIndex(int pageIndex) {
        int oldPageIndex = this.state.pageIndex;
        this.state.pageIndex = pageIndex;
        propertySupport.firePropertyChange("pageIndex", oldPageIndex, pageIndex);
    }

    void setTotalPages(int totalPages) {
        int oldPageCount = this.state.totalPages;
        this.state.totalPages = totalPages;
        propertySupport.firePropertyChange("totalPages", oldPageCount, totalPages);
    }

    public List<DocumentHandle.Bookmark2> getOutlines() {
        return Collections.unmodifiableList(this.state.outlines);
    }

    /**
     * Copies the old stamps first because the next line empties that list in place; without the
     * copy, the event's old value would always be empty. The caller's list is then kept by
     * reference rather than copied. If the old and new lists hold equal contents, no event fires.
     */
    void setStamps(List<V8Stamp> stamps) {
        ArrayList<V8Stamp> oldStamps = new ArrayList<>(this.state.stamps);
        this.state.stamps.clear();
        this.state.stamps = stamps;
        propertySupport.firePropertyChange("stamps", oldStamps, stamps);
    }

    void setCurrentPageScale(float currentPageScale) {
        this.state.currentPageScale = currentPageScale;
    }

    /**
     * Flattens the tree depth-first, each parent before its children, into the existing outlines
     * list. For example, A with children B and C, where B has child D, becomes A, B, D, C. The
     * event's new value is that same live list object.
     */
    public void setOutlines(List<DocumentHandle.Bookmark2> outlines) {
        // copy so the change event carries the previous outlines, not the same list
        List<DocumentHandle.Bookmark2> oldOutlines = new ArrayList<>(this.state.outlines);
        this.state.outlines.clear();
        for (DocumentHandle.Bookmark2 outline : outlines) {
            addFlattened(outline, this.state.outlines);
        }
        propertySupport.firePropertyChange("outlines", oldOutlines, this.state.outlines);
    }

    /**
     * Linear scan of the flattened outlines that returns the first entry whose offset equals
     * pageIndex. A parent therefore wins over a child on the same page. Returns null when nothing
     * matches.
     */
    public DocumentHandle.Bookmark2 findOutlineForPage(int pageIndex) {
        List<DocumentHandle.Bookmark2> outlines = getOutlines();
        for (int i = 0; i < outlines.size(); i++) {
            DocumentHandle.Bookmark2 outline = outlines.get(i);
            if (outline.getOffset() == pageIndex) {
                return outline;
            }
        }
        return null;
    }

    void setCurrentFile(String newFile) {
        String oldFile = this.state.currentFile;
        this.state.currentFile = newFile;
        propertySupport.firePropertyChange("currentFile", oldFile, newFile);
    }

    public String getFileName() {
        return this.state.fileName;
    }

    /**
     * The array is stored by reference. Arrays compare by identity, so any different array fires
     * an event even when its bytes are identical.
     */
    void setOriginalParams(byte[] originalParams) {
        byte[] oldParams = this.state.originalParams;
        this.state.originalParams = originalParams;
        propertySupport.firePropertyChange("originalParams", oldParams, originalParams);
    }

    /**
     * Only the encoded bytes are kept, so getParams decodes a fresh value from them rather than
     * returning this argument.
     */
    void setParams(Params originalParams) {
        setOriginalParams(DocumentBytes.toBytes(originalParams));
    }

    void setPageCenter(PointF pageCenter) {
        this.state.pageCenter = pageCenter;
    }

    void setPageProgress(float pageProgress) {
        this.state.pageProgress = pageProgress;
    }

    public void setHandWrittenDataApplied(boolean handWrittenDataApplied) {
        boolean oldHandWrittenDataApplied = this.state.handWrittenDataApplied;
        this.state.handWrittenDataApplied = handWrittenDataApplied;
        propertySupport.firePropertyChange("handWrittenDataApplied", oldHandWrittenDataApplied, handWrittenDataApplied);
    }

    void setViewDirection(RhPDFViewDirection viewDirection) {
        RhPDFViewDirection oldViewDirection = this.state.viewDirection;
        this.state.viewDirection = viewDirection;
        propertySupport.firePropertyChange("viewDirection", oldViewDirection, viewDirection);
    }

    public void setPenType(PDFViewContext.PenType penType) {
        PDFViewContext.PenType oldPenType = this.state.penType;
        this.state.penType = penType;
        propertySupport.firePropertyChange("penType", oldPenType, penType);
    }

    void setDigitalSignatures(List<PDFDigitalSignature> digitalSignatures) {
        ArrayList<PDFDigitalSignature> oldDigitalSignatures = new ArrayList<>(this.state.digitalSignatures);
        this.state.digitalSignatures.clear();
        this.state.digitalSignatures = digitalSignatures;
        propertySupport.firePropertyChange("digitalSignatures", oldDigitalSignatures, digitalSignatures);
    }

    void setLastError(Throwable lastError) {
        Throwable oldError = this.state.lastError;
        this.state.lastError = lastError;
        propertySupport.firePropertyChange("lastError", oldError, lastError);
    }

    /**
     * Adds the node, then recurses into each child in order. The recursion goes as deep as the
     * outline tree does.
     */
    private void addFlattened(DocumentHandle.Bookmark2 outline,
                              List<DocumentHandle.Bookmark2> flatten) {
        flatten.add(outline);
        if (outline.hasChildren()) {
            for (DocumentHandle.Bookmark2 child : outline.getChildren()) {
                addFlattened(child, flatten);
            }
        }
    }

    /**
     * Plain field holder. A pageIndex or selectedPage of -1 means no page. defaultScale and
     * currentPageScale start at 0 here but are set to -1 by reset.
     */
    private static class ViewerStateData {
        byte[] originalParams;
        String fileId;
        String currentFile;
        String currentFilePassword;
        String fileName;
        int pageIndex = -1;
        float defaultScale;
        PointF defaultCenter;
        int totalPages = 0;
        float currentPageScale;
        boolean handWrittenDataApplied = false;
        int selectedPage = -1;
        float pageProgress = 0f;
        Throwable lastError = null;
        PointF pageCenter;
        /**
         * These defaults are set only at construction; reset does not restore them.
         */
        RhPDFViewDirection viewDirection = RhPDFViewDirection.HORIZONTAL;
        PDFViewContext.PenType penType = PDFViewContext.PenType.HARD_TRIMMED;
        List<DocumentHandle.Bookmark2> outlines = new ArrayList<>();
        List<V8Stamp> stamps = new ArrayList<>();
        List<PDFDigitalSignature> digitalSignatures = new ArrayList<>();
    }

}
