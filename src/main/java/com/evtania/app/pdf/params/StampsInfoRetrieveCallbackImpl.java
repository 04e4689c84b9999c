/*
 * Adapts a generic stamp callback: onStampListRetrieved copies each page's stamps into a
 * SparseArray of PDFStampItem and hands the result to onStampsRetrieved, which subclasses
 * implement.
 */
package com.evtania.app.pdf.params;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public abstract class StampsInfoRetrieveCallbackImpl implements PDFViewContext.StampsInfoRetrieveCallback {

    @Override
    public <I extends PDFStampItem> void onStampListRetrieved(Map<Integer, SparseArray<I>> stampsMap) {
        Map<Integer, SparseArray<PDFStampItem>> stamps = new HashMap<>();
        for (Integer pn : stampsMap.keySet()) {
            SparseArray<PDFStampItem> distSA = new SparseArray<>();
            stamps.put(pn, distSA);

            final SparseArray<I> srcSA = stampsMap.get(pn);
            final int stampCount = srcSA.size();
            for (int idx = 0; idx < stampCount; idx++) {
                PDFStampItem pdfStampItem = srcSA.valueAt(idx);
                // Keys are renumbered densely in valueAt order, which is ascending source key; for
                // example, source keys 3, 7 and 12 become 0, 1 and 2.
                distSA.put(distSA.size(), pdfStampItem);
            }
        }
        onStampsRetrieved(stamps);
    }

    @Override
    public abstract void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> stamps);
}
