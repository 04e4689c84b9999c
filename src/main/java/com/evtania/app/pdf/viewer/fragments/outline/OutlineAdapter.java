/*
 * Lists the document outline held by the shared ViewerState singleton and highlights one selected
 * entry. The selection changes when the user clicks a row, which also notifies the
 * OnOutlineActionListener, or when a PageOnSight internal message brings a page index, which
 * selects the outline for that page. Either change redraws the whole list. Rows carry their
 * Bookmark2 as the view tag, set in OutlineViewHolder.bind, so clicks are resolved without
 * positions.
 */
package com.evtania.app.pdf.viewer.fragments.outline;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.jni.DocumentHandle;
import com.evtania.app.pdf.viewer.ViewerState;
import com.evtania.app.pdf.viewer.api.SubView;

public class OutlineAdapter extends RecyclerView.Adapter<OutlineViewHolder> implements InternalMessageListener, View.OnClickListener {

    /**
     * Null until the first click or page message. It is compared with equals, so the match does
     * not depend on object identity.
     */
    private DocumentHandle.Bookmark2 selectedOutline = null;
    private OnOutlineActionListener listener;
    private boolean nightMode;
    /**
     * Items and counts are read from the singleton on every call, so the adapter keeps no copy of
     * the list.
     */
    private ViewerState outlines = ViewerState.getInstance();


    public OutlineAdapter(Context context, SubView viewer) {
        // Registers with the sub view's message receiver; accept() limits delivery to PageOnSight
        // events.
        viewer.createMessageReceiver().register(context, this);
    }



    @Override
    public OutlineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_item_outline, parent, false);
        // One adapter-wide listener serves every row; onClick finds the clicked outline through
        // the row's tag.
        view.setOnClickListener(this);
        return new OutlineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OutlineViewHolder holder, int position) {
        DocumentHandle.Bookmark2 outline = (DocumentHandle.Bookmark2) outlines.getOutlines().get(position);
        holder.bind(outline, outline.equals(selectedOutline), isNightMode());
    }

    @Override
    public boolean accept(String pkg, String what) {
        return "InternalEvent.PageOnSight".equals(what);
    }

    @Override
    public int getItemCount() {
        return outlines.getOutlines().size();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views without a Bookmark2 tag are ignored. Clicking the already selected outline does
        // nothing and does not notify the listener.
        if (tag instanceof DocumentHandle.Bookmark2) {
            DocumentHandle.Bookmark2 outline = (DocumentHandle.Bookmark2) tag;
            if (!outline.equals(selectedOutline)) {

                selectedOutline = outline;
                // A full rebind is needed so the previously selected row also loses its bold
                // highlight.
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onOutlineClicked(selectedOutline);
                }
            }
        }
    }

    @Override
    public void onReceiveInternalMessage(String s, String s1, String msg, Bundle bundle) {
        //auto select the outline of the page that came into sight
        if ("InternalEvent.PageOnSight".equals(msg)) {
            int pageIndex = -1;
            if (bundle != null) {
                // A missing bundle or key gives -1 and is ignored. For example, PageIndex 5 looks
                // up findOutlineForPage(5), and a null or unchanged result leaves the selection
                // alone.
                pageIndex = bundle.getInt("InternalEvent.PageIndex", -1);
            }
            if (pageIndex >= 0) {
                DocumentHandle.Bookmark2 outline = outlines.findOutlineForPage(pageIndex);
                if (outline != null && !outline.equals(selectedOutline)) {
                    // A selection made from a page message redraws the list but does not call the
                    // listener; only clicks do.
                    selectedOutline = outline;
                    notifyDataSetChanged();
                }
            }
        }
    }



    public void setOutlineActionListener(OnOutlineActionListener listener) {
        this.listener = listener;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * No redraw is triggered here; the new mode takes effect when rows are next bound.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
