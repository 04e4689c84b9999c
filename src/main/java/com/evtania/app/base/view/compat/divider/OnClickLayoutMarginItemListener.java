/*
 * Declares one callback that receives a context, a view, an int edge and offset, and the
 * RecyclerView state.
 */
package com.evtania.app.base.view.compat.divider;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnClickLayoutMarginItemListener {

    void onClick(Context context, View v, int edge, int offset, RecyclerView.State viewState);

}
