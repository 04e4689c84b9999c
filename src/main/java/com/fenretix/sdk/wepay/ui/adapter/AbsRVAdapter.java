/*
 * Subclasses create and fill the holders. This base counts the rows and attaches the long-press
 * hook in onBindViewHolder, so an override must call super to keep the hook.
 */
package com.fenretix.sdk.wepay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list, with a long-press listener on each item.
 */
public abstract class AbsRVAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    protected Context mContext;
    protected LayoutInflater layoutInflater;
    private List<T> data;
    private OnItemLongClickListener longClickListener;

    public AbsRVAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Swaps the list without notifying; call a notify method afterwards to redraw.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnLongClickListener(v -> {
            // With no listener the long press is not consumed, so the view's default handling goes
            // on.
            if (longClickListener == null) {
                return false;
            }
            // The position is read at press time, so it follows any inserts and removes made since
            // binding; it is NO_POSITION (-1) while the item is being removed.
            longClickListener.onItemLongClick(v, holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
